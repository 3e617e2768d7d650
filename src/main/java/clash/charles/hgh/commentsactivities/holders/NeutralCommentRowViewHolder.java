/*
 * Adds a single report swipe action for neutral comments, which moves them to the kind given at
 * construction. The action puts the comment bound last into the delegate's edited list and then
 * reports from NEUTRAL to futureKind.
 */
package clash.charles.hgh.commentsactivities.holders;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import clash.charles.hgh.R;
import clash.charles.hgh.api.enums.CommentType;
import clash.charles.hgh.commentsactivities.adapters.CommentRecyclerViewAdapter;
import clash.charles.hgh.commentsactivities.chooseAction.ChooseActionDelegate;
import clash.charles.hgh.database.entities.comments.Comment;

public class NeutralCommentRowViewHolder extends CommentRowViewHolder {

    /**
     * The kind that reported comments are moved to. It also picks the action's label.
     */
    private CommentType futureKind;

    public NeutralCommentRowViewHolder(View itemView,
                                       ChooseActionDelegate chooseActionDelegate,
                                       CommentSelectionDelegate commentSelectionDelegate,
                                       CommentType futureKind,
                                       CommentRecyclerViewAdapter adapter) {

        super(itemView, chooseActionDelegate, commentSelectionDelegate, adapter, true);
        this.futureKind = futureKind;

    }

    @Override
    public void setViewDetails(final Comment comment) {

        super.setViewDetails(comment);

        LinearLayout bottomLayout = this.itemView.findViewById(R.id.bottom_layout);
        // Actions are added once per holder; later binds only change which comment the listener
        // acts on.
        if (bottomLayout.getChildCount() == 0) {
            // A target of DELETED takes the fan screen's report label, and any other target takes
            // the deleted screen's report label.
            this.addSwipableChoice(R.drawable.ic_signal, futureKind == CommentType.DELETED ?
                    R.string.fans_comment_report : R.string.deleted_comment_report, R.color.color_primary, (clickedView) -> {
                commentSelectionDelegate.updateEditedCommentListWith(this.comment, position);
                commentSelectionDelegate.reportComments((Context) chooseActionDelegate, CommentType.NEUTRAL, futureKind);
            });
        }
    }
}
