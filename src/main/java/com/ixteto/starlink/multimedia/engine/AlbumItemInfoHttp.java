/*
 * Holds one album entry and derives from it the download URL, the cache file paths and an identity
 * key. The entry is either a file listed by the camera or a file already on this device. Camera
 * entries come from an SDK IxtetoCameraFileInfo or a "path|size|date" string, and take md5 as a
 * hash of path, size and date. Local entries come from a File and use the absolute path as md5.
 * equals, hashCode and the thumbnail and cache names all rest on md5. Camera paths and URLs read
 * MultimediaInstance.deviceType when they are built, so that value must be set before constructing
 * camera entries.
 */
package com.ixteto.starlink.multimedia.engine;

import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.engine.IxtetoCameraFileInfo;
import com.ixteto.sdk.utils.IxtetoStringUtils;
import com.ixteto.sdk.utils.Md5Utils;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Description: Http数据源 数据信息表
 */
public class AlbumItemInfoHttp implements Serializable{


    /**
     * 日期 文件夹分类 与path解析相关
     */
    public String date;

    /**
     * 文件名称
     */
    public String name;
    /**
     * 文件后缀结尾
     */
    public String fileSuffix;

    /**
     * 文件路径
     */
    public String path;

    /**
     * url路径
     */
    public String urlPath;

    /**
     * 是否是照片
     */
    public boolean  isPhoto = false;

    /**
     * 分类名称
     */
    public String category;

    /**
     * MD5码 唯一标记
     * 1.主键 2.下载文件名称
     */
    public String md5;

    /**
     * 文件大小
     */
    public long fileSize;

    /**
     * 是否是DNG照片
     */
    public boolean isRaw;

    /**
     * 图像尺寸大小
     */
    public int widht;
    /**
     * Together with widht, this is filled from the camera record; isHD compares both against
     * 1920x1080.
     */
    public int height;

    /**
     * 帧率
     */
    public int fps;

    /**
     * 是否是本地文件
     */
    public boolean isLocal = false;

    /**
     * 下载进度参数
     * [0] 已下载
     * [1] 总共大小
     */
    public long[] progress = new long[2];

    /**
     * 是否已删除 viewPage 变更样式
     */
    public boolean isDeleted;
    /**
     * 本地文件路径
     */
    private String localPath;


    /**
     * md5 stays null here, so equals treats any two such items as equal and hashCode returns 0
     * until setMd5 is called.
     */
    public AlbumItemInfoHttp(){
        isLocal = false;
    }

    public AlbumItemInfoHttp(IxtetoCameraFileInfo cameraFileInfo){
        isLocal = false;
        this.path = cameraFileInfo.path;
        this.fileSize = cameraFileInfo.size;
        this.date = cameraFileInfo.date;
        this.widht = cameraFileInfo.width;
        this.height = cameraFileInfo.height;
        // The key changes if any of path, size or date changes. Example: "/DCIM/A.JPG", 100 and
        // "2017-01-01 07:21:24" hash the string "/DCIM/A.JPG1002017-01-01 07:21:24".
        // getDownFileName recomputes this same value.
        this.md5 = Md5Utils.getMD5String(path + fileSize + date);
        this.fps = cameraFileInfo.fps;
        // Takes the text after the last '/'. A path with no slash gives lastIndexOf -1, so the
        // whole path becomes the name.
        this.name = path.substring(path.lastIndexOf("/") + 1);
        // Takes the day part, e.g. "2017-01-01" from "2017-01-01 07:21:24". A date shorter than 10
        // characters throws StringIndexOutOfBoundsException.
        this.category = date.substring(0,10);
        this.isPhoto = TypeInfo.isPhoto(name);
        this.urlPath  = "http://" + AlbumConfig.IP(MultimediaInstance.deviceType.ordinal()) + "/" + path;
        // replace removes every occurrence of "/tmp/fuse_d" in the URL, not only a leading one.
        this.urlPath = this.urlPath.replace("/tmp/fuse_d", "");
        this.fileSuffix = TypeInfo.suffixPath(path);

        // Only this constructor sets localPath for camera entries, so hasFile is false for entries
        // built from strings. The name is the md5 hash plus TypeInfo.suffix(path), inside the
        // Photo or Video cache folder.
        this.setLocalPath(AlbumConfig.dirCache(MultimediaInstance.deviceType.ordinal(), TypeInfo.isPhoto(path) ? AlbumConfig.FILE_TYPE_PHOTO : AlbumConfig.FILE_TYPE_VIDEO) + md5 + TypeInfo.suffix(path));
        // For DNG files the direct URL is replaced by the thumbnail endpoint, with the camera path
        // passed as the path query value and type=0. isRaw is then set.
        if (TypeInfo.isDNG(path)){
            this.urlPath =  AlbumConfig.URL_THUMB(MultimediaInstance.deviceType.ordinal()) + "?path=" + path + "&type=0";
            isRaw = true;
            IxtetoLog.i("DNGURLPath", urlPath);
        }

    }

