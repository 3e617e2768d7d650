/*
 * Runs under the fr-rFR locale. The served account has the help-chat flag set and one deleted
 * comment. The test opens the chat first from the home screen, then from the deleted comments,
 * where a notice dialog is shown only before the first opening. chatThenBack checks the chat
 * screen's title and its French URL, then presses back and waits for the opening screen to return.
 */
package clash.charles.hgh.web;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import clash.charles.hgh.AppTest;
import clash.charles.hgh.HelpChatWebView;
import clash.charles.hgh.R;
import clash.charles.hgh.commentsactivities.comments.activities.DeletedCommentsActivity;
import clash.charles.hgh.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The help chat of a French user whose account the server offers it to: from the home screen's
 * specialist button, and from the deleted comments after a first-time notice; back returns to the
 * screen that opened it.
 */
@Config(qualifiers = "fr-rFR")
public class HelpChatTest extends AppTest {

    @BeforeClass
    public static void data() throws Exception {
        serve("""
                {"accounts": {"twitter": {"display_name": "Léa", "display_bullying_help_chat": true,
                  "comments": [{"id": "c1", "type": "Deleted", "text": "va-t'en", "classification": "Insult"}]}}}""");
    }

    @Test
    public void opensTheFrenchChatAndComesBackToTheScreenThatOpenedIt() {
        connected("twitter", "chat-token");
        device.tapAppIcon();
        // Waits on both conditions, as MainActivity may reach the foreground before the specialist
        // button is visible.
        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity
                && view(R.id.talk_to_specialist_button).getVisibility() == View.VISIBLE));
        click(R.id.talk_to_specialist_button);
        chatThenBack(MainActivity.class);

        click(R.id.deleted_button);
        // The null check keeps getVisibility from failing while the new screen's layout does not
        // yet hold the button.
        assertTrue(waitFor(() -> device.foreground() instanceof DeletedCommentsActivity && view(R.id.help_chat_button) != null
                && view(R.id.help_chat_button).getVisibility() == View.VISIBLE));
        click(R.id.help_chat_button);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // Compares with the activity's own string resource, so the expected title follows the
        // French locale.
        assertEquals(device.foreground().getString(R.string.helpChat_dialog_title),
                ((TextView) notice.findViewById(R.id.pop_up_title)).getText().toString());
        ((ViewGroup) notice.findViewById(R.id.buttons_container)).getChildAt(0).performClick();
        chatThenBack(DeletedCommentsActivity.class);

        // the notice is shown once
        click(R.id.help_chat_button);
        // The latest dialog is still the first notice, which proves the second tap opened no new
        // dialog.
        assertEquals(notice, ShadowDialog.getLatestDialog());
        chatThenBack(DeletedCommentsActivity.class);
    }

    private void chatThenBack(Class<?> from) {
        assertTrue(waitFor(() -> device.foreground() instanceof HelpChatWebView));
        assertEquals("Help chat", ((TextView) view(R.id.title)).getText().toString());
        // The French path under the site root matches the fr-rFR qualifier set on the class.
        assertEquals("https://www.sampleapp.example/fr/chat-aide", shadowOf((WebView) view(R.id.web_view)).getLastLoadedUrl());
        click(R.id.back);
        assertTrue(waitFor(() -> from.isInstance(device.foreground())));
    }
}
