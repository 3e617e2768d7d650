/*
 * Backs a RecyclerView of comments whose row holder is chosen by the comment kind fixed at
 * construction: deleted, supportive and neutral comments each get their own holder class over the
 * same row layout. Binding a row near the end of the list tells the bottom-reached delegate, which
 * lets the screen load more. The adapter also tracks the one swipe layout currently open, so that
 * opening another closes it. Removal edits the held list in place, either one position at a time
 * or as a sorted batch of positions.
 */
package clash.charles.hgh.commentsactivities.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import clash.charles.hgh.MainApplication;
import clash.charles.hgh.R;
import clash.charles.hgh.api.enums.CommentType;
import clash.charles.hgh.commentsactivities.chooseAction.ChooseActionDelegate;
import clash.charles.hgh.commentsactivities.comments.activities.NeutralCommentsActivity;
import clash.charles.hgh.commentsactivities.comments.activities.SpecificFanActivity;
import clash.charles.hgh.commentsactivities.comments.delegates.RecyclerViewBottomReachedDelegate;
import clash.charles.hgh.commentsactivities.holders.CommentRowViewHolder;
import clash.charles.hgh.commentsactivities.holders.CommentSelectionDelegate;
import clash.charles.hgh.commentsactivities.holders.DeletedCommentRowViewHolder;
import clash.charles.hgh.commentsactivities.holders.FanCommentRowViewHolder;
import clash.charles.hgh.commentsactivities.holders.NeutralCommentRowViewHolder;
import clash.charles.hgh.commentsactivities.holders.SeeTheContextDelegate;
import clash.charles.hgh.database.entities.comments.Comment;

import com.daimajia.swipe.SwipeLayout;

import java.util.Collections;
import java.util.List;

/**
 * this class is responsible for providing views for the
 * recycler view of any activity or fragment that
 * lists a set of comments
 */
public class CommentRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private CommentType elementKind;
    private ChooseActionDelegate chooseActionDelegate;
    private CommentSelectionDelegate commentSelectionDelegate;
    private RecyclerViewBottomReachedDelegate bottomReachedDelegate;
    private SwipeLayout currentlyOpenedSwipeLayout = null;
    private List<Comment> elementList;

    public CommentRecyclerViewAdapter(CommentType elementKind,
                                      ChooseActionDelegate chooseActionDelegate,
                                      CommentSelectionDelegate commentSelectionDelegate,
                                      RecyclerViewBottomReachedDelegate bottomReachedDelegate,
                                      List<Comment> elementList) {
        this.elementKind = elementKind;
        this.chooseActionDelegate = chooseActionDelegate;
        this.commentSelectionDelegate = commentSelectionDelegate;
        this.bottomReachedDelegate = bottomReachedDelegate;
        this.elementList = elementList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For deleted comments the same delegate object is also cast to SeeTheContextDelegate, so
        // the hosting screen must implement both interfaces.
        if (elementKind == CommentType.DELETED) {
            View view = LayoutInflater
                    .from(MainApplication.getContext())
                    .inflate(R.layout.recycler_view_comment_row, parent, false);
            return new DeletedCommentRowViewHolder(view, chooseActionDelegate, commentSelectionDelegate, this, (SeeTheContextDelegate) chooseActionDelegate);
        }
        else if (elementKind == CommentType.SUPPORTIVE) {
            View view = LayoutInflater
                    .from(MainApplication.getContext())
                    .inflate(R.layout.recycler_view_comment_row, parent, false);
            // The last argument is true unless the delegate is a SpecificFanActivity, so
            // supportive rows shown on a single fan's page are built with it false.
            return new FanCommentRowViewHolder(view, chooseActionDelegate, commentSelectionDelegate, this, !(chooseActionDelegate instanceof SpecificFanActivity));
        }
        else if (elementKind == CommentType.NEUTRAL) {
            // Neutral rows require the delegate to be a NeutralCommentsActivity; its future kind
            // is read each time a holder is created.
            CommentType futureKind = ((NeutralCommentsActivity)chooseActionDelegate).getFutureKind();
            View view = LayoutInflater
                    .from(MainApplication.getContext())
                    .inflate(R.layout.recycler_view_comment_row, parent, false);
            return new NeutralCommentRowViewHolder(view, chooseActionDelegate, commentSelectionDelegate, futureKind, this);
        } else return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Comment comment = elementList.get(position);
        ((CommentRowViewHolder)holder).setViewDetails(comment);
        // Fires for each of the last three positions, e.g. with 20 items, binding positions 17, 18
        // and 19 all call the delegate; with fewer than three items every bind calls it, since
        // size - 3 is negative.
        if (position >= elementList.size() - 3) {
            bottomReachedDelegate.bottomHasBeenReached();
        }
    }

    @Override
    public int getItemCount() {
        return elementList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one view type taken from the adapter's kind, so all holders are
        // interchangeable when recycled.
        return elementKind.getRecyclerViewElementId();
    }

    public void removeAt(int position) {
        // A holder that is no longer bound reports NO_POSITION, so such requests are ignored
        // rather than indexing the list with -1.
        if (position != RecyclerView.NO_POSITION) {
            Log.d("DEBUG", "removing " + position + " " + elementList.get(position).text);
            elementList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void updateList(List<Comment> newList) {
        Log.d("UPDATING_LIST", "updating new list");
        this.elementList = newList;
        notifyDataSetChanged();
    }

    public void deselectRows(List<Integer> positionsList) {
        for (int pos : positionsList) {
            notifyItemChanged(pos);
        }
    }

    /**
     * Deletes several positions in one pass; an empty list returns at once. E.g. [5, 2, 7] sorts
     * to [2, 5, 7], and the loop removes at 2, 5 - 1 = 4 and 7 - 2 = 5, which are the original
     * items once each earlier removal has shifted the rest down.
     */
    public void deleteItems(List<Integer> positionsList) {
        if (elementList.size() == 0) return;
        Log.d("DEBUG", "element list is empty");
        // Ascending order is what makes subtracting the loop index correct; this sorts the
        // caller's list itself.
        Collections.sort(positionsList);

        Log.d("DEBUG", "we want to remove items at positions : ");
        for (int pos : positionsList) Log.d("DEBUG", pos + " : " + elementList.get(pos).text);

        // each earlier removal shifts the following positions down by one
        for(int i = 0; i < positionsList.size() ; i++) {
            removeAt(positionsList.get(i) - i);
        }
        // After the per-item removal notices, the whole list is rebound so every remaining row
        // reflects its new position.
        notifyDataSetChanged();
    }

    /**
     * Keeps at most one swipe layout open: a different layout closes the previous one, while
     * reopening the same layout leaves it as it is.
     */
    public void newSwipeLayoutOpened(SwipeLayout newSwipeLayout) {
        if (currentlyOpenedSwipeLayout != null && currentlyOpenedSwipeLayout != newSwipeLayout) {
            currentlyOpenedSwipeLayout.close();
        }
        currentlyOpenedSwipeLayout = newSwipeLayout;
    }

}