    /**
     * 本机文件解析
     */
    public AlbumItemInfoHttp(File file){
        // name, urlPath and fileSize keep their defaults for local files.
        isLocal = true;
        this.isPhoto = TypeInfo.isPhoto(file.getAbsolutePath());
        this.setLocalPath(file.getAbsolutePath());
        // lastModified is in milliseconds, and the "yyyy-MM-dd HH:mm:ss" pattern keeps the first
        // 10 characters as the day used for category.
        this.date = toDate(file.lastModified());
        this.localPath =  file.getAbsolutePath();
        this.path = localPath;
        this.category = date.substring(0, 10);
        // md5 holds the absolute path, not a hash. equals therefore matches local items by path,
        // and getLocalThumb0/1 return this path.
        this.md5 = localPath;
    }

    /**
     * 相机信息解析
     * example : /DCIM/120MEDIA/VID0001.mp4|241684767|2017-01-01 07:21:24
     */
    public AlbumItemInfoHttp(String info){
        // Expects "path|size|date". Fewer fields throw ArrayIndexOutOfBoundsException, and a
        // non-numeric size throws NumberFormatException. md5 is hashed from path, size and date, as
        // for camera items.
        String[] infos = info.split("\\|");
        this.path = infos[0];
        this.name = path.substring(path.lastIndexOf("/") + 1);
        this.fileSize = Long.parseLong(infos[1]);
        this.date = infos[2];
        this.category = date.substring(0, 10);
        isLocal = false;
        this.isPhoto = TypeInfo.isPhoto(name);
        this.urlPath  = "http://" + AlbumConfig.IP(MultimediaInstance.deviceType.ordinal()) + "/" + path;
        this.urlPath = this.urlPath.replace("/tmp/fuse_d", "");
        this.fileSuffix = TypeInfo.suffixPath(path);
        this.md5 = Md5Utils.getMD5String(path + fileSize + date);
        if (TypeInfo.isDNG(path)){
            this.urlPath =  AlbumConfig.URL_THUMB(MultimediaInstance.deviceType.ordinal()) + "?path=" + path + "&type=0";
            isRaw = true;
            IxtetoLog.i("DNGURLPath", urlPath);
        }
    }

    public AlbumItemInfoHttp(String info, boolean multiMedia){
        // Decodes the alternate encoding: '+' becomes '/', '=' becomes '|' and '#' becomes ':'.
        // Example: "+DCIM+A.JPG=100=2017-01-01 07#21#24" becomes "/DCIM/A.JPG|100|2017-01-01
        // 07:21:24".
        if (multiMedia) info = info.replaceAll("\\+", "/").replaceAll("=", "|").replaceAll("#", ":");
        // From here parsing matches the single-argument constructor, with the same exceptions for
        // too few fields or a non-numeric size.
        String[] infos = info.split("\\|");
        this.path = infos[0];
        this.name = path.substring(path.lastIndexOf("/") + 1);
        this.fileSize = Long.parseLong(infos[1]);
        this.date = infos[2];
        this.category = date.substring(0, 10);
        isLocal = false;
        this.isPhoto = TypeInfo.isPhoto(name);
        this.urlPath  = "http://" + AlbumConfig.IP(MultimediaInstance.deviceType.ordinal()) + "/" + path;
        this.urlPath = this.urlPath.replace("/tmp/fuse_d", "");
        this.fileSuffix = TypeInfo.suffixPath(path);
        this.md5 = Md5Utils.getMD5String(path + fileSize + date);
        if (TypeInfo.isDNG(path)){
            this.urlPath =  AlbumConfig.URL_THUMB(MultimediaInstance.deviceType.ordinal()) + "?path=" + path + "&type=0";
            isRaw = true;
            IxtetoLog.i("DNGURLPath", urlPath);
        }
    }


    /**
     * 获取下载文件的名称
     */
    public String getDownFileName(){
        // Matches md5 for camera entries. For local entries it differs, because md5 is the path
        // while this hashes path + size + date. A null hash falls back to "", leaving names that
        // are only the suffix.
        String downFileName = Md5Utils.getMD5String(path + fileSize + date);
        if (downFileName == null){
            downFileName = "";
        }
        return downFileName;
    }

