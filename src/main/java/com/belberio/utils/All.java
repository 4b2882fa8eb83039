/*
 * Static helpers that look up a content Uri's MediaStore DATA column to find the stored file path,
 * returning it either as a File or as a path string.
 */
package com.belberio.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class All {
    /**
     * Private constructor prevents instances; every member is static.
     */
    private All() {
    };

    /**
     * 转换URI为File
     * 
     * @param context
     * @param sourceUri
     * @return
     */
    public static File conversionUriFile(Context context, Uri sourceUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(sourceUri, proj, null, null, null);
        // getColumnIndexOrThrow throws IllegalArgumentException if the query result has no DATA
        // column.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String imagePath = cursor.getString(column_index);
        File file = new File(imagePath);
        return file;
    }

    /**
     * 获取图片本地存储地址
     *
     * @param context
     * @param uri
     * @return
     */
    public static String conversionUriUrl(Context context, Uri uri) {

        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = context.getContentResolver().query(uri, proj, null, null, null);
        String img_path;
        int actual_image_column_index;
        // An empty cursor gives a null path instead of a read past the last row.
        if (actualimagecursor.moveToFirst()) {
            actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            img_path = actualimagecursor.getString(actual_image_column_index);
        } else {
            img_path = null;
        }
        // Closed on both branches, after the value has been copied into a String.
        actualimagecursor.close();
        return img_path;
    }

}
