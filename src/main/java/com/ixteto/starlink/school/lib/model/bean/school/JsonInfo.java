/*
 * Subclasses add their own payload list beside these two fields.
 */
package com.ixteto.starlink.school.lib.model.bean.school;

/**
 * @Description JSON文件父类，对加载其中的status 和msg
 */
public class JsonInfo {
    public String status;
    public String msg;
}
