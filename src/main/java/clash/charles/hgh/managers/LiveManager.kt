/*
 * Starts and stops stream protection for an account through APIManager and passes the outcome to
 * the caller's callback. A reply updates the account's streaming flag and saves it with
 * insertAccount. The caller's onResponse goes through a one-shot observer on currentAccountId
 * instead of being called directly. Failures and unauthorized replies go straight to the caller.
 */
package clash.charles.hgh.managers

import androidx.lifecycle.Observer

import clash.charles.hgh.api.APIManager
import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.database.entities.accounts.Account

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

object LiveManager {

    private var apiManager: APIManager = APIManager.getInstance()
    private var accountManager: AccountManager = AccountManager.sharedInstance

    fun launchStreamProtection(account: Account, callBack: GenericCallback<ResponseBody>) {
        apiManager.launchStreamProtection(account, object : GenericCallback<ResponseBody>() {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                super.onResponse(call, response)
                // observeForever calls onChanged at once if currentAccountId already has a value,
                // so the caller can hear of the reply before the account is saved below. Otherwise
                // the call waits for the first value.
                val observer = object : Observer<String> {
                    override fun onChanged(t: String) {
                        callBack.onResponse(call, response)
                        accountManager.currentAccountId.removeObserver(this)
                    }

                }

                accountManager.currentAccountId.observeForever(observer)

                // Only a valid reply sets streaming to true, but the caller is told of every
                // reply.
                if (isResponseValid(response)) {
                    account.content.streaming = true
                    accountManager.insertAccount(account, true)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                callBack.onFailure(call, t)
            }

            override fun onUnauthorized(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // There is no super call here, so only the caller's handling runs.
                callBack.onUnauthorized(call, response)
            }
        })
    }

    fun stopStreamProtection(account: Account, callBack: GenericCallback<ResponseBody>) {
        apiManager.stopStreamProtection(account, object : GenericCallback<ResponseBody>() {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                super.onResponse(call, response)
                val observer = object : Observer<String> {
                    override fun onChanged(t: String) {
                        callBack.onResponse(call, response)
                        accountManager.currentAccountId.removeObserver(this)
                    }
                }

                accountManager.currentAccountId.observeForever(observer)
                // Unlike launch, any reply clears the flag and saves the account, with no
                // isResponseValid check.
                account.content.streaming = false
                accountManager.insertAccount(account, true)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                callBack.onFailure(call, t)
            }

            override fun onUnauthorized(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                callBack.onUnauthorized(call, response)
            }
        })
    }
}
