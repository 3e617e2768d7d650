/*
 * Adds the swipe actions for deleted comments on top of the shared row binding. The actions are
 * report, an optional "see the context" action and delete. Each action first puts the comment
 * bound last into the delegate's edited list and then asks the delegate to act on that list.
 */
package clash.charles.hgh.commentsactivities.holders;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import clash.charles.hgh.R;
import clash.charles.hgh.api.enums.CommentType;
import clash.charles.hgh.commentsactivities.adapters.CommentRecyclerViewAdapter;
import clash.charles.hgh.commentsactivities.chooseAction.ChooseActionDelegate;
import clash.charles.hgh.database.entities.comments.Comment;

public class DeletedCommentRowViewHolder extends CommentRowViewHolder {

    private SeeTheContextDelegate seeTheContextDelegate;
    private boolean isContextAccessible;

    public DeletedCommentRowViewHolder(View itemView,
                                       ChooseActionDelegate chooseActionDelegate,
                                       CommentSelectionDelegate commentSelectionDelegate,
                                       CommentRecyclerViewAdapter adapter,
                                       SeeTheContextDelegate seeTheContextDelegate) {

        super(itemView, chooseActionDelegate, commentSelectionDelegate, adapter, true);
        this.seeTheContextDelegate = seeTheContextDelegate;
        // Read once per holder, so the context action is either present or absent for the holder's
        // whole life.
        this.isContextAccessible = seeTheContextDelegate.isContextAccessible();
    }

    @Override
    public void setViewDetails(final Comment comment) {

        super.setViewDetails(comment);

        LinearLayout bottomLayout = this.itemView.findViewById(R.id.bottom_layout);

        // Actions are added only on the first bind; they act on the comment bound last.
        if (bottomLayout.getChildCount() == 0) {

            this.addSwipableChoice(R.drawable.ic_signal, R.string.deleted_comment_report, R.color.color_primary, (clickedView) -> {
                commentSelectionDelegate.updateEditedCommentListWith(this.comment, position);
                Log.d("MULTI_SELECT", "single reporting " + position + " : the binding adapter positon is " + getBindingAdapterPosition());
                // Moves the reported comments from DELETED to SUPPORTIVE. The action delegate must
                // also be a Context, or this cast fails when the action is tapped.
                commentSelectionDelegate.reportComments((Context) chooseActionDelegate, CommentType.DELETED, CommentType.SUPPORTIVE);
            });

            if(isContextAccessible) {
                this.addSwipableChoice(R.drawable.twitter_white_logo, R.string.deleted_comment_context, R.color.twitter_plain_color, (clickedView) -> {
                    // Passes the comment bound last, not a captured one, because this listener is
                    // created only on the holder's first bind.
                    seeTheContextDelegate.openContextBottomSheet(this.comment);
                });
            }


            // Added last, so when the context action is absent, delete sits directly after report.
            this.addSwipableChoice(R.drawable.ic_cross, R.string.deleted_comment_delete, R.color.critical_severity, (clickedView) -> {
                commentSelectionDelegate.updateEditedCommentListWith(this.comment, position);
                commentSelectionDelegate.deleteComments();
            });
        }
    }
}
