/*
 * Runs one screen that switches between signing in and creating an account with an email and
 * password through IxtetoCommunityManager. Button clicks from the custom login view go to
 * doClickEvent, and the Enter key goes to its own listener; both call doRegister or doClickLogin
 * depending on the isLogin tab flag. After registration succeeds, a dialog appears, and its button
 * logs the same credentials in through sendLoginRequest. A successful login stores profile fields
 * in shared preferences, moves the id to the front of a five-entry email cache, sets RESULT_OK and
 * finishes. The isLoging and isRegisting flags stop a second request from starting while one is
 * pending.
 */
package com.ixteto.starlink.mycentre.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoCommunity.IxtetoCommunityManager;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityInfo;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityRequest;
import com.ixteto.sdk.IxtetoCommunity.enums.IxtetoErrorReson;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.main.widget.IxtetoDialogProgressBar;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.IxtetoDialogUtil;
import com.ixteto.starlink.common.utils.NetworkUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;
import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;
import com.ixteto.starlink.mycentre.engine.EmailCache;
import com.ixteto.starlink.mycentre.widget.IxtetoMycentreLoginView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IxtetoMyCentreLoginRegisterActivity extends IxtetoBaseActivity {
	/**
	 * The agreement link sends 0 and the privacy link sends 1 under the MODE extra to
	 * IxtetoMyCentreUserAgreementActivity.
	 */
	public static final int TERMS_OF_SERVICE = 0;
	private static final int PRIVACY_POLICY = 1;
	public static final String MODE = "mode";

	/** Progress bar widget */
	private IxtetoDialogProgressBar mIxtetoDialogProgressBar;

	private IxtetoMycentreLoginView mIxtetoMycentreLoginView;

	// 当前是否为登陆tab
	private boolean isLogin = true;
	/**
	 * Set true only after every registration check passes and cleared in both register callbacks;
	 * while it is true, doRegister returns before sending.
	 */
	private boolean isRegisting = false; //注册网络的请求状态
	/**
	 * Set only in doClickLogin and cleared in both login callbacks. The login started from the
	 * registration dialog calls sendLoginRequest directly and does not set it.
	 */
	private boolean isLoging = false;

	/**
	 * The layout is scaled against a 1920x1080 design size. initViews must run before
	 * setListeners, because the listeners are attached to the view it looks up.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.activity_mycentre_login_register));
		initViews();
		setListeners();
	}

	private void setListeners() {
		mIxtetoMycentreLoginView.setIIxtetoMyCentreLoginClickListener(new IxtetoMycentreLoginView.IIxtetoMyCentreLoginClickListener() {
			@Override public void onMyCentreLoginClickListener(int id) {
				doClickEvent(id);
			}
		});

		mIxtetoMycentreLoginView.setOnKeyEnterListener(new IxtetoMycentreLoginView.OnKeyEnterListener() {

			// Enter mirrors the register button: it clears the previous tip, then registers or
			// logs in depending on the current tab.
			@Override public void OnKeyEnterListener() {
				if (mIxtetoMycentreLoginView != null) {
					mIxtetoMycentreLoginView.clearTvBottomTips();
				}
				if (!isLogin) {
					doRegister();
				} else {
					doClickLogin();
				}
			}
		});
	}

	private void doClickEvent(int id) {
		switch (id) {
		case R.id.tv_back:
			finish();
			break;

		case R.id.tv_forgit_pwd:
			startActivity(new Intent(this, IxtetoMyCentreFindPwdActivity.class));
			break;
		case R.id.icon_rule:
			showPwdRule();
			break;
		case R.id.btn_register:
			if (mIxtetoMycentreLoginView != null) {
				mIxtetoMycentreLoginView.clearTvBottomTips();
			}
			if (!isLogin) {
				doRegister();
			} else {
				doClickLogin();
			}
			break;
		case R.id.tv_agreement_temp:
			Intent intent = new Intent(this, IxtetoMyCentreUserAgreementActivity.class);
			intent.putExtra(MODE, TERMS_OF_SERVICE);
			startActivity(intent);
			break;
		case R.id.tv_privacy:
			Intent intentPrivacy = new Intent(this, IxtetoMyCentreUserAgreementActivity.class);
			intentPrivacy.putExtra(MODE, PRIVACY_POLICY);
			startActivity(intentPrivacy);
			break;
		case R.id.tv_login:
			// isLogin is flipped before updateUI so the view and later presses of the button or
			// Enter agree on the tab.
			isLogin = !isLogin;
			updateUI(isLogin);
			break;
		default:
			break;
		}
	}

	/**
	 * When the activity is reused for a new intent, the typed fields are cleared so earlier input
	 * does not linger.
	 */
	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		clearValue();
	}

	private void clearValue() {
		if (mIxtetoMycentreLoginView != null) {
			mIxtetoMycentreLoginView.clearValue();
		}
	}

	private void initViews() {
		mIxtetoDialogProgressBar = new IxtetoDialogProgressBar(this, getString(R.string.mycentre_registing));
		// The bar cannot be cancelled, so it stays up until a request callback dismisses it. Each
		// request replaces its text in onStart.
		mIxtetoDialogProgressBar.setBarCanCancel(false);
		mIxtetoMycentreLoginView = (IxtetoMycentreLoginView) findViewById(R.id.custom_login_view);
	}

	/** 密码提示框 **/
	private void showPwdRule() {
		final NotificationDialog mNotificationDialog = new NotificationDialog(this, R.layout.common_dialog_notification_one_button, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mNotificationDialog.setTitle(R.string.cab_title_toast);
		mNotificationDialog.setContent(R.string.mycentre_pwd_rule);
		mNotificationDialog.setOkClickListener(R.string.i_know, new View.OnClickListener() {
			@Override public void onClick(View v) {

				mNotificationDialog.dismissDialog();
			}
		});
		if (!mNotificationDialog.isShowing()) {
			mNotificationDialog.showDialog();
		}
	}

	/***
	 * 注册成功提示框
	 */
	private void showRegisterSuccess() {
		// Email and raw password are captured when the dialog is built, so the later login uses
		// the registered values. sendLoginRequest applies the character rewriting to this raw
		// password.
		final String email = mIxtetoMycentreLoginView.getEmailText().trim();
		final String pwd = mIxtetoMycentreLoginView.getPwd();
		final NotificationDialog mNotificationDialog = new NotificationDialog(this, R.layout.common_dialog_notification_one_button,
				android.R.style.Theme_Translucent_NoTitleBar);
		mNotificationDialog.setTitle(R.string.mycentre_register_successed);
		String content = String.format(getResources().getString(R.string.mycentre_register_successed_content), email);
		mNotificationDialog.setContent(content);
		mNotificationDialog.setOkClickListener(R.string.i_know, new View.OnClickListener() {
			@Override public void onClick(View v) {
				mNotificationDialog.dismissDialog();
				// Passing enter as false makes a successful login open the edit-profile screen
				// before finishing.
				sendLoginRequest(email, pwd, false);
			}
		});
		if (!mNotificationDialog.isShowing()) {
			mNotificationDialog.showDialog();
		}
	}

	private void updateUI(boolean isLogin) {
		if (mIxtetoMycentreLoginView != null) {
			mIxtetoMycentreLoginView.updateUI(isLogin);
		}
	}

	/**
	 * 登陆
	 */
	private void doClickLogin() {
		// The offline check comes first. The tip is posted through mHandler from the base activity
		// and is skipped when the handler is null.
		if (!NetworkUtils.isNetworkValid()) {
			if (mHandler != null) {
				mHandler.post(new Runnable() {
					@Override public void run() {

						if (mIxtetoMycentreLoginView != null) {
							mIxtetoMycentreLoginView.setBottomTextViewTips(R.string.mycentre_not_intent);
						}
					}
				});
			}
			return;
		}
		String userName = mIxtetoMycentreLoginView.getEmailText().trim();
		String pwd = mIxtetoMycentreLoginView.getPwd();

		if (!isEmailStrValid(userName)) {
			if (mIxtetoMycentreLoginView != null) {
				mIxtetoMycentreLoginView.setBottomTextViewTips(R.string.mycentre_email_wrong);
			}
			return;
		}

		// A tap while a login is pending is ignored without any tip.
		if (!isLoging) {
			isLoging = true;
			sendLoginRequest(userName, pwd, true);
		}

	}

	private boolean isEmailStrValid(String str) {
		boolean isEmail = false;
		if (str.contains("@") && str.contains(".")) {
			// Deletes every letter, digit and listed symbol; anything left over is a character
			// outside the allowed set.
			if (TextUtils.isEmpty(str.replaceAll("[a-zA-Z0-9-_|@.]", ""))) {
				String strs[] = str.split("@");
				if (strs.length == 2) {
					if (!strs[0].startsWith(".") && !strs[0].endsWith(".")) {
						if (strs[1].contains(".")) {
							if (!strs[1].startsWith(".") && !strs[1].endsWith(".")) {
								Pattern p = null;
								Matcher m = null;
								// The local part starts with a letter or digit, and each later
								// character may be preceded by one of "-", "_", "|" or ".". Each
								// domain label is alphanumeric with at most one hyphenated segment
								// and ends in a dot, and the string must end in a run of letters.
								p = Pattern.compile("^[a-z0-9A-Z](?:[-_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{1,}$");
								m = p.matcher(str);
								isEmail = m.matches();
							}
						}
					}
				}
			}
		}
		return isEmail;
	}

	/**
	 * enter is true for a login typed on this screen and false for the automatic login after
	 * registration.
	 */
	private void sendLoginRequest(String userName, String pwd, final boolean enter) {
		// The password is rewritten before it is sent: '*' becomes '×', '<' becomes "&lt;", "--"
		// becomes "- -" and an apostrophe becomes '‘'. For example, "a*b<c'" is sent as
		// "a×b&lt;c‘". doRegister applies the same chain, so a password registered here matches
		// the one sent at login.
		pwd = pwd.replaceAll("\\*","\u00D7").replaceAll("<","&lt;").replaceAll("--","- -").replaceAll("'", "\u2018");

		// The callbacks drive the shared progress bar: onStart shows it, and both onFailure and
		// onSuccess dismiss it and clear isLoging.
		IxtetoCommunityManager.instance().doLogin(userName, pwd, new IxtetoCommunityRequest.IIxtetoCommunityLoginListener() {

			@Override public void onStart() {
				mIxtetoDialogProgressBar.setText(getString(R.string.mycentre_loading));
				mIxtetoDialogProgressBar.showProgressBar();
			}

			@Override public void onFailure(IxtetoErrorReson errorReson) {
				isLoging = false;
				mIxtetoDialogProgressBar.dissmissProgerssBar();
				// PASSWORD_ERROR and REQUEST_FAIL share one message. SYSTEM_ERROR and every
				// unlisted reason share another.
				switch (errorReson) {
				case REQUEST_NETWORK_FAILED:
					if (mHandler != null) {
						mHandler.post(new Runnable() {
							@Override public void run() {
								if (mIxtetoMycentreLoginView != null) {
									mIxtetoMycentreLoginView.setBottomTextViewTips(R.string.mycentre_login_network_failed);
								}
							}
						});
					}
					break;
				case PASSWORD_ERROR:
				case REQUEST_FAIL:
					if (mHandler != null) {
						mHandler.post(new Runnable() {
							@Override public void run() {
								if (mIxtetoMycentreLoginView != null) {
									mIxtetoMycentreLoginView.setBottomTextViewTips(R.string.mycentre_login_failed);
								}
							}
						});
					}
					break;
				case EMAIL_NO_REGISTER:
					if (mHandler != null) {
						mHandler.post(new Runnable() {
							@Override public void run() {
								if (mIxtetoMycentreLoginView != null) {
									mIxtetoMycentreLoginView.setBottomTextViewTips(R.string.mycentre_rebind_fail_toast103);
								}
							}
						});
					}
					break;
				case SYSTEM_ERROR:
					if (mHandler != null) {
						mHandler.post(new Runnable() {
							@Override public void run() {
								if (mIxtetoMycentreLoginView != null) {
									mIxtetoMycentreLoginView.setBottomTextViewTips(R.string.mycentre_rebind_fail_toast105);
								}
							}
						});
					}
					break;
				default:
					if (mHandler != null) {
						mHandler.post(new Runnable() {
							@Override public void run() {
								if (mIxtetoMycentreLoginView != null) {
									mIxtetoMycentreLoginView.setBottomTextViewTips(R.string.mycentre_rebind_fail_toast105);
								}
							}
						});
					}
					break;
				}
			}

			@Override public void onSuccess(IxtetoCommunityInfo ixtetoCommunityInfo) {
				isLoging = false;
				mIxtetoDialogProgressBar.dissmissProgerssBar();
				IxtetoDialogUtil.showIxtetoToastSmallView(IxtetoMyCentreLoginRegisterActivity.this, R.string.mycentre_login_success);
				//保存登陆信息
				SharedPreferencesStore.saveString("sp_mycenter","ixtetoId",ixtetoCommunityInfo.getIxtetoId());
				SharedPreferencesStore.saveString("sp_mycenter","name",ixtetoCommunityInfo.getIxtetoId().replace(".com",""));
				SharedPreferencesStore.saveString("sp_mycenter","fristname",ixtetoCommunityInfo.getUserFirstName());
				SharedPreferencesStore.saveString("sp_mycenter","city",ixtetoCommunityInfo.getCity());
				SharedPreferencesStore.saveString("sp_mycenter","country",ixtetoCommunityInfo.getCountry());
				SharedPreferencesStore.saveString("sp_mycenter","province",ixtetoCommunityInfo.getProvince());
				SharedPreferencesStore.saveString("sp_mycenter","address",ixtetoCommunityInfo.getAddress());
				SharedPreferencesStore.saveString("sp_mycenter","actCode",ixtetoCommunityInfo.getActCode());
				SharedPreferencesStore.saveString("sp_mycenter","code",ixtetoCommunityInfo.getCode());
				SharedPreferencesStore.saveString("sp_mycenter","sex",ixtetoCommunityInfo.getSex());
				SharedPreferencesStore.saveString("sp_mycenter","imageurl",ixtetoCommunityInfo.getImageUrl());

				//在本地保存邮箱号cache
				saveEmailCache(ixtetoCommunityInfo.getIxtetoId());
				// In both branches the result is RESULT_OK and this screen finishes. Only the
				// post-registration login also opens the profile editor.
				if (!enter) {
					Intent intent = new Intent(IxtetoMyCentreLoginRegisterActivity.this, IxtetoMyCentreEditProfileActivity.class);
					startActivity(intent);
				} 
                setResult(RESULT_OK);
                finish();
			}

		});
	}

	/**
	 * 注册
	 */
	private void doRegister() {
		if (!NetworkUtils.isNetworkValid()) {
			if (mHandler != null) {
				mHandler.post(new Runnable() {
					@Override public void run() {
						if (mIxtetoMycentreLoginView != null) {
							mIxtetoMycentreLoginView.setBottomTextViewTips(R.string.mycentre_not_intent);
						}
					}
				});

			}
			return;
		}
		String email = mIxtetoMycentreLoginView.getEmailText().trim();
		String pwd = mIxtetoMycentreLoginView.getPwd();
		String repeatPwd = mIxtetoMycentreLoginView.getRepwd();

		// The two lookaheads reject passwords made only of non-letters or only of non-digits, so
		// at least one letter and one digit are needed, 6 to 20 characters of any kind. "abc123"
		// passes, while "abcdef" and "123456" fail.
		Pattern patternPassword = Pattern.compile("^(?![^a-zA-Z]+$)(?!\\D+$).{6,20}$");
		Matcher matcherPass = patternPassword.matcher(pwd);

		if (!isEmailStrValid(email)) {
			if (mHandler != null) {
				mHandler.post(new Runnable() {
					@Override public void run() {
						if (mIxtetoMycentreLoginView != null) {
							mIxtetoMycentreLoginView.setBottomTextViewTips(R.string.mycentre_email_wrong);
						}
					}
				});
			}
			return;
		}

		// Length is checked before the pattern so a wrong length gets its own tip instead of the
		// general rule message.
		if (pwd.length() < 6 || pwd.length() > 20) {
			if (mHandler != null) {
				mHandler.post(new Runnable() {
					@Override public void run() {
						if (mIxtetoMycentreLoginView != null) {
							mIxtetoMycentreLoginView.setBottomTextViewTips(R.string.mycentre_pwd_limit);
						}
					}
				});
			}
			return;
		}

		if (!matcherPass.matches()) {
			if (mHandler != null) {
				mHandler.post(new Runnable() {
					@Override public void run() {
						if (mIxtetoMycentreLoginView != null) {
							mIxtetoMycentreLoginView.setBottomTextViewTips(R.string.mycentre_pwd_rule_);
						}
					}
				});
			}
			return;
		}

		// The two entries are compared as typed, before any character rewriting.
		if (!TextUtils.equals(pwd, repeatPwd)) {
			if (mHandler != null) {
				mHandler.post(new Runnable() {
					@Override public void run() {
						if (mIxtetoMycentreLoginView != null) {
							mIxtetoMycentreLoginView.setBottomTextViewTips(R.string.mycentre_pwd_twice_different);
						}
					}
				});
			}
			return;
		}

		//判断是否在注册中,若在注册中则不执行以下的代码
		if (isRegisting) {
			return;
		}
		// Setting the flag only here means an input that fails validation never leaves
		// registration blocked.
		isRegisting = true;

		pwd = pwd.replaceAll("\\*","\u00D7").replaceAll("<","&lt;").replaceAll("--","- -").replaceAll("'", "\u2018");
		IxtetoCommunityManager.instance().doRegister(email, pwd, new IxtetoCommunityRequest.IIxtetoCommunityListener() {
			@Override public void onStart() {
				mIxtetoDialogProgressBar.setText(getString(R.string.mycentre_registing));
				mIxtetoDialogProgressBar.showProgressBar();
			}

			@Override public void onFailure(IxtetoErrorReson errorReson) {
				mIxtetoDialogProgressBar.dissmissProgerssBar();
				isRegisting = false;
				int id;
				// Only EXIST_REGISTER gets the already-registered message, matched by numeric
				// value. Every other reason shows the generic failure.
				if (errorReson.getValue() == IxtetoErrorReson.EXIST_REGISTER.getValue()) {
					id = R.string.mycentre_email_has_registered;// "邮箱已经注册";
				} else {
					id = R.string.mycentre_register_failed;// "注册失败";
				}
				if (mHandler != null) {
					final int i = id;
					mHandler.post(new Runnable() {
						@Override public void run() {
							if (mIxtetoMycentreLoginView != null) {
								mIxtetoMycentreLoginView.setBottomTextViewTips(i);
							}
						}
					});

				}
				return;
			}

			@Override public void onSuccess() {
				isRegisting = false;
				mIxtetoDialogProgressBar.dissmissProgerssBar();
				mIxtetoDialogProgressBar.setText(getString(R.string.mycentre_loading));
				// The dialog reads the fields before the queued tip clear runs, and they are not
				// cleared here, so the captured values match what was registered.
				showRegisterSuccess();
				if (mHandler != null) {
					mHandler.post(new Runnable() {
						@Override public void run() {
							if (mIxtetoMycentreLoginView != null) {
								mIxtetoMycentreLoginView.clearTvBottomTips();
							}
						}
					});
				}
			}
		});
	}

	/**
	 * 保存邮箱提示
	 * @param ixtetoId
	 */
	private void saveEmailCache(String ixtetoId) {
		// Loads at most five cached emails. Position j gets order 5-j, floored at 0. Logging in
		// again as cached entry "c" in [a,b,c] moves it to the front, giving [c,a,b] with orders
		// 5,4,3, and every entry is updated.
		List<EmailCache> emailCacheList = IxtetoDatabaseManager.instance().getUserEmailTable().getEmailCacheLimitBy(5);
		boolean isEquals = false;
		for (int i = 0; i < emailCacheList.size(); i++) {
			EmailCache emailCache = emailCacheList.get(i);
			if (TextUtils.equals(ixtetoId, emailCache.getEmail())) {
				isEquals = true;
				//update order of EmailCache and exit for loop
				emailCacheList.remove(i);
				emailCacheList.add(0, emailCache);
				for (int j = 0; j < emailCacheList.size(); j++) {
					emailCacheList.get(j).setOrder((5 - j) > 0 ? (5 - j) : 0);
					IxtetoDatabaseManager.instance().getUserEmailTable().updateEmailCache(emailCacheList.get(j));
				}
				break;
			}
		}
		//insert into database
		if (!isEquals) {
			EmailCache emailCache = new EmailCache();
			emailCache.setEmail(ixtetoId);
			// A new id goes in front and is the only entry inserted; the rest are updated. With
			// five cached entries, the list grows to six, and the last one gets order 0.
			emailCacheList.add(0, emailCache);
			for (int j = 0; j < emailCacheList.size(); j++) {
				emailCacheList.get(j).setOrder((5 - j) > 0 ? (5 - j) : 0);
				if(j==0){
					IxtetoDatabaseManager.instance().getUserEmailTable().insertEmailCache(emailCacheList.get(j));
				}else{
					IxtetoDatabaseManager.instance().getUserEmailTable().updateEmailCache(emailCacheList.get(j));
				}
			}
		}
		// The database is closed only after all inserts and updates for this login are done.
		IxtetoDatabaseManager.instance().closeDataBase();
	}
}
