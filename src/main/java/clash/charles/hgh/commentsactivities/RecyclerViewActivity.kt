/*
 * Base screen for the main views. It hosts a header fragment and a menu fragment, six bottom
 * sheets that share one blocker overlay, and a ViewPager whose pages come from subclasses through
 * getFragmentAtPosition. The account, action and live delegate callbacks open or hide the matching
 * sheet and refresh its list. An observer on the current account id rebuilds the pager, header,
 * logged-out view and lists after each account change. ElementPagerAdapter keeps a map from
 * position to live page, so the activity can refresh or clear comment and community pages
 * directly. Subclasses must assign pager with an ElementPagerAdapter before the observer or
 * onResume runs.
 */
package clash.charles.hgh.commentsactivities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import clash.charles.hgh.LoginFlowTypeEnum
import clash.charles.hgh.R
import clash.charles.hgh.api.enums.ClassificationEnum
import clash.charles.hgh.api.enums.SeverityEnum
import clash.charles.hgh.api.enums.SocialMediaEnum
import clash.charles.hgh.commentsactivities.chooseAction.ChooseActionDelegate
import clash.charles.hgh.commentsactivities.chooseAction.ChooseActionRecyclerView
import clash.charles.hgh.commentsactivities.comments.CommentsFragment
import clash.charles.hgh.commentsactivities.comments.activities.DeletedCommentsActivity
import clash.charles.hgh.commentsactivities.communityAccounts.CommunityAccountsFragment
import clash.charles.hgh.database.entities.accounts.Account
import clash.charles.hgh.delegates.BodyguardActivity
import clash.charles.hgh.header.MainViewHeader
import clash.charles.hgh.header.chooseAccount.ChooseAccountDelegate
import clash.charles.hgh.header.chooseAccount.ChooseAccountRecyclerView
import clash.charles.hgh.header.liveManagement.LiveManagementDelegate
import clash.charles.hgh.header.liveManagement.LiveManagementRecyclerView
import clash.charles.hgh.managers.LoginManager
import clash.charles.hgh.menu.MenuFragment
import clash.charles.hgh.util.ProjectResourcesManager
import clash.charles.hgh.util.customelements.CustomAlertDialog

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.tabs.TabLayout

import java.util.ArrayList
import java.util.Locale

/**
 * Parent class of the main views, holding the header, the menu, the pager and the bottom sheets.
 */
