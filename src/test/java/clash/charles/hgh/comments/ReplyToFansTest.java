/*
 * Sends replies to supportive comments of fans. First a suggested text goes to one comment. Then
 * an own text goes to three selected comments by two authors, with one author's chip removed so
 * that comment gets nothing. Last, a single-recipient reply must keep its recipient and asks
 * before being given up. Each step is checked through the replies the server recorded per comment
 * id.
 */
package clash.charles.hgh.comments;

import android.view.ViewGroup;
import android.widget.EditText;

import clash.charles.hgh.R;
import clash.charles.hgh.commentsactivities.comments.activities.FanCommentsActivity;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Replies to fans: a suggested one to a single fan, an own text to several, one recipient taken off. */
public class ReplyToFansTest extends CommentsAppTest {

    @BeforeClass
    public static void data() throws Exception {
        serve(data("twitter", "", Arrays.asList(post("s1", "Supportive", "Ann", 4), post("s2", "Supportive", "Bob", 3),
                post("s3", "Supportive", "Ann", 2), post("s4", "Supportive", "Cid", 1))));
    }

    /**
     * Finds the recipient chip with exactly that text in the recipients layout, or returns null
     * when none has it. Every child is cast to Chip, so the layout must hold only chips.
     */
    private Chip recipient(String text) {
        ViewGroup chips = view(R.id.recipients_layout);
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (((Chip) chips.getChildAt(i)).getText().toString().equals(text))
                return (Chip) chips.getChildAt(i);
        }
        return null;
    }

    @Test
    public void eachSelectedCommentGetsTheReplyOnTheServer() {
        openFromMenu("twitter", "tw", R.id.fans_button, FanCommentsActivity.class);
        assertTrue(shows(Arrays.asList("s1", "s2", "s3", "s4")));

        // Days 4 to 1 order the list s1, s2, s3, s4, newest first, so position 3 is s4 by Cid.
        tapRow(3);
        tap(row(3), "Reply");
        assertTrue(recipient("Cid").isShown());
        tap(view(R.id.default_reply_layout), "Thanks for your support!");
        assertEquals("Thanks for your support!", ((EditText) view(R.id.reply_edit_text)).getText().toString());
        click(R.id.send_message_button);
        assertTrue(waitFor(() -> server.replies("twitter", "tw", "s4").equals(List.of("Thanks for your support!"))));

        // Selects s1 and s3 by Ann and s2 by Bob. That is three comments but only two chips, since
        // Ann wrote two of them.
        click(R.id.start_multi_edit_button);
        tapRow(0);
        tapRow(1);
        tapRow(2);
        tap(view(R.id.filters_layout), "Reply");
        // two recipients, both shown on the line they fit on
        assertTrue(recipient("Ann").isShown() && recipient("Bob").isShown());
        // Removing Bob leaves s2 out of the reply, so s1 and s3 get the text and s2 gets none.
        recipient("Bob").performCloseIconClick();
        assertEquals(null, recipient("Bob"));
        ((EditText) view(R.id.reply_edit_text)).setText("See you soon");
        click(R.id.send_message_button);
        assertTrue(waitFor(() -> server.replies("twitter", "tw", "s3").equals(List.of("See you soon"))));
        assertEquals(List.of("See you soon"), server.replies("twitter", "tw", "s1"));
        assertEquals(new ArrayList<String>(), server.replies("twitter", "tw", "s2"));

        // the last recipient stays, and back asks before giving up the reply
        tapRow(1);
        tap(row(1), "Reply");
        // Bob is the only recipient here, so removing him brings a dialog; "Keep writing" keeps
        // the chip.
        recipient("Bob").performCloseIconClick();
        tapDialog("Keep writing");
        assertTrue(recipient("Bob").isShown());
        // Back with a reply open brings the same dialog.
        device.foreground().onBackPressed();
        device.run(300);
        tapDialog("Keep writing");
        ((EditText) view(R.id.reply_edit_text)).setText("Thank you");
        click(R.id.send_message_button);
        assertTrue(waitFor(() -> server.replies("twitter", "tw", "s2").equals(List.of("Thank you"))));
    }
}
