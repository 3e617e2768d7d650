/*
 * Drives the settings flow by swapping fragments into the main layout container and recording the
 * displayed screen in currentScreen, which comes from FlowNavigator. Forward moves slide in from
 * the right, and quitting account settings slides back from the left. onBackPressed reads
 * currentScreen, so each navigation method must set it after committing for back handling to take
 * the right step.
 */
package clash.charles.hgh.settings

import android.os.Bundle

import androidx.fragment.app.FragmentManager

import clash.charles.hgh.R
import clash.charles.hgh.coordinator.FlowNavigator
import clash.charles.hgh.coordinator.screens.SettingsScreen
import clash.charles.hgh.database.entities.accounts.Account
import clash.charles.hgh.menu.MenuFragment
import clash.charles.hgh.settings.fragments.AccountSettingsFragment
import clash.charles.hgh.settings.fragments.MainSettingsFragment

class SettingsFlowNavigator(fragmentManager: FragmentManager) : FlowNavigator(fragmentManager) {

    /**
     * Loads the menu into its own container with the settings tab preselected, and leaves
     * currentScreen unchanged.
     */
    fun displayMenu() {
        fragmentManager.beginTransaction().apply {
            val fragment = MenuFragment()
            fragment.arguments = Bundle().apply {
                // Index of the settings tab in the menu
                putInt("selected_menu_tab", 4)
            }
            replace(R.id.menu, fragment)
        }.commit()
    }

    fun goToMainSettings() {
        fragmentManager.beginTransaction().apply {
            val fragment = MainSettingsFragment.newInstance()
            // The arguments are enter, exit, popEnter and popExit, so forward navigation enters
            // from the right.
            setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
            replace(R.id.main_layout, fragment)
        }.commit()

        currentScreen = SettingsScreen.MainSettings
    }

    fun goToAccountSettings(account: Account) {
        fragmentManager.beginTransaction().apply {
            val fragment = AccountSettingsFragment.newInstance(account)
            setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
            replace(R.id.main_layout, fragment)
        }.commit()

        // Keeping the account in the screen state lets later code know which account is open.
        currentScreen = SettingsScreen.AccountSettings(account)
    }

    fun quitAccountSettings() {
        fragmentManager.beginTransaction().apply {
            val fragment = MainSettingsFragment.newInstance()
            // Enter and exit both reverse the forward direction, so leaving looks like sliding
            // back.
            setCustomAnimations(
                R.anim.enter_from_left,
                R.anim.exit_to_right,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
            replace(R.id.main_layout, fragment)
        }.commit()

        currentScreen = SettingsScreen.MainSettings
    }

    /**
     * Returns true when the press was consumed. Only account settings consumes it, by returning to
     * main settings; any other screen returns false.
     */
    override fun onBackPressed(): Boolean {
        return when (currentScreen) {
            is SettingsScreen.AccountSettings -> {
                quitAccountSettings()
                true
            }
            else -> false
        }
    }
}
