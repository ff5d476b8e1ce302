/*
 * Keeps camera settings as public static fields grouped into nested classes, one class per
 * settings group, so each value is held once for the whole process and seen by every reader.
 * setStaticValue writes one such field by name: it searches depth first, from the outer class
 * down, for a nested class whose simple name equals className, then assigns the value to the field
 * named fieldName by reflection. The fields are public, so they can also be read or written
 * directly. Every field starts at its Java default (0, 0.0 or null) except
 * PanoramaStatus.CurrentStep.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.engine;

import java.lang.reflect.Field;

public class IxtetoCameraHttpSettingEntity
{
    public static final String TAG = "JsonParse";

    /**
     * Starts the search at the outer class and swallows every exception after printing its stack
     * trace. A wrong type or a null for a primitive field therefore leaves the old value in place
     * with no error reaching the caller. Use the four-argument form to see the exception.
     */
    public static void setStaticValue(String className, String fieldName, Object value)
    {
        try
        {
            setStaticValue(className, fieldName, value, IxtetoCameraHttpSettingEntity.class);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets the static field {@code fieldName} of the nested class whose simple name is
     * {@code className}, searching {@code warpClzz} and its nested classes recursively.
     */
    public static void setStaticValue(String className, String fieldName, Object value, Class warpClzz) throws Exception
    {
        // A null className matches no class, so nothing is written. A null fieldName is harmless
        // as well, since equals(null) is false for every field.
        if(className == null)
        {
            return;
        }
        // The class passed in is checked first, so the outer class itself can match. Once a class
        // matches, its own nested classes are not searched. For example, className "Focus" with
        // fieldName "Mode" writes Focus.Mode and never Focus.AFMeter.Mode; that field needs
        // className "AFMeter". All nested simple names here differ, so a name selects at most one
        // class.
        if(warpClzz.getSimpleName().equals(className))
        {
            for (Field field : warpClzz.getDeclaredFields())
            {
                // Field names are unique within a class, so at most one field is written. An
                // unknown fieldName returns silently. Field.set unwraps and widens primitives:
                // Integer 90 fits an int field, and fits a double field such as
                // ImageExposure.Exposure as 90.0. A Double into an int field, or null into any
                // primitive field, throws IllegalArgumentException.
                if (field.getName().equals(fieldName))
                {
                    // setAccessible does not let Field.set change a static final field, so naming
                    // TAG throws IllegalAccessException.
                    field.setAccessible(true);
                    field.set(null, value);
                }
            }
        }
        else
        {
            // Recurses into every nested class of a class that did not match and keeps going after
            // a match. The cost is one visit per nested class, whatever the outcome.
            for (Class clzz : warpClzz.getDeclaredClasses())
            {
                setStaticValue(className, fieldName, value, clzz);
            }
        }
    }

    private static StringBuffer stringBuffer = new StringBuffer();

    /**
     * Field names repeat across groups (Mode, Interval, Duration, Framerate, Resolution, X, Y,
     * Enable), so only className tells setStaticValue which one to write.
     */
    public static class ImageISO
    {
        public static int ISO;
    }

    public static class ZoomFactor
    {
        public static int ZoomValue;
    }

    public static class ImageExposure
    {
        public static double Exposure;
    }

    public static class IRIS
    {
        public static double IrisValue;
    }

    public static class ShutterSpeed
    {
        public static String Shutter;
    }

    public static class Focus
    {
        public static String Mode;
        public static int Position;

        /**
         * AFMeter and SpotArea sit two and three levels deep. They are reached through the
         * recursion in setStaticValue with className "AFMeter" or "SpotArea", not through "Focus".
         */
        public static class AFMeter{
            public static String Mode;
            public static class SpotArea{
                public static int X;
                public static int Y;
            }
        }

    }

    public static class LocationMeter
    {
        public static int X;
        public static int Y;
    }

    public static class AELock
    {
        public static int Locked;
    }

    public static class ImageStyle
    {
        public static String Style;
        public static int Contrast;
        public static int Sharpness;
        public static int Saturation;
        public static int Brightness;
        public static int Hue;
    }

    public static class HistogramSettings
    {
        public static int Enable;
    }

    public static class ImageColor
    {
        public static String Color;
    }

    public static class WhiteBalance
    {
        public static String Mode;
        public static int ColorTemperature;
    }

    public static class YawPitch
    {
        public static String YawPitch;
        public static String Direction;
    }

    public static class FileNamingMode
    {
        public static String Mode;
    }

    public static class PhotoTakingSettings
    {
        public static String PicType;
        public static String Resolution;

        public static class SingleModeSettings
        {
            public static int DelaySeconds;
            public static int EnableHDR;
        }

        public static class BurstModeSettings
        {
            public static int NumPhotosPerSecond;
        }

        public static class DelayShotModeSettings
        {
            public static int Framerate;
            public static int Interval;
            public static int KeepPhoto;
            public static int Duration;

        }

        public static class AEBModeSettings
        {
            public static int NumPhotosAtOnce;
        }

        public static class TimelapseModeSettings
        {
            public static int ComposeVideo;
            public static int Duration;
            public static int Interval;
            public static int VideoFramerate;
        }


        public static class PanoramaModeSettings
        {
            public static int TotalAngle;
            public static int CaptureStep;
        }

        public static class MotionDelayShotModeSettings
        {
            public static int DelayMin;
            public static int Interval;
            public static String RollingDirection;
            public static int RollingAngle;
            public static int Framerate;
        }
    }

    public static class RecordingSettings
    {
        public static int EnableAudio;
        public static int EnableSubtitle;
        public static String FileFormat;

        public static class AutoSnapshot
        {
            public static int Enable;
            public static int Interval;
        }

        public static class LoopRecordSettings
        {
            public static int MaxRecordTime;
        }

        public static class SlowMotionRecordSettings
        {
            public static String Resolution;
            public static int PlaybackFramerate;
        }

    }

    public static class PictureInVideoStatus
    {
        public static int TimeLeft;
        public static int Supported;
        public static int Captured;
    }

    public static class SystemStatus
    {
        public static String SystemStatus;
        public static String CurrentMode;
        public static int Temperature;
        public static int BatteryLevel;
        public static String PrevRecordMode;
        public static String PrevPhotoTakingMode;
    }

    public static class AudioSourceConfiguration
    {
        public static int CaptureTone;
        public static int  MicVolume;
        public static int  RecordTone;
        public static int  EnableSpeaker;
        public static int   SpeakerVolume;
    }

    public static class SDCardStatus
    {
        public static long CurrentRecordTime;
        public static int RemainCaptureNum  ;
        public static int RemainRecordTime ;
        public static long TotalSpace;
        public static long FreeSpace;
        public static String CardStatus;
    }

    public  static class WiFiConfiguration
    {
        public static String SSID;
        public static String Password;
        public static int Band;
        public static int FactoryMode;
    }

    public static class SystemDateAndTime
    {
        public static int TimeZone;
        public static String DateTime;
    }

    public static class DeviceInformation
    {
        public static int ProtocolVersion;
        public static String FirmwareVersion;
        public static String Manufacturer;
        public static String SerialNumber;
        public static String HardwareId;
        public static String DeviceType;
        public static String DeviceModel;
    }

    public static class VideoSourceConfiguration
    {
        public static double ApertureValue;
        public static double FocalLength;
        public static String VideoStandard;
        public static String AntiFlicker;
        public static int Rotation;
        public static int Enable3DNR;
    }

    public static class VideoSourceConfigurationOptions
    {
        public static String[] SupportedRotations;
        public static String[] SupportedShutters;
    }

    public static class AudioEncoderConfiguration
    {
        public static String Encoding;
        public static int Bitrate;
        public static int SampleRate;
    }

    public static class AudioEncoderConfigurationOptions
    {
        public static String[] SupportedEncodings;
        public static class BitrateLimit
        {
            public static int Max;
            public static int Min;
        }
        public static class SampleRateLimit
        {
            public static int Max;
            public static int Min;
        }
    }


    public static class PanoramaStatus
    {
        /**
         * Starts at -1 rather than the default 0, so a later write of 0 can be told apart from a
         * value that was never set.
         */
        public static int CurrentStep = -1;
        public static int TotalStep;
    }

    public static class CameraMode
    {
        public static String Mode;
    }

    public static class CameraGear
    {
        public static String Gear;
    }
    /**
     * This is a field of the outer class itself, so setStaticValue reaches it only with className
     * "IxtetoCameraHttpSettingEntity". Any array of references fits the field, but a primitive
     * array does not.
     */
    public static Object[] VideoEncoderConfiguration;
}
