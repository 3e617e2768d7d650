/*
 * Opens the reactions editor in EDIT mode on a YouTube account that already has a Post and a
 * Stream behavior, and checks that the editor shows them. Each channel's tab then changes its own
 * switches, and both channels are saved before the app returns to MainActivity. The first tab
 * edits the Post behavior and the second edits the Stream one. Every unchanged attribute must
 * survive the save, and the rules must stay as served.
 */
package clash.charles.hgh.login.wizard;

import android.view.View;
import android.widget.EditText;
import androidx.appcompat.widget.SwitchCompat;

import clash.charles.hgh.LoginFlowTypeEnum;
import clash.charles.hgh.R;
import clash.charles.hgh.login.fragments.SocialMediaMainSettingsFragment;
import clash.charles.hgh.main.MainActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The automatic reactions of a YouTube account, one tab per channel, opened alone from the account settings. */
public class ReactionsEditorTest extends SettingsScreens {

    @BeforeClass
    public static void data() throws Exception {
        // Two behaviors are served, one per channel, with different buffers (5 for Post; 3 and 6
        // for Stream), so the save can be checked to keep each channel's values apart.
        serve("{\"accounts\": {\"youtube\": {\"sex_code\": 1, \"birth_date\": \"1990-05-01T00:00:00Z\", \"moderation\": "
                + moderation(false, Arrays.asList("Insult 3 individual Post", "Insult 3 individual Stream"),
                "{\"channel\": \"Post\", \"hide_comment\": true, \"buffer_block\": 5}",
                "{\"channel\": \"Stream\", \"delete_comment\": true, \"buffer_mute\": 3, \"block_author\": true, \"buffer_block\": 6}") + "}}}");
    }

    @Test
    public void savesTheReactionsOfEachChannelAndReturns() {
        openEditor("youtube", "reactions-code", (app, account) -> app.goToReactions(account, LoginFlowTypeEnum.EDIT));
        waitForScreen(SocialMediaMainSettingsFragment.class);
        // the stored behaviors, not the defaults
        assertTrue(waitFor(() -> ((SwitchCompat) row("Delete hateful comments").findViewById(R.id.sub_fragment_switch)).isChecked()));
        // Both channel tabs must be shown, one for each served behavior.
        assertTrue(shows("Comments") && shows("Live chat"));

        // Still on the first tab, so double_check goes on in the Post behavior only.
        row("Double check").findViewById(R.id.sub_fragment_switch).performClick();
        ((TabLayout) view(R.id.tab_layout)).getTabAt(1).view.performClick();
        // Lets the tab switch settle so the rows read below belong to the second tab.
        device.run(500);
        View mute = row("Mute repeat offenders");
        mute.findViewById(R.id.sub_fragment_switch).performClick();
        ((EditText) mute.findViewById(R.id.sub_fragment_edit_text)).setText("4");
        // This switch is saved as live_hook_authorized, an attribute the Stream behavior did not
        // have when served.
        row("Protect my lives automatically").findViewById(R.id.sub_fragment_switch).performClick();
        click(R.id.continue_button);

        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity));
        JsonObject account = stored("youtube", "reactions-code");
        List<JsonObject> behaviors = behaviors(account);
        assertEquals(2, behaviors.size());
        JsonObject post = behaviors.get(0);
        assertEquals("Post", post.get("channel").getAsString());
        assertTrue(post.get("hide_comment").getAsBoolean());
        assertTrue(post.get("double_check").getAsBoolean());
        // Post keeps its served values: block_author stays false because it was never set, and
        // buffer_block stays 5.
        assertFalse(post.get("block_author").getAsBoolean());
        assertEquals(5, post.get("buffer_block").getAsInt());
        assertEquals("{\"channel\":\"Stream\",\"hide_comment\":false,\"delete_comment\":true,\"mute_author\":true,\"buffer_mute\":4,"
                + "\"block_author\":true,\"buffer_block\":6,\"double_check\":false,\"live_hook_authorized\":true}", behaviors.get(1).toString());
        // The reactions editor leaves the served rules as they were.
        assertEquals(Arrays.asList("Insult 3 individual Post", "Insult 3 individual Stream"), rules(account));
    }
}
