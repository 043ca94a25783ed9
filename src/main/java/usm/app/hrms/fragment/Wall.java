/*
 * Shows a paged feed of wall posts loaded from a server, with category filters, likes, comments,
 * shares and deletion of the user's own posts and comments. onCreateView binds the views and asks
 * for page 1 through getData(). Scrolling to the bottom asks for the next page through
 * getLoadMoreData and pageGetter, and that reply is appended to mList. Every other request stores
 * a request code in the shared field flag before it starts an AsyncTaskService with this fragment
 * as callback, and getData(String) branches on that code to parse the reply. So flag,
 * adapterPosition, likeValue and sPostID must be set before a request goes out, and the dialogs
 * held in dialog and dialog1 are the ones a reply dismisses or shows again.
 */
package usm.app.hrms.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.activity.ViewWallImages;
import usm.app.hrms.activity.WallPostingActivity;
import usm.app.hrms.activity.WallProfile;
import usm.app.hrms.bean.CommentsBean;
import usm.app.hrms.bean.LikesBean;
import usm.app.hrms.bean.WallAttributesBean;
import usm.app.hrms.bean.WallBean;
import usm.app.hrms.common.Urls;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.AsyncTaskServiceWithoutPb;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.Utility;

/**
 * Acts as the callback of every request that shows a wait message, and as the click listener for
 * the gallery and posting entries and the eight filter rows handled in onClick(View).
 */
public class Wall extends Fragment implements AsyncTaskService.NetworkGetter, View.OnClickListener {

    /**
     * Post list behind WallsAdapter. The same instance is handed to the adapter when it is
     * created, so clear() and addAll() here change what it shows once it is notified. Like,
     * comment and share replies read the row at adapterPosition from this list.
     */
    List<WallBean> mList = new ArrayList<>();
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    TextView noData, officialtext, knowledgeText, worktext, birthdaytext, awardtext, appreciationtext, newHireLytText, allLytText, plus;
    /**
     * postLyt holds the filter panel, view id filersLinearLyt, which frameLyt opens and closes.
     */
    LinearLayout filersLinearLyt, officiallyt, knowledgeLyt, birthdaylyt, appreciationlyt, worklyt, newHireLyt, awardslyt, allLyt, galleryLyt, postLyt;
    FrameLayout frameLyt, officiallytIcon, knowledgeLytIcon, birthdaylytIcon, appreciationlytIcon, worklytIcon, newHireLytIcon, awardslytIcon, allLytIcon;
    RelativeLayout relativeLyt;
    /**
     * dialog is whichever share, delete-post or comments dialog was opened last. Replies 5, 7, 11
     * and 12 dismiss it on success, and replies 5, 11 and 12 show it again on failure. dialog1 is
     * the delete-comment confirmation, and reply 12 dismisses it.
     */
    Dialog dialog, dialog1;
    /**
     * Index into mList of the post that a pending like, comment or share acts on. The click
     * handlers set it before the request, and replies 5, 6 and 7 update that post.
     */
    int adapterPosition;
    EditText etPosting;
    /**
     * Value sent as is_likes. It is the opposite of the post's current state, so "1" likes and "0"
     * unlikes. Reply 6 reads it to decide whether to add one to the count or subtract one.
     */
    String likeValue;
    ImageView profilePic;
    AppSharedPreferences mAppSharedPreferences;
    ProgressBar loadMore;
    /**
     * page starts at 1, and the filter buttons reset it to 1. catID is sent as cat_id, and the
     * "all" button sends 0. flag is described at the response callback.
     */
    int page = 1, flag, catID;
    /**
     * Once pagination equals paginationValue, no more pages are requested. The filters reset it
     * to "", and so does a successful post deletion when the list held entries.
     */
    public String pagination = "", paginationValue = "END";
    /**
     * Holds one parsed next page. It is built afresh for each flag 10 reply and appended to mList
     * only when it holds at least one post.
     */
    List<WallBean> mList10;
    WallsAdapter nAdapter;
    /**
     * Post whose comments were last requested. showCommentsList sets it, and a comment submitted
     * from the popup is sent for this post.
     */
    String sPostID = "";
    /**
     * Every attachment of the post bound most recently, rebuilt by WallsAdapter.onBindViewHolder;
     * the adapter's own list stops at four.
     */
    public List<WallAttributesBean> mList1;
    /**
     * Total attachment count of the post bound last. The value is handed on to that row's
     * ImagesAdapter for its overflow label.
     */
    int imageVideosLength;
    /**
     * Set to 1 while a next-page request is outstanding, which stops the scroll listener from
     * sending another. Only a flag 10 reply with status true sets it back to 0.
     */
    int refreshFlag;
    /**
     * Next-page replies come here, so they are read as flag 10 even when a like, comment or share
     * tapped while the page loads has set flag; flag is then put back for that request's reply.
     * A field, because the task holds its callback weakly.
     */
    AsyncTaskServiceWithoutPb.NetworkGetter pageGetter = new AsyncTaskServiceWithoutPb.NetworkGetter() {
        @Override
        public void getData(String response) {
            int other = flag;
            flag = 10;
            Wall.this.getData(response);
            flag = other;
        }
    };
    TextWatcher passwordWatcher;

