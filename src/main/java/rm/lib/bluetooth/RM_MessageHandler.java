package rm.lib.bluetooth;

import android.os.Handler;

public abstract class RM_MessageHandler extends Handler implements ActivityResultInterface{
	/**
	 * Low and high bound the range reported by progressReceived; they are not checked for low
	 * being at most high.
	 */
	private int lowNodescan = 0;
	private int highNodescan = 100;
	private int lowTransfer = 0;
	private int highTransfer = 100;
	
	public abstract void progressReceived (ProgressType type, int progress);

	public void sendScanProgress(int nodeID, int scanned){
		int prog = getScanProgress(nodeID, scanned);
		progressReceived (ProgressType.PROG_NODESCAN_CNT, prog);
	}
	public void sendTransferProgress(int transferred, int all){
		int prog = getTransferProgress(transferred, all);
		progressReceived (ProgressType.PROG_TRANSFER_CNT, prog);
	}
	
	/**
	 * Calculate the scan progress between the low and high nodescan values.
	 * @param nodeID	the scanned nodeID
	 * @param scanned	the number of node ids to scan
	 * @return			the scan progress
	 */
	public int getScanProgress(int nodeID, int scanned) {
		// Maps nodeID over scanned onto low to high; with the defaults 64 of 127 gives 100*64/127
		// = 50. Integer division, and scanned 0 throws ArithmeticException.
		return ((highNodescan - lowNodescan) * nodeID / scanned) + lowNodescan;
	}
	
	public int getTransferProgress(int transferred, int all) {
		// Same mapping for transfers; all must not be 0.
		return ((highTransfer - lowTransfer) * transferred / all) + lowTransfer;
	}

	public int getHighNodescan() {
		return highNodescan;
	}

	public void setHighNodescan(int highNodescan) {
		this.highNodescan = highNodescan;
	}

	public int getHighTransfer() {
		return highTransfer;
	}

	public void setHighTransfer(int highTransfer) {
		this.highTransfer = highTransfer;
	}

	public int getLowNodescan() {
		return lowNodescan;
	}

	public void setLowNodescan(int lowNodescan) {
		this.lowNodescan = lowNodescan;
	}

	public int getLowTransfer() {
		return lowTransfer;
	}

	public void setLowTransfer(int lowTransfer) {
		this.lowTransfer = lowTransfer;
	}

	/**
	 * Type of progress for {@link RM_MessageHandler#progressReceived(ProgressType, int)}<br>
	 * PROG_TRANSFER_CNT		the transfer is in progress:	progress == 0% -> 100%
	 * PROG_TRANSFER_ACTIVE	the transfer has started:		progress == 0
	 * PROG_TRANSFER_INACTIVE	the transfer has ended:			progress == 0
	 * PROG_NODESCAN_CNT		the scan is in progress:		progress == 0% -> 100%
	 * PROG_NODESCAN_ACTIVE		the scan has started:			progress == 0
	 * PROG_NODESCAN_INACTIVE	the scan has ended:				progress == 0
	 */
	public enum ProgressType {
		/**
		 * the scan is in progress:		progress == 0% -> 100%
		 */
		PROG_NODESCAN_CNT,
		/**
		 * the transfer is in progress:	progress == 0% -> 100%
		 */
		PROG_TRANSFER_CNT,
		/**
		 * the scan has started:		progress == 0
		 */
		PROG_NODESCAN_ACTIVE,
		/**
		 * the transfer has started:	progress == 0
		 */
		PROG_TRANSFER_ACTIVE,
		/**
		 * the scan has ended:			progress == 0
		 */
		PROG_NODESCAN_INACTIVE,
		/**
		 * the transfer has ended:		progress == 0
		 */
		PROG_TRANSFER_INACTIVE
	}
	
	/**
	 * Not used by the code shown here; FilterScan reports through NodeScan.ListenerMessages.
	 */
	public enum NodeListenerMessages{ SCAN_STARTED, SCAN_STOPPED, SCAN_ABORTED, SCANNING_NEXT_FILTER}
	

}
