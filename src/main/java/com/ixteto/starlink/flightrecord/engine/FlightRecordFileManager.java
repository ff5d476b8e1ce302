/*
 * Cleans the flight record folder on disk so that it matches the flight record table. Each public
 * method only queues work on a single-thread executor, so tasks run one at a time in queue order
 * and never on the caller's thread. The tasks remove empty subfolders, entries with no matching
 * table row, records owned by neither the given user nor the default user, and the oldest temp
 * files past a size cap. A record owns a file named after its file name and a folder named after
 * the MD5 of its file name plus serial; the tasks that read the table use these two names to map
 * disk entries to rows.
 */
package com.ixteto.starlink.flightrecord.engine;

import android.text.TextUtils;

import com.ixteto.sdk.utils.Md5Utils;
import com.ixteto.starlink.common.utils.DirectoryPath;
import com.ixteto.starlink.common.utils.FileUtils;
import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Title: FlightRecordFileManager
 * @Description: 飞行记录文件存储管理，进行一些系列的维护操作
 */

public class FlightRecordFileManager {

    private static final String TAG = FlightRecordFileManager.class.getSimpleName();
    private ExecutorService clearPool;
    private static volatile FlightRecordFileManager instance;
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes, the combined size of the newest temp files that
     * clearOldTempFile keeps.
     */
    private static final long TEMP_MAX_SIZE = 20 * 1024 * 1024;

    public static FlightRecordFileManager getInstance()
    {
        if (instance == null) {
            synchronized (FlightRecordFileManager.class) {
                if (instance == null) {
                    instance = new FlightRecordFileManager();
                }
            }
        }
        return instance;
    }

    private FlightRecordFileManager()
    {
        // With only one thread, queued cleanups run one after another and never delete from the
        // folder at the same time.
        clearPool = Executors.newFixedThreadPool(1);
    }

    /**
     * Queues three tasks in this order: empty folders, entries without table rows, then old temp
     * files; each one finishes before the next starts.
     */
    public void clear(){
        clearEmptyFile();
        clearNoDbData();
        clearTempFile();
    }

    /**
     * The queued task itself queues the real work, so that work lands behind any tasks queued in
     * the meantime.
     */
    public void clearOtherDir(final String userId) {
        clearPool.execute(new Runnable() {
            @Override
            public void run() {
                clearOtherFile(userId);
            }
        });
    }

    public void clearNoDbData(){
        clearPool.execute(new Runnable() {
            @Override
            public void run() {
                clearNoDbFile();
            }
        });
    }

    public void clearEmptyFile(){
        clearPool.execute(new Runnable() {
            @Override
            public void run() {
                clearEmptyFileDir();
            }
        });
    }

    public void clearTempFile(){
        clearPool.execute(new Runnable() {
            @Override
            public void run() {
                clearOldTempFile();
            }
        });
    }

    /**
     * 删除空文件夹
     */
    private void clearEmptyFileDir(){
        // Only direct subfolders of the record path are checked, and deletion does not recurse, so
        // a folder that holds only an empty folder is kept.
        File flightFile = new File(DirectoryPath.getFlightRecordPath());
        if (flightFile.exists())
        {
            File[] rootFiles = flightFile.listFiles();
            if (rootFiles != null && rootFiles.length > 0)
            {
                for (File recordFile : rootFiles)
                {
                    if (recordFile.isDirectory())
                    {
                        File[] fileInRecordDir = recordFile.listFiles();
                        // listFiles returns null when a folder can't be read, so such a folder is
                        // left alone rather than treated as empty.
                        if (fileInRecordDir != null && fileInRecordDir.length == 0)
                        {
                            recordFile.delete();
                        }
                    }
                }

            }
        }
    }

    /**
     * 删除既不属于当前用户也不属于默认用户的记录文件
     */
    private void clearOtherFile(final String userId){
        clearPool.execute(new Runnable() {
            @Override
            public void run() {
                List<FlightRecordBean> userFlightRecordData = IxtetoDatabaseManager.instance().getFlightRecordTable().findAllByUserId(userId);
                List<FlightRecordBean> allFlightRecordData = IxtetoDatabaseManager.instance().getFlightRecordTable().findAll();
                List<FlightRecordBean> defaultRecordData = IxtetoDatabaseManager.instance().getFlightRecordTable().findAllByUserId("user_default");
                // removeAll uses FlightRecordBean.equals, so a row is dropped when any user or
                // default row has the same serial (ignoring case) and creation time.
                allFlightRecordData.removeAll(userFlightRecordData);
                allFlightRecordData.removeAll(defaultRecordData);
                if (allFlightRecordData.size() > 0)
                {
                    for (FlightRecordBean flightRecordBean : allFlightRecordData)
                    {
                        // Rows with an empty record id keep their files on disk.
                        if (!TextUtils.isEmpty(flightRecordBean.getFlightRecordId()))
                        {
                            String fileName = flightRecordBean.getFileName();
                            String sn = flightRecordBean.getProSN();
                            // Example: file name "a.fr" with serial "S1" maps to the media folder
                            // named by the MD5 of "a.frS1".
                            String md5Str = Md5Utils.getMD5String(fileName + sn);
                            String path = DirectoryPath.getFlightRecordPath();
                            File recordFile = new File(path + fileName);
                            File imageFileDir = new File(path + md5Str);
                            FileUtils.deleteFile(recordFile);
                            FileUtils.deleteFile(imageFileDir);
                        }
                    }
                }
            }
        });

    }

