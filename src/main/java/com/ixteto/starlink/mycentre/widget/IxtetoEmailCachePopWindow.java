/*
 * Lists the cached login e-mails, read from the e-mail table with a limit of 5, in a focusable
 * popup under the e-mail field's row. The list is read once at construction and again on every
 * show. A tapped address goes to the listener, which is also told when the popup opens and when it
 * closes. Tapping an item does not dismiss the popup, so the caller closes it with dismiss.
 */
package com.ixteto.starlink.mycentre.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixteto.R;
import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;
import com.ixteto.starlink.mycentre.engine.EmailCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The drop-down of the last five login e-mails under the login e-mail field, newest first.
 */
public class IxtetoEmailCachePopWindow {

    public interface IxtetoEmailCacheListener {
        void onShow();

        void onDismiss();

        void onItemClick(String email);
    }

    /**
     * This list backs mAdapter directly, so loadEmails refills it in place and notifies the
     * adapter instead of replacing it.
     */
    private final List<String> mEmails = new ArrayList<>();
    private final ArrayAdapter<String> mAdapter;
    private final PopupWindow mPopupWindow;
    private IxtetoEmailCacheListener mListener;

    public IxtetoEmailCachePopWindow(Context context) {
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, mEmails);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(context.getResources().getColor(R.color.white));
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onItemClick(mEmails.get(position));
                }
            }
        });
        mPopupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        });
        loadEmails();
    }

    private void loadEmails() {
        mEmails.clear();
        // Rows are kept in the order the table returns them, because getFirstUserInfo treats index
        // 0 as the newest.
        for (EmailCache emailCache : IxtetoDatabaseManager.instance().getUserEmailTable().getEmailCacheLimitBy(5)) {
            mEmails.add(emailCache.getEmail());
        }
        mAdapter.notifyDataSetChanged();
    }

    /** The newest cached e-mail, or "" when none is cached. */
    public String getFirstUserInfo() {
        return mEmails.isEmpty() ? "" : mEmails.get(0);
    }

    /** Drops down below the anchor's row (the e-mail field), as wide as that row. */
    public void show(View anchor) {
        loadEmails();
        // The database is closed after this read. The read in the constructor does not close it.
        IxtetoDatabaseManager.instance().closeDataBase();
        // The parent is used when it is a View, so the popup aligns with the whole row that holds
        // the field and takes its width. An anchor whose parent is not a View is used itself.
        View row = anchor.getParent() instanceof View ? (View) anchor.getParent() : anchor;
        // getWidth returns 0 until the row has been laid out, so the width is only correct when
        // show is called after layout.
        mPopupWindow.setWidth(row.getWidth());
        mPopupWindow.showAsDropDown(row);
        if (mListener != null) {
            mListener.onShow();
        }
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public void setIxtetoEmailCacheListener(IxtetoEmailCacheListener listener) {
        mListener = listener;
    }
}
