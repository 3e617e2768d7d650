/*
 * Holds the viewed account and works out, from the signed-in account, whether following and
 * messaging apply to it. Both LiveData flags are recomputed each time the current account id emits
 * while the lifecycle owner is active. toggleFollowAccount chooses follow or unfollow from the
 * account's current flag and wraps the caller's callback.
 */
package clash.charles.hgh.commentsactivities.comments.activities

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.api.enums.SocialMediaEnum
import clash.charles.hgh.database.entities.fans.CommunityAccount
import clash.charles.hgh.managers.AccountManager

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

class SpecificFanInfoFragmentViewModel(val lifecycleOwner: LifecycleOwner, val author: CommunityAccount) {
    private val accountManager = AccountManager.sharedInstance
    val isEligibleForFollow = MutableLiveData<Boolean>()
    val isEligibleForSendingMessage = MutableLiveData<Boolean>()

    init {
        // Assumes a current account exists whenever an id is emitted; the !! throws if
        // currentAccount is null.
        accountManager.currentAccountId.observe(lifecycleOwner) {
            val currentAccount = accountManager.currentAccount!!
            // Following applies to Twitter and YouTube accounts, messaging only to Twitter
            // accounts.
            isEligibleForFollow.value = currentAccount.socialMedia == SocialMediaEnum.TWITTER || currentAccount.socialMedia == SocialMediaEnum.YOUTUBE
            isEligibleForSendingMessage.value = currentAccount.socialMedia == SocialMediaEnum.TWITTER
        }
    }

    /**
     * Follows the author, or unfollows them if they are already followed.
     *
     * @param callback     notified of the request outcome; on a valid response the follow state is toggled first
     */
    fun toggleFollowAccount(callback: GenericCallback<ResponseBody>) {
        // Wraps the caller's callback so the shared author flag changes before the caller is
        // notified.
        val genericCallback: GenericCallback<ResponseBody> = object : GenericCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                // When isResponseValid rejects the response, neither the flag nor the caller's
                // onResponse is touched.
                if (isResponseValid(response)) {
                    author.isUserFollowingAuthor = !author.isUserFollowingAuthor
                    callback.onResponse(call, response)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                callback.onFailure(call, t)
            }

            override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                callback.onUnauthorized(call, response)
            }
        }
        // If the flag is true, unfollowFan is called and a valid response sets it to false;
        // otherwise followFan is called and the flag becomes true.
        if (author.isUserFollowingAuthor) {
            accountManager.unfollowFan(author, genericCallback)
        } else {
            accountManager.followFan(author, genericCallback)
        }
    }

    fun sendMessage() {
    }
}
