/*
 * Reuses Division's parsing and storage unchanged, exposes the same value under subdivision
 * accessors and accepts every dashboard version.
 */
package rm.xml.dashboard.elements;

import org.dom4j.Element;

import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

public class SubDivision extends Division{


	public SubDivision(DashboardObject containingDashboardObject, Element element, ErrorLog containingDashboardErrorLog) throws DBSErrorException {
		super(containingDashboardObject, element, containingDashboardErrorLog);
	}
	
	@Override
	protected boolean checkVersion() {
		return true;
	}
	
	/**
	 * Reads and writes the very value used by getDivision and setDivision.
	 */
	public String getSubdivision(){
		return super.getDivision();
	}
	
	public void setSubdivision(String subdivision) {
		super.setDivision(subdivision);
	}
	
}
