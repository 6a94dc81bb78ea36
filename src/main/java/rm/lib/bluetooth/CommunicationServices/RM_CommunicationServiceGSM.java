/*
 * Connects to a remote machine through a web service rather than a direct radio link. setLogin
 * must run first to build the webservice. connectInternally then requests a device login, and the
 * result returns through RMProemionMessageHandler.loginReceived into askForPermission, which hands
 * the socket streams to connected. Outgoing bytes are wrapped in SEND_ROUTING_COMMUNICATION
 * frames. Incoming bytes are parsed by a set of frame state machines, and RESPOND_ERROR_EVENT
 * frames are decoded into an error code and an extension.
 */
package rm.lib.bluetooth.CommunicationServices;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import rm.lib.bluetooth.ClosableSocket;
import rm.lib.bluetooth.ConnectDevice;
import rm.lib.bluetooth.RM_Connect;
import rm.libs.proemion.InnerProemionHandler;
import rm.libs.proemion.ProemionConnectResult;
import rm.libs.proemion.ProemionConnection;
import rm.libs.proemion.ProemionFrame;
import rm.libs.proemion.ProemionFrameStateMachine;
import rm.libs.proemion.ProemionHandler;
import rm.libs.proemion.ProemionWebservice;
import rm.libs.proemion.Propertys.PdChangeDeviceModeObject;
import rm.libs.proemion.TargetListInterface;

/**
 * Use this class for GSM communication via the Proemion webservice
 */
