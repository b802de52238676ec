package pro.elvilor.messaginglk.Utils;

import pro.elvilor.messaginglk.Models.MessageModel;

/**
 * Callback for when a business thread card is tapped (MessageListAdapter).
 */
public interface MessageClickListener {

    void onMessageClick(MessageModel messageModel);
}
