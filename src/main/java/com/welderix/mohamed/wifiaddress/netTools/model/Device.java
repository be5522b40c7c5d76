/*
 * Holds one scanned host's IP, MAC and display name, plus whether that name is stored.
 * MainActivity shows it through toString and changes the same instance when the user renames or
 * forgets it.
 */
package com.welderix.mohamed.wifiaddress.netTools.model;

/**
 * A device found on the network. savedDevice tells whether the user has stored a name for its MAC.
 */
public class Device {

    private String ipAddress;
    private String macAddress;
    private String deviceName;
    /**
     * The constructor leaves this false, so a fresh scan result counts as unsaved until a lookup
     * or an insert marks it.
     */
    private boolean savedDevice;

    public Device(String ipAddress, String macAddress, String deviceName){
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
        this.deviceName = deviceName;
    }

    public String getIpAddress(){
        return ipAddress;
    }

    public String getMacAddress(){
        return macAddress;
    }

    public void setMacAddress(String macAddress){
        this.macAddress = macAddress;
    }

    public String getDeviceName(){
        return deviceName;
    }

    public void setDeviceName(String deviceName){
        this.deviceName = deviceName;
    }

    public boolean isSavedDevice(){
        return savedDevice;
    }

    public void setSavedDevice(boolean savedDevice){
        this.savedDevice = savedDevice;
    }

    /**
     * The list row: name, IP and MAC, one a line.
     */
    @Override
    public String toString(){
        return deviceName + "\n" + ipAddress + "\n" + macAddress;
    }
}
