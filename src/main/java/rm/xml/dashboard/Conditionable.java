/*
 * Getters describing a comparison: operator, a fixed value or a second source, a Condition, and
 * whether the display condition applies.
 */
package rm.xml.dashboard;

import rm.xml.dashboard.elements.Condition;

public interface Conditionable {
	public DashboardObject.Compare	getCompare();
	public boolean isCompareToSource2();
	public double					getCompareValue();
	public Condition				getCondition();
	public boolean					isUseDisplayCondition();
}
