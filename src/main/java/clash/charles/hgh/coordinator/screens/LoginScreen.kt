/*
 * Screens of the login flow: launch and tutorial, then choosing a social media account, its
 * moderation, slider and settings, and finally confirmation. Each screen is a singleton object.
 */
package clash.charles.hgh.coordinator.screens

import clash.charles.hgh.coordinator.Screen

sealed class LoginScreen : Screen() {
    object Launch : LoginScreen()
    object Tutorial : LoginScreen()
    object SocialMediaSelection : LoginScreen()
    object SocialMediaAccountInformation : LoginScreen()
    object SocialMediaModerationSelection : LoginScreen()
    object SocialMediaSliderView : LoginScreen()
    object SocialMediaMainSettings : LoginScreen()
    object SocialMediaMiscSettings : LoginScreen()
    object SocialMediaConfirmation : LoginScreen()
}
