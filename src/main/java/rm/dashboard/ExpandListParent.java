/*
 * Holds one group's title and children for AdapterForExpandList; both stay null until their
 * setters are called, and the list is stored as given.
 */
package rm.dashboard;

import java.util.ArrayList;

public class ExpandListParent {
	private String title;
	private ArrayList<ExpandListChildren> arrayChildren;
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<ExpandListChildren> getArrayChildren() {
		return arrayChildren;
	}

	public void setArrayChildren(ArrayList<ExpandListChildren> arrayChildren) {
		this.arrayChildren = arrayChildren;
	}

}
