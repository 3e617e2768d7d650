/*
 * Backs the settings screen of one account. Once the shared accounts list first emits, it
 * refreshes the held account by id and requests its moderation and family, publishing each result
 * through a LiveData. User actions either forward navigation events that name this account to the
 * coordinator, or send moderation changes, deletion or logout through AccountManager. The
 * callbacks for those requests turn an unauthorized answer into a NoModerationError event. The
 * smart or custom switch and the join-live switch both write to a moderation that must already
 * have loaded. Logout leaves the screen only when the accounts list no longer holds this account's
 * id.
 */
package clash.charles.hgh.settings.viewmodels

import android.util.Log

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import clash.charles.hgh.LoginFlowTypeEnum
import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.api.enums.LogoutReasonEnum
import clash.charles.hgh.api.enums.ModerationIntelligenceEnum
import clash.charles.hgh.api.enums.OptionEnum
import clash.charles.hgh.coordinator.BaseViewModel
import clash.charles.hgh.coordinator.Coordinator
import clash.charles.hgh.coordinator.Screen
import clash.charles.hgh.coordinator.screens.SettingsScreen
import clash.charles.hgh.database.converters.FamilyConverter
import clash.charles.hgh.database.entities.accounts.Account
import clash.charles.hgh.database.entities.families.Family
import clash.charles.hgh.database.entities.moderation.Moderation
import clash.charles.hgh.families.FamilyManager
import clash.charles.hgh.managers.AccountManager
import clash.charles.hgh.managers.AnalyticsManager
import clash.charles.hgh.settings.SettingsEvent

import java.io.IOException

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

/**
 * The account is replaced by the instance stored in AccountManager, in init and again in
 * clickedOnModeration, so later requests and events use that stored copy.
 */
