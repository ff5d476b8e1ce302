/*
 * Feeds a sticky-header list with countries and one header per leading sort letter. Each row shows
 * the English or Chinese name, chosen once when the adapter is created, and a check icon on the
 * selected country. selectCountry changes the mark and redraws the rows. getPositionForSection and
 * getHeaderId both key on the first char of getSortLetters, so every country needs a non-empty
 * sort string.
 */
package com.ixteto.starlink.mycentre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.TransformUtils;
import com.ixteto.starlink.mycentre.engine.Country;
import com.ixteto.starlink.mycentre.widget.stickylistheaders.StickyListHeadersAdapter;

import java.util.List;

/**
 * The country list under letter headers; the user's country is marked.
 */
public class IxtetoMyCentreCountrySelectAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final Context mContext;
    private final List<Country> mCountries;
    /**
     * Read once at construction, so a language change later takes effect only in a new adapter.
     */
    private final boolean isEnglish = TransformUtils.isEnglishLanguage();
    private String mSelected;

    public IxtetoMyCentreCountrySelectAdapter(Context context, List<Country> countries, String selected) {
        mContext = context;
        mCountries = countries;
        // May be null; equals(null) is false, so no row is marked.
        mSelected = selected;
    }

    /** Marks the country of that English or Chinese name. */
    public void selectCountry(String name) {
        mSelected = name;
        notifyDataSetChanged();
    }

    /** The first position filed under the letter, or -1. */
    public int getPositionForSection(int section) {
        // Linear scan that returns the first country whose letter matches. section is compared as
        // a char code, so 'C' means 67. The result is the start of that letter's group only when
        // countries with the same letter are adjacent.
        for (int i = 0; i < mCountries.size(); i++) {
            if (mCountries.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mCountries.size();
    }

    @Override
    public Object getItem(int position) {
        return mCountries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mycentre_recycler_select_info, parent, false);
        }
        Country country = mCountries.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(isEnglish ? country.getName_en() : country.getName_zh());
        // A name in either language counts as a match, so the selection holds after the display
        // language changes.
        boolean selected = country.getName_en().equals(mSelected) || country.getName_zh().equals(mSelected);
        // Both the title and the icon are set on every call, so a recycled row never keeps the
        // mark of the country it last showed. INVISIBLE, not GONE, keeps the icon's space so
        // titles stay aligned.
        convertView.findViewById(R.id.iv_select).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A recycled header is reused only if it is a TextView; otherwise a new one is built and
        // styled once.
        TextView header = convertView instanceof TextView ? (TextView) convertView : null;
        if (header == null) {
            header = new TextView(mContext);
            int padding = mContext.getResources().getDimensionPixelSize(R.dimen.mycentre_header_padding);
            // The left padding is twice the others.
            header.setPadding(padding * 2, padding, padding, padding);
            header.setBackgroundColor(mContext.getResources().getColor(R.color.gray_white));
            header.setTextColor(mContext.getResources().getColor(R.color.font6));
        }
        header.setText(mCountries.get(position).getSortLetters());
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        // Countries whose sort letters start with the same char get the same header id, so each
        // header id is the char code of its letter.
        return mCountries.get(position).getSortLetters().charAt(0);
    }
}
