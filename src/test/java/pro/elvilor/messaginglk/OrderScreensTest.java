/*
 * Drives the order screens through Robolectric against the in-memory backend and reads back what
 * each screen shows. Every test logs in, edits the backend's records to set up the case, builds an
 * activity and polls until the expected text appears, because replies arrive asynchronously.
 * `screen` lays a window out and flattens its visible texts into one "|"-framed string, so each
 * assertion can match a whole label exactly. Taps that start other screens are read from the
 * shadow's started intents, then fed to a freshly built activity, so one flow crosses list,
 * details and items screens.
 */
package pro.elvilor.messaginglk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import pro.elvilor.messaginglk.Activities.DriverTasksActivity;
import pro.elvilor.messaginglk.Activities.HomeActivity;
import pro.elvilor.messaginglk.Activities.MealsActivity;
import pro.elvilor.messaginglk.Activities.MyOrderActivity;
import pro.elvilor.messaginglk.Activities.OrderDetailsActivity;

public class OrderScreensTest extends AppTestBase {

    /** Lays the screen out and joins its visible texts with "|". */
    static String screen(Activity activity) {
        // The decor view holds the whole window, including dialogs' parents' content and
        // RecyclerView rows once laid out.
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs fix the window at 480 by 4000 pixels; the tall height lets a RecyclerView
        // bind every row, since it only creates children during measure and layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        // The leading "|" plus the one after each text frames every label on both sides, so a
        // check for "|Pick up|" cannot match inside a longer text.
        StringBuilder texts = new StringBuilder("|");
        collect(root, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // Only the view's own visibility is tested, so a visible TextView inside a GONE parent is
        // still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Each call lays the screen out again, so a poll sees rows that arrived after the previous
     * poll.
     */
    static Callable<Boolean> shows(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen(activity).contains(text);
            }
        };
    }

    private static JsonObject order(int id) {
        // `find` returns the object held in the backend's data, not a copy, so properties set on
        // it change what later requests see.
        return backend.find("orders", "id", String.valueOf(id));
    }

    @Test
    public void historyShowsBookingsWithLabelsAndOpensDetails() throws Exception {
        loginAs("alice", "alice123");
        order(2).addProperty("status", -1);   // a cart is no booking
        // Status 3 on booking 1 is what the list shows as "Pick up" and the details screen as
        // "ready for pickup".
        order(1).addProperty("status", 3);
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        waitFor(shows(activity, "Booking #4"));
        String text = screen(activity);
        // Passing the screen text as the message makes a failed check print everything that was
        // shown.
        assertTrue(text, text.contains("|Booking #1|") && text.contains("|Pick up|") && text.contains("|LKR 4000.0|"));
        assertTrue(text, text.contains("|45, Flower Road, Colombo|") && text.contains("|days: 3|"));
        assertTrue(text, text.contains("|Cancelled|") && text.contains("|days: 1|"));
        assertFalse(text, text.contains("Booking #2") || text.contains("Booking #3"));

        RecyclerView list = activity.findViewById(R.id.orderRecyclerView);
        // Child 0 is the booking 1 row, which the details assertions below confirm.
        list.getChildAt(0).findViewById(R.id.orderDetailCardConstraintLayout).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getBooleanExtra("isMyOrder", false));

