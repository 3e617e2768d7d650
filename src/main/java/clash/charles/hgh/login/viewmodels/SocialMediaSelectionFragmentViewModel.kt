/*
 * Starts a social media login from the selection screen and decides where the flow goes once login
 * succeeds. Each click records analytics, starts a timed login-flow event and hands the platform
 * to the activity's loginManager. sucessfullyLoggedIn is called afterwards and chooses the next
 * screen from whether the user is new and whether a long click set admin mode.
 */
package clash.charles.hgh.login.viewmodels

import clash.charles.hgh.LoginFlowTypeEnum
import clash.charles.hgh.api.enums.SocialMediaEnum
import clash.charles.hgh.coordinator.BaseViewModel
import clash.charles.hgh.coordinator.Coordinator
import clash.charles.hgh.coordinator.Screen
import clash.charles.hgh.coordinator.screens.LoginScreen
import clash.charles.hgh.coordinator.screens.WebViewScreen
import clash.charles.hgh.database.entities.accounts.Account
import clash.charles.hgh.delegates.BodyguardActivity
import clash.charles.hgh.login.LoginEvent
import clash.charles.hgh.managers.AccountManager
import clash.charles.hgh.managers.AnalyticsManager

class SocialMediaSelectionFragmentViewModel(coordinator: Coordinator<Screen, LoginEvent>,
                                            screen: Screen,
                                            val loginFlowTypeEnum: LoginFlowTypeEnum) : BaseViewModel<Screen, LoginEvent>(coordinator, screen) {
    private val accountManager: AccountManager = AccountManager.sharedInstance
    /**
     * Set only by a long click and kept for the life of this view model; once set,
     * sucessfullyLoggedIn takes the setup path even for returning users.
     */
    private var isAdminModeActivated: Boolean = false

    fun clickedOnSocialMediaButton(activity: BodyguardActivity, platformEnum: SocialMediaEnum) {
        AnalyticsManager.socialMediaLoginClickedEvent(platformEnum, loginFlowTypeEnum)
        AnalyticsManager.startLoginFlowTimedEvent(platformEnum, loginFlowTypeEnum)
        activity.loginManager.loginToPlatform(platformEnum)
    }

    /**
     * Same as a normal click, except that it also marks admin mode before the login starts.
     */
    fun longClickedOnSocialMediaButton(activity: BodyguardActivity, platformEnum: SocialMediaEnum) {
        isAdminModeActivated = true
        AnalyticsManager.socialMediaLoginClickedEvent(platformEnum, loginFlowTypeEnum)
        AnalyticsManager.startLoginFlowTimedEvent(platformEnum, loginFlowTypeEnum)
        activity.loginManager.loginToPlatform(platformEnum)
    }

    fun clickedOnOtherSocialMediaWebView() {
        AnalyticsManager.permissionsClicked()
        // Opens the web view for social media that are not offered as buttons.
        sendCoordinatorEvent(LoginEvent.ClickedOnWebView(WebViewScreen.MissingSocialMedia))
    }

    fun sucessfullyLoggedIn(media: SocialMediaEnum?, account: Account, isNewUser: Boolean) {
        AnalyticsManager.stopScreenViewedEvent()

        // New users, or any login after a long click, go on to the next setup step; returning
        // users have their account inserted through AccountManager and go straight to
        // confirmation, skipping setup.
        if (isNewUser || isAdminModeActivated) {
            sendCoordinatorEvent(LoginEvent.ContinueToNextStep(LoginScreen.SocialMediaSelection, loginFlowTypeEnum, account))
        } else {
            accountManager.insertAccount(account, false)
            sendCoordinatorEvent(LoginEvent.GoToConfirmation(account))
        }
    }
}
