/*
 * Fills a navigation drawer list from an array of NavigationDrawerModel entries, showing each
 * entry's name in a row built from the layout resource passed to the constructor.
 */
package pro.elvilor.messaginglk.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import pro.elvilor.messaginglk.Models.NavigationDrawerModel;
import pro.elvilor.messaginglk.R;

public class DrawerItemCustomAdapter extends ArrayAdapter<NavigationDrawerModel> {

    Context mContext;
    int layoutResourceId;
    NavigationDrawerModel data[] = null;

    public DrawerItemCustomAdapter(Context mContext, int layoutResourceId, NavigationDrawerModel[] data) {

        super(mContext, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.data = data;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View listItem;

        // The context must be an Activity because its layout inflater is reached through a cast;
        // passing false keeps the row unattached, so the list adds it itself while parent still
        // supplies layout parameters.
        listItem = ((Activity)mContext).getLayoutInflater().inflate(layoutResourceId, parent, false);

        TextView textViewName = listItem.findViewById(R.id.textViewName);

        NavigationDrawerModel drawerItem = data[position];

        textViewName.setText(drawerItem.name);

        return listItem;
    }
}
