/*
 * A vertical list of comments that loads the next page from CommentsViewModel when its bottom is
 * reached and reinitializes the list through refreshDataOnSwipe. Both paths share the
 * isCurrentlyLoading flag, which is set before each request. The flag is cleared in every callback
 * and also when notifyDataSetChanged pushes a new list into the adapter. Scroll events drive the
 * owning CommentsFragment, which collapses or expands its filters and shrinks the help chat
 * button. The adapter comes from outside through setCommentAdapter and must be set before
 * notifyDataSetChanged is called.
 */
package clash.charles.hgh.commentsactivities.comments

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.commentsactivities.adapters.CommentRecyclerViewAdapter
import clash.charles.hgh.commentsactivities.chooseAction.ChooseActionDelegate
import clash.charles.hgh.commentsactivities.comments.delegates.RecyclerViewBottomReachedDelegate
import clash.charles.hgh.database.entities.comments.Comment
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

class CommentsRecyclerView : RecyclerView, RecyclerViewBottomReachedDelegate {
    /**
     * Guards against overlapping page requests: while it is true, bottomHasBeenReached does
     * nothing.
     */
    override var isCurrentlyLoading = false
    private lateinit var viewModel: CommentsViewModel
    private lateinit var parentFragment: Fragment
    private var commentAdapter: CommentRecyclerViewAdapter? = null
    private var chooseActionDelegate: ChooseActionDelegate? = null

    /**
     * Only this constructor assigns viewModel and parentFragment, so views built by the XML
     * constructors must not be scrolled or paged, because those lateinit fields stay unset.
     */
    constructor(activity: FragmentActivity, parent: Fragment, viewModel: CommentsViewModel) : super(activity) {
        this.viewModel = viewModel
        // Throws ClassCastException unless the activity implements ChooseActionDelegate.
        chooseActionDelegate = activity as ChooseActionDelegate
        parentFragment = parent
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        val linearLayoutManager = LinearLayoutManager(context)
        layoutManager = linearLayoutManager
        addOnScrollListener(object: RecyclerView.OnScrollListener() {
            // The parent fragment is cast to CommentsFragment on every scroll event, so it must be
            // one.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Collapse the filters while scrolling down away from the top, expand them otherwise
                if (dy >= 0 && linearLayoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                    // RecyclerView sends a zero delta after layout changes without a real scroll,
                    // and such a call leaves the filters unchanged.
                    if (dx != 0 || dy != 0) {
                        (parentFragment as CommentsFragment).shrinkHelpChatButton()
                        (parentFragment as CommentsFragment).collapseFiltersView()
                    }
                }
                else {
                    (parentFragment as CommentsFragment).expandFiltersView()
                }
            }
        })
    }

    /**
     * Requests a page only when no request is running and the view model has not reported
     * finishedLoading. The infinite scrolling indicator is shown after the request has started.
     */
    override fun bottomHasBeenReached() {
        if (!isCurrentlyLoading) {
            if (!viewModel.finishedLoading) {
                isCurrentlyLoading = true
                // Each callback clears the flag, so the next bottom-reached event can load again.
                viewModel.loadElementsList(false, object: GenericCallback<ResponseBody>() {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        super.onResponse(call, response)
                        isCurrentlyLoading = false
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        super.onFailure(call, t)
                        isCurrentlyLoading = false
                    }

                    // Unlike the other two callbacks, this one skips the superclass handler and
                    // only clears the flag.
                    override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        isCurrentlyLoading = false
                    }
                })
                (parentFragment as CommentsFragment).toggleInfiniteScrollingView(View.VISIBLE)
            }
        }
    }

    /**
     * Sets the flag unconditionally, so a bottom-reached event that arrives during the reload is
     * ignored until a callback or notifyDataSetChanged clears it.
     */
    fun refreshDataOnSwipe() {
        isCurrentlyLoading = true
        viewModel.reinitElementList(object: GenericCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                isCurrentlyLoading = false
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                isCurrentlyLoading = false
            }

            override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                isCurrentlyLoading = false
            }
        })
    }

    fun setCommentAdapter(adapter: CommentRecyclerViewAdapter?) {
        commentAdapter = adapter
    }

    fun getCommentAdapter(): CommentRecyclerViewAdapter? {
        return commentAdapter
    }

    /**
     * Throws NullPointerException if no adapter has been set. Clearing the flag here lets paging
     * resume as soon as the new data is shown.
     */
    fun notifyDataSetChanged(elementList: ArrayList<Comment>) {
        commentAdapter!!.updateList(elementList)
        isCurrentlyLoading = false
    }
}
