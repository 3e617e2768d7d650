package clash.charles.hgh.managers

import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.util.customelements.CustomAlertDialog

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

/**
 * Closes the reason dialog when the last report of a batch ends, whatever its result, then hands
 * that result to the caller.
 */
class ClosingDialogCallback(
    private val dialog: CustomAlertDialog,
    private val callback: GenericCallback<ResponseBody>
) : GenericCallback<ResponseBody>() {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        super.onResponse(call, response)
        if (!isResponseValid(response)) return

        dialog.dismiss()
        callback.onResponse(call, response)
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        super.onFailure(call, t)
        dialog.dismiss()
        callback.onFailure(call, t)
    }

    override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        dialog.dismiss()
        callback.onUnauthorized(call, response)
    }
}
