/*
 * Shows MessageModel items in chat_card rows, each of which has a left and a right layout. A
 * message whose sender is 1 is drawn on the right with the customer's profile image. Any other
 * sender value is drawn on the left with the business logo. The message list is held by reference,
 * so getItemCount follows changes the caller makes to it.
 */
package pro.elvilor.messaginglk.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import pro.elvilor.messaginglk.Models.MessageModel;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.MessageClickListener;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    private List<MessageModel> mDataset;
    private Context mContext;


    public ChatAdapter(List<MessageModel> messageModels, Context context,
                         MessageClickListener mClickListener) {
        this.mDataset = messageModels;
        this.mContext = context;
    }

    /**
     * Caches the views for both sides of a row, found once per inflated chat_card.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;

        public ConstraintLayout mConstraintLayout;
        public TextView mLeftMessageText,mRightMessageText;
        public RelativeLayout leftLayout,rightLayout;
        public CardView mCardView;
        public ImageView mLeftLogoImage,mRightLogoImage;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            this.mConstraintLayout = view.findViewById(R.id.chatCardConstraintLayout);
            this.mLeftMessageText = view.findViewById(R.id.chatCardContent);
            this.mRightMessageText = view.findViewById(R.id.chatCardContent2);
            this.mCardView = view.findViewById(R.id.chat_card_menu);
            this.mLeftLogoImage = view.findViewById(R.id.chatCardLogo);
            this.mRightLogoImage = view.findViewById(R.id.chatCardLogo2);
            this.leftLayout = view.findViewById(R.id.chatLeftLayout);
            this.rightLayout = view.findViewById(R.id.chatRightLayout);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_card, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MessageModel messageModel = mDataset.get(position);

        // created is parsed as a GMT time in the form yyyy-MM-dd HH:mm:ss; text in any other form
        // raises ParseException, which is only printed, and the row is bound anyway.
        String dateOriginal = messageModel.getCreated();

        DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utcFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            utcFormat.parse(dateOriginal);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Exactly one of the two layouts is made visible on every bind, because a recycled holder
        // keeps the visibility from the message it showed before.
        if (messageModel.getSender() == 1) {
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.leftLayout.setVisibility(View.GONE);
            // Images are center-cropped to fill the logo view, and Glide.with(mContext) ties each
            // load to mContext.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.centerCrop();
            Glide.with(mContext)
                    .load(messageModel.getCustomer().getProfileimg())
                    .apply(requestOptions)
                    .into(holder.mRightLogoImage);

            holder.mRightMessageText.setText(messageModel.getMessage());

        } else {
            // Any sender value other than 1, such as 0 or 2, falls here and shows the business
            // logo on the left.
            holder.rightLayout.setVisibility(View.GONE);
            holder.leftLayout.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.centerCrop();
            Glide.with(mContext)
                    .load(messageModel.getBusiness().getLogo())
                    .apply(requestOptions)
                    .into(holder.mLeftLogoImage);

            holder.mLeftMessageText.setText(messageModel.getMessage());
        }

    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
