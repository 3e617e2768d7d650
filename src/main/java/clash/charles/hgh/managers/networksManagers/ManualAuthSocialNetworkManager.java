package clash.charles.hgh.managers.networksManagers;

import android.content.Intent;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;

import clash.charles.hgh.LoginFlowTypeEnum;
import clash.charles.hgh.api.AuthStateManager;
import clash.charles.hgh.api.Configuration;
import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.delegates.BodyguardActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientSecretBasic;
import net.openid.appauth.RegistrationRequest;
import net.openid.appauth.RegistrationResponse;
import net.openid.appauth.ResponseTypeValues;
import net.openid.appauth.browser.AnyBrowserMatcher;
import net.openid.appauth.browser.BrowserMatcher;

/**
 * This abstract class is used to manage various aspects of AUTH2-based social networks
 */

public abstract class ManualAuthSocialNetworkManager extends DefaultSocialNetworkManager {

  protected static String TAG = ManualAuthSocialNetworkManager.class.getName();
  private final AtomicReference<String> mClientId = new AtomicReference<>();
  private final AtomicReference<AuthorizationRequest> mAuthRequest = new AtomicReference<>();
  private final AtomicReference<CustomTabsIntent> mAuthIntent = new AtomicReference<>();
  private AuthorizationService mAuthService;
  private AuthStateManager mAuthStateManager;
  private Configuration mConfiguration;

  private ExecutorService mExecutor;
  private CountDownLatch mAuthIntentLatch = new CountDownLatch(1);

  private BrowserMatcher mBrowserMatcher = AnyBrowserMatcher.INSTANCE;

  public ManualAuthSocialNetworkManager(LoginFlowTypeEnum loginFlowTypeEnum, BodyguardActivity linkedActivity) {
    super(loginFlowTypeEnum, linkedActivity);
  }

  /**
   * Restarts the Execution Service if it was shut down
   */
  public void onStart() {
    if (mExecutor != null && mExecutor.isShutdown()) {
      mExecutor = Executors.newCachedThreadPool();
    }
  }

  /**
   * Shuts Down the Execution Service
   */
  public void onStop() {
    if (mExecutor != null) {
      mExecutor.shutdownNow();
    }
  }

  /**
   * Releases the authorization service
   */
  public void onDestroy() {
    if (mAuthService != null) {
      mAuthService.dispose();
    }
  }

  /**
   * Clears out, and starts back up, the necessary configurations for a new connection
   * @param socialMediaEnum the social network to be contacted
   */
  public void launchOAuth2Connection(SocialMediaEnum socialMediaEnum) {

    //Regenerating the necessary variables
    mExecutor = Executors.newCachedThreadPool();
    mAuthStateManager = AuthStateManager.getInstance(linkedActivity);
    mConfiguration = Configuration.getInstance(linkedActivity, socialMediaEnum);

    configureBrowserSelector();
    mConfiguration.setPlatform(socialMediaEnum);
    try {
      mConfiguration.readConfiguration();
      // The stored auth state is reset before the new platform's configuration is accepted, so
      // tokens or endpoints from an earlier connection do not carry over.
      mAuthStateManager.replace(new AuthState());
      mConfiguration.acceptConfiguration();

      if (mExecutor != null && mExecutor.isShutdown()) {
        mExecutor = Executors.newCachedThreadPool();
      }
      initializeAppAuth();
      // The state is rebuilt from only its service configuration and last registration response.
      // Anything else it held is dropped before authorization starts.
      if (mAuthStateManager != null) {
        AuthState currentState = mAuthStateManager.getCurrent();
        if (currentState.getAuthorizationServiceConfiguration() != null) {
          AuthState authState = new AuthState(currentState.getAuthorizationServiceConfiguration());
          if (currentState.getLastRegistrationResponse() != null) {
            authState.update(currentState.getLastRegistrationResponse());
          }
          mAuthStateManager.replace(authState);
        }
      }
      // Queued at once. It then waits on the latch until the request intent exists, whichever path
      // (static, discovery or registration) set up the client.
      startAuth(socialMediaEnum);
    } catch (Configuration.InvalidConfigurationException e) {
      Log.e(TAG, e.toString());
    }


  }

