/*
 * Forwards camera requests from app code to one of two camera-specific request managers and
 * returns each reply on the Android main thread. Every public request method first stores the
 * caller's callback in the shared callbacks map under its hash code. It then hands a wrapper
 * callback to a request manager that getIxtetoCameraRequestManager picks fresh from the current
 * token state. The wrapper's reply goes through callbackResult or callbackFailure, which post to
 * the main looper, invoke the caller only if its entry is still in the map, and then remove that
 * entry, so removing an entry early silences the reply without stopping the request. The send
 * methods instead pass a command message straight to abstract subclass hooks, but only once a
 * non-negative controller token exists.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.base;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller.CameraControllerManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller.CameraXB004RequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller.CameraXB008RequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.CameraCommandMessage;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAFMeterMode;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAeLockState;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAebNum;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAntiflicker;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraBurstNum;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraColor;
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
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCameraCompletionCallback;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Type parameter T only shapes the three abstract hook signatures; none of the public request
 * methods below use T, and each declares its own concrete or raw callback type.
 */
public abstract class IxtetoCameraControllerRequestManager<T> extends IxtetoCameraControllerLongRequestManager {

    /**
     * Subclass hook that receives the message and callback from sendCameraCommand and
     * sendCameraControllerToken; those callers do not register the callback in the callbacks map,
     * so any delivery or threading for it is left to the subclass.
     */
    protected abstract void setICompletionCallbackWith(@NonNull CameraCommandMessage xb004CameraCommandMessage, final IxtetoCompletionCallback.ICompletionCallbackWith<T> iCompletionCallbackWith);

    /**
     * Reached only from sendCameraStateCommand, and only after the controller token check passes.
     */
    protected abstract void setICameraStateCallbackWith(@NonNull CameraCommandMessage xb004CameraCommandMessage, final IxtetoCameraCompletionCallback.ICompletionCameraStatusCallbackWith<T> iCompletionCallbackWith);

    /**
     * Reached only from sendCameraSettingCommand, behind the same non-negative token check.
     */
    protected abstract void setICameraSettingCallbackWith(@NonNull CameraCommandMessage xb004CameraCommandMessage, final IxtetoCameraCompletionCallback.ICompletionCameraSettingCallbackWith<T> iCompletionCallbackWith);

    /**
     * Bound to the main looper, so every reply routed through callbackResult or callbackFailure
     * runs on the UI thread, whichever thread the request manager answers on.
     */
    private Handler    mHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds callers still awaiting a reply, keyed by the callback's hashCode rather than by
     * request; the presence of a key is what allows delivery. A concurrent map lets registration,
     * removal and the posted lookups run on different threads without extra locking. Example:
     * registering the same callback object twice leaves one entry, so after the first reply
     * removes it, the second reply is dropped.
     */
    protected ConcurrentHashMap<Integer, IxtetoCompletionCallback.ICompletionCallbackWith> callbacks = new ConcurrentHashMap<>();

    /**
     * Drops pending entries for every callback declared inside the given class; requests already
     * forwarded are not cancelled, only their replies are discarded. Accepts either a class-name
     * String or any instance of the class, and a null argument throws NullPointerException from
     * getClass. The lock only serialises calls to this method, because registration and delivery
     * do not synchronize on it.
     */
    public synchronized void remove1TimeCallbacksFromClass(Object c) {
        String cClassName;

        // A String is taken as the class name itself, so passing the name of Outer and passing an
        // Outer instance have the same effect.
        if(c instanceof String) {
            cClassName = (String)c;
        } else {
            // Uses the runtime class, so a subclass instance matches callbacks declared in the
            // subclass, not those declared in its parent class.
            cClassName = c.getClass().getName();
        }

        // Remove every pending callback that is an inner/anonymous class of the given class
        Iterator<Map.Entry<Integer, IxtetoCompletionCallback.ICompletionCallbackWith>> iterator = callbacks.entrySet().iterator();
        // Walking a ConcurrentHashMap entry set is weakly consistent, so removing entries during
        // the walk does not throw ConcurrentModificationException.
        while (iterator.hasNext()) {
            Map.Entry<Integer, IxtetoCompletionCallback.ICompletionCallbackWith> entry = iterator.next();
            Integer key_ = entry.getKey();

            IxtetoCompletionCallback.ICompletionCallbackWith callback = entry.getValue();
            // ConcurrentHashMap rejects null values, so every stored callback is non-null and
            // getClass is safe here.
            String callbackClassName = callback.getClass().getName();
            // Matches binary names of nested and anonymous classes: for Outer, callbacks of class
            // Outer$2 or Outer$Inner$1 match. Outer itself and OuterHelper do not match, because
            // of the trailing dollar sign.
            if(callbackClassName.startsWith(cClassName + "$")) {
                // The Integer key unboxes to the private int overload, not to the public overload
                // that takes a callback.
                removeCallback(key_);
            }
        }
    }


