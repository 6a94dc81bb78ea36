/*
 * Pairs a name with either one object or an array; each constructor fills only its own field and
 * leaves the other null.
 */
package rm.xml.dashboard;

public class ValidObject {

	private String name;
	private Object object;
	private Object[] objects;
	private boolean isArray = false;

	public ValidObject(String name, Object object) {
		this.name = name;
		this.object = object;
		isArray = false;
	}

	public ValidObject(String name, Object[] object) {
		this.name = name;
		this.objects = object;
		isArray = true;
	}

	public String getName() {
		return name;
	}

	public Object getObject() {
		return object;
	}

	public Object[] getObjects() {
		return objects;
	}

	/**
	 * Callers check this to know whether to read getObject or getObjects.
	 */
	public boolean isArray() {
		return isArray;
	}
}
