/*
 * Shows the signed-in user's flight records as a list with totals for flight time, distance and
 * flight count, a device serial filter, a favourite toggle per row and a cloud management popup. A
 * refresh is requested by posting REFRESH_DATA to the weak handler, which empties the list, shows
 * a progress dialog and starts a RefreshTask. On a background thread that task reloads records
 * from the database, rebuilds the serial list and parses the header of each record file. On the
 * main thread it then swaps in the new record list, recomputes the totals and redraws. The parsed
 * list in flightRecordBeanArrayList and flightParseBeanArrayList, the alias map and filter_fly_sn
 * are shared between the task, the handler and the adapter.
 */
package com.ixteto.starlink.flightrecord.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.okhttp.OkHttpManager;
import com.ixteto.okhttp.callback.ResponseCallBack;
import com.ixteto.okhttp.callback.ResponseInterface;
import com.ixteto.okhttp.model.FormParams;
import com.ixteto.sdk.IxtetoCommunity.utils.IxtetoMD5Util;
import com.ixteto.sdk.IxtetoCommunity.utils.SignModel;
import com.ixteto.starlink.aircraft.map.control.MapControlFactory;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.DirectoryPath;
import com.ixteto.starlink.common.utils.FormatUtil;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.ImageLoaderUtils;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.TransformUtils;
import com.ixteto.starlink.common.widget.IxtetoProgressDialog;
import com.ixteto.starlink.common.widget.NotificationDialog;
import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;
import com.ixteto.starlink.flightrecord.engine.FlightParseBean;
import com.ixteto.starlink.flightrecord.engine.FlightRecordBean;
import com.ixteto.starlink.flightrecord.engine.FlightRecordBeanManager;
import com.ixteto.starlink.flightrecord.engine.FlightRecordFileManager;
import com.ixteto.starlink.flightrecord.engine.FlightRecordHeadModel;
import com.ixteto.starlink.flightrecord.engine.FlightRecordLocationManager;
import com.ixteto.starlink.flightrecord.engine.ParserFlightRecordManager;
import com.ixteto.starlink.flightrecord.engine.UserProduce;
import com.ixteto.starlink.flightrecord.interfaces.IIxtetoGeoSearchResultCallback;
import com.ixteto.starlink.flightrecord.utils.FlightRecordTools;
import com.ixteto.starlink.flightrecord.utils.FlightRecordTransformTools;
import com.ixteto.starlink.flightrecord.widget.IxtetoFlightRecordFetchSnPop;
import com.ixteto.starlink.flightrecord.widget.IxtetoFlightRecordManagerPop;
import com.ixteto.starlink.mycentre.widget.CircleImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 飞行记录列表页,包含收藏,云同步等操作
 *
 */
public class IxtetoFlightRecordListActivity extends IxtetoBaseActivity {

    private static final String TAG = "IxtetoFlightRecordListActivity";
    /**
     * When true, parseRecordHead parses every matching file in the flight record directory instead
     * of the database rows.
     */
    private static boolean TEST = false;
    private TextView flyTimeText, flyDistanceText, flyTimesText, flight_record_fly_sn,flyDistanceTextUnit;
    private ImageView flyBackImage,cloudImageBtn, flight_record_fly_sn_iv;
    private CircleImageView flight_record_user_image;
    private View rl_no_record;
    private LinearLayout rootLayout;
    private ListView fileListView;
    private FlightRecordAdapter flightRecordAdapter;
    private IxtetoFlightRecordFetchSnPop flightRecordFetchSnPop;
    private IxtetoFlightRecordManagerPop flightRecordManagerPop;
    private IxtetoProgressDialog ixtetoProgressDialog;
    /**
     * Replaced on the main thread when a RefreshTask finishes and read by getView to find a row's record.
     */
    private ArrayList<FlightRecordBean> flightRecordBeanArrayList = new ArrayList<FlightRecordBean>();
    /**
     * Parsed record headers backing the adapter; updateTotalRecord replaces it with a copy of the
     * parser manager's list and the REFRESH_DATA case clears it.
     */
    private ArrayList<FlightParseBean> flightParseBeanArrayList = new ArrayList<FlightParseBean>();
    /**
     * Maps an aircraft serial to its display alias; filled from the queryProducts response, and
     * updateData maps any serial without an alias to itself so the text views never get an empty
     * alias for a local record.
     */
    private HashMap<String, String> aliasMap = new HashMap<String, String>();
    /**
     * Serials of records whose file exists in the flight record directory; may hold duplicates
     * until updateData removes them with a HashSet.
     */
    private ArrayList<String> deviceSnList = new ArrayList<String>();
    /**
     * Entries for the serial selector: index 0 is always the all-devices label, followed by each
     * distinct serial, so its size minus one is the number of devices.
     */
    private ArrayList<String> deviceSnListMap = new ArrayList<String>();
    private OkHttpManager okHttpManager = new OkHttpManager.Builder().build();
    private Context mContext = this;
    private Gson gson = new Gson();

