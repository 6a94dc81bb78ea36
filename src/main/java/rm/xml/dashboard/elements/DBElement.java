/*
 * Models one dashboard element read from a dom4j XML element. The constructor hands the element to
 * the inherited fill step, and addAttribute, addChildren and setPCData accept its type and
 * updateHidden attributes, its child objects and its text by name. The Apperance child supplies
 * the geometry. The rectangle and clipping methods shift that geometry by offsets held in static
 * fields shared by every DBElement, which stay 0 until setOffset is called. getAttributes and
 * getElements return the stored values in a fixed order, and compareTo orders elements by
 * descending z-order.
 */
package rm.xml.dashboard.elements;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.Conditionable;
import rm.xml.dashboard.ConditionableContainer;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;
import rm.xml.dashboard.ValidObject;

public class DBElement extends DashboardObject implements Comparable<DBElement> {
	/**
	 * Child tag names come from getClassName of each child class, and addChildren compares
	 * incoming element names against these keys, so the tags follow the class names.
	 */
	public static final String keyEle_Apperance = getClassName(Apperance.class);
	public static final String keyEle_Sources = getClassName(Sources.class);
	public static final String keyEle_Graph = getClassName(Graph.class);
	public static final String keyEle_Font = getClassName(Font.class);
	public static final String keyEle_SendMessage = getClassName(SendMessage.class);
	public static final String keyEle_Joystick = getClassName(Joystick.class);
	public static final String keyEle_Tachograph = getClassName(Tachograph.class);
	public static final String keyEle_Images = getClassName(Images.class);
	public static final String keyEle_ConditionalText = getClassName(ConditionalText.class);
	public static final String keyEle_CANMonitor = getClassName(CANMonitor.class);
	
	public static final String keyAtr_type = "type";
	public static final String keyAtr_updateHidden = "updateHidden";
	
	/**
	 * Static, so one pair of offsets is shared by all elements; getRectangle() and
	 * getDBContentRect add them, and both start at 0.
	 */
	private static float offsetLeft;
	private static float offsetTop;
	
	private Apperance apperance;
	private Sources sources;
	private Graph graph;
	private Font font;
	private SendMessage sendMessage;
	private Joystick joystick;
	private Tachograph tachograph;
	private Images images;
	private ConditionalText conditionalText;

	/**
	 * updateHidden is a Boolean rather than a boolean, so it stays null until the attribute is
	 * read; isUpdateHidden and getAttributes unbox it and need it set.
	 */
	private DBElementType type;
	private Boolean updateHidden;
	
	public DBElement(DashboardObject dashboardObj, Element element, ErrorLog errorLog) throws DBSErrorException{
		super(dashboardObj, errorLog);
		fill(element);
	}
	
	@Override
	public boolean isValid() {
		// Only these four values are passed for validation; the optional children such as graph,
		// font and joystick are not checked here.
		return isValid(new ValidObject[]{
				new ValidObject(keyAtr_updateHidden, updateHidden),
				new ValidObject(keyAtr_type, type),
				new ValidObject(keyEle_Apperance, apperance),
				new ValidObject(keyEle_Sources, sources)
		});
	}
	
