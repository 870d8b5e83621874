/*
 * Runs a standing-start acceleration test that ends at 400 units of distance, and shows live
 * speed, distance and time. A button click starts a run. Based on OBDConfig.hwType, the run uses
 * either MyAsyncTask, which polls PerformanceTest.zeroTo400Test and publishes results to the UI
 * thread, or TestAcceleractionThread, which reads a data stream and posts maps to mHandler. Both
 * loops end once the volatile isStop flag is set. The stop button, back key, cancel item, onPause
 * and the workers themselves all set it. The async path clears DataStream_STD.isChangeMode around
 * each test call, and onPause waits for that flag to be true again.
 */
package com.bridavan.test.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldatro.config.OBDConfig;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.chemi.function.DataStream;
import com.bridavan.chemi.function.Function;
import com.bridavan.comm.PinCheckError;
import com.bridavan.diagnostic.std.DataStream_STD;
import com.bridavan.diagnostic.std.PerformanceTest;
import com.bridavan.diagnostic.std.datatype.PerformanceTest_DataType_STD;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class OBDTestAccelerationActivity  extends Activity{
	/**
	 * Latest result on the async path; the worker thread replaces it on each pass of its loop.
	 */
	private  PerformanceTest_DataType_STD mCarTestAcceleration = null;
	private TextView mTv_test_accelerationTitle;
	private TextView mTv_test_accelerationSpeed;
	private TextView mTv_test_accelerationDistance;
	private TextView mTv_test_accelerationTime;
	private TextView mTv_test_accelerationSpeedUnit;
	private TextView mTv_test_accelerationDistanceUnit;
	private TextView mTv_test_accelerationTimeUnit;
	private TextView mTv_test_accelerationResult;
	
	private TextView mTv_acceleration_distanceValue;
	private TextView mTv_acceleration_speedValue;
	private TextView mTv_acceleration_timeValue;
	
	private Button mBtn_acceleration;
	private FrameLayout mFl;
	/**
	 * Volatile because the UI thread sets it while a worker thread reads it; each worker loop
	 * exits at its next check once it is true.
	 */
	private volatile boolean isStop = false;
	/**
	 * Lets one button both start and stop. initData clears it, so after a resume the next click
	 * always starts a run.
	 */
	private boolean isTesting = false;
	private boolean isClickStop = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_acceleration);
		init();
		// With no active vehicle session, the user is blocked by a dialog whose only button closes
		// this activity.
		if(!CurrentData.isEnterSucc){
			unConnectionAttention(this);
		}
	} 
	/**
	 * 没有连接提醒
	 */
	public void unConnectionAttention(Context context){
		AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(context);
		mAlertDialog.setTitle(TextString.Logo); 
		mAlertDialog.setMessage(TextString.unConnectionAttention);  
		// Back or outside taps cannot dismiss it, so the OK handler, which finishes the activity,
		// is the only way out.
		mAlertDialog.setCancelable(false);
	    DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {  
	    	@Override  
	        public void onClick(DialogInterface dialog, int which) {  
	    		dialog.cancel();
	    		finish();
	    	}  
	    };  
	     
		mAlertDialog.setPositiveButton(TextString.ok, ok);
		mAlertDialog.show();  
	}
	private void init(){
		mFl = (FrameLayout)findViewById(R.id.acceleration);
		mTv_test_accelerationTitle = (TextView)findViewById(R.id.tv_test_accelerationTitle);
		OBDUtil.setTextAttr(mTv_test_accelerationTitle, OBDUiActivity.mScreenSize, 1, 1);
		mTv_test_accelerationTitle.setText(TextString.test);
		mTv_test_accelerationSpeed = (TextView)findViewById(R.id.tv_test_accelerationSpeed);
		OBDUtil.setTextAttr(mTv_test_accelerationSpeed, OBDUiActivity.mScreenSize, 3, 1);
		mTv_test_accelerationSpeed.setText(TextString.speed);
		mTv_test_accelerationSpeedUnit = (TextView)findViewById(R.id.tv_test_accelerationSpeedUnit);
		OBDUtil.setTextAttr(mTv_test_accelerationSpeedUnit, OBDUiActivity.mScreenSize, 2, 1);
		// unitChoose declares UnsupportedEncodingException; on that failure the unit label is left
		// unchanged.
		try {
			mTv_test_accelerationSpeedUnit.setText(CurrentData.unitChoose(TextString.testSpeedUnit));
		} catch (UnsupportedEncodingException e   ) {
			e.printStackTrace();
		}
		mTv_test_accelerationDistance = (TextView)findViewById(R.id.tv_test_accelerationDistance);
		OBDUtil.setTextAttr(mTv_test_accelerationDistance, OBDUiActivity.mScreenSize, 3, 1);
		mTv_test_accelerationDistance.setText(TextString.distance);
		mTv_test_accelerationDistanceUnit= (TextView)findViewById(R.id.tv_test_accelerationDistanceUnit);
		OBDUtil.setTextAttr(mTv_test_accelerationDistanceUnit, OBDUiActivity.mScreenSize, 2, 1);
		mTv_test_accelerationDistanceUnit.setText("m");
		mTv_test_accelerationTime = (TextView)findViewById(R.id.tv_test_accelerationTime);
		OBDUtil.setTextAttr(mTv_test_accelerationTime, OBDUiActivity.mScreenSize, 3, 1);
		mTv_test_accelerationTime.setText(TextString.time);
		mTv_test_accelerationTimeUnit = (TextView)findViewById(R.id.tv_test_accelerationTimeUnit);
		OBDUtil.setTextAttr(mTv_test_accelerationTimeUnit, OBDUiActivity.mScreenSize, 2, 1);
		mTv_test_accelerationTimeUnit.setText(TextString.testTimeUnit);
		mTv_test_accelerationResult = (TextView)findViewById(R.id.tv_test_accelerationResult);
		OBDUtil.setTextAttr(mTv_test_accelerationResult, OBDUiActivity.mScreenSize, 2, 2);
		mTv_test_accelerationResult.setText(TextString.result);
		mTv_acceleration_speedValue = (TextView)findViewById(R.id.tv_test_accelerationSpeedValue);
		OBDUtil.setTextAttr(mTv_acceleration_speedValue, OBDUiActivity.mScreenSize, 2, 1);
		mTv_acceleration_distanceValue = (TextView)findViewById(R.id.tv_test_accelerationDistanceValue);
		OBDUtil.setTextAttr(mTv_acceleration_distanceValue, OBDUiActivity.mScreenSize, 2, 1);
		mTv_acceleration_timeValue= (TextView)findViewById(R.id.tv_test_accelerationTimeValue);
		OBDUtil.setTextAttr(mTv_acceleration_timeValue, OBDUiActivity.mScreenSize, 2, 1);
		mBtn_acceleration = (Button)findViewById(R.id.btn_acceleration);
		OBDUtil.setTextAttr(mBtn_acceleration, OBDUiActivity.mScreenSize, 3, 1);
		mBtn_acceleration.setText(TextString.zeroTo400AcceTest);
		// Starts as "no test call in progress", so an onPause before any run does not wait.
		DataStream_STD.isChangeMode = true;
		mBtn_acceleration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A click during a run only raises isStop. The worker sees it at its next loop
				// check, so stopping is not immediate.
				if(isTesting){
					isStop = true;
					isClickStop = true;
					isTesting = false;
					return;
				}
				// A run starts only with an active session. The DataStream_STD timing and distance
				// fields are reset first, so values from a previous run are not carried into the
				// new one.
				if(CurrentData.isEnterSucc && isClickStop){					
						isTesting = true;
						isStop = false;
						DataStream_STD.testTimeStart = false;//开始时间的标识变量
						DataStream_STD.z4StartTime = true;
						DataStream_STD.z4StartDistance = true;
						DataStream_STD.zeroTo400RealDistance=0;
						DataStream_STD._distance = 0;
						DataStream_STD.lastTime = 0;
						// Hardware types outside both branches start no worker, yet isTesting
						// stays true, so the next click is taken as a stop.
						if (OBDConfig.hwType == OBDConfig.IOBD2 || OBDConfig.hwType == OBDConfig.IOBD2_MINI_JAPAN) {
							new MyAsyncTask(OBDTestAccelerationActivity.this).execute();
						} else if (OBDConfig.hwType == OBDConfig.IOBD2_MI || OBDConfig.hwType == OBDConfig.IOBD2_PRO){
							new TestAcceleractionThread().start();
						}
					}
				
				}
		});
		
	}
	/**
	 * Polls the device through the Function from OBDConfig and reports time and distance relative
	 * to the first sample. For example, a first phasemileage of 1200 and a later one of 1350 gives
	 * distance 150. The run ends once distance exceeds 400, on stop, or on an I/O failure.
	 */
	class TestAcceleractionThread extends Thread{
		private int startSpeed;
        private int endSpeed;
        private long firstMileage = 0;
        private long firstTime;
        private boolean isFirstRead  = true;
        public TestAcceleractionThread() {
        }
        @Override
        public void run() {
            super.run();
            Function mFunction = OBDConfig.getInstance().getFunction();
            // With no Function the thread ends at once, and isTesting stays true until the next
            // click or initData.
            if (mFunction == null ) {
                return ;
            } else {
                byte dsids[] ={(byte)0x01,(byte)0x0A,(byte)0x0B};
                while(!isStop){
                        try{
                        DataStream ds =	mFunction.readDataStream(dsids);
                        // The first sample fixes the baseline, so its own reported time and
                        // distance are both 0.
                        if (isFirstRead) {
                            firstTime = ds.getAllTime() ;
                            isFirstRead  = false;
                            firstMileage = ds.getPhasemileage();
                        }
                        long tmpTime = ds.getAllTime() - firstTime;
                        long tmpDistance = ds.getPhasemileage() - firstMileage ;
                        Map<String, String> tmpMap = new HashMap<String, String>();
                        tmpMap.put("time", String.valueOf(tmpTime));
                        tmpMap.put("distance", String.valueOf(tmpDistance));
                        tmpMap.put("speed", String.valueOf(ds.getSpeed()));
                        // Values go as strings to mHandler, because only the main thread may
                        // change the views.
                        mHandler.sendMessage(mHandler.obtainMessage(REFRESH_DATA,tmpMap));
                        if(tmpDistance>400){
                            isStop = true;
                        }
                    } catch (PinCheckError e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A lost link ends the run, and the user is told.
                        isStop = true;
                        mHandler.sendEmptyMessage(CONNECTION_FAILURE);
                    }
                    
                }
            }
        }
	}
	
	/**
	 * Accepts only strings that Integer.parseInt can read. A decimal such as "12.5", or null,
	 * returns false, which skips the capping and unit conversion that depend on it.
	 */
	private boolean isNumber(String str){
		try{
			Integer.parseInt(str);
		}
		catch(NumberFormatException ex){
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Stops any worker, then spins until isChangeMode is true, so the activity does not pause
		// while zeroTo400Test is mid-call on the async path.
		isStop = true;
		while(!DataStream_STD.isChangeMode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}	
	
	/**
	 * Resets the three readouts to dashes and re-arms the button. It runs on every resume and
	 * after a connection failure.
	 */
	private void initData(){
		mTv_acceleration_speedValue.setText("----");
		mTv_acceleration_distanceValue.setText("----");
		mTv_acceleration_timeValue.setText("----");
		isTesting = false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back also stops the worker. The key is still passed to the superclass, so the
			// default back handling runs.
			isStop = true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the one onOptionsItemSelected matches to stop and close.
		menu.add(0, 1, 0, TextString.cancle);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == 1){
			isStop = true;
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
		/**
		 * Each progress item carries either a result or a marker in its distance field: "noSupp"
		 * when the data stream is unsupported, "error" when zeroTo400Test returns null.
		 * onProgressUpdate branches on that field.
		 */
		class MyAsyncTask extends AsyncTask< Void , PerformanceTest_DataType_STD , PerformanceTest_DataType_STD  >{
			Context context = null;
			public MyAsyncTask(Context ctx){
				this.context = ctx;
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected PerformanceTest_DataType_STD doInBackground(Void... params) {
				while (!isStop) {
					
					// When the stream is unsupported, one marker is published and the loop ends
					// without calling the test.
					if (!DataStream_STD.isSuppDataStream) {
						PerformanceTest_DataType_STD  errorData = new PerformanceTest_DataType_STD ();
						errorData.setDistance("noSupp");
						publishProgress(errorData);
						isStop = true;
					}else{									
						try {
								// isChangeMode is false only around the test call. onPause spins
								// on it, so every exit path must leave it true.
								DataStream_STD.isChangeMode = false;
								mCarTestAcceleration = PerformanceTest.zeroTo400Test();
								DataStream_STD.isChangeMode = true;
								if (mCarTestAcceleration == null) {
									PerformanceTest_DataType_STD  errorData = new PerformanceTest_DataType_STD ();
									errorData.setDistance("error");
									publishProgress(errorData);
									isStop = true;
									return null;
								}
								publishProgress(mCarTestAcceleration );
								// The final result is published before isTestOver ends the loop,
								// so the last values are always shown.
								if(mCarTestAcceleration.isTestOver()){
									isStop = true;
								}
							} catch (Exception e) {
				                // This return skips the reset of isChangeMode at the end, so it is
				                // set back to true here.
				                DataStream_STD.isChangeMode = true;
				                return null;
				            }
						}
				}
				// Normal exit after isStop; restores the flag for any path that left the loop
				// without it.
				DataStream_STD.isChangeMode = true;
				return null;
			}
			
			@Override
			protected void onProgressUpdate(PerformanceTest_DataType_STD... values) {
				super.onProgressUpdate(values);
				// Items without a distance are dropped, because every branch below keys on it.
				if (values == null || values[0] == null) return;
				if(values[0].getDistance() == null)return ;
				if(values[0].getDistance().equalsIgnoreCase("noSupp")){
					OBDUtil.setHintView(OBDTestAccelerationActivity.this, mFl,TextString.reset);
		       	}else if (values[0].getDistance().equalsIgnoreCase("error")){
					// A failed test is treated as a lost link. The Wi-Fi socket and log writer are
					// closed, the session flags are cleared, and a dialog is shown whose OK resets
					// the readouts.
					try {
						OBDUiActivity.closeWifisocket();
						if (OBDUiActivity.mFileManager !=null&&OBDUiActivity.mFileManager.outWriter != null) {
							OBDUiActivity.mFileManager.outWriter.close();
						}
						
					} catch (IOException e) {
						e.printStackTrace();
						CurrentData.isEnterSucc=false;
						CurrentData.isConnectDevice=false;
					}
					CurrentData.isEnterSucc=false;
					CurrentData.isConnectDevice=false;
					OBDUIManager.setCarpath("floatingUpdate");
					AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(OBDTestAccelerationActivity.this);
					mAlertDialog.setTitle(TextString.prompt); 
					mAlertDialog.setMessage( TextString.connectionFailure );
				    DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {  
				     @Override  
				     public void onClick(DialogInterface dialog, int which) {					    	 
				    	initData();
				    	dialog.dismiss();
				     }  
				   };  	    
					mAlertDialog.setPositiveButton(TextString.ok, ok);
					mAlertDialog.show();  
		       	}else{
		       		String tmpDistance = values[0].getDistance();
		       		// A distance above 400 is shown as 400, so "412" becomes "400"; a non-integer
		       		// value is shown as received.
		       		if (isNumber(tmpDistance) && Integer.parseInt(tmpDistance) > 400) tmpDistance ="400";
		       		mTv_acceleration_distanceValue.setText(tmpDistance);
		       		String tmpSpeed = values[0].getSpeed();
		       		// When speedUnit is non-zero, the integer speed is divided by 1.6093 and
		       		// truncated, so 100 becomes 62.
		       		if (isNumber(tmpSpeed) && DataStream_STD.speedUnit != 0) {
		       			double voAdjust = 1.6093;
								double d = Integer.parseInt(tmpSpeed) / voAdjust;
								tmpSpeed = String.valueOf((int) d);
							}
		       		mTv_acceleration_speedValue.setText(tmpSpeed);
		       		mTv_acceleration_timeValue.setText(values[0].getTime());		       		
				}
			}
			
	    public boolean isDobule(String str){
	        try{
	            Double.parseDouble(str);
	        }
	        catch(NumberFormatException ex){
	            ex.printStackTrace();
	            return false;
	        }
	        return true;
	    }
			
		}

	
	 /**
	  * Message codes for mHandler. REFRESH_DATA carries a map of time, distance and speed strings.
	  */
	 private static final int REFRESH_DATA = 1;
	 private static final int CONNECTION_FAILURE = 2;
	    Map<Integer, Integer> soundMap = new HashMap<Integer, Integer>(); 
	    int streamid;
	    
	    /**
	     * Created along with the activity on the main thread, so its messages run there and may
	     * update the views.
	     */
	    private Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	                case REFRESH_DATA :
	                    Map<String, String> tmpMap = (Map<String, String>) msg.obj;
	                    String tmpTime = tmpMap.get("time");
	                    String tmpDistance = tmpMap.get("distance");
	                    String tmpSpeed = tmpMap.get("speed");
	                    
	                    // Applies the same 400 cap and speed conversion as the async path, so both
	                    // hardware paths display values alike.
	                    if (isNumber(tmpDistance) && Integer.parseInt(tmpDistance) > 400) tmpDistance ="400";
	                    if (DataStream_STD.speedUnit != 0 && isNumber(tmpSpeed)){
	                        double voAdjust = 1.6093;
	                        double d = Integer.parseInt(tmpSpeed)/voAdjust;
	                        tmpSpeed = String.valueOf((int)d);
	                    }
	                    mTv_acceleration_distanceValue.setText(tmpDistance);
	                    mTv_acceleration_speedValue.setText(tmpSpeed);
	                    mTv_acceleration_timeValue.setText(tmpTime);
	                    break;
	                // Sent only by the thread path on an I/O failure. initData clears isTesting,
	                // so the next click starts a fresh run.
	                case CONNECTION_FAILURE :
	                    Toast.makeText(OBDTestAccelerationActivity.this, TextString.connectionFailure, Toast.LENGTH_LONG).show();
	                    initData();
	            }
	        }
	    };

}
