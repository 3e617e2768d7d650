package clash.charles.hgh.login;

import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import clash.charles.hgh.login.fragments.SocialMediaAccountInformationFragment;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Instagram through Facebook Login: the run plays Facebook's login page in the SDK's web dialog; a
 * refused permission is explained, then with all of them the app asks Facebook's Graph API (its
 * stand-in, with the run's pages) for the user's pages and offers those with an Instagram account;
 * the one picked signs in with the API and goes on into the settings wizard.
 */
public class InstagramSignInTest extends SignInTest {

    @BeforeClass
    public static void data() throws Exception {
        // Only Bakery and Garage have an Instagram business account; Blog has none and must not be
        // offered.
        serve("{\"accounts\": {\"instagram\": {\"facebook_pages\": [{\"id\": \"p-1\", \"name\": \"Bakery\", \"instagram_business_account\": {\"id\": \"ig-1\"}},"
                + " {\"id\": \"p-2\", \"name\": \"Blog\"}, {\"id\": \"p-3\", \"name\": \"Garage\", \"instagram_business_account\": {\"id\": \"ig-3\"}}]}}}");
    }

    @Test
    public void aRefusedPermissionIsExplainedAndAPickedPageSignsIn() {
        // the screen that first asked for Instagram is gone: a failed Facebook login is told on the one in front
        device.tapAppIcon();
        // The first screen is closed and choose taps the icon again, so the Instagram sign-in runs
        // on a second screen.
        device.foreground().finish();
        choose("Instagram");
        tap("Continue");
        assertTrue(waitFor(() -> webView() != null && shadowOf(webView()).getLastLoadedUrl() != null));
        // Facebook's login page answers with an error in the fragment; the app must show its
        // general error message.
        shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "fbconnect://success#error=server_error&error_code=2&error_message=Down");
        assertTrue(waitFor(() -> dialogShows("An error occurred. Please try again later.")));
        tap("OK");

        tap("Instagram");
        // pages_read_user_content is left out of the four requested, which must bring up the
        // permissions message.
        logIn("pages_show_list,instagram_basic,instagram_manage_comments");
        assertTrue(waitFor(() -> dialogShows("Every requested permission is needed to protect your Instagram account.")));
        tap("OK");

        tap("Instagram");
        // null grants every permission that was requested.
        logIn(null);
        assertTrue(waitFor(() -> shows("Garage")));
        assertTrue(shows("Bakery") && !shows("Blog"));
        tap("Garage");
        assertTrue(waitFor(() -> screen() instanceof SocialMediaAccountInformationFragment));
        // Only the picked page's Instagram account is signed in at the server; Bakery's is not.
        assertNotNull(server.account("instagram", "ig-3"));
        assertNull(server.account("instagram", "ig-1"));
    }

    /** Continue, then Facebook's login page, asked for the four permissions, answered granting these (null: all). */
    private void logIn(String granted) {
        tap("Continue");
        assertTrue(waitFor(() -> webView() != null && shadowOf(webView()).getLastLoadedUrl() != null));
        String scope = Uri.parse(shadowOf(webView()).getLastLoadedUrl()).getQueryParameter("scope");
        // Compared as sets, so the order of the requested permissions doesn't matter.
        assertEquals(new HashSet<>(Arrays.asList("pages_read_user_content", "pages_show_list", "instagram_basic", "instagram_manage_comments")),
                new HashSet<>(Arrays.asList(scope.split(","))));
        // The signed request's payload, after the dot, is URL-safe Base64 JSON naming the Facebook
        // user fb-user.
        String signedRequest = "sig." + Base64.encodeToString("{\"user_id\":\"fb-user\"}".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "fbconnect://success#access_token=fb-token&expires_in=3600"
                + "&signed_request=" + signedRequest + "&granted_scopes=" + (granted == null ? scope : granted));
    }

    /**
     * null until the SDK has opened its dialog.
     */
    private static WebView webView() {
        return ShadowDialog.getLatestDialog() == null ? null : find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Depth-first search of the view tree; returns the first WebView found, or null if there is
     * none.
     */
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
