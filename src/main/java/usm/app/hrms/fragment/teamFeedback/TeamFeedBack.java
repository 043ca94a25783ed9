/*
 * Lets a user rate each feedback point for a chosen team member or employee and submit those
 * ratings. Creating the view or switching the radio button calls setMemberFeedBack, which clears
 * staged ratings in the local database and fetches members and points; getData then fills the
 * member spinner and a list of question rows. Each question row's rating spinner writes its choice
 * into the local database, keyed by user and point id, and the last row's comment box updates
 * anyOthercomment. Tapping submit reads those stored rows back in getDataToSubmit, checks them,
 * asks for confirmation, and posts the JSON through OrderUploadAsyncTask, which refetches on
 * success.
 */
package usm.app.hrms.fragment.teamFeedback;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.activity.ApprovalsCountInfo;
import usm.app.hrms.bean.MemberBean;
import usm.app.hrms.bean.QuestionBean;
import usm.app.hrms.common.UrlPostConnect;
import usm.app.hrms.common.Urls;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.DBHelper;
import usm.app.hrms.utils.NetworkStatus;

@SuppressWarnings("deprecation")
public class TeamFeedBack extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter,
		RadioGroup.OnCheckedChangeListener
{
	RecyclerView recyclerView;
      TeamFeedBackAdapter nAdapter;
	  /**
	   * Static, so it is shared by every instance; onCreateView shows it only when
	   * ApprovalsCountInfo.titleFlag is 1.
	   */
	  public static TextView title;
		TextView noTeamInfo;
	TextView month;
	LinearLayout question_list_parent;
	/**
	 * Number of points in the last fetch; getDataToSubmit needs exactly this many stored ratings
	 * before it submits.
	 */
	int questionsCount;
	/**
	 * Picks how getData treats a successful response; setMemberFeedBack resets it to 0, the branch
	 * that rebuilds the member and question lists.
	 */
	int flag;
	RadioGroup radioGroup;
	/**
	 * Sent as team_member_id; it changes only when a spinner member with a non-empty id is
	 * selected.
	 */
	String MEMBER_ID = "";
	TextView tvSelectType;
	TextView tvSelectHint;
	RadioButton teamRadio;
	RadioButton employeeRadio;
	LinearLayout memberLyt;

	Spinner spinner_member;
	ArrayList<QuestionBean> qResult;
	LinearLayout bottom_parent;
	AppSharedPreferences mAppSharedPreferences;
	/**
	 * Members from the last fetch, in the same order as the spinner's display strings, so a
	 * spinner position indexes straight into it.
	 */
	ArrayList<MemberBean>result;
	ArrayList<String> names;
	JSONObject numbersJson;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Branches on the button's label text, so the cases must match the radio button texts
		// exactly; any other label does nothing.
		RadioButton rb = group.findViewById(checkedId);
		Log.e("teamRadio",""+rb.getText().toString());
		switch (rb.getText().toString())
		{
			case "Team":
				teamRadio.setSelected(true);
				employeeRadio.setSelected(false);
				tvSelectHint.setText("Select Team Member");
				// "1" asks the server for team members and "2" for employees; the same value goes
				// into the submitted body.
				typeValue = "1";
				setMemberFeedBack(typeValue);

				// This clear repeats the one in setMemberFeedBack, so staged ratings are dropped
				// even when that fetch is skipped while offline.
				if (new DBHelper(getActivity()).deleteFeedback()!=-1)
					Log.e("deleted","feedback data");

				break;
			case "Employees":

				teamRadio.setSelected(false);
				employeeRadio.setSelected(true);
				tvSelectHint.setText("Select Employee");
				typeValue = "2";
				setMemberFeedBack(typeValue);

				if (new DBHelper(getActivity()).deleteFeedback()!=-1)
					Log.e("deleted","feedback data");

			default:
				break;
		}
	}

	/**
	 * Current member type, shared by the fetch, the refetch after submitting, and the submitted
	 * body.
	 */
	String typeValue = "";

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.activity_team_feedback, container, false);

		title = rootView.findViewById(R.id.title);
		month = rootView.findViewById(R.id.month);
		recyclerView =  rootView.findViewById(R.id.rv_questions);
		spinner_member =  rootView.findViewById(R.id.spinner_member);
		bottom_parent =  rootView.findViewById(R.id.bottom_parent);
		question_list_parent =  rootView.findViewById(R.id.question_list_parent);
		memberLyt =  rootView.findViewById(R.id.memberLyt);
		noTeamInfo =  rootView.findViewById(R.id.noTeamInfo);
		teamRadio =  rootView.findViewById(R.id.teamRadio);
		employeeRadio =  rootView.findViewById(R.id.employeeRadio);
		radioGroup =  rootView.findViewById(R.id.radioGroup);
		tvSelectType =  rootView.findViewById(R.id.tvSelectType);
		tvSelectHint =  rootView.findViewById(R.id.tvSelectHint);

		mAppSharedPreferences =  AppSharedPreferences.getInstance(getActivity());

		// Questions and the submit bar stay hidden until getData returns members and one is picked
		// in the spinner.
		bottom_parent.setVisibility(View.GONE);
		question_list_parent.setVisibility(View.GONE);

		if(ApprovalsCountInfo.titleFlag==1){
			title.setVisibility(View.VISIBLE);
		}
		else{
			title.setVisibility(View.GONE);
		}

		month.setText("The feedback you submit is for " + CommonUtil.getPreviousMonth());
		tvSelectHint.setText("Select Team Member");
		typeValue = "1";
		// teamRadio is checked before radioGroup gets its listener, so this does not reach
		// onCheckedChanged; the first fetch comes from the call below.
		teamRadio.setChecked(true);
		setMemberFeedBack(typeValue);
		// bottom_parent serves as the submit button.
		bottom_parent.setOnClickListener(this);

		radioGroup.setOnCheckedChangeListener(this);



		return rootView;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bottom_parent: // SUBMIT
				getDataToSubmit();
				break;
			case R.id.spinner_member:
				setMemberFeedBack(typeValue);
				getDataToSubmit();
				break;

		}
	}

	/**
	 * Text of the comment box on the last question row, sent as comment; each online fetch resets
	 * it to empty.
	 */
	private String anyOthercomment = "";

	/**
	 * Clears staged ratings and the comment before each fetch, as the form comes back empty, so
	 * they can't be posted for another member. When offline, only a toast is shown and nothing is
	 * cleared.
	 */
	private void setMemberFeedBack(String typeValue)
	{
		if (NetworkStatus.getInstance(getActivity()).isOnline())
		{
			if (new DBHelper(getActivity()).deleteFeedback()!=-1)
				Log.e("deleted","feedback data");
			anyOthercomment = "";
			flag = 0;
			// The user id and type go as query parameters; the response is handled by getData,
			// this fragment's NetworkGetter callback.
			String url = Urls.BaseUrl + Urls.teamFeedBackInputsUrl;
			Uri.Builder builder = new Uri.Builder()
					.appendQueryParameter("id", mAppSharedPreferences.getUserID())
					.appendQueryParameter("type", typeValue);// type 1 team, type 2 employees
			Log.e("url ", url + builder);
			new  AsyncTaskService(this, getActivity(), url, builder, getResources().getString(R.string.please_wait)).execute();
		} else
			CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
	}

	@Override
	public void getData(String data) {
		Log.e("response - ", data);
		try {
			JSONObject jObject = new JSONObject(data);
			// Status is compared as the string "true"; any other value shows the server message,
			// and anything that throws, such as a missing key, is only logged.
			if (jObject.getString("status").equals("true")) {
				if (flag == 0) {
					result =  new ArrayList<>();
					JSONObject jDataObject = jObject.getJSONObject("data");
					JSONArray jArray = jDataObject.getJSONArray("team_members");

					// An empty member list hides the picker and questions and shows noTeamInfo,
					// but the points are still parsed below.
					if(jArray.length()==0)
					{
						memberLyt.setVisibility(View.GONE);
						noTeamInfo.setVisibility(View.VISIBLE);
						question_list_parent.setVisibility(View.GONE);
					}
					else{
						memberLyt.setVisibility(View.VISIBLE);
						noTeamInfo.setVisibility(View.GONE);
						question_list_parent.setVisibility(View.VISIBLE);
					}
					for (int j = 0; j < jArray.length(); j++) {
						JSONObject jData = jArray.getJSONObject(j);
						MemberBean mBean = new MemberBean();
						mBean.setId(jData.getString("id"));
						mBean.setName(jData.getString("name"));
						mBean.setEmpId(jData.getString("employee_id"));
						mBean.setEmpDesignation(jData.getString("des_name"));
						result.add(mBean);
					}
					// Each entry reads "name, designation, employee id", e.g. name A, designation
					// B and id 7 give "A, B, 7"; index i matches result's index i.
					ArrayList dArrayList =  new ArrayList<>();
					for (int pos = 0; pos <result.size(); pos++)
					{
						dArrayList.add(result.get(pos).getName() + ", "+result.get(pos).getEmpDesignation()+", "+result.get(pos).getEmpId());
					}

					qResult = new ArrayList<>();

					JSONArray question = jDataObject.getJSONArray("points");

					 // Kept for getDataToSubmit, which compares the stored rating count against
					 // it.
					 questionsCount = question.length();

					for (int k =0; k < question.length(); k++) {

						JSONObject jsonObject = question.getJSONObject(k);
						QuestionBean questionBean = new QuestionBean();
						questionBean.setPointId(jsonObject.getString("point_id"));
						questionBean.setQuestion(jsonObject.getString("name"));
						qResult.add(questionBean);
					}

					recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),1));
					// A new adapter replaces the old one on every fetch, so question rows are
					// rebuilt from qResult.
					nAdapter = new TeamFeedBackAdapter(qResult);
					recyclerView.setItemAnimator(new DefaultItemAnimator());
					DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
					dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_divider));
					recyclerView.addItemDecoration(dividerItemDecoration);
					recyclerView.setAdapter(nAdapter);

					// The bean list and display strings are passed together; only the strings are
					// shown.
					MemberSpinnerAdapter arrayAdapter = new MemberSpinnerAdapter(getActivity(), R.layout.spinner_questions, R.id.tv_spinner, result, dArrayList);

					spinner_member.setAdapter(arrayAdapter);
					spinner_member.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parentView, View view, int position, long id)
						{
							// Only a member with a non-empty id reveals the questions and the
							// submit bar and sets MEMBER_ID.
							if(!(result.get(position).getId().equalsIgnoreCase("")))
							{
								MEMBER_ID = result.get(position).getId();
								question_list_parent.setVisibility(View.VISIBLE);
								bottom_parent.setVisibility(View.VISIBLE);
								result.get(position);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parentView) {
						}

					});
				} else if (flag == 1) {
					// With flag 1, a success only shows the server message and refetches the form.
					CommonUtil.toastMethod(getActivity(), jObject.getString("message"));
					setMemberFeedBack(typeValue);
				}
			} else {
				CommonUtil.toastMethod(getActivity(), jObject.getString("message"));
			}
		} catch (Exception e) {
			Log.e("Exception ", "" + e.getMessage());
		}
	}

	private void getDataToSubmit()
	{
        JSONArray numbersJsonArr = null;
        DBHelper mDBHelper = new DBHelper(getActivity());

		// Every staged rating row becomes a point_id and rating pair, both stored as strings.
		Cursor res = mDBHelper.getTableCount();
		boolean zeroFound = false;
         try {
             numbersJson = new JSONObject();
             numbersJsonArr = new JSONArray();
			if (res.getCount() > 0) {
				while (res.moveToNext()) {
					JSONObject rating = new JSONObject();
					rating.put("point_id", String.valueOf(res.getInt(res.getColumnIndex("point_id"))));
					rating.put("rating", String.valueOf(res.getInt(res.getColumnIndex("rating"))));
					numbersJsonArr.put(rating);

					// rating 6 means the "Select" placeholder is still chosen
					if(String.valueOf(res.getInt(res.getColumnIndex("rating"))).equals("6"))
						zeroFound = true;
				}
				 // The body fields are filled only when at least one rating row exists.
				 numbersJson.put("id", mAppSharedPreferences.getUserID());
				 numbersJson.put("type", typeValue);
				 numbersJson.put("team_member_id", MEMBER_ID);
				 numbersJson.put("comment", anyOthercomment);
				 numbersJson.put("ratings", numbersJsonArr);

			}

         } catch (Exception e) {
			 Log.e("Exception ", e.getMessage());
         }
		// The cursor is closed after the loop even if building the JSON threw.
		res.close();

		Log.v("numbersJson", numbersJsonArr.length() + " " + questionsCount + "\n" + numbersJson.toString());

		// Needs one stored row per point and none still at the placeholder value; e.g. with 5
		// points and ratings stored for only 4, fillAllData is shown.
		if (numbersJsonArr != null && numbersJsonArr.length() == questionsCount && !zeroFound)
		{
			showConfirmDialog(numbersJson);
		}else{
			CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.fillAllData));
		}
	}

	private void showConfirmDialog(JSONObject numbersJson) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so only Cancel or a successful upload closes it; OK leaves it open while
		// the upload runs.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.review_alert_dialog);
		((TextView)dialog.findViewById(R.id.tvDialogTitle)).setText("Submit Review");
		((TextView)dialog.findViewById(R.id.tvContent)).setText("Are You Sure You Want to submit the Review.");

		LinearLayout okLayout = (LinearLayout) dialog.findViewById(R.id.linOk);
		LinearLayout cancleLayout = (LinearLayout) dialog.findViewById(R.id.linCancle);

		okLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog goes along so the upload can dismiss it once the server reports
				// success.
				uploadFeedBackJsonObject(dialog, numbersJson);
			}
		});
		cancleLayout.setOnClickListener((view) -> {
			dialog.dismiss();
		});

		dialog.show();
	}

