/*
 * Lets the user pick a place name for a travel form. Each qualifying edit of the search box sends
 * the text before its first comma to the Places autocomplete web service, and the returned
 * descriptions fill a one-column list. Tapping a row, or pressing Done (made visible when a lookup
 * returns no suggestions), writes the choice into the static fromLocation or toLocation, chosen by
 * the intent's "flag" extra. back() then sets the static value to 1 and opens MainActivity with
 * position "11". The network call runs in a paserdata AsyncTask, whose onPostExecute rebuilds the
 * list on the UI thread.
 */
package usm.app.hrms.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.bean.PlaceBean;
import usm.app.hrms.utils.JSONParser;
import usm.app.hrms.utils.Utility;
import usm.app.hrms.widgets.MontserratRegularTextView;

public class GooglePlaceSearch extends Activity  {

    ImageView back;
    MontserratRegularTextView title;
    EditText etSearch;
    RecyclerView recyclerView;
    TextView done;
    public static String TravelTypeID="",TravelModeTransPortID="",TravelPurposeID="";
    /**
     * Set to 1 by back() each time this screen closes through it; nothing here resets it to 0.
     */
    public static int value=0;
    /**
     * The place results of this screen; being static, they keep their values after finish() for as
     * long as the process lives.
     */
    public static String fromLocation="",toLocation="";
    /**
     * Loaded from a string resource in onCreate, before any text watcher can fire, so every
     * request URL carries it.
     */
    String browserAPIKey;

    /**
     * json is overwritten by every background task, so it only ever holds the latest response
     * parsed.
     */
    JSONObject json, jsonObject;
    JSONArray contacts = null;
    URL url;
    PlaceAdapter nAdapter;
    public static String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String OUT_JSON = "/json";
    private static final String TAG_RESULT = "predictions";
    int placeInt=0;
    /**
     * The box text split on commas; only element 0 is sent, so "Pune, India" searches for "Pune".
     */
    String[] search;



    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_place_search);
        back=findViewById(R.id.back);
        title=findViewById(R.id.title);
        etSearch=findViewById(R.id.search);
        recyclerView=findViewById(R.id.recyclerView);
        done=findViewById(R.id.tvDone);
        title.setText("Place Search");
        browserAPIKey = getResources().getString(R.string.browserKey);

        // Focus plus SOFT_INPUT_STATE_ALWAYS_VISIBLE opens the keyboard as soon as the screen
        // appears.
        etSearch.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);



        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // A lookup runs only when the change starts past position 0 or removes characters.
                // Typing "P" into an empty box (start 0, before 0) sends nothing; the next "a"
                // (start 1) sends "Pa". Deleting a character (before 1) also sends a lookup.
                if (start>0 || before>0){
                    search = etSearch.getText().toString().split(",");
                    try {
                        String key = "?key=" + browserAPIKey;
                        // URLEncoder turns a space into '+', so "New York" is sent as "New+York".
                        String input = "&input=" + URLEncoder.encode(search[0], "utf8");
                        // The result has the shape base +
                        // "/autocomplete/json?key=<key>&types=(regions)&input=<text>"; the key
                        // must come first because it carries the '?'.
                        url = new URL(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON + key + "&types=(regions)" + input);
                        // Every qualifying keystroke starts a new task, and url and json are
                        // fields shared by all of them; each task keeps its own list of names.
                        new GooglePlaceSearch.paserdata().execute();

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without intent extras the Done tap does nothing. Any flag other than "from"
                    // writes toLocation. Unlike a list tap, the full trimmed box text is kept,
                    // commas included.
                    if (getIntent().getExtras()!=null){
                        if (getIntent().getStringExtra("flag").equals("from")){
                            fromLocation=etSearch.getText().toString().trim();
                        }
                        else {
                            toLocation=etSearch.getText().toString().trim();
                        }
                        back();
                    }
                }
            });

    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; back() then still launches MainActivity, so the system
        // back key goes to the same place as the back arrow.
        super.onBackPressed();
        back();
    }

    @SuppressLint("LongLogTag")
    public void back(){
        value=1;
        etSearch.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        Intent intent = new Intent(this,MainActivity.class);
        intent.putExtra("position", "11");
        startActivity(intent);
        finish();
        Utility.animActivityBack(this);
    }


    /**
     * Takes no parameters and reports no progress; its only output is the list handed to
     * onPostExecute, or null.
     */
    public class paserdata extends AsyncTask<Void, Integer, ArrayList<PlaceBean>>

    {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ArrayList<PlaceBean> doInBackground(Void... voids) {
            // Each task fills and hands on its own list; a later task cannot refill it.
            ArrayList<PlaceBean> names = null;
            JSONParser jParser = new JSONParser();
            json = jParser.getJSONFromUrl(url.toString());
            // A null response leaves names null, which onPostExecute treats the same as an empty
            // list.
            if (json != null) {
                try {
                    // names exists before "predictions" is read, so a response without that array
                    // throws JSONException and returns an empty list. A bad entry partway through
                    // keeps the entries added before it.
                    names = new ArrayList<PlaceBean>();
                    contacts = json.getJSONArray(TAG_RESULT);

                    // looping through All Contacts
                    for (int i = 0; i < contacts.length(); i++) {

                        JSONObject c = contacts.getJSONObject(i);
                        PlaceBean placeBean = new PlaceBean();
                        // The full description string is stored; the cut at the first comma
                        // happens only when a row is tapped.
                        String placeName = c.getString("description");
                        placeBean.setName(placeName);
                        Log.e("description", placeName);
                        names.add(placeBean);
                    }
                } catch (IllegalArgumentException e) {

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
            return names;
        }

        @SuppressLint("LongLogTag")
        @Override
        protected void onPostExecute(ArrayList<PlaceBean> names) {
            super.onPostExecute(names);
            // With no suggestions, the list is hidden and Done is shown, so the typed text itself
            // can be accepted.
            if (names == null || names.size()==0){
                done.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            else {
                done.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Each successful result installs a new layout manager and adapter rather than
                // updating the old adapter's data.
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                nAdapter = new PlaceAdapter(names);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(nAdapter);
                nAdapter.notifyDataSetChanged();

                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                        DividerItemDecoration.VERTICAL);
                dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.horizontal_divider));
                recyclerView.addItemDecoration(dividerItemDecoration);
            }
        }
    }

    /**
     * Binds place descriptions to rows; the list it is given is never changed after construction.
     */
    public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.MyViewHolder> {

        public List<PlaceBean> settingsList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            MontserratRegularTextView name;

            public MyViewHolder(View view) {
                super(view);
                name = (MontserratRegularTextView) view.findViewById(R.id.name);

            }
        }

        public PlaceAdapter(List<PlaceBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_place, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final PlaceBean settings = settingsList.get(position);
            Log.e("tets","asfsa");
            holder.name.setText(settings.getName());

            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the one captured at bind time; the bean is read again here when
                    // the row is tapped.
                    final PlaceBean settings = settingsList.get(position);
                    if (getIntent().getExtras()!=null){
                        if (getIntent().getStringExtra("flag").equals("from")){
                            // Only the text before the first comma is kept: "Pune, Maharashtra,
                            // India" becomes "Pune", and a name without a comma is kept whole.
                            if (settings.getName().contains(",")){
                                fromLocation=settings.getName().substring(0, settings.getName().indexOf(","));
                            }else {
                                fromLocation=settings.getName();
                            }
                        }
                        else {
                            if (settings.getName().contains(",")){
                                toLocation=settings.getName().substring(0, settings.getName().indexOf(","));
                            }else {
                                toLocation=settings.getName();
                            }
                        }
                        back();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }
    }

}
