/*
 * Adds the report and reply swipe actions for fan comments to the shared row binding. Both actions
 * put the comment bound last into the delegate's edited list before acting. Reply also expects the
 * action delegate to be a FanCommentsActivity, and hands it four suggested answers.
 */
package clash.charles.hgh.commentsactivities.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import clash.charles.hgh.MainApplication;
import clash.charles.hgh.R;
import clash.charles.hgh.api.enums.CommentType;
import clash.charles.hgh.commentsactivities.adapters.CommentRecyclerViewAdapter;
import clash.charles.hgh.commentsactivities.chooseAction.ChooseActionDelegate;
import clash.charles.hgh.commentsactivities.comments.activities.FanCommentsActivity;
import clash.charles.hgh.database.entities.comments.Comment;

import java.util.ArrayList;

public class FanCommentRowViewHolder extends CommentRowViewHolder {

    public FanCommentRowViewHolder(View itemView,
                                   ChooseActionDelegate chooseActionDelegate,
                                   CommentSelectionDelegate commentSelectionDelegate,
                                   CommentRecyclerViewAdapter adapter,
                                   boolean areActionEnabled) {

        super(itemView, chooseActionDelegate, commentSelectionDelegate, adapter, areActionEnabled);

    }

    @Override
    public void setViewDetails(final Comment comment) {

        super.setViewDetails(comment);

        LinearLayout bottomLayout = this.itemView.findViewById(R.id.bottom_layout);
        // Actions are added once per holder; their listeners act on the comment bound last.
        if (bottomLayout.getChildCount() == 0) {

            // Moves the reported comments from SUPPORTIVE to DELETED. The action delegate is cast
            // to Context, so it must be one.
            this.addSwipableChoice(R.drawable.ic_signal, R.string.fans_comment_report, R.color.critical_severity, (clickedView) -> {
                commentSelectionDelegate.updateEditedCommentListWith(this.comment, position);
                commentSelectionDelegate.reportComments((Context) chooseActionDelegate, CommentType.SUPPORTIVE, CommentType.DELETED);
            });

            this.addSwipableChoice(R.drawable.ic_reply, R.string.fans_comment_answer, R.color.color_primary, (clickedView) -> {
                commentSelectionDelegate.updateEditedCommentListWith(this.comment, position);

                ArrayList<String> sugestedPostAnswers = new ArrayList<>();
                sugestedPostAnswers.add(MainApplication.getContext().getString(R.string.fans_reply_example0));
                sugestedPostAnswers.add(MainApplication.getContext().getString(R.string.fans_reply_example1));
                sugestedPostAnswers.add(MainApplication.getContext().getString(R.string.fans_reply_example2));
                sugestedPostAnswers.add(MainApplication.getContext().getString(R.string.fans_reply_example3));

                ((FanCommentsActivity) chooseActionDelegate).showReplyView(sugestedPostAnswers, commentSelectionDelegate);
                // Closes the row after opening the reply view, so the actions are not left showing
                // behind it.
                swipeLayout.close();
            });

            // This runs inside the first-bind block, so the pictures are hidden once per holder.
            // Their widths are set to 0 as well as made invisible, so they take no space in the
            // row.
            if (!areActionEnabled) {
                ImageView profilePictureImageView = itemView.findViewById(R.id.profile_picture_image_view);
                ImageView defaultImageView = itemView.findViewById(R.id.default_image_view);

                profilePictureImageView.setVisibility(View.INVISIBLE);
                profilePictureImageView.getLayoutParams().width = 0;
                defaultImageView.setVisibility(View.INVISIBLE);
                defaultImageView.getLayoutParams().width = 0;
            }
        }
    }

}