    /**
     * 删除全部库中没有而文件夹下面有的数据
     */
    private void clearNoDbFile()
    {
        File flightFile = new File(DirectoryPath.getFlightRecordPath());
        if (flightFile.exists() && flightFile.isDirectory())
        {
            List<FlightRecordBean> allFlightRecordData = IxtetoDatabaseManager.instance().getFlightRecordTable().findAll();
            File[] rootFiles = flightFile.listFiles();
            List<String> recordFile = new ArrayList<String>();
            List<String> imageFile = new ArrayList<String>();
            if (allFlightRecordData.size() > 0)
            {
                for (FlightRecordBean flightRecordBean : allFlightRecordData)
                {
                    String sn = flightRecordBean.getProSN();
                    String fileName = flightRecordBean.getFileName();
                    String md5Str = Md5Utils.getMD5String(fileName + sn);
                    imageFile.add(md5Str);
                    recordFile.add(fileName);
                }
            }
            // With an empty table both name lists stay empty, so every entry except .nomedia, Temp
            // and Record_Temp is deleted.
            if (rootFiles != null && rootFiles.length > 0)
            {
                for (File flightRecord : rootFiles)
                {
                    String name = flightRecord.getName();
                    // The .nomedia marker is always kept, even though no row names it.
                    if (name.equalsIgnoreCase(".nomedia"))
                    {
                        continue;
                    }

                    // A folder other than Temp and Record_Temp survives only if its name is one of
                    // the MD5 names. Temp and Record_Temp go to the else branch, where the
                    // directory check keeps them.
                    if (flightRecord.isDirectory()
                            && !name.equalsIgnoreCase("Temp")
                            && !name.equalsIgnoreCase("Record_Temp"))
                    {
                        if (!imageFile.contains(name))
                        {
                            FileUtils.deleteFile(flightRecord);
                        }
                    }
                    else
                    {
                        // A plain file survives only if a row has the same file name; this match
                        // is case-sensitive, unlike the .nomedia and Temp checks.
                        if (!flightRecord.isDirectory() && !recordFile.contains(name))
                        {
                            FileUtils.deleteFile(flightRecord);
                        }
                    }
                }
            }
        }
    }

    /**
     * 保留最新的临时文件，累计大小超过 TEMP_MAX_SIZE 后的旧文件被删除
     */
    private void clearOldTempFile(){
        File file = new File(DirectoryPath.getFlightRecordPath() + "Temp");
        if (file.exists() && file.isDirectory())
        {
            File[] files = file.listFiles();
            if(files != null && files.length > 0)
            {
                ArrayList<File> tempFiles = new ArrayList<File>();
                tempFiles.addAll(Arrays.asList(files));
                // Sorting newest first spends the size budget on recent files, so the oldest files
                // are the ones deleted.
                Collections.sort(tempFiles, new ComparatorByFileTime());
                int totalSize = 0;
                for (File tempFile : tempFiles)
                {
                    try
                    {
                        FileInputStream fis = new FileInputStream(tempFile);
                        // available() on a freshly opened stream serves as the file's size here.
                        int size = fis.available();
                        fis.close();
                        totalSize += size;
                        // totalSize keeps counting files that were already deleted, so once the
                        // cap is passed, every older file is deleted too. Example: newest-first
                        // sizes of 8, 8, 8 and 2 MiB give totals of 8, 16, 24 and 26 MiB, so the
                        // last two files are deleted.
                        if (totalSize > TEMP_MAX_SIZE)
                        {
                            tempFile.delete();
                        }

                    } catch (IOException e)
                    {
                        // A file that can't be opened adds nothing to the total and stays in
                        // place.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Deletes each given file whose name matches none of the file names of the records found for
     * userId; if no record is found, nothing is deleted.
     */
    private void clearOtherTempFile(String userId, File[] files)
    {
        if (TextUtils.isEmpty(userId))
        {
            List<FlightRecordBean> flightRecordBeanList = IxtetoDatabaseManager.instance().getFlightRecordTable().findAllByUserId(userId);
            if (flightRecordBeanList.size() > 0 )
            {
                ArrayList<String> fileString = new ArrayList<String>();
                for (FlightRecordBean flightRecordBean : flightRecordBeanList)
                {
                    fileString.add(flightRecordBean.getFileName());
                }
                for (File tempFile : files)
                {
                    if (!fileString.contains(tempFile.getName()))
                    {
                        tempFile.delete();
                    }
                }
            }
        }
    }

    /**
     * 按修改时间从新到旧排序
     */
    private static class ComparatorByFileTime implements Comparator<File>
    {
        @Override
        public int compare(File lhs, File rhs)
        {
            // The sign of the long difference is mapped to -1, 0 or 1 instead of being cast to
            // int. Example: lhs modified at 2000 and rhs at 1000 gives -1, so lhs sorts first.
            long diff = lhs.lastModified() - rhs.lastModified();
            if(diff < 0)
            {
                return 1;
            }
            else if(diff == 0)
            {
                return 0;
            }
            else
            {
                return -1;
            }

        }
    }


}
