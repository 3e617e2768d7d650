/*
 * Declares the navigation requests a screen can make without knowing how each destination is
 * reached: login, the main and launch screens, settings, contact and follow pages, web views, and
 * leaving the current flow. Account-specific destinations also take the login flow type.
 */
package clash.charles.hgh

import clash.charles.hgh.api.enums.SocialMediaEnum
import clash.charles.hgh.coordinator.Screen
import clash.charles.hgh.database.entities.accounts.Account

interface FeatureNavigator {
    fun goToMainAfterLogin(accountId: String)
    fun goToReactions(account: Account, loginFlowType: LoginFlowTypeEnum)
    fun goToUseless(account: Account, loginFlowType: LoginFlowTypeEnum)
    fun goToAccountInformation(account: Account, loginFlowType: LoginFlowTypeEnum)
    fun goToWebView(screen: Screen)
    fun goToLogin(loginFlowType: LoginFlowTypeEnum)
    fun goToRules(account: Account, loginFlowType: LoginFlowTypeEnum)
    fun goToAccountSettings()
    fun goToMain()
    fun goToLaunch()
    fun goToNoModerationSettings()
    fun goToFollow(media: SocialMediaEnum)
    fun goToSettings()
    fun goToContactUs()
    fun exitCurrentFlow()
}
