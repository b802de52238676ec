/*
 * Binds driver shift entries to shift_card rows showing the start date, a "Delivered N orders"
 * title and the duration text as received. Unlike the order and message rows, the start time is
 * parsed with no zone set, so no GMT conversion takes place. Each row gets a click listener that
 * only logs.
 */
package pro.elvilor.messaginglk.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pro.elvilor.messaginglk.Models.NewApiModels.DriverShiftsResponse;
import pro.elvilor.messaginglk.R;

public class ShiftsAdapter extends RecyclerView.Adapter<ShiftsAdapter.ViewHolder> {
    /**
     * Kept by reference and read on every bind and count.
     */
    private List<DriverShiftsResponse.Shift> mDataset;
    private Context mContext;

    public ShiftsAdapter(List<DriverShiftsResponse.Shift> mDataset, Context mContext) {
        this.mDataset = mDataset;
        this.mContext = mContext;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ShiftsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v  = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shift_card, parent, false);

        ShiftsAdapter.ViewHolder vh = new ShiftsAdapter.ViewHolder(v);
        Log.e("ShiftAdapter"," Recyclerview CreateViewHolderCalled");
        return vh;
    }

    /**
     * The lint annotation only silences API-level warnings for this method and has no effect at
     * run time.
     */
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DriverShiftsResponse.Shift shift= mDataset.get(position);

        String started = shift.getStarted();
        // No zone is set on either formatter, so both use the device default zone and the day
        // shown is the day in the server text.
        DateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = serverFormat.parse(started);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Prints the full weekday name, a space, the full month name, the unpadded day, a comma
        // and the four-digit year, in English.
        DateFormat displayFormat = new SimpleDateFormat("E MMMM d, yyyy",Locale.ENGLISH);
        System.out.println(displayFormat.format(date));
        holder.mShiftDateTextView.setText(displayFormat.format(date));

        // The count is inserted as is, so 5 gives "Delivered 5 orders", and a count of 1 still
        // reads "orders".
        holder.mShiftTitleTextView.setText("Delivered "+shift.getOrders()+" orders");
        holder.mShiftHoursTextView.setText(shift.getDuration());
        Log.e("Inside OnBindViewHolder", "success");
        // The tap only writes a log line; no listener is passed in for shifts.
        holder.mConstraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Card Clicked", "success");
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public ConstraintLayout mConstraintLayout;
        public TextView mShiftTitleTextView;
        public TextView mShiftDateTextView;
        public CardView mCardView;
        public TextView mShiftHoursTextView;

        /**
         * The title text is the view with id vehicle_type, and the hours text is shiftCardHours.
         */
        public ViewHolder(View v) {
            super(v);
            mView = v;
            mConstraintLayout = v.findViewById(R.id.shiftCardConstraintLayout);
            mShiftTitleTextView = v.findViewById(R.id.vehicle_type);
            mShiftDateTextView = v.findViewById(R.id.shiftCardDate);
            mCardView = v.findViewById(R.id.shiftCardView);
            mShiftHoursTextView = v.findViewById(R.id.shiftCardHours);
        }
    }
}
