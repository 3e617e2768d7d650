/*
 * Hosts a two-tab pager, with supportive post comments and community accounts, plus a bottom sheet
 * for replying to the comments picked in the list. onCreate binds the views and pager.
 * showReplyView is called with a delegate that holds the selected comments. It refills the sheet's
 * chips, rewires its buttons and text watcher, expands the sheet and hides recipient chips that
 * overflow one row. In the recipient group the recipient chips are followed by a collapse chip and
 * then an add chip, and the child counts in the close handler and collapseRecipients rely on that
 * order.
 */
package clash.charles.hgh.commentsactivities.comments.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import clash.charles.hgh.MainApplication
import clash.charles.hgh.R
import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum
import clash.charles.hgh.api.enums.ClassificationEnum
import clash.charles.hgh.api.enums.CommentType
import clash.charles.hgh.api.enums.SeverityEnum
import clash.charles.hgh.commentsactivities.RecyclerViewActivity
import clash.charles.hgh.commentsactivities.comments.CommentsFragment
import clash.charles.hgh.commentsactivities.communityAccounts.CommunityAccountsFragment
import clash.charles.hgh.commentsactivities.holders.CommentSelectionDelegate
import clash.charles.hgh.util.ProjectResourcesManager
import clash.charles.hgh.util.customelements.CustomAlertDialog

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.tabs.TabLayout

class FanCommentsActivity : RecyclerViewActivity() {

    private lateinit var replyEditText: EditText
    private lateinit var cancelButton: AppCompatButton
    private lateinit var sendButton: AppCompatButton
    /**
     * Children run recipient chips first, then the collapse chip, then the add chip; the index
     * arithmetic in collapseRecipients and in the close handler depends on this order.
     */
    private lateinit var recipientLayout: ChipGroup
    /**
     * Holds one chip per default reply, in list order; clicking one resets every chip's background
     * before highlighting it.
     */
    private lateinit var defaultRepliesLayout: ChipGroup
    private var replyTextWatcher: TextWatcher? = null

    override fun getFragmentAtPosition(position: Int): Fragment {
            return when(position){
                // Each call builds a new fragment: position 0 gets the supportive post comments
                // list, and any other position gets a community accounts list.
                0 -> CommentsFragment.newInstance(CommentType.SUPPORTIVE, ChannelEnum.POST)
                else -> CommunityAccountsFragment()
            }
    }

    override fun showFiltersBottomView(classifications: ArrayList<ClassificationEnum>, severities: ArrayList<SeverityEnum>) {
    }

    override fun updatePagerAfterAccountSwitch() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // showReplyView reads all five of these lateinit views, so it must not run before onCreate
        // has assigned them.
        replyEditText = findViewById(R.id.reply_edit_text)
        cancelButton = findViewById(R.id.cancel_button)
        sendButton = findViewById(R.id.send_message_button)
        recipientLayout = findViewById(R.id.recipients_layout)
        defaultRepliesLayout = findViewById(R.id.default_reply_layout)

        // The listener is registered even though the button is hidden just below; it can only fire
        // once the button is shown again.
        bottomActionButton.setOnClickListener {
            val intent = Intent(this,NeutralCommentsActivity::class.java)
            intent.putExtra("future_kind", 2)
            intent.putExtra("selected_menu_tab", 1)
            intent.putExtra("status_bar_color", R.color.system_background)
            startActivity(intent)
        }

        bottomActionButton.visibility = View.GONE

        pager = findViewById(R.id.pager)
        tabLayout = findViewById(R.id.tab_layout)
        // The pager is linked before it has an adapter; with TabLayout's default auto-refresh, the
        // tabs are built when the adapter is assigned below.
        tabLayout.setupWithViewPager(pager)

        tabLayout.setTabTextColors(resources.getColor(R.color.secondary_label), getResources().getColor(R.color.label))
        tabLayout.setSelectedTabIndicatorColor(resources.getColor(R.color.color_primary))

        names = arrayOf(
            getString(R.string.fans_tabs_comments_title),
            getString(R.string.fans_tabs_ranking_title)
        )

