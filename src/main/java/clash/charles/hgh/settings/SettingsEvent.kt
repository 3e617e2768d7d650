/*
 * Defines the closed set of user actions and outcomes that the settings screens can report, as a
 * sealed hierarchy so that a when over it can be exhaustive.
 */
package clash.charles.hgh.settings

import clash.charles.hgh.api.enums.SocialMediaEnum
import clash.charles.hgh.coordinator.Screen
import clash.charles.hgh.database.entities.accounts.Account

sealed class SettingsEvent {

    /**
     * Per-account actions carry their Account, and navigation actions carry a Screen. The object
     * cases carry no data.
     */
    data class ClickedOnAccount(val account: Account) : SettingsEvent()
    object ClickedOnAddAccount : SettingsEvent()

    data class ClickedOnSocialMedia(val socialMedia: SocialMediaEnum) : SettingsEvent()
    object ClickedOnContactUs : SettingsEvent()

    data class ClickedOnWebView(val screen: Screen) : SettingsEvent()

    data class ClickedOnBackButton(val screen: Screen) : SettingsEvent()

    data class ClickedOnRules(val account: Account) : SettingsEvent()
    data class ClickedOnReactions(val account: Account) : SettingsEvent()
    data class ClickedOnUseless(val account: Account) : SettingsEvent()
    data class ClickedOnAccountInformation(val account: Account) : SettingsEvent()
    /**
     * Carries the Screen to show after logout rather than fixing the destination here.
     */
    data class LoggedOut(val goTo: Screen) : SettingsEvent()
    object NoModerationError : SettingsEvent()
}
