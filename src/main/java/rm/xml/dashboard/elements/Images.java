/*
 * Parses a container of image elements and serves them both as plain children and, through
 * ConditionableContainer, as Conditionable objects. addChildren builds each Image with this object
 * as parent and the shared error log. Attributes and non-blank text are rejected.
 */
package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.Conditionable;
import rm.xml.dashboard.ConditionableContainer;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

public class Images extends DashboardObject implements ConditionableContainer {

	public static final String keyEle_Image = getClassName(Image.class);

	private ArrayList<Image> images = new ArrayList<Image>();

	public Images(DashboardObject dashboardObj, Element element,
			ErrorLog errorLog) throws DBSErrorException {
		super(dashboardObj, errorLog);
		super.fill(element);
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	protected boolean checkVersion() {
		return true;
	}

	@Override
	protected void addAttribute(Attribute attribute) throws DBSErrorException {
		addErrorAndThrow("Attribute not found: " + attribute.getName());
	}

	@Override
	protected void addChildren(Element element) throws DBSErrorException {
		// Any exception while building an image, such as an unparsable id, is logged and that
		// image is dropped, so the remaining images still load.
		if (element.getName().equals(keyEle_Image)) {
			try {
				addImage(new Image(this, element,
						getErrorLog()));
			} catch (Exception e) {
				addToErrorLog(element.getName() + " failed to create");
			}
		} else
			addErrorAndThrow("Children not found: " + element.getName());
	}

	public ArrayList<Image> getImages() {
		return images;
	}

	/**
	 * Copies into a new list typed as Conditionable; adding to or removing from the copy leaves
	 * images unchanged, though the Image objects themselves are shared.
	 */
	@Override
	public ArrayList<Conditionable> getConditionables() {
		return new ArrayList<Conditionable>(getImages());
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}

	public void addImage(Image image) {
		images.add(image);
	}

	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		return attributes;
	}

	/**
	 * Returns images in insertion order, which for parsed input is document order.
	 */
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();
		for (int i = 0; i < images.size(); i++)
			elements.add(images.get(i));
		return elements;
	}

	public void setPCData(Element element) throws DBSErrorException {
		String text = element.getTextTrim();
		if (text != null) {
			if (!text.equals(""))
				addErrorAndThrow("no PCDATA allowed");
		}
	}

	public String getPCData() {
		return null;
	}

}
