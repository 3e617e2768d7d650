/*
 * Shows a fixed two-row menu for the current account's live stream: row 0 starts or stops the
 * stream and row 1 opens stream settings. The hosting context must implement
 * LiveManagementDelegate, because each constructor casts it before init builds the adapter. Each
 * bind reads the streaming flag of the shared AccountManager's current account, then picks the
 * text, icon and tint from it. Click handlers are wired to the delegate, and the settings row is
 * disabled while the account is not live.
 */
package clash.charles.hgh.header.liveManagement;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import clash.charles.hgh.R;
import clash.charles.hgh.managers.AccountManager;

public class LiveManagementRecyclerView extends androidx.recyclerview.widget.RecyclerView {
        /**
         * Assigned in every constructor before init, and used by the row click handlers.
         */
        LiveManagementDelegate liveManagementDelegate;

        public LiveManagementRecyclerView(@NonNull Context context) {
            super(context);
            liveManagementDelegate = (LiveManagementDelegate)context;
            init();
        }

        public LiveManagementRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            liveManagementDelegate = (LiveManagementDelegate)context;

            init();
        }

        public LiveManagementRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            liveManagementDelegate = (LiveManagementDelegate)context;

        init();
    }

        /**
         * The adapter must be set before notifyDataSetChanged runs, because that method calls
         * getAdapter() on this view.
         */
        public void init() {
            this.setLayoutManager(new LinearLayoutManager(getContext()));
            this.setAdapter(new LiveManagementRecyclerView.LiveManagementAdapter());
            notifyDataSetChanged();
        }



        /**
         * Reuses the account picker's row layout, whose icon and name views hold the action icon
         * and label.
         */
        private class LiveManagementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
                View theView;

                theView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_navigation_select_account_row, parent, false);
                return new LiveManagementRecyclerView.LiveManagementRowViewHolder(theView);
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
                ((LiveManagementRowViewHolder)holder).setDetails(position);
            }

            @Override
            public int getItemCount() {
                return 2; // start or stop + settings
            }

            @Override
            public int getItemViewType(int position) {
                // Both rows share one view type because they use the same layout.
                return 0;
            }
        }

        private class LiveManagementRowViewHolder extends RecyclerView.ViewHolder {
            private ImageView actionIcon;
            private TextView actionText;

            public LiveManagementRowViewHolder(View itemView) {
                super(itemView);
            }

            public void setDetails(final int position) {
                actionText = itemView.findViewById(R.id.social_media_user_id);
                actionIcon = itemView.findViewById(R.id.social_media_icon);
                // Captured when the row is bound, so a click acts on the streaming state the row
                // shows, not on any later change, until the list is rebound.
                final boolean isLive = AccountManager.Companion.getSharedInstance().getCurrentAccount().content.streaming;

                // Only positions 0 and 1 exist, since the count is 2, so one of the two branches
                // below always fills these before they are used.
                int actionTextRes = 0;
                int actionIconDrawable = 0;
                int color = 0;

                // Live gives the stop text, stop icon and critical tint; not live gives the start
                // text, start icon and green tint.
                if (position == 0) {
                    actionTextRes = isLive ? R.string.live_stop : R.string.live_start;
                    actionIconDrawable = isLive ? R.drawable.ic_stop_live : R.drawable.ic_start_live;
                    color = isLive ? R.color.critical_severity : R.color.bodyguard_green;
                }

                else if (position == 1) {
                    // The settings row is tinted with the label color while live and with the
                    // light text color otherwise, matching its enabled state below.
                    actionTextRes = R.string.live_manage;
                    actionIconDrawable = R.drawable.ic_live_settings;
                    color = isLive ? R.color.label : R.color.light_text;
                }

                actionText.setText(getContext().getResources().getString(actionTextRes));
                actionIcon.setImageResource(actionIconDrawable);
                // Until here color holds a color resource id; it is now resolved to the actual
                // color value the tint needs.
                color = ContextCompat.getColor(getContext(), color);
                // SRC_ATOP paints the color only over the icon's opaque pixels, keeping its shape.
                actionIcon.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

                // Settings is unavailable while not live, so the row is disabled and its text
                // greyed.
                if (position == 1 && !isLive) {
                    itemView.setEnabled(false);
                    actionText.setTextColor(getResources().getColor(R.color.light_text));
                }

                else {
                    // Enabled rows get a new listener on each bind, so the handler uses this
                    // bind's position and isLive.
                    itemView.setEnabled(true);

                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (position == 0) {
                                // Passes the captured state so the delegate can tell whether to
                                // stop or to start the stream.
                                liveManagementDelegate.toggleLive(isLive);
                            }

                            else if (position == 1) {
                                // streaming settings
                                liveManagementDelegate.manageLive();
                            }
                        }
                    });

                    actionText.setTextColor(getResources().getColor(R.color.label));
                }
            }
        }

        /**
         * Forwards to the adapter so hosts can rebind both rows after the streaming state changes.
         */
        public void notifyDataSetChanged() {
            getAdapter().notifyDataSetChanged();
        }
}
