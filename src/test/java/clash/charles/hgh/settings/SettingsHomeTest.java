/*
 * Walks the settings home with two stored accounts: the listed rows, one account's information
 * screen, the add-account flow, the contact and follow links, and the hidden animation on the
 * version label. The test then recreates the activity twice, once during the animation and once as
 * an account's settings show their mode. It collects every uncaught exception from any thread
 * during that time and requires none. Each step waits for the foreground screen to change before
 * the next tap, because taps act on whatever is in front.
 */
package clash.charles.hgh.settings;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import clash.charles.hgh.LoginFlowTypeEnum;
import clash.charles.hgh.R;
import clash.charles.hgh.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Settings home: the stored accounts, each opening its settings, adding one, contact, follow, and the version label's taps. */
public class SettingsHomeTest extends SettingsAppTest {

    @BeforeClass
    public static void data() throws Exception {
        serve("{\"accounts\": {\"twitter/tw-home\": {\"user_name\": \"Lena\"}, \"youtube/yt-home\": {\"user_name\": \"Ana\"}}}");
    }

    @Test
    public void listsTheAccountsAndOpensEachLink() {
        connected("twitter", "tw-home");
        connected("youtube", "yt-home");
        openSettings();
        assertTrue(shows("Lena") && shows("Ana"));
        // Two accounts give three children in the container.
        assertEquals(3, ((ViewGroup) view(R.id.accounts_container)).getChildCount());

        openAccountSettings("Ana", 0);
        click(R.id.account_information_layout);
        assertTrue(waitFor(() -> device.foreground() instanceof LoginActivity));
        // The information screen is opened for the account whose row was tapped.
        assertEquals("yt-home", device.foreground().getIntent().getStringExtra("account_id"));
        device.foreground().finish();
        assertTrue(waitFor(() -> device.foreground() instanceof SettingsActivity));
        click(R.id.back);

        tap("Add an account");
        assertTrue(waitFor(() -> device.foreground() instanceof LoginActivity));
        assertEquals(LoginFlowTypeEnum.START_OVER.getValue(), device.foreground().getIntent().getIntExtra("login_flow_type", -1));
        // The add-account flow starts over and is marked as coming from settings.
        assertEquals("settings", device.foreground().getIntent().getStringExtra("new_account_from"));
        device.foreground().finish();
        assertTrue(waitFor(() -> device.foreground() instanceof SettingsActivity && shows("Contact us")));

        // The list is read after each tap, and its last entry is the intent that tap just sent.
        List<Intent> external = device.external();
        tap("Contact us");
        // The mail intent comes wrapped, so the inner intent is read from EXTRA_INTENT.
        Intent mail = external.get(external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"hello@sampleapp.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        tap("YouTube");
        assertEquals("https://www.youtube.com/sampleapp", external.get(external.size() - 1).getDataString());

        // the unicorn climbs on the tenth tap of the version
        TextView version = view(R.id.version_text);
        // The label ends with the version name and build number.
        assertTrue(version.getText().toString().endsWith(" 2.4.2 b103"));
        View unicorn = view(R.id.easter_unicorn);
        // Nine taps, plus 300 ms of run time, must not start the animation.
        for (int i = 0; i < 9; i++) {
            version.performClick();
        }
        device.run(300);
        assertNull(unicorn.getAnimation());
        // The tenth tap starts it.
        version.performClick();
        device.run(300);
        assertNotNull(unicorn.getAnimation());

        // the phone turns while the unicorn climbs, and again as an account's settings show their
        // moderation: the settings come back, and the threads that outlive the screens end quietly
        List<Throwable> crashes = new ArrayList<>();
        // Any thread's uncaught exception goes to the list and not to the default handler, so a
        // crash in a background thread shows up in the final assertion.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // recreate() rebuilds the activity as a rotation does, while the animation is still
        // running.
        device.foreground().recreate();
        device.run(300);
        assertTrue(waitFor(() -> shows("Add an account")));
        tap("Lena");
        // Recreated again once the account's settings show mode 0.
        assertTrue(waitFor(() -> mode() == 0));
        device.foreground().recreate();
        device.run(300);
        assertTrue(waitFor(() -> shows("Add an account")));
        // The condition never holds, so this simply runs 7 s of time, letting threads left by the
        // destroyed screens end.
        device.runUntil(() -> false, 7000);
        assertEquals(List.of(), crashes);
    }
}
