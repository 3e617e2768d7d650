package clash.charles.hgh;

import android.view.ViewGroup;

import clash.charles.hgh.login.LoginActivity;
import clash.charles.hgh.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Opening the app: the launch screen with the server's promoters, or the home screen once an account is stored. */
public class LaunchTest extends AppTest {

    @BeforeClass
    public static void data() throws Exception {
        serve("{\"promoters\": ["
                + "{\"display_name\": \"A\", \"profile_picture_url\": \"{{server}}/pictures/lena.png\"},"
                + "{\"display_name\": \"B\", \"profile_picture_url\": \"{{server}}/pictures/marc.png\", \"region\": \"FR\"},"
                + "{\"display_name\": \"C\", \"profile_picture_url\": \"{{server}}/pictures/ana.png\"}]}");
    }

    @Test
    public void opensOnThePromotersThenGoesHomeOnceAnAccountIsStored() {
        device.tapAppIcon();
        assertTrue(device.foreground() instanceof LoginActivity);
        // the two promoters of the device's region (US), each shown once its picture loaded
        assertTrue(waitFor(() -> ((ViewGroup) view(R.id.big_users_list)).getChildCount() == 2));
        // The device runs on, then the count is checked again so that a late third row would fail.
        device.run(1000);
        assertEquals(2, ((ViewGroup) view(R.id.big_users_list)).getChildCount());

        // Finishing the launch screen lets the next tap on the icon open the app again with the
        // stored account.
        device.foreground().finish();
        connected("twitter", "launch-token");
        device.tapAppIcon();
        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity));
    }
}
