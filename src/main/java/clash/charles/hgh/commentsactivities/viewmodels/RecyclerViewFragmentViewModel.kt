/*
 * Base for paged list models that reload their elements whenever the current account changes.
 * Subclasses implement the three-argument loadElementsList, which fills elementsList from the
 * cache or the network. The other overloads and reinitElementList all pass fromCache false to it.
 * Subclasses share pageNumber and finishedLoading as paging state.
 */
package clash.charles.hgh.commentsactivities.viewmodels

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.managers.AccountManager
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

abstract class RecyclerViewFragmentViewModel<E>(lifecycleOwner: LifecycleOwner) {
    var pageNumber: Int = 0
    var finishedLoading: Boolean = false
    val accountManager = AccountManager.sharedInstance
    var lastChangedAccountId = ""
    var elementsList: MutableLiveData<ArrayList<E>> = MutableLiveData()


    /**
     * Observes the shared current account id. A new id resets paging to page 0 and starts a cached
     * load that wipes the list; a repeat of the last id seen does nothing.
     */
    init {
        accountManager.currentAccountId.observe(lifecycleOwner) { accountId ->
            if (accountId != lastChangedAccountId) {
                pageNumber = 0
                lastChangedAccountId = accountId
                loadCachedData(true)
            }
        }
    }

    protected fun switchAccount() {
        reinitElementList(null)
    }

    /**
     * Loads from the cache first. Each successful response starts another cache load with wipeList
     * false, so the list is not wiped again. On failure it falls back to a network load that
     * overwrites all data.
     */
    protected open fun loadCachedData(wipeList: Boolean) {
        loadElementsList(true, wipeList, object : GenericCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                loadCachedData(false)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                Log.d("DEBUG", "calling on failure parent")
                loadElementsList(true)
            }

            override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {}
        })
    }

    abstract fun loadElementsList(fromCache: Boolean, overwriteAllData: Boolean, callBack: GenericCallback<ResponseBody>)

    fun loadElementsList(overwriteAllData: Boolean) {
        loadElementsList(false, overwriteAllData, object : GenericCallback<ResponseBody>() {
            override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {}
        })
    }

    fun loadElementsList(overwriteAllData: Boolean, callBack: GenericCallback<ResponseBody>) {
        loadElementsList(false, overwriteAllData, callBack)
    }

    /**
     * Resets paging to page 0 before a network load that overwrites all data. When a callback is
     * given it is passed on; otherwise the overload with an empty callback is used.
     */
    fun reinitElementList(callback: GenericCallback<ResponseBody>?) {
        pageNumber = 0
        if (callback == null) {
            loadElementsList(true)
        } else {
            loadElementsList(true, callback)
        }
    }
}
