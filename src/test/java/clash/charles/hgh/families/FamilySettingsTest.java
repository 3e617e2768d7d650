/*
 * Runs the family part of an account's settings screen against a test server and checks what the
 * server ends up storing. Before the app starts, a branding is saved in the database and two
 * accounts are connected, so the settings screen lists an account other than the current one.
 * state() turns the server's copy of the family into "protection alert alert" text. The test's
 * steps depend on each other's results: the warning, the protection switch, the per-parent alerts
 * on the detail screen, the warning not showing a second time, and a failing request that rolls
 * back the switch.
 */
package clash.charles.hgh.families;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import clash.charles.hgh.AppTest;
import clash.charles.hgh.R;
import clash.charles.hgh.database.BodyguardDatabase;
import clash.charles.hgh.database.entities.families.PartnerBranding;
import clash.charles.hgh.main.MainActivity;
import clash.charles.hgh.settings.SettingsActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Family protection in an account's settings, with the partner branding an earlier link stored:
 * the one-time warning, the protection switch, the partner logo, and each parent's alert.
 */
public class FamilySettingsTest extends AppTest {

    @BeforeClass
    public static void data() throws Exception {
        // The child's account_id matches the token passed to connected() below. Protection starts
        // enabled, with the first parent's alert on and the second's off.
        serve("""
                {"families": [{"id": 1, "partner_id": 2, "token": "t",
                  "parents": [{"id": 11, "first_name": "Claire", "last_name": "Martin", "alert": true},
                              {"id": 12, "first_name": "Paul", "last_name": "Martin", "alert": false}],
                  "child_account": {"id": 21, "social_media_name": "twitter", "account_id": "family-token", "is_enabled": true}}]}""");
    }

    /** The server's "protection alert alert" of the account's family, e.g. "true true false". */
    private static String state(String accountId) {
        try {
            JSONObject family = new JSONObject(server.family("twitter", accountId));
            return family.getJSONObject("child_account").getBoolean("is_enabled") + " "
                    + family.getJSONArray("parents").getJSONObject(0).getBoolean("alert") + " "
                    + family.getJSONArray("parents").getJSONObject(1).getBoolean("alert");
        } catch (JSONException e) {
            // JSONException is checked and the lambdas passed to waitFor can't throw it, so it is
            // rethrown as an unchecked AssertionError.
            throw new AssertionError(e);
        }
    }

    private void openAccountSettings() {
        click(R.id.settings_button);
        // The accounts list fills asynchronously, so the test waits for more than two children
        // before looking for the row to tap.
        assertTrue(waitFor(() -> device.foreground() instanceof SettingsActivity
                && ((ViewGroup) view(R.id.accounts_container)).getChildCount() > 2));
        tap(view(R.id.accounts_container), "family-token");
        assertTrue(waitFor(() -> view(R.id.auto_notification_family_switch) != null));
    }

    @Test
    public void switchesProtectionAndParentAlertsOnTheServer() throws Exception {
        String id = connected("twitter", "family-token").accountId;
        // the settings of an account other than the current one
        connected("twitter", "current-token");
        // Room rejects database work on the main thread by default, so the branding is saved on
        // its own thread, and join() ensures it is stored before the app starts.
        Thread saving = new Thread(() -> BodyguardDatabase.init().brandingDao().saveBranding(
                new PartnerBranding("#00965E", "#F5A623", server.url() + "pictures/partner", "Cardiff")));
        saving.start();
        saving.join();
        device.tapAppIcon();
        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity));
        openAccountSettings();

        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertTrue(((TextView) warning.findViewById(R.id.pop_up_title)).getText().toString().contains("parents listed"));
        ((ViewGroup) warning.findViewById(R.id.buttons_container)).getChildAt(0).performClick();
        assertFalse(warning.isShowing());
        ImageView logo = view(R.id.partner_logo_image_view);
        // The logo is fetched from the test server asynchronously; it counts as loaded once the
        // image view holds a bitmap.
        assertTrue(waitFor(() -> logo.getDrawable() instanceof BitmapDrawable));
        // the stored branding is the partner's again (by its name)
        assertEquals(Color.parseColor("#F5A623"), device.foreground().getResources().getColor(R.color.color_primary));

        CompoundButton protection = view(R.id.auto_notification_family_switch);
        // The switch starts checked because the served family has is_enabled true.
        assertTrue(protection.isChecked());
        protection.performClick();
        // On the server only the protection flag changes; the two parent alerts stay true and
        // false.
        assertTrue(waitFor(() -> state(id).equals("false true false")));
        // Gives the screen time to settle after the server's answer before the switch's state is
        // checked.
        device.run(500);
        assertFalse(protection.isChecked());

        click(R.id.family_subtitle);
        assertTrue(waitFor(() -> device.foreground() instanceof FamilyDetailledSettingsActivity));
        assertTrue(shows("Claire Martin") && shows("Paul Martin"));
        ((CompoundButton) view(R.id.first_tutor_switch)).performClick();
        ((CompoundButton) view(R.id.second_tutor_switch)).performClick();
        // Flipping both switches changes nothing on the server yet; the detail screen's choices
        // only arrive after it is closed.
        assertEquals("false true false", state(id));
        click(R.id.back);
        assertTrue(waitFor(() -> device.foreground() instanceof SettingsActivity));
        // After back, both alerts are inverted: true false became false true.
        assertEquals("false false true", state(id));

        // the warning shows once
        click(R.id.back);
        openAccountSettings();
        // The latest dialog is still the first one, so reopening the settings created no new
        // warning.
        assertSame(warning, ShadowDialog.getLatestDialog());

        // the server answers the next switch with an error status (and any other request with
        // success): the switch goes back
        CompoundButton again = view(R.id.auto_notification_family_switch);
        boolean before = again.isChecked();
        // The failing server takes the same loopback port, so the app's requests, which went to
        // the stopped server, now reach it.
        int port = URI.create(server.url()).getPort();
        server.stop();
        AtomicInteger asked = new AtomicInteger();
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        failing.createContext("/", exchange -> {
            // Only the first request gets a 500 status; any later request would get 200 and be
            // counted, which the check below would catch.
            exchange.sendResponseHeaders(asked.incrementAndGet() == 1 ? 500 : 200, -1);
            exchange.close();
        });
        failing.start();
        try {
            again.performClick();
            assertTrue(waitFor(() -> asked.get() > 0));
            device.run(1000);
            // After the error the switch is back where it was, and exactly one request was made,
            // so nothing was retried.
            assertEquals(before, again.isChecked());
            assertEquals(1, asked.get());
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            failing.stop(0);
        }
    }
}