	@Override
	protected boolean checkVersion() {
		return true;
	}
	@Override
	protected void addAttribute(Attribute attribute) throws DBSErrorException {
		// The type text is converted by getDBTypeFrom, and any attribute other than type and
		// updateHidden is rejected through addErrorAndThrow.
		if(attribute.getName().equals(keyAtr_type)){
			setType(getDBTypeFrom(attribute.getValue()));
		}else if(attribute.getName().equals(keyAtr_updateHidden)){
			setUpdateHidden(attribute);
		}else{
			addErrorAndThrow("Attribute not found: " + attribute.getName());
		}
	}
	@Override
	protected void addChildren(Element element) throws DBSErrorException {
		if(element.getName().equals(keyEle_Apperance)){
			// Apperance and Sources are built outside any try, so their DBSErrorException leaves
			// addChildren; a repeated tag replaces the earlier child.
			setApperance(new Apperance(this, element, getErrorLog()));
		}else if(element.getName().equals(keyEle_Sources)){
			setSources(new Sources(this, element, getErrorLog()));
		}else if(element.getName().equals(keyEle_Graph)){
			// Optional children are built inside a catch-all. A failure is only logged, the setter
			// is not called, and the field keeps its earlier value, which is null if no earlier
			// tag of that name was read.
			try {
				setGraph(new Graph(this, element, getErrorLog()));
			} catch (Exception e) {
				addToErrorLog(String.valueOf(element.getName()) + " failed to create");
			}
		}else if(element.getName().equals(keyEle_Font)){
			try {
				setFont(new Font(this, element, getErrorLog()));
			} catch (Exception e) {
				addToErrorLog(String.valueOf(element.getName()) + " failed to create");
			}
		}else if(element.getName().equals(keyEle_SendMessage)){
			try {
				setSendMessage(new SendMessage(this, element, getErrorLog()));
			} catch (Exception e) {
				addToErrorLog(String.valueOf(element.getName()) + " failed to create");
			}
		}else if(element.getName().equals(keyEle_Joystick)){
			try {
				setJoystick(new Joystick(this, element, getErrorLog()));
			} catch (Exception e) {
				addToErrorLog(String.valueOf(element.getName()) + " failed to create");
			}
		}else if(element.getName().equals(keyEle_Tachograph)){
			try {
				setTachograph(new Tachograph(this, element, getErrorLog()));
			} catch (Exception e) {
				addToErrorLog(String.valueOf(element.getName()) + " failed to create");
			}
		}else if(element.getName().equals(keyEle_Images)){
			try {
				setImage(new Images(this, element, getErrorLog()));
			} catch (Exception e) {
				addToErrorLog(String.valueOf(element.getName()) + " failed to create");
			}
		}else if(element.getName().equals(keyEle_ConditionalText)){
			try {
				setConditionalText(new ConditionalText(this, element, getErrorLog()));
			} catch (Exception e) {
				addToErrorLog(String.valueOf(element.getName()) + " failed to create");
			}
		}else if(element.getName().equals(keyEle_CANMonitor)){
			// CANMonitor children are accepted but not stored
		}else{
			addErrorAndThrow("Children not found: " + element.getName());
		}
	}
	public void setUpdateHidden(Attribute attribute)throws DBSErrorException{
		// Trimmed and compared without regard to case, so " TRUE " gives true while "yes" or an
		// empty value is rejected.
		String tmp = attribute.getValue().trim();
		if(tmp.equalsIgnoreCase("true")){
			setUpdateHidden(true);
		}else if(tmp.equalsIgnoreCase("false")){
			setUpdateHidden(false);
		}else{
			addErrorAndThrow("invalid updateHidden: " + tmp);
		}
	}
	
	public Apperance getApperance() {
		return apperance;
	}
	public static void setOffsetLeft(float offset){
		offsetLeft = offset;
	}
	public static void setOffsetTop(float offset){
		offsetTop = offset;
	}
	public static void setOffset(float offsetLeft, float offsetTop){
		setOffsetLeft(offsetLeft);
		setOffsetTop(offsetTop);
	}
	/**
	 * The edge getters read apperance directly, so a missing Apperance child raises
	 * NullPointerException; for example, left 10 and width 50 give getRight 60.
	 */
	public int getLeft(){
		return apperance.getLeft();
	}
	public int getRight(){
		return apperance.getLeft() + apperance.getWidth();
	}
	public int getTop(){
		return apperance.getTop();
	}
	public int getBottom(){
		return apperance.getTop() + apperance.getHeight();
	}
	/**
	 * Returns null when the appearance, its colour or the conversion is unavailable, because any
	 * exception is swallowed.
	 */
	public Integer getBackgroundColor(){
		Integer color = null;
		try {
			color = getApperance().getColor().getAndroidColor();
		} catch (Exception e) {}
		return color;
	}
	
	public RectF getRectangle(){
		return getRectangle(offsetLeft, offsetTop);
	}
	
	public RectF getRectangleWithoutOffsets(){
		return getRectangle(0, 0);
	}
	
	/**
	 * Example: left 10, top 20, width 100, height 40 and offsets 5, 5 give the rectangle (15, 25,
	 * 115, 65).
	 */
	public RectF getRectangle(float offsetLeft, float offsetTop){
		return new RectF(	apperance.getLeft() + offsetLeft,
							apperance.getTop() + offsetTop,
							apperance.getLeft() + offsetLeft + apperance.getWidth(),
							apperance.getTop() + offsetTop + apperance.getHeight());
	}
	
	/**
	 * Starts from the rectangle with the static offsets and moves each edge inward; with static
	 * offsets 5, 5 and insets of 1, the example above becomes (16, 26, 114, 64).
	 */
	public RectF getDBContentRect(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom){
		RectF rectTmp = getRectangle();
		return new RectF(rectTmp.left + offsetLeft,
						rectTmp.top + offsetTop,
						rectTmp.right - offsetRight,
						rectTmp.bottom - offsetBottom);
	}
		
	/**
	 * Edges below 0 are set to 0, and bottom is raised to top so the height is not negative;
	 * Region.Op.REPLACE swaps out the canvas's current clip instead of intersecting with it.
	 */
	public void setClipping(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom, Canvas canvas) {
		RectF clippingRect = getDBContentRect(offsetLeft, offsetTop, offsetRight, offsetBottom);
		
		if(clippingRect.left < 0)clippingRect.left = 0;
		if(clippingRect.top < 0)clippingRect.top = 0;
		if(clippingRect.right < 0)clippingRect.right = 0;
		if(clippingRect.bottom < 0)clippingRect.bottom = 0;
		
		if(clippingRect.bottom < clippingRect.top)clippingRect.bottom = clippingRect.top;
		
		canvas.clipRect(clippingRect, Region.Op.REPLACE);
	}
	
