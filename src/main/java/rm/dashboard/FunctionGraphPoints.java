package rm.dashboard;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * Holds a list of graph points with the creation time in milliseconds, returned by getLastDrawed.
 */
public class FunctionGraphPoints {
	
	ArrayList<PointF> points;
	
	private long lastDrawed;
	
	FunctionGraphPoints(ArrayList<PointF> points) {
		
		this.points = points;
		this.lastDrawed = System.currentTimeMillis();
		
	}

	public long getLastDrawed() {
		return lastDrawed;
	}
	
}
