/*
 * Shows a list of account rows, each built from a JSON object holding "name" and "picture"
 * strings. Each cell is inflated once and then reused through a holder kept in the view's tag.
 * setAccounts replaces the backing list and asks the list to redraw. getView then reads the object
 * at each position, sets its name and hands its picture URL to Picasso.
 */
package clash.charles.hgh.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import clash.charles.hgh.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InstagramAccountsAdapter extends BaseAdapter {

    private static final String TAG = InstagramAccountsAdapter.class.getCanonicalName();

    private List<JSONObject> accounts = new ArrayList<>();

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public InstagramAccountsAdapter(Context c) {
        super();
        mContext = c;
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Scales by the screen's horizontal dots per inch over the 160 baseline, so 10 dp on a 320
     * xdpi screen gives Math.round(10 * 2.0) = 20 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the JSON object stored at it.
        return position;
    }

    public void setAccounts(List<JSONObject> accounts){
        // The given list is kept as is, without a copy, so later changes to it reach the rows only
        // after another notify call.
        this.accounts=accounts;

        this.notifyDataSetChanged();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        // reuse views
        if (convertView == null) {
            rowView = mLayoutInflater.inflate(R.layout.instagram_account_cell, parent, false);
            // configure view holder
            ViewHolderAccount viewHolder = new ViewHolderAccount();
            viewHolder.name = (TextView) rowView.findViewById(R.id.name);
            viewHolder.picture = (ImageView) rowView.findViewById(R.id.picture);
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
        }

        // fill data
        ViewHolderAccount holder = (ViewHolderAccount) rowView.getTag();
        JSONObject item = accounts.get(position);
        try {
            // The name is set before the picture is read, so a row without "picture" still shows
            // its name; a missing key throws JSONException, which is only logged and leaves the
            // rest of a recycled row showing its previous content.
            holder.name.setText(item.getString("name"));
            // An empty URL is not handed to Picasso, and the default avatar is shown instead, once
            // a load still pending for the recycled row is cancelled.
            if (item.getString("picture").length() > 0) {
                Picasso.with(mContext).load(item.getString("picture"))
                        .placeholder(R.drawable.avatar)
                        .error(R.drawable.avatar)
                        .into(holder.picture);
            } else {
                Picasso.with(mContext).cancelRequest(holder.picture);
                holder.picture.setImageResource(R.drawable.avatar);
            }
        } catch (JSONException ex) {
            Log.e(TAG, ex.toString());
        }

        return rowView;
    }

    private static class ViewHolderAccount {
        public TextView name;
        public ImageView picture;

    }

}
