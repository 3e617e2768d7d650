/*
 * Runs Instagram sign-in through Facebook Login: a confirmation dialog starts a Facebook login,
 * the result is turned into a list of Instagram accounts linked to the user's Facebook pages, and
 * the chosen one is sent to the server. The flow starts with loginWithInstagram(null, ...), which
 * builds the dialog that showChooseInstagramAccountDialog later dismisses, and the hosting
 * activity must forward its results to onActivityResult so the registered Facebook callback fires.
 * A second loginWithInstagram call, with the token and chosen account id, hands login to
 * AccountManager, whose answer comes back through the inherited delegate methods. One instance is
 * kept and rebound to the current activity by getInstance.
 */
package clash.charles.hgh.managers.networksManagers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import clash.charles.hgh.LoginFlowTypeEnum;
import clash.charles.hgh.MainApplication;
import clash.charles.hgh.R;
import clash.charles.hgh.adapters.InstagramAccountsAdapter;
import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.coordinator.screens.WebViewScreen;
import clash.charles.hgh.delegates.BodyguardActivity;
import clash.charles.hgh.managers.AnalyticsManager;
import clash.charles.hgh.util.AppConfiguration;
import clash.charles.hgh.util.customelements.CustomAlertDialog;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.material.snackbar.Snackbar;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstagramManager extends DefaultSocialNetworkManager {
    /**
     * Shared across activities; created on the first getInstance call.
     */
    private static InstagramManager instance;

    private final String TAG = InstagramManager.class.getName();
    /**
     * Receives Facebook's activity results from onActivityResult and routes them to the callback
     * registered in the constructor.
     */
    private CallbackManager callbackManager;
    /**
     * Built by loginWithInstagram and also dismissed from showChooseInstagramAccountDialog, so the
     * chooser may only be shown after this dialog exists.
     */
    private CustomAlertDialog chooseAccountKindDialog;

    public InstagramManager(LoginFlowTypeEnum loginFlowTypeEnum, BodyguardActivity activity) {
        super(loginFlowTypeEnum, activity);
        callbackManager = CallbackManager.Factory.create();
        // Registered once, when the single instance is built. Later getInstance calls swap the
        // activity, and this callback uses the linked one for snackbars, the UI thread and errors.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Continues only when no permission was denied in this login; any denial shows the
                // permission alert instead.
                if (loginResult.getRecentlyDeniedPermissions().size() == 0 && !loginResult.getRecentlyDeniedPermissions().contains("pages_read_user_content")) {
                    // Collect the Instagram accounts linked to the user's Facebook pages
                    GraphRequest request = GraphRequest.newGraphPathRequest(loginResult.getAccessToken(), "me/accounts", response -> {
                        // A response that has an error, or that has no JSON body, goes to the else
                        // branch.
                        if (response.getError() == null && response.getJSONObject() != null) {
                            try {
                                JSONObject data = response.getJSONObject();
                                if (data.has("data")) {
                                    JSONArray accountsArray = data.getJSONArray("data");
                                    List<JSONObject> accounts = new ArrayList<>();
                                    // Each page adds at most one entry:
                                    // connected_instagram_account wins over
                                    // instagram_business_account, and a page with neither, or
                                    // whose account has no id, is skipped.
                                    for (int i = 0; i < accountsArray.length(); i++) {
                                        data = accountsArray.getJSONObject(i);
                                        JSONObject instagramAccount = null;
                                        if (data.has("connected_instagram_account")) {
                                            instagramAccount = data.getJSONObject("connected_instagram_account");
                                        } else if (data.has("instagram_business_account")) {
                                            instagramAccount = data.getJSONObject("instagram_business_account");
                                        }
                                        if (instagramAccount != null && instagramAccount.has("id")) {
                                            String instagaramId = instagramAccount.getString("id");
                                            if (instagaramId != null) {
                                                // The picture stays empty unless picture.data.url
                                                // exists; for example, a page {name:"Shop",
                                                // connected_instagram_account:{id:"17"}} with no
                                                // picture gives
                                                // {"name":"Shop","picture":"","id":"17"}.
                                                String img = "";
                                                if (data.has("picture")) {
                                                    JSONObject pictureJson = data.getJSONObject("picture");
                                                    if (pictureJson.has("data")) {
                                                        pictureJson = pictureJson.getJSONObject("data");
                                                        if (pictureJson.has("url")) {
                                                            img = pictureJson.getString("url");
                                                        }
                                                    }
                                                }

                                                JSONObject ac = new JSONObject();
                                                ac.put("name", data.getString("name"));
                                                ac.put("picture", img);
                                                ac.put("id", instagaramId);

                                                accounts.add(ac);
                                            }
                                        }
                                    }

                                    // An empty list, like a reply with no data array, only shows
                                    // the no-account snackbar, and the flow stops there.
                                    if (accounts.size() == 0) {
                                        Snackbar sb = Snackbar.make(linkedActivity.getWindow().getDecorView().getRootView(), R.string.socialMediaSelection_instagram_error_noAccount, Snackbar.LENGTH_LONG);
                                        sb.show();
                                    } else {
                                        // The chooser is posted to the UI thread of the activity
                                        // that is linked at this moment.
                                        linkedActivity.runOnUiThread(() -> InstagramManager.this.showChooseInstagramAccountDialog(accounts, loginResult));
                                    }
                                } else {
                                    Snackbar sb = Snackbar.make(linkedActivity.getWindow().getDecorView().getRootView(), R.string.socialMediaSelection_instagram_error_noAccount, Snackbar.LENGTH_LONG);
                                    sb.show();
                                }
                            } catch (JSONException e) {
                                // A malformed reply is only printed; the user sees no message.
                                e.printStackTrace();
                            }
                        } else {
                            FacebookRequestError error = response.getError();
                            Log.e("FACEBOOK ERROR", error.getErrorType() + " " + error.getErrorMessage());
                        }
                    });
                    Bundle params = new Bundle();
                    // The parsing above reads exactly these fields: page name, both kinds of
                    // linked Instagram account and a 500 by 500 picture.
                    params.putString("fields", "name,instagram_business_account,connected_instagram_account,picture.width(500).height(500)");
                    request.setParameters(params);
                    request.executeAsync();
                } else {
                    InstagramManager.this.showPermissionAlert();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                // Errors reach the activity as a failed Instagram connection; pending state is not
                // touched here.
                linkedActivity.failedConnectingtoPlatform(SocialMediaEnum.INSTAGRAM);
            }
        });
    }

    /**
     * Builds the single instance on the first call; later calls keep its Facebook callback and
     * swap in the new activity and flow type.
     */
    public static InstagramManager getInstance(LoginFlowTypeEnum loginFlowTypeEnum, BodyguardActivity delegate) {
        if (instance == null) {
            instance = new InstagramManager(loginFlowTypeEnum, delegate);
        } else {
            instance.setActivity(delegate);
            instance.setLoginFlowTypeEnum(loginFlowTypeEnum);
        }
        return instance;
    }

    /**
     * A null token starts the flow with the confirmation dialog; a non-null token sends the token
     * and business_account as access_token and account_id to AccountManager.loginAccount, with
     * this manager as the delegate.
     */
    public void loginWithInstagram(AccessToken accessToken, String business_account) {
        if (accessToken == null) {
            chooseAccountKindDialog = new CustomAlertDialog(linkedActivity);
            chooseAccountKindDialog.setAlertIcon(R.drawable.dialog_instagram, false, null);
            chooseAccountKindDialog.setAlertTitle(R.string.socialMediaSelection_instagram_confirmation_message);
            // Declining turns the same dialog into a help prompt: its buttons are cleared and
            // replaced, and each choice is reported to analytics with false or true.
            chooseAccountKindDialog.addButton(R.string.socialMediaSelection_instagram_confirmation_cancel, R.color.color_primary_light, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsManager.socialMediaLoginConfirmationPopUpClickedEvent(loginFlowTypeEnum, SocialMediaEnum.INSTAGRAM, false);
                    chooseAccountKindDialog.clearButtons();
                    chooseAccountKindDialog.setAlertTitle(R.string.socialMediaSelection_instagram_help_message);
                    chooseAccountKindDialog.addButton(R.string.socialMediaSelection_instagram_help_cancel, R.color.color_primary_light, view -> {
                        AnalyticsManager.socialMediaLoginHelpPopUpClickedEvent(loginFlowTypeEnum, SocialMediaEnum.INSTAGRAM, false);
                        chooseAccountKindDialog.dismiss();
                    });
                    chooseAccountKindDialog.addButton(R.string.socialMediaSelection_instagram_help_ok, R.color.color_primary, view -> {
                        AnalyticsManager.socialMediaLoginHelpPopUpClickedEvent(loginFlowTypeEnum, SocialMediaEnum.INSTAGRAM, true);
                        // The help link of the device's language, else the English one.
                        String link = new AppConfiguration(AppConfiguration.ConfigurationLocaleEnum.LANGUAGE, linkedActivity).helpInstagramLink;
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        linkedActivity.startActivity(webIntent);
                        chooseAccountKindDialog.dismiss();
                    });
                }
            });
            chooseAccountKindDialog.addButton(R.string.socialMediaSelection_instagram_confirmation_ok, R.color.color_primary, view -> {
                AnalyticsManager.socialMediaLoginConfirmationPopUpClickedEvent(loginFlowTypeEnum, SocialMediaEnum.INSTAGRAM, true);
                // Any current Facebook session is ended first, so logIn starts without a stored
                // token and requests the listed page and Instagram permissions.
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
                LoginManager.getInstance().logIn(linkedActivity, Arrays.asList("pages_read_user_content", "pages_show_list", "instagram_basic", "instagram_manage_comments"));
                chooseAccountKindDialog.dismiss();

            });
            chooseAccountKindDialog.show();
        } else {
            Log.d(TAG, "loginWithInstagram Token Expire : " + accessToken.getExpires());
            Log.d(TAG, "loginWithInstagram BUser : " + business_account);

            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", accessToken.getToken());
            params.put("account_id", business_account);
            accountManager.loginAccount(SocialMediaEnum.INSTAGRAM, params, this);
        }
    }

    private void showChooseInstagramAccountDialog(List<JSONObject> accounts, LoginResult login) {
        // Requires chooseAccountKindDialog to exist, which holds only once loginWithInstagram has
        // run with a null token.
        chooseAccountKindDialog.dismiss();
        InstagramAccountsAdapter instagramAccountsAdapter = new InstagramAccountsAdapter(linkedActivity);
        instagramAccountsAdapter.setAccounts(accounts);

        DialogPlus dialog = DialogPlus.newDialog(linkedActivity)
                .setAdapter(instagramAccountsAdapter)
                .setOnItemClickListener((dialog1, item, view, position) -> {
                    try {
                        loginWithInstagram(login.getAccessToken(), accounts.get(position).getString("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog1.dismiss();
                })
                .setExpanded(false)
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .setHeader(R.layout.instagram_account_header)
                .setContentBackgroundResource(R.color.system_background)
                .setPadding(0, 0, 0, instagramAccountsAdapter.dpToPx(20))
                .create();
        dialog.show();
    }

    /**
     * The activity must call this with its results, or the Facebook callback registered in the
     * constructor never runs.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Explains missing permissions: one button opens the in-app TrustUs web view, the OK button
     * has no listener of its own, and a touch outside cancels the alert.
     */
    public void showPermissionAlert() {
        CustomAlertDialog alert = new CustomAlertDialog(linkedActivity);
        alert.setAlertTitle(R.string.socialMediaSelection_instagram_error_permissions);
        alert.setAlertIcon(R.drawable.ic_error, true, null);
        alert.addButton(R.string.socialMediaSelection_error_permissions_more, R.color.color_primary_light, view -> {
            ((MainApplication) linkedActivity.getApplication()).goToWebView(WebViewScreen.TrustUs.INSTANCE);
        });
        alert.addButton(R.string.general_ok, R.color.color_primary, null);
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }
}
