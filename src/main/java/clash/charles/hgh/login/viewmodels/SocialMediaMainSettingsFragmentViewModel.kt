/*
 * Backs the main moderation settings step. continueToNextStep stops screen-view analytics,
 * replaces the behaviors of the account's moderation with the chosen list, and then either saves
 * it through the account manager in the EDIT flow or moves straight on. In the EDIT flow a valid
 * reply advances, while an unauthorized reply or a failure posts a string resource id to
 * errorStringId for the view to show. Other flows make no network call; the changed account
 * travels onward in the ContinueToNextStep event.
 */
package clash.charles.hgh.login.viewmodels

import androidx.lifecycle.MutableLiveData

import clash.charles.hgh.LoginFlowTypeEnum
import clash.charles.hgh.R
import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.coordinator.BaseViewModel
import clash.charles.hgh.coordinator.Coordinator
import clash.charles.hgh.coordinator.Screen
import clash.charles.hgh.coordinator.screens.LoginScreen
import clash.charles.hgh.database.entities.accounts.Account
import clash.charles.hgh.database.entities.moderation.Behavior
import clash.charles.hgh.database.entities.moderation.Moderation
import clash.charles.hgh.login.LoginEvent
import clash.charles.hgh.managers.AccountManager
import clash.charles.hgh.managers.AnalyticsManager

import java.util.ArrayList

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

class SocialMediaMainSettingsFragmentViewModel(coordinator: Coordinator<Screen, LoginEvent>,
                                               screen: Screen,
                                               val loginFlowTypeEnum: LoginFlowTypeEnum,
                                               var account: Account) :
	
	BaseViewModel<Screen, LoginEvent>(coordinator, screen) {
	
	private val accountManager = AccountManager.sharedInstance
	
	/**
	 * Holds a string resource id: the reconnect message for an unauthorized reply, or the generic
	 * error for a failure.
	 */
	val errorStringId: MutableLiveData<Int> = MutableLiveData()
	
	fun continueToNextStep(newBehaviors: ArrayList<Behavior>) {
		
		AnalyticsManager.stopScreenViewedEvent()
		saveModerationBehaviors(newBehaviors)
	}
	
	private fun saveModerationBehaviors(newBehaviors: java.util.ArrayList<Behavior>) {
		// Mutates the account's existing Moderation object in place; assigning it back keeps the
		// same reference on the account.
		val moderation: Moderation = account.moderation
		moderation.behaviors = newBehaviors
		account.moderation = moderation
		sendModerationToApi(account.moderation)
	}
	
	private fun sendModerationToApi(moderation: Moderation) {
		// Only the EDIT flow saves remotely, and there navigation waits for a valid reply.
		if(loginFlowTypeEnum == LoginFlowTypeEnum.EDIT)
			accountManager.setModerationOfAccount(account, moderation, object : GenericCallback<ResponseBody>() {
				override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {
					errorStringId.value = R.string.protection_reconnectAccount_message
				}
				
				// Advances only on a successful reply; an error status reaches onFailure or
				// onUnauthorized through the base onResponse and stays here.
				override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
					super.onResponse(call, response)
					if (isResponseValid(response)) goToNextView()
				}
				
				override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
					super.onFailure(call, t)
					errorStringId.value = R.string.socialMediaSelection_error_unknown
				}
			}) else goToNextView()
	}
	
	/**
	 * Public, so navigation can also be triggered without saving.
	 */
	fun goToNextView() {
		sendCoordinatorEvent(LoginEvent.ContinueToNextStep(LoginScreen.SocialMediaMainSettings, loginFlowTypeEnum, account))
	}
}
