/*
 * Binds nearby client models to nearby_user_card rows showing a display name, a distance line, a
 * profile image and an online or offline label. A non-empty username is shown as the name;
 * otherwise the first name and the first letter of the last name are used. The distance line is
 * hidden when the distance is zero. A tap passes the row's client to the nearby-user listener.
 */
package pro.elvilor.messaginglk.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import pro.elvilor.messaginglk.Models.ClientModel;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.NearbyUserClickListener;

public class NearbyUserAdapter extends RecyclerView.Adapter<NearbyUserAdapter.ViewHolder> {
    /**
     * Kept by reference and read on every bind and count.
     */
    private List<ClientModel> mDataset;
    private Context mContext;
    private NearbyUserClickListener nearbyUserClickListener;
    public NearbyUserAdapter(List<ClientModel> mDataset, Context mContext, NearbyUserClickListener nearbyUserClickListener) {
        this.mDataset = mDataset;
        this.mContext = mContext;
        this.nearbyUserClickListener = nearbyUserClickListener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public NearbyUserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v  = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nearby_user_card, parent, false);

        return new NearbyUserAdapter.ViewHolder(v);
    }

    /**
     * Each view is set on every bind, including the distance visibility and the online colour, so
     * a recycled row doesn't keep the state of the client bound to it before.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final ClientModel myUserModel = mDataset.get(position);
        // Builds the first name, a space and the last name's first letter, so a last name
        // contributes one character. If the last name is null or empty, the call throws and the
        // catch falls back to the first name alone.
        String name="";
        try {
            name=myUserModel.getFirstname()+" "+myUserModel.getLastname().charAt(0);
        }
        catch (Exception e){
            name=myUserModel.getFirstname();
        }

        // A username wins only when it is non-null and has at least one character. Otherwise the
        // name built above is shown.
        if (myUserModel.getUsername()!= null && myUserModel.getUsername().length()>0) {
            holder.mNameTextView.setText(myUserModel.getUsername());
        }else holder.mNameTextView.setText(name);

        // Distance arrives as text and is shown in km with two decimals, so 1.234 becomes "1.23 km
        // away". String.format uses the default locale, so the decimal separator may be a comma.
        // Exactly 0 hides the line; any other distance shows it again, as a recycled row may have
        // hidden it.
        double distance=Double.parseDouble(myUserModel.getDistance());
        if (distance==0){
            holder.mDistanceTextView.setVisibility(View.GONE);
        }else {
            holder.mDistanceTextView.setVisibility(View.VISIBLE);
            holder.mDistanceTextView.setText(String.format("%.2f",distance)+" km away");
        }

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop();
        // Glide fills the profile view with the client's image, centre-cropped, and ties the
        // request to the adapter's context.
        Glide.with(mContext)
                .load(myUserModel.getProfileimg())
                .apply(requestOptions)
                .into(holder.profileIMG);
       // Only an online value of 1 counts as online. Any other value shows the offline string in
       // the primary dark colour. Both branches set the colour and the text, so neither is left
       // over from a recycled row.
       if (myUserModel.getIsOnline()==1) {
           holder.mMyOnlineTextView.setTextColor(mContext.getResources().getColor(R.color.online_color));
           holder.mMyOnlineTextView.setText(mContext.getResources().getString(R.string.online));
       }
       else {
           holder.mMyOnlineTextView.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
           holder.mMyOnlineTextView.setText(mContext.getResources().getString(R.string.offline));

       }
        // myUserModel is final and captured, so the click reports the client bound to this row.
        // The listener also logs at error level.
        holder.mConstraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Card Clicked", "success");
                nearbyUserClickListener.onUserClicked(myUserModel);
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
        public TextView mNameTextView;
        public TextView mDistanceTextView;
        public TextView mMyOnlineTextView;
        public CardView mCardView;
        public ImageView profileIMG;

        /**
         * The distance text is the view with id nearbyCardDate, and the online label is
         * nearbyOnline.
         */
        public ViewHolder(View v) {
            super(v);
            mView = v;
            mConstraintLayout = v.findViewById(R.id.nearbyCardConstraintLayout);
            mNameTextView = v.findViewById(R.id.nearbyCardName);
            mDistanceTextView = v.findViewById(R.id.nearbyCardDate);
            mMyOnlineTextView = v.findViewById(R.id.nearbyOnline);
            mCardView = v.findViewById(R.id.nearby_card_menu);
            profileIMG = v.findViewById(R.id.nearbyCardLogo);
        }
    }
}
