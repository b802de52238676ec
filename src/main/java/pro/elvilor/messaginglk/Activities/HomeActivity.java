/*
 * Runs the app's main screen. onCreate builds the drawer, and once App holds stay dates,
 * selectDrawerItem does one of three things: it loads one of four in-place pages into a single
 * recycler or a tab pager, it launches another screen, or it logs out. The menu page drives a
 * server-side cart. Item clicks create an order on first use, then add or delete lines, and each
 * change reloads the order so the menu cells get the fresh lines and the cart button gets its
 * count. The callbacks share orderID, menuItemModelList, mCartItems, mPosts and isShowingNews.
 * Cell positions index whichever list the current page filled.
 */
package pro.elvilor.messaginglk.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaychang.srv.SimpleCell;
import com.jaychang.srv.SimpleRecyclerView;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pro.elvilor.messaginglk.Adapters.DrawerItemCustomAdapter;
import pro.elvilor.messaginglk.Adapters.HomePagerAdapter;
import pro.elvilor.messaginglk.Models.BusinessCell;
import pro.elvilor.messaginglk.Models.BusinessItemClickListener;
import pro.elvilor.messaginglk.Models.CategoryCell;
import pro.elvilor.messaginglk.Models.ClientAPIModels.AddOrderResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.BusinessModel;
import pro.elvilor.messaginglk.Models.ClientAPIModels.CategoryResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.GeneralSuccessResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.MerchantBusinessResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.NewsListResponse;
import pro.elvilor.messaginglk.Models.MenuItemClickListener;
import pro.elvilor.messaginglk.Models.MenuItemModel;
import pro.elvilor.messaginglk.Models.NavigationDrawerModel;
import pro.elvilor.messaginglk.Models.NewApiModels.GetOrderResponse;
import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.Models.NewsCell;
import pro.elvilor.messaginglk.Models.NewsItemModel;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.App;
import pro.elvilor.messaginglk.Utils.BaseActivity;
import pro.elvilor.messaginglk.Utils.NewDoapAPI;
import pro.elvilor.messaginglk.Utils.NewServiceGenerator;
import pro.elvilor.messaginglk.Utils.Toaster;
import pro.elvilor.messaginglk.Utils.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The main screen: a drawer that switches between the menu (with the cart), news, businesses and
 * the driver's deliveries, and opens every other screen.
 */
public class HomeActivity extends BaseActivity implements MenuItemClickListener, BusinessItemClickListener {

    /**
     * Request codes that let onActivityResult tell a return from the dates screen apart from a
     * return from the cart screen.
     */
    private static final int REQUEST_DATES = 1;
    private static final int REQUEST_CART = 2;
    /**
     * Drawer titles by position. Positions 0 to 3 are drawn inside this screen, positions 4 onward
     * map to DRAWER_SCREENS in the same order, and the last entry must stay Logout. Inserting a
     * title therefore means shifting the screen array with it. For example, position 9, Locations,
     * opens DRAWER_SCREENS[5], ContactActivity.
     */
    private static final String[] DRAWER_ITEMS = {"Menu", "News", "Businesses", "Deliveries",
            "Stay dates", "My orders", "Messages", "Client messages", "Nearby users", "Locations",
            "Payment methods", "Profile", "Driver tasks", "Vehicles", "Vehicle", "Shifts", "Logout"};
    /**
     * Screens for drawer positions 4 to 15, indexed by position minus 4; the length of this array
     * sets where that range ends in selectDrawerItem.
     */
    private static final Class<?>[] DRAWER_SCREENS = {ReservationDateActivity.class,
            MyOrderActivity.class, MessagesActivity.class, ClientMessagesActivity.class,
            NearbyUsersActivity.class, ContactActivity.class, PaymentsActivity.class,
            ProfileSettingsActivity.class, DriverTasksActivity.class, DriverVehicleActivity.class,
            VehicleActivity.class, ShiftsActivity.class};

    private String TAG = "HomeActivity";
    private Activity mActivityContext;
    private NewDoapAPI mDoapApi;
    private String token, uid;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private SimpleRecyclerView mRecyclerView;
    private View mPagerLayout;
    private TextView mTitleText;
    private Button mCartButton;
    /**
     * Menu models in cell order; while the menu page is shown, the cell positions passed to the
     * click callbacks index this list.
     */
    private List<MenuItemModel> menuItemModelList = new ArrayList<>();
    /**
     * Lines of the current order as the server last returned them. Menu cells receive this list
     * when they are built, so it is replaced rather than edited, and the cells are rebuilt after
     * each replacement.
     */
    private List<GetOrderResponse.Item> mCartItems = new ArrayList<>();
    private List<NewsListResponse.Post> mPosts = new ArrayList<>();
    /**
     * Server id of the open order. A value of 0 means none has been created yet, which makes the
     * first add create one and makes the cart button refuse to open.
     */
    private int orderID;
    /**
     * True only while the news page is up; it decides whether item and picture clicks read mPosts
     * or the menu list.
     */
    private boolean isShowingNews;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so that Calligraphy can apply its fonts to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mActivityContext = this;

