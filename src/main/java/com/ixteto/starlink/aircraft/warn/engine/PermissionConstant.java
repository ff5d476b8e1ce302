/*
 * Holds one shared integer constant, STORAGE_PERMISSION, set to 99.
 */
package com.ixteto.starlink.aircraft.warn.engine;

public class PermissionConstant {
    public static final int STORAGE_PERMISSION = 99;

}
