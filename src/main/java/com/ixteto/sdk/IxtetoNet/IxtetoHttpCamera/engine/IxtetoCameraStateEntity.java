/*
 * Carries one camera status or event message as public instance fields, set by field name from a
 * list of IxtetoMappingEntity key/value pairs. fill looks up each key among the fields this class
 * declares and assigns the value by reflection, skipping any pair that fails. toString dumps every
 * declared field. Fields that no pair names keep their Java defaults.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.engine;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class IxtetoCameraStateEntity implements Serializable
{
    public double ApertureValue;
    public double ExposureValue;
    public String Status;
    public String SystemStatus;
    public int FocusPosition;
    public int ISOValue;
    public Object Position[];
    public Object PixelsPerLevel[];
    public int TotalPixels;
    public int Duration;
    public String State;
    public String ShutterSpeed;
    public String CameraType;
    public long IdentifyCode;
    public int Volume;
    public int CountDown;
    public double StartX;
    public double StartY;
    public double Width;
    public double Hight;

    public String RecoverStatus;

    public String CurrentMode;
    public String PrevRecordMode;

    public String PrevPhotoTakingMode;
    public long BatteryLevel;
    public int WiFiSignalStrength;
    public String SDCardStatus;
    public int RemainCaptureNum;
    public long RemainRecordTime;
    public long CurrentRecordTime;
    public long TotalRecordedTime;
    public long TotalSpace;
    public long FreeSpace;

    public int TotalStep;
    public int CurrentStep;
    public int TimeLeft;
    public int Temperature;



    public String Type;
    public long Seq;


    public String Complete;
    public int Captured;
    public int RemainTime;
    public int PromptTone;

    public String FilePath;

    @Deprecated
    public String cardInfo;

    @Deprecated
    public int state;

    @Deprecated
    public int mode;


    /**
     * Copies each mapping's value into the field of {@code obj} named by the mapping's key.
     */
    public  static  void fill (List<IxtetoMappingEntity> list, IxtetoCameraStateEntity obj){
        // A null list throws NullPointerException out of fill, because the loop is outside the
        // try. For a repeated key, the later pair wins.
        for(IxtetoMappingEntity item : list) {
            try {
                // Only fields declared in this class are found. A key with no match, or a null
                // key, throws here and is caught, so that pair is skipped.
                Field field = IxtetoCameraStateEntity.class.getDeclaredField(item.key);
                field.setAccessible(true);
                // Widening applies: Integer 80 for BatteryLevel becomes the long 80. A String for
                // an int field, a Double for an int field, or null for any primitive fails and
                // leaves the old value.
                field.set(obj, item.value);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString(){

        try{
            StringBuffer stringBuffer = new StringBuffer();
            // The order of getDeclaredFields is not fixed by the JDK, so the output order may
            // vary.
            for (Field f : getClass().getDeclaredFields()) {
                f.setAccessible(true);
                // Pairs are joined with no separator, for example "Status=nullSystemStatus=Idle",
                // and arrays print as identity strings.
                stringBuffer.append(f.getName()).append("=").append(f.get(this));
            }
            return stringBuffer.toString();
        }catch (Exception e){
        }
        // Reached only when reflection throws; the exception is discarded and null is returned.
        return null;
    }
}
