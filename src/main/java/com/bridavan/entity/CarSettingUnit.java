/*
 * Keeps the unit choices for each measured quantity. Every quantity has a String value field, and
 * most also have an int parameter field, with one separate int unitFlag on top. A value and its
 * parameter are distinct fields with distinct setters, so nothing here keeps them consistent;
 * whoever changes one decides whether the other must change too. No setter checks its argument, so
 * Strings stay null and ints stay 0 until set. toString writes all 26 fields on one line, in an
 * order that differs from their declarations.
 */
package com.bridavan.entity;

// System settings unit type
public class CarSettingUnit {
    
    /**
     * Each of these six text values has an int parameter counterpart further down; for weight that
     * counterpart is carWeightParamter, which is declared apart from the other parameters.
     */
    private String carTemperatureValue ;// Thermal unit's value
    private String carMilesValue ; // Mileage unit's value
    private String carSpeedValue ; // Speed unit value
    private String carFuelOilValue; // Motor oil volume's unit values
    private String carFuelConsumptionValue ; // Fuel consumption unit's value
    private String carWeightValue; // Vehicle weight's unit values
    
    /**
     * These six text values pair with the int parameters of the same stem declared from
     * carTorsionParameter onward.
     */
    private String carTorsionValue;   // Torque unit's value
    private String carHorsepowerValue; // Power units value
    private String carPressureValue; // Tire pressure unit's value
    private String carSpeedDriveAlarmValue ; //Speed drive Alarm unit's value
    private String carFatigueAlarmValue ; //fatigue drive alarm units
    private String carWaterHighAlarmValue ; //coolant temperature unit alarm's value
    
    /**
     * Parameters default to 0, so an object built without calling setters reports 0 for every unit
     * parameter, and a reader cannot tell an explicit 0 from a field that was never set.
     */
    private int carTemperatureParameter ;// Thermal unit parameters
    private int carMilesParameter ; // Mileage unit parameters
    /**
     * This speed parameter is an int, while CarSetting keeps its speed parameter as a float, so
     * the two classes do not share one numeric form for speed.
     */
    private int carSpeedParameter ; // Speed unit parameters
    private int carFuelOilParameter;  // Fuel conversion of volume of unit parameters
    private int carFuelConsumptionParameter; // Fuel consumption unit parameters
    
    private int carTorsionParameter;  // Torque unit parameters
    private int carHorsepowerParameter; // Power units parameters
    private int carPressureParameter; // Tire pressure unit parameters
    /**
     * carPathParameter is the only int parameter here with no String value partner, so its unit
     * has no text form in this class.
     */
    private int carPathParameter ; // travel unit parameters
    private int carSpeedDriveAlarmParameter ;// speeding alert unit parameters
    private int carFatigueAlarmParameter ;// fatigue driving alert unit parameters
    private int carWaterHighAlarmParameter ;// coolant temperature alarm units parameters
    
    /**
     * The spelling Paramter is carried into getCarWeightParamter and setCarWeightParamter, so
     * callers must use the names exactly as written.
     */
    private int carWeightParamter; // Vehicle weight unit parameters
    
    /**
     * unitFlag has no value or parameter partner, and like the other ints it stays 0 until
     * setUnitFlag is called.
     */
    private int unitFlag;


   
    /**
     * Each accessor below only reads or replaces one field. None of them converts between a value
     * and its parameter, and the setters accept null and any int.
     */
    public String getCarTemperatureValue() {
        return carTemperatureValue;
    }
    public void setCarTemperatureValue(String carTemperatureValue) {
        this.carTemperatureValue = carTemperatureValue;
    }
    public String getCarMilesValue() {
        return carMilesValue;
    }
    public void setCarMilesValue(String carMilesValue) {
        this.carMilesValue = carMilesValue;
    }
    public String getCarSpeedValue() {
        return carSpeedValue;
    }
    public void setCarSpeedValue(String carSpeedValue) {
        this.carSpeedValue = carSpeedValue;
    }
    public String getCarFuelOilValue() {
        return carFuelOilValue;
    }
    public void setCarFuelOilValue(String carFuelOilValue) {
        this.carFuelOilValue = carFuelOilValue;
    }
    public String getCarFuelConsumptionValue() {
        return carFuelConsumptionValue;
    }
    public void setCarFuelConsumptionValue(String carFuelConsumptionValue) {
        this.carFuelConsumptionValue = carFuelConsumptionValue;
    }
    public int getCarTemperatureParameter() {
        return carTemperatureParameter;
    }
    public void setCarTemperatureParameter(int carTemperatureParameter) {
        this.carTemperatureParameter = carTemperatureParameter;
    }
    public int getCarMilesParameter() {
        return carMilesParameter;
    }
    public void setCarMilesParameter(int carMilesParameter) {
        this.carMilesParameter = carMilesParameter;
    }
    public int getCarSpeedParameter() {
        return carSpeedParameter;
    }
    public void setCarSpeedParameter(int carSpeedParameter) {
        this.carSpeedParameter = carSpeedParameter;
    }
    public int getCarFuelOilParameter() {
        return carFuelOilParameter;
    }
    public void setCarFuelOilParameter(int carFuelOilParameter) {
        this.carFuelOilParameter = carFuelOilParameter;
    }
    public int getCarFuelConsumptionParameter() {
        return carFuelConsumptionParameter;
    }
    public void setCarFuelConsumptionParameter(int carFuelConsumptionParameter) {
        this.carFuelConsumptionParameter = carFuelConsumptionParameter;
    }
    public String getCarTorsionValue() {
        return carTorsionValue;
    }
    public void setCarTorsionValue(String carTorsionValue) {
        this.carTorsionValue = carTorsionValue;
    }
    public String getCarHorsepowerValue() {
        return carHorsepowerValue;
    }
    public void setCarHorsepowerValue(String carHorsepowerValue) {
        this.carHorsepowerValue = carHorsepowerValue;
    }
    public String getCarPressureValue() {
        return carPressureValue;
    }
    public void setCarPressureValue(String carPressureValue) {
        this.carPressureValue = carPressureValue;
    }
    
