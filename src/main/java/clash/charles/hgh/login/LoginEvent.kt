/*
 * Defines the closed set of events the login flow can raise. Singleton objects signal events with
 * no payload. Data classes carry the Account, WebViewScreen or LoginScreen that the handler needs
 * to act on.
 */
package clash.charles.hgh.login

import clash.charles.hgh.LoginFlowTypeEnum
import clash.charles.hgh.coordinator.screens.LoginScreen
import clash.charles.hgh.coordinator.screens.WebViewScreen
import clash.charles.hgh.database.entities.accounts.Account

sealed class LoginEvent {
    object StartedTutorial : LoginEvent()
    object FinishedTutorial : LoginEvent()
    object GoToMainFromLaunch : LoginEvent()
    object ClickedOnLetsGo : LoginEvent()
    data class LoggedInNewAccount(val account: Account) : LoginEvent()
    data class ClickedOnWebView(val screen: WebViewScreen) : LoginEvent()
    data class GoToConfirmation(val account: Account) : LoginEvent()
    data class GoToMiscSettings(val account: Account) : LoginEvent()
    data class FinishedFlow(val account: Account) : LoginEvent()
    data class AskedStartOver(val account: Account) : LoginEvent()
    /**
     * This is the only event whose account may be null. LoginFlowNavigator.continueToNextStep
     * forces it non-null only when leaving the account-information screen, and null-checks it when
     * leaving moderation selection.
     */
    data class ContinueToNextStep(val from: LoginScreen, val loginFlowType: LoginFlowTypeEnum, val account: Account?) : LoginEvent()
    data class ClickedOnBackButton(val from: LoginScreen, val account: Account) : LoginEvent()
}
