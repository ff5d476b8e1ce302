/*
 * Builds a login and register form as a RelativeLayout. Each time it is attached to a window it
 * inflates the form, wires its listeners and prefills the email from the cached-email popup. The
 * m_isLogin flag, changed only through updateUI, decides which fields are shown and which inputs
 * must be non-empty before the main button is enabled. The three text watchers recompute that
 * button state on every edit. Clicks on the button, the mode link, back, forgot-password, privacy,
 * agreement and rule controls all go by view id to one registered click listener, and Enter on the
 * last password field of the current mode fires a separate key listener.
 */
package com.ixteto.starlink.mycentre.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.IxtetoAnimationUtils;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;

/** 
*
* Description：登陆注册的View
*/

public class IxtetoMycentreLoginView extends RelativeLayout implements View.OnClickListener{
    /**
     * Receives the view id from onClick; while it is null those forwarded clicks do nothing at
     * all, not even hiding the keyboard.
     */
    private IIxtetoMyCentreLoginClickListener mIIxtetoMyCentreLoginClickListener;
    /**
     * Optional; called on Enter release from mEdPwd in login mode or from mEdRepPwd in register
     * mode.
     */
    private OnKeyEnterListener mOnKeyEnterListener;
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_privacy;
    private TextView tv_agreement_temp;
    private TextView tv_bottom;
    private EditText mEdEmail;       //邮箱
    private EditText mEdPwd;         //密码
    private EditText mEdRepPwd;      //确认密码                
    
    /**
     * Shows the cached emails under the arrow icon and also supplies the first cached email used
     * to prefill mEdEmail.
     */
    private IxtetoEmailCachePopWindow mIxtetoEmailCachePopWindow;
    private Button btn_register;     //注册
    private TextView tv_login;       //登录
    private TextView tv_forgit_pwd;  //忘记密码
    private LinearLayout tvAgreement;
    private ImageView iv_clear;     //清空邮箱
    private ImageView iv_clear_pwd;//清空密码
    private ImageView iv_clear_repwd;//清空重复密码
    private ImageView icon_rule;     //规则
    private ImageView iv_email_cache;
    /**
     * Its visibility follows the password field: shown only while that field has focus and
     * non-empty text.
     */
    private RelativeLayout rl_pwd;  //密码编辑框
    private RelativeLayout rl_repwd;//重复密码编辑框
    private ImageView icon_show_pwd;
    private ImageView icon_show_repwd;

    /**
     * Read by every watcher and key listener. initViews reads it only to decide the email prefill;
     * the title, button text and visible fields change only in updateUI.
     */
    private boolean m_isLogin = true; //ture 登录页 false 为注册页
    /**
     * Computed in initViews from the email cache; updateUI reuses this value when switching back
     * to login instead of querying again.
     */
    private int emailCacheArrowVisibility = View.VISIBLE;//是否有历史邮箱

    /**
     * The constructors do no layout work; children are built in onAttachedToWindow, so every view
     * field stays null until then.
     */
    public IxtetoMycentreLoginView(Context context) {
        super(context);
    }
    
    public IxtetoMycentreLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetoMycentreLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public void setIIxtetoMyCentreLoginClickListener(IIxtetoMyCentreLoginClickListener listener){
        mIIxtetoMyCentreLoginClickListener = listener;
    }
    
