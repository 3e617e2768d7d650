package clash.charles.hgh.managers

import clash.charles.hgh.api.apiRequests.GenericCallback

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

/**
 * Hands a page of fans to the caller only when it is valid, since the caller reads the body;
 * errors go to the caller's onFailure and onUnauthorized.
 */
class GetFansOfCurrentCallback(
    private val callback: GenericCallback<ResponseBody>
) : GenericCallback<ResponseBody>() {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        super.onResponse(call, response)
        if (!isResponseValid(response)) return

        callback.onResponse(call, response)
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        super.onFailure(call, t)
        callback.onFailure(call, t)
    }

    override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        callback.onUnauthorized(call, response)
    }
}
