/*
 * Holds a text entry with a numeric id and a list of Lng children, one per language. An id
 * attribute equal to "language" (trimmed, any case) marks the entry as the header instead: its id
 * becomes 0. For a header, after fill, initHeader builds a map from each child's hexadecimal
 * language code to that child's list index, and getLanguagePosition answers lookups from that map.
 * For every other entry languageIDs stays null, and the constructor swallows the NoHeaderException
 * thrown for it. The entry requires dashboard version 4 or later.
 */
package rm.xml.dashboard.elements;

import android.util.SparseIntArray;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;
import rm.xml.dashboard.NoHeaderException;
import rm.xml.dashboard.ValidObject;

public class Txt extends DashboardObject
{
	
	private boolean header = false;
	private Integer id;
	private ArrayList<Lng> lngs = new ArrayList<Lng>();
	//Für die Header
	private SparseIntArray languageIDs;
	
	public static final String keyAtr_id = "id";
	public static final String keyAtrVal_language = "language";
	public static final String keyEle_Lng = DashboardObject.getClassName(Lng.class);
	
	public Txt(DashboardObject parentObj, Element ele, ErrorLog errorLog) throws DBSErrorException
	{
		super(parentObj, errorLog);
		super.fill(ele);
		// initHeader has to run after fill, because header and lngs are set by addAttribute and
		// addChildren while the element's content is processed.
		try
		{
			initHeader();
		}
		catch (NoHeaderException e)
		{
			//gehört nur zu den Headern
		}
	}

	
	/** Initialisiert den Header
	 * 
	 * @throws NoHeaderException
	 */
	private void initHeader() throws NoHeaderException{
		// Resetting languageIDs to null here means a non-header never keeps an old map, for
		// example after setLngs.
		if (!isHeader()) {
			languageIDs = null;
			throw new NoHeaderException("this element is not a header");
		} 
		languageIDs = new SparseIntArray(lngs.size());
		for(int i = 0; i < lngs.size(); i++){
			try
			{
				Lng lngTmp = lngs.get(i);
				// Codes are trimmed and parsed as base 16, so a Lng with code "1A" stores key 26
				// mapped to index i. An unparsable or null code is skipped by the catch. A
				// duplicate code overwrites the earlier entry, so the later index wins.
				languageIDs.put(Integer.parseInt(lngTmp.getLng().trim(), 16), i);
			}
			catch (Exception e)
			{
				// Einträge ohne gültige hexadezimale Sprach-ID werden übersprungen
			}
		}
	}
	
	@Override
	protected void addAttribute(Attribute atr) throws DBSErrorException
	{
		if (atr.getName().equals(keyAtr_id)){
			if(atr.getValue().trim().equalsIgnoreCase(keyAtrVal_language)){
				header = true;
				setID(0);
			}else{
				// Any other id must be a decimal integer; otherwise parseInt throws
				// NumberFormatException, which leaves addAttribute unhandled.
				setID(Integer.parseInt(atr.getValue()));
				}
		}
		else
		{
			addErrorAndThrow("Attribute not found: " + atr.getName());
		}
	}

	@Override
	protected void addChildren(Element ele) throws DBSErrorException
	{
		if (ele.getName().equals(keyEle_Lng))
		{
			try{
				// The Lng gets this Txt's parent, not the Txt itself, as its parent object. A Lng
				// that fails to build is logged and left out while the remaining children are
				// still read.
				addLng(new Lng(this.getParentDBObj(), ele, getErrorLog()));
				}
			catch(Exception ex){
				addToErrorLog(ele.getName() + " failed to create");
				}
		}
		else
		{
			addErrorAndThrow("Children not found: " + ele.getName());
		}
	}

	@Override
	public ArrayList<DashboardObject> getElements()
	{
		ArrayList<DashboardObject> objs = new ArrayList<DashboardObject>();
		
		for (Lng lng : lngs)
		{
			objs.add(lng);
		}
		return objs;
	}
	
	@Override
	public ArrayList<XMLAttribute> getAttributes()
	{

		ArrayList<XMLAttribute> objs = new ArrayList<XMLAttribute>();	
		// Integer.toString unboxes id, so an entry without an id attribute throws
		// NullPointerException here. A header is written back with id 0, not "language".
		objs.add(new XMLAttribute("id", Integer.toString(id)));
		 
			return objs;
	}

	@Override
	public void setPCData(Element ele) throws DBSErrorException
	{
		String pcdata = ele.getTextTrim();
		if (pcdata!=null && !pcdata.equals(""))
			addErrorAndThrow("no PCDATA allowed");
	}

	@Override
	public String getPCData() {
		// no PCData allowed
		return null;
	}

	@Override
	public boolean isValid()
	{
		ValidObject[] elements = {
			new ValidObject(keyAtr_id, id)
		};
		return isValid(elements);
	}

	@Override
	protected boolean checkVersion()
	{
		return (getContainingDashboard().getVersion() >= 4);
	}
	
	public Integer getID(){
		return this.id;
	}
	
	public void setID(Integer id){
		this.id = id;
	}
	
	public boolean isHeader(){
		return header;
	}
	
	public ArrayList<Lng> getLngs(){
		return this.lngs;
	}
	
	public Lng getLng(int i){
		return this.lngs.get(i);
	}
	
	public int getSize(){
		return lngs.size();
	}
	
	/**
	 * The list is replaced before initHeader runs. For a non-header the new list is kept even
	 * though NoHeaderException is then thrown.
	 */
	public void setLngs(ArrayList<Lng> lngs) throws NoHeaderException{
		this.lngs = lngs;
		initHeader();
	}
	
	public void addLng(Lng lng){
		lngs.add(lng);
	}
	
	
	/**Erhalte die Position, an dem eine libUI Sprach ID für eine nicht benannte
	 * sprache steht
	 * 
	 * @param languageID
	 * @return
	 * @throws NoHeaderException 
	 */
	public int getLanguagePosition(int languageID) throws NoHeaderException{
		if(!isHeader()) throw new NoHeaderException("This element is not a Header");
		// A missing key yields Integer.MIN_VALUE, and the next line turns that into 0, so an
		// unknown language maps to the first Lng. For example, if key 26 is stored at index 2, the
		// result is 2.
		Integer position = languageIDs.get(languageID, Integer.MIN_VALUE);
		//Den nur vorhandenen Schlüssel mit dem übergebenen Wert suchen
		return (position>0)?position:0;
	}
}