@SuppressLint("NotifyDataSetChanged")
abstract class RecyclerViewActivity : BodyguardActivity(), ChooseAccountDelegate, ChooseActionDelegate,
    LiveManagementDelegate {
    protected lateinit var bottomActionButton: AppCompatButton
    protected lateinit var menu: MenuFragment
    /**
     * Tab titles for the pager; ElementPagerAdapter reads them for its page count and titles, and
     * it treats index 1 specially when it reads "live".
     */
    protected lateinit var names: Array<String>
    protected lateinit var tabLayout: TabLayout
    private lateinit var accountLayoutBottomSheet: RelativeLayout
    private lateinit var accountSheetBehavior: BottomSheetBehavior<RelativeLayout>
    private lateinit var chooseAccountRecyclerView: ChooseAccountRecyclerView
    /**
     * Overwritten with the looked-up account each time the current account id observer runs.
     */
    private lateinit var lastCurrentAccount: Account
    private lateinit var liveManagementLayoutBottomSheet: RelativeLayout
    protected lateinit var liveManagementSheetBehavior: BottomSheetBehavior<RelativeLayout>
    protected lateinit var actionLayoutBottomSheet: RelativeLayout
    protected lateinit var actionSheetBehavior: BottomSheetBehavior<RelativeLayout>
    protected lateinit var chooseActionRecyclerView: ChooseActionRecyclerView
    private lateinit var liveManagementRecyclerView: LiveManagementRecyclerView
    private lateinit var replyBottomSheet: RelativeLayout
    protected lateinit var replyBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    private lateinit var contextBottomSheet: RelativeLayout
    protected lateinit var contextBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    protected lateinit var header: MainViewHeader
    protected lateinit var reconnectButton: RelativeLayout
    protected lateinit var pager: ViewPager
    protected lateinit var noInternetTextView: TextView
    /**
     * One overlay shared by every sheet; any sheet callback can show or hide it, and a tap on it
     * hides all six sheets.
     */
    private lateinit var blockerView: RelativeLayout
    private lateinit var filtersBottomSheet: RelativeLayout
    protected lateinit var filtersBottomSheetBehavior: BottomSheetBehavior<*>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recycler_view)
        bottomActionButton = findViewById(R.id.bottom_action_button)

        // The header and the menu each receive the activity's intent extras as their arguments.
        // commit() is asynchronous, so the header's view may not exist yet when the account
        // observer first fires.
        val headerTransaction = supportFragmentManager.beginTransaction()
        header = MainViewHeader()
        header.arguments = intent.extras
        headerTransaction.replace(R.id.header, header).commit()

        val menuTransaction = supportFragmentManager.beginTransaction()
        menu = MenuFragment()
        menu.arguments = intent.extras
        menuTransaction.replace(R.id.menu, menu).commit()

        accountLayoutBottomSheet = findViewById(R.id.account_bottom_sheet)
        // Each behavior comes from its sheet layout, which must be a child of a CoordinatorLayout
        // for BottomSheetBehavior.from to succeed.
        accountSheetBehavior = BottomSheetBehavior.from(accountLayoutBottomSheet)
        actionLayoutBottomSheet = findViewById(R.id.action_bottom_sheet)
        actionSheetBehavior = BottomSheetBehavior.from(actionLayoutBottomSheet)
        liveManagementLayoutBottomSheet = findViewById(R.id.live_management_bottom_sheet)
        liveManagementSheetBehavior = BottomSheetBehavior.from(liveManagementLayoutBottomSheet)
        replyBottomSheet = findViewById(R.id.reply_bottom_sheet)
        replyBottomSheetBehavior = BottomSheetBehavior.from(replyBottomSheet)
        contextBottomSheet = findViewById(R.id.see_the_context_sheet)
        contextBottomSheetBehavior = BottomSheetBehavior.from(contextBottomSheet)
        filtersBottomSheet = findViewById(R.id.comments_filters_sheet)
        filtersBottomSheetBehavior = BottomSheetBehavior.from(filtersBottomSheet)

        // Each sheet shows the blocker while open and is fully hidden once collapsed.
        accountSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // Converting collapsed into hidden means no sheet ever rests at its peek height, so
            // onBackPressed collapsing a sheet ends with that sheet fully hidden.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Dragging, settling, expanded and half-expanded all count as open here; only
                // collapsed and hidden count as closed.
                if (newState != BottomSheetBehavior.STATE_COLLAPSED && newState != BottomSheetBehavior.STATE_HIDDEN) {
                    blockerView.visibility = View.VISIBLE
                } else {
                    // Setting hidden from inside the callback fires it again with STATE_HIDDEN,
                    // which takes this same branch and stops there.
                    accountSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                    blockerView.visibility = View.GONE
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        actionSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState != BottomSheetBehavior.STATE_COLLAPSED && newState != BottomSheetBehavior.STATE_HIDDEN) {
                    blockerView.visibility = View.VISIBLE
                } else {
                    actionSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                    blockerView.visibility = View.GONE
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        liveManagementSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState != BottomSheetBehavior.STATE_COLLAPSED && newState != BottomSheetBehavior.STATE_HIDDEN) {
                    blockerView.visibility = View.VISIBLE
                } else {
                    liveManagementSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                    blockerView.visibility = View.GONE
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        replyBottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState != BottomSheetBehavior.STATE_COLLAPSED && newState != BottomSheetBehavior.STATE_HIDDEN) {
                    blockerView.visibility = View.VISIBLE
                } else {
                    replyBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                    blockerView.visibility = View.GONE
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Hide the keyboard while the reply sheet moves.
                val currentFocus = this@RecyclerViewActivity.currentFocus
                if (currentFocus != null) {
                    // The window token of the focused view identifies which input window to close;
                    // flag 0 asks for no special hide behavior.
                    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
                }
            }
        })
        contextBottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState != BottomSheetBehavior.STATE_COLLAPSED && newState != BottomSheetBehavior.STATE_HIDDEN) {
                    blockerView.visibility = View.VISIBLE
                } else {
                    contextBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                    blockerView.visibility = View.GONE
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        filtersBottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState != BottomSheetBehavior.STATE_COLLAPSED && newState != BottomSheetBehavior.STATE_HIDDEN) {
                    blockerView.visibility = View.VISIBLE
                } else {
                    filtersBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                    blockerView.visibility = View.GONE
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        // All sheets start hidden, so none shows until a toggle method expands it.
        accountSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        actionSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        liveManagementSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        replyBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        contextBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        filtersBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        chooseAccountRecyclerView = findViewById(R.id.choose_account_recycler_view)
        chooseActionRecyclerView = findViewById(R.id.choose_action_recycler_view)
        liveManagementRecyclerView = findViewById(R.id.live_management_recycler_view)
        blockerView = findViewById(R.id.blocker_view)
        // A tap anywhere on the overlay closes every sheet at once, whichever one was open.
        blockerView.setOnClickListener {
            accountSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            actionSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            liveManagementSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            replyBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            contextBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            filtersBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        // Each sheet has its own gray bar with the same id, so the lookup is scoped to that
        // sheet's layout to reach the right one.
        accountLayoutBottomSheet.findViewById<View>(R.id.gray_bar_image_view).setOnClickListener {
            accountSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        actionLayoutBottomSheet.findViewById<View>(R.id.gray_bar_image_view).setOnClickListener {
            actionSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        liveManagementLayoutBottomSheet.findViewById<View>(R.id.gray_bar_image_view).setOnClickListener {
            liveManagementSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        contextBottomSheet.findViewById<View>(R.id.gray_bar_image_view).setOnClickListener {
            contextBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        replyBottomSheet.findViewById<View>(R.id.gray_bar_image_view).setOnClickListener {
            replyBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        filtersBottomSheet.findViewById<View>(R.id.gray_bar_image_view).setOnClickListener {
            filtersBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

        reconnectButton = findViewById(R.id.reconnect_button)
        // Starts the platform login again for the current account's social media; the !! throws if
        // there is no current account.
        reconnectButton.setOnClickListener {
            loginManager.loginToPlatform(accountManager.currentAccount!!.socialMedia)
        }
        noInternetTextView = findViewById(R.id.no_internet_connexion_text_view)

        // Runs each time a new current account id is published. It resolves the account (the !!
        // throws if it is missing), resets the pager and refresh flag, records the account and
        // hides the overlay. It then decides the logged-out view, lets the subclass rebuild its
        // pages, and refreshes the header, the account list and the live list.
        accountManager.currentAccountId.observe(this) { accountId ->
            val account = accountManager.getAccount(accountId)!!
            if (account.isSocialMediaCredentialsValid) {
                displayLoggedOutView(true)
            }
            try {
                header.initView()
            } catch (e: NullPointerException) {
                // the header may not be ready yet
            }
            // The comparison is with false, so a null streaming value also keeps the current page;
            // only an explicit false sends the pager back to page 0.
            if (accountManager.getAccount(accountId)!!.content.streaming == false) {
                pager.currentItem = 0
            }
            // True only when the looked-up account is Twitter or Instagram and the manager's
            // current account is YouTube or Twitch. For example, a Twitter account against a
            // YouTube current account gives true, and a Twitch account gives false.
            val needToRefresh = (account.socialMedia == SocialMediaEnum.TWITTER || account.socialMedia == SocialMediaEnum.INSTAGRAM) &&
                (accountManager.currentAccount!!.socialMedia == SocialMediaEnum.YOUTUBE ||
                    accountManager.currentAccount!!.socialMedia == SocialMediaEnum.TWITCH)
            (pager.adapter as ElementPagerAdapter?)!!.setNeedToRefresh(needToRefresh)
            // setNeedToRefresh, called just above, already triggered onRefresh on every registered
            // page before this point.
            lastCurrentAccount = account
            blockerView.visibility = View.GONE
            // This check reads accountManager.currentAccount, so its result is what finally
            // decides the logged-out view, whatever was set earlier in this observer.
            if (!accountManager.currentAccount!!.isSocialMediaCredentialsValid) {
                displayLoggedOutView(true)
            } else {
                displayLoggedOutView(false)
            }
            // The subclass hook runs before the header and lists refresh, so those refreshes see
            // the pager as rebuilt for the new account.
            updatePagerAfterAccountSwitch()
            header.initView()
            initAccountsList()
            initLiveDisplay()
        }
    }

    /**
     * Only the account, action and live sheets are forced hidden on resume; the reply, context and
     * filters sheets keep their state.
     */
    override fun onResume() {
        super.onResume()
        accountSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        actionSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        liveManagementSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        ProjectResourcesManager.changeColorOfPhoneBars(this, R.color.system_grouped_background, R.color.system_background)
        if (!accountManager.currentAccount!!.isSocialMediaCredentialsValid) {
            displayLoggedOutView(true)
        } else {
            // When the logged-out view was showing but the credentials are now valid, every page
            // is refreshed before that view is hidden.
            if (findViewById<View>(R.id.logged_out_view).visibility == View.VISIBLE) {
                (pager.adapter as ElementPagerAdapter).notifyDataSetChanged()
            }
            displayLoggedOutView(false)
        }
    }

    /**
     * The manager is always built with the START_OVER flow and bound to this activity.
     */
    override fun initLoginManager() {
        intent.extras!!.getInt("login_flow_type", 0)
        loginManager = LoginManager(LoginFlowTypeEnum.START_OVER, this)
    }

    override fun onBackPressed() {
        // Back collapses only the first open sheet, checked in the order account, action, live,
        // filters, and the sheet callbacks then turn that collapse into hidden. The reply and
        // context sheets are not checked here.
        if (accountSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN && accountSheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED) {
            accountSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else if (actionSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN && actionSheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED) {
            actionSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else if (liveManagementSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN && liveManagementSheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED) {
            liveManagementSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else if (filtersBottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN && filtersBottomSheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED) {
            filtersBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        // super.onBackPressed is not called, so this method never leaves the activity. Whether or
        // not a sheet was closed, every registered comments page then has its list cleared.
        val pagerAdapter = pager.adapter as ElementPagerAdapter?
        for (i in 0 until pagerAdapter!!.count) {
            if (pagerAdapter.getRegisteredFragment(i) is CommentsFragment) {
                val commentsFragment: CommentsFragment? = pagerAdapter.getRegisteredFragment(i) as CommentsFragment?
                commentsFragment?.clearCommentsList()
            }
        }
    }

    /**
     * Subclasses return the page for a position. ElementPagerAdapter.getItem calls this only when
     * FragmentPagerAdapter has no fragment for that position yet.
     */
    protected abstract fun getFragmentAtPosition(position: Int): Fragment

    /**
     * Refreshes the page recorded as primary by setPrimaryItem. Before any page is recorded, the
     * position is -1, which has no registered fragment, so nothing is refreshed.
     */
    fun backToTop() {
        (pager.adapter as ElementPagerAdapter?)!!.notifyDataSetChangedOnCurrentFragment()
    }

    /**
     * Action when click on account list display button is clicked.
     */
    override fun toggleAccountListDisplay() {
        // The sheet opens only from hidden; any other state, including dragging, hides it. The
        // overlay is shown right away instead of waiting for the state callback.
        if (accountSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            accountSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            blockerView.visibility = View.VISIBLE
        } else {
            accountSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Delegate function to respond to a click action on an account in the account list.
     * @param account the chosen [Account]
     */
    public override fun chooseAccount(account: Account) {
        // UI updates come from the currentAccountId observer in onCreate, so this call only has a
        // visible effect once the switch changes that id.
        accountManager.switchCurrentAccountTo(account)
    }

    /**
     * Action when click on action list display button is clicked.
     */
    override fun toggleActionListDisplay() {
        // Unlike the account toggle, collapsed counts as closed here, so a collapsed action sheet
        // is expanded rather than hidden.
        if (actionSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN && actionSheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED) {
            actionSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        } else {
            actionSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            blockerView.visibility = View.VISIBLE
        }
    }

    /**
     * Prepare the list of actions to propose.
     * @param icons the list of drawables to use as icon
     * @param texts the list of text for each action
     * @param listeners the list of action listeners
     */
    override fun initActionsList(icons: Array<Drawable>, texts: Array<String>, listeners: Array<View.OnClickListener>) {
        // The three arrays are matched by index: icon i, text i and listener i describe one
        // action.
        chooseActionRecyclerView.init(icons, texts, listeners)
    }

    /**
     * Update the account list display.
     */
    override fun initAccountsList() {
        // Only re-renders the existing list; the accounts come from whatever the recycler view
        // reads itself.
        chooseAccountRecyclerView.notifyDataSetChanged()
    }

    /**
     * Update live display after receiving an info about its status.
     */
    override fun initLiveDisplay() {
        // The header is refreshed first, then the live list, so both reflect the latest live
        // status.
        header.initView()
        liveManagementRecyclerView.notifyDataSetChanged()
    }

    /**
     * On click on live button.
     */
    override fun toggleLiveDisplay() {
        // Refreshes the header and list before toggling, so an opening sheet already shows the
        // current live state. It opens only from hidden; any other state hides it.
        header.initView()
        liveManagementRecyclerView.notifyDataSetChanged()
        if (liveManagementSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            liveManagementSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            blockerView.visibility = View.VISIBLE
        } else {
            liveManagementSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * When live status changed.
     */
    override fun toggleLive(isCurrentlyLive: Boolean) {
        // The pager adapter's notifyDataSetChanged also calls onRefresh on every registered page.
        // The sheet is hidden in both branches; only the popup differs, with true giving the stop
        // popup and false the start popup.
        liveManagementRecyclerView.notifyDataSetChanged()
        (pager.adapter as ElementPagerAdapter?)!!.notifyDataSetChanged()
        if (isCurrentlyLive) {
            liveManagementSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            header.showStopLivePopUp()
        } else {
            liveManagementSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            header.showStartLivePopUp()
        }
    }

    /**
     * Opens the live management screen.
     */
    override fun manageLive() {
        // REORDER_TO_FRONT brings an existing DeletedCommentsActivity forward instead of creating
        // a new one. The extras select menu tab 3, the status bar color and the live management
        // mode.
        val intent = Intent(this, DeletedCommentsActivity::class.java)
        intent.putExtra("selected_menu_tab", 3)
        intent.putExtra("status_bar_color", R.color.system_background)
        intent.putExtra("manage_live", true)
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        this.startActivityIfNeeded(intent, 0) //to not stack one activity over the other
    }

    /**
     * Toggles the logged-out view between VISIBLE and GONE; GONE also removes it from layout.
     */
    private fun displayLoggedOutView(display: Boolean) {
        findViewById<View>(R.id.logged_out_view).visibility = if (display) View.VISIBLE else View.GONE
    }

    /**
     * Update UI on login.
     * @param mediaEnum the social media to log in
     * @param account the account that logged in
     * @param isNewUser the user just created an account
     */
    override fun updateUIOnLogin(mediaEnum: SocialMediaEnum, account: Account, isNewUser: Boolean) {
        // After the base handling, the account is stored with true as the second argument and made
        // current. The id observer then rebuilds the screen for it.
        super.updateUIOnLogin(mediaEnum, account, isNewUser)
        accountManager.insertAccount(account, true)
        chooseAccount(account)
    }

    /**
     * Shows only the logged-out view; sheets and pages are left as they are.
     */
    override fun userTokenExpired() {
        displayLoggedOutView(true)
    }

    /**
     * The dialog has the same icon, title and single OK button whatever platform failed.
     */
    override fun failedConnectingtoPlatform(platformEnum: SocialMediaEnum) {
        val customAlertDialog = CustomAlertDialog(this)
        customAlertDialog.setAlertIcon(R.drawable.ic_error, true)
        customAlertDialog.setAlertTitle(R.string.socialMediaSelection_error_unknown)
        customAlertDialog.addButton(R.string.general_ok, R.color.color_primary)
        customAlertDialog.show()
    }

    abstract fun updatePagerAfterAccountSwitch()

    /**
     * Subclasses receive the preselected filters, which default to empty lists when none are
     * passed.
     */
    abstract fun showFiltersBottomView(
        classifications: ArrayList<ClassificationEnum> = ArrayList(),
        severities: ArrayList<SeverityEnum> = ArrayList()
    )

    /**
     * Call this before a new round of addFilterChipGroup calls; otherwise the new groups stack
     * under the old ones in the same layout.
     */
    protected fun clearFiltersFromView() {
        val filtersLayout = filtersBottomSheet.findViewById<LinearLayout>(R.id.filters_layout)
        filtersLayout.removeAllViews()
    }

    /**
     * Adds one titled, checkable chip per element to the filters sheet and returns the group, so
     * the caller can read the checked chips later. colorIds must have at least as many entries as
     * elements, or indexing colorIds[i] throws.
     */
    protected fun addFilterChipGroup(
        title: String, elements: List<String>,
        colorIds: IntArray, selectedElements: List<String> = ArrayList(),
        isSingleSelectable: Boolean = false
    ): ChipGroup {
        val filtersLayout = filtersBottomSheet.findViewById<LinearLayout>(R.id.filters_layout)
        // With a null parent, the inflated root's layout params are not applied until
        // filtersLayout.addView attaches it.
        val filterChipGroupView = layoutInflater
            .inflate(R.layout.bottom_navigation_comments_filters_chip_group, null) as RelativeLayout
        val filterTypeTextView = filterChipGroupView.findViewById<TextView>(R.id.filters_chip_group_title)
        val filterChipGroup = filterChipGroupView.findViewById<ChipGroup>(R.id.filters_chip_group)
        filterChipGroup.isSingleSelection = isSingleSelectable
        filterTypeTextView.text = title
        // For an empty list, size is -1 and 0..-1 is empty, so no chips are made, but the titled
        // group is still added.
        val size = elements.size - 1
        for (i in 0..size) {
            val filterTagS = elements[i]
            val chip = layoutInflater.inflate(R.layout.fans_reply_default_chip, null) as Chip
            chip.text = filterTagS
            val emptyChipColor = ContextCompat.getColor(this, R.color.system_background)
            val coloredChipColor = ContextCompat.getColor(this, colorIds[i])
            chip.setChipStrokeColorResource(colorIds[i])
            // Two states: checked chips are filled with the element's color and use
            // background-colored text; unchecked chips reverse the two. For example, a checked
            // chip with colorIds[i] gets background colorIds[i] and text system_background.
            val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked))
            val backgroundColors = intArrayOf(coloredChipColor, emptyChipColor)
            val textColors = intArrayOf(emptyChipColor, coloredChipColor)
            chip.isCheckable = true
            // The check mark is hidden, so only the color swap shows the selection.
            chip.isCheckedIconVisible = false
            chip.chipBackgroundColor = ColorStateList(states, backgroundColors)
            chip.setTextColor(ColorStateList(states, textColors))
            // Preselection matches chips by their exact text, so selectedElements must hold the
            // same strings as elements.
            if (selectedElements.contains(chip.text.toString())) {
                chip.isChecked = true
            }
            filterChipGroup.addView(chip)
        }
        filtersLayout.addView(filterChipGroupView)
        return filterChipGroup
    }

    /**
     * Adapter of the bottom view pager.
     * @param fm the fragment manager of the pager
     * @param behavior the lifecycle behavior of the pager fragments
     * @property registeredFragments fragments on pager
     * @property needToRefresh do we need to refresh the pager, set when the account is switched
     */
    inner class ElementPagerAdapter(fm: FragmentManager, behavior: Int) :
        FragmentPagerAdapter(fm, behavior) {
        /**
         * Holds only pages whose fragment is currently instantiated; entries are removed in
         * destroyItem, so lookups for other positions return null.
         */
        private var registeredFragments: SparseArray<Fragment> = SparseArray()
        private var needToRefresh = false
        /**
         * Stays -1 until setPrimaryItem sees a primary page that already has a view.
         */
        private var mCurrentPosition = -1
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // super may return a fragment the FragmentManager already holds, so the map also
            // tracks reattached pages, not just newly created ones.
            val fragment = super.instantiateItem(container, position) as Fragment
            registeredFragments.put(position, fragment)
            return fragment
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            registeredFragments.remove(position)
            super.destroyItem(container, position, `object`)
        }

        fun getRegisteredFragment(position: Int): Fragment? {
            return registeredFragments[position]
        }

        /**
         * A single title gives 1 page, and any two titles other than "live" at index 1 give 2.
         * When index 1 reads "live" in any case, e.g. "Live", a Twitter or Instagram account gives
         * 1 page and any other platform gives 2.
         */
        override fun getCount(): Int {
            if (names.size != 1) {
                if (names[1].lowercase(Locale.getDefault()) != "live") {
                    return 2
                }
                val currentAccount: Account = accountManager.currentAccount!!
                val currentAccountSocialMedia = currentAccount.socialMedia
                return if (currentAccountSocialMedia == SocialMediaEnum.TWITTER || currentAccountSocialMedia == SocialMediaEnum.INSTAGRAM) {
                    1
                } else {
                    2
                }
            }
            return 1
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Indexes names directly, so names must have at least count entries.
            return names[position]
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
            // The position is recorded only once the fragment's view exists. Otherwise the old
            // position is kept, and a later call for the same position retries.
            if (position != mCurrentPosition) {
                val fragment = `object` as Fragment
                if (fragment.view != null) {
                    mCurrentPosition = position
                }
            }
        }

        override fun getItem(position: Int): Fragment {
            return getFragmentAtPosition(position)
        }

        /**
         * Storing the flag also refreshes every registered page through notifyDataSetChanged.
         */
        fun setNeedToRefresh(need: Boolean) {
            needToRefresh = need
            notifyDataSetChanged()
        }

        /**
         * After the base notification, every registered comments or community page gets onRefresh.
         * Positions with no registered fragment return null and match neither type, so they are
         * skipped.
         */
        override fun notifyDataSetChanged() {
            super.notifyDataSetChanged()
            for (i in 0..count) {
                if (getRegisteredFragment(i) is CommentsFragment) {
                    (getRegisteredFragment(i) as CommentsFragment?)!!.onRefresh()
                } else if (getRegisteredFragment(i) is CommunityAccountsFragment) {
                    (getRegisteredFragment(i) as CommunityAccountsFragment?)!!.onRefresh()
                }
            }
        }

        /**
         * For a comments page, each non-null filter list replaces that filter before the page
         * refreshes; a null list leaves that filter unchanged. A community page is refreshed
         * without filters, and any other position does nothing.
         */
        fun notifyDataSetChangedOnFragment(
            position: Int,
            classificationFilter: ArrayList<ClassificationEnum>? = null,
            severityFilter: ArrayList<SeverityEnum>? = null
        ) {
            if (getRegisteredFragment(position) is CommentsFragment) {
                if (classificationFilter != null) {
                    (getRegisteredFragment(position) as CommentsFragment?)!!.updateClassificationFilters(
                        classificationFilter
                    );
                }
                if (severityFilter != null) {
                    (getRegisteredFragment(position) as CommentsFragment?)!!.updateSeverityFilters(
                        severityFilter
                    );
                }
                if (classificationFilter != null) {
                    Log.d("HENLO", "categories " + classificationFilter.size);
                }
                if (severityFilter != null) {
                    Log.d("HENLO", "severities " + severityFilter.size);
                }
                getRegisteredFragment(position)?.let { (it as CommentsFragment).onRefresh() }
            } else if (getRegisteredFragment(position) is CommunityAccountsFragment) {
                getRegisteredFragment(position)?.let { (it as CommunityAccountsFragment).onRefresh() }
            }
        }

        /**
         * Passes no filters, so the current page keeps its filters and only refreshes; a value of
         * -1 refreshes nothing.
         */
        fun notifyDataSetChangedOnCurrentFragment() {
            notifyDataSetChangedOnFragment(mCurrentPosition)
        }
    }

    companion object {
        protected const val APP_NAME = "HGH"
    }
}