    /**
     * Rebuilds the children and listeners on every attach; initViews must run first because
     * setListeners dereferences the views it finds.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initViews();
        setListeners();
    }
    
    /**
     * removeAllViews drops the children from an earlier attach, so attaching again does not stack
     * a second form.
     */
    private void initViews(){
        //先remove视图
        removeAllViews();      
        
        //视图填充
        View view = ScreenAdapterUtils.getInstance(getContext(),1920,1080).adapterViewW(R.layout.activity_mycentre_login_register_view);
        //初始化各控件
        tv_title = (TextView)view.findViewById(R.id.tv_title);
        tv_privacy = (TextView)view.findViewById(R.id.tv_privacy);
        tv_agreement_temp = (TextView)view.findViewById(R.id.tv_agreement_temp);
        tv_bottom = (TextView)view.findViewById(R.id.tv_bottom);
        mEdEmail = (EditText)view.findViewById(R.id.ed_email);
        mEdPwd = (EditText)view.findViewById(R.id.ed_pwd);
        mEdRepPwd = (EditText)view.findViewById(R.id.ed_repeat_pwd);
        btn_register = (Button)view.findViewById(R.id.btn_register);
        tv_login = (TextView)view.findViewById(R.id.tv_login);
        tv_back = (TextView)view.findViewById(R.id.tv_back);
        tv_forgit_pwd = (TextView)view.findViewById(R.id.tv_forgit_pwd);
        tvAgreement = (LinearLayout) view.findViewById(R.id.ll_agreement);
        iv_email_cache = (ImageView) view.findViewById(R.id.iv_email_cache);
        iv_clear = (ImageView) view.findViewById(R.id.iv_clear);
        iv_clear_pwd = (ImageView) view.findViewById(R.id.iv_clear_pwd);
        iv_clear_repwd = (ImageView) view.findViewById(R.id.iv_clear_repwd);
        rl_pwd = (RelativeLayout) view.findViewById(R.id.rl_pwd);
        rl_repwd = (RelativeLayout) view.findViewById(R.id.rl_repwd);
        icon_rule = (ImageView) view.findViewById(R.id.icon_rule);
        icon_show_pwd = (ImageView)view.findViewById(R.id.iv_show_pwd);
        icon_show_repwd = (ImageView)view.findViewById(R.id.iv_show_repwd);

        //按钮默认不可点击
        btn_register.setAlpha(0.5f);
        // Starts disabled; only the text watchers enable it, once every field required by the
        // current mode is non-empty.
        btn_register.setEnabled(false);
        
        //历史邮箱布局
        mIxtetoEmailCachePopWindow = new IxtetoEmailCachePopWindow(getContext());
        // Queries at most five cached emails and hides the arrow only when none exist, e.g. 0
        // results give GONE and 3 results give VISIBLE.
        emailCacheArrowVisibility = (IxtetoDatabaseManager.instance().getUserEmailTable().getEmailCacheLimitBy(5).size() == 0) ? View.GONE:View.VISIBLE;
        //若邮箱缓存不为空，则默认显示一个邮箱
        if (m_isLogin) {
            // Runs before setListeners, so the email watcher does not see this prefill and the
            // button stays disabled until another field is edited.
            mEdEmail.setText(mIxtetoEmailCachePopWindow.getFirstUserInfo());
            iv_email_cache.setVisibility(emailCacheArrowVisibility);
        }else {
            iv_email_cache.setVisibility(View.GONE);
        }
        // Closes the database once the cache query above has been made.
        IxtetoDatabaseManager.instance().closeDataBase();
        addView(view);
        
    }
    
