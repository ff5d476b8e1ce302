/*
 * A four-row RecyclerView form for rebinding a device to a new account email. Rows 0 to 2 are text
 * fields for the email, the retyped email and a reason, and row 3 is a confirm button. Each edit
 * row's TextWatcher writes its trimmed text into the adapter's shared email, emailReType and
 * reason fields and recomputes inputBoth, which the button row's binding receives as btnEnabled.
 * On click, the button checks the network, the email format, that the email differs from the
 * stored id and that it matches the retype, then sends serialNumber, email and reason to the
 * community manager. The callback shows a toast for each error code, or on success clears stored
 * product keys and shows a dialog that finishes the activity.
 */
package com.ixteto.starlink.mycentre.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.ixteto.R;
import com.ixteto.databinding.ItemMycentreRecyclerButtonBinding;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoCommunity.IxtetoCommunityManager;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityRequest;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.IxtetoDialogUtil;
import com.ixteto.starlink.common.utils.NetworkUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.IxtetoWhiteDialog;
import com.ixteto.starlink.mycentre.activity.IxtetoMyCentreDeviceRebindActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IxtetoMyCentreDeviceRebindRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "IxtetoMyCentreDeviceRebindRecyclerAdapter";
    /**
     * Supplies the layout inflater, toasts, strings and progress bar, and is finished after a
     * successful rebind.
     */
    private final IxtetoMyCentreDeviceRebindActivity activity;
    /**
     * Sent as the device identifier in the rebind request.
     */
    private final String serialNumber;

    /**
     * These start empty so the emptiness checks behave before anything is typed, and they only
     * ever hold trimmed text from the watcher.
     */
    private String email = "";
    private String emailReType = "";
    private String reason = "";
    private final ObservableBoolean inputBoth = new ObservableBoolean(false);

    public IxtetoMyCentreDeviceRebindRecyclerAdapter(IxtetoMyCentreDeviceRebindActivity activity, String serialNumber, String proType) {
        this.activity = activity;
        this.serialNumber = serialNumber;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder;
        // View type 1 gets the button layout and every other type gets the edit layout, with both
        // views passed through ScreenAdapterUtils before wrapping.
        if (i == 1) {
            View view = activity.getLayoutInflater().inflate(com.ixteto.R.layout.item_mycentre_recycler_button, viewGroup, false);
            viewHolder = new ButtonViewHolder(ScreenAdapterUtils.getInstance(activity, 1920, 1080).adapterViewW(view));
        } else {
            View view = activity.getLayoutInflater().inflate(com.ixteto.R.layout.item_mycentre_recycler_edit_rebind, viewGroup, false);
            viewHolder = new EditViewHolder(ScreenAdapterUtils.getInstance(activity, 1920, 1080).adapterViewW(view));
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 3, the last of the four rows, is the button, which must stay in step with
        // the position check in onBindViewHolder and with getItemCount.
        return position == 3 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The casts rely on getItemViewType mapping position 3 to ButtonViewHolder and all other
        // positions to EditViewHolder; if the two disagree a ClassCastException follows.
        if (i != 3) {
            bindEditViewHolder((EditViewHolder) holder, i);
        } else {
            bindButtonViewHolder((ButtonViewHolder) holder);
        }
    }


    private void bindEditViewHolder(EditViewHolder holder, int position) {
        // Binding only sets hint and line settings, so typed text lives in the EditText and in the
        // adapter fields, not here.
        switch (position) {
            case 0:
                holder.etContent.setSingleLine();
                holder.etContent.setHint(R.string.mycentre_email_hint);
                break;
            case 1:
                holder.etContent.setSingleLine();
                holder.etContent.setHint(R.string.my_centre_email_retype_hint);
                break;
            case 2:
                holder.etContent.setHint(R.string.mycentre_reason_hint);
                holder.etContent.setMinLines(4);
                break;
            default:
                break;
        }
    }

    private void bindButtonViewHolder(ButtonViewHolder holder) {
        // Passing the observable itself lets the binding follow later changes to inputBoth without
        // rebinding the row.
        holder.binding.setBtnEnabled(inputBoth);
    }

    private class ButtonViewHolder extends RecyclerView.ViewHolder {

        final ItemMycentreRecyclerButtonBinding binding;

        public ButtonViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            binding.btnAction.setText(R.string.sure);
            binding.btnAction.setOnClickListener(new OnNoContinuousClickListener() {

                @Override
                public void onNoContinuousClick(View v) {

                    // Checks run in a fixed order and each failure shows one toast and stops:
                    // network, empty email, format, same as stored id, empty retype, mismatch, and
                    // only then the request.
                    if (!NetworkUtils.isNetworkValid()) {
                        IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.mycentre_not_intent);
                        return;
                    } else if (TextUtils.isEmpty(email)) {

                        IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.mycentre_rebind_toast1);
                        return;
                    }

                    Pattern emailPatter = Pattern.compile("^[a-z0-9A-Z]([-_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{1,}$");
                    Matcher matcher = emailPatter.matcher(email);
                    if (!matcher.matches()) {
                        IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.mycentre_email_wrong);
                        return;
                    } else {
                        String ixtetoId = SharedPreferencesStore.getString("sp_mycenter", "ixtetoId");
                        if (!ixtetoId.equalsIgnoreCase(email)) {
                            if (TextUtils.isEmpty(emailReType)) { //请再次输入新ID
                                IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.mycentre_rebind_toast2);
                            } else if (!email.equalsIgnoreCase(emailReType)) { //输入的邮箱不一致
                                IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.mycentre_rebind_toast3);
                            } else {
                                // The progress bar is shown before the request, and both onFailure
                                // and onSuccess dismiss it only if it is still showing.
                                activity.mIxtetoDialogProgressBar.showProgressBar();
                                IxtetoCommunityManager.instance().doChangeCustomerIxtetoRoboticsID(serialNumber, email, reason, new IxtetoCommunityRequest.IIxtetoChangeCustomerIxtetoRoboticsIDListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onFailure(String erroCode) {
                                        IxtetoLog.e(TAG, erroCode);

                                        // A null code is treated as a network failure; "-101" to
                                        // "-105" each have their own message and any other code
                                        // gets the generic failure toast.
                                        if (erroCode != null) {
                                            switch (erroCode) {
                                                case "-101":
                                                    IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.mycentre_rebind_fail_toast101);
                                                    break;
                                                case "-102":
                                                    IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.mycentre_rebind_fail_toast102);
                                                    break;
                                                case "-103":
                                                    IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.mycentre_rebind_fail_toast103);
                                                    break;
                                                case "-104":
                                                    IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.mycentre_rebind_fail_toast104);
                                                    break;
                                                case "-105":
                                                    IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.mycentre_rebind_fail_toast105);
                                                    break;
                                                default:
                                                    IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.mycentre_rebind_fail_toast);
                                                    break;
                                            }
                                        } else {
                                            IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.mycentre_login_network_failed);
                                        }
                                        if (activity.mIxtetoDialogProgressBar.isShowing()) {
                                            activity.mIxtetoDialogProgressBar.dissmissProgerssBar();
                                        }

                                    }

                                    @Override
                                    public void onSuccess() {
                                        if (activity.mIxtetoDialogProgressBar.isShowing()) {
                                            activity.mIxtetoDialogProgressBar.dissmissProgerssBar();
                                        }
                                        // Empty strings overwrite the stored product serial, bound
                                        // serial and bound email for this preferences group after
                                        // the device is rebound.
                                        SharedPreferencesStore.saveString("sp_mycenter", "sp_product_sn", "");
                                        SharedPreferencesStore.saveString("sp_mycenter", "sp_product_bind_sn", "");
                                        SharedPreferencesStore.saveString("sp_mycenter", "sp_product_bind_email", "");

                                        IxtetoWhiteDialog dialog = IxtetoDialogUtil.createIxtetoWhiteDialog(activity, activity.getString(R.string.mycentre_change_device_name_title), true, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
                                                , R.layout.dlg_mycentre_rebind_device_succeed, null, null);
                                        // Tapping OK closes the rebind activity rather than just
                                        // the dialog.
                                        dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                activity.finish();
                                            }
                                        });
                                        // getWindow can return null, so the soft-input mode,
                                        // resize with the keyboard kept hidden, is set only when a
                                        // window exists.
                                        if (dialog.getWindow() != null) {
                                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                                        }
                                        dialog.show();
                                    }
                                });
                            }


                        } else { //与原来绑定的ID相同
                            IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.mycentre_rebind_toast4);
                        }


                    }


                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at four: three inputs plus the button, matching the position
        // checks above.
        return 4;
    }

    private class EditViewHolder extends RecyclerView.ViewHolder {

        public final EditText etContent;

        public EditViewHolder(View itemView) {
            super(itemView);
            etContent = (EditText) itemView.findViewById(R.id.et_content);
            // One watcher class serves all three input rows because the row is identified at each
            // change, not when the holder is built.
            etContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    // getLayoutPosition picks which field receives the text; the reason row does
                    // not touch inputBoth, so the button state depends only on the two email rows.
                    switch (getLayoutPosition()) {
                        case 0:
                            // Trimming means a field of only spaces counts as empty both here and
                            // in the click checks.
                            email = charSequence.toString().trim();
                            inputBoth.set(!TextUtils.isEmpty(email)&&!TextUtils.isEmpty(emailReType));
                            break;
                        case 1:
                            emailReType = charSequence.toString().trim();
                            inputBoth.set(!TextUtils.isEmpty(email)&&!TextUtils.isEmpty(emailReType));
                            break;
                        case 2:
                            reason = charSequence.toString().trim();
                            break;
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });


        }
    }
}
