/*
 * Connects to and discovers devices over a local IP network. To connect, a ConnectTask opens a
 * ClosableSocket on the device's own port, or on the service port if the device has none, and
 * passes its streams to connected. To search, a ScanTask walks the kernel ARP table and pings each
 * entry. For each reachable host it sends a hostname read frame, then blocks while an
 * AskNameThread feeds the reply bytes through HostNameStateMachine instances. The scan thread and
 * the reader thread share the task's hostName and blockCondition, so hosts are queried one after
 * another.
 */
package rm.lib.bluetooth.CommunicationServices;

import android.content.Context;
import android.os.AsyncTask;
import android.os.ConditionVariable;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.ArrayList;

import rm.lib.bluetooth.ClosableSocket;
import rm.lib.bluetooth.ConnectDevice;
import rm.lib.bluetooth.ConnectDeviceList;
import rm.lib.bluetooth.RM_Error;
import rm.libs.proemion.TargetListInterface;

public class RM_CommunicationServiceWlan extends RM_CommunicationService {

	/**
	 * Byte values for the request frame and the expected reply. BYTEMODE_STATBYTE opens both
	 * frames and BYTEMODE_STOPBYTE closes both.
	 */
	private static final byte BYTEMODE_COMMAND_HOSTNAME_READ=0x00;
	private static final byte BYTEMODE_COMMAND_HOSTNAME=((byte)0xa5);
	private static final byte BYTEMODE_HOSTNAME_INDEX_HIGH=0x30;
	private static final byte BYTEMODE_HOSTNAME_INDEX_LOW=0x31;
	private static final byte BYTEMODE_HOSTNAME_SUBINDEX=0x00;
	private static final byte BYTEMODE_STATUS_READ_OK=0x40;
	private static final byte BYTEMODE_STATBYTE=(byte)0x43;
	private static final byte BYTEMODE_STOPBYTE=(byte)0x0d;

	/**
	 * HostNameStateMachine steps through the reply fields in this order, except that the
	 * transitions take index low before index high.
	 */
	private static enum State{
		RECEIVE_STARTBYTE,
		RECEIVE_LENGTH,
		RECEIVE_COMMAND,
		RECEIVE_STATUS,
		RECEIVE_INDEX_HIGH,
		RECEIVE_INDEX_LOW,
		RECEIVE_SUBINDEX,
		RECEIVE_HOSTNAME,
		RECEIVE_HOSTNAME_EMPTY_BYTES,
		RECEIVE_CHECKSUM,
		RECEIVE_STOPBYTE,
		STOP
	};


	/**
	 * Also the longest time, in milliseconds, that a scan waits for one host's name reply.
	 */
	protected static final int TIMEOUT_FOR_KEEPALIVE_ANSWER=3000;
	private ConnectTask connectTask;
	public static final int DEFAULT_PORT=30000;
	/**
	 * Used when a device has no port of its own, and for every name query during a scan.
	 */
	private int port=DEFAULT_PORT;

	public RM_CommunicationServiceWlan(Context context,Handler handler) {
		super(context, handler,TIMEOUT_FOR_KEEPALIVE_ANSWER);
	}

	private class AskNameThread extends Thread implements Abortable{
		
		private InputStream in;
		private ScanTask caller;
		private ArrayList<HostNameStateMachine> stateMachines;
		protected boolean keepRunning;
		
		public AskNameThread(ScanTask caller,ClosableSocket socket,ConnectDevice device) throws IOException{
			this.caller=caller;
			this.in=socket.getInputStream();
			this.stateMachines=new ArrayList<RM_CommunicationServiceWlan.HostNameStateMachine>();
			this.keepRunning=true;
		}
		
		public void run(){
			try{
				while(keepRunning){
					// read returns one unsigned byte value, or -1 at end of stream. Each value
					// goes to every open machine.
					int i=in.read();
					// Each start byte value opens a new parser. A frame is still found when that
					// value also appears inside earlier data.
					if(i==BYTEMODE_STATBYTE){
						stateMachines.add(new HostNameStateMachine(this));
					}
					for(int j=0;j<stateMachines.size();j++){
						HostNameStateMachine hsm=stateMachines.get(j);
						// A machine that returns false hit an error or had already finished, so it
						// is dropped. The j-- stops the following element from being skipped after
						// removal.
						if(!hsm.receive((byte) (i&0xff))){
							stateMachines.remove(j);
							j--;
						}
					}
				}
			}catch(Exception exc){exc.printStackTrace();}
			// Opens the scan's condition however the loop ends, for example when read throws. A
			// failed reader therefore releases the scan early.
			try{caller.unblock();}catch(Exception exc){}
		}
		
		public void stopWaiting(){
			keepRunning=false;
			try{notifyAll();}catch(Exception exc){};
		}

