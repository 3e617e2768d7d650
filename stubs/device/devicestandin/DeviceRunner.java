package devicestandin;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Stand-in for the phone's part in starting the app, over Robolectric: as the platform does, it
 * creates the content providers that the manifest declares (e.g. the Facebook SDK's init provider)
 * before Application.onCreate, which Robolectric leaves off by default; and its VM names itself as
 * a phone's does ("Dalvik"), which libraries such as Retrofit read to deliver their callbacks on the
 * main thread.
 */
public class DeviceRunner extends RobolectricTestRunner {

    public DeviceRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
