/*
 * Checks the update prompt at login. A copy of the backend data with the version raised from 1 to
 * 2 makes the login screen show the upgrade dialog. Accepting the dialog starts UpdateService,
 * which must queue exactly one DownloadManager request for the link in the data.
 */
package com.belberio;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belberio.activity.LoginActivity;
import com.belberio.receivers.UpdateService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

public class UpdateCheckTest extends AppTestBase {

    @Test
    public void newerVersionOffersUpgradeThatDownloadsItsLink() throws Exception {
        Path data = Paths.get("target/backend-data-update.json");
        // The replace matches the data file's exact spacing; if that text differs, the version
        // stays 1 and no dialog appears.
        Files.write(data, new String(Files.readAllBytes(Paths.get(DATA)), UTF_8)
                .replace("\"vision\": \"1\"", "\"vision\": \"2\"").getBytes(UTF_8));
        useBackend(data.toString());
        // A downloads provider package is installed and enabled before the login screen starts, so
        // the app finds it present and enabled if it checks.
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        PackageManager pm = app().getPackageManager();
        shadowOf(pm).installPackage(provider);
        pm.setApplicationEnabledSetting(provider.packageName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);

        start(LoginActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否升级？", shadowOf(dialog).getMessage().toString());
        // Accepts the upgrade; settling lets the resulting service start be recorded.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records the started service, so it is built and given a start command
        // here, which must enqueue the download.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals("https://www.update-host.example/download/belberio.apk",
                shadowOf(downloads.getRequest(0)).getUri().toString());
    }
}
