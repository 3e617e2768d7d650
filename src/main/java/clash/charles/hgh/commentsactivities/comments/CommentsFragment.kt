/*
 * Shows one kind of comment (supportive, deleted or neutral) for a channel in a swipe-to-refresh
 * list, either for all authors or for one author, and lets the user multi-select rows and act on
 * them. newInstance packs the arguments, and onViewCreated reads them to build the
 * CommentsViewModel, the list and the action buttons. The view model's elementsList and
 * newDataAvailable live data then drive the adapter, the empty state and the new-comments banner.
 * Selection lives in the view model, and this fragment keeps the multi-edit bar (filtersLayout,
 * cancel, start and filter buttons) in step with it. Delete and report keep a snapshot of the list
 * so their undo snackbars can restore it.
 */
package clash.charles.hgh.commentsactivities.comments

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import clash.charles.hgh.MainApplication
import clash.charles.hgh.R
import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum
import clash.charles.hgh.api.enums.ClassificationEnum
import clash.charles.hgh.api.enums.CommentType
import clash.charles.hgh.api.enums.SeverityEnum
import clash.charles.hgh.commentsactivities.RecyclerViewActivity
import clash.charles.hgh.commentsactivities.adapters.CommentRecyclerViewAdapter
import clash.charles.hgh.commentsactivities.chooseAction.ChooseActionDelegate
import clash.charles.hgh.commentsactivities.comments.activities.FanCommentsActivity
import clash.charles.hgh.commentsactivities.comments.activities.SpecificFanInfoFragment
import clash.charles.hgh.commentsactivities.holders.CommentSelectionDelegate
import clash.charles.hgh.coordinator.screens.WebViewScreen
import clash.charles.hgh.database.converters.CommunityAccountConverter
import clash.charles.hgh.database.entities.comments.Comment
import clash.charles.hgh.database.entities.fans.CommunityAccount
import clash.charles.hgh.managers.AnalyticsManager
import clash.charles.hgh.util.ProjectResourcesManager
import clash.charles.hgh.util.customelements.CollapseViewUtils
import clash.charles.hgh.util.customelements.CustomAlertDialog

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.snackbar.Snackbar

import java.util.Locale

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

/**
 * The fragment is passed as the delegate to CommentRecyclerViewAdapter, CommentsRecyclerView and
 * SpecificFanInfoFragment, so selection changes and bulk actions from the rows come back through
 * the overrides below.
 */
class CommentsFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, CommentSelectionDelegate {

	private lateinit var kind: CommentType
	/**
	 * Created in onViewCreated, so lifecycle callbacks that read it (onStop, onResume) rely on the
	 * view having been created first.
	 */
	lateinit var viewModel: CommentsViewModel
	private lateinit var channel: ChannelEnum
	/**
	 * Stays null unless the arguments carry an "author" key; a non-null value scopes the list to
	 * that account and switches the screen into its single-fan layout.
	 */
	private var author: CommunityAccount? = null

	private lateinit var recyclerViewContainer: CoordinatorLayout
	private lateinit var noDataLayout: RelativeLayout
	private lateinit var noDataText: TextView
	private lateinit var recyclerViewLayout: SwipeRefreshLayout
	private lateinit var recyclerView: CommentsRecyclerView
	private lateinit var infiniteScrollingView: RelativeLayout
	private lateinit var filtersLayout: LinearLayout
	private lateinit var cancelFiltersButton: AppCompatButton
	private lateinit var startMultiEditButton: AppCompatButton
	private lateinit var filterButton: AppCompatButton
	private lateinit var loadingView: RelativeLayout
	private lateinit var newCommentsToast: LinearLayout
	private lateinit var helpChatButton: ExtendedFloatingActionButton
	private lateinit var topLayout: RelativeLayout

