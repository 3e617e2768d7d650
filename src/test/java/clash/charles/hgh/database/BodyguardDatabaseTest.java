/*
 * Round-trips one account through the Room database as the app opens it. The account is parsed
 * from a JSON text with AccountConverter and inserted on a separate thread, and the test waits for
 * that thread before reading. It is then read back through the DAO's LiveData list by listed().
 * Both are compared serialized whole, and a few nested fields are checked for authentication,
 * content and moderation.
 */
package clash.charles.hgh.database;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import clash.charles.hgh.api.enums.ClassificationEnum;
import clash.charles.hgh.api.enums.SeverityEnum;
import clash.charles.hgh.database.converters.AccountConverter;
import clash.charles.hgh.database.entities.accounts.Account;

import devicestandin.DeviceRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Room database as the app opens it: an account stored and listed back. */
@RunWith(DeviceRunner.class)
public class BodyguardDatabaseTest {

    /**
     * One account's data, with its authentication, content and a moderation holding one rule and
     * one behavior, each of which the test then checks.
     */
    static final String ACCOUNT = """
            {"data": {"id": "7", "account_id": "yt-1", "social_media_name": "youtube", "user_name": "chan",
              "display_name": "My Channel", "sex_code": 1, "birth_date": "2000-01-31T00:00:00Z",
              "profile_picture_url": "http://pictures/chan.png", "follower_tally": 1200, "deleted_comments_tally": 4,
              "analysis_date": "2024-05-01T10:00:00Z", "selection_date": "2024-04-01T10:00:00Z",
              "is_social_media_credentials_valid": true, "display_bullying_help_chat": true,
              "authentication": {"id": 3, "user_id": 42, "api_token": "token-42"},
              "contents": {"id": "content-1", "channel": "Stream", "is_stream_protected": true,
                "display_stream_layout": true, "stream_deleted_comments_tally": 2, "stream_tally": 9},
              "moderation": {"data": {"type": "moderation", "attributes": {"smart": false, "enabled": true},
                "relationships": {
                  "rules": {"data": [{"type": "rule", "attributes": {"classification": "Racism", "severity": 3, "selfish": true, "channel": "Post"}}]},
                  "behaviors": {"data": [{"type": "behavior", "attributes": {"channel": "Post", "hide_comment": true, "delete_comment": false,
                    "mute_author": true, "buffer_mute": 3, "block_author": false, "buffer_block": 5, "double_check": true,
                    "live_hook_authorized": false}}]}}}}}}
            """;

    @Test
    public void storesAnAccountWithItsContentAuthenticationAndModeration() throws Exception {
        Account account = new AccountConverter().toAccount(ACCOUNT);
        // The insert runs on its own thread, and join() makes sure it has finished before the list
        // is read.
        Thread insert = new Thread(() -> BodyguardDatabase.init().accountDao().insert(account));
        insert.start();
        insert.join();

        Account stored = listed(BodyguardDatabase.init().accountDao().getAccountsList()).get(0);
        // Both accounts are compared through fromAccount's serialized form, so every field the
        // converter writes must survive storage.
        assertEquals(new AccountConverter().fromAccount(account), new AccountConverter().fromAccount(stored));
        assertEquals("token-42", stored.authentication.apiToken);
        assertTrue(stored.content.streaming);
        assertEquals(ClassificationEnum.RACISM, stored.moderation.rules.get(0).classification);
        // The rule's severity is stored as 3 and must come back as the enum fromValue(3) gives.
        assertEquals(SeverityEnum.fromValue(3), stored.moderation.rules.get(0).severity);
        assertEquals(Integer.valueOf(3), stored.moderation.behaviors.get(0).bufferMute);
    }

    /**
     * Returns the first value the LiveData delivers. It tries up to 100 times, 50 ms apart (about
     * five seconds), and idles the main looper on each pass so an update can be delivered. It
     * returns null if nothing arrives, and the observer is never removed.
     */
    static List<Account> listed(LiveData<List<Account>> list) throws InterruptedException {
        AtomicReference<List<Account>> value = new AtomicReference<>();
        list.observeForever(value::set);
        for (int i = 0; i < 100 && value.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return value.get();
    }
}
