/*
 * Robolectric screen tests for the stay-date picker, cart, checkout, payment list and add-payment
 * form, each run against the shared backend replacement with a logged-in user and stay dates set
 * in setUp. Tests seed orders straight into the backend's JSON data and open screens with the
 * intents the app sends. They then drive clicks, sliders, dialogs and activity results, waiting on
 * the main looper through waitFor until text, toasts or dialogs settle. Assertions check both what
 * a screen shows and what the backend stored. A shadow Geocoder stands in for address lookup, fed
 * per test by place() and emptied in setUp.
 */
package pro.elvilor.messaginglk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.widget.Autocomplete;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;
import com.ncorti.slidetoact.SlideToActView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import pro.elvilor.messaginglk.Activities.CartActivity;
import pro.elvilor.messaginglk.Activities.HomeActivity;
import pro.elvilor.messaginglk.Activities.PaymentAddActivity;
import pro.elvilor.messaginglk.Activities.PaymentsActivity;
import pro.elvilor.messaginglk.Activities.PurchaseActivity;
import pro.elvilor.messaginglk.Activities.ReservationDateActivity;
import pro.elvilor.messaginglk.Models.LocationModel;
import pro.elvilor.messaginglk.Utils.App;
import pro.elvilor.messaginglk.Utils.InstantAutoCompleteTextView;

/** Stay dates, cart, checkout, payment methods and the add-payment form (jobs 8 to 12). */
@Config(shadows = CheckoutScreensTest.PlacesGeocoder.class)
public class CheckoutScreensTest extends AppTestBase {

    /** A geocoder that knows only the places a test gives it (within about 100 m). */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        /**
         * Static, so it outlives a single test; place() appends to it.
         */
        static final List<Address> places = new ArrayList<Address>();

