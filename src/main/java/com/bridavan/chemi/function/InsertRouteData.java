/*
 * Mutable holder of three longs, the route ID, log time and log address named in the field
 * comments, each starting at 0 until a setter changes it.
 */
package com.bridavan.chemi.function;

public class InsertRouteData {
	private long routeID = 0L;                      //行程ID
	private long logTime = 0L;                      //日志时间
	private long logAddr = 0L;                      //日志地址

	public long getRouteID(){
		return routeID;
	}

	public void setRouteID(long routeID){
		this.routeID = routeID;
	}

	public long getLogTime(){
		return logTime;
	}

	public void setLogTime(long logTime){
		this.logTime = logTime;
	}

	public long getLogAddr(){
		return logAddr;
	}

	public void setLogAddr(long logAddr){
		this.logAddr = logAddr;
	}
}
