/*
 * Hosts the main screen: it places header, main and menu fragments into their containers. It also
 * drives two bottom sheets, one for choosing an account and one for live management, which share a
 * tap-to-dismiss blocker overlay. The header and lists reach it through the ChooseAccountDelegate
 * and LiveManagementDelegate callbacks, which open, close and refresh those sheets or forward work
 * to the main fragment. A LiveData observer on the current account id refreshes the header and
 * both lists whenever it changes. Results of the inherited login flow arrive through overrides
 * that update the main fragment or show an error dialog, and Twitter activity results are routed
 * to TwitterAuthClient.
 */
package clash.charles.hgh.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import clash.charles.hgh.LoginFlowTypeEnum;
import clash.charles.hgh.R;
import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.commentsactivities.comments.activities.DeletedCommentsActivity;
import clash.charles.hgh.database.entities.accounts.Account;
import clash.charles.hgh.delegates.BodyguardActivity;
import clash.charles.hgh.families.FamilyManager;
import clash.charles.hgh.header.MainViewHeader;
import clash.charles.hgh.header.chooseAccount.ChooseAccountDelegate;
import clash.charles.hgh.header.chooseAccount.ChooseAccountRecyclerView;
import clash.charles.hgh.header.liveManagement.LiveManagementDelegate;
import clash.charles.hgh.header.liveManagement.LiveManagementRecyclerView;
import clash.charles.hgh.managers.LoginManager;
import clash.charles.hgh.menu.MenuFragment;
import clash.charles.hgh.util.ProjectResourcesManager;
import clash.charles.hgh.util.customelements.CustomAlertDialog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import kotlin.Unit;

public class MainActivity extends BodyguardActivity implements ChooseAccountDelegate, LiveManagementDelegate {

    /**
     * Created in onCreate and used by chooseAccount, userTokenExpired and updateUIOnLogin to
     * forward work.
     */
    private MainFragment mainFragment;
    private MainViewHeader header;
    private MenuFragment menu;

    private RelativeLayout layoutBottomSheet;
    private RelativeLayout liveManagementLayoutBottomSheet;
    private BottomSheetBehavior sheetBehavior;
    private BottomSheetBehavior liveManagementSheetBehavior;

    private ChooseAccountRecyclerView chooseAccountRecyclerView;
    private LiveManagementRecyclerView liveManagementRecyclerView;

    /**
     * Full-screen overlay shown while either sheet is expanded; the sheet callbacks hide it again.
     */
    private RelativeLayout blockerView;

    private String TAG = MainActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Empty string when the intent has no extras or no "account_id", which selects the plain
        // MainFragment below.
        String accountId = getIntent().getExtras() != null ? getIntent().getExtras().getString("account_id", "") : "";

        Twitter.initialize(this);

        FragmentTransaction headerFragmentTransaction = getSupportFragmentManager().beginTransaction();
        this.header = new MainViewHeader();
        // Header and menu receive the launching intent's extras unchanged as their arguments.
        this.header.setArguments(getIntent().getExtras());
        headerFragmentTransaction.replace(R.id.header, this.header).commit();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // An empty id gives a default MainFragment; otherwise newInstance passes the id on, so an
        // id of "abc" opens that account.
        if (accountId.equals("")){
            this.mainFragment = new MainFragment();
        } else {
            this.mainFragment = MainFragment.Companion.newInstance(accountId);
        }
        fragmentTransaction.replace(R.id.main_layout, this.mainFragment).commit();

        FragmentTransaction menuTransaction = getSupportFragmentManager().beginTransaction();
        this.menu = new MenuFragment();
        this.menu.setArguments(getIntent().getExtras());
        menuTransaction.replace(R.id.menu, this.menu).commit();