        // With this behavior only the shown page's fragment is resumed; the other page is held at
        // the started state.
        pager.adapter = ElementPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                when(tab.position){
                    // Only the second tab triggers a refresh of the fragment at index 1; selecting
                    // tab 0 does nothing extra.
                    1 ->{
                        (pager.adapter as ElementPagerAdapter).notifyDataSetChangedOnFragment(1)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                backToTop()
            }

        })
    }

    /**
     * Prepares and opens the reply sheet for the comments the delegate reports as selected. Each
     * run clears both chip groups and replaces the click listeners and the text watcher, so only
     * the latest call's delegate and replies are used. The typed text is not cleared here, so text
     * from an earlier sheet carries over.
     */
    fun showReplyView(defaultReplies: List<String>, commentSelectionDelegate: CommentSelectionDelegate) {

        recipientLayout.removeAllViews()
        defaultRepliesLayout.removeAllViews()

        // The send state is set here because the watcher only reacts to later edits; leftover text
        // keeps send enabled.
        if(replyEditText.text == null || replyEditText.text.toString() == ""){
            sendButton.isEnabled = false
            sendButton.setTextColor(ContextCompat.getColor(MainApplication.getContext(), R.color.secondary_label))
            // The compound drawable tint setter exists only from API 23; on older devices only the
            // text color changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                sendButton.compoundDrawableTintList = ContextCompat.getColorStateList(MainApplication.getContext(), R.color.secondary_label)
        } else {
            sendButton.isEnabled = true
            sendButton.setTextColor(ContextCompat.getColor(MainApplication.getContext(), R.color.color_primary))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                sendButton.compoundDrawableTintList = ContextCompat.getColorStateList(MainApplication.getContext(), R.color.color_primary)
        }

        cancelButton.setOnClickListener {

            // The stay button gets no action here; cancel drops the whole selection and empties
            // the text, which the watcher turns into a disabled send button, then hides the sheet.
            val cancelDialog = CustomAlertDialog(this)

            cancelDialog.setAlertTitle(R.string.fans_reply_dialog_cancel)

            cancelDialog.addButton(R.string.fans_reply_stay, R.color.color_primary)
            cancelDialog.addButton(R.string.general_cancel, R.color.color_primary_light) {
                commentSelectionDelegate.clearCommentsList()
                replyEditText.setText("")
                replyBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                cancelDialog.dismiss()
            }

            cancelDialog.setAlertIcon(R.drawable.ic_cross, true, R.color.critical_severity)
            cancelDialog.show()
        }

        sendButton.setOnClickListener {
            // Hands the typed text to the delegate and hides the sheet; the text box and selection
            // are not reset in this handler.
            commentSelectionDelegate.replyToComments(replyEditText.text.toString())
            replyBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

        // Populate default replies

        for (defaultReply in defaultReplies) {
            // With a null root, the layout params in the chip file are dropped, and addView gives
            // the chip the group's default params.
            val currentDefaultReplyChip = layoutInflater.inflate(R.layout.fans_reply_default_chip, null) as Chip

            currentDefaultReplyChip.text = defaultReply

            // Resets every default chip to the plain background, then highlights this one before
            // setting its text.
            currentDefaultReplyChip.setOnClickListener {
                val defaultRepliesCount = defaultRepliesLayout.childCount

                if (defaultRepliesCount > 0) {
                    for (i in 0 until defaultRepliesCount) {
                        val defaultReplyChip = defaultRepliesLayout.getChildAt(i) as Chip
                        defaultReplyChip.setChipBackgroundColorResource(R.color.system_background)
                    }
                }

                currentDefaultReplyChip.setChipBackgroundColorResource(R.color.color_primary)
                // The text now equals a default reply, so the watcher leaves this highlight in
                // place.
                replyEditText.setText(currentDefaultReplyChip.text)
            }

            defaultRepliesLayout.addView(currentDefaultReplyChip)
        }

        // Populate recipients chip group

        var recipientsNames = setOf<String>()

        // A set keeps one name per author: selected comments by A, B and A give two chips, A and
        // B.
        for (comment in commentSelectionDelegate.getSelectedComments()) {
            recipientsNames += comment.author.displayName
        }

        for (recipientName in recipientsNames) {
            val newRecipientChip = layoutInflater.inflate(R.layout.fans_reply_recipient_chip, null) as Chip

            newRecipientChip.text = recipientName

            // childCount also counts chips hidden by collapseRecipients, so a hidden recipient
            // still counts as present here.
            newRecipientChip.setOnCloseIconClickListener {

                // The group also holds the collapse and add chips, so more than 3 children means
                // another recipient chip is still present besides this one; otherwise removing it
                // would leave no recipients, so a dialog is shown instead.
                if (recipientLayout.childCount > 3) {
                    // Every selected comment whose author has this display name is dropped, so
                    // closing one chip removes all of that author's comments.
                    for (comment in commentSelectionDelegate.getSelectedComments()) {
                        if (comment.author.displayName == recipientName) {
                            commentSelectionDelegate.removeCommentFromCommentsList(comment)
                        }
                    }

                    recipientLayout.removeView(newRecipientChip)
                } else {

                    // Closing the only recipient offers to cancel the reply instead. Confirming
                    // drops that author's comments, empties the text and hides the sheet, while
                    // the chip stays until the next showReplyView clears the group.
                    val cancelDialog = CustomAlertDialog(this)

                    cancelDialog.setAlertTitle(R.string.comment_delete_error_message)

                    cancelDialog.addButton(R.string.fans_reply_stay, R.color.color_primary)
                    cancelDialog.addButton(R.string.general_cancel, R.color.color_primary_light) {
                        for (comment in commentSelectionDelegate.getSelectedComments()) {
                            if (comment.author.displayName == recipientName) {
                                commentSelectionDelegate.removeCommentFromCommentsList(comment)
                            }
                        }

                        replyEditText.setText("")
                        replyBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                        cancelDialog.dismiss()
                    }

                    cancelDialog.setAlertIcon(R.drawable.ic_cross, true, R.color.critical_severity)
                    cancelDialog.show()
                }
            }

            recipientLayout.addView(newRecipientChip)
        }

        // Collapse Recipients Chip Group
        val recipientsCollapseButton = layoutInflater.inflate(R.layout.fans_reply_recipient_collapse_chip, null) as Chip

        recipientLayout.addView(recipientsCollapseButton)

        // The toggle is keyed on its text: a count means recipients are hidden, and empty text
        // means all are shown.
        recipientsCollapseButton.setOnClickListener {
            if (recipientsCollapseButton.text != "") {
                // childCount - 1 leaves out only the add chip, the last child; the loop also
                // touches this collapse chip, which is already visible.
                val collapsed = recipientLayout.childCount - 1

                for (i in 0 until collapsed) {
                    recipientLayout.getChildAt(i).visibility = View.VISIBLE
                }

                // Expanded style: no text padding, and a 24dp icon for the collapse drawable in
                // place of a count.
                recipientsCollapseButton.chipStartPadding = ProjectResourcesManager.dpToPixel(this, 4f)
                recipientsCollapseButton.chipEndPadding = ProjectResourcesManager.dpToPixel(this, 4f)
                recipientsCollapseButton.textStartPadding = ProjectResourcesManager.dpToPixel(this, 0f)
                recipientsCollapseButton.textEndPadding = ProjectResourcesManager.dpToPixel(this, 0f)
                recipientsCollapseButton.chipIconSize = ProjectResourcesManager.dpToPixel(this, 24f)

                recipientsCollapseButton.text = ""
                recipientsCollapseButton.chipIcon = ResourcesCompat.getDrawable(resources, R.drawable.fans_reply_recipients_collapse, null)
            } else {
                // Padding and icon size are switched first, so the measuring inside
                // collapseRecipients sees this chip at its collapsed size.
                recipientsCollapseButton.chipStartPadding = ProjectResourcesManager.dpToPixel(this, 4f)
                recipientsCollapseButton.chipEndPadding = ProjectResourcesManager.dpToPixel(this, 6f)
                recipientsCollapseButton.textStartPadding = ProjectResourcesManager.dpToPixel(this, 8f)
                recipientsCollapseButton.textEndPadding = ProjectResourcesManager.dpToPixel(this, 6f)
                recipientsCollapseButton.chipIconSize = ProjectResourcesManager.dpToPixel(this, 16f)

                val collapsed = collapseRecipients()
                // When everything fits, nothing was hidden, so the toggle is hidden instead of
                // showing 0.
                if (collapsed != 0) {
                    recipientsCollapseButton.setText(collapsed.toString())
                    recipientsCollapseButton.chipIcon = ResourcesCompat.getDrawable(resources, R.drawable.ic_gender, null)
                } else {
                    recipientsCollapseButton.visibility = View.GONE
                }
            }
        }

        // Add recipient button - move button to the end of recipients layout

        val addRecipientButton = layoutInflater.inflate(R.layout.fans_reply_recipient_add_chip, null) as Chip

        // Added last, so it is the child whose row recipientsFitOnOneLine checks.
        recipientLayout.addView(addRecipientButton)

        addRecipientButton.setOnClickListener {
            // Only hides the sheet; unlike the cancel path, the delegate's selection and the typed
            // text are kept.
            replyBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

        // Each call to showReplyView replaces the watcher of the call before, which held that
        // call's replies.
        replyEditText.removeTextChangedListener(replyTextWatcher)
        replyTextWatcher = object : TextWatcher{
            override fun beforeTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Repeats the send state check from the top of showReplyView on every edit. It also
            // clears the default chip highlight once the text matches none of this call's default
            // replies, for example after one character is added to a chosen reply.
            override fun afterTextChanged(editable: Editable?) {
                if(editable == null || editable.toString() == ""){
                    sendButton.isEnabled = false
                    sendButton.setTextColor(ContextCompat.getColor(MainApplication.getContext(), R.color.secondary_label))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        sendButton.compoundDrawableTintList = ContextCompat.getColorStateList(MainApplication.getContext(), R.color.secondary_label)
                }
                else {
                    sendButton.isEnabled = true
                    sendButton.setTextColor(ContextCompat.getColor(MainApplication.getContext(), R.color.color_primary))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        sendButton.compoundDrawableTintList = ContextCompat.getColorStateList(MainApplication.getContext(), R.color.color_primary)

                    if (!defaultReplies.contains(editable.toString())) {
                        val defaultRepliesCount = defaultRepliesLayout.childCount

                        if (defaultRepliesCount > 0) {
                            for (i in 0 until defaultRepliesCount) {
                                val defaultReplyChip = defaultRepliesLayout.getChildAt(i) as Chip
                                defaultReplyChip.setChipBackgroundColorResource(R.color.system_background)
                            }
                        }
                    }
                }
            }

        }
        replyEditText.addTextChangedListener(replyTextWatcher)

        replyEditText.setHintTextColor(ResourcesCompat.getColor(resources, R.color.secondary_label, null))

        // Show bottom view
        replyBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        // Runs after the add chip is in the group and the sheet is set to expanded, because the
        // fit test reads the group's width and the add chip's row.
        val collapsed = collapseRecipients()

        if (collapsed != 0) {
            recipientsCollapseButton.setText(collapsed.toString())
        } else {
            recipientsCollapseButton.visibility = View.GONE
        }
    }

    /**
     * Hides recipient chips from the last one backwards until the shown chips fit on one row, and
     * returns how many it hid. With n recipients childCount is n + 2, so the index starts at n - 1
     * and the loop stops before index 0, which this method never hides. Example: 5 recipients give
     * childCount 7 and a start of 4; if hiding indices 4 and 3 makes the chips fit, viewsToRemove
     * ends at 2 and 7 - 2 - 3 = 2 is returned.
     */
    private fun collapseRecipients(): Int {

        var viewsToRemove = recipientLayout.childCount - 3

        while (!recipientsFitOnOneLine() && viewsToRemove != 0) {
            // GONE rather than INVISIBLE, so the hidden chip takes no space in the next
            // measurement.
            recipientLayout.getChildAt(viewsToRemove).visibility = View.GONE
            viewsToRemove--
        }

        return recipientLayout.childCount - viewsToRemove - 3
    }

    /**
     * Lays the group out at its width; the shown chips fit on one line when the last one, the add
     * chip, is on the first row.
     */
    private fun recipientsFitOnOneLine(): Boolean {
        // Width is pinned to the group's current width and height is left open, so the chips wrap
        // to as many rows as they need.
        recipientLayout.measure(View.MeasureSpec.makeMeasureSpec(recipientLayout.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        recipientLayout.layout(recipientLayout.left, recipientLayout.top, recipientLayout.right, recipientLayout.top + recipientLayout.measuredHeight)
        // getRowIndex reads the row recorded during the layout call above, so layout must run
        // before this check.
        return recipientLayout.getRowIndex(recipientLayout.getChildAt(recipientLayout.childCount - 1)) == 0
    }

    override fun onBackPressed() {

        // Checked before super.onBackPressed, which clears the selection, so that back on the
        // expanded sheet only shows the cancel dialog.
        if (replyBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            // Runs the cancel listener set by the latest showReplyView, which asks before dropping
            // the selection.
            cancelButton.callOnClick()
        } else {
            super.onBackPressed()
        }

    }
}