    //清除记录 弹框提示
    private NotificationDialog upLoadNoSpaceDialog;
    /**
     * Read from shared preferences in onCreate and sent with the delete and product requests.
     */
    private String actCode, userCode, ixtetoId;
    /**
     * Byte count handed to showUpLoadDialog and later sent as delSize by sendDeleteMsg.
     */
    private long deleteSize = 0;
    private CheckBox saveCollectCB;
    /**
     * Holds the activity weakly, so a message handled after the activity is gone is dropped
     * instead of touching its views.
     */
    private IxtetoFlightRecordListHandler mHandler = new IxtetoFlightRecordListHandler(this);
    private RelativeLayout deviceSnLayout;

    /**
     * Message codes handled by switchHandler: REFRESH_DATA carries the serial filter in obj,
     * REFRESH_SN_LIST carries the selector size in arg1.
     */
    public static final int REFRESH_DATA = 0;
    public static final int REFRESH_SN_LIST = 1;

    /**
     * Current serial filter; the localized all-devices label doubles as the value meaning no
     * filter, so comparisons against that string decide whether an alias is shown.
     */
    private String filter_fly_sn = ResourcesUtils.getString(R.string.flight_record_all_device);
    private RefreshTask mRefreshTask;

    /**
     * Set while the list is moving; getView skips address lookups and callbacks skip writes while
     * it is true.
     */
    private boolean isScroll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is scaled from a 1920 by 1080 design size before it is set.
        setContentView(ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.activity_flight_record_list));
        initView();
        ixtetoId = SharedPreferencesStore.getString("sp_mycenter", "ixtetoId");
        actCode = SharedPreferencesStore.getString("sp_mycenter", "actCode");
        userCode = SharedPreferencesStore.getString("sp_mycenter", "code");
        // Starts the alias request before the first refresh so serials can show aliases once it
        // answers; a failed request just leaves the aliases unset.
        queryUserProduce();
        // The dialog must exist before setListeners, which attaches a dismiss listener to it.
        ixtetoProgressDialog = new IxtetoProgressDialog(this, false);
        ixtetoProgressDialog.setCancelable(false);
        setListeners();
        // Passes the current ixtetoId to the file manager's clearOtherDir.
        FlightRecordFileManager.getInstance().clearOtherDir(ixtetoId);
    }

    /**
     * Binds the header views and wires the serial picker, the row click, the no-space dialog and
     * the click handlers; it runs before the progress dialog is created, so it must not touch that
     * dialog.
     */
    private void initView
            () {
        flyTimeText = (TextView) findViewById(R.id.flight_record_fly_time);
        flyDistanceText = (TextView) findViewById(R.id.flight_record_fly_distance);
        flyDistanceTextUnit = (TextView) findViewById(R.id.flight_record_fly_distance_unit);
        flyTimesText = (TextView) findViewById(R.id.flight_record_fly_times);
        flight_record_fly_sn = (TextView) findViewById(R.id.flight_record_device_sn_tv);
        flight_record_fly_sn_iv = (ImageView) findViewById(R.id.flight_record_device_sn_img);
        flyBackImage = (ImageView) findViewById(R.id.flight_record_back);
        flight_record_user_image = (CircleImageView) findViewById(R.id.flight_record_user_image);
        rl_no_record = findViewById(R.id.rl_no_record);
        flyBackImage.setOnClickListener(onNoContinuousClickListener);
        String imagePath = SharedPreferencesStore.getString("sp_mycenter", "imageurl");
        ImageLoaderUtils.displayImage(imagePath, flight_record_user_image, R.mipmap.icon_me_user_photo);

        flightRecordFetchSnPop = new IxtetoFlightRecordFetchSnPop(this);
        flightRecordFetchSnPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick( AdapterView<?> parent,  View view, int position, long id) {
                // The picked entry is either the all-devices label or a serial, because the popup
                // data is deviceSnListMap.
                String sn = flightRecordFetchSnPop.getData().get(position);
                filter_fly_sn = sn;
                flightRecordFetchSnPop.setSelectDevicesSN(filter_fly_sn);
                // The refresh runs asynchronously, and updateData may replace the chosen serial
                // with the all-devices label if no record carries it any more.
                refreshData(filter_fly_sn);
                if (!sn.equalsIgnoreCase(ResourcesUtils.getString(R.string.flight_record_all_device))){
                    flight_record_fly_sn.setText(aliasMap.get(sn));
                }else {
                    flight_record_fly_sn.setText(sn);
                }
                flightRecordFetchSnPop.dismiss();
            }
        });
        rootLayout = (LinearLayout) findViewById(R.id.flight_record_list_root_view);
        cloudImageBtn = (ImageView) findViewById(R.id.flight_record_cloud);
        cloudImageBtn.setOnClickListener(onNoContinuousClickListener);
        fileListView = (ListView) findViewById(R.id.flight_record_list_view);

        flightRecordAdapter = new FlightRecordAdapter();
        fileListView.setAdapter(flightRecordAdapter);

        //调用LISTVIEW点击事件，进入地图界面
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> adapterView,  View view, int position, long l) {

                // Only the row index is passed to the map screen.
                Intent intent = new Intent(IxtetoFlightRecordListActivity.this, IxtetoFlightRecordMapActivity.class);
                intent.putExtra("POSITION_DATA_KEY", position);
                startActivity(intent);
            }
        });
        upLoadNoSpaceDialog = new NotificationDialog(this, R.layout.flightrecord_upload_notification_checkbox_two_button)
                .setCancelClickListener(R.string.flight_record_cancel_syn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        upLoadNoSpaceDialog.dismissDialog();
                        if (flightRecordManagerPop != null) {
                            flightRecordManagerPop.syncFailedNoToast();
                        }
                    }
                })
                .setOkClickListener(R.string.flight_record_continue_syn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // sendDeleteMsg reads the checkbox before the dialog is closed.
                        sendDeleteMsg();
                        upLoadNoSpaceDialog.dismissDialog();
                    }
                });
        // The checkbox lives inside the dialog's own view; when checked, favourites are kept by
        // the delete request.
        saveCollectCB = (CheckBox) upLoadNoSpaceDialog.getDialogView().findViewById(R.id.upload_notification_save_collect_cb);
        deviceSnLayout = (RelativeLayout) findViewById(R.id.flight_record_all_device_layout);
        deviceSnLayout.setOnClickListener(onNoContinuousClickListener);
    }

    /**
     * Pauses image loading while the list scrolls and rebinds rows when it stops, and restores the
     * hidden navigation bar whenever the progress dialog closes.
     */
    private void setListeners() {
        fileListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged( AbsListView view, int scrollState) {

                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        listScrollStoped();
                        break;
                    default:
                        listScrolling();
                        break;
                }
            }

            @Override
            public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        ixtetoProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideNavigationBar();
            }
        });
    }


    /**
     * Rebinding after a scroll lets getView run the address lookups it skipped while isScroll was
     * true.
     */
    private void listScrollStoped() {
        isScroll = false;
        ImageLoader.getInstance().resume();
        if (flightRecordAdapter != null) {
            flightRecordAdapter.notifyDataSetChanged();
        }

    }

    private void listScrolling() {
        isScroll = true;
        ImageLoader.getInstance().pause();
    }

    /**
     * Records the size first so sendDeleteMsg uses it; if the dialog is already open only the
     * stored size changes, not the title.
     */
    public void showUpLoadDialog(long deleteSize) {
        this.deleteSize = deleteSize;
        if (!upLoadNoSpaceDialog.isShowing()) {
            upLoadNoSpaceDialog.setTitle(ResourcesUtils.getString(R.string.flight_record_upload_no_space_tittle) + " " + TransformUtils.formatData(deleteSize));
            upLoadNoSpaceDialog.showDialog();
        }
    }

    /**
     * The sign input lists the same fields in the same order as the form, except the action name.
     * For example, with the box unchecked delFavorite is true, so favourites are deleted too. A
     * code of 1 in the response continues the upload; any other code, unparsable JSON or a
     * transport failure reports a sync failure to the management popup.
     */
    private void sendDeleteMsg() {
        String param = "ixtetoId=" + ixtetoId + "&actCode=" + actCode + "&userCode=" + userCode + "&delSize=" + deleteSize + "&delFavorite=" + !saveCollectCB.isChecked();

        FormParams ajaxParams = new FormParams();
        ajaxParams.addForm("a", "delHistories");
        ajaxParams.addForm("ixtetoId", ixtetoId);
        ajaxParams.addForm("actCode", actCode);
        ajaxParams.addForm("userCode", userCode);
        ajaxParams.addForm("delSize", deleteSize + "");
        ajaxParams.addForm("delFavorite", !saveCollectCB.isChecked() + "");
        ajaxParams.addForm("_sign", SignModel.getSignString(param));

        okHttpManager.post(SignModel.getPersonalCenterUrl(), null,  ajaxParams, new ResponseCallBack<String>() {
            @Override
            public String convert(ResponseInterface response) throws Exception {
                if (response.isSuccess()) {
                    String result = response.getString();
                    IxtetoLog.e("FlightRecordManagerPop", result);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("code") == 1) {
                            //成功
                            flightRecordManagerPop.continueUpLoad();
                        } else {
                            //失败
                            flightRecordManagerPop.synRecordFailure();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        flightRecordManagerPop.synRecordFailure();
                    }
                }
                // The raw body is returned whether or not the response succeeded; onSuccess
                // ignores it.
                return response.getString();
            }

            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailure(Throwable throwable) {
                IxtetoLog.e("FlightRecordManagerPop", throwable.toString());
                flightRecordManagerPop.synRecordFailure();
            }
        });
    }

    /**
     * Fetches the user's products and stores each aircraft serial with its alias, then hands the
     * map to the serial picker. A non-1 code, bad JSON or a failed request leaves the map
     * unchanged.
     */
    private void queryUserProduce() {
        String param = "usercode=" + userCode;
        FormParams ajaxParams = new FormParams();
        ajaxParams.addForm("a", "queryProducts");
        ajaxParams.addForm("usercode", userCode);
        ajaxParams.addForm("_sign", SignModel.getSignString(param));

        okHttpManager.post(SignModel.getPersonalCenterUrl(),null, ajaxParams, new ResponseCallBack<String>() {
            @Override
            public String convert(ResponseInterface response) throws Exception {
                if (response.isSuccess()) {
                    String result = response.getString();
                    IxtetoLog.e(TAG, result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("code") == 1) {
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                UserProduce userProduce = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserProduce.class);
                                aliasMap.put(userProduce.getAircraftSerialNumber(), userProduce.getDeviceAlias());
                            }
                            flightRecordFetchSnPop.setAliasData(aliasMap);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return response.getString();
            }

            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    /**
     * Runs on the RefreshTask thread and returns the records to show. With no signed-in user it
     * returns the rows stored under the default user and skips all serial work, so no
     * REFRESH_SN_LIST is sent. Otherwise default-user rows are moved to the current user, saved
     * and merged in, rows whose file is in neither directory are deleted, and the serial list,
     * aliases and filter are rebuilt.
     */
    private List<FlightRecordBean> updateData(String fly_sn) {
        deviceSnList.clear();
        deviceSnListMap.clear();
        deviceSnListMap.add(ResourcesUtils.getString(R.string.flight_record_all_device));
        String userId = SharedPreferencesStore.getString("sp_mycenter", "ixtetoId");
        List<FlightRecordBean> flightRecordBeanList = null;
        // Rows saved under the default user id are loaded in both branches, since they are either
        // the whole result or get adopted by the signed-in user.
        List<FlightRecordBean> defaultDataList = IxtetoDatabaseManager.instance().getFlightRecordTable().findAllByUserId("user_default");
        if (TextUtils.isEmpty(userId) || userId.trim().length() == 0) {
            flightRecordBeanList = defaultDataList;
        } else {
            userId = userId.trim();
            flightRecordBeanList = IxtetoDatabaseManager.instance().getFlightRecordTable().findAllByUserId(userId);
            if (defaultDataList != null && defaultDataList.size() > 0) {
                for (FlightRecordBean flightRecordBean : defaultDataList) {
                    flightRecordBean.setUserId(userId);
                    IxtetoDatabaseManager.instance().getFlightRecordTable().update(flightRecordBean);
                }
                // The merged list is sorted only when default rows were adopted; otherwise it
                // keeps the order returned by findAllByUserId.
                flightRecordBeanList.addAll(defaultDataList);
                Collections.sort(flightRecordBeanList, new ComparatorByCreateTime());
            }
            if (flightRecordBeanList.size() > 0) {
                File file;
                File file_temp;
                String productSn;
                for (FlightRecordBean flightRecordBean : flightRecordBeanList) {
                    file = new File(DirectoryPath.getFlightRecordPath() + flightRecordBean.getFileName());
                    file_temp = new File(DirectoryPath.getRecordTempPath() + flightRecordBean.getFileName());
                    // A record is dropped from the database only when neither the final nor the
                    // temporary file exists; a record with only a temporary file is kept but adds
                    // no serial.
                    if (!file.exists() && !file_temp.exists()) {
                        IxtetoDatabaseManager.instance().getFlightRecordTable().delete(flightRecordBean);
                    } else {
                        if (file.exists()) {
                            productSn = flightRecordBean.getProSN();
                            if (TextUtils.isEmpty(productSn)) {
                                // Records with an empty serial are grouped under the
                                // unknown-serial label.
                                productSn = ResourcesUtils.getString(R.string.flight_record_unknown_sn);
                            }
                            deviceSnList.add(productSn);
                            String alisa = aliasMap.get(productSn);
                            if (TextUtils.isEmpty(alisa) || alisa.trim().length() == 0) {
                                aliasMap.put(productSn, productSn);
                            }
                        }
                    }

                }
            }
            if (deviceSnList.size() > 0) {
                // Removes duplicate serials; the order after copying back from the HashSet is
                // unspecified. For example, serials A, A, B become two entries and the selector
                // holds three.
                HashSet<String> snHashSet = new HashSet<String>(deviceSnList);
                deviceSnList.clear();
                deviceSnList.addAll(snHashSet);
                for (String sn : deviceSnList) {
                    deviceSnListMap.add(sn);
                }
            }
            flightRecordFetchSnPop.setData(deviceSnListMap);
            // Keeps the requested filter only if that serial is still present; otherwise it falls
            // back to all devices.
            if (deviceSnListMap.contains(fly_sn)) {
                filter_fly_sn = fly_sn;
            } else {
                filter_fly_sn = ResourcesUtils.getString(R.string.flight_record_all_device);
            }

            int size = deviceSnListMap.size();
            // The selector views are updated on the main thread through the handler, with the
            // entry count in arg1.
            Message msg = new Message();
            msg.what = REFRESH_SN_LIST;
            msg.arg1 = size;
            mHandler.sendMessage(msg);
        }
        // The list still includes rows deleted above within this call, because deletion does not
        // remove them from flightRecordBeanList.
        return flightRecordBeanList;
    }

    /**
     * Clears the parser manager's list and fills it by parsing each record file with the serial
     * filter; parseRecordHead runs on the RefreshTask thread, and updateTotalRecord later copies
     * the result.
     */
    private void parseRecordHead(List<FlightRecordBean> flightRecordBeanList, String flySn) {
        //只是测试用？
        if (TEST) {
            File testFile = new File(DirectoryPath.getFlightRecordPath());
            if (testFile.exists()) {
                File[] files = testFile.listFiles();
                if (files.length > 0) {
                    ParserFlightRecordManager.getInstance().clearDataList();
                    for (File mFile : files) {
                        // Only files whose names follow the dated record pattern are parsed in the
                        // test branch.
                        if (mFile.getName().matches("ixteto_[0-9]{4}-[0,1][0-9]-[0-3][0-9]_\\[[0-2][0-9]-[0-6][0-9]-[0-6][0-9]-[0-9]{3}\\]_[0-9]{1,3}")) {
                            ParserFlightRecordManager.getInstance().parserFile(mFile, flySn);
                        }
                    }
                }
            }
        } else {
            ParserFlightRecordManager.getInstance().clearDataList();
            if (flightRecordBeanList != null && flightRecordBeanList.size() > 0) {
                File file, file_temp;
                for (FlightRecordBean flightRecordBean : flightRecordBeanList) {
                    file = new File(DirectoryPath.getFlightRecordPath() + flightRecordBean.getFileName());
                    if (file.exists()) {
                        // A file in the main directory is parsed and the temporary directory is
                        // not checked.
                        ParserFlightRecordManager.getInstance().parserFile(file, flySn);
                        continue;
                    }
                    file_temp = new File(DirectoryPath.getRecordTempPath() + flightRecordBean.getFileName());
                    // Only records missing from both directories are deleted here, repeating the
                    // check updateData made.
                    if (!file_temp.exists()) {
                        IxtetoDatabaseManager.instance().getFlightRecordTable().delete(flightRecordBean);
                    }
                }
            }
        }
    }

    /**
     * Sums flight time and distance over the parsed headers and shows the count. Flight time is
     * divided by 3600 and formatted to one decimal, so 5400 becomes 1.5. Entries with a null
     * header are counted but add nothing, and the empty-list view shows only when the count is
     * zero.
     */
    private void updateTotalRecord() {
        float flyTime = 0, distance = 0;
        // A new list is created rather than cleared, so the adapter reads a copy detached from the
        // parser manager.
        flightParseBeanArrayList = new ArrayList<FlightParseBean>();
        flightParseBeanArrayList.addAll(ParserFlightRecordManager.getInstance().getFlightParseBeanArrayList());
        int size = flightParseBeanArrayList.size();
        FlightRecordHeadModel flightRecordHeadData;
        for (FlightParseBean flightParseBean : flightParseBeanArrayList) {
            flightRecordHeadData = flightParseBean.getFlightRecordHeadData();
            if (flightRecordHeadData != null) {
                flyTime += flightRecordHeadData.getFlightTime();
                distance += flightRecordHeadData.getDistance();
            }
        }
        flyTimeText.setText("" + FormatUtil.formatFloat(flyTime / 3600.0F, 1));
        flyDistanceText.setText(TransformUtils.getDistanceValueWithKm(distance));
        // The imperial unit selects the mile label; otherwise km is shown.
        flyDistanceTextUnit.setText(TransformUtils.isEnUnit()?"Mile":"Km");
        flyTimesText.setText(size + "");
        rl_no_record.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns the first record whose file name and serial both match, ignoring case, or null when
     * none match; both arguments must be non-null because methods are called on them.
     */
    private FlightRecordBean getFlightRecordBean( String fileName,  String sn) {
        FlightRecordBean bean = null;
        if (flightRecordBeanArrayList != null && flightRecordBeanArrayList.size() > 0) {
            for (FlightRecordBean temp : flightRecordBeanArrayList) {
                if (fileName.equalsIgnoreCase(temp.getFileName())
                        && sn.equalsIgnoreCase(temp.getProSN())) {
                    bean = temp;
                    break;
                }
            }
        }
        return bean;
    }

    /**
     * Forwards messages to switchHandler only while the activity is still referenced and not
     * destroyed.
     */
    private static class IxtetoFlightRecordListHandler extends WeakHandler<IxtetoFlightRecordListActivity> {

        public IxtetoFlightRecordListHandler( IxtetoFlightRecordListActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage( Message msg) {
            IxtetoFlightRecordListActivity ixtetoFlightRecordListActivity = getOwner();
            if (null != ixtetoFlightRecordListActivity && !ixtetoFlightRecordListActivity.isDestroyed()) {
                ixtetoFlightRecordListActivity.switchHandler(msg);
            }
        }
    }

    /**
     * Runs on the main thread.
     */
    private void switchHandler( Message msg) {
        switch (msg.what) {
            case REFRESH_DATA:
                ixtetoProgressDialog.show();
                // Emptying the list before the task starts keeps the adapter from drawing stale
                // rows while the task runs.
                flightParseBeanArrayList.clear();
                flightRecordAdapter.notifyDataSetChanged();
                // Kept in a field so onDestroy can cancel it.
                mRefreshTask = new RefreshTask();
                mRefreshTask.execute((String) msg.obj);
                break;
            case REFRESH_SN_LIST:
                int size = msg.arg1;
                // Size 2 means exactly one device besides the all-devices entry, so that device is
                // selected automatically.
                if (size == 2) {
                    filter_fly_sn = deviceSnListMap.get(1);
                    flight_record_fly_sn.setText(aliasMap.get(filter_fly_sn));
                    deviceSnLayout.setEnabled(false);
                    flight_record_fly_sn_iv.setVisibility(View.GONE);
                } else if (size == 1) {
                    filter_fly_sn = ResourcesUtils.getString(R.string.flight_record_all_device);
                    flight_record_fly_sn.setText(filter_fly_sn);
                } else {
                    // With several devices the current filter stays; a serial shows its alias, the
                    // all-devices label shows itself.
                    if (!filter_fly_sn.equalsIgnoreCase(ResourcesUtils.getString(R.string.flight_record_all_device))) {
                        flight_record_fly_sn.setText(aliasMap.get(filter_fly_sn));
                    } else {
                        flight_record_fly_sn.setText(filter_fly_sn);
                    }
                }
                // The selector can be opened only when there are at least two devices to pick
                // from.
                if (size <= 2) {
                    deviceSnLayout.setEnabled(false);
                    flight_record_fly_sn_iv.setVisibility(View.GONE);
                } else {
                    deviceSnLayout.setEnabled(true);
                    flight_record_fly_sn_iv.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Adapts flightParseBeanArrayList to rows; each row also looks up its database record by file
     * name and serial to show favourite and cloud state.
     */
    class FlightRecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return flightParseBeanArrayList.size();
        }

        @Override
        public Object getItem(int position) {

            return flightParseBeanArrayList.get(position);

        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position,  View convertView,  ViewGroup viewGroup) {
            // The header is read without a null check, so every parsed entry in the list is
            // expected to carry one.
            final FlightParseBean flightParseBean = flightParseBeanArrayList.get(position);
            final FlightRecordHeadModel flightRecordHead = flightParseBean.getFlightRecordHeadData();

            int num = flightRecordHead.getImageCount();
            String time = FlightRecordTransformTools.transformTimeOffset(flightRecordHead.getFlightAt(), flightRecordHead.getTimeZone());
            final File file = flightParseBean.getFile();
            // May be null when the parsed file has no matching row in the current record list; the
            // row then shows as not favourited and not uploaded, and no address lookup runs.
            final FlightRecordBean flightRecordBean = getFlightRecordBean(file.getName().trim(), flightRecordHead.getAircraftSn());
            final FRViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.flight_record_list_item, null);
                //按1920x1080适配条目布局
                ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(convertView);
                holder = new FRViewHolder();
                holder.flightRecord_date = (TextView) convertView.findViewById(R.id.flight_record_date);
                holder.flightRecord_time = (TextView) convertView.findViewById(R.id.flight_record_time);
                holder.flightRecord_location = (TextView) convertView.findViewById(R.id.flight_record_item_location);
                holder.flightRecord_journey = (TextView) convertView.findViewById(R.id.flight_record_item_fly_distance);
                holder.flightRecord_journey.setTextColor(Color.parseColor("#B5B5B5"));
                holder.flightRecord_fly_time = (TextView) convertView.findViewById(R.id.flight_record_item_fly_time);
                holder.flightRecord_fly_time.setTextColor(Color.parseColor("#B5B5B5"));
                holder.flightRecord_max_altitude = (TextView) convertView.findViewById(R.id.flight_record_item_max_height);
                holder.flightRecord_max_altitude.setTextColor(Color.parseColor("#B5B5B5"));
                holder.flightRecord_photo_num = (TextView) convertView.findViewById(R.id.flight_record_item_pic_num);
                holder.flightRecord_photo_num.setTextColor(Color.parseColor("#B5B5B5"));
                holder.flightRecord_video_time = (TextView) convertView.findViewById(R.id.flight_record_item_video_time);
                holder.flightRecord_video_time.setTextColor(Color.parseColor("#B5B5B5"));
                holder.flightRecord_journey_unit = (TextView) convertView.findViewById(R.id.flight_record_item_fly_distance_unit);
                holder.flightRecord_journey_unit.setTextColor(Color.parseColor("#B5B5B5"));
                holder.flightRecord_max_altitude_unit = (TextView) convertView.findViewById(R.id.flight_record_item_max_height_unit);
                holder.flightRecord_max_altitude_unit.setTextColor(Color.parseColor("#B5B5B5"));
                holder.flightRecord_collect = (ImageView) convertView.findViewById(R.id.flight_record_collect_img);
                holder.flightRecord_photo = (ImageView) convertView.findViewById(R.id.flight_record_photo);
                holder.flightRecord_cloud_up = (ImageView) convertView.findViewById(R.id.flight_record_cloud_up);
                convertView.setTag(holder);
            } else {
                holder = (FRViewHolder) convertView.getTag();
            }
            //create time
            String[] timeStr = time.split(" ");
            // Two parts are date and time; three parts put the time and its suffix together, for
            // example a value DATE TIME PM shows TIME PM in the time view.
            if (timeStr.length == 2) {
                holder.flightRecord_date.setText(timeStr[0]);
                holder.flightRecord_time.setText(timeStr[1]);
            } else if (timeStr.length == 3) {
                holder.flightRecord_date.setText(timeStr[0]);
                holder.flightRecord_time.setText(timeStr[1] + " " + timeStr[2]);
            }
            //location
            String location = flightRecordHead.getLocationName().trim();
            // The row index is stored on the location view so an address that arrives after the
            // view is recycled can be discarded.
            holder.flightRecord_location.setTag(position);
            // The header's location name wins, then the saved record location, then the unknown
            // label.
            if (!TextUtils.isEmpty(location)) {
                holder.flightRecord_location.setText(location);
            } else {
                if (flightRecordBean != null && !TextUtils.isEmpty(flightRecordBean.getLocation())) {
                    holder.flightRecord_location.setText(flightRecordBean.getLocation());
                } else {
                    holder.flightRecord_location.setText(ResourcesUtils.getString(R.string.flight_record_location_unknown));
                }
            }
            //journey
            holder.flightRecord_journey.setText(TransformUtils.getDistanceValueWithm(flightRecordHead.getDistance()));
            //End journey
            //flyTime
            holder.flightRecord_fly_time.setText(FlightRecordTools.getFlightRecordFlyTime(flightRecordHead.getFlightTime()));
            //end flyTime
            //max altitude
            holder.flightRecord_max_altitude.setText(TransformUtils.getDistanceValueWithm(flightRecordHead.getMaxAltitude()));
            //end max altitude
            //video time and photo number
            holder.flightRecord_photo_num.setText(num + "");
            // The header's video time is multiplied by 1000 because the formatter takes
            // milliseconds.
            holder.flightRecord_video_time.setText(FormatUtil.msFormatFlightLogTime(flightRecordHead.getVideoTime() * 1000) + "");
            //end video time and photo number

            //address
            if (flightRecordBean != null && !isScroll) {
                FlightRecordLocationManager.getInstance().getAddress(null, flightRecordBean, flightRecordHead, flightRecordBean.getFileName(), MapControlFactory.instanceCommonControl(IxtetoStarlinkApplication.getAppContext()), new IIxtetoGeoSearchResultCallback() {
                    @Override
                    public void OnGeoSearchResult( final String address) {

                        if (address != null && !TextUtils.isEmpty(address.trim())) {
                            // The address is written only if the list is still idle and the view
                            // still belongs to this position, and the write is posted to the main
                            // thread.
                            if (!isScroll && (position == (int) holder.flightRecord_location.getTag()))
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.flightRecord_location.setText(address.trim());
                                    }
                                });
                        }
                    }
                });
            }
            //end address

            //收藏与取消收藏
            if (flightRecordBean != null) {
                IxtetoLog.e(TAG, "isCollect:" + flightRecordBean.isCollect() + "   name:" + flightRecordBean.getFileName() + "  ,Head:" + file.getName().trim());
                if (flightRecordBean.isCollect()) {
                    holder.flightRecord_collect.setImageResource(R.mipmap.flight_record_collect_image);
                } else {
                    holder.flightRecord_collect.setImageResource(R.mipmap.flight_record_no_collect);
                }
                // The cloud mark shows only when the record has a non-blank flight record id.
                if (flightRecordBean.getFlightRecordId() == null || flightRecordBean.getFlightRecordId().trim().length() == 0) {
                    holder.flightRecord_cloud_up.setVisibility(View.INVISIBLE);
                } else {
                    holder.flightRecord_cloud_up.setVisibility(View.VISIBLE);
                }
            } else {
                holder.flightRecord_collect.setImageResource(R.mipmap.flight_record_no_collect);
                holder.flightRecord_cloud_up.setVisibility(View.INVISIBLE);
            }

            // Toggles the favourite flag and saves it; the icon changes only when the database
            // update reports success, while the flag on the record object stays toggled either
            // way.
            holder.flightRecord_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flightRecordBean != null) {
                        flightRecordBean.setCollect(!flightRecordBean.isCollect());
                        if (IxtetoDatabaseManager.instance().getFlightRecordTable().update(flightRecordBean)) {
                            if (flightRecordBean.isCollect()) {
                                holder.flightRecord_collect.setImageResource(R.mipmap.flight_record_collect_image);
                            } else {
                                holder.flightRecord_collect.setImageResource(R.mipmap.flight_record_no_collect);
                            }
                        }
                    }
                }
            });

            //end 收藏与取消收藏
            String photoPath = null;
            // The photo folder name is the MD5 of the trimmed file name joined with the trimmed
            // aircraft serial.
            final String dirNameStr = IxtetoMD5Util.getMD5String(file.getName().trim() + flightRecordHead.getAircraftSn().trim());
            // A path is looked up only when the header reports at least one image, so rows with
            // zero images hide the thumbnail.
            if (num > 0) {
                photoPath = FlightRecordTools.getRecordImagePath(dirNameStr, null);
            }
            if (!TextUtils.isEmpty(photoPath)) {
                holder.flightRecord_photo.setVisibility(View.VISIBLE);
                ImageLoaderUtils.displayFlightRecordImage("file://" + photoPath, holder.flightRecord_photo);
                holder.flightRecord_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The image screen gets the folder path under the flight record directory
                        // built from the same MD5 name.
                        String path = DirectoryPath.getFlightRecordPath() + dirNameStr;
                        Intent intent = new Intent(IxtetoFlightRecordListActivity.this, IxtetoFlightRecordImageDisplayActivity.class);
                        intent.putExtra("FilePath", path);
                        startActivity(intent);
                    }
                });
            } else {
                holder.flightRecord_photo.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * Caches a row's child views on the row's tag so recycled rows skip findViewById.
         */
        class FRViewHolder {
            TextView flightRecord_date;
            TextView flightRecord_time;
            TextView flightRecord_location;
            TextView flightRecord_journey;
            TextView flightRecord_journey_unit;
            TextView flightRecord_fly_time;
            TextView flightRecord_max_altitude;
            TextView flightRecord_max_altitude_unit;
            TextView flightRecord_photo_num;
            TextView flightRecord_video_time;
            ImageView flightRecord_photo;
            ImageView flightRecord_cloud_up;
            ImageView flightRecord_collect;

        }
    }


    /**
     * Handles back, the management popup and the serial picker.
     */
    private OnNoContinuousClickListener onNoContinuousClickListener = new OnNoContinuousClickListener() {
        @Override
        public void onNoContinuousClick( View v) {
            switch (v.getId()) {
                case R.id.flight_record_back:   //返回键
                    finish();
                    break;
                case R.id.flight_record_cloud:   //管理键
                    // A management popup that is showing is closed before a new one is created, so
                    // each press opens a fresh popup.
                    if (flightRecordManagerPop != null && flightRecordManagerPop.isShowing()) {
                        flightRecordManagerPop.dismissManagerPop();
                        flightRecordManagerPop = null;
                    }
                    flightRecordManagerPop = new IxtetoFlightRecordManagerPop(IxtetoFlightRecordListActivity.this);
                    if (!flightRecordManagerPop.isShowing()){
                        flightRecordManagerPop.show(rootLayout);
                    }
                    GoogleAnalyticsManager.getInstance().sendEvent("Main_view", "Function", "Flyrecord_Update_Record");
                    break;
                case R.id.flight_record_all_device_layout: //设备SN码选择界面
                    if (!flightRecordFetchSnPop.isShowing()){
                        // The picker is told the current filter before it is shown.
                        flightRecordFetchSnPop.setSelectDevicesSN(filter_fly_sn);
                        flightRecordFetchSnPop.show(rootLayout);
                    }else {
                        flightRecordFetchSnPop.dismiss();
                    }
                    break;
            }

        }
    };

    /**
     * Requests a full reload for the given serial filter through the handler.
     */
    public void refreshData(String flySn) {
        Message message = new Message();
        message.what = REFRESH_DATA;
        message.obj = flySn;
        mHandler.sendMessage(message);
    }

    public String getFilter_fly_sn() {
        return filter_fly_sn;
    }

    /**
     * Loads and parses records off the main thread, then publishes the result on it. onPostExecute
     * runs even when doInBackground caught an exception, so the progress dialog is still dismissed
     * with whatever was loaded.
     */
    class RefreshTask extends AsyncTask<String, Void, Void> {
        private ArrayList<FlightRecordBean> recordList = new ArrayList<FlightRecordBean>();

        @Override
        protected Void doInBackground( String... params) {
            try {
                // updateData sets filter_fly_sn as a side effect, so the getFilter_fly_sn call
                // below reads the filter it settled on rather than the one requested.
                recordList.addAll(updateData(params[0]));
                // The same list is shared with FlightRecordBeanManager before parsing starts.
                FlightRecordBeanManager.getInstance().updateFlightRecordBeanArrayList(recordList);
                parseRecordHead(recordList, getFilter_fly_sn());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute( Void aVoid) {
            // The task's list becomes the adapter's lookup list only here, on the main thread.
            flightRecordBeanArrayList = recordList;
            updateTotalRecord();
            flightRecordAdapter.notifyDataSetChanged();
            ixtetoProgressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideNavigationBar();
        // Every return to the screen reloads the records with the current filter.
        refreshData(getFilter_fly_sn());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the management popup is syncing or clearing; otherwise it first
        // closes the popup, and only then leaves the screen.
        if ((flightRecordManagerPop != null && flightRecordManagerPop.isSyning) || (flightRecordManagerPop != null && flightRecordManagerPop.isClearing)) {
            return;
        } else if (flightRecordManagerPop != null && flightRecordManagerPop.isShowing()) {
            flightRecordManagerPop.dismissManagerPop();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is told the activity is going away before the task is cancelled and the table
        // closed.
        if (flightRecordManagerPop != null) {
            flightRecordManagerPop.onActivityDestroy();
        }
        // A task that has not finished is cancelled, and the progress dialog is closed.
        if(mRefreshTask != null && mRefreshTask.getStatus() != AsyncTask.Status.FINISHED) {
            mRefreshTask.cancel(true);
        }
        ixtetoProgressDialog.dismiss();
        // Closes the record table after the task has been asked to cancel.
        IxtetoDatabaseManager.instance().getFlightRecordTable().close();
        super.onDestroy();
    }

    /**
     * Orders favourites before the rest, then newer creation time first. For example, two
     * unfavourited records created at 100 and 200 compare to 1, so the one at 200 comes first;
     * equal times compare to 0.
     */
    private static class ComparatorByCreateTime implements Comparator<FlightRecordBean> {
        @Override
        public int compare( FlightRecordBean lhs,  FlightRecordBean rhs) {
            long createTime_lhs = lhs.getCreateTime();
            long createTime_rhs = rhs.getCreateTime();
            boolean isC_lhs = lhs.isCollect();
            boolean isC_rhs = rhs.isCollect();
            // The starting value of -1 is what remains when both share a favourite state and lhs
            // was created later, which places lhs first.
            int result = -1;
            if (isC_lhs && !isC_rhs) {
                result = -1;
            } else if (!isC_lhs && isC_rhs) {
                result = 1;
            } else {
                if (createTime_lhs < createTime_rhs) {
                    result = 1;
                } else if (createTime_lhs == createTime_rhs) {
                    result = 0;
                }
            }
            return result;
        }

    }
}
