package com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine;

/**
 * Area of the picture the camera tracks, as the camera reports it (UploadGoalArea event).
 */
public class IxtetoCameraGoalArea {
    private double startX;
    private double startY;
    private double width;
    private double hight;

    public double getStartX() { return startX; }

    public void setStartX(double startX) { this.startX = startX; }

    public double getStartY() { return startY; }

    public void setStartY(double startY) { this.startY = startY; }

    public double getWidth() { return width; }

    public void setWidth(double width) { this.width = width; }

    public double getHight() { return hight; }

    public void setHight(double hight) { this.hight = hight; }
}
