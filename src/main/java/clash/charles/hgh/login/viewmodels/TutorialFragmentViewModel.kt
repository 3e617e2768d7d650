/*
 * Sends the coordinator the FinishedTutorial event when the tutorial ends; it holds no state and
 * passes no account.
 */
package clash.charles.hgh.login.viewmodels

import clash.charles.hgh.coordinator.BaseViewModel
import clash.charles.hgh.coordinator.Coordinator
import clash.charles.hgh.coordinator.Screen
import clash.charles.hgh.login.LoginEvent

class TutorialFragmentViewModel(coordinator: Coordinator<Screen, LoginEvent>,
                                screen: Screen): BaseViewModel<Screen, LoginEvent>(coordinator, screen) {

    fun endTutorial() {
        sendCoordinatorEvent(LoginEvent.FinishedTutorial)
    }
}