		/**
		 * Called from a machine on a complete frame. It stores the name in the scan task, ends the
		 * read loop and wakes the scan thread that is waiting after sending the request.
		 */
		private void receiveHostName(String hostName) {
			caller.setName(hostName);
			this.stopWaiting();
			try{caller.unblock();}catch(Exception exc){exc.printStackTrace();}
		}

		/**
		 * An error only drops the failing machine; nothing is reported.
		 */
		private void receiveError() {
		}

		@Override
		public void abort() {
			this.stopWaiting();
		}
		
	}

	/**
	 * Parses one reply frame byte by byte. receive returns true while the frame is still valid and
	 * in progress.
	 */
	public class HostNameStateMachine {

		private int length;
		private State state;
		private String hostName;
		private AskNameThread caller;
		/**
		 * Counts the five fixed bytes from command to subindex, then each name byte. It is
		 * compared with length to find where the name field ends.
		 */
		private int lengthReceived;

		public HostNameStateMachine(AskNameThread caller){
			this.caller=caller;
			this.hostName="";
			this.length=0;
			this.state=State.RECEIVE_STARTBYTE;
		}

		public boolean receive(byte b){
			RM_Error error=new RM_Error(false);
			switch(state){
			// The machine is created on a start byte, so this check passes for the byte that
			// created it.
			case RECEIVE_STARTBYTE:
				state=State.RECEIVE_LENGTH;
				if(b!=BYTEMODE_STATBYTE){
					error=new RM_Error("WRONG STARTBYTE");
				}
				break;
			case RECEIVE_LENGTH:
				// The length byte is not counted itself. It covers the command, status, both index
				// bytes, subindex and the name field.
				length=b;
				state=State.RECEIVE_COMMAND;
				break;
			case RECEIVE_COMMAND:
				state=State.RECEIVE_STATUS;
				if(b==BYTEMODE_COMMAND_HOSTNAME){
					lengthReceived++;
				}else{
					error=new RM_Error("WRONG COMMAND");
				}
				break;
			case RECEIVE_STATUS:
				state=State.RECEIVE_INDEX_LOW;
				if(b==BYTEMODE_STATUS_READ_OK){
					lengthReceived++;
				}else{
					error=new RM_Error("CANlink Signalised Read-Error");
				}
				break;
			case RECEIVE_INDEX_HIGH:
				state=State.RECEIVE_SUBINDEX;
				if(b==BYTEMODE_HOSTNAME_INDEX_HIGH){
					lengthReceived++;
				}else{
					error=new RM_Error("WRONG INDEX HIGH");
				}
				break;
			case RECEIVE_INDEX_LOW:
				state=State.RECEIVE_INDEX_HIGH;
				if(b==BYTEMODE_HOSTNAME_INDEX_LOW){
					lengthReceived++;
				}else{
					error=new RM_Error("WRONG INDEX LOW");
				}
				break;
			case RECEIVE_SUBINDEX:
				state=State.RECEIVE_HOSTNAME;
				if(b==BYTEMODE_HOSTNAME_SUBINDEX){
					lengthReceived++;
				}else{
					error=new RM_Error("WRONG SUBINDEX");
				}
				break;
			// Example: with length 8, lengthReceived is 5 on entry. Three name bytes follow, and
			// the third moves to RECEIVE_CHECKSUM.
			case RECEIVE_HOSTNAME:
				lengthReceived++;
				if(lengthReceived>length){error=new RM_Error("RECEIVED LENGTH GREATER THAN LENGTH");}
				// The first zero byte ends the name. The remaining declared bytes are skipped as
				// padding.
				if(b==0){
					state=State.RECEIVE_HOSTNAME_EMPTY_BYTES;
				}else{
					hostName=hostName+(char)(b&0xff);
					if(lengthReceived==length){state=State.RECEIVE_CHECKSUM;}
				}
				break;
			case RECEIVE_HOSTNAME_EMPTY_BYTES:
				lengthReceived++;
				if(lengthReceived==length){state=State.RECEIVE_CHECKSUM;}else{if(lengthReceived>length){error=new RM_Error("RECEIVED LENGTH GREATER THAN LENGTH");}}
				break;
			case RECEIVE_CHECKSUM:
				state=State.RECEIVE_STOPBYTE;
				break;
			case RECEIVE_STOPBYTE:
				if(b==BYTEMODE_STOPBYTE){
					transmitHostname();
				}else{
					error=new RM_Error("WRONG STOPBYTE");
				}
				// After STOP, the next byte falls to default and the machine is removed.
				state=State.STOP;
				break;
			default:
				error=new RM_Error("WRONG STATEMACHINE STATE");
				break;
			}

			if(error.isError()){
				transmitError();
			}else{
				return true;
			}
			return false;
		}

