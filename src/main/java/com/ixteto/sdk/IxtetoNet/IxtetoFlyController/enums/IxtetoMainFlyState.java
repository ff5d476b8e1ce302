package com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums;

/**
 * Int codes 0 to 4, separate from IxtetoFlyMode despite shared names.
 */
public class IxtetoMainFlyState{
    public static final int UNKNOW= 0;
    public static final int ATTI = 1;
    public static final int GPS = 2;
    public static final int IOC = 3;
    public static final int STARPOINT = 4;
}
