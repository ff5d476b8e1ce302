/*
 * Callback that hands a received raw byte array to its implementer.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.interfaces;

public interface ICameraHistogramUdpRcvCallback {

    void receiverData(byte[] data);

}
