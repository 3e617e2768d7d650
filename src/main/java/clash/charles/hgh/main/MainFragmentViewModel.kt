/*
 * Keeps the account shown on the main screen in currentAccountToBeDisplayed, in step with
 * AccountManager's current account, and refreshes it from the server. The init block follows
 * currentAccountId. When an accountId is given, it also switches to that account once the account
 * list is first delivered. launchRefreshTask runs a background task that calls
 * loadAccountInformation every 15 seconds. An unauthorized reply stops that task and may set
 * errorWithUser.
 */
package clash.charles.hgh.main

import android.content.res.Resources
import android.os.AsyncTask

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.database.entities.accounts.Account
import clash.charles.hgh.database.entities.moderation.Moderation
import clash.charles.hgh.managers.AccountManager

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

class MainFragmentViewModel(viewLifecycleOwner: LifecycleOwner, accountId: String?) {

    private val accountManager = AccountManager.sharedInstance
    /**
     * An AsyncTask can be executed only once, so launchRefreshTask replaces this field with a new
     * instance each time it starts one.
     */
    private var refreshAccountTask: RefreshAccountTask = RefreshAccountTask(this)
    val currentAccountToBeDisplayed: MutableLiveData<Account> = MutableLiveData()
    /**
     * Set to true only in onUnauthorized, and only for the current account; nothing here resets
     * it.
     */
    val errorWithUser: MutableLiveData<Boolean> = MutableLiveData()

    companion object {
        // Waits for the accounts to load, then reloads the displayed account every 15 seconds
        class RefreshAccountTask(private val viewModel: MainFragmentViewModel) : AsyncTask<Void, Int, Void>() {
            override fun doInBackground(vararg voids: Void): Void? {
                // Polls every 100 ms. An interrupt is only logged; a cancelled task ends here
                // while the list is still null.
                while (AccountManager.sharedInstance.accountsList.value == null) {
                    if (isCancelled) return null
                    try {
                        Thread.sleep(100)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                }

                // Hands off to onProgressUpdate on the main thread, which sets the displayed
                // account; a reload that comes before it is skipped.
                publishProgress()

                // The list is read again on each pass, so the loop stops once the accounts are
                // cleared.
                while (!AccountManager.sharedInstance.accountsList.value!!.isEmpty()) {
                    if (isCancelled) {
                        break
                    }

                    // Called from the background thread. It reads
                    // currentAccountToBeDisplayed.value, and does nothing while it is not set.
                    viewModel.loadAccountInformation()

                    try {
                        Thread.sleep(15000)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                }

                return null
            }

            override fun onProgressUpdate(vararg values: Int?) {
                super.onProgressUpdate(*values)
                // This runs on the main thread, so the LiveData value can be set directly rather
                // than posted.
                viewModel.currentAccountToBeDisplayed.value = viewModel.accountManager.getCurrentAccount()
            }
        }
    }

    init {
        // This fires on each change of the current account id while the owner is active. A null
        // current account is ignored, so the shown account stays.
        accountManager.currentAccountId.observe(viewLifecycleOwner, Observer { _ ->
            if (accountManager.getCurrentAccount() != null) {
                currentAccountToBeDisplayed.value = accountManager.getCurrentAccount()
            }
        })

        // An empty id means no account is preselected. The observer below handles only the first
        // list delivered, then removes itself.
        if (accountId != "") {
            val observer = object : Observer<List<Account>> {
                override fun onChanged(t: List<Account>) {
                    accountManager.switchCurrentAccountTo(accountManager.getAccount(accountId!!)!!)
                    accountManager.accountsList.removeObserver(this)
                }
            }

            accountManager.accountsList.observeForever(observer)
        }
    }

    fun switchAccount(account: Account) {
        accountManager.switchCurrentAccountTo(account)
    }

    fun loadAccountInformation() {
        if (accountManager.accountsList.value == null || accountManager.accountsList.value!!.isEmpty() || currentAccountToBeDisplayed.value == null) return

        accountManager.reloadAccount(
            currentAccountToBeDisplayed.value!!,
            object : GenericCallback<ResponseBody>() {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    super.onResponse(call, response)
                    if (isResponseValid(response)) {
                        // On a valid reply, the manager's current account is shown again, not the
                        // account object that was reloaded.
                        currentAccountToBeDisplayed.value = accountManager.getCurrentAccount()
                    }
                }

                override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    cancelRefreshTask()
                    // The task is cancelled in every case, but if the user switched accounts
                    // during the request, no error is raised.
                    if (currentAccountToBeDisplayed.value!!.accountId != accountManager.getCurrentAccount()!!.accountId) return
                    errorWithUser.value = true
                }
            }
        )
    }

    fun launchRefreshTask() {
        // The old task is cancelled first. A cancelled task may still report RUNNING until its
        // loop ends; it ends on its own, and a new task is started in its place.
        cancelRefreshTask()

        // The task created with the field is never executed. On the first call it is PENDING, is
        // cancelled above and is replaced here.
        if (refreshAccountTask.status != AsyncTask.Status.RUNNING || refreshAccountTask.isCancelled) {
            refreshAccountTask = RefreshAccountTask(this)
            refreshAccountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    fun cancelRefreshTask() {
        // A finished task is left alone. cancel(true) interrupts the sleeping thread, and the
        // task's loops then see isCancelled on their next check.
        if (refreshAccountTask.status != AsyncTask.Status.FINISHED) refreshAccountTask.cancel(true)
    }

    fun mustDisplayHelpChatButton(resources: Resources) : Boolean {

        // This is true only for the country code FR with displayBullyingHelpChat set, and it needs
        // an account to be shown.
        if (resources.configuration.locale.country == "FR" && currentAccountToBeDisplayed.value!!.displayBullyingHelpChat) {
            return true
        }

        return false
    }

    /**
     * Read from the manager's current account, which can differ from the shown one until the
     * LiveData catches up.
     */
    val moderationOfAccount : Moderation?
        get() = AccountManager.sharedInstance.getCurrentAccount()!!.moderation

    fun initPush() {
       val currentAccount = accountManager.getAccount(accountManager.currentAccountId.value!!)
       accountManager.updatePushOfAccount(currentAccount!!)
    }
}
