/*
 * Lets the user edit profile data, change the profile photo and log out. A list adapter renders
 * the fields and reports clicks from its photo popup. Camera and album picks are sent to a crop
 * activity, and the 200x200 result is compressed and uploaded. A non-cancelable progress bar stays
 * up from decoding until the upload ends. Text results with request codes 1 to 3 are written
 * straight into the adapter's public fields and the matching rows refreshed. Logging out clears
 * the stored profile keys in the sp_mycenter preferences after a confirmation dialog.
 */
package com.ixteto.starlink.mycentre.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoCommunity.IxtetoCommunityManager;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityInfo;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityRequest;
import com.ixteto.sdk.IxtetoCommunity.enums.IxtetoErrorReson;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.main.widget.IxtetoDialogProgressBar;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.IxtetoDialogUtil;
import com.ixteto.starlink.common.utils.BitmapUtils;
import com.ixteto.starlink.common.utils.FileUtils;
import com.ixteto.starlink.common.utils.NetworkUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.IxtetoWhiteDialog;
import com.ixteto.starlink.common.widget.recyclerdivider.FlexibleDividerDecoration;
import com.ixteto.starlink.common.widget.recyclerdivider.HorizontalDividerItemDecoration;
import com.ixteto.starlink.mycentre.adapter.IxtetoMyCentreEditProfileRecyclerAdapter;
import com.ixteto.starlink.mycentre.interfaces.IxtetoEditProfilePpwInterface;
import com.ixteto.starlink.mycentre.utils.IxtetoBitmapUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * RM- 我的界面-修改个人信息主界面
 */

public class IxtetoMyCentreEditProfileActivity extends IxtetoBaseActivity {