		private void transmitHostname() {
			caller.receiveHostName(hostName);
		}

		private void transmitError() {
			caller.receiveError();
		}

	}

	@Override
	public void connectInternally(ConnectDevice device,boolean connectSecure) {
		// Aborting the previous task does not stop its socket attempt. It only makes that task's
		// onPostExecute ignore the result.
		if(connectTask!=null){connectTask.abort();}
		connectTask=new ConnectTask(device);
		connectTask.execute();
		// state 2: connecting
		setState(2);
		mHandler.obtainMessage(10011, 2, -1).sendToTarget();
	}

	public class ConnectTask extends AsyncTask<Void,Void,ClosableSocket>{

		private ConnectDevice device;
		private boolean abort;

		public ConnectTask(ConnectDevice deviceToConnect){
			super();
			this.device=deviceToConnect;
			abort=false;
		}

		@Override
		protected ClosableSocket doInBackground(Void... params) {
			ClosableSocket socket=null;
			try{
				if(device.getPort()!=null){
					socket=new ClosableSocket(device.getAddress(),device.getPort());
				}else{
					socket=new ClosableSocket(device.getAddress(),port);
				}
			}catch(Exception exc){}
			return socket;
		}

		protected void abort() {
			abort=true;
		}

		@Override
		protected void onPostExecute(ClosableSocket socket){
			if(socket!=null&&!abort){
				try {
					RM_CommunicationServiceWlan.this.connected(socket,socket.getInputStream(),socket.getOutputStream(),device.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(socket==null&&!abort&&getCommunicationState()==2){
				// The address could not be reached or refused; not reported once this connect
				// was given up already (stopped or timed out).
				connectionFailed();
			}
		}

	}

	@Override
	public ConnectionType getConnectionType() {
		return ConnectionType.WLAN;
	}

	@Override
	public TargetListInterface getPairedDevices() {
		return new ConnectDeviceList(0);
	}

	private ScanTask scanTask;

	@Override
	public void stopSearchingForDevices() {
		try{
			scanTask.stopSearching();
		}catch(Exception exc){}
	}

	@Override
	public void startSearchingForDevices() {
		// The previous scan is told to stop reading further ARP lines before the new one starts.
		if(scanTask!=null){
			scanTask.abort();
		}
		scanTask=new ScanTask();
		addAbortable(scanTask);
		scanTask.execute();
	}

	@Override
	public boolean isSearchingForDevices() {
		// Stays false if no scan has been started.
		boolean running=false;
		try{
			running=scanTask.isRunning();
		}catch(Exception exc){}
		return running;
	}

	public class ScanTask extends AsyncTask<Void,Void,ConnectDeviceList> implements Abortable{

		/**
		 * keepSearching is checked once per ARP line. running is true from onPreExecute until the
		 * results are delivered.
		 */
		private boolean keepSearching,running;
		/**
		 * Written by the AskNameThread and read by the background thread after each host's wait.
		 */
		private String hostName;
		private ConditionVariable blockCondition;

		@Override
		protected void onPreExecute(){
			keepSearching=true;
			running=true;
		}

		@Override
		protected ConnectDeviceList doInBackground(Void... params) {
			return getClientList(true);
		}

		@Override
		protected void onPostExecute(ConnectDeviceList clients){
			// On the UI thread, the list is delivered first and then the end of the search is
			// signalled.
			running=false;
			deviceSearchHandler.devicesFound(clients);
			deviceSearchHandler.searchEnded();
		}

		protected void stopSearching(){
			keepSearching=false;
		}

		protected boolean isRunning() {
			return running;
		}

		protected void setName(String hostName) {
			this.hostName=hostName;
		}

		/**
		 * Reads the ARP-Table and returns a list of devices with ip and mac address and hostname of all devices that are listed in the ARP-Table.
		 * @param onlyReachables Only return the devices that reacted on a ping with 300 ms timeout. So only receive reachable devices
		 * @return A List of ConnectDevices that represent reachable devices in the network
		 */
		public ConnectDeviceList getClientList(boolean onlyReachables){
			return getClientList(onlyReachables,300);
		}

		/**
		 * Reads the ARP-Table and returns a list of devices with ip and mac address and hostname of all devices that are listed in the ARP-Table.
		 * @param onlyReachables Only return the devices that reacted on a ping with the specified timeout. So only receive reachable devices
		 * @param pingTimeout If onlyReachables=true then it only returns devices that reacted in the given timeout ms.
		 * @return A List of ConnectDevices that represent reachable devices in the network
		 */
		public ConnectDeviceList getClientList(boolean onlyReachables,int pingTimeout){
			BufferedReader br = null;
			ConnectDeviceList result=null;

			try {
				// Created before the table is opened. A read failure therefore returns an empty
				// list or the devices collected so far.
				result=new ConnectDeviceList();
				br = new BufferedReader(new FileReader("/proc/net/arp"));
				String line = br.readLine();

				while ((line!=null)&&(keepSearching)) {
				    // Fields are split on runs of spaces. Field 0 is the IP address, field 3 the
				    // MAC address, and field 5 goes to ConnectDevice along with the IP.
				    String[] splitted = line.split(" +");

				    if ((splitted != null) && (splitted.length >= 4)) {
				        // Basic sanity check
				        String mac = splitted[3]; 
				        if (mac.matches("..:..:..:..:..:..")) {
				        	// Entries are pinged one at a time. A scan can take up to pingTimeout
				        	// per entry, plus TIMEOUT_FOR_KEEPALIVE_ANSWER per reachable host.
				        	boolean reachable=InetAddress.getByName(splitted[0]).isReachable(pingTimeout);
				        	ConnectDevice newDevice=new ConnectDevice(splitted[5], splitted[0]);
				            AskNameThread nameAsker=null;
				        	if(reachable){
				        		try{
				        			// A fresh closed condition for this host. unblock opens
				        			// whichever condition is current.
				        			blockCondition=new ConditionVariable(false);
				        			ClosableSocket socket=new ClosableSocket(splitted[0],port);
				        			try{
				        				nameAsker=new AskNameThread(this,socket,newDevice);
				        				// The reader starts before the request is written, so no
				        				// reply byte is missed.
				        				nameAsker.start();
				        				OutputStream out=socket.getOutputStream();
				        				//SEND HOSTNAME COMMAND TO PROEMION ETH BOX
				        				byte[] as8TxFrame=new byte[9];
				        				byte s8Checksum;
				        				// The checksum is the XOR of the seven bytes before it.
				        				// The length 5 counts the bytes from command to subindex.
				        				s8Checksum=BYTEMODE_STATBYTE;						//Startbyte
				        				s8Checksum^=5;						//^Length
				        				s8Checksum^=(byte)BYTEMODE_COMMAND_HOSTNAME;	//^Command 0xA5
				        				s8Checksum^=BYTEMODE_COMMAND_HOSTNAME_READ;		//^Read
				        				s8Checksum^=BYTEMODE_HOSTNAME_INDEX_LOW;			//^Index Low
				        				s8Checksum^=BYTEMODE_HOSTNAME_INDEX_HIGH;			//^Index High
				        				s8Checksum^=BYTEMODE_HOSTNAME_SUBINDEX;				//^Subindex
				        				as8TxFrame[0]=BYTEMODE_STATBYTE;		//Startbyte
				        				as8TxFrame[1]=5;						//Length
				        				as8TxFrame[2]=(byte)BYTEMODE_COMMAND_HOSTNAME;		//Command
				        				as8TxFrame[3]=BYTEMODE_COMMAND_HOSTNAME_READ;		//Read
				        				as8TxFrame[4]=BYTEMODE_HOSTNAME_INDEX_LOW;			//Index Low
				        				as8TxFrame[5]=BYTEMODE_HOSTNAME_INDEX_HIGH;			//Index High
				        				as8TxFrame[6]=BYTEMODE_HOSTNAME_SUBINDEX;				//Subindex
				        				as8TxFrame[7]=s8Checksum;				//Checksum
				        				as8TxFrame[8]=BYTEMODE_STOPBYTE;		//Stopbyte
				        				out.write(as8TxFrame);

				        				//SLEEP AND RUN
				        				blockCondition.block(TIMEOUT_FOR_KEEPALIVE_ANSWER);
				        				socket.close();
				        			}catch(Exception exc){
				        				exc.printStackTrace();}
				        		}catch(Exception exc){exc.printStackTrace();}
				        		if(hostName!=null){
				        			newDevice.setConnectionName(hostName);
				        			// Cleared so the next host, if it gives no reply, does not
				        			// inherit this name.
				        			hostName=null;
				        		}
				        		if(nameAsker!=null){
				        			nameAsker.stopWaiting();
				        		}
				        	}
				            // Unreachable entries are added, without a name query, only when
				            // onlyReachables is false.
				            if((!onlyReachables)||reachable){
				            	result.add(newDevice);
				            }
				        }
				    }
				    line = br.readLine();
				}

			} catch (Exception e) {
			}finally{
				if(br!=null){
					try {
						br.close();
					} catch (IOException e) {
					}
				}
			}

			return result;
		}

		/**
		 * Called from the AskNameThread to release the scan's wait early.
		 */
		public void unblock() {
			blockCondition.open();
		}

		@Override
		public void abort() {
			stopSearching();
		}

	}

	@Override
	public void setPort(int port) {
		// Applies to later connects to devices without a port and to later scan queries.
		this.port=port;
	}

}
