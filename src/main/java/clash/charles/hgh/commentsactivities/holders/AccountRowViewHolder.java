/*
 * Binds one community account into a ranking row: it picks the row background from the row's place
 * in the list, loads the avatar with a fallback image, shows the supportive comment tally as a
 * plural string, shows a medal for ranks one to three, and makes the row open that fan's page. The
 * adapter is kept only to read its current item count when choosing the background.
 */
package clash.charles.hgh.commentsactivities.holders;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import clash.charles.hgh.MainApplication;
import clash.charles.hgh.R;
import clash.charles.hgh.commentsactivities.adapters.AccountRecyclerViewAdapter;
import clash.charles.hgh.commentsactivities.comments.activities.SpecificFanActivity;
import clash.charles.hgh.database.converters.CommunityAccountConverter;
import clash.charles.hgh.database.entities.fans.CommunityAccount;

import com.squareup.picasso.Picasso;

public class AccountRowViewHolder extends RecyclerView.ViewHolder {
    private AccountRecyclerViewAdapter adapter;

    public AccountRowViewHolder(View itemView, AccountRecyclerViewAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
    }

    public void setViewDetails(CommunityAccount account, int position) {
        RelativeLayout mainContent = itemView.findViewById(R.id.account_row);
        ImageView profilePicture = itemView.findViewById(R.id.profile_picture_image_view);
        TextView username = itemView.findViewById(R.id.comment_owner);
        TextView commentText = itemView.findViewById(R.id.comment_body);
        ImageView fanRankingIcon = itemView.findViewById(R.id.ranking_level_icon);

        // With three rows, position 0 gets the top style, 1 the middle and 2 the bottom; with a
        // single row, position 0 fails both count checks and falls through to the plain
        // comment_row background.
        if (position == 0 && adapter.getItemCount() != 1) {
            mainContent.setBackgroundResource(R.drawable.comment_row_top);
        }
        else if(position == adapter.getItemCount() - 1 && adapter.getItemCount() != 1) {
            mainContent.setBackgroundResource(R.drawable.comment_row_bottom);
        }
        else {
            if (adapter.getItemCount() != 1)
                mainContent.setBackgroundResource(R.drawable.comment_row_middle);
            else
                mainContent.setBackgroundResource(R.drawable.comment_row);
        }

        // set profile picture
        Picasso.with(MainApplication.getContext()).load(account.profilePictureUrl).error(R.drawable.avatar).into(profilePicture);
        // set username
        username.setText(account.displayName);
        // set tally
        commentText.setText(MainApplication.getContext().getResources().getQuantityString(R.plurals.fans_ranking_supportiveMessagesCount, account.supportiveCommentsTally, account.supportiveCommentsTally));

        // Holders are recycled, so each rank case sets visibility explicitly; a row that hid the
        // icon for an unranked account must show it again when rebound to a top-three account.
        switch (account.rank) {
            case 1:
                fanRankingIcon.setVisibility(View.VISIBLE);
                fanRankingIcon.setImageDrawable(ResourcesCompat.getDrawable(MainApplication.getContext().getResources(), R.drawable.ic_fan_first, null));
                break;
            case 2:
                fanRankingIcon.setVisibility(View.VISIBLE);
                fanRankingIcon.setImageDrawable(ResourcesCompat.getDrawable(MainApplication.getContext().getResources(), R.drawable.ic_fan_second, null));
                break;
            case 3:
                fanRankingIcon.setVisibility(View.VISIBLE);
                fanRankingIcon.setImageDrawable(ResourcesCompat.getDrawable(MainApplication.getContext().getResources(), R.drawable.ic_fan_third, null));
                break;
            default:
                // Any rank other than 1, 2 or 3, including zero or negative values, hides the
                // medal and frees its space.
                fanRankingIcon.setVisibility(View.GONE);
                break;
        }

        // The listener captures the account bound now, so rebinding the holder installs a new
        // listener for the new account.
        View.OnClickListener openSpecificFanActivityListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainApplication.getContext(), SpecificFanActivity.class);
                // The activity is started from the application context rather than an activity,
                // which Android only allows with FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("selected_menu_tab", 1);
                // Passes the color resource id, not a resolved color value, so the receiver must
                // resolve it.
                intent.putExtra("status_bar_color", R.color.system_background);
                intent.putExtra("author", new CommunityAccountConverter().fromAccount(account));
                MainApplication.getContext().startActivity(intent);
            }
        };

        // The avatar, name, tally and medal all share one listener, so a tap on any of them opens
        // the same fan page.
        profilePicture.setOnClickListener(openSpecificFanActivityListener);
        username.setOnClickListener(openSpecificFanActivityListener);
        commentText.setOnClickListener(openSpecificFanActivityListener);
        fanRankingIcon.setOnClickListener(openSpecificFanActivityListener);
    }
}
