/*
 * Backs the final confirmation step of the login flow for one account. At construction it derives
 * moderationIntelligence from the account's moderation enabled and smart flags, and uses SMART
 * when no moderation is set. Both user actions close the screen-view and login-flow timed
 * analytics with that value. They then send a coordinator event, either to start over with another
 * account or to finish the flow.
 */
package clash.charles.hgh.login.viewmodels

import clash.charles.hgh.LoginFlowTypeEnum
import clash.charles.hgh.api.enums.ModerationIntelligenceEnum
import clash.charles.hgh.coordinator.BaseViewModel
import clash.charles.hgh.coordinator.Coordinator
import clash.charles.hgh.coordinator.Screen
import clash.charles.hgh.database.entities.accounts.Account
import clash.charles.hgh.login.LoginEvent
import clash.charles.hgh.managers.AnalyticsManager

class SocialMediaConfirmationFragmentViewModel(coordinator:                   Coordinator<Screen, LoginEvent>,
                                               screen:                        Screen,
                                               val loginFlowTypeEnum:         LoginFlowTypeEnum,
                                               val account:                   Account) :
    
    BaseViewModel<Screen, LoginEvent>(coordinator, screen) {
    
    // Modifications
    var moderationIntelligence: ModerationIntelligenceEnum
    
    init {
    
        // Computed once, so later changes to account.moderation do not update this value.
        moderationIntelligence = if(account.moderation != null)
            ModerationIntelligenceEnum.getValueFromEnabledAndSmart(account.moderation.enabled, account.moderation.smart)
        
        else ModerationIntelligenceEnum.SMART
    }
    
    fun clickedOnProtectAnotherAccount() {
        
        AnalyticsManager.startOverClickedEvent(loginFlowTypeEnum, account.socialMedia)
        AnalyticsManager.stopScreenViewedEvent()
        AnalyticsManager.stopLoginFlowTimedEvent(moderationIntelligence, true, account.socialMedia, loginFlowTypeEnum)
        sendCoordinatorEvent(LoginEvent.AskedStartOver(account))
    }
    
    fun clickedOnFinished() {
        
        AnalyticsManager.loginFlowEndClickedEvent(loginFlowTypeEnum, account.socialMedia)
        AnalyticsManager.stopScreenViewedEvent()
        AnalyticsManager.stopLoginFlowTimedEvent(moderationIntelligence, true, account.socialMedia, loginFlowTypeEnum)
        sendCoordinatorEvent(LoginEvent.FinishedFlow(account))
    }
}
