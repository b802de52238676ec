package pro.elvilor.messaginglk.Utils;

import pro.elvilor.messaginglk.Models.LocationModel;

/**
 * Callback for when a row of the location search list is tapped (LocationArrayAdapter). position
 * counts within the currently filtered list.
 */
public interface LocationClickListener {

    void onLocationClicked(LocationModel locationModel, int position);
}
