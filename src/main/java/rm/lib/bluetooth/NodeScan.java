package rm.lib.bluetooth;

import android.os.Handler;

import rm.lib.bytemode.BmcCanMessage;
import rm.lib.objectdictionary.ObjectDictionary;
import rm.lib.objectdictionary.TReceiveSDOinfo;

public class NodeScan {
	
	/**
	 * Timeout per node id when no answer arrives; with 127 ids an empty bus takes at least about
	 * 127 times this value.
	 */
	private final long SCANNING_TIME = 1000;
	private final long WAIT_ABORT_TIME = 10000;
	private RM_Connect rmBluetooth;
	/**
	 * Static, shared by every NodeScan; a second scan started while one runs returns immediately.
	 */
	private static boolean scanningForNodes = false;
	private static boolean abortScan = false;
	private int currentNodeId = -1;
	private boolean[] nodeIdFound = new boolean[128];
	private boolean waitScan = false;
	private boolean nodeReceived = false;
	private NodeID receivedNode;
	private Handler mHandler = new Handler();
	private NodeID currentNode = null;
	
	public NodeScan(RM_Connect BluetoothLeService){
		this.rmBluetooth = BluetoothLeService;
	}
	
	/**
	 * Helper function for node id retrieval.
	 * @param receivedLeftBtMessage The received CAN message
	 * @return The node found in the message, or null
	 */
	public NodeID checkNodeScan(BmcCanMessage receivedLeftBtMessage){
		NodeID returnValue = null;
		try {
			if(scanningForNodes){
				int msgId = receivedLeftBtMessage.getIdentifier();
				byte[] msgData = receivedLeftBtMessage.getMsgData();
				// Only identifiers 0x581 to 0x5FF are accepted, giving node ids 1 to 127.
				if(msgId>0x580 && msgId<0x600){
					if(isMessageNodeScan(msgData)){
						currentNode = new NodeID((msgId-0x580), msgData);
						return currentNode;
					}
				}
			}
			currentNode = null;
		}catch(Exception e){}
		// Always null here; a found node is returned from inside the check, and currentNode is
		// cleared for any other message.
		return returnValue;
	}
	
	/**
	 * Helper function for node id retrieval.
	 * @param message The GATT receive message
	 * @return True, if the message received is a retrieved node id
	 */
	public boolean isMessageNodeScan(byte[] message){
		boolean returnValue = false;
		// Checks the same four leading bytes as FilterScan, so a message shorter than 4 bytes is
		// never a node reply.
		if(message.length>=4){
			for(int i=0; i<4; i++){
			    switch(i){
			    	case 0:
			    		if(message[i]!=0x43) 
			    			return returnValue;
			    		break;
			    	case 1:
			    		if(message[i]!=0x00) 
			    			return returnValue;
			    		break;
			    	case 2:
			    		if(message[i]!=0x10) 
			    			return returnValue;
			    		break;
			    	case 3:
			    		if(message[i]!=0x00) 
			    			return returnValue;
			    		break;
			    }
			}
			returnValue = true;
        	
        }
		return returnValue;
	}
	
	/**
	 * Function called upon closure of the node id
	 * retrieval session. Marks the node id retrieval as finished.
	 */
	public void close(){
		scanningForNodes = false;
        abortScan = true;
	}
	
	/**
	 * Starts the node id detection procecure. For a certain amount of times
	 * (depending on the node count) and pauses between (for each node id)
	 * it creates a new thread that will request a node from the 
	 * Proemion device.
	 */
	public void startNodeScan(){
		currentNodeId = -1;
		Runnable nodeScanThread = new NodeScanThread(rmBluetooth);
		Thread t1 = new Thread(nodeScanThread);
		t1.start();
	}
	
	/**
	 * Returns an array of boolean values containing the node id's found. 
	 * @return An array of boolean values containing the node id's found.
	 */
	public boolean[] getNodeIdFound(){
		return nodeIdFound;
	}
	
	public boolean getNodeIdFound(int nodeId){
		return nodeIdFound[nodeId];
	}
	
	/**
	 * Sets the array of boolean values containing the node id's found.
	 * @param nodeIdFound An array of boolean values containing the node id's found.
	 */
	public void setNodeIdFound(boolean[] nodeIdFound){
		this.nodeIdFound = nodeIdFound;
	}
	
	public void setNodeIdFound(int nodeId){
		this.nodeIdFound[nodeId] = true;
	}
	
	public int getCurrentNodeId(){
		return currentNodeId;
	}
	
	public boolean isScanningForNodes(){
		return scanningForNodes;
	}
	
	public long getScanningTime(){
		return SCANNING_TIME;
	}
	
	/**
	 * Sets the node scan thread in aborted state.
	 */
	public void abortScan(){
		scanningForNodes = false;
        abortScan = true;
	}
	