	/**
	 * The default clip leaves a one-unit border inside every side of the element's rectangle.
	 */
	public void setClipping(Canvas canvas){
		setClipping(1,1,1,1, canvas);
	}
	
	@Deprecated
	public void setClippingOffset(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom){
	}
	
	public Sources getSources() {
		return sources;
	}

	public Graph getGraph() {
		return graph;
	}

	/**
	 * Dashboard version 3 and below keep the font as a direct child. Later versions take it from
	 * the appearance's label unit and return null if any link in that chain is missing.
	 */
	public Font getFont() {
		Font font = null;
		if(getDashboardVersion() <= 3){
			font = this.font;
		}else{
			try {
				font = getApperance().getLabelUnit().getFont();
			} catch (Exception e) {}
		}
		return font;
	}
	public SendMessage getSendMessage() {
		return sendMessage;
	}

	public Joystick getJoystick() {
		return joystick;
	}
	public Tachograph getTachograph() {
		return tachograph;
	}

	public Images getImages() {
		return images;
	}
	
	public ConditionalText getConditionalText() {
		return conditionalText;
	}
	
	/**
	 * Only the IMAGE and CONDITIONALTEXT types have a container, their Images or ConditionalText
	 * child; every other type gives null.
	 */
	private ConditionableContainer getConditionalContainer() {
		ConditionableContainer container = null;
		switch(getType()){
		case IMAGE:
			container = getImages();
			break;
		case CONDITIONALTEXT:
			container = getConditionalText();
			break;
		default:
			break;
		}
		return container;
	}
	
	/**
	 * Returns null, not an empty list, when the type has no container.
	 */
	public ArrayList<Conditionable> getConditionables() {
		return getConditionalContainer() == null ? null : getConditionalContainer().getConditionables();
	}
	
	public DBElementType getType() {
		return type;
	}

	public boolean isUpdateHidden() {
		return updateHidden;
	}

	/**
	 * The header getters chain through apperance and its label header with no null checks.
	 */
	public Align getHeaderAlign(){
		return getApperance().getLabelHeader().getAlign();
	}
	public String getHeaderText(){
		return getApperance().getLabelHeader().getFont().getText();
	}
	public Font getHeaderFont(){
		return getApperance().getLabelHeader().getFont();
	}
	
	public void setApperance(Apperance apperance) {
		this.apperance = apperance;
	}

	public void setSources(Sources sources) {
		this.sources = sources;
	}

	public void setGraph(Graph graph) {
		this.graph = graph;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setSendMessage(SendMessage sendMessage) {
		this.sendMessage = sendMessage;
	}

	public void setJoystick(Joystick joystick) {
		this.joystick = joystick;
	}

	public void setTachograph(Tachograph tachograph) {
		this.tachograph = tachograph;
	}

	public void setImage(Images image) {
		this.images = image;
	}

	public void setConditionalText(ConditionalText conditionalText) {
		this.conditionalText = conditionalText;
	}
	
	public void setType(DBElementType type) {
		this.type = type;
	}

	public void setUpdateHidden(boolean updateHidden) {
		this.updateHidden = updateHidden;
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		// updateHidden is always written, as the literal "true" or "false".
		attributes.add(new XMLAttribute(keyAtr_type, type));
		if(updateHidden){
			attributes.add(new XMLAttribute(keyAtr_updateHidden, "true"));
		}else{
			attributes.add(new XMLAttribute(keyAtr_updateHidden, "false"));
		}
		return attributes;
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		// All nine child slots are added in a fixed order, null entries included; nothing is
		// listed for CANMonitor.
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();
		elements.add(apperance);
		elements.add(sources);
		elements.add(graph);
		elements.add(font);
		elements.add(sendMessage);
		elements.add(joystick);
		elements.add(tachograph);
		elements.add(images);
		elements.add(conditionalText);
		return elements;
	}

	@Override
	public void setPCData(Element element) throws DBSErrorException {
		// Text that is null or empty after trimming is accepted and ignored; any other text is
		// rejected.
		String text = element.getTextTrim();
		if(text == null || text.equals("")){
			
		}else{
			addErrorAndThrow("no PCDATA allowed");
		}
	}

	@Override
	public String getPCData() {
		return null;
	}

	@Override
	public int compareTo(DBElement another) {
		// A larger zOrder returns -1 and so sorts first: zOrder 5 against 2 gives -1. If either
		// appearance lookup throws, the two elements compare equal.
		try {
			if(getApperance().getZOrder() > another.getApperance().getZOrder()){
				return -1;
			}else if(getApperance().getZOrder() < another.getApperance().getZOrder()){
				return 1;
			}
		} catch (Exception e) {}
		return 0;
	}
}
