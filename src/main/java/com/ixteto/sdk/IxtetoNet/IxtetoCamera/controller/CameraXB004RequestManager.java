/*
 * Sends camera control requests for one camera model. Each public method builds a command with
 * CameraCommandMsgFactory, passes it to the camera controller request manager from
 * IxtetoAircraftRequsetManager, and turns the parsed reply into a callback for the caller. Most
 * setters and actions share two private adapters: a reply with rval 0 becomes onResult(true), any
 * other rval becomes onResult(false), and a transport error becomes onFailure. The status and
 * settings queries instead write each accepted reply into the shared IxtetoCameraStatus and
 * IxtetoCameraSetting singletons and return those objects. Connection state lives in
 * CameraControllerManager. The no-argument setCameraCurrentDate chains the date command, a
 * settings query and a status query, then marks the camera connected, and it closes and reopens
 * the connection when either query fails.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller;

import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.base.IxtetoCameraRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.CameraCommandMessage;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.CameraCommandMsgFactory;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAFMeterMode;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAeLockState;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAebNum;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAntiflicker;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraBurstNum;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraColor;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraCustomPhotoType;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraFocusMode;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraGear;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraHttpPhotoSize;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraMode;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraPhotoFormat;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraPhotoSize;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraPhotoStyle;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraTimelapseNum;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraVideoFormat;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraVideoResolution;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraVideoStandard;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraWhiteBalance;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoSwitchState;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.parser.CameraMsgParser;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCameraCompletionCallback;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback.ICompletionCallbackWith;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;

/**
 * Holds no fields of its own. Any state a call touches lives in the singletons and managers
 * reached through static accessors, so the methods share nothing through this instance.
 */
public class CameraXB004RequestManager implements IxtetoCameraRequestManager {
    /**
     * Turns a parsed reply into a Boolean for the caller. An rval of 0 gives true, and any other
     * rval, such as 1 or -1, gives false. A camera that rejects a command therefore reaches the
     * caller through onResult, not onFailure. With a null callback it returns at once, and nothing
     * is logged.
     */
    private void onCallbackSuc(CameraMsgParser msg, IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> callback) {
        if (callback != null) {
            // Logs each reply at error level with its message id and rval whenever a callback is
            // present, successful replies included. This puts every command's outcome in the log.
            IxtetoLog.e("IXTETO_CAMERA", "receiver success " + msg.getMsg_Id() + " >>>>> " + msg.getRval());
            callback.onResult(msg.getRval() == 0);
        }
    }

    /**
     * Forwards a transport error unchanged. With a null callback the error is dropped, so a caller
     * that passes null gets no notice of either outcome.
     */
    private void onCallbackFailed(IxtetoError error, IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> callback) {
        if (callback != null) {
            callback.onFailure(error);
        }
    }

    @Override
    public void requestCameraToken() {
        // Sent through sendCameraControllerToken with a null callback, so no reply to the token
        // request reaches this class.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraControllerToken(CameraCommandMsgFactory.createCameraToken(), null);
    }

