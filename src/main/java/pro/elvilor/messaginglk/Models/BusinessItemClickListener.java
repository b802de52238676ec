/*
 * Callback that receives a tapped business card's list position and its model.
 */
package pro.elvilor.messaginglk.Models;

import pro.elvilor.messaginglk.Models.ClientAPIModels.BusinessModel;

public interface BusinessItemClickListener {
    void onBusinessItemClicked(int position, BusinessModel businessModel);
}
