/*
 * Singleton identifiers for the six web view screens, among them the FAQ, the privacy policy and
 * the help chat.
 */
package clash.charles.hgh.coordinator.screens

import clash.charles.hgh.coordinator.Screen

sealed class WebViewScreen : Screen() {
    object FAQ : WebViewScreen()
    object CGU : WebViewScreen()
    object PrivacyPolicy : WebViewScreen()
    object TrustUs : WebViewScreen()
    object MissingSocialMedia : WebViewScreen()
    object HelpChat : WebViewScreen()
}
