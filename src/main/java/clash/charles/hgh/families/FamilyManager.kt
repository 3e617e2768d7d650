package clash.charles.hgh.families

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log

import clash.charles.hgh.MainApplication
import clash.charles.hgh.api.APIManager
import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.api.apiRequests.families.PartnerEnum
import clash.charles.hgh.database.BodyguardDatabase
import clash.charles.hgh.database.converters.PartnerBrandingConverter
import clash.charles.hgh.database.dao.FamilyDataDao
import clash.charles.hgh.database.dao.PartnerBrandingDao
import clash.charles.hgh.database.entities.accounts.Account
import clash.charles.hgh.database.entities.families.FamilyGlobalData
import clash.charles.hgh.database.entities.families.LinkedAccounts
import clash.charles.hgh.database.entities.families.PartnerBranding

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

/**
 * Family protection: the partner branding and the family invitation that an app link brings, the
 * linking of the user's accounts to that family, and the family calls of the account settings.
 *
 * The app link, e.g. hgh://family?partner_id=2&family_id=12&child_id=34&token=abc, is read by its
 * query only: partner_id (a PartnerEnum id) selects the branding, and the optional family_id,
 * child_id and token invite the accounts of this phone into a family.
 */
class FamilyManager {
    companion object {
        const val TAG = "FAMILY_MANAGER"
        /**
         * Created on first use of the companion, which opens the database and starts observing it.
         */
        val sharedInstance: FamilyManager = FamilyManager()
    }

    //Database vars
    private var brandingDao: PartnerBrandingDao
    private var familyDao: FamilyDataDao

    // In-memory copies of the stored rows, so that colour lookups never wait for the database.
    // branding.id holds the partner id, which BodyguardResources needs to be non-zero.
    @Volatile
    private var branding: PartnerBranding? = null
    private var familyGlobalData: FamilyGlobalData? = null
    private var linkedAccounts: LinkedAccounts? = null

    init {
        val database = BodyguardDatabase.init()
        brandingDao = database.brandingDao()
        familyDao = database.familyDao()
        // LiveData is observed on the main thread only, and the first colour lookup may come from
        // another thread.
        Handler(Looper.getMainLooper()).post {
            // These observers are never removed, which matches the singleton living as long as the
            // process.
            brandingDao.getPartnerBranding().observeForever { storedBranding ->
                // A branding fetched during this run is newer than the stored row.
                if (branding == null && storedBranding != null) {
                    // The row is stored under id 0, so the partner id is found again by name.
                    storedBranding.id = PartnerEnum.values()
                        .firstOrNull { it.name.equals(storedBranding.partnerName, ignoreCase = true) }
                        ?.partnerId ?: 0
                    branding = storedBranding
                }
            }
            familyDao.getFamilyGlobaData().observeForever { familyGlobalData = it }
            familyDao.getLinkedAccounts().observeForever { linkedAccounts = it }
        }
    }

    fun getBranding(): PartnerBranding? {
        return branding
    }

    /**
     * The partner logo for this screen density, e.g. <base_url>/drawable-xxhdpi/partner_logo.png,
     * or "" without a branding logo.
     */
    fun getPartnerLogoUrlFromBranding(context: Context?): String {
        val logoBaseUrl = branding?.logoBaseUrl
        if (logoBaseUrl.isNullOrEmpty()) return ""
        // Trailing slashes of the base are dropped, so a base ending in "/" and one without it
        // give the same URL.
        return logoBaseUrl.trimEnd('/') + "/" + MainApplication.getPhoneResolution() + "/partner_logo.png"
    }

