/*
 * Splits the view's height into equal cells, one for each letter passed to setLetterList, and
 * draws each letter centred in its cell, with the touched one in blue. A touch maps the finger's y
 * position to a cell. The letter is reported only when it differs from the one reported last, and
 * lifting or cancelling the touch clears the highlight.
 */
package com.ixteto.starlink.mycentre.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixteto.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter index beside the country list: draws the letters top to bottom and tells which one a
 * finger touches or slides over.
 */
public class IxtetoSideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mLetterList = new ArrayList<>();
    private OnTouchingLetterChangedListener mListener;
    /**
     * Index of the highlighted letter, or -1 when no finger is down. It also stops the same letter
     * being reported twice in one gesture.
     */
    private int mChoose = -1;

    public IxtetoSideBar(Context context) {
        this(context, null);
    }

    public IxtetoSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLetterList(List<String> letterList) {
        mLetterList = letterList;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLetterList.isEmpty()) {
            return;
        }
        float cell = (float) getHeight() / mLetterList.size();
        // The text takes at most 80% of a cell's height or of the view's width, whichever is
        // smaller, so the letters fit in a narrow or crowded bar.
        mPaint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < mLetterList.size(); i++) {
            mPaint.setColor(getResources().getColor(i == mChoose ? R.color.blue : R.color.font6));
            // The baseline sits 20% of a cell above the cell's bottom. With a cell height of 40,
            // the first letter is drawn at y = 32.
            canvas.drawText(mLetterList.get(i), getWidth() / 2f, cell * (i + 1) - cell * 0.2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetterList.isEmpty()) {
            return false;
        }
        // For example, a height of 270 with 27 letters and y = 135 gives 135 / 270 * 27 = 13.5,
        // which truncates to 13.
        int index = (int) (event.getY() / getHeight() * mLetterList.size());
        // The index is clamped because a moving finger can report a y above 0 or below the height,
        // which would index outside the list.
        index = Math.max(0, Math.min(index, mLetterList.size() - 1));
        // Lifting reports nothing and resets mChoose, so the next touch on the same letter is
        // reported again.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
        } else if (index != mChoose) {
            mChoose = index;
            if (mListener != null) {
                mListener.onTouchingLetterChanged(mLetterList.get(index));
            }
        }
        invalidate();
        return true;
    }
}
