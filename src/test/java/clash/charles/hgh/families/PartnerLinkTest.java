/*
 * Launches the app from partner deeplinks the way another app would, then checks the screens, the
 * colours and the database rows that result. An unknown partner leaves the plain launch screen; a
 * known one switches the app to the partner's colours and opens the four-card tutorial. Skipping
 * the tutorial leads back to the launch screen. The stored branding and family are then read
 * through LiveData. A later account connection picks up that stored family.
 */
package clash.charles.hgh.families;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import clash.charles.hgh.AppTest;
import clash.charles.hgh.R;
import clash.charles.hgh.database.BodyguardDatabase;
import clash.charles.hgh.database.entities.families.FamilyGlobalData;
import clash.charles.hgh.database.entities.families.PartnerBranding;
import clash.charles.hgh.login.fragments.LaunchFragment;
import clash.charles.hgh.login.fragments.TutorialFragment;
import clash.charles.hgh.main.MainActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A partner's app link, as another app opens it: its branding stored and applied, the tutorial, and
 * the family invitation kept for the account the user then connects.
 */
public class PartnerLinkTest extends AppTest {

    private static final int PRIMARY = Color.parseColor("#00965E");
    private static final int ACCENT = Color.parseColor("#F5A623");

    @BeforeClass
    public static void data() throws Exception {
        // The served family belongs to another child, 20; the link below carries child_id 21, so
        // the family the app joins must come from the link.
        serve("""
                {"families": [{"id": 1, "partner_id": 2, "token": "t", "parents": [],
                  "child_account": {"id": 20, "social_media_name": "youtube", "account_id": "other", "is_enabled": true}}],
                 "brandings": {"2": {"name": "Cardiff", "primary_color": "#00965E", "accent_color": "#F5A623",
                  "base_url": "{{server}}/pictures/partner"}}}""");
    }

    /** The login screen's fragment in front. */
    private Fragment screen() {
        // The login screen's fragments are swapped inside main_layout, so whichever one is there
        // is the screen in front.
        return ((FragmentActivity) device.foreground()).getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }

    private boolean launchScreenShows() {
        // The fragment existing is not enough; the launch screen only counts as shown once its
        // blocker view is gone.
        return screen() instanceof LaunchFragment && screen().getView() != null
                && screen().requireView().findViewById(R.id.blocker_view).getVisibility() == View.GONE;
    }

    private int color(int id) {
        return device.foreground().getResources().getColor(id);
    }

    @Test
    public void storesTheBrandingAndTheFamilyThenRunsTheTutorial() {
        // a partner the server doesn't know: the launch screen as without a link
        device.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("hgh://family?partner_id=7")));
        assertTrue(waitFor(this::launchScreenShows));
        // Partner 7 is unknown to the server, so the partner accent must not have become the
        // primary colour.
        assertNotEquals(ACCENT, color(R.color.color_primary));
        // Finishing this activity makes the next link start a fresh launch instead of reusing this
        // screen.
        device.foreground().finish();

        device.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("hgh://family?partner_id=2&family_id=1&child_id=21&token=t")));
        assertTrue(waitFor(() -> screen() instanceof TutorialFragment && screen().getView() != null));
        // The accent becomes color_primary and the partner's primary becomes color_primary_dark,
        // and the tutorial's background gradient runs from accent to primary.
        assertEquals(ACCENT, color(R.color.color_primary));
        assertEquals(PRIMARY, color(R.color.color_primary_dark));
        assertArrayEquals(new int[] {ACCENT, PRIMARY}, ((GradientDrawable) screen().requireView().getBackground()).getColors());

        ViewPager cards = view(R.id.pager);
        // The family card is the fourth of four; it is only on screen once the pager reaches index
        // 3.
        assertEquals(4, cards.getAdapter().getCount());
        assertFalse(shows("Your family is kept informed"));
        cards.setCurrentItem(3);
        // Gives the pager time to settle on the new page before its text is checked.
        device.run(300);
        assertTrue(shows("Your family is kept informed"));
        click(R.id.skip_text_view);
        assertTrue(waitFor(this::launchScreenShows));
        // The navigation bar takes the partner's primary colour, not its accent.
        assertEquals(PRIMARY, device.foreground().getWindow().getNavigationBarColor());

        AtomicReference<PartnerBranding> branding = new AtomicReference<>();
        AtomicReference<FamilyGlobalData> family = new AtomicReference<>();
        // observeForever needs no lifecycle owner; the AtomicReferences hold each value the
        // LiveData delivers so waitFor can read it from its lambda.
        BodyguardDatabase.init().brandingDao().getPartnerBranding().observeForever(branding::set);
        BodyguardDatabase.init().familyDao().getFamilyGlobaData().observeForever(family::set);
        assertTrue(waitFor(() -> branding.get() != null && family.get() != null));
        assertEquals("Cardiff #00965E", branding.get().partnerName + " " + branding.get().primaryColor);
        // The stored family holds the link's family_id, child_id and token, 1, 21 and t, not the
        // served child 20.
        assertEquals("1 21 t", family.get().familyId + " " + family.get().childId + " " + family.get().token);

        // the account the user then connects joins the family as its child
        String id = connected("twitter", "link-token").accountId;
        // Connecting the account alone does not join the family; nothing is sent until the app
        // next starts.
        assertNull(server.family("twitter", id));
        device.tapAppIcon();
        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity && server.family("twitter", id) != null));
        // The joined family carries child id 21, taken from the link.
        assertTrue(server.family("twitter", id).contains("\"id\":21"));
    }
}
