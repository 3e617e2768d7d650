/*
 * Checks push messaging: the device token is registered on the server, sync messages reach the
 * activity only when they carry the signed-in user's id, and a renewed token is sent to the
 * server. SyncingCalls replaces BodyguardActivity.switchSyncing through Robolectric so each call
 * is recorded as text. The test finds the messaging service through the manifest, feeds it
 * messages built by message(), and compares the recorded calls.
 */
package clash.charles.hgh.receiver;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import clash.charles.hgh.AppTest;
import clash.charles.hgh.database.entities.accounts.Account;
import clash.charles.hgh.delegates.BodyguardActivity;
import clash.charles.hgh.main.MainActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import devicestandin.DeviceRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Push: the device token reaches the server, sync messages meant for the user reach the activity, a new token is sent. */
@Config(shadows = PushTest.SyncingCalls.class)
public class PushTest extends AppTest {

    /** Records the calls of BodyguardActivity.switchSyncing, which does nothing in the app. */
    @Implements(value = BodyguardActivity.class, isInAndroidSdk = false)
    public static class SyncingCalls extends DeviceRunner.StartIfNeeded {
        /**
         * Static and not cleared between tests, so the assertion below expects only the calls made
         * by this one test.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        public void switchSyncing(long passedTimeInMilli, boolean shown) {
            // Each call is kept as "count shown", so a start message with count 120 gives "120
            // true".
            calls.add(passedTimeInMilli + " " + shown);
        }
    }

    @BeforeClass
    public static void data() throws Exception {
        serve("{}");
    }

    /**
     * The service reads the keys action, id_user and count from the message's data.
     */
    private static RemoteMessage message(String action, String userId, String count) {
        return new RemoteMessage.Builder("app").addData("action", action).addData("id_user", userId).addData("count", count).build();
    }

    @Test
    public void registersTheDeviceAndDeliversSyncMessages() throws Exception {
        Account account = connected("twitter", "push-token");
        device.tapAppIcon();
        String token = com.google.firebase.messaging.FirebaseMessaging.getInstance().getToken().getResult();
        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity
                && server.deviceTokens("twitter", account.accountId).contains(token)));

        // the push service that the manifest declares for Firebase's messaging events
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The service is resolved from the MESSAGING_EVENT intent in the manifest, so the test
        // never names its class.
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveService(event, 0);
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric
                .buildService(Class.forName(resolved.serviceInfo.name).asSubclass(FirebaseMessagingService.class)).create().get();

        // The signed-in user's id, as a string, is what the service compares with each message's
        // id_user.
        String userId = String.valueOf(account.authentication.userId);
        service.onMessageReceived(message("start_syncing", userId, "120"));
        service.onMessageReceived(message("stop_syncing", userId, "5"));
        // A "0" appended to the id makes a different user, so this message must not reach
        // switchSyncing.
        service.onMessageReceived(message("start_syncing", userId + "0", "7"));
        // Start gives true and stop gives false, each with its count; the third message left
        // nothing.
        assertEquals(List.of("120 true", "5 false"), SyncingCalls.calls);

        // The service must pass a new token on to the server for the signed-in account.
        service.onNewToken("renewed-token");
        assertTrue(waitFor(() -> server.deviceTokens("twitter", account.accountId).contains("renewed-token")));
    }
}