  /**
   * Get the browser to use
   */
  private void configureBrowserSelector() {
    mBrowserMatcher = AnyBrowserMatcher.INSTANCE;
  }

  /**
   * Initialize AppAUTH class
   */
  private void initializeAppAuth() {
    recreateAuthorizationService();

    // The state was just replaced by an empty AuthState, so this branch only runs when it has
    // already been given a service configuration.
    if (mAuthStateManager.getCurrent().getAuthorizationServiceConfiguration() != null) {
      // configuration is already created, skip to client initialization
      initializeClient();
      return;
    }

    // if we are not using discovery, build the authorization service configuration directly
    // from the static configuration values.
    if (mConfiguration.getDiscoveryUri() == null) {
      AuthorizationServiceConfiguration config = new AuthorizationServiceConfiguration(
          mConfiguration.getAuthEndpointUri(),
          mConfiguration.getTokenEndpointUri(),
          mConfiguration.getRegistrationEndpointUri());

      mAuthStateManager.replace(new AuthState(config));
      initializeClient();
      return;
    }

    // Discovery is asynchronous. The client is set up later in handleConfigurationRetrievalResult.
    AuthorizationServiceConfiguration.fetchFromUrl(
        mConfiguration.getDiscoveryUri(),
        this::handleConfigurationRetrievalResult,
        mConfiguration.getConnectionBuilder());
  }

  /**
   * Begins the connection process
   * @param socialMediaEnum the socialNetwork to be contacted
   */
  void startAuth(SocialMediaEnum socialMediaEnum) {
    mExecutor.submit(new Runnable() {
      @Override
      public void run() {
        try {
          // Blocks until warmUpBrowser has built the custom tab intent, so the request and intent
          // read below are set. If interrupted, the flag is restored and the request is still
          // attempted.
          mAuthIntentLatch.await();
        } catch (InterruptedException ex) {
          Log.e(TAG, ex.toString());
          Thread.currentThread().interrupt();
        }

        // The request code lets the activity tell the results apart: 9002 for YouTube, 9003 for
        // Twitch, and -1 for any other platform.
        int SOCIAL_NETWORK_REQUEST_CODE = -1;
        if (socialMediaEnum == SocialMediaEnum.YOUTUBE) {
          SOCIAL_NETWORK_REQUEST_CODE = RC_AUTH_YOUTUBE;
        } else if (socialMediaEnum == SocialMediaEnum.TWITCH) {
          SOCIAL_NETWORK_REQUEST_CODE = RC_AUTH_TWITCH;
        }
        //starting the connection
        Intent intent = mAuthService.getAuthorizationRequestIntent(
            mAuthRequest.get(),
            mAuthIntent.get());
            linkedActivity.startActivityForResult(intent, SOCIAL_NETWORK_REQUEST_CODE);
      }
    });
  }

  private void recreateAuthorizationService() {
    if (mAuthService != null) {
      mAuthService.dispose();
    }
    mAuthService = createAuthorizationService();
    // Any request or intent built for the disposed service is dropped, and a fresh latch is made
    // before startAuth waits, so nothing from the previous connection can be reused.
    mAuthRequest.set(null);
    mAuthIntent.set(null);
    mAuthIntentLatch = new CountDownLatch(1);
  }

  private AuthorizationService createAuthorizationService() {
    AppAuthConfiguration.Builder builder = new AppAuthConfiguration.Builder();
    builder.setBrowserMatcher(mBrowserMatcher);
    builder.setConnectionBuilder(mConfiguration.getConnectionBuilder());
    return new AuthorizationService(linkedActivity, builder.build());
  }

