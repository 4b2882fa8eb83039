/*
 * Shows a short toast through the application context; call it from the UI thread.
 */
package com.belberio.utils;

import android.widget.Toast;

import com.belberio.MyApplication;

public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
