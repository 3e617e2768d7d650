package clash.charles.hgh.main;

import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import clash.charles.hgh.AppTest;
import clash.charles.hgh.R;
import clash.charles.hgh.managers.AccountManager;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** The home screen shows the current account as the server holds it, and follows the server while shown. */
public class HomeScreenTest extends AppTest {

    @BeforeClass
    public static void data() throws Exception {
        serve("""
                {"accounts": {"youtube": {"display_name": "Ana", "sex_code": 9, "profile_picture_url": "{{server}}/pictures/ana.png",
                  "follower_tally": 1234, "comments": [{"id": "c1", "type": "Deleted", "text": "Go away"}]}}}""");
    }

    @Test
    public void showsTheAccountAndFollowsTheServer() {
        connected("youtube", "home-code");
        device.tapAppIcon();
        // 1234 shows with a thousands separator and a line break before "followers".
        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity && shows("1,234\nfollowers")));
        // The one comment of type Deleted shows in the singular.
        assertTrue(shows("Organisation") && shows("Protection active") && shows("1\ndeleted comment") && shows("Last analysis: just now"));
        // ana.png is 64 px wide, the placeholder 48
        ImageView picture = view(R.id.profile_picture_image_view);
        // Waited for, because the picture loads after the screen shows.
        assertTrue(waitFor(() -> picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() == 64));

        // the screen reloads the account every 15 s of real time: the first reload that stores the new figures shows them
        server.update("youtube", "home-code", "{\"follower_tally\": 2345}");
        // The account must be stored with the new tally before the screen can show it.
        assertTrue(waitFor(() -> AccountManager.Companion.getSharedInstance().getCurrentAccount().followerTally == 2345));
        // Up to 5 s more for the screen to pick up the stored figure.
        assertTrue(device.runUntil(() -> shows("2,345\nfollowers"), 5000));

        // the screen pauses and resumes at once, while its refresh task is still running: a new task goes on reloading
        MainFragmentViewModel home = ((MainFragment) ((FragmentActivity) device.foreground()).getSupportFragmentManager()
                .findFragmentById(R.id.main_layout)).getViewModel();
        // Cancel then launch at once, as on a pause and resume.
        home.cancelRefreshTask();
        home.launchRefreshTask();
        server.update("youtube", "home-code", "{\"follower_tally\": 3456}");
        // Only a running new task can bring 3456 to the screen.
        assertTrue(waitFor(() -> shows("3,456\nfollowers")));
    }
}
