package clash.charles.hgh.web;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import clash.charles.hgh.AppTest;
import clash.charles.hgh.BGWebView;
import clash.charles.hgh.R;
import clash.charles.hgh.login.LoginActivity;
import clash.charles.hgh.main.MainActivity;
import clash.charles.hgh.settings.SettingsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The site's pages from the settings (FAQ, terms, privacy policy) and from the add-account screen
 * (permissions, missing network, Instagram's help), on a German phone in dark mode: the English
 * links, as the site has no German ones, with the dark interface; no help chat for a German user.
 */
@Config(qualifiers = "de-rDE-night")
public class WebPagesTest extends AppTest {

    private static final String SITE = "https://www.sampleapp.example/";

    @BeforeClass
    public static void data() throws Exception {
        // The server offers the help chat, yet a German user must not see it (GONE below).
        serve("{\"accounts\": {\"twitter\": {\"user_name\": \"jonas_de\", \"display_bullying_help_chat\": true}}}");
    }

    @Test
    public void eachLinkOpensItsPageWithItsTitleAndTheEnglishLink() {
        connected("twitter", "web-token");
        device.tapAppIcon();
        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity && shows("jonas_de")));
        assertEquals(View.GONE, view(R.id.talk_to_specialist_button).getVisibility());

        click(R.id.settings_button);
        // This waits for the settings' views, as view() may give null before the layout.
        assertTrue(waitFor(() -> device.foreground() instanceof SettingsActivity && view(R.id.faq_settings) != null));
        assertEquals(View.GONE, view(R.id.helpChat).getVisibility());
        // The site has no German pages, so every link asks for lang=en, and night mode adds
        // interface=dark.
        opens(() -> click(R.id.faq_settings), "FAQ", SITE + "faq?lang=en&interface=dark", SettingsActivity.class);
        opens(() -> click(R.id.cgu), "Terms of use", SITE + "terms-of-use?lang=en&interface=dark", SettingsActivity.class);
        opens(() -> click(R.id.privacy_policy), "Privacy policy", SITE + "privacy-policy?lang=en&interface=dark", SettingsActivity.class);

        // the "add" row under the accounts opens the choice of networks
        ViewGroup accounts = view(R.id.accounts_container);
        // The last row of the accounts list is the add row.
        accounts.getChildAt(accounts.getChildCount() - 1).performClick();
        assertTrue(waitFor(() -> device.foreground() instanceof LoginActivity && view(R.id.trust_us_button) != null));
        opens(() -> click(R.id.trust_us_button), "Why we ask for permissions",
                SITE + "permissions?lang=en&interface=dark", LoginActivity.class);
        ViewGroup networks = view(R.id.elements_list);
        // The last entry of the networks list is the one for other social networks.
        opens(() -> networks.getChildAt(networks.getChildCount() - 1).performClick(), "Other social networks",
                SITE + "social-networks?lang=en&interface=dark", LoginActivity.class);

        // Instagram's help for an account that isn't a professional one opens in the browser, in English too
        ((ViewGroup) networks.getChildAt(2)).findViewById(R.id.button).performClick();
        device.run(300);
        ViewGroup choices = ShadowDialog.getLatestDialog().findViewById(R.id.buttons_container);
        // This taps the dialog's first and then its second choice; only after that is the help
        // link expected out of the app.
        choices.getChildAt(0).performClick();
        choices.getChildAt(1).performClick();
        device.run(300);
        // This link goes to the browser instead of opening in the app, and carries lang=en but no
        // interface parameter.
        assertEquals(SITE + "help/instagram-professional-account?lang=en", device.external().get(0).getDataString());
    }

    /** The tap opens the page with the title and the link in the title bar's colour; its back control returns to the screen. */
    private void opens(Runnable tap, String title, String url, Class<?> from) {
        tap.run();
        assertTrue(waitFor(() -> device.foreground() instanceof BGWebView));
        assertEquals(title, ((TextView) view(R.id.title)).getText().toString());
        assertEquals(url, shadowOf((WebView) view(R.id.web_view)).getLastLoadedUrl());
        // The bar's colour must be color_primary_dark as resolved in this configuration, which is
        // night here.
        assertEquals(device.foreground().getColor(R.color.color_primary_dark),
                ((ColorDrawable) view(R.id.web_view_title_bar).getBackground()).getColor());
        click(R.id.back);
        assertTrue(waitFor(() -> from.isInstance(device.foreground())));
    }
}
