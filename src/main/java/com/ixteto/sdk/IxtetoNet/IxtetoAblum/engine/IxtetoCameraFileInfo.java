/*
 * Serializable record describing one camera file; its string fields start empty rather than null,
 * and its numeric fields start at zero.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoAblum.engine;

import java.io.Serializable;

public class IxtetoCameraFileInfo implements Serializable {
    public String path = "";
    public String date = "";
    public String md5 = "";
    public long size;
    public int width;
    public int height;
    public int fps;
}