	companion object {
		/**
		 * The kind is stored as its recycler view element id and the channel as its backend
		 * denomination; onViewCreated decodes both under the same keys, so keys and encodings must
		 * change together.
		 */
		fun newInstance(kind: CommentType, channel: ChannelEnum): CommentsFragment {
			val fragment = CommentsFragment()
			val args = Bundle()

			args.putInt("kind", kind.getRecyclerViewElementId())
			args.putString("channel", channel.getBackendDenomination())
			fragment.arguments = args

			return fragment
		}

		fun newInstance(kind: CommentType, channel: ChannelEnum, author: CommunityAccount?): CommentsFragment {
			val fragment = CommentsFragment()
			val args = Bundle()

			args.putInt("kind", kind.getRecyclerViewElementId())
			args.putString("channel", channel.getBackendDenomination())
			// The key is written even when author is null, so the containsKey check in
			// onViewCreated passes and the decoded value decides whether author is set.
			args.putString("author", CommunityAccountConverter().fromAccount(author))
			fragment.arguments = args

			return fragment
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_recycler_view, container, false)
	}

	override fun onStop() {
		super.onStop()
		// Stops the view model's periodic refresh while the fragment is not visible.
		viewModel.cancelRefreshTask()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// get bundle arguments
		val args = requireArguments()
		kind = CommentType.fromRecyclerViewElementId(args.getInt("kind"))
		channel = ChannelEnum.fromValue(args.getString("channel"))

		if (args.containsKey("author")) {
			val authorJson = args.getString("author")
			author = CommunityAccountConverter().toAccount(authorJson)
		}

		topLayout = view.findViewById(R.id.top_layout)
		filtersLayout = view.findViewById(R.id.filters_layout)
		cancelFiltersButton = view.findViewById(R.id.cancel_filter_button)
		startMultiEditButton = view.findViewById(R.id.start_multi_edit_button)
		filterButton = view.findViewById(R.id.filter_button)

		// Display filter button only on deleted comments
		if (kind == CommentType.DELETED) {
			filterButton.visibility = View.VISIBLE
		} else {
			// Other kinds have no filter button, so the multi-edit button is pinned to the
			// parent's end to take its place; the params are set again so the new rule is applied.
			val lp = startMultiEditButton.layoutParams as RelativeLayout.LayoutParams
			lp.addRule(RelativeLayout.ALIGN_PARENT_END)
			startMultiEditButton.layoutParams = lp
		}

		// In the single-author layout the top bar with the multi-edit and filter buttons is
		// hidden.
		if (author != null) {
			topLayout.findViewById<RelativeLayout>(R.id.top_layout).visibility = View.GONE
		}

		cancelFiltersButton.setOnClickListener { clearCommentsList() }
		// Opening multi-edit swaps the start and filter buttons for the action bar and its cancel
		// button; from then on isMultiSelectionActivated is true even before any row is picked.
		startMultiEditButton.setOnClickListener {
			filtersLayout.visibility = View.VISIBLE
			cancelFiltersButton.visibility = View.VISIBLE
			startMultiEditButton.visibility = View.GONE
			filterButton.visibility = View.GONE
		}
		// The host must be a RecyclerViewActivity; the bottom sheet receives the view model's
		// current filter lists.
		filterButton.setOnClickListener { (activity as RecyclerViewActivity?)!!.showFiltersBottomView(viewModel.classificationFilters, viewModel.severityFilters) }

		// Each kind gets its own action buttons in filtersLayout. Reporting moves supportive and
		// neutral comments to DELETED and deleted comments to SUPPORTIVE; any other kind gets no
		// actions.
		when (kind) {
			CommentType.SUPPORTIVE -> {
				addFilter(R.drawable.ic_signal, R.string.fans_comment_report, R.color.critical_severity) { reportComments(requireContext(), CommentType.SUPPORTIVE, CommentType.DELETED) }
				addFilter(R.drawable.ic_reply, R.string.fans_comment_answer, R.color.color_primary) {
					val replies = arrayListOf(
							getString(R.string.fans_reply_example0),
							getString(R.string.fans_reply_example1),
							getString(R.string.fans_reply_example2),
							getString(R.string.fans_reply_example3)
					)
					// The reply picker opens only when rows are selected, and the host for
					// supportive comments must be a FanCommentsActivity.
					if (!viewModel.getMultiSelectedPositions().isEmpty()) {
						(activity as FanCommentsActivity).showReplyView(replies, this)
					}
				}
			}
			CommentType.DELETED -> {
				addFilter(R.drawable.ic_signal, R.string.deleted_comment_report, R.color.color_primary) { reportComments(requireContext(), CommentType.DELETED, CommentType.SUPPORTIVE) }
				addFilter(R.drawable.ic_cross, R.string.deleted_comment_delete, R.color.critical_severity) { deleteComments() }
			}
			CommentType.NEUTRAL -> {
				addFilter(R.drawable.ic_signal, R.string.fans_comment_report, R.color.color_primary) { reportComments(requireContext(), CommentType.NEUTRAL, CommentType.DELETED) }
			}
			else -> {}
		}

		loadingView = view.findViewById(R.id.loading_view)
		infiniteScrollingView = view.findViewById(R.id.infinite_scroll_layout)
		recyclerViewLayout = view.findViewById(R.id.recycler_view_layout)
		recyclerViewLayout.setOnRefreshListener(this)

		if (author == null) {
			viewModel = CommentsViewModel(viewLifecycleOwner, kind, channel, null)
		} else {
			// The single-author view model is scoped by the account id.
			viewModel = CommentsViewModel(viewLifecycleOwner, kind, channel, author!!.id)

			val transaction = childFragmentManager.beginTransaction()
			// The fan info header is a child of this fragment, inside its own container; one that
			// the system restored with this fragment is kept, not added again.
			if (childFragmentManager.findFragmentById(R.id.recycler_view_container) == null)
				transaction.add(R.id.recycler_view_container, SpecificFanInfoFragment.newInstance(author!!, this)).commit()

			// Swipe refresh starts disabled here; onAppBarStateChanged turns it on only while the
			// app bar is fully expanded.
			recyclerViewLayout.isEnabled = false
		}

		noDataLayout = view.findViewById(R.id.no_data_layout)
		noDataText = view.findViewById(R.id.no_data_text)

		recyclerViewContainer = view.findViewById(R.id.recycler_view_container)
		// The list is built in code and attached to the container further down, after the observer
		// is in place.
		recyclerView = CommentsRecyclerView(requireActivity(), this, viewModel)
		// On every emission the empty state is updated first. The adapter is then created on the
		// first non-null list or fed each later one, and both loading indicators are stopped even
		// when the list is null.
		viewModel.elementsList.observe(viewLifecycleOwner, { commentsList ->
			updateNoDataText()

			commentsList?.let {
				if (recyclerView.adapter == null) {
					// The host activity must implement ChooseActionDelegate.
					recyclerView.adapter = CommentRecyclerViewAdapter(viewModel.kind, activity as ChooseActionDelegate, this@CommentsFragment, recyclerView, it)
					recyclerView.setCommentAdapter(recyclerView.adapter as CommentRecyclerViewAdapter)

				} else {
					recyclerView.notifyDataSetChanged(it)
				}
			}

			desactivatedSwipe()
		})

		recyclerViewContainer.addView(recyclerView)

		// Bottom padding depends on the kind of comments view
		val lp = recyclerView.layoutParams as CoordinatorLayout.LayoutParams

		if (author != null) {
			// ScrollingViewBehavior places the list below the AppBarLayout and makes it scroll
			// with it in the single-author layout.
			lp.behavior = AppBarLayout.ScrollingViewBehavior()
		}

		if (kind == CommentType.DELETED) {
			// setPadding takes raw pixels; deleted and neutral lists get the larger bottom
			// padding, all other kinds the smaller.
			recyclerView.setPadding(0, 0, 0, 440)
		} else if (kind == CommentType.NEUTRAL) {
			recyclerView.setPadding(0, 0, 0, 440)
		} else {
			recyclerView.setPadding(0, 0, 0, 230)
		}

		// With clipping off, rows draw through the padding area, so the last rows can still be
		// scrolled into view above it.
		recyclerView.setClipToPadding(false)

		recyclerView.layoutParams = lp

		newCommentsToast = view.findViewById(R.id.new_comments_toast)
		// A direct onRefresh call does not start the swipe spinner, so it is set by hand;
		// desactivatedSwipe clears it when the list emits.
		newCommentsToast.setOnClickListener {
			recyclerViewLayout.isRefreshing = true
			this.onRefresh()
		}

		// onRefresh also hides the banner, so it reappears only when the view model reports new
		// data again.
		viewModel.newDataAvailable.observe(viewLifecycleOwner, { available ->
			if (available) {
				newCommentsToast.visibility = View.VISIBLE
			} else {
				newCommentsToast.visibility = View.GONE
			}
		})

		helpChatButton = view.findViewById(R.id.help_chat_button)
		// The help chat button appears only with a French default locale, for deleted comments or
		// for unscoped supportive comments. Example: "fr", SUPPORTIVE, author set gives false for
		// both flags, so the button stays hidden. and/or are non-short-circuit, so every operand
		// is evaluated.
		val language = Locale.getDefault().language.lowercase()
		val isDeletedInFrench = (language == "fr") and (kind == CommentType.DELETED)
		val isSupportiveCommentInFrench = (language == "fr") and (kind == CommentType.SUPPORTIVE) and (author == null)
		val isDeleteOrSupportiveInFrench = isDeletedInFrench or isSupportiveCommentInFrench
		if (isDeleteOrSupportiveInFrench) {
			helpChatButton.visibility = View.VISIBLE

			if (kind == CommentType.SUPPORTIVE) {
				val lpbutton = helpChatButton.layoutParams as RelativeLayout.LayoutParams
				// For supportive comments the button is lifted by 70 dp, converted to pixels for
				// the margin.
				lpbutton.bottomMargin = ProjectResourcesManager.dpToPixel(context, 70.0f).toInt()
				helpChatButton.layoutParams = lpbutton
			}

			helpChatButton.setOnClickListener {
				// The view model decides whether the explanatory dialog comes first; its OK button
				// dismisses it and then opens the chat.
				if (viewModel.mustOpenHelpChatDialog()) {
					val dialog = CustomAlertDialog(context)
					dialog.setAlertTitle(R.string.helpChat_dialog_title)
					dialog.setAlertIcon(R.drawable.shield_plain_purple, false)
					dialog.addButton(R.string.general_ok, R.color.color_primary) {
						dialog.dismiss()
						goToHelpChat()
					}
					dialog.show()
				} else {
					goToHelpChat()
				}
			}
		}
	}

