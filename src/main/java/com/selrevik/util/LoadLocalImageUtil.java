/*
 * Decodes the image file at a path on the calling thread and sets the result on an ImageView
 * through one shared instance. A file that can't be decoded gives null, which leaves the view
 * empty.
 */
package com.selrevik.util;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

/** Decodes local image files into views. */
public class LoadLocalImageUtil {
    private static final LoadLocalImageUtil instance = new LoadLocalImageUtil();

    public static LoadLocalImageUtil getInstance() {
        return instance;
    }

    public void displayImage(String path, ImageView view) {
        view.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
