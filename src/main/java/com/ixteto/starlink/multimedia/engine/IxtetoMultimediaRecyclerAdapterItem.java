/*
 * Defines the rows of a date-sectioned media grid. Each row carries an observable type code plus
 * either a TitleItem, a date header with its children, selection and counts, or a ContentItem, one
 * album entry. Observable fields let data-binding layouts update when the type, date, selection
 * flag or counts change. A ContentItem points back to the header row that owns it, so selection
 * can be tracked in that header's selectedItems.
 */
package com.ixteto.starlink.multimedia.engine;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ObservableList;

import java.io.Serializable;
import java.util.LinkedHashSet;

public class IxtetoMultimediaRecyclerAdapterItem implements Serializable {


    // 条目类型
    public ObservableInt type;

    // 根据type 判断类型
    public TitleItem titleItem;

    public ContentItem contentItem;

    /**
     * type is wrapped in an ObservableInt so later changes notify bound views. Nothing here
     * enforces that only one of titleItem or contentItem is set.
     */
    public IxtetoMultimediaRecyclerAdapterItem(int type, TitleItem titleItem, ContentItem contentItem){
        this.type = new ObservableInt(type);
        this.titleItem = titleItem;
        this.contentItem = contentItem;
    }



    // 主要显示item
    public static class ContentItem implements Serializable {

        public AlbumItemInfoHttp itemInfoHttp;
        public Integer itemIndex;
        public Boolean isSelected;

        /**
         * Points to the header row wrapper, not to a TitleItem, so the header data is reached
         * through titleItem.titleItem.
         */
        public IxtetoMultimediaRecyclerAdapterItem titleItem;

        public Boolean isRCSelected;

        public ContentItem(AlbumItemInfoHttp itemInfoHttp, int itemIndex, IxtetoMultimediaRecyclerAdapterItem titleItem) {
            this.itemInfoHttp = itemInfoHttp;
            this.itemIndex = itemIndex;
            this.titleItem = titleItem;
            // The Boolean wrappers start as false instead of null.
            isSelected = false;
            isRCSelected = false;
        }
    }

    // 上面显示窗口以及 数量
    public static class TitleItem implements Serializable {

        public ObservableField<String> date; // 日期

        public String location; // 地点

        public ObservableBoolean isAllSelected; // 是否全选

        public ObservableList<IxtetoMultimediaRecyclerAdapterItem> itemItems; // 子项

        /**
         * LinkedHashSet keeps the selection order and ignores duplicates. Rows do not override
         * equals, so duplicates are judged by object identity.
         */
        public LinkedHashSet<IxtetoMultimediaRecyclerAdapterItem> selectedItems; // 已选中项

        /**
         * Both counts start at 0, and nothing in this class updates them.
         */
        public ObservableInt photoCount;

        public ObservableInt videoCount;


        public TitleItem(String date, String location) {
            this.date = new ObservableField<>(date);
            this.location = location;
            this.isAllSelected = new ObservableBoolean(false);
            this.itemItems = new ObservableArrayList<>();
            this.selectedItems = new LinkedHashSet<>();
            this.photoCount = new ObservableInt(0);
            this.videoCount = new ObservableInt(0);
        }
    }


}
