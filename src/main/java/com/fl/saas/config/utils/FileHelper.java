package com.fl.saas.config.utils;

import java.io.File;

public class FileHelper {

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
