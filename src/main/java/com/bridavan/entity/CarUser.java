/*
 * Holds the user's connection and display preferences: a connection type, a Wi-Fi address and
 * port, a display type, an int language type and an int default car type. Only setConnectionType
 * does more than assign, printing the new value to standard output when DebugInfo.isDebug()
 * returns true. toString lists all six fields.
 */
package com.bridavan.entity;

import com.ralmezo.ui.DebugInfo;

public class CarUser {
   
    private String connectionType;
    private String wifiConnectionIp;  // wifi
    /**
     * The port is kept as a String, so no numeric conversion or range check happens in this class.
     */
    private String wifiConnectionPort; // wifi port
    private String displayType;
    private int languageType;
    private int defaultCarType;  // default car type flag
   
   
    public String getWifiConnectionIp() {
        return wifiConnectionIp;
    }
    public void setWifiConnectionIp(String wifiConnectionIp) {
        this.wifiConnectionIp = wifiConnectionIp;
    }
    public String getWifiConnectionPort() {
        return wifiConnectionPort;
    }
    public void setWifiConnectionPort(String wifiConnectionPort) {
        this.wifiConnectionPort = wifiConnectionPort;
    }
    public String getConnectionType() {
        return connectionType;
    }
    public void setConnectionType(String connectionType) {
        // The debug print runs before the assignment and builds its text by string concatenation,
        // so a null argument appears as "null" in the output and is still stored.
        if(DebugInfo.isDebug()){
            System.out.println("CarUser setConnectionType connectionType = "+connectionType);
        }
        this.connectionType = connectionType;
    }
    public String getDisplayType() {
        return displayType;
    }
    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }
    public int getLanguageType() {
        return languageType;
    }
    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }
    public int getDefaultCarType() {
        return defaultCarType;
    }
    public void setDefaultCarType(int defaultCarType) {
        this.defaultCarType = defaultCarType;
    }
    
    @Override
    public String toString() {
        return "CarUser [connectionType=" + connectionType
                + ", wifiConnectionIp=" + wifiConnectionIp
                + ", wifiConnectionPort=" + wifiConnectionPort
                + ", displayType=" + displayType + ", languageType="
                + languageType + ", defaultCarType=" + defaultCarType + "]";
    }
}
