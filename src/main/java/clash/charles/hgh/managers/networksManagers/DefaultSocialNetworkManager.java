/*
 * Base for per-platform login managers: it ties one activity to the shared AccountManager and
 * turns login and logout results into activity UI calls. Subclasses start a platform login and
 * pass themselves as the LoginDelegate, so the server's answer comes back through onLoginSuccess,
 * onLoginFailed or onLoginUnauthorized. The activity and flow type can be swapped after
 * construction, and the callbacks read linkedActivity when they run, so they act on whichever
 * activity was linked last.
 */
package clash.charles.hgh.managers.networksManagers;

import android.util.Log;

import clash.charles.hgh.LoginFlowTypeEnum;
import clash.charles.hgh.api.apiRequests.GenericCallback;
import clash.charles.hgh.api.apiRequests.LoginDelegate;
import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.database.entities.accounts.Account;
import clash.charles.hgh.delegates.BodyguardActivity;
import clash.charles.hgh.managers.AccountManager;

import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public abstract class DefaultSocialNetworkManager implements LoginDelegate {
    private final String TAG = DefaultSocialNetworkManager.class.getName();
    protected AccountManager accountManager;
    protected BodyguardActivity linkedActivity;
    protected LoginFlowTypeEnum loginFlowTypeEnum;

    protected static boolean errorWithUser = false;
    protected static final int RC_SIGN_IN_YOUTUBE = 9001;
    protected static final int RC_AUTH_YOUTUBE = 9002;
    protected static final int RC_AUTH_TWITCH = 9003;

    public DefaultSocialNetworkManager(LoginFlowTypeEnum loginFlowTypeEnum, BodyguardActivity activity) {
        linkedActivity = activity;
        this.loginFlowTypeEnum = loginFlowTypeEnum;
        // The account manager is the shared instance, so every subclass works through the same
        // object.
        accountManager = AccountManager.Companion.getSharedInstance();
    }

    @Override
    public void onLoginSuccess(Account newUser, boolean isNewUser) {
        Log.d("DEBUG_TOKEN", newUser.authentication.userId + "");
        Log.d("DEBUG_TOKEN", newUser.accountId + "");

        // The pending indicator is set and cleared within this same call, before the UI is updated
        // with the new account's platform and the new-user flag.
        linkedActivity.currentlyPending(true);

        Objects.requireNonNull(newUser, "New user object is null");

        linkedActivity.currentlyPending(false);
        linkedActivity.updateUIOnLogin(newUser.socialMedia, newUser, isNewUser);
    }

    @Override
    public void onLoginFailed(SocialMediaEnum platform, Throwable t) {
        Log.e(TAG, "ERROR", t);
        linkedActivity.currentlyPending(false);
        linkedActivity.failedConnectingtoPlatform(platform);
    }

    /**
     * Only the linked activity is told that the token expired, and it is no longer pending; newUser
     * is not used.
     */
    @Override
    public void onLoginUnauthorized(Account newUser) {
        linkedActivity.currentlyPending(false);
        linkedActivity.userTokenExpired();
    }


    private void initPush(Account newUser) {
        accountManager.updatePushOfAccount(newUser);
    }

    /**
     * Marks the activity pending, then logs out through the account manager; each of the three
     * outcomes clears pending and updates the UI, passing true only from onResponse.
     */
    public void logOut() {
        linkedActivity.currentlyPending(true);
        accountManager.logOutCurrentAccount(new GenericCallback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                super.onResponse(call, response);
                linkedActivity.currentlyPending(false);
                linkedActivity.updateUIOnLogout(true, null);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
                linkedActivity.updateUIOnLogout(false, null);
                linkedActivity.currentlyPending(false);
            }

            @Override
            public void onUnauthorized(Call<ResponseBody> call, Response<ResponseBody> response) {
                linkedActivity.updateUIOnLogout(false, null);
                linkedActivity.currentlyPending(false);
            }
        });
    }

    /**
     * InstagramManager.getInstance uses this to rebind its single instance to a new activity.
     */
    protected void setActivity(BodyguardActivity activity) {
        linkedActivity = activity;
    }

    protected void setLoginFlowTypeEnum(LoginFlowTypeEnum loginFlowTypeEnum) {
        this.loginFlowTypeEnum = loginFlowTypeEnum;
    }
}
