package clash.charles.hgh.managers

import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.database.entities.accounts.Account

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

/**
 * A logout with a reason removes the account from the phone on success and on failure alike; the
 * caller watches the accounts list for it. Only an unauthorized reply keeps the account.
 */
class LogOutAccountCallback(
    private val account: Account,
    private val manager: AccountManager,
    private val callback: GenericCallback<ResponseBody>
) : GenericCallback<ResponseBody>() {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // An error code goes through onFailure below, which deletes the account too.
        super.onResponse(call, response)
        if (!isResponseValid(response)) return

        manager.deleteAccount(account)
        callback.onResponse(call, response)
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        super.onFailure(call, t)
        manager.deleteAccount(account)
        callback.onFailure(call, t)
    }

    override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        callback.onUnauthorized(call, response)
    }
}
