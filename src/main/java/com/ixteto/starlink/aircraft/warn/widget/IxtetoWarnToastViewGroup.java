/*
 * Stacks warning toasts from an IxtetoWarnToastAdapter at the bottom centre of the group, one
 * adapter view at a time. The adapter's data-change callback starts a cycle only while the group
 * is empty, adding adapter view 0 and scheduling a FloatUpRunnable on mTimerHandler. After each
 * fade, FloatUpAnimEndListener reposts that runnable; it fades the view twice, then removes it
 * from both the group and the adapter. Along the way moveUpAnim slides the current view up by the
 * next view's height and then adds that next view, which starts its own runnable. The measure
 * specs saved in onMeasure are reused to size views before they become children.
 */
package com.ixteto.starlink.aircraft.warn.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ixteto.starlink.aircraft.warn.adapter.IxtetoWarnToastAdapter;
import com.ixteto.starlink.common.engine.WeakHandler;

/**
 * Shows warning views supplied by an IxtetoWarnToastAdapter. Each view fades in timed steps and is
 * then removed, while the next one moves in from below.
 */
public class IxtetoWarnToastViewGroup extends ViewGroup {

    public static final String TAG = "DroneEventNotify";

    /**
     * Last specs from onMeasure; moveUpAnim and FloatUpAnimEndListener measure adapter views with
     * them before those views are added.
     */
    private int widthMeasureSpec;
    private int heightMeasureSpec;

    /**
     * Measured sizes of the first three children, cached in onMeasure for onLayout; values for
     * missing children go stale but onLayout reads only those of children present.
     */
    private int firstChildHeight ;
    private int firstChildWidth ;

    private int secondChildHeight ;
    private int secondChildWidth ;


    private int thirdChildHeight ;
    private int thirdChildWidth ;

    /**
     * Schedules every FloatUpRunnable step; TimerHandler adds no message handling of its own.
     */
    private WeakHandler<Context> mTimerHandler;

    private Context mContext;


    public IxtetoWarnToastViewGroup(Context context) {
        super(context);
        mContext = context;
        mTimerHandler = new TimerHandler(context);
    }

