/*
 * Opens the profile type and age screen on its own for an existing Twitter account in edit mode.
 * It picks a new profile type and age, saves them, and checks the stored account after the app
 * returns home. The stored account's moderation rules must be left exactly as they were served.
 */
package clash.charles.hgh.login.wizard;

import clash.charles.hgh.LoginFlowTypeEnum;
import clash.charles.hgh.R;
import clash.charles.hgh.login.fragments.SocialMediaAccountInformationFragment;
import clash.charles.hgh.main.MainActivity;

import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Profile type and age opened alone from the account settings: saved to the user, moderation untouched. */
public class AccountInformationEditorTest extends SettingsScreens {

    @BeforeClass
    public static void data() throws Exception {
        // One moderation rule is served so that, after saving, it can be checked as untouched.
        serve("{\"accounts\": {\"twitter\": {\"sex_code\": 2, \"birth_date\": \"1990-05-01T00:00:00Z\", \"moderation\": "
                + moderation(false, Arrays.asList("Insult 3 individual Post")) + "}}}");
    }

    @Test
    public void savesProfileTypeAndAgeAndReturns() {
        // The EDIT flow type is what makes the screen save and go back home instead of continuing
        // the wizard.
        openEditor("twitter", "info-token", (app, account) -> app.goToAccountInformation(account, LoginFlowTypeEnum.EDIT));
        waitForScreen(SocialMediaAccountInformationFragment.class);
        // In edit mode the button shows the save label.
        assertTrue(shows(device.foreground().getString(R.string.general_save)));

        // "other", the item after "organisation" (the carousel starts on the stored woman), aged 25
        select(R.id.user_kind_carousel, 23);
        // The age carousel's position is the age minus 3, so position 22 selects 25, which the
        // birth-date check below confirms.
        select(R.id.age_carousel, 25 - 3);
        click(R.id.continue_button);

        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity));
        JsonObject account = stored("twitter", "info-token");
        // The "other" profile type is stored as sex code 0.
        assertEquals(0, account.get("sex_code").getAsInt());
        assertEquals(yearsAgo(25), year(account));
        // The moderation rules read back unchanged, so editing the profile left them alone.
        assertEquals(Arrays.asList("Insult 3 individual Post"), rules(account));
    }
}
