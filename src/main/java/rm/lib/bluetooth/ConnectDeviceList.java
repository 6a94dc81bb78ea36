package rm.lib.bluetooth;

import java.util.ArrayList;
import java.util.Collection;

import rm.libs.proemion.TargetListInterface;

/**
 * List for bluetooth devices.
 * List&lt;{@link ConnectDevice}&gt; that implements {@link TargetListInterface}.
 *
 */
public class ConnectDeviceList extends ArrayList<ConnectDevice> implements TargetListInterface {
	private static final long serialVersionUID = 8717549975473056431L;

	/**
	 * Adds nothing beyond ArrayList; the type only exists so the list can be passed where a
	 * TargetListInterface is expected.
	 */
	public ConnectDeviceList() {
	}

	/**
	 * Constructor for ConnectDeviceList.
	 * @param capazity	the defined size for the list
	 */
	public ConnectDeviceList(int capazity) {
		super(capazity);
	}

	/**
	 * Constructor for ConnectDeviceList.
	 * The list contains the values from a other Collection.
	 * @param collection	the source of the new list
	 */
	public ConnectDeviceList(Collection<? extends ConnectDevice> collection) {
		super(collection);
	}
	
	

}