    /**
     * Removes by raw key; used after each delivery and during class-based clean-up.
     */
    private void removeCallback(final int requestId) {
        callbacks.remove(requestId);
    }

    /**
     * Lets a caller withdraw its callback before the reply arrives, because the later lookup in
     * callbackResult or callbackFailure then finds nothing and skips delivery. A null argument is
     * ignored.
     */
    public void removeCallback(final IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        if (iCompletionCallbackWith != null) {
            callbacks.remove(iCompletionCallbackWith.hashCode());
        }
    }


    /**
     * Registers the caller's callback ahead of the request; apart from the null check nothing is
     * validated, and a null callback is simply not stored, so its reply is later dropped.
     */
    private void checkICompletionCallbackWithValid(IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        if (iCompletionCallbackWith != null) {
            callbacks.put(iCompletionCallbackWith.hashCode(), iCompletionCallbackWith);
        }
    }

    /**
     * Delivers a success reply on the main thread, at most once per registered entry.
     */
    private void callbackResult(final IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith, final Object result) {
        // Rebuilds the handler lazily if the field has been cleared; the field initializer
        // normally sets it.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        // The map lookup happens inside the posted Runnable, not here, so a removeCallback call
        // made after the reply arrives but before the main thread runs it still suppresses
        // delivery.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null caller callback was never registered, so it resolves to no callback and
                // the reply is discarded.
                IxtetoCompletionCallback.ICompletionCallbackWith callback = iCompletionCallbackWith != null ? callbacks.get(iCompletionCallbackWith.hashCode()) : null;
                if (callback != null) {
                    // Invokes the object stored under that hash code, which is the one most
                    // recently put under that key.
                    callback.onResult(result);
                    // Removing after onResult makes the entry one-shot: a second reply for the
                    // same callback, for example from a duplicate request, finds no entry. If
                    // onResult throws, this removal is skipped and the entry stays.
                    removeCallback(iCompletionCallbackWith.hashCode());
                }
            }
        });
    }

    /**
     * Mirror of callbackResult for errors; the error object from the request manager is passed on
     * unchanged.
     */
    private void callbackFailure(final IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith, final IxtetoError error) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the same map check as for success, so a callback that was already answered,
                // or that the caller removed, never receives onFailure afterwards.
                IxtetoCompletionCallback.ICompletionCallbackWith callback = iCompletionCallbackWith != null ? callbacks.get(iCompletionCallbackWith.hashCode()) : null;
                if (callback != null) {
                    // Success and failure share one entry, so the caller sees only whichever reply
                    // reaches the main thread first.
                    callback.onFailure(error);
                    removeCallback(iCompletionCallbackWith.hashCode());
                }
            }
        });
    }

    /**
     * Builds a new request manager on every call rather than caching one, and chooses at call
     * time: the XB008 manager when CameraControllerManager reports an XB008 token, otherwise the
     * XB004 manager. Every public request method calls this, so a change in token state takes
     * effect on the next request.
     */
    public IxtetoCameraRequestManager getIxtetoCameraRequestManager() {
        // Whenever this flag is false, the XB004 manager is used.
        if(CameraControllerManager.getInstance().isHasXB008CameraToken()) {
            return new CameraXB008RequestManager();
        } else {
            return new CameraXB004RequestManager();
        }
    }

    protected abstract boolean hasCameraXB004Connect();

    protected abstract boolean hasCameraXB008Connect();

    /**
     * Sends a prepared command message through the subclass hook; the callback is handed over as
     * is, without being registered in this class's map.
     */
    public void sendCameraCommand(CameraCommandMessage cameraCommandMessage, IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        // A negative token is treated as not connected, and the command is then neither sent nor
        // answered.
        if (CameraControllerManager.getInstance().getmCameraControllerToken() >= 0) {
            setICompletionCallbackWith(cameraCommandMessage, iCompletionCallbackWith);
        } else {
            // Only a log entry is produced; the caller's callback is never invoked on this path,
            // so a caller waiting on it gets no reply.
            IxtetoLog.e("IXTETO_CAMERA", "Camera not connect!");
        }
    }

    /**
     * Same token gate as sendCameraCommand, but routed to setICameraStateCallbackWith.
     */
    public void sendCameraStateCommand(CameraCommandMessage cameraCommandMessage, IxtetoCameraCompletionCallback.ICompletionCameraStatusCallbackWith iCompletionCallbackWith) {
        if (CameraControllerManager.getInstance().getmCameraControllerToken() >= 0) {
            setICameraStateCallbackWith(cameraCommandMessage, iCompletionCallbackWith);
        } else {
            IxtetoLog.e("IXTETO_CAMERA", "Camera not connect!");
        }
    }

    /**
     * Same gate again, routed to setICameraSettingCallbackWith.
     */
    public void sendCameraSettingCommand(CameraCommandMessage cameraCommandMessage, IxtetoCameraCompletionCallback.ICompletionCameraSettingCallbackWith iCompletionCallbackWith) {
        if (CameraControllerManager.getInstance().getmCameraControllerToken() >= 0) {
            setICameraSettingCallbackWith(cameraCommandMessage, iCompletionCallbackWith);
        } else {
            IxtetoLog.e("IXTETO_CAMERA", "Camera not connect!");
        }
    }

    /**
     * Skips the token check, so it runs even while the token is still negative; the current token
     * value is logged first for tracing.
     */
    public void sendCameraControllerToken(CameraCommandMessage cameraCommandMessage, IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        IxtetoLog.d("CAMERA_STATUS", "----------------requestCameraToken---------tcp_token--" + CameraControllerManager.getInstance().getmCameraControllerToken());
        setICompletionCallbackWith(cameraCommandMessage, iCompletionCallbackWith);
    }

    //设置拍照参数-----------------------

    public void requestCameraToken() {
        // Takes no callback, so nothing is registered and nothing is posted to the main thread.
        getIxtetoCameraRequestManager().requestCameraToken();
    }

    /**
     * First of the callback-wrapping request methods; the methods after it follow the same three
     * steps: register the callback, pick a manager, and forward a wrapper.
     */
    public void setCameraCurrentDate(final IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        // Registering first guarantees the entry exists before any reply can be looked up;
        // registering after forwarding could let a fast reply find no entry and be dropped.
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        // The wrapper is a new anonymous object, so the manager never sees the caller's callback;
        // only the wrapper's routing gives main-thread, one-shot delivery.
        getIxtetoCameraRequestManager().setCameraCurrentDate(new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // Passes the original caller callback, whose hash code is the map key; the
                // wrapper's own hash code is never stored.
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                // Errors pass the same registered-entry check as results.
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Overload with no callback: no registration and no main-thread hop.
     */
    public void setCameraCurrentDate() {
        getIxtetoCameraRequestManager().setCameraCurrentDate();
    }

    /**
     * The String param goes to the manager unchanged; no parsing or checking happens here.
     */
    public void setCameraSpotMeter(String param, final IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraSpotMeter(param, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Both type and param are forwarded as raw strings, so their valid values are set by the
     * selected manager, not here.
     */
    public void setCameraSetting(String type, String param, final IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraSetting(type, param, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Boolean-typed reply; the enum value is forwarded unchanged.
     */
    public void setCameraMode(IxtetoCameraMode ixtetoCameraMode, final IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraMode(ixtetoCameraMode, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Boolean reply; a null lockState is not checked here and reaches the manager as null.
     */
    public void setCameraAELock(IxtetoCameraAeLockState lockState, final IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraAELock(lockState, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Uses the raw callback type, so the result reaches the caller as whatever object the manager
     * supplies, with no type check in this class.
     */
    public void setCameraEV(final String value, final IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraEV(value, new IxtetoCompletionCallback.ICompletionCallbackWith() {
            @Override
            public void onResult(Object result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Same raw-typed flow as setCameraEV; the value String is forwarded untouched.
     */
    public void setCameraIso(final String value, final IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraIso(value, new IxtetoCompletionCallback.ICompletionCallbackWith() {
            @Override
            public void onResult(Object result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Raw-typed like setCameraEV; the caller's callback still goes through the hash-code map, so
     * removeCallback can withdraw it before the reply.
     */
    public void setCameraIRIS(final String value, final IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraIRIS(value, new IxtetoCompletionCallback.ICompletionCallbackWith() {
            @Override
            public void onResult(Object result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Raw-typed forwarder; value passes through as a String.
     */
    public void setCameraShutter(final String value, final IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraShutter(value, new IxtetoCompletionCallback.ICompletionCallbackWith() {
            @Override
            public void onResult(Object result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Takes the enum form of the photo size and forwards it unchanged with a raw-typed wrapper.
     */
    public void setCameraPhotoSize(final IxtetoCameraPhotoSize value, final IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraPhotoSize(value, new IxtetoCompletionCallback.ICompletionCallbackWith() {
            @Override
            public void onResult(Object result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Separate from setCameraPhotoSize: it takes an IxtetoCameraHttpPhotoSize and calls the
     * manager's own setCameraHttpPhotoSize.
     */
    public void setCameraHttpPhotoSize(final IxtetoCameraHttpPhotoSize value, final IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraHttpPhotoSize(value, new IxtetoCompletionCallback.ICompletionCallbackWith() {
            @Override
            public void onResult(Object result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Enum forwarded unchanged; the reply type is whatever the manager reports.
     */
    public void setCameraPhotoFormat(final IxtetoCameraPhotoFormat value, final IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraPhotoFormat(value, new IxtetoCompletionCallback.ICompletionCallbackWith() {
            @Override
            public void onResult(Object result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Takes the IxtetoCameraWhiteBalance enum; setCameraCustomWhiteBalance is the entry point for
     * a numeric value instead.
     */
    public void setCameraWB(final IxtetoCameraWhiteBalance value, final IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraWB(value, new IxtetoCompletionCallback.ICompletionCallbackWith() {
            @Override
            public void onResult(Object result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * The int is forwarded with no range check here, so any limits apply in the selected manager.
     */
    public void setCameraCustomWhiteBalance(final int colorTemperature, final IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraCustomWhiteBalance(colorTemperature, new IxtetoCompletionCallback.ICompletionCallbackWith() {
            @Override
            public void onResult(Object result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Enum forwarded unchanged with a raw-typed wrapper.
     */
    public void setCameraColor(final IxtetoCameraColor value, final IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraColor(value, new IxtetoCompletionCallback.ICompletionCallbackWith() {
            @Override
            public void onResult(Object result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Like the other setters, it does not check the controller token, unlike the send methods
     * above.
     */
    public void setCameraVideoResolution(final IxtetoCameraVideoResolution value, final IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraVideoResolution(value, new IxtetoCompletionCallback.ICompletionCallbackWith() {
            @Override
            public void onResult(Object result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Takes a predefined IxtetoCameraPhotoStyle; setCameraCustomPhotoStyle takes a free-form
     * String instead.
     */
    public void setCameraPhotoStyle(final IxtetoCameraPhotoStyle value, final IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraPhotoStyle(value, new IxtetoCompletionCallback.ICompletionCallbackWith() {
            @Override
            public void onResult(Object result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * The String style is passed through without parsing or validation.
     */
    public void setCameraCustomPhotoStyle(final String value, final IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraCustomPhotoStyle(value, new IxtetoCompletionCallback.ICompletionCallbackWith() {
            @Override
            public void onResult(Object result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Enum forwarded unchanged with a raw-typed wrapper.
     */
    public void setCameraVideoFormat(final IxtetoCameraVideoFormat value, final IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraVideoFormat(value, new IxtetoCompletionCallback.ICompletionCallbackWith() {
            @Override
            public void onResult(Object result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * If the manager call throws, the exception reaches the caller after the callback has already
     * been registered, and that entry stays in the map.
     */
    public void setCameraVideoStandard(final IxtetoCameraVideoStandard value, final IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraVideoStandard(value, new IxtetoCompletionCallback.ICompletionCallbackWith() {
            @Override
            public void onResult(Object result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Takes IxtetoSwitchState, the same switch type used by setCamera3DDenoise and setCameraHisto.
     */
    public void setCameraVideoSubtitle(final IxtetoSwitchState value, final IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraVideoSubtitle(value, new IxtetoCompletionCallback.ICompletionCallbackWith() {
            @Override
            public void onResult(Object result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Switch state forwarded as given with a raw-typed wrapper.
     */
    public void setCamera3DDenoise(final IxtetoSwitchState value, final IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCamera3DDenoise(value, new IxtetoCompletionCallback.ICompletionCallbackWith() {
            @Override
            public void onResult(Object result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Enum forwarded unchanged with a raw-typed wrapper.
     */
    public void setCameraAntiflicker(final IxtetoCameraAntiflicker value, final IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraAntiflicker(value, new IxtetoCompletionCallback.ICompletionCallbackWith() {
            @Override
            public void onResult(Object result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * The IxtetoCameraBurstNum value is forwarded unchanged; any mapping to a value the camera
     * uses happens in the manager.
     */
    public void setCameraBurstPhotoNum(final IxtetoCameraBurstNum value, final IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraBurstPhotoNum(value, new IxtetoCompletionCallback.ICompletionCallbackWith() {
            @Override
            public void onResult(Object result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Same pattern for IxtetoCameraTimelapseNum.
     */
    public void setCameraTimelapseNum(final IxtetoCameraTimelapseNum value, final IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraTimelapseNum(value, new IxtetoCompletionCallback.ICompletionCallbackWith() {
            @Override
            public void onResult(Object result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Same pattern for IxtetoCameraAebNum.
     */
    public void setCameraAebNum(final IxtetoCameraAebNum value, final IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraAebNum(value, new IxtetoCompletionCallback.ICompletionCallbackWith() {
            @Override
            public void onResult(Object result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Boolean-typed again, unlike the raw-typed setters just above.
     */
    public void setCameraHisto(final IxtetoSwitchState param, final IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraHisto(param, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Enum forwarded unchanged; Boolean reply.
     */
    public void setCameraGear(final IxtetoCameraGear param, final IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraGear(param, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * The zoom factor travels as a String here, while queryCameraZoomFactor reports it back as an
     * Integer.
     */
    public void setCameraZoomFactor(final String param, final IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraZoomFactor(param, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * The focus mode enum is forwarded unchanged; setCameraAssistFocusEnable takes the same enum
     * type alongside its flag.
     */
    public void setCameraFocusMode(final IxtetoCameraFocusMode param, final IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraFocusMode(param, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * The x and y coordinates are forwarded as plain ints, with no bounds or coordinate-space
     * check in this layer.
     */
    public void setCameraFocusAFMeterMode(final IxtetoCameraAFMeterMode param, int x, int y, final IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraFocusAFMeterMode(param, x, y, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * The distance passes as a String and is not parsed here.
     */
    public void setCameraFocusMFModeDistance(String objectDistance, final IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraFocusMFModeDistance(objectDistance, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * assistFocusEnable is an int, not a boolean or switch enum, and it is forwarded without
     * checking which values are allowed.
     */
    public void setCameraAssistFocusEnable(IxtetoCameraFocusMode mode, int assistFocusEnable, final IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().setCameraAssistFocusEnable(mode, assistFocusEnable, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }


    /**
     * Parameterless requests follow; only the callback is passed, wrapped the same way.
     */
    public void requestCameraTakenPhoto(final IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().requestCameraTakenPhoto(new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * A separate manager call from requestCameraTakenPhoto; both report Boolean.
     */
    public void requestCameraTakenPhotoFocus(final IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().requestCameraTakenPhotoFocus(new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * A reply that arrives after the caller withdraws its callback is discarded, but the request
     * itself is still sent.
     */
    public void requestCameraStartVideo(final IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().requestCameraStartVideo(new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Independent of requestCameraStartVideo: no field in this class tracks whether recording was
     * started, so ordering is left to the manager.
     */
    public void requestStopVideo(final IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().requestStopVideo(new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });

    }

    /**
     * Same pattern, routed to the manager's requestStopTimelapse.
     */
    public void requestStopTimelapse(final IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().requestStopTimelapse(new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });

    }

    /**
     * Forwarded immediately after registration, with a Boolean reply.
     */
    public void requestCameraSdcardFormat(final IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().requestCameraSdcardFormat(new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });

    }

    /**
     * This call does not clear the callbacks map, so other pending callers keep their entries.
     */
    public void requestCameraReset(final IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().requestCameraReset(new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }


    /**
     * Replies carry an IxtetoCameraStatus object, which this class passes to the caller as
     * received.
     */
    public void queryCameraStatus(final IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoCameraStatus> iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().queryCameraStatus(new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoCameraStatus>() {
            @Override
            public void onResult(IxtetoCameraStatus result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });

    }

    /**
     * The reply is a full IxtetoCameraSetting, whereas queryCameraSettingByType returns only a
     * Boolean.
     */
    public void queryCameraSetting(final IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoCameraSetting> iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().queryCameraSetting(new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoCameraSetting>() {
            @Override
            public void onResult(IxtetoCameraSetting result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Integer reply; a null Integer from the manager is passed through as null.
     */
    public void queryCameraCurrentVideoTime(final IxtetoCompletionCallback.ICompletionCallbackWith<Integer> iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().queryCameraCurrentVideoTime(new IxtetoCompletionCallback.ICompletionCallbackWith<Integer>() {
            @Override
            public void onResult(Integer result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Raw-typed, unlike the other queries, so the reported focus value has no declared type here.
     */
    public void queryCameraFocus(final IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().queryCameraFocus(new IxtetoCompletionCallback.ICompletionCallbackWith() {
            @Override
            public void onResult(Object result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * Integer reply, while setCameraZoomFactor sends the factor as a String.
     */
    public void queryCameraZoomFactor(final IxtetoCompletionCallback.ICompletionCallbackWith<Integer> iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().queryCameraZoomFactor(new IxtetoCompletionCallback.ICompletionCallbackWith<Integer>() {
            @Override
            public void onResult(Integer result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }


    /**
     * The lock state comes back as a String, not as the IxtetoCameraAeLockState that
     * setCameraAELock takes.
     */
    public void queryCameraAELock(final IxtetoCompletionCallback.ICompletionCallbackWith<String> iCompletionCallbackWith) {
        // Registration and wrapping work as in the other queries; the String is handed to the
        // caller unchanged.
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().queryCameraAELock(new IxtetoCompletionCallback.ICompletionCallbackWith<String>() {
            @Override
            public void onResult(String result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

    /**
     * The setting type is forwarded as a String, and the caller gets only a Boolean, not the
     * setting value itself.
     */
    public void queryCameraSettingByType(String settingType, final IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        checkICompletionCallbackWithValid(iCompletionCallbackWith);
        getIxtetoCameraRequestManager().queryCameraSettingByType(settingType, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                callbackResult(iCompletionCallbackWith, result);
            }

            @Override
            public void onFailure(IxtetoError ex) {
                callbackFailure(iCompletionCallbackWith, ex);
            }
        });
    }

}
