/*
 * Two smoke tests under the shared Robolectric base. The launcher screen must build with its login
 * button and the app theme. Every activity the package manager lists for the app must also be
 * built, run through its lifecycle and destroyed. The second test logs in and sets stay dates
 * first, then hands every screen one shared intent filled with the JSON strings and ids the
 * screens take.
 */
package pro.elvilor.messaginglk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pro.elvilor.messaginglk.Activities.LoginActivity;
import pro.elvilor.messaginglk.Utils.App;

public class AppStartTest extends AppTestBase {

    @Test
    public void launcherStartsWithTheAppThemeAndViews() {
        // setup() drives create, start and resume, so a layout or theme error fails the test here.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.loginButton));
        assertEquals(R.style.AppTheme, activity.getApplicationInfo().theme);
    }

    /** Every activity of the manifest opens, logged in, with the stay dates set. */
    @Test
    @SuppressWarnings("unchecked")
    public void everyActivityOfTheManifestOpens() throws Exception {
        // Login and stay dates are set once, before the loop, so every screen in it opens with a
        // stored user and both dates present.
        loginAs("alice", "alice123");
        App app = (App) RuntimeEnvironment.getApplication();
        app.setCheckInDate("2026-12-20 10:00:00");
        app.setCheckOutDate("2026-12-23 10:00:00");
        // GET_ACTIVITIES fills the activities array from the app's manifest, so a screen added
        // there is covered with no change to this test.
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            Intent intent = new Intent();
            intent.putExtra("orderString", "{\"id\":1,\"status\":6,\"type\":1}");
            intent.putExtra("newsString", "{\"id\":11,\"title\":\"New rooms open\"}");
            intent.putExtra("menuItemString", "[]");
            intent.putExtra("cartID", "1");
            intent.putExtra("orderID", 1);
            intent.putExtra("businessID", "301");
            intent.putExtra("clientID", "2");
            intent.putExtra("clientString", "{\"id\":\"2\",\"firstname\":\"Bob\",\"distance\":\"0\"}");
            // Each manifest entry holds a full class name, loaded here by reflection; this cast is
            // the one the unchecked warning is suppressed for.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            // Destroyed again, so that the chat screens' polling stops.
            assertNotNull(info.name, Robolectric.buildActivity(type, intent).setup().pause().stop().destroy().get());
        }
    }
}
