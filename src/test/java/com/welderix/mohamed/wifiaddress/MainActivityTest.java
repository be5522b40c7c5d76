package com.welderix.mohamed.wifiaddress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Launches the app as the launcher would and waits for the scan to fill the list. */
    private ListView launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The scan posts its rows to the main looper, which is idled every 50 ms so they land; the
        // 60-second limit makes a stuck scan fail instead of hanging.
        long deadline = System.currentTimeMillis() + 60000;
        while (list.getCount() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    /** Launches the app anew and returns the row of 127.0.0.1. */
    private String relaunchedRow() throws Exception {
        ListView list = launch();
        return row(list, rowOf(list, "127.0.0.1"));
    }

    private int rowOf(ListView list, String ip) {
        for (int i = 0; i < list.getCount(); i++) {
            if (row(list, i).contains("\n" + ip + "\n")) {
                return i;
            }
        }
        throw new AssertionError(ip + " is not listed");
    }

    private String row(ListView list, int position) {
        // With no convertView, the adapter builds a fresh simple_list_item_1 row holding the
        // device's toString.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    private void nameThroughDialog(ListView list, int position, String name, int button) {
        // Goes through the item-click listener as a tap would, which opens the name dialog.
        list.performItemClick(null, position, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (name != null) {
            ((EditText) shadowOf(dialog).getView()).setText(name);
        }
        dialog.getButton(button).performClick();
        // Runs anything the button posted before the caller reads a row.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheSubnetAndSavesRenamesAndForgetsNames() throws Exception {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // getIpAddress then reports loopback, so the activity scans "127.0.0".
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setConnectionInfo(info);

        ListView list = launch();
        int me = rowOf(list, "127.0.0.1");
        assertEquals("Your Device\n127.0.0.1\n", row(list, me));
        // Checks that the scan reached the last host of the range, not only this device.
        rowOf(list, "127.0.0.254");

        nameThroughDialog(list, me, "Laptop", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Laptop\n127.0.0.1\n", row(list, me));

        list = launch();
        me = rowOf(list, "127.0.0.1");
        assertEquals("Laptop\n127.0.0.1\n", row(list, me));

        nameThroughDialog(list, me, "Work laptop", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Work laptop\n127.0.0.1\n", row(list, me));
        assertEquals("Work laptop\n127.0.0.1\n", relaunchedRow());

        // Reuses the list from the earlier launch; Forget must reset the shown row and also drop
        // the stored name, as the relaunched row confirms.
        nameThroughDialog(list, me, null, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Your Device\n127.0.0.1\n", row(list, me));
        assertEquals("Your Device\n127.0.0.1\n", relaunchedRow());
    }
}
