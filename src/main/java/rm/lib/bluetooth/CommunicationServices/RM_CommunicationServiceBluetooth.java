package rm.lib.bluetooth.CommunicationServices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;

import rm.lib.bluetooth.ConnectDevice;
import rm.lib.bluetooth.ConnectDeviceList;
import rm.libs.proemion.TargetListInterface;

/**
 * Use this class for the communication over a Bluetooth RFCOMM (serial port profile) link.
 */
public class RM_CommunicationServiceBluetooth extends RM_CommunicationService {

	/**
	 * Serial port profile
	 */
	private static final UUID SPP_UUID=UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * A connect may take 60 seconds, as it can wait for the user to confirm the pairing. A refused
	 * connect ends earlier with an IOException.
	 */
	protected static final int TIMEOUT_FOR_KEEPALIVE_ANSWER=60*1000;

	/**
	 * Null on a device without Bluetooth; every use checks for it.
	 */
	private final BluetoothAdapter adapter;
	private final BroadcastReceiver receiver;
	private ConnectThread connectThread;

	/**
	 * The one-argument getParcelableExtra is deprecated on newer API levels.
	 */
	@SuppressWarnings("deprecation")
	public RM_CommunicationServiceBluetooth(Context context,Handler handler) {
		super(context,handler,TIMEOUT_FOR_KEEPALIVE_ANSWER);
		adapter=BluetoothAdapter.getDefaultAdapter();
		// Created once, so getBroadcastReceiver always returns the same instance.
		receiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context,Intent intent) {
				String action=intent.getAction();
				if(BluetoothDevice.ACTION_FOUND.equals(action)){
					BluetoothDevice device=intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					if(device!=null){
						// getName may be null for a device whose name is not known yet; it is
						// passed on as it is.
						deviceSearchHandler.deviceFound(new ConnectDevice(device.getName(),device.getAddress()));
					}
				}else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
					deviceSearchHandler.searchEnded();
				}
			}
		};
	}

	/**
	 * @return true if the device has a Bluetooth adapter and it is switched on
	 */
	public boolean isAddapterEnabled() {
		return adapter!=null&&adapter.isEnabled();
	}

	@Override
	public ConnectionType getConnectionType() {
		return ConnectionType.BLUETOOTH;
	}

	/**
	 * @return the paired devices as a ConnectDeviceList
	 */
	@Override
	public TargetListInterface getPairedDevices() {
		ConnectDeviceList devices=new ConnectDeviceList();
		if(adapter!=null){
			Set<BluetoothDevice> bonded=adapter.getBondedDevices();
			// A null set is treated as no paired devices.
			if(bonded!=null){
				for(BluetoothDevice device:bonded){
					devices.add(new ConnectDevice(device.getName(),device.getAddress()));
				}
			}
		}
		return devices;
	}

	@Override
	public BroadcastReceiver getBroadcastReceiver() {
		return receiver;
	}

	@Override
	public String[] getBroadcastReceiverFilter() {
		// These must match the actions handled in onReceive.
		return new String[]{BluetoothDevice.ACTION_FOUND,BluetoothAdapter.ACTION_DISCOVERY_FINISHED};
	}

	@Override
	public void startSearchingForDevices() {
		// Results arrive only through the receiver, which the caller registers with
		// getBroadcastReceiverFilter.
		if(adapter!=null){adapter.startDiscovery();}
	}

	@Override
	public void stopSearchingForDevices() {
		if(adapter!=null){adapter.cancelDiscovery();}
	}

	@Override
	public boolean isSearchingForDevices() {
		return adapter!=null&&adapter.isDiscovering();
	}

	@Override
	public void connectInternally(ConnectDevice device,boolean secure) {
		// A socket from an earlier connect attempt that finishes late is closed, not taken up.
		cancelConnectThread();
		if(adapter==null){
			// State stays 0 here, so connect starts no timeout.
			connectionFailed();
			return;
		}
		// A running discovery slows the connect down.
		adapter.cancelDiscovery();
		BluetoothDevice btDevice;
		BluetoothSocket socket;
		try{
			btDevice=adapter.getRemoteDevice(device.getAddress());
			// With secure false, the RFCOMM link is neither authenticated nor encrypted.
			if(secure){
				socket=btDevice.createRfcommSocketToServiceRecord(SPP_UUID);
			}else{
				socket=btDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
			}
		}catch(IOException|IllegalArgumentException exc){
			// IllegalArgumentException: not a valid Bluetooth address
			connectionFailed();
			return;
		}
		// state 2: connecting. Set before the thread starts, so connected() finds it.
		setState(2);
		// Reported before the thread starts, so the handler always sees 2 before 3 or 0.
		mHandler.obtainMessage(10011,2,-1).sendToTarget();
		connectThread=new ConnectThread(btDevice,socket);
		// socket.connect() blocks, so it runs on its own thread.
		connectThread.start();
	}

	/**
	 * A stop also gives up a connect in progress.
	 */
	@Override
	protected void stopInternally() {
		cancelConnectThread();
	}

	private void cancelConnectThread() {
		if(connectThread!=null){
			// Closing the socket makes a blocked connect() throw, which ends the thread.
			connectThread.cancel();
			connectThread=null;
		}
	}

	/**
	 * Runs the blocking connect of the socket.
	 */
	private class ConnectThread extends Thread {

		private final BluetoothDevice device;
		private final BluetoothSocket socket;
		private volatile boolean canceled=false;

		public ConnectThread(BluetoothDevice device,BluetoothSocket socket) {
			super("RM_CommunicationServiceBluetooth connect");
			this.device=device;
			this.socket=socket;
		}

		@Override
		public void run() {
			try{
				socket.connect();
				// If the connect succeeded after a cancel, the socket is closed rather than handed
				// over.
				if(canceled){
					close();
					return;
				}
				String name=device.getName();
				// If the name is unknown, the address is used instead, so the state message
				// carries some name.
				if(name==null){name=device.getAddress();}
				// connected() closes the socket itself if the state is no longer 2.
				connected(socket,socket.getInputStream(),socket.getOutputStream(),name);
			}catch(IOException exc){
				close();
				// Not reported if this connect was given up already (canceled, stopped or timed
				// out).
				if(!canceled&&getCommunicationState()==2){
					connectionFailed();
				}
			}
		}

		public void cancel() {
			// The flag is set before the close, so the thread sees it when connect() throws.
			canceled=true;
			close();
		}

		private void close() {
			try{
				socket.close();
			}catch(IOException exc){}
		}
	}
}
