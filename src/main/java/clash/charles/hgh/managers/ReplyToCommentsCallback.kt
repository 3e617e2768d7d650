package clash.charles.hgh.managers

import android.util.Log

import clash.charles.hgh.api.apiRequests.GenericCallback

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

/**
 * Used for every reply of a batch but the last, whose result goes to the caller; failures are
 * only logged.
 */
class ReplyToCommentsCallback : GenericCallback<ResponseBody>() {

    /**
     * A 401 on one of these replies is only logged.
     */
    override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        Log.d(AccountManager.TAG, "reply unauthorized")
    }
}
