/*
 * Shows one day's attendance details. onCreateView inflates the details layout and keeps
 * references to its time, status and request text views and to a data panel and a blank panel.
 * getInstance builds the fragment and attaches the AttendanceDetailsActivity passed to it. No code
 * in this class sets any text or switches between the two panels.
 */
package usm.app.hrms.fragment.attendance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import usm.app.hrms.R;
import usm.app.hrms.activity.AttendanceDetailsActivity;
import usm.app.hrms.widgets.MontserratRegularTextView;

public class AttendanceDetailsFragment extends Fragment {
    private View view = null;
    private AttendanceDetailsActivity attendanceDetails = null;
    MontserratRegularTextView tvIntime, tvOuttime, tvTimeSpent, tvLatetime, tvEarlytime, tvBreak, tvProd, tvStatus, tvRequest;
    /**
     * Two panels, one for a day's data and one for a blank-status message; this class only looks
     * them up.
     */
    LinearLayout dataContainer, blankContainer;
    MontserratRegularTextView tvBlankStatus;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_attendance_details, container, false);

        tvIntime = view.findViewById(R.id.tvIntime);
        tvOuttime = view.findViewById(R.id.tvOuttime);
        tvTimeSpent = view.findViewById(R.id.tvTimeSpent);
        tvLatetime = view.findViewById(R.id.tvLatetime);
        tvEarlytime = view.findViewById(R.id.tvEarlytime);
        tvBreak = view.findViewById(R.id.tvBreak);
        tvProd = view.findViewById(R.id.tvProd);
        tvStatus = view.findViewById(R.id.tvStatus);
        tvRequest = view.findViewById(R.id.tvRequest);
        dataContainer = view.findViewById(R.id.dataContainer);
        tvBlankStatus = view.findViewById(R.id.tvBlankStatus);
        blankContainer = view.findViewById(R.id.blankContainer);
        return view;
    }

    /**
     * Stores the activity directly on the new object rather than in an arguments Bundle, so an
     * instance the framework recreates on its own starts with attendanceDetails null.
     */
    public static AttendanceDetailsFragment getInstance(AttendanceDetailsActivity attendanceDetailsActivity) {
        AttendanceDetailsFragment attendanceDetailsFragment = new AttendanceDetailsFragment();
        attendanceDetailsFragment.attendanceDetails = attendanceDetailsActivity;
        return attendanceDetailsFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