    /**
     * 调整时间格式
     */
    public static String toDate(long time){
        // time is epoch milliseconds, as returned by File.lastModified.
        return FileUtils.timeStamp2Date(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 判断是否有本地文件
     */
    public boolean hasFile(){
        // Returns false while localPath is unset, without touching the disk.
        return localPath != null && new File(localPath).exists();
    }

    /**
     * 获取文件后缀名
     */
    public String suffix(){
        // Gives the same md5 + TypeInfo.suffix(path) name that the camera-record constructor puts
        // at the end of localPath.
        return md5 + TypeInfo.suffix(path);
    }



    /**
     * 判断是否是缩略图
     */
    private boolean isThumbVideo(String name) {
        // A null or empty name counts as a thumbnail. Matching covers only the exact spellings
        // "_thm" and "_THM".
        return IxtetoStringUtils.isStringEmpty(name) || name.contains("_thm") || name.contains("_THM");
    }


    /**
     * 反射获取所有的属性
     */
    @Override
    public String toString(){
        // getFields returns public fields only, so localPath is not included. Pairs are joined
        // with no separator between them.
        StringBuilder stringBuilder = new StringBuilder();
        Field[] fields = getClass().getFields();
        for (Field field : fields){
            try {
                stringBuilder.append(field.getName() + ":" + field.get(this));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }


    /**
     * 重写equals
     */
    @Override
    public boolean equals(Object o) {
        // Identity rests only on the exact class and md5; every other field is ignored.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AlbumItemInfoHttp fileInfo = (AlbumItemInfoHttp) o;

        return md5 != null ? md5.equals(fileInfo.md5) : fileInfo.md5 == null;

    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: equal md5 values give equal hashes, and a null md5 hashes
        // to 0.
        return md5 != null ? md5.hashCode() : 0;
    }


    /**
     * 获取已存储的缩略图
     */
    public String getLocalThumb1(){
        // Local items return md5, which holds their file path. Camera items point into the Thumb1
        // cache of the current device and are named by the recomputed hash.
        return isLocal ? md5 : AlbumConfig.dirCache(MultimediaInstance.deviceType.ordinal(), AlbumConfig.FILE_TYPE_THUMB1) +
                getDownFileName() + TypeInfo.suffix(path);
    }


    /**
     * 获取已存储的缩略图
     */
    public String getLocalThumb0(){
        // Same as getLocalThumb1 but in the Thumb0 folder. TaskRefreshLocalData checks Thumb1 for
        // photos and Thumb0 for videos.
        return isLocal ? md5 : AlbumConfig.dirCache(MultimediaInstance.deviceType.ordinal(), AlbumConfig.FILE_TYPE_THUMB0) +
                getDownFileName() + TypeInfo.suffix(path);
    }

    /**
     * 2级目录中的缩略图
     */
    public String getThumb1Path(){
        // Takes the device from IxtetoStarlinkApplication.DEVICE_TYPE and names the file by the
        // stored md5, not the recomputed hash.
        return AlbumConfig.dirCache(IxtetoStarlinkApplication.DEVICE_TYPE, AlbumConfig.FILE_TYPE_THUMB1) + md5 + TypeInfo.suffix(path);
    }


    /**
     * 转为SDK中的定义
     */
    public IxtetoCameraFileInfo toIxtetoCameraFileInfo(){
        // name, urlPath, category, isRaw and isLocal are not carried over. md5 is copied as
        // stored, which is a path for local items.
        IxtetoCameraFileInfo cameraFileInfo = new IxtetoCameraFileInfo();
        cameraFileInfo.date = this.date;
        cameraFileInfo.fps = this.fps;
        cameraFileInfo.height = this.height;
        cameraFileInfo.md5 = this.md5;
        cameraFileInfo.path = this.path;
        cameraFileInfo.size = this.fileSize;
        cameraFileInfo.width = this.widht;
        return cameraFileInfo;
    }


    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }


    /**
     * 获取本地照片所在DCIM路径
     */
    public String getDCIMPath(){
        // Uses the stored md5 and fileSuffix under the DCIM folder of
        // IxtetoStarlinkApplication.DEVICE_TYPE.
        return AlbumConfig.dirCache(IxtetoStarlinkApplication.DEVICE_TYPE, AlbumConfig.FILE_TYPE_DCIM) + md5 + fileSuffix;
    }

    /**
     * 判断本地照片是否在DCIM中
     */
    public boolean hasDCIMFile(){
        // Rebuilds the path for the check and then asks the filesystem whether it exists.
        return getDCIMPath() != null && new File(getDCIMPath()).exists();
    }

    /**
     * 获取下载路径
     */
    public String getDownTempPath(int deviceType){
        // Returns only the Temp folder of the given device. The caller appends the file name, and
        // this item's fields are not used.
        return AlbumConfig.dirCache(deviceType, AlbumConfig.FILE_TYPE_TEMP);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public boolean isPhoto() {
        return isPhoto;
    }

    public void setPhoto(boolean photo) {
        isPhoto = photo;
    }

    /**
     * Writes the same field as setPhoto.
     */
    public void setIsPhoto(boolean isPhoto) {
        this.isPhoto = isPhoto;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isRaw() {
        return isRaw;
    }

    public void setRaw(boolean raw) {
        isRaw = raw;
    }

    public int getWidht() {
        return widht;
    }

    public void setWidht(int widht) {
        this.widht = widht;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    /**
     * 是否1080P 以上
     */
    public boolean isHD(){
        // Both tests are strict, so exactly 1920x1080 is false while 3840x2160 is true.
        return widht > 1920 && height > 1080;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }
}
