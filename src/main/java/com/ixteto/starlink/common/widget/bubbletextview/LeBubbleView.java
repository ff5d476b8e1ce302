package com.ixteto.starlink.common.widget.bubbletextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A speech bubble: a rounded box with a border and an arrow on one side (direction 1 left, 2 top,
 * 3 right, 4 bottom), placed at relativePosition (0..1) along that side. Subclasses put their
 * content into conRl in initChildView.
 */
public class LeBubbleView extends RelativeLayout {

    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_TOP = 2;
    public static final int DIRECTION_RIGHT = 3;
    public static final int DIRECTION_BOTTOM = 4;

    private static final float ARROW_DP = 8f;
    private static final float RADIUS_DP = 6f;

    protected Context mContext;
    protected RelativeLayout conRl;
    protected float relativePosition = 0.5f;
    protected int direction = DIRECTION_BOTTOM;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float arrowSize;
    private float radius;

    public LeBubbleView(Context context) {
        this(context, (AttributeSet) null);
    }

    public LeBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public LeBubbleView(Context context, Float relativePosition, Integer direction) {
        super(context);
        this.relativePosition = relativePosition;
        this.direction = direction;
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        arrowSize = ARROW_DP * density;
        radius = RADIUS_DP * density;
        int pad = (int) arrowSize;
        setPadding(direction == DIRECTION_LEFT ? pad : 0, direction == DIRECTION_TOP ? pad : 0,
                direction == DIRECTION_RIGHT ? pad : 0, direction == DIRECTION_BOTTOM ? pad : 0);
        initChildView(density, Color.LTGRAY, Color.BLACK, 14 * density, "");
    }

    /** Creates the content box; the bubble's border width and colours come in here. */
    protected void initChildView(float mBorderWidth, int mBorderColor, int mTextColor, float mTextSize, String text) {
        fillPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(mBorderWidth);
        borderPaint.setColor(mBorderColor);
        conRl = new RelativeLayout(mContext);
        int inner = (int) radius;
        conRl.setPadding(inner, inner, inner, inner);
        addView(conRl, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        RectF box = new RectF(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        path.reset();
        path.addRoundRect(box, radius, radius, Path.Direction.CW);
        Path arrow = new Path();
        if (direction == DIRECTION_TOP || direction == DIRECTION_BOTTOM) {
            float x = Math.max(box.left + radius + arrowSize, Math.min(box.right - radius - arrowSize, w * relativePosition));
            float baseY = direction == DIRECTION_TOP ? box.top : box.bottom;
            float tipY = direction == DIRECTION_TOP ? 0 : h;
            arrow.moveTo(x - arrowSize, baseY);
            arrow.lineTo(x, tipY);
            arrow.lineTo(x + arrowSize, baseY);
        } else {
            float y = Math.max(box.top + radius + arrowSize, Math.min(box.bottom - radius - arrowSize, h * relativePosition));
            float baseX = direction == DIRECTION_LEFT ? box.left : box.right;
            float tipX = direction == DIRECTION_LEFT ? 0 : w;
            arrow.moveTo(baseX, y - arrowSize);
            arrow.lineTo(tipX, y);
            arrow.lineTo(baseX, y + arrowSize);
        }
        arrow.close();
        path.op(arrow, Path.Op.UNION);
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, borderPaint);
        super.onDraw(canvas);
    }

    public int getDirection() {
        return direction;
    }

    public float getRelativePosition() {
        return relativePosition;
    }
}