        layoutBottomSheet = findViewById(R.id.account_bottom_sheet);
        sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);

        liveManagementLayoutBottomSheet = findViewById(R.id.live_management_bottom_sheet);
        liveManagementSheetBehavior = BottomSheetBehavior.from(liveManagementLayoutBottomSheet);

        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Collapsed is treated as closed: any collapse is turned into hidden and the
                // overlay is removed, so onBackPressed only needs to collapse a sheet. blockerView
                // is read when the callback runs, by which time it has been assigned further down.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    blockerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });


        liveManagementSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Same collapse-to-hidden rule as the account sheet.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                    liveManagementSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    blockerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });

        // Both sheets start hidden, so the first toggle call sees STATE_HIDDEN and expands.
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        liveManagementSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        chooseAccountRecyclerView = findViewById(R.id.choose_account_recycler_view);
        liveManagementRecyclerView = findViewById(R.id.live_management_recycler_view);

        // Each sheet has its own gray_bar_image_view, so the lookup is scoped to that sheet's
        // layout rather than to the whole activity.
        layoutBottomSheet.findViewById(R.id.gray_bar_image_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

        liveManagementLayoutBottomSheet.findViewById(R.id.gray_bar_image_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                liveManagementSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

        blockerView = findViewById(R.id.blocker_view);
        // Tapping the overlay hides both sheets; the sheet callbacks then set the overlay to GONE.
        blockerView.setOnClickListener(view -> {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            liveManagementSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });

        // Runs on each current-account change while this activity is at least started: the family
        // check comes first, then the UI refresh.
        accountManager.getCurrentAccountId().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                FamilyManager.Companion.getSharedInstance().checkFamilyOfAccount(MainActivity.this, accountManager.getAccount(s));

                // A NullPointerException from any of these refreshes is swallowed, so a change
                // that arrives before the header or lists are ready just skips the refresh.
                try {
                    header.setColorId(R.color.label);
                    header.initView();

                    chooseAccountRecyclerView.notifyDataSetChanged();
                    liveManagementRecyclerView.notifyDataSetChanged();
                } catch(NullPointerException e) {}
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ProjectResourcesManager.changeColorOfPhoneBars(MainActivity.this, R.color.system_grouped_background, R.color.system_background);
    }

    @Override
    public void onBackPressed() {
        // Each press handles one sheet, account sheet first; collapsing it lets its callback hide
        // it and the overlay. Only when neither sheet is open does back go to the default
        // handling.
        if (sheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED && sheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (liveManagementSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED && liveManagementSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            liveManagementSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    // MARK: - Choose Account Delegate

    @Override
    public void initAccountsList() {
        chooseAccountRecyclerView.notifyDataSetChanged();
    }

    @Override
    public void toggleAccountListDisplay() {
        // Any state other than hidden, including expanded or settling, closes the sheet, and the
        // callback then hides the overlay.
        if(sheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            blockerView.setVisibility(View.VISIBLE);
        } else {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    @Override
    public void chooseAccount(Account account) {
        mainFragment.switchAccount(account);
    }

    // MARK: - Live Management Delegate

    @Override
    public void initLiveDisplay() {
        liveManagementRecyclerView.notifyDataSetChanged();
    }

    @Override
    public void toggleLiveDisplay() {
        // Header and list are refreshed before the sheet opens, so the sheet shows the current
        // live state.
        header.initView();
        liveManagementRecyclerView.notifyDataSetChanged();
        if(liveManagementSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            liveManagementSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            blockerView.setVisibility(View.VISIBLE);
        } else {
            liveManagementSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    @Override
    public void toggleLive(boolean isCurrentlyLive) {
        // The sheet is hidden either way; isCurrentlyLive true shows the stop pop-up, and false
        // shows the start pop-up.
        if (isCurrentlyLive) {
            liveManagementSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            header.showStopLivePopUp();
        } else {
            liveManagementSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            header.showStartLivePopUp();
        }
    }

    @Override
    public void manageLive() {
        Intent deletedCommentsActivityIntent = new Intent(this, DeletedCommentsActivity.class);
        // The extras tell the comments screen to open tab 3 in live-management mode with the label
        // color. REORDER_TO_FRONT brings an existing instance forward instead of stacking a new
        // one.
        deletedCommentsActivityIntent.putExtra("selected_menu_tab", 3);
        deletedCommentsActivityIntent.putExtra("status_bar_color", R.color.label);
        deletedCommentsActivityIntent.putExtra("manage_live", true);
        deletedCommentsActivityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // startActivityIfNeeded starts the target only when it is not this same activity.
        startActivityIfNeeded(deletedCommentsActivityIntent, 0);
    }

    @Override
    public void updateUIOnLogin(SocialMediaEnum mediaEnum, Account account, boolean isNewUser) {
        super.updateUIOnLogin(mediaEnum, account, isNewUser);
        // New users skip this branch entirely; for existing users, the account is stored and then
        // matched against the displayed one.
        if(!isNewUser) {
            // One-shot observer: on its first call it returns the main fragment to normal state
            // when the logged-in account is the one being displayed, then unregisters itself.
            Observer accountChangeObserver = new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    if(account.accountId.equals(mainFragment.getViewModel().getCurrentAccountToBeDisplayed().getValue().accountId)) {
                        mainFragment.switchToNormalState();
                    }
                    accountManager.getCurrentAccountId().removeObserver(this);
                }
            };
            // The observer is registered once the insert is stored, so that it fires with the
            // current account as it stands after the write, not with the value held before it.
            accountManager.insertAccount(account, false, () -> {
                accountManager.getCurrentAccountId().observe(MainActivity.this, accountChangeObserver);
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    public void failedConnectingtoPlatform(SocialMediaEnum platformEnum) {
        // Display error dialog in case of failure
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(MainActivity.this);
        customAlertDialog.setAlertIcon(
          R.drawable.ic_error,
          true,
          null
        );
        customAlertDialog.setAlertTitle(R.string.socialMediaSelection_error_unknown);
        customAlertDialog.addButton(
          R.string.general_ok,
          R.color.color_primary,
          null
        );
        customAlertDialog.show();
    }

    @Override
    public void userTokenExpired() {
        mainFragment.userTokenExpired();
    }

    @Override
    public void initLoginManager() {
        // Assigns the inherited loginManager with the START_OVER flow and this activity passed in.
        this.loginManager = new LoginManager(LoginFlowTypeEnum.START_OVER, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TwitterAuthClient twitterAuthClient = new TwitterAuthClient();
        // A new client is created for each result. Results whose request code matches the client's
        // go to it, and all others go to the default handling.
        if(twitterAuthClient.getRequestCode() == requestCode) {
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