    /**
     * The navigation controls share this view's onClick; the editing helpers get their own
     * anonymous listeners.
     */
    private void setListeners(){
        btn_register.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_forgit_pwd.setOnClickListener(this);
        tv_privacy.setOnClickListener(this);
        tv_agreement_temp.setOnClickListener(this);
        //清空邮箱编辑框内容
        iv_clear.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Clearing the text runs the email watcher, which hides this icon and disables the
                // button.
                mEdEmail.setText("");
            }
        });
        //添加历史邮件下拉选项
        iv_email_cache.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Hides the keyboard and drops email focus before the popup opens, so the popup is
                // not shown under the keyboard.
                hideSystemKeyBroad();
                mIxtetoEmailCachePopWindow.show(v);
            }
        });
        //popwindow监听
        mIxtetoEmailCachePopWindow.setIxtetoEmailCacheListener(new IxtetoEmailCachePopWindow.IxtetoEmailCacheListener() {
            
            @Override
            public void onShow() {
                // Rotates the arrow when the popup opens and back on dismiss, so the arrow
                // direction tracks the popup state.
                IxtetoAnimationUtils.getInstance().rotateHalf(iv_email_cache, 200, 0, true);
            }
            
            @Override
            public void onDismiss() {
                IxtetoAnimationUtils.getInstance().rotateHalf(iv_email_cache, 200, 0, false);
            }
            
            @Override
            public void onItemClick(String email) {
                hideSystemKeyBroad();
                // Setting the chosen email runs the email watcher, which enables the button if the
                // password is already filled.
                mEdEmail.setText(email);
                mIxtetoEmailCachePopWindow.dismiss();
            }
        });
        
        //注册、登陆页的输入框内容监听
        mEdEmail.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Button rule: login needs email and password, register also needs the repeat
                // password. Each of the three watchers repeats this check, so the result is the
                // same whichever field was edited last. Example: register mode with email "a",
                // password "b" and an empty repeat keeps the button at alpha 0.5 and disabled.
                if(mEdEmail != null && mEdEmail.getText().length() > 0){
                    iv_clear.setVisibility(View.VISIBLE);
                    if (m_isLogin) {
                        if (mEdPwd.getText().length() > 0) {
                            btn_register.setAlpha(1.0f);
                            btn_register.setEnabled(true);
                        }else {
                            btn_register.setAlpha(0.5f);
                            btn_register.setEnabled(false);
                        }
                    }else {
                        if (mEdPwd.getText().length() > 0 && mEdRepPwd.getText().length() > 0) {
                            btn_register.setAlpha(1.0f);
                            btn_register.setEnabled(true);
                        }else {
                            btn_register.setAlpha(0.5f);
                            btn_register.setEnabled(false);
                        }
                    }
                }else{
                    // An empty email always disables the button, in either mode.
                    iv_clear.setVisibility(View.GONE);
                    btn_register.setAlpha(0.5f);
                    btn_register.setEnabled(false);
                }
            }
        }); 
        
        mEdPwd.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the email watcher, seen from the password field; it also shows or
                // hides rl_pwd.
                if(mEdPwd != null && mEdPwd.getText().length() > 0){
                    rl_pwd.setVisibility(View.VISIBLE);
                    if (m_isLogin) {
                        if (mEdEmail.getText().length() > 0) {
                            btn_register.setAlpha(1.0f);
                            btn_register.setEnabled(true);
                        }else {
                            btn_register.setAlpha(0.5f);
                            btn_register.setEnabled(false);
                        }
                    }else {
                        if (mEdEmail.getText().length() > 0 && mEdRepPwd.getText().length() > 0) {
                            btn_register.setAlpha(1.0f);
                            btn_register.setEnabled(true);
                        }else {
                            btn_register.setAlpha(0.5f);
                            btn_register.setEnabled(false);
                        }
                    }
                }else{
                    rl_pwd.setVisibility(View.GONE);
                    btn_register.setAlpha(0.5f);
                    btn_register.setEnabled(false);
                }
            }
        });  
        
        mEdRepPwd.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {

                // Checks email and password without consulting m_isLogin. In login mode its only
                // edits come from clearValue, and updateUI then prefills the email, which reruns
                // the email watcher and restores the login rule.
                if(mEdRepPwd != null && mEdRepPwd.getText().length() > 0){
                    rl_repwd.setVisibility(View.VISIBLE);
                    if (mEdEmail.getText().length() > 0 && mEdPwd.getText().length() > 0) {
                        btn_register.setAlpha(1.0f);
                        btn_register.setEnabled(true);
                    }else {
                        btn_register.setAlpha(0.5f);
                        btn_register.setEnabled(false);
                    }
                }else{
                    rl_repwd.setVisibility(View.GONE);
                    btn_register.setAlpha(0.5f);
                    btn_register.setEnabled(false);
                }
            }
        });  
        
        iv_clear_pwd.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                mEdPwd.setText("");
            }
        });
        
        iv_clear_repwd.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                mEdRepPwd.setText("");
            }
        });
        
        icon_rule.setOnClickListener(this);

        icon_show_pwd.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // If the input type equals 129 the field switches to plain TYPE_CLASS_TEXT; any
                // other value switches to the text class with the password variation, so repeated
                // taps alternate between the two.
                if(mEdPwd.getInputType() == 129){
                    mEdPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                }else{
                    mEdPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                // Puts the cursor after the last character so typing continues at the end after
                // the type change.
                mEdPwd.setSelection(mEdPwd.length());
            }
        });

        icon_show_repwd.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mEdRepPwd.getInputType() == 129){
                    mEdRepPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                }else{
                    mEdRepPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                mEdRepPwd.setSelection(mEdRepPwd.length());
            }
        });
        
        // The clear icon is shown on focus only when there is text, and is hidden whenever the
        // field loses focus.
        mEdEmail.setOnFocusChangeListener(new OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(mEdEmail != null && mEdEmail.getText().length() > 0){
                        iv_clear.setVisibility(View.VISIBLE);
                    }
                }else{
                    iv_clear.setVisibility(View.GONE);
                }
            }
        });
        
        mEdPwd.setOnFocusChangeListener(new OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Also hides the email clear icon on password focus.
                    iv_clear.setVisibility(View.GONE);
                    if(mEdPwd != null && mEdPwd.getText().length() > 0){
                        rl_pwd.setVisibility(View.VISIBLE);
                    }
                }else{
                    rl_pwd.setVisibility(View.GONE);
                }
            }
        });
        
        mEdRepPwd.setOnFocusChangeListener(new OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(mEdRepPwd != null && mEdRepPwd.getText().length() > 0){
                        rl_repwd.setVisibility(View.VISIBLE);
                    }
                }else{
                    rl_repwd.setVisibility(View.GONE);
                }
            }
        });

        mEdPwd.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on ACTION_UP, so one key press calls the listener once rather than on
                // both down and up. Returning false leaves the key for the EditText to handle as
                // well.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
                    if(mOnKeyEnterListener!=null && m_isLogin){
                        mOnKeyEnterListener.OnKeyEnterListener();
                    }
                }
                return false;
            }
        });

        mEdRepPwd.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
                    // Mirrors the password key listener, but only in register mode, where this
                    // field is the last one.
                    if(mOnKeyEnterListener!=null && !m_isLogin){
                        mOnKeyEnterListener.OnKeyEnterListener();
                    }
                }
                return false;
            }
        });
    }
    
    //隐藏键盘
    private void hideSystemKeyBroad(){
        // Uses the email field's window token to hide the keyboard for the whole window. Clearing
        // email focus also hides iv_clear through its focus listener.
        InputMethodManager imm = (InputMethodManager) mEdEmail.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
        if(imm.isActive()){
            imm.hideSoftInputFromWindow(mEdEmail.getApplicationWindowToken(), 0);
        }
        mEdEmail.clearFocus();
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before handing the view id on, so the receiver never acts while the
        // keyboard is open.
        if(mIIxtetoMyCentreLoginClickListener != null){
            hideSystemKeyBroad();
            mIIxtetoMyCentreLoginClickListener.onMyCentreLoginClickListener(v.getId());
        }
    }
    
    public void clearTvBottomTips(){
        if(tv_bottom != null){
            tv_bottom.setText("");
        }
    }
    
    /**
     * Each setText("") runs its watcher, leaving the button disabled. The null checks let this be
     * called before the view is attached. The arrow is hidden here, and updateUI shows it again
     * only in login mode.
     */
    public void clearValue(){
        if(mEdEmail != null)mEdEmail.setText("");
        if(mEdPwd != null)mEdPwd.setText("");
        if(mEdRepPwd != null)mEdRepPwd.setText("");
        if(iv_email_cache != null)iv_email_cache.setVisibility(View.GONE);
        clearTvBottomTips();
    }

    /**
     * No null check: call this and the other getters only after the view has been attached.
     */
    public String getEmailText(){
        return mEdEmail.getText().toString();
    }
    
    public String getPwd(){
        return mEdPwd.getText().toString();
    }
    
    public String getRepwd(){
        return mEdRepPwd.getText().toString();
    }
    
    /**
     * The order matters: m_isLogin is set first so that the watchers fired by clearValue and by
     * the email prefill apply the new mode. The view must already be attached, since tv_title and
     * the other fields are dereferenced without checks.
     */
    public void updateUI(boolean isLogin){
        m_isLogin = isLogin;
        clearValue();
        if (isLogin) {
            tv_title.setText(R.string.mycentre_login);
            btn_register.setText(R.string.mycentre_login);
            tv_login.setText(R.string.mycentre_register);
            tv_forgit_pwd.setText(ResourcesUtils.getString(R.string.mycentre_forget_password));
            tv_forgit_pwd.setTextColor(ResourcesUtils.getColor(R.color.blue));
            tv_forgit_pwd.setClickable(true);
            // Prefilling after clearValue reruns the email watcher with the login rule now in
            // force.
            mEdEmail.setText(mIxtetoEmailCachePopWindow.getFirstUserInfo());
            findViewById(R.id.line3).setVisibility(View.GONE);
            findViewById(R.id.rl_confirm_pwd).setVisibility(View.GONE);
            tvAgreement.setVisibility(View.GONE);
            icon_rule.setVisibility(View.GONE);
            tv_bottom.setVisibility(View.GONE);
            iv_email_cache.setVisibility(emailCacheArrowVisibility);
            // Closes the database after the prefill from the email cache.
            IxtetoDatabaseManager.instance().closeDataBase();
        }else {
            tv_title.setText(R.string.mycentre_register);
            btn_register.setText(R.string.mycentre_register);
            tv_login.setText(R.string.mycentre_login);
            tv_forgit_pwd.setText(ResourcesUtils.getString(R.string.mycentre_already_have_an_account));
            tv_forgit_pwd.setTextColor(ResourcesUtils.getColor(R.color.font6));
            // In register mode this turns the forgot-password link into a plain label.
            tv_forgit_pwd.setClickable(false);
            icon_rule.setVisibility(View.VISIBLE);
            findViewById(R.id.line3).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_confirm_pwd).setVisibility(View.VISIBLE);
            tvAgreement.setVisibility(View.VISIBLE);
            // Stops any arrow rotation left from the popup before the icon is hidden.
            iv_email_cache.clearAnimation();
            iv_email_cache.invalidate();
            iv_email_cache.setVisibility(View.GONE);
            tv_bottom.setVisibility(View.GONE);
            // Moves focus to the email field, the first field of the register form.
            mEdPwd.clearFocus();
            mEdEmail.requestFocus();
        }
    }
    
    /**
     * Takes a string resource id, shows the bottom text and sets it to that string.
     */
    public void setBottomTextViewTips(int id){
        if(tv_bottom != null){
            tv_bottom.setVisibility(View.VISIBLE);
            tv_bottom.setText(this.getResources().getString(id));
        }
    }

    public void setOnKeyEnterListener(OnKeyEnterListener listener){
        mOnKeyEnterListener =listener;
    }
    
    /**
     * Receives the id of the clicked view so the caller can tell login, register, back and link
     * taps apart.
     */
    public interface IIxtetoMyCentreLoginClickListener{
        public void onMyCentreLoginClickListener(int id);
    }
    /**
     * Called when Enter is released on the last password field of the current mode.
     */
    public interface OnKeyEnterListener{
        public void OnKeyEnterListener();
    }

}
