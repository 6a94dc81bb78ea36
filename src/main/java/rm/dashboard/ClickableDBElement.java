/*
 * Ties a clickable rectangle to the dashboard element it was built from, taking its bounds from
 * that element.
 */
package rm.dashboard;

import rm.xml.dashboard.elements.DBElement;

/**
 * {@link ClickableRectangle} with the reference to its {@link DBElement}.
 */
public class ClickableDBElement extends ClickableRectangle {
    protected DBElement dbElement;

    public ClickableDBElement(DBElement dbe, String name) {
        super(dbe.getRectangle(), name);
        dbElement = dbe;
    }

    public void setScrollOffset(float offsetLeft,float offsetTop) {
        // A static call, so the offset is not held by this instance.
        DBElement.setOffset(offsetLeft, offsetTop);
    }

}
