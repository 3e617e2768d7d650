/*
 * Sends partner deeplinks through FamilyManager against a served branding table, then reads back
 * the colours the app's resources report. link() fires one deeplink and blocks until either the
 * success callback or the failure lambda has run. colours() joins primary, dark and both gradient
 * ends into one string, so a single assertEquals checks a whole colour state. The single test
 * depends on order, because each link keeps or replaces the colours left by the link before it.
 */
package clash.charles.hgh.families;

import android.graphics.Color;
import android.net.Uri;

import clash.charles.hgh.AppTest;
import clash.charles.hgh.R;
import clash.charles.hgh.api.apiRequests.GenericCallback;
import clash.charles.hgh.util.BodyguardResources;

import okhttp3.ResponseBody;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** BodyguardResources: a partner's colours where its branding gives usable ones, else the app's own. */
public class BrandingColoursTest extends AppTest {

    private static final int APP_PRIMARY = Color.parseColor("#5D6FFF");
    private static final int APP_PRIMARY_DARK = Color.parseColor("#25233D");
    private static final int GREEN = Color.parseColor("#00965E");
    private static final int ORANGE = Color.parseColor("#F5A623");

    @BeforeClass
    public static void data() throws Exception {
        // Brandings keyed by partner id. Entry 0 has usable colours, so its later fallback shows
        // that the id itself is refused. Entry 1 has an unparseable primary and a fully
        // transparent accent. Entry 2 is a usable partner.
        serve("""
                {"brandings": {
                  "0": {"name": "None", "primary_color": "#00965E", "accent_color": "#F5A623", "base_url": ""},
                  "1": {"name": "First partner", "primary_color": "#12", "accent_color": "#00000000", "base_url": ""},
                  "2": {"name": "Cardiff", "primary_color": "#00965E", "accent_color": "#F5A623", "base_url": ""}}}""");
    }

    /** The app handles a link of the partner; true if it failed. */
    private boolean link(String partnerId) {
        // Index 0 is set on success and index 1 on failure; an array is used because the anonymous
        // class and the lambda may only capture effectively final locals.
        boolean[] ended = {false, false};
        FamilyManager.Companion.getSharedInstance().initializeAppFromDeeplink(RuntimeEnvironment.getApplication(),
                Uri.parse("hgh://family?partner_id=" + partnerId), new GenericCallback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ended[0] = true;
                    }

                    // An unauthorized answer sets neither flag, so waitFor would time out and the
                    // assertion below would fail.
                    @Override
                    public void onUnauthorized(Call<ResponseBody> call, Response<ResponseBody> response) {
                    }
                }, () -> ended[1] = true);
        // waitFor returns false if neither callback has run in time, which fails the test here
        // rather than letting it read stale colours.
        assertTrue(waitFor(() -> ended[0] || ended[1]));
        return ended[1];
    }

    /** "primary primaryDark gradientTop gradientBottom" as the screens get them. */
    private static String colours() {
        // The cast only works while the application's Resources object is a BodyguardResources;
        // with any other object it throws ClassCastException.
        BodyguardResources resources = (BodyguardResources) RuntimeEnvironment.getApplication().getResources();
        int[] gradient = resources.getPrimaryPrimaryDarkGradient().getColors();
        return resources.getColor(R.color.color_primary) + " " + resources.getColor(R.color.color_primary_dark)
                + " " + gradient[0] + " " + gradient[1];
    }

    @Test
    public void partnerColoursWhereUsableElseTheAppsOwn() {
        // By default the gradient runs from APP_PRIMARY down to this separate colour, not to
        // APP_PRIMARY_DARK.
        int appGradientBottom = Color.parseColor("#5857CC");
        assertEquals(APP_PRIMARY + " " + APP_PRIMARY_DARK + " " + APP_PRIMARY + " " + appGradientBottom, colours());

        assertTrue(!link("2"));
        // The partner's accent_color becomes color_primary and its primary_color becomes
        // color_primary_dark; the gradient runs from accent to primary, here ORANGE then GREEN.
        assertEquals(ORANGE + " " + GREEN + " " + ORANGE + " " + GREEN, colours());
        // a link without a partner changes nothing
        assertTrue(link("none"));
        assertEquals(ORANGE + " " + GREEN + " " + ORANGE + " " + GREEN, colours());

        // no partner id, or colours that don't parse or are transparent
        assertTrue(!link("0"));
        // After id 0, whose colours would parse, the app's own colours return, so a successful
        // link can also clear an earlier partner's branding.
        assertEquals(APP_PRIMARY + " " + APP_PRIMARY_DARK + " " + APP_PRIMARY + " " + appGradientBottom, colours());
        assertTrue(!link("1"));
        assertEquals(APP_PRIMARY + " " + APP_PRIMARY_DARK + " " + APP_PRIMARY + " " + appGradientBottom, colours());
        // After every link above, the label colour still reads black, so it is not one of the
        // colours the branding replaces.
        assertEquals(Color.BLACK, RuntimeEnvironment.getApplication().getResources().getColor(R.color.label));
    }
}
