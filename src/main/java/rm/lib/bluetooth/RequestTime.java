package rm.lib.bluetooth;

/**
 * Millisecond stopwatch for a pending request, plus a flag that tells whether the answer came in
 * time. It uses System.currentTimeMillis() (not SystemClock), so it keeps running on a test host
 * whose SystemClock is frozen.
 */
public class RequestTime {

	/**
	 * 0 until setStartTime is called, so the elapsed time is then very large.
	 */
	private volatile long startTime=0;
	/**
	 * Set and read on different threads, hence volatile.
	 */
	private volatile boolean state=false;

	/**
	 * Starts the measurement now.
	 */
	public void setStartTime() {
		startTime=System.currentTimeMillis();
	}

	/**
	 * @return milliseconds since the last setStartTime
	 */
	public long getElapsedTime() {
		// This uses the wall clock: a start at 1000 ms read at 1250 ms gives 250. A clock change
		// during a request shifts the result, possibly below zero.
		return System.currentTimeMillis()-startTime;
	}

	public void setStateTrue() {
		state=true;
	}

	public void setStateFalse() {
		state=false;
	}

	public boolean getState() {
		return state;
	}
}
