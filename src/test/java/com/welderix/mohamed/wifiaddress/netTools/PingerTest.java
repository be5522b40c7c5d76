/*
 * Checks Pinger's lookups against real data: vendor names from the copied database, MACs from the
 * kernel ARP table, and reachability from DiscoverRunner over a loopback range where every host
 * answers.
 */
package com.welderix.mohamed.wifiaddress.netTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welderix.mohamed.wifiaddress.netTools.utils.Db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PingerTest {

    @Test
    public void vendorComesFromTheShippedDatabase() throws Exception {
        // Copies the asset first so the vendor lookups below have the database to read.
        Db.copyDatabase(RuntimeEnvironment.getApplication());
        assertEquals("Google, Inc.", Pinger.getNicVendor("00:1a:11:22:33:44"));
        assertEquals("Unknown", Pinger.getNicVendor("ff:ff:ff:00:00:00"));
        assertEquals("Your Device", Pinger.getNicVendor(null));
        assertEquals("Unknown", Pinger.getNicVendor(""));
    }

    @Test
    public void macComesFromTheArpCache() throws Exception {
        for (String line : Files.readAllLines(Paths.get("/proc/net/arp"))) {
            // Lines of /proc/net/arp split into IP, hardware type, flags, MAC, mask and device.
            // The filter keeps complete Ethernet entries with no mask, and it also skips the
            // header, whose second field is "address".
            String[] columns = line.split(" +");
            if (columns[1].equals("0x1") && columns[2].equals("0x2") && columns[4].equals("*")) {
                assertEquals(columns[3], Pinger.getMacFromArpCache(columns[0]));
                assertEquals(columns[3], Pinger.getHardwareAddress(columns[0]));
            }
        }
        // Loopback has no ARP entries.
        assertNull(Pinger.getMacFromArpCache("127.0.0.1"));
        // With no ARP entry, getHardwareAddress falls back to a zero MAC rather than returning
        // null.
        assertEquals("00:00:00:00:00:00", Pinger.getHardwareAddress("127.0.0.1"));
        assertNull(Pinger.getMacFromArpCache(null));
        assertEquals("00:00:00:00:00:00", Pinger.getHardwareAddress(null));
    }

    @Test
    public void discoverRunnerProbesItsRange() {
        // The arguments act as base, first host and count: 2 and 3 give hosts .2, .3 and .4, in
        // that order.
        DiscoverRunner runner = new DiscoverRunner("127.0.0", 2, 3);
        runner.run();
        List<String> found = new ArrayList<>();
        for (InetAddress a : runner.getResults()) {
            found.add(a.getHostAddress());
        }
        assertEquals(Arrays.asList("127.0.0.2", "127.0.0.3", "127.0.0.4"), found);
    }
}
