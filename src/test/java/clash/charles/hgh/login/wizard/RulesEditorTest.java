/*
 * Tests the strictness sliders opened in EDIT mode on a stored Twitter account. Dragged sliders
 * replace the stored severities, rules without a dragged slider keep their stored level, and the
 * rest of the moderation is kept. A second test rebuilds the sliders' view before using it. A
 * third makes the server refuse the save and expects the screen to stay up with a disconnection
 * dialog. Severity maps to progress in tens: severity 2 loads as 20, and 30 saves as 3.
 */
package clash.charles.hgh.login.wizard;

import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import clash.charles.hgh.LoginFlowTypeEnum;
import clash.charles.hgh.MainApplication;
import clash.charles.hgh.R;
import clash.charles.hgh.database.entities.accounts.Account;
import clash.charles.hgh.managers.AccountManager;
import clash.charles.hgh.login.fragments.SocialMediaSlidersFragment;
import clash.charles.hgh.main.MainActivity;

import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The strictness sliders opened alone from the account settings save the rules and return. */
public class RulesEditorTest extends SettingsScreens {

    @BeforeClass
    public static void data() throws Exception {
        // The served insult rule is 2 and racism is global, so the test can see both change, and
        // Ads 4 has no slider dragged and must come back unchanged.
        serve("{\"accounts\": {\"twitter\": {\"sex_code\": 2, \"birth_date\": \"1990-05-01T00:00:00Z\", \"moderation\": "
                + moderation(false, Arrays.asList("Insult 2 individual Post", "Racism 4 global Post", "Ads 4 individual Post"),
                "{\"channel\": \"Post\", \"hide_comment\": true, \"buffer_mute\": 3, \"buffer_block\": 5}") + "}}}");
    }

    @Test
    public void savesTheSlidersOverTheStoredRulesAndReturns() {
        openEditor("twitter", "rules-token", (app, account) -> app.goToRules(account, LoginFlowTypeEnum.EDIT));
        waitForScreen(SocialMediaSlidersFragment.class);
        // the stored insult rule, the others from a woman's presets
        assertTrue(waitFor(() -> ((SeekBar) findAll(view(R.id.sliders_layout), R.id.moderation_seekbar).get(0)).getProgress() == 20));

        // Insult goes from the stored 2 to 3.
        slide(0, 30);
        // a low threat: the label shows the level the rules save
        slide(1, 5);
        // Progress 5 ends up as threat 1 in the saved rules.
        assertEquals("Low", ((TextView) findAll(view(R.id.sliders_layout), R.id.moderation_kind_text_view).get(1)).getText().toString());
        // Racism stays 4, and the segment tap below turns it from global to individual.
        slide(4, 40);
        ((ViewGroup) view(R.id.segmented_control)).getChildAt(0).performClick();
        click(R.id.continue_button);

        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity));
        JsonObject account = stored("twitter", "rules-token");
        // Eleven rules come back: the stored ones with the sliders applied, and unlike the wizard,
        // no Link, Scam or Useless rule is added.
        assertEquals(Arrays.asList("Ads 4 individual Post", "Hate 4 global Post", "Homophobia 4 global Post",
                "Insult 3 individual Post", "Misogyny 4 global Post", "Mockery 2 individual Post",
                "Moral Harassment 3 individual Post", "Racism 4 individual Post", "Sexual Harassment 4 individual Post",
                "Threat 1 individual Post", "Troll 2 individual Post"), rules(account));
        // The smart flag and the Post behavior come through the save as served.
        assertFalse(moderationAttributes(account).get("smart").getAsBoolean());
        assertTrue(behaviors(account).get(0).get("hide_comment").getAsBoolean());
    }

    @Test
    public void aScreenShownAgainStillSetsTheProtectionType() {
        openEditor("twitter", "again-token", (app, account) -> app.goToRules(account, LoginFlowTypeEnum.EDIT));
        waitForScreen(SocialMediaSlidersFragment.class);
        // Detaches and reattaches the fragment so the sliders and segment are used on a rebuilt
        // view.
        shownAgain(SocialMediaSlidersFragment.class);

        slide(4, 40);
        ((ViewGroup) view(R.id.segmented_control)).getChildAt(0).performClick();
        click(R.id.continue_button);

        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity));
        // The segment tap on the rebuilt view still turns racism individual.
        assertTrue(rules(stored("twitter", "again-token")).contains("Racism 4 individual Post"));
    }

    @Test
    public void aRefusedSaveStaysOnTheSliders() {
        Account account = connected("twitter", "refused-token");
        // the server no longer takes the account's session
        account.authentication.apiToken = "revoked";
        // Stores the account with the revoked token so that the app's save sends it.
        AccountManager.Companion.getSharedInstance().insertAccount(account, false);
        device.tapAppIcon();
        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity));
        ((MainApplication) device.foreground().getApplication()).goToRules(account, LoginFlowTypeEnum.EDIT);
        waitForScreen(SocialMediaSlidersFragment.class);

        click(R.id.continue_button);
        // Gives the refused request time to come back before the screen is checked.
        device.run(2000);

        // The refusal keeps the sliders on screen rather than returning to MainActivity.
        assertTrue(screen() instanceof SocialMediaSlidersFragment);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "Your account has been disconnected. Reconnect it to resume the protection."));
    }
}
