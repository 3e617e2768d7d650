/*
 * Routes login, logout and activity results for one login flow to the Twitter, YouTube, Instagram
 * and Twitch managers. The constructor gets each manager by getInstance for this flow and
 * activity, and it starts only the YouTube and Twitch ones. stop and destroy likewise reach only
 * those two. handleSignin takes an activity result: fixed request codes pick a Twitch or YouTube
 * step, and any other code goes to Twitter or Instagram.
 */
package clash.charles.hgh.managers

import android.app.Activity.RESULT_CANCELED
import android.content.Intent

import clash.charles.hgh.LoginFlowTypeEnum
import clash.charles.hgh.api.enums.SocialMediaEnum
import clash.charles.hgh.delegates.BodyguardActivity
import clash.charles.hgh.managers.networksManagers.InstagramManager
import clash.charles.hgh.managers.networksManagers.TwitchManager
import clash.charles.hgh.managers.networksManagers.TwitterManager
import clash.charles.hgh.managers.networksManagers.YoutubeManager

import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInResult

import net.openid.appauth.AuthorizationResponse

class LoginManager(private val loginFlowTypeEnum: LoginFlowTypeEnum, linkedActivity: BodyguardActivity) {
    private var twitterManager: TwitterManager
    private var twitchManager: TwitchManager
    private var instagramManager: InstagramManager
    private var youtubeManager: YoutubeManager
    /**
     * handleSignin matches these codes. A result reaches its branch only if the activity was
     * started with the same value.
     */
    private val RC_SIGN_IN_YOUTUBE: Int = 9001
    private val RC_AUTH_YOUTUBE: Int = 9002
    private val RC_AUTH_TWITCH: Int = 9003

    init {
        twitterManager = TwitterManager.getInstance(loginFlowTypeEnum, linkedActivity)
        twitchManager = TwitchManager.getInstance(loginFlowTypeEnum, linkedActivity)
        instagramManager = InstagramManager.getInstance(loginFlowTypeEnum, linkedActivity)
        youtubeManager = YoutubeManager.getInstance(loginFlowTypeEnum, linkedActivity)

        youtubeManager.onStart()
        twitchManager.onStart()

    }

    fun getLoginFlowTypeEnum() : LoginFlowTypeEnum {
        return loginFlowTypeEnum
    }

    fun stop() {
        youtubeManager.onStop()
        twitchManager.onStop()
    }

    fun destroy() {
        youtubeManager.onDestroy()
        twitchManager.onDestroy()
    }

    /**
     * A null or unmatched platform does nothing. Instagram and Twitch start with null arguments,
     * and Twitch is called again with a code from handleSignin.
     */
    fun loginToPlatform(platformEnum: SocialMediaEnum?) {
        when(platformEnum) {
            SocialMediaEnum.TWITTER -> twitterManager.loginWithTwitter()
            SocialMediaEnum.YOUTUBE -> youtubeManager.loginWithYouTube()
            SocialMediaEnum.INSTAGRAM -> instagramManager.loginWithInstagram(null, null)
            SocialMediaEnum.TWITCH -> twitchManager.loginWithTwitch(null)
            else -> {}
        }
    }

    /**
     * Uses the same dispatch as loginToPlatform, but calls each manager's logOut.
     */
    protected fun logout(platformEnum: SocialMediaEnum?) {
        when(platformEnum) {
            SocialMediaEnum.TWITTER -> twitterManager.logOut()
            SocialMediaEnum.YOUTUBE -> youtubeManager.logOut()
            SocialMediaEnum.INSTAGRAM -> instagramManager.logOut()
            SocialMediaEnum.TWITCH -> twitchManager.logOut()
            else -> {}
        }
    }

    fun handleSignin(requestCode: Int, resultCode: Int, data: Intent) {
        if(requestCode == RC_AUTH_TWITCH) {
            // User cancelled the login
            if (resultCode == RESULT_CANCELED) {
                return
            }

            // AppAuth's fromIntent returns null when the intent holds no authorization response.
            // Twitch login goes on only when a code is present.
            val authResponse: AuthorizationResponse? = AuthorizationResponse.fromIntent(data)
            if (authResponse != null && authResponse.authorizationCode != null) {
                twitchManager.loginWithTwitch(authResponse.authorizationCode)
            }
        } else if (requestCode == RC_SIGN_IN_YOUTUBE) {
            // The YouTube sign-in result is passed on whatever the resultCode, and a null result
            // is passed on as it is.
            val result: GoogleSignInResult? = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            youtubeManager.handleSignInResult(result)
        } else if(requestCode == RC_AUTH_YOUTUBE) {
            // User cancelled the login
            if (resultCode == RESULT_CANCELED) {
                return
            }

            val authResponse: AuthorizationResponse?  = AuthorizationResponse.fromIntent(data)
            // Unlike the Twitch branch, the code is passed on even when authorizationCode is null.
            if (authResponse != null) {
                youtubeManager.selectYouTubeChannel(authResponse.authorizationCode)
            }
        } else {
            // Any other request code goes to Twitter while its auth client exists. Instagram gets
            // results only when that client is null.
            if (twitterManager.getTwitterAuthClientNull() != null) {
                twitterManager.getTwitterAuthClientNull()!!.onActivityResult(requestCode, resultCode, data)
            } else {
                instagramManager.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
}