        SharedPreferencesManager.init(this, true);
        // Session values come from the login reply stored under userInfo; without that reply,
        // token and uid stay null and every request sends them as null.
        LoginResponse userInformation = SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class);
        if (userInformation != null) {
            token = userInformation.getHash();
            uid = userInformation.getUid();
        }
        mDoapApi = NewServiceGenerator.createService(NewDoapAPI.class);

        mDrawerLayout = findViewById(R.id.homeDrawerLayout);
        mDrawerList = findViewById(R.id.homeDrawerList);
        mRecyclerView = findViewById(R.id.homeRecyclerView);
        mPagerLayout = findViewById(R.id.homePagerLayout);
        mTitleText = findViewById(R.id.homeTitle);
        mCartButton = findViewById(R.id.homeCartButton);

        // One drawer row per title, in DRAWER_ITEMS order, so list positions equal title indexes
        // in selectDrawerItem.
        NavigationDrawerModel[] drawerItems = new NavigationDrawerModel[DRAWER_ITEMS.length];
        for (int i = 0; i < DRAWER_ITEMS.length; i++) {
            drawerItems[i] = new NavigationDrawerModel(DRAWER_ITEMS[i]);
        }
        mDrawerList.setAdapter(new DrawerItemCustomAdapter(this, R.layout.drawer_list_item, drawerItems));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawers();
                selectDrawerItem(position);
            }
        });
        findViewById(R.id.homeMenuButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(mDrawerList);
            }
        });
        mCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToCart();
            }
        });

        ViewPager viewPager = findViewById(R.id.homeViewPager);
        viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.homeTabLayout)).setupWithViewPager(viewPager);

        // The menu's cells read the stay dates, so they are asked for first.
        if (((App) getApplication()).getCheckInDate().isEmpty()) {
            // isFirstTime goes to the dates screen, and its return is handled under REQUEST_DATES,
            // where a still-empty date finishes this screen.
            Intent intent = new Intent(this, ReservationDateActivity.class);
            intent.putExtra("isFirstTime", true);
            startActivityForResult(intent, REQUEST_DATES);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            selectDrawerItem(0);
        }
    }

    private void selectDrawerItem(int position) {
        // Positions 4 to 15 only launch a screen and leave the current page as it was; for
        // example, position 5 opens DRAWER_SCREENS[1], MyOrderActivity.
        if (position >= 4 && position < 4 + DRAWER_SCREENS.length) {
            startActivity(new Intent(this, DRAWER_SCREENS[position - 4]));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return;
        }
        // The last row logs out and changes nothing else on this screen.
        if (position == DRAWER_ITEMS.length - 1) {
            User.logOutPrefs(mActivityContext);
            return;
        }
        // The remaining positions, 0 to 3, rebuild this screen. Only the menu shows the cart
        // button, and Deliveries swaps the recycler for the tab pager and sends no request.
        mTitleText.setText(DRAWER_ITEMS[position]);
        isShowingNews = position == 1;
        mCartButton.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(position == 3 ? View.GONE : View.VISIBLE);
        mPagerLayout.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
        // Old cells are dropped now, so the page stays empty until its reply arrives, and it stays
        // empty if the request fails.
        mRecyclerView.removeAllCells();
        HashMap<String, String> params = getRequestParams();
        if (position == 0) {
            requestMenu(params);
        } else if (position == 1) {
            requestNews(params);
        } else if (position == 2) {
            requestBusinesses(params);
        }
    }

    /**
     * Builds a new map on each call holding the stored uid and hash plus a fixed business value;
     * callers add their own keys to it.
     */
    private HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("hash", token);
        params.put("business", String.valueOf(300));
        return params;
    }

    /**
     * The checks every reply goes through; true when the body's responseCode is 200.
     */
    private boolean isSuccess(Response<?> response, int code, String message, String what) {
        // The HTTP status is checked before the body code. A missing body is passed in as code 0,
        // so true means both statuses were 200 and the body exists, which lets callers read the
        // body without a null check. Code 10 ends the session, and any other code shows the
        // server's message.
        if (response.code() != 200) {
            Log.e(TAG, "response " + response.code());
            Toaster.centerToaster(mActivityContext, "Something went wrong while " + what + ", please try again");
        } else if (code == 200) {
            return true;
        } else if (code == 10) {
            User.logOutPrefs(mActivityContext);
            Toaster.centerToaster(mActivityContext, "Session Expired! Please login again.");
        } else {
            Toaster.centerToaster(mActivityContext, message);
        }
        return false;
    }

    /**
     * Connection and parsing failures land here rather than in isSuccess, and they only log and
     * show a toast.
     */
    private void onRequestFailed(String what, Throwable t) {
        Log.e(TAG, "RequestFailed with throwable " + t);
        Toaster.centerToaster(mActivityContext, "Request failed while " + what + ", please check your internet connection and try again later");
    }

    private void requestMenu(HashMap<String, String> params) {
        // Only the menu request blocks the screen with a dialog, which is dismissed on both
        // outcomes.
        final ProgressDialog pd = new ProgressDialog(mActivityContext);
        pd.setMessage("Please wait...");
        pd.show();
        mDoapApi.getMenuItems(params).enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                pd.dismiss();
                CategoryResponse body = response.body();
                if (isSuccess(response, body == null ? 0 : body.getResponseCode(), body == null ? null : body.getResponseMessage(), "retrieving menu")) {
                    // A new list of fresh models replaces the old one, so cart flags and
                    // quantities chosen before a reload are not carried over; the cells are then
                    // built against the current cart lines.
                    menuItemModelList = new ArrayList<>();
                    for (CategoryResponse.Product product : body.getProducts()) {
                        menuItemModelList.add(new MenuItemModel(product, product.getPrice(), 1, false));
                    }
                    showMenu();
                }
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                pd.dismiss();
                onRequestFailed("retrieving menu", t);
            }
        });
    }

    /**
     * Rebuilds every menu cell from menuItemModelList and the current mCartItems. It is called
     * after each cart reload so that the cells see the new lines.
     */
    private void showMenu() {
        List<SimpleCell> cells = new ArrayList<>();
        for (MenuItemModel item : menuItemModelList) {
            cells.add(new CategoryCell(item, this, mCartItems));
        }
        mRecyclerView.removeAllCells();
        mRecyclerView.addCells(cells);
    }

    private void requestNews(HashMap<String, String> params) {
        mDoapApi.getNewsItems(params).enqueue(new Callback<NewsListResponse>() {
            @Override
            public void onResponse(Call<NewsListResponse> call, Response<NewsListResponse> response) {
                NewsListResponse body = response.body();
                if (isSuccess(response, body == null ? 0 : body.getResponseCode(), body == null ? null : body.getResponseMessage(), "retrieving news")) {
                    // mPosts is kept so that clicks by position can find their post. Cells are
                    // appended because selectDrawerItem has already cleared the list.
                    mPosts = body.getPosts();
                    List<SimpleCell> cells = new ArrayList<>();
                    for (NewsListResponse.Post post : mPosts) {
                        cells.add(new NewsCell(new NewsItemModel(post), HomeActivity.this, mPosts));
                    }
                    mRecyclerView.addCells(cells);
                }
            }

            @Override
            public void onFailure(Call<NewsListResponse> call, Throwable t) {
                onRequestFailed("retrieving news", t);
            }
        });
    }

    private void requestBusinesses(HashMap<String, String> params) {
        mDoapApi.getMerchantBusinesses(params).enqueue(new Callback<MerchantBusinessResponse>() {
            @Override
            public void onResponse(Call<MerchantBusinessResponse> call, Response<MerchantBusinessResponse> response) {
                MerchantBusinessResponse body = response.body();
                if (isSuccess(response, body == null ? 0 : body.getResponseCode(), body == null ? null : body.getResponseMessage(), "retrieving businesses")) {
                    List<SimpleCell> cells = new ArrayList<>();
                    // Business cells report their clicks through onBusinessItemClicked, not
                    // through onItemClicked.
                    for (BusinessModel business : body.getBusinesses()) {
                        cells.add(new BusinessCell(business, HomeActivity.this));
                    }
                    mRecyclerView.addCells(cells);
                }
            }

            @Override
            public void onFailure(Call<MerchantBusinessResponse> call, Throwable t) {
                onRequestFailed("retrieving businesses", t);
            }
        });
    }

    @Override
    public void onItemClicked(int position, ImageView addedToCart) {
        // On the news page, the position indexes mPosts and opens that post, passed on as JSON.
        if (isShowingNews) {
            Intent intent = new Intent(this, NewsDetailsActivity.class);
            intent.putExtra("newsString", new Gson().toJson(mPosts.get(position)));
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return;
        }
        // Otherwise the click toggles a menu item in the cart. An added item has its order lines
        // with the same product id removed. An item not yet added is added, and the order is
        // created first when orderID is still 0.
        final MenuItemModel item = menuItemModelList.get(position);
        if (item.isAddedToCart()) {
            for (GetOrderResponse.Item cart : mCartItems) {
                if (cart.getProduct().getId() == item.getProduct().getId()) {
                    deleteProduct(cart, item);
                }
            }
        } else if (orderID == 0) {
            createOrder(item);
        } else {
            addProduct(item);
        }
    }

    private void createOrder(final MenuItemModel item) {
        // Creates the order, stores its id and only then adds the item, so this path never calls
        // addProduct with orderID 0.
        mDoapApi.createOrder(getRequestParams()).enqueue(new Callback<AddOrderResponse>() {
            @Override
            public void onResponse(Call<AddOrderResponse> call, Response<AddOrderResponse> response) {
                AddOrderResponse body = response.body();
                if (isSuccess(response, body == null ? 0 : body.getResponseCode(), body == null ? null : body.getResponseMessage(), "creating order")) {
                    orderID = body.getId();
                    addProduct(item);
                }
            }

            @Override
            public void onFailure(Call<AddOrderResponse> call, Throwable t) {
                onRequestFailed("creating order", t);
            }
        });
    }

    private void addProduct(final MenuItemModel item) {
        HashMap<String, String> params = getRequestParams();
        // Sends the product id, the order id and the item's current quantity; for example, after
        // two taps on plus starting from 1, the quantity sent is 3.
        params.put("postid", String.valueOf(item.getProduct().getId()));
        params.put("orderid", String.valueOf(orderID));
        params.put("quantity", String.valueOf(item.getTotalQty()));
        params.put("addon", "0");
        mDoapApi.productAdd(params).enqueue(new Callback<GeneralSuccessResponse>() {
            @Override
            public void onResponse(Call<GeneralSuccessResponse> call, Response<GeneralSuccessResponse> response) {
                GeneralSuccessResponse body = response.body();
                if (isSuccess(response, body == null ? 0 : body.getResponseCode(), body == null ? null : body.getResponseMessage(), "adding to cart")) {
                    // The flag is set only after the server accepts the line, and the cart is then
                    // reloaded to refresh the cells and the count.
                    item.setAddedToCart(true);
                    requestCart();
                }
            }

            @Override
            public void onFailure(Call<GeneralSuccessResponse> call, Throwable t) {
                onRequestFailed("adding to cart", t);
            }
        });
    }

    private void deleteProduct(GetOrderResponse.Item cart, final MenuItemModel item) {
        HashMap<String, String> params = getRequestParams();
        // The delete is keyed by the order line's own id, not by the product's id.
        params.put("postid", String.valueOf(cart.getId()));
        mDoapApi.deleteProduct(params).enqueue(new Callback<GeneralSuccessResponse>() {
            @Override
            public void onResponse(Call<GeneralSuccessResponse> call, Response<GeneralSuccessResponse> response) {
                GeneralSuccessResponse body = response.body();
                if (isSuccess(response, body == null ? 0 : body.getResponseCode(), body == null ? null : body.getResponseMessage(), "removing from cart")) {
                    // On success the item is marked as out of the cart and the cart is reloaded.
                    item.setAddedToCart(false);
                    requestCart();
                }
            }

            @Override
            public void onFailure(Call<GeneralSuccessResponse> call, Throwable t) {
                onRequestFailed("removing from cart", t);
            }
        });
    }

    /**
     * Reloads the order's lines, which the menu's cells receive, and the cart count.
     */
    private void requestCart() {
        HashMap<String, String> params = getRequestParams();
        // The order id is sent under postid.
        params.put("postid", String.valueOf(orderID));
        mDoapApi.getSingleOrder(params).enqueue(new Callback<GetOrderResponse>() {
            @Override
            public void onResponse(Call<GetOrderResponse> call, Response<GetOrderResponse> response) {
                GetOrderResponse body = response.body();
                if (isSuccess(response, body == null ? 0 : body.getResponseCode(), body == null ? null : body.getResponseMessage(), "retrieving cart")) {
                    // The list is replaced and the menu rebuilt so every cell receives it. The
                    // button count is the number of lines, not the sum of their quantities.
                    mCartItems = body.getItems();
                    showCartCount(mCartItems.size());
                    showMenu();
                }
            }

            @Override
            public void onFailure(Call<GetOrderResponse> call, Throwable t) {
                onRequestFailed("retrieving cart", t);
            }
        });
    }

    private void showCartCount(int count) {
        mCartButton.setText("Cart (" + count + ")");
    }

    @Override
    public void onPlusMinusItem(TextView priceTxt, TextView qtyTxt, Boolean isPlus, int position) {
        // The older callback forwards to the V2 order of arguments, passing no deal view.
        onPlusMinusItemV2(qtyTxt, priceTxt, null, isPlus, position);
    }

    /**
     * CategoryCell passes the quantity view first, then the price and deal views.
     */
    @Override
    public void onPlusMinusItemV2(TextView qtyTxt, TextView priceTxt, TextView dealTxt, Boolean isPlus, int position) {
        MenuItemModel item = menuItemModelList.get(position);
        // The quantity never drops below 1: minus at 1 gives max(1, 0) = 1. The total is unit
        // price times quantity, for example 50 × 3 = 150.
        int count = Math.max(1, item.getTotalQty() + (isPlus ? 1 : -1));
        item.setTotalQty(count);
        item.setTotalPrice(item.getProduct().getPrice() * count);
        // The cell shows the price through its deal, as it does on bind.
        CategoryResponse.Product product = item.getProduct();
        double price = item.getTotalPrice();
        // When the deal id is longer than one character, the product's deal applies to the shown
        // price. Type 1 takes a percentage off, so 150 with value 20 gives 150 − 30 = 120. Type 2
        // replaces the price with the deal value whatever the quantity. The deal view shows the
        // undiscounted total.
        if (product.getDealID().length() > 1) {
            if (product.getDeal().getType() == 1) {
                price = price - price * (product.getDeal().getValue() / 100.0);
            } else if (product.getDeal().getType() == 2) {
                price = product.getDeal().getValue();
            }
            if (dealTxt != null) {
                dealTxt.setText(product.getCurrency() + " " + item.getTotalPrice());
            }
        }
        qtyTxt.setText("" + count);
        priceTxt.setText(product.getCurrency() + " " + price);
        // An item already in the cart has its new quantity sent at once, so every tap makes a
        // request followed by a cart reload.
        if (item.isAddedToCart()) {
            addProduct(item);
        }
    }

    @Override
    public void onPictureClicked(int position, ImageView addedToCart) {
        // The picture comes from the post on the news page and from the product otherwise; Glide
        // loads it into a bare image view shown in a dialog.
        String pic = isShowingNews ? mPosts.get(position).getPic() : menuItemModelList.get(position).getProduct().getPic();
        Dialog dialog = new Dialog(this);
        ImageView image = new ImageView(this);
        image.setAdjustViewBounds(true);
        dialog.setContentView(image);
        Glide.with(this).load(pic).into(image);
        dialog.show();
    }

    @Override
    public void onBusinessItemClicked(int position, BusinessModel businessModel) {
        // Opens the chat for that business, passing its id as a string and its name.
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("businessID", String.valueOf(businessModel.getId()));
        intent.putExtra("businessName", businessModel.getName());
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void goToCart() {
        // Without an order there is no cart to open.
        if (orderID == 0) {
            Toaster.centerToaster(mActivityContext, "Your cart is empty");
            return;
        }
        Intent intent = new Intent(this, CartActivity.class);
        // The cart screen receives the menu models as JSON together with the order id, and it may
        // send changed models back under REQUEST_CART.
        intent.putExtra("menuItemString", new Gson().toJson(menuItemModelList));
        intent.putExtra("orderID", orderID);
        startActivityForResult(intent, REQUEST_CART);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DATES) {
            // Back on the first dates screen stores none: like Back on a first screen, it leaves.
            if (((App) getApplication()).getCheckInDate().isEmpty()) {
                finish();
            } else {
                // Dates are stored now, so the menu page loads just as it does in onCreate.
                selectDrawerItem(0);
            }
        } else if (requestCode == REQUEST_CART && resultCode == RESULT_OK && data != null) {
            // Models returned by the cart screen replace the local ones. The count from cartAmount
            // shows at once, defaulting to 0, and requestCart then overwrites it with the server's
            // line count and rebuilds the cells.
            menuItemModelList = new Gson().fromJson(data.getStringExtra("menuItemString"),
                    new TypeToken<List<MenuItemModel>>() {
                    }.getType());
            showCartCount(data.getIntExtra("cartAmount", 0));
            requestCart();
        }
    }
}