	private fun goToHelpChat() {
		// Any kind other than DELETED is logged as the fan comments view, because the button is
		// shown only for deleted and supportive comments.
		val ve: AnalyticsManager.ViewEnum
		if (kind == CommentType.DELETED) {
			ve = AnalyticsManager.ViewEnum.DELETED_COMMENTS_VIEW
		} else { // supportive fans kind
			ve = AnalyticsManager.ViewEnum.FAN_COMMENTS_VIEW
		}
		AnalyticsManager.helpChatClickedEvent(AnalyticsManager.HelpChatEnum.NET_ECOUTE, ve)
		val app = requireActivity().application as MainApplication
		app.goToWebView(WebViewScreen.HelpChat)
	}

	override fun onResume() {
		super.onResume()
		// Reloads only when no list has loaded, the empty layout is hidden and the current
		// account's social media credentials are not valid. getCurrentAccount() must return an
		// account here, or the !! throws.
		if (viewModel.elementsList.value == null && noDataLayout.visibility == View.GONE && !viewModel.accountManager.getCurrentAccount()!!.isSocialMediaCredentialsValid) {
			updateNoDataText()
			onRefresh()
		}
	}

	/**
	 * Reloading is delegated to the list; the spinner is cleared later by desactivatedSwipe once
	 * elementsList emits.
	 */
	override fun onRefresh() {
		newCommentsToast.visibility = View.GONE
		recyclerView.refreshDataOnSwipe()
	}

