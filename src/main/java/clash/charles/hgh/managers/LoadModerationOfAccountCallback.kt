package clash.charles.hgh.managers

import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.database.converters.ModerationConverter
import clash.charles.hgh.database.entities.accounts.Account

import java.io.IOException

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * Puts the loaded moderation on the account and stores it before the caller is told, so the
 * caller can read it from the manager's account. A body that holds no moderation leaves null.
 */
class LoadModerationOfAccountCallback(
    private val account: Account,
    private val manager: AccountManager,
    callback: GenericCallback<ResponseBody>
) : ForwardingCallback(callback) {

    override fun onValidResponse(response: Response<ResponseBody>) {
        try {
            // string() consumes the body, which can be read only once.
            account.moderation = ModerationConverter().toModeration(response.body()!!.string())
            manager.insertAccount(account, false)
        } catch (e: IOException) {
            // An unreadable body leaves the account unchanged and unstored; the caller is still
            // told afterwards.
            e.printStackTrace()
        }
    }
}
