package clash.charles.hgh.managers

import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.database.converters.AccountConverter
import clash.charles.hgh.database.entities.accounts.Account

import java.io.IOException

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Response

/**
 * Stores the account returned by the server through the manager, then hands the response to the
 * caller once the manager's list holds it, so the caller reads the stored account back from the
 * manager.
 */
class ReloadAccountCallback(
    private val account: Account,
    private val manager: AccountManager,
    callback: GenericCallback<ResponseBody>
) : ForwardingCallback(callback) {

    /**
     * The deferred form is used so that the caller is told only when insertAccount calls
     * tellCaller after its write.
     */
    override fun onValidResponse(response: Response<ResponseBody>, tellCaller: () -> Unit) {
        try {
            // string() consumes the body, so the text is kept here and parsed twice below.
            val json = response.body()!!.string()
            val reloadedAccount = AccountConverter().toAccount(json)
            if (reloadedAccount != null) {
                // A body without a moderation would give the default one, so the stored
                // moderation is kept in that case.
                if (!JSONObject(json).getJSONObject("data").has("moderation")) {
                    reloadedAccount.moderation = account.moderation
                }
                manager.insertAccount(reloadedAccount, false, tellCaller)
                // Returning keeps tellCaller from being called twice, since insertAccount now
                // calls it.
                return
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // An unreadable or unconvertible body stores nothing, but the caller is still told.
        tellCaller()
    }
}
