package clash.charles.hgh.comments;

import clash.charles.hgh.R;
import clash.charles.hgh.commentsactivities.comments.activities.NeutralCommentsActivity;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** A comment that was let through, reported from the neutral comments so that it is removed. */
public class NeutralCommentsTest extends CommentsAppTest {

    @BeforeClass
    public static void data() throws Exception {
        // Only n1, n2 and n3 are neutral. n3 and d share day 1.
        serve(data("twitter", "", Arrays.asList(post("n1", "Neutral", "x", 4), post("s", "Supportive", "x", 3),
                post("n2", "Neutral", "x", 2), post("d", "Deleted", "x", 1), post("n3", "Neutral", "x", 1))));
    }

    @Test
    public void aReportedNeutralCommentLeavesTheListAndIsDeletedOnTheServer() {
        openDeleted("twitter", "tw");
        // The deleted screen's bottom button leads to the neutral comments.
        click(R.id.bottom_action_button);
        assertTrue(waitFor(() -> device.foreground() instanceof NeutralCommentsActivity));
        assertTrue(shows(Arrays.asList("n1", "n2", "n3")));

        tapRow(0);
        tap(row(0), "Report");
        assertTrue(waitFor(() -> "Deleted".equals(server.commentType("twitter", "tw", "n1"))));
        assertTrue(shows(Arrays.asList("n2", "n3")));

        // the top row again, once the report's message is gone: the comment it shows now
        device.run(4000);
        tapRow(0);
        tap(row(0), "Report");
        assertTrue(waitFor(() -> "Deleted".equals(server.commentType("twitter", "tw", "n2"))));
        assertTrue(shows(Arrays.asList("n3")));
    }
}
