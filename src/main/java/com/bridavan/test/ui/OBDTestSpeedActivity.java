/*
 * An acceleration/deceleration timing screen: the user enters a start and an end speed, and the
 * test then shows live speed, distance and time. The button click checks the input and resets the
 * static DataStream_STD counters. Depending on OBDConfig.hwType it then starts either MyAsyncTask,
 * which calls PerformanceTest.addAndSubTest in a loop and publishes each result, or
 * PerformanceTestThread, which reads a data stream and posts values through mHandler. The volatile
 * isStop flag ends either loop, and isTesting turns the button into a stop request.
 * DataStream_STD.isChangeMode is false only while an addAndSubTest call runs, and onPause waits
 * for it to be true again.
 */
package com.bridavan.test.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldatro.chemi.check.ui.TextUtil;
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

/**
 *   variable description:
 *   startSpeed			:--start speed
 *   endSpeed			:--end speed
 *   isTesting			:--judge testing or not
 *   isStop				:--judge testing stop or not
 *   isClickStop		:--judge click stop or not
 *   mCarTestSpeed		:--car test speed data entity
 */
public class OBDTestSpeedActivity extends Activity {

    /**
     * Raw text of the two edit fields, captured on each start click; MyAsyncTask parses these
     * strings again, so they hold the values that already passed the click checks.
     */
    private String startSpeed = null;//--start speed
    private String endSpeed   = null;//--end speed

    /**
     * Written on the UI thread (stop click, onPause, Cancel menu) and by the runners themselves,
     * read by the background loops; volatile makes a raised flag visible to the loop on its next
     * check.
     */
    volatile boolean isStop   = false;//--judge testing stop or not false not stop,true stop
    /**
     * Becomes true once both speeds pass the range check, which makes the next click a stop
     * request; cleared by that stop click and by initData.
     */
    boolean isTesting         = false;//--judge testing or not false not testing;true testing
    /**
     * Starts true, and the start branch runs only while it is true; the shown code only ever sets
     * it to true.
     */
    boolean isClickStop		  =true;  //--judge click stop or not

    /**
     * Latest result of PerformanceTest.addAndSubTest, written only on the MyAsyncTask background
     * thread.
     */
    private PerformanceTest_DataType_STD mCarTestSpeed=null;//--car test speed data entity

    int streamid = 0;
    private EditText	mEt_test_startSpeed;
    private EditText 	mEt_test_endSpeed;
    private TextView	mTv_test_startSpeedUnit;
    private TextView	mTv_test_endSpeedUnit;
    private TextView 	mTv_test_speedTitle;
    private TextView	mTv_test_startSpeed;
    private TextView	mTv_test_endSpeed;
    private TextView	mTv_test_resultSpeed;
    private TextView	mTv_test_resultSpeedUnit;
    private TextView	mTv_test_resultSpeedValue;
    private TextView	mTv_test_speedDistance;
    private TextView	mTv_test_speedDistanceUnit;
    private TextView	mTv_test_speedDistanceValue;
    private TextView	mTv_test_speedTime;
    private TextView	mTv_test_speedTimeUnit;
    private TextView	mTv_test_speedTimeValue;
    private TextView	mTv_test_speedResult;
    private Button		mbtn_test_speed;
    public static String addSubTestSpeedStr;
    public static String addSubTestDistanceStr;
    public static String addSubTestTimeStr;

    private TextView mTv_startSpeedTitle;

    /**
     * Message codes for mHandler: REFRESH_DATA carries a Map of strings from
     * PerformanceTestThread, CONNECTION_FAILURE is sent when a stream read throws IOException.
     */
    private final static int REFRESH_DATA   		=	1;    
    private final static int CONNECTION_FAILURE	=	2;
    /**
     * Container in which the "not supported" hint view is placed.
     */
    private FrameLayout mFl;
    
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
    	public void handleMessage(Message msg){
    		switch (msg.what) {
			case REFRESH_DATA:
				// The keys "time", "distance" and "speed" must match those put in
				// PerformanceTestThread.run; every value is a String built with String.valueOf.
				Map map =(Map) msg.obj;
				String testTime=(String) map.get("time");
				String testDistance=(String) map.get("distance");
				String testSpeed=(String) map.get("speed");
				mTv_test_resultSpeedValue.setText(testSpeed);
				mTv_test_speedDistanceValue.setText(testDistance);
				mTv_test_speedTimeValue.setText(testTime);
				break;
			case CONNECTION_FAILURE:
				Toast.makeText(OBDTestSpeedActivity.this, TextString.connectionFailure, Toast.LENGTH_LONG).show();
				// Resets the three values to "----" and clears isTesting, so the next click starts
				// a fresh test; the thread has already raised isStop before sending this message.
				initData();
				break;
			}
    	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceSate){
    	super.onCreate(savedInstanceSate);
    	OBDUtil.setScreenOrientation(this,OBDUiActivity.mScreenSize);
    	// The no-title feature must be requested before setContentView, or Android throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);//--set no title bar
    	setContentView(R.layout.test_speed);//--set content view
    			
    	mFl = (FrameLayout)findViewById(R.id.speed);
    	
    	// Must follow setContentView, since every findViewById in init searches the inflated
    	// layout.
    	init();
    	
    	if(!CurrentData.isEnterSucc){//judge connection or not
    		unConnectionAttention(this);
    	}
    }
    
