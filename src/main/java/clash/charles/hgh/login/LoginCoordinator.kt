/*
 * Drives the login and account-setup flow. onStart sends the flow navigator to the screen this
 * coordinator was built for. onCreateViewModel builds each screen's view model and subscribes to
 * its coordinator events, and onEvent turns those events into navigation. The account is shared
 * mutable state: most events replace it with the one they carry before moving on, and six screens'
 * view models receive it through a non-null assertion, so it must be set before those screens are
 * created. loginFlowTypeEnum decides whether continue and back stay inside the flow or leave it.
 */
package clash.charles.hgh.login

import android.os.Parcelable

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import clash.charles.hgh.FeatureNavigator
import clash.charles.hgh.LoginFlowTypeEnum
import clash.charles.hgh.coordinator.BaseViewModel
import clash.charles.hgh.coordinator.Coordinator
import clash.charles.hgh.coordinator.Screen
import clash.charles.hgh.coordinator.screens.LoginScreen
import clash.charles.hgh.database.entities.accounts.Account
import clash.charles.hgh.login.viewmodels.LaunchFragmentViewModel
import clash.charles.hgh.login.viewmodels.SocialMediaAccountInformationFragmenttViewModel
import clash.charles.hgh.login.viewmodels.SocialMediaConfirmationFragmentViewModel
import clash.charles.hgh.login.viewmodels.SocialMediaMainSettingsFragmentViewModel
import clash.charles.hgh.login.viewmodels.SocialMediaMiscSettingsFragmentViewModel
import clash.charles.hgh.login.viewmodels.SocialMediaModerationSelectionFragmentViewModel
import clash.charles.hgh.login.viewmodels.SocialMediaSelectionFragmentViewModel
import clash.charles.hgh.login.viewmodels.SocialMediaSlidersFragmentViewModel
import clash.charles.hgh.login.viewmodels.TutorialFragmentViewModel

/**
 * account may start as null and is reassigned by onEvent, while screen only picks the first
 * destination in onStart.
 */
