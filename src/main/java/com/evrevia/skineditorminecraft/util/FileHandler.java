package com.evrevia.skineditorminecraft.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's one folder of files on external storage: the autosave and the skin picked in the
 * catalog are kept there as PNG files.
 */
public class FileHandler {
    private static final String FOLDER_NAME = "SkinEditor";

    private static File getFolder() {
        return new File(Environment.getExternalStorageDirectory(), FOLDER_NAME);
    }

    public static String getPath(String fileName) {
        return new File(getFolder(), fileName).getAbsolutePath();
    }

    public static boolean exists(String fileName) {
        return new File(getFolder(), fileName).isFile();
    }

    public static void savePng(String fileName, Bitmap bitmap) {
        getFolder().mkdirs();
        try (FileOutputStream out = new FileOutputStream(getPath(fileName))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("SkinEditor", "Could not save " + fileName, e);
        }
    }
}
