/*
 * Activity base whose protected fields give subclasses the shared account manager and Firebase
 * analytics and remote-config instances, all set in onCreate, which also hides the support action
 * bar. Every resource lookup through the activity goes through a lazily created BodyguardResources
 * wrapper. Each start registers the activity with MainApplication, so the application's navigation
 * methods launch their intents from whichever activity started last, and AnalyticsManager is set
 * up in onStart and released in onStop. checkForceUpdate compares the build's version name with
 * two remote-config values and shows either an optional or a blocking update dialog.
 */
package clash.charles.hgh;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import clash.charles.hgh.managers.AccountManager;
import clash.charles.hgh.managers.AnalyticsManager;
import clash.charles.hgh.util.BodyguardResources;
import clash.charles.hgh.util.customelements.CustomAlertDialog;

import io.github.g00fy2.versioncompare.Version;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class FlurryTrackingActivity extends AppCompatActivity {

   /**
    * Remote-config key holding the newest released version; a build below it gets an update
    * dialog.
    */
   private final String CURRENT_VERSION_KEY = "currentVersionAndroid";
   /**
    * Remote-config key holding the lowest version still allowed; a build below it gets the
    * blocking form of the dialog.
    */
   private final String MIN_VERSION_KEY = "minVersionAndroid";
   /**
    * Static, so the update check runs at most once per process across every instance of this
    * activity; nothing shown resets it.
    */
   private static boolean hasCheckedForceUpdate = false;

   protected BodyguardResources bodyguardResources;
   protected AccountManager accountManager;
   protected FirebaseAnalytics mFirebaseAnalytics;
   protected FirebaseRemoteConfig mFirebaseRemoteConfig;

   /**
    * The wrapper is built on the first call and reused after that, so this activity's layouts and
    * code all read resources through the same BodyguardResources object.
    */
   @Override
   public Resources getResources() {
      if (this.bodyguardResources == null) {
         this.bodyguardResources = new BodyguardResources(super.getResources());
      }
      return this.bodyguardResources;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      this.accountManager = AccountManager.Companion.getSharedInstance();
      this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
      this.mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

      final ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.hide();
      }
   }

   @Override
   protected void onStart() {
      super.onStart();

      AnalyticsManager.init(this);

      // The cast requires the manifest's application class to be MainApplication; registering here
      // makes this activity the one every FeatureNavigator call starts from.
      final MainApplication application = (MainApplication) getApplication();
      application.setMainActivity(this);
   }

   @Override
   protected void onStop() {
      super.onStop();

      // Releases what AnalyticsManager.init set up in onStart, so analytics follow the visible
      // lifetime.
      AnalyticsManager.destroy(this);
   }

   /**
    * The flag is set as soon as the fetch is requested, not when it finishes, so a fetch that
    * fails or is slow is not retried by later calls in the same process. The listener is tied to
    * this activity through the Tasks API, so it is dropped if the activity stops before the fetch
    * completes.
    */
   public void checkForceUpdate() {
      if (FlurryTrackingActivity.hasCheckedForceUpdate) {
         return;
      }
      mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, task -> {
         // On a failed fetch nothing is shown and, because of the flag, the check is not repeated.
         if (task.isSuccessful()) {
            Version appVersion = new Version(BuildConfig.VERSION_NAME);
            Version latestVersion = new Version(mFirebaseRemoteConfig.getString(CURRENT_VERSION_KEY));
            Version minimumVersion = new Version(mFirebaseRemoteConfig.getString(MIN_VERSION_KEY));

            // Check if app version is inferior to current version
            if (appVersion.isLowerThan(latestVersion)) {
               CustomAlertDialog updateDialog = new CustomAlertDialog(FlurryTrackingActivity.this);
               updateDialog.setAlertIcon(R.drawable.shield_plain_purple, false, null);
               updateDialog.addButton(R.string.update_now_button_text,
                       R.color.color_primary, new View.OnClickListener() {
                          @Override
                          public void onClick(View view) {
                             // The market scheme opens the store app directly on this app's page.
                             Uri uri = Uri.parse("market://details?id=clash.charles.hgh");
                             Intent goToGoogleStore = new Intent(Intent.ACTION_VIEW, uri);
                             try {
                                startActivity(goToGoogleStore);
                             } catch (ActivityNotFoundException e) {
                                // No store app on the phone: the store's web page of the app opens instead
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=clash.charles.hgh")));
                             }
                             // Dismissed only after a store was started, whichever of the two
                             // routes succeeded.
                             updateDialog.dismiss();
                          }
                       });

               // Only reached when the build is below the latest version. Example with build 2.4.2
               // and latest 2.5.0: a minimum of 2.4.0 gives the informational title, a Later
               // button and dismissal by tapping outside; a minimum of 2.5.0 gives the forced
               // title, no Later button, and outside taps no longer close it.
               if (appVersion.isLowerThan(minimumVersion)) {
                  updateDialog.setCanceledOnTouchOutside(false);
                  updateDialog.setAlertTitle(R.string.update_force_text);
               } else {
                  updateDialog.setCanceledOnTouchOutside(true);
                  updateDialog.setAlertTitle(R.string.update_information_text);
                  updateDialog.addButton(R.string.update_later_button_text,
                          R.color.color_primary_light, null);
               }
               updateDialog.show();
            }
         }
      });
      FlurryTrackingActivity.hasCheckedForceUpdate = true;
   }
}
