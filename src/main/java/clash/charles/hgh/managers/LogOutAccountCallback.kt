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
    callback: GenericCallback<ResponseBody>
) : ForwardingCallback(callback) {

    /**
     * A 401 keeps the account, because onUnauthorized is not overridden and only forwards.
     */
    override fun onValidResponse(response: Response<ResponseBody>) {
        manager.deleteAccount(account)
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // The account is removed before super forwards the failure, so the caller already sees it
        // gone.
        manager.deleteAccount(account)
        super.onFailure(call, t)
    }
}
