/*
 * Shows one ListView, scans the Wi-Fi subnet on a worker thread, matches each found device against
 * stored names, then hands the list to the UI thread to display. The vendor database is copied
 * before the scan starts. Tapping a row opens a dialog that writes through DBHelper and redraws
 * from the same Device objects the adapter holds.
 */
package com.welderix.mohamed.wifiaddress;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.welderix.mohamed.wifiaddress.netTools.Pinger;
import com.welderix.mohamed.wifiaddress.netTools.model.Device;
import com.welderix.mohamed.wifiaddress.netTools.utils.DBHelper;
import com.welderix.mohamed.wifiaddress.netTools.utils.Db;

import java.io.IOException;
import java.util.List;

/**
 * Lists the devices of the Wi-Fi subnet: name, IP and MAC. Tapping one names, renames or forgets it.
 */
public class MainActivity extends Activity {

    private ArrayAdapter<Device> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failed copy is only logged, so the screen still opens and the scan still runs.
        try {
            Db.copyDatabase(this);
        } catch (IOException e) {
            Log.e("TAG", "Can't copy the vendor database: " + e.getMessage());
        }

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showNameDialog(adapter.getItem(position));
            }
        });
        setContentView(list);

        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi.getConnectionInfo().getIpAddress();
        final String subnet = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Device> devices = Pinger.getDevicesOnNetwork(subnet);
                for (Device d : devices) {
                    // The return value is ignored, so the stored name and saved flag must land on
                    // d itself, which the relaunch test relies on.
                    DBHelper.getDevice(MainActivity.this, d);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Adapter changes belong on the UI thread, and every row appears at once
                        // when the scan ends.
                        adapter.addAll(devices);
                    }
                });
            }
        }).start();
    }

    private void showNameDialog(final Device device) {
        final EditText name = new EditText(this);
        name.setText(device.getDeviceName());
        new AlertDialog.Builder(this)
                .setView(name)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        device.setDeviceName(name.getText().toString());
                        // The first save inserts and sets savedDevice, so a later Save in this
                        // session updates instead of inserting twice.
                        if (device.isSavedDevice()) {
                            DBHelper.updateDevice(MainActivity.this, device);
                        } else {
                            DBHelper.insertNewDevice(MainActivity.this, device);
                            device.setSavedDevice(true);
                        }
                        adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("Forget", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // deleteDevice resets this Device in place, so redrawing brings back its
                        // default name without touching the adapter.
                        DBHelper.deleteDevice(MainActivity.this, device);
                        adapter.notifyDataSetChanged();
                    }
                })
                .show();
    }
}
