/*
 * Each test list is a CommentsViewModel over the test server's data, narrowed by classification,
 * severity and author filters, whose first page of deleted post comments is checked by id. The
 * same model's checkNewData is then driven by editing its list, to show the new-data notice
 * turning on and off. The account is connected before any list loads, since the models query for
 * it.
 */
package clash.charles.hgh.comments;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import clash.charles.hgh.AppTest;
import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum;
import clash.charles.hgh.api.enums.ClassificationEnum;
import clash.charles.hgh.api.enums.CommentType;
import clash.charles.hgh.api.enums.SeverityEnum;
import clash.charles.hgh.commentsactivities.comments.CommentsViewModel;
import clash.charles.hgh.database.entities.comments.Comment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What a comment list asks the server for: the chosen filters, and whether newer comments came in (the notice). */
public class CommentQueryTest extends AppTest {

    /**
     * Owner handed to every CommentsViewModel; the test never moves its registry past the initial
     * state.
     */
    private final LifecycleOwner owner = new LifecycleOwner() {
        private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }
    };

    @BeforeClass
    public static void data() throws Exception {
        // Comment s is by author y but is not deleted, so no deleted query returns it.
        serve(CommentsAppTest.data("twitter", "", Arrays.asList(
                CommentsAppTest.comment("a", "Deleted", "Insult", "HIGH", "x", 6, "Post"),
                CommentsAppTest.comment("b", "Deleted", "Threat", "LOW", "y", 5, "Post"),
                CommentsAppTest.comment("c", "Deleted", "Troll", "HIGH", "x", 4, "Post"),
                CommentsAppTest.comment("d", "Deleted", "Insult", "MEDIUM", "y", 3, "Post"),
                CommentsAppTest.post("s", "Supportive", "y", 2))));
    }

    /** The first page of deleted post comments that a list with these filters loads. */
    private CommentsViewModel deleted(List<ClassificationEnum> classifications, List<SeverityEnum> severities, String author) {
        CommentsViewModel model = new CommentsViewModel(owner, CommentType.DELETED, ChannelEnum.POST, author);
        // List.of gives unmodifiable lists, so the setters get ArrayList copies.
        model.setClassificationFilters(new ArrayList<>(classifications));
        model.setSeverityFilters(new ArrayList<>(severities));
        model.loadElementsList(true);
        // A null value means no page has arrived yet; waitFor gives up after 30000 ms of device
        // time.
        assertTrue(waitFor(() -> model.getElementsList().getValue() != null));
        return model;
    }

    private static List<String> ids(CommentsViewModel model) {
        List<String> ids = new ArrayList<>();
        for (Comment comment : model.getElementsList().getValue())
            ids.add(comment.id);
        return ids;
    }

    @Test
    public void filtersNarrowTheQueryAndTheNoticeTellsOfNewerComments() {
        connected("twitter", "tw");
        // Insult or Threat keeps a, b and d; c is a Troll comment.
        assertEquals(Arrays.asList("a", "b", "d"), ids(deleted(List.of(ClassificationEnum.INSULT, ClassificationEnum.THREAT), List.of(), null)));
        // Severity combines with classification: d is MEDIUM, so HIGH or LOW leaves a and b.
        assertEquals(Arrays.asList("a", "b"), ids(deleted(List.of(ClassificationEnum.INSULT, ClassificationEnum.THREAT),
                List.of(SeverityEnum.HIGH, SeverityEnum.LOW), null)));
        // With no other filter, author y keeps b and d.
        assertEquals(Arrays.asList("b", "d"), ids(deleted(List.of(), List.of(), "y")));

        // the notice compares the newest comment on the server with the list's first
        CommentsViewModel model = deleted(List.of(), List.of(), null);
        ArrayList<Comment> all = model.getElementsList().getValue();
        assertEquals(Arrays.asList("a", "b", "c", "d"), ids(model));
        // Dropping a makes the list's first comment b while the server's newest is a, so the
        // notice must turn true.
        model.getElementsList().setValue(new ArrayList<>(all.subList(1, all.size())));
        model.checkNewData();
        assertTrue(waitFor(() -> Boolean.TRUE.equals(model.getNewDataAvailable().getValue())));
        // With a back in first place the list matches the server again, so the notice turns false.
        model.getElementsList().setValue(all);
        model.checkNewData();
        assertTrue(waitFor(() -> Boolean.FALSE.equals(model.getNewDataAvailable().getValue())));
    }
}
