package clash.charles.hgh.managers

import android.util.Log

import clash.charles.hgh.api.apiRequests.GenericCallback

import okhttp3.ResponseBody

import retrofit2.Call

/**
 * Hands a page of comments to the caller only when it is valid, since the caller reads the body;
 * errors go to the caller's onFailure and onUnauthorized.
 */
class GetCommentsOfCurrentCallback(
    callback: GenericCallback<ResponseBody>,
    private val fromCache: Boolean
) : ForwardingCallback(callback) {

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // A cache-only request fails with 504 when nothing is cached yet.
        Log.d(AccountManager.TAG, if (fromCache) "no cached comments page" else "comments request failed")
        // Super forwards the failure to the caller, so the override must keep this call after the
        // log.
        super.onFailure(call, t)
    }
}
