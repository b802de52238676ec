/*
 * Shows a list of VehicleModel entries as vehicle_card views in a RecyclerView. onCreateViewHolder
 * inflates a card, and its ViewHolder looks up the four text views once. onBindViewHolder then
 * fills them from the entry at the given position, so a recycled card is overwritten rather than
 * rebuilt.
 */
package pro.elvilor.messaginglk.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pro.elvilor.messaginglk.Models.VehicleModel;
import pro.elvilor.messaginglk.R;

/**
 * Lists the driver's vehicles as cards showing make, model, year and registration.
 */
public class VehicleListAdapter extends RecyclerView.Adapter<VehicleListAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so changes to the caller's list reach the screen only after
     * the adapter is notified.
     */
    private List<VehicleModel> mDataset;
    private Context mContext;

    public VehicleListAdapter(List<VehicleModel> mDataset, Context mContext) {
        this.mDataset = mDataset;
        this.mContext = mContext;
    }

    @Override
    public VehicleListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent so it gets the parent's layout params, but not attached, since
        // RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vehicle_card, parent, false);
        return new VehicleListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VehicleModel vehicle = mDataset.get(position);
        holder.mMakeTextView.setText(vehicle.getMake());
        holder.mModelTextView.setText(vehicle.getModel());
        holder.mYearTextView.setText(vehicle.getYear());
        holder.mRegistrationTextView.setText(vehicle.getRegistration());
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mMakeTextView;
        TextView mModelTextView;
        TextView mYearTextView;
        TextView mRegistrationTextView;

        /**
         * Looking the views up here keeps findViewById out of onBindViewHolder, which runs again
         * each time a card is recycled while scrolling.
         */
        public ViewHolder(View v) {
            super(v);
            mMakeTextView = v.findViewById(R.id.vehicleCardMake);
            mModelTextView = v.findViewById(R.id.vehicleCardModel);
            mYearTextView = v.findViewById(R.id.vehicleCardYear);
            mRegistrationTextView = v.findViewById(R.id.vehicleCardRegistration);
        }
    }
}
