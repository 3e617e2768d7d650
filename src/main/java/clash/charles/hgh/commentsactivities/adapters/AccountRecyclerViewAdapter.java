/*
 * Backs a RecyclerView that lists community accounts, inflating one account row per entry and
 * handing binding to AccountRowViewHolder, which reads this adapter's item count to style the
 * first, middle and last rows. The list is held by reference, so removeAt edits the caller's list
 * in place, while updateList swaps in a new list and redraws everything.
 */
package clash.charles.hgh.commentsactivities.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import clash.charles.hgh.MainApplication;
import clash.charles.hgh.R;
import clash.charles.hgh.commentsactivities.chooseAction.ChooseActionDelegate;
import clash.charles.hgh.commentsactivities.holders.AccountRowViewHolder;
import clash.charles.hgh.database.entities.fans.CommunityAccount;

import java.util.List;

/**
 * this class is responsible for providing views for the
 * recycler view of any activity or fragment that
 * lists a set of fans
 */
public class AccountRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CommunityAccount> elementList;

    public AccountRecyclerViewAdapter(ChooseActionDelegate chooseActionDelegate, List<CommunityAccount> elementList) {
        this.elementList = elementList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(MainApplication.getContext())
                .inflate(R.layout.recycler_view_account_row, parent, false);
        return new AccountRowViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommunityAccount communityAccount = elementList.get(position);
        ((AccountRowViewHolder)holder).setViewDetails(communityAccount, position);
    }

    @Override
    public int getItemCount() {
        return elementList.size();
    }

    /**
     * Removes the entry and then rebinds the rows from that position on, so the rows after it pick
     * up their new positions; the holder uses position to choose top, middle or bottom
     * backgrounds, so a row that becomes last gets the bottom style.
     */
    public void removeAt(int position) {
        elementList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, elementList.size());
    }

    public void updateList(List<CommunityAccount> newList) {
        this.elementList = newList;
        notifyDataSetChanged();
    }
}
