/*
 * Backs the main settings list: it copies the shared accounts list into loggedAccounts, waiting
 * for its first emission when the list has no value yet, and turns each click into a SettingsEvent
 * for the coordinator. A tap counter decides when to play a unicorn animation, and the country
 * configuration decides whether the help chat is shown.
 */
package clash.charles.hgh.settings.viewmodels

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import clash.charles.hgh.api.enums.SocialMediaEnum
import clash.charles.hgh.coordinator.BaseViewModel
import clash.charles.hgh.coordinator.Coordinator
import clash.charles.hgh.coordinator.Screen
import clash.charles.hgh.coordinator.screens.LoginScreen
import clash.charles.hgh.database.entities.accounts.Account
import clash.charles.hgh.managers.AccountManager
import clash.charles.hgh.settings.SettingsEvent
import clash.charles.hgh.util.AppConfiguration

class MainSettingsFragmentViewModel(coordinator: Coordinator<Screen, SettingsEvent>, screen: Screen): BaseViewModel<Screen, SettingsEvent>(coordinator, screen) {

    /* Properties */
    private var unicornCount = 0

    /* Managers */
    private val accountManager = AccountManager.sharedInstance

    /* LiveData */
    val loggedAccounts = MutableLiveData<List<Account>>()

    /* Accessors */
    var isEasterUnicornDisplaying = false

    /* Setup */
    init {
        // Get the accounts
        loadAccounts()
    }

    /* Loaders */
    fun loadAccounts() {
        // A null value means the list has not loaded yet. The one-shot observer copies the first
        // emission and then removes itself. In both branches, later changes to accountsList are
        // not mirrored into loggedAccounts.
        if (accountManager.accountsList.value == null) {
            val listener = object: Observer<List<Account>> {
                override fun onChanged(accounts: List<Account>) {
                    loggedAccounts.value =  accountManager.accountsList.value
                    accountManager.accountsList.removeObserver(this)
                }
            }
            accountManager.accountsList.observeForever(listener)
        } else {
            loggedAccounts.value = accountManager.accountsList.value
        }
    }

    /* Easter Eggish */
    // Any assignment advances the counter by one, wrapping from 11 back to 0
    private var unicornCountValue: Int
        get() = unicornCount
        set(value) {
            // The assigned value is ignored, so unicornCountValue++ always adds exactly one.
            unicornCount++
            if (unicornCount == 11) unicornCount = 0
        }


    fun mustAnimateUnicorn(): Boolean {
        // From 0, calls 1 to 10 raise the count to 10, and the tenth returns true unless the
        // unicorn is already showing. The eleventh call wraps the count to 0, so true can come
        // only on every eleventh call (10th, 21st, 32nd).
        unicornCountValue++
        return unicornCountValue == 10 && !this.isEasterUnicornDisplaying
    }

    /* Click on account */
    fun clickedOnAccount(account: Account) {
        sendCoordinatorEvent(SettingsEvent.ClickedOnAccount(account))
    }

    /* Add Account */
    fun clickedOnAddAccount() {
        sendCoordinatorEvent(SettingsEvent.ClickedOnAddAccount)
    }

    /* Social Medias */
    fun clickedOnSocialMedia(media: SocialMediaEnum) {
        sendCoordinatorEvent(SettingsEvent.ClickedOnSocialMedia(media))
    }

    /* Contact Us */
    fun clickedOnContactUs() {
        sendCoordinatorEvent(SettingsEvent.ClickedOnContactUs)
    }

    /* About */
    fun clickedOnWebView(webViewScreen: Screen) {
        sendCoordinatorEvent(SettingsEvent.ClickedOnWebView(webViewScreen))
    }

    /* Help Chat */
    fun mustDisplayHelpChat(context: Context): Boolean {
        // An empty help chat link for the COUNTRY setting hides the help chat.
        return AppConfiguration(AppConfiguration.ConfigurationLocaleEnum.COUNTRY, context).helpChatLink != ""
    }

    /* Back To Launch */
    fun goToLaunch() {
        // This reuses the LoggedOut event to leave settings for the launch screen.
        sendCoordinatorEvent(SettingsEvent.LoggedOut(LoginScreen.Launch))
    }
}