	fun desactivatedSwipe() {
		// Work is posted to the UI thread, so callers off the main thread still touch the views
		// there; requireActivity throws if the fragment is detached.
		requireActivity().runOnUiThread {
			if (recyclerViewLayout.isRefreshing) {
				// Swipe down loading
				recyclerViewLayout.isRefreshing = false
			}
			// Infinite scrolling loading
			toggleInfiniteScrollingView(View.GONE)
		}
	}

	/**
	 * Picks the empty-state text (reconnect message when no list has loaded, otherwise by kind and
	 * live state) and then decides between list and empty layout. Neutral comments keep the text
	 * that was already set.
	 */
	fun updateNoDataText() {
		if (viewModel.elementsList.value == null) {
			noDataText.text = getString(R.string.protection_reconnectAccount_message)
		} else if (kind == CommentType.SUPPORTIVE) {
			noDataText.text = getString(R.string.fans_empty)
		} else if (kind == CommentType.DELETED) {
			if (viewModel.channel == ChannelEnum.STREAM && !viewModel.isUserCurrentlyStreaming()) {
				noDataText.text = getString(R.string.live_empty)
			} else {
				noDataText.text = getString(R.string.deleted_empty)
			}
		}
		// && binds tighter than ||, so the list shows when credentials are invalid or when the
		// list is non-empty and the channel is not STREAM or the user is streaming. Example: valid
		// credentials, STREAM, not streaming, five comments gives false, so the empty layout shows
		// live_empty.
		if (!viewModel.accountManager.getCurrentAccount()!!.isSocialMediaCredentialsValid || viewModel.elementsList.value != null && !viewModel.elementsList.value!!.isEmpty() && (viewModel.channel != ChannelEnum.STREAM || viewModel.isUserCurrentlyStreaming())) {
			noDataLayout.visibility = View.GONE
			recyclerView.visibility = View.VISIBLE
			loadingView.visibility = View.GONE
			startMultiEditButton.visibility = View.VISIBLE
			if (kind == CommentType.DELETED) {
				filterButton.visibility = View.VISIBLE
			}
			cancelFiltersButton.visibility = View.GONE
			filtersLayout.visibility = View.GONE
		} else {
			noDataLayout.visibility = View.VISIBLE
			recyclerView.visibility = View.GONE
			loadingView.visibility = View.GONE
			startMultiEditButton.visibility = View.GONE
			// With filters active the filter controls stay visible, so an empty filtered result
			// can still be refined or cleared.
			if (!viewModel.areFiltersActivated()) {
				filterButton.visibility = View.GONE
				cancelFiltersButton.visibility = View.GONE
				filtersLayout.visibility = View.GONE
			}
		}
	}

