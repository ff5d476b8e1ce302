/*
 * Lets the user pick a country from a list sorted and grouped by first letter, and saves the pick
 * to the user's community profile. onCreate runs initData before initViews. initData loads the
 * country table, gives each country a sort letter and builds the letter list. initViews needs that
 * letter list for the side bar and the sorted countries for the adapter. A tap sends a
 * profile-modify request whose callbacks post MSG_SUCCESS or MSG_FAILED to MyHandler, which
 * updates the toast, progress bar, adapter selection and userCountry; on leaving, userCountry goes
 * back to the caller under the key "selected".
 */
package com.ixteto.starlink.mycentre.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoCommunity.IxtetoCommunityManager;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityInfo;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityRequest;
import com.ixteto.sdk.IxtetoCommunity.enums.IxtetoErrorReson;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.main.widget.IxtetoDialogProgressBar;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.IxtetoDialogUtil;
import com.ixteto.starlink.common.utils.NetworkUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.TransformUtils;
import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;
import com.ixteto.starlink.mycentre.adapter.IxtetoMyCentreCountrySelectAdapter;
import com.ixteto.starlink.mycentre.engine.Country;
import com.ixteto.starlink.mycentre.utils.PinyinComparator;
import com.ixteto.starlink.mycentre.widget.IxtetoSideBar;
import com.ixteto.starlink.mycentre.widget.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class IxtetoMyCentreCountrySelectActivity extends IxtetoBaseActivity implements AdapterView.OnItemClickListener,
        StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
		StickyListHeadersListView.OnStickyHeaderChangedListener {

	/**
	 * Message codes posted from the modify callbacks to MyHandler; MSG_SUCCESS carries the tapped
	 * list position in arg1.
	 */
	private static final int MSG_SUCCESS = 1;
	private static final int MSG_FAILED = 2;

	private IxtetoMyCentreCountrySelectAdapter ixtetoMyCentreCountrySelectAdapter;
	/**
	 * Read once when the activity is built; it picks pinyin or English names for sorting and
	 * grouping, and which name form userCountry takes after a change.
	 */
	private final boolean isEnglish = TransformUtils.isEnglishLanguage();
	private List<Country> listCountry;
	private StickyListHeadersListView stickyList;
	private List<String> letterList;
	/**
	 * Current country as a display name, English or Chinese; a tapped row is compared against both
	 * its forms, so either one counts as already selected.
	 */
	private String userCountry;
	private IxtetoDialogProgressBar mIxtetoDialogProgressBar;
	/**
	 * Time of the last accepted item tap, used to drop taps less than 500 ms apart.
	 */
	private long lastTime = 0;

	private MyHandler myHandler = new MyHandler(this);

	/**
	 * Handles the modify results on the handler's thread; messages that arrive after the activity
	 * is gone or destroyed are dropped.
	 */
	class MyHandler extends WeakHandler<IxtetoMyCentreCountrySelectActivity> {

		public MyHandler(IxtetoMyCentreCountrySelectActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			IxtetoMyCentreCountrySelectActivity activity = getOwner();
			if (activity == null || activity.isDestroyed()) {
				return;
			}
			switch (msg.what) {
				case MSG_SUCCESS: {
					IxtetoDialogUtil.showIxtetoToastSmallView(IxtetoMyCentreCountrySelectActivity.this, R.string.mycentre_profile_modify_succeed);
					if (mIxtetoDialogProgressBar.isShowing()) {
						mIxtetoDialogProgressBar.dissmissProgerssBar();
					}
					// The adapter gets the English name held in IxtetoCommunityInfo, while
					// userCountry below takes the tapped row's name in the display language.
					ixtetoMyCentreCountrySelectAdapter.selectCountry(IxtetoCommunityInfo.instance().getCountry());
					//update user select
					userCountry = isEnglish ? listCountry.get(msg.arg1).getName_en() : listCountry.get(msg.arg1).getName_zh();
					// The view's scroll offsets are saved before the data refresh and set again
					// after it, so the list keeps the same offsets.
					int scrollX = stickyList.getScrollX();
					int scrollY = stickyList.getScrollY();
					ixtetoMyCentreCountrySelectAdapter.notifyDataSetChanged();
					stickyList.setScrollX(scrollX);
					stickyList.setScrollY(scrollY);
					break;
				}
				case MSG_FAILED: {
					IxtetoDialogUtil.showIxtetoToastSmallView(IxtetoMyCentreCountrySelectActivity.this, R.string.mycentre_profile_modify_failed);
					if (mIxtetoDialogProgressBar.isShowing()) {
						mIxtetoDialogProgressBar.dissmissProgerssBar();
					}
					break;
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ScreenAdapterUtils.getInstance(this,1920, 1080).adapterViewW(R.layout.activity_mycentre_country_select));
		
		//初始化数据
		initData();

		//初始化UI
		initViews();
	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
		// Taps within 500 ms of the last accepted one are ignored, and an ignored tap does not
		// reset lastTime.
		if (System.currentTimeMillis() - lastTime < 500) {
			return;
		}else{
			lastTime = System.currentTimeMillis();
		}
		// Goes on only when no country is set or the tapped row differs from userCountry in both
		// its English and Chinese names; with userCountry "France", a tap on the France row
		// returns here.
		if (TextUtils.isEmpty(userCountry) || !(userCountry.equals(listCountry.get(position).getName_en()) || userCountry.equals(listCountry.get(position).getName_zh()))) {
		}else {
			return;
		}
		// Without a network the request is not sent and no state changes.
		if (!NetworkUtils.isNetworkValid()) {
			IxtetoDialogUtil.showIxtetoToastSmallView(this, R.string.mycentre_not_intent);
			return;
		}
		// The shared IxtetoCommunityInfo is filled from the stored profile values before the modify
		// call. The country is always set by its English name, whatever the display language.
		String actCode = SharedPreferencesStore.getString("sp_mycenter", "actCode");
		String code = SharedPreferencesStore.getString("sp_mycenter", "code");
		String userGender = SharedPreferencesStore.getString("sp_mycenter", "sex");
		String userName = SharedPreferencesStore.getString("sp_mycenter", "fristname");
		IxtetoCommunityInfo.instance().setUserFirstName(userName);
		IxtetoCommunityInfo.instance().setCountry(listCountry.get(position).getName_en());
		IxtetoCommunityInfo.instance().setSex(userGender);
		IxtetoCommunityInfo.instance().setActCode(actCode);
		IxtetoCommunityInfo.instance().setCode(code);
		// onStart shows the non-cancelable progress bar; both success and failure go through
		// myHandler, which dismisses it.
		IxtetoCommunityManager.instance().doIxtetoCommunityInfoModify(IxtetoCommunityInfo.instance(), new IxtetoCommunityRequest.IIxtetoCommunityListener() {
			
			@Override
			public void onSuccess() {
				// The country stored locally is read back from IxtetoCommunityInfo, which is the
				// English name set before the request.
				SharedPreferencesStore.saveString("sp_mycenter", "country",IxtetoCommunityInfo.instance().getCountry());
				Message msg=new Message();
				// The tapped position travels in arg1 so the handler can read that row's
				// display-language name.
				msg.arg1 = position;
				msg.what = MSG_SUCCESS;
				myHandler.sendMessage(msg);
			}
			
			@Override
			public void onStart() {
				mIxtetoDialogProgressBar.showProgressBar();
			}
			
			@Override
			public void onFailure(IxtetoErrorReson error) {
				myHandler.sendEmptyMessage(MSG_FAILED);
			}
		});
	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
		// A header that becomes the sticky one is made fully opaque, undoing any fade left by the
		// offset callback.
		header.setAlpha(1.0f);
	}

	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
		if (Build.VERSION.SDK_INT >= 11) {
			// Fades the sticky header as it is pushed: alpha = 1 - offset / height, so an offset
			// of 10 on a 40 px header gives 0.75.
			header.setAlpha(1 - (float) offset / header.getMeasuredHeight());
		}
	}
	
	/**
	 * 为ListView填充数据
	 */
	private List<Country> filledData(){
		// Every row of the country table is loaded, then the database is closed before the list is
		// processed.
		List<Country> listCountry = IxtetoDatabaseManager.instance().getCountryTable().findAll();
		IxtetoDatabaseManager.instance().closeDataBase();
		Country country;
		for(int i=0; i<listCountry.size(); i++){
			country = listCountry.get(i);
			// The first letter comes from the pinyin in Chinese mode and from the English name
			// otherwise; the string must be non-empty or substring fails.
			String str = !isEnglish ? country.getPinyin() : country.getName_en();
			//取对应的SortToken
			String sortString = str.substring(0, 1).toUpperCase(Locale.getDefault());
			// Letters A to Z become the sort letter and anything else groups under "#": "Brazil"
			// gives "B", and a name starting with "1" gives "#".
			if(sortString.matches("[A-Z]"))
				country.setSortLetters(sortString.toUpperCase(Locale.getDefault()));
			 else 
				country.setSortLetters("#");			
		}
		return listCountry;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The starting intent must carry extras; a missing userCountry extra becomes the empty
		// string, and then every tap in onItemClick proceeds.
		userCountry = getIntent().getExtras().getString("userCountry", "");
		listCountry = filledData();
		letterList = new ArrayList<String>();
		// Sorting first lets the loop below add a letter only when it differs from the previous
		// one, so sorted letters A, A, B, # yield [A, B, #].
		Collections.sort(listCountry, new PinyinComparator(isEnglish));
		for (int i = 0; i < listCountry.size(); i++) {
			Country country = listCountry.get(i);
			if (i == 0) {
				letterList.add(country.getSortLetters());
			}else {
				if (!TextUtils.equals(letterList.get(letterList.size()-1), country.getSortLetters())) {
					letterList.add(country.getSortLetters());
				}
			}
		}
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews() {
		// Built non-cancelable, so only MyHandler closes it once the request has ended.
		mIxtetoDialogProgressBar = new IxtetoDialogProgressBar(this,getString(R.string.mycentre_profile_modifying));
		mIxtetoDialogProgressBar.setBarCanCancel(false);
		//侧边栏导航
		IxtetoSideBar ixtetoSideBar = (IxtetoSideBar)findViewById(R.id.sidrbar);
		ixtetoSideBar.setLetterList(letterList);
		ixtetoSideBar.setOnTouchingLetterChangedListener(new IxtetoSideBar.OnTouchingLetterChangedListener(){
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = ixtetoMyCentreCountrySelectAdapter.getPositionForSection(s.charAt(0));
                // A result of -1 leaves the list where it is.
                if(position != -1){
                	stickyList.setSelection(position);
                }
                
            }
        });
		stickyList = (StickyListHeadersListView) this.findViewById(R.id.country_lvcountry);
		ImageView ivBack = (ImageView) this.findViewById(R.id.iv_back);
		stickyList.setOnItemClickListener(this);
		stickyList.setOnHeaderClickListener(this);
		stickyList.setOnStickyHeaderChangedListener(this);
		stickyList.setOnStickyHeaderOffsetChangedListener(this);
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setAreHeadersSticky(true);
		stickyList.setStickyHeaderTopOffset(-10);
		stickyList.setFastScrollEnabled(false);
		stickyList.setFastScrollAlwaysVisible(false);
		// Add an adapter to the sticky list
		ixtetoMyCentreCountrySelectAdapter = new IxtetoMyCentreCountrySelectAdapter(this, listCountry,userCountry);
		stickyList.setAdapter(ixtetoMyCentreCountrySelectAdapter);
		ivBack.setOnClickListener(new OnNoContinuousClickListener() {
			@Override
			public void onNoContinuousClick(View view) {
				Intent intent = new Intent();
				// Returns userCountry with RESULT_OK even when nothing was changed, the same as
				// onBackPressed.
				intent.putExtra("selected", userCountry);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// System back returns the current userCountry under "selected", matching the back icon.
		Intent intent = new Intent();
		intent.putExtra("selected", userCountry);
		setResult(RESULT_OK, intent);
		finish();
	}
}
