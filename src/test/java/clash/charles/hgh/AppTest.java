package clash.charles.hgh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import apistandin.ApiStandIn;

import clash.charles.hgh.database.converters.AccountConverter;
import clash.charles.hgh.database.entities.accounts.Account;
import clash.charles.hgh.managers.AccountManager;

import devicestandin.Device;
import devicestandin.DeviceRunner;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertNotNull;

/**
 * Base of the tests that run the app: the API stand-in with the test's data (started from the test
 * class's @BeforeClass through serve, before the app exists) and the phone it runs on. Each test
 * class runs in a JVM of its own (pom.xml), as the app's process does.
 */
@RunWith(DeviceRunner.class)
public abstract class AppTest {

    protected static ApiStandIn server;
    protected Device device;

    protected static void serve(String dataFileOrJson) throws IOException {
        server = ApiStandIn.start(0, dataFileOrJson);
        System.setProperty("api.base.url", server.url());
        System.setProperty("facebook.graph.url", server.graphUrl());
    }

    @AfterClass
    public static void stopServer() {
        // The server is null when a test class never called serve.
        if (server != null) {
            server.stop();
        }
    }

    @Before
    public void phone() {
        device = new Device();
    }

    /** An account that the user connected before this start of the app, as the app stores it after its sign-in. */
    protected Account connected(String socialMedia, String token) {
        Account account = new AccountConverter().toAccount(server.signIn(socialMedia, token));
        AccountManager accountManager = AccountManager.Companion.getSharedInstance();
        accountManager.insertAccount(account, true);
        // insertAccount finishes later, so the test waits until the list is loaded and holds this
        // account.
        waitFor(() -> accountManager.getAccountsList().getValue() != null
                && accountManager.getAccount(account.accountId) != null);
        return account;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) device.foreground().findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        // The device runs on briefly so that work posted by the click happens before the next
        // step.
        device.run(300);
    }

    protected boolean waitFor(BooleanSupplier condition) {
        // Returns the result of runUntil; callers assert on it.
        return device.runUntil(condition, 30000);
    }

    /** Taps the view showing that text inside root, or the row holding it (a list's row: its item). */
    protected void tap(View root, String text) {
        View found = find(root, text);
        assertNotNull("nothing shows " + text, found);
        // Walks up to the first clickable ancestor or to a list row, whichever comes first.
        while (!found.isClickable() && !(found.getParent() instanceof AdapterView)) {
            found = (View) found.getParent();
        }
        // A list row is clicked through performItemClick so that the list's item listener gets it.
        if (found.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) found.getParent();
            int position = list.getPositionForView(found);
            list.performItemClick(found, position, list.getItemIdAtPosition(position));
        } else {
            found.performClick();
        }
        device.run(300);
    }

    /** The shown text view inside view whose text is that text, or null. */
    protected static View find(View view, String text) {
        // Hidden subtrees are skipped entirely, so text under a parent that is not VISIBLE is
        // never found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // find needs the whole text to match, while shows below only needs it contained.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The search is depth-first, and the first match in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether a shown text of the screen in front contains the given text. */
    protected boolean shows(String text) {
        // When no activity is in front, nothing counts as shown.
        return device.foreground() != null && shows(device.foreground().getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
