/*
 * Hides deleted comments from the list, once through a row's swipe action and once through
 * multi-select. The test checks the ids stored on the phone, the undo from the snackbar, and that
 * a refresh still leaves the hidden ones out. At the end all four comments are still typed Deleted
 * on the server.
 */
package clash.charles.hgh.comments;

import android.content.Context;

import clash.charles.hgh.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Deleted comments taken off the list on this phone only, with an undo. */
public class HideDeletedCommentsTest extends CommentsAppTest {

    @BeforeClass
    public static void data() throws Exception {
        serve(data("twitter", "", Arrays.asList(post("a", "Deleted", "x", 4), post("b", "Deleted", "x", 3),
                post("c", "Deleted", "x", 2), post("d", "Deleted", "x", 1))));
    }

    /**
     * Reads the id set stored under the key "tw", the token openDeleted connects with, in the
     * "DELETED" preferences file. It gives an empty set while nothing has been stored.
     */
    private static Set<String> hidden() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DELETED", Context.MODE_PRIVATE)
                .getStringSet("tw", new HashSet<>());
    }

    @Test
    public void hiddenCommentsLeaveTheListUntilUndoneAndStayOnTheServer() {
        openDeleted("twitter", "tw");
        assertTrue(shows(Arrays.asList("a", "b", "c", "d")));

        // The first tap opens the row's swipe actions; the second taps its Delete.
        tapRow(0);
        tap(row(0), "Delete");
        assertTrue(shows(Arrays.asList("b", "c", "d")));
        assertEquals(Set.of("a"), hidden());
        tapSnackbar("These comments will be removed from your list.", "Cancel");
        assertTrue(shows(Arrays.asList("a", "b", "c", "d")));
        assertEquals(Set.of(), hidden());

        click(R.id.start_multi_edit_button);
        tapRow(1);
        tapRow(2);
        tap(view(R.id.filters_layout), "Delete");
        assertTrue(shows(Arrays.asList("a", "d")));
        assertEquals(Set.of("b", "c"), hidden());
        // a new load of the list leaves them out too
        Object before = page().getViewModel().getElementsList().getValue();
        page().onRefresh();
        assertTrue(waitFor(() -> page().getViewModel().getElementsList().getValue() != before));
        assertEquals(Arrays.asList("a", "d"), shown());
        for (String id : Arrays.asList("a", "b", "c", "d"))
            assertEquals("Deleted", server.commentType("twitter", "tw", id));
    }
}
