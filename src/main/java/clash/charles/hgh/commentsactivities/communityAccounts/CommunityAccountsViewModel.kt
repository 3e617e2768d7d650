package clash.charles.hgh.commentsactivities.communityAccounts

import android.os.Handler
import androidx.lifecycle.LifecycleOwner
import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.commentsactivities.viewmodels.RecyclerViewFragmentViewModel
import clash.charles.hgh.database.converters.CommunityAccountConverter
import clash.charles.hgh.database.entities.fans.CommunityAccount
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

/**
 * Loads connected fan accounts page by page into elementsList.
 */
class CommunityAccountsViewModel(lifecycleOwner: LifecycleOwner) :
    RecyclerViewFragmentViewModel<CommunityAccount>(lifecycleOwner) {

    /**
     * @param fromCache    If we want to get connected fans from cache
     * @param fromScratch  If we want to start from the first item
     * @param callBack     Callback after request has ended
     */
    override fun loadElementsList(
        fromCache: Boolean,
        fromScratch: Boolean,
        callBack: GenericCallback<ResponseBody>
    ) {
        // fromScratch resets paging so the next request gets page 0 again after the end was
        // reached.
        if (fromScratch) {
            pageNumber = 0
            finishedLoading = false
        }
        // No more pages exist. Re-posting the same value still fires observers so the spinners
        // stop; the post defers that to a later main loop pass.
        if (finishedLoading) {
            Handler().post { elementsList.setValue(elementsList.getValue()) }
            return
        }

        val page = pageNumber
        val fansOfCurrentCallback: GenericCallback<ResponseBody> =
            object : GenericCallback<ResponseBody>() {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    super.onResponse(call, response)
                    val accounts = java.util.ArrayList<CommunityAccount>()
                    // Later pages are added after the current items; a fresh load replaces them.
                    if (elementsList.getValue() != null && !fromScratch) {
                        accounts.addAll(
                            elementsList.getValue()!!
                        )
                    }
                    val json = JSONObject(response.body()!!.string())
                    val data = json.getJSONArray("data")
                    // An empty page from the network marks the end; an empty cached page does not
                    // stop paging.
                    if (!fromCache && data.length() == 0) {
                        finishedLoading = true
                    } else {

                        for (i in 0 until data.length()) {
                            accounts.add(
                                CommunityAccountConverter().toAccount(
                                    data
                                        .getString(i)
                                )
                            )
                        }
                    }
                    elementsList.setValue(accounts)
                    // The next page follows the one this response holds, even when it was empty, so
                    // that reloads from the first page running at once agree on it.
                    pageNumber = page + 1
                    callBack.onResponse(call, response)
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    super.onFailure(call, t)
                    // Setting null on a fresh load makes the fragment show the reconnect text; a
                    // failed next page keeps the pages already loaded.
                    elementsList.setValue(if (fromScratch) null else elementsList.getValue())

                    callBack.onFailure(call, t)
                }

                override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    elementsList.setValue(null)
                    callBack.onUnauthorized(call, response)
                }
            }

        accountManager.getFansOfCurrent(
            fromCache,
            page,
            fansOfCurrentCallback
        )
    }

}
