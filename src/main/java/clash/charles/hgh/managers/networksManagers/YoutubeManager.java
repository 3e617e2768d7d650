/*
 * Offers two YouTube sign-in paths from one dialog. The first button runs the inherited OAuth2
 * browser flow; the second launches Google Sign-In through a GoogleApiClient built in the
 * constructor, which asks for a server auth code and two YouTube scopes. The sign-in result comes
 * back through handleSignInResult, which passes the account's server auth code to
 * selectYouTubeChannel, and that sends it to the account manager. onStart and onStop connect and
 * disconnect the API client alongside the parent's executor lifecycle.
 */
package clash.charles.hgh.managers.networksManagers;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import clash.charles.hgh.LoginFlowTypeEnum;
import clash.charles.hgh.MainApplication;
import clash.charles.hgh.R;
import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.coordinator.screens.WebViewScreen;
import clash.charles.hgh.delegates.BodyguardActivity;
import clash.charles.hgh.util.customelements.CustomAlertDialog;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is mainly used to handle the basic layout of any YouTube Connection
 */
public class YoutubeManager extends ManualAuthSocialNetworkManager {

	/**
	 * Failed results with this status code are treated as a cancel and show no error dialog.
	 */
	private final int CANCELLED_LOGIN_REQUEST_STATUS_CODE = 12501;
	private final String TAG = YoutubeManager.class.getName();
	private final String id = "YOUR_GOOGLE_SERVER_CLIENT_ID";

	private static YoutubeManager instance;

	/**
	 * Built once per constructed object and bound to the activity given then; getInstance later
	 * swaps the activity but keeps this client.
	 */
	private GoogleApiClient mGoogleApiClient;

	/**
	 * Sign-in asks for the user id, a server auth code with forced refresh-token consent, and the
	 * two YouTube scopes.
	 */
	public YoutubeManager(LoginFlowTypeEnum loginFlowTypeEnum, BodyguardActivity linkedActivity) {
		super(loginFlowTypeEnum, linkedActivity);
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestId()
				.requestServerAuthCode("YOUR_GOOGLE_SERVER_CLIENT_ID", true)
				.requestScopes(new Scope("https://www.googleapis.com/auth/youtube.force-ssl"),
						new Scope("https://www.googleapis.com/auth/youtube"))
				.build();

		// Build a GoogleApiClient with access to the Google Sign-In API and the
		// options specified by gso.
		mGoogleApiClient = new GoogleApiClient.Builder(linkedActivity)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.build();
	}

	/**
	 * Only the first call constructs; later calls keep this instance and rebind its activity and
	 * flow type.
	 */
	public static YoutubeManager getInstance(LoginFlowTypeEnum flowTypeEnum, BodyguardActivity activity) {
		if (instance == null) {
			instance = new YoutubeManager(flowTypeEnum, activity);
		} else {
			instance.setActivity(activity);
			instance.setLoginFlowTypeEnum(flowTypeEnum);
		}
		return instance;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Connects on start and disconnects only if connected or still connecting, so onStop after
		// a failed connect does nothing.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.connect();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// super.onStop shuts the executor down first, then the API client disconnects.
		if (mGoogleApiClient != null && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
			mGoogleApiClient.disconnect();
		}
	}

	/**
	 * Open a Dialog allowing the customer to choose their account
	 */
	public void loginWithYouTube() {
		final CustomAlertDialog youTubeAccountChoiceDialog = new CustomAlertDialog(linkedActivity);
		// Labels and listeners are paired by index in the loop below, so both lists must keep the
		// same length and order.
		List<Integer> buttonLabelList = new ArrayList<>();
		List<View.OnClickListener> listeners = new ArrayList<>();
		buttonLabelList.add(R.string.socialMediaSelection_youtube_accountType_brand);
		buttonLabelList.add(R.string.socialMediaSelection_youtube_accountType_normal);

		// Listeners
		listeners.add(view -> {
			// The flow is launched before the dialog is dismissed.
			launchOAuth2Connection(SocialMediaEnum.YOUTUBE);
			youTubeAccountChoiceDialog.dismiss();
		});
		listeners.add(view -> {
			if (mGoogleApiClient.isConnected()) {
				// Signing out, when connected, clears the previously chosen account before the
				// sign-in intent is built.
				Auth.GoogleSignInApi.signOut(mGoogleApiClient);
			}
			Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
			// The activity receives the sign-in result under RC_SIGN_IN_YOUTUBE.
			linkedActivity.startActivityForResult(signInIntent, RC_SIGN_IN_YOUTUBE);
			youTubeAccountChoiceDialog.dismiss();
		});

		// AlertDialog
		youTubeAccountChoiceDialog.setAlertIcon(R.drawable.dialog_youtube, false, null);
		// For example, index 0 pairs the brand label with the browser-flow listener, and index 1
		// pairs the normal label with Google Sign-In.
		for (int i = 0; i < buttonLabelList.size(); i++){
        	Log.d("dialog_button", "adding");
			youTubeAccountChoiceDialog.addButton(buttonLabelList.get(i), R.color.color_primary, listeners.get(i));
		}
		youTubeAccountChoiceDialog.setButtonOrientationToVertical();
		youTubeAccountChoiceDialog.show();
	}

	/**
	 * Handle the response from the login dialogue
	 *
	 * @param result GoogleSignInResult result
	 */
	public void handleSignInResult(GoogleSignInResult result) {
		// A null result does nothing, and a success without an account also does nothing.
		if (result != null) {
			if (result.isSuccess()) {
				final GoogleSignInAccount acct = result.getSignInAccount();
				if (acct != null) {
					// The server auth code, not an ID token, is what the backend login receives.
					selectYouTubeChannel(acct.getServerAuthCode());
				}
			} else {

				// Any failure other than a cancel shows a dialog whose first button opens the
				// TrustUs web view.
				if (!(result.getStatus().getStatusCode() == CANCELLED_LOGIN_REQUEST_STATUS_CODE)) {
					final CustomAlertDialog failureDialog = new CustomAlertDialog(linkedActivity);
					failureDialog.setAlertTitle(R.string.socialMediaSelection_youtube_error_permissions);
					failureDialog.setAlertIcon(R.drawable.ic_error, true, null);
					failureDialog.addButton(R.string.socialMediaSelection_error_permissions_more, R.color.color_primary, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							((MainApplication) linkedActivity.getApplication()).goToWebView(
									WebViewScreen.TrustUs.INSTANCE);
						}
					});
					// A null listener here means the button has no action of its own.
					failureDialog.addButton(R.string.general_ok, R.color.color_primary_light, null);
					failureDialog.show();
				}

			}
		}
	}


	/**
	 * Logs in to the YouTube account with the given server auth code
	 *
	 * @param youtubeAuthCode : String, YouTubeAuthCode
	 */

	public void selectYouTubeChannel(final String youtubeAuthCode) {
		// The pending state is set before the request; the login result comes back to this manager
		// as the callback.
		linkedActivity.currentlyPending(true);
		Map<String, String> params = new HashMap<>();
		params.put("code", youtubeAuthCode);
		accountManager.loginAccount(SocialMediaEnum.YOUTUBE, params, this);
	}
}
