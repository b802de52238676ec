package pro.elvilor.messaginglk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.Callable;

import backend.BackendServer;
import retrofit2.Retrofit;
import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.Utils.NewDoapAPI;
import pro.elvilor.messaginglk.Utils.NewServiceGenerator;

/**
 * Screen tests' base: one backend replacement for the run, the app pointed at it, its state
 * reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final BackendServer backend;

    static {
        try {
            backend = new BackendServer().start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("client.api.url", "http://127.0.0.1:" + backend.getPort() + "/client/");
        System.setProperty("driver.api.url", "http://127.0.0.1:" + backend.getPort() + "/driver/");
        // Retrofit picks its Android platform, which answers on the main looper, by the VM's name.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
    }

    @Before
    public void resetBackend() {
        backend.reset();
    }

    /** Logs in through the app's API and stores the login as LoginActivity does. */
    protected LoginResponse loginAs(String username, String password) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        params.put("business", "300");
        LoginResponse login = NewServiceGenerator.createService(NewDoapAPI.class).login(params).execute().body();
        SharedPreferencesManager.init(RuntimeEnvironment.getApplication(), true);
        SharedPreferencesManager.getInstance().putValue("userInfo", login);
        SharedPreferencesManager.getInstance().putValue("isLoggedIn", true);
        return login;
    }

    /** Runs the main looper until the condition holds (replies arrive through it), 10 s at most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for the app");
    }
}
