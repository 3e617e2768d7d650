package clash.charles.hgh.comments;

import android.widget.Button;
import android.widget.TextView;

import clash.charles.hgh.R;
import clash.charles.hgh.commentsactivities.comments.activities.FanCommentsActivity;
import clash.charles.hgh.commentsactivities.comments.activities.SpecificFanActivity;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One fan's page from the ranking: the fan, only their supportive comments, and following them. */
public class SpecificFanTest extends CommentsAppTest {

    @BeforeClass
    public static void data() throws Exception {
        serve(data("youtube", "{\"id\": \"ann\", \"display_name\": \"Ann\", \"profile_picture_url\": \"{{server}}/pictures/kim.png\"},"
                + "{\"id\": \"bob\", \"display_name\": \"Bob\", \"profile_picture_url\": \"{{server}}/pictures/kim.png\"}",
                Arrays.asList(post("s1", "Supportive", "ann", 5), post("s2", "Supportive", "bob", 4), post("s3", "Supportive", "ann", 3),
                        post("d", "Deleted", "ann", 2), post("n", "Neutral", "ann", 1))));
    }

    @Test
    public void showsTheFansCommentsAndFollowsAndUnfollowsThem() {
        openFromMenu("youtube", "yt", R.id.fans_button, FanCommentsActivity.class);
        ((TabLayout) view(R.id.tab_layout)).getTabAt(1).select();
        assertTrue(waitFor(() -> ranking() != null && ranking().findViewHolderForAdapterPosition(0) != null));
        ranking().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.comment_owner).performClick();
        assertTrue(waitFor(() -> device.foreground() instanceof SpecificFanActivity));

        assertTrue(shows(Arrays.asList("s1", "s3")));
        assertEquals("Ann", ((TextView) view(R.id.fan_name_text_view)).getText().toString());
        Button follow = view(R.id.follow_button);
        assertEquals("Follow", follow.getText().toString());
        click(R.id.follow_button);
        assertTrue(waitFor(() -> server.isFollowing("youtube", "yt", "ann") && follow.getText().toString().equals("Unfollow")));
        click(R.id.follow_button);
        assertTrue(waitFor(() -> !server.isFollowing("youtube", "yt", "ann") && follow.getText().toString().equals("Follow")));
    }
}
