/*
 * Loads the signed-in driver's pending orders and shows this page's share of them in a
 * RecyclerView. onCreate reads the page number and builds the API client, and onCreateView sets up
 * the empty list. Each onResume sends the request, and the reply callback splits the orders by
 * status with ordersOfThisPage and installs a fresh adapter. That adapter calls back into
 * onOrderClicked to open the details screen. Reply handling first checks that the fragment is
 * still attached, and errors end in a centred toast; response code 10 also calls User.logOutPrefs.
 */
package pro.elvilor.messaginglk.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pro.elvilor.messaginglk.Activities.OrderDetailsActivity;
import pro.elvilor.messaginglk.Adapters.HomeRecyclerViewAdapter;
import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.Models.NewApiModels.PendingOrdersResponse;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.NewDoapAPI;
import pro.elvilor.messaginglk.Utils.NewServiceGenerator;
import pro.elvilor.messaginglk.Utils.OrderClickListener;
import pro.elvilor.messaginglk.Utils.Toaster;
import pro.elvilor.messaginglk.Utils.User;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * One page of the driver's pending orders: page 0 ("On-Delivery") shows the orders with status 5,
 * page 1 ("Pickup") all the others. The list is reloaded each time the page resumes, so a status
 * changed in OrderDetailsActivity shows on return.
 */
public class HomeFragment extends Fragment implements OrderClickListener {

    private static final String ARG_PAGE = "page";
    private static final String ARG_TITLE = "title";
    /**
     * The order status that puts an order on page 0; every other status, including none, lands on
     * page 1.
     */
    private static final int STATUS_ON_DELIVERY = 5;

    /**
     * Set only from the arguments, so it stays 0, the On-Delivery page, if the fragment is created
     * without them.
     */
    private int page;
    private RecyclerView mRecyclerView;
    /**
     * Created once in onCreate and reused for each reload.
     */
    private NewDoapAPI mDoapApi;

    /**
     * Use this instead of the constructor so the page survives re-creation: the framework restores
     * the arguments Bundle, but not plain fields.
     */
    public static HomeFragment newInstance(int page, String title) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            page = getArguments().getInt(ARG_PAGE, 0);
        }
        mDoapApi = NewServiceGenerator.createService(NewDoapAPI.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mRecyclerView = view.findViewById(R.id.homeFragmentRecyclerView);
        // Only the layout manager is set here; the adapter is attached later, once orders arrive.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so mRecyclerView is already set when the reply installs the
        // adapter.
        requestPendingOrders();
    }

    private boolean isOnDeliveryPage() {
        return page == 0;
    }

    private void requestPendingOrders() {
        // Reads the saved LoginResponse under "userInfo". If none is stored, uid and hash stay
        // null and are still put in the request map.
        SharedPreferencesManager.init(getActivity(), true);
        LoginResponse userInformation = SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class);
        String token = null;
        String uid = null;
        if (userInformation != null) {
            token = userInformation.getHash();
            uid = userInformation.getUid();
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("hash", token);
        params.put("business", String.valueOf(300));

        // enqueue runs the call in the background and delivers onResponse or onFailure on
        // Android's main thread, so both callbacks may touch the UI.
        mDoapApi.getPendingOrders(params).enqueue(new Callback<PendingOrdersResponse>() {
            @Override
            public void onResponse(@NonNull Call<PendingOrdersResponse> call, @NonNull retrofit2.Response<PendingOrdersResponse> response) {
                FragmentActivity activity = getActivity();
                // The page may have been left while the request was out.
                if (!isAdded() || activity == null) {
                    return;
                }
                // If the body is null, the response.body() calls throw NullPointerException, and
                // the catch turns that into the server-error toast.
                try {
                    // Status is checked in two layers: the HTTP code must be 200, then the body's
                    // responseCode decides. 200 shows the orders, 10 ends the session, and
                    // anything else shows the server's message.
                    if (response.code() == 200) {
                        if (response.body().getResponseCode() == 200) {
                            initRecyclerViewData(ordersOfThisPage(response.body().getOrders()));
                        } else if (response.body().getResponseCode() == 10) {
                            User.logOutPrefs(activity);
                            Toaster.centerToaster(activity, "Session Expired! Please login again.");
                        } else {
                            Toaster.centerToaster(activity, response.body().getResponseMessage());
                        }
                    } else {
                        Toaster.centerToaster(activity, "Something went wrong while retrieving orders, please try again");
                    }
                } catch (Exception e) {
                    Log.e("HomeFragment", "Message " + e.getLocalizedMessage());
                    Toaster.centerToaster(activity, "Server error while retrieving orders, please try again later");
                }
            }

            @Override
            public void onFailure(Call<PendingOrdersResponse> call, Throwable t) {
                Log.e("HomeFragment", "RequestFailed with throwable " + t);
                // Same attached check as in onResponse, since a failure can also arrive after the
                // page is gone.
                if (isAdded() && getActivity() != null) {
                    Toaster.centerToaster(getActivity(), "Request failed while retrieving orders, please check your internet connection and try again later");
                }
            }
        });
    }

    /**
     * Keeps the order of the reply. Example: statuses 5, 3 and null give [5] on page 0 and [3,
     * null] on page 1. A null list gives an empty one, so the adapter never receives null from
     * here.
     */
    private List<PendingOrdersResponse.Order> ordersOfThisPage(List<PendingOrdersResponse.Order> orders) {
        List<PendingOrdersResponse.Order> pageOrders = new ArrayList<PendingOrdersResponse.Order>();
        if (orders == null) {
            return pageOrders;
        }
        for (PendingOrdersResponse.Order order : orders) {
            // getStatus is boxed, so it is null-checked before intValue; a null status counts as
            // not on delivery.
            boolean onDelivery = order.getStatus() != null && order.getStatus().intValue() == STATUS_ON_DELIVERY;
            if (onDelivery == isOnDeliveryPage()) {
                pageOrders.add(order);
            }
        }
        return pageOrders;
    }

    private void initRecyclerViewData(List<PendingOrdersResponse.Order> orders) {
        // A new adapter is built for each reply rather than updating the old one, so the list
        // shows exactly the latest reply. The fragment passes itself as the click listener.
        HomeRecyclerViewAdapter adapter = new HomeRecyclerViewAdapter(orders, getActivity(), isOnDeliveryPage(), this);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Opens the order as DriverTasksActivity does: the order as Gson JSON under "orderString" and
     * the page's delivery flag under "isOnDelivery".
     */
    @Override
    public void onOrderClicked(PendingOrdersResponse.Order order, Boolean isOnDelivery) {
        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
        // Stored as a primitive boolean extra, so the receiver must read it with getBooleanExtra.
        intent.putExtra("isOnDelivery", isOnDelivery.booleanValue());
        intent.putExtra("orderString", new Gson().toJson(order));
        startActivity(intent);
        // Replaces the default activity transition with a fade. It must follow startActivity to
        // apply to that start.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
