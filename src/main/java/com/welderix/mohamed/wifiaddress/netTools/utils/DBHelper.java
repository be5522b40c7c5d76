/*
 * Stores user-chosen names for devices, keyed by MAC address, in a local SQLite table. Each static
 * method builds its own helper, opens a writable database, does one insert, update, query or
 * delete on the mac column, and closes the database before returning. getDevice and deleteDevice
 * also change the passed Device in place.
 */
package com.welderix.mohamed.wifiaddress.netTools.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welderix.mohamed.wifiaddress.netTools.model.Device;

public class DBHelper extends SQLiteOpenHelper {

    public static final int VERSION_DATABASE = 1;

    public static final String DATABASE_NAME = "orange_list_device";

    public static final String NAME_DEVICE = "name";
    public static final String MAC_DEVICE ="mac";
    public static final String ID_DEVICE = "_id";
    public static final String DEVICES_TABLE = "devices";

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The mac column has no unique constraint, so the same MAC can appear in several rows.
        // Update and delete act on every such row, while getDevice reads only the first.
        db.execSQL("create table " +DEVICES_TABLE +
                "(" +
                ID_DEVICE + " integer primary key autoincrement not null ," +
                NAME_DEVICE + " varchar(255) not null," +
                MAC_DEVICE + " varchar(255) not null" +
                ")");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }


    public static boolean insertNewDevice(Context c,Device device){

        String macAddress = device.getMacAddress();
        String name = device.getDeviceName();

        DBHelper dbHelper = new DBHelper(c,DATABASE_NAME,null,VERSION_DATABASE);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(MAC_DEVICE,macAddress);
        values.put(NAME_DEVICE,name);
        long id = db.insert(DEVICES_TABLE,null,values);
        db.close();

        // db.insert reports failure as -1, for example when a null name or MAC violates a not null
        // column.
        return id != -1;
    }

    public static boolean updateDevice(Context c,Device device){

        String macAddress = device.getMacAddress();
        String name = device.getDeviceName();

        DBHelper dbHelper = new DBHelper(c,DATABASE_NAME,null,VERSION_DATABASE);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(NAME_DEVICE,name);
        db.update(DEVICES_TABLE,values, MAC_DEVICE + " = ?",new String[]{macAddress});
        db.close();

        return false;
    }


    public static Device getDevice(Context c,Device d){

        DBHelper dbHelper = new DBHelper(c,DATABASE_NAME,null,VERSION_DATABASE);
        SQLiteDatabase db = dbHelper.getWritableDatabase();


        // An empty string replaces a null MAC so the selection argument is never null, and the
        // Device keeps the empty MAC afterwards.
        if(d.getMacAddress()== null)
            d.setMacAddress("");

        Cursor cursor = db.query(DEVICES_TABLE,new String[]{ NAME_DEVICE}, MAC_DEVICE + " = ?",new String[]{d.getMacAddress()},null,null,null);

        // On a match, the stored name replaces the Device's name and the Device is marked saved;
        // otherwise it is returned unchanged apart from the MAC.
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            d.setSavedDevice(true);
            d.setDeviceName(cursor.getString(0));
            cursor.close();
            db.close();
        }else{
            cursor.close();
            db.close();
        }

        return d;

    }

    public static boolean deleteDevice(Context c,Device d){
        String macAddress = d.getMacAddress();

        DBHelper dbHelper = new DBHelper(c,DATABASE_NAME,null,VERSION_DATABASE);
        SQLiteDatabase db = dbHelper.getWritableDatabase();


        db.delete(DEVICES_TABLE,MAC_DEVICE + " = ?",new String[]{macAddress});

        // The name falls back to Pinger's labels: an empty MAC, as getDevice leaves a null one,
        // becomes "Your Device", and any other becomes "Unknown".
        if(macAddress.equals("")){
            d.setDeviceName("Your Device");
        }else{
            d.setDeviceName("Unknown");
        }

        d.setSavedDevice(false);

        db.close();

        return false;
    }

}
