/*
 * Shows a vertical list of caller-supplied strings with one entry preselected, and returns the
 * chosen string as an activity result. A caller starts it through actionStart, which packs the
 * titles, the starting index and a screen title into the intent. onCreate reads those extras
 * before it builds the adapter. When the user leaves by the back arrow or the back key, back()
 * reads the adapter's current selection and hands it to the caller.
 */
package com.ixteto.starlink.mycentre.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.main.widget.IxtetoDialogProgressBar;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.recyclerdivider.HorizontalDividerItemDecoration;
import com.ixteto.starlink.mycentre.adapter.IxtetoMyCentreSelectRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class IxtetoMyCentreSelectActivity extends IxtetoBaseActivity {

    private List<String> titles;
    /**
     * Boxed index read from the intent, defaulting to 0 when the extra is absent; a negative value
     * skips the initial scroll.
     */
    private Integer selectedIndex;
    private String title;

    private ImageView ivBack;
    private RecyclerView rvEdit;

    public IxtetoDialogProgressBar mIxtetoDialogProgressBar;
    private IxtetoMyCentreSelectRecyclerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenAdapterUtils screenAdapterUtils = ScreenAdapterUtils.getInstance(this, 1920, 1080);
        View object = screenAdapterUtils.adapterViewW(R.layout.activity_mycentre_edit);
        setContentView(object);
        initViews();
        // Must run before setListeners, because the adapter built there takes titles,
        // selectedIndex and title, which are set here.
        loadDatas();
        setListeners();
    }

    private void initViews() {
        ivBack = findViewById(R.id.iv_back);
        rvEdit = findViewById(R.id.rv_edit);
        // The layout is the one named for the edit screen, and its logout view is hidden in this
        // picker.
        findViewById(R.id.tv_logout).setVisibility(View.GONE);
        mIxtetoDialogProgressBar = new IxtetoDialogProgressBar(this, getString(R.string.mycentre_profile_modifying));
        mIxtetoDialogProgressBar.setBarCanCancel(false);
    }

    private void setListeners() {
        ivBack.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                back();
            }
        });
        rvEdit.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvEdit.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Color.GRAY).size(1).showLastDivider().build());
        adapter = new IxtetoMyCentreSelectRecyclerAdapter(this, titles, selectedIndex, title);
        rvEdit.setAdapter(adapter);
        // Brings the preselected row on screen. For example, selectedIndex 12 in a list of 20
        // scrolls to row 12, while -1 leaves the list at the top.
        if (selectedIndex >= 0) {
            rvEdit.scrollToPosition(selectedIndex);
        }
    }

    private void loadDatas() {
        Intent intent = getIntent();
        titles = intent.getStringArrayListExtra("titles");
        title = intent.getStringExtra("title");
        selectedIndex = intent.getIntExtra("selectedIndex", 0);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        Intent intent = new Intent(this, IxtetoMyCentreEditProfileActivity.class);
        // Reads the adapter's selectedIndex, not this activity's field, so the index the adapter
        // holds at exit is returned. When that index is negative, no "selected" extra is added,
        // yet the result is still RESULT_OK.
        if (adapter.selectedIndex >= 0) intent.putExtra("selected", adapter.titles.get(adapter.selectedIndex));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public static void actionStart(Activity activity, List<String> titles, Integer selectedIndex, int requestCode, String title) {
        Intent starter = new Intent(activity, IxtetoMyCentreSelectActivity.class);
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        starter.putStringArrayListExtra("titles", (ArrayList<String>) titles);
        starter.putExtra("selectedIndex", selectedIndex);
        starter.putExtra("title", title);
        activity.startActivityForResult(starter, requestCode);
    }
}
