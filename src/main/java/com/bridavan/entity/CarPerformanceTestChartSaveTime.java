/*
 * Pairs a saveTimeID with its saveTime text and a carInfoFlag. All three are Strings that stay
 * null until set and are kept exactly as given, and CarPerformanceTestChart carries the same
 * saveTimeID and carInfoFlag fields. toString prints the three values on one line.
 */
package com.bridavan.entity;

public class CarPerformanceTestChartSaveTime {
    
    private String saveTimeID;  
    private String saveTime;
    private String carInfoFlag ;
    
    public String getSaveTimeID() {
        return saveTimeID;
    }
    public void setSaveTimeID(String saveTimeID) {
        this.saveTimeID = saveTimeID;
    }
    public String getSaveTime() {
        return saveTime;
    }
    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }
    public String getCarInfoFlag() {
        return carInfoFlag;
    }
    public void setCarInfoFlag(String carInfoFlag) {
        this.carInfoFlag = carInfoFlag;
    }
    
    @Override
    public String toString() {
        return "CarPerformanceTestChartSaveTime [saveTimeID=" + saveTimeID
                + ", saveTime=" + saveTime + ", carInfoFlag=" + carInfoFlag
                + "]";
    }

}
