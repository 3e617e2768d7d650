/*
 * Shows deleted comments in two tabs, posts and live streams, using the pager, tab layout, bottom
 * action button and bottom sheets inherited from RecyclerViewActivity. onCreate first shows a
 * warning layout, gated by a shared-preference flag. It then wires the pager, its adapter and
 * tabs, and jumps to the live tab when the launching intent asks for it. initActionButton rebuilds
 * the bottom button each time the page changes or the account switches, based on the current tab,
 * whether the credentials are valid and whether the account is streaming. The filter sheet builds
 * chip groups from the current selection and pushes the checked values back to the posts fragment
 * through the adapter.
 */
package clash.charles.hgh.commentsactivities.comments.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import clash.charles.hgh.MainApplication
import clash.charles.hgh.R
import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum
import clash.charles.hgh.api.enums.ClassificationEnum
import clash.charles.hgh.api.enums.CommentType
import clash.charles.hgh.api.enums.SeverityEnum
import clash.charles.hgh.api.enums.SocialMediaEnum
import clash.charles.hgh.commentsactivities.RecyclerViewActivity
import clash.charles.hgh.commentsactivities.comments.CommentsFragment
import clash.charles.hgh.commentsactivities.holders.SeeTheContextDelegate
import clash.charles.hgh.database.entities.comments.Comment
import clash.charles.hgh.util.ProjectResourcesManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.google.android.material.chip.Chip

class DeletedCommentsActivity : RecyclerViewActivity(), SeeTheContextDelegate {

    /**
     * Assigned in onCreate, but its click listener is only set in openContextBottomSheet, so this
     * class gives it no action before a comment's context has been opened.
     */
    private lateinit var seeTheContextButton: AppCompatButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        seeTheContextButton = findViewById(R.id.see_the_tweet_button)

        val sharedPreferences = getSharedPreferences(APP_NAME, Context.MODE_PRIVATE)
        // The flag defaults to true, so the warning shows on every launch until the cancel button
        // stores false.
        if (sharedPreferences.getBoolean(CARE_VIEW_KEY, true)) {
            val don_tCareLayout = findViewById<RelativeLayout>(R.id.don_t_care_layout)
            don_tCareLayout.visibility = View.VISIBLE
            val cancelWarningButton = findViewById<AppCompatButton>(R.id.cancel_warning_button)
            val goToFansButton = findViewById<AppCompatButton>(R.id.go_to_fans_button)
            // Assumes an account is already selected when the screen is created.
            val currentAccount = accountManager.currentAccount!!
            // For these accounts the cancel button is removed, so the warning cannot be dismissed.
            // The fans button then moves to the parent's bottom edge with a 40dp margin instead.
            if (currentAccount.isBelowTwelve()) {
                cancelWarningButton.visibility = View.GONE
                val goToFansButtonParams = (goToFansButton.layoutParams as RelativeLayout.LayoutParams)
                goToFansButtonParams.bottomMargin = ProjectResourcesManager.dpToPixel(this, 40f).toInt()
                goToFansButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                goToFansButton.layoutParams = goToFansButtonParams
            }
            goToFansButton.setOnClickListener {
                val intent = Intent(MainApplication.getContext(), FanCommentsActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("selected_menu_tab", 1)
                intent.putExtra("status_bar_color", R.color.system_background)
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                startActivityIfNeeded(intent, 0)
            }
            cancelWarningButton.setOnClickListener {
                don_tCareLayout.visibility = View.GONE
                sharedPreferences.edit().putBoolean(CARE_VIEW_KEY, false).apply()
            }
            bodyguardResources.addColorFilter(bodyguardResources.getColor(R.color.color_primary_dark), goToFansButton)
            bodyguardResources.addColorFilter(bodyguardResources.getColor(R.color.color_primary), cancelWarningButton)
        }

        pager = findViewById(R.id.pager)
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Rebuilding the bottom button on each page change keeps its text and action matched
            // to the visible tab.
            override fun onPageSelected(position: Int) {
                initActionButton()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        tabLayout = findViewById(R.id.tab_layout)
        tabLayout.setupWithViewPager(pager)

        tabLayout.setTabTextColors(
            resources.getColor(R.color.secondary_label),
            resources.getColor(R.color.label)
        )
        tabLayout.setSelectedTabIndicatorColor(
            resources.getColor(R.color.color_primary)
        )

        // The title order must match getFragmentAtPosition: index 0 is the comments (post) tab and
        // index 1 is the live (stream) tab.
        names = arrayOf(
            getString(R.string.deleted_tabs_comments_title),
            getString(R.string.deleted_tabs_live_title)
        )
        // With this behavior only the visible fragment reaches RESUMED, and off-screen fragments
        // stay at STARTED.
        pager.adapter = ElementPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)

        // Assumes the launching intent always carries extras.
        val extras = intent.extras!!
        // A true manage_live opens the live tab at index 1. Removing the extra afterwards means
        // later reads of this intent see false.
        if (extras.getBoolean("manage_live")) {
            pager.currentItem = 1
            intent.removeExtra("manage_live")
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            // Tapping the already selected tab scrolls the list back to the top instead of
            // switching pages.
            override fun onTabReselected(tab: TabLayout.Tab) {
                backToTop()
            }
        })

