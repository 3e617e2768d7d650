/*
 * Firebase Cloud Messaging service with two jobs. When the device token changes, it links the
 * token to the current account through APIManager. When a data message with an "action" key is
 * addressed to the current user, it starts or stops syncing on the main activity. Both paths need
 * the application's main activity to exist. logBreadCrumb is a static helper that writes to the
 * Crashlytics log.
 */
package clash.charles.hgh.receiver;

import android.util.Log;

import androidx.annotation.NonNull;

import clash.charles.hgh.MainApplication;
import clash.charles.hgh.api.APIManager;
import clash.charles.hgh.delegates.BodyguardActivity;
import clash.charles.hgh.managers.AccountManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FirebaseMessaging extends FirebaseMessagingService {

    private static final String TAG = FirebaseMessaging.class.getName();

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);

        // The token is dropped unless the API manager, the account manager, a current account and
        // the main activity all exist.
        if (APIManager.getInstance() == null ||
                AccountManager.Companion.getSharedInstance() == null ||
                AccountManager.Companion.getSharedInstance().getCurrentAccount() == null ||
                ((MainApplication)getApplication()).getMainActivity() == null) {
            return;
        }
        ((MainApplication)getApplication()).getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the main activity's UI thread, because onNewToken runs on a service
                // worker thread.
                APIManager.getInstance().linkAccount(
                        AccountManager.Companion.getSharedInstance().getCurrentAccount(),
                        token
                );
            }
        });
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Log.d("Bodyguard", "From: " + remoteMessage.getFrom());
        Log.d("Bodyguard", "Notification Message Body: " + remoteMessage.getData());
        Log.d(TAG, "From: " + remoteMessage + " | " + remoteMessage.getFrom());
        Log.d(TAG, "Notification Message Body: " + remoteMessage.getData());
        Map<String, String> params = remoteMessage.getData();

        // Messages without an "action" key, or arriving while no main activity exists, are
        // ignored.
        if (getApplication() == null || ((MainApplication) getApplication()).getMainActivity() == null ||
                !params.containsKey("action")) {
            return;
        }
        AccountManager accountManager = AccountManager.Companion.getSharedInstance();

        // With no stored accounts there is no current user to compare against, so the message is
        // ignored.
        if (accountManager.getAccountsList().getValue().size() <= 0) {
            return;
        }
        String userId = params.get("id_user");
        // "id_user" is the user id, as APIManager.getHeaders sends it; the empty-string prefix
        // turns a null id into "null".
        String myUserId = "" + accountManager.getCurrentAccount().authentication.userId;

        // A missing "id_user" gives null here, which never equals myUserId, so such messages take
        // the else branch.
        if (myUserId.equals(userId)) {
            // "count" is parsed with Long.valueOf, so a missing or non-numeric value throws
            // NumberFormatException. Actions other than start_syncing and stop_syncing do nothing.
            if (params.get("action").equals("start_syncing")) {
                ((BodyguardActivity)((MainApplication)getApplication())
                        .getMainActivity()).switchSyncing(Long.valueOf(params.get("count")),true);
            } else if (params.get("action").equals("stop_syncing")) {
                ((BodyguardActivity)((MainApplication)getApplication())
                        .getMainActivity()).switchSyncing(Long.valueOf(params.get("count")),false);
            }
        } else {
            Log.d(TAG, "La notification n'est pas destin\u00e9e \u00e0 cet utilisateur.");
        }
    }

    /**
     * The breadcrumb goes into the Crashlytics log, which is attached to the next crash report.
     */
    public static void logBreadCrumb(String breadCrumb) {
        FirebaseCrashlytics.getInstance().log(breadCrumb);
    }

}
