package clash.charles.hgh.managers

import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.database.entities.accounts.Account

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * Once the server has deleted the moderation, the stored one is marked disabled, which the
 * screens read as no moderation, and the caller is told.
 */
class DeleteModerationOfAccountCallback(
    private val account: Account,
    private val manager: AccountManager,
    callback: GenericCallback<ResponseBody>
) : ForwardingCallback(callback) {

    override fun onValidResponse(response: Response<ResponseBody>) {
        // Without a stored moderation there is nothing to disable; the caller is still told, since
        // ForwardingCallback tells it after this hook either way.
        if (account.moderation != null) {
            account.moderation.enabled = false
            manager.insertAccount(account, false)
        }
    }
}
