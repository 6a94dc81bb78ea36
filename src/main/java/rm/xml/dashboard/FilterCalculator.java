package rm.xml.dashboard;

import java.util.ArrayList;
import java.util.Collection;

import rm.xml.dashboard.elements.DBElement;
import rm.xml.dashboard.elements.Source;
import rm.xml.dashboard.elements.Tab;
import rm.xml.dashboard.elements.Workspace;

/**
 * Builds acceptance filters (ID plus mask pairs) that cover every active ID, merging filters until
 * no more than filterCount remain; results are cached until the IDs or the count change.
 */
public class FilterCalculator {

	private ArrayList<FilterSettings> filter11bit, filter29bit;
	/**
	 * Stored IDs have the flag bits cleared by the 0x1FFFFFFF mask, so the 11 bit and 29 bit lists
	 * hold bare IDs.
	 */
	private ArrayList<Integer> filterIDs11 = new ArrayList<Integer>(), filterIDs29 = new ArrayList<Integer>();
	private int filterCount;

	/**
	 * A mask bit of 1 means the ID bit must match; a cleared mask bit accepts either value.
	 */
	public class FilterSettings implements Filterable {
		private int ID, mask;
		private boolean extended;

		public FilterSettings(int id, int mask, boolean extended) {
			ID = id;
			this.mask = mask;
			this.extended = extended;
		}

		@Override
		public int getID() {
			return ID;
		}

		@Override
		public int getMask() {
			return mask;
		}

		@Override
		public boolean isExtended() {
			return extended;
		}

		@Override
		public int getCycle() {
			// Always 0
			return 0;
		}

		@Override
		public boolean isActive() {
			// Always active.
			return true;
		}

		public void setID(int id) {
			ID = id;
		}

		public void setMask(int mask) {
			this.mask = mask;
		}

		public void setExtended(boolean extended) {
			this.extended = extended;
		}
	}

	private enum FilterType {
		BITS_11, BITS_29
	}

	/**
	 * Creates a FilterCalculator with a filtercount of 2.
	 */
	public FilterCalculator() {
		this.filterCount = 2;
		checkFilterCount();
	}

	/**
	 * Creates a FilterCalculator with the specified filtercount and adds the
	 * given FilterIDs.
	 *
	 * @param filterIDs The FilterIDs.
	 * @param filterCount The available number of filters.
	 */
	public FilterCalculator(ArrayList<Integer> filterIDs, int filterCount) {
		this.filterCount = filterCount;
		setFilterIDs(filterIDs);
		checkFilterCount();
	}

	/**
	 * Creates a FilterCalculator with the values of the specified Tab and the
	 * specified filtercount.
	 *
	 * @param tab The Tab to create the FilterCalculator from.
	 * @param filterCount The available number of filters.
	 */
	public FilterCalculator(Tab tab, int filterCount) {
		this.filterCount = filterCount;

		addIDsFromTab(tab);

		// The multiplex ID is only added for dashboard version 4 and up; the cast fails silently
		// when the parent is not a Workspace.
		if (tab.getDashboardVersion() >= 4) {
			try {
				addMultiplexID((Workspace) tab.getParentDBObj());
			} catch (Exception e) {
			}
		}
		checkFilterCount();
	}

	/**
	 * Creates a FilterCalculator with the values of the specified Workspace and
	 * the specified filtercount.
	 *
	 * @param workspace The Workspace to create the FilterCalculator from.
	 * @param filterCount The available number of filters.
	 */
	public FilterCalculator(Workspace workspace, int filterCount) {
		this.filterCount = filterCount;

		addIDsFromWorkspace(workspace);

		if (workspace.getDashboardVersion() >= 4) {
			addMultiplexID(workspace);
		}
		checkFilterCount();
	}

	/**
	 * One filter is only allowed when IDs of a single kind are present, because 11 bit and 29 bit
	 * IDs are never merged into the same filter.
	 */
	private void checkFilterCount() {
		if (filterCount < 1
				|| (filterCount < 2 && filterIDs11 != null
						&& filterIDs29 != null && !filterIDs11.isEmpty() && !filterIDs29
						.isEmpty()))
			throw new IllegalArgumentException("Illegal Filter-Count: "
					+ filterCount);
	}

	/**
	 * Adds all the IDs from all the Tabs to the FilterCalculator.
	 *
	 * @param workspace
	 *            The Workspace to get the FilterIDs from.
	 */
	public void addIDsFromWorkspace(Workspace workspace) {
		for (Tab tab : workspace.getTabs())
			try {
				addIDsFromTab(tab);
			} catch (Exception e) {
			}
	}

