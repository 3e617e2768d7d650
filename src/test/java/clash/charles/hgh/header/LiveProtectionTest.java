/*
 * Runs the home header's live-stream sheet against a test server whose YouTube account has one
 * deleted comment on live content. The sheet's first row opens a yes/no popup that starts or stops
 * protection, and its second row opens the live settings. The test checks both the screen text and
 * the server's is_stream_protected flag. startWhileAReloadLands gives each start a new follower
 * count, so the popup's text shows that a reload reached the screen while the popup was open.
 */
package clash.charles.hgh.header;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import clash.charles.hgh.AppTest;
import clash.charles.hgh.R;
import clash.charles.hgh.commentsactivities.comments.activities.DeletedCommentsActivity;
import clash.charles.hgh.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Live protection from the home screen's header: start (none running, then one), stop, start again, manage, stop. */
public class LiveProtectionTest extends AppTest {

    @BeforeClass
    public static void data() throws Exception {
        serve("""
                {"accounts": {"youtube": {"display_name": "Kim", "comments": [{"id": "s1", "type": "Deleted",
                  "text": "Get off the stream", "classification": "Insult", "publication_date": "2024-05-03T20:05:00Z",
                  "creation_date": "2024-05-03T20:05:00Z", "author": {"id": "a1", "display_name": "Sneer",
                  "profile_picture_url": "{{server}}/pictures/sneer.png"},
                  "content": {"id": "live-1", "title": "Friday stream", "content_type": "Stream",
                  "content_creation_date": "2024-05-03T20:00:00Z"},
                  "analysis": {"dedicated_to": "USER", "severity": "HIGH"}}]}}}""");
    }

    private boolean protectedOnServer(String id) {
        // This is a plain substring match on the account JSON, so it depends on the server writing
        // the pair with no spaces.
        return server.account("youtube", id).contains("\"is_stream_protected\":true");
    }

    private void openLiveSheet() {
        // Lets pending work on the home screen run before the header is clicked.
        device.run(500);
        click(R.id.join_live_layout);
    }

    /** A row of the header's live sheet: 0 starts or stops, 1 opens the live settings. */
    private View liveRow(int row) {
        return ((ViewGroup) view(R.id.live_management_recycler_view)).getChildAt(row);
    }

    private void answerYes() {
        // Button 0 of the latest dialog is its Yes.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.buttons_container)).getChildAt(0).performClick();
    }

    /** Yes on the start popup once a reload (every 15 s of real time) has landed while it was open: the sheet shows the live protected. */
    private void startWhileAReloadLands(String id, int followers) {
        // A new follower count per call (100, then 200) makes the text awaited below unique to
        // this reload, so an older screen can't satisfy it.
        server.update("youtube", id, "{\"follower_tally\": " + followers + "}");
        openLiveSheet();
        liveRow(0).performClick();
        assertTrue(waitFor(() -> shows(followers + "\nfollowers")));
        answerYes();
        assertTrue(waitFor(() -> shows("Your live stream is protected")));
        assertTrue(protectedOnServer(id));
        openLiveSheet();
        assertTrue(liveRow(1).isEnabled());
    }

    @Test
    public void startsManagesAndStopsTheLive() {
        String id = connected("youtube", "live-code").accountId;
        device.tapAppIcon();
        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity && shows("Protection active")));

        openLiveSheet();
        liveRow(0).performClick();
        answerYes();
        // The server has no live yet, so starting is refused with this message and nothing is
        // protected.
        assertTrue(waitFor(() -> shows("No live stream in progress was found.")));

        // The live-1 content matches the served comment's content id.
        server.update("youtube", id, "{\"live\": {\"id\": \"live-1\", \"title\": \"Friday stream\"}}");
        startWhileAReloadLands(id, 100);
        liveRow(0).performClick();
        answerYes();
        // Row 0 now stops, because the live is protected.
        assertTrue(waitFor(() -> !protectedOnServer(id)));

        startWhileAReloadLands(id, 200);
        liveRow(1).performClick();
        assertTrue(waitFor(() -> device.foreground() instanceof DeletedCommentsActivity));
        // The live settings open DeletedCommentsActivity on page 1 rather than page 0.
        assertEquals(1, ((ViewPager) view(R.id.pager)).getCurrentItem());
        // The comment arrives through reloads, so the wait is up to 30 seconds of device time
        // instead of the usual waitFor.
        assertTrue(device.runUntil(() -> shows("Get off the stream"), 30000));
        device.foreground().finish();

        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity));
        openLiveSheet();
        liveRow(0).performClick();
        answerYes();
        assertTrue(waitFor(() -> !protectedOnServer(id)));
        // the stop is confirmed in the dialog
        Dialog stopped = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> stopped.isShowing()
                && find(stopped.getWindow().getDecorView(), stopped.getContext().getString(R.string.live_stop_warning)) != null));
        // its one OK button, which replaced Yes and No, wraps its text as a lone button does
        ViewGroup buttons = stopped.findViewById(R.id.buttons_container);
        // One button means Yes and No were replaced.
        assertEquals(1, buttons.getChildCount());
        // A layout weight of 0 leaves the button's width to its content instead of splitting the
        // row.
        assertEquals(0f, ((LinearLayout.LayoutParams) buttons.getChildAt(0).getLayoutParams()).weight, 0f);
    }
}
