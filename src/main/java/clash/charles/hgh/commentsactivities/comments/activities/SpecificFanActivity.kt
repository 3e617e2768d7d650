/*
 * Shows one list of supportive post comments tied to a single community account, which arrives as
 * a string extra and is decoded in onCreate. It reuses the RecyclerViewActivity pager with only
 * one page, and hides the bottom button, the header fragment and the tab strip. Touches on the
 * pager are consumed, so there is no swiping. The author must be set before the adapter is
 * assigned, because getFragmentAtPosition reads it.
 */
package clash.charles.hgh.commentsactivities.comments.activities

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import clash.charles.hgh.R
import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum
import clash.charles.hgh.api.enums.ClassificationEnum
import clash.charles.hgh.api.enums.CommentType
import clash.charles.hgh.api.enums.SeverityEnum
import clash.charles.hgh.commentsactivities.RecyclerViewActivity
import clash.charles.hgh.commentsactivities.comments.CommentsFragment
import clash.charles.hgh.database.converters.CommunityAccountConverter
import clash.charles.hgh.database.entities.fans.CommunityAccount
import com.google.android.material.bottomsheet.BottomSheetBehavior

class SpecificFanActivity : RecyclerViewActivity() {

    private lateinit var author: CommunityAccount

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the intent has no extras, so callers must always supply the "author" string.
        author = CommunityAccountConverter().toAccount(intent.extras!!.getString("author"))

        // don't show a bottom button
        bottomActionButton.visibility = View.GONE

        // hide fragment representing the header
        supportFragmentManager.beginTransaction().hide(header).commit()

        // get the view pager
        pager = findViewById(R.id.pager)

        // make sure there is no swipe
        pager.setOnTouchListener { _, _ -> true }

        // get the tab layout
        tabLayout = findViewById(R.id.tab_layout)

        // connect the tab layout with the pager
        tabLayout.setupWithViewPager(pager)

        // don't display the tab layout
        tabLayout.visibility = View.GONE

        // set the names of the tabs
        names = arrayOf(getString(R.string.deleted_tabs_comments_title))

        // initialize the adapter
        pager.adapter = ElementPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
    }

    /**
     * tabPosition is ignored, so every page gets the same supportive-post fragment, which is
     * handed this author.
     */
    override fun getFragmentAtPosition(tabPosition: Int): Fragment =
            CommentsFragment.newInstance(CommentType.SUPPORTIVE, ChannelEnum.POST, author)

    override fun showFiltersBottomView(classifications: ArrayList<ClassificationEnum>,
                                       severities: ArrayList<SeverityEnum>) {

        // no-op
    }

    /**
     * Only restores the single tab name and keeps the tabs hidden; the pager adapter is not
     * rebuilt here.
     */
    override fun updatePagerAfterAccountSwitch() {
        tabLayout.visibility = View.GONE
        names = arrayOf(getString(R.string.deleted_tabs_comments_title))
    }

    /**
     * The base handling runs first. A collapsed or hidden action sheet then closes the screen, and
     * any other sheet state is collapsed instead.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        when {
            actionSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED ||
                    actionSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN -> finish()
            else -> actionSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }
}