    /**
     * Keeps the family invitation of the link, then loads the partner's branding. The caller's
     * callback gets the branding response once the branding is kept; the delegate hears of any
     * failure.
     */
    fun initializeAppFromDeeplink(context: Context, data: Uri, callback: GenericCallback<ResponseBody>, delegate: BrandingInitDelegate) {
        val partnerId = data.getQueryParameter("partner_id")?.toIntOrNull()
        // A missing or non-numeric partner_id fails at once, with no request sent.
        if (partnerId == null) {
            delegate.gettingBrandingFailed()
            return
        }

        val familyId = data.getQueryParameter("family_id")?.toIntOrNull()
        val childId = data.getQueryParameter("child_id")?.toIntOrNull()
        val token = data.getQueryParameter("token")
        // All three parameters are needed; with any of them missing, the family already kept stays
        // as it is.
        if (familyId != null && childId != null && token != null) {
            val newFamilyData = FamilyGlobalData(familyId, childId, token)
            // A new family starts with no linked account.
            val noLinkedAccounts = LinkedAccounts(ArrayList())
            // Memory is set before the background save, so checkFamilyOfAccount sees the new
            // family at once.
            familyGlobalData = newFamilyData
            // Clearing the list means every account of this phone is linked again to the new
            // family.
            linkedAccounts = noLinkedAccounts
            GlobalScope.launch(Dispatchers.Default) {
                familyDao.saveFamilyData(newFamilyData)
                familyDao.saveLinkedAccounts(noLinkedAccounts)
            }
        }

        APIManager.getInstance().getBrandingOfPartner(partnerId, object : GenericCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                if (!isResponseValid(response)) return

                val newBranding = try {
                    val json = JSONObject(response.body()!!.string()).getJSONObject("data").toString()
                    PartnerBrandingConverter().toPartnerBranding(json)
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                } catch (e: JSONException) {
                    e.printStackTrace()
                    null
                }
                if (newBranding == null) {
                    delegate.gettingBrandingFailed()
                    return
                }

                // The id comes from the link, not the response; the stored copy lacks it, which is
                // why the observer finds it again by name.
                newBranding.id = partnerId
                // Set before the save, so the observer's null check ignores the older stored row.
                branding = newBranding
                // The table holds a single row, under id 0.
                val storedBranding = PartnerBranding(newBranding.primaryColor, newBranding.accentColor,
                    newBranding.logoBaseUrl, newBranding.partnerName)
                GlobalScope.launch(Dispatchers.Default) {
                    brandingDao.saveBranding(storedBranding)
                }
                // The caller hears of success only after the branding is kept.
                callback.onResponse(call, response)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                delegate.gettingBrandingFailed()
                callback.onFailure(call, t)
            }

            override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                delegate.gettingBrandingFailed()
                callback.onUnauthorized(call, response)
            }
        })
    }

    /**
     * Links the account to the family of the app link, once per account.
     */
    fun checkFamilyOfAccount(activity: Activity, account: Account?) {
        // Does nothing without a family invitation, without an account, or when the account is
        // already linked.
        val familyData = familyGlobalData ?: return
        if (account == null) return
        val linkedIds = linkedAccounts?.ids ?: ArrayList()
        // An account whose link request failed is not recorded, so it is tried again on the next
        // call.
        if (linkedIds.contains(account.accountId)) return

        APIManager.getInstance().setFamilyOfAccount(account, familyData, object : GenericCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                if (!isResponseValid(response)) return

                // Copied from the list as it is when the response arrives, so links recorded in
                // the meantime are kept.
                val ids = ArrayList(linkedAccounts?.ids ?: ArrayList())
                ids.add(account.accountId)
                val newLinkedAccounts = LinkedAccounts(ids)
                linkedAccounts = newLinkedAccounts
                GlobalScope.launch(Dispatchers.Default) {
                    familyDao.saveLinkedAccounts(newLinkedAccounts)
                }
            }

            override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                Log.d(TAG, "linking the account to the family was refused")
            }
        })
    }

    fun getFamilyOfAccount(account: Account, callback: GenericCallback<ResponseBody>) {
        APIManager.getInstance().getFamilyOfAccount(account, callback)
    }

    fun toggleFamilyProtection(account: Account, enabled: Boolean, callback: GenericCallback<ResponseBody>) {
        if (enabled) {
            APIManager.getInstance().enableFamilyProtection(account, callback)
        } else {
            APIManager.getInstance().disableFamilyProtection(account, callback)
        }
    }

    fun toggleSpecificParentAlert(account: Account, parentId: Int, enabled: Boolean, callback: GenericCallback<ResponseBody>) {
        if (enabled) {
            APIManager.getInstance().activateParentAlert(account, parentId, callback)
        } else {
            APIManager.getInstance().desactivateParentAlert(account, parentId, callback)
        }
    }
}
