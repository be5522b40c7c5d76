/*
 * Discovers live hosts by appending ".1" to ".254" to a subnet prefix and turns them into Device
 * records. getDevicesOnNetwork gives each last-octet value its own DiscoverRunner on its own
 * thread and waits for all of them. For each address that answered, it reads the MAC from the
 * kernel ARP table at /proc/net/arp. It then maps the MAC's first three bytes to a vendor name
 * through a read-only SQLite table. getHardwareAddress is a separate regex-based ARP lookup that
 * returns a fixed fallback string instead of null.
 */
package com.welderix.mohamed.wifiaddress.netTools;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.welderix.mohamed.wifiaddress.netTools.model.Device;
import com.welderix.mohamed.wifiaddress.netTools.utils.Db;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Pinger{

    /**
     * There is one thread per host: threads 0 to 253 each probe a single host, S.1 through
     * S.254.
     */
    private static final int   NUMTHREADS = 254;

    /**
     * Returns MAC address of the given IP host by lookup in the ARP
     * cache file on the Android device. Note that last entries in the
     * ARP cache may be out-dated.
     * if there is no information about the given IP address in the ARP
     * cache the functions returns 00:00:00:00:00:00
     * @param ip
     *            IP address of the host which MAC address we want to know
     * @return MAC address in the format xx:xx:xx:xx:xx:xx where xx is
     *         hexadecimal number
     */
    public static String getHardwareAddress(String ip)
    {
        final String NO_MAC_ADDRESS = "00:00:00:00:00:00";
        final String ARP_CACHE = "/proc/net/arp";
        final String MAC_RE = "^%s\\s+0x1\\s+0x2\\s+([:0-9a-fA-F]+)\\s+\\*\\s+\\w+$";
        final int BUF =8*1024;
        BufferedReader br = null;
        String hw=NO_MAC_ADDRESS;
        try {
            if(ip==null){
                Log.e("TAG","ip is null");
                return hw;
            }
            // Dots in the IP are escaped so each one matches only a literal dot. The anchored
            // pattern accepts a line with exactly this IP, then the columns 0x1 and 0x2, a MAC
            // captured as group 1, a '*' mask and a device name; the first such line wins.
            String ptrn = String.format(MAC_RE, ip.replace(".", "\\."));
            Pattern pattern = Pattern.compile(ptrn);

            br = new BufferedReader(new FileReader(ARP_CACHE),BUF);
            String line;
            Matcher matcher;
            while ( (line = br.readLine()) != null) {
                matcher = pattern.matcher(line);
                if (matcher.matches()) {
                    hw = matcher.group(1);
                    break;
                }
            }
        } catch (IOException e) {
            Log.e("TAG", "Can't open/read file ARP: " + e.getMessage());
            return hw;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Log.e("TAG", e.getMessage());
                }
            }
        }
        return hw;
    }

    public static List<Device> getDevicesOnNetwork(String subnet){
        List<InetAddress> resAddresses = new LinkedList<>();

        //Divide task of scanning network on multiple threads
        DiscoverRunner[] runners = new DiscoverRunner[NUMTHREADS];
        Thread [] threads = new Thread[NUMTHREADS];
        for(int i = 0; i<NUMTHREADS; ++i){
            runners[i] = new DiscoverRunner(subnet,i+1,1);
            threads[i] = new Thread(runners[i]);
        }

        // Every thread is started before any is joined, so the probes overlap instead of running
        // back to back, even though each can wait up to 4000 ms.
        for(int i = 0; i<NUMTHREADS; ++i){
            threads[i].start();
        }

        // Joining all threads makes each runner's unsynchronized list complete and visible before
        // it is read below. An interrupted join is only logged, and that runner's list is read
        // anyway.
        for(int i = 0; i<NUMTHREADS; ++i){
            try {
                threads[i].join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


        for(int i=0;i<NUMTHREADS;i++){
            for(InetAddress a : runners[i].getResults()){
                try {
                    // Rebuilds the address from its dotted text; if that throws, the original
                    // object is kept and still added.
                    a = InetAddress.getByName(a.getHostAddress());
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                resAddresses.add(a);
            }
        }

        List<Device> finalResult = new ArrayList<>(resAddresses.size());
        // Devices come out in ascending host order, because the runners are read by index and each
        // covers one host.
        for(InetAddress a: resAddresses){
            // A host missing from the ARP table gets a null MAC, which getNicVendor labels "Your
            // Device" when its database opens.
            String mac = Pinger.getMacFromArpCache(a.getHostAddress());
            String hostname = Pinger.getNicVendor(mac);
            finalResult.add(new Device(a.getHostAddress(), mac, hostname));
        }
        return finalResult;
    }

    //check for mac of the ip
    public static String getMacFromArpCache(String ip) {
        // Returns null for a null ip, an ip absent from the table, a file that cannot be read, or
        // a first matching row whose MAC is not six colon-separated pairs.
        if (ip == null)
            return null;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = br.readLine()) != null) {
                // Columns are split on runs of spaces: index 0 holds the IP and index 3 the
                // hardware address. The header row never equals an IP, so it is passed over.
                String[] splitted = line.split(" +");
                if (splitted != null && splitted.length >= 4) {
                    // Basic sanity check
                    String device = splitted[0];
                    if (ip.equals(device)) {
                        String mac = splitted[3];
                        if (mac.matches("..:..:..:..:..:..")){
                            return mac;
                        }
                        else{
                            return null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(br!=null){
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getNicVendor(String hw){
        String vendor = "Unknown";
        // The lookup key is the first six hex digits of the MAC, with colons removed and
        // upper-cased: aa:bb:cc:dd:ee:ff gives AABBCC.
        String REQ = "select vendor from oui where mac=?";
        SQLiteDatabase db;
        Cursor c;
        try{
            db=SQLiteDatabase.openDatabase(Db.DB_PATH+"nic", null,SQLiteDatabase.OPEN_READONLY|SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            if (db != null){
                if(db.isOpen()){
                    // A null MAC gets the label "Your Device", while an empty one skips the query
                    // and keeps "Unknown".
                    if(hw!=null){
                        if(!hw.equals("")||hw.length()>10){
                            c=db.rawQuery(REQ, new String[]{hw.replace(":","").substring(0,6).toUpperCase()});
                            Log.e("result", hw.replace(":","").substring(0,6).toUpperCase());
                            // Only the first matching row is used; with no row the vendor stays
                            // "Unknown".
                            if (c.moveToFirst()){
                                vendor=c.getString(0);
                            }
                            c.close();
                        }
                    }else{
                        vendor="Your Device";
                    }
                }
                db.close();
            }
        }catch(IllegalStateException e){
            Log.e("TAG", e.getMessage());
        }catch(SQLiteException e){
            Log.e("TAG", e.getMessage());
        }
        return vendor;
    }

}
