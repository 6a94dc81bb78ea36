/*
 * Map key for a graph, made of its source and its y range. Two keys are equal only when source,
 * yMin and yMax all match, and the hash uses only the source, so equal keys always get equal
 * hashes.
 */
package rm.dashboard;

import rm.xml.dashboard.elements.Source;

public class FunctionGraphKey {

	double yMin;
	double yMax;
	Source source;

	FunctionGraphKey(DashboardView.GraphValues values, Source source) {

		this.yMax = values.yMax;
		this.yMin = values.yMin;

		this.source = source;
	}

	@Override
	public boolean equals(Object object) {
		boolean sameSame = false;

        if (this.getClass().equals(object.getClass())) {
        	try {
	        	FunctionGraphKey keyTmp = (FunctionGraphKey) object;
	            sameSame = (this.yMax == keyTmp.yMax) && (this.yMin == keyTmp.yMin) && (this.source.equals(keyTmp.source));
        	} catch (Exception e) {}
        }

		return sameSame;
	}

	@Override
	public int hashCode() {
		return this.source.hashCode();
	}
}
