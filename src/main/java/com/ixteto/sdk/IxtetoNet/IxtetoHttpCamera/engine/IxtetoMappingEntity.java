package com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.engine;

/**
 * key names a field of IxtetoCameraStateEntity for fill, which does not read className.
 */
public class IxtetoMappingEntity
{
    public String className;
    public String key;
    public Object value;

    @Override
    public String toString(){
        return "IxtetoMappingEntity{" +
                "className='" + className + '\'' +
                ", key='" + key + '\'' +
                ", value=" + value +
                '}';
    }
}
