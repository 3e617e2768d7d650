/*
 * Checks the forced update prompt. Before the app starts, data() writes the remote config values
 * to a temporary file and names that file in a system property. Launching the app must then show a
 * dialog that cannot be dismissed by touching outside and that has a single button. That button
 * opens the store through the market scheme, or, when no activity can handle that scheme, through
 * the store's web page.
 */
package clash.charles.hgh.update;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import clash.charles.hgh.AppTest;
import clash.charles.hgh.R;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Remote Config's minimum is above the app's 2.4.2: a prompt with no way to put it off, whose button opens the store. */
public class ForcedUpdateTest extends AppTest {

    @BeforeClass
    public static void data() throws Exception {
        // The server holds no accounts.
        serve("{}");
        Path config = Files.createTempFile("remote-config", ".json");
        Files.writeString(config, "{\"currentVersionAndroid\": \"2.6.1\", \"minVersionAndroid\": \"2.5\"}");
        // The property must be set before the app starts, as the prompt appears on the first
        // launch.
        System.setProperty("firebase.remoteconfig.file", config.toString());
    }

    @Test
    public void requiresTheUpdateAndOpensTheStore() {
        device.tapAppIcon();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("This version is no longer supported. Please update the app to keep using it.",
                ((TextView) prompt.findViewById(R.id.pop_up_title)).getText().toString());
        // The prompt may not be dismissed by touching outside it.
        assertFalse(shadowOf(prompt).isCancelableOnTouchOutside());
        ViewGroup buttons = prompt.findViewById(R.id.buttons_container);
        // A single button leaves no option to put the update off.
        assertEquals(1, buttons.getChildCount());
        buttons.getChildAt(0).performClick();
        device.run(300);
        // The first outgoing intent opens the app's page through the market scheme.
        assertEquals("market://details?id=clash.charles.hgh", device.external().get(0).getDataString());

        // on a phone with no store app, the button opens the store's web page in the browser
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws when no activity resolves an intent, so the
        // market link fails and the app must fall back to the web page.
        buttons.getChildAt(0).performClick();
        device.run(300);
        // The fallback is recorded as the second outgoing intent.
        assertEquals("https://play.google.com/store/apps/details?id=clash.charles.hgh", device.external().get(1).getDataString());
    }
}
