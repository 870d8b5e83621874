/*
 * Holds one recorded car trip as eight text fields: start and end time, drive time, distance,
 * average fuel consumption, average speed, a save time and carInfoFlag. Every value is a String
 * that the plain accessors store and return unchanged, so no parsing, unit conversion or range
 * check happens here, and any field never set stays null. toString joins all eight into one
 * bracketed line.
 */
package com.bridavan.entity;

public class CarPath {
    
    /**
     * Times, distance and averages are kept exactly as the text passed to the setters; a caller
     * that needs numbers must parse them itself.
     */
    private String carStartTime ;
    private String carEndTime ;
    private String carDirveTime ;
    private String carDirveDistance ;
    private String carAverageFuelConsumption;
    private String carAverageSpeed ;
    private String carSaveTime;

    /**
     * A field of the same name is also declared on CarPerformanceTestChart,
     * CarPerformanceTestChartSaveTime and CarSetting.
     */
    private String carInfoFlag ;
    
    public String getCarStartTime() {
        return carStartTime;
    }

    public void setCarStartTime(String carStartTime) {
        this.carStartTime = carStartTime;
    }

    public String getCarEndTime() {
        return carEndTime;
    }

    public void setCarEndTime(String carEndTime) {
        this.carEndTime = carEndTime;
    }

    public String getCarDirveTime() {
        return carDirveTime;
    }

    public void setCarDirveTime(String carDirveTime) {
        this.carDirveTime = carDirveTime;
    }

    public String getCarDirveDistance() {
        return carDirveDistance;
    }

    public void setCarDirveDistance(String carDirveDistance) {
        this.carDirveDistance = carDirveDistance;
    }

    public String getCarAverageFuelConsumption() {
        return carAverageFuelConsumption;
    }

    public void setCarAverageFuelConsumption(String carAverageFuelConsumption) {
        this.carAverageFuelConsumption = carAverageFuelConsumption;
    }

    public String getCarAverageSpeed() {
        return carAverageSpeed;
    }

    public void setCarAverageSpeed(String carAverageSpeed) {
        this.carAverageSpeed = carAverageSpeed;
    }

    public String getCarInfoFlag() {
        return carInfoFlag;
    }

    public void setCarInfoFlag(String carInfoFlag) {
        this.carInfoFlag = carInfoFlag;
    }
    
    public String getCarSaveTime() {
        return carSaveTime;
    }

    public void setCarSaveTime(String carSaveTime) {
        this.carSaveTime = carSaveTime;
    }
    
    @Override
    public String toString() {
        // Unset fields print as "null", and carSaveTime is printed before carInfoFlag even though
        // it is declared after carAverageSpeed and before carInfoFlag in a separate group.
        return "CarPath [carStartTime=" + carStartTime + ", carEndTime="
                + carEndTime + ", carDirveTime=" + carDirveTime
                + ", carDirveDistance=" + carDirveDistance
                + ", carAverageFuelConsumption=" + carAverageFuelConsumption
                + ", carAverageSpeed=" + carAverageSpeed
                + ", carSaveTime=" + carSaveTime
                + ", carInfoFlag=" + carInfoFlag + "]";
    }

}
