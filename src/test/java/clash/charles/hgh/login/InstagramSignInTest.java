package clash.charles.hgh.login;

import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import clash.charles.hgh.LoginFlowTypeEnum;
import clash.charles.hgh.delegates.BodyguardActivity;
import clash.charles.hgh.login.fragments.SocialMediaAccountInformationFragment;
import clash.charles.hgh.login.fragments.SocialMediaSelectionFragment;
import clash.charles.hgh.managers.networksManagers.InstagramManager;

import com.facebook.AccessToken;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Instagram through Facebook Login: the run plays Facebook's login page in the SDK's web dialog;
 * the app's callback then asks Facebook's Graph API for the user's pages, which can't be had here
 * (its error is only logged). The API sign-in of a chosen page, which the page picker would make,
 * goes on into the settings wizard.
 */
public class InstagramSignInTest extends SignInTest {

    @BeforeClass
    public static void data() throws Exception {
        serve("{}");
    }

    @Test
    public void facebookLoginRunsToTheGraphRequestAndAChosenPageSignsIn() {
        choose("Instagram");
        tap("Continue");
        assertTrue(waitFor(() -> webView() != null && shadowOf(webView()).getLastLoadedUrl() != null));
        Uri page = Uri.parse(shadowOf(webView()).getLastLoadedUrl());
        assertEquals(new HashSet<>(Arrays.asList("pages_read_user_content", "pages_show_list", "instagram_basic", "instagram_manage_comments")),
                new HashSet<>(Arrays.asList(page.getQueryParameter("scope").split(","))));
        String signedRequest = "sig." + Base64.encodeToString("{\"user_id\":\"fb-user\"}".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "fbconnect://success#access_token=fb-token&expires_in=3600"
                + "&signed_request=" + signedRequest + "&granted_scopes=" + page.getQueryParameter("scope"));

        assertTrue(waitFor(() -> !ShadowLog.getLogsForTag("FACEBOOK ERROR").isEmpty()));
        assertTrue(device.foreground() instanceof LoginActivity && screen() instanceof SocialMediaSelectionFragment);
        assertEquals("fb-token", AccessToken.getCurrentAccessToken().getToken());

        InstagramManager.getInstance(LoginFlowTypeEnum.INITIAL, (BodyguardActivity) device.foreground())
                .loginWithInstagram(AccessToken.getCurrentAccessToken(), "ig-page");
        assertTrue(waitFor(() -> screen() instanceof SocialMediaAccountInformationFragment));
        assertNotNull(server.account("instagram", "ig-page"));
    }

    private static WebView webView() {
        return ShadowDialog.getLatestDialog() == null ? null : find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
