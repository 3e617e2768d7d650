/*
 * Runs five sign-ins in a row on the same selection screen: a Twitter cancel, a Twitch refusal, a
 * Google cancel, a refused Google permission and an API error. After each one it checks that the
 * screen is usable, and then a sixth sign-in, through Twitter, goes through into the wizard. A
 * second test calls LoginCallback directly with made-up responses and records what its delegate
 * hears. A 200 response whose account has invalid credentials and a 401 response must both arrive
 * as unauthorized.
 */
package clash.charles.hgh.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import clash.charles.hgh.R;
import clash.charles.hgh.api.apiRequests.LoginCallback;
import clash.charles.hgh.api.apiRequests.LoginDelegate;
import clash.charles.hgh.api.apiRequests.socialMedia.SocialMediaService;
import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.database.entities.accounts.Account;
import clash.charles.hgh.login.fragments.SocialMediaAccountInformationFragment;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.junit.BeforeClass;
import org.junit.Test;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sign-ins that fail or are cancelled, one after the other on the same selection screen: a cancel
 * or a refusal at the network shows nothing, a refused Google permission and an error of the API
 * show their message; the screen is left usable each time, and a last sign-in goes through.
 */
public class SignInFailuresTest extends SignInTest {

    /**
     * The dialog text for a refused Google permission; a plain cancel must not show it.
     */
    private static final String PERMISSIONS = "Every requested permission is needed to protect your YouTube channel.";
    /**
     * The dialog text for a failed sign-in at the API.
     */
    private static final String ERROR = "An error occurred. Please try again later.";

    @BeforeClass
    public static void data() throws Exception {
        // No accounts are served, so a successful sign-in here creates a new account.
        serve("{}");
    }

    @Test
    public void failuresLeaveTheSelectionUsableWithTheirMessage() {
        choose("Twitter");
        // A cancel comes back with no data at all; nothing is shown.
        answer(TwitterAuthClient.ACTION_AUTHORIZE, Activity.RESULT_CANCELED, null);
        usable();

        tap("Twitch");
        Uri page = browsed("id.twitch.tv");
        // The state is copied from the opened page so that the redirect matches the pending
        // request; the error=access_denied answer then shows no message.
        device.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("clash.charles.hgh:/oauth2redirect?error=access_denied&state="
                + page.getQueryParameter("state"))));
        // The redirect must bring LoginActivity back to the front before the screen is checked.
        assertTrue(waitFor(() -> device.foreground() instanceof LoginActivity));
        usable();

        tap("YouTube");
        tap("Personal account");
        // A cancel with an empty Intent stays silent, unlike the status code 12500 answer below.
        answer(GoogleSignInApi.ACTION_SIGN_IN, Activity.RESULT_CANCELED, new Intent());
        assertFalse(dialogShows(PERMISSIONS));
        usable();

        tap("YouTube");
        tap("Personal account");
        // RESULT_OK carrying status code 12500 instead of a server auth code is taken as a refused
        // permission.
        answer(GoogleSignInApi.ACTION_SIGN_IN, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInApi.EXTRA_STATUS_CODE, 12500));
        assertTrue(dialogShows(PERMISSIONS));
        tap("OK");
        usable();

        // the API refuses the sign-in: an empty server auth code
        tap("YouTube");
        tap("Personal account");
        // An empty server auth code reaches the API, which refuses it; the error dialog appears
        // only after that round trip, hence the wait.
        answer(GoogleSignInApi.ACTION_SIGN_IN, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInApi.EXTRA_SERVER_AUTH_CODE, ""));
        assertTrue(waitFor(() -> dialogShows(ERROR)));
        tap("OK");
        usable();

        tap("Twitter");
        answer(TwitterAuthClient.ACTION_AUTHORIZE, Activity.RESULT_OK, new Intent()
                .putExtra(TwitterAuthClient.EXTRA_TOKEN, "tw-token").putExtra(TwitterAuthClient.EXTRA_SECRET, "tw-secret"));
        // After all these failures, the same screen still completes a sign-in into the wizard.
        assertTrue(waitFor(() -> screen() instanceof SocialMediaAccountInformationFragment));
    }

    @Test
    public void refusedCredentialsAndA401AreToldAsUnauthorized() {
        // Each delegate callback appends a line here, so both the order and the count of callbacks
        // are checked.
        List<String> told = new ArrayList<>();
        LoginDelegate delegate = new LoginDelegate() {
            public void onLoginSuccess(Account account, boolean newAccountCreated) {
                told.add("success " + account.accountId);
            }

            public void onLoginFailed(SocialMediaEnum socialMedia, Throwable t) {
                told.add("failed " + socialMedia);
            }

            public void onLoginUnauthorized(Account account) {
                told.add("unauthorized" + (account == null ? "" : " " + account.accountId));
            }
        };
        Call<ResponseBody> call = new Retrofit.Builder().baseUrl(server.url()).build().create(SocialMediaService.class)
                .loginAccount(new HashMap<>(), "youtube", RequestBody.create(null, new byte[0]));
        MediaType json = MediaType.get("application/json");

        // the network no longer takes the account's credentials
        server.signIn("youtube", "yt-refused");
        // The first signIn creates the account and the update then marks its credentials invalid,
        // so the second signIn's record is a 200 response for a refused account.
        server.update("youtube", "yt-refused", "{\"is_social_media_credentials_valid\": false}");
        new LoginCallback(delegate).onResponse(call, Response.success(200, ResponseBody.create(json, server.signIn("youtube", "yt-refused"))));
        // A 401 carries no account, so the delegate hears "unauthorized" without an id.
        new LoginCallback(delegate).onResponse(call, Response.error(401, ResponseBody.create(json, "{\"errors\": []}")));
        // The exact list shows that onLoginSuccess and onLoginFailed were never called for either
        // response.
        assertEquals(List.of("unauthorized yt-refused", "unauthorized"), told);
    }

    /** The selection in front, no sign-in pending, no message left open. */
    private void usable() {
        // The wait ends when the progress view is not VISIBLE; the next line then requires GONE
        // rather than INVISIBLE.
        assertTrue(waitFor(() -> view(R.id.progress).getVisibility() != View.VISIBLE));
        assertEquals(View.GONE, view(R.id.progress).getVisibility());
        // Any dialog with an "OK" button still open would fail this check.
        assertFalse(dialogShows("OK"));
        assertTrue(shows("Connect an account"));
    }
}
