/*
 * Keeps a link in diagnostic mode by calling enterDiaMode on the given Function every 100 seconds
 * until cancel is called, then calls enterOBDMode.
 */
package com.bridavan.chemi;

import com.bridavan.chemi.function.Function;
import com.bridavan.comm.CommTimeOut;

public class DiaModeLinkThread extends Thread{
	
	private boolean isExist = true;
	private Function func;
	
	public DiaModeLinkThread(Function func){
		this.func = func;
		isExist = false;
	}
	@Override
	public void run() {
		try {
			while(!isExist)
			{
				func.enterDiaMode();
				// cancel is only seen after this 100-second sleep ends.
				sleep(100000);
				
			}
			func.enterOBDMode();
		} catch (CommTimeOut e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		super.run();
		
	}
	public void cancel()
	{
		isExist = true;
	}

}
