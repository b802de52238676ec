/*
 * Binds a list of message models to message_card rows in a RecyclerView. The layout manager gets
 * rows from onCreateViewHolder and fills them through onBindViewHolder with the business name, the
 * message text, the business logo and the created date, moved from GMT into the device zone. The
 * list and the click listener are kept as given, and the list is read again on every bind and
 * count. A tap on a row hands that row's model to the message click listener.
 */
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import pro.elvilor.messaginglk.Models.MessageModel;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.MessageClickListener;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.ViewHolder> {
    /**
     * Kept by reference, not copied, so later changes to the caller's list show up in getItemCount
     * and onBindViewHolder.
     */
    private List<MessageModel> mDataset;
    private Context mContext;
    private MessageClickListener messageClickListener;
    public MessageListAdapter(List<MessageModel> mDataset, Context mContext,
                              MessageClickListener messageClickListener) {
        this.mDataset = mDataset;
        this.mContext = mContext;
        this.messageClickListener = messageClickListener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MessageListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row to its parent itself.
        View v  = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_card, parent, false);

        return new MessageListAdapter.ViewHolder(v);
    }

    /**
     * Fills a recycled or new row from the model at this position. Each view is written on every
     * call, so no text, image or listener is left over from a model bound earlier.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final MessageModel msgModel= mDataset.get(position);
        String created = msgModel.getCreated();
        // The created time is read as "yyyy-MM-dd HH:mm:ss" in GMT and shown in the device zone. A
        // time of 23:30 GMT falls on the next day for a device at GMT+2. A missing or unparsable
        // time leaves the date empty.
        DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utcFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = null;
        try {
            date = utcFormat.parse(created);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Prints the short weekday, a space, then the unpadded day, the short month and the
        // four-digit year with nothing between them. It uses English whatever the device language.
        DateFormat displayFormat = new SimpleDateFormat("E dMMMyyyy",Locale.ENGLISH);
        displayFormat.setTimeZone(TimeZone.getDefault());
        holder.mTimeText.setText(date != null ? displayFormat.format(date) : "");
        holder.mBusinessNameText.setText(msgModel.getBusiness().getName());
        holder.mMessageText.setText(msgModel.getMessage());

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop();
        // Glide fills the logo view with the business logo, centre-cropped. Tying the request to
        // the adapter's context binds it to that context's lifecycle.
        Glide.with(mContext)
                .load(msgModel.getBusiness().getLogo())
                .apply(requestOptions)
                .into(holder.mLogoIMG);
        // msgModel is final and captured, so the click reports the model bound here. Rebinding the
        // row replaces this listener with one for the new model.
        holder.mConstraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageClickListener.onMessageClick(msgModel);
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
        public TextView mBusinessNameText;
        public  TextView mTimeText;
        public TextView mMessageText;
        public CardView mCardView;
        public ImageView mLogoIMG;

        /**
         * Looks up each child view once per inflated row, so later binds reuse these fields
         * instead of searching the view tree again.
         */
        public ViewHolder(View v) {
            super(v);
            mView = v;
            mConstraintLayout = v.findViewById(R.id.messageCardConstraintLayout);
            mBusinessNameText = v.findViewById(R.id.messageCardName);
            mTimeText = v.findViewById(R.id.messageCardDate);
            mMessageText = v.findViewById(R.id.messageCardContent);
            mCardView = v.findViewById(R.id.message_card_menu);
            mLogoIMG = v.findViewById(R.id.messageCardLogo);
        }
    }
}
