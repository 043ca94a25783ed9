/*
 * Binds each Model in the list to one drawer row. getView reuses the row the list passes back when
 * there is one, and otherwise inflates the layout given to the constructor. It then fills the icon
 * and title views from the Model at that position.
 */
package usm.app.hrms.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import usm.app.hrms.R;

/**
 * Drawer rows: each shows the entry's icon and title.
 */
public class DrawerItemCustomAdapter extends ArrayAdapter<Model> {

    Activity activity;
    int layoutResourceId;
    /**
     * Kept as passed in. getView reads from it by position, so it must hold every position the
     * adapter reports.
     */
    ArrayList<Model> data;

    public DrawerItemCustomAdapter(Activity activity, int layoutResourceId, ArrayList<Model> data) {
        super(activity, layoutResourceId, data);
        this.activity = activity;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // but leaves the list to add the row itself.
            row = activity.getLayoutInflater().inflate(layoutResourceId, parent, false);
        }
        ImageView imageViewIcon = (ImageView) row.findViewById(R.id.imageViewIcon);
        TextView textViewName = (TextView) row.findViewById(R.id.textViewName);

        Model model = data.get(position);
        imageViewIcon.setImageResource(model.getImage());
        textViewName.setText(model.getTitle());
        return row;
    }
}
