package clash.charles.hgh.managers

import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.database.converters.ModerationConverter
import clash.charles.hgh.database.entities.accounts.Account

import java.io.IOException

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

/**
 * Puts the loaded moderation on the account and stores it before the caller is told, so the
 * caller can read it from the manager's account. A body that holds no moderation leaves null.
 */
class LoadModerationOfAccountCallback(
    private val account: Account,
    private val manager: AccountManager,
    private val callback: GenericCallback<ResponseBody>
) : GenericCallback<ResponseBody>() {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        super.onResponse(call, response)
        if (!isResponseValid(response)) return

        try {
            account.moderation = ModerationConverter().toModeration(response.body()!!.string())
            manager.insertAccount(account, false)
        } catch (e: IOException) {
            e.printStackTrace()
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
