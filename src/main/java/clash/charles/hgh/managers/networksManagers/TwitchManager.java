/*
 * Routes a Twitch login in one of two ways. With no code it starts the OAuth2 browser flow
 * inherited from the parent class; with a code in hand it sends that code straight to the account
 * manager. One shared instance is kept and rebound to the newest activity and flow type.
 */
package clash.charles.hgh.managers.networksManagers;

import clash.charles.hgh.LoginFlowTypeEnum;
import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.delegates.BodyguardActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is mainly used to handle Twitch logins through the Auth2 Protocol
 */
public class TwitchManager extends ManualAuthSocialNetworkManager {

	protected final String TAG = TwitchManager.class.getName();

    private static TwitchManager instance;

    private TwitchManager(LoginFlowTypeEnum loginFlowTypeEnum, BodyguardActivity linkedActivity) {
        super(loginFlowTypeEnum, linkedActivity);
    }

    /**
     * Only the first call constructs; later calls keep the same object but replace its activity
     * and flow type.
     */
    public static TwitchManager getInstance(LoginFlowTypeEnum flowTypeEnum, BodyguardActivity activity) {
        if (instance == null) {
            instance = new TwitchManager(flowTypeEnum, activity);
        } else {
            instance.setActivity(activity);
            instance.setLoginFlowTypeEnum(flowTypeEnum);
        }
        return instance;
    }


    /**
     * A null argument starts the browser flow. Otherwise the activity is marked pending and the
     * value goes out as the "code" parameter, with this manager as the login callback.
     */
    public void loginWithTwitch(String tokenToCheck) {
		if (tokenToCheck == null) {
			launchOAuth2Connection(SocialMediaEnum.TWITCH);
		} else {
			linkedActivity.currentlyPending(true);
			Map<String, String> params = new HashMap<>();
			params.put("code", tokenToCheck);
			accountManager.loginAccount(SocialMediaEnum.TWITCH, params, this);
		}
    }
}