    /**
     * This is the file the crop activity is asked to write its output to; it is deleted only after
     * a successful upload.
     */
    private static final String OUTPUT_PATH = Environment.getExternalStorageDirectory().getPath()
            + "/starlink/image_tmp.jpg";
    private ImageView ivBack;
    private TextView tv_logout;
    private RecyclerView rvEdit;
    private IxtetoMyCentreEditProfileRecyclerAdapter adapter;
    /**
     * The bar is shown while a picked photo is decoded and uploaded, and every exit from that path
     * has to dismiss it.
     */
    private IxtetoDialogProgressBar mIxtetoDialogProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.activity_mycentre_edit));
        initViews();
        setListeners();
    }

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tv_logout = (TextView) findViewById(R.id.tv_logout);
        rvEdit = (RecyclerView) findViewById(R.id.rv_edit);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.mycentre_edit_data);
        mIxtetoDialogProgressBar = new IxtetoDialogProgressBar(this,
                getString(R.string.mycentre_saving));
        // The user cannot cancel the bar, so the code itself must dismiss it on each outcome.
        mIxtetoDialogProgressBar.setBarCanCancel(false);
    }

    /**
     * set Listeners
     */
    private void setListeners() {
        ivBack.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                finish();
            }
        });
        tv_logout.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                clearLoginInfo();
            }
        });

        rvEdit.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Rows 0 and 3 get a size-20 band filled with gray_white and edged in light gray. Every
        // other row gets a size-1 light gray line, and showLastDivider adds one after the last row
        // as well.
        rvEdit.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).drawableProvider(new FlexibleDividerDecoration.DrawableProvider() {
            @Override
            public Drawable drawableProvider(int position, RecyclerView parent) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                if (position == 0 || position == 3) {
                    gradientDrawable.setColor(getResources().getColor(R.color.gray_white));
                    gradientDrawable.setStroke(1, Color.LTGRAY);
                } else {
                    gradientDrawable.setColor(Color.LTGRAY);
                }
                return gradientDrawable;
            }
        }).sizeProvider(new FlexibleDividerDecoration. SizeProvider() {
            @Override
            public int dividerSize(int position, RecyclerView parent) {
                if(position==0||position==3)
                    return 20;
                else
                    return 1;
            }
        })
                .showLastDivider().build());
        // The adapter is kept in a field because onActivityResult, onResume and the upload
        // callback all write into it or refresh it.
        rvEdit.setAdapter(adapter = new IxtetoMyCentreEditProfileRecyclerAdapter(this));
        adapter.setmPopInterface(new IxtetoEditProfilePpwInterface() {
            @Override
            public void onClick(int id) {
                // The ids come from the photo popup's two buttons, and any other id is ignored.
                switch (id){
                    case R.id.take_photo:
                        try {
                            // The camera writes its picture to image.jpg in external storage
                            // through the FileProvider authority, and request 101 reads that same
                            // file back. Any failure here, such as having no camera app, is only
                            // printed.
                            Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
                            i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(IxtetoMyCentreEditProfileActivity.this,
                                    "com.ixteto.fileprovider", new File(Environment.getExternalStorageDirectory(), "image.jpg")));
                            startActivityForResult(i, 101);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.take_album:
                        // An album pick comes back as a content URI in the result data for request
                        // 102.
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, 102);
                        break;
                }
            }
        });
    }

    private void clearLoginInfo() {
        // Nothing is cleared until the user confirms in the dialog.
        IxtetoWhiteDialog dialog = IxtetoDialogUtil.createIxtetoWhiteDialog(this, getString(R.string.mycentre_sure_to_exit), true, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each profile key is overwritten with an empty string rather than removed, and
                // sex is reset to "0"; the screen then closes.
                SharedPreferencesStore.saveString("sp_mycenter", "ixtetoId", "");
                SharedPreferencesStore.saveString("sp_mycenter", "name", "");
                SharedPreferencesStore.saveString("sp_mycenter", "fristname", "");
                SharedPreferencesStore.saveString("sp_mycenter", "city", "");
                SharedPreferencesStore.saveString("sp_mycenter", "country", "");
                SharedPreferencesStore.saveString("sp_mycenter", "province", "");
                SharedPreferencesStore.saveString("sp_mycenter", "address","");
                SharedPreferencesStore.saveString("sp_mycenter", "actCode","");
                SharedPreferencesStore.saveString("sp_mycenter", "code","");
                SharedPreferencesStore.saveString("sp_mycenter", "sex","0");
                SharedPreferencesStore.saveString("sp_mycenter", "imageurl", "");
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Starts this screen without any extras.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, IxtetoMyCentreEditProfileActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 to 3 carry edited text and are applied only on RESULT_OK. For example, a gender
        // result whose "selected" text sits at index 1 in sexStrings stores "1", while text that
        // is not in the list stores "-1".
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    adapter.userName = data.getStringExtra("content");
                    // A name change refreshes two rows, 0 and 1, while gender and country each
                    // refresh a single row.
                    adapter.notifyItemRangeChanged(0,2);
                    break;
                case 2:
                    adapter.userGender = String.valueOf(adapter.sexStrings.indexOf(data.getStringExtra("selected")));
                    adapter.notifyItemChanged(2);
                    break;
                case 3:
                    adapter.userCountry = data.getStringExtra("selected");
                    adapter.notifyItemChanged(3);
                    break;
                default:
                    break;
            }
        }

        // Photo results are handled apart from the text results. They need only a result other
        // than RESULT_CANCELED, not RESULT_OK. Camera and album results both go to resizeImage,
        // which starts the crop as request 103.
        if (requestCode == 101
                && resultCode != RESULT_CANCELED) {
            File tempFile = new File(Environment.getExternalStorageDirectory(), "image.jpg");
            resizeImage(Uri.fromFile(tempFile));
        } else if (requestCode == 102
                && resultCode != RESULT_CANCELED) {
            if (data != null) {
                Uri uri = data.getData();
                if (null != uri) {
                    resizeImage(uri);
                }
            }
        } else if (requestCode == 103
                && data != null) {

            // Because return-data was requested, the crop result normally carries the bitmap in
            // the "data" extra. When there are no extras, the bitmap is instead loaded from the
            // result URI at 200x200.
            Bundle extras = data.getExtras();
            if (extras != null) {
                try {
                    // The bar is shown before decoding. The upload callbacks, the null-photo branch
                    // or the catch below dismiss it.
                    mIxtetoDialogProgressBar.showProgressBar();
                    Bitmap photo = extras.getParcelable("data");
                    if (photo != null) {
                        doRequestUploadUserPhoto(IxtetoBitmapUtils.compressBitmap(photo,200,200));
                    } else {
                        mIxtetoDialogProgressBar.dissmissProgerssBar();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mIxtetoDialogProgressBar.dissmissProgerssBar();
                    IxtetoDialogUtil.showIxtetoToastSmallView(this, R.string.mycentre_fail_upload);
                }
            } else {
                try {
                    mIxtetoDialogProgressBar.showProgressBar();
                    Bitmap photo = BitmapUtils.getBitmap(this, data.getData(), 200, 200);
                    if (photo != null) {
                        doRequestUploadUserPhoto(IxtetoBitmapUtils.compressBitmap(photo,200,200));
                    } else {
                        mIxtetoDialogProgressBar.dissmissProgerssBar();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mIxtetoDialogProgressBar.dissmissProgerssBar();
                    IxtetoDialogUtil.showIxtetoToastSmallView(this, R.string.mycentre_fail_upload);
                }
            }

        }

    }

    private void resizeImage(Uri uri) {
        try {
            String path = "";
            if (!uri.toString().contains("file://")) {
                String temp = queryLocalPath(uri);
                if (!TextUtils.isEmpty(temp)) {
                    path = temp;
                }
            } else {
                path = uri.getPath();
            }

            // When the lookup gave nothing, this fallback still gives the crop a path: a File
            // built from the full URI string.
            if (TextUtils.isEmpty(path)) {
                path = uri.toString();
            }
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("output", Uri.fromFile(new File(OUTPUT_PATH)));
            intent.putExtra("outputFormat", "JPEG");
            // return-data asks the crop activity to put the bitmap in the result extras, which the
            // request 103 branch reads first.
            intent.putExtra("return-data", true);
            startActivityForResult(intent,
                    103);
        } catch (Exception e) {
            // If building or starting the crop intent fails, the bar is dismissed and the upload
            // failure toast is shown.
            mIxtetoDialogProgressBar.dissmissProgerssBar();
            e.printStackTrace();
            IxtetoDialogUtil.showIxtetoToastSmallView(this, R.string.mycentre_fail_upload);
        }


    }

    /**
     * Reads the DATA column of the URI's first row. It returns an empty string when the query
     * yields no cursor or no rows. The finally block closes the cursor even if reading throws.
     */
    private String queryLocalPath(Uri contentUri) {
        String path = "";
        Cursor cursor = getContentResolver().query(contentUri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (column_index > -1) {
                        path = cursor.getString(column_index);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Uploads the bitmap as JPEG to become the user's photo.
     */
    private void doRequestUploadUserPhoto(final Bitmap bitmap) {
        // The network is checked before any encoding, and each early return dismisses the progress
        // bar that onActivityResult showed.
        if (!NetworkUtils.isNetworkValid()) {
            mIxtetoDialogProgressBar.dissmissProgerssBar();
            IxtetoDialogUtil.showIxtetoToastSmallView(this, R.string.mycentre_not_intent);
            return;
        }
        if (bitmap == null) {
            mIxtetoDialogProgressBar.dissmissProgerssBar();
            IxtetoDialogUtil.showIxtetoToastSmallView(this, R.string.mycentre_fail_upload);
            return;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Quality 100 gives the least lossy JPEG the format allows, and the bytes are then wrapped
        // in a stream for the upload call.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        InputStream isBm = new ByteArrayInputStream(os.toByteArray());
        // The name is set on the shared IxtetoCommunityInfo instance, which is then passed to the
        // request.
        IxtetoCommunityInfo.instance().setImageName("image.jpg");
        IxtetoCommunityManager.instance().doRequestUploadUserPhoto(IxtetoCommunityInfo.instance(), isBm, new IxtetoCommunityRequest.IIxtetoCommunityListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(IxtetoErrorReson errorReson) {
                // A network failure gets its own toast, and any other reason shows the generic
                // upload failure message.
                mIxtetoDialogProgressBar.dissmissProgerssBar();
                if (errorReson == IxtetoErrorReson.REQUEST_NETWORK_FAILED)
                    IxtetoDialogUtil.showIxtetoToastSmallView(IxtetoMyCentreEditProfileActivity.this, R.string.mycentre_login_network_failed);
                else
                    IxtetoDialogUtil.showIxtetoToastSmallView(IxtetoMyCentreEditProfileActivity.this, R.string.mycentre_fail_upload);
            }

            @Override
            public void onSuccess() {
                // After the request, the new image URL is read from the shared info instance and
                // stored in preferences. The adapter then shows the uploaded bitmap and the crop
                // output file is removed.
                SharedPreferencesStore.saveString("sp_mycenter", "imageurl", IxtetoCommunityInfo.instance().getImageUrl());
                mIxtetoDialogProgressBar.dissmissProgerssBar();
                adapter.setBmp(bitmap);
                FileUtils.deleteFile(new File(OUTPUT_PATH));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every row is rebound whenever the screen returns to the foreground, which includes right
        // after onActivityResult has updated the adapter.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The adapter's photo popup is dismissed before the configuration change is passed on.
        adapter.dismissUserPhotoPpw();
        super.onConfigurationChanged(newConfig);
    }
}
