package clash.charles.hgh.legacyModel;

import android.app.QueuedWork;
import android.content.SharedPreferences;

import clash.charles.hgh.AppTest;
import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum;
import clash.charles.hgh.api.enums.ProfileTypeEnum;
import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.database.BodyguardDatabase;
import clash.charles.hgh.database.converters.AccountConverter;
import clash.charles.hgh.database.entities.accounts.Account;
import clash.charles.hgh.login.LoginActivity;
import clash.charles.hgh.main.MainActivity;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A phone that ran the old app, which kept its users in the "HGH" preferences: the first start of
 * this app turns them into accounts, and the next start opens the home screen with them.
 */
public class LegacyUsersTest extends AppTest {

    /** The moderation as the old app stored it: its JSON:API document. */
    private static final String MODERATION = """
            {"data": {"type": "moderation", "id": "0", "attributes": {"smart": false, "enabled": true},
              "relationships": {"rules": {"data": [{"type": "rule", "id": "0",
                "attributes": {"classification": "Insult", "severity": 3, "selfish": true, "channel": "Post"}}]},
                "behaviors": {"data": []}}}}""";

    /**
     * The server's accounts for this run: the Twitter one answers with a user name, the YouTube
     * one with a display name.
     */
    @BeforeClass
    public static void data() throws Exception {
        serve("{\"accounts\": {\"twitter\": {\"user_name\": \"Lena\"}, \"youtube\": {\"display_name\": \"Lena TV\"}}}");
    }

    @Test
    public void theOldAppsUsersBecomeAccounts() throws Exception {
        // Both accounts are signed in at the server first, so the old app's preferences can carry
        // user ids and tokens the server knows.
        Account twitter = new AccountConverter().toAccount(server.signIn("twitter", "tw-lena"));
        Account youtube = new AccountConverter().toAccount(server.signIn("youtube", "yt-lena"));
        SharedPreferences.Editor hgh = RuntimeEnvironment.getApplication().getSharedPreferences("HGH", 0).edit();
        String tw = String.valueOf(twitter.authentication.userId);
        String yt = String.valueOf(youtube.authentication.userId);
        // Both ids are in the old list, the Twitter one is the current user, and HGH_KIND is the
        // kind last chosen in the old app.
        hgh.putStringSet("CONNECTED_USERS", Set.of(tw, yt)).putString("CONNECTED_USER_ID", tw).putString("BUM_FIX_1.8.0", "FIX")
                .putInt("HGH_KIND", 1);
        // Platform 2 with kind 2 must come back as Twitter, a woman and the post channel; the
        // string "1500" must come back as 1500 followers.
        legacyUser(hgh, tw, twitter.authentication.apiToken, "tw-lena", "Lena", "1500", 2, 2);
        // The subscriber count "null" must read as 0 followers, and kind -1 must fall back to
        // HGH_KIND.
        legacyUser(hgh, yt, youtube.authentication.apiToken, "yt-lena", "Lena TV", "null", 1, -1);
        // commit writes at once, so the first start below reads every key written here.
        hgh.commit();

        AtomicReference<List<Account>> stored = new AtomicReference<>();
        // Observed before the app starts, so the migration's writes show up in stored.
        BodyguardDatabase.init().accountDao().getAccountsList().observeForever(stored::set);
        device.tapAppIcon();
        assertTrue(waitFor(() -> stored.get() != null && stored.get().size() == 2));
        Map<String, Account> accounts = new HashMap<>();
        // Keyed by account id, since the order of the rows is not asserted.
        stored.get().forEach(account -> accounts.put(account.accountId, account));
        Account lena = accounts.get("tw-lena");
        assertEquals(SocialMediaEnum.TWITTER, lena.socialMedia);
        assertEquals(twitter.authentication.userId, lena.authentication.userId);
        assertEquals(twitter.authentication.apiToken, lena.authentication.apiToken);
        assertEquals("Lena", lena.displayName);
        assertEquals(Integer.valueOf(1500), lena.followerTally);
        assertEquals(ProfileTypeEnum.WOMAN, lena.profileTypeEnum);
        assertEquals(ChannelEnum.POST, lena.content.channel);
        Account channel = accounts.get("yt-lena");
        assertEquals(Integer.valueOf(0), channel.followerTally);
        // an old user without a kind takes the kind last chosen in the old app
        assertEquals(ProfileTypeEnum.MAN, channel.profileTypeEnum);
        assertEquals(ChannelEnum.STREAM, channel.content.channel);
        // this start had found no account yet, so it stays on the launch screen
        assertTrue(device.foreground() instanceof LoginActivity);

        // Closing the launch screen and tapping the icon again is the next start, the one that
        // finds the migrated accounts.
        device.foreground().finish();
        device.tapAppIcon();
        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity && shows("Lena")));
        // the home screen's reload of the migrated account replaces its row
        assertTrue(waitFor(() -> stored.get().stream().anyMatch(account -> account.analysisDate != null)));
        // Still two rows: the reload replaced the migrated row rather than adding one.
        assertEquals(2, stored.get().size());

        // a user added to the old app's list in a run that read it from storage is stored in it
        BUser added = new BUser(RuntimeEnvironment.getApplication());
        added.setBodyguardUserID("99");
        added.setPlatform(SocialMediaEnum.TWITTER);
        added.saveUser("99");
        // Waits for SharedPreferences writes still queued, so the file holds what saveUser wrote
        // before addUser reads it.
        QueuedWork.waitToFinish();
        BUsersManager.getInstance().addUser(added, false);
        QueuedWork.waitToFinish();
        // The file itself is read, not the preferences object, so the check is on what reached
        // storage.
        assertTrue(new String(Files.readAllBytes(RuntimeEnvironment.getApplication().getSharedPreferencesPath("HGH").toPath()))
                .contains("<string>99</string>"));
    }

    /**
     * Writes one old-app user's keys, each prefixed with the user's id; every user is 17, not
     * live, and has the same moderation.
     */
    private static void legacyUser(SharedPreferences.Editor hgh, String id, String token, String socialId, String name,
            String subscribers, int platform, int kind) {
        hgh.putString(id + "_USER_ID", id).putString(id + "_USER_ACCESS_TOKEN", token)
                .putString(id + "_USER_SOCIAL_ACCOUNT_ID", socialId).putString(id + "_USER_SOCIAL_ACCOUNT_NAME", name)
                .putString(id + "_USER_SUBSCRIBERS_COUNT", subscribers).putInt(id + "_PLATFORM", platform)
                .putInt(id + "_KIND", kind).putInt(id + "_AGE", 17).putBoolean(id + "_USER_IS_LIVE", false)
                .putString(id + "_MODERATION", MODERATION);
    }
}
