/*
 * Exercises the driver screens under Robolectric against the in-test backend: the vehicle card
 * list, loading and saving vehicle details, the shift list, and how screens react to replies that
 * lack their data. Each test first logs in as the driver account and builds an activity with
 * setup(). It then hands waitFor a condition on a toast or on screen text, and asserts on views,
 * the backend's stored JSON or the preference cache. The toast helper compares only the most
 * recent toast, so each wait targets the message that should be shown last.
 */
package pro.elvilor.messaginglk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pro.elvilor.messaginglk.OrderScreensTest.screen;
import static pro.elvilor.messaginglk.OrderScreensTest.shows;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import pro.elvilor.messaginglk.Activities.DriverTasksActivity;
import pro.elvilor.messaginglk.Activities.DriverVehicleActivity;
import pro.elvilor.messaginglk.Activities.ShiftsActivity;
import pro.elvilor.messaginglk.Activities.VehicleActivity;
import pro.elvilor.messaginglk.Models.ApiModels.DriverCartUpdateResponse;

public class DriverScreensTest extends AppTestBase {

    /**
     * Builds a condition that holds once the most recent toast's text equals text exactly. A null
     * latest toast counts as not shown yet, and an earlier toast with the same text no longer
     * counts once a newer one has replaced it.
     */
    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                CharSequence latest = ShadowToast.getTextOfLatestToast();
                return latest != null && latest.toString().equals(text);
            }
        };
    }

    /**
     * Reads the current text of the EditText with this id on the vehicle screen; the cast fails if
     * the id names another view type.
     */
    private static String field(VehicleActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void vehicleListShowsItsCard() throws Exception {
        loginAs("dave", "dave123");
        // Before any vehicle has been saved there, the card list has one row, and that row does
        // not yet contain the registration number.
        DriverVehicleActivity blank = Robolectric.buildActivity(DriverVehicleActivity.class).setup().get();
        screen(blank);
        RecyclerView list = blank.findViewById(R.id.vehicleActivityRecyclerView);
        assertEquals(1, list.getChildCount());
        assertFalse(screen(blank).contains("CAB-1234"));

        // The Vehicle screen caches the vehicle it loaded once it is saved there.
        VehicleActivity vehicle = Robolectric.buildActivity(VehicleActivity.class).setup().get();
        // The update click only follows the retrieval toast, so the loaded values are sent back as
        // they are.
        waitFor(toast("Vehicle info retrieved successfully!"));
        vehicle.findViewById(R.id.vehicleInfoUpdateButton).performClick();
        waitFor(toast("Vehicle info updated successfully!"));
        // A fresh list screen built after the save must show make, model, year and plate. Matching
        // each value between bars keeps, for example, 2016 from matching inside a longer text.
        String text = screen(Robolectric.buildActivity(DriverVehicleActivity.class).setup().get());
        assertTrue(text, text.contains("|Toyota|") && text.contains("|Aqua|") && text.contains("|2016|")
                && text.contains("|CAB-1234|"));
    }

    @Test
    public void vehicleLoadsWithTheLoginsToken() throws Exception {
        loginAs("dave", "dave123");
        // The screen loads the record of the driver logged in by loginAs, so each field below must
        // hold that backend record's value.
        VehicleActivity activity = Robolectric.buildActivity(VehicleActivity.class).setup().get();
        waitFor(toast("Vehicle info retrieved successfully!"));
        assertEquals("Toyota", field(activity, R.id.vehicleMakeEditText));
        assertEquals("Aqua", field(activity, R.id.vehicleModelEditText));
        assertEquals("2016", field(activity, R.id.vehicleYearEditText));
        assertEquals("White", field(activity, R.id.vehicleColorEditText));
        assertEquals("CAB-1234", field(activity, R.id.vehicleRegNoEditText));
    }

    @Test
    public void vehicleUpdateNeedsAllFieldsAndIsCachedForTheNextStart() throws Exception {
        loginAs("dave", "dave123");
        VehicleActivity activity = Robolectric.buildActivity(VehicleActivity.class).setup().get();
        waitFor(toast("Vehicle info retrieved successfully!"));
        ((EditText) activity.findViewById(R.id.vehicleColorEditText)).setText("");
        ((EditText) activity.findViewById(R.id.vehicleModelEditText)).setText("Prius");
        activity.findViewById(R.id.vehicleInfoUpdateButton).performClick();
        // The rejected click is checked without waiting, so the fill-all-fields toast must be
        // shown synchronously, before any request is made.
        assertEquals("Please check if all fields are filled before proceeding!",
                ShadowToast.getTextOfLatestToast().toString());

        ((EditText) activity.findViewById(R.id.vehicleColorEditText)).setText("Blue");
        // With every field filled, the update goes through. Its result is checked both in the
        // backend's vehicles record for uid 4 and in the driverCarInfo preference.
        activity.findViewById(R.id.vehicleInfoUpdateButton).performClick();
        waitFor(toast("Vehicle info updated successfully!"));
        JsonObject vehicle = backend.find("vehicles", "uid", "4");
        assertEquals("Prius", vehicle.get("model").getAsString());
        assertEquals("Blue", vehicle.get("color").getAsString());
        assertEquals("Blue", SharedPreferencesManager.getInstance().getValue("driverCarInfo",
                DriverCartUpdateResponse.class).getPayload().getStatus().getVehicle().getColor());

        // The next start shows the cached values, even when the profile is refused.
        backend.find("users", "uid", "4").addProperty("hash", "expired");
        VehicleActivity next = Robolectric.buildActivity(VehicleActivity.class).setup().get();
        waitFor(toast("Something went wrong while retrieving vehicle details, please try again"));
        assertEquals("Prius", field(next, R.id.vehicleModelEditText));
        assertEquals("Blue", field(next, R.id.vehicleColorEditText));
    }

    @Test
    public void shiftsListTheDriversShifts() throws Exception {
        loginAs("dave", "dave123");
        ShiftsActivity activity = Robolectric.buildActivity(ShiftsActivity.class).setup().get();
        // Waiting for one shift's text means the list has been filled; the asserted texts then
        // cover another shift's order count, both durations and a date.
        waitFor(shows(activity, "Delivered 3 orders"));
        String text = screen(activity);
        assertTrue(text, text.contains("|Delivered 5 orders|") && text.contains("|8h 00m|")
                && text.contains("|Tue December 15, 2026|") && text.contains("|6h 15m|"));
    }

    @Test
    public void repliesWithoutTheirDataStillCloseTheWaitDialog() throws Exception {
        loginAs("dave", "dave123");
        // The pending-orders call now answers with a 200 code but no order data; the task screen
        // must still show its server-error toast and close its progress dialog.
        backend.override("client/ordersPendingGet.php", "{\"responseCode\":200}");
        Robolectric.buildActivity(DriverTasksActivity.class).setup();
        waitFor(toast("Server error while retrieving pick-up orders, please try again later"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The profile call succeeds without a payload and the car call returns JSON null, which
        // covers both missing-data shapes for the vehicle screen.
        backend.override("driver/driver/profile", "{\"success\":true}");
        backend.override("driver/driver/car", "null");
        VehicleActivity activity = Robolectric.buildActivity(VehicleActivity.class).setup().get();
        waitFor(toast("Server error while retrieving vehicle info, please try again later"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Filling every field with X gets past the empty-field check, so the click sends an update
        // whose empty reply must again end in an error toast and a closed dialog.
        int[] fields = {R.id.vehicleMakeEditText, R.id.vehicleModelEditText, R.id.vehicleYearEditText,
                R.id.vehicleColorEditText, R.id.vehicleRegNoEditText};
        for (int id : fields) {
            ((EditText) activity.findViewById(id)).setText("X");
        }
        activity.findViewById(R.id.vehicleInfoUpdateButton).performClick();
        waitFor(toast("Server error while updating vehicle info, please try again later"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