    /**
     * The alarm value setters store their text unchanged; the matching int parameters are set
     * separately through their own setCar...AlarmParameter methods.
     */
    public String getCarSpeedDriveAlarmValue() {
        return carSpeedDriveAlarmValue;
    }
    public void setCarSpeedDriveAlarmValue(String carSpeedDriveAlarmValue) {
        this.carSpeedDriveAlarmValue = carSpeedDriveAlarmValue;
    }
    public String getCarFatigueAlarmValue() {
        return carFatigueAlarmValue;
    }
    public void setCarFatigueAlarmValue(String carFatigueAlarmValue) {
        this.carFatigueAlarmValue = carFatigueAlarmValue;
    }
    public String getCarWaterHighAlarmValue() {
        return carWaterHighAlarmValue;
    }
    public void setCarWaterHighAlarmValue(String carWaterHighAlarmValue) {
        this.carWaterHighAlarmValue = carWaterHighAlarmValue;
    }
    public int getUnitFlag() {
        return unitFlag;
    }
    public void setUnitFlag(int unitFlag) {
        this.unitFlag = unitFlag;
    }
    public int getCarTorsionParameter() {
        return carTorsionParameter;
    }
    public void setCarTorsionParameter(int carTorsionParameter) {
        this.carTorsionParameter = carTorsionParameter;
    }
    public int getCarHorsepowerParameter() {
        return carHorsepowerParameter;
    }
    public void setCarHorsepowerParameter(int carHorsepowerParameter) {
        this.carHorsepowerParameter = carHorsepowerParameter;
    }
    public int getCarPressureParameter() {
        return carPressureParameter;
    }
    public void setCarPressureParameter(int carPressureParameter) {
        this.carPressureParameter = carPressureParameter;
    }
    public int getCarPathParameter() {
        return carPathParameter;
    }
    public void setCarPathParameter(int carPathParameter) {
        this.carPathParameter = carPathParameter;
    }
    public int getCarSpeedDriveAlarmParameter() {
        return carSpeedDriveAlarmParameter;
    }
    public void setCarSpeedDriveAlarmParameter(int carSpeedDriveAlarmParameter) {
        this.carSpeedDriveAlarmParameter = carSpeedDriveAlarmParameter;
    }
    public int getCarFatigueAlarmParameter() {
        return carFatigueAlarmParameter;
    }
    public void setCarFatigueAlarmParameter(int carFatigueAlarmParameter) {
        this.carFatigueAlarmParameter = carFatigueAlarmParameter;
    }
    public int getCarWaterHighAlarmParameter() {
        return carWaterHighAlarmParameter;
    }
    public void setCarWaterHighAlarmParameter(int carWaterHighAlarmParameter) {
        this.carWaterHighAlarmParameter = carWaterHighAlarmParameter;
    }
    /**
     * The weight accessors come last, after the alarm group, even though carWeightValue is
     * declared with the first six text values.
     */
    public String getCarWeightValue() {
        return carWeightValue;
    }
    public void setCarWeightValue(String carWeightValue) {
        this.carWeightValue = carWeightValue;
    }
    public int getCarWeightParamter() {
        return carWeightParamter;
    }
    public void setCarWeightParamter(int carWeightParamter) {
        this.carWeightParamter = carWeightParamter;
    }
    
    @Override
    public String toString() {
        // The string prints the first six text values, then the first five parameters and
        // carWeightParamter, then the later six text values, then unitFlag, and finally the later
        // seven parameters. Nothing builds this string from the field list, so adding or removing
        // a field needs a matching edit here.
        return "CarSettingUnit [carTemperatureValue="
                + carTemperatureValue + ", carMilesValue=" + carMilesValue
                + ", carSpeedValue=" + carSpeedValue + ", carFuelOilValue="
                + carFuelOilValue + ", carFuelConsumptionValue="
                + carFuelConsumptionValue + ", carWeightValue="
                + carWeightValue + ", carTemperatureParameter="
                + carTemperatureParameter + ", carMilesParameter="
                + carMilesParameter + ", carSpeedParameter=" + carSpeedParameter
                + ", carFuelOilParameter=" + carFuelOilParameter
                + ", carFuelConsumptionParameter="
                + carFuelConsumptionParameter + ", carWeightParamter="
                + carWeightParamter + ", carTorsionValue=" + carTorsionValue
                + ", carHorsepowerValue=" + carHorsepowerValue
                + ", carPressureValue=" + carPressureValue
                + ", carSpeedDriveAlarmValue=" + carSpeedDriveAlarmValue
                + ", carFatigueAlarmValue=" + carFatigueAlarmValue
                + ", carWaterHighAlarmValue=" + carWaterHighAlarmValue
                + ", unitFlag=" + unitFlag 
                + ", carTorsionParameter=" + carTorsionParameter
                + ", carHorsepowerParameter=" + carHorsepowerParameter
                + ", carPressureParameter=" + carPressureParameter 
                + ", carPathParameter=" + carPathParameter 
                + ", carSpeedDriveAlarmParameter=" + carSpeedDriveAlarmParameter 
                + ", carFatigueAlarmParameter=" + carFatigueAlarmParameter 
                + ", carWaterHighAlarmParameter=" + carWaterHighAlarmParameter + "]";
    }
}
