package clash.charles.hgh.managers

import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.database.entities.accounts.Account

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * Removes the current account from the stored accounts once the server has logged it out; on
 * failure it stays, and the caller reports the logout as failed.
 */
class LogOutCurrentAccountCallback(
    private val account: Account,
    private val manager: AccountManager,
    callback: GenericCallback<ResponseBody>
) : ForwardingCallback(callback) {

    override fun onValidResponse(response: Response<ResponseBody>) {
        // Only a valid response removes the account; failures and 401s pass straight to the caller
        // and leave it stored.
        manager.deleteAccount(account)
    }
}
