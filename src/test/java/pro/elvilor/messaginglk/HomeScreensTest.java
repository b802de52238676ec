/*
 * Drives the customer home screen: menu rows with quantity and cart controls, the cart hand-off
 * and its result, the stay-date prompt, drawer navigation, news and business cards, and the
 * delivery pager. The @Before step logs in, sets check-in and check-out dates on the App object,
 * then waits for three menu rows. Tests reach row views by forcing a layout pass, and check cart
 * lines in the backend's last order. Drawer rows are chosen by their model name, so
 * selectDrawerRow clicks nothing when no entry has that name.
 */
package pro.elvilor.messaginglk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import pro.elvilor.messaginglk.Activities.CartActivity;
import pro.elvilor.messaginglk.Activities.ChatActivity;
import pro.elvilor.messaginglk.Activities.HomeActivity;
import pro.elvilor.messaginglk.Activities.MyOrderActivity;
import pro.elvilor.messaginglk.Activities.NewsDetailsActivity;
import pro.elvilor.messaginglk.Activities.ReservationDateActivity;
import pro.elvilor.messaginglk.Adapters.HomePagerAdapter;
import pro.elvilor.messaginglk.Utils.App;

public class HomeScreensTest extends AppTestBase {

    /**
     * Home screen and its main list, built fresh by openHome for each test; some tests rebuild
     * both with changed dates or data.
     */
    private HomeActivity home;
    private RecyclerView list;

    @Before
    public void openHome() throws Exception {
        loginAs("alice", "alice123");
        App app = (App) RuntimeEnvironment.getApplication();
        // Both stay dates are set before the activity starts; an empty check-in date makes home
        // ask for dates instead, as the stay-dates test shows.
        app.setCheckInDate("2026-12-20 10:00:00");
        app.setCheckOutDate("2026-12-23 10:00:00");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list = home.findViewById(R.id.homeRecyclerView);
        // Three is the menu's row count in the seeded data, so tests can use positions 0 to 2 from
        // here on.
        waitForRows(list, 3);
    }