        OrderDetailsActivity shown = Robolectric.buildActivity(OrderDetailsActivity.class, details).setup().get();
        text = screen(shown);
        assertTrue(text, text.contains("|Booking #1|") && text.contains("|ready for pickup|")
                && text.contains("|45 Flower Road Colombo|") && text.contains("|LKR 4000.0|"));
        // Opened from the client's own history (isMyOrder), the details screen offers no status
        // button.
        assertEquals(View.GONE, shown.findViewById(R.id.orderDetailsStatusButton).getVisibility());
        shown.findViewById(R.id.orderDetailsItemsButton).performClick();
        Intent items = shadowOf(shown).getNextStartedActivity();
        assertEquals(MealsActivity.class.getName(), items.getComponent().getClassName());
        // The items screen is handed the booking id as its cartID, "1" here.
        assertEquals("1", items.getStringExtra("cartID"));
    }

    @Test
    public void bookingsWithoutAddressOrScheduleStillList() throws Exception {
        loginAs("alice", "alice123");
        // `orderJson` copies each listed key with `JsonObject.add`, so a removed field reaches the
        // app as a JSON null.
        order(1).remove("address");
        order(4).remove("schedule");
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        waitFor(shows(activity, "Booking #4"));
        String text = screen(activity);
        // The booking without an address still shows its street and city, and the other booking
        // keeps the full form.
        assertTrue(text, text.contains("|Flower Road, Colombo|") && text.contains("|45, Flower Road, Colombo|"));
    }

    @Test
    public void itemsShowQuantityAndLineCost() throws Exception {
        loginAs("alice", "alice123");
        MealsActivity activity = Robolectric.buildActivity(MealsActivity.class,
                new Intent().putExtra("cartID", "2")).setup().get();
        waitFor(shows(activity, "Cat stay"));
        String text = screen(activity);
        // Line cost is quantity times the unit price after any deal, so one item shows 1 × 1350.0.
        assertTrue(text, text.contains("|qty: 1|") && text.contains("|LKR 1350.0|"));
    }

    /** Opens the named client's order from Driver tasks, as a tap on its row does. */
    private static OrderDetailsActivity openTask(DriverTasksActivity tasks, String client) {
        RecyclerView list = tasks.findViewById(R.id.taskActivityRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.text_client_name);
            if (name.getText().toString().equals(client)) {
                // Every row with that client name is tapped; no row matching leaves no started
                // intent, and `details` is null.
                list.getChildAt(i).findViewById(R.id.constraint_layout_pickup).performClick();
            }
        }
        Intent details = shadowOf(tasks).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        return Robolectric.buildActivity(OrderDetailsActivity.class, details).setup().get();
    }

    /** Taps the status button, which must offer the step, and waits for the step's label. */
    private static void markAs(OrderDetailsActivity shown, String step) throws Exception {
        String text = screen(shown);
        assertTrue(text, text.contains("|Mark as " + step + "|"));
        shown.findViewById(R.id.orderDetailsStatusButton).performClick();
        // Framing the step in "|" keeps the button text "Mark as …" from satisfying the wait
        // before the label itself appears.
        waitFor(shows(shown, "|" + step + "|"));
    }

    @Test
    public void driverTakesATaskFromPickUpToDelivered() throws Exception {
        loginAs("dave", "dave123");
        DriverTasksActivity tasks = Robolectric.buildActivity(DriverTasksActivity.class).setup().get();
        waitFor(shows(tasks, "Bob Silva"));
        String text = screen(tasks);
        // One task's address is expected with a bare leading comma and nothing before it.
        assertTrue(text, text.contains("|ready for pick up|") && text.contains("|on delivery|")
                && text.contains("|, Lake Road, Kandy|") && text.contains("|Alice Perera|"));

        OrderDetailsActivity shown = openTask(tasks, "Bob Silva");
        text = screen(shown);
        assertTrue(text, text.contains("|Booking #3|") && text.contains("|ready for pick up|"));
        markAs(shown, "picked up");
        // Each step moves the stored status up by one: 3 to 4 (picked up), then 5 (on delivery),
        // then 6 (delivered).
        assertEquals(4, order(3).get("status").getAsInt());
        markAs(shown, "on delivery");
        assertEquals(5, order(3).get("status").getAsInt());
        markAs(shown, "delivered");
        assertEquals(6, order(3).get("status").getAsInt());
        // Delivered is the last step, so no further step is offered and the button is hidden.
        assertEquals(View.GONE, shown.findViewById(R.id.orderDetailsStatusButton).getVisibility());
    }

    @Test
    public void orderOnDeliveryFromTheTaskListIsMarkedDelivered() throws Exception {
        loginAs("dave", "dave123");
        DriverTasksActivity tasks = Robolectric.buildActivity(DriverTasksActivity.class).setup().get();
        waitFor(shows(tasks, "Alice Perera"));
        OrderDetailsActivity shown = openTask(tasks, "Alice Perera");
        assertTrue(screen(shown).contains("|on delivery|"));
        markAs(shown, "delivered");
        assertEquals(6, order(2).get("status").getAsInt());
    }

    @Test
    public void statusMoveOfAnExpiredSessionLogsOut() throws Exception {
        loginAs("dave", "dave123");
        // Replacing the hash login gave the uid 4 record means the session the app holds no longer
        // matches it.
        backend.find("users", "uid", "4").addProperty("hash", "expired");
        // The order is handed over as JSON text with status 3, skipping the task list.
        Intent intent = new Intent().putExtra("isOnDelivery", false)
                .putExtra("orderString", "{\"id\":3,\"status\":3}");
        OrderDetailsActivity shown = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        shown.findViewById(R.id.orderDetailsStatusButton).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("Session Expired! Please login again.", ShadowToast.getTextOfLatestToast().toString());
        // The refused move leaves booking 3 at status 3.
        assertEquals(3, order(3).get("status").getAsInt());
    }

    @Test
    public void noPendingTasksToastsAndBackGoesHome() throws Exception {
        loginAs("dave", "dave123");
        // With order 2 at 6 and order 3 at 7, the driver has no task left to list.
        order(2).addProperty("status", 6);
        order(3).addProperty("status", 7);
        DriverTasksActivity tasks = Robolectric.buildActivity(DriverTasksActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("No Pending orders available!", ShadowToast.getTextOfLatestToast().toString());
        tasks.onBackPressed();
        Intent home = shadowOf(tasks).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TASK means home replaces the whole back stack rather than sitting on top of it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
