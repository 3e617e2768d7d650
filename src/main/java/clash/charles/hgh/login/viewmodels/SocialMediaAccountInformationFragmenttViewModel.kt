/*
 * Backs the age and gender step of the login flow for one account. It supplies picker defaults,
 * writes the chosen age as a birth year and the profile type onto the account, and sends both to
 * the API. The reply picks the next step: in the EDIT flow the step advances even on failure or an
 * unauthorized reply. Otherwise a success advances for groups or ages above 12, younger users get
 * default moderation and go to the misc settings, and a failure sets errorOnSave. Analytics are
 * sent as soon as the request is made, without waiting for its reply.
 */
package clash.charles.hgh.login.viewmodels

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData

import clash.charles.hgh.LoginFlowTypeEnum
import clash.charles.hgh.api.APIManager
import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.api.enums.ProfileTypeEnum
import clash.charles.hgh.coordinator.BaseViewModel
import clash.charles.hgh.coordinator.Coordinator
import clash.charles.hgh.coordinator.Screen
import clash.charles.hgh.coordinator.screens.LoginScreen
import clash.charles.hgh.database.entities.accounts.Account
import clash.charles.hgh.login.LoginEvent
import clash.charles.hgh.managers.AccountManager
import clash.charles.hgh.managers.AnalyticsManager
import clash.charles.hgh.util.ProjectResourcesManager

import java.util.Date

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

class SocialMediaAccountInformationFragmenttViewModel(coordinator:                              Coordinator<Screen, LoginEvent>,
                                                      screen:                                   Screen,
                                                      val loginFlowTypeEnum:                    LoginFlowTypeEnum,
                                                      val account:                              Account) :
    
    BaseViewModel<Screen, LoginEvent>(coordinator, screen) {
    
    val accountManager = AccountManager.sharedInstance
    
    /**
     * Set to true only when the save fails outside the EDIT flow.
     */
    val errorOnSave = MutableLiveData<Boolean>()

    fun saveAgeAndGender(context: Context, age: Int, kind: ProfileTypeEnum) {
        // Keeps the month and day of an existing birth date, otherwise today's, and changes only
        // the year field. That object is mutated in place, so for age 30 the year field becomes
        // today's year field minus 30.
        var accountBirth = account.birthDate ?: Date()
        accountBirth.year = Date().year - age
        account.birthDate = accountBirth
        account.profileTypeEnum = kind
        APIManager.getInstance().patchAgeAndSexCode(account, accountBirth, kind, account.authentication.userId.toString(), object : GenericCallback<ResponseBody>() {
            // Outside the EDIT flow an unauthorized reply neither advances nor sets errorOnSave.
            override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                
                if(loginFlowTypeEnum == LoginFlowTypeEnum.EDIT)
                    continueToNextStep()
            }
            
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                
                if(loginFlowTypeEnum == LoginFlowTypeEnum.EDIT)
                    continueToNextStep()
                
                else {
                    errorOnSave.setValue(true)
                }
            }
            
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                
                // A reply that is not valid is routed to onFailure with a fresh Throwable, so it
                // gets the same EDIT-or-error handling as a network failure.
                if(isResponseValid(response)) {
                    
                    if(loginFlowTypeEnum == LoginFlowTypeEnum.EDIT) {
                        accountManager.insertAccount(account, true)
                        continueToNextStep()
                    }
                    
                    else if(kind == ProfileTypeEnum.GROUP || age > 12)
                        continueToNextStep()
                    
                    else {
                        ProjectResourcesManager.setDefaultModerationOfAccount(context, accountManager, true, true, account)
                        goToMiscModeration()
                    }
                }
                else onFailure(call, Throwable())
            }
        })
        
        // Runs right after the request is made, so it records the choice whatever the server
        // replies.
        AnalyticsManager.confirmedClickedEvent(loginFlowTypeEnum, AnalyticsManager.ViewEnum.SOCIAL_MEDIA_ACCOUNT_INFORMATION_VIEW, kind, age)
        AnalyticsManager.stopScreenViewedEvent()
    }
    
    /**
     * Uses the account's own birth date first, then the current account's, and falls back to 18.
     * Only year fields are compared, so someone whose birthday comes later this year still counts
     * a full extra year.
     */
    fun getDefaultAge(): Int {
        
        return if(account.birthDate != null) {
            
            Log.d("debug_age", "account birth is " + (Date().year - account.birthDate.year))
            Date().year - account.birthDate.year
        }
        
        else if(accountManager.currentAccount == null || accountManager.currentAccount?.birthDate == null)
            18
        
        else
            Date().year - accountManager.currentAccount?.birthDate!!.year
    }
    
    /**
     * Same precedence as getDefaultAge: the account's own type, then the current account's, then
     * WOMAN.
     */
    fun getDefaultGender(): ProfileTypeEnum {
        
        return if(account.profileTypeEnum != null) {
            
            Log.d("debug_gender", "account gender is " + account.profileTypeEnum.name)
            account.profileTypeEnum
        }
        
        else if(accountManager.currentAccount == null || accountManager.currentAccount?.profileTypeEnum == null)
            ProfileTypeEnum.WOMAN
        else
            accountManager.currentAccount!!.profileTypeEnum
    }
    
    
    fun goToMiscModeration() {
        sendCoordinatorEvent(LoginEvent.GoToMiscSettings(account))
    }
    
    fun continueToNextStep() {
        sendCoordinatorEvent(LoginEvent.ContinueToNextStep(LoginScreen.SocialMediaAccountInformation, loginFlowTypeEnum, account))
    }
    
    /**
     * True when the account manager has a current account selected.
     */
    fun areThereConnectedAccount(): Boolean {
        return (accountManager.currentAccount != null)
    }
}
