package clash.charles.hgh.managers

import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.database.entities.accounts.Account

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

/**
 * Once the server has deleted the moderation, the stored one is marked disabled, which the
 * screens read as no moderation, and the caller is told.
 */
class DeleteModerationOfAccountCallback(
    private val account: Account,
    private val manager: AccountManager,
    private val callback: GenericCallback<ResponseBody>
) : GenericCallback<ResponseBody>() {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        super.onResponse(call, response)
        if (!isResponseValid(response)) return

        if (account.moderation != null) {
            account.moderation.enabled = false
            manager.insertAccount(account, false)
        }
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
