/*
 * Exercises DBHelper's save, lookup, rename and forget cycle, keyed by MAC. Two rows are stored so
 * each step can show it leaves the other row alone.
 */
package com.welderix.mohamed.wifiaddress.netTools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welderix.mohamed.wifiaddress.netTools.model.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Device recall(String mac) {
        // Only the MAC decides the match; a stored row supplies the name and sets the saved flag,
        // otherwise the Device comes back unsaved.
        return DBHelper.getDevice(context, new Device("127.0.0.2", mac, "Unknown"));
    }

    @Test
    public void namesAreSavedRenamedAndForgottenByMac() {
        DBHelper.insertNewDevice(context, new Device("127.0.0.2", "aa:bb:cc:dd:ee:ff", "Printer"));
        DBHelper.insertNewDevice(context, new Device("127.0.0.3", "aa:bb:cc:dd:ee:00", "Phone"));

        Device printer = recall("aa:bb:cc:dd:ee:ff");
        assertTrue(printer.isSavedDevice());
        assertEquals("Printer", printer.getDeviceName());
        // A MAC that was never inserted comes back unsaved rather than failing.
        assertFalse(recall("00:00:00:00:00:01").isSavedDevice());

        printer.setDeviceName("Office printer");
        DBHelper.updateDevice(context, printer);
        assertEquals("Office printer", recall("aa:bb:cc:dd:ee:ff").getDeviceName());
        // The update touched only the printer's row.
        assertEquals("Phone", recall("aa:bb:cc:dd:ee:00").getDeviceName());

        DBHelper.deleteDevice(context, printer);
        // deleteDevice also resets the passed Device to "Unknown" and unsaved, not just the stored
        // row.
        assertEquals("Unknown", printer.getDeviceName());
        assertFalse(printer.isSavedDevice());
        assertFalse(recall("aa:bb:cc:dd:ee:ff").isSavedDevice());
        assertTrue(recall("aa:bb:cc:dd:ee:00").isSavedDevice());
    }
}
