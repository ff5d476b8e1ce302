package com.ixteto.starlink.common.widget.bubbletextview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Shows a bubble in a popup next to its anchor view, on the side its arrow points to the
 * anchor from (arrow at the bottom: above the anchor; at the top: below it; left: to its right;
 * right: to its left). A tap outside closes it.
 */
public class LeBubbleViewHelper {

    private View anchorView;
    private LeBubbleView bubbleView;
    private PopupWindow bubblePopupWindow;

    public void init(View anchorView, LeBubbleView bubbleView) {
        this.anchorView = anchorView;
        this.bubbleView = bubbleView;
        bubblePopupWindow = new PopupWindow(bubbleView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bubblePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bubblePopupWindow.setOutsideTouchable(true);
        bubblePopupWindow.setFocusable(true);
    }

    public void show() {
        if (bubblePopupWindow == null || anchorView == null || bubblePopupWindow.isShowing()) {
            return;
        }
        bubbleView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int bubbleWidth = bubbleView.getMeasuredWidth();
        int bubbleHeight = bubbleView.getMeasuredHeight();
        int anchorWidth = anchorView.getWidth();
        int anchorHeight = anchorView.getHeight();
        float position = bubbleView.getRelativePosition();
        int x;
        int y;
        switch (bubbleView.getDirection()) {
            case LeBubbleView.DIRECTION_TOP:
                x = (int) (anchorWidth / 2 - bubbleWidth * position);
                y = 0;
                break;
            case LeBubbleView.DIRECTION_LEFT:
                x = anchorWidth;
                y = (int) (-anchorHeight / 2 - bubbleHeight * position);
                break;
            case LeBubbleView.DIRECTION_RIGHT:
                x = -bubbleWidth;
                y = (int) (-anchorHeight / 2 - bubbleHeight * position);
                break;
            case LeBubbleView.DIRECTION_BOTTOM:
            default:
                x = (int) (anchorWidth / 2 - bubbleWidth * position);
                y = -anchorHeight - bubbleHeight;
                break;
        }
        bubblePopupWindow.showAsDropDown(anchorView, x, y);
    }

    public void dismissBubblePopupWindow() {
        if (bubblePopupWindow != null && bubblePopupWindow.isShowing()) {
            bubblePopupWindow.dismiss();
        }
    }

    public LeBubbleView getBubbleView() {
        return bubbleView;
    }

    public PopupWindow getBubblePopupWindow() {
        return bubblePopupWindow;
    }
}
