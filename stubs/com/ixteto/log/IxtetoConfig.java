// Stand-in for the maker's log library com.ixteto.log (not served): the switch for the USB log client.
package com.ixteto.log;

public class IxtetoConfig {
    public static boolean IXTETO_USB_LOG = false;
}
