package clash.charles.hgh.comments;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import clash.charles.hgh.AppTest;
import clash.charles.hgh.R;
import clash.charles.hgh.commentsactivities.RecyclerViewActivity;
import clash.charles.hgh.commentsactivities.comments.CommentsFragment;
import clash.charles.hgh.commentsactivities.comments.activities.DeletedCommentsActivity;
import clash.charles.hgh.database.entities.comments.Comment;
import clash.charles.hgh.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

/** The comment screens as a user reaches them, with the data of the API stand-in built from short rows. */
abstract class CommentsAppTest extends AppTest {

    /** A comment of the account's data; day orders them (the higher, the newer). */
    static String comment(String id, String type, String classification, String severity, String author, int day, String contentType) {
        // Explicit indexes reuse arguments: %1$s puts the id in the text, %4$02d gives publication
        // the same day as creation, and %5$s makes the author id the display name. Day 5 becomes
        // "05", so day must stay between 1 and 31.
        return String.format("{\"id\": \"%s\", \"type\": \"%s\", \"text\": \"text of %1$s\", \"classification\": \"%s\","
                + " \"creation_date\": \"2024-05-%02dT10:00:00Z\", \"publication_date\": \"2024-05-%4$02dT10:00:00Z\","
                + " \"author\": {\"id\": \"%s\", \"display_name\": \"%5$s\", \"profile_picture_url\": \"{{server}}/pictures/kim.png\"},"
                + " \"content\": {\"id\": \"post-1\", \"title\": \"A post\", \"content_type\": \"%s\", \"content_creation_date\": \"2024-05-01T09:00:00Z\"},"
                + " \"analysis\": {\"dedicated_to\": \"USER\", \"severity\": \"%s\"}}",
                id, type, classification, day, author, contentType, severity);
    }

    /**
     * A comment on a post, always an insult of high severity.
     */
    static String post(String id, String type, String author, int day) {
        return comment(id, type, "Insult", "HIGH", author, day, "Post");
    }

    /** Data with one account of the network, its fans and its comments. */
    static String data(String network, String fans, List<String> comments) {
        // Fans go in as written between the brackets, so an empty string gives an empty fan list.
        return "{\"accounts\": {\"" + network + "\": {\"display_name\": \"Me\", \"fans\": [" + fans + "], \"comments\": ["
                + String.join(",", comments) + "]}}}";
    }

    /** Starts the app with the account connected and opens a screen from the home screen's menu. */
    protected void openFromMenu(String network, String token, int menuButton, Class<?> screen) {
        // The account is connected before the app starts, so the home screen opens already signed
        // in.
        connected(network, token);
        device.tapAppIcon();
        // The home screen can be in front before its menu exists, so the wait also covers the
        // button.
        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity && view(menuButton) != null));
        click(menuButton);
        // Waiting for the screen keeps callers from reaching views of the home screen.
        assertTrue(waitFor(() -> screen.isInstance(device.foreground())));
    }

    /** Opens the deleted comments and shows them past the first-visit warning. */
    protected void openDeleted(String network, String token) {
        openFromMenu(network, token, R.id.deleted_button, DeletedCommentsActivity.class);
        // The warning covers the list on a first visit, so tests that use the list dismiss it
        // first.
        click(R.id.cancel_warning_button);
    }

    protected CommentsFragment page() {
        ViewPager pager = view(R.id.pager);
        // Gives null before the pager exists; otherwise the fragment of the page currently shown.
        return pager == null ? null : (CommentsFragment) ((RecyclerViewActivity.ElementPagerAdapter) pager.getAdapter()).getRegisteredFragment(pager.getCurrentItem());
    }

    protected RecyclerView list() {
        // The list is the only child of the page's container.
        return (RecyclerView) ((ViewGroup) page().requireView().findViewById(R.id.recycler_view_container)).getChildAt(0);
    }

    /** The fan ranking, the second page of the fans screen, once it is shown. */
    protected RecyclerView ranking() {
        ViewPager pager = view(R.id.pager);
        // The ranking is page index 1. Its fragment has no view until the tab is first shown,
        // which gives null.
        View page = ((RecyclerViewActivity.ElementPagerAdapter) pager.getAdapter()).getRegisteredFragment(1).getView();
        return page == null ? null : (RecyclerView) ((ViewGroup) page.findViewById(R.id.recycler_view_container)).getChildAt(0);
    }

    /** Ids of the comments the list holds, top first; each is a row of the list. */
    protected List<String> shown() {
        List<String> ids = new ArrayList<>();
        // An empty result while the page, its view or its data is not there yet.
        if (page() == null || page().getView() == null || page().getViewModel().getElementsList().getValue() == null)
            return ids;
        for (Comment comment : page().getViewModel().getElementsList().getValue())
            ids.add(comment.id);
        RecyclerView.Adapter<?> adapter = list().getAdapter();
        // The ids count only once the adapter holds as many rows as the data. Otherwise this is
        // empty, so shows() keeps waiting for the list to catch up.
        return adapter != null && adapter.getItemCount() == ids.size() ? ids : new ArrayList<>();
    }

    protected boolean shows(List<String> ids) {
        // Polls until the rows match exactly, order included.
        return waitFor(() -> shown().equals(ids));
    }

    /** The row of the list at that position, brought on screen. */
    protected View row(int position) {
        list().scrollToPosition(position);
        // Without this time the scrolled row is not laid out, and it has no view holder.
        device.run(300);
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row: opens its swipe actions, or (de)selects it while selecting. */
    protected void tapRow(int position) {
        row(position).findViewById(R.id.comment_row).performClick();
        device.run(300);
    }

    /** Taps a button of the dialog in front. */
    protected void tapDialog(String text) {
        // Only the most recent dialog is checked, and it must still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        tap(dialog.getWindow().getDecorView(), text);
    }

    /** Taps the action of the snackbar showing that message. */
    protected void tapSnackbar(String message, String action) {
        // The message's parent holds the snackbar's action button.
        tap((View) find(device.foreground().getWindow().getDecorView(), message).getParent(), action);
    }
}
