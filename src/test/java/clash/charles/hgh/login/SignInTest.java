package clash.charles.hgh.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import clash.charles.hgh.AppTest;
import clash.charles.hgh.R;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs of the sign-in: from the app's icon to the network's sign-in screen, answered as that screen would. */
abstract class SignInTest extends AppTest {

    /** The launch screen's "let's go", then the network's button on the selection screen. */
    protected void choose(String network) {
        // Starts the app from its icon, so each run begins on the launch screen.
        device.tapAppIcon();
        click(R.id.splash_lets_go_button);
        assertTrue(waitFor(() -> shows("Connect an account")));
        tap(network);
    }

    /** Taps the view showing the text (or the row holding it): in the dialog in front, else on the screen. */
    protected void tap(String text) {
        // The latest dialog is kept after it is dismissed, so it is used only while it is showing
        // and holds the text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null
                ? dialog.getWindow().getDecorView() : device.foreground().getWindow().getDecorView();
        tap(root, text);
    }

    /** The login flow's screen in front. */
    protected Fragment screen() {
        // The login flow swaps its screens in main_layout.
        return ((FragmentActivity) device.foreground()).getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }

    /** Whether the dialog in front shows the text. */
    protected static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    /** The sign-in screen the app opened, answered: its result goes back to the screen that asked. */
    protected Intent answer(String action, int resultCode, Intent data) {
        assertTrue(waitFor(() -> !device.external().isEmpty()));
        // The newest external intent is taken and removed, so a later answer or browsed call gets
        // the next one.
        Intent signIn = device.external().remove(device.external().size() - 1);
        assertTrue(signIn.toString(), action.equals(signIn.getAction()));
        // The result goes to whichever activity is in front, so the one that opened the sign-in
        // must still be in front.
        Activity caller = device.foreground();
        shadowOf(caller).receiveResult(signIn, resultCode, data);
        // Lets the result's handling run before the run goes on.
        device.run(300);
        return signIn;
    }

    /** The provider's page that the app opened in the browser. */
    protected Uri browsed(String host) {
        assertTrue(waitFor(() -> !device.external().isEmpty()));
        // Removed like in answer, so each opened page is checked only once.
        Uri page = device.external().remove(device.external().size() - 1).getData();
        assertEquals(host, page.getHost());
        return page;
    }
}
