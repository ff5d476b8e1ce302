/*
 * Provides a vertical drag control for camera gimbal pitch. A thumb dragged up or down from its
 * rest position grows one of two bars, the top one for upward drags and the bottom one for
 * downward drags, and reports the drag to a ControlPtzInterface listener as a signed percentage
 * and as a ratio of the track height. A drag past a small threshold starts a gimbal move once per
 * gesture, and lifting or cancelling recentres the thumb, collapses both bars and stops the move.
 * Two angle buttons send fixed -90 and +90 commands and are highlighted while pressed. The
 * listener is expected to be set through setControlPztInterface before any drag, because the move
 * handler calls it directly.
 */
package com.ixteto.starlink.aircraft.camera.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.TransformUtils;

/**
 * Controller class for control platform
 */
public class CameraPlatformControl extends LinearLayout {
    private RelativeLayout rlPlatformCameraControlView;
    private RelativeLayout mRlAngleTop;
    private RelativeLayout mRlAngleBottom;
    private ImageView imgPlatformProgress;
    private ImageView imgPlatformProgressDown;
    private ImageView imgPlatformProgressTop;
    private int progressHeight;
    private ImageView imgThumb;
    private RelativeLayout.LayoutParams progressParams;
    /**
     * Raw screen Y of the current gesture's ACTION_DOWN; every later move is measured against it,
     * so upward drags give negative offsets.
     */
    private int yDown;
    private RelativeLayout.LayoutParams progressParamsDown;
    private RelativeLayout.LayoutParams progressParamsTop;
    private float mWidthScale;

    private ControlPtzInterface cpi;
    /**
     * Drag threshold in dp, converted with dp2px, that a move must exceed before startMovePtz is
     * sent.
     */
    private final int DY = 5;
    private final int RECTIFY = 4;

    /**
     * True between the startMovePtz and stopMovePtz calls of one gesture, so that each gesture
     * starts the move at most once.
     */
    private boolean isControlStart = false;
    private boolean isControlEnable = true;

    public void setControlPztInterface(ControlPtzInterface cpi) {
        this.cpi = cpi;
    }

    public CameraPlatformControl() {
        super(IxtetoStarlinkApplication.getAppContext(), null);

        LayoutInflater inflater = (LayoutInflater) IxtetoStarlinkApplication.getAppContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.camera_platform_control_view, this);

        rlPlatformCameraControlView = (RelativeLayout) this.findViewById(R.id.rl_platform_camera_control_view);

        mRlAngleTop = (RelativeLayout) this.findViewById(R.id.angle_top_bg);

        mRlAngleBottom = (RelativeLayout) this.findViewById(R.id.angle_bottom_bg);

        imgPlatformProgress = (ImageView) this.findViewById(R.id.img_platform_progress);

        imgPlatformProgressDown = (ImageView) this.findViewById(R.id.img_platform_progress1);
        imgPlatformProgressTop = (ImageView) this.findViewById(R.id.img_platform_progress2);
        progressHeight = imgPlatformProgress.getHeight();
        imgThumb = (ImageView) this.findViewById(R.id.img_thumb);

        progressParamsDown = (RelativeLayout.LayoutParams) imgPlatformProgressDown.getLayoutParams();
        progressParamsTop = (RelativeLayout.LayoutParams) imgPlatformProgressTop.getLayoutParams();


        // The result scales the fixed bar caps of 230 and 262 used below, so the bars keep their
        // proportion on screens other than the 1920x1080 reference.
        mWidthScale = ScreenAdapterUtils.getInstance(1920, 1080).getWidthScale();
        setHalfWhiteLineLocation();

        final Rect rect = new Rect();
        imgThumb.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();

