/*
 * Settings screens: the single main one, and per-account settings that carry the Account they
 * show.
 */
package clash.charles.hgh.coordinator.screens

import clash.charles.hgh.coordinator.Screen
import clash.charles.hgh.database.entities.accounts.Account

sealed class SettingsScreen : Screen() {
    object MainSettings : SettingsScreen()
    data class AccountSettings(val account: Account) : SettingsScreen()
}
