package clash.charles.hgh.managers

import android.util.Log

import clash.charles.hgh.api.apiRequests.GenericCallback

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

/**
 * The scan request has no caller waiting on it; its result is only logged.
 */
class ForceScrapperScanCallback : GenericCallback<ResponseBody>() {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        super.onResponse(call, response)
        // Only a valid response logs; super has already passed any other response on to
        // GenericCallback's own handling.
        if (isResponseValid(response)) Log.d(AccountManager.TAG, "scrapper scan started")
    }

    /**
     * Overridden so that a 401 is only logged, as nobody waits on this request.
     */
    override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        Log.d(AccountManager.TAG, "scrapper scan unauthorized")
    }
}
