/*
 * Opens the tweet that a deleted comment answered: the row's Context action expands a bottom
 * sheet, and its tweet button sends a view intent whose link ends with the comment's id.
 */
package clash.charles.hgh.comments;

import android.content.Intent;

import clash.charles.hgh.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The tweet a deleted comment answered, opened from the comment's context sheet. */
public class TweetContextTest extends CommentsAppTest {

    @BeforeClass
    public static void data() throws Exception {
        // Day 2 puts 1790 on top, so row 1 is 1789, the id the expected link ends with.
        serve(data("twitter", "", Arrays.asList(post("1790", "Deleted", "x", 2), post("1789", "Deleted", "x", 1))));
    }

    @Test
    public void theContextSheetOpensTheTweetInTheBrowser() {
        openDeleted("twitter", "tw");
        assertTrue(shows(Arrays.asList("1790", "1789")));

        tapRow(1);
        tap(row(1), "Context");
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(view(R.id.see_the_context_sheet)).getState());
        click(R.id.see_the_tweet_button);
        // Takes the most recent intent the device recorded as sent outside the app.
        Intent opened = device.external().get(device.external().size() - 1);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://twitter.com/a/status/1789", opened.getDataString());
    }
}