class LoginCoordinator(
  val screen: LoginScreen,
  private var account: Account?,
  private val loginFlowTypeEnum: LoginFlowTypeEnum,
  private val lifeCycleOwner: LifecycleOwner,
  override val featureNavigator: FeatureNavigator,
  override val flowNavigator: LoginFlowNavigator
): Coordinator<Screen, LoginEvent> {

  /**
   * A LoginScreen value not matched below makes onStart do nothing, leaving no destination shown.
   */
  override fun onStart() {
    if (this.screen == LoginScreen.Launch) {
      flowNavigator.goToLaunchView()
    } else if (this.screen == LoginScreen.Tutorial) {
      flowNavigator.goToTutorial()
    } else if (this.screen == LoginScreen.SocialMediaSelection) {
      flowNavigator.goToSocialMediaSelection()
    } else if (this.screen == LoginScreen.SocialMediaAccountInformation) {
      flowNavigator.goToSocialMediaAccountInformation()
    } else if (this.screen == LoginScreen.SocialMediaModerationSelection) {
      flowNavigator.goToSocialMediaModerationSelection()
    } else if (this.screen == LoginScreen.SocialMediaSliderView) {
      flowNavigator.goToSocialMediaSliderView()
    } else if (this.screen == LoginScreen.SocialMediaMainSettings) {
      flowNavigator.goToSocialMediaMainSettings()
    } else if (this.screen == LoginScreen.SocialMediaMiscSettings) {
      flowNavigator.goToSocialMediaMiscSettings()
    } else if (this.screen == LoginScreen.SocialMediaConfirmation) {
      flowNavigator.goToSocialMediaConfirmation()
    }
  }

  override fun onCreateViewModel(screen: Screen): BaseViewModel<Screen, LoginEvent> {
    // Any screen not listed maps to null, and the trailing !! then throws, so only these nine
    // screens may be requested. The last six also throw if account is still null at that moment.
    val viewModel = when (screen) {
      LoginScreen.Launch -> LaunchFragmentViewModel(this, screen)
      LoginScreen.Tutorial -> TutorialFragmentViewModel(this, screen)
      LoginScreen.SocialMediaSelection -> SocialMediaSelectionFragmentViewModel(this, screen, loginFlowTypeEnum)
      LoginScreen.SocialMediaAccountInformation -> SocialMediaAccountInformationFragmenttViewModel(this, screen, loginFlowTypeEnum, account!!)
      LoginScreen.SocialMediaModerationSelection -> SocialMediaModerationSelectionFragmentViewModel(this, screen, loginFlowTypeEnum, account!!)
      LoginScreen.SocialMediaSliderView -> SocialMediaSlidersFragmentViewModel(this, screen, loginFlowTypeEnum, account!!)
      LoginScreen.SocialMediaMainSettings -> SocialMediaMainSettingsFragmentViewModel(this, screen, loginFlowTypeEnum, account!!)
      LoginScreen.SocialMediaMiscSettings -> SocialMediaMiscSettingsFragmentViewModel(this, screen, loginFlowTypeEnum, account!!)
      LoginScreen.SocialMediaConfirmation -> SocialMediaConfirmationFragmentViewModel(this, screen, loginFlowTypeEnum, account!!)
      else -> null
    }!!

    // Events arrive only while lifeCycleOwner is at least started, and the observer is removed
    // when it is destroyed. Each event reaches onEvent together with the screen whose view model
    // emitted it.
    viewModel.coordinatorEvents.observe(lifeCycleOwner, Observer {
      onEvent(it, screen)
    })

    return viewModel
  }

  override fun onEvent(event: LoginEvent, screen: Screen) {
    when (event) {
      is LoginEvent.StartedTutorial -> {
        flowNavigator.goToTutorial()
      }
      is LoginEvent.GoToMainFromLaunch -> featureNavigator.goToMain()
      is LoginEvent.ClickedOnLetsGo -> flowNavigator.goToSocialMediaSelection()
      is LoginEvent.FinishedTutorial -> flowNavigator.finishedTutorial()
      is LoginEvent.LoggedInNewAccount -> {
        // Storing the account first lets the account-information view model created next receive a
        // non-null account.
        account = event.account
        flowNavigator.goToSocialMediaAccountInformation()
      }
      is LoginEvent.GoToMiscSettings -> {
        account = event.account
        flowNavigator.goToSocialMediaMiscSettings()
      }
      is LoginEvent.GoToConfirmation -> {
        account = event.account
        flowNavigator.goToSocialMediaConfirmation()
      }
      is LoginEvent.ClickedOnWebView -> featureNavigator.goToWebView(event.screen)
      is LoginEvent.FinishedFlow -> {
        account = event.account
        // account!! throws if the event carried no account, since goToMainAfterLogin needs its id.
        featureNavigator.goToMainAfterLogin(account!!.accountId)
      }
      is LoginEvent.AskedStartOver -> {
        account = event.account
        flowNavigator.goToSocialMediaSelection()
      }
      is LoginEvent.ContinueToNextStep -> {
        // In EDIT mode the event's account is not stored and no in-flow step follows. Leaving any
        // screen other than the four below does nothing at all.
        if (event.loginFlowType == LoginFlowTypeEnum.EDIT) {
          // While editing, leaving one of these screens ends the flow
          val fromSliderView = event.from == LoginScreen.SocialMediaSliderView
          val fromMainSettings = event.from == LoginScreen.SocialMediaMainSettings
          val fromMiscSettings = event.from == LoginScreen.SocialMediaMiscSettings
          val fromAccountInformation = event.from == LoginScreen.SocialMediaAccountInformation

          if (fromSliderView || fromMainSettings || fromMiscSettings || fromAccountInformation) {
            featureNavigator.exitCurrentFlow()
          }
        } else {
          // Other flow types keep the latest account and let the flow navigator choose the next
          // screen from the one just left.
          account = event.account
          flowNavigator.continueToNextStep(event.from, event.account)
        }
      }
      is LoginEvent.ClickedOnBackButton -> {
        // Saved before goBack so the start-over exit and onBackPressed both see the latest
        // account.
        account = event.account
        goBack()
      }
    }
  }

  override fun goBack() {
    // For example, START_OVER on SocialMediaSelection returns to main with the current account,
    // while START_OVER on any other screen falls through to onBackPressed.
    if (loginFlowTypeEnum == LoginFlowTypeEnum.START_OVER && flowNavigator.currentScreen == LoginScreen.SocialMediaSelection) {
      featureNavigator.goToMainAfterLogin(account!!.accountId)
    } else if (loginFlowTypeEnum == LoginFlowTypeEnum.EDIT) {
      // Edit mode leaves the whole flow on back, whichever screen is current.
      featureNavigator.exitCurrentFlow()
    } else {
      flowNavigator.onBackPressed(account)
    }
  }

  /**
   * Nothing is read from savedState, so account and screen come only from the constructor and
   * later events.
   */
  override fun onRestoreInstanceState(savedState: Parcelable) {
  }
}
