package clash.charles.hgh.commentsactivities.comments.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import clash.charles.hgh.R
import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum
import clash.charles.hgh.api.enums.ClassificationEnum
import clash.charles.hgh.api.enums.CommentType
import clash.charles.hgh.api.enums.SeverityEnum
import clash.charles.hgh.commentsactivities.RecyclerViewActivity
import clash.charles.hgh.commentsactivities.comments.CommentsFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Single-page comment list with no visible tabs or swiping. It always shows neutral post comments.
 */
class NeutralCommentsActivity : RecyclerViewActivity() {

    /**
     * Read from the intent but not used by the page this activity shows.
     */
    lateinit var futureKind: CommentType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // get future kind
        futureKind = CommentType.fromRecyclerViewElementId(intent.extras!!.getInt("future_kind"))

        // don't show a bottom button
        bottomActionButton.visibility = View.GONE

        // hide fragment representing the header
        supportFragmentManager.apply {
            // Only the header is hidden. The commit is asynchronous, so the header is hidden after
            // onCreate returns.
            beginTransaction().hide(header).commit()
        }

        // show top tool bar for tabbed activities
        findViewById<View>(R.id.tool_bar).visibility = View.VISIBLE

        // set title and back button onClick
        findViewById<TextView>(R.id.title).setText(R.string.deleted_tabs_comments_title)
        findViewById<View>(R.id.back).setOnClickListener { onBackPressed() }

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
     * Ignores tabPosition because the adapter is built with one page.
     */
    override fun getFragmentAtPosition(tabPosition: Int): Fragment =
            CommentsFragment.newInstance(CommentType.NEUTRAL, ChannelEnum.POST)

    override fun showFiltersBottomView(classifications: ArrayList<ClassificationEnum>,
                                       severities: ArrayList<SeverityEnum>) {
        //no-op
    }

    /**
     * Keeps the single hidden tab after an account switch; otherwise the base class could restore
     * a tab layout.
     */
    override fun updatePagerAfterAccountSwitch() {
        tabLayout.visibility = View.GONE
        names = arrayOf(getString(R.string.deleted_tabs_comments_title))
    }

    /**
     * super.onBackPressed runs first and may already finish the activity. The sheet check then
     * finishes only when the sheet is collapsed or hidden, and collapses it otherwise.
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
