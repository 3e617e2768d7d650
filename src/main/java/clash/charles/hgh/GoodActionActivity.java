/*
 * Builds the "help us" tab from the intent extras: the header and menu fragments, plus two bottom
 * sheets, one to choose an account and one to manage a live, which share one blocker view. The
 * header and the sheet lists call back into this activity through the two delegate interfaces. The
 * toggles expand or hide a sheet and show the blocker, and one shared callback hides any sheet
 * that collapses, along with the blocker. Each change of the current account id from
 * accountManager refreshes the header and both lists, and choosing an account switches that id.
 * Live actions either open the header's start or stop pop-up, or bring the comments screen forward
 * in live management mode.
 */
package clash.charles.hgh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import clash.charles.hgh.commentsactivities.comments.activities.DeletedCommentsActivity;
import clash.charles.hgh.database.entities.accounts.Account;
import clash.charles.hgh.delegates.BodyguardActivity;
import clash.charles.hgh.header.MainViewHeader;
import clash.charles.hgh.header.chooseAccount.ChooseAccountDelegate;
import clash.charles.hgh.header.chooseAccount.ChooseAccountRecyclerView;
import clash.charles.hgh.header.liveManagement.LiveManagementDelegate;
import clash.charles.hgh.header.liveManagement.LiveManagementRecyclerView;
import clash.charles.hgh.managers.LoginManager;
import clash.charles.hgh.menu.MenuFragment;
import clash.charles.hgh.util.ProjectResourcesManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The "help us" tab, tab 2 of the menu. It has the frame of the main tab, the header with its
 * account and live sheets above the menu, and no content of its own in the main area.
 */
public class GoodActionActivity extends BodyguardActivity implements ChooseAccountDelegate, LiveManagementDelegate {

    /**
     * Kept so the delegate methods can rebuild it with initView and open its live pop-ups.
     */
    private MainViewHeader header;

    /**
     * The back key, the toggles, the blocker and the gray bars all act on these two behaviours.
     */
    private BottomSheetBehavior sheetBehavior;
    private BottomSheetBehavior liveManagementSheetBehavior;

    /**
     * Both lists are refreshed on every account switch and by the delegate init calls.
     */
    private ChooseAccountRecyclerView chooseAccountRecyclerView;
    private LiveManagementRecyclerView liveManagementRecyclerView;

    /**
     * Made visible only when a toggle expands a sheet; the shared callback hides it again when
     * either sheet collapses or hides.
     */
    private RelativeLayout blockerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The main tab's layout; its main area stays empty here.
        setContentView(R.layout.activity_main);

        // commit() runs the transaction later, so the header's views may not exist yet when the
        // account observer first fires.
        FragmentTransaction headerFragmentTransaction = getSupportFragmentManager().beginTransaction();
        this.header = new MainViewHeader();
        this.header.setArguments(getIntent().getExtras());
        headerFragmentTransaction.replace(R.id.header, this.header).commit();

        FragmentTransaction menuTransaction = getSupportFragmentManager().beginTransaction();
        MenuFragment menu = new MenuFragment();
        // The menu reads "selected_menu_tab" (2) from these extras to highlight this tab.
        menu.setArguments(getIntent().getExtras());
        menuTransaction.replace(R.id.menu, menu).commit();

