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
    callback: GenericCallback<ResponseBody>
) : ForwardingCallback(callback) {

    /**
     * The dialog closes as soon as a valid response arrives.
     */
    override fun onValidResponse(response: Response<ResponseBody>) {
        dialog.dismiss()
    }

    /**
     * The dialog is dismissed before the caller hears of the failure.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        dialog.dismiss()
        super.onFailure(call, t)
    }

    override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        dialog.dismiss()
        super.onUnauthorized(call, response)
    }
}
