package clash.charles.hgh.login.wizard;

import android.view.ViewGroup;
import android.widget.SeekBar;

import clash.charles.hgh.LoginFlowTypeEnum;
import clash.charles.hgh.R;
import clash.charles.hgh.login.fragments.SocialMediaSlidersFragment;
import clash.charles.hgh.main.MainActivity;

import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The strictness sliders opened alone from the account settings save the rules and return. */
public class RulesEditorTest extends SettingsScreens {

    @BeforeClass
    public static void data() throws Exception {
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

        slide(0, 30);
        slide(4, 40);
        ((ViewGroup) view(R.id.segmented_control)).getChildAt(0).performClick();
        click(R.id.continue_button);

        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity));
        JsonObject account = stored("twitter", "rules-token");
        assertEquals(Arrays.asList("Ads 4 individual Post", "Hate 4 global Post", "Homophobia 4 global Post",
                "Insult 3 individual Post", "Misogyny 4 global Post", "Mockery 2 individual Post",
                "Moral Harassment 3 individual Post", "Racism 4 individual Post", "Sexual Harassment 4 individual Post",
                "Threat 4 individual Post", "Troll 2 individual Post"), rules(account));
        assertFalse(moderationAttributes(account).get("smart").getAsBoolean());
        assertTrue(behaviors(account).get(0).get("hide_comment").getAsBoolean());
    }
}