    /**
     * Binds every view, requests page 1 and wires the scroll, avatar, panel and click listeners.
     * The views are bound before getData() is called, so its reply finds recyclerView and noData
     * already set.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hrmswall, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        noData = (TextView) view.findViewById(R.id.noData);
        galleryLyt = (LinearLayout) view.findViewById(R.id.galleryLyt);
        etPosting = (EditText) view.findViewById(R.id.posting);
        profilePic = (CircleImageView) view.findViewById(R.id.iv_profile_pic);
        loadMore = (ProgressBar) view.findViewById(R.id.loadingPb);
        plus = (TextView) view.findViewById(R.id.plus);
        officialtext = (TextView) view.findViewById(R.id.officailLytText);
        knowledgeText = (TextView) view.findViewById(R.id.knowledgeLytText);
        worktext = (TextView) view.findViewById(R.id.workLytText);
        birthdaytext = (TextView) view.findViewById(R.id.birthdayLytText);
        awardtext = (TextView) view.findViewById(R.id.awardsLytText);
        appreciationtext = (TextView) view.findViewById(R.id.appreciationLytText);
        newHireLytText = (TextView) view.findViewById(R.id.newHireLytText);
        allLytText = (TextView) view.findViewById(R.id.allLytText);
        frameLyt = (FrameLayout) view.findViewById(R.id.postFrameLyt);
        postLyt = (LinearLayout) view.findViewById(R.id.filersLinearLyt);
        officiallyt = (LinearLayout) view.findViewById(R.id.officailLyt);
        knowledgeLyt = (LinearLayout) view.findViewById(R.id.knowledgeLyt);
        birthdaylyt = (LinearLayout) view.findViewById(R.id.birthdayLyt);
        appreciationlyt = (LinearLayout) view.findViewById(R.id.appreciationLyt);
        worklyt = (LinearLayout) view.findViewById(R.id.workLyt);
        newHireLyt = (LinearLayout) view.findViewById(R.id.newHireLyt);
        awardslyt = (LinearLayout) view.findViewById(R.id.awardsLyt);
        allLyt = (LinearLayout) view.findViewById(R.id.allLyt);
        officiallytIcon = (FrameLayout) view.findViewById(R.id.officailLytIcon);
        knowledgeLytIcon = (FrameLayout) view.findViewById(R.id.knowledgeLytIcon);
        birthdaylytIcon = (FrameLayout) view.findViewById(R.id.birthdayLytIcon);
        appreciationlytIcon = (FrameLayout) view.findViewById(R.id.appreciationLytIcon);
        worklytIcon = (FrameLayout) view.findViewById(R.id.workLytIcon);
        newHireLytIcon = (FrameLayout) view.findViewById(R.id.newHireLytIcon);
        awardslytIcon = (FrameLayout) view.findViewById(R.id.awardsLytIcon);
        allLytIcon = (FrameLayout) view.findViewById(R.id.allLytIcon);
        relativeLyt = (RelativeLayout) view.findViewById(R.id.relativeLyt);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        // Requests page 1 with the current catID. Its flag 1 reply replaces the
        // LinearLayoutManager set below with a one-column GridLayoutManager and attaches a new
        // WallsAdapter.
        getData();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Runs on scroll state changes, so a drag that ends at the bottom can reach this check
        // more than once; refreshFlag keeps that to a single request.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // canScrollVertically(1) is false once the list can scroll down no further.
                if (!recyclerView.canScrollVertically(1)) {
                    Log.e("refreshFlag", "" + refreshFlag);
                    if (refreshFlag == 0) {
                        // pagination becomes "END" only when a flag 10 reply carries an empty
                        // post_list.
                        if (!pagination.equals(paginationValue)) {
                            loadMore.setVisibility(View.VISIBLE);
                            // page is raised before the request, so after page 1 the first bottom
                            // hit asks for page 2. No other page is asked for until its reply.
                            page++;
                            refreshFlag = 1;
                            getLoadMoreData();
                        } else {
                            Log.e("pagination ", "end");
                        }
                    } else {
                        Log.e("page ", "refresh mode");
                    }
                }
            }
        });
        // Loads the signed-in user's image from preferences into the header avatar. The same
        // drawable shows while it loads and if the load fails.
        Picasso.with(getActivity()).load(mAppSharedPreferences.getImage()).placeholder(R.drawable.iv_no_image).error(R.drawable.iv_no_image).into(profilePic);

        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WallProfile.class);
                startActivity(intent);
            }
        });

        // Toggles the filter panel. The rotation of the plus label holds the open state: 45
        // degrees means open and 0 means closed.
        frameLyt.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // getRotation returns a float, and the opening branch sets exactly 45, so this
                // equality test matches after an opening.
                if (plus.getRotation() == 45) {
                    plus.setRotation(0);
                    postLyt.setVisibility(View.GONE);
                    relativeLyt.setBackgroundResource(0);
                } else {
                    plus.setRotation(45);
                    postLyt.setVisibility(View.VISIBLE);
                    // Each icon gets its own fade_in1 instance and each label its own
                    // push_left_in1 instance, loaded fresh on every opening.
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in1);
                    officiallytIcon.startAnimation(animation);
                    Animation animation11 = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in1);
                    officialtext.startAnimation(animation11);

                    Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in1);
                    knowledgeLytIcon.startAnimation(animation1);
                    Animation animation22 = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in1);
                    knowledgeText.startAnimation(animation22);

                    Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in1);
                    birthdaylytIcon.startAnimation(animation2);
                    Animation animation33 = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in1);
                    birthdaytext.startAnimation(animation33);

                    Animation animation4 = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in1);
                    appreciationlytIcon.startAnimation(animation4);
                    Animation animation44 = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in1);
                    appreciationtext.startAnimation(animation44);

                    Animation animation5 = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in1);
                    awardslytIcon.startAnimation(animation5);
                    Animation animation55 = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in1);
                    awardtext.startAnimation(animation55);

                    Animation animation6 = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in1);
                    worklytIcon.startAnimation(animation6);
                    Animation animation66 = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in1);
                    worktext.startAnimation(animation66);

                    Animation animation7 = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in1);
                    newHireLytIcon.startAnimation(animation7);
                    Animation animation77 = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in1);
                    newHireLytText.startAnimation(animation77);

                    Animation animation8 = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in1);
                    allLytIcon.startAnimation(animation8);
                    Animation animation88 = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in1);
                    allLytText.startAnimation(animation88);

                    // Dims the area behind the open panel with a translucent colour.
                    // setBackgroundResource(0) in both closing paths removes it again.
                    relativeLyt.setBackgroundColor(Color.parseColor("#BF042f46"));
                    // Returning true consumes every touch on the dimmed layout, so the first touch
                    // anywhere closes the panel. removeFilterPage detaches this listener again.
                    relativeLyt.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            removeFilterPage();
                            return true;
                        }
                    });
                }

            }
        });

        galleryLyt.setOnClickListener(this);
        etPosting.setOnClickListener(this);
        officiallyt.setOnClickListener(this);
        knowledgeLyt.setOnClickListener(this);
        birthdaylyt.setOnClickListener(this);
        appreciationlyt.setOnClickListener(this);
        worklyt.setOnClickListener(this);
        newHireLyt.setOnClickListener(this);
        awardslyt.setOnClickListener(this);
        allLyt.setOnClickListener(this);
        return view;
    }


    /**
     * Closes the filter panel: it detaches the touch-to-close listener, turns the plus label back
     * to 0 degrees, hides the panel and removes the dim background. Each filter row and the touch
     * listener installed on opening both call it.
     */
    public void removeFilterPage() {
        relativeLyt.setOnTouchListener(null);
        plus.setRotation(0);
        postLyt.setVisibility(View.GONE);
        relativeLyt.setBackgroundResource(0);
    }

