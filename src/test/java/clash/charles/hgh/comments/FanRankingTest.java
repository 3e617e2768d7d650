/*
 * Checks the fan ranking of a twitter account whose owner's data marks a child, reached from the
 * deleted comments screen's warning, which keeps no dismiss button but offers a fans button.
 * data() builds the served account once before the test, with twelve fans and four comments. The
 * test opens the ranking tab, waits for a first page of ten rows, puts an unusable fans list on
 * the server so the next page fails, then restores the twelve fans and checks that reaching the
 * bottom adds the last two. names() then reads every row's name in order.
 */
package clash.charles.hgh.comments;

import android.view.View;
import android.widget.TextView;

import clash.charles.hgh.R;
import clash.charles.hgh.commentsactivities.comments.activities.DeletedCommentsActivity;
import clash.charles.hgh.commentsactivities.comments.activities.FanCommentsActivity;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The fans in the server's order, page by page, reached by a child from the deleted tab's warning. */
public class FanRankingTest extends CommentsAppTest {

    /**
     * JSON objects of fans f1 to f12, filled once by data() and read again by the test to put the
     * full list back on the server after the failing page.
     */
    private static final List<String> fans = new ArrayList<>();

    @BeforeClass
    public static void data() throws Exception {
        for (int i = 1; i <= 12; i++)
            fans.add("{\"id\": \"f" + i + "\", \"display_name\": \"Fan " + i + "\", \"profile_picture_url\": \"{{server}}/pictures/kim.png\"}");
        // The replace only takes effect because data() writes the account as {"display_name":
        // "Me", followed by its fields; it adds a sex code and a birth date there. The posts give
        // f12 two supportive comments and f7 one.
        serve(data("twitter", String.join(",", fans), Arrays.asList(post("a", "Supportive", "f12", 3),
                post("b", "Supportive", "f12", 2), post("c", "Supportive", "f7", 1), post("d", "Deleted", "f1", 1)))
                .replace("{\"display_name\": \"Me\",", "{\"display_name\": \"Me\", \"sex_code\": 1, \"birth_date\": \"2017-03-01T00:00:00Z\","));
    }

    /** The names of the rows from the top, each brought on screen. */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        // ranking() is called again at each step and the count is read on each pass. A row must be
        // scrolled into view and laid out before findViewHolderForAdapterPosition returns its
        // holder; otherwise it returns null.
        for (int i = 0; i < ranking().getAdapter().getItemCount(); i++) {
            ranking().scrollToPosition(i);
            device.run(200);
            names.add(((TextView) ranking().findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.comment_owner)).getText().toString());
        }
        return names;
    }

    @Test
    public void showsTheFansInTheServersOrderPageByPage() {
        openFromMenu("twitter", "tw", R.id.deleted_button, DeletedCommentsActivity.class);
        // a child under twelve keeps the warning, which leads to the fans
        assertEquals(View.VISIBLE, view(R.id.don_t_care_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.cancel_warning_button).getVisibility());
        click(R.id.go_to_fans_button);
        assertTrue(waitFor(() -> device.foreground() instanceof FanCommentsActivity));

        ((TabLayout) view(R.id.tab_layout)).getTabAt(1).select();
        // Ten of the twelve fans make the first page.
        assertTrue(waitFor(() -> ranking() != null && ranking().getAdapter() != null && ranking().getAdapter().getItemCount() == 10));
        // a next page that fails leaves the fans shown
        server.update("twitter", "tw", "{\"fans\": [0]}");
        ranking().scrollToPosition(9);
        device.run(1000);
        assertTrue(ranking().isShown());
        assertEquals(10, ranking().getAdapter().getItemCount());
        server.update("twitter", "tw", "{\"fans\": [" + String.join(",", fans) + "]}");
        // Going back to the top first means the following scroll to position 9 reaches the bottom
        // again, so the next page is asked for anew.
        ranking().scrollToPosition(0);
        device.run(200);
        // reaching the bottom brings the next page
        ranking().scrollToPosition(9);
        assertTrue(waitFor(() -> ranking().getAdapter().getItemCount() == 12));
        List<String> expected = new ArrayList<>(Arrays.asList("Fan 12", "Fan 7"));
        // Trace: i runs from 1 to 11 and skips 7, adding ten names after "Fan 12" and "Fan 7".
        // That is twelve in all, matching the item count waited for above.
        for (int i = 1; i <= 11; i++)
            if (i != 7)
                expected.add("Fan " + i);
        assertEquals(expected, names());
    }
}
