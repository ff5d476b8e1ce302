/*
 * Android Application base that wires up the SDK's connection handling at startup. onCreate stores
 * a static instance, registers network, heartbeat, camera and RC listeners on shared managers,
 * then starts IxtetoService and, if enabled, the USB log client. Network callbacks pick Wi-Fi or
 * USB and rebuild the product, RC and RC button connections. Heartbeat callbacks open or close the
 * camera link by product type, and clear cached version, error and battery data when the link
 * stops. Each listener records its state in FirmwareConnectStatus and then forwards it to one of
 * the three abstract callbacks a subclass implements.
 */
package com.ixteto.sdk.application;

import android.content.Context;
import android.content.Intent;

import com.ixteto.log.IxtetoConfig;
import com.ixteto.log.IxtetoLog;
import com.ixteto.log.LogClient;
import com.ixteto.sdk.IxtetoNet.IxtetoBattery.parser.BatteryInfoParser;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller.CameraTokenManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraIpConst;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.interfaces.IIxtetoCameraConnectListener;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity.VersionInfoUtils;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.parser.ErrorWarningParser;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.enums.IxtetoHeartBeatStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.interfaces.IIxtetoHeartBeatListener;
import com.ixteto.sdk.IxtetoSDKManager.IxtetoSDKManager;
import com.ixteto.sdk.interfaces.IIxtetoConnectionStatusListener;
import com.ixteto.sdk.network.interfaces.IIxtetoNetworkConnectionListener;
import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;
import com.ixteto.sdk.products.IxtetoProductManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.sdk.products.enums.IxtetoProductType;
import com.ixteto.sdk.products.info.IxtetoProductInfo;
import com.ixteto.sdk.products.info.FirmwareConnectStatus;
import com.ixteto.sdk.products.requestmanager.IxtetoProductRequestManager;
import com.ixteto.sdk.service.IxtetoService;
import com.ixteto.video.decoder.VideoDecoder;

public abstract class IxtetoBaseApplication extends ErrorReportApplication {
	private final String TAG = IxtetoBaseApplication.class.getSimpleName() + "_";
	/**
	 * Set in onCreate before any other step. It is null until then, so getAppContext returns null
	 * if called earlier.
	 */
	private static IxtetoBaseApplication  instance_;
	
	/**
	 * Called on every heartbeat report after this class has done its own handling for that status,
	 * with the product info that came with the report.
	 */
	public abstract void onHeartBeatStatus(IxtetoHeartBeatStatus status, IxtetoProductInfo ixtetoProductInfo);

	/**
	 * Receives false on disconnect and also on reconnect; only onConnect delivers true.
	 */
	public abstract void  onRCConnected(boolean isRCConnected);

