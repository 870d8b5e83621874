/*
 * Holds car-specific settings in two forms. There are three text values, for vehicle weight, fuel
 * consumption and speed, and three numeric parameters: an int for weight and floats for fuel
 * consumption and speed. A carInfoFlag sits beside them. The text and numeric members are separate
 * fields with separate setters, so setting one never updates the other; if the two forms are meant
 * to agree, the caller must set both. toString prints all seven fields.
 */
package com.bridavan.entity;

public class CarSetting {
    
    /**
     * Text forms of the settings are stored without parsing or checks and stay null until their
     * setters run.
     */
    private String carTotalWeightValue ; //Vehicle weight
    private String carFuelConsumptionParameterValue; //Fuel consumption value
    private String carSpeedParameterValue; //Speed value
    
    private String carInfoFlag ;
    
    /**
     * Numeric forms default to 0 and 0.0f. carTotalWeightParameter is an int, so a fractional
     * weight cannot be held in it, while the fuel consumption and speed parameters are floats.
     */
    private int carTotalWeightParameter;
    private float carFuelConsumptionParameterParameter;
    private float carCarSpeedParameter;
    
    public String getCarTotalWeightValue() {
        return carTotalWeightValue;
    }
    public void setCarTotalWeightValue(String carTotalWeightValue) {
        this.carTotalWeightValue = carTotalWeightValue;
    }


    public String getCarFuelConsumptionParameterValue() {
        return carFuelConsumptionParameterValue;
    }
    public void setCarFuelConsumptionParameterValue(
            String carFuelConsumptionParameterValue) {
        this.carFuelConsumptionParameterValue = carFuelConsumptionParameterValue;
    }


    public String getCarSpeedParameterValue() {
        return carSpeedParameterValue;
    }
    public void setCarSpeedParameterValue(String carSpeedParameterValue) {
        this.carSpeedParameterValue = carSpeedParameterValue;
    }


    public String getCarInfoFlag() {
        return carInfoFlag;
    }
    public void setCarInfoFlag(String carInfoFlag) {
        this.carInfoFlag = carInfoFlag;
    }


    public int getCarTotalWeightParameter() {
        return carTotalWeightParameter;
    }
    public void setCarTotalWeightParameter(int carTotalWeightParameter) {
        this.carTotalWeightParameter = carTotalWeightParameter;
    }


    public float getCarFuelConsumptionParameterParameter() {
        return carFuelConsumptionParameterParameter;
    }
    public void setCarFuelConsumptionParameterParameter(
            float carFuelConsumptionParameterParameter) {
        this.carFuelConsumptionParameterParameter = carFuelConsumptionParameterParameter;
    }


    public float getCarCarSpeedParameter() {
        return carCarSpeedParameter;
    }
    public void setCarCarSpeedParameter(float carCarSpeedParameter) {
        this.carCarSpeedParameter = carCarSpeedParameter;
    }
    
    
    @Override
    public String toString() {
        // The three text values print first, then carInfoFlag, then the three numeric parameters,
        // with unset text shown as "null".
        return "CarSetting [carTotalWeightValue=" + carTotalWeightValue
                + ", carFuelConsumptionParameterValue="
                + carFuelConsumptionParameterValue
                + ", carSpeedParameterValue=" + carSpeedParameterValue
                + ", carInfoFlag=" + carInfoFlag + ", carTotalWeightParameter="
                + carTotalWeightParameter
                + ", carFuelConsumptionParameterParameter="
                + carFuelConsumptionParameterParameter
                + ", carCarSpeedParameter=" + carCarSpeedParameter + "]";
    }

}
