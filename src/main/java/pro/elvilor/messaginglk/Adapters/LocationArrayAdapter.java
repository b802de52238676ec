/*
 * Backs an address search list of LocationModel rows. The constructor keeps a full copy of the
 * addresses. getView draws each row, puts an icon on the first two rows and forwards row taps to
 * the LocationClickListener. The filter narrows the displayed items by a case-insensitive
 * substring match on the address and falls back to the full copy when nothing matches.
 */
package pro.elvilor.messaginglk.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import pro.elvilor.messaginglk.Activities.PurchaseActivity;
import pro.elvilor.messaginglk.Models.LocationModel;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.LocationClickListener;

/** Custom adapter for displaying a filterable list of LocationModel objects.
 */
public class LocationArrayAdapter extends ArrayAdapter<LocationModel> {
    private LayoutInflater layoutInflater;
    private List<LocationModel> mAddresses;
    private LocationClickListener locationClickListener;
    /*
        Initialize adapter
     */
    public LocationArrayAdapter(Context context, int resource, List<LocationModel> addresses, PurchaseActivity listener) {
        super(context, resource, addresses);
        // ArrayAdapter uses the list passed to super as its live contents, which clear and addAll
        // in publishResults rewrite, so this separate copy keeps every address available for later
        // filtering.
        mAddresses = new ArrayList<LocationModel>(addresses.size());
        mAddresses.addAll(addresses);
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        locationClickListener = listener;
        Log.e("LocationArrayAdapter", "init "+addresses.get(0));

    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.location_search_card, null);
        }
        String address = getItem(position).getAddress();
        final ImageView currentLocationImage = view.findViewById(R.id.current_location_image);
        // The icon is hidden first because a recycled row that last showed position 0 or 1 may
        // still display it; only those two positions turn it back on below.
        currentLocationImage.setVisibility(View.GONE);
        LinearLayout linearLayout =  view.findViewById(R.id.locationLinearLayout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read at tap time from the current, possibly filtered, contents, so
                // position indexes the filtered list rather than the full copy.
                locationClickListener.onLocationClicked(getItem(position), position);
            }
        });


        TextView addressText = view.findViewById(R.id.location_search_text);
        addressText.setText(address);

        // the first two rows carry the current-location and search icons
        if(position == 0){
            currentLocationImage.setVisibility(View.VISIBLE);
            currentLocationImage.setImageResource(R.drawable.current_location_black);
        }else if(position == 1){
            currentLocationImage.setVisibility(View.VISIBLE);
            currentLocationImage.setImageResource(R.drawable.ic_location_searching_black_24dp);
        }

        return view;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private Filter mFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            // Supplies the text shown for a chosen result: the address alone.
            return ((LocationModel)resultValue).getAddress();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null constraint leaves the results empty with count 0, which publishResults treats
            // as show everything. For example, "main" keeps "12 Main St" because both sides are
            // lower-cased before the contains test.
            if(constraint!=null) {
                ArrayList<LocationModel> locationModelList = new ArrayList<>();
                for (LocationModel locationModel : mAddresses) {
                    if ( locationModel.getAddress().toLowerCase().contains(constraint.toString().toLowerCase()) ) {
                        locationModelList.add(locationModel);
                    }
                }
                filterResults.values = locationModelList;
                filterResults.count = locationModelList.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            clear();

            // Both a null constraint and one that matches nothing reach the else branch, so an
            // unmatched query shows the full address list instead of an empty one.
            if (results != null && results.count > 0) {
                List<LocationModel> result = (List<LocationModel>) results.values;
                Log.e("LocationArrayAdapter", "publish "+result.get(0));
                addAll(result);
            } else {
                Log.e("LocationArrayAdapter", "publish -No Filter" + mAddresses.get(0));
                addAll(mAddresses);
            }
            notifyDataSetChanged();
        }
    };
}
