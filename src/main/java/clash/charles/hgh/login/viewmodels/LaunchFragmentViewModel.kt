/*
 * Drives the launch screen of the login flow. On construction it asks the API for promoter profile
 * picture URLs and copies the shared account list into its own LiveData, waiting for the account
 * manager to load it if needed. The view observes accountsList and bigUsersIconUrls and calls
 * migrateFromLegacy to turn users from the legacy user store into accounts.
 * initializeAppAfterAppLink sets the app up from a deep link URI and starts the tutorial once the
 * server reply is valid. Every navigation method sends one LoginEvent, and the coordinator picks
 * the screen.
 */
package clash.charles.hgh.login.viewmodels

import android.content.Context
import android.net.Uri

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import clash.charles.hgh.MainApplication
import clash.charles.hgh.api.APIManager
import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.coordinator.BaseViewModel
import clash.charles.hgh.coordinator.Coordinator
import clash.charles.hgh.coordinator.Screen
import clash.charles.hgh.coordinator.screens.WebViewScreen
import clash.charles.hgh.database.entities.accounts.Account
import clash.charles.hgh.families.BrandingInitDelegate
import clash.charles.hgh.families.FamilyManager
import clash.charles.hgh.legacyModel.BUsersManager
import clash.charles.hgh.login.LoginEvent
import clash.charles.hgh.managers.AccountManager

import java.io.IOException
import java.util.ArrayList

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

class LaunchFragmentViewModel(coordinator: Coordinator<Screen, LoginEvent>,
                              screen: Screen) : BaseViewModel<Screen, LoginEvent>(coordinator, screen) {
    
    /**
     * Filled from the account manager's list, either at once in init or on the manager's first
     * emission.
     */
    val accountsList            = MutableLiveData<List<Account>>()
    /**
     * Set only after a valid promoters response parses completely; on an I/O or JSON error it
     * keeps its previous value.
     */
    val bigUsersIconUrls        = MutableLiveData<List<String>>()
    
    val accountManager          = AccountManager.sharedInstance
    
    init {
        loadBigUsersIcons()
        
        // Take the account list once the account manager has loaded it
        if(accountManager.accountsList.value == null) {
            
            // One-shot observer: it copies the manager's value on the first change and then
            // unregisters itself, so later changes to the manager's list are not mirrored here.
            val accountListObserver = object : Observer<List<Account>> {
                
                override fun onChanged(t: List<Account>?) {
                    accountsList.value = accountManager.accountsList.value
                    accountManager.accountsList.removeObserver(this)
                }
            }
            
            // observeForever has no lifecycle owner, which is why the observer must remove itself.
            accountManager.accountsList.observeForever(accountListObserver)
        }
        else {
            accountsList.value = accountManager.accountsList.value
        }
    }
    
    /**
     * Must run only after the manager's list has loaded, because its value is dereferenced with
     * !!. Migration happens only when there are no accounts yet and the legacy store reports
     * connected users; each connected user ID is looked up, converted, and inserted as an account.
     */
    fun migrateFromLegacy() {
        val bUsersManager = BUsersManager.init(MainApplication.getContext())
        
        if(accountManager.accountsList.value!!.isEmpty() && bUsersManager.connectedUsersCount > 0) {
            bUsersManager.connectedUsers.forEach { userId ->
                
                val user = bUsersManager.getUser(userId)
                accountManager.insertAccount(user!!.migrateToAccount(), true)
            }
        }
    }
    
    
    // Opinion Big users icons url
    private fun loadBigUsersIcons() {
        
        APIManager.getInstance().getPromoters(object : GenericCallback<ResponseBody>() {
            
            // An unauthorized reply is dropped here, so no icons are published.
            override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            
            }
            
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                
                if(isResponseValid(response)) {
                    
                    try {
                        val responseString = response.body()!!.string()
                        // Expects a top-level object with a "data" array and reads
                        // attributes.profile_picture_url from each element in order. For example,
                        // two elements give a two-URL list, and a missing key throws JSONException
                        // before anything is published.
                        val responseData = JSONObject(responseString).getJSONArray("data")
                        val resultList = ArrayList<String>()
                        
                        var index = 0
                        val size = responseData.length()
                        // The size check guards the do-while, so an empty array yields an empty
                        // list instead of reading index 0.
                        if(size > 0) {
                            do {
                                resultList.add(responseData.getJSONObject(index)
                                                       .getJSONObject("attributes")
                                                       .getString("profile_picture_url"))
                                index++
                            }
                            while(index < size)
                        }
                        
                        bigUsersIconUrls.value = resultList
                        
                    } catch(e: IOException) {
                        e.printStackTrace()
                        
                    } catch(e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }
    
    
    /**
     * Hands the URI and branding delegate to FamilyManager. Only a valid reply sends
     * StartedTutorial; an unauthorized or invalid reply sends nothing.
     */
    fun initializeAppAfterAppLink(brandingInitDelegate: BrandingInitDelegate, context: Context, appLinkAction: String, data: Uri) {
        FamilyManager.sharedInstance
                .initializeAppFromDeeplink(context, data, object : GenericCallback<ResponseBody>() {
            
            override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            
            }
            
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                
                if(isResponseValid(response))
                    goToTutorial()
            }
        }, brandingInitDelegate)
    }
    
    
    // Navigation
    fun clickedOnPrivacyPolicy() {
        sendCoordinatorEvent(LoginEvent.ClickedOnWebView(WebViewScreen.PrivacyPolicy))
    }
    
    fun clickedOnLetsGo() {
        sendCoordinatorEvent(LoginEvent.ClickedOnLetsGo)
    }
    
    fun goToMain() {
        sendCoordinatorEvent(LoginEvent.GoToMainFromLaunch)
    }
    
    
    fun goToTutorial() {
        sendCoordinatorEvent(LoginEvent.StartedTutorial)
    }
}