        val drawable = ContextCompat.getDrawable(this, R.drawable.twitter_color)
        // setCompoundDrawables draws using the drawable's own bounds, so they must be set first;
        // here they are fixed at 57 by 50 pixels.
        drawable!!.setBounds(0, 0, 57, 50)
        seeTheContextButton.setCompoundDrawables(drawable, null, null, null)

    }

    /**
     * Any position other than 0 gets the stream-channel fragment.
     */
    override fun getFragmentAtPosition(position: Int): Fragment {
        return if (position == 0)
            CommentsFragment.newInstance(CommentType.DELETED, ChannelEnum.POST)
        else
            CommentsFragment.newInstance(CommentType.DELETED, ChannelEnum.STREAM)
    }

    override fun updatePagerAfterAccountSwitch() {
        initActionButton()

        // Twitter and Instagram accounts hide the tabs and show the empty_space view in their
        // place. The pager itself is left unchanged.
        val hideTabLayout = (accountManager.currentAccount!!.socialMedia == SocialMediaEnum.TWITTER ||
                accountManager.currentAccount!!.socialMedia == SocialMediaEnum.INSTAGRAM)
        if (hideTabLayout) {
            tabLayout.visibility = View.GONE
            findViewById<View>(R.id.empty_space).visibility = View.VISIBLE
        } else {
            tabLayout.visibility = View.VISIBLE
            findViewById<View>(R.id.empty_space).visibility = View.GONE
        }
    }

    /**
     * Decision order: invalid credentials always hide the button. The posts tab shows a report
     * button that opens NeutralCommentsActivity. The live tab shows "start live" when not
     * streaming and hides the button while streaming. For example, valid credentials on tab 1 with
     * streaming false give the start-live button.
     */
    private fun initActionButton() {
        val streamView = pager.currentItem == 1
        val streaming = accountManager.currentAccount!!.content.streaming
        val isAccountValid = accountManager.currentAccount!!.isSocialMediaCredentialsValid
        if (!isAccountValid) {
            bottomActionButton.visibility = View.GONE
            return
        }

        if (!streamView) {
            bottomActionButton.visibility = View.VISIBLE
            bottomActionButton.setText(R.string.deleted_report_button_text)
            bottomActionButton.setOnClickListener {
                val intent = Intent(this, NeutralCommentsActivity::class.java)
                intent.putExtra("future_kind", 2)
                intent.putExtra("selected_menu_tab", 3)
                intent.putExtra("status_bar_color", R.color.system_background)
                startActivity(intent)
            }
        } else if (streamView && !streaming) {
            bottomActionButton.visibility = View.VISIBLE
            bottomActionButton.setText(R.string.live_start)
            // Passing false tells toggleLive that no live is running, which the override below
            // uses to hide this button.
            bottomActionButton.setOnClickListener { toggleLive(false) }
        } else if (streamView && streaming) {
            bottomActionButton.visibility = View.GONE
        }

    }

    /**
     * The parent handles the toggle first. When called with false, as the start-live button does,
     * the button is then hidden to match the streaming case in initActionButton.
     */
    override fun toggleLive(isCurrentlyLive: Boolean) {
        super.toggleLive(isCurrentlyLive)
        if (!isCurrentlyLive) {
            bottomActionButton.visibility = View.GONE
        }
    }

    /**
     * Hides the live management sheet and moves to the live tab. If the page actually changes,
     * onPageSelected then rebuilds the action button.
     */
    override fun manageLive() {
        liveManagementSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        pager.currentItem = 1
    }

    /**
     * Only Twitter accounts report context as accessible. The platform name is logged under
     * TEST_CONTEXT on each call.
     */
    override fun isContextAccessible(): Boolean {
        Log.d("TEST_CONTEXT", accountManager.currentAccount!!.socialMedia.name)
        return accountManager.currentAccount!!.socialMedia == SocialMediaEnum.TWITTER
    }

    /**
     * The listener is replaced on every call, so the button always opens the status URL built from
     * the id of the most recently passed comment.
     */
    override fun openContextBottomSheet(comment: Comment) {
        seeTheContextButton.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/a/status/" + comment.id)))
        }
        contextBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun showFiltersBottomView(
        selectedClassifications: ArrayList<ClassificationEnum>,
        selectedSeverities: ArrayList<SeverityEnum>
    ) {
        // Earlier chip groups are cleared first so that opening the sheet again does not stack
        // duplicate groups.
        clearFiltersFromView()
        val classificationValueList = ArrayList<String>()
        // Assumes getSliderValues contains no null entries.
        for (value in ClassificationEnum.getSliderValues()) {
            classificationValueList.add(getString(value!!.stringId))
        }
        val selectedClassificationNames = ArrayList<String>()
        for (value in selectedClassifications) {
            selectedClassificationNames.add(getString(value.stringId))
        }
        // Every category chip uses color_primary, one color per label.
        val categoriesChipGroup = addFilterChipGroup(
            getString(R.string.comments_filters_categories),
            classificationValueList,
            IntArray(classificationValueList.size) { R.color.color_primary },
            selectedClassificationNames
        )

        val severityValueList = ArrayList<String>()
        // NONE is not offered as a filter choice.
        for (value in SeverityEnum.values()) {
            if (value != SeverityEnum.NONE) {
                severityValueList.add(getString(value.filterStringId!!))
            }
        }
        val filterSelectedSeverities = ArrayList<String>()
        for (value in selectedSeverities) {
            filterSelectedSeverities.add(getString(value.filterStringId!!))
        }
        // The color array is paired by index with severityValueList. This relies on NONE being the
        // first enum value, followed by the four values shown. For example, with order NONE, A, B,
        // C, D, the labels A to D get the colors at indices 1 to 4.
        val severityChipGroup = addFilterChipGroup(
            getString(R.string.comments_filters_severity),
            severityValueList,
            // colors of the severities after the first enum value
            IntArray(4) { SeverityEnum.values()[it + 1].colorId },
            filterSelectedSeverities,
            true
        )

        filtersBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        val validateButton = findViewById<ImageView>(R.id.filters_validate_image_view)
        validateButton.setOnClickListener {

            val newClassifications = ArrayList<ClassificationEnum>()
            val newSeverities = ArrayList<SeverityEnum>()

            // Checked chips are mapped back to enum values through their displayed text. Each
            // label must therefore be one that fromFrontDenomination or
            // fromFilterFrontDenomination recognises.
            for (id in categoriesChipGroup.checkedChipIds) {
                val selected = categoriesChipGroup.findViewById<Chip>(id)
                Log.d("selected", selected.text.toString())
                newClassifications.add(ClassificationEnum.fromFrontDenomination(selected.text.toString()))
            }

            for (id in severityChipGroup.checkedChipIds) {
                val selected = severityChipGroup.findViewById<Chip>(id)
                Log.d("selected", selected.text.toString())
                newSeverities.add(SeverityEnum.fromFilterFrontDenomination(selected.text.toString()))
            }

            (pager.adapter as ElementPagerAdapter).notifyDataSetChangedOnFragment(0, newClassifications, newSeverities)

            // The new filters were sent with position 0, the posts tab, before the sheet is
            // hidden.
            filtersBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

        val cancelButton = findViewById<ImageView>(R.id.filters_cancel_image_view)
        // Cancelling hides the sheet without applying anything. Unapplied chip changes are lost
        // because the groups are rebuilt from the passed selections on the next open.
        cancelButton.setOnClickListener {
            filtersBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    companion object {
        /**
         * Name of the private preferences file that holds the warning flag under CARE_VIEW_KEY.
         */
        private const val APP_NAME = "HGH"
        private const val CARE_VIEW_KEY = "display_care_view"
    }

}
