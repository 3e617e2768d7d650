package clash.charles.hgh.managers

import clash.charles.hgh.api.apiRequests.GenericCallback

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

/**
 * Base of the callbacks that AccountManager puts in front of its caller's: the local work of a
 * valid answer is done first (onValidResponse), then the caller's callback gets the answer. It gets
 * onResponse only for a valid answer, since callers read the body; 401 and error codes reach its
 * onUnauthorized and onFailure through GenericCallback.
 */
abstract class ForwardingCallback(
    private val callback: GenericCallback<ResponseBody>
) : GenericCallback<ResponseBody>() {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        super.onResponse(call, response)
        // Super has already sent an invalid answer to onUnauthorized or onFailure, which forward
        // it to the caller; returning keeps the caller from hearing of it twice.
        if (!isResponseValid(response)) return

        onValidResponse(response) { callback.onResponse(call, response) }
    }

    /**
     * Hook for local work that is done when it returns; the caller is told right after it.
     */
    protected open fun onValidResponse(response: Response<ResponseBody>) {}

    /** Local work whose end comes later (a write) calls tellCaller then, instead of at once. */
    protected open fun onValidResponse(response: Response<ResponseBody>, tellCaller: () -> Unit) {
        onValidResponse(response)
        tellCaller()
    }

    /**
     * Subclasses that override this call super last, so their own work is done before the caller
     * hears of the failure.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        super.onFailure(call, t)
        callback.onFailure(call, t)
    }

    override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // Super is not called here, so a 401 goes only to the caller.
        callback.onUnauthorized(call, response)
    }
}