public void uploadFeedBackJsonObject(Dialog dia, JSONObject jObj)
{
	// Each call starts a new upload task with this dialog and body.
	new OrderUploadAsyncTask(dia, jObj).execute();
}

/**
 * Posts the body off the main thread, then reports the server's answer as a toast.
 */
public class OrderUploadAsyncTask extends AsyncTask<String, String, String> {
	JSONObject jObj;
	/**
	 * After the loop this holds the last entry of the errors array, which is what the toast
	 * appends.
	 */
	String errors = "";
	Dialog dia;

	public OrderUploadAsyncTask(Dialog dia,JSONObject obj) {
		this.dia = dia;
		this.jObj = obj;
	}

	ProgressDialog pd;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pd = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.please_wait),
				true);
		// The progress dialog can be closed by touching outside; that does not stop the upload.
		pd.setCanceledOnTouchOutside(true);
	}

	@Override
	protected String doInBackground(String... arg0) {
		// The user id is sent as a query parameter as well as inside the body.
		String urlS = Urls.BaseUrl + Urls.teamFeedBackSubmitUrl+"?id="+mAppSharedPreferences.getUserID();
		return UrlPostConnect.postJSONObject(urlS, jObj);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			Log.e("res ", result);
			pd.dismiss();
			try {
				JSONObject jObject = new JSONObject(result);
				if (jObject.getString("status").equals("true"))
				{
					dia.dismiss();
					CommonUtil.toastMethod(getActivity(), jObject.getString("message"));
					// Refetching clears staged ratings and the comment and rebuilds the form for
					// the next member.
					setMemberFeedBack(typeValue);
				} else if (jObject.has("errors")) {
					JSONArray array = jObject.getJSONArray("errors");
					for (int i = 0; i < array.length(); i++) {
						errors = (String) array.get(i);
						Log.e("errors", errors);
					}
					// The message and the last error are joined with no separator, then trimmed.
					CommonUtil.toastMethod(getActivity(), (jObject.getString("message") + errors + "\n").trim());
				} else
					CommonUtil.toastMethod(getActivity(), jObject.getString("message"));

			} catch (Exception ignored) {
			}
		}
	}
}

	/**
	 * Lists the rating choices for each question row, reusing recycled rows through ViewHolder
	 * tags.
	 */
	public class RatingsSpinnerAdapter extends ArrayAdapter<String> {
		List<String> list;

		LayoutInflater flater;

		public RatingsSpinnerAdapter(Activity context, int resouceId, int textviewId, ArrayList<String> list) {
			super(context, resouceId, textviewId, list);
			flater = context.getLayoutInflater();
			flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.list = list;

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public String getItem(int position) {
			return list.get(position);
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent)
		{
			ViewHolder holder;

			View rowView = convertView;
			// The first use of a row inflates it and stores its holder in the tag; later calls
			// only reset the text.
			if (rowView == null)
			{
				rowView = flater.inflate(R.layout.spinner_questions, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) rowView.findViewById(R.id.tv_spinner);
				rowView.setTag(holder);
			} else
				holder = (ViewHolder) rowView.getTag();
			holder.title.setText(list.get(pos));

			return rowView;
		}
	}

	private class ViewHolder {
		TextView title;

	}

/**
 * Builds one row per point, each with its own rating spinner; only the last row also shows the
 * comment box.
 */
public class TeamFeedBackAdapter extends RecyclerView.Adapter<TeamFeedBackAdapter.MyViewHolder> {
	public List<QuestionBean> settingsList;
	boolean isChecked;

	private RatingsSpinnerAdapter mSpinnerAdapter;
	/**
	 * getArraySpinner clears and refills this one list, and each row's spinner adapter is built on
	 * it, so all rows share the same seven labels.
	 */
	private ArrayList<String> dropDownType;

	public class MyViewHolder extends RecyclerView.ViewHolder {
		TextView tv_questions;
		Spinner spinner_questions;
		RelativeLayout ord_ques;
		RelativeLayout  any_comment_parnet;
		EditText edt_any_other_comment;

		public MyViewHolder(View view) {
			super(view);

			tv_questions =  view.findViewById(R.id.tv_questions);
			spinner_questions =  view.findViewById(R.id.spinner_member);
			any_comment_parnet =  view.findViewById(R.id.any_comment_parnet);
			ord_ques =  view.findViewById(R.id.ord_ques);
			// itemView is the same view passed in, so this matches the lookups above.
			edt_any_other_comment = (EditText) itemView.findViewById(R.id.edt_any_other_comment);


		}
	}

	public TeamFeedBackAdapter(List<QuestionBean> questionList) {
		this.settingsList = questionList;
		dropDownType = new ArrayList<>();
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_quesions, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		final QuestionBean bean = settingsList.get(position);
		Log.e("quess ", bean.getQuestion());

		holder.tv_questions.setText(bean.getQuestion());
		// The comment box appears only on the row for the last point.
		if(position==(settingsList.size()-1))
		{
			holder.any_comment_parnet.setVisibility(View.VISIBLE);
			holder.ord_ques.setVisibility(View.VISIBLE);
		}
		else{
			holder.any_comment_parnet.setVisibility(View.GONE);
			holder.ord_ques.setVisibility(View.VISIBLE);
		}

		// Each bind gets a new adapter whose index 0 is the "Select" placeholder.
		holder.spinner_questions.setAdapter(getArraySpinner("Select"));

		holder.spinner_questions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos, long id)
			{
				DBHelper mDBHelper = new DBHelper(getActivity());
				// Looking up an existing row for this user and point chooses update or insert, so
				// each point keeps a single stored rating.
				Cursor res = mDBHelper.getCount(mAppSharedPreferences.getUserID(), bean.getPointId());
				if (res.getCount() > 0) // go for UPDATE
				{
					// Stored rating is 6 minus the index: Select (0) gives 6, EXCELLENT (1) gives
					// 5, POOR (5) gives 1, NOT APPLICABLE (6) gives 0, and the 6 is what
					// getDataToSubmit rejects.
					if (mDBHelper.updateFeedback(  mAppSharedPreferences.getUserID(),
							bean.getPointId(), String.valueOf(6 - pos)))
						Log.e("update","values");
				} else // go for INSERT
				{
					// An insert also records this row's position, as a string.
					if (mDBHelper.insertFeedback( mAppSharedPreferences.getUserID(),
							bean.getPointId(), String.valueOf(6 - pos),String.valueOf(position)))
						Log.e("inserted","values");
				}
				res.close();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});


		holder.edt_any_other_comment.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit overwrites the fragment-wide comment with the box's full text.
				anyOthercomment = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
			}
		});
	}

	@Override
	public int getItemCount() {
		return settingsList.size();
	}


	@Override
	public long getItemId(int position) {
		// Position doubles as the item id.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Returning the position makes every row its own view type, and RecyclerView reuses a
		// holder only for the same type, so here only for the same position.
		return position;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * savedData becomes the first, placeholder entry, followed by the six rating labels in the
	 * order that 6 minus index relies on.
	 */
	private RatingsSpinnerAdapter getArraySpinner(String savedData) {
		dropDownType.clear();
			dropDownType.add(savedData);
			dropDownType.add("EXCELLENT");
			dropDownType.add("GOOD");
			dropDownType.add("AVERAGE");
			dropDownType.add("FAIR");
			dropDownType.add("POOR");
			dropDownType.add("NOT APPLICABLE");

			mSpinnerAdapter = new RatingsSpinnerAdapter(getActivity(), R.layout.spinner_questions, R.id.tv_spinner, dropDownType);
		return mSpinnerAdapter;
	}
}

}