    @Override
    public void setCameraCurrentDate() {
        // This callback is raw, and its result is ignored without checking rval. Even a date
        // command the camera rejects therefore moves on to the settings query. Only a transport
        // failure of the date command stops the chain.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.createCameraCurrentDate(), new IxtetoCompletionCallback.ICompletionCallbackWith() {
            @Override
            public void onResult(Object result) {
                // Settings are queried before status, and the status query is sent only from the
                // settings success path. The connected flag is set only after both replies come
                // back with rval 0.
                queryCameraSetting(new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoCameraSetting>() {
                    @Override
                    public void onResult(IxtetoCameraSetting result) {
                        queryCameraStatus(new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoCameraStatus>() {
                            @Override
                            public void onResult(IxtetoCameraStatus s) {
                                // queryCameraStatus has already set this flag on an rval 0 reply
                                // before calling back, so this second call keeps the same true
                                // value.
                                CameraControllerManager.getInstance().setHasCameraXB004Connect(true);
                            }

                            @Override
                            public void onFailure(IxtetoError error) {
                                // Runs for a transport failure and also for a rejected status
                                // reply, which queryCameraStatus turns into onFailure(null). The
                                // error may therefore be null here. Recovery restarts the whole
                                // connection instead of retrying the query.
                                IxtetoLog.d("CAMERA_STATUS", "onFailure statue");
                                CameraControllerManager.getInstance().closeCameraConnect();
                                CameraControllerManager.getInstance().openCameraConnect();
                            }
                        });
                    }

                    @Override
                    public void onFailure(IxtetoError error) {
                        // Same recovery for the settings query. Because the connection is
                        // restarted here, the status query is never sent on this path.
                        IxtetoLog.d("CAMERA_STATUS", "onFailure setting");
                        CameraControllerManager.getInstance().closeCameraConnect();
                        CameraControllerManager.getInstance().openCameraConnect();
                    }
                });

            }

            @Override
            public void onFailure(IxtetoError error) {
                // A failed date command is only logged. There is no reconnect and no further
                // query, so the connected flag keeps whatever value it already had.
                IxtetoLog.d("CAMERA_STATUS", "onFailure set TimeDate");
            }
        });
    }

    @Override
    public void setCameraSetting(String type, String param, final IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> callback) {
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.createSetCameraSetting(type, param), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, callback);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, callback);
            }
        });
    }

    @Override
    public void setCameraMode(IxtetoCameraMode cameraMode, final IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> callback) {
        // getValue() runs before anything is sent. A null cameraMode therefore throws
        // NullPointerException straight to the caller, and the callback is never invoked. The same
        // holds for every setter here that calls value() on its argument.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createSetCameraMode(cameraMode.getValue()), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, callback);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, callback);
            }
        });

    }

    @Override
    public void setCameraAELock(IxtetoCameraAeLockState state, final IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> callback) {
        // The callback only tells whether the camera accepted the lock state, with rval 0. It does
        // not carry the resulting lock state.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createSetCameraAELock(state.value()), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, callback);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, callback);
            }
        });
    }

    @Override
    public void setCameraEV(String value, ICompletionCallbackWith iCompletionCallbackWith) {
        // The EV string goes to the factory unparsed, with no range check here. An out-of-range
        // value is left for the camera to reject, which shows up as onResult(false).
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createSetCameraEV(value), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, iCompletionCallbackWith);
            }
        });
    }

    @Override
    public void setCameraIso(String value, ICompletionCallbackWith iCompletionCallbackWith) {
        // As with EV, the ISO string is passed through unvalidated, and the callback is raw in the
        // same way.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createSetCameraIso(value), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, iCompletionCallbackWith);
            }
        });
    }

    @Override
    public void setCameraIRIS(String value, ICompletionCallbackWith iCompletionCallbackWith) {

    }

    @Override
    public void setCameraShutter(String value, ICompletionCallbackWith iCompletionCallbackWith) {
        // The shutter value is passed as a string with no parsing here. Acceptance is judged only
        // by rval.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createSetCameraShutter(value), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, iCompletionCallbackWith);
            }
        });
    }

    @Override
    public void setCameraPhotoSize(IxtetoCameraPhotoSize value, ICompletionCallbackWith iCompletionCallbackWith) {
        // value() maps the enum constant to the code the factory expects before the command is
        // built.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createSetCameraPhotoSize(value.value()), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, iCompletionCallbackWith);
            }
        });
    }

    @Override
    public void setCameraHttpPhotoSize(IxtetoCameraHttpPhotoSize photoSizeType, ICompletionCallbackWith iCompletionCallbackWith) {

    }

    @Override
    public void setCameraPhotoFormat(IxtetoCameraPhotoFormat value, ICompletionCallbackWith iCompletionCallbackWith) {
        // Photo format is sent through createSetCameraPhotoType, so a search for a matching format
        // factory method will not find it under that name.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createSetCameraPhotoType(value.value()), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, iCompletionCallbackWith);
            }
        });
    }

    @Override
    public void setCameraWB(IxtetoCameraWhiteBalance value, ICompletionCallbackWith iCompletionCallbackWith) {
        // The white balance enum is sent by its value(). Acceptance comes back through
        // onCallbackSuc.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createSetCameraWB(value.value()), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, iCompletionCallbackWith);
            }
        });
    }

    @Override
    public void setCameraCustomWhiteBalance(int colorTemperature, ICompletionCallbackWith iCompletionCallbackWith) {

    }

    @Override
    public void setCameraColor(IxtetoCameraColor value, ICompletionCallbackWith iCompletionCallbackWith) {
        // The color enum is sent by its value(), with the same rval 0 rule for success.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createSetCameraColor(value.value()), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, iCompletionCallbackWith);
            }
        });
    }

    @Override
    public void setCameraVideoResolution(IxtetoCameraVideoResolution value, ICompletionCallbackWith iCompletionCallbackWith) {
        // Video resolution goes through createSetCameraVideoSize, not a resolution-named factory
        // method.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createSetCameraVideoSize(value.value()), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, iCompletionCallbackWith);
            }
        });
    }

    @Override
    public void setCameraPhotoStyle(IxtetoCameraPhotoStyle value, ICompletionCallbackWith iCompletionCallbackWith) {
        // Preset styles are sent by their enum value(). setCameraCustomPhotoStyle reuses the same
        // factory method with a composed string.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createSetCameraPhotoStyle(value.value()), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, iCompletionCallbackWith);
            }
        });
    }

    @Override
    public void setCameraCustomPhotoStyle(String pictureStyle, ICompletionCallbackWith iCompletionCallbackWith) {
        // Builds the style string as the Custom type's value, a comma, then pictureStyle. A
        // pictureStyle of "a,b" therefore adds two more comma-separated fields after the type. A
        // null pictureStyle becomes the text null through string concatenation.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createSetCameraPhotoStyle(IxtetoCameraCustomPhotoType.Custom.value() + "," + pictureStyle), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, iCompletionCallbackWith);
            }
        });
    }

    @Override
    public void setCameraVideoFormat(IxtetoCameraVideoFormat value, ICompletionCallbackWith iCompletionCallbackWith) {
        // Video format is sent through createSetCameraVideoType.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createSetCameraVideoType(value.value()), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, iCompletionCallbackWith);
            }
        });
    }

    @Override
    public void setCameraVideoStandard(IxtetoCameraVideoStandard value, ICompletionCallbackWith iCompletionCallbackWith) {
        // The video standard is sent through createSetCameraSystem.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createSetCameraSystem(value.value()), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, iCompletionCallbackWith);
            }
        });
    }

    @Override
    public void setCameraVideoSubtitle(IxtetoSwitchState value, ICompletionCallbackWith iCompletionCallbackWith) {
        // The subtitle switch is sent as the IxtetoSwitchState value(). true only means the camera
        // returned rval 0.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createSetCameraVideoSubtitle(value.value()), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, iCompletionCallbackWith);
            }
        });
    }

    @Override
    public void setCamera3DDenoise(IxtetoSwitchState value, ICompletionCallbackWith iCompletionCallbackWith) {
        // 3D denoise uses the same switch enum and the same acceptance rule as the subtitle
        // setting.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createSetCamera3DDenoise(value.value()), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, iCompletionCallbackWith);
            }
        });
    }

    @Override
    public void setCameraAntiflicker(IxtetoCameraAntiflicker value, ICompletionCallbackWith iCompletionCallbackWith) {
        // Anti-flicker is sent through createSetCameraFlicker with the enum's value().
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createSetCameraFlicker(value.value()), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, iCompletionCallbackWith);
            }
        });
    }

    @Override
    public void setCameraBurstPhotoNum(IxtetoCameraBurstNum num, ICompletionCallbackWith iCompletionCallbackWith) {
        // The burst count enum is sent by value(). The camera's acceptance is the only result.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createCameraBurstNum(num.value()), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, iCompletionCallbackWith);
            }
        });
    }

    @Override
    public void setCameraTimelapseNum(IxtetoCameraTimelapseNum num, ICompletionCallbackWith iCompletionCallbackWith) {
        // The timelapse count is sent through createTimelapseNum with the enum's value().
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createTimelapseNum(num.value()), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, iCompletionCallbackWith);
            }
        });
    }

    @Override
    public void setCameraAebNum(IxtetoCameraAebNum num, ICompletionCallbackWith iCompletionCallbackWith) {
        // The AEB count is sent through createAebNum. As with the other count setters, no range
        // check happens here.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createAebNum(num.value()), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, iCompletionCallbackWith);
            }
        });
    }

    @Override
    public void setCameraHisto(IxtetoSwitchState param, ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        // Unlike most setters, this passes the enum itself to the factory, not its value(), so the
        // mapping to a wire value happens inside createCameraHisto.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().
                sendCameraCommand(CameraCommandMsgFactory.createCameraHisto(param), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
                    @Override
                    public void onResult(CameraMsgParser msg) {
                        onCallbackSuc(msg, iCompletionCallbackWith);
                    }

                    @Override
                    public void onFailure(IxtetoError error) {
                        onCallbackFailed(error, iCompletionCallbackWith);
                    }
                });
    }

    @Override
    public void setCameraGear(IxtetoCameraGear param, ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        // The gear enum is also handed to the factory whole, as in setCameraHisto.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().
                sendCameraCommand(CameraCommandMsgFactory.createCameraGear(param), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
                    @Override
                    public void onResult(CameraMsgParser msg) {
                        onCallbackSuc(msg, iCompletionCallbackWith);
                    }

                    @Override
                    public void onFailure(IxtetoError error) {
                        onCallbackFailed(error, iCompletionCallbackWith);
                    }
                });
    }

    @Override
    public void setCameraZoomFactor(String param, ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        // The zoom factor is a string passed through unparsed. The reply's rval decides the
        // Boolean.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().
                sendCameraCommand(CameraCommandMsgFactory.createCameraZoomFactor(param), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
                    @Override
                    public void onResult(CameraMsgParser msg) {
                        onCallbackSuc(msg, iCompletionCallbackWith);
                    }

                    @Override
                    public void onFailure(IxtetoError error) {
                        onCallbackFailed(error, iCompletionCallbackWith);
                    }
                });
    }

    @Override
    public void setCameraFocusMode(IxtetoCameraFocusMode param, ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {

    }

    @Override
    public void setCameraFocusAFMeterMode(IxtetoCameraAFMeterMode param, int x, int y, ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {

    }

    @Override
    public void setCameraFocusMFModeDistance(String objectDistance, ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {

    }

    @Override
    public void setCameraAssistFocusEnable(IxtetoCameraFocusMode mode, int assistFocusEnable, ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {

    }

    @Override
    public void requestCameraTakenPhoto(final ICompletionCallbackWith<Boolean> callback) {
        // true means the camera accepted the capture command. The callback is not told whether a
        // file was written.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createCameraTakenPhoto(), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, callback);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, callback);
            }
        });

    }

    @Override
    public void requestCameraTakenPhotoFocus(ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {

    }

    @Override
    public void requestCameraStartVideo(final ICompletionCallbackWith<Boolean> callback) {
        // Acceptance of the start command is the only result. Recording time is read separately
        // through queryCameraCurrentVideoTime.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createCameraStartVideo(), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, callback);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, callback);
            }
        });
    }

    @Override
    public void requestStopVideo(final ICompletionCallbackWith<Boolean> callback) {
        // Stop video has the same reply handling as start.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createCameraStopVideo(), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, callback);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, callback);
            }
        });
    }

    @Override
    public void requestStopTimelapse(final ICompletionCallbackWith<Boolean> callback) {
        // Stopping a timelapse is its own command, separate from the video stop command above.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createCameraStopTimplase(), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, callback);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, callback);
            }
        });
    }

    @Override
    public void requestCameraSdcardFormat(final ICompletionCallbackWith<Boolean> callback) {
        // The format command carries no parameters. The callback is the only report, so with a
        // null callback the outcome is not observed at all.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createFormatSDcard(), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, callback);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, callback);
            }
        });
    }

    @Override
    public void requestCameraReset(final ICompletionCallbackWith<Boolean> callback) {
        // The reset reply is handled in three steps: report to the caller, pause, then reconnect
        // on acceptance.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createCameraReset(), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                // The caller is told the outcome before the pause and reconnect, so when it
                // receives true the connection restart has not happened yet.
                onCallbackSuc(msg, callback);
                try {
                    // Blocks whichever thread delivers this reply for 2000 ms. An interrupt only
                    // prints the stack trace and clears the interrupt status, and the reconnect
                    // check below still runs.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Reconnects only when the camera accepted the reset. A rejected reset gives the
                // caller false and leaves the connection untouched.
                if (msg.getRval() == 0) {
                    // This reconnect goes through IxtetoAircraftManager's controller accessor,
                    // while setCameraCurrentDate uses CameraControllerManager.getInstance().
                    IxtetoAircraftManager.getIxtetoCameraControllerManager().closeCameraConnect();
                    IxtetoAircraftManager.getIxtetoCameraControllerManager().openCameraConnect();
                }
            }

            @Override
            public void onFailure(IxtetoError error) {
                // A failed reset request is still reported as success
                if (callback != null) {
                    // No reconnect happens on this path, unlike an accepted reset.
                    callback.onResult(true);
                }
            }
        });
    }

    @Override
    public void queryCameraStatus(final IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoCameraStatus> callback) {
        // Sent with sendCameraStateCommand and a status-specific callback type instead of the
        // sendCameraCommand used by the setters.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraStateCommand(CameraCommandMsgFactory.createCameraStatus(), new IxtetoCameraCompletionCallback.ICompletionCameraStatusCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                // Only an rval 0 reply updates the shared status and sets the connected flag. A
                // non-zero rval leaves the previous values in the singleton.
                if (msg.getRval() == 0) {
                    CameraControllerManager.getInstance().setHasCameraXB004Connect(true);
                    // The reply is stored in the one shared IxtetoCameraStatus, and the callback
                    // receives that same instance. A later reply therefore changes the object a
                    // caller already holds.
                    IxtetoCameraStatus.instance().setIxtetoCameraMsg(msg);
                    if (callback != null) {
                        callback.onResult(IxtetoCameraStatus.instance());
                    }
                } else {
                    if (callback != null) {
                        // A rejected query arrives as onFailure with a null error. Callbacks must
                        // accept null here, unlike a transport failure, which carries an
                        // IxtetoError.
                        callback.onFailure(null);
                    }
                }

            }

            @Override
            public void onFailure(IxtetoError error) {
                if (callback != null) {
                    // Transport errors pass through unchanged and carry a non-null IxtetoError,
                    // unlike the rejected-reply branch above.
                    callback.onFailure(error);
                }
            }
        });
    }

    @Override
    public void queryCameraSetting(final IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoCameraSetting> callback) {
        // Sent with sendCameraSettingCommand and a settings-specific callback type.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraSettingCommand(CameraCommandMsgFactory.createCameraSetting(), new IxtetoCameraCompletionCallback.ICompletionCameraSettingCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                // Unlike the status query, an accepted settings reply does not touch the connected
                // flag.
                if (msg.getRval() == 0) {
                    // Same singleton rule as the status: the shared IxtetoCameraSetting instance is
                    // overwritten by each accepted reply, and that instance is returned.
                    IxtetoCameraSetting.instance().setIxtetoCameraMsg(msg);
                    if (callback != null) {
                        callback.onResult(IxtetoCameraSetting.instance());
                    }
                } else {
                    if (callback != null) {
                        // A rejected settings reply reaches the caller as onFailure(null), as in
                        // the status query.
                        callback.onFailure(null);
                    }
                }
            }

            @Override
            public void onFailure(IxtetoError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    @Override
    public void queryCameraCurrentVideoTime(final IxtetoCompletionCallback.ICompletionCallbackWith<Integer> callback) {
        // Reads the current recording time from the reply's PARAM_PARAM field.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.createCameraCurrentVideoTime(), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                if (msg.getRval() == 0) {
                    // Takes the text before the first "|" in PARAM_PARAM and parses it as an int.
                    // "125|x" gives 125, and a reply with no "|", such as "40", gives 40. The pipe
                    // is escaped because split takes a regular expression. Non-numeric text,
                    // including an empty first field, makes Integer.valueOf throw
                    // NumberFormatException, which leaves onResult before the caller is called
                    // back from here.
                    int time = Integer.valueOf(msg.getParam(CameraCommandMessage.PARAM_PARAM).split("\\|")[0]);
                    if (callback != null) {
                        callback.onResult(time);
                    }
                } else {
                    if (callback != null) {
                        // A rejected time query is reported as onFailure(null). Callers must
                        // accept a null error here too.
                        callback.onFailure(null);
                    }
                }
            }

            @Override
            public void onFailure(IxtetoError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    @Override
    public void queryCameraFocus(ICompletionCallbackWith iCompletionCallbackWith) {

    }

    @Override
    public void queryCameraZoomFactor(ICompletionCallbackWith<Integer> iCompletionCallbackWith) {

    }

    @Override
    public void queryCameraAELock(ICompletionCallbackWith<String> iCompletionCallbackWith) {

    }

    @Override
    public void queryCameraSettingByType(String settingType, IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> callback) {
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.createSetCameraSettingByType(settingType), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, callback);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, callback);
            }
        });
    }

    @Override
    public void setCameraSpotMeter(String param, ICompletionCallbackWith iCompletionCallbackWith) {
        // The spot meter parameter is passed as a string with no parsing here. Acceptance follows
        // the rval 0 rule.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.
                createCameraSpotMeter(param), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(IxtetoError error) {
                onCallbackFailed(error, iCompletionCallbackWith);
            }
        });
    }

    /**
     * Unlike the no-argument overload, this sends only the date command, with no follow-up
     * queries, no connected flag and no reconnect.
     */
    @Override
    public void setCameraCurrentDate(ICompletionCallbackWith iCompletionCallbackWith) {
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().sendCameraCommand(CameraCommandMsgFactory.createCameraCurrentDate(), new IxtetoCompletionCallback.ICompletionCallbackWith<CameraMsgParser>() {
            @Override
            public void onResult(CameraMsgParser msg) {
                onCallbackSuc(msg, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(IxtetoError error) {
                // A transport failure is reported as onResult(false), the same as a rejected date.
                // Callers cannot tell the two apart and never receive onFailure from this method.
                if (iCompletionCallbackWith != null) {
                    iCompletionCallbackWith.onResult(false);
                }
            }

        });
    }
}
