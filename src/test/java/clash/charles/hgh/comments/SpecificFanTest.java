/*
 * Opens a youtube fan's page from the ranking's top row. It checks that only their supportive
 * comments are listed, ten a page, and that the follow button follows and unfollows them on the
 * server. Then the screen is recreated, and the test checks that it holds one fan name header,
 * both expanded and with the app bar folded; count() walks the view tree for that.
 */
package clash.charles.hgh.comments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import clash.charles.hgh.R;
import clash.charles.hgh.commentsactivities.comments.activities.FanCommentsActivity;
import clash.charles.hgh.commentsactivities.comments.activities.SpecificFanActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One fan's page from the ranking: the fan, only their supportive comments, and following them. */
public class SpecificFanTest extends CommentsAppTest {

    @BeforeClass
    public static void data() throws Exception {
        // Ann wrote s1 and s3 as supportive, d as deleted and n as neutral, so only s1 and s3 of
        // these should reach her page. s2 is Bob's.
        List<String> comments = new ArrayList<>(Arrays.asList(post("s1", "Supportive", "ann", 5), post("s2", "Supportive", "bob", 4),
                post("s3", "Supportive", "ann", 3), post("d", "Deleted", "ann", 2), post("n", "Neutral", "ann", 1)));
        // Adds a15 down to a6, Ann's newest comments. The first page is then those ten (days 15 to
        // 6), and the second is s1 (day 5) and s3 (day 3).
        for (int day = 15; day > 5; day--)
            comments.add(post("a" + day, "Supportive", "ann", day));
        serve(data("youtube", "{\"id\": \"ann\", \"display_name\": \"Ann\", \"profile_picture_url\": \"{{server}}/pictures/kim.png\"},"
                + "{\"id\": \"bob\", \"display_name\": \"Bob\", \"profile_picture_url\": \"{{server}}/pictures/kim.png\"}", comments));
    }

    @Test
    public void showsTheFansCommentsAndFollowsAndUnfollowsThem() {
        openFromMenu("youtube", "yt", R.id.fans_button, FanCommentsActivity.class);
        ((TabLayout) view(R.id.tab_layout)).getTabAt(1).select();
        assertTrue(waitFor(() -> ranking() != null && ranking().findViewHolderForAdapterPosition(0) != null));
        // The top ranking row is taken to be Ann; the name checked later on the opened page must
        // read "Ann".
        ranking().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.comment_owner).performClick();
        assertTrue(waitFor(() -> device.foreground() instanceof SpecificFanActivity));

        // ten comments a page: the second page follows the first
        List<String> anns = new ArrayList<>(Arrays.asList("a15", "a14", "a13", "a12", "a11", "a10", "a9", "a8", "a7", "a6"));
        assertTrue(shows(anns));
        // Bringing the tenth row on screen reaches the bottom, which loads the second page.
        row(9);
        anns.addAll(Arrays.asList("s1", "s3"));
        assertTrue(shows(anns));
        assertEquals("Ann", ((TextView) view(R.id.fan_name_text_view)).getText().toString());
        Button follow = view(R.id.follow_button);
        assertEquals("Follow", follow.getText().toString());
        click(R.id.follow_button);
        // The lambda keeps the Button found before the clicks. It reads that button's text on each
        // try, together with the server's follow state.
        assertTrue(waitFor(() -> server.isFollowing("youtube", "yt", "ann") && follow.getText().toString().equals("Unfollow")));
        click(R.id.follow_button);
        assertTrue(waitFor(() -> !server.isFollowing("youtube", "yt", "ann") && follow.getText().toString().equals("Follow")));

        // turned, the screen is built again with one fan header, which follows the list when folded
        device.foreground().recreate();
        device.run(300);
        assertTrue(waitFor(() -> view(R.id.fan_name_text_view) != null));
        assertEquals(1, count(device.foreground().getWindow().getDecorView(), R.id.fan_name_text_view));
        ((AppBarLayout) view(R.id.app_bar)).setExpanded(false, false);
        device.run(300);
        assertEquals(1, count(device.foreground().getWindow().getDecorView(), R.id.fan_name_text_view));
    }

    /**
     * Counts the views carrying the id in the tree under the view, the view itself included,
     * recursing into each child of a ViewGroup.
     */
    private static int count(View view, int id) {
        int found = view.getId() == id ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            found += count(((ViewGroup) view).getChildAt(i), id);
        return found;
    }
}
