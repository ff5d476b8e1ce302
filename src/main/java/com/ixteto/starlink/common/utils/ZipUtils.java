/*
 * Packs files into one flat zip and unpacks a zip into a folder, both streaming through the shared
 * copy helper. zipFiles names each entry by the file's bare name, so two files with the same name
 * make putNextEntry throw a ZipException. upZipFile creates the folder, checks that each entry
 * lands inside it, writes folders and files, and calls the callback only after every entry is
 * written.
 */
package com.ixteto.starlink.common.utils;

import com.ixteto.starlink.flightrecord.interfaces.IIxtetoUnZipCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into one zip (each by its name, no folders) and unpacks a zip into a folder.
 */
public class ZipUtils {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Each stream is closed in a finally block, so a failing file still closes the zip, though a
     * partial zip file stays on disk.
     */
    public static void zipFiles(Collection<File> files, File zipFile) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            for (File file : files) {
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new BufferedInputStream(new FileInputStream(file));
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        } finally {
            out.close();
        }
    }

    /** Unpacks every entry under folderPath, then tells the callback. */
    public static void upZipFile(File zipFile, String folderPath, IIxtetoUnZipCallback callback) throws IOException {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry entry;
            // Canonical paths resolve ".." and links, so an entry such as "../x" that lands
            // outside the folder stops the whole unpack with an IOException; entries already
            // written stay.
            String folderCanonical = folder.getCanonicalPath();
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(folder, entry.getName());
                String targetCanonical = target.getCanonicalPath();
                if (!targetCanonical.equals(folderCanonical)
                        && !targetCanonical.startsWith(folderCanonical + File.separator)) {
                    throw new IOException("Zip entry is outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    // copy reads only to the end of the current entry, where read returns -1, so
                    // the next getNextEntry carries on; in stays open here.
                    copy(in, out);
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
        // Any exception above skips the callback.
        if (callback != null) {
            callback.unZipSuccess();
        }
    }

    /**
     * Moves at most 8192 bytes per pass until end of stream and closes neither stream.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
