/*
 * Holds one chart sample of speed, time and rpm. The two float setters take text, and that text
 * must pass OBDUtil.isNumber before it replaces the stored value.
 */
package com.bridavan.entity;

import com.bridavan.util.OBDUtil;

public class OBDTestChartData {
    
    float chartDataSpeed = 0;
    long chartDataTime = 0;
    float chartDataRpm = 0;
    
    public float getchartDataSpeed() {
        return chartDataSpeed;
    }
    
    /**
     * Returns the same stored speed as getchartDataSpeed; no ratio or scaling is applied.
     */
    public float getchartDataSpeedRatio() {
        return chartDataSpeed;
    }
    //if using the string, it should be validation
    public void setchartDataSpeed(String chartDataSpeedString) {
        
        // replace every non-digit character with '.' to obtain a number
        StringBuffer stringBuffer = new StringBuffer() ;
        // The loop calls length() on the argument, so a null string throws NullPointerException.
        // For example, "60km" becomes "60..", and if isNumber rejects that text the previous speed
        // (0 at first) is kept.
        for(int i = 0 ; i < chartDataSpeedString.length(); i++){
            if(chartDataSpeedString.charAt(i) >= '0' && chartDataSpeedString.charAt(i) <= '9'){
                stringBuffer.append(chartDataSpeedString.charAt(i));
            }else
                stringBuffer.append('.');
        }
        if(OBDUtil.isNumber(stringBuffer.toString() , "Float"))
            this.chartDataSpeed = Float.valueOf(stringBuffer.toString()) ;
    }
    
    public long getchartDataTime() {
        return chartDataTime;
    }
    public void setchartDataTime(long chartDataTime) {
        this.chartDataTime = chartDataTime;
    }

    public float getchartDataRpm() {
        return chartDataRpm;
    }
    
    public float getchartDataRpmRatio() {
        return chartDataRpm;
    }
    //if using the string, it should be validation
    public void setchartDataRpm(String chartDataRpmString) {
        
        // Unlike the speed setter, this checks the rpm text exactly as given, without replacing
        // any characters first.
        if(OBDUtil.isNumber(chartDataRpmString, "Float"))
            this.chartDataRpm = Float.valueOf(chartDataRpmString);
    }
}