    /**
     * The condition holds only when an adapter exists and its count equals rows exactly, so it
     * also waits out a list that briefly holds another number of items, such as while switching
     * from the menu to news.
     */
    private static void waitForRows(final RecyclerView recycler, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == rows;
            }
        });
    }

    /**
     * Measures and lays out the list at 480 by 4000 px before the lookup, because
     * findViewHolderForAdapterPosition returns null for positions that have no laid-out holder,
     * and itemView would then throw.
     */
    private View row(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks every drawer item whose name equals name: none when nothing matches, each one if
     * names repeat. The listener receives a null view.
     */
    private void selectDrawerRow(String name) {
        ListView drawer = home.findViewById(R.id.homeDrawerList);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (name.equals(((pro.elvilor.messaginglk.Models.NavigationDrawerModel) drawer.getItemAtPosition(i)).name)) {
                drawer.performItemClick(null, i, i);
            }
        }
    }

    /**
     * Items of the newest order, taken as the last element of the backend's orders array; this
     * throws if no order exists yet.
     */
    private JsonArray cartLines() {
        JsonArray orders = backend.data.getAsJsonArray("orders");
        return orders.get(orders.size() - 1).getAsJsonObject().getAsJsonArray("items");
    }

    /**
     * Waits until the in-cart marker on the row has the visibility that matches added; each check
     * runs a new layout through row.
     */
    private void waitForAdded(final int position, final boolean added) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (row(position).findViewById(R.id.added_to_cart_image).getVisibility() == View.VISIBLE) == added;
            }
        });
    }

    @Test
    public void addingTheFirstProductCreatesTheOrderAndRemovingDeletesItsLine() throws Exception {
        // One plus click raises the quantity to 2 before the add click, so the created line stores
        // product 1 with quantity 2, and the same button then reads Remove.
        assertEquals("Dog stay", text(row(0), R.id.menuCardTitle));
        row(0).findViewById(R.id.addMenuQtyImageButton).performClick();
        row(0).findViewById(R.id.remove_item_cart).performClick();
        waitForAdded(0, true);
        JsonObject line = cartLines().get(0).getAsJsonObject();
        assertEquals(1, line.get("product").getAsInt());
        assertEquals(2, line.get("quantity").getAsInt());
        assertEquals("Remove", text(row(0), R.id.remove_item_cart));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.remove_item_cart).getVisibility());
        // The cart button counts lines, here one.
        assertEquals("Cart (1)", ((Button) home.findViewById(R.id.homeCartButton)).getText().toString());

        // A second click on the same button removes the line; the order itself stays, with an
        // empty items array.
        row(0).findViewById(R.id.remove_item_cart).performClick();
        waitForAdded(0, false);
        assertEquals(0, cartLines().size());
    }

    @Test
    public void plusAndMinusFollowTheDealAndStopAtOne() {
        // Row 1 is laid out once and its views are reused, so the clicks must update them in
        // place. For example, a unit price of 1350 times 2 gives 2700.0 while the deal field shows
        // 3000.0. Two minus clicks from 2 stop at 1, showing 1350.0, so the quantity does not go
        // below one.
        View cat = row(1);
        cat.findViewById(R.id.addMenuQtyImageButton).performClick();
        assertEquals("2", text(cat, R.id.menuOrderQuantityTextView));
        assertEquals("LKR 2700.0", text(cat, R.id.menuCardPrice));
        assertEquals("LKR 3000.0", text(cat, R.id.menuCardDealPrice));
        cat.findViewById(R.id.minusMenuQtyImageButton).performClick();
        cat.findViewById(R.id.minusMenuQtyImageButton).performClick();
        assertEquals("1", text(cat, R.id.menuOrderQuantityTextView));
        assertEquals("LKR 1350.0", text(cat, R.id.menuCardPrice));
    }

    @Test
    public void theCartsResultUpdatesTheMenuAndTheCount() throws Exception {
        // Adds row 2 at its default quantity. The cart button then starts CartActivity with an
        // orderID that the assertion expects to equal the backend's order count.
        row(2).findViewById(R.id.remove_item_cart).performClick();
        waitForAdded(2, true);
        home.findViewById(R.id.homeCartButton).performClick();
        Intent cart = shadowOf(home).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals(backend.data.getAsJsonArray("orders").size(), cart.getIntExtra("orderID", 0));

        // Acts as the cart screen: drops the line in the backend, flips every isAddedToCart flag
        // in the passed menu JSON to false, and returns both as a RESULT_OK result with a cart
        // amount of 0.
        cartLines().remove(0);
        String menu = cart.getStringExtra("menuItemString").replace("\"isAddedToCart\":true", "\"isAddedToCart\":false");
        shadowOf(home).receiveResult(cart, Activity.RESULT_OK, new Intent().putExtra("cartAmount", 0).putExtra("menuItemString", menu));
        waitForAdded(2, false);
        assertEquals("Cart (0)", ((Button) home.findViewById(R.id.homeCartButton)).getText().toString());
    }

    @Test
    public void withoutStayDatesHomeAsksForThemFirstAndBackThereLeaves() {
        ((App) RuntimeEnvironment.getApplication()).setCheckInDate("");
        HomeActivity fresh = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent dates = shadowOf(fresh).getNextStartedActivity();
        assertEquals(ReservationDateActivity.class.getName(), dates.getComponent().getClassName());
        assertTrue(dates.getBooleanExtra("isFirstTime", false));
        shadowOf(fresh).receiveResult(dates, Activity.RESULT_CANCELED, null);
        assertTrue(fresh.isFinishing());
    }

    @Test
    public void cardsWithoutAReadableDateStillShow() throws Exception {
        ((App) RuntimeEnvironment.getApplication()).setCheckOutDate("");
        backend.find("posts", "id", "12").remove("created");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list = home.findViewById(R.id.homeRecyclerView);
        waitForRows(list, 3);
        assertEquals("Dog stay", text(row(0), R.id.menuCardTitle));
        selectDrawerRow("News");
        waitForRows(list, 2);
        assertEquals("", text(row(1), R.id.menuCardDescription));
    }

    @Test
    public void aNewsTapOpensThePostsPage() throws Exception {
        selectDrawerRow("News");
        waitForRows(list, 2);
        // News rows hide the cart button. Tapping row 1 opens NewsDetailsActivity, and building
        // that activity from the same intent loads a URL that ends with the post's id 12.
        assertEquals(View.GONE, row(1).findViewById(R.id.remove_item_cart).getVisibility());
        row(1).findViewById(R.id.menuCardConstraintLayout).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
        NewsDetailsActivity page = Robolectric.buildActivity(NewsDetailsActivity.class, details).setup().get();
        WebView web = page.findViewById(R.id.news_details_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("?id=12"));
    }

    @Test
    public void aBusinessTapOpensItsChat() throws Exception {
        selectDrawerRow("Businesses");
        waitForRows(list, 2);
        // The business card passes its id as the string 302 and its name to ChatActivity.
        row(1).findViewById(R.id.businessCardConstraintLayout).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("302", chat.getStringExtra("businessID"));
        assertEquals("Hill Pet Care", chat.getStringExtra("businessName"));
    }

    @Test
    public void aDrawerRowOpensItsScreen() {
        selectDrawerRow("My orders");
        assertEquals(MyOrderActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDeliveryPagesListTheirOrders() throws Exception {
        // Deliveries switches home to a pager whose first tab is titled On-Delivery.
        selectDrawerRow("Deliveries");
        ViewPager pager = home.findViewById(R.id.homeViewPager);
        final HomePagerAdapter pages = (HomePagerAdapter) pager.getAdapter();
        assertEquals("On-Delivery", pages.getPageTitle(0));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both registered fragments must exist, each with a created view and one row; rows
                // returns -1 until then, so the condition stays false.
                return rows(pages.getRegisteredFragment(0)) == 1 && rows(pages.getRegisteredFragment(1)) == 1;
            }
        });
    }

    private static int rows(Fragment page) {
        if (page == null || page.getView() == null) {
            return -1;
        }
        RecyclerView recycler = page.getView().findViewById(R.id.homeFragmentRecyclerView);
        return recycler.getAdapter() == null ? -1 : recycler.getAdapter().getItemCount();
    }
}
