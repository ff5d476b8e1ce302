/*
 * Runs the settings screen. The custom setting view reports clicks by view id, and doOnItemClick
 * routes each id to closing, clearing cached videos or photos, resetting the new-user guide,
 * opening an app-market page or showing the user agreement. Each clear goes through a confirmation
 * dialog, then deletes the file list held by the setting view on RxJava schedulers and refreshes
 * the shown size once the stream completes. Photo deletion also removes each file's album record.
 * A result for request code 1 makes the setting view refresh its button.
 */
package com.ixteto.starlink.mycentre.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.IxtetoDialogUtil;
import com.ixteto.starlink.common.utils.FileUtils;
import com.ixteto.starlink.common.utils.MarketUtils;
import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;
import com.ixteto.starlink.mycentre.widget.IxtetoMyCentreSettingView;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class IxtetoMycentreSettingActivity extends IxtetoBaseActivity {
    private IxtetoMyCentreSettingView mIxtetoMyCentreSettingView;

    /**
     * Used when logging album record deletions.
     */
    private static final String TAG = "IxtetoMycentreSettingActivity";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycentre_setting);
        initViews();
        setListeners();
    }

    private void setListeners() {
        mIxtetoMyCentreSettingView.setViewOnItemListener(new IxtetoMyCentreSettingView.OnSettingViewItemListener() {
            @Override
            public void onSettingViewItemListener(int id) {
                doOnItemClick(id);
            }
        });
    }

    private void doOnItemClick(int id) {
        switch (id) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_clear_video:
                showClearVideoDialog();
                break;
            case R.id.rl_clear_picture:
                showClearPicDialog();
                break;
            // The version text, the update row and the score row all share one action, opening the
            // market page.
            case R.id.tv_version:
            case R.id.rl_checkupdate:
                dealClickMarketSocre();
                break;
            case R.id.tv_tips_reset:
                showResetNewGuideDialog();
                break;
            case R.id.rl_socre:
                dealClickMarketSocre();
                break;
            case R.id.tv_user_agreement:
                startActivity(new Intent(this, IxtetoMyCentreUserAgreementActivity.class));
                break;
            // Ids not listed here are ignored.
            default:
                break;
        }
    }

    private void initViews() {
        mIxtetoMyCentreSettingView = (IxtetoMyCentreSettingView) findViewById(R.id.custom_ixteto_setting_view);
    }

    private void showResetNewGuideDialog(){
        IxtetoDialogUtil.createIxtetoWhiteDialog(this, getResources().getString(R.string.mycentre_reset_new_guide), true,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,  null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // On confirm, writes true under key_fly_main_new_guide in the
                        // new_guide_fly_main store; nothing else is reset.
                        SharedPreferencesStore.saveBoolean("new_guide_fly_main", "key_fly_main_new_guide",
                                true);

                    }
                }).show();
    }

    private void dealClickMarketSocre(){
        // Queries the known market packages first, then keeps only the installed ones; a null or
        // empty result leads to the not-found toast.
        ArrayList<String> list = MarketUtils.queryInstalledMarketPkgs(this);
        ArrayList<String> mInstallList = MarketUtils.filterInstalledPkgs(this, list);
        if (mInstallList != null && mInstallList.size() > 0) {//找到应用商场去评分，没找到，提示没找到应用市场
            MarketUtils.launchAppDetail(this,
                    "com.ixteto.maxlink", null);
        } else {
            IxtetoDialogUtil.showIxtetoToastSmallView(this, R.string.mycentre_apps_market_not_find);
        }
    }

    private void showClearVideoDialog(){
        IxtetoDialogUtil.createIxtetoWhiteDialog(this, getResources().getString(R.string.mycentre_clear_video), true,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,  null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Emits each File of the view's video list. Because of observeOn, the
                        // deletions and the completion callback run on the io scheduler, off the
                        // main thread. For example, a list of 3 files gives 3 onNext deletions,
                        // then one onCompleted.
                        Observable.from(mIxtetoMyCentreSettingView.listFileVideos)
                                .subscribeOn(Schedulers.computation())
                                .observeOn(Schedulers.io())
                                .subscribe(new Subscriber<File>() {
                                    @Override
                                    public void onCompleted() {
                                        // Runs only after every file has been handled; with an
                                        // empty list it runs at once.
                                        mIxtetoMyCentreSettingView.initVideoSize();
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {

                                    }

                                    @Override
                                    public void onNext(File file) {
                                        FileUtils.deleteFile(file);
                                    }
                                });

                        // Dismisses right away, and deletion continues in the background after the
                        // dialog closes.
                        dialog.dismiss();
                    }
                }).show();
    }

    private void showClearPicDialog(){
        IxtetoDialogUtil.createIxtetoWhiteDialog(this, getResources().getString(R.string.mycentre_clear_pic), true,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Observable.from(mIxtetoMyCentreSettingView.listFilePhotos)
                                .subscribeOn(Schedulers.computation())
                                .observeOn(Schedulers.io())
                                .subscribe(new Subscriber<File>() {
                                    @Override
                                    public void onCompleted() {
                                        mIxtetoMyCentreSettingView.initPhotoSize();
                                        // The album table is closed once, after all the per-file
                                        // record deletions have run.
                                        IxtetoDatabaseManager.instance().getAlbumItemInfoTable().close();
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {

                                    }

                                    @Override
                                    public void onNext(File file) {
                                        // Deletes the album record by file name before deleting
                                        // the file itself, and logs the delete's return value
                                        // under TAG.
                                        IxtetoLog.i(TAG, String.valueOf(IxtetoDatabaseManager.instance().getAlbumItemInfoTable()
                                                .delete(FileUtils.getFileName(file))));
                                        FileUtils.deleteFile(file);
                                    }
                                });
                        dialog.dismiss();
                    }
                }).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 triggers a refresh; resultCode and data are not checked.
        if (requestCode == 1) {
            mIxtetoMyCentreSettingView.refreshButton();
        }
    }

}
