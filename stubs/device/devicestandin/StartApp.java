package devicestandin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apistandin.ApiStandIn;

import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Stand-in for a phone on which the user taps the app's icon (README: the start command). It starts
 * the API stand-in on a loopback port with stubs/data/try.json (or -Dstart.data=file), points the
 * app at it, starts the launcher activity from the manifest's launcher intent (Device), lets the app
 * run for a few seconds (-Dstart.seconds), then prints the texts on the screen and saves
 * target/start-screen.png.
 */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static ApiStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStandIn.start(0, System.getProperty("start.data", "stubs/data/try.json"));
        System.setProperty("api.base.url", server.url());
        System.setProperty("facebook.graph.url", server.graphUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void tapTheAppIcon() throws Exception {
        Device device = new Device();
        device.tapAppIcon();
        long end = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 5);
        // start.seconds counts real time; unlike on a phone, the app's own clock goes further in
        // that time.
        device.runUntil(() -> System.currentTimeMillis() > end, Long.MAX_VALUE);

        Activity shown = device.foreground();
        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
