/*
 * Drives a new Twitter account through every wizard step in LoginActivity, from profile to
 * confirmation, by tapping and dragging views as a user would. It then reads back what the server
 * stored for that token. Each step waits for its fragment to be resumed before any of its views
 * are touched. The final assertions link each choice to a stored value: carousel positions to
 * sex_code and birth year, slider progress to rule severities, and switches to rule levels and
 * behavior attributes.
 */
package clash.charles.hgh.login.wizard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import clash.charles.hgh.R;
import clash.charles.hgh.login.fragments.SocialMediaAccountInformationFragment;
import clash.charles.hgh.login.fragments.SocialMediaConfirmationFragment;
import clash.charles.hgh.login.fragments.SocialMediaMainSettingsFragment;
import clash.charles.hgh.login.fragments.SocialMediaMiscSettingsFragment;
import clash.charles.hgh.login.fragments.SocialMediaSlidersFragment;
import clash.charles.hgh.login.fragments.socialMediaSliders.SocialMediaModerationSelectionFragment;
import clash.charles.hgh.main.MainActivity;

import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A new account goes through the settings wizard with custom moderation, choosing on every screen. */
public class NewAccountWizardTest extends SettingsScreens {

    @BeforeClass
    public static void data() throws Exception {
        // The served data holds no accounts, unlike the editor tests' data, so the token signed in
        // below is new and the wizard starts.
        serve("{}");
    }

    @Test
    public void storesWhatTheUserChoseOnEachStep() {
        signInNewTwitterAccount("wizard-token");

        // Profile type and age: a man of 30 (the carousels start on a woman of 18)
        waitForScreen(SocialMediaAccountInformationFragment.class);
        select(R.id.user_kind_carousel, 20);
        // Age positions start at 3, so position 27 is age 30, which the end checks as a birth year
        // of yearsAgo(30).
        select(R.id.age_carousel, 30 - 3);
        click(R.id.continue_button);

        // Custom moderation
        waitForScreen(SocialMediaModerationSelectionFragment.class);
        row("Custom moderation").findViewById(R.id.sub_fragment_radio_button).performClick();
        click(R.id.continue_button);

        // Strictness: insults low, no threats, racism aimed at anyone → aimed at me and high
        waitForScreen(SocialMediaSlidersFragment.class);
        // Dragging waits until the first slider, insult, shows its preset of 30.
        assertTrue(waitFor(() -> ((SeekBar) findAll(view(R.id.sliders_layout), R.id.moderation_seekbar).get(0)).getProgress() == 30));
        // Severity is saved in tens of progress: insult 10 saves as 1, threat 1 as 0 and racism 30
        // as 3, as the rule list below checks.
        slide(0, 10);
        slide(1, 1);
        slide(4, 30);
        ((ViewGroup) view(R.id.segmented_control)).getChildAt(0).performClick();
        // Gives the explanation text time to follow the segment tap before it is read.
        device.run(300);
        assertTrue(shows("Racist comments aimed at you are removed."));
        assertTrue(shows("Go back to your own country"));
        click(R.id.continue_button);

        // Reactions: comments no longer hidden, authors blocked after 2 comments
        waitForScreen(SocialMediaMainSettingsFragment.class);
        // This switch starts on, so one tap leaves hide_comment false in the stored behavior.
        row("Hide hateful comments").findViewById(R.id.sub_fragment_switch).performClick();
        View block = row("Block repeat offenders");
        block.findViewById(R.id.help_icon).performClick();
        assertTrue(((TextView) view(R.id.examples_text_view)).getText().toString().startsWith("An author who posts this many"));
        block.findViewById(R.id.sub_fragment_switch).performClick();
        ((EditText) block.findViewById(R.id.sub_fragment_edit_text)).setText("2");
        assertTrue(shows("After 2 hateful comments"));
        click(R.id.continue_button);

        // Useless content: links hidden, scams shown
        waitForScreen(SocialMediaMiscSettingsFragment.class);
        // Each tap flips a default: Link goes from 0 to 4 and Scam from 4 to 0, against the
        // defaults kept in UnderTwelveWizardTest.
        row("Hide links").findViewById(R.id.sub_fragment_switch).performClick();
        row("Hide scams").findViewById(R.id.sub_fragment_switch).performClick();
        click(R.id.continue_button);

        waitForScreen(SocialMediaConfirmationFragment.class);
        JsonObject account = stored("twitter", "wizard-token");
        // Position 20 of the kind carousel is stored as sex_code 1.
        assertEquals(1, account.get("sex_code").getAsInt());
        assertEquals(yearsAgo(30), year(account));
        // Choosing custom moderation is stored as smart false.
        assertEquals("{\"smart\":false,\"enabled\":true}", moderationAttributes(account).toString());
        assertEquals(Arrays.asList(
                "Ads 0 individual Post", "Hate 4 global Post", "Homophobia 4 global Post", "Insult 1 individual Post",
                "Link 4 individual Post", "Misogyny 3 global Post", "Mockery 2 individual Post",
                "Moral Harassment 3 individual Post", "Racism 3 individual Post", "Scam 0 individual Post",
                "Sexual Harassment 3 individual Post", "Spam 4 individual Post", "Threat 0 individual Post",
                "Troll 2 individual Post", "Useless 0 individual Post"), rules(account));
        assertEquals("[{\"channel\":\"Post\",\"hide_comment\":false,\"delete_comment\":false,\"mute_author\":false,\"buffer_mute\":3,"
                + "\"block_author\":true,\"buffer_block\":2,\"double_check\":false}]", behaviors(account).toString());

        click(R.id.finished_button);
        // Tapping finished leaves the wizard and brings MainActivity to the front.
        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity));
    }
}
