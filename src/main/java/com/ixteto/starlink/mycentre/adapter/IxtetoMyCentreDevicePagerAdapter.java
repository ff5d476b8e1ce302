/*
 * Builds one ViewPager page per entry in productInfoList, each showing the device alias (or the
 * product type name when the alias is empty) and a picture loaded through ImageLoader. Tapping a
 * page's edit icon opens a rename dialog whose input is capped at 30 characters and filtered,
 * while the shared rl_limit view is toggled by both an input filter and a text watcher. Confirming
 * checks the network, forbidden substrings and emptiness, then calls updateCustomerDeviceName,
 * whose listener drives the shared progress bar and, on success, stores the new alias. The success
 * path then calls notifyDataSetChanged, and because getItemPosition returns POSITION_NONE every
 * page is rebuilt. setPrimaryItem posts the current page position to the supplied handler.
 */
package com.ixteto.starlink.mycentre.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityRequest;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoRegProductInfo;
import com.ixteto.sdk.IxtetoCommunity.enums.IxtetoErrorReson;
import com.ixteto.starlink.common.main.widget.IxtetoDialogProgressBar;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.IxtetoDialogUtil;
import com.ixteto.starlink.common.utils.NetworkUtils;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.IxtetoWhiteDialog;
import com.ixteto.starlink.mycentre.activity.IxtetoMyCentreDeviceListActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class IxtetoMyCentreDevicePagerAdapter extends PagerAdapter{
    /**
     * The constructor replaces this list with the caller's reference, so the adapter and its
     * caller share one list, and getCount reads its size directly.
     */
    public List<IxtetoRegProductInfo> productInfoList = new ArrayList<>();
    private final IxtetoMyCentreDeviceListActivity activity;
    private final DisplayImageOptions displayImageOptions;
    private final Handler handler;
    /**
     * A single non-cancelable progress bar is shared by the rename requests of every page.
     */
    private final IxtetoDialogProgressBar mIxtetoDialogProgressBar;
    private boolean hasFirst; // true while the previous text change already left 30 characters
    /**
     * Reassigned each time a rename dialog opens, so both the text watcher and
     * EditUsernameInputFilter toggle the limit view of the most recently opened dialog.
     */
    private View rl_limit;

    public IxtetoMyCentreDevicePagerAdapter(IxtetoMyCentreDeviceListActivity activity,  List<IxtetoRegProductInfo> productInfoList,  Handler handler) {
        this.activity = activity;
        this.productInfoList = productInfoList;
        this.handler = handler;
        mIxtetoDialogProgressBar = new IxtetoDialogProgressBar(activity, ResourcesUtils.getString(R.string.mycentre_profile_modifying));
        mIxtetoDialogProgressBar.setBarCanCancel(false);
        // Images are cached on disk but not in memory and decoded as RGB_565, which uses 2 bytes
        // per pixel instead of the 4 of ARGB_8888.
        displayImageOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(false)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
    }

    @Override
    public int getCount() {
        return productInfoList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The page layout is scaled from a 1920x1080 design size before any views are looked up.
        View viewRoot = ScreenAdapterUtils.getInstance(activity, 1920, 1080)
                .adapterViewW(R.layout.item_mycentre_pager_device_info);
        final TextView tvTypeName = (TextView)viewRoot.findViewById(R.id.tv_type_name);
        ImageView ivTypeIcon = (ImageView)viewRoot.findViewById(R.id.iv_type_icon);
        final ImageView ivEditProduceName = (ImageView)viewRoot.findViewById(R.id.iv_edit_product_name);
        // With an empty list the page is still added and returned, but it is left unbound and gets
        // no click listener.
        if (productInfoList.size() > 0) {
            final IxtetoRegProductInfo productInfo = productInfoList.get(position);
            if (TextUtils.isEmpty(productInfo.getDeviceAlias())) {
                tvTypeName.setText(productInfo.getProTypeName());
            } else {
                tvTypeName.setText(productInfo.getDeviceAlias());
            }

            ImageLoader.getInstance().displayImage(productInfoList.get(position).getPicPath(), ivTypeIcon, displayImageOptions);
            ivEditProduceName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The edit icon stays hidden while a rename is pending; the cancel button,
                    // onSuccess and onFailure are the places that show it again.
                    ivEditProduceName.setVisibility(View.GONE);

                    final IxtetoWhiteDialog dialog = IxtetoDialogUtil.createIxtetoWhiteDialog(activity,
                            activity.getString(R.string.mycentre_change_device_name_title),
                            true,
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
                            R.layout.dlg_mycentre_change_device_name, null, null);
                    final EditText etDeviceAlias = (EditText) dialog.findViewById(R.id.et_device_alias);
                    // rl_limit must be assigned before the filters and the watcher below run,
                    // because they read this field rather than a local view.
                    rl_limit = dialog.findViewById(R.id.rl_limit);
                    if (TextUtils.isEmpty(productInfo.getDeviceAlias())) {
                        etDeviceAlias.setText(productInfo.getProTypeName());
                    } else {
                        etDeviceAlias.setText(productInfo.getDeviceAlias());
                    }
                    // Places the caret after the prefilled name.
                    etDeviceAlias.setSelection(etDeviceAlias.length());
                    // Filters are applied in array order, each receiving the previous one's
                    // output, so the length cap of 30 is applied before the limit indicator and
                    // the rejection filter run.
                    etDeviceAlias.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30), new EditUsernameInputFilter(), new EditUsernameEmojiFilter()});
                    etDeviceAlias.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // The limit view appears only on a second consecutive change that
                            // leaves exactly 30 characters: the first such change only sets
                            // hasFirst, and any other length clears hasFirst and hides the view.
                            // Because hasFirst is an adapter field, its value carries over between
                            // dialogs.
                            String value = etDeviceAlias.getText().toString();
                            if (value.length() == 30) {
                                if (hasFirst) {
                                    rl_limit.setVisibility(View.VISIBLE);
                                }
                                hasFirst = true;
                            } else {
                                hasFirst = false;
                                rl_limit.setVisibility(View.GONE);
                            }

                        }
                    });


                    dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dealOnClickEvent();
                        }
                        private void dealOnClickEvent() {
                            // The trimmed text is what gets validated and sent, so a name of only
                            // spaces counts as empty.
                            final String value = etDeviceAlias.getText().toString().trim();
                            // Checks run in order (network, then the forbidden substrings --, <,
                            // *, > and ', then emptiness); each failure shows a toast and returns
                            // with the dialog still open.
                            if(!NetworkUtils.isConnectNetwork()) {
                                IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.mycentre_not_intent);
                                return;
                            }
                            //字符"--  <  *  >  '"提示框   --------------
                            if (value.contains("--") || value.contains("<")|| value.contains("*")|| value.contains(">")|| value.contains("'")) {
                                IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.mycentre_edit_device_name_not_valid);
                                return;
                            }
                            if (TextUtils.isEmpty(value)) {
                                IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.mycentre_device_name_empty_toast);
                                return;
                            }

                            // The dialog closes before the request starts, and the edit icon stays
                            // hidden until one of the listener callbacks runs.
                            dialog.dismiss();
                            // The customer code is read from the "sp_mycenter" preferences under
                            // key "code", and proCode comes from the product at the position
                            // captured when this page was created.
                            String customerCode = SharedPreferencesStore.getString("sp_mycenter", "code");
                            String proCode = productInfoList.get(position).getProCode();

                            IxtetoCommunityRequest.IIxtetoCommunityListener communityListener = new IxtetoCommunityRequest.IIxtetoCommunityListener() {
                                @Override
                                public void onStart() {
                                    mIxtetoDialogProgressBar.showProgressBar();
                                }

                                @Override
                                public void onFailure(IxtetoErrorReson ixtetoErrorReson) {
                                    // On failure the stored alias is unchanged, so the label is
                                    // redrawn from the existing data.
                                    mIxtetoDialogProgressBar.dissmissProgerssBar();
                                    IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.mycentre_profile_modify_failed);
                                    ivEditProduceName.setVisibility(View.VISIBLE);
                                    if (TextUtils.isEmpty(productInfoList.get(position).getDeviceAlias())) {
                                        tvTypeName.setText(productInfoList.get(position).getProTypeName());
                                    } else {
                                        tvTypeName.setText(productInfoList.get(position).getDeviceAlias());
                                    }
                                }

                                @Override
                                public void onSuccess() {
                                    mIxtetoDialogProgressBar.dissmissProgerssBar();
                                    IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.mycentre_profile_modify_succeed);
                                    ivEditProduceName.setVisibility(View.VISIBLE);
                                    // The new alias is written onto the product object, which was
                                    // read from productInfoList at this position, before the label
                                    // is refreshed from the list.
                                    productInfo.setDeviceAlias(value);
                                    if (TextUtils.isEmpty(productInfoList.get(position).getDeviceAlias())) {
                                        tvTypeName.setText(productInfoList.get(position).getProTypeName());
                                    } else {
                                        tvTypeName.setText(productInfoList.get(position).getDeviceAlias());
                                    }
                                    // Combined with getItemPosition returning POSITION_NONE, this
                                    // makes the pager destroy and recreate every page.
                                    notifyDataSetChanged();
                                }
                            };

                            IxtetoCommunityRequest.instance().updateCustomerDeviceName(customerCode, proCode, value, communityListener);
                        }
                    });
                    dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ivEditProduceName.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                        }
                    });

                    // The window is resized when the soft keyboard opens, and the keyboard starts
                    // hidden; getWindow is checked for null before use.
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    }
                    dialog.show();
                }
            });
        }
        // The page view itself is returned as the key object, which is what the identity check in
        // isViewFromObject and the cast in destroyItem rely on.
        container.addView(viewRoot);

        return viewRoot;
    }

    /**
     * 利用正则表达式，过滤emoji
     * @param string 过滤有Emoji的String
     * @return 过滤Emoji后的String
     */
    private String filterEmoji(String string) {
         /*过滤emoji 表情*/
        Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher emojiMatcher = emoji.matcher(string);

        string = emojiMatcher.replaceAll("");


        return string;

    }

    /**
     * Always reports POSITION_NONE so every page is recreated on notifyDataSetChanged.
     * @param object
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * 输入的字符不能为emoji表情
     */
    private class EditUsernameEmojiFilter implements InputFilter{
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // When filterEmoji removes anything, the entire inserted chunk is rejected rather than
            // only the matched characters; for example, a pasted string of three characters with
            // one match inserts nothing and shows a toast.
            String strInput = source.subSequence(start, end).toString();
            source = filterEmoji(strInput);
            if (! source.equals(strInput)) { //处理emoji的逻辑。
                IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.mycentre_edit_device_name_emoji);
                return "";
            }

            return null; // 若返回 null 就是使用原本的值。
        }
    }

    /**
     * 设置编辑的文本是否达到30个字符
     */
    private class EditUsernameInputFilter implements InputFilter{

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // dest holds the text before the edit, so the view is shown whenever an edit of
                // any kind, deletions included, starts from exactly 30 characters. The filter
                // never changes the input.
                if (dest.length() == 30) {
                    rl_limit.setVisibility(View.VISIBLE);
                } else {
                    rl_limit.setVisibility(View.GONE);
                }

            return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned for this page.
        container.removeView((View)object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (productInfoList.size() > 0) {
            // Sends a message with what 0 and the boxed page position as obj; nothing is sent
            // while the list is empty.
            handler.obtainMessage(0, position).sendToTarget();
        }
    }
}
