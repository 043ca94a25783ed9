/*
 * Shows team members in a spinner, one display string per member, taken from the name list that is
 * also handed to ArrayAdapter as its items. Each row inflates spinner_questions and fills its
 * tv_spinner label, so position N shows name N.
 */
package usm.app.hrms.fragment.teamFeedback;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import usm.app.hrms.R;
import usm.app.hrms.bean.MemberBean;

public class MemberSpinnerAdapter extends ArrayAdapter<String> {

    ArrayList<MemberBean> list;
    LayoutInflater flater;
    ArrayList<String> name;

    public MemberSpinnerAdapter(Activity context, int resouceId, int textviewId, ArrayList<MemberBean> list, ArrayList<String> name) {
        super(context, resouceId, textviewId, name);
        flater = context.getLayoutInflater();
        this.list = list;
        this.name = name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row rather than reusing convertView, then sets the label to
        // the string at the same position in the name list.
        View rowview = flater.inflate(R.layout.spinner_questions, null, true);
        TextView tvTitle =  rowview.findViewById(R.id.tv_spinner);
        tvTitle.setText(name.get(position));

        return rowview;

    }

}
