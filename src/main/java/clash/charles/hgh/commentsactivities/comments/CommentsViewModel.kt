/*
 * Loads comments for one kind, channel and optional author as pages of JSON. It turns each page
 * into Comment objects, hides ids recorded as deleted for the current account, and publishes the
 * result through elementsList. loadElementsList tracks paging through pageNumber and
 * finishedLoading. loadCachedData chains cached pages and then calls checkNewData, which compares
 * the network's newest comment with the first one in the list. The class also keeps the
 * multi-selection that the delete, reply and report actions act on, and on the STREAM channel it
 * polls the streaming account in the background.
 */
package clash.charles.hgh.commentsactivities.comments

import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import clash.charles.hgh.MainApplication
import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum
import clash.charles.hgh.api.enums.ClassificationEnum
import clash.charles.hgh.api.enums.CommentType
import clash.charles.hgh.api.enums.SeverityEnum
import clash.charles.hgh.commentsactivities.viewmodels.RecyclerViewFragmentViewModel
import clash.charles.hgh.database.converters.CommentConverter
import clash.charles.hgh.database.entities.comments.Comment
import clash.charles.hgh.managers.AccountManager
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import java.util.Date

class CommentsViewModel (lifecycleOwner: LifecycleOwner,
                         val kind: CommentType,
                         val channel: ChannelEnum,
                         val authorId: String?): RecyclerViewFragmentViewModel<Comment>(lifecycleOwner) {

	/**
	 * Set only by checkNewData: true when the network's first comment is later than the list's
	 * first comment.
	 */
	var newDataAvailable = MutableLiveData<Boolean>()

	/**
	 * Both filter lists go with every request as they are at call time, so changing them affects
	 * only later loads.
	 */
	var classificationFilters = ArrayList<ClassificationEnum>()
	var severityFilters = ArrayList<SeverityEnum>()

	/**
	 * One preferences file holds a set of hidden comment ids per account id, plus the help-chat
	 * flag.
	 */
	private var prefs: SharedPreferences = MainApplication.getContext().getSharedPreferences("DELETED", Context.MODE_PRIVATE)

	/**
	 * A single task per view model, started by launchRefreshTask and stopped by cancelRefreshTask.
	 */
	private var refreshLiveTask: RefreshLiveTask = RefreshLiveTask(this)

	/**
	 * updateEditedCommentListWith toggles entries, and each entry keeps the comment's adapter
	 * position with the comment.
	 */
	private var multiSelectedCommentsList: ArrayList<CommentModel> = ArrayList() // This is to keep track of selected items.

	init {

		if (channel == ChannelEnum.STREAM)
			launchRefreshTask()
	}

	override fun loadElementsList(fromCache: Boolean, overwriteAllData: Boolean, callback: GenericCallback<ResponseBody>) {

		Log.d("DEBUG", "loading element list : $fromCache$overwriteAllData")
		if (overwriteAllData) {

			// A full overwrite starts again from the first page and allows loading again after the
			// end was reached.
			pageNumber = 0
			finishedLoading = false
		}

		if (finishedLoading) {

			Log.d("RECYCLERVIEWTEST", "has finished to load everything")

			// Assigning the same value makes the LiveData notify its observers again, so the UI
			// can end its loading state. On this path the callback is never called.
			Handler().post({
				elementsList.value = elementsList.value
			})

			return
		}

		// The page is captured now so the response can be matched against pageNumber later.
		val page = pageNumber
		accountManager.getCommentsOfCurrent(fromCache, classificationFilters, severityFilters, kind, channel, authorId, page, object: GenericCallback<ResponseBody>() {

			override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
				super.onResponse(call, response)

				// A page that another load added since this one asked for it is not added again.
				if (!overwriteAllData && page != pageNumber) {
					callback.onResponse(call, response)
					return
				}

				val list = ArrayList<Comment>()

				if (elementsList.value != null && !overwriteAllData)
					list.addAll(elementsList.value!!)

				val jsonObj = JSONObject(response.body()!!.string())

				val jsonArray = jsonObj.getJSONArray("data")

				// Only an empty page from the network marks the end. An empty cached page just
				// adds nothing.
				if (!fromCache && jsonArray.length() == 0) {

					finishedLoading = true
				} else {

					for (i in 0 until jsonArray.length())
						list.add(CommentConverter().toComment(jsonArray.getString(i)))

					// Only a non-empty page advances pageNumber, to the page after the one this
					// response holds, so that loads from the first page running at once agree on it.
					if (jsonArray.length() != 0)
						pageNumber = page + 1
				}

				// For example, with pageNumber 2 and page 2, a response of 10 comments appends
				// them and sets pageNumber to 3. A later response for page 2 is then skipped.
				elementsList.value = removeDeletedCommentsFromElementList(list)

				callback.onResponse(call, response)
			}

			override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
				super.onFailure(call, t)

				// An earlier list is kept on failure. An empty one is set only when there is none,
				// so observers still get a value.
				if (elementsList.value == null)
					elementsList.value = ArrayList<Comment>()

				callback.onFailure(call, t)
			}

			override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>)
			{
				// A null list tells observers that the account is no longer authorized.
				elementsList.value = null
				callback.onUnauthorized(call, response)
			}
		})
	}

	fun checkNewData() {

		Log.d("DEBUG", "checking new data")
		var latestPublicationDateInCache: Date? = null

		if (elementsList.value != null && !elementsList.value!!.isEmpty())
			// Index 0 is treated as the newest comment already shown.
			latestPublicationDateInCache = elementsList.value!![0].publicationDate

		if (latestPublicationDateInCache == null) {

			// With nothing to compare against, this starts a load instead of a date check.
			loadElementsList(true)

			return
		}

		// Only the first network page is asked for, and the list is not changed, so only the flag
		// reacts.
		accountManager.getCommentsOfCurrent(false, classificationFilters, severityFilters, kind, channel, authorId, 0, object: GenericCallback<ResponseBody>() {

			override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
				super.onResponse(call, response)

				val jsonObj = JSONObject(response.body()!!.string())
				val jsonArray = jsonObj.getJSONArray("data")

				if (jsonArray.length() != 0) {

					// only check the first one.
					val comment = CommentConverter().toComment(jsonArray.getString(0))

					// For example, if the list starts with a comment from 10:00 and the network's
					// first comment is from 10:05, the flag becomes true. An equal time gives
					// false.
					newDataAvailable.value = comment.publicationDate.after(latestPublicationDateInCache)
				} else
					newDataAvailable.value = false
			}

			override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {}
		})
	}

	fun isUserCurrentlyStreaming(): Boolean {

		// Throws if there is no current account.
		return AccountManager.sharedInstance.getCurrentAccount()!!.content.streaming
	}

	// Starts polling the current account while it is streaming.
	fun launchRefreshTask() {

		// Checking the status keeps a second call from starting the task while it is running.
		if (refreshLiveTask.status != AsyncTask.Status.RUNNING)
			refreshLiveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
	}

	fun cancelRefreshTask() {

		if (refreshLiveTask.status != AsyncTask.Status.FINISHED)
			// cancel(true) also interrupts the worker thread, so a sleeping loop wakes up and sees
			// isCancelled on its next pass.
			refreshLiveTask.cancel(true)
	}

	override fun loadCachedData(wipeList: Boolean) {

		// Each successful page load requests the next cached page. The chain ends when a load
		// fails or a cached page is empty, and either end triggers checkNewData. If the load hits
		// finishedLoading, the callback is never called and the chain stops there.
		val page = if (wipeList) 0 else pageNumber
		// For example, with wipeList, page is 0. Ten cached comments move pageNumber to 1, so the
		// chain loads again with page 1. If that page is empty, pageNumber stays 1 and
		// checkNewData runs.
		loadElementsList(true, wipeList, object : GenericCallback<ResponseBody>() {

			override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
				super.onResponse(call, response)

				Log.d("DEBUG", "loading cache page " + pageNumber)
				// An empty cached page leaves pageNumber on it, for the network to load next.
				if (pageNumber == page) checkNewData() else loadCachedData(false)
			}

			override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
				super.onFailure(call, t)

				Log.d("DEBUG", "calling on failure child")
				checkNewData()
			}

			override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {}
		})
	}

	/****************************************************************************/
	/********************************** ACTIONS *********************************/
	/****************************************************************************/

	/**
	 * Records the ids of the comments which should not be shown into the preferences.
	 */
    fun deleteComments() {

	    // The stored set is copied before it is changed, so the set instance that the preferences
	    // returned is never edited in place.
	    val deleteList = HashSet(prefs.getStringSet(accountManager.getCurrentAccount()!!.accountId, HashSet<String>()) as HashSet<String>)

	    for (model in multiSelectedCommentsList)
		    deleteList.add(model.comment.id)

	    // Only the stored ids change here. The shown list keeps the comments until it is filtered
	    // again by removeDeletedCommentsFromElementList.
	    prefs.edit().putStringSet(accountManager.getCurrentAccount()!!.accountId, deleteList).apply()
    }

	/**
	 * Removes the selected comments ids from the "to be deleted" comment list.
	 */
	fun cancelLastDeleteAction(newElementList: List<Comment>) {

		val deleteList = HashSet(prefs.getStringSet(accountManager.getCurrentAccount()!!.accountId, HashSet<String>()) as HashSet<String>)

		for (model in multiSelectedCommentsList)
			deleteList.remove(model.comment.id)

		prefs.edit().putStringSet(accountManager.getCurrentAccount()!!.accountId, deleteList).apply()

		// The selection is cleared before the list is replaced. newElementList must really be an
		// ArrayList, as the cast requires.
		clearCommentsList()
		elementsList.value = newElementList as ArrayList<Comment>
	}

	fun replyToComments(reply: String, callback: GenericCallback<ResponseBody>) {

		// getSelectedComments builds a new list, so later changes to the selection do not change
		// what is sent.
		accountManager.replyToComments(getSelectedComments(), reply, object: GenericCallback<ResponseBody>() {

			override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
				super.onResponse(call, response)

				callback.onResponse(call, response)
			}

			override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
				super.onFailure(call, t)

				callback.onFailure(call, t)
			}

			override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {

				callback.onUnauthorized(call, response)
			}
		})
	}

	/**
	 * Removes every selected entry with the same id, whatever its position.
	 */
	fun removeCommentFromCommentsList(comment: Comment) {

		val iterator = multiSelectedCommentsList.iterator()

		while (iterator.hasNext()) {

			val model = iterator.next()

			if (model.comment.id == comment.id)
				iterator.remove()
		}
	}

	fun updateEditedCommentListWith(comment: Comment, position: Int) {

		val model = CommentModel(comment, position)

		// contains uses CommentModel.equals, so tapping the same comment at the same position a
		// second time deselects it.
		if (multiSelectedCommentsList.contains(model)) {
			Log.d("test", "removing comment")
			multiSelectedCommentsList.remove(model)
		} else {
			Log.d("test", "adding comment")
			multiSelectedCommentsList.add(model)
		}
	}

	fun clearCommentsList() { multiSelectedCommentsList.clear() }

	fun reportComments(context: Context, futureKind: CommentType, callback: GenericCallback<ResponseBody>, cancelAction: View.OnClickListener? = null) {

		accountManager.reportCommentOfCurrent(context, getSelectedComments(), futureKind, object: GenericCallback<ResponseBody>() {

			override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
				super.onResponse(call, response)

				callback.onResponse(call, response)
			}

			override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
				super.onFailure(call, t)

				callback.onFailure(call, t)
			}

			override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {

				callback.onUnauthorized(call, response)
			}
		}, cancelAction)
	}

	fun cancelLastReport(context: Context, kindToBeRevertedTo: CommentType, newElementList: List<Comment>) {

		// The request already holds its own copy of the selected comments, so clearing the
		// selection right after this call does not empty it. The list is restored only on success.
		accountManager.reportCommentOfCurrent(context, getSelectedComments(), kindToBeRevertedTo, object: GenericCallback<ResponseBody>() {

			override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
				super.onResponse(call, response)

				elementsList.value = newElementList as ArrayList<Comment>
			}

			override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {}
		})

		clearCommentsList()
	}

	fun getSelectedComments(): List<Comment> {

		return CommentModel.getCommentsList(multiSelectedCommentsList)
	}

	fun getMultiSelectedPositions(): List<Int> {

		return CommentModel.getPositionList(multiSelectedCommentsList)
	}

	/**
	 * Returns the status of the selection mode, activated or not.
	 * @return Are there any items selected in the RecyclerView ?
	 */
	fun areThereSelectedItems(): Boolean {

		return !multiSelectedCommentsList.isEmpty()
	}

	fun removeDeletedCommentsFromElementList(tmpList: ArrayList<Comment>): ArrayList<Comment> {

		// This set is only read, and the comments whose ids it holds are removed from tmpList
		// itself, which is then returned.
		val set = prefs.getStringSet(accountManager.getCurrentAccount()!!.accountId, HashSet<String>()) as HashSet<String>
		Log.d(accountManager.getCurrentAccount()!!.accountId + " : checking_for_deleted", set.toString())
		val iterator = tmpList.iterator()

		while (iterator.hasNext()) {

			val comment = iterator.next()

			if (set.contains(comment.id)) {

				iterator.remove()
				Log.d(accountManager.getCurrentAccount()!!.accountId + " : checking_for_deleted", "removing from ui" + comment.id)
			}
		}

		return tmpList
	}

	fun areFiltersActivated(): Boolean {

		return (severityFilters != null && !severityFilters.isEmpty()) || (classificationFilters != null && !classificationFilters.isEmpty())
	}

	/**************************************************************************/
	/********************************** HELP **********************************/
	/**************************************************************************/

	fun mustOpenHelpChatDialog(): Boolean {

		// Returns true only on the first call for this preferences file, and records that at the
		// same time.
		val mustOpen = !prefs.getBoolean("hasHelpChatBeenOpened", false)

		if (mustOpen)
			prefs.edit().putBoolean("hasHelpChatBeenOpened", true).apply()

		return mustOpen
	}

	private class CommentModel(val comment: Comment, val position: Int) {

		override fun equals(other: Any?): Boolean {

			// Two entries are equal only when both the comment id and the position match.
			return other is CommentModel && other.comment.id == comment.id && other.position == position
		}

		companion object {

			fun getCommentsList(modelsList: List<CommentModel>): List<Comment> {

				val list = ArrayList<Comment>()

				for (model in modelsList)
					list.add(model.comment)

				return list
			}

			fun getPositionList(modelsList: List<CommentModel>): List<Int> {

				val list = ArrayList<Int>()

				for (model in modelsList)
					list.add(model.position)

				return list
			}
		}
	}

	companion object {

		class RefreshLiveTask(val viewModel: CommentsViewModel): AsyncTask<Void, Int, Void>() {

			override fun doInBackground(vararg params: Void?): Void? {

				val accountsManager = AccountManager.sharedInstance

				// The loop runs until there are no accounts left or the task is cancelled. It
				// throws if accountsList has no value.
				while (!accountsManager.accountsList.value!!.isEmpty()) {

					if (isCancelled)
						return null

					// The current account is reloaded only while it is streaming, and then at most
					// once every five seconds.
					if (viewModel.channel == ChannelEnum.STREAM && accountsManager.getCurrentAccount()!!.content.streaming) {

						accountsManager.reloadAccount(accountsManager.getCurrentAccount()!!, object: GenericCallback<ResponseBody>() {

							override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {}
						})

						try {
							Thread.sleep(5000)
						} catch (e: InterruptedException) {
							// Restore interrupted state...
							Log.e("LIVE", e.toString())
							// Setting the interrupt flag again leaves it set after the catch. The
							// loop then ends through the isCancelled check when the task was
							// cancelled.
							Thread.currentThread().interrupt()
						}

					}
				}

				return null
			}
		}
	}
}