        /**
         * Returns, in insertion order, up to max stored places whose latitude and longitude each
         * lie within 1e-3 degrees of the point. With no match it returns an empty list, not null:
         * a query 0.002 degrees north of a seeded place finds nothing.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> found = new ArrayList<Address>();
            for (Address a : places) {
                if (Math.abs(a.getLatitude() - lat) < 1e-3 && Math.abs(a.getLongitude() - lng) < 1e-3 && found.size() < max) {
                    found.add(a);
                }
            }
            return found;
        }
    }

    private App app;

    @Before
    public void setUp() throws Exception {
        // Cleared first, since the list is static and would otherwise carry one test's places into
        // the next.
        PlacesGeocoder.places.clear();
        app = (App) RuntimeEnvironment.getApplication();
        loginAs("alice", "alice123");
        // Default stay dates for every test; single tests blank or replace them before opening a
        // screen.
        app.setCheckInDate("2026-12-20 10:00:00");
        app.setCheckOutDate("2026-12-23 10:00:00");
    }

    // ---- Stay dates (job 8) ----

    @Test
    public void firstTimeStandardDropOffSavesAtOnce() {
        // A blank check-in is the first-run case; with isFirstTime the check-in field is hidden.
        app.setCheckInDate("");
        Intent intent = new Intent(app, ReservationDateActivity.class).putExtra("isFirstTime", true);
        Activity activity = Robolectric.buildActivity(ReservationDateActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.checkInDateEditText).getVisibility());

        // Standard counts three days from today and saves at once: check-in today at 06:00,
        // check-out three days later at 06:00, and the screen finishes without a save click.
        activity.findViewById(R.id.standardTimeButton).performClick();
        assertEquals(day(0) + " 06:00:00", app.getCheckInDate());
        assertEquals(day(3) + " 06:00:00", app.getCheckOutDate());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void expressDropOffIsSavedByBack() {
        app.setCheckInDate(day(1) + " 10:00:00");
        Activity activity = Robolectric.buildActivity(ReservationDateActivity.class).setup().get();

        // Express is one day: a check-in of tomorrow gives a check-out of the day after at 06:00,
        // stored only once the back button is pressed.
        activity.findViewById(R.id.expressTimeButton).performClick();
        activity.findViewById(R.id.fab_res_back).performClick();
        assertEquals(day(2) + " 06:00:00", app.getCheckOutDate());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void standardAndExpressCountFromANewlyPickedCheckIn() {
        app.setCheckInDate(day(1) + " 10:00:00");
        Activity activity = Robolectric.buildActivity(ReservationDateActivity.class).setup().get();
        Calendar in = Calendar.getInstance();
        in.add(Calendar.DATE, 5);
        // Picks a check-in five days ahead through the date dialog; Calendar months are
        // zero-based, as DatePickerDialog expects.
        pickDate(activity, R.id.checkInDateEditText, in.get(Calendar.YEAR), in.get(Calendar.MONTH), in.get(Calendar.DAY_OF_MONTH));

        // Standard from the new check-in: day 5 plus three is day 8, shown in the field as
        // dd/MM/yyyy.
        activity.findViewById(R.id.standardTimeButton).performClick();
        in.add(Calendar.DATE, 3);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(in.getTime()), text(activity, R.id.checkOutDateEditText));
        // Express then replaces it with day 6 at 06:00, while the check-in keeps the 10:00 time of
        // its earlier value, giving day 5 at 10:00.
        activity.findViewById(R.id.expressTimeButton).performClick();
        activity.findViewById(R.id.fab_res_back).performClick();
        assertEquals(day(5) + " 10:00:00", app.getCheckInDate());
        assertEquals(day(6) + " 06:00:00", app.getCheckOutDate());
    }

    @Test
    public void datePickersRefuseCheckOutNotAfterCheckInAndPastCheckIn() {
        app.setCheckInDate(day(1) + " 10:00:00");
        Activity activity = Robolectric.buildActivity(ReservationDateActivity.class).setup().get();
        Calendar today = Calendar.getInstance();

        // A check-out of today is not after the check-in of tomorrow, so saving is refused with
        // date_greater_error.
        pickDate(activity, R.id.checkOutDateEditText, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        activity.findViewById(R.id.fab_res_save).performClick();
        assertEquals(activity.getString(R.string.date_greater_error), ShadowToast.getTextOfLatestToast());

        // January 1 two years back is before today and is refused with the other message; month 0
        // is January.
        pickDate(activity, R.id.checkInDateEditText, today.get(Calendar.YEAR) - 2, 0, 1);
        activity.findViewById(R.id.fab_res_save).performClick();
        assertEquals(activity.getString(R.string.date_greater_error_today), ShadowToast.getTextOfLatestToast());
        // Both refusals leave the screen open and the stored check-in unchanged.
        assertFalse(activity.isFinishing());
        assertEquals(day(1) + " 10:00:00", app.getCheckInDate());
    }

    // ---- Cart (job 9) ----

    @Test
    @Config(qualifiers = "h900dp")
    public void cartTotalsFollowPlusMinusAndDelete() throws Exception {
        int cart = cart();
        // A third line is added straight in the backend before the cart opens: 2000 + 2 × 1350 +
        // 800 = 5500, the 800 being product 3.
        order(cart).getAsJsonArray("items").add(new JsonParser().parse("{id:999,product:3,quantity:1,addonID:0}"));
        final CartActivity activity = openCart(cart);
        assertText(activity, R.id.text_cost_amount, "LKR 5500.0");
        // The quantity field shows 3, the number of lines, while the units in them add up to 4.
        assertEquals("3", text(activity, R.id.text_quantity_amount));
        assertEquals("20/12 10:00 AM", text(activity, R.id.text_checkin_amount));
        assertText(activity, R.id.text_paycash_name, "Pay by Cash");

        // Plus on the second line raises it from 2 to 3 units: 5500 + 1350 = 6850, and the backend
        // line now holds 3.
        row(activity, 1).findViewById(R.id.addMenuQtyImageButton).performClick();
        assertText(activity, R.id.text_cost_amount, "LKR 6850.0");
        assertEquals(3, line(cart, 1).get("quantity").getAsInt());

        // Minus on the first line at quantity 1 leaves it at 1 and the total at 6850; the wait
        // lets any dialog the tap opens close first.
        row(activity, 0).findViewById(R.id.minusMenuQtyImageButton).performClick();
        waitFor(idleDialogs());
        assertEquals(1, line(cart, 0).get("quantity").getAsInt());
        assertEquals("LKR 6850.0", text(activity, R.id.text_cost_amount));

        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.remove_item_cart).getVisibility());
        // Removing the first line takes 2000 off, giving 4850; the next removal takes the cat
        // line's 3 × 1350 = 4050 off, giving 800 and leaving only the product-3 line.
        row(activity, 0).findViewById(R.id.remove_item_cart).performClick();
        assertText(activity, R.id.text_cost_amount, "LKR 4850.0");
        row(activity, 0).findViewById(R.id.remove_item_cart).performClick();
        assertText(activity, R.id.text_cost_amount, "LKR 800.0");
        assertEquals("Grooming", ((TextView) row(activity, 0).findViewById(R.id.menuCardTitle)).getText().toString());

        // Removing the last line finishes the screen, with 0 in cartAmount and the menu items
        // marked as out of the cart in the result.
        row(activity, 0).findViewById(R.id.remove_item_cart).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(0, result.getIntExtra("cartAmount", -1));
        assertTrue(result.getStringExtra("menuItemString").contains("\"isAddedToCart\":false"));
    }

    @Test
    public void cartWithoutStayDatesOpensAndASlideBeforeItLoadsOnlySnapsBack() throws Exception {
        // With both dates blank, the cart must still open and show an empty check-in.
        app.setCheckInDate("");
        app.setCheckOutDate("");
        CartActivity activity;
        // Holding the backend's lock keeps the cart unloaded during the slide, which must then
        // snap back and start no screen.
        synchronized (backend) {
            activity = openCart(cart());
            assertFalse(slide(activity, R.id.slide_to_continue_cart).isCompleted());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // Once the lock is released the replies land: the total reaches 4700 and the check-in
        // field stays empty.
        assertText(activity, R.id.text_cost_amount, "LKR 4700.0");
        assertEquals("", text(activity, R.id.text_checkin_amount));
    }

    @Test
    public void quantityChangeTheServerRefusesIsUndone() throws Exception {
        int cart = cart();
        CartActivity activity = openCart(cart);
        assertText(activity, R.id.text_cost_amount, "LKR 4700.0");
        // Status 0 is set after the cart has loaded. The backend then refuses the quantity change
        // with "No such cart", and the row goes back to 2000 for 1 and the total to 4700.
        order(cart).addProperty("status", 0);
        row(activity, 0).findViewById(R.id.addMenuQtyImageButton).performClick();
        waitFor(toast("No such cart"));
        assertEquals("LKR 2000.0 1", ((TextView) row(activity, 0).findViewById(R.id.menuCardPrice)).getText() + " "
                + ((TextView) row(activity, 0).findViewById(R.id.menuOrderQuantityTextView)).getText());
        assertEquals("LKR 4700.0", text(activity, R.id.text_cost_amount));
    }

    @Test
    public void cartShowsChosenCardAndOpensPaymentsAndCheckoutWithItsTotal() throws Exception {
        // Card 2 on and card 1 off, so the cart labels the chosen card instead of cash.
        backend.find("payments", "id", "1").addProperty("isOn", 0);
        backend.find("payments", "id", "2").addProperty("isOn", 1);
        CartActivity cart = openCart(cart());
        assertText(cart, R.id.text_paycash_name, "Pay by Visa end 4242");
        // Tapping the payment row starts PaymentsActivity.
        cart.findViewById(R.id.pay_by_cash_layout).performClick();
        assertEquals(PaymentsActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());

        assertText(cart, R.id.text_cost_amount, "LKR 4700.0");
        // The slide passes the cart on to PurchaseActivity; that intent is then built directly
        // into the purchase screen.
        slide(cart, R.id.slide_to_continue_cart);
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), checkout.getComponent().getClassName());
        // The backend answers nothing while the test holds it, so the total shown is the cart's.
        synchronized (backend) {
            Activity purchase = Robolectric.buildActivity(PurchaseActivity.class, checkout).setup().get();
            assertEquals("LKR 4700.0", text(purchase, R.id.text_cost_amount_purchase));
        }
        // Waits, after the lock is released, until no dialog is showing, so nothing stays pending
        // into the next test.
        waitFor(idleDialogs());
    }

    // ---- Checkout (job 10) ----

    @Test
    public void checkoutAtCurrentLocationWithNotesAndLabel() throws Exception {
        // A geocoded place and a GPS fix at the same point, so the current location resolves to
        // that place's joined address.
        place(6.9271, 79.8612);
        gpsFixAt(6.9271, 79.8612);
        int cart = cart();
        PurchaseActivity activity = openPurchase(cart);
        assertText(activity, R.id.purchaseLocationInfoTextView, "45, Flower Road, Colombo, Western, Sri Lanka");

        // Notes go through the notes dialog. Then comes the label dialog, whose item at index 1 is
        // stored as locationType 2.
        activity.findViewById(R.id.customer_notes_layout_purchase).performClick();
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.descriptionNotesEditText).setText("Ring twice");
        ShadowDialog.getLatestDialog().findViewById(R.id.addNotesTextView).performClick();
        activity.findViewById(R.id.checkout_address_info).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        // Slide, then wait for the success toast and the jump to HomeActivity. After that the
        // backend order is read: status 0 from -1, the place's feature and road as address and
        // street, plus the notes and postal code.
        slide(activity, R.id.slide_to_continue_checkout);
        waitFor(toast("Order completed"));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        JsonObject order = order(cart);
        assertEquals(0, order.get("status").getAsInt());
        assertEquals("45 Flower Road", order.get("address").getAsString() + " " + order.get("street").getAsString());
        assertEquals("Ring twice 00300", order.get("notes").getAsString() + " " + order.get("zipcode").getAsString());
        assertEquals("2", order.get("locationType").getAsString());
    }

    @Test
    public void checkoutAtCurrentLocationWithNoPostalCodeSendsItEmpty() throws Exception {
        place(6.9271, 79.8612);
        // A place without a postal code: the stored zipcode becomes an empty string.
        PlacesGeocoder.places.get(0).setPostalCode(null);
        gpsFixAt(6.9271, 79.8612);
        int cart = cart();
        PurchaseActivity activity = openPurchase(cart);
        // Row 0 of the location list is the current-location row.
        pickLocation(activity, 0);
        assertText(activity, R.id.purchaseLocationInfoTextView, "45, Flower Road, Colombo, Western, Sri Lanka");

        slide(activity, R.id.slide_to_continue_checkout);
        waitFor(toast("Order completed"));
        JsonObject order = order(cart);
        assertEquals(0, order.get("status").getAsInt());
        assertEquals("", order.get("zipcode").getAsString());
    }

    @Test
    public void checkoutAtSavedLocationThenNotTwice() throws Exception {
        int cart = cart();
        PurchaseActivity activity = openPurchase(cart);
        // Row 2 is the first saved location, and row 3 is checked as another saved one. The list
        // order is current location, place search, then saved places.
        ListAdapter rows = pickLocation(activity, 2);
        assertEquals("Work - World Trade Center, Colombo", ((LocationModel) rows.getItem(3)).getAddress());

        slide(activity, R.id.slide_to_continue_checkout);
        waitFor(toast("Order completed"));
        JsonObject order = order(cart);
        assertEquals("Flower Road, Colombo", order.get("street").getAsString() + ", " + order.get("city").getAsString());
        assertEquals(1, order.get("location").getAsInt());
        // Stay dates are sent in GMT, converted from the device zone as gmt() does.
        assertEquals(gmt("2026-12-20 10:00:00") + " " + gmt("2026-12-23 10:00:00"),
                order.get("schedule").getAsString() + " " + order.get("end").getAsString());

        // A second slide on the same order is refused by toast, and within three seconds the
        // slider is no longer completed.
        SlideToActView slider = slide(activity, R.id.slide_to_continue_checkout);
        waitFor(toast("This order has already been placed"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(slider.isCompleted());
    }

    @Test
    public void withNoSavedLocationsAndGpsOffAtFirstTheCurrentLocationRowStillWorks() throws Exception {
        // No saved locations and GPS off: opening the screen asks for GPS by toast.
        backend.data.add("savedLocations", new JsonArray());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        PurchaseActivity activity = openPurchase(cart());
        waitFor(toast("Please turn on your GPS to proceed!"));

        // GPS is turned on with a fix only after the screen opened. The list then has two rows,
        // current location and search, and the current row still resolves, with no dialog left
        // showing.
        place(6.9271, 79.8612);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gpsFixAt(6.9271, 79.8612);
        assertEquals(2, pickLocation(activity, 0).getCount());
        assertText(activity, R.id.purchaseLocationInfoTextView, "45, Flower Road, Colombo, Western, Sri Lanka");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void savedLocationCheckoutWithoutStayDatesIsRefused() throws Exception {
        // Without dates, a saved-location checkout is refused by toast and the order keeps status
        // -1.
        app.setCheckInDate("");
        app.setCheckOutDate("");
        int cart = cart();
        PurchaseActivity activity = openPurchase(cart);
        pickLocation(activity, 2);
        slide(activity, R.id.slide_to_continue_checkout);
        waitFor(toast("Please choose the stay dates"));
        assertEquals(-1, order(cart).get("status").getAsInt());
    }

    @Test
    public void withNoLocationTheSliderResetsThenAPlacePickChecksOut() throws Exception {
        int cart = cart();
        PurchaseActivity activity = openPurchase(cart);
        // With no location chosen the slide resets and the order stays at -1.
        assertFalse(slide(activity, R.id.slide_to_continue_checkout).isCompleted());
        assertEquals(-1, order(cart).get("status").getAsInt());

        place(6.9147, 79.8730);
        // Row 1 starts the place search for a result. Its reply is fed back through receiveResult,
        // the geocoder maps those coordinates to the seeded place, and the order then stores that
        // latitude.
        pickLocation(activity, 1);
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK,
                Autocomplete.newResultIntent("Viharamahadevi Park", "Colombo 7", 6.9147, 79.8730));
        assertText(activity, R.id.purchaseLocationInfoTextView, "45, Flower Road, Colombo, Western, Sri Lanka");

        slide(activity, R.id.slide_to_continue_checkout);
        waitFor(toast("Order completed"));
        assertEquals(6.9147, order(cart).get("latitude").getAsDouble(), 1e-4);
    }

    // ---- Payment methods and adding one (jobs 11, 12) ----

    @Test
    public void choosingACardTurnsItOnAndStoresItsLabel() throws Exception {
        // Two cards are listed and the first is checked at start. Tapping the second turns it on
        // in the backend, turns the first off, and stores its label with a "Pay by" prefix under
        // last4Digits.
        Activity activity = Robolectric.buildActivity(PaymentsActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.paymentActivityRecyclerView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        assertEquals("Visa ending 4242", ((TextView) list.getChildAt(1).findViewById(R.id.payments_ending_num)).getText().toString());
        assertEquals(R.drawable.ic_radio_button_checked_blue_24dp, checkIcon(list, 0));

        list.getChildAt(1).findViewById(R.id.payments_linearlayout_card).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 2 && checkIcon(list, 1) == R.drawable.ic_radio_button_checked_blue_24dp;
            }
        });
        assertEquals(R.drawable.ic_radio_button_unchecked_black_24dp, checkIcon(list, 0));
        assertEquals(0, backend.find("payments", "id", "1").get("isOn").getAsInt());
        assertEquals(1, backend.find("payments", "id", "2").get("isOn").getAsInt());
        assertEquals("Pay by Visa ending 4242", SharedPreferencesManager.getInstance().getValue("last4Digits", String.class));
    }

    @Test
    public void addPaymentLoadsTheFormOfThisUser() throws Exception {
        // The form URL carries the user id, this user's hash as read from the backend, and the
        // business 300 used at login.
        Activity payments = Robolectric.buildActivity(PaymentsActivity.class).setup().get();
        waitFor(idleDialogs());
        payments.findViewById(R.id.payments_fab_add).performClick();
        Intent add = shadowOf(payments).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(PaymentAddActivity.class, add).setup().get();
        String hash = backend.find("users", "uid", "1").get("hash").getAsString();
        assertEquals("https://payments-host.example/preapprovalform.php?id=1&hash=" + hash + "&business=300",
                shadowOf((WebView) activity.findViewById(R.id.add_payment_webview)).getLastLoadedUrl());
    }

    // ---- Helpers ----

    /** Gives alice a cart: one dog stay (2000) and two cat stays (1350 each after the deal). */
    private int cart() {
        // Takes the backend's next order id. Status -1 stays until a checkout succeeds and sets 0,
        // and the two lines give 2000 + 2 × 1350 = 4700.
        int id = backend.nextId("orders");
        backend.data.getAsJsonArray("orders").add(new JsonParser().parse("{id:" + id
                + ",uid:'1',business:300,status:-1,type:1,address:'',street:'',city:'',schedule:'',end:'',notes:'',"
                + "items:[{id:" + (100 + id) + ",product:1,quantity:1,addonID:0},{id:" + (200 + id) + ",product:2,quantity:2,addonID:0}]}"));
        return id;
    }

