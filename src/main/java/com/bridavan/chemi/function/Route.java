/*
 * Mutable record of one route as described by its field comments: id, start and end times, fuel
 * used, mileage, maximum speed, and two vehicle codes. It is filled either through the
 * eight-argument constructor or through setters. Nothing checks that the end time follows the
 * start time or that the values are non-negative.
 */
package com.bridavan.chemi.function;

public class Route{
	private long routeID;                      //行程ID
	private long routeStartTime;               //行程起始时间
	private long routeOverTime;                //行程结束时间
	/**
	 * Fuel is the only fractional value. Mileage is kept as a whole long.
	 */
	private float routeFuel;                   //行程耗油量
	private long routeMileage;                 //行程里程数
	private int routeMaxSpeed;                 //行程最大车速
	private int vehicleType;                   //车型
	private int vehicleBrand;                  //品牌车型

	public Route() {
		super();
	}

	/**
	 * Parameters follow the field declaration order. The two long times and the long mileage sit
	 * around the float fuel, so swapping adjacent arguments of the same type compiles without
	 * error.
	 */
	public Route(long routeID, long routeStartTime, long routeOverTime, float routeFuel, long routeMileage, int routeMaxSpeed,
				 int vehicleType, int vehicleBrand) {
		super();
		this.routeID = routeID;
		this.routeStartTime = routeStartTime;
		this.routeOverTime = routeOverTime;
		this.routeFuel = routeFuel;
		this.routeMileage = routeMileage;
		this.routeMaxSpeed = routeMaxSpeed;
		this.vehicleType = vehicleType;
		this.vehicleBrand = vehicleBrand;
	}

	public long getRouteStartTime(){
		return routeStartTime;
	}

	public void setRouteStartTime(long routeStartTime){
		this.routeStartTime = routeStartTime;
	}

	public long getRouteOverTime(){
		return routeOverTime;
	}

	public void setRouteOverTime(long routeOverTime){
		this.routeOverTime = routeOverTime;
	}

	public float getRouteFuel(){
		return routeFuel;
	}

	public void setRouteFuel(float routeFuel){
		this.routeFuel = routeFuel;
	}

	public long getRouteMileage(){
		return routeMileage;
	}

	public void setRouteMileage(long routeMileage){
		this.routeMileage = routeMileage;
	}

	public int getRouteMaxSpeed(){
		return routeMaxSpeed;
	}

	public void setRouteMaxSpeed(int routeMaxSpeed){
		this.routeMaxSpeed = routeMaxSpeed;
	}

	public int getVehicleType(){
		return vehicleType;
	}

	public void setVehicleType(int vehicleType){
		this.vehicleType = vehicleType;
	}

	public int getVehicleBrand(){
		return vehicleBrand;
	}

	public void setVehicleBrand(int vehicleBrand){
		this.vehicleBrand = vehicleBrand;
	}

	public long getRouteID(){
		return routeID;
	}

	public void setRouteID(long routeID){
		this.routeID = routeID;
	}
}
