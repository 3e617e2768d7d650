/*
 * Checks that a remote config naming version 2.5.0 as current and 2.0.0 as minimum makes the app
 * show an update dialog at launch. The test puts it off with its second button and expects no
 * intent to leave the app. Launching again in the same process must not show the dialog again. The
 * config file is written once in data, before the test taps the icon.
 */
package clash.charles.hgh.update;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import clash.charles.hgh.AppTest;
import clash.charles.hgh.R;
import clash.charles.hgh.login.LoginActivity;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Remote Config names a newer version than the app's 2.4.2, with a minimum below it: a prompt the user may put off, once a process. */
public class UpdatePromptTest extends AppTest {

    @BeforeClass
    public static void data() throws Exception {
        serve("{}");
        Path config = Files.createTempFile("remote-config", ".json");
        Files.writeString(config, "{\"currentVersionAndroid\": \"2.5.0\", \"minVersionAndroid\": \"2.0.0\"}");
        // Points the app at the temporary JSON file, so it must be set before the app starts in
        // the test.
        System.setProperty("firebase.remoteconfig.file", config.toString());
    }

    @Test
    public void offersTheUpdateOnceAndLetsTheUserPutItOff() {
        device.tapAppIcon();
        // Polls until any dialog has been shown, because the prompt appears some time after the
        // launch.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("A new version of the app is available.", ((TextView) prompt.findViewById(R.id.pop_up_title)).getText().toString());
        assertTrue(shadowOf(prompt).isCancelableOnTouchOutside());
        ViewGroup buttons = prompt.findViewById(R.id.buttons_container);
        assertEquals("Later", ((TextView) buttons.getChildAt(1)).getText().toString());
        buttons.getChildAt(1).performClick();
        device.run(300);
        assertFalse(prompt.isShowing());
        // An empty external list means the dismissal opened no store or browser intent.
        assertTrue(device.external().isEmpty());

        // the app opened again in the same process asks no more
        device.foreground().finish();
        device.tapAppIcon();
        device.run(2000);
        assertTrue(device.foreground() instanceof LoginActivity);
        // getShownDialogs counts every dialog shown during the test, so a count of 1 means the
        // relaunch added none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
