/*
 * Singleton identifiers for the four principal screens: main, fan, help-us and deleted.
 */
package clash.charles.hgh.coordinator.screens

import clash.charles.hgh.coordinator.Screen

sealed class PrincipalScreen : Screen() {
    object MainScreen : PrincipalScreen()
    object FanScreen : PrincipalScreen()
    object HelpUsScreen : PrincipalScreen()
    object DeletedScreen : PrincipalScreen()
}
