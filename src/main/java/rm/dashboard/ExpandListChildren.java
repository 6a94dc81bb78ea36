/*
 * Plain holder of an id and a display name for an expandable list child.
 */
package rm.dashboard;

public class ExpandListChildren {
	public int id;
	public String name;
	
	public ExpandListChildren(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public ExpandListChildren(int id, int icon, String name) {
		this.id = id;
		this.name = name;
		
	}

}