    private JsonObject order(int id) {
        // Tests both read and edit the returned object, as the refusal test does when it sets
        // status 0.
        return backend.find("orders", "id", String.valueOf(id));
    }

    private JsonObject line(int order, int index) {
        return order(order).getAsJsonArray("items").get(index).getAsJsonObject();
    }

    /** Opens the cart as Home does, with the menu's two products in it. */
    private CartActivity openCart(int cart) {
        // The menu JSON as the home screen passes it: the cat line totals 2700 for two, its list
        // price of 1500 lowered to 1350 each under deal D10.
        String menu = "[{totalPrice:2000.0,totalQty:1,isAddedToCart:true,product:{id:1,name:'Dog stay',price:2000.0,dealID:''}},"
                + "{totalPrice:2700.0,totalQty:2,isAddedToCart:true,product:{id:2,name:'Cat stay',price:1500.0,dealID:'D10'}}]";
        Intent intent = new Intent(app, CartActivity.class)
                .putExtra("menuItemString", new JsonParser().parse(menu).toString()).putExtra("orderID", cart);
        return Robolectric.buildActivity(CartActivity.class, intent).setup().get();
    }

    private PurchaseActivity openPurchase(int cart) throws Exception {
        // Checkout takes cartID as a string, the total and the currency; the shown total is
        // checked before the screen is returned.
        Intent intent = new Intent(app, PurchaseActivity.class)
                .putExtra("cartID", String.valueOf(cart)).putExtra("total", 4700.0).putExtra("currency", "LKR");
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        assertText(activity, R.id.text_cost_amount_purchase, "LKR 4700.0");
        return activity;
    }

