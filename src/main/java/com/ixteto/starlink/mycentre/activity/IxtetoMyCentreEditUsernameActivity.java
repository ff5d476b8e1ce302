/*
 * Lets the user edit one name field and submit it as a profile change. The caller opens it through
 * actionStart with the current value and a title. Once the server accepts the change, the edited
 * name comes back through setResult in a "content" extra. While typing, input passes a
 * 30-character length filter, a filter that shows or hides the rl_limit hint, and a filter that
 * refuses characters from certain ranges. Submitting checks forbidden substrings, the network and
 * emptiness, copies stored profile fields into the shared IxtetoCommunityInfo, and sends it.
 */
package com.ixteto.starlink.mycentre.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.ixteto.starlink.common.utils.NetworkUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改用户名页面
 */
public class IxtetoMyCentreEditUsernameActivity extends IxtetoBaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etUsername;
    private Button btnDone;
    /**
     * Original value from the launching intent; the Done button stays disabled while the text
     * equals it. It is assigned in loadDatas before the text watcher is attached.
     */
    private String content;
    private IxtetoDialogProgressBar mIxtetoDialogProgressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.activity_mycentre_edit_username));
        initViews();
        // loadDatas runs before setListeners, so the initial setText is neither filtered nor seen
        // by the watcher; that is why loadDatas cuts to 30 itself and why Done keeps its layout
        // state until the first edit.
        loadDatas();
        setListeners();

    }

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etUsername = (EditText) findViewById(R.id.et_username);
        btnDone = (Button) findViewById(R.id.btn_done);

        mIxtetoDialogProgressBar = new IxtetoDialogProgressBar(this, getString(R.string.mycentre_profile_modifying));
        mIxtetoDialogProgressBar.setBarCanCancel(false);
    }

    private void setListeners() {
        ivBack.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                finish();
            }
        });
        btnDone.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                back();
            }
        });

        // Filters run in array order, each getting the previous one's output: the length cap
        // applies first, the hint filter only toggles visibility and always accepts, and the emoji
        // filter can still drop the whole insertion.
        etUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30), new EditUsernameInputFilter(), new EditUsernameEmojiFilter()});
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String text = charSequence.toString();
                // Done is enabled only for non-empty text that differs from the original content,
                // so the unchanged name cannot be resubmitted from this button.
                if (TextUtils.isEmpty(text) || IxtetoMyCentreEditUsernameActivity.this.content.equals(text)) {
                    btnDone.setEnabled(false);
                } else {
                    btnDone.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String value = etUsername.getText().toString();
                // hasFirst delays the hint by one event: the first change that brings the length
                // to 30 only sets the flag, and a later change still at 30 shows rl_limit; any
                // other length clears the flag and hides it.
                if (value.length() == 30) {
                    if (hasFirst) {
                        findViewById(R.id.rl_limit).setVisibility(View.VISIBLE);
                    }
                    hasFirst = true;
                } else {
                    hasFirst = false;
                    findViewById(R.id.rl_limit).setVisibility(View.GONE);
                }
            }
        });
    }

    private class EditUsernameInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // dest is the text before the edit, so the hint appears when an insertion is tried on
            // an already full field, e.g. a 31st character, and is hidden for any edit made below
            // 30.
            if (dest.length() == 30) {
                findViewById(R.id.rl_limit).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.rl_limit).setVisibility(View.GONE);
            }
            return null;
        }
    }

    private class EditUsernameEmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String strInput = source.subSequence(start, end).toString();
            String newText = filterEmoji(strInput);
            // If removing matches changed the inserted text, the whole insertion is refused by
            // returning an empty string rather than keeping the remaining characters; returning
            // null keeps the input as typed.
            if (!newText.equals(strInput)) {
                IxtetoDialogUtil.showIxtetoToastSmallView(IxtetoMyCentreEditUsernameActivity.this, R.string.mycentre_edit_username_emoji);
                return "";
            }
            return null;
        }
    }

    private String filterEmoji(String string) {
        // Every match of the three ranges is removed; a string containing none of them comes back
        // equal, which is the test the emoji filter relies on.
        String str = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]";
        Pattern pattern = Pattern.compile(str, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(string);
        return matcher.replaceAll("");
    }

    /**
     * Set and cleared only by afterTextChanged to tell the first change reaching 30 characters
     * from later ones.
     */
    private boolean hasFirst;

    private void loadDatas() {
        Intent intent = getIntent();
        content = intent.getStringExtra("content");
        tvTitle.setText(intent.getStringExtra("title"));
        if (!TextUtils.isEmpty(content)) {
            // Longer values are cut because the length filter is not installed yet; e.g. a
            // 35-character name shows its first 30.
            if (content.length() > 30) {
                etUsername.setText(content.substring(0, 30));
            } else {
                etUsername.setText(content);
            }
        }
        // Places the cursor after the last character so typing appends.
        etUsername.setSelection(etUsername.length());
    }

    private void back() {
        doRequestModify();
    }

    /**
     * The result arrives in the caller's onActivityResult under requestCode, with RESULT_OK and
     * the new name as "content" on success.
     */
    public static void actionStart(Activity activity, String content, int requestCode, String title) {
        Intent intent = new Intent(activity, IxtetoMyCentreEditUsernameActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, requestCode);
    }


    private void doRequestModify() {
        // Trimmed before checks and sending, so "  Bob " is submitted as "Bob" and a name of only
        // spaces reaches the empty check.
        String value = etUsername.getText().toString().trim();
        // Any of these substrings rejects the name with a toast, e.g. "a--b" or "O'Neil"; this
        // runs before the network and emptiness checks.
        if (value.contains("--") || value.contains("<") || value.contains("*")
                || value.contains(">") || value.contains("'")) {
            IxtetoDialogUtil.showIxtetoToastSmallView(this, R.string.mycentre_edit_username_not_valid);
            return;
        }
        if (!NetworkUtils.isNetworkValid()) {
            IxtetoDialogUtil.showIxtetoToastSmallView(this, R.string.mycentre_not_intent);
            return;
        }
        if (TextUtils.isEmpty(value)) {
            IxtetoDialogUtil.showIxtetoToastSmallView(this, R.string.mycentre_nickname_empty_toast);
            return;
        }
        // Shown here rather than in onStart and not cancellable, so it stays until one of the
        // callbacks below dismisses it.
        mIxtetoDialogProgressBar.showProgressBar();
        String actCode = SharedPreferencesStore.getString("sp_mycenter", "actCode");
        String code = SharedPreferencesStore.getString("sp_mycenter", "code");
        String userCountry = SharedPreferencesStore.getString("sp_mycenter", "country");
        String userGender = SharedPreferencesStore.getString("sp_mycenter", "sex");

        // An empty stored country is sent as the literal text "null"; the other stored fields are
        // passed as read.
        IxtetoCommunityInfo.instance().setCountry(TextUtils.isEmpty(userCountry) ? "null" : userCountry);
        // This mutates the shared IxtetoCommunityInfo instance before the request, so the new name
        // stays there even if the request fails.
        IxtetoCommunityInfo.instance().setUserFirstName(value);
        IxtetoCommunityInfo.instance().setSex(userGender);
        IxtetoCommunityInfo.instance().setActCode(actCode);
        IxtetoCommunityInfo.instance().setCode(code);


        IxtetoCommunityManager.instance().doIxtetoCommunityInfoModify(IxtetoCommunityInfo.instance(), new IxtetoCommunityRequest.IIxtetoCommunityListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(IxtetoErrorReson errorReason) {
                if (mIxtetoDialogProgressBar.isShowing()) {
                    mIxtetoDialogProgressBar.dissmissProgerssBar();
                }
                IxtetoDialogUtil.showIxtetoToastSmallView(IxtetoMyCentreEditUsernameActivity.this, R.string.mycentre_profile_modify_failed);
            }

            @Override
            public void onSuccess() {
                // Saves the name held by the shared info object, which is the trimmed value set
                // above, so the stored value and the returned extra match.
                SharedPreferencesStore.saveString("sp_mycenter", "fristname", IxtetoCommunityInfo.instance().getUserFirstName());
                if (mIxtetoDialogProgressBar.isShowing()) {
                    mIxtetoDialogProgressBar.dissmissProgerssBar();
                }
                IxtetoDialogUtil.showIxtetoToastSmallView(IxtetoMyCentreEditUsernameActivity.this, R.string.mycentre_profile_modify_succeed);
                // The intent only carries result data for the caller; its target class is not
                // started.
                Intent intent = new Intent(IxtetoMyCentreEditUsernameActivity.this, IxtetoMyCentreEditProfileActivity.class);
                intent.putExtra("content", IxtetoCommunityInfo.instance().getUserFirstName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

}
