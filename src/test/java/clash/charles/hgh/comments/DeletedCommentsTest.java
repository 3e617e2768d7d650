package clash.charles.hgh.comments;

import android.view.MotionEvent;
import android.view.View;

import clash.charles.hgh.R;
import clash.charles.hgh.commentsactivities.comments.activities.DeletedCommentsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The deleted comments of the account, page by page, refreshed, filtered, behind the first-visit warning. */
public class DeletedCommentsTest extends CommentsAppTest {

    @BeforeClass
    public static void data() throws Exception {
        List<String> comments = new ArrayList<>();
        for (int day = 1; day <= 12; day++)
            comments.add(comment("d" + day, "Deleted", day % 2 == 0 ? "Insult" : "Threat", day % 3 == 0 ? "HIGH" : "LOW", "troll", day, "Post"));
        // Index 11 is d12. Eleven escaped line breaks give it twelve lines, more than the ten that
        // show at once.
        comments.set(11, comments.get(11).replace("text of d12", "text of d12" + "\\nmore".repeat(11)));
        // A deleted comment on a stream, and comments that are not deleted. None of these may
        // appear in the list.
        comments.add(comment("live", "Deleted", "Insult", "HIGH", "troll", 20, "Stream"));
        comments.add(post("kind", "Supportive", "fan", 21));
        comments.add(post("meh", "Neutral", "fan", 22));
        serve(data("twitter", "", comments));
    }

    @Test
    public void showsTheServersDeletedPostCommentsPageByPageAndFiltered() {
        openFromMenu("twitter", "tw", R.id.deleted_button, DeletedCommentsActivity.class);
        assertEquals(View.VISIBLE, view(R.id.don_t_care_layout).getVisibility());
        // a finger on the lower part of the panel's lower button
        View button = view(R.id.cancel_warning_button);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // Down then up at two pixels above the button's bottom edge. Shows the whole button takes
        // the tap.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            button.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + button.getWidth() / 2f, at[1] + button.getHeight() - 2, 0));
        device.run(300);
        assertEquals(View.GONE, view(R.id.don_t_care_layout).getVisibility());

        // Ten comments a page, newest first; d2 and d1 fall on the second page.
        List<String> firstPage = Arrays.asList("d12", "d11", "d10", "d9", "d8", "d7", "d6", "d5", "d4", "d3");
        assertTrue(shows(firstPage));
        // a comment of more than ten lines can be shown whole
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.show_more).getVisibility());
        // reaching the bottom loads the next page, then the end; a second load of it at once adds it once
        page().viewModel.loadElementsList(false);
        // Scrolling to the last row asks for the next page while the forced load is still running.
        row(9);
        List<String> all = new ArrayList<>(firstPage);
        all.addAll(Arrays.asList("d2", "d1"));
        assertTrue(shows(all));
        row(11);
        // Time for any further load. The list must not grow past the last page.
        device.run(1000);
        assertEquals(all, shown());
        // pulling to refresh starts again from the first page
        page().onRefresh();
        assertTrue(shows(firstPage));

        // insults of high severity only
        click(R.id.filter_button);
        tap(view(R.id.comments_filters_sheet), "Insult");
        tap(view(R.id.comments_filters_sheet), "High");
        click(R.id.filters_validate_image_view);
        assertTrue(shows(Arrays.asList("d12", "d6")));

        // opened again with the server gone: the warning was dismissed, the pages seen come from the cache
        server.stop();
        // Finishes every screen so the app starts again from its icon.
        while (device.foreground() != null) {
            device.foreground().finish();
            device.run(100);
        }
        device.tapAppIcon();
        click(R.id.deleted_button);
        assertTrue(shows(all));
        // the empty page the cache holds is the one the network is asked for next
        device.run(1000);
        // The cache held page 2 empty, so that page stays the next one to ask for.
        assertEquals(2, page().getViewModel().getPageNumber());
        assertEquals(View.GONE, view(R.id.don_t_care_layout).getVisibility());
        assertEquals(View.GONE, page().requireView().findViewById(R.id.loading_view).getVisibility());
    }
}
