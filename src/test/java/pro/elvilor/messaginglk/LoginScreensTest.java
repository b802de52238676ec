/*
 * Covers the login screen: a successful submit that stores the session and opens home, a refused
 * login, the empty-field check, skipping the form when a session is stored, logout from the home
 * drawer, and a session refused on another screen. submit builds a fresh LoginActivity, fills both
 * fields and clicks the button, then returns the activity so its started intent can be read.
 * Session state is read back through SharedPreferencesManager under the userInfo and isLoggedIn
 * keys.
 */
package pro.elvilor.messaginglk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import pro.elvilor.messaginglk.Activities.HomeActivity;
import pro.elvilor.messaginglk.Activities.LoginActivity;
import pro.elvilor.messaginglk.Activities.MealsActivity;
import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.Utils.App;

public class LoginScreensTest extends AppTestBase {

    private LoginActivity submit(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.loginUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.loginPassword)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
        return activity;
    }

    private static Intent nextStarted(final android.app.Activity activity) throws Exception {
        // The one-element array lets the anonymous Callable hand the intent out. Each call
        // consumes the next started intent, so the first one found is kept and the condition then
        // holds.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    @Test
    public void loginStoresTheSessionAndOpensHome() throws Exception {
        LoginActivity activity = submit("alice", "alice123");
        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        LoginResponse stored = SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class);
        assertEquals("1", stored.getUid());
        // The stored hash must equal the one the backend now holds for uid 1, the session issued
        // by this login.
        assertEquals(backend.find("users", "uid", "1").get("hash").getAsString(), stored.getHash());
        assertTrue(SharedPreferencesManager.getInstance().getValue("isLoggedIn", Boolean.class));
    }

    @Test
    public void refusedLoginShowsTheServersMessage() throws Exception {
        submit("alice", "wrong");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Wrong username or password".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A refused login must leave no session stored.
        assertNull(SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class));
    }

    @Test
    public void emptyFieldSendsNothing() {
        LoginActivity activity = submit("alice", "");
        // With an empty password the toast is shown synchronously and no activity starts. User 1
        // still has no hash in the backend, which shows that no login request reached it.
        assertEquals("Please enter your username and password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(backend.find("users", "uid", "1").get("hash") == null);
    }

    @Test
    public void storedLoginSkipsTheForm() throws Exception {
        loginAs("alice", "alice123");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // After loginAs, setup alone starts home and finishes the login screen, without the form
        // being used.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutFromTheDrawerClearsTheSession() throws Exception {
        loginAs("alice", "alice123");
        App app = (App) RuntimeEnvironment.getApplication();
        app.setCheckInDate("2026-12-20 10:00:00");
        app.setCheckOutDate("2026-12-23 10:00:00");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView drawer = home.findViewById(R.id.homeDrawerList);
        // Logout is expected as the last drawer row; its position comes from the count, and its
        // name is checked before the click.
        int logout = drawer.getCount() - 1;
        assertEquals("Logout", ((pro.elvilor.messaginglk.Models.NavigationDrawerModel) drawer.getItemAtPosition(logout)).name);
        drawer.performItemClick(null, logout, logout);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class));
    }

    @Test
    public void expiredSessionOnAnotherScreenGoesBackToLogin() throws Exception {
        loginAs("alice", "alice123");
        // After backend.reset(), the meals screen opened with cartID 1 must send the user to
        // login, and isLoggedIn must be stored as false rather than removed.
        backend.reset();
        Intent intent = new Intent().putExtra("cartID", "1");
        MealsActivity meals = Robolectric.buildActivity(MealsActivity.class, intent).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(meals).getComponent().getClassName());
        assertEquals(Boolean.FALSE, SharedPreferencesManager.getInstance().getValue("isLoggedIn", Boolean.class));
    }
}
