/*
 * Sorts countries for the country list. It compares sortLetters first, with "#" placed after every
 * other value, and then compares English names or pinyin, ignoring case, as chosen when the
 * comparator is built.
 */
package com.ixteto.starlink.mycentre.utils;

import com.ixteto.starlink.mycentre.engine.Country;

import java.util.Comparator;

/**
 * Orders countries by their index letter, "#" last, then by English name or by pinyin.
 */
public class PinyinComparator implements Comparator<Country> {

    private final boolean isEnglish;

    public PinyinComparator(boolean isEnglish) {
        this.isEnglish = isEnglish;
    }

    @Override
    public int compare(Country a, Country b) {
        boolean aOther = "#".equals(a.getSortLetters());
        boolean bOther = "#".equals(b.getSortLetters());
        // Only one of the two is "#". For example, "#" against "B" returns 1, which puts "#" last
        // even though '#' sorts before letters in plain string order.
        if (aOther != bOther) {
            return aOther ? 1 : -1;
        }
        int byLetter = a.getSortLetters().compareTo(b.getSortLetters());
        if (byLetter != 0) {
            return byLetter;
        }
        return isEnglish ? a.getName_en().compareToIgnoreCase(b.getName_en())
                : a.getPinyin().compareToIgnoreCase(b.getPinyin());
    }
}