class AccountSettingsFragmentViewModel(
        var account: Account,
        coordinator: Coordinator<Screen, SettingsEvent>,
        screen: Screen
): BaseViewModel<Screen, SettingsEvent>(coordinator, screen) {

    /* Managers */
    private val accountManager = AccountManager.sharedInstance
    private val familyManager = FamilyManager.sharedInstance

    /* LiveData */
    val moderation = MutableLiveData<Moderation>()
    val family = MutableLiveData<Family>()

    init {
        // Refresh the account once the accounts list is available, then load its data
        val accountObserver = object: Observer<List<Account>> {
            override fun onChanged(t: List<Account>) {
                // The !! throws if the list lacks this id. LiveData delivers a current value on
                // registration, so an already-loaded list runs this at once. Removing the observer
                // at the end limits the loads to the first emission.
                account = accountManager.getAccount(account.accountId)!!
                loadModerationOfAccount()
                loadFamily()
                accountManager.accountsList.removeObserver(this)
            }
        }
        accountManager.accountsList.observeForever(accountObserver)
    }

    /* Load */
    private fun loadModerationOfAccount() {
        val callback = object: GenericCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                if (isResponseValid(response)) {
                    // The moderation is taken from the account stored in AccountManager, not from
                    // the response body.
                    if (accountManager.getAccount(account.accountId)!!.moderation == null) {
                        // No moderation for a valid response is handled as unauthorized
                        this.onUnauthorized(call, response)
                    } else {
                        moderation.value = accountManager.getAccount(account.accountId)!!.moderation
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                Log.d("DEBUG", "load moderation failed")
            }

            override fun onUnauthorized(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                Log.d("DEBUG", "load moderation unauthorized")
                // A valid response that left no stored moderation also ends here, through the
                // branch in onResponse.
                sendCoordinatorEvent(SettingsEvent.NoModerationError)
            }
        }
        accountManager.loadModerationOfAccount(account, callback)
    }

    private fun loadFamily() {
        val callback = object: GenericCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                if (isResponseValid(response)) {
                    try {
                        // string() consumes the body, so it is read once. Only the object under
                        // the "data" key reaches FamilyConverter. A missing key or malformed JSON
                        // throws JSONException, which is printed and leaves family unchanged.
                        val data = response.body()!!.string()
                        val json = JSONObject(data).getJSONObject("data").toString()
                        family.value = FamilyConverter().toFamily(json)

                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                Log.d("DEBUG", "load family failed")
            }

            override fun onUnauthorized(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                Log.d("DEBUG", "load family unauthorized")
                // This uses the same NoModerationError event as the moderation requests.
                sendCoordinatorEvent(SettingsEvent.NoModerationError)
            }
        }
        familyManager.getFamilyOfAccount(account, callback)
    }

    /* Top Bar */
    fun clickedOnBackButton() {
        // The event names this screen together with the current account.
        sendCoordinatorEvent(SettingsEvent.ClickedOnBackButton(SettingsScreen.AccountSettings(account)))
    }

    /* Moderation */
    fun clickedOnModeration(intelligence: ModerationIntelligenceEnum) {
        // The stored account is read again: an editor opened from this screen may have saved a
        // newer moderation on it since the screen loaded.
        account = accountManager.getAccount(account.accountId)!!
        // SMART marks the moderation smart and enabled and saves it, CUSTOM does the same with
        // smart off, NONE asks AccountManager to delete it, and any other value does nothing.
        when (intelligence) {
            ModerationIntelligenceEnum.NONE -> deleteModeration()
            ModerationIntelligenceEnum.CUSTOM -> {
                AnalyticsManager.customModerationClickedEvent(LoginFlowTypeEnum.EDIT, this.account.socialMedia, AnalyticsManager.ViewEnum.SETTINGS_ACCOUNT_VIEW)
                switchModerationSmart(false)
            }
            ModerationIntelligenceEnum.SMART -> {
                AnalyticsManager.smartModerationClickedEvent(LoginFlowTypeEnum.EDIT, this.account.socialMedia, AnalyticsManager.ViewEnum.SETTINGS_ACCOUNT_VIEW)
                switchModerationSmart(true)
            }
            else -> {}
        }
    }

    private fun switchModerationSmart(smart: Boolean) {
        // Throws if the moderation has not loaded yet. The stored moderation is changed in place,
        // so observers of the moderation LiveData are not notified.
        account.moderation.smart = smart
        // Enabled is set for both CUSTOM and SMART, so choosing either turns a disabled moderation
        // back on. No onFailure override is given, so failures get only GenericCallback's own
        // handling.
        account.moderation.enabled = true
        accountManager.setModerationOfAccount(account, account.moderation, object: GenericCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
            }

            override fun onUnauthorized(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                Log.d("DEBUG", "switch moderation smart onunauthorized")
                sendCoordinatorEvent(SettingsEvent.NoModerationError)
            }
        })
    }

    private fun deleteModeration() {
        // The deletion does not touch the moderation LiveData or the stored account here.
        accountManager.deleteModerationOfAccount(account, object: GenericCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
            }

            override fun onUnauthorized(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                Log.d("DEBUG", "delete moderation on unauthorized")
                sendCoordinatorEvent(SettingsEvent.NoModerationError)
            }
        })
    }

    /* Rules */
    fun clickedOnRuleLayout() {
        sendCoordinatorEvent(SettingsEvent.ClickedOnRules(account))
    }

    /* Reactions */
    fun clickedOnReactionLayout() {
        sendCoordinatorEvent(SettingsEvent.ClickedOnReactions(account))
    }

    /* Useless */
    fun clickedOnUselessLayout() {
        sendCoordinatorEvent(SettingsEvent.ClickedOnUseless(account))
    }

    /* Account Settings */
    fun clickedOnAccountInformationLayout() {
        sendCoordinatorEvent(SettingsEvent.ClickedOnAccountInformation(account))
    }

    /* Join Turned On/Off */
    fun checkedJoinLiveSwitch(isChecked: Boolean) {
        // The !! throws if the switch changes before the moderation has loaded. Each behavior's
        // LIVE_HOOK_AUTHORIZED option is set to the switch state on the objects the LiveData
        // already holds, so observers are not notified. The reassignment below writes back the
        // same list.
        val behaviors = moderation.value!!.behaviors
        behaviors.forEach {
            it.setFromOption(OptionEnum.LIVE_HOOK_AUTHORIZED, isChecked)
        }
        moderation.value!!.behaviors = behaviors
        // The moderation from the LiveData is sent, not account.moderation, and the account is not
        // read again from AccountManager first.
        accountManager.setModerationOfAccount(account, moderation.value, object: GenericCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                Log.d("DEBUG", "checkjoin switch failed")
            }

            override fun onUnauthorized(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                Log.d("DEBUG", "checkjoin switch unauthorized")
                sendCoordinatorEvent(SettingsEvent.NoModerationError)
            }
        })
    }

    /* Log Out */
    fun clickedOnLogoutButton() {
        // This only records analytics; the logout itself starts in logOut.
        AnalyticsManager.logoutClickedEvent(account.socialMedia)
    }

    fun cancelledLogout() {
        // This logs the same event as logOut, with false instead of true.
        AnalyticsManager.logoutConfirmedEvent(account.socialMedia, false)
    }

    fun logOut(lifeCycleOwner: LifecycleOwner, reason: LogoutReasonEnum) {
        // The observer is attached before the logout request, so the list emission that drops this
        // account is seen. It compares by id because each database change lists new instances. It
        // also fires as soon as the owner is active if the id is already gone.
        accountManager.accountsList.observe(lifeCycleOwner, Observer { accounts ->
            // By id: each database change lists new instances of the accounts.
            if (accounts.none { it.accountId == account.accountId }) {
                sendCoordinatorEvent(SettingsEvent.LoggedOut(SettingsScreen.MainSettings))
                // removeObservers drops every accountsList observer tied to this owner, not only
                // this one.
                accountManager.accountsList.removeObservers(lifeCycleOwner)
            }
        })
        AnalyticsManager.logoutConfirmedEvent(account.socialMedia, true)
        // Success and failure leave navigation to the list observer above. Only an unauthorized
        // answer sends an event from here.
        accountManager.logOutAccount(account, object: GenericCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                // Handled by the accountsList livedata observer
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                // Handled by the accountsList livedata observer
            }

            override fun onUnauthorized(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                Log.d("DEBUG", "logout onunauthorized")
                sendCoordinatorEvent(SettingsEvent.NoModerationError)
            }
        }, reason)
    }
}