public class RM_CommunicationServiceGSM extends RM_CommunicationService implements
		ProemionConnection {

	/**
	 * Thirty seconds, passed to the superclass as the keepalive answer timeout.
	 */
	protected static final int TIMEOUT_FOR_KEEPALIVE_ANSWER = 30 * 1000;
	private ProemionWebservice webservice;
	private RM_Connect rmConnect;
	/**
	 * Set by startSearchingForDevices and cleared either by stopSearchingForDevices or by the
	 * searchEnded callback.
	 */
	private boolean isSearchingForDevices;
	/**
	 * Parsers that are still active, one started at each 0x55 byte seen; each is dropped once its
	 * receive returns false.
	 */
	private ArrayList<ProemionFrameStateMachine> stateMachines;
	
	public RM_CommunicationServiceGSM(Context context, RM_Connect testConnect) {
		super(context, testConnect.getInternalBluetoothHandler(), TIMEOUT_FOR_KEEPALIVE_ANSWER);
		this.rmConnect = testConnect;
		this.isSearchingForDevices = false;
		
		stateMachines = new ArrayList<ProemionFrameStateMachine>();
	}

	@Override
	public void setLogin(String user, String password, boolean secure,
			ProemionHandler pHandler) {
		// The HTTPS switch is static and so is shared by all webservice instances;
		// connectInternally sets it again before each connection.
		ProemionWebservice.setUseHttps(secure);
		webservice = new ProemionWebservice(user, password, new RMProemionMessageHandler(this,pHandler));
	}
	
	@Override
	public void connectInternally(ConnectDevice device, boolean secure) {
		ProemionWebservice.setUseHttps(secure);
		// Without a prior setLogin there is no webservice, so the connection is reported as
		// failed.
		if(webservice == null) {
			connectionFailed();
			return;
		}
		// The login answer arrives later through loginReceived, not as a return value.
		webservice.getDeviceLogin(device);
		// 2 = connecting
		setState(2);
		// Sends message 10011 to the handler with arg1 equal to the state just set.
		mHandler.obtainMessage(10011, 2, -1).sendToTarget();
	}

	@Override
	protected void stopInternally() {
		rmConnect.doMi_setFeedbackOff();
		// Turns feedback off first, then sends a fixed five-byte command, which write frames like
		// any other payload.
		write(new byte[]{0x43,  0x01, (byte) 0xC7, (byte) 0x85, 0x0D});
	}
	
	/**
	 * An error result fails the connection; otherwise the socket streams and device name go to
	 * connected. An IOException while getting the streams is only printed, so no failure is
	 * reported.
	 */
	private void askForPermission(ProemionConnectResult result) {
		if(result.isError()) {
			connectionFailed();
		}
		else {
			ClosableSocket socket = result.getSocket();
			try {
				connected(socket, socket.getInputStream(), socket.getOutputStream(), result.getConnectDevice().getName());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void transmitToken(int token) {
	}

	@Override
	public RM_CommunicationInterface.ConnectionType getConnectionType() {
		return RM_CommunicationInterface.ConnectionType.GSM;
	}

	@Override
	public TargetListInterface getPairedDevices() {
		return null;
	}

	@Override
	public void stopSearchingForDevices() {
		webservice.stopSearching();
		isSearchingForDevices = false;
	}

	@Override
	public void startSearchingForDevices() {
		isSearchingForDevices = true;
		webservice.getMachineList();
	}

	@Override
	public boolean isSearchingForDevices() {
		return isSearchingForDevices;
	}

	@Override
	public void changeDeviceMode(String devicePk, PdChangeDeviceModeObject.DeviceMode deviceMode) {
		webservice.changeDeviceMode(devicePk, deviceMode);
	}

	@Override
	public void write(byte[] out) {
		try {
			// Any exception from framing or transmitting is discarded, so a caller gets no sign of
			// a failed write.
			ProemionFrame pFrame = new ProemionFrame(ProemionFrame.Function.SEND_ROUTING_COMMUNICATION, out);
			transmit(pFrame.getMessage());
		}
		catch(Exception e) {
		}
	}

	@Override
	public void handleMessage(int bytes, byte[] buffer) {
		// Every 0x55 may be a preamble, so each one starts a new parser, and every active parser,
		// the new one included, receives each byte.
		for(int i = 0; i < bytes; i++) {
			if(buffer[i] == 0x55) {
				//preamble erkannt also neuen stateMachine anlegen
				ProemionFrameStateMachine newStateMachine = new ProemionFrameStateMachine(this);
				stateMachines.add(newStateMachine);
			}
			
			for(int j = 0; j < stateMachines.size(); j++) {
				if(!stateMachines.get(j).receive(buffer[i])) {
					stateMachines.remove(j);
					// Stepping j back keeps the next parser from being skipped: with parsers [A,
					// B], if A fails it is removed, j returns to 0, and B at index 0 still gets
					// the byte.
					j--;
				}
			}
		}
	}
	
	@Override
	public void receiveMessage(int bytes, byte[] buffer) {
		mHandler.obtainMessage(10012, bytes, -1, buffer).sendToTarget();
	}

	@Override
	public void handleProemionEvent(ProemionFrame pFrame) {
		switch(pFrame.getFunction()) {
		case RESPOND_ERROR_EVENT:
			handleProemionError(pFrame);
                    break;
		default:
			break;
		}
	}
	
	protected void handleProemionError(ProemionFrame pFrame) {
		if (pFrame.getFunction() == ProemionFrame.Function.RESPOND_ERROR_EVENT) {
			byte[] input = pFrame.getPayload();
			// Needs more than four bytes; bytes 0–1 form the big-endian error code and bytes 2–3
			// the extension, so 0x01 0x02 gives 258.
			if (input.length > 4) {
				int errorCode = (input[0] & 0xFF) << 8
						| (input[1] & 0xFF);
				int extension = (input[2] & 0xFF) << 8
						| (input[3] & 0xFF);
				ProemionFrame.Error error = ProemionFrame.Error
						.getError(errorCode, extension);
				// Only a default branch exists, so the looked-up error causes no action.
				switch (error) {
				
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Forwards search callbacks to the outer handler, but routes login results to the owning
	 * service.
	 */
	public static class RMProemionMessageHandler extends InnerProemionHandler{

		private ProemionHandler outhandler;
		private RM_CommunicationServiceGSM caller;

		public RMProemionMessageHandler(RM_CommunicationServiceGSM caller,ProemionHandler handler) {
			outhandler = handler;
			this.caller = caller;
		}

		@Override
		public void progressReceived(ProemionHandler.ProgressType progressType, int progressCnt) {
			outhandler.progressReceived(progressType, progressCnt);
		}

		@Override
		public void devicesFound(TargetListInterface devices) {
			outhandler.devicesFound(devices);
		}

		@Override
		public void deviceFound(ConnectDevice device) {
			outhandler.deviceFound(device);
		}

		@Override
		public void searchEnded() {
			// Cleared before notifying, so the outer handler already sees that searching has
			// stopped.
			caller.isSearchingForDevices = false;
			outhandler.searchEnded();
		}

		@Override
		public void loginReceived(ProemionConnectResult result) {
			caller.askForPermission(result);
		}

		@Override
		public void errorWhileSearching(ProemionConnectResult.ConnectionError error) {
			outhandler.errorWhileSearching(error);
		}
	}

	@Override
	public boolean hasBytemodeChecksum() {
		return false;
	}
}
