/*
 * Binds a given context to OBDFloatService and keeps the service instance that MyIBinder hands
 * back. binder() starts the bind with auto-create, and unBinder() releases the bind only if
 * bindService reported success, so an unbind without a successful bind does nothing.
 */
package com.bridavan.floating;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class OBDBinderServiceObject {

	private OBDFloatService mFloatService;

	private boolean isBinder = false;

	private Context mContext;

	public OBDBinderServiceObject(Context mContext) {
		this.mContext = mContext;
	}

	public void binder() {
		Intent i = new Intent(mContext, OBDFloatService.class);
		// bindService returns false when the service cannot be bound; the result is kept so
		// unBinder knows whether to unbind.
		isBinder = mContext.bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	public void unBinder() {
		if (!isBinder) {
			return;
		}
		mContext.unbindService(mServiceConnection);
		isBinder = false;
	}

	ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mFloatService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast holds because OBDFloatService.onBind returns its MyIBinder, which is passed
			// directly to a client in the same process.
			OBDFloatService.MyIBinder agentBinder = (OBDFloatService.MyIBinder) service;
			mFloatService = agentBinder.getFloatService();
		}
	};
}
