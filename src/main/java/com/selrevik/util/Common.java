package com.selrevik.util;

import android.os.Environment;

import java.io.File;

public class Common {
    /** The app's download folder on external storage; made when first used. */
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/selrevik/download";

    static {
        new File(DOWNLOAD_DIR).mkdirs();
    }
}
