/*
 * Merges the slider rules chosen on screen with the account's existing option rules and stores the
 * result on the account's moderation. In the edit flow the moderation is then sent through
 * AccountManager, and the flow moves on only after a valid response. In other flows it moves on
 * directly, carrying the account in the event. errorStringId reports failures as string resource
 * ids.
 */
package clash.charles.hgh.login.viewmodels

import androidx.lifecycle.MutableLiveData

import clash.charles.hgh.LoginFlowTypeEnum
import clash.charles.hgh.R
import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.api.enums.OptionEnum
import clash.charles.hgh.coordinator.BaseViewModel
import clash.charles.hgh.coordinator.Coordinator
import clash.charles.hgh.coordinator.Screen
import clash.charles.hgh.coordinator.screens.LoginScreen
import clash.charles.hgh.database.entities.accounts.Account
import clash.charles.hgh.database.entities.moderation.Moderation
import clash.charles.hgh.database.entities.moderation.Rule
import clash.charles.hgh.login.LoginEvent
import clash.charles.hgh.managers.AccountManager
import clash.charles.hgh.managers.AnalyticsManager

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

class SocialMediaSlidersFragmentViewModel(coordinator: Coordinator<Screen, LoginEvent>,
                                          screen: Screen,
                                          val loginFlowTypeEnum: LoginFlowTypeEnum,
                                          var account: Account): BaseViewModel<Screen, LoginEvent>(coordinator, screen) {

    /**
     * Holds a string resource id: a generic error on network failure, or a reconnect message when
     * the request is unauthorized.
     */
    val errorStringId = MutableLiveData<Int>()
    private val accountManager: AccountManager = AccountManager.sharedInstance

    fun continueToNextStep(newRules: ArrayList<Rule>) {
        AnalyticsManager.stopScreenViewedEvent()
        saveModerationRules(newRules)
    }
    private fun saveModerationRules(newRules: ArrayList<Rule>) {
        /* get the rules of this account */
        val currentRules = account.moderation.rules
        // Only rules whose classification maps back to one of the rule options are kept, so the
        // account's old slider rules are dropped and replaced by newRules.
        val rulesToKeep = mutableListOf<Rule>()

        currentRules.forEach {rule ->
            for (optionEnum in OptionEnum.getRuleOptions()) {
                // For example, an account with two option rules and three slider rules, saved with
                // four new slider rules, ends up with six rules.
                if (OptionEnum.fromBackendDenomination(rule.classification.denomination) == optionEnum) {
                    rulesToKeep.add(rule)
                }
            }
        }
        /* add them to a mutable array*/
        rulesToKeep.addAll(newRules)

        // apply changes the rules on the existing moderation object, and that same object is
        // assigned back.
        account.moderation = account.moderation.apply {
            this.rules = rulesToKeep
        }

        sendModerationToApi(account.moderation)
    }
    private fun sendModerationToApi(moderation: Moderation) {
        // Only the edit flow calls the API here; other flows keep the rules on the account for
        // later steps.
        if (loginFlowTypeEnum == LoginFlowTypeEnum.EDIT) {
            accountManager.setModerationOfAccount(account, moderation,
                    object: GenericCallback<ResponseBody>() {
                        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                            super.onResponse(call, response)
                            // An error or unauthorized answer stays here with its message.
                            if (isResponseValid(response)) goToNextView()
                        }

                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            super.onFailure(call, t)
                            errorStringId.value = R.string.socialMediaSelection_error_unknown
                        }

                        override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                            // An unauthorized answer asks the user to reconnect the account
                            // instead of showing the generic error.
                            errorStringId.value = R.string.protection_reconnectAccount_message
                        }
                    })
        } else {
            account.moderation = moderation
            // No request is made in this path; the account with the merged rules travels in the
            // coordinator event.
            goToNextView()
        }
    }

    private fun goToNextView() {
        sendCoordinatorEvent(LoginEvent.ContinueToNextStep(LoginScreen.SocialMediaSliderView, loginFlowTypeEnum, account))
    }
}