	public abstract void onCameraConnected(boolean isCameraConnected);

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run first, because startUsbLog hands instance_ to LogClient.
		setInstance_();
		setIIxtetoNetworkConnectionListener();
		startProductHeartBeat();
		setListeners();
		startService();
		startUsbLog();
	}

	/**
	 * Runs LogClient on its own thread, and only when IxtetoConfig.IXTETO_USB_LOG is set.
	 */
	private void startUsbLog() {
		if (IxtetoConfig.IXTETO_USB_LOG) {
			new Thread() {
				@Override
				public void run() {
					super.run();
					LogClient.start(instance_);
				}
			}.start();
		}
	}

	private void startService() {
		try {
			// Any exception here is logged and swallowed, so onCreate still goes on to
			// startUsbLog.
			this.startService(new Intent(this, IxtetoService.class));
		} catch (Exception e) {
			IxtetoLog.e(TAG + "Service", "startService failed: " + e);
		}
	}
	private void setInstance_(){
		instance_=this;
	}

	public static Context getAppContext(){
		return instance_;
	}

	private void setIIxtetoNetworkConnectionListener(){
		IxtetoProductRequestManager.addIIxtetoNetworkConnectionListener(TAG+"network",new IIxtetoNetworkConnectionListener() {
			@Override
			public void onWifiConnected() {
				// Wi-Fi is ignored while the USB link is open, so an open USB link wins over
				// Wi-Fi.
				if(IxtetoUSBHelper.instance().isUsbOpened()){
					IxtetoLog.e("Network","usbopened");
					return;
				} else{
					IxtetoLog.e("Network","WifiConnected");
				}
				openConnection();
			}

			@Override
			public void onUsbConnected() {
				// The reverse of the Wi-Fi case: a USB notice only counts when the USB helper
				// reports the port open.
				if(!IxtetoUSBHelper.instance().isUsbOpened()){
					IxtetoLog.e("Network", "! isUsbOpened");
					return;
				} else{
					IxtetoLog.e("Network","onUsbConnected");
				}
				openConnection();
			}

			@Override
			public void disconnect() {
				IxtetoSDKManager.getInstance().closeAllConnection();
				IxtetoLog.e("Network","disconnect");
			}
		});
	}

	private void openConnection() {
		// All three links are closed before any is reopened, so every connect callback starts the
		// product, RC and RC button links from a closed state.
		IxtetoProductManager.closeConnection();
		IxtetoAircraftManager.getRCManager().closeConnection();
		IxtetoAircraftManager.getRCButtonManager().closeConnection();

		IxtetoProductManager.openConnection();
		IxtetoAircraftManager.getRCManager().openConnection();
		IxtetoAircraftManager.getRCButtonManager().openConnection();
	}

	private void startProductHeartBeat(){
		IxtetoProductRequestManager.addIIxtetoHeartBeatListener(TAG+"heartbeat",new IIxtetoHeartBeatListener() {
			@Override
			public void onHeartBeatStatus(IxtetoHeartBeatStatus ixtetoHeartBeatStatus, IxtetoProductInfo ixtetoProductInfo) {
				// Shared static field on IxtetoCameraIpConst, overwritten before the switch on
				// every report, whatever its status.
				IxtetoCameraIpConst.s_mIxtetoProductInfo=ixtetoProductInfo;
				boolean isAirCraft;
				switch (ixtetoHeartBeatStatus) {//根据心跳状态更新连接
					case HEARTBEAT_FIRST: {
						// Only X_STAR and CAM_PRO count as aircraft. For any other product type
						// the first heartbeat closes the RC, RC button and camera links instead.
						if(ixtetoProductInfo.getProductType() == IxtetoProductType.X_STAR || ixtetoProductInfo.getProductType() == IxtetoProductType.CAM_PRO){
							isAirCraft = true;
						}else{
							isAirCraft = false;
						}
						IxtetoLog.d("IXTETO_CAMERA","isAirCraft:" + isAirCraft);
						if(isAirCraft){
							IxtetoLog.d("HTTP_CAMERA", "startProductHeartBeat HEARTBEAT_FIRST " + isAirCraft);
							openCameraConnect();
						}else{
							IxtetoAircraftManager.getRCManager().closeConnection();
							IxtetoAircraftManager.getRCButtonManager().closeConnection();

							IxtetoLog.d("HTTP_CAMERA", "startProductHeartBeat HEARTBEAT_FIRST " + isAirCraft);
							IxtetoAircraftManager.getIxtetoCameraControllerManager().closeCameraConnect();
						}

						VideoDecoder.getInstance().updateAllVideoDatas();
						FirmwareConnectStatus.getInstance().setAircraftHeartBeatNormal(true);
					}
						break;
					case HEARTBEAT_NORMAL: {
						// For aircraft products the camera link is retried on each normal
						// heartbeat; openCameraConnect does nothing while the camera token is
						// active.
						if(ixtetoProductInfo.getProductType() == IxtetoProductType.X_STAR || ixtetoProductInfo.getProductType() == IxtetoProductType.CAM_PRO){
							openCameraConnect();
						}
						ErrorWarningParser.getInstance().parseConnectStatus(true);
						FirmwareConnectStatus.getInstance().setAircraftHeartBeatNormal(true);
					}
						break;
					// This case has no break, so an error falls through and gets the same cleanup
					// as HEARTBEAT_STOP.
					case HEARTBEAT_ERROR: {

					}
					case HEARTBEAT_STOP: {
						VersionInfoUtils.clearAllVersionInfos();//清除之前的版本信息
						ErrorWarningParser.getInstance().parseConnectStatus(false);
						BatteryInfoParser.getInstance_().clearBatteryHistoryRecords();//清除旧的电池信息
						IxtetoLog.d("HTTP_CAMERA", "startProductHeartBeat HEARTBEAT_STOP");
						IxtetoAircraftManager.getIxtetoCameraControllerManager().closeCameraConnect();
						FirmwareConnectStatus.getInstance().setAircraftHeartBeatNormal(false);

					}
						break;
					default:
						break;
				}
				IxtetoBaseApplication.this.onHeartBeatStatus(ixtetoHeartBeatStatus,ixtetoProductInfo);

			}
		});


	}
	private void openCameraConnect() {
		// Reconnects only when no camera token is active, and closes first so the open starts from
		// a closed link.
		if(!CameraTokenManager.getInstance().getIsActive()){
			IxtetoAircraftManager.getIxtetoCameraControllerManager().closeCameraConnect();
			IxtetoAircraftManager.getIxtetoCameraControllerManager().openCameraConnect();
		}
	}

	private void setListeners() {

		// Camera token connect and disconnect events set FirmwareConnectStatus and the subclass
		// callback to the same boolean.
		IxtetoAircraftRequsetManager.getIxtetoCameraTokenRequestManager().addIxtetoCameraConnectListener(TAG+"Camera_heartbeat", new IIxtetoCameraConnectListener() {

			@Override
			public void onCameraConnect() {
				onCameraConnected(true);
				FirmwareConnectStatus.getInstance().setCameraConnected(true);
			}

			@Override
			public void disconnect() {
				onCameraConnected(false);
				FirmwareConnectStatus.getInstance().setCameraConnected(false);
			}
		});
		IxtetoAircraftManager.getRCManager().addIIxtetoConnectionStatusListener(TAG+"RC", new IIxtetoConnectionStatusListener() {

			@Override
			public void onConnect() {
				FirmwareConnectStatus.getInstance().setRCConnected(true);
				onRCConnected(true);
			}

			@Override
			public void onReconnect() {
				// A reconnect counts as not connected until onConnect fires again.
				FirmwareConnectStatus.getInstance().setRCConnected(false);
				onRCConnected(false);
			}

			@Override
			public void onDisconnect() {
				FirmwareConnectStatus.getInstance().setRCConnected(false);
				onRCConnected(false);
			}
		});
	}
}
