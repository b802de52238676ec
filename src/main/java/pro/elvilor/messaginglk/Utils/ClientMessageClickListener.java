package pro.elvilor.messaginglk.Utils;

import pro.elvilor.messaginglk.Models.ClientMessageModel;

/**
 * Callback for when a client thread card is tapped (ClientMessageListAdapter).
 */
public interface ClientMessageClickListener {

    void onMessageClick(ClientMessageModel messageItem);
}
