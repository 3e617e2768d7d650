/*
 * Shows the stored accounts as a vertical list, followed by one extra row for adding an account.
 * The hosting context acts as the delegate that receives clicks. Every constructor casts the
 * context to ChooseAccountDelegate, so the view can only be inflated inside a context that
 * implements it. The adapter reads the account list and the current account from the shared
 * AccountManager on each count, type and bind call. Choosing an account row hands the list display
 * and the chosen account to the delegate, while the add row opens LoginActivity with a tag naming
 * the host screen.
 */
package clash.charles.hgh.header.chooseAccount;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import clash.charles.hgh.GoodActionActivity;
import clash.charles.hgh.LoginFlowTypeEnum;
import clash.charles.hgh.R;
import clash.charles.hgh.commentsactivities.comments.activities.DeletedCommentsActivity;
import clash.charles.hgh.commentsactivities.comments.activities.FanCommentsActivity;
import clash.charles.hgh.database.entities.accounts.Account;
import clash.charles.hgh.login.LoginActivity;
import clash.charles.hgh.main.MainActivity;
import clash.charles.hgh.managers.AccountManager;
import clash.charles.hgh.managers.AnalyticsManager;
import clash.charles.hgh.util.BodyguardResources;

import java.util.List;

public class ChooseAccountRecyclerView extends RecyclerView {
    /**
     * Set once from the constructor's context; both view holders call back into it on click.
     */
    ChooseAccountDelegate chooseAccountDelegate;

    public ChooseAccountRecyclerView(Context context) {
        super(context);
        init((ChooseAccountDelegate)context);
    }

    public ChooseAccountRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init((ChooseAccountDelegate)context);
    }

    public ChooseAccountRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init((ChooseAccountDelegate)context);
    }

    /**
     * The delegate is stored before the adapter is created, and the linear layout manager lays the
     * rows out in a single vertical column.
     */
    private void init(ChooseAccountDelegate delegate) {
        this.chooseAccountDelegate = delegate;
        this.setLayoutManager(new LinearLayoutManager(getContext()));
        this.setAdapter(new ChooseAccountAdapter());
    }



    /**
     * Rows 0 to n-1 show the n accounts and row n is the add-account button; with three accounts
     * the count is 4 and position 3 has type ADD_ACCOUNT_TYPE.
     */
    private class ChooseAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Any other row uses view type 1, which inflates the account row layout.
         */
        private final int ADD_ACCOUNT_TYPE = 0;
        private AccountManager manager;

        public ChooseAccountAdapter() {
            manager = AccountManager.Companion.getSharedInstance();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View theView;

            if (viewType == ADD_ACCOUNT_TYPE) {
                theView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_navigation_select_account_add_row, parent, false);
                return new AddAccountViewHolder(theView);
            }

            else {
                theView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_navigation_select_account_row, parent, false);
                return new ChooseAccountRowViewHolder(theView);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (this.getItemViewType(position) == ADD_ACCOUNT_TYPE) {
                // nothing to do
            }

            else {
                 // Binds through a one-shot observer: observeForever delivers the list's current
                 // value, if it has one, right away. The row is then filled from the account at
                 // this position, and the observer removes itself after that first delivery.
                 manager.getAccountsList().observeForever(new Observer<List<Account>>() {
                     @Override
                     public void onChanged(List<Account> accounts) {
                         // Reads the list again from the manager rather than using the accounts
                         // argument. The row is marked current when its accountId equals the
                         // current account's accountId.
                         Account account = manager.getAccountsList().getValue().get(position);
                         ((ChooseAccountRowViewHolder)holder).setAccountDetails(account, account.accountId.equals(manager.getCurrentAccount().accountId));
                         manager.getAccountsList().removeObserver(this);
                     }
                 });
            }
        }

        @Override
        public int getItemCount() {
            // Reads the list's current value directly, so the list must already hold a value
            // before the view lays out; the one extra item is the add row.
            return (manager.getAccountsList().getValue().size() + 1); // accounts + "add account button"
        }

        @Override
        public int getItemViewType(int position) {
            // Only the position just past the last account is the add row.
            if (position == manager.getAccountsList().getValue().size()) {
                return ADD_ACCOUNT_TYPE;
            }

            else {
                return 1;
            }
        }
    }

    private class ChooseAccountRowViewHolder extends RecyclerView.ViewHolder {
        private ImageView socialMediaIcon;
        private TextView accountName;
        private ImageView isCurrentIcon;
        private ImageView isDisconnectedIcon;

        public ChooseAccountRowViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Looks up the row's views on every bind, then fills the platform icon, the account name
         * and the two status marks.
         */
        public void setAccountDetails(final Account account, boolean isCurrent) {
            BodyguardResources br = (BodyguardResources) getResources();

            socialMediaIcon = itemView.findViewById(R.id.social_media_icon);
            accountName = itemView.findViewById(R.id.social_media_user_id);
            isCurrentIcon = itemView.findViewById(R.id.selected_user_check);
            isDisconnectedIcon = itemView.findViewById(R.id.disconnected_user_check);

            // Without a social media the icon is cleared, so a recycled view shows no other account's.
            if (account.socialMedia != null) {
                socialMediaIcon.setImageResource(account.socialMedia.getDrawableId());
            } else {
                socialMediaIcon.setImageDrawable(null);
            }
            accountName.setText(account.getSocialAccountName());
            isCurrentIcon.setVisibility(isCurrent ? View.VISIBLE : View.GONE);

            // An account that is invalid, or whose social media credentials are invalid, shows the
            // disconnected mark and never the current check, even when it is the current account.
            if (account.isValid() && account.isSocialMediaCredentialsValid ) {
                isDisconnectedIcon.setVisibility(View.GONE);

            } else {
                isDisconnectedIcon.setVisibility(View.VISIBLE);
                isCurrentIcon.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggleAccountListDisplay is called before chooseAccount, so the delegate
                    // switches the list's display first and then handles the chosen account.
                    chooseAccountDelegate.toggleAccountListDisplay();

                    chooseAccountDelegate.chooseAccount(account);
                }
            });
        }
    }

    /**
     * The add-account row needs no per-account data, so its click handler is set once in the
     * constructor rather than on each bind.
     */
    private class AddAccountViewHolder extends RecyclerView.ViewHolder {
        public AddAccountViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsManager.loginClickedEvent(AnalyticsManager.ViewEnum.SETTINGS_ACCOUNT_VIEW);
                    // Tags the login flow with the host screen's kind; a delegate of any other
                    // class leaves the tag as its initial empty string.
                    String source = "";

                    if (chooseAccountDelegate instanceof MainActivity) {
                        source = "main";
                    } else if (chooseAccountDelegate instanceof FanCommentsActivity) {
                        source = "fans";
                    } else if (chooseAccountDelegate instanceof DeletedCommentsActivity) {
                        source = "deleted";
                    } else if (chooseAccountDelegate instanceof GoodActionActivity) {
                        source = "help_us";
                    }

                        // Opens a fresh LoginActivity in the START_OVER flow, carrying the source
                        // tag as new_account_from.
                        Intent intent = new Intent(itemView.getContext(), LoginActivity.class);
                        intent.putExtra("login_flow_type", LoginFlowTypeEnum.START_OVER.getValue());
                        intent.putExtra("new_account_from", source);

                        getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Lets host screens rebind the rows after the account list or current account changes; it
     * forwards to the adapter that init installs in every constructor.
     */
    public void notifyDataSetChanged() {
        getAdapter().notifyDataSetChanged();
    }


}