	fun toggleInfiniteScrollingView(visibility: Int) {
		infiniteScrollingView.visibility = visibility
	}

	/**
	 * Swipe refresh is enabled only while the app bar is fully expanded, and each report of
	 * EXPANDED also triggers a refresh.
	 */
	fun onAppBarStateChanged(appBarLayout: AppBarLayout?, state: AppBarStateChangeListener.State) {
		if (state === AppBarStateChangeListener.State.EXPANDED) {
			recyclerViewLayout.isEnabled = true
			this.onRefresh()
		} else {
			recyclerViewLayout.isEnabled = false
		}
	}

	override fun deleteComments() {
		// With nothing selected there is nothing to delete, so no snackbar is shown.
		if (viewModel.getMultiSelectedPositions().isEmpty()) {
			return
		}

		// It is better to copy the list so it is a copy from which we can restore dismissed elements
		val tmpList = ArrayList<Comment>()
		tmpList.addAll(viewModel.elementsList.value!!)
		// Positions are read before viewModel.deleteComments runs, and the adapter then removes
		// exactly those rows.
		val positionList = viewModel.getMultiSelectedPositions()

		viewModel.deleteComments()
		recyclerView.getCommentAdapter()!!.deleteItems(positionList)

		val snack = Snackbar.make(requireView(), R.string.comment_delete_error_message, Snackbar.LENGTH_LONG)
		snack.setActionTextColor(ContextCompat.getColor(requireContext(), R.color.critical_severity))
		// Undo passes the snapshot taken before deletion to the view model to restore the list.
		snack.setAction(R.string.general_cancel) { viewModel.cancelLastDeleteAction(tmpList) }

		// Clear the selection once the snackbar is dismissed
		snack.addCallback(object : Snackbar.Callback() {
			override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
				super.onDismissed(transientBottomBar, event)
				// onDismissed runs for every dismissal, including after the undo action, so the
				// selection is always cleared at the end.
				viewModel.clearCommentsList()
			}
		})
		snack.show()
	}

	override fun replyToComments(reply: String) {
		if (viewModel.getMultiSelectedPositions().isEmpty()) {
			return
		}

		// Success, unauthorized and failure all clear the selection, so the bar never stays open
		// after a reply attempt.
		viewModel.replyToComments(reply, object : GenericCallback<ResponseBody>() {
			override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
				clearCommentsList()
			}

			override fun onUnauthorized(call: Call<ResponseBody>?, response: Response<ResponseBody>) {
				clearCommentsList()
			}
			override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
				clearCommentsList()
			}
		})
	}

	override fun isMultiSelectionActivated(): Boolean {
		// True when any row is selected or the action bar is open, even if it was opened with no
		// selection.
		return !viewModel.getMultiSelectedPositions().isEmpty() || (filtersLayout.visibility == View.VISIBLE)
	}

	override fun updateEditedCommentListWith(comment: Comment, position: Int) {
		viewModel.updateEditedCommentListWith(comment, position)

		// The view model updates the selection first, so this check sees the new count: at least
		// one selected shows the action bar, none restores the start and filter buttons.
		if (getSelectedComments().isNotEmpty()) {
			startMultiEditButton.visibility = View.GONE
			filterButton.visibility = View.GONE
			cancelFiltersButton.visibility = View.VISIBLE
			filtersLayout.visibility = View.VISIBLE
		} else {
			startMultiEditButton.visibility = View.VISIBLE
			if (kind == CommentType.DELETED) {
				filterButton.visibility = View.VISIBLE
			}
			cancelFiltersButton.visibility = View.GONE
			filtersLayout.visibility = View.GONE
		}

		// The top layout is expanded on every selection change, in case it was collapsed while
		// scrolling.
		this.expandFiltersView()
	}

	override fun removeCommentFromCommentsList(comment: Comment) {
		// These checks run before the view model removes the comment, so they still see the
		// selection that includes it; when none is selected the whole bar is reset.
		if (viewModel.getSelectedComments().isEmpty()) {
			clearCommentsList()
		} else {
			recyclerView.getCommentAdapter()!!.deselectRows(viewModel.getMultiSelectedPositions())
		}

		viewModel.removeCommentFromCommentsList(comment)

		this.expandFiltersView()
	}

	override fun reportComments(context: Context, currentKind: CommentType, futureKind: CommentType) {
		if (viewModel.getMultiSelectedPositions().isEmpty()) {
			return
		}

		// An immutable snapshot of the rows before reporting; the undo action hands it back to the
		// view model.
		val tmpList = viewModel.elementsList.value!!.toList()
		val positionList = viewModel.getMultiSelectedPositions()

		val undoButtonListener: View.OnClickListener?
		if (futureKind == CommentType.SUPPORTIVE) {
			// Passed to the view model only when comments move to SUPPORTIVE; clicking it clears
			// the selection.
			undoButtonListener = View.OnClickListener { viewModel.clearCommentsList() }
		} else {
			undoButtonListener = null
		}

		viewModel.reportComments(context, futureKind, object : GenericCallback<ResponseBody>() {
			override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
				super.onResponse(call, response)

				// Rows are removed only once the server answers; positionList was captured before
				// the request, so the same rows go.
				recyclerView.getCommentAdapter()!!.deleteItems(positionList)
				filtersLayout.visibility = View.GONE
				cancelFiltersButton.visibility = View.GONE
				startMultiEditButton.visibility = View.VISIBLE
				if (kind == CommentType.DELETED) {
					filterButton.visibility = View.VISIBLE
				}

				// The undo snackbar appears only when the reported comments are not deleted ones
				if (currentKind != CommentType.DELETED) {
					val snack = Snackbar.make(requireView(), R.string.comment_report_confirmation_message, Snackbar.LENGTH_LONG)
					snack.setActionTextColor(ContextCompat.getColor(requireContext(), R.color.critical_severity))
					// Undo reports back to the original kind with the pre-report snapshot.
					snack.setAction(R.string.general_cancel) { viewModel.cancelLastReport(context, currentKind, tmpList) }

					// Clear the selection once the snackbar is dismissed
					snack.addCallback(object : Snackbar.Callback() {
						override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
							super.onDismissed(transientBottomBar, event)
							viewModel.clearCommentsList()
						}
					})
					snack.show()
				} else {
					// Deleted comments moved back to supportive get no undo snackbar, so the
					// selection is cleared at once.
					viewModel.clearCommentsList()
				}
			}

			// An unauthorized answer changes nothing on screen, so rows and selection stay as they
			// were.
			override fun onUnauthorized(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {}
		}, undoButtonListener)
	}

	override fun clearCommentsList() {
		// Rows are deselected before the view model clears, because their positions are read from
		// the view model.
		recyclerView.getCommentAdapter()!!.deselectRows(viewModel.getMultiSelectedPositions())

		viewModel.clearCommentsList()

		filtersLayout.visibility = View.GONE
		cancelFiltersButton.visibility = View.GONE
		startMultiEditButton.visibility = View.VISIBLE
		if (kind == CommentType.DELETED) {
			filterButton.visibility = View.VISIBLE
		}
	}

	/**
	 * Builds one action button for the multi-edit bar, coloring its label and icon with the given
	 * color.
	 */
	private fun addFilter(iconId: Int, stringId: Int, colorId: Int, onClickListener: View.OnClickListener) {
		val inflater = LayoutInflater.from(MainApplication.getContext())
		val color = ContextCompat.getColor(requireContext(), colorId)
		// Inflated with the bar as parent for layout params but not attached, then added
		// explicitly below.
		val button = inflater.inflate(R.layout.fragment_recycler_view_filter_view, filtersLayout, false) as AppCompatButton

		val icon = ContextCompat.getDrawable(requireContext(), iconId)!!
		// setCompoundDrawables keeps a drawable's own bounds, so the icon is given a fixed 50 by
		// 50 pixel box before it is set.
		icon.setBounds(0, 0, 50, 50)
		button.setCompoundDrawables(null, null, icon, null)

		// compoundDrawableTintList needs API 23; below it the icon keeps its original color while
		// the text is still tinted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			button.compoundDrawableTintList = ColorStateList.valueOf(color)
		}

		button.setText(stringId)
		button.setTextColor(color)
		button.setOnClickListener(onClickListener)
		filtersLayout.addView(button)
	}

	fun shrinkHelpChatButton() {
		// Collapses the extended button down to its icon.
		helpChatButton.shrink()
	}

	override fun getSelectedComments(): List<Comment> {
		return viewModel.getSelectedComments()
	}

	fun updateClassificationFilters(filters: ArrayList<ClassificationEnum>) {
		// Stores the filters on the view model without reloading the list here.
		viewModel.classificationFilters = filters
	}

	fun updateSeverityFilters(filters: ArrayList<SeverityEnum>) {
		viewModel.severityFilters = filters
	}

	fun collapseFiltersView() {
		// Hides the top bar holding the multi-edit and filter buttons; expandFiltersView shows it
		// again.
		CollapseViewUtils.hide(topLayout)
	}

	fun expandFiltersView() {
		CollapseViewUtils.show(topLayout)
	}
}
