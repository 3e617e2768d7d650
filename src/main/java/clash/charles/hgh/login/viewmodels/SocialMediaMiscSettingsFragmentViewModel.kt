/*
 * Turns the toggle choices on a settings pager into moderation rules for the account, sends them
 * through AccountManager and then moves the flow on. continueToNextStep sets a busy flag and calls
 * saveModerationRulesAndSendDataToApi. That method keeps the account's slider rules, adds one rule
 * per available option on each channel of the account's social media, and stores the list on the
 * account. sendModerationToApi then posts the moderation. Its callback either returns to settings
 * (edit flow) or moves to confirmation (other flows). Each of the three overridden callback
 * methods clears the busy flag, and a network failure also sets errorWithSavingUser.
 */
package clash.charles.hgh.login.viewmodels

import android.util.Log

import androidx.lifecycle.MutableLiveData

import clash.charles.hgh.LoginFlowTypeEnum
import clash.charles.hgh.ProtectionTypeEnum
import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum
import clash.charles.hgh.api.enums.ClassificationEnum
import clash.charles.hgh.api.enums.OptionEnum
import clash.charles.hgh.api.enums.SeverityEnum
import clash.charles.hgh.coordinator.BaseViewModel
import clash.charles.hgh.coordinator.Coordinator
import clash.charles.hgh.coordinator.Screen
import clash.charles.hgh.coordinator.screens.LoginScreen
import clash.charles.hgh.database.entities.accounts.Account
import clash.charles.hgh.database.entities.moderation.Rule
import clash.charles.hgh.login.LoginEvent
import clash.charles.hgh.managers.AccountManager
import clash.charles.hgh.managers.AnalyticsManager
import clash.charles.hgh.util.settingfragments.ToggleSettingsPagerFragment

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

class SocialMediaMiscSettingsFragmentViewModel(coordinator: Coordinator<Screen, LoginEvent>,
                                               screen: Screen,
                                               val loginFlowTypeEnum: LoginFlowTypeEnum,
                                               var account: Account): BaseViewModel<Screen, LoginEvent>(coordinator, screen) {

    /**
     * Set to true only from onFailure, so observers can show a save error; nothing here resets it
     * to false.
     */
    val errorWithSavingUser = MutableLiveData<Boolean>()
    private val accountManager: AccountManager = AccountManager.sharedInstance

    /**
     * True from the moment a save starts until one of the request callbacks runs; while it is
     * true, further calls to continueToNextStep return at once, so repeated taps cannot send
     * duplicate requests.
     */
    private var isCurrentlySavingData = false

    fun continueToNextStep(subFragment: ToggleSettingsPagerFragment) {
        if (loginFlowTypeEnum == LoginFlowTypeEnum.EDIT) {
            // Both flows take the same steps here: ignore the call while saving, end the
            // screen-view timing, log the confirmation for this flow and social media, then save;
            // they differ only in how the response is handled.
            if (isCurrentlySavingData) return
            isCurrentlySavingData = true
            AnalyticsManager.stopScreenViewedEvent()
            AnalyticsManager.confirmedEvent(loginFlowTypeEnum, account.socialMedia)
            //if the user is in the modification flow, just save and go back
            saveModerationRulesAndSendDataToApi(subFragment)
        } else {
            if (isCurrentlySavingData) return
            isCurrentlySavingData = true
            AnalyticsManager.stopScreenViewedEvent()
            AnalyticsManager.confirmedEvent(loginFlowTypeEnum, account.socialMedia)

            //if the user is in the onboarding flow, submit the rules and go to confirmation
            saveModerationRulesAndSendDataToApi(subFragment)
        }
    }
    private fun saveModerationRulesAndSendDataToApi(subFragment: ToggleSettingsPagerFragment) {
        // One rule per available option is created for each channel found here, so the rule count
        // grows with the number of channels.
        val selectedChannels = ChannelEnum.fromAssociatedSocialMedia(account.socialMedia)
        /* get the slider rules of this account: those of the options below are made again */
        val newRules = account.moderation.rules.filter { rule -> ClassificationEnum
                .getSliderValues().any { classification -> rule.classification == classification } }
                .toMutableList()

        /* add a rule for every available option on each channel */
        selectedChannels.forEach {
            // Only options the sub-fragment reports as available get a rule; for example, two
            // channels with three available options append six rules after the kept slider rules.
            for (optionEnum in OptionEnum.getRuleOptions()) {
                if (subFragment.hasOptionAvailable(optionEnum)) {
                    // An unselected option still produces a rule, with severity NONE, so the
                    // backend receives an explicit off state rather than a missing rule.
                    val severityEnum: SeverityEnum = if (subFragment.isOptionSelected(optionEnum)) {
                        SeverityEnum.VERY_HIGH
                    } else {
                        SeverityEnum.NONE
                    }

                    Log.d("DEBUG", "saving classification " + optionEnum.backendDenomination + " at " + subFragment.isOptionSelected(optionEnum))

                    // The classification comes from the option's backend denomination, and the
                    // rule is tied to the current channel with INDIVIDUAL protection.
                    newRules.add(Rule(
                            ClassificationEnum.fromDenomination(optionEnum.backendDenomination),
                            severityEnum,
                            ProtectionTypeEnum.INDIVIDUAL,
                            it))
                }
            }

        }
        // The new list replaces the account's rules before the request is sent, so the in-memory
        // account keeps them whatever the response is.
        account.moderation.rules = newRules
        sendModerationToApi(account)
    }
    private fun sendModerationToApi(currentModifiedAccount: Account) {
        accountManager.setModerationOfAccount(currentModifiedAccount, currentModifiedAccount.moderation,
                object: GenericCallback<ResponseBody>() {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // Only the edit flow calls the base onResponse and goes back on success
                        // only; onboarding moves straight to confirmation.
                        when (loginFlowTypeEnum) {
                            LoginFlowTypeEnum.EDIT -> {
                                super.onResponse(call, response)
                                // A response that fails isResponseValid leaves the user on this
                                // screen, with the busy flag cleared so they can retry.
                                if (isResponseValid(response)) goBackToSettings()
                                isCurrentlySavingData = false
                            }
                            else -> {
                                goToConfirmation()
                                isCurrentlySavingData = false
                            }
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        super.onFailure(call, t)
                        errorWithSavingUser.value = true
                        isCurrentlySavingData = false
                    }


                    // Clears the busy flag without calling the base handler and without setting
                    // errorWithSavingUser.
                    override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        isCurrentlySavingData = false
                        return
                    }
                })
    }

    fun goToConfirmation() {
        // The event carries the account with the rules just built, for the next screen to use.
        sendCoordinatorEvent(LoginEvent.ContinueToNextStep(LoginScreen.SocialMediaMiscSettings, loginFlowTypeEnum, account))
    }

    fun goBackToSettings() {
        sendCoordinatorEvent(LoginEvent.ClickedOnBackButton(LoginScreen.SocialMediaMiscSettings, account))
    }

}
