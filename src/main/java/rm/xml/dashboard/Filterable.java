package rm.xml.dashboard;

/**
 * One acceptance filter: an ID, a mask choosing which ID bits must match, and whether the ID is 29
 * bit.
 */
public interface Filterable {

	/**
	 * @return The ID of the FilterSettings.
	 */
	public int getID();

	/**
	 * @return The Mask of the FilterSettings.
	 */
	public int getMask();

	/**
	 * @return Whether it is 29Bit or not.
	 */
	public boolean isExtended();

	/**
	 * @return The cycle of the FilterSettings.
	 */
	public int getCycle();

	/**
	 * @return Whether it is active or not.
	 */
	public boolean isActive();
}