	/**
	 * If set to true it will enable the
	 * node scan to pause the node scan response
	 * based on the setting of the PROEMION device. 
	 * @param waitScan true to let the scan wait for the current node
	 */
	public void waitScan(boolean waitScan){
		this.waitScan = waitScan;
		
	}
	
	/**
	 * Stores the found node so that the scan thread
	 * reads the name of the node using an SDO package. 
	 * @param receivedNode the found node
	 */
	public void nodeReceived(NodeID receivedNode){
		this.receivedNode = receivedNode;
		this.nodeReceived = true;  
	}
	
	/**
	 * If the node id is correct and the package contains a subindex node name
	 * it will return the node, other wise it will return null.
	 * @param cmdSDO the received SDO information
	 * @return NodeID. Null, if no node can be found.
	 */
	public NodeID returnNode(TReceiveSDOinfo cmdSDO){
		// Needs nodeReceived to have been called first; with receivedNode still null this throws a
		// NullPointerException.
		NodeID returnNode = null;
		if(cmdSDO.getNodeId()==receivedNode.getNodeID()){
			// Only data type 0x9, the type requested for the name read, is accepted; clearing
			// waitScan lets the scan move on to the next id.
			if(cmdSDO.getDataType()==0x9){
				receivedNode.setDeviceName(cmdSDO.toString());
				waitScan = false;
				returnNode = receivedNode;
			}
		}
		return returnNode;
	}
	
	
	/**
	 * Class implementation of NodeScanThread, which
	 * is used when the nodes are scanned.
	 */
	private class NodeScanThread extends Thread {
		RM_Connect rmBluetooth;
		RM_MessageHandler bluetoothHandler;
		
		public NodeScanThread(RM_Connect leService){
			this.rmBluetooth = leService;
			this.bluetoothHandler = leService.getBluetoothHandler();
			// Clears all 128 flags before the scan so results from an earlier run do not skip ids.
			for(int i=0; i<=127; i++){
				nodeIdFound[i] = false;
			}
        	this.setDaemon(true);
        	abortScan = false;
        }
		
		public void run(){
			if(!scanningForNodes){
				RequestTime requestTime = new RequestTime();
				Thread request = new Thread();
				Thread requestName = new Thread();
				scanningForNodes = true;
				abortScan = false;
				
	    		mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							bluetoothHandler.progressReceived(RM_MessageHandler.ProgressType.PROG_NODESCAN_ACTIVE, 0);
						}catch(Exception e){}
					}
				});
	    		
	    		// Node id 0 is skipped; ids 1 to 127 are polled one after another.
	    		for(int i=1; i<=127; i++){
	    			waitScan = false;
	    			
	    			requestTime.setStartTime();
	    			currentNodeId = i;
	    			request = rmBluetooth.doRequestODRead(i, 0x1000, 0x00, (byte)0x7, ObjectDictionary.TransferMode.SEGMENTED);
	    			
	    			mHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								// Reads the shared currentNodeId when the post runs, which may
								// already be a later id.
								bluetoothHandler.sendScanProgress(currentNodeId, 127);
							}catch(Exception e){}
						}
					});
	    			
	    			while(!nodeIdFound[i] && requestTime.getElapsedTime()<SCANNING_TIME
							|| waitScan && requestTime.getElapsedTime()<WAIT_ABORT_TIME){
	    				// A node reported by the receive side triggers a name read of object
	    				// 0x1008, and this thread blocks until that read thread ends.
	    				if(nodeReceived){
	    					nodeReceived = false;
	    					requestName = rmBluetooth.doRequestODRead(receivedNode.getNodeID(), 0x1008, 0x00, (byte)0x9, ObjectDictionary.TransferMode.SEGMENTED);
	    					while (requestName.isAlive()) {
	    						try {Thread.sleep(20);} catch (InterruptedException e) {}
	    					}
	    				}
	    				try {Thread.sleep(20);} catch (InterruptedException e) {}
	    				// Checked only after the sleep; an abort posts the inactive progress
	    				// before it returns.
	    				if(abortScan || rmBluetooth.isThreadAbort()){
	    					scanningForNodes = false;
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									try {
										bluetoothHandler.progressReceived(RM_MessageHandler.ProgressType.PROG_NODESCAN_INACTIVE, 0);
									}catch(Exception e){}
								}
							});
	    					return;
	    				}
	    			}
	    		}
	    		scanningForNodes = false;
	    		// close also sets abortScan, which the next NodeScanThread constructor clears
	    		// again.
	    		close();
	    		mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							bluetoothHandler.progressReceived(RM_MessageHandler.ProgressType.PROG_NODESCAN_INACTIVE, 0);
						}catch(Exception e){}
					}
				});
			}
		}
	}

	
	/**
	 * Used by ScanListener.MessageComplete, not the enum of the same name in ScanListener.
	 */
	public enum ListenerMessages{ SCAN_STARTED, SCAN_STOPPED, SCAN_ABORTED, SCANNING_NEXT_NODE}
}
