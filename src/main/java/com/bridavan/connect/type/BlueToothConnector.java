package com.bridavan.connect.type;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.bridavan.chemi.function.FunctionMiPro;
import com.bridavan.comm.BaseCommbox;
import com.bridavan.comm.M2Commbox;
import com.bridavan.comm.socket.ManagerBlueTooth;
import com.eldatro.config.OBDConfig;
import com.ralmezo.ui.DebugInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The classic Bluetooth link to the PRO box (hwType 40 on link "0"): the RFCOMM socket that
 * ManagerBlueTooth opens to the paired box. Writes go out on the socket; a reader thread collects
 * what the box sends in the receive buffer until the commbox clears it.
 */
public class BlueToothConnector implements Connector {

	private static final String TAG = "BlueToothConnector";

	private BluetoothSocket mSocket;
	private boolean isReading = false;

	private final ReceiveBuffer mReceive = new ReceiveBuffer();

	public BlueToothConnector(BluetoothSocket socket) {
		this.mSocket = socket;
	}

	/**
	 * Connects to the paired box as the other Bluetooth boxes do, then hands on OBDConfig this
	 * connector, the commbox of the m2 box's 55 AA envelope (M2Commbox, which gives one frame per
	 * answer block, as FunctionMiPro's data stream reads them) and FunctionMiPro over it.
	 */
	public static boolean openLink(Context context) throws InterruptedException {
		// getBTsocket() is only used after connectToDevice succeeded.
		if (!ManagerBlueTooth.connectToDevice(context)) {
			return false;
		}
		BlueToothConnector connector = new BlueToothConnector(ManagerBlueTooth.getBTsocket());
		BaseCommbox commbox = new M2Commbox(connector);
		OBDConfig config = OBDConfig.getInstance();
		config.setConnector(connector);
		config.setCommbox(commbox);
		config.setFunction(new FunctionMiPro(commbox));
		// The reader starts last, once OBDConfig holds this connector and its commbox; until then
		// nothing fills the receive buffer.
		connector.startReading();
		return true;
	}

	private void startReading() {
		isReading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// add() copies the n bytes read, so the same chunk can be reused for every read.
				byte[] chunk = new byte[1024];
				try {
					InputStream in = mSocket.getInputStream();
					int n;
					// read blocks until bytes arrive and returns -1 when the stream ends; a closed
					// socket throws instead. Either way the thread ends and isCommunic() turns
					// false.
					while ((n = in.read(chunk)) > 0) {
						mReceive.add(chunk, n);
					}
				} catch (IOException e) {
					DebugInfo.infoLog(TAG, "BT: read " + e);
				}
				isReading = false;
			}
		}).start();
	}

	@Override
	public boolean write(byte[] data, int length) {
		try {
			OutputStream out = mSocket.getOutputStream();
			// Unlike the LE link, the whole length goes out in one write with no chunking.
			out.write(data, 0, length);
			out.flush();
			return true;
		} catch (IOException e) {
			DebugInfo.infoLog(TAG, "BT: write " + e);
			return false;
		}
	}

	@Override
	public byte[] getReceiveBuff() {
		return mReceive.get();
	}

	@Override
	public int getReceiveBufferLen() {
		return mReceive.length();
	}

	@Override
	public byte[] getReceiveBuffClear() {
		return mReceive.take();
	}

	@Override
	public void clearBuffer() {
		mReceive.clear();
	}

	@Override
	public boolean isConnect() {
		return mSocket.isConnected();
	}

	/** True while the reader thread takes what the box sends. */
	@Override
	public boolean isCommunic() {
		return isReading;
	}
}
