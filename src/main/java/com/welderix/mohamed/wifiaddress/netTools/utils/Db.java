/*
 * Makes sure the bundled vendor database sits in the app's databases folder before anything opens
 * it, copying the asset once and remembering the folder in DB_PATH.
 */
package com.welderix.mohamed.wifiaddress.netTools.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The vendor database "nic", shipped as an asset and copied into the app's databases folder.
 */
public class Db {

    /**
     * The app's databases folder with a trailing "/"; set by copyDatabase.
     */
    public static String DB_PATH;

    /**
     * Sets DB_PATH and copies the asset "nic" there when it is not there yet.
     */
    public static void copyDatabase(Context context) throws IOException {
        File nic = context.getDatabasePath("nic");
        // This is set before the existence check, so DB_PATH is filled on every launch and not
        // only the first.
        DB_PATH = nic.getParent() + "/";
        if (nic.exists()) {
            return;
        }
        // The databases folder may not exist on a fresh install, and FileOutputStream would fail
        // without it.
        nic.getParentFile().mkdirs();
        InputStream in = context.getAssets().open("nic");
        OutputStream out = new FileOutputStream(nic);
        try {
            byte[] buffer = new byte[8 * 1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