    /**
     * Both posting entries open WallPostingActivity with profile set to "no", and galleyPic is
     * "yes" only from the gallery row. The catID numbers in the filter cases are the same numbers
     * the adapter matches against post_cat_id when it picks a sticker.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.galleryLyt:
                Intent intent = new Intent(getActivity(), WallPostingActivity.class);
                intent.putExtra("galleyPic", "yes");
                intent.putExtra("profile", "no");
                startActivity(intent);
                Utility.animActivityForward(getActivity());
                break;

            case R.id.posting:
                Intent intent1 = new Intent(getActivity(), WallPostingActivity.class);
                intent1.putExtra("galleyPic", "no");
                intent1.putExtra("profile", "no");
                startActivity(intent1);
                Utility.animActivityForward(getActivity());
                break;

            // Each filter clears the list, restarts paging at page 1, sets cat_id and reloads. The
            // flag 1 response builds a new adapter over mList.
            case R.id.officailLyt:
                mList.clear();
                page = 1;
                pagination = "";
                catID = 6;
                removeFilterPage();
                getData();
                break;

            case R.id.knowledgeLyt:
                mList.clear();
                page = 1;
                pagination = "";
                catID = 8;
                removeFilterPage();
                getData();
                break;

            case R.id.birthdayLyt:
                mList.clear();
                page = 1;
                pagination = "";
                catID = 5;
                removeFilterPage();
                getData();
                break;

            case R.id.appreciationLyt:
                mList.clear();
                page = 1;
                pagination = "";
                catID = 4;
                removeFilterPage();
                getData();
                break;

            case R.id.workLyt:
                mList.clear();
                page = 1;
                pagination = "";
                catID = 2;
                removeFilterPage();
                getData();
                break;

            case R.id.newHireLyt:
                mList.clear();
                page = 1;
                pagination = "";
                catID = 1;
                removeFilterPage();
                getData();
                break;

            case R.id.awardsLyt:
                mList.clear();
                page = 1;
                pagination = "";
                catID = 3;
                removeFilterPage();
                getData();
                break;

            case R.id.allLyt:
                mList.clear();
                page = 1;
                pagination = "";
                // catID starts at 0, so the first load in onCreateView asks for the same category
                // as this row.
                catID = 0;
                removeFilterPage();
                getData();
                break;


        }
    }

    /**
     * Next-page request. Instead of a progress dialog, the scroll listener has already shown
     * loadMore. The response, read as flag 10 through pageGetter, appends to mList.
     */
    public void getLoadMoreData() {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            String url = Urls.BaseUrl + Urls.getWallInfoUrl;
            // Uses the same query as getData(): user id, page, cat_id and company id. page has
            // already been raised by the scroll listener, so it is 2 on the first call after the
            // initial load.
            Uri.Builder param = new Uri.Builder().appendQueryParameter("id", mAppSharedPreferences.getUserID()).appendQueryParameter("page", String.valueOf(page)).appendQueryParameter("cat_id", String.valueOf(catID)).appendQueryParameter("company_id", mAppSharedPreferences.getCompanyID());
            Log.e("url ", url + param);

            // The callback is pageGetter, not this fragment, and unlike getData() no wait message
            // is passed.
            new AsyncTaskServiceWithoutPb(pageGetter, getActivity(), url, param).execute();
        } else {
            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
        }
    }


    /**
     * Requests the page held in page for catID and shows a wait message. flag 1 tells the reply
     * handler to append to mList and build a fresh WallsAdapter, so any caller that reloads must
     * clear mList first or the posts would repeat. When offline, only a toast is shown.
     */
    public void getData() {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            flag = 1;
            String url = Urls.BaseUrl + Urls.getWallInfoUrl;
            Uri.Builder param = new Uri.Builder().appendQueryParameter("id", mAppSharedPreferences.getUserID()).appendQueryParameter("page", String.valueOf(page)).appendQueryParameter("cat_id", String.valueOf(catID)).appendQueryParameter("company_id", mAppSharedPreferences.getCompanyID());
            Log.e("url ", url + param);
            new AsyncTaskService(this, getActivity(), url, param, getResources().getString(R.string.please_wait)).execute();
        } else {
            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
        }
    }

    // flag tells which request the response belongs to
    @Override
    public void getData(String response) {
        Log.e("response - ", response);
        try {
            // loadMore is hidden on every reply, whatever flag it carries.
            loadMore.setVisibility(View.GONE);
            // A body that is not a JSON object throws here and lands in the catch at the end,
            // which only logs it.
            JSONObject jsonObject = new JSONObject(response);
            // Page 1 reply: the parsed posts are appended to mList, then a new WallsAdapter
            // replaces any earlier one. An empty post_list shows the noData text in place of the
            // list. A status other than "true" shows the server message and leaves the list as it
            // is.
            if (flag == 1) {
                if (jsonObject.getString("status").equals("true")) {
                    JSONArray array = jsonObject.getJSONArray("post_list");
                    if (array.length() == 0) {
                        noData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        noData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            WallBean wallBean = new WallBean();
                            setWallBean(wallBean, object);
                            mList.add(wallBean);
                        }
                        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                        nAdapter = new WallsAdapter(mList);
                        recyclerView.setAdapter(nAdapter);
                    }
                } else {
                    CommonUtil.toastMethod(getActivity(), jsonObject.getString("message"));
                }
            } else if (flag == 10) {
                if (jsonObject.getString("status").equals("true")) {
                    refreshFlag = 0;
                    JSONArray array = jsonObject.getJSONArray("post_list");
                    mList10 = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        WallBean wallBean = new WallBean();
                        setWallBean(wallBean, object);
                        mList10.add(wallBean);
                    }
                    if (array.length() >= 1) {
                        mList.addAll(mList10);
                        if (!mList.isEmpty()) {
                            // Drops the cached spare row views, so rows that would have come from
                            // the pool are created anew. notifyDataSetChanged then rebinds every
                            // visible row.
                            recyclerView.getRecycledViewPool().clear();
                            nAdapter.notifyDataSetChanged();
                        }
                    } else {
                        pagination = paginationValue;
                    }
                }
            } else if (flag == 2) {
                // Replies 2 and 4 share one popup: mode 1 reads the likes and mode 2 the shares.
                showLikesPopUp(response, 1);
            } else if (flag == 3) {
                showCommentsPopUp(response);
            } else if (flag == 4) {
                showLikesPopUp(response, 2);
            } else if (flag == 5) {
                // Comment posted: dialog, normally the comments popup, closes, and the post at
                // adapterPosition is marked commented with its count raised by one, for example
                // "4" to "5". A count that is not a whole number makes Integer.valueOf throw, and
                // the outer catch logs it. On failure the dialog is shown again.
                if (jsonObject.getString("status").equals("true")) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    WallBean bean = mList.get(adapterPosition);
                    bean.setIsCommented("1");
                    bean.setCommentCount(String.valueOf(Integer.valueOf(bean.getCommentCount()) + 1));
                    nAdapter.notifyDataSetChanged();
                } else {
                    if (dialog != null) {
                        dialog.show();
                    }
                    CommonUtil.toastMethod(getActivity(), "Comment not posted");
                }
            } else if (flag == 6) {
                // Like toggled: likeValue "1" marks the post liked and raises the count, for
                // example "7" to "8". "0" unmarks it and lowers the count, "8" to "7". The whole
                // list is then rebound.
                if (jsonObject.getString("status").equals("true")) {
                    WallBean bean = mList.get(adapterPosition);
                    if (likeValue.equals("1")) {
                        bean.setIsLiked("1");
                        bean.setLikesCount(String.valueOf(Integer.valueOf(bean.getLikesCount()) + 1));
                    } else {
                        bean.setIsLiked("0");
                        bean.setLikesCount(String.valueOf(Integer.valueOf(bean.getLikesCount()) - 1));
                    }
                    nAdapter.notifyDataSetChanged();
                } else {
                    CommonUtil.toastMethod(getActivity(), "Not liked");
                }
            } else if (flag == 7) {
                // Share recorded: the share dialog closes, a toast confirms, and the post is
                // marked shared with its count raised by one. A failure only shows a toast and
                // leaves the dialog open.
                if (jsonObject.getString("status").equals("true")) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    CommonUtil.toastMethod(getActivity(), "Shared successfully");
                    WallBean bean = mList.get(adapterPosition);
                    bean.setIsShared("1");
                    bean.setSharedCount(String.valueOf(Integer.valueOf(bean.getSharedCount()) + 1));
                    nAdapter.notifyDataSetChanged();
                } else {
                    CommonUtil.toastMethod(getActivity(), "Not shared");
                }
            } else if (flag == 11) {
                // Post deleted. This endpoint reports success as the text "success", not "true".
                // When mList has entries, paging restarts at page 1 and the list is emptied, so
                // the getData() reload rebuilds it from the top for the same catID.
                if (jsonObject.getString("status").equals("success")) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (!mList.isEmpty()) {
                        page = 1;
                        pagination = "";
                        mList.clear();
                        nAdapter.notifyDataSetChanged();
                    }
                    getData();
                } else {
                    if (dialog != null) {
                        dialog.show();
                    }
                    CommonUtil.toastMethod(getActivity(), "Post not deleted");
                }
            } else if (flag == 12) {
                // Comment deleted: both the confirmation and the comments popup close. The feed
                // then reloads from page 1, so every post is read again from the server.
                if (jsonObject.getString("status").equals("true")) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (dialog1 != null) {
                        dialog1.dismiss();
                    }
                    // The adapter is told the list is cleared, so none of its rows stay. The new
                    // adapter built when the flag 1 response arrives shows the reloaded rows.
                    if (!mList.isEmpty()) {
                        page = 1;
                        pagination = "";
                        mList.clear();
                        nAdapter.notifyDataSetChanged();
                    }
                    getData();
                } else {
                    if (dialog != null) {
                        dialog.show();
                    }
                    CommonUtil.toastMethod(getActivity(), "Comment not deleted");
                }
            }
        } catch (Exception e) {
            // A missing key, a bad number or a parse failure stops the handling of this reply at
            // that point. It is only logged, and any state already changed before the throw stays
            // changed.
            Log.e("Exception ", "" + e.getMessage());
        }
    }

    /**
     * Copies one post object into the bean. optString gives "" for a missing key and the text
     * "null" for a JSON null, which is why the adapter tests for the string "null". attributes
     * stays as raw JSON text and is parsed again on every bind.
     */
    public void setWallBean(WallBean wallBean, JSONObject object) {
        wallBean.setPostID(object.optString("post_id"));
        wallBean.setPostDes(object.optString("post_desc"));
        wallBean.setIsAdmin(object.optString("is_admin"));
        wallBean.setPostDate(object.optString("post_date"));
        wallBean.setIsAnnouncement(object.optString("is_announcement"));
        wallBean.setPostCatId(object.optString("post_cat_id"));
        wallBean.setPostCatName(object.optString("post_cat_name"));
        wallBean.setPostCatTitle(object.optString("post_cat_title"));
        wallBean.setAnnouncementSticker(object.optString("announcement_sticker"));
        wallBean.setEmpID(object.optString("employee_id"));
        wallBean.setEmpName(object.optString("employee_name"));
        wallBean.setEmpDesignation(object.optString("employee_desg"));
        wallBean.setEmpImage(object.optString("employee_image"));
        wallBean.setPostedCmpyName(object.optString("post_company_name"));
        wallBean.setPostedPersonID(object.optString("posted_person_id"));
        wallBean.setPostedPersonName(object.optString("posted_person_name"));
        wallBean.setPostedPersonDesignation(object.optString("posted_person_desig"));
        wallBean.setPostedPersonImage(object.optString("posted_person_image"));
        wallBean.setIsLiked(object.optString("is_likes"));
        wallBean.setLikesCount(object.optString("likes_count"));
        wallBean.setIsCommented(object.optString("is_commented"));
        wallBean.setCommentCount(object.optString("comments_count"));
        wallBean.setIsShared(object.optString("is_shared"));
        wallBean.setSharedCount(object.optString("shared_count"));
        wallBean.setBaseUrl(object.optString("base_url"));
        wallBean.setBaseUrl(object.optString("base_url"));
        wallBean.setCompanyLogo(object.optString("post_company_logo"));
        wallBean.setCompanyDesignation(object.optString("post_company_desg"));
        wallBean.setAttributesArray(object.optString("attributes"));
        wallBean.setAnniversaryYears(object.optString("years_anniversary"));
    }

    /**
     * Renders one row per post in settingsList, which is the fragment's mList itself. A row shows
     * either a normal post under a header or, for an announcement, a category card, followed by
     * the action bar and an attachment grid.
     */
    public class WallsAdapter extends RecyclerView.Adapter<WallsAdapter.MyViewHolder> {

        public List<WallBean> settingsList;
        /**
         * Inside this class, nAdapter and mList shadow the fragment fields of the same names. Here
         * they are the attachment adapter and the first four attachments of the row bound last, so
         * the post list must be reached as Wall.this.mList.
         */
        ImagesAdapter nAdapter;
        List<WallAttributesBean> mList;
        /**
         * Set on each bind: 1 for a post with exactly one attachment, otherwise 2.
         */
        int numberOfColumns;

        public WallsAdapter(List<WallBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hrms_wall_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            WallBean bean = settingsList.get(position);

            // Picks the header source. An employee_id other than "null" shows the employee.
            // Otherwise an is_admin other than "null" and "0" shows the company. Otherwise the
            // posting person is shown. Picasso rejects an empty path, so an empty image falls back
            // to Urls.BaseUrl, and the error drawable covers a failed load.
            if (!bean.getEmpID().equals("null")) {
                holder.userName.setText(bean.getEmpName());
                holder.userDesignation.setText(bean.getEmpDesignation());
                Picasso.with(getActivity()).load(bean.getEmpImage().equals("") ? Urls.BaseUrl : bean.getEmpImage()).placeholder(R.drawable.iv_no_image).error(R.drawable.iv_no_image).into(holder.profilePic);
            } else if (!bean.getIsAdmin().equals("null") && !bean.getIsAdmin().equals("0")) {
                holder.userName.setText(bean.getPostedCmpyName());
                holder.userDesignation.setText(bean.getCompanyDesignation());
                Picasso.with(getActivity()).load(bean.getCompanyLogo().equals("") ? Urls.BaseUrl : bean.getCompanyLogo()).placeholder(R.drawable.iv_no_image).error(R.drawable.iv_no_image).into(holder.profilePic);
            } else {
                holder.userName.setText(bean.getPostedPersonName());
                holder.userDesignation.setText(bean.getPostedPersonDesignation());
                Picasso.with(getActivity()).load(bean.getPostedPersonImage().equals("") ? Urls.BaseUrl : bean.getPostedPersonImage()).placeholder(R.drawable.iv_no_image).error(R.drawable.iv_no_image).into(holder.profilePic);
            }
            // Counts come straight from the server strings, so "3" shows as "3 Likes".
            holder.likeCount.setText(bean.getLikesCount() + " Likes");
            holder.commentCount.setText(bean.getCommentCount() + " Comments");
            holder.shareCount.setText(bean.getSharedCount() + " Shares");

            // Each action icon turns blue only when its flag is exactly "1". Any other value,
            // "null" included, gets the plain icon.
            if (bean.getIsLiked().equals("1")) {
                holder.like.setBackgroundResource(R.drawable.like_blue);
            } else {
                holder.like.setBackgroundResource(R.drawable.like);
            }

            if (bean.getIsCommented().equals("1")) {
                holder.comment.setBackgroundResource(R.drawable.comment_blue);
            } else {
                holder.comment.setBackgroundResource(R.drawable.comment);
            }

            if (bean.getIsShared().equals("1")) {
                holder.share.setBackgroundResource(R.drawable.shar_blue);
            } else {
                holder.share.setBackgroundResource(R.drawable.shar);
            }


            // A JSON null description shows as empty text instead of the word "null".
            holder.postContent.setText(bean.getPostDes().equals("null") ? "" : bean.getPostDes());
            holder.postDate.setText(CommonUtil.changeDateFormate1(bean.getPostDate()));

            // Listeners are set on every bind and capture this bind's position, so a recycled row
            // acts on the post it was last bound to.
            holder.likeLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (settingsList != null && settingsList.size() != 0) {
                        WallBean bean = settingsList.get(position);
                        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                            // flag, adapterPosition and likeValue are all set before the request,
                            // so the flag 6 reply updates this post. is_likes "1" becomes "0", and
                            // any other value becomes "1".
                            flag = 6;
                            adapterPosition = position;
                            if (bean.getIsLiked().equals("1")) {
                                likeValue = "0";
                            } else {
                                likeValue = "1";
                            }
                            String url = Urls.BaseUrl + Urls.getLikesUrl;
                            Uri.Builder param = new Uri.Builder()
                                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                                    .appendQueryParameter("post_id", bean.getPostID()).appendQueryParameter("is_likes", likeValue);
                            Log.e("url ", url + param);
                            new AsyncTaskService(Wall.this, getActivity(), url, param, getResources().getString(R.string.please_wait)).execute();

                        } else {
                            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
                        }
                    }
                }
            });

            holder.commentLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // adapterPosition is set before the comments are fetched, so a comment posted
                    // from that popup updates this row.
                    adapterPosition = position;
                    if (settingsList != null && settingsList.size() != 0) {
                        WallBean bean = settingsList.get(position);
                        showCommentsList(bean.getPostID());
                    }
                }
            });

            holder.shareLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new share confirmation is built on each tap and kept in dialog, which the
                    // flag 7 reply dismisses.
                    dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    View v = LayoutInflater.from(getActivity()).inflate(R.layout.share_popup, null);

                    TextView yesBtn = (TextView) v.findViewById(R.id.yes);
                    TextView noBtn = (TextView) v.findViewById(R.id.no);
                    ImageView closeBtn = (ImageView) v.findViewById(R.id.close);

                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.yes:
                                    adapterPosition = position;
                                    if (settingsList != null && settingsList.size() != 0) {
                                        WallBean bean = settingsList.get(position);
                                        // The user's own post is refused unless is_admin is "1",
                                        // and a post already marked shared is refused too. Only
                                        // after both checks is flag 7 set and the share sent with
                                        // is_share "1".
                                        if (bean.getPostedPersonID().equals(mAppSharedPreferences.getUserID()) && !bean.getIsAdmin().equals("1")) {
                                            CommonUtil.toastMethod(getActivity(), "Self posts are already available on your wall");
                                        } else {
                                            if (!bean.getIsShared().equals("1")) {
                                                if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                                                    flag = 7;
                                                    String url = Urls.BaseUrl + Urls.getSharesUrl;
                                                    Uri.Builder param = new Uri.Builder()
                                                            .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                                                            .appendQueryParameter("post_id", bean.getPostID()).appendQueryParameter("is_share", "1");
                                                    Log.e("url ", url + param);
                                                    new AsyncTaskService(Wall.this, getActivity(), url, param, getResources().getString(R.string.please_wait)).execute();

                                                } else {
                                                    CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
                                                }
                                            } else {
                                                CommonUtil.toastMethod(getActivity(), "You already shared this post");
                                            }
                                        }
                                    }
                                    break;

                                case R.id.no:
                                    dialog.dismiss();
                                    break;

                                case R.id.close:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };
                    yesBtn.setOnClickListener(onClickListener);
                    noBtn.setOnClickListener(onClickListener);
                    closeBtn.setOnClickListener(onClickListener);

                    dialog.setContentView(v);
                    dialog.show();
                }
            });

            // Tapping a count opens its list. Only the comment count sets adapterPosition, because
            // the likes and shares lists (replies 2 and 4) change no row.
            holder.likeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (settingsList != null && settingsList.size() != 0) {
                        WallBean bean = settingsList.get(position);
                        showLikesList(bean.getPostID());
                    }
                }
            });
            holder.commentCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapterPosition = position;
                    if (settingsList != null && settingsList.size() != 0) {
                        WallBean bean = settingsList.get(position);
                        showCommentsList(bean.getPostID());
                    }
                }
            });
            holder.shareCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (settingsList != null && settingsList.size() != 0) {
                        WallBean bean = settingsList.get(position);
                        showSharesList(bean.getPostID());
                    }
                }
            });

            // Only posts whose posted_person_id matches the signed-in user get a delete icon. For
            // other posts INVISIBLE keeps its space in the layout.
            if (bean.getPostedPersonID().equals(mAppSharedPreferences.getUserID())) {
                holder.delete.setVisibility(View.VISIBLE);
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The confirmation is kept in dialog so the flag 11 reply can close it, or
                        // show it again on failure. Submit reads the row only when the list has
                        // entries.
                        dialog = new Dialog(getActivity());
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.delete_post, null);
                        TextView message = (TextView) view1.findViewById(R.id.message);
                        LinearLayout closeLyt = (LinearLayout) view1.findViewById(R.id.ll_close);
                        LinearLayout submitLyt = (LinearLayout) view1.findViewById(R.id.ll_submit);
                        message.setText("Are you sure want to delete this post?");
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.ll_close:
                                        dialog.dismiss();
                                        break;

                                    case R.id.ll_submit:
                                        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                                            if (settingsList != null && settingsList.size() != 0) {
                                                // Along with the user id, the request sends
                                                // post_created_by, the id of the post's owner.
                                                flag = 11;
                                                WallBean bean = settingsList.get(position);
                                                String url = Urls.BaseUrl + Urls.deletePostUrl;
                                                Uri.Builder param = new Uri.Builder()
                                                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                                                        .appendQueryParameter("post_created_by", bean.getPostedPersonID())
                                                        .appendQueryParameter("post_id", bean.getPostID());
                                                Log.e("url ", url + param);
                                                new AsyncTaskService(Wall.this, getActivity(), url, param, getResources().getString(R.string.please_wait)).execute();
                                            }
                                        } else {
                                            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
                                        }
                                        break;
                                }
                            }
                        };
                        closeLyt.setOnClickListener(onClickListener);
                        submitLyt.setOnClickListener(onClickListener);

                        dialog.setContentView(view1);
                        dialog.show();
                    }
                });
            } else {
                holder.delete.setVisibility(View.INVISIBLE);
            }

            // Announcements replace the plain content and the profile header with the category
            // card. Other posts restore both, because a recycled row may have held an
            // announcement.
            if (bean.getIsAnnouncement().equals("1")) {
                holder.categoryLayout.setVisibility(View.VISIBLE);
                holder.postContent.setVisibility(View.GONE);
                holder.profileLyt.setVisibility(View.GONE);

                holder.postDes.setText(bean.getPostDes().equals("null") ? "" : bean.getPostDes());
                holder.postedDate.setText(CommonUtil.changeDateFormate1(bean.getPostDate()));
                // The title falls back from post_cat_title to post_cat_name, then to empty text,
                // skipping each one that is "null".
                holder.categoryTitle.setText(bean.getPostCatTitle().equals("null") ? (bean.getPostCatName().equals("null") ? "" : bean.getPostCatName()) : bean.getPostCatTitle());
                // The anniversary-years text set here survives only for categories other than 1 to
                // 6. Each of those swaps in its sticker drawable and clears the text.
                holder.sticker.setText(bean.getAnniversaryYears().equals("null") ? "" : bean.getAnniversaryYears());

                // The card names, in order of preference, the employee, then the company when
                // is_admin is not "null", then the posting person.
                if (!bean.getEmpID().equals("null")) {
                    holder.postedName.setText(bean.getEmpName());
                    holder.designation.setText(bean.getEmpDesignation());
                } else if (!bean.getIsAdmin().equals("null")) {
                    holder.postedName.setText(bean.getPostedCmpyName());
                    holder.designation.setText(bean.getCompanyDesignation());
                } else {
                    holder.postedName.setText(bean.getPostedPersonName());
                    holder.designation.setText(bean.getPostedPersonDesignation());
                }

                if (bean.getPostCatId().equals("1")) {
                    holder.sticker.setBackgroundResource(R.drawable.newhire_sticker);
                    holder.sticker.setText("");
                } else if (bean.getPostCatId().equals("2")) {
                    holder.sticker.setBackgroundResource(R.drawable.anniversary);
                    holder.sticker.setText("");
                } else if (bean.getPostCatId().equals("3")) {
                    holder.sticker.setBackgroundResource(R.drawable.award_sticker);
                    holder.sticker.setText("");
                } else if (bean.getPostCatId().equals("4")) {
                    holder.sticker.setBackgroundResource(R.drawable.appreciation_sticker);
                    holder.sticker.setText("");
                } else if (bean.getPostCatId().equals("5")) {
                    holder.sticker.setBackgroundResource(R.drawable.birthday_sticker);
                    holder.sticker.setText("");
                } else if (bean.getPostCatId().equals("6")) {
                    holder.sticker.setBackgroundResource(R.drawable.official);
                    holder.sticker.setText("");
                } else if (bean.getPostCatId().equals("7")) {
                } else if (bean.getPostCatId().equals("8")) {
                }
                // When there is no employee image, the company logo is used; with neither, BaseUrl
                // stands in for the empty path, as in the header.
                Picasso.with(getActivity()).load(bean.getEmpImage().equals("") ? (bean.getCompanyLogo().equals("") ? Urls.BaseUrl : bean.getCompanyLogo()) : bean.getEmpImage()).placeholder(R.drawable.iv_no_image).error(R.drawable.iv_no_image).into(holder.personImage);
            } else {
                holder.categoryLayout.setVisibility(View.GONE);
                holder.postContent.setVisibility(View.VISIBLE);
                holder.profileLyt.setVisibility(View.VISIBLE);
            }

            // attributes is parsed from text on each bind. When it is not a JSON array, the catch
            // only logs the error and the rest of this block is skipped.
            try {
                Log.e("ressss", bean.getAttributesArray());
                JSONArray imagesList = new JSONArray(bean.getAttributesArray());
                imageVideosLength = imagesList.length();
                if (imagesList.length() > 0) {
                    holder.adaperRecyclerView.setVisibility(View.VISIBLE);
                    holder.imagesCount.setVisibility(View.VISIBLE);
                    // at most four attachments are previewed in the post
                    mList = new ArrayList<>();
                    // With 6 attachments the loop bound is 4; with 3 attachments it is 3.
                    for (int i = 0; i < (imagesList.length() >= 4 ? 4 : imagesList.length()); i++) {
                        JSONObject object = imagesList.getJSONObject(i);
                        WallAttributesBean bean1 = new WallAttributesBean();
                        bean1.setId(object.optString("post_attr_id"));
                        // Each URL joins the post's base_url and the attachment's attribute_path
                        // with a slash.
                        bean1.setUrl(bean.getBaseUrl() + "/" + object.optString("attribute_path"));
                        bean1.setTypeID(object.optString("is_attribute_for"));
                        mList.add(bean1);
                    }

                    mList1 = new ArrayList<>();
                    for (int i = 0; i < imagesList.length(); i++) {
                        JSONObject object = imagesList.getJSONObject(i);
                        WallAttributesBean bean1 = new WallAttributesBean();
                        bean1.setId(object.optString("post_attr_id"));
                        bean1.setUrl(bean.getBaseUrl() + "/" + object.optString("attribute_path"));
                        bean1.setTypeID(object.optString("is_attribute_for"));
                        mList1.add(bean1);
                    }

                    Log.e("imageVideosLength", "" + imageVideosLength);

                    // A single attachment fills the width in one column. Two or more go into a
                    // two-column grid, so four previews form two rows.
                    if (imageVideosLength == 1) {
                        numberOfColumns = 1;
                    } else {
                        numberOfColumns = 2;
                    }
                    holder.adaperRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), numberOfColumns));

                    // The nested adapter gets the previews, the post, the post list and this
                    // position for opening the viewer, the header name as just displayed, this
                    // row's overflow label and the total attachment count.
                    nAdapter = new ImagesAdapter(mList, bean, settingsList, position, holder.userName.getText().toString(), holder.imagesCount, imageVideosLength);
                    holder.adaperRecyclerView.setAdapter(nAdapter);
                    nAdapter.notifyDataSetChanged();
                } else {
                    holder.adaperRecyclerView.setVisibility(View.GONE);
                    holder.imagesCount.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Exception ", "" + e.getMessage());
            }
        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout profileLyt;
            CircleImageView profilePic;
            TextView userName, userDesignation, postDate, postContent, imagesCount, sticker, categoryTitle, postedName, postDes, designation, postedDate, likeCount, commentCount, shareCount, like, comment, share;
            VideoView videoView;
            RecyclerView adaperRecyclerView;
            LinearLayout categoryLayout;
            CircleImageView personImage;
            FrameLayout fLyt;
            ImageView delete;
            LinearLayout likeLyt, commentLyt, shareLyt;

            public MyViewHolder(View itemView) {
                super(itemView);

                profileLyt = (RelativeLayout) itemView.findViewById(R.id.profile_wall_layout);
                profilePic = (CircleImageView) itemView.findViewById(R.id.profilePic);
                userName = (TextView) itemView.findViewById(R.id.userName);
                userDesignation = (TextView) itemView.findViewById(R.id.userDesignation);
                postDate = (TextView) itemView.findViewById(R.id.postDate_wall);
                postContent = (TextView) itemView.findViewById(R.id.postContent);
                videoView = (VideoView) itemView.findViewById(R.id.videoView);
                adaperRecyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
                imagesCount = (TextView) itemView.findViewById(R.id.imagesCount);
                categoryLayout = (LinearLayout) itemView.findViewById(R.id.categoryLayout);
                sticker = (TextView) itemView.findViewById(R.id.sticker);
                personImage = (CircleImageView) itemView.findViewById(R.id.personImage);
                categoryTitle = (TextView) itemView.findViewById(R.id.categoryTitle);
                postedName = (TextView) itemView.findViewById(R.id.postedName);
                postDes = (TextView) itemView.findViewById(R.id.postDes);
                postedDate = (TextView) itemView.findViewById(R.id.postedDate);
                designation = (TextView) itemView.findViewById(R.id.designation);

                likeCount = (TextView) itemView.findViewById(R.id.likeCount);
                commentCount = (TextView) itemView.findViewById(R.id.commentCount);
                shareCount = (TextView) itemView.findViewById(R.id.shareCount);
                like = (TextView) itemView.findViewById(R.id.like);
                comment = (TextView) itemView.findViewById(R.id.comment);
                share = (TextView) itemView.findViewById(R.id.share);
                fLyt = (FrameLayout) itemView.findViewById(R.id.fLyt1);
                delete = (ImageView) itemView.findViewById(R.id.delete);

                likeLyt = (LinearLayout) itemView.findViewById(R.id.likeLyt);
                commentLyt = (LinearLayout) itemView.findViewById(R.id.commentLyt);
                shareLyt = (LinearLayout) itemView.findViewById(R.id.shareLyt);
            }
        }
    }

    /**
     * Renders the preview cells of one post, at most four. Cells of type "1" show the image; any
     * other type shows the video view instead.
     */
    public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.MyViewHolder> {

        public List<WallAttributesBean> settingsList;
        List<WallBean> list;
        WallBean bean1;
        int pos;
        String name;
        TextView imagesCount;
        int imageVideosLength;

        /**
         * Keeps the shared post list and the row position so a tap can look the post up again when
         * it happens.
         */
        public ImagesAdapter(List<WallAttributesBean> settingsList, WallBean bean, List<WallBean> list, int position, String name, TextView imagesCount, int imageVideosLength) {
            this.settingsList = settingsList;
            this.name = name;
            this.imagesCount = imagesCount;
            this.imageVideosLength = imageVideosLength;
            bean1 = bean;
            this.list = list;
            this.pos = position;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wall_images_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            WallAttributesBean bean = settingsList.get(position);
            Log.e("pooos", getItemCount() + " - " + imageVideosLength);
            Log.e("typeeIID", bean.getTypeID());
            if (bean.getTypeID().equals("1")) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.videoView.setVisibility(View.GONE);
                Picasso.with(getActivity()).load(bean.getUrl()).placeholder(R.drawable.iv_no_image).error(R.drawable.iv_no_image).into(holder.imageView);
            } else {
                // Clears the image background for video cells, whose image view is hidden.
                holder.imageView.setBackgroundResource(0);
                holder.imageView.setVisibility(View.GONE);
                holder.videoView.setVisibility(View.VISIBLE);
            }

            // More than four attachments shows an overflow label of total minus cells shown, so 7
            // attachments with 4 cells give "+3". Every cell bind writes the same text and
            // listener to that one shared label.
            if (imageVideosLength > 4) {
                imagesCount.setVisibility(View.VISIBLE);
                imagesCount.setText("+" + String.valueOf((imageVideosLength - getItemCount())));
                imagesCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The post is looked up in the post list by the position captured at bind
                        // time. Its raw attributes JSON goes to ViewWallImages together with the
                        // header name.
                        WallBean bean = list.get(pos);
                        Intent intent = new Intent(getActivity(), ViewWallImages.class);
                        intent.putExtra("images", bean.getAttributesArray());
                        intent.putExtra("name", name);
                        startActivity(intent);
                    }
                });
            } else {
                imagesCount.setVisibility(View.GONE);
            }

            // The viewer gets the post's full attributes text. Nothing in the intent tells which
            // cell was tapped.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WallBean bean = list.get(pos);
                    Intent intent = new Intent(getActivity(), ViewWallImages.class);
                    intent.putExtra("images", bean.getAttributesArray());
                    intent.putExtra("name", name);
                    startActivity(intent);
                }
            });
        }

        /**
         * Counts only the preview cells, at most four, which is why the overflow label subtracts
         * this count from the total.
         */
        @Override
        public int getItemCount() {
            return settingsList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            VideoView videoView;

            public MyViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                videoView = (VideoView) itemView.findViewById(R.id.videoView);
            }
        }
    }

    /**
     * Shows a full-screen popup listing who liked the post (mode 1) or who shared it (mode 2). The
     * parameter flag shadows the field, so reading it here never touches the request state. The
     * dialog is a local variable, so no reply handler closes it. When status is not "true" or
     * parsing fails, the popup still opens with the layout's default content.
     */
    public void showLikesPopUp(String response, int flag) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.wall_likes_list, null);
        RecyclerView likesList = (RecyclerView) view.findViewById(R.id.recyclerView);
        ImageView heart = (ImageView) view.findViewById(R.id.heart);
        TextView count = (TextView) view.findViewById(R.id.count);
        TextView noLikes = (TextView) view.findViewById(R.id.noLikes);

        try {
            List<LikesBean> list = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("status").equals("true")) {
                JSONArray array = null;
                // Mode 1 shows the heart and reads likes_count and post_Likes. Mode 2 replaces the
                // image with the share icon and reads shares_count and post_shares.
                if (flag == 1) {
                    heart.setVisibility(View.VISIBLE);
                    count.setText(jsonObject.getString("likes_count"));
                    array = jsonObject.getJSONArray("post_Likes");
                    noLikes.setText("No likes");
                } else {
                    heart.setImageResource(R.drawable.share_blue);
                    count.setText(jsonObject.getString("shares_count"));
                    array = jsonObject.getJSONArray("post_shares");
                    noLikes.setText("No shares");
                }
                if (array.length() == 0) {
                    noLikes.setVisibility(View.VISIBLE);
                    likesList.setVisibility(View.GONE);
                } else {
                    noLikes.setVisibility(View.GONE);
                    likesList.setVisibility(View.VISIBLE);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        LikesBean bean = new LikesBean();
                        // Both modes read liked_by and name from each entry, and only the name is
                        // displayed.
                        bean.setId(object.optString("liked_by"));
                        bean.setName(object.optString("name"));
                        list.add(bean);
                    }
                    likesList.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                    LikesListAdapter nAdapter = new LikesListAdapter(list);
                    likesList.setItemAnimator(new DefaultItemAnimator());
                    likesList.setAdapter(nAdapter);
                }
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }


        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Lists the names from showLikesPopUp, one row per name.
     */
    public class LikesListAdapter extends RecyclerView.Adapter<LikesListAdapter.MyViewHolder> {

        public List<LikesBean> settingsList;

        public LikesListAdapter(List<LikesBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.likes_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            LikesBean bean = settingsList.get(position);

            holder.name.setText(bean.getName());
        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView name;

            public MyViewHolder(View itemView) {
                super(itemView);

                name = (TextView) itemView.findViewById(R.id.name);
            }
        }
    }


    /**
     * Builds the comments popup for the post in sPostID and keeps it in dialog, so the flag 5 and
     * flag 12 replies can close it or show it again. The existing comments come from the flag 3
     * reply, and the input at the bottom posts a new one.
     */
    public void showCommentsPopUp(String response) {
        dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.wall_comment_list, null);
        RecyclerView commentsList = (RecyclerView) view.findViewById(R.id.recyclerView);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView noComments = (TextView) view.findViewById(R.id.noComments);
        ImageView back = (ImageView) view.findViewById(R.id.back);
        ImageView commentProfile = (ImageView) view.findViewById(R.id.comment_profile);
        final EditText etMessage = (EditText) view.findViewById(R.id.emojicon_edit_text);
        final ImageView submitBtn = (ImageView) view.findViewById(R.id.submit_btn);

        title.setText("Comments");
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A change that leaves fewer than 160 characters reinstalls a 160-character
                // LengthFilter, so from the first keystroke on the input is capped at 160. A
                // change that leaves 160 or more shows the toast instead.
                if (s.length() >= 160) {
                    CommonUtil.toastMethod(getActivity(), "Comments count should be less than 160 characters");
                } else {
                    InputFilter[] fArray = new InputFilter[1];
                    fArray[0] = new InputFilter.LengthFilter(160);
                    etMessage.setFilters(fArray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The input row shows the signed-in user's own image.
        Picasso.with(getActivity()).load(mAppSharedPreferences.getImage()).placeholder(R.drawable.iv_no_image).error(R.drawable.iv_no_image).into(commentProfile);

        try {
            List<CommentsBean> list = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("status").equals("true")) {
                JSONArray array = jsonObject.getJSONArray("post_comments");
                if (array.length() == 0) {
                    noComments.setVisibility(View.VISIBLE);
                    commentsList.setVisibility(View.GONE);
                } else {
                    noComments.setVisibility(View.GONE);
                    commentsList.setVisibility(View.VISIBLE);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        CommentsBean bean = new CommentsBean();
                        bean.setPostID(object.optString("post_id"));
                        bean.setPostCommentID(object.optString("post_comment_id"));
                        bean.setComment(object.optString("comments"));
                        bean.setCommentBy(object.optString("comment_by"));
                        bean.setCommentByName(object.optString("name"));
                        bean.setDesignation(object.optString("designation"));
                        bean.setCommentDate(object.optString("comment_at"));
                        // The profile image URL is Urls.BaseUrl, a slash and profile_pic.
                        bean.setProfilePic(Urls.BaseUrl + "/" + object.optString("profile_pic"));

                        list.add(bean);
                    }
                    commentsList.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                    CommentsListAdapter nAdapter = new CommentsListAdapter(list);
                    commentsList.setItemAnimator(new DefaultItemAnimator());
                    commentsList.setAdapter(nAdapter);
                }
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.back:
                        dialog.dismiss();
                        break;

                    case R.id.submit_btn:
                        // Whitespace-only input is refused. Accepted text is sent as typed,
                        // without trimming.
                        if (etMessage.getText().toString().trim().equals("")) {
                            CommonUtil.toastMethod(getActivity(), "Please enter comment");
                        } else {
                            if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                                // The comment goes to sPostID, the post last opened through
                                // showCommentsList. flag 5 makes the reply update the row at
                                // adapterPosition.
                                flag = 5;
                                String url = Urls.BaseUrl + Urls.getCommentsUrl;
                                Uri.Builder param = new Uri.Builder()
                                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                                        .appendQueryParameter("post_id", sPostID)
                                        .appendQueryParameter("comment", etMessage.getText().toString());
                                Log.e("url ", url + param);
                                new AsyncTaskService(Wall.this, getActivity(), url, param, getResources().getString(R.string.please_wait)).execute();

                            } else {
                                CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
                            }
                        }
                        break;
                }
            }
        };

        back.setOnClickListener(onClickListener);
        submitBtn.setOnClickListener(onClickListener);

        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * Lists the comments in the popup. The delete icon is visible only on the signed-in user's own
     * comments.
     */
    public class CommentsListAdapter extends RecyclerView.Adapter<CommentsListAdapter.MyViewHolder> {

        public List<CommentsBean> settingsList;

        public CommentsListAdapter(List<CommentsBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wall_comments_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            CommentsBean bean = settingsList.get(position);

            holder.message.setText(bean.getComment());
            holder.userName.setText(bean.getCommentByName());
            holder.userDesignation.setText(bean.getDesignation());
            holder.commentDate.setText(CommonUtil.changeDateFormate1(bean.getCommentDate()));

            Picasso.with(getActivity()).load(bean.getProfilePic()).placeholder(R.drawable.iv_no_image).error(R.drawable.iv_no_image).into(holder.profilePic);

            if (bean.getCommentBy().equals(mAppSharedPreferences.getUserID())) {
                holder.delete.setVisibility(View.VISIBLE);
            } else {
                holder.delete.setVisibility(View.INVISIBLE);
            }

            // The listener is set on every row, but an INVISIBLE view receives no taps, so only
            // the user's own comments can be deleted here.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The confirmation goes in dialog1, not dialog, so the comments popup stays
                    // referenced and the flag 12 reply can close both.
                    dialog1 = new Dialog(getActivity());
                    dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.delete_post, null);
                    TextView message = (TextView) view1.findViewById(R.id.message);
                    LinearLayout closeLyt = (LinearLayout) view1.findViewById(R.id.ll_close);
                    LinearLayout submitLyt = (LinearLayout) view1.findViewById(R.id.ll_submit);
                    message.setText("Are you sure want to delete this comment?");
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.ll_close:
                                    dialog1.dismiss();
                                    break;

                                case R.id.ll_submit:
                                    if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                                        // Sends the comment id together with its post id and
                                        // author id. The reply reloads the whole feed.
                                        flag = 12;
                                        CommentsBean bean = settingsList.get(position);
                                        String url = Urls.BaseUrl + Urls.deleteCommentUrl;
                                        Uri.Builder param = new Uri.Builder()
                                                .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                                                .appendQueryParameter("commented_by", bean.getCommentBy())
                                                .appendQueryParameter("post_id", bean.getPostID())
                                                .appendQueryParameter("post_comment_id", bean.getPostCommentID());
                                        Log.e("url ", url + param);
                                        new AsyncTaskService(Wall.this, getActivity(), url, param, getResources().getString(R.string.please_wait)).execute();
                                    } else {
                                        CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
                                    }
                                    break;
                            }
                        }
                    };
                    closeLyt.setOnClickListener(onClickListener);
                    submitLyt.setOnClickListener(onClickListener);

                    dialog1.setContentView(view1);
                    dialog1.show();
                }
            });


        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView message, userName, userDesignation, commentDate;
            ImageView profilePic;
            ImageView delete;

            public MyViewHolder(View itemView) {
                super(itemView);

                message = (TextView) itemView.findViewById(R.id.message);
                userName = (TextView) itemView.findViewById(R.id.userName);
                userDesignation = (TextView) itemView.findViewById(R.id.userDesignation);
                commentDate = (TextView) itemView.findViewById(R.id.postDate);
                profilePic = (CircleImageView) itemView.findViewById(R.id.profilePic);
                delete = (ImageView) itemView.findViewById(R.id.delete);
            }
        }
    }


    /**
     * Asks for the post's likers with flag 2. The reply opens showLikesPopUp in mode 1.
     */
    public void showLikesList(String postID) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            flag = 2;
            String url = Urls.BaseUrl + Urls.getLikesUrl;
            Uri.Builder param = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("post_id", postID);
            Log.e("url ", url + param);
            new AsyncTaskService(this, getActivity(), url, param, getResources().getString(R.string.please_wait)).execute();

        } else {
            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
        }
    }

    /**
     * Stores the post in sPostID for later comment posts and asks for its comments with flag 3.
     * The reply opens showCommentsPopUp. When offline nothing is stored and only a toast is shown.
     */
    public void showCommentsList(String postID) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            sPostID = postID;
            flag = 3;
            Log.e("sPostID", postID + " " + sPostID);
            String url = Urls.BaseUrl + Urls.getCommentsUrl;
            Uri.Builder param = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("post_id", postID);
            Log.e("url ", url + param);
            new AsyncTaskService(Wall.this, getActivity(), url, param, getResources().getString(R.string.please_wait)).execute();

        } else {
            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
        }
    }

    /**
     * Asks for the post's sharers with flag 4. The reply opens showLikesPopUp in mode 2.
     */
    public void showSharesList(String postID) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            flag = 4;
            String url = Urls.BaseUrl + Urls.getSharesUrl;
            Uri.Builder param = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("post_id", postID);
            Log.e("url ", url + param);
            new AsyncTaskService(this, getActivity(), url, param, getResources().getString(R.string.please_wait)).execute();

        } else {
            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
        }
    }

    /**
     * Builds the same rows as LikesListAdapter: one name per LikesBean in the likes_adapter
     * layout.
     */
    public class SahresListAdapter extends RecyclerView.Adapter<SahresListAdapter.MyViewHolder> {

        public List<LikesBean> settingsList;

        public SahresListAdapter(List<LikesBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.likes_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            LikesBean bean = settingsList.get(position);

            holder.name.setText(bean.getName());
        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView name;

            public MyViewHolder(View itemView) {
                super(itemView);

                name = (TextView) itemView.findViewById(R.id.name);
            }
        }
    }
}
