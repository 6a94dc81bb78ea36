/*
 * Describes a comparison used as a condition: a display-condition flag, a comparison operator, and
 * a target that is either a fixed number or the second source. When built from XML, fill passes
 * each attribute to addAttribute. The "value" attribute picks the target, and setCompareToValue
 * and setCompareToSource2 keep value and compareToSource2 in step. On output, getAttributes writes
 * the literal "source2" or the number, depending on that flag.
 */
package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;
import rm.xml.dashboard.ValidObject;

/**
 * the condition class
 */
public class Condition extends DashboardObject
{
	public static final String keyAtr_useDispCond = "useDispCond";

	/**
	 * Literal text of the value attribute that selects comparing against the second source instead
	 * of a number.
	 */
	public static final String key_compToScource  = "source2";

	public static final String keyAtr_compare     = "compare";

	public static final String keyAtr_value       = "value";

	/**
	 * Empty key, because this element accepts no child elements.
	 */
	public static final String keyEle_ANY         = "";

	private Boolean            useDispCond;

	/**
	 * When true, value is null and the comparison target is the second source.
	 */
	private Boolean compareToSource2;

	private Compare            compare;

	/**
	 * Null whenever compareToSource2 is true.
	 */
	private Double             value;

	public Condition(DashboardObject parent, Element current,
			ErrorLog errorLog) throws DBSErrorException
	{
		super(parent, errorLog);
		super.fill(current);
	}

	public Condition(DashboardObject parent, Boolean useDispCond,
			Boolean compareToSource2, Compare compare)
	{
		super(parent);
		this.useDispCond = useDispCond;
		this.compareToSource2 = compareToSource2;
		this.compare = compare;
		this.value = null;
	}

	public Condition(DashboardObject parent, Boolean useDispCond,
			Double compareToValue, Compare compare)
	{
		super(parent);
		this.useDispCond = useDispCond;
		this.compareToSource2 = false;
		this.compare = compare;
		this.value = compareToValue;
	}

	public Condition(DashboardObject parent, Boolean useDispCond,
			Boolean compareToSource2, Double compareToValue, Compare compare)
	{
		super(parent);
		this.useDispCond = useDispCond;
		this.compareToSource2 = compareToSource2;
		this.compare = compare;
		this.value = compareToValue;
	}

	@Override
	public boolean isValid()
	{
		// value and compareToSource2 are checked together under the single value key, because
		// exactly one of them describes the target.
		return this.isValid(new ValidObject[] {
				new ValidObject(keyAtr_useDispCond, this.useDispCond),
				new ValidObject(keyAtr_compare, this.compare),
				new ValidObject(keyAtr_value, new Object[] { this.value,
						this.compareToSource2 }) });
	}

	@Override
	protected boolean checkVersion()
	{
		return true;
	}

	@Override
	protected void addAttribute(Attribute current) throws DBSErrorException
	{
		if (current.getName().equals(keyAtr_useDispCond))
		{
			this.setUseDispCond(this.getBoolFrom(current));
		}
		else if (current.getName().equals(keyAtr_compare))
		{
			this.setCompare(this.getCompareFrom(current.getValue()));
		}
		else if (current.getName().equals(keyAtr_value))
		{
			this.setValue(current);
		}
		else
		{
			this.addErrorAndThrow("Attribute not found: " + current.getName());
		}
	}

	/**
	 * Child elements are ignored without an error, unlike unknown attributes, which throw.
	 */
	@Override
	protected void addChildren(Element current) throws DBSErrorException
	{
		// condition hat keine Kinder
	}

	/**
	 * @return the useDispCond
	 */
	public boolean isUseDispCond()
	{
		// Unboxes the Boolean, so the flag must have been set by a constructor or the useDispCond
		// attribute.
		return this.useDispCond;
	}

	/**
	 * @return the compareToSource2
	 */
	public boolean isCompareToSource2()
	{
		return this.compareToSource2;
	}

	/**
	 * @param useDispCond the useDispCond to set
	 */
	public void setUseDispCond(boolean useDispCond)
	{
		this.useDispCond = useDispCond;
	}

	/**
	 * @return the compare
	 */
	public Compare getCompare()
	{
		return this.compare;
	}

	/**
	 * @param compare the compare to set
	 */
	public void setCompare(Compare compare)
	{
		this.compare = compare;
	}

	/**
	 * @return the value
	 */
	public double getValue()
	{
		// Unboxes value, which is null when comparing to source2, so check isCompareToSource2
		// first.
		return this.value;
	}

	/**
	 * @param current the attribute holding either "source2" or a number
	 * @throws DBSErrorException
	 */
	public void setValue(Attribute current) throws DBSErrorException
	{
		// The match ignores surrounding whitespace and case, so " SOURCE2 " also selects the
		// second source. Any other text must parse as a double.
		if (current.getValue().trim().equalsIgnoreCase(key_compToScource))
		{
			this.setCompareToSource2();
		}
		else
		{
			this.setCompareToValue(this.getDoubleFrom(current));
		}
	}

	/**
	 * @param Value the value to compare to
	 */
	public void setCompareToValue(double Value)
	{
		this.compareToSource2 = false;
		this.value = Value;
	}

	/**
	 * compare to source2 instead of a fixed value
	 */
	public void setCompareToSource2()
	{
		this.compareToSource2 = true;
		this.value = null;
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes()
	{
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();

		attributes.add(new XMLAttribute(keyAtr_useDispCond,
				this.useDispCond ? "true" : "false"));
		attributes.add(new XMLAttribute(keyAtr_compare, this.compare));
		// The value attribute holds either the source2 marker or the number as produced by
		// getHexStringFrom, so value must be non-null when the flag is false.
		if (this.compareToSource2)
		{
			attributes.add(new XMLAttribute(keyAtr_value, key_compToScource));
		}
		else
		{
			attributes.add(new XMLAttribute(keyAtr_value,
					this.getHexStringFrom(this.value.doubleValue())));
		}

		return attributes;
	}

	@Override
	public ArrayList<DashboardObject> getElements()
	{
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();
		return elements;
	}

	@Override
	public void setPCData(Element element) throws DBSErrorException
	{
		// Whitespace-only text is accepted; any other text raises an error.
		String pcData = element.getTextTrim();
		if ((pcData != null) && !pcData.equals(""))
		{
			this.addErrorAndThrow("no PCDATA allowed");
		}
	}

	@Override
	public String getPCData()
	{
		return null;
	}
}
