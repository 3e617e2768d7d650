/*
 * Lets the user choose between smart and default moderation, then moves to the next login step.
 * continueToNextStep first rebuilds the account's moderation through ProjectResourcesManager, then
 * sends the coordinator an event holding the resulting account.
 */
package clash.charles.hgh.login.viewmodels

import android.content.Context

import clash.charles.hgh.LoginFlowTypeEnum
import clash.charles.hgh.coordinator.BaseViewModel
import clash.charles.hgh.coordinator.Coordinator
import clash.charles.hgh.coordinator.Screen
import clash.charles.hgh.coordinator.screens.LoginScreen
import clash.charles.hgh.database.entities.accounts.Account
import clash.charles.hgh.login.LoginEvent
import clash.charles.hgh.managers.AccountManager
import clash.charles.hgh.util.ProjectResourcesManager
import clash.charles.hgh.util.settingfragments.ToggleSettingsPagerFragment

class SocialMediaModerationSelectionFragmentViewModel(coordinator: Coordinator<Screen, LoginEvent>,
                                                      screen: Screen,
                                                      val loginFlowTypeEnum: LoginFlowTypeEnum,
                                                      var account: Account): BaseViewModel<Screen, LoginEvent>(coordinator, screen) {

    private val accountManager: AccountManager = AccountManager.sharedInstance

    /**
     * Returns true only when moderation exists and its smart flag is exactly true; a null or false
     * flag gives false.
     */
    fun isSavedModerationSmart(): Boolean {
        return if (account.moderation != null) {
            account.moderation.smart == true
        } else {
            false
        }
    }

    fun continueToNextStep(context: Context, settings: ToggleSettingsPagerFragment) {
        // Saving must come first: goToNextStep reads the account field that saveModerationSmart
        // reassigns.
        saveModerationSmart(context, settings)
        goToNextStep()
    }



    private fun saveModerationSmart(context: Context, settings: ToggleSettingsPagerFragment){
        // Radio index 0 means smart moderation; any other index gives false.
        val setSmart = settings.selectedRadioButton == 0
        // The returned account replaces the field, so later events carry the account with its
        // default moderation.
        account = ProjectResourcesManager.setDefaultModerationOfAccount(context, accountManager, setSmart, false, account)
    }
    private fun goToNextStep() {
        sendCoordinatorEvent(LoginEvent.ContinueToNextStep(LoginScreen.SocialMediaModerationSelection, loginFlowTypeEnum, account))
    }

}
