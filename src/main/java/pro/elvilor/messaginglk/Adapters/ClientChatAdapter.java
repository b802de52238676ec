/*
 * Shows ClientMessageModel items in chat_card rows, with messages sent by the logged-in user on
 * the right and all others on the left. The constructor reads the user's uid once from the
 * "userInfo" preference entry, and each bind compares it with the sender id of the message. Both
 * sides load the sender's own profile image. The list is held by reference, so getItemCount
 * follows the caller's changes.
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
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import pro.elvilor.messaginglk.Models.ClientMessageModel;
import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.MessageClickListener;

public class ClientChatAdapter extends RecyclerView.Adapter<ClientChatAdapter.ViewHolder> {
    private List<ClientMessageModel> mDataset;
    private Context mContext;
    /**
     * Logged-in user id as a string, read once in the constructor; it stays null when no
     * "userInfo" entry exists.
     */
    private String uid;


    public ClientChatAdapter(List<ClientMessageModel> messageModels, Context context,
                             MessageClickListener mClickListener) {
        this.mDataset = messageModels;
        this.mContext = context;
        // Initialises the preferences manager before getInstance is called; the same "userInfo"
        // key is read as a UserModel in VehicleActivity, while here it is read as a LoginResponse.
        SharedPreferencesManager.init(mContext, true);
        LoginResponse login = SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class);
        if (login!=null){
            uid = login.getUid();
        }
    }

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
        final ClientMessageModel messageModel = mDataset.get(position);

        String dateOriginal = messageModel.getCreated();

        // created is parsed as GMT in the form yyyy-MM-dd HH:mm:ss; text in any other form raises
        // ParseException, which is only printed, and binding continues.
        DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utcFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            utcFormat.parse(dateOriginal);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Both ids are compared as integers, so "07" and "7" count as the same user; each must be
        // a decimal integer string, since Integer.parseInt throws NumberFormatException otherwise.
        if (Integer.parseInt(messageModel.getFrom().getId()) == Integer.parseInt(uid)) {
            // Exactly one layout is visible after each bind, since a recycled holder keeps the
            // visibility from the previous message.
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.leftLayout.setVisibility(View.GONE);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.centerCrop();
            Glide.with(mContext)
                    .load(messageModel.getFrom().getProfileimg())
                    .apply(requestOptions)
                    .into(holder.mRightLogoImage);

            holder.mRightMessageText.setText(messageModel.getMessage());

        } else {
            // Messages from anyone else go on the left and still show the sender's profile image
            // rather than a logo.
            holder.rightLayout.setVisibility(View.GONE);
            holder.leftLayout.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.centerCrop();
            Glide.with(mContext)
                    .load(messageModel.getFrom().getProfileimg())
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
