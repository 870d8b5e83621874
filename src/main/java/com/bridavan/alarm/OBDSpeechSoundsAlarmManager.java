/*
 * Loads alarm clips into a SoundPool keyed from 1 upward, choosing the Chinese or English set by
 * Language.language. It picks one clip for each combination of the three CurrentData alarm flags.
 * setAlarm plays at once on its first call; after that it replays only once more than timeOut
 * milliseconds have passed since the last play. stopSoudPlaying stops the last stream started.
 */
package com.bridavan.alarm;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.bridavan.MultilingualUserInterface.Language;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;

import java.util.HashMap;
import java.util.Map;

public class OBDSpeechSoundsAlarmManager {
	
	private SoundPool soundPool;
	private Map<Integer, Integer> soundMap;
	private boolean isFirstPlaying = false;
	private Context mContext;
	private int streamID = 0;
	private long start;
	private long timeOut;
	private boolean isUpdateText = false;
	/**
	 * Last stream id returned by setAlarm.
	 */
	private int mSoudPoolStreamID;			//声音id
	
	public OBDSpeechSoundsAlarmManager(Context context){
		
		mContext = context;
		soundMap = new HashMap<Integer, Integer>();
		this.initAlarm();
	} 
	
	public boolean playingAlarm(){
		
		boolean isWater = CurrentData.isWaterAlarm;
		boolean isSpeed = CurrentData.isSpeedAlarm;
		boolean isFatgure = CurrentData.isFatgureAlarm;
		boolean isUpdate;
	
		// Same lock the polling thread in OBDAlarmService holds.
		synchronized (OBDAlarmService.class) {
			//水温
			if (isWater && !isSpeed && !isFatgure) {
				mSoudPoolStreamID = setAlarm(1);
			}
			//车速
			if (isSpeed && !isFatgure && !isWater) {
				mSoudPoolStreamID = setAlarm(2);
			}
			//疲劳驾驶
			if (isFatgure && !isSpeed && !isWater) {
				mSoudPoolStreamID = setAlarm(3);
			}
			if (isWater && isFatgure && !isSpeed) {
				mSoudPoolStreamID = setAlarm(4);
			}
			if (isWater && isSpeed && !isFatgure) {
				mSoudPoolStreamID = setAlarm(5);
			}
			
			if(isSpeed && isFatgure && !isWater){
				mSoudPoolStreamID = setAlarm(6);
			}
			if(isWater && isSpeed && isFatgure){
				mSoudPoolStreamID = setAlarm(7);
			}
			// Overwrites whatever setAlarm left here, so the result is true whenever any flag is
			// set, whether or not a clip played.
			if(isWater || isSpeed || isFatgure){
				isUpdateText = true;
			}else{
				isUpdateText = false;
			}
			isUpdate = isUpdateText;
		}
		
		return isUpdate;
	}
	
	/**
	 * 初始化报警声音
	 */
	private void initAlarm() {
		// Up to 10 streams on the system stream; load works asynchronously.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		int[] mSoundAlarms = null;
		// Language 3 selects the English clips, which pair with the 3700 ms timeout in setAlarm;
		// any other value uses the Chinese clips and 3500 ms.
		if(Language.language != 3){
			mSoundAlarms = OBDUtil.mSoundAlarms_CN;
		}else{
			mSoundAlarms = OBDUtil.mSoundAlarms_EN;
		}

		for(int i = 0; i<mSoundAlarms.length; i++){
			// Keys start at 1, so clip id 1 maps to the first resource.
			soundMap.put(i+1, soundPool.load(mContext, mSoundAlarms[i], 1));
		}
		isFirstPlaying = true;
	}
	/**
	 * 设置所报警的声音
	 * @param id
	 * @return
	 */
	public int setAlarm(int id) {
		isUpdateText = false;				//不更新UI
		if (isFirstPlaying) {
			streamID = soundPool.play(soundMap.get(id), 1, 1, 1, 0, 1);
			if(Language.language != 3){
				timeOut = 3500;
			}else{
				timeOut = 3700;
			}
			isUpdateText = true;
			isFirstPlaying = false;
			start = System.currentTimeMillis();
		}else{
			long end = System.currentTimeMillis();
			// With timeOut 3500 and the last play at 10000, a call at 13000 (gap 3000) plays
			// nothing and returns the old stream id; a call at 15000 (gap 5000) plays and moves
			// start to 15000.
			if (end - start > timeOut) {
				streamID = soundPool.play(soundMap.get(id), 1, 1, 1, 0, 1);
				start = end;

				//更新提示的UI
				isUpdateText = true;
			}
	
			
		}
		return streamID;
	}
	
	public void stopSoudPlaying(){
		// 0 is never replaced until a clip has played, so stop runs only after at least one play.
		if(streamID != 0){
			soundPool.stop(streamID);
		}
	}
}
