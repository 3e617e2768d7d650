/*
 * Signs in a new Twitter account and sets only the age, to 10. The wizard then goes from the
 * profile step to the filters step with no moderation choice. The stored account must hold the
 * default kind, a birth year ten years back, smart moderation, and fixed rules and reactions.
 */
package clash.charles.hgh.login.wizard;

import clash.charles.hgh.R;
import clash.charles.hgh.login.fragments.SocialMediaAccountInformationFragment;
import clash.charles.hgh.login.fragments.SocialMediaConfirmationFragment;
import clash.charles.hgh.login.fragments.SocialMediaMiscSettingsFragment;

import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A child of 10 skips the moderation choice: the account gets the default moderation of a minor. */
public class UnderTwelveWizardTest extends SettingsScreens {

    @BeforeClass
    public static void data() throws Exception {
        serve("{}");
    }

    @Test
    public void childGetsTheDefaultModeration() {
        signInNewTwitterAccount("child-token");
        waitForScreen(SocialMediaAccountInformationFragment.class);
        // Position 7 is age 10, since age positions start at 3.
        select(R.id.age_carousel, 10 - 3);
        click(R.id.continue_button);

        waitForScreen(SocialMediaMiscSettingsFragment.class);
        // Continuing with no filter tapped keeps the defaults: Link and Useless stay 0 and Scam
        // stays 4.
        click(R.id.continue_button);

        waitForScreen(SocialMediaConfirmationFragment.class);
        JsonObject account = stored("twitter", "child-token");
        // The kind carousel was never moved, so its starting item is stored as sex_code 2.
        assertEquals(2, account.get("sex_code").getAsInt());
        assertEquals(yearsAgo(10), year(account));
        assertTrue(moderationAttributes(account).get("smart").getAsBoolean());
        // a girl's strictness for minors, and the default filters and reactions
        assertEquals(Arrays.asList(
                "Ads 0 individual Post", "Hate 4 global Post", "Homophobia 4 global Post", "Insult 4 individual Post",
                "Link 0 individual Post", "Misogyny 4 global Post", "Mockery 3 individual Post",
                "Moral Harassment 4 individual Post", "Racism 4 global Post", "Scam 4 individual Post",
                "Sexual Harassment 4 individual Post", "Spam 4 individual Post", "Threat 4 individual Post",
                "Troll 3 individual Post", "Useless 0 individual Post"), rules(account));
        // The default reactions hide comments, with buffer_mute 3, buffer_block 5, and neither
        // muting nor blocking turned on.
        assertEquals("[{\"channel\":\"Post\",\"hide_comment\":true,\"mute_author\":false,\"buffer_mute\":3,"
                + "\"block_author\":false,\"buffer_block\":5,\"double_check\":false}]", behaviors(account).toString());
    }
}