    public void unConnectionAttention(Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(TextString.Logo);
        builder.setMessage(TextString.unConnectionAttention);
        // Not cancelable, so the only way out is OK, which also finishes the activity.
        builder.setCancelable(false);
        builder.setPositiveButton(TextString.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	dialog.cancel();
                finish();
            }
        });
        builder.show();
	}
    
	private void init() {
		 mTv_test_speedTitle=(TextView) findViewById(R.id.tv_test_speedTitle);
		 OBDUtil.setTextAttr(mTv_test_speedTitle,OBDUiActivity.mScreenSize,1, 1);
		 mTv_test_speedTitle.setText(TextString.test);
	    	
		 mTv_test_startSpeed=(TextView) findViewById(R.id.tv_test_startSpeed);
		 OBDUtil.setTextAttr(mTv_test_startSpeed,OBDUiActivity.mScreenSize,3, 2);
		 mTv_test_startSpeed.setText(TextString.startSpeed);
	    	
		 mEt_test_startSpeed=(EditText) findViewById(R.id.et_test_startSpeed);
		 OBDUtil.setTextAttr(mEt_test_startSpeed,OBDUiActivity.mScreenSize,3, 2);
	     mEt_test_startSpeed.setHint(TextString.inputStartSpeed);
	    
	     mTv_test_startSpeedUnit=(TextView) findViewById(R.id.tv_test_startUnit);
	     OBDUtil.setTextAttr(mTv_test_startSpeedUnit,OBDUiActivity.mScreenSize,3, 2);
		// Km_h is the fallback: if unitChoose throws UnsupportedEncodingException the plain text
		// stays. The same unit labels the start, end and result speeds.
		String unit = TextString.Km_h;
		try {
			unit = CurrentData.unitChoose(TextString.Km_h);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mTv_test_startSpeedUnit.setText(unit);

	     mTv_test_endSpeed=(TextView) findViewById(R.id.tv_test_endSpeed);
	     OBDUtil.setTextAttr(mTv_test_endSpeed,OBDUiActivity.mScreenSize,3, 2);
	     mTv_test_endSpeed.setText(TextString.endSpeed);
	     
		 mEt_test_endSpeed=(EditText) findViewById(R.id.et_test_endSpeed);
		 OBDUtil.setTextAttr(mEt_test_endSpeed,OBDUiActivity.mScreenSize,3, 2);
		 mEt_test_endSpeed.setHint(TextString.speed);
	    	
		 mTv_test_endSpeedUnit=(TextView) findViewById(R.id.tv_test_endUnit);
		 OBDUtil.setTextAttr(mTv_test_endSpeedUnit,OBDUiActivity.mScreenSize,3, 2);
		 mTv_test_endSpeedUnit.setText(unit);
	     
	     mTv_startSpeedTitle = (TextView)findViewById(R.id.tv_test_startSpeedTitle);
	     OBDUtil.setTextAttr(mTv_startSpeedTitle,OBDUiActivity.mScreenSize,2, 2);
	     mTv_startSpeedTitle.setText(TextString.input);
	    	
		 mTv_test_resultSpeed=(TextView) findViewById(R.id.tv_test_Speed);
		 OBDUtil.setTextAttr(mTv_test_resultSpeed,OBDUiActivity.mScreenSize,3, 1);
	    	mTv_test_resultSpeed.setText(TextString.speed);
	    	
		 mTv_test_resultSpeedUnit=(TextView) findViewById(R.id.tv_test_resultSpeedUnit);
		 OBDUtil.setTextAttr(mTv_test_resultSpeedUnit,OBDUiActivity.mScreenSize,2, 1);
		 mTv_test_resultSpeedUnit.setText(unit);
	    	
		 mTv_test_resultSpeedValue=(TextView) findViewById(R.id.tv_test_resultSpeedValue);
		 OBDUtil.setTextAttr(mTv_test_resultSpeedValue,OBDUiActivity.mScreenSize,2, 1);
	    	
			 mTv_test_speedDistance=(TextView) findViewById(R.id.tv_test_speedDistance);
			 OBDUtil.setTextAttr(mTv_test_speedDistance,OBDUiActivity.mScreenSize,3, 1);
			 mTv_test_speedDistance.setText(TextString.distance);
			 mTv_test_speedDistanceUnit=(TextView) findViewById(R.id.tv_test_speedDistanceUnit);
	    	OBDUtil.setTextAttr(mTv_test_speedDistanceUnit,OBDUiActivity.mScreenSize,2, 1);
	    	// The distance unit comes from a string resource, while the other labels come from
	    	// TextString.
	    	mTv_test_speedDistanceUnit.setText(R.string.m);
	    	
			mTv_test_speedDistanceValue=(TextView) findViewById(R.id.tv_test_speedDistanceValue);
			OBDUtil.setTextAttr(mTv_test_speedDistanceValue,OBDUiActivity.mScreenSize,2, 1);
		    	
			mTv_test_speedTime=(TextView) findViewById(R.id.tv_test_speedtime);
			OBDUtil.setTextAttr(mTv_test_speedTime,OBDUiActivity.mScreenSize,3, 1);
			mTv_test_speedTime.setText(TextString.time);
			mTv_test_speedTimeUnit=(TextView) findViewById(R.id.tv_test_speedTimeUnit);
			OBDUtil.setTextAttr(mTv_test_speedTimeUnit,OBDUiActivity.mScreenSize,2, 1);
			mTv_test_speedTimeUnit.setText(TextString.testTimeUnit);
			
		 mTv_test_speedTimeValue=(TextView) findViewById(R.id.tv_test_speedTimeValue);
		 OBDUtil.setTextAttr(mTv_test_speedTimeValue,OBDUiActivity.mScreenSize,2, 1);
	     
	     mTv_test_speedResult=(TextView) findViewById(R.id.tv_test_speedResult);
	     OBDUtil.setTextAttr(mTv_test_speedResult,OBDUiActivity.mScreenSize,2, 2);
	     mTv_test_speedResult.setText(TextString.result);
	    	
	     mbtn_test_speed=(Button) findViewById(R.id.btn_test_speed);
	     OBDUtil.setTextAttr(mbtn_test_speed,OBDUiActivity.mScreenSize,3, 1);
	     mbtn_test_speed.setText(TextString.acceDeceTest);
	     // True before any test runs, so onPause's wait ends at once when nothing was started.
	     DataStream_STD.isChangeMode=true;
	     
	     mbtn_test_speed.setOnClickListener(new View.OnClickListener(){
	     
			public void onClick(View v) {
				// The click is a toggle: when connected and testing it asks for a stop; otherwise
				// it checks the input and starts a run.
				if(CurrentData.isEnterSucc){
					if(isTesting){//--start test judge
						// Only a request: the loop sees the flag on its next check, so a read
						// already in progress finishes first.
						isStop = true;
						isClickStop  = true;
						isTesting=false;
					}else{
						//--user input
						startSpeed	= mEt_test_startSpeed.getText().toString();
						endSpeed	= mEt_test_endSpeed.getText().toString();
						// Both fields must be non-empty. For example "20" and "100" go on to
						// parsing, while "" and "100" fall to the missing-start message below.
						if(!(startSpeed.equalsIgnoreCase("")||endSpeed.equalsIgnoreCase(""))&&isClickStop){
							// parseInt throws on text that is not a whole number; such input is
							// refused like an out-of-range speed. Negative values pass the 250 check.
							int startSpeed1;
							int endSpeed1;
							try {
								startSpeed1 = Integer.parseInt(startSpeed);
								endSpeed1 = Integer.parseInt(endSpeed);
							} catch (NumberFormatException e) {
								String textString = OBDTestSpeedActivity.this.getString(R.string.speed_lessthan_250);
								Toast.makeText(OBDTestSpeedActivity.this, textString, Toast.LENGTH_LONG).show();
								return;
							}
							// For example, an end speed of 260 shows the limit message and returns
							// with isTesting still false.
							if(startSpeed1>250||endSpeed1>250){//--check input speed numeric bound
								String textString = OBDTestSpeedActivity.this.getString(R.string.speed_lessthan_250);
								Toast.makeText(OBDTestSpeedActivity.this, textString, Toast.LENGTH_LONG).show();
								return;
							}
							// Set before the equal-speeds check, so it is true in both branches
							// below.
							isTesting =true;
							//--set some parameter reset
							DataStream_STD.testTimeStart=false;
							DataStream_STD.asStartTime=true;
							DataStream_STD.asStartDistance=true;
							DataStream_STD.addSubRealDistance=0;
							DataStream_STD._distance=0;
							DataStream_STD.lastTime=0;
							DataStream_STD.asTestStart = false;
							// Equal speeds start no runner; only a short toast is shown, with text
							// TextUtil builds from the given code string.
							if(startSpeed1 == endSpeed1){
								String text = TextUtil.getTextString("0x02,0x00,0x00,0x00,0x00,0x33");
								Toast.makeText(OBDTestSpeedActivity.this, text, Toast.LENGTH_SHORT).show();
							}else{
								// Cleared only here, right before a runner starts; a hwType
								// matching neither branch starts nothing.
								isStop = false;
								 // The hardware type picks the runner: MyAsyncTask reads the
								 // string fields itself, while PerformanceTestThread gets the
								 // parsed integers.
								 if(OBDConfig.hwType == OBDConfig.IOBD2 || OBDConfig.hwType == OBDConfig.IOBD2_MINI_JAPAN){
									 new MyAsyncTask(OBDTestSpeedActivity.this).execute();
								 }else if(OBDConfig.hwType == OBDConfig.IOBD2_MI || OBDConfig.hwType == OBDConfig.IOBD2_PRO){
									 new PerformanceTestThread(startSpeed1,endSpeed1).start();
								 }
							}
						}else if(startSpeed.equalsIgnoreCase("")&&endSpeed.equalsIgnoreCase("")){
							// Reached when at least one field is empty; the branches pick a
							// message for both empty, only start empty, or only end empty.
							Toast.makeText(OBDTestSpeedActivity.this, TextString.inputStartEndSpeed, Toast.LENGTH_LONG).show();
						}else if(startSpeed.equalsIgnoreCase("")){
							Toast.makeText(OBDTestSpeedActivity.this, TextString.inputStartSpeed, Toast.LENGTH_LONG).show();
						}else if(endSpeed.equalsIgnoreCase("")){
							Toast.makeText(OBDTestSpeedActivity.this, TextString.inputEndSpeed, Toast.LENGTH_LONG).show();
						}
					}
				}else{
					//when no connection the function can't be use
					AlertDialog.Builder builder = new AlertDialog.Builder(OBDTestSpeedActivity.this);
					 
					 LinearLayout layout = new LinearLayout(OBDTestSpeedActivity.this);
					 ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
							 ViewGroup.LayoutParams.FILL_PARENT,
							 ViewGroup.LayoutParams.FILL_PARENT);
					 layout.setLayoutParams(params);
					 layout.setGravity(Gravity.CENTER);
					 layout.setOrientation(LinearLayout.VERTICAL);
					 
					 ImageView img = new ImageView(OBDTestSpeedActivity.this);
					 img.setImageResource(R.drawable.prompt);
					 
					 TextView tv = new TextView(OBDTestSpeedActivity.this);
					 ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(
							 ViewGroup.LayoutParams.FILL_PARENT,
							 ViewGroup.LayoutParams.WRAP_CONTENT);
					 tv.setLayoutParams(params1);
					 tv.setTextSize(20);
					 tv.setGravity(Gravity.CENTER);
					 
					 Button btn = new Button(OBDTestSpeedActivity.this);
					 btn.setTextSize(20);
					 btn.setTextColor(Color.WHITE);
					 btn.setText(TextString.ok);
					 btn.setBackgroundResource(R.drawable.countersign);
					 
					 layout.addView(img);
					 layout.addView(tv);
					 layout.addView(btn);
					 builder.setView(layout);
					 
					 final Dialog mDialog = builder.create();
					 mDialog.show();
					 
					 // The listener is added after show and closes the dialog captured as final
					 // above.
					 btn.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							mDialog.dismiss();
							
						}
					});
				}
			}
	    	
	     });
	}

	@Override
	protected void onPause(){
		super.onPause();
		// Raised first so the background loop leaves after its current call; that call restores
		// isChangeMode and ends the wait below.
		isStop = true;//--set stop true
		//--wait until the running test gives the data stream mode back
		while(!DataStream_STD.isChangeMode){
			
		}
	}
	
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// Runs after onCreate as well as on every return to the foreground, so values from an
		// earlier run are cleared.
		initData();
		
	}
	/**
	 * Shows "----" as the empty state and clears isTesting; isStop is left as it is.
	 */
	private void initData() {
		mTv_test_resultSpeedValue.setText("----");
		mTv_test_speedDistanceValue.setText("----");
		mTv_test_speedTimeValue.setText("----");
		isTesting=false;
	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		 // Single menu item with id 1, handled in onOptionsItemSelected.
		 menu.add(Menu.NONE, 1, 0, TextString.cancle);
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int item_id = item.getItemId();
		switch (item_id) {
		case 1:
			// Stops any running loop before the screen closes.
			isStop = true;
            finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Progress and result are both PerformanceTest_DataType_STD, but doInBackground always returns
	 * null; only values passed to publishProgress reach the screen.
	 */
	class MyAsyncTask extends AsyncTask<Void, PerformanceTest_DataType_STD, PerformanceTest_DataType_STD> {
        Context context;
        public MyAsyncTask(Context context){
                this.context = context;
        }
        /**
         * onPreExecute在异步操作（doInBackground）之前由主线程（UI线程）运行，
         * 常常用于初始化一些相应的属性操作
         */
        @Override
        protected void onPreExecute(){
                super.onPreExecute();
                
        }
        /**
         * doInBackground由后台线程调用来运行一个耗时操作。
         * 
         * @return null
         */
        @Override
        protected PerformanceTest_DataType_STD doInBackground(Void... iParmas) {
                try {
					// Writes a marker line through the shared file manager before the test loop
					// starts; write errors are only printed.
					OBDUiActivity.mFileManager.outWriter("addAndsubTest\n");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
                // The strings already passed Integer.parseInt in the click handler, so these
                // conversions succeed.
                int start = Integer.valueOf(startSpeed);
                int end = Integer.valueOf(endSpeed);
                while(!isStop){
                	// When the data stream is not supported, a marker whose distance is
                	// "noDataStream" is published and the loop ends after this pass.
                	if(DataStream_STD.isSuppDataStream){//support datastream
	                    try {
							// False only around the call, so onPause waits until addAndSubTest
							// returns; the catch below restores it too.
							DataStream_STD.isChangeMode=false;
							mCarTestSpeed=PerformanceTest.addAndSubTest(start,end);
							DataStream_STD.isChangeMode=true;
							
							// A null result is reported as a link error: a marker with distance
							// "error" is published and the task ends, and onProgressUpdate then
							// closes the connection.
							if(mCarTestSpeed==null){
								PerformanceTest_DataType_STD mCarTestSpeed_EXCP=new PerformanceTest_DataType_STD();
								mCarTestSpeed_EXCP.setDistance("error");
								publishProgress(mCarTestSpeed_EXCP);
								isStop=true;
								return null;
							}
							publishProgress(mCarTestSpeed);
							// The result is published before the loop ends, so the final values of
							// a finished test are still shown.
							if(mCarTestSpeed.isTestOver()){
								isStop = true;
							}
						}catch (Exception e) {
							// Any exception ends the task without publishing; the flag is restored
							// so a waiting onPause can continue.
							e.printStackTrace();
							DataStream_STD.isChangeMode=true;
							return null;
						} 
                	}else{//not support data stream
                		PerformanceTest_DataType_STD mCarTestSpeed_NODS=new PerformanceTest_DataType_STD();
						mCarTestSpeed_NODS.setDistance("noDataStream");
						publishProgress(mCarTestSpeed_NODS);
						isStop=true;
                	}
                }
                
                // Normal exit after isStop was raised; the flag is restored here as well.
                DataStream_STD.isChangeMode=true;
                return null;
        }
        /**
         * 在调用publishProgress()时被调用，以UI线程的方式，这个方法被用来显示一个异步操作在标记界面
         * 
         * a0代表的是当前的性能测试数据
         */
        @Override
        protected void onProgressUpdate(PerformanceTest_DataType_STD... a) {
        	super.onProgressUpdate(a);
        	
        	// The distance field doubles as a status: "noDataStream", "error", or a real distance.
        	// Null checks come first so equalsIgnoreCase below cannot fail on null.
        	if(a == null || a[0] == null){
        		return;//--judge a==null or not
        	}else if(a[0].getDistance()==null){
        		return;//--judge a[0].getDistance()==null or not
        	}else if(a[0].getDistance().equalsIgnoreCase("noDataStream")){//not support
        		OBDUtil.setHintView(OBDTestSpeedActivity.this, mFl, TextString.notSupported);
        	}else if(a[0].getDistance().equalsIgnoreCase("error")){//error
        		// On "error" the Wi-Fi socket and log writer are closed and the connection state
        		// is marked lost; the same three updates run in the catch and after it, so they
        		// happen whether or not closing throws.
        		try {
					OBDUiActivity.closeWifisocket();
					if(OBDUiActivity.mFileManager!=null&&OBDUiActivity.mFileManager.outWriter!=null){
						OBDUiActivity.mFileManager.outWriter.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					CurrentData.isEnterSucc = false;
			    	CurrentData.isConnectDevice = false;
			    	OBDUIManager.setCarpath("floatingUpdate");
				}
				CurrentData.isEnterSucc = false;
		    	CurrentData.isConnectDevice = false;
		    	OBDUIManager.setCarpath("floatingUpdate");
		    	final AlertDialog.Builder ab = new AlertDialog.Builder(OBDTestSpeedActivity.this);
				ab.setTitle(TextString.prompt);
				ab.setMessage(TextString.connectionFailure);
				// OK resets the displayed values to "----" and clears isTesting.
				ab.setPositiveButton(TextString.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						initData();
						ab.create().dismiss();
					}
				});
				ab.show();
		    	
        	}else{
				// A normal result: speed, distance and time strings are shown as given.
				mTv_test_resultSpeedValue.setText(a[0].getSpeed());//--speed value
				mTv_test_speedDistanceValue.setText(a[0].getDistance());//--running distance
				mTv_test_speedTimeValue.setText(a[0].getTime());//--running time
    	    	
        	}
        }
    }

	/**
	 * 性能试验线程
	 */
	class PerformanceTestThread extends Thread{
		/**
		 * Baseline taken from the first reading, so time and distance shown are measured from the
		 * start of this run.
		 */
		private long firstTime;
		private boolean isFirstRead = true;
		private long firstMileage = 0;
		private int startSpeed,endSpeed;
		public PerformanceTestThread(int startSpeed,int endSpeed){
			this.startSpeed = startSpeed;
			this.endSpeed = endSpeed;
			// Each start click builds a new thread, so every run takes its own baseline.
			isFirstRead = true;
		}
		public void run(){
			super.run();
			Function function = OBDConfig.getInstance().getFunction();
			// Without a Function the thread returns at once and posts nothing.
			if(function==null) return;
			//--data stream items to read
			byte streamId[]={
					(byte)0x01,
					(byte)0x0A,
					(byte)0x0B
					};
			while(!isStop){
				try {
					// One read per pass, asking for the three stream items listed above.
					DataStream stream= function.readDataStream(streamId);
					// Only the first reading sets the baseline; later readings are measured
					// against it.
					if(isFirstRead){
						firstTime = stream.getAllTime();
						isFirstRead = false;
						firstMileage = stream.getPhasemileage();
					}
					// For example, a first getAllTime of 1000 and a current one of 3500 give 2500;
					// distance is found the same way from getPhasemileage.
					long time = stream.getAllTime()-firstTime;
					long distance=stream.getPhasemileage()-firstMileage;
					
					// Raw Map with String values; mHandler reads it by the same three keys.
					Map map = new HashMap<String, String>();
					map.put("time", String.valueOf(time));
					map.put("distance", String.valueOf(distance));
					map.put("speed", String.valueOf(stream.getSpeed()));
					mHandler.sendMessage(mHandler.obtainMessage(REFRESH_DATA,map));
					
					// Only the end speed ends this run; startSpeed only sets the direction, and a
					// speed that never passes the end speed runs until isStop is raised
					// elsewhere.
					if(startSpeed<endSpeed ? stream.getSpeed()>endSpeed : stream.getSpeed()<endSpeed){
						// With start 20 and end 100 a reading of 101 stops here; with start 100
						// and end 20 a reading of 19 does. Equal speeds never get here, since the
						// click handler starts no runner for them.
						isStop = true;
					}
					
				} catch (PinCheckError e) {
					// A PinCheckError is only printed, and the loop tries again on its next pass.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// A lost link ends the run, and the user is told.
					isStop = true;
					// The UI thread shows a toast and resets the display through initData.
					mHandler.sendEmptyMessage(CONNECTION_FAILURE);
				}
			}
		}
	}

	private void setHintMusic(){
    }

}
