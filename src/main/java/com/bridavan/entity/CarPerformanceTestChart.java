/*
 * Holds one chart record from a performance test: a horizontal axis value, speed and rpm vertical
 * axis values, a saveTimeID, carInfoFlag and an int chartType. The text fields are stored as given
 * and read back unchanged, and toString prints all six on one line.
 */
package com.bridavan.entity;

public class CarPerformanceTestChart {

    private String horizontalAxis ;
    private String verticalAxisSpeed;
    private String verticalAxisRmp;
    
    /**
     * saveTimeID and carInfoFlag have the same names as fields of CarPerformanceTestChartSaveTime,
     * so a chart row and a save-time row can be matched on those values.
     */
    private String saveTimeID ;
    private String carInfoFlag ;
    
    /**
     * chartType is an int, so it reads 0 until setChartType is called.
     */
    private int chartType ;
    
    
    
    public String getHorizontalAxis() {
        return horizontalAxis;
    }

    public void setHorizontalAxis(String horizontalAxis) {
        this.horizontalAxis = horizontalAxis;
    }

    public String getVerticalAxisSpeed() {
        return verticalAxisSpeed;
    }

    public void setVerticalAxisSpeed(String verticalAxisSpeed) {
        this.verticalAxisSpeed = verticalAxisSpeed;
    }

    public String getVerticalAxisRmp() {
        return verticalAxisRmp;
    }

    public void setVerticalAxisRmp(String verticalAxisRmp) {
        this.verticalAxisRmp = verticalAxisRmp;
    }

    public String getSaveTimeID() {
        return saveTimeID;
    }

    public void setSaveTimeID(String saveTimeID) {
        this.saveTimeID = saveTimeID;
    }

    public String getCarInfoFlag() {
        return carInfoFlag;
    }

    public void setCarInfoFlag(String carInfoFlag) {
        this.carInfoFlag = carInfoFlag;
    }

    public int getChartType() {
        return chartType;
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
    }

    @Override
    public String toString() {
        return "CarPerformanceTestChart [horizontalAxis=" + horizontalAxis
                + ", verticalAxisSpeed=" + verticalAxisSpeed
                + ", verticalAxisRmp=" + verticalAxisRmp 
                + ", saveTimeID=" + saveTimeID
                + "chartType=" + chartType
                + ", carInfoFlag=" + carInfoFlag + "]";
    }

    
}
