package clash.charles.hgh.settings;

import android.content.Intent;
import android.view.View;

import clash.charles.hgh.LoginFlowTypeEnum;
import clash.charles.hgh.R;
import clash.charles.hgh.login.LoginActivity;

import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** An account's settings: its moderation loaded from the server, switched to custom (PUT), to smart after the rules editor saved, then none (DELETE); custom opens the four editors. */
public class ModerationModeTest extends SettingsAppTest {

    @BeforeClass
    public static void data() throws Exception {
        // Smart and enabled, with no rules and no behaviors.
        serve("{\"accounts\": {\"twitter/tw-mode\": {\"user_name\": \"Lena\", \"moderation\": " + SMART + "}}}");
    }

    @Test
    public void switchesTheModerationOnTheServerAndOpensTheEditors() {
        connected("twitter", "tw-mode");
        openSettings();
        openAccountSettings("Lena", 0);
        View screen = device.foreground().getWindow().getDecorView();
        // smart: the rules and reactions are chosen for the user
        assertTrue(shown(R.id.moderation_rule_blocker_view, screen) && shown(R.id.react_blocker_view, screen));
        // Only the "useless" filters can be edited in smart mode.
        assertFalse(shown(R.id.useless_blocker_view, screen));

        tap("Custom moderation");
        // Custom is "false true": not smart, still enabled.
        assertTrue(waitFor(() -> serverModeration("twitter", "tw-mode").equals("false true")));
        assertTrue(waitFor(() -> storedModeration("tw-mode").equals("false true")));
        assertEquals(1, mode());
        // In custom mode, neither rules nor reactions are blocked.
        assertFalse(shown(R.id.moderation_rule_blocker_view, screen) || shown(R.id.react_blocker_view, screen));

        // Each row must open its own editor; opens() comes back to custom each time.
        opens(R.id.moderation_rule_container, "settings_sliders");
        opens(R.id.react_container, "settings_main");
        opens(R.id.useless_container, "settings_misc");
        opens(R.id.account_information_layout, "settings_account_info");

        // the rules editor saves, then smart: the switch keeps the saved rules on the server
        click(R.id.moderation_rule_container);
        // The editor's activity shows before its sliders, so the wait is on the seekbar too.
        assertTrue(waitFor(() -> device.foreground() instanceof LoginActivity && view(R.id.moderation_seekbar) != null));
        click(R.id.continue_button);
        // The account had no rules, so non-empty stored rules prove the editor saved.
        assertTrue(waitFor(() -> mode() == 1 && !accounts().getAccount("tw-mode").moderation.rules.isEmpty()));
        // Taken after the save, so it can be checked that smart keeps these rules.
        String rules = serverRules();
        tap("Smart moderation");
        assertTrue(waitFor(() -> serverModeration("twitter", "tw-mode").equals("true true")));
        assertEquals(rules, serverRules());

        tap("No moderation");
        // None is "true false": smart, but disabled.
        assertTrue(waitFor(() -> serverModeration("twitter", "tw-mode").equals("true false")));
        assertTrue(waitFor(() -> storedModeration("tw-mode").equals("true false")));
        // Read again from the activity in the foreground before the check.
        screen = device.foreground().getWindow().getDecorView();
        assertTrue(shown(R.id.moderation_rule_blocker_view, screen) && shown(R.id.react_blocker_view, screen)
                && shown(R.id.useless_blocker_view, screen));
    }

    private static String serverRules() {
        // The relationships hold both the rules and the behaviors.
        return new JsonParser().parse(server.account("twitter", "tw-mode")).getAsJsonObject().getAsJsonObject("moderation")
                .getAsJsonObject("data").get("relationships").toString();
    }

    /** The row opens its editor of the account in the edit flow; leaving it comes back to the account's settings. */
    private void opens(int row, String editor) {
        click(row);
        assertTrue(waitFor(() -> device.foreground() instanceof LoginActivity));
        Intent intent = device.foreground().getIntent();
        // The -1 default tells a missing extra apart from any real flow.
        assertEquals(LoginFlowTypeEnum.EDIT.getValue(), intent.getIntExtra("login_flow_type", -1));
        assertEquals("tw-mode", intent.getStringExtra("account_id"));
        assertTrue(intent.getBooleanExtra(editor, false));
        device.foreground().finish();
        // After the editor closes, the settings must show custom again.
        assertTrue(waitFor(() -> mode() == 1));
    }
}
