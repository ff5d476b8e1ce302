/*
 * Single no-argument notification that an unzip succeeded; there is no failure method.
 */
package com.ixteto.starlink.flightrecord.interfaces;

public interface IIxtetoUnZipCallback {
    void unZipSuccess();
}
