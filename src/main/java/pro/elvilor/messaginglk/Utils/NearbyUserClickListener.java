package pro.elvilor.messaginglk.Utils;

import pro.elvilor.messaginglk.Models.ClientModel;

/**
 * Callback for when a nearby user row is tapped (NearbyUserAdapter).
 */
public interface NearbyUserClickListener {

    void onUserClicked(ClientModel user);
}