        // BottomSheetBehavior.from throws if the layout gives the view no bottom sheet behaviour.
        RelativeLayout layoutBottomSheet = findViewById(R.id.account_bottom_sheet);
        sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);
        RelativeLayout liveManagementLayoutBottomSheet = findViewById(R.id.live_management_bottom_sheet);
        liveManagementSheetBehavior = BottomSheetBehavior.from(liveManagementLayoutBottomSheet);

        blockerView = findViewById(R.id.blocker_view);
        // Either sheet may be the open one, so a tap on the blocker hides both.
        blockerView.setOnClickListener(view -> {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            liveManagementSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });

        // As on the main tab, a collapsed sheet is hidden at once, together with the blocker.
        BottomSheetBehavior.BottomSheetCallback hideWhenCollapsed = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // A collapsed sheet counts as closed, so each sheet is in practice either expanded
                // or hidden.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // The behaviour is looked up from the view passed in, so this single callback
                    // serves both sheets.
                    BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_HIDDEN);
                    blockerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        };
        sheetBehavior.addBottomSheetCallback(hideWhenCollapsed);
        liveManagementSheetBehavior.addBottomSheetCallback(hideWhenCollapsed);
        // Both sheets start hidden, so the tab opens with no sheet showing.
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        liveManagementSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        chooseAccountRecyclerView = findViewById(R.id.choose_account_recycler_view);
        liveManagementRecyclerView = findViewById(R.id.live_management_recycler_view);

        // Each sheet's gray bar hides only its own sheet.
        layoutBottomSheet.findViewById(R.id.gray_bar_image_view).setOnClickListener(view -> sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN));
        liveManagementLayoutBottomSheet.findViewById(R.id.gray_bar_image_view).setOnClickListener(view -> liveManagementSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN));

        // On every account switch the header and both account lists are refreshed.
        accountManager.getCurrentAccountId().observe(this, accountId -> {
            // The header may not have built its views yet.
            try {
                // When this throws because the header has no views yet, the lists are not
                // refreshed either.
                header.initView();
                chooseAccountRecyclerView.notifyDataSetChanged();
                liveManagementRecyclerView.notifyDataSetChanged();
            } catch (NullPointerException e) {}
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume, because screens opened from here can change the bar colours.
        ProjectResourcesManager.changeColorOfPhoneBars(this, R.color.system_grouped_background, R.color.system_background);
    }

    @Override
    public void onBackPressed() {
        // An open account sheet is collapsed first, then an open live sheet; the callback turns
        // the collapse into hidden. With no sheet open, the key does nothing, so back never leaves
        // this tab.
        if (sheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED && sheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (liveManagementSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED && liveManagementSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            liveManagementSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    // MARK: - Choose Account Delegate

    @Override
    public void initAccountsList() {
        chooseAccountRecyclerView.notifyDataSetChanged();
    }

    @Override
    public void toggleAccountListDisplay() {
        // From hidden the sheet expands with the blocker; from any other state it hides, and the
        // callback then removes the blocker.
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            blockerView.setVisibility(View.VISIBLE);
        } else {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    @Override
    public void chooseAccount(Account account) {
        // The switch reaches the observer set up in onCreate, which does the refreshing.
        accountManager.switchCurrentAccountTo(account);
    }

    // MARK: - Live Management Delegate

    @Override
    public void initLiveDisplay() {
        liveManagementRecyclerView.notifyDataSetChanged();
    }

    @Override
    public void toggleLiveDisplay() {
        // Header and list are refreshed before the sheet opens, so it shows the current live
        // state.
        header.initView();
        liveManagementRecyclerView.notifyDataSetChanged();
        if (liveManagementSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            liveManagementSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            blockerView.setVisibility(View.VISIBLE);
        } else {
            liveManagementSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    @Override
    public void toggleLive(boolean isCurrentlyLive) {
        // The sheet is hidden before the pop-up appears above the tab.
        liveManagementSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        if (isCurrentlyLive) {
            header.showStopLivePopUp();
        } else {
            header.showStartLivePopUp();
        }
    }

    @Override
    public void manageLive() {
        Intent deletedCommentsActivityIntent = new Intent(this, DeletedCommentsActivity.class);
        // Tab 3 of the menu, opened directly in live management mode.
        deletedCommentsActivityIntent.putExtra("selected_menu_tab", 3);
        deletedCommentsActivityIntent.putExtra("status_bar_color", R.color.label);
        deletedCommentsActivityIntent.putExtra("manage_live", true);
        // Brings an existing instance forward instead of starting a second one;
        // startActivityIfNeeded starts nothing when the intent resolves to this same activity.
        deletedCommentsActivityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityIfNeeded(deletedCommentsActivityIntent, 0);
    }

    @Override
    public void initLoginManager() {
        // The login flow started from this tab is the start-over flow.
        this.loginManager = new LoginManager(LoginFlowTypeEnum.START_OVER, this);
    }
}
