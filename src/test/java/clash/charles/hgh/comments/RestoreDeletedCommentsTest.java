/*
 * Gives wrongly deleted comments back through the "Not hateful" action, once per row and then for
 * a multi-selection. Each restored comment leaves the list and is typed Supportive on the server,
 * while an unselected one stays Deleted.
 */
package clash.charles.hgh.comments;

import clash.charles.hgh.R;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Wrongly deleted comments given back: one by one from their row, several at once by selecting them. */
public class RestoreDeletedCommentsTest extends CommentsAppTest {

    @BeforeClass
    public static void data() throws Exception {
        serve(data("twitter", "", Arrays.asList(post("a", "Deleted", "x", 5), post("b", "Deleted", "x", 4),
                post("c", "Deleted", "x", 3), post("d", "Deleted", "x", 2), post("e", "Deleted", "x", 1))));
    }

    @Test
    public void restoredCommentsLeaveTheListAndBecomeSupportiveOnTheServer() {
        openDeleted("twitter", "tw");
        assertTrue(shows(Arrays.asList("a", "b", "c", "d", "e")));

        // the top row twice: each time the comment it shows
        for (String id : Arrays.asList("a", "b")) {
            // Row 0 again on each pass: after a is restored it leaves the list, so the second pass
            // restores b.
            tapRow(0);
            tap(row(0), "Not hateful");
            tapDialog("It isn't hateful");
            assertTrue(waitFor(() -> "Supportive".equals(server.commentType("twitter", "tw", id))));
        }
        assertTrue(shows(Arrays.asList("c", "d", "e")));

        click(R.id.start_multi_edit_button);
        // In the list c, d, e, rows 0 and 2 are c and e, so d is left in the list.
        tapRow(0);
        tapRow(2);
        tap(view(R.id.filters_layout), "Not hateful");
        tapDialog("It comes from a friend");
        assertTrue(shows(Arrays.asList("d")));
        assertEquals("Supportive", server.commentType("twitter", "tw", "c"));
        assertEquals("Supportive", server.commentType("twitter", "tw", "e"));
        assertEquals("Deleted", server.commentType("twitter", "tw", "d"));
    }
}
