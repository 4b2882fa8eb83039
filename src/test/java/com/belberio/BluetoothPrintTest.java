/*
 * Prints a logger's historical report to a Bluetooth printer. With the adapter on but nothing
 * paired, the printer screen only toasts. Once a device is bonded, the screen lists it as name and
 * address, and tapping the row writes the report to the device's socket. The test reads those
 * bytes back through the shadow socket's sink and decodes them as GBK text.
 */
package com.belberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.ListView;

import com.belberio.bluetoothprint.BlueToothPrint;
import com.ccsc.belberio.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

public class BluetoothPrintTest extends AppTestBase {

    @Test
    public void pairedPrinterGetsTheReportAndNoneToasts() throws Exception {
        Activity detail = openDetail(signIn("zhangsan", "123456"), "12345");
        click(detail, R.id.rb_historical);
        ShadowBluetoothAdapter bluetooth = shadowOf(BluetoothAdapter.getDefaultAdapter());
        // Bluetooth is switched on so the screen goes on to look for bonded devices rather than
        // stopping at a disabled adapter.
        bluetooth.setEnabled(true);
        click(detail, R.id.tv_print);
        startNext(BlueToothPrint.class);
        assertEquals("没有已配对的蓝牙设备", toast());

        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("BT-58");
        bluetooth.setBondedDevices(Collections.singleton(printer));
        // Print is tapped again on the same detail screen, so the printer screen now reads the
        // single bonded device.
        click(detail, R.id.tv_print);
        ListView devices = startNext(BlueToothPrint.class).findViewById(R.id.lv_devices);
        assertEquals("BT-58\n00:11:22:33:44:55", devices.getAdapter().getItem(0));

        // the shadow hands every caller the same socket: read what the app writes to it while it prints
        InputStream paper = shadowOf(printer.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // A null view with position 0 and id 0 is enough for the item click listener to pick the
        // first device.
        devices.performItemClick(null, 0, 0);
        // Draining on every poll keeps the bytes written so far; drain always returns true, so
        // only the completion toast ends the wait.
        waitFor(() -> drain(paper, printed) && "打印完成".equals(toast()));
        // Picks up bytes written between the last poll and the toast.
        drain(paper, printed);
        String report = new String(printed.toByteArray(), "GBK");
        assertTrue(report, report.startsWith("设备编号：12345\n"));
        assertTrue(report, report.contains("温度1 最高：9.2 "));
        assertTrue(report, report.contains(" 5.2 4.8 58\n")); // the newest reading (the logger prints humidity)
    }

    /**
     * Copies only what is available right now, byte by byte, and never blocks waiting for more.
     */
    private static boolean drain(InputStream in, ByteArrayOutputStream out) {
        try {
            while (in.available() > 0) {
                out.write(in.read());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return true;
    }
}