                // Raw screen coordinates are used because the thumb itself moves during the drag,
                // which would shift any view-local Y.
                int y = (int) event.getRawY();
                progressHeight = imgPlatformProgress.getHeight();
                progressParams = (RelativeLayout.LayoutParams) imgPlatformProgress.getLayoutParams();
                imgThumb.getGlobalVisibleRect(rect);
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        yDown = y;
                    }
                    break;
                    case MotionEvent.ACTION_MOVE:
                        if (isControlEnable) {
                            RelativeLayout.LayoutParams upParams = (RelativeLayout.LayoutParams) imgThumb
                                    .getLayoutParams();
                            RelativeLayout.LayoutParams upParams1 = (RelativeLayout.LayoutParams) imgPlatformProgressDown
                                    .getLayoutParams();
                            RelativeLayout.LayoutParams upParams2 = (RelativeLayout.LayoutParams) imgPlatformProgressTop
                                    .getLayoutParams();

                            int[] controlLocation = new int[2];
                            getLocationOnScreen(controlLocation);

                            // Converts the finger's screen Y into a top margin inside this control
                            // that centres the thumb on the finger, then clamps it so the thumb's
                            // centre stays between the track's top and bottom edges.
                            upParams.topMargin = y - controlLocation[1] - imgThumb.getHeight() / 2;
                            if (upParams.topMargin < imgPlatformProgress.getTop() - imgThumb.getHeight() / 2) {
                                upParams.topMargin = imgPlatformProgress.getTop() - imgThumb.getHeight() / 2;
                            } else {
                                upParams.topMargin = upParams.topMargin;
                            }
                            if (upParams.topMargin > imgPlatformProgress.getBottom() - imgThumb.getHeight() / 2) {
                                upParams.topMargin = imgPlatformProgress.getBottom() - imgThumb.getHeight() / 2;
                            } else {
                                upParams.topMargin = upParams.topMargin;
                            }
                            imgThumb.setLayoutParams(upParams);
                            // A finger above the down point drives the top bar; anything else,
                            // including no movement, drives the bottom bar.
                            if (yDown > y) {
                                // Bar height is the upward distance minus 2, capped at 230 scaled
                                // pixels. With scale 1, dragging up 117 px gives 115, and 115 /
                                // 230 * 100 = 50, so progressPtz(-50). Drags of 1 or 2 px give a
                                // height of -1 or 0, which casts to progress 0 and is then clamped
                                // to 0.
                                upParams2.height = yDown - y > (int) (230 * mWidthScale) ?
                                        (int) (230 * mWidthScale) : yDown - y - 2;
                                int progress = (int) (upParams2.height / (230 * mWidthScale) * 100);
                                cpi.progressPtz(-progress);
                                if (upParams2.height < 0) {
                                    upParams2.height = 0;
                                }
                                imgPlatformProgressTop.setLayoutParams(upParams2);
                                upParams1 = (RelativeLayout.LayoutParams) imgPlatformProgressDown.getLayoutParams();
                                // Collapses the opposite bar so only the bar for the current
                                // direction is visible.
                                upParams1.height = 0;
                                imgPlatformProgressDown.setLayoutParams(progressParamsDown);
                            } else {
                                // Bar height is the downward distance capped at 262 scaled pixels,
                                // with no 2 px offset. With scale 1, dragging down 131 px gives
                                // 131 / 262 * 100 = 50, so progressPtz(50).
                                upParams1.height = y - yDown > (int) (262 * mWidthScale) ?
                                        (int) (262 * mWidthScale) : y - yDown;
                                int progress = (int) (upParams1.height / (262 * mWidthScale) * 100);
                                cpi.progressPtz(progress);
                                if (upParams1.height < 0) {
                                    upParams1.height = 0;
                                }
                                imgPlatformProgressDown.setLayoutParams(upParams1);
                                upParams2 = (RelativeLayout.LayoutParams) imgPlatformProgressTop.getLayoutParams();
                                upParams2.height = 0;
                                imgPlatformProgressTop.setLayoutParams(progressParamsTop);
                            }
                        }
                        int moveDY = y - yDown;
                        // Start moving the gimbal once the drag exceeds the threshold
                        if (!isControlStart && Math.abs(moveDY) > TransformUtils.dp2px(DY) && isControlEnable && cpi !=
                                null) {
                            cpi.startMovePtz();
                            isControlStart = true;
                        }
                        if (isControlEnable) {
                            // Sends the drag as twice its share of the track height. With a 200 px
                            // track, dragging down 50 px sends 100 / 200 = 0.5, and dragging up
                            // the same distance sends -0.5.
                            cpi.controlPtz((float) (moveDY * 2) / progressHeight);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Releasing recentres the thumb and empties both bars, whether or not the
                        // gimbal move ever started.
                        setHalfLocation();
                        if (isControlStart && cpi != null) {
                            cpi.stopMovePtz();
                            isControlStart = false;
                        }
                        if (isControlEnable && cpi != null) {
                            cpi.downImgThumb();
                        }
                        break;
                }
                // Returning true consumes every event, so this view keeps receiving the MOVE and
                // UP events of the gesture it started.
                rlPlatformCameraControlView.invalidate();
                return true;
            }
        });

        mRlAngleTop.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (isControlEnable && cpi != null) {
                            // Pressing the top angle area sends a fixed -90 command, which matches
                            // the sign of an upward thumb drag.
                            cpi.controlPtz(-90.0f);
                        }
                        mRlAngleTop.setBackgroundResource(R.mipmap
                                .icon_camera_platform_control_angle_top_bg_blue);
                        break;
                    case MotionEvent.ACTION_UP:
                        // The highlight is cleared only on ACTION_UP; resetTopBottomColor clears
                        // both areas from outside.
                        mRlAngleTop.setBackgroundResource(0);
                        mRlAngleTop.setBackgroundColor(0);
                        break;
                }
                return true;
            }
        });

        mRlAngleBottom.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (isControlEnable && cpi != null) {
                            // Pressing the bottom angle area sends a fixed +90 command, which
                            // matches the sign of a downward thumb drag.
                            cpi.controlPtz(90.0f);
                        }
                        mRlAngleBottom.setBackgroundResource(R.mipmap.icon_camera_platform_control_angle_bottom_bg_blue);
                        break;
                    case MotionEvent.ACTION_UP:
                        mRlAngleBottom.setBackgroundResource(0);
                        mRlAngleBottom.setBackgroundColor(0);
                        break;
                }
                return true;
            }
        });
    }

    public void setHalfLocation() {
        RelativeLayout.LayoutParams upParams = (RelativeLayout.LayoutParams)
                imgThumb.getLayoutParams();
        // Centres the thumb vertically in this control. It relies on getHeight() and the thumb's
        // height, so it gives a correct position only after layout.
        upParams.topMargin = getHeight() / 2 - imgThumb.getHeight() / 2;
        imgThumb.setLayoutParams(upParams);
        setHalfWhiteLineLocation();
    }

    /**
     * Collapses both direction bars to zero height, leaving only the centre line; it runs at
     * construction and on every release.
     */
    private void setHalfWhiteLineLocation() {
        RelativeLayout.LayoutParams upParams1 = (RelativeLayout.LayoutParams)
                imgPlatformProgressDown.getLayoutParams();
        upParams1.height = 0;
        imgPlatformProgressDown.setLayoutParams(progressParamsDown);

        RelativeLayout.LayoutParams upParams2 = (RelativeLayout.LayoutParams)
                imgPlatformProgressTop.getLayoutParams();
        upParams2.height = 0;
        imgPlatformProgressTop.setLayoutParams(progressParamsTop);
    }

    public void resetTopBottomColor() {
        mRlAngleTop.setBackgroundResource(0);
        mRlAngleTop.setBackgroundColor(0);
        mRlAngleBottom.setBackgroundResource(0);
        mRlAngleBottom.setBackgroundColor(0);
    }

    /**
     * Receives gimbal commands: progressPtz gets a percentage from -100 to 100, controlPtz gets
     * either a drag ratio or a fixed +/-90, and startMovePtz and stopMovePtz bracket one drag.
     */
    public interface ControlPtzInterface {
        void progressPtz(int angled);

        void startMovePtz();

        void stopMovePtz();

        void controlPtz(float angled);

        void downImgThumb();
    }
}