	/**
	 * Adds all the IDs from all the DBElements to the FilterCalculator.
	 *
	 * @param tab
	 *            The Tab to get the FilterIDs from.
	 */
	public void addIDsFromTab(Tab tab) {
		for (DBElement dbEl : tab.getDBElements())
			try {
				for (Source source : dbEl.getSources().getSources()) {
					try {
						addToFilterIDs(source.getCanID().getFilterID());
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
			}
	}

	/**
	 * Adds the Multiplex ID to the FilterCalculator.
	 *
	 * @param workspace
	 *            the Workspace to get the Multiplex ID from.
	 */
	public void addMultiplexID(Workspace workspace) {
		try {
			addToFilterIDs(workspace.getGeneral().getSource().getCanID()
					.getFilterID());
		} catch (Exception e) {
		}
	}

	/**
	 * @return The Filter Count.
	 */
	public int getFilterCount() {
		return filterCount;
	}

	/**
	 * Sets all the FilterIDs. If it was filled with an other list previously it
	 * will get overwritten.
	 *
	 * @param filterIDs
	 *            The FilterIDs.
	 */
	public void setFilterIDs(ArrayList<Integer> filterIDs) {
		// Clears the cached settings so the next getFilterSettings call recalculates them from the
		// new lists.
		resetFilterSettings();
		filterIDs11 = extract11bitIDs(filterIDs);
		filterIDs29 = extract29bitIDs(filterIDs);
		cleanIDs();
	}

	/**
	 * Adds all the specified FilterIDs the the FilterCalculator.
	 *
	 * @param filterIDs
	 *            The FilterIDs.
	 */
	public void addAllToFilterIDs(Collection<Integer> filterIDs) {
		for (Integer intTmp : filterIDs)
			addToFilterIDs(intTmp);
	}

	/**
	 * Adds a FilterID to the FilterCalculator.
	 *
	 * @param filterID
	 *            The FilterID.
	 */
	public void addToFilterIDs(int filterID) {
		// Input IDs carry flags: bit 31 marks the ID active (inactive ones are ignored) and bit 29
		// marks it as 29 bit.
		if (isActive(filterID)) {
			ArrayList<Integer> list;
			boolean alreadyAdded = false;

			if (isID29Bit(filterID)) {
				list = filterIDs29;
			} else {
				list = filterIDs11;
			}

			// Strips the flag bits before the duplicate check, so an ID is stored once no matter
			// which flags it came with.
			filterID &= 0x1FFFFFFF;

			for (Integer id : list)
				if (id == filterID) {
					alreadyAdded = true;
					break;
				}

			if (!alreadyAdded)
				list.add(filterID);

			resetFilterSettings();
		}
	}

	/**
	 * Sets the number of available filters.
	 *
	 * @param filterCount
	 *            The number of available filters.
	 */
	public void setFilterCount(int filterCount) {
		// The count is not checked here, unlike in the constructors.
		resetFilterSettings();
		this.filterCount = filterCount;
	}

	private void resetFilterSettings() {
		filter11bit = null;
		filter29bit = null;
	}

	private void cleanIDs() {
		cleanIDs(filterIDs11);
		cleanIDs(filterIDs29);
	}

	/**
	 * Removes later duplicates in place; j steps back so the element that shifts into slot j is
	 * still compared.
	 */
	private void cleanIDs(ArrayList<Integer> idsToClean) {
		for (int i = 0; i < idsToClean.size(); i++)
			for (int j = i + 1; j < idsToClean.size(); j++)
				if (idsToClean.get(i).equals(idsToClean.get(j))) {
					idsToClean.remove(j);
					j--;
				}
	}

	/**
	 * Calculates and returns the FilterSettings.
	 *
	 * @return An ArrayList containing all Filter Settings.
	 */
	public ArrayList<Filterable> getFilterSettings() {
		// Calculated lazily; any change to the IDs or count sets the cache to null.
		if (filter11bit == null || filter29bit == null)
			calculateFilter();

		ArrayList<Filterable> result = new ArrayList<Filterable>();
		result.addAll(filter11bit);
		result.addAll(filter29bit);

		return result;
	}

	private void calculateFilter() {
		filter11bit = calculate11BitFilter();
		filter29bit = calculate29BitFilter();
		optimizeFilter();
	}

	/**
	 * Greedy first pass: each ID joins an existing filter if it already matches, widens an exact
	 * filter that differs in at most one bit, or else gets its own filter.
	 */
	private ArrayList<FilterSettings> calculateFilterType(FilterType type) {
		if (type != FilterType.BITS_11 && type != FilterType.BITS_29)
			throw new IllegalArgumentException("Filtertype :" + type.toString()
					+ ": not supported");

		boolean extended;

		if (type == FilterType.BITS_11)
			extended = false;
		else
			extended = true;

		ArrayList<FilterSettings> result = new ArrayList<FilterSettings>();
		int filterMask;

		if (type == FilterType.BITS_11)
			filterMask = 0x7FF;
		else
			filterMask = 0x1FFFFFFF;

		for (Integer id : (type == FilterType.BITS_11) ? filterIDs11
				: filterIDs29) {
			if (result.isEmpty())
				result.add(new FilterSettings(id, filterMask, extended));
			else {
				boolean match = false;

				// Check if ID match
				for (FilterSettings filter : result)
					if (((filter.getID() ^ id) & filter.getMask()) == 0) {
						match = true;
						break;
					}

				if (!match) {
					int minValDiff, minBitDiff;
					Integer tmpMinValDiff = null;
					int tmpMinBitDiff = -1;
					FilterSettings tmpFilter = null;

					for (FilterSettings filter : result) {
						// XOR of the two IDs with the mask applied twice, so it is simply filter
						// ID XOR id, the bits that differ.
						minValDiff = ((filter.getID() ^ filter.getMask()) ^ id)
								^ filter.getMask();

						minBitDiff = CountBits(minValDiff);

						if (tmpMinValDiff == null)
							tmpMinValDiff = minValDiff;

						// tmpMinBitDiff starts at -1 and bit counts are never negative, so this
						// branch never runs and every unmatched ID gets its own filter.
						if (minBitDiff < tmpMinBitDiff
								&& filter.getMask() == filterMask) {
							tmpMinBitDiff = minBitDiff;
							tmpMinValDiff = minValDiff;
							tmpFilter = filter;
						}
					}

					if (tmpMinBitDiff <= 1 && tmpFilter != null)
						tmpFilter.setMask(tmpFilter.getMask() ^ tmpMinValDiff);
					else
						// Make new Filter
						result.add(new FilterSettings(id, filterMask, extended));
				}
			}
		}

		// Keeps the other list non-null if the cache was cleared, as calculateFilter assigns one
		// list at a time.
		if (type == FilterType.BITS_11 && filter11bit == null)
			filter11bit = new ArrayList<FilterSettings>();

		if (type == FilterType.BITS_29 && filter29bit == null) {
			filter29bit = new ArrayList<FilterSettings>();
		}

		return result;
	}

	private ArrayList<FilterSettings> calculate11BitFilter() {
		ArrayList<FilterSettings> list = null;
		try {
			list = calculateFilterType(FilterType.BITS_11);
		} catch (Exception e) {
		}

		return list;
	}

	private ArrayList<FilterSettings> calculate29BitFilter() {
		ArrayList<FilterSettings> list = null;
		try {
			list = calculateFilterType(FilterType.BITS_29);
		} catch (Exception e) {
		}

		return list;
	}

	// TODO: what about 11bit and 29bit combined?
	private void optimizeFilter() {
		int tmpId, tmpMask, partnerId, partnerMask, tmpIndex, partnerIndex, wastedIDs, tmpMinWasted, newMask;
		boolean maxOptimization = false, is29Bit = false;
		int minBitDiff = -1, tmpMinBitDiff;

		while (filter11bit.size() + filter29bit.size() > filterCount
				|| !maxOptimization) {
			tmpMinWasted = Integer.MAX_VALUE;
			tmpMinBitDiff = Integer.MAX_VALUE;
			tmpIndex = 0;
			partnerIndex = 0;
			newMask = 0;
			is29Bit = false;

			for (int i = 0; i < filter11bit.size() - 1; i++) {
				// tmpId sets every don't-care bit to 1 and tmpMask keeps only the cared-for bits
				// that are 1, so OR and AND of two filters show which bits differ.
				tmpId = (filter11bit.get(i).getID() | (filter11bit.get(i)
						.getMask() ^ 0x7FF));
				tmpMask = filter11bit.get(i).getID()
						& filter11bit.get(i).getMask();
				for (int j = i + 1; j < filter11bit.size(); j++) {
					partnerId = (filter11bit.get(j).getID() | (filter11bit
							.get(j).getMask() ^ 0x7FF));
					partnerMask = filter11bit.get(j).getID()
							& filter11bit.get(j).getMask();

					minBitDiff = CountBits((tmpMask & partnerMask)
							^ (tmpId | partnerId));
					// Less-or-equal keeps the first pair even when all differences are equal, so a
					// candidate pair is always picked.
					if (minBitDiff <= tmpMinBitDiff) { // Makes sure we always
														// find a pair
						partnerMask = (0x7FF - (tmpMask & partnerMask)) ^ (tmpId | partnerId);
						// A mask with n open bits accepts 2^n IDs; each known ID it covers is
						// subtracted. Example: 2 open bits covering 3 IDs wastes 1.
						wastedIDs = (int) Math.pow(2, minBitDiff);

						for (Integer id : filterIDs11) {
							if (((id ^ tmpId) & partnerMask) == 0)
								wastedIDs--;
						}

						if (wastedIDs < tmpMinWasted) {
							newMask = partnerMask;
							tmpMinWasted = wastedIDs;
							tmpIndex = i;
							partnerIndex = j;
						}
					}
				}
			}

			for (int i = 0; i < filter29bit.size() - 1; i++) {
				tmpId = (filter29bit.get(i).getID() | (filter29bit.get(i)
						.getMask() ^ 0x1FFFFFFF));
				tmpMask = filter29bit.get(i).getID()
						& filter29bit.get(i).getMask();
				for (int j = i + 1; j < filter29bit.size(); j++) {
					partnerId = (filter29bit.get(j).getID() | (filter29bit
							.get(j).getMask() ^ 0x1FFFFFFF));
					partnerMask = filter29bit.get(j).getID()
							& filter29bit.get(j).getMask();

					minBitDiff = CountBits((tmpMask & partnerMask)
							^ (tmpId | partnerId));
					if (minBitDiff <= tmpMinBitDiff) { // Makes sure we always
														// find a pair
						partnerMask = (0x1FFFFFFF - (tmpMask & partnerMask)) ^ (tmpId | partnerId);
						wastedIDs = (int) Math.pow(2, minBitDiff);

						for (Integer id : filterIDs29) {
							if (((id ^ tmpId) & partnerMask) == 0)
								wastedIDs--;
						}

						if (wastedIDs < tmpMinWasted) {
							newMask = partnerMask;
							tmpMinWasted = wastedIDs;
							tmpIndex = i;
							partnerIndex = j;
							is29Bit = true;
						}
					}
				}
			}

			// No pair of filters of the same kind is left to merge.
			if (tmpMinWasted == Integer.MAX_VALUE)
				break;
			// A merge that wastes no IDs is always taken, even when the count already fits.
			if (tmpMinWasted != 0)
				maxOptimization = true;
			else
				maxOptimization = false;
			if (filter11bit.size() + filter29bit.size() > filterCount
					|| !maxOptimization) {
				ArrayList<FilterSettings> filter11Tmp = new ArrayList<FilterSettings>();
				ArrayList<FilterSettings> filter29Tmp = new ArrayList<FilterSettings>();

				FilterSettings filterTmp;
				if (!is29Bit) {
					for (int i = 0; i < filter11bit.size(); i++) {
						if (i == tmpIndex || i == partnerIndex)
							continue;
						filterTmp = filter11bit.get(i);
						filter11Tmp.add(new FilterSettings(filterTmp.getID(),
								filterTmp.getMask(), filterTmp.isExtended()));
					}

					// The merged filter keeps the ID of the first filter of the pair with the
					// widened mask; the partner is dropped.
					filterTmp = filter11bit.get(tmpIndex);
					filter11Tmp.add(new FilterSettings(filterTmp.getID(),
							newMask, filterTmp.isExtended()));

					filter11bit = new ArrayList<FilterSettings>();
					filter11bit.addAll(filter11Tmp);
				} else {
					for (int i = 0; i < filter29bit.size(); i++) {
						if (i == tmpIndex || i == partnerIndex)
							continue;
						filterTmp = filter29bit.get(i);
						filter29Tmp.add(new FilterSettings(filterTmp.getID(),
								filterTmp.getMask(), filterTmp.isExtended()));
					}

					filterTmp = filter29bit.get(tmpIndex);
					filter29Tmp.add(new FilterSettings(filterTmp.getID(),
							newMask, filterTmp.isExtended()));

					filter29bit = new ArrayList<FilterSettings>();
					filter29bit.addAll(filter29Tmp);
				}
			}
		}
	}

	private boolean isActive(int id) {
		return ((id & 0x80000000) == 0x80000000);
	}

	private boolean isID29Bit(int id) {
		return ((id & 0x20000000) == 0x20000000);
	}

	private ArrayList<Integer> extract11bitIDs(ArrayList<Integer> ids) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (Integer id : ids)
			if (isActive(id) && !isID29Bit(id))
				result.add(id & 0x1FFFFFFF);

		return result;
	}

	private ArrayList<Integer> extract29bitIDs(ArrayList<Integer> ids) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (Integer id : ids)
			if (isActive(id) && isID29Bit(id))
				result.add(id & 0x1FFFFFFF);

		return result;
	}

	/**
	 * Parallel bit count (population count) of all 32 bits, e.g. CountBits(0x7FF) is 11.
	 */
	public static int CountBits(int i) {
		i = i - ((i >> 1) & 0x55555555);
		i = (i & 0x33333333) + ((i >> 2) & 0x33333333);
		return (((i + (i >> 4)) & 0x0F0F0F0F) * 0x01010101) >> 24;
	}
}
