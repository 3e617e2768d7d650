/*
 * Reports a supportive comment as hateful, which deletes it on the server and takes it off the
 * list. The report is then undone from the snackbar and a dialog, which makes it supportive again
 * and back on top. Finally the top row is reported twice, so both comments end deleted.
 */
package clash.charles.hgh.comments;

import clash.charles.hgh.R;
import clash.charles.hgh.commentsactivities.comments.activities.FanCommentsActivity;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** A supportive comment reported as hateful, and the report undone. */
public class SupportiveCommentsTest extends CommentsAppTest {

    @BeforeClass
    public static void data() throws Exception {
        serve(data("twitter", "", Arrays.asList(post("s1", "Supportive", "x", 4), post("d", "Deleted", "x", 3),
                post("s2", "Supportive", "x", 2), post("n", "Neutral", "x", 1))));
    }

    @Test
    public void aReportedCommentIsDeletedUntilTheReportIsUndone() {
        openFromMenu("twitter", "tw", R.id.fans_button, FanCommentsActivity.class);
        // Only the two supportive comments are listed; the deleted and neutral ones are left out.
        assertTrue(shows(Arrays.asList("s1", "s2")));

        tapRow(0);
        tap(row(0), "Report");
        assertTrue(waitFor(() -> "Deleted".equals(server.commentType("twitter", "tw", "s1"))));
        assertTrue(shows(Arrays.asList("s2")));

        // Cancelling the report opens a dialog, and "It isn't hateful" turns s1 back to
        // Supportive.
        tapSnackbar("Thanks, your report has been sent.", "Cancel");
        tapDialog("It isn't hateful");
        assertTrue(waitFor(() -> "Supportive".equals(server.commentType("twitter", "tw", "s1"))));
        assertTrue(shows(Arrays.asList("s1", "s2")));

        // the top row twice, once the report's message is gone: each time the comment it shows
        for (String id : Arrays.asList("s1", "s2")) {
            // Waits for the report's snackbar to go before tapping row 0. After s1 is reported,
            // row 0 shows s2.
            device.run(4000);
            tapRow(0);
            tap(row(0), "Report");
            assertTrue(waitFor(() -> "Deleted".equals(server.commentType("twitter", "tw", id))));
        }
    }
}
