/*
 * A vertical list of community accounts that loads more pages as the user scrolls to the end and
 * reloads from the start on a swipe refresh. The shared isCurrentlyLoading flag is set before each
 * request and cleared by the refresh callbacks, by notifyDataSetChanged and by the owning
 * fragment's observer, so that at most one load is started from scrolling at a time.
 */
package clash.charles.hgh.commentsactivities.communityAccounts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.commentsactivities.adapters.AccountRecyclerViewAdapter
import clash.charles.hgh.commentsactivities.chooseAction.ChooseActionDelegate
import clash.charles.hgh.database.entities.fans.CommunityAccount
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

class CommunityAccountRecylerView : RecyclerView {

    private lateinit var viewModel: CommunityAccountsViewModel
    private lateinit var parentFragment: Fragment
    var isCurrentlyLoading: Boolean = false
    var accountAdapter: AccountRecyclerViewAdapter? = null
    private var chooseActionDelegate: ChooseActionDelegate? = null

    /**
     * The scroll listener reads viewModel and parentFragment, and only this constructor assigns
     * them; the activity must implement ChooseActionDelegate or the cast throws.
     */
    constructor(
        activity: FragmentActivity,
        parent: Fragment,
        viewModel: CommunityAccountsViewModel
    ) : super(activity) {
        this.viewModel = viewModel
        chooseActionDelegate = activity as ChooseActionDelegate
        parentFragment = parent
        init()
    }

    /**
     * This constructor only installs the layout manager and the scroll listener.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        layoutManager = LinearLayoutManager(context)
        addOnScrollListener(
            object : OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                    val visibleItemCount = layoutManager!!.childCount
                    val totalItemCount = layoutManager!!.itemCount
                    val firstVisibleItemPosition =
                        (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                    // Fires when the last item is on screen, in either scroll direction. For
                    // example, with the first visible position at 15, 5 children and 20 items, 15
                    // + 5 >= 20 holds, so the next page is requested.
                    if (firstVisibleItemPosition + visibleItemCount >= totalItemCount) {
                        // Each scroll event while a page is pending would pass the test again, so
                        // the flag stops duplicate requests.
                        if (isCurrentlyLoading)
                            return
                        isCurrentlyLoading = true
                        // This call passes only overwriteAllData = false (the view model's
                        // fromScratch); the base class's overload adds fromCache = false and a
                        // callback.
                        viewModel.loadElementsList(false)
                        (parentFragment as CommunityAccountsFragment).toggleInfiniteScrollingView(View.VISIBLE)
                    }
                }
            }
        )
    }

    fun refreshDataOnSwipe() {
        // Set before the reload so a scroll to the bottom during the refresh cannot also start a
        // page load.
        isCurrentlyLoading = true
        viewModel.reinitElementList(object : GenericCallback<ResponseBody>() {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                super.onResponse(call, response)
                isCurrentlyLoading = false
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                isCurrentlyLoading = false
            }

            // Unlike the other two callbacks, this does not call the superclass handler; it only
            // clears the flag.
            override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                isCurrentlyLoading = false
            }
        })
    }


    /**
     * The adapter must exist already. The fragment creates it on the first non-null list and calls
     * this method on later emissions.
     */
    fun notifyDataSetChanged(elementList: ArrayList<CommunityAccount>) {
        accountAdapter!!.updateList(elementList)
        isCurrentlyLoading = false
    }

}
