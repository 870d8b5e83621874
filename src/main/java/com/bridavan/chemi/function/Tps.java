/*
 * Mutable record of throttle and fuel-supply statistics. It holds counts as ints and durations as
 * longs for excessive, normal and insufficient supply, plus a throttle opening value. It is filled
 * through the seven-argument constructor or the setters, and nothing computes or checks the
 * values.
 */
package com.bridavan.chemi.function;

public class Tps{
	private int mExcessiveOilNum;                      //供油过量次数
	private long mExcessiveOilTime;                    //供油过量持续时间
	private int mNormalOilNum;                         //正常供油次数
	private long mNormalOilTime;                       //正常供油持续时间
	private int mFewOilNum;                            //供油不足次数
	private long mFewOilTime;                          //供油不足持续时间
	private int mThrottle;                             //节气门开度

	public Tps() {
		super();
	}

	/**
	 * Arguments come in count-then-duration pairs ordered excessive, normal, insufficient, and the
	 * throttle value comes last.
	 */
	public Tps(int mExcessiveOilNum, long mExcessiveOilTime, int mNormalOilNum, long mNormalOilTime, int mFewOilNum,
			   long mFewOilTime, int mThrottle) {
		super();
		this.mExcessiveOilNum = mExcessiveOilNum;
		this.mExcessiveOilTime = mExcessiveOilTime;
		this.mNormalOilNum = mNormalOilNum;
		this.mNormalOilTime = mNormalOilTime;
		this.mFewOilNum = mFewOilNum;
		this.mFewOilTime = mFewOilTime;
		this.mThrottle = mThrottle;
	}

	/**
	 * Accessors drop the m prefix for the six oil fields, while the throttle pair keeps it as
	 * getmThrottle and setmThrottle.
	 */
	public int getExcessiveOilNum(){
		return mExcessiveOilNum;
	}

	public void setExcessiveOilNum(int mExcessiveOilNum){
		this.mExcessiveOilNum = mExcessiveOilNum;
	}

	public long getExcessiveOilTime(){
		return mExcessiveOilTime;
	}

	public void setExcessiveOilTime(long mExcessiveOilTime){
		this.mExcessiveOilTime = mExcessiveOilTime;
	}

	public int getNormalOilNum(){
		return mNormalOilNum;
	}

	public void setNormalOilNum(int mNormalOilNum){
		this.mNormalOilNum = mNormalOilNum;
	}

	public long getNormalOilTime(){
		return mNormalOilTime;
	}

	public void setNormalOilTime(long mNormalOilTime){
		this.mNormalOilTime = mNormalOilTime;
	}

	public int getFewOilNum(){
		return mFewOilNum;
	}

	public void setFewOilNum(int mFewOilNum){
		this.mFewOilNum = mFewOilNum;
	}

	public long getFewOilTime(){
		return mFewOilTime;
	}

	public void setFewOilTime(long mFewOilTime){
		this.mFewOilTime = mFewOilTime;
	}

	public int getmThrottle(){
		return mThrottle;
	}

	public void setmThrottle(int mThrottle){
		this.mThrottle = mThrottle;
	}
}
