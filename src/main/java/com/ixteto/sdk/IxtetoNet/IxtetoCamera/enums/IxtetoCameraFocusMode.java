/*
 * Pairs the two focus modes with their short strings AF and MF, returned by value().
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums;

public enum IxtetoCameraFocusMode {

        MODE_AF("AF"),
        MODE_MF("MF");

        private final String   value;

        IxtetoCameraFocusMode(String v) {
            value = v;
        }

        public String value() {
            return value;
        }
}
