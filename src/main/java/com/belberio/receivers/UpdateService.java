/*
 * Downloads an APK through the system DownloadManager and opens the installer when that download
 * finishes. Builder.create(url).build(context) starts the service with the URL. onStartCommand
 * enqueues the download into the public Downloads folder and registers a receiver for completion
 * broadcasts. The receiver reacts only to this download's ID: it launches the install screen and
 * stops the service, and onDestroy then unregisters it.
 */
package com.belberio.receivers;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

/**
 * 通过系统DownloadManager下载新版本到公共下载目录，下载完成后打开安装界面
 */
public class UpdateService extends Service {
    private static final String EXTRA_URL = "downloadUrl";
    private DownloadManager downloadManager;
    /**
     * Set in onStartCommand and compared in the receiver, so completion broadcasts for other
     * downloads are ignored.
     */
    private long downloadId;

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to -1 when the broadcast carries no ID.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id != downloadId) {
                return;
            }
            Uri uri = downloadManager.getUriForDownloadedFile(id);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is required to start an activity from a service, and the read grant lets
            // the installer open the content URI.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(install);
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra(EXTRA_URL);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "belberio.apk");
        downloadId = downloadManager.enqueue(request);
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // If the process is killed, the service is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    public static class Builder {
        private final String url;

        /**
         * The constructor is private, so instances come only from create.
         */
        private Builder(String url) {
            this.url = url;
        }

        public static Builder create(String url) {
            return new Builder(url);
        }

        public void build(Context context) {
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra(EXTRA_URL, url);
            context.startService(intent);
        }
    }
}
