/*
 * A fragment that shows the community accounts list inside a swipe-to-refresh layout, with a
 * loading view, a bottom infinite-scroll indicator and a no-data message. It builds the view model
 * and the list view in code, then observes the view model's list: the first non-null list creates
 * the adapter, and later lists are handed to the list view. Every emission stops both loading
 * indicators. Each resume re-runs the swipe refresh, so the list reloads from the start whenever
 * the fragment comes back into view.
 */
package clash.charles.hgh.commentsactivities.communityAccounts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import clash.charles.hgh.R
import clash.charles.hgh.commentsactivities.adapters.AccountRecyclerViewAdapter
import clash.charles.hgh.commentsactivities.chooseAction.ChooseActionDelegate

class CommunityAccountsFragment : Fragment(), OnRefreshListener {

    private lateinit var viewModel: CommunityAccountsViewModel
    private lateinit var recyclerViewLayout: SwipeRefreshLayout
    private lateinit var noDataText: TextView
    private lateinit var recyclerViewContainer: CoordinatorLayout
    private lateinit var recyclerView: CommunityAccountRecylerView

    private lateinit var loadingView: RelativeLayout
    private lateinit var infiniteScrollingView: RelativeLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RelativeLayout>(R.id.top_layout).visibility = View.GONE
        // The view model is tied to the view's lifecycle, so it is rebuilt each time the view is
        // recreated.
        viewModel = CommunityAccountsViewModel(viewLifecycleOwner)
        loadingView = view.findViewById(R.id.loading_view)
        recyclerViewLayout = view.findViewById(R.id.recycler_view_layout)
        recyclerViewLayout.setOnRefreshListener(this)
        noDataText = view.findViewById(R.id.no_data_text)
        recyclerViewContainer = view.findViewById(R.id.recycler_view_container)
        recyclerView = CommunityAccountRecylerView(
            requireActivity(), this, viewModel
        )
        infiniteScrollingView = view.findViewById(R.id.infinite_scroll_layout)

        viewModel.elementsList.observe(viewLifecycleOwner) { accountList ->
            updateNoDataText()

            accountList?.let {
                // The adapter is created once, and the initial loading view is hidden only at that
                // point; later lists only replace the adapter's data.
                if (recyclerView.accountAdapter == null) {
                    recyclerView.accountAdapter = AccountRecyclerViewAdapter(
                        activity as ChooseActionDelegate, it
                    )
                    recyclerView.adapter = recyclerView.accountAdapter

                    loadingView.visibility = View.GONE
                } else {
                    recyclerView.notifyDataSetChanged(it)
                }
            }
            // Runs for every emission, null included, so the refresh spinner, the bottom loader
            // and the list's loading flag always stop once a result arrives.
            desactivatedSwipe()
            recyclerView.isCurrentlyLoading = false
        }

        // The layout params are read only after addView, because the container supplies its own
        // CoordinatorLayout.LayoutParams type there; before that the cast would not hold.
        recyclerViewContainer.addView(recyclerView)
        val lp = recyclerView.layoutParams as CoordinatorLayout.LayoutParams
        lp.width = CoordinatorLayout.LayoutParams.MATCH_PARENT
        lp.height = CoordinatorLayout.LayoutParams.MATCH_PARENT
        // With clipToPadding off, items scroll through the top and bottom padding, which is in
        // pixels, instead of being cut at its edge.
        recyclerView.setPadding(0, 60, 0, 230)
        recyclerView.clipToPadding = false
        recyclerView.layoutParams = lp
    }

    override fun onResume() {
        super.onResume()
        updateNoDataText()
        // Reloads on every resume, including the first, so the list is fetched fresh each time the
        // fragment is shown.
        onRefresh()
    }

    /**
     * On swipe refresh action, we reload the accounts
     */
    override fun onRefresh() {
        recyclerView.refreshDataOnSwipe()
        updateNoDataText()
    }

    fun desactivatedSwipe() {
        // The observer and the reload callbacks may call this, so the view changes are posted to
        // the main thread.
        requireActivity().runOnUiThread {
            if (recyclerViewLayout.isRefreshing) {
                recyclerViewLayout.isRefreshing = false
            }
            toggleInfiniteScrollingView(View.GONE)
        }
    }

    fun updateNoDataText() {
        // A null list means the last load failed or was unauthorized, so the reconnect text
        // replaces the empty-ranking text.
        noDataText.text = getString(R.string.ranking_empty)
        if (viewModel.elementsList.value == null) {
            noDataText.text = getString(R.string.protection_reconnectAccount_message)
        }
        // Expects a current account here; the `!!` throws when there is none.
        val socialNetworkAccount = viewModel.accountManager.currentAccount
        val socialMediaCredentialsValid = socialNetworkAccount!!.isSocialMediaCredentialsValid
        val accountList = viewModel.elementsList.value
        // The message shows only with valid credentials and no accounts. With valid credentials
        // and a null list, the reconnect text is shown and the list is hidden. With invalid
        // credentials, the list stays visible and the text stays hidden whatever the data.
        if (socialMediaCredentialsValid && (accountList == null || accountList.isEmpty())) {
            noDataText.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            loadingView.visibility = View.GONE
        } else {
            noDataText.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            loadingView.visibility = View.GONE
        }
    }

    /**
     * Show or hide infinite scrolling view
     *
     * @param visibility visibility to apply to the view
     */
    fun toggleInfiniteScrollingView(visibility: Int) {
        // The list view passes VISIBLE when it requests another page, and desactivatedSwipe passes
        // GONE once a result arrives.
        infiniteScrollingView.visibility = visibility
    }
}
