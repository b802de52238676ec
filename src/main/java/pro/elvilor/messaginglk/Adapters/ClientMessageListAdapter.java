package pro.elvilor.messaginglk.Adapters;

import android.content.Context;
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
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import pro.elvilor.messaginglk.Models.ClientMessageModel;
import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.ClientMessageClickListener;

/**
 * Adapter for the message history summary. Each card is a {@link CardView}
 * showing the other party's name, logo, the message date and its content.
 */
    public class ClientMessageListAdapter extends RecyclerView.Adapter<ClientMessageListAdapter.ViewHolder> {

    private List<ClientMessageModel> mDataset;
    private Context mContext;
    private String uid;
    private ClientMessageClickListener messageClickListener;

    /**
     * Constructor with the Dataset
     * @param mDataset
     *                  Dataset
     * @param mContext
     *                  Context
     * @param messageClickListener
     *                  listener notified when a message card is clicked
     */
    public ClientMessageListAdapter(List<ClientMessageModel> mDataset, Context mContext, ClientMessageClickListener messageClickListener) {
        this.mDataset = mDataset;
        this.mContext = mContext;
        this.messageClickListener = messageClickListener;
        // The preferences store has to be initialised before getInstance() can read from it. The
        // user id is read once, here, so a later login change is not seen by an existing adapter.
        SharedPreferencesManager.init(mContext,true);
        LoginResponse loginResponse = SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class);
        // When no "userInfo" entry is stored, uid stays null; binding compares every message
        // against uid, so a stored login is expected before the list is shown.
        if(loginResponse!=null){
            uid = loginResponse.getUid();
        }
    }

    /**
     * Holds the views of a single message card.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder  {
        public View mView;
        public TextView mNameText;
        public TextView mTimeText;
        public TextView mMessageText;
        public CardView mCardView;
        public ImageView mLogoIMG;
        public ConstraintLayout mConstraintLayout;

        public ViewHolder(View v) {
            super(v);
            this.mView = v;
            mConstraintLayout=v.findViewById(R.id.messageCardConstraintLayout);
            mNameText = v.findViewById(R.id.messageCardName);
            mTimeText = v.findViewById(R.id.messageCardDate);
            mMessageText= v.findViewById(R.id.messageCardContent);
            mCardView = v.findViewById(R.id.message_card_menu);
            mLogoIMG=v.findViewById(R.id.messageCardLogo);
        }



    }

    /**
     * Inflates a message card and wraps it in a view holder
     * @param parent view group
     * @param viewType
     * @return ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_card, parent, false);

        return new ViewHolder(v);
    }

    /**
     * Helps in binding of localized data to a view holder class
     * e.g. -
     * 1. when message item is clicked       *
     * 2. if message is received then from view else to view
     * 3. if message seen, seen status
     * * @param holder * @param position
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final ClientMessageModel msgModel = mDataset.get(position);
        String created = msgModel.getCreated();
        // Server timestamps are read as GMT wall-clock time in the pattern "yyyy-MM-dd HH:mm:ss".
        DateFormat serverFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        serverFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date createdDate = null;

        // A missing or unparsable timestamp is only printed, createdDate stays null and the date is
        // left empty.
        try {
            createdDate = serverFormat.parse(created);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shown in the device time zone with English day and month names and no separators between
        // day, month and year.
        DateFormat format = new SimpleDateFormat("E dMMMyyyy", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getDefault());
        holder.mTimeText.setText(createdDate != null ? format.format(createdDate) : "");
        holder.mMessageText.setText(msgModel.getMessage());
        //different title and color based on receiver
        if(Integer.parseInt(msgModel.getFrom().getId())!=Integer.parseInt(uid))
        {
            // Reached when the sender is not the logged-in user, so the card shows the sender. Ids
            // are compared as integers, so "07" and "7" count as the same user.
            String name;
            String displayName;
            // Builds first name plus last-name initial, e.g. "Ann" and "Lee" give "Ann L". A null
            // or empty last name throws here and falls back to the first name alone.
            try{
                name = msgModel.getFrom().getFirstname()+" "+msgModel.getFrom().getLastname().charAt(0);
            }
            catch (Exception ex){
                name = msgModel.getFrom().getFirstname();
            }
            // A non-empty username always wins over the built name.
            displayName = msgModel.getFrom().getUsername()!=null && msgModel.getFrom().getUsername().length()>0?msgModel.getFrom().getUsername():name;
            holder.mNameText.setText(displayName);

            // Incoming messages not yet seen get the dark primary colour; seen ones get the accent
            // colour.
            if(msgModel.getIsSeen()==0){
                holder.mNameText.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
            }
            else {
                holder.mNameText.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
            }
            RequestOptions options = new RequestOptions()
                    .centerCrop();
            Glide.with(mContext).load(msgModel.getFrom().getProfileimg()).apply(options).into(holder.mLogoIMG);
        }
        else {

            // The logged-in user sent this message, so the card shows the receiver. Outgoing cards
            // always use the accent colour, whatever the seen flag says.
            String name;
            String displayName;
            try{
                name = msgModel.getReceiver().getFirstname()+" "+msgModel.getReceiver().getLastname().charAt(0);
            }
            catch (Exception ex){
                name = msgModel.getReceiver().getFirstname();
            }
            displayName = msgModel.getReceiver().getUsername()!=null && msgModel.getReceiver().getUsername().length()>0?msgModel.getReceiver().getUsername():name;
            holder.mNameText.setText(displayName);
            RequestOptions options = new RequestOptions()
                    .centerCrop();
            Glide.with(mContext).load(msgModel.getReceiver().getProfileimg()).apply(options).into(holder.mLogoIMG);
            holder.mNameText.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        }

        // Set again on every bind, so a recycled holder reports the message it currently shows.
        holder.mConstraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageClickListener.onMessageClick(msgModel);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


}
