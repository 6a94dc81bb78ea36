package rm.dashboard;

import android.graphics.RectF;

/**
 * Touch area of the dashboard in unscaled dashboard units, with its name.
 */
public class ClickableRectangle extends RectF {
    protected String name;

    /**
     * RectF copies the coordinates, so later changes to rect do not reach this area.
     */
    public ClickableRectangle(RectF rect, String name) {
        super(rect);
        this.name = name;
    }

}
