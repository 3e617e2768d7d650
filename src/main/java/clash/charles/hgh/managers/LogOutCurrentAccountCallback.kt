package clash.charles.hgh.managers

import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.database.entities.accounts.Account

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

/**
 * Removes the current account from the stored accounts once the server has logged it out; on
 * failure it stays, and the caller reports the logout as failed.
 */
class LogOutCurrentAccountCallback(
    private val account: Account,
    private val manager: AccountManager,
    private val callback: GenericCallback<ResponseBody>
) : GenericCallback<ResponseBody>() {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        super.onResponse(call, response)
        if (!isResponseValid(response)) return

        manager.deleteAccount(account)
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
