package clash.charles.hgh.managers

import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.database.converters.AccountConverter
import clash.charles.hgh.database.entities.accounts.Account

import java.io.IOException

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

/**
 * Stores the account returned by the server through the manager, then hands the response to the
 * caller, which reads the stored account back from the manager.
 */
class ReloadAccountCallback(
    private val account: Account,
    private val manager: AccountManager,
    private val callback: GenericCallback<ResponseBody>
) : GenericCallback<ResponseBody>() {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // 401 and error codes reach onUnauthorized and onFailure through the base class.
        super.onResponse(call, response)
        if (!isResponseValid(response)) return

        try {
            val json = response.body()!!.string()
            val reloadedAccount = AccountConverter().toAccount(json)
            if (reloadedAccount != null) {
                // A body without a moderation would give the default one, so the stored
                // moderation is kept in that case.
                if (!JSONObject(json).getJSONObject("data").has("moderation")) {
                    reloadedAccount.moderation = account.moderation
                }
                manager.insertAccount(reloadedAccount, false)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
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
