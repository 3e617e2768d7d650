/*
 * Logs in to Twitter with the Twitter SDK's auth client, then checks the account's credentials
 * before passing the token and secret to the account manager. loginWithTwitter starts a background
 * thread that briefly shows the pending state, creates the client and calls authorize with the
 * shared callback. That callback reads the active session, verifies it, and only on a verified
 * account starts the backend login. The client field is set before authorize and cleared by both
 * callback outcomes.
 */
package clash.charles.hgh.managers.networksManagers;

import clash.charles.hgh.LoginFlowTypeEnum;
import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.delegates.BodyguardActivity;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is mainly used to handle the basic layout of the twitter network
 */
public class TwitterManager extends DefaultSocialNetworkManager {

	private final String TAG = TwitterManager.class.getName();

    private static TwitterManager instance;

    private TwitterManager(LoginFlowTypeEnum loginFlowTypeEnum, BodyguardActivity linkedActivity) {
        super(loginFlowTypeEnum, linkedActivity);
    }

    /**
     * Only the first call constructs; later calls reuse the instance and replace its activity and
     * flow type.
     */
    public static TwitterManager getInstance(LoginFlowTypeEnum flowTypeEnum, BodyguardActivity activity) {
        if (instance == null) {
            instance = new TwitterManager(flowTypeEnum, activity);
        } else {
            instance.setActivity(activity);
            instance.setLoginFlowTypeEnum(flowTypeEnum);
        }
        return instance;
    }

    /**
     * Set by loginWithTwitter and reset to null by both outcomes of twitterCallback.
     */
    private TwitterAuthClient twitterAuthClient = null;
	
    private Callback<TwitterSession> twitterCallback = new Callback<TwitterSession>() {
        @Override
        public void success(Result<TwitterSession> twitterSessionResult) {
			linkedActivity.connectingToPlatform(SocialMediaEnum.TWITTER);
            // The session is taken from the SDK's session manager, not from the passed result.
            final TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
            final TwitterAuthToken authToken = session.getAuthToken();
            final String token = authToken.token;
            final String secret = authToken.secret;

            AccountService accountService = TwitterCore.getInstance().getApiClient(session).getAccountService();
            // The arguments ask to include entities, skip the status and leave out the email; the
            // backend login only starts once this check succeeds.
            accountService.verifyCredentials(true, true, false).enqueue(new Callback<User>() {
                @Override
                public void success(Result<User> userResult) {
					linkedActivity.currentlyPending(true);
					Map<String, String> params = new HashMap<>();
					params.put("access_token", token);
					// The OAuth secret travels under the "refresh_token" key.
					params.put("refresh_token", secret);
					accountManager.loginAccount(SocialMediaEnum.TWITTER, params, TwitterManager.this);
                }

                @Override
                public void failure(TwitterException e) {
                    onLoginFailed(SocialMediaEnum.TWITTER,e);
                }
            });
			// Runs right after enqueue, so the field is cleared while the credential check is
			// still pending.
			twitterAuthClient = null;
        }

        @Override
        public void failure(TwitterException twitterException) {
			// A failed or cancelled authorization clears the pending state and the client, without
			// calling onLoginFailed.
			linkedActivity.currentlyPending(false);
			twitterAuthClient = null;
        }
    };

    public void loginWithTwitter() {
    	Runnable twitterTask = new Runnable() {
			@Override
			public void run() {
				// The pending state is shown, then hidden after the 500 ms pause. authorize is
				// then called from this background thread, not the UI thread.
				linkedActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						linkedActivity.currentlyPending(true);
					}
				});
				twitterAuthClient = new TwitterAuthClient();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				linkedActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						linkedActivity.currentlyPending(false);
					}
				});
				twitterAuthClient.authorize(linkedActivity, twitterCallback);
			}
		};
		Thread threadTwitterTask = new Thread(twitterTask);
		threadTwitterTask.start();
    }

	/**
	 * Returns the client while an authorization is under way, or null before the first login and
	 * after either callback result.
	 */
	public TwitterAuthClient getTwitterAuthClientNull() {
		return twitterAuthClient;
	}
}
