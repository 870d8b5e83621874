/*
 * Groups one stored record: a route, its trouble codes, its g-sensor samples and a Tps value. The
 * constructor makes an empty route and empty lists, but tps stays null until setTps is called.
 */
package com.bridavan.chemi.function;

import java.util.ArrayList;
import java.util.List;

public class FlashData {
	private Route route;
	private List<DTC> dtc;
	private List<GsensorData> gSensor;
	private Tps tps;
	
	public FlashData(){
		route = new Route();
		dtc = new ArrayList<DTC>();
		gSensor = new ArrayList<GsensorData>();
	}
	public Route getRoute() {
		return route;
	}
	public void setRoute(Route route) {
		this.route = route;
	}
	public List<DTC> getDtc() {
		return dtc;
	}
	/**
	 * Keeps the passed list itself, so later addDtc calls add to the caller's list.
	 */
	public void setDtc(List<DTC> dtc) {
		this.dtc = dtc;
	}
	public void addDtc(DTC dataStream)
	{
		this.dtc.add(dataStream);
	}
	public List<GsensorData> getgSensor() {
		return gSensor;
	}
	public void setgSensor(List<GsensorData> gSensor) {
		this.gSensor = gSensor;
	}
	public void addgSensor(GsensorData g)
	{
		gSensor.add(g);
	}
	public Tps getTps() {
		return tps;
	}
	public void setTps(Tps tps) {
		this.tps = tps;
	}
	

}