  private void initializeClient() {
    // A configured client id takes precedence. Otherwise the id from an earlier registration is
    // reused, and dynamic registration runs only when neither exists.
    if (mConfiguration.getClientId() != null) {
      mClientId.set(mConfiguration.getClientId());
      // Request building goes to the UI thread, since this may run on the executor after
      // discovery.
      linkedActivity.runOnUiThread(this::initializeAuthRequest);
    } else {
      RegistrationResponse lastResponse =
          mAuthStateManager.getCurrent().getLastRegistrationResponse();
      if (lastResponse != null) {
        mClientId.set(lastResponse.clientId);
        linkedActivity.runOnUiThread(this::initializeAuthRequest);
      } else {
        RegistrationRequest registrationRequest = new RegistrationRequest.Builder(
            mAuthStateManager.getCurrent().getAuthorizationServiceConfiguration(),
            Collections.singletonList(mConfiguration.getRedirectUri())).setTokenEndpointAuthenticationMethod(
            ClientSecretBasic.NAME).build();

        mAuthService.performRegistrationRequest(
            registrationRequest,
            this::handleRegistrationResponse);
      }
    }
  }

  private void handleRegistrationResponse(
      RegistrationResponse response,
      AuthorizationException ex) {
    mAuthStateManager.updateAfterRegistration(response, ex);
    // A failed registration is still recorded in the state manager. Then the user is told, and the
    // startAuth task waiting on the latch is released; with no request, it ends there.
    if (response == null) {
      onLoginFailed(mConfiguration.getPlatform(), ex);
      mExecutor.shutdownNow();
      return;
    }

    mClientId.set(response.clientId);
    initializeAuthRequest();
  }

  private void initializeAuthRequest() {
    createAuthRequest();
    warmUpBrowser();
  }

  /**
   * Creates a request for authentication.
   */
  private void createAuthRequest() {

    AuthorizationRequest.Builder authRequestBuilder;
    if (mConfiguration.getPlatform() == SocialMediaEnum.YOUTUBE) {
      authRequestBuilder = new AuthorizationRequest.Builder(
          mAuthStateManager.getCurrent().getAuthorizationServiceConfiguration(),
          mClientId.get(),
          ResponseTypeValues.CODE,
          mConfiguration.getRedirectUri())
          .setCodeVerifier(null)
          .setPrompt("consent")
          .setScope(mConfiguration.getScope());
      Map<String, String> youtubeAdditionalParams = new HashMap<>();
      youtubeAdditionalParams.put("access_type", "offline");
      youtubeAdditionalParams.put("server_client_id", "YOUR_GOOGLE_SERVER_CLIENT_ID");
      authRequestBuilder.setAdditionalParameters(youtubeAdditionalParams);
    } else if (mConfiguration.getPlatform() == SocialMediaEnum.TWITCH){
      authRequestBuilder = new AuthorizationRequest.Builder(
          mAuthStateManager.getCurrent().getAuthorizationServiceConfiguration(),
          mClientId.get(),
          ResponseTypeValues.CODE,
          mConfiguration.getRedirectUri());
      authRequestBuilder.setScope(mConfiguration.getScope());
      Map<String, String> twitchAdditionalParameters = new HashMap<>();
      // force_verify makes Twitch show the authorization screen even if the user approved the app
      // before.
      twitchAdditionalParameters.put("force_verify", "true");
      authRequestBuilder.setAdditionalParameters(twitchAdditionalParameters);
    } else {
      authRequestBuilder = null;
    }
    if (authRequestBuilder != null) {
      mAuthRequest.set(authRequestBuilder.build());
    } else {
      Log.e(TAG, "Unexpected error : authorization request is null");
    }
  }

  private void warmUpBrowser() {
    // Runs on the executor beside the startAuth task, on a thread of its own. The intent is built
    // off the UI thread, and the waiting task can only go on after countDown.
    mExecutor.execute(() -> {
      CustomTabsIntent.Builder intentBuilder =
          mAuthService.createCustomTabsIntentBuilder(mAuthRequest.get().toUri());
      mAuthIntent.set(intentBuilder.build());
      mAuthIntentLatch.countDown();
    });
  }

  private void handleConfigurationRetrievalResult(
      AuthorizationServiceConfiguration config,
      AuthorizationException ex) {
    // When discovery fails the user is told, and the waiting startAuth task is released; with no
    // request, it ends there.
    if (config == null) {
      onLoginFailed(mConfiguration.getPlatform(), ex);
      mExecutor.shutdownNow();
      return;
    }
    mAuthStateManager.replace(new AuthState(config));
    // Client setup runs on the executor, on another thread than the startAuth task that is waiting
    // on the latch.
    mExecutor.submit(this::initializeClient);
  }

}
