package com.bridavan.diagnostic.std.datatype;

/**
 * One sample of a performance test: speed, distance in m and time in s, as text, and whether the
 * test has ended. The texts start as "0", since the test screens stop updating on a null distance.
 */
public class PerformanceTest_DataType_STD {
	private String speed = "0";
	private String distance = "0";
	private String time = "0";
	/**
	 * Starts false, so a new sample belongs to a test that is still running.
	 */
	private boolean testOver = false;

	public PerformanceTest_DataType_STD() {
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getSpeed() {
		return speed;
	}

	/**
	 * Any text may be passed in, including null. The "0" default holds only until the first set.
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDistance() {
		return distance;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setTestOver(boolean testOver) {
		this.testOver = testOver;
	}

	public boolean isTestOver() {
		return testOver;
	}
}
