/*
 * Lets a type expose its Conditionable members as one list.
 */
package rm.xml.dashboard;

import java.util.ArrayList;

public interface ConditionableContainer {
	public ArrayList<Conditionable> getConditionables();
}