    public IxtetoWarnToastViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mTimerHandler = new TimerHandler(context);
    }

    public IxtetoWarnToastViewGroup(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is dropped; the two-argument constructor does all the setup.
        this( context,attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
        // Only the first three children are measured, and in every branch the group's own size
        // comes from super.onMeasure rather than from the children.
        if(getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else {
            View firstChild = getChildAt( 0 );
            measureChild( firstChild, widthMeasureSpec, heightMeasureSpec );
            firstChildHeight = firstChild.getMeasuredHeight();
            firstChildWidth = firstChild.getMeasuredWidth();
            if(getChildCount() <= 1) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }else {
                View secondChild = getChildAt( 1 );
                measureChild( secondChild, widthMeasureSpec, heightMeasureSpec );
                secondChildHeight = secondChild.getMeasuredHeight();
                secondChildWidth = secondChild.getMeasuredWidth();
                if(getChildCount() <= 2) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }else {
                    View thirdChild = getChildAt( 2 );
                    measureChild( thirdChild, widthMeasureSpec, heightMeasureSpec );
                    thirdChildHeight = thirdChild.getMeasuredHeight();
                    thirdChildWidth = thirdChild.getMeasuredWidth();
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            //没有子view
            return;
        }else {
            int cl;
            int ct;
            int cr;
            int cb ;
            // b becomes the group's height, so child positions are relative to the group's own
            // top-left corner.
            b = b - t;
            View firstChild = getChildAt( 0 );
            // Each child is centred horizontally and anchored to the bottom; e.g. a 1000 px wide,
            // 200 px tall group with a 300x80 child gives left 350, top 120, right 650, bottom
            // 200. Every child shares that anchor, and the "y" animations move them apart.
            cl = (r - l) / 2 - firstChildWidth / 2;
            ct = b - firstChildHeight ;
            cr = cl + firstChildWidth;
            cb = b ;
            firstChild.layout( cl, ct, cr, cb );
            if(getChildCount() <= 1) {
            }else {
                View secondChild = getChildAt( 1 );
                cl = (r - l) / 2 - secondChildWidth / 2;
                ct = b - secondChildHeight ;
                cr = cl + secondChildWidth;
                cb = b ;
                secondChild.layout( cl, ct, cr, cb );
                if(getChildCount() <= 2) {
                }else {
                    View thirdChild = getChildAt( 2 );
                    cl = (r - l) / 2 - thirdChildWidth / 2;
                    ct = b - thirdChildHeight ;
                    cr = cl + thirdChildWidth;
                    cb = b ;
                    thirdChild.layout( cl, ct, cr, cb );
                }
            }
        }
    }

    private IxtetoWarnToastAdapter  adapter;


    /**
     * 设置适配器，并监听其数据变化
     * @param adapter
     */
    public void setAdapter(IxtetoWarnToastAdapter adapter){
        // adapter must be non-null, since its listener is set at once.
        this.adapter = adapter;
        adapter.setListener( new IxtetoWarnToastAdapter.DataChangeListener() {
            @Override
            public void notifiDataChange() {

                // A new cycle starts only when nothing is showing; while a toast is on screen,
                // later adapter views are reached through the running cycle's index + 1 lookups.
                if(getChildCount() <= 0) {
                //动画
                    View child = null ;
                    if(getChildCount() == 0) {
                        child = adapter.getView( 0 );
                    }else {
                        child = getChildAt( getChildCount() - 1 );
                        child = adapter.getView( adapter.getViewIndex( child) + 1 );
                    }
                    if(child != null) {
                        IxtetoWarnToastViewGroup.this.addView( child );
                        IxtetoWarnToastViewGroup.this.invalidate();
                        // The first runnable step comes one second after the view is added.
                        mTimerHandler.postDelayed(new FloatUpRunnable( child ), 1 * 1000);
                    }
                }
            }
        });
    }

    public IxtetoWarnToastAdapter getAdapter() {
        return adapter;
    }


    /**
     *
     * @param child  出现
     * @param nextChild 代替出现
     */
    private void moveUpAnim(View child , final View nextChild) {
        //动画
        ViewGroup.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // measureChild reads the child's layout params, so WRAP_CONTENT params are set first on a
        // view that may not be attached yet.
        nextChild.setLayoutParams(layoutParams);
        measureChild(nextChild, widthMeasureSpec, heightMeasureSpec);
        final int nextViewHeight = nextChild.getMeasuredHeight();
        // Lifts child by the next view's height over 500 ms; e.g. a child at y 120 with an 80 px
        // next view ends at y 40, clearing the bottom slot for the new view.
        final ValueAnimator animator = ObjectAnimator.ofFloat(child, "y", child.getY(), child.getY() - nextViewHeight);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A view with no parent is its own root, so nextChild is added, and its runnable
                // scheduled, only when it is not already in a hierarchy; addView would throw for a
                // view that has a parent.
                if(nextChild.getRootView().equals(nextChild)) {
                    IxtetoWarnToastViewGroup.this.addView( nextChild );
                    mTimerHandler.postDelayed(new FloatUpRunnable( nextChild ), 1 * 1000);
                    super.onAnimationEnd(animation);
                }
            }
        });
        animator.start();
    }

    /**
     * One instance per shown view, reposted after each fade, so count carries over between runs.
     */
    private class FloatUpRunnable implements Runnable {
        private final View v ;
        private int count = 0; //第一个出现的时候 count=0

        public FloatUpRunnable(View v) {
            this.v = v;
        }

        public View getV() {
            return v;
        }

        public int getCount() {
            return count;
        }

        @Override
        public void run() {

            // count rises before the check, so the first run sees 1 and fades 1.0 to 0.6, the
            // second sees 2 and fades 0.6 to 0.2, and the third removes the view; with 1 s waits
            // and 500 ms fades, removal comes about 4 s after the view was added.
            count++;
            if (count < 3) { //控制正常样式的显示和消失
                if (count == 0) {
                    alphaAnim(1.0f, 1.0f);
                } else if (count == 1) {
                    alphaAnim(1.0f, 0.6f);
                } else if (count == 2) {
                    alphaAnim(0.6f, 0.2f);
                }
            } else { //开始移除警告  执行之后 这个v 就没有用了
                View nextView = adapter.getView(adapter.getViewIndex(v) + 1);
                // When this is the only child, the next adapter view is slid in before v goes, so
                // the area is not left empty.
                if(nextView != null && getChildCount() == 1) {
                    moveUpAnim(v, nextView);
                }
                // v leaves both the group and the adapter, and since alphaAnim is not called here
                // this runnable is not posted again.
                removeView(v);
                adapter.removeView(v);

                invalidate();
            }
        }

       private void alphaAnim(float a1 , float a2) {
            // Each fade lasts 500 ms, and its end listener reposts this same runnable.
            ValueAnimator alphaAnimation = ObjectAnimator.ofFloat(v, "alpha",a1,a2);
            alphaAnimation.setDuration(500);
            alphaAnimation.addListener( new FloatUpAnimEndListener(this) );
            alphaAnimation.start();
        }
    }

    private class FloatUpAnimEndListener extends AnimatorListenerAdapter {
        private final FloatUpRunnable floatUpRunnable ;
        public FloatUpAnimEndListener(FloatUpRunnable floatUpRunnable) {
            super();
            this.floatUpRunnable = floatUpRunnable;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Reposting on fade end, not in run, makes each one-second wait start after the fade
            // has finished.
            mTimerHandler.postDelayed(floatUpRunnable, 1 * 1000);
            if(floatUpRunnable.getCount() == 1) { //第一个出现之后 出现第二个的时候
                // After the first fade, the next adapter view (index + 1) is brought in below this
                // one.
                View v = adapter.getView(adapter.getViewIndex(floatUpRunnable.getV()) + 1);
                if(v != null) {
                    moveUpAnim(floatUpRunnable.getV(), v);
                    /**
                     * 第一个 出现之后 位置会改变  即使 第二个出现之后 第一个的位置 就发生了改变
                     */
                    View vUp = adapter.getView(adapter.getViewIndex(floatUpRunnable.getV()) - 1);
                    // The view before this one (index − 1), if the adapter still has it, is lifted
                    // by the same height so the whole stack rises together.
                    if (vUp != null) {
                        ViewGroup.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        v.setLayoutParams(layoutParams);
                        measureChild(v, widthMeasureSpec, heightMeasureSpec);
                        final int nextViewHeight = v.getMeasuredHeight();
                        final ValueAnimator animator = ObjectAnimator.ofFloat(vUp, "y", vUp.getY(), vUp.getY() - nextViewHeight);
                        animator.setDuration(500);
                        animator.start();
                    }
                }
            }
            /**
             * 只剩一个组件时 将下一个上移显示
             */
            if(floatUpRunnable.getCount() == 2 && getChildCount() == 1) {
                View v = adapter.getView(adapter.getViewIndex(floatUpRunnable.getV()) + 1);
                if(v != null) {
                    moveUpAnim(floatUpRunnable.getV(), v);
                }
            }
            super.onAnimationEnd(animation);
        }
    }

    /**
     * Passes the context to WeakHandler; handleMessage only defers to the superclass, so this
     * handler is used for posting runnables.
     */
    private static class TimerHandler extends WeakHandler<Context> {

        public TimerHandler(Context context) {
            super( context );
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage( msg );
        }
    }
}
