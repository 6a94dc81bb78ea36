package rm.lib.bluetooth;

public class NodeID {

	int nodeID;
	int deviceTyp;
	String deviceName;
	/**
	 * Set once by setNameScanned and never cleared.
	 */
	boolean nameScanned = false;

	
	/**
	 * New node id, holds all information about a node of the PROEMION device.
	 * With {@link #nodeID}, and {@link #deviceTyp}.
	 * @param nodeID The node id.
	 * @param deviceTyp The device type.
	 * @param deviceName The device name.
	 */
	public NodeID (int nodeID, int deviceTyp, String deviceName){
		this.nodeID = nodeID;
		this.deviceTyp = deviceTyp;
		this.deviceName = deviceName;
	}
	
	/**
	 * New node id, holds all information about a node of the PROEMION device.
	 * With {@link #nodeID}, and {@link #deviceTyp}.
	 * @param nodeID The node id.
	 * @param canMessage The CAN message containing the device type.
	 */
	public NodeID (int nodeID, byte[] canMessage){
		this.nodeID = nodeID;
		deviceTyp = getDeviceTypeFromCanMessage(canMessage);
		deviceName = "";
	}
	
	/**
	 * New node id, holds all information about a node of the PROEMION device.
	 * @param nodeID The node id.
	 */
	public NodeID (int nodeID){
		this.nodeID = nodeID;
		deviceTyp = 0;
		deviceName = "";
	}

	/**
	 * Returns the node id from the nodeID object.
	 * @return The node id from the nodeID object.
	 */
	public int getNodeID() {
		return nodeID;
	}

	/**
	 * Returns the device type from the nodeID object.
	 * @return The device type from the nodeID object.
	 */
	public int getDeviceTyp() {
		return deviceTyp;
	}

	/**
	 * Returns the device name from the nodeID object.
	 * @return The device name from the nodeID object.
	 */
	public String getDeviceName() {
		return deviceName;
	}

	/**
	 * Sets the node id from the nodeID object.
	 * @param nodeID The node id from the nodeID object.
	 */
	public void setNodeID(int nodeID) {
		this.nodeID = nodeID;
	}

	/**
	 * Sets the device id from the nodeID object.
	 * @param deviceTyp The device type from the nodeID object.
	 */
	public void setDeviceTyp(int deviceTyp) {
		this.deviceTyp = deviceTyp;
	}

	/**
	 * Sets the device name from the nodeID object.
	 * @param deviceName The device name.
	 */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	/**
	 * Checks if the current node device name has been set. 
	 * @return True, if the current node device name has been set.
	 */
	public boolean isNameScanned() {
		return nameScanned;
	}

	/**
	 * Sets current node device name.
	 */
	public void setNameScanned() {
		this.nameScanned = true;
	}
	
	/**
	 * Reads bytes 4 to 7 as a little-endian int, e.g. 01 02 00 00 gives 0x0201 = 513; a message
	 * shorter than 8 bytes yields 0.
	 */
	public int getDeviceTypeFromCanMessage(byte[] message){
		int returnValue = 0;
		try {
			byte value1, value2, value3, value4;
				
			value1 = message[4];
			value2 = message[5];
			value3 = message[6];
			value4 = message[7];
					
			returnValue = (value1 & 0xFF) | ((value2 & 0xFF) << 8) |
					((value3 & 0xFF) << 16) | ((value4 & 0xFF) << 24);
				
		}catch(Exception e){}
		return returnValue;
	}


}
