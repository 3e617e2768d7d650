/*
 * Drives the login flow by swapping one fragment at a time into R.id.main_layout and recording the
 * matching LoginScreen in the inherited currentScreen. onBackPressed later reads that field to
 * pick the previous screen. continueToNextStep maps the screen being left, plus the account's
 * birth year and moderation setting, to the next destination, and onBackPressed walks that
 * sequence in reverse. Launch, tutorial and confirmation take no back step, and leaving them
 * through continueToNextStep does nothing.
 */
package clash.charles.hgh.login

import android.os.Bundle

import androidx.fragment.app.FragmentManager

import clash.charles.hgh.R
import clash.charles.hgh.coordinator.FlowNavigator
import clash.charles.hgh.coordinator.screens.LoginScreen
import clash.charles.hgh.database.entities.accounts.Account
import clash.charles.hgh.login.fragments.LaunchFragment
import clash.charles.hgh.login.fragments.SocialMediaAccountInformationFragment
import clash.charles.hgh.login.fragments.SocialMediaConfirmationFragment
import clash.charles.hgh.login.fragments.SocialMediaMainSettingsFragment
import clash.charles.hgh.login.fragments.SocialMediaMiscSettingsFragment
import clash.charles.hgh.login.fragments.SocialMediaSelectionFragment
import clash.charles.hgh.login.fragments.SocialMediaSlidersFragment
import clash.charles.hgh.login.fragments.TutorialFragment
import clash.charles.hgh.login.fragments.socialMediaSliders.SocialMediaModerationSelectionFragment

import java.util.Date

class LoginFlowNavigator(fragmentManager: FragmentManager) : FlowNavigator(fragmentManager) {

    /**
     * Every navigation method here follows this pattern: replace the fragment in main_layout,
     * commit, then set currentScreen. Because commit() only schedules the transaction,
     * currentScreen changes before the new fragment is actually displayed.
     */
    fun goToLaunchView() {
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.main_layout, LaunchFragment.newInstance()).commit()
        currentScreen = LoginScreen.Launch
    }

    fun goToTutorial() {
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.main_layout, TutorialFragment.newInstance()).commit()
        currentScreen = LoginScreen.Tutorial
    }

    /**
     * Reaches the same screen as goToLaunchView but attaches from_tutorial = true as the
     * fragment's arguments. The arguments are set before the transaction is committed, because a
     * fragment's arguments cannot be replaced once it is added and its state saved.
     */
    fun finishedTutorial() {
        val transaction = fragmentManager.beginTransaction()
        val fragment = LaunchFragment.newInstance()
        val bundle = Bundle()
        bundle.putBoolean("from_tutorial", true)
        fragment.arguments = bundle
        transaction.replace(R.id.main_layout, fragment).commit()
        currentScreen = LoginScreen.Launch
    }

    /**
     * Chooses the next screen from the one being left. Any other from value, such as Launch,
     * Tutorial or SocialMediaConfirmation, matches no branch and leaves the current screen in
     * place.
     */
    fun continueToNextStep(from: LoginScreen, account: Account?) {
        if (from == LoginScreen.SocialMediaSelection) {
            goToSocialMediaAccountInformation()
        } else if (from == LoginScreen.SocialMediaAccountInformation) {
            // Needs a non-null account, since !! throws otherwise. Only calendar years are
            // compared. A year difference of 13 goes to moderation selection, while 12 or less
            // skips straight to misc settings.
            if (Date().year - account!!.birthDate.year > 12) {
                goToSocialMediaModerationSelection()
            } else {
                goToSocialMediaMiscSettings()
            }
        } else if (from == LoginScreen.SocialMediaModerationSelection) {
            // Only a non-null moderation with smart == true skips to misc settings. A null
            // account, a null moderation or smart == false sends the user through the sliders.
            if (account?.moderation != null && account.moderation.smart) {
                goToSocialMediaMiscSettings()
            } else {
                goToSocialMediaSliderView()
            }
        } else if (from == LoginScreen.SocialMediaSliderView) {
            goToSocialMediaMainSettings()
        } else if (from == LoginScreen.SocialMediaMainSettings) {
            goToSocialMediaMiscSettings()
        } else if (from == LoginScreen.SocialMediaMiscSettings) {
            goToSocialMediaConfirmation()
        }
    }

    fun goToSocialMediaSelection() {
        val transaction = fragmentManager.beginTransaction()

        transaction.replace(
            R.id.main_layout,
            SocialMediaSelectionFragment()
        ).commit()

        currentScreen = LoginScreen.SocialMediaSelection
    }

    fun goToSocialMediaAccountInformation() {
        val transaction = fragmentManager.beginTransaction()

        transaction.replace(
            R.id.main_layout,
            SocialMediaAccountInformationFragment()
        ).commit()

        currentScreen = LoginScreen.SocialMediaAccountInformation
    }

    fun goToSocialMediaModerationSelection() {
        val transaction = fragmentManager.beginTransaction()

        transaction.replace(R.id.main_layout, SocialMediaModerationSelectionFragment()).commit()

        currentScreen = LoginScreen.SocialMediaModerationSelection
    }

    fun goToSocialMediaSliderView() {
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.main_layout, SocialMediaSlidersFragment()).commit()

        currentScreen = LoginScreen.SocialMediaSliderView
    }

    fun goToSocialMediaMainSettings() {
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.main_layout, SocialMediaMainSettingsFragment()).commit()

        currentScreen = LoginScreen.SocialMediaMainSettings
    }

    fun goToSocialMediaMiscSettings() {
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.main_layout, SocialMediaMiscSettingsFragment()).commit()

        currentScreen = LoginScreen.SocialMediaMiscSettings
    }

    fun goToSocialMediaConfirmation() {
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.main_layout, SocialMediaConfirmationFragment()).commit()

        currentScreen = LoginScreen.SocialMediaConfirmation
    }

    /**
     * Walks one step back from currentScreen. The cast throws a ClassCastException if the
     * inherited field holds something other than a LoginScreen.
     */
    fun onBackPressed(account: Account?) {
        when (currentScreen as LoginScreen) {
            LoginScreen.Launch -> {
                return
            }
            LoginScreen.Tutorial -> {
                return
            }
            LoginScreen.SocialMediaSelection -> {
                goToLaunchView()
            }
            LoginScreen.SocialMediaAccountInformation -> {
                goToSocialMediaSelection()
            }
            LoginScreen.SocialMediaModerationSelection -> {
                goToSocialMediaAccountInformation()
            }
            LoginScreen.SocialMediaSliderView -> {
                goToSocialMediaModerationSelection()
            }
            LoginScreen.SocialMediaMainSettings -> {
                goToSocialMediaSliderView()
            }
            LoginScreen.SocialMediaMiscSettings -> {
                // This is the only branch that forces the account non-null. Accounts below twelve
                // return to account information, matching the forward path that bypassed
                // moderation for them.
                if (account!!.isBelowTwelve()) {
                    goToSocialMediaAccountInformation()
                } else {
                    // Only an explicit smart == false returns to main settings. A null moderation
                    // or smart == true goes back to moderation selection instead.
                    if (account.moderation?.smart == false) {
                        goToSocialMediaMainSettings()
                    } else {
                        goToSocialMediaModerationSelection()
                    }
                }
            }
            // Confirmation has no previous step here, so the press leaves the screen unchanged.
            LoginScreen.SocialMediaConfirmation -> {
                return
            }
        }
    }

    // Always reports the back press as handled
    override fun onBackPressed(): Boolean {
        // This parameterless overload never navigates. Screen changes on back happen only through
        // onBackPressed(account).
        return true
    }
}
