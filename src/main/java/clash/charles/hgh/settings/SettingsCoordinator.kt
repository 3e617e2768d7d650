/*
 * Routes the settings feature. onStart opens either the main settings or, when given an account,
 * that account's settings. onCreateViewModel builds the view model for a settings screen and
 * observes its coordinatorEvents with the lifecycle owner, so every emitted SettingsEvent reaches
 * onEvent paired with that screen. onEvent sends moves inside settings to flowNavigator and moves
 * into other features to featureNavigator. goBack lets flowNavigator handle back first.
 */
package clash.charles.hgh.settings

import android.os.Parcelable
import androidx.lifecycle.LifecycleOwner
import clash.charles.hgh.FeatureNavigator
import clash.charles.hgh.LoginFlowTypeEnum
import clash.charles.hgh.coordinator.BaseViewModel
import clash.charles.hgh.coordinator.Coordinator
import clash.charles.hgh.coordinator.Screen
import clash.charles.hgh.coordinator.screens.LoginScreen
import clash.charles.hgh.coordinator.screens.SettingsScreen
import clash.charles.hgh.database.entities.accounts.Account
import clash.charles.hgh.settings.viewmodels.AccountSettingsFragmentViewModel
import clash.charles.hgh.settings.viewmodels.MainSettingsFragmentViewModel

class SettingsCoordinator(
    private val lifeCycleOwner: LifecycleOwner,
    override val featureNavigator: FeatureNavigator,
    override val flowNavigator: SettingsFlowNavigator
) : Coordinator<Screen, SettingsEvent> {

    private var displayedAccount: Account? = null

    override fun onRestoreInstanceState(savedState: Parcelable) {

    }

    override fun onSaveInstanceState(): Parcelable? {
        return super.onSaveInstanceState()
    }

    override fun onStart() {
        flowNavigator.goToMainSettings()
    }

    fun onStart(account: Account) {
        displayedAccount = account
        flowNavigator.goToAccountSettings(account)
    }

    override fun onCreateViewModel(screen: Screen): BaseViewModel<Screen, SettingsEvent> {

        // Screens without a view model fail the cast below
        val viewModel = when (screen) {
            is SettingsScreen.MainSettings -> {
                // Both view models receive this coordinator and the screen. The account view model
                // also takes the account carried by the screen.
                MainSettingsFragmentViewModel(this, screen)
            }
            is SettingsScreen.AccountSettings -> {
                AccountSettingsFragmentViewModel(screen.account, this, screen)
            }
            else -> null
        } as BaseViewModel<Screen, SettingsEvent>
        // Each model gets its own observer, so onEvent is told which screen raised each event.
        viewModel.coordinatorEvents
            .observe(lifeCycleOwner) { onEvent(it, screen) }

        return viewModel
    }

    override fun onEvent(event: SettingsEvent, screen: Screen) {
        when (event) {
            is SettingsEvent.ClickedOnAccount -> {
                flowNavigator.goToAccountSettings(event.account)
            }
            // Adding an account restarts login with START_OVER, the same flow type the settings
            // activity gives its login manager.
            SettingsEvent.ClickedOnAddAccount -> featureNavigator.goToLogin(LoginFlowTypeEnum.START_OVER)
            is SettingsEvent.ClickedOnSocialMedia -> {
                featureNavigator.goToFollow(
                    event.socialMedia
                )
            }
            SettingsEvent.ClickedOnContactUs -> featureNavigator.goToContactUs()
            is SettingsEvent.ClickedOnWebView -> featureNavigator.goToWebView(
                event.screen
            )
            is SettingsEvent.ClickedOnRules -> featureNavigator.goToRules(
                event.account,
                LoginFlowTypeEnum.EDIT
            )
            is SettingsEvent.ClickedOnReactions -> featureNavigator.goToReactions(
                event.account,
                LoginFlowTypeEnum.EDIT
            )
            is SettingsEvent.ClickedOnUseless -> featureNavigator.goToUseless(
                event.account,
                LoginFlowTypeEnum.EDIT
            )
            is SettingsEvent.ClickedOnAccountInformation -> featureNavigator.goToAccountInformation(
                event.account, LoginFlowTypeEnum.EDIT
            )
            is SettingsEvent.LoggedOut -> {
                // A logout returning to MainSettings only closes account settings, Launch leaves
                // for the launch feature, and any other target does nothing.
                if (event.goTo is SettingsScreen.MainSettings) {
                    flowNavigator.quitAccountSettings()
                } else if (event.goTo is LoginScreen.Launch) {
                    featureNavigator.goToLaunch()
                }
            }
            is SettingsEvent.NoModerationError -> {
                featureNavigator.goToNoModerationSettings()
            }

            is SettingsEvent.ClickedOnBackButton -> {
                flowNavigator.quitAccountSettings()
            }
        }
    }

    override fun goBack() {
        // If the flow navigator reports that back was not handled, the user leaves settings for
        // the main feature.
        if (!flowNavigator.onBackPressed()){
            featureNavigator.goToMain()
        }
    }
}
