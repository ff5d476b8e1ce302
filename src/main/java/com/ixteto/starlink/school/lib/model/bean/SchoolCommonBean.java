/*
 * Gson fills these fields from the academy server's JSON. The keys file-size, summary_zh and
 * summary_en are mapped through SerializedName, and the other fields by their names. initLocalPath
 * overwrites filename and sets localPath from downurl, so it has to run after parsing and before
 * either value is read.
 */
package com.ixteto.starlink.school.lib.model.bean;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.ixteto.starlink.school.lib.Constant;

import java.io.File;

/**
 * One downloadable academy file (an instruction PDF) as the academy server lists it.
 */
public class SchoolCommonBean {
    private String filename;
    private String localPath;
    private String type;
    private String version;
    private String url;
    private String downurl;
    private String md5;
    /**
     * Mapped from the JSON key file-size and kept as the text the server sends.
     */
    @SerializedName("file-size")
    private String fileSize;
    @SerializedName("summary_zh")
    private String summaryZh;
    @SerializedName("summary_en")
    private String summaryEN;
    private String language;
    private String uploadDateTime;

    /**
     * Names the file after the last path segment of the download URL, URL-decoded, and places it
     * directly in the academy folder.
     */
    public void initLocalPath() {
        // For example, a downurl ending in /docs/My%20Guide.pdf gives My Guide.pdf. A downurl with
        // no slash uses the whole string, because lastIndexOf returns -1, and a null downurl
        // throws a NullPointerException.
        String name = Uri.decode(downurl.substring(downurl.lastIndexOf("/") + 1));
        // getName keeps only the last segment, so a %2F that decodes to '/' adds no directory:
        // a%2Fb.pdf gives b.pdf.
        filename = new File(name).getName();
        // Files go straight into the academy folder with no subfolder, so two downloads with the
        // same final name share one path.
        localPath = Constant.schoolDirPath + File.separator + filename;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getSummaryZh() {
        return summaryZh;
    }

    public void setSummaryZh(String summaryZh) {
        this.summaryZh = summaryZh;
    }

    public String getSummaryEN() {
        return summaryEN;
    }

    public void setSummaryEN(String summaryEN) {
        this.summaryEN = summaryEN;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getUploadDateTime() {
        return uploadDateTime;
    }

    public void setUploadDateTime(String uploadDateTime) {
        this.uploadDateTime = uploadDateTime;
    }
}