    /** Location permission granted, with the device's last GPS fix at the given point. */
    private void gpsFixAt(double lat, double lng) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static void place(double lat, double lng) {
        // Each part is one field of the joined address the screen shows, and the postal code is
        // what the order's zipcode receives.
        Address a = new Address(Locale.ENGLISH);
        a.setLatitude(lat);
        a.setLongitude(lng);
        a.setFeatureName("45");
        a.setThoroughfare("Flower Road");
        a.setLocality("Colombo");
        a.setAdminArea("Western");
        a.setCountryName("Sri Lanka");
        a.setPostalCode("00300");
        PlacesGeocoder.places.add(a);
    }

    private static String day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, fromToday);
        // The date part in yyyy-MM-dd, in the default zone, of today plus the given days; negative
        // values count back.
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    /** A stay date as checkout sends it: read in the device's zone, written in GMT. */
    private static String gmt(String local) throws Exception {
        // Parsed in the default zone, then formatted in GMT: 10:00 in a zone five and a half hours
        // ahead of GMT becomes 04:30.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        java.util.Date date = format.parse(local);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    private static void pickDate(Activity activity, int field, int year, int month, int day) {
        // Opens the field's date dialog, sets the date and presses OK, then idles the looper so
        // the screen's listener finishes.
        activity.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SlideToActView slide(Activity activity, int id) {
        SlideToActView slider = activity.findViewById(id);
        // completeSlider fires the completion; three seconds of looper time let posted work and
        // any reset of the slider run.
        slider.completeSlider();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return slider;
    }

    /** Taps the location field, then its list's row at this position; returns the list. */
    private static ListAdapter pickLocation(Activity activity, int position) throws Exception {
        final InstantAutoCompleteTextView field = activity.findViewById(R.id.purchase_search_edit);
        // The adapter is set only once locations are loaded, so the wait comes before the tap.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return field.getAdapter() != null;
            }
        });
        field.performClick();
        assertTrue(field.isPopupShowing());
        ListAdapter rows = field.getAdapter();
        // Builds this row's view and clicks its layout, which acts as a tap on the list row.
        rows.getView(position, null, new FrameLayout(activity)).findViewById(R.id.locationLinearLayout).performClick();
        return rows;
    }

    private static View row(CartActivity activity, final int position) throws Exception {
        final RecyclerView list = activity.findViewById(R.id.cartRecyclerView);
        // Waits for dialogs to close and for the row's holder to be bound, then returns the row's
        // view.
        waitFor(idleDialogs());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int checkIcon(RecyclerView list, int position) {
        // The resource id the check icon's drawable was created from, which tells checked from
        // unchecked.
        return shadowOf(((ImageView) list.getChildAt(position).findViewById(R.id.payments_check)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertText(final Activity activity, final int id, final String text) throws Exception {
        // Polls rather than asserting once; waitFor fails after 10 s if the text never shows.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    private static Callable<Boolean> idleDialogs() {
        return new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // True when no dialog has been shown yet or the latest one is closed.
                return d == null || !d.isShowing();
            }
        };
    }

    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Compares with the latest toast only, so an older toast of the same text also
                // satisfies it.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }
}
