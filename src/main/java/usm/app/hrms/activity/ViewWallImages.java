/*
 * Shows the images and videos of a wall post in a single-column list; the post arrives through the
 * intent as a JSON array string. onCreate binds the views, reads the name and images extras and,
 * when online, calls getData. getData parses the array into WallAttributesBean rows and attaches
 * an ImagesAdapter. Tapping an image opens a fullscreen zoomable dialog that loads the picture
 * again and, once write-storage permission is held, can share the shown bitmap through the system
 * chooser. Back navigation returns to MainActivity.
 */
package usm.app.hrms.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jsibbold.zoomage.ZoomageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.bean.CompanyBean;
import usm.app.hrms.bean.WallAttributesBean;
import usm.app.hrms.common.Urls;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.Utility;

public class ViewWallImages extends Activity {

    RecyclerView recyclerView;
    ImagesAdapter nAdapter;

    TextView title;
    ArrayList<CompanyBean> list;
    ImageView back, image;
    AppSharedPreferences mAppSharedPreferences;
    List<WallAttributesBean> mList1;
    /**
     * Holds the JSON array text from the images extra. It is null when the extra is absent, and
     * then the parse in getData fails and is logged.
     */
    String images;
    /**
     * Request code sent with the WRITE_EXTERNAL_STORAGE permission request that the share button
     * makes.
     */
    public int WRITE_STORAGE_PERMISSION_CODE = 102;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_wall_images);

        initUI();

        if (getIntent() != null) {
            // A missing name extra gives null, which TextView shows as an empty title.
            title.setText(getIntent().getStringExtra("name"));
            images = getIntent().getStringExtra("images");
        }

        // The online check only gates building the list. getData parses the extra and makes no
        // request itself, but every image row and the dialog load their pictures over the network.
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            getData();
        } else {
            CommonUtil.toastMethod(ViewWallImages.this, getResources().getString(R.string.internetError));
        }

    }

    public void initUI() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
    }

    /**
     * Builds one bean per array element. optString returns an empty string for a missing key, so a
     * missing path gives the URL BaseUrl + "/" and a missing type falls into the video branch. Any
     * error is caught and logged, and no adapter is set, so the list stays empty.
     */
    public void getData() {

        try {
            JSONArray jsonArray = new JSONArray(images);
            mList1 = new ArrayList<WallAttributesBean>();

            for (int i = 0; i < jsonArray.length(); i++) {
                Log.e("iiii", i + "");
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                WallAttributesBean rBean = new WallAttributesBean();
                rBean.setId(jsonObject.optString("post_attr_id"));
                // Paths are joined to the server root with a slash; for example, an attribute_path
                // of "uploads/a.jpg" becomes BaseUrl + "/uploads/a.jpg".
                rBean.setUrl(Urls.BaseUrl + "/" + jsonObject.optString("attribute_path"));
                rBean.setTypeID(jsonObject.optString("is_attribute_for"));
                mList1.add(rBean);
            }

            // The single-column layout, animator and adapter are set only after the whole array
            // has parsed.
            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
            ImagesAdapter adapter = new ImagesAdapter(mList1);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

        } catch (Exception e) {
            Log.e("exception", e.getMessage());
        }
    }


    public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.MyViewHolder> {
        public List<WallAttributesBean> settingsList;

        public ImagesAdapter(List<WallAttributesBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public ImagesAdapter.MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.wall_all_images_adapter, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final WallAttributesBean nBean = settingsList.get(position);
            Log.e("vtrrrrra", nBean.getTypeID() + "");
            // Type "1" is an image loaded through Picasso with the no-image drawable as
            // placeholder and error image; any other type shows the video view instead. Both
            // visibilities are set every time because rows are recycled.
            if (nBean.getTypeID().equals("1")) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.videoView.setVisibility(View.GONE);
                Picasso.with(getApplicationContext()).load(nBean.getUrl()).placeholder(R.drawable.iv_no_image).error(R.drawable.iv_no_image).into(holder.imageView);
            } else {
                holder.imageView.setVisibility(View.GONE);
                holder.videoView.setVisibility(View.VISIBLE);
            }

            // The listener is set on every row, but only rows of type "1" have a visible image to
            // tap.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final WallAttributesBean nBean = settingsList.get(position);

                    // The fullscreen no-title theme makes the dialog a full-screen viewer. The
                    // picture is loaded again into a ZoomageView so that it can be zoomed.
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ViewWallImages.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    View convertView = getLayoutInflater().inflate(R.layout.dialog_image_view, null);
                    ZoomageView image = (ZoomageView) convertView.findViewById(R.id.image);
                    ImageView share = (ImageView) convertView.findViewById(R.id.share);
                    ImageView close = (ImageView) convertView.findViewById(R.id.close);

                    alertDialog.setView(convertView);
                    final AlertDialog mDialog = alertDialog.create();

                    // loaded tells share that the view holds the post's picture, not the
                    // placeholder or the error drawable.
                    final boolean[] loaded = {false};
                    Picasso.with(getApplicationContext()).load(nBean.getUrl()).placeholder(R.drawable.iv_no_image).error(R.drawable.iv_no_image).into(image, new Callback() {
                        @Override
                        public void onSuccess() {
                            loaded[0] = true;
                        }

                        @Override
                        public void onError() {
                        }
                    });

                    share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The permission is checked on each tap. Without it, the tap only
                            // requests it and shares nothing.
                            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                // Shares the bitmap already shown in the zoom view instead of
                                // downloading the file again, once it has loaded.
                                Bitmap bitmap = loaded[0] ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
                                // insertImage stores a copy titled with the app name and returns
                                // its content URI as a string, which becomes the shared stream,
                                // or null when the store refuses it.
                                String path = bitmap == null ? null : MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, getResources().getString(R.string.app_name), null);
                                // Covers both a picture that is still loading or failed to load
                                // and an insert the store refused.
                                if (path == null) {
                                    CommonUtil.toastMethod(ViewWallImages.this, "Image not shared");
                                    return;
                                }
                                Uri uri = Uri.parse(path);
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("image/*");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                // The chooser lists the apps that accept an image stream, and the
                                // text is its title.
                                startActivity(Intent.createChooser(shareIntent,
                                        "Share from HRMS app"));
                            } else {
                                ActivityCompat.requestPermissions(ViewWallImages.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_STORAGE_PERMISSION_CODE);
                            }
                        }
                    });

                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The close icon dismisses the viewer dialog that this tap created.
                            mDialog.dismiss();
                        }
                    });
                    mDialog.show();
                }
            });

        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }

        /**
         * Looks up both views once per inflated row; each bind picks which one to show.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            VideoView videoView;

            public MyViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.imageView);
                videoView = (VideoView) view.findViewById(R.id.videoView);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity; back() then calls finish again and
        // opens MainActivity.
        super.onBackPressed();
        back();
    }

    /**
     * Finishes this screen, starts MainActivity with the position extra "0" and plays Utility's
     * back transition.
     */
    public void back() {
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("position", "0");
        startActivity(intent);
        Utility.animActivityBack(this);
    }

}
