package devicestandin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the phone's part in starting the app, over Robolectric: as the platform does, it
 * creates the content providers that the manifest declares (e.g. the Facebook SDK's init provider)
 * before Application.onCreate, which Robolectric leaves off by default; and its VM names itself as
 * a phone's does ("Dalvik"), which libraries such as Retrofit read to deliver their callbacks on the
 * main thread. Activity.startActivityIfNeeded goes to the system as startActivityForResult does,
 * so that Device starts what it asks for (Robolectric records only the latter). Its network
 * (Network) reaches Facebook's Graph host at the Graph stand-in.
 */
public class DeviceRunner extends RobolectricTestRunner {

    public DeviceRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        System.setProperty("java.vm.name", "Dalvik");
        Network.install();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        Class<?>[] shadows = super.getExtraShadows(method);
        Class<?>[] all = Arrays.copyOf(shadows, shadows.length + 1);
        all[shadows.length] = StartIfNeeded.class;
        return all;
    }

    /** Started with the request code as startActivityForResult does (the app's callers skip asking for themselves). */
    @Implements(Activity.class)
    public static class StartIfNeeded extends ShadowActivity {
        @Implementation
        protected boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
            // This always starts and returns true. Android's version starts nothing and returns
            // false when the intent resolves to the calling activity itself.
            realActivity.startActivityForResult(intent, requestCode, options);
            return true;
        }
    }
}
