/*
 * Builds the home screen. The signed-in user's name, designation, employee id and photo come from
 * AppSharedPreferences, and a three-column grid lists entries 2 to 13 of MenuClass's shared name
 * and icon lists. A grid tap is passed back to MenuClass.selectItem with the same menu index, and
 * a photo tap opens a larger copy in a dialog. Users whose permissions contain viewCompanies can
 * tap the company name to go back to CompanyList. onActivityCreated either closes an open
 * navigation drawer or installs a back-key listener that needs two presses, counted in counter,
 * before leaving to the device home screen.
 */
package usm.app.hrms.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import usm.app.hrms.R;
import usm.app.hrms.activity.CompanyList;
import usm.app.hrms.activity.MainActivity;
import usm.app.hrms.bean.HomeBean;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.MenuClass;
import usm.app.hrms.utils.Permissions;
import usm.app.hrms.utils.Utility;

public class Home extends Fragment implements View.OnClickListener {

    CircleImageView profileImage;
    TextView name,tv_designation,tv_employee_id,tvChangeCmpy;
    RecyclerView recyclerView;
    HomeAdapter nAdapter;
    ArrayList<HomeBean> list;
    AppSharedPreferences mAppSharedPreferences;
    /**
     * Counts released back presses. It is reset to 0 whenever a press, or creation, only closes
     * the drawer.
     */
    int counter = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_home, container, false);

        //Initializations
        name = (TextView)v.findViewById(R.id.tv_name);
        tvChangeCmpy= (TextView)v.findViewById(R.id.tvChangeCmpy);
        tv_designation = (TextView)v.findViewById(R.id.tv_designation);
        tv_employee_id = (TextView)v.findViewById(R.id.tv_employee_id);
        profileImage = (CircleImageView)v.findViewById(R.id.iv_profile_pic);
        recyclerView = (RecyclerView)v.findViewById(R.id.rv_options);

        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());



        // Only users with the viewCompanies permission see the company name, and only they get the
        // click that leads to CompanyList.
        if(Permissions.getPermissions(getActivity()).contains(getResources().getString(R.string.viewCompanies))){
            tvChangeCmpy.setVisibility(View.VISIBLE);
            tvChangeCmpy.setText(mAppSharedPreferences.getCompanyName());
            tvChangeCmpy.setOnClickListener(this);
        }else {
            tvChangeCmpy.setVisibility(View.GONE);
        }
        // Both clickable views share this fragment as their listener, and onClick tells them apart
        // by view id.
        profileImage.setOnClickListener(this);
        getHomeData();

        return v;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_profile_pic:
                showProfilePicDialog();

                break;

            case R.id.tvChangeCmpy:
                // The current activity is finished after CompanyList is started, so pressing back
                // in the company list does not return to this screen.
                getActivity().startActivity(new Intent(getActivity(), CompanyList.class));
                getActivity().finish();
                Utility.animActivityBack(getActivity());
                break;

        }

    }

    /**
     * Shows the same stored image URL as the header photo in a title-less dialog, with the
     * no-image drawable shown while loading and on failure.
     */
    private void showProfilePicDialog() {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_profile_pic);

        ImageView pic = (ImageView) dialog.findViewById(R.id.pic);

        Picasso.with(getActivity()).load(mAppSharedPreferences.getImage()).placeholder(R.drawable.iv_no_image)
                .error(R.drawable.iv_no_image).into(pic);
        dialog.show();
    }

    /**
     * Fills the header from shared preferences and builds the menu grid with a new list and
     * adapter.
     */
    public void getHomeData(){

        name.setText(mAppSharedPreferences.getName());
        tv_designation.setText(mAppSharedPreferences.getDesignation());

        tv_employee_id.setText("Emp. ID: "+mAppSharedPreferences.getEmpID());
        Picasso.with(getActivity()).load(mAppSharedPreferences.getImage()).placeholder(R.drawable.iv_no_image)
                .error(R.drawable.iv_no_image).into(profileImage);



        // Both shared lists must hold at least 14 entries, since indexes 2 through 13 are read.
        ArrayList<String> list1=MenuClass.arrayString;
        ArrayList<Integer> list2 = MenuClass.homeArrayIcons;

        list = new ArrayList<HomeBean>();
        // This gives twelve entries: menu indexes 2 to 13 become grid positions 0 to 11, which is
        // why HomeAdapter adds 2 back on a tap.
        for(int i=2;i<14 ;i++) {
            HomeBean model = new HomeBean();
            model.setName(list1.get(i));
            model.setImage(list2.get(i));
            list.add(model);
        }



        //recyclerView set layout
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // set adapter
        nAdapter = new HomeAdapter(list,2);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // for vertical divider
        DividerItemDecoration itemDecorationVertical = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.HORIZONTAL);
        Drawable dividerVertical = ContextCompat.getDrawable(getActivity(), R.drawable.vertical_divider);
        itemDecorationVertical.setDrawable(dividerVertical);
        recyclerView.addItemDecoration(itemDecorationVertical);

        // for horizontal divider
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        Drawable divider = ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_divider);
        itemDecoration.setDrawable(divider);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(nAdapter);
        // to refresh the recyclerview
        nAdapter.notifyDataSetChanged();

    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When the drawer is already open at this point, it is closed and no back-key listener is
        // installed for this view.
        if(MainActivity.mDrawerLayout.isDrawerOpen(Gravity.LEFT))
        {
            MainActivity.mDrawerLayout.closeDrawers();
            counter = 0;
        }

        else
        {


            // This is for handling the Back button
            getView().setFocusableInTouchMode(true);
            // A view only receives key events while it has focus, so the root is made focusable in
            // touch mode and given focus before the listener is set.
            getView().requestFocus();
            getView().setOnKeyListener( new View.OnKeyListener()
            {
                @Override
                public boolean onKey( View v, int keyCode, KeyEvent event )
                {
                    // Only the release of the back key counts, so one press adds 1 once. Returning
                    // true consumes the event, so the activity's own back handling does not run;
                    // other keys return false.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        Log.e("gif--","fragment back key is clicked");
                        counter++;
                        // On the second press the home screen is opened and the activity finished,
                        // instead of the default back behaviour, unless the drawer is open.
                        if (counter == 2 && !MainActivity.mDrawerLayout.isDrawerOpen(Gravity.LEFT))
                        {
                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.addCategory(Intent.CATEGORY_HOME);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);

                            getActivity().finish();

                            Log.e("on back pressed","on back ");
                        }

                        else {
                            // Trace: the first press gives counter 1 and shows the toast, and a
                            // second press with the drawer shut gives 2 and exits. An open drawer
                            // is closed instead and counter goes back to 0, so two fresh presses
                            // are needed again.
                            if(MainActivity.mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                                MainActivity.mDrawerLayout.closeDrawers();
                                counter = 0;
                            }
                            else
                                Toast.makeText(getActivity(), "Press again to Exit", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }

                    return false;
                }
            });
        }

    }



    /**
     * Binds one HomeBean per grid cell to its title and icon, and routes a tap on the cell to
     * MenuClass.selectItem.
     */
    public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        public List<HomeBean> settingsList;
        int listType;

        public HomeAdapter(List<HomeBean> settingsList, int listType) {
            this.settingsList = settingsList;
            this.listType = listType;
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_menu_adapter, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            final HomeBean model = settingsList.get(position);
            holder.title.setText(model.getName());
            holder.image.setImageResource(model.getImage());


            holder.lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The offset undoes the shift made in getHomeData: grid position 0 selects
                    // menu index 2 and position 11 selects 13. The position used is the one
                    // captured when the cell was bound.
                    MenuClass.selectItem(position+2);
                }
            });


        }

        @Override
        public int getItemCount() {

            return settingsList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView title;
            ImageView image;
            LinearLayout lyt;


            public MyViewHolder(View itemView) {
                super(itemView);

                title = (TextView) itemView.findViewById(R.id.textName);
                image = (ImageView) itemView.findViewById(R.id.imageViewIcon);
                lyt = (LinearLayout) itemView.findViewById(R.id.lyt);


            }
        }
    }


}
