/*
 * Draws one tab of a dashboard workspace onto an Android canvas and keeps the live CAN values it
 * shows. onDraw clears the background, applies the tab's scale, optionally draws a tab strip, then
 * walks the current tab's elements: frame, header, then type-specific content such as graphs,
 * numbers, lamps, buttons, joysticks, gauges, images and conditional text. Values come from a
 * shared static CANMessages store filled by receiveData, with offset and multiplier applied, and
 * read as zero when the tab's multiplex value is not current. Most state is static, so
 * setWorkspace must run before construction and setTab before drawing.
 */
package rm.dashboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region.Op;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import rm.lib.bytemode.BmcCanMessage;
import rm.xml.dashboard.Conditionable;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.Dashboard;
import rm.xml.dashboard.DashboardObject.Align;
import rm.xml.dashboard.DashboardObject.BorderType;
import rm.xml.dashboard.DashboardObject.DBElementType;
import rm.xml.dashboard.DashboardObjectTextContaining;
import rm.xml.dashboard.elements.AColor;
import rm.xml.dashboard.elements.ALabel;
import rm.xml.dashboard.elements.Axis;
import rm.xml.dashboard.elements.CText;
import rm.xml.dashboard.elements.ColorDB;
import rm.xml.dashboard.elements.Condition;
import rm.xml.dashboard.elements.DBElement;
import rm.xml.dashboard.elements.Design;
import rm.xml.dashboard.elements.Dial;
import rm.xml.dashboard.elements.Digit;
import rm.xml.dashboard.elements.Digital;
import rm.xml.dashboard.elements.Division;
import rm.xml.dashboard.elements.Font;
import rm.xml.dashboard.elements.FontStyle;
import rm.xml.dashboard.elements.General;
import rm.xml.dashboard.elements.Graph;
import rm.xml.dashboard.elements.Graphic;
import rm.xml.dashboard.elements.Graphic.ImageType;
import rm.xml.dashboard.elements.Image;
import rm.xml.dashboard.elements.Joystick;
import rm.xml.dashboard.elements.Label_Unit;
import rm.xml.dashboard.elements.Legend;
import rm.xml.dashboard.elements.Option;
import rm.xml.dashboard.elements.Positioning;
import rm.xml.dashboard.elements.Range;
import rm.xml.dashboard.elements.Section;
import rm.xml.dashboard.elements.Sections;
import rm.xml.dashboard.elements.Source;
import rm.xml.dashboard.elements.Sources;
import rm.xml.dashboard.elements.SubDivision;
import rm.xml.dashboard.elements.Tab;
import rm.xml.dashboard.elements.Tachograph;
import rm.xml.dashboard.elements.Values;
import rm.xml.dashboard.elements.Workspace;

/**
 * Nearly every field is static, so all instances share one Paint, one message store and one set of
 * scroll extents, and setScrollOffset measures whichever instance was constructed last through the
 * dashboardView field.
 */
@SuppressWarnings("serial")
public class DashboardView extends View {
	
	final static String				TAB_PRAEFIX					= "&%TaB";
	
	/**
	 * Inset in pixels between an element's rectangle and its content; the top value is also added
	 * to the header height when topOffset is computed, and autoScale adds it as a margin to both
	 * the dashboard width and height.
	 */
	protected final static int		DBE_CONTENT_OFFSET_TOP		= 10;
	protected final static int		DBE_CONTENT_OFFSET_RIGHT	= 5;
	protected final static int		DBE_CONTENT_OFFSET_BOTTOM	= 5;
	protected final static int		DBE_CONTENT_OFFSET_LEFT		= 5;
	
	protected static Workspace		workspace;
	/**
	 * Read only by saveImages, which walks all of its workspaces and does nothing while it is
	 * null, and by receiveData(BmcCanMessage), which forwards each message so hidden tabs can be
	 * shown again.
	 */
	protected static Dashboard		dashboard;
	
	/**
	 * Switched by setDrawTabs; when true, onDraw draws the tab strip before the elements.
	 */
	protected static boolean		DRAW_TABS					= false;
	protected static boolean		DRAW_DEBUG					= Statics.DEBUG;
	
	/**
	 * With MULTIPLEX_OVERLAY set, drawDBElements checks whether the current tab's multiplex value
	 * is active; the shadow flag then dims inactive elements with the timeout colour, and the text
	 * flag would instead print a NOT ACTIVE box over them.
	 */
	private static boolean			MULTIPLEX_OVERLAY				= true;
	private static boolean			MULTIPLEX_SHADOW_OVERLAY	= MULTIPLEX_OVERLAY && true;
	private static boolean			MULTIPLEX_TEXT_OVERLAY		= false;
	
	/**
	 * Index of the tab being shown; -1 means none, and setTab with a negative index only zeroes
	 * the extents without reading any elements.
	 */
	private static int				currentTab					= -1;
	
	/**
	 * Shared store of received CAN messages, read by every drawing routine and replaced wholesale
	 * by resetMessages.
	 */
	private static CANMessages		canMessages					= new CANMessages();
	
	protected static long movieStart;
	
	/**
	 * Translucent overlay colours as ARGB ints, e.g. getColor(50, 255, 255, 255) is 0x32FFFFFF;
	 * light shades are laid over dark backgrounds and dark shades over bright ones.
	 */
	protected final static int		LIGHT_SHADOW				= getColor(50, 255, 255, 255);
	protected final static int		DARK_SHADOW					= getColor(150, 0, 0, 0);
	protected final static int		LIGHT_BUTTON_SHADOW			= getColor(50, 255, 255, 255);
	protected final static int		DARK_BUTTON_SHADOW			= getColor(50, 0, 0, 0);
	
	/**
	 * Slack in screen pixels that setScrollOffset lets the view scroll past the right or bottom
	 * edge of the outermost element.
	 */
	private final static float		MAX_SCROLL_OFFSET			= 10f;
	
	/**
	 * Handler that saveImages posts its loading work to; set either by setHandler or by
	 * saveImages(Handler).
	 */
	private static Handler			mHandler;
	
	/**
	 * Bounding box of the current tab's elements in dashboard units; the minima start at 0 and
	 * only ever decrease, the maxima only grow, so the box always contains the origin. Used by
	 * autoScale and setScrollOffset.
	 */
	private static float			maxDbEX						= 0;
	private static float			minDbEX						= 0;
	private static float			maxDbEY						= 0;
	private static float			minDbEY						= 0;
	
	/**
	 * Pivot for the canvas scale in onDraw, set through setScalePoint.
	 */
	private static float			scaleCenterX				= 0;
	private static float			scaleCenterY				= 0;
	
	/**
	 * Re-entry guard for onDraw: set at the start of a frame and cleared at its end.
	 */
	private static boolean			drawing						= false;
	
	/**
	 * The most recently constructed view, which the static setScrollOffset needs to read the
	 * measured width and height.
	 */
	private static DashboardView	dashboardView;
	
	/**
	 * Factor applied to every dashboard font size before drawing, so a size-10 font is drawn at
	 * 14.3 px and the common size 8 at 11.44 px.
	 */
	private static final float		TEXT_SIZE_MULTIPLIER		= 1.43f;
																												
	/**
	 * Number of frames actually drawn, shown in the corner by drawDEBUG.
	 */
	protected static int			redrawCounter				= 0;
	
	private long					drawingStart;
	@SuppressWarnings("unused")
	private long					lastDrawingEnd;
	
	static Activity					activity;
	
	Canvas							canvas;
	
	private long					mMoviestart;
	
	/**
	 * Statics.DEBUG && false is false whatever the debug setting, so the per-element logging
	 * guarded by this flag does not run.
	 */
	protected boolean				DEBUG_ELEMENTS				= Statics.DEBUG && false;
	
	/**
	 * Tab strip height used by onDraw when drawTabHeigth is unset, and subtracted from the view
	 * height in the vertical scroll check.
	 */
	static int						tabHeigth					= 0;
	static int						tabs						= 3;
	static int						offseTop					= 0;
	/**
	 * Horizontal shift added to every element position in drawDBElements before the scroll offset
	 * is subtracted.
	 */
	static int						offsetLeft					= 0;
	/**
	 * Shared Paint for all drawing; drawTextAbove swaps this reference for a copy, so code must
	 * read myPaint afresh rather than hold on to it.
	 */
	static Paint					myPaint						= new Paint();
	
	/**
	 * One map of clickable rectangles per tab, indexed by tab number; button keys are built as
	 * BUTTON + "T" + tab + "B" + element index, so a button keeps its entry while its position in
	 * the element list is unchanged.
	 */
	protected static ArrayList<HashMap<String, ClickableRectangle>>				clickabelRects				= new ArrayList<HashMap<String, ClickableRectangle>>();
	/**
	 * Cache of function-graph points per graph and source, stored relative to the plot's top-left
	 * corner and reused until older than functionGraphDrawTimeOffset.
	 */
	protected static HashMap<FunctionGraphKey, FunctionGraphPoints>	functionGraphPointMap	= new HashMap<FunctionGraphKey, FunctionGraphPoints>();
	
	/**
	 * Default cache lifetime in milliseconds for function-graph points.
	 */
	private final long						FUNCTION_GRAPH_DRAW_TIME_OFFSET_DEFAULT	= 1000;
	// cached function graph points are reused while younger than this
	private final long						functionGraphDrawTimeOffset					= FUNCTION_GRAPH_DRAW_TIME_OFFSET_DEFAULT;
	
	/**
	 * Result of drawGraph handed to the bar and function graph painters: the plot rectangle and
	 * its width, one single-element value array per active source that could be read, and the y
	 * range the axis was drawn for.
	 */
	public class GraphValues {
		float					xSize;
		ArrayList<Double[]>		values;
		RectF					graphRect;
		double					yMax;
		double					yMin;
		
		GraphValues(float xSize, ArrayList<Double[]> values, RectF graphRect, double yMax, double yMin) {
			this.xSize = xSize;
			this.values = values;
			this.graphRect = graphRect;
			this.yMax = yMax;
			this.yMin = yMin;
		}
		
		public float getxSize() {
			return xSize;
		}
		
		public ArrayList<Double[]> getValues() {
			return values;
		}
		
		public RectF getGraphRect() {
			return graphRect;
		}
		
		public double getyMax() {
			return yMax;
		}
		
		public double getyMin() {
			return yMin;
		}
		
	}
	
	/**
	 * Runs initDashboard, which reads getWorkspace().getTabCount() and therefore needs
	 * setWorkspace to have been called, and then records itself in the static dashboardView.
	 */
	public DashboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		
		initDashboard(context);
		
		Statics.DEBUGlogBlue("DashboardView - Constructor 1", "DashboardViewCreated");
		 
		DashboardView.dashboardView = this;
		
	}
	
	/**
	 * Stores the context as the static activity used for orientation lookups, sets up the shared
	 * Paint, makes sure each tab has a clickable-rectangle map and stamps movieStart.
	 */
	private void initDashboard(Context context) {
		
		// The cast throws ClassCastException if the view is inflated with a context that is not an
		// Activity.
		activity = (Activity) context;
		
		
		setPaintAttributes();
		
		setHorizontalScrollBarEnabled(true);
		setVerticalScrollBarEnabled(true);
		
		computeVerticalScrollRange();
		computeHorizontalScrollRange();
		
		initClickableRectangle();
		
		movieStart = System.currentTimeMillis();
		
	}
	
	/**
	 * Appends empty maps until there is one per tab; existing maps, and the buttons in them, are
	 * kept, and the list never shrinks.
	 */
	private void initClickableRectangle() {
		
		while (clickabelRects.size() < getWorkspace().getTabCount()) {
			clickabelRects.add(new HashMap<String, ClickableRectangle>());
		}
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// If a previous frame has not cleared the flag, the whole call returns without drawing
		// anything.
		if (!drawing) {
			
			drawing = true;
			
			drawingStart = System.currentTimeMillis();
			
			redrawCounter++;
			
			// Resets the typeface each frame because the gauge digit and text helpers switch
			// typefaces while drawing.
			myPaint.setTypeface(Typeface.DEFAULT);
			
			this.canvas = canvas;
			
			// clearScreen draws through this.canvas, so it has to follow the assignment above.
			clearScreen();
			
			// Runs before the canvas is scaled so the factor read on the next line is already the
			// fitted one; autoScale does nothing once the tab is marked auto-scaled for the
			// current orientation.
			autoScale(this, false);
			
			// All element coordinates drawn after this point are in dashboard units; the pivot
			// comes from setScalePoint.
			canvas.scale(getScaleFactor(), getScaleFactor(), scaleCenterX, scaleCenterY);
			
			if (DRAW_TABS) {
				// Falls back first to the static tabHeigth and then to 50 px, so the strip has a
				// height even if neither setter was called.
				if (drawTabHeigth <= 0) {
					drawTabHeigth = tabHeigth;
				}
				
				if (drawTabHeigth <= 0) {
					drawTabHeigth = 50;
				}
				
				drawTabs();
			}
			
			try {
				drawDBElements();
			} catch (Exception e) {
				Statics.DEBUGlogRed("DashboardView - onDraw", "failed to draw elements");
				e.printStackTrace();
			}
			
			if (DRAW_DEBUG) {
				drawDEBUG(canvas);
			}
			
			lastDrawingEnd = System.currentTimeMillis();
			drawing = false;
			
		}
		
	}
	
	/**
	 * Splits the measured width evenly among the tabs; with 3 tabs on a 900 px view each is 300 px
	 * wide and tab i spans i × 300 to (i + 1) × 300.
	 */
	private void drawTabs() {
		
		// Float division, so widths that don't divide evenly still cover the whole view.
		float tabSize = (float) getMeasuredWidth() / (float) getWorkspace().getTabCount();
		
		for (int i = 0; i < getWorkspace().getTabCount(); i++) {
			RectF rectTab = new RectF(i * tabSize, 0f, (i + 1) * tabSize, drawTabHeigth);
			
			setStyleFill();
			setColor(Statics.setting.getDbBgColor());
			
			canvas.drawRect(rectTab, myPaint);
			
			setStyleStroke();
			setColor(Statics.setting.getDbTextColor());
			
			canvas.drawRect(rectTab, myPaint);
			
			// Text size is derived from the strip height; 50 px gives 22.
			drawTextAbove(getWorkspace().getTab(i).getLocalizedText(), i * tabSize + 5, drawTabHeigth - 5, Align.left, (drawTabHeigth - 5) / 2, Statics.setting.getDbTextColor());
			
			// Every tab except the current one gets a translucent shade when the tab shadow
			// setting is on, which leaves the selected tab looking highlighted.
			if (Statics.setting.isTabShadow() && currentTab != i) {
				setStyleFill();
				
				if (isBrightBackground()) {
					setColor(DARK_SHADOW);
				} else {
					setColor(LIGHT_SHADOW);
				}
				
				canvas.drawRect(rectTab, myPaint);
			}
		}
		
	}
	
	/**
	 * Draws each element of the current tab in list order, so later elements paint over earlier
	 * ones. Per element: register buttons, widen the extents, fill and frame the rectangle, draw
	 * the header, clip and dispatch to the type painter, then overlay timeout or multiplex
	 * shading. A failing element is logged and the loop moves on.
	 */
	private void drawDBElements() {
		
		ArrayList<DBElement> elements = getWorkspace().getTab(currentTab).getDBElements();
		
		// Shifts every element by offsetLeft minus the horizontal scroll and by the tab strip
		// height minus the vertical scroll; scrolling right by 40 units moves all content 40 units
		// left. drawTabHeigth is 0 until tabs were drawn or setTabHeight was called.
		DBElement.setOffset(offsetLeft - workspace.getTab(currentTab).getScrollOffsetX(Statics.getOrientation(activity)), drawTabHeigth - workspace.getTab(currentTab).getScrollOffsetY(Statics.getOrientation(activity)));
		
		for (int i = 0; i < elements.size(); i++) {
			
			DBElement currentElement = elements.get(i);
			
			if (DEBUG_ELEMENTS) {
				Statics.DEBUGlogGreen("DashboardView - drawDBElements", "draw Element " + currentElement.getType());
			}
			
			ClickableDBButton button = null;
			
			// Reuses a stored ClickableDBButton when one exists under the same key, so its sending
			// state survives redraws; a new button is created only on the first frame for that
			// element.
			if (currentElement.getType() == DBElementType.BUTTON) {
				
				ClickableRectangle clRect = clickabelRects.get(currentTab).get(DBElementType.BUTTON + "T" + currentTab + "B" + i);
				if (clRect == null) {
					button = new ClickableDBButton(currentElement, DBElementType.BUTTON + "");
				} else {
					button = (ClickableDBButton) clRect;
				}
				clickabelRects.get(currentTab).put(DBElementType.BUTTON + "T" + currentTab + "B" + i, button);
			}
			
			RectF dbeRect = currentElement.getRectangle();
			
			// Extents are also widened while drawing, so elements that moved since setTab still
			// count for autoScale and scrolling.
			if (currentElement.getLeft() < minDbEX) {
				minDbEX = currentElement.getLeft();
			}
			if (currentElement.getRight() > maxDbEX) {
				maxDbEX = currentElement.getRight();
			}
			if (currentElement.getTop() < minDbEY) {
				minDbEY = currentElement.getTop();
			}
			if (currentElement.getBottom() > maxDbEY) {
				maxDbEY = currentElement.getBottom();
			}
			
			setStyleFill();
			
			// A null element colour means the element inherits the dashboard default background.
			Integer elementBackgroundColor = currentElement.getBackgroundColor();
			if (elementBackgroundColor == null) {
				elementBackgroundColor = Statics.setting.getDbBgColor();
			}
			
			setColor(elementBackgroundColor);
			
			canvas.drawRect(dbeRect, myPaint);
			
			if (currentElement.getApperance().getBorderType() != BorderType.BVNONE) {
				
				setStyleStroke();
				setColor(Statics.setting.getDbFrameColor());
				
				canvas.drawRect(dbeRect, myPaint);
			}
			
			// Space reserved above the content for the header: 10 px by default, 0 if reading the
			// header font throws, and 10 plus the scaled font size when a font exists, e.g. 10 +
			// 10 × 1.43 = 24.3 for size 10.
			float topOffset = DBE_CONTENT_OFFSET_TOP;
			
			Font font = null;
			
			// getHeaderFont may throw for elements without a header; that case removes the header
			// space entirely.
			try {
				font = currentElement.getHeaderFont();
			} catch (Exception e) {
				topOffset = 0;
			}
			
			if (font != null) {
				try {
					// The header baseline sits at the bottom of the reserved band, so the text
					// fits between the top edge and the content.
					topOffset = DBE_CONTENT_OFFSET_TOP + ((float) font.getSize() * TEXT_SIZE_MULTIPLIER);
					
					myPaint.setTextSize((float) font.getSize() * TEXT_SIZE_MULTIPLIER);
					
					setColor(font.getColor().getAndroidColor());
					
					switch (currentElement.getHeaderAlign()) {
					case left:
						drawTextAbove(font, dbeRect.left + DBE_CONTENT_OFFSET_LEFT, dbeRect.top + topOffset, currentElement.getHeaderAlign());
						break;
					case center:
						drawTextAbove(font, dbeRect.centerX(), dbeRect.top + topOffset, currentElement.getHeaderAlign());
						break;
					case right:
						drawTextAbove(font, dbeRect.right - DBE_CONTENT_OFFSET_RIGHT, dbeRect.top + topOffset, currentElement.getHeaderAlign());
						break;
					}
					
				} catch (Exception e) {
					Statics.DEBUGlogRed("ActivityDashboard - drawDBElements()", "exception");
				}
			}
			
			// Saved so the clip set for the content can be undone before the timeout and multiplex
			// overlays, which cover the whole element.
			canvas.save();
			
			// In debug builds nothing is clipped, so content overflowing an element stays visible;
			// Op.REPLACE discards any clip already on the canvas.
			if (!Statics.DEBUG) {
				canvas.clipRect(dbeRect, Op.REPLACE);
			}
			
			// The content top is the base offset plus topOffset, which already contains the base
			// offset once; with a size-10 header that is 10 + 24.3 = 34.3 px.
			currentElement.setClippingOffset(1, DBE_CONTENT_OFFSET_TOP + topOffset, 1, 1);
			
			try {
				
				// LABEL reaches an empty painter, so a label shows only the frame and header drawn
				// above; types not listed draw nothing inside the frame.
				switch (currentElement.getType()) {
				case BARGRAPH:
					drawDBEbargraph(currentElement, topOffset);
					break;
				case LABEL:
					drawDBElabel(currentElement, topOffset);
					break;
				case NUMBER:
					drawDBEnumber(currentElement, topOffset);
					break;
				case DIGITAL:
					drawDBEdigital(currentElement, topOffset);
					break;
				case FUNCTIONGRAPH:
					drawDBEfunctiongraph(currentElement, topOffset);
					break;
				case BUTTON:
					drawDBEbutton(currentElement, button, topOffset);
					break;
				case JOYSTICK:
					drawDBEjoystick(currentElement, topOffset);
					break;
				case TACHOGRAPH:
					drawDBEtachograph(currentElement, topOffset);
					break;
				case IMAGE:
					drawDBEimage(currentElement, topOffset);
					break;
				case CONDITIONALTEXT:
					drawDBEconditionaltext(currentElement, topOffset);
					break;
				case CANMONITOR:
					drawDBEcanMonitor(currentElement, topOffset);
					break;
				}
				
			} catch (Exception e) {
				// Logging here instead of rethrowing keeps one broken element from stopping the
				// rest of the tab.
				Statics.DEBUGlogRed("DashboardView - drawDBElements()", "Element failed to draw: " + currentElement.getType() + " Exception: " + e.getMessage());
			}
			
			// Restores the state saved before clipping; the type painters call setClipping and
			// clipRect, so without this every following element would be clipped to this one.
			canvas.restore();
			
			// check if timeout...
			
			Sources sources = currentElement.getSources();
			
			// The element counts as timed out if any of its sources' messages has timed out.
			boolean timeout = false;
			
			// createMessage is called for every source on every frame, so the store has an entry
			// for each ID before getMessage reads it.
			for (int j = 0; j < sources.getSourceCount(); j++) {
				
				Source currenSource = sources.getSource(j);
				
				// Registration must come before the lookup on the next line, which reads the
				// message by its CAN ID.
				canMessages.createMessage(currenSource);
				
				if (canMessages.getMessage(currenSource.getCanID().getCanID()).isTimeout()) {
					timeout = true;
				}
			}
			
			// Stays true when the overlay is off or when reading the multiplex settings throws, so
			// errors never dim an element.
			boolean multiplexed = true;
			
			try {
				if (MULTIPLEX_OVERLAY) {
					if (workspace.getGeneral().isMultiplexing() && !isMultiplexed()) {
						multiplexed = false;
					} else {
						multiplexed = true;
					}
				}
			} catch (Exception e) {
				
			}
			
			// The timeout colour is drawn as a fill over the whole element, on top of its content.
			if (timeout || (MULTIPLEX_SHADOW_OVERLAY && !multiplexed)) {
				
				setStyleFill();
				
				setColor(Statics.setting.getDbTimeoutColor());
				
				canvas.drawRect(dbeRect, myPaint);
			}
			
			// Grows the text size one pixel at a time until the text plus a 10 px frame no longer
			// fits the element's width or height, then trims a tenth; if the loop stops at 40 it
			// becomes 36.
			if (MULTIPLEX_TEXT_OVERLAY && !multiplexed) {
				
				String textMultiplex = "NOT ACTIVE";
				
				float frameSize = 10;
				
				float textHeight = 1;
				float textSize;
				
				myPaint.setTextSize(textHeight);
				textSize = myPaint.measureText(textMultiplex);
				
				// Re-measures after each step because the text width does not grow in exact
				// proportion to the size.
				while ((textSize + frameSize) < dbeRect.width() && (textHeight + frameSize) < dbeRect.height()) {
					textHeight += 1;
					myPaint.setTextSize(textHeight);
					textSize = myPaint.measureText(textMultiplex);
				}
				
				// Sizes of 5 px and below are kept as they are, so very small elements aren't
				// shrunk further.
				if (textHeight > 5) {
					textHeight = textHeight - (textHeight / 10);
					myPaint.setTextSize(textHeight);
					textSize = myPaint.measureText(textMultiplex);
				}
				
				float left = dbeRect.centerX() - ((textSize + frameSize) / 2);
				float top = dbeRect.centerY() - ((textHeight + frameSize) / 2);
				float right = left + textSize + frameSize;
				float bottom = top + textHeight + frameSize;
				
				RectF textRect = new RectF(left, top, right, bottom);
				
				setStyleFill();
				setColor(255, 255, 255, 255);
				canvas.drawRect(textRect, myPaint);
				
				setStyleStroke();
				setColor(255, 0, 0, 0);
				canvas.drawRect(textRect, myPaint);
				
				// Adding half the text height to the box centre puts the baseline low enough that
				// the glyphs look vertically centred.
				drawTextAbove(textMultiplex, textRect.centerX(), textHeight / 2 + textRect.centerY(), Align.center, textHeight, getColor(255, 255, 0, 0));
			}
			
		}
		
	}
	
	/**
	 * Draws axes and grid through drawGraph, clips to the plot and draws one bar per active source
	 * in the middle third of the plot width; with a 300 px plot and 3 values the bars start at 100
	 * and are 33.3 px wide each. A bar runs from the zero line to its value, upward for positive
	 * values and downward otherwise.
	 */
	private void drawDBEbargraph(DBElement element, float topOffset) {
		element.setClipping(canvas);
		
		Sources sources = element.getSources();
		
		GraphValues graphValues = drawGraph(element, topOffset);
		canvas.clipRect(graphValues.getGraphRect(), Op.REPLACE);
		
		float xSize = graphValues.getxSize();
		ArrayList<Double[]> values = graphValues.getValues();
		RectF graphRect = graphValues.getGraphRect();
		double yMax = graphValues.getyMax();
		double yMin = graphValues.getyMin();
		
		// currentValue advances only for active sources, matching drawGraph, which adds a value
		// only for active sources.
		float barStart = xSize / 3;
		float barWidth = barStart / (float) values.size();
		
		int currentValue = 0;
		
		for (Source source : sources.getSources()) {
			
			if (DEBUG_ELEMENTS) {
				ArrayList<Source> tmpSources = sources.getSources();
				Statics.DEBUGlogBlue("DashboardView - drawDBEbargraph", "Source: " + tmpSources.indexOf(source) + " of " + tmpSources.size());
			}
			
			if (source.getCanID().isActive()) {
				float height = getYValueForGraph(graphRect.top, graphRect.bottom, yMax, yMin, values.get(currentValue));
				
				// The zero line is the shared base of all bars; with a fixed y range that does not
				// include zero it lies outside the plot and the bars are cut by the clip.
				float zeroHeight = getYValueForGraph(graphRect.top, graphRect.bottom, yMax, yMin, 0);
				
				RectF bar;
				
				// RectF needs top above bottom, so positive values use the value height as the top
				// and the zero line as the bottom, and other values the reverse.
				if (values.get(currentValue)[0] > 0) {
					bar = new RectF(currentValue * barWidth + barStart + graphRect.left, height, currentValue * barWidth + barStart + barWidth + graphRect.left, zeroHeight);
				} else {
					bar = new RectF(currentValue * barWidth + barStart + graphRect.left, zeroHeight, currentValue * barWidth + barStart + barWidth + graphRect.left, height);
				}
				
				setColor(source.getColor().getAndroidColor());
				setStyleFill();
				
				canvas.drawRect(bar, myPaint);
				
				setColor(Statics.setting.getDbFrameColor());
				setStyleStroke();
				
				canvas.drawRect(bar, myPaint);
				
				currentValue++;
			}
		}
		
	}
	
	/**
	 * For each active source, reuses the cached points if they are younger than
	 * functionGraphDrawTimeOffset, otherwise drops the cache entry and queues the source's message
	 * history. Queued histories are turned into points, connected in order and cached again, so a
	 * full rebuild happens about once per cache lifetime per source.
	 */
	private void drawDBEfunctiongraph(DBElement element, float topOffset) {
		
		element.setClipping(canvas);
		
		GraphValues graphValues = drawGraph(element, topOffset);
		
		ArrayList<Source> sources = element.getSources().getSources();
		
		int xTime = element.getGraph().getxTime();
		
		ArrayList<StampedBigDecimal[]> allStampedDecimals = new ArrayList<StampedBigDecimal[]>();
		
		for (Source source : sources) {
			
			// Sources whose CAN ID is inactive are neither drawn nor cached.
			if (source.getCanID().isActive()) {
				
				FunctionGraphKey currentKey = new FunctionGraphKey(graphValues, source);
				FunctionGraphPoints fgPoints = functionGraphPointMap.get(currentKey);
				
				// Cached points hold offsets from the plot's top-left, so they follow the plot if
				// the legend or axis labels change its position between frames.
				if (fgPoints != null && fgPoints.getLastDrawed() >= (System.currentTimeMillis() - functionGraphDrawTimeOffset)) {
					
					PointF lastPoint = null;
					
					for (PointF point : fgPoints.points) {
						// Cached points are converted back to screen coordinates by adding the
						// plot origin.
						PointF point1 = new PointF(point.x + graphValues.graphRect.left, point.y + graphValues.graphRect.top);
						
						if (lastPoint == null) {
							lastPoint = point1;
						} else {
							setColor(source.getColor().getAndroidColor());
							// Stair mode draws a horizontal step at the old value and then a
							// vertical jump at the new sample's x.
							if (element.getGraph().isShowStairs()) {
								canvas.drawLine(lastPoint.x, lastPoint.y, point1.x, lastPoint.y, myPaint);
								canvas.drawLine(point1.x, lastPoint.y, point1.x, point1.y, myPaint);
							} else {
								canvas.drawLine(lastPoint.x, lastPoint.y, point1.x, point1.y, myPaint);
							}
							
							lastPoint = point1;
						}
						
					}
					
				}
				else {
					// Removing the entry before the rebuild keeps a stale set from being reused if
					// reading the new history fails.
					functionGraphPointMap.remove(currentKey);
					allStampedDecimals.add(getValueWithOffAndMultForFunctionGraph(source, xTime));
				}
				
			}
			
		}
		
		// Second pass over the histories queued above; every history holds samples of a single
		// source, which is taken from its first element.
		for (StampedBigDecimal[] stampedDecimalsArray : allStampedDecimals) {
			
			ArrayList<PointF> points = new ArrayList<PointF>();
			
			PointF lastPoint = null;
			
			// Every array from getValueWithOffAndMultForFunctionGraph has at least one element
			// when an exception occurred. An empty message history has no samples and is skipped.
			if (stampedDecimalsArray.length == 0) {
				continue;
			}
			
			Source currentSource = stampedDecimalsArray[0].source;
			
			setColor(currentSource.getColor().getAndroidColor());
			
			for (StampedBigDecimal stampedDecimal : stampedDecimalsArray) {
				
				// Samples older than the graph's time range get an x of -1, which normally lies
				// outside graphRect and is skipped by the containment test.
				PointF newPoint = getPointForGraph(graphValues.graphRect, graphValues.yMax, graphValues.yMin, stampedDecimal, xTime);
				
				// Only points inside the plot are drawn or cached, so a gap in the visible samples
				// is bridged by a straight line.
				if (graphValues.graphRect.contains(newPoint.x, newPoint.y)) {
					
					if (lastPoint == null) {
						lastPoint = newPoint;
					} else {
						
						if (element.getGraph().isShowStairs()) {
							canvas.drawLine(lastPoint.x, lastPoint.y, newPoint.x, lastPoint.y, myPaint);
							canvas.drawLine(newPoint.x, lastPoint.y, newPoint.x, newPoint.y, myPaint);
						} else {
							canvas.drawLine(lastPoint.x, lastPoint.y, newPoint.x, newPoint.y, myPaint);
						}
						
						lastPoint = newPoint;
					}
					
					// Stored relative to the plot origin so the cached copy can be redrawn at a
					// different plot position.
					PointF newPointTmp = new PointF(newPoint.x - graphValues.graphRect.left, newPoint.y - graphValues.graphRect.top);
					
					points.add(newPointTmp);
				}
				
			}
			
			if (currentSource != null) {
				// The new cache entry is stamped by FunctionGraphPoints and reused by the first
				// loop on later frames.
				functionGraphPointMap.put(new FunctionGraphKey(graphValues, currentSource), new FunctionGraphPoints(points));
			}
			
		}
		
	}
	
	/**
	 * Works out the y range, picks a gridline step, draws the optional legend and the labelled
	 * grid, and returns the plot area for the caller to draw values into. In autoscale mode yMin
	 * and yMax start at 0 and only widen, so the range always contains zero.
	 */
	private GraphValues drawGraph(DBElement element, float topOffset) {
		
		double yMin = 0;
		double yMax = 0;
		int activeSources = 0;
		
		float legendSize = 0;
		
		// Content area below the header; the legend and plot are laid out inside it.
		RectF contentRect = element.getDBContentRect(0, DBE_CONTENT_OFFSET_TOP + topOffset, 0, 0);
		
		Graph graph = element.getGraph();
		
		Sources sources = element.getSources();
		
		// Cast to int, so the height used for the gridline count is truncated to whole pixels.
		float drawingSize = (int) (contentRect.bottom - contentRect.top);
		
		ArrayList<Double[]> values = new ArrayList<Double[]>();
		
		// With a fixed range the configured limits are used as they are and source values do not
		// widen them.
		if (!graph.isAutoscale()) {
			yMin = graph.getMinY();
			yMax = graph.getMaxY();
		}
		
		for (Source source : sources.getSources()) {
			
			if (source.getCanID().isActive()) {
				activeSources++;
				// get value
				
				try {
					
					double valueTmpMax;
					double valueTmpMin;
					
					// A function graph scales to the extremes of its whole message history, other
					// types to the current value only.
					if (element.getType() == DBElementType.FUNCTIONGRAPH) {
						// for each value
						valueTmpMax = Double.MIN_VALUE;
						valueTmpMin = Double.MAX_VALUE;
						StampedBigDecimal[] decimals = getValueWithOffAndMultForFunctionGraph(source, element.getGraph().getxTime());
						
						for (StampedBigDecimal decimalTmp : decimals) {
							
							double valueTmp = decimalTmp.data.doubleValue();
							
							if (valueTmp < valueTmpMin) {
								valueTmpMin = valueTmp;
							}
							if (valueTmp > valueTmpMax) {
								valueTmpMax = valueTmp;
							}
						}
						
					} else {
						double valueTmp = getValueWithOffAndMult(source).doubleValue();
						valueTmpMax = valueTmp;
						valueTmpMin = valueTmp;
					}
					
					// With a fixed range values above yMax are cut to yMax; values below yMin are
					// not changed here.
					if (graph.isAutoscale()) {
						if (valueTmpMin < yMin) {
							yMin = valueTmpMin;
						}
						if (valueTmpMax > yMax) {
							yMax = valueTmpMax;
						}
					} else {
						// Only the stored value is capped; the axis range itself stays fixed.
						if (valueTmpMax > yMax) {
							valueTmpMax = yMax;
						}
					}
					
					// Sources whose value read throws add no entry, so values can be shorter than
					// the count of active sources.
					values.add(new Double[] { valueTmpMax });
				} catch (Exception e) {
					
				}
				
			}
		}
		
		// The step search below needs this span; a span of 0 leaves the step at 0.0001 and yields
		// a single gridline at 0.
		double yDiff = yMax - yMin;
		// Number of gridlines the plot height allows; 200 px gives 11.
		int maxDivisions = (int) (drawingSize / 17.439999f);
		double division = 0.0001f;
		
		// Finds the smallest 1-2-5 step that gives no more than maxDivisions lines. For span 100
		// and 11 lines, the inner loop raises the step from 0.0001 to 1, then 2 (50 lines) and 5
		// (20 lines) are too fine, and 10 (10 lines) fits.
		while (maxDivisions < (yDiff / division)) {
			
			while (maxDivisions < (yDiff / (division * 10))) {
				division = division * 10;
			}
			
			double divisionTmp = division * 2;
			if (maxDivisions > (yDiff / divisionTmp)) {
				division = divisionTmp;
				break;
			} else {
				divisionTmp = division * 5;
				if (maxDivisions > (yDiff / divisionTmp)) {
					division = divisionTmp;
					break;
				} else {
					division = division * 10;
					if (maxDivisions > (yDiff / division)) {
						break;
					}
				}
			}
		}
		
		// legend
		if (graph.isShowlegend()) {
			// The legend is only drawn when at least one source is active.
			if (activeSources != 0) {
				
				float legendTextLength = 0;
				
				myPaint.setTextSize(TEXT_SIZE_MULTIPLIER * 8);
				int i = 0;
				
				for (Source source : sources.getSources()) {
					if (source.isActive()) {
						i++;
						String sourceName = source.getName().getName();
						// Unnamed sources are labelled by their running position among active
						// sources, e.g. Series2 for the second.
						if (sourceName.length() == 0) {
							sourceName = "Series" + i;
						}
						float lengthTmp = myPaint.measureText(sourceName);
						if (lengthTmp > legendTextLength) {
							legendTextLength = lengthTmp;
						}
					}
				}
				
				// Legend width is 30 px for the colour box and spacing plus the widest name.
				legendSize = 30 + legendTextLength;
				
				// Anchored to the top right of the content; height is 5 px plus 15 px per value
				// row.
				RectF legendRect = new RectF(contentRect.right - legendSize - DBE_CONTENT_OFFSET_RIGHT * 2, contentRect.top + DBE_CONTENT_OFFSET_TOP, contentRect.right - DBE_CONTENT_OFFSET_RIGHT * 2, contentRect.top + DBE_CONTENT_OFFSET_TOP + 5 + values.size() * 15);
				
				float nextTop = legendRect.top + 5;
				
				setStyleFill();
				
				Integer elementBackgroundColor = element.getBackgroundColor();
				if (elementBackgroundColor == null) {
					elementBackgroundColor = Statics.setting.getDbBgColor();
				}
				
				setColor(elementBackgroundColor);
				canvas.drawRect(legendRect, myPaint);
				setStyleStroke();
				setColor(Statics.setting.getDbFrameColor());
				canvas.drawRect(legendRect, myPaint);
				
				i = 0;
				
				for (Source source : sources.getSources()) {
					if (source.getCanID().isActive()) {
						
						// Each legend row is a 10 px colour square followed by the name, rows 15
						// px apart.
						RectF sourceRect = new RectF(legendRect.left + 5, nextTop, legendRect.left + 15, nextTop + 10);
						setStyleFill();
						setColor(source.getColor().getAndroidColor());
						canvas.drawRect(sourceRect, myPaint);
						setStyleStroke();
						setColor(Statics.setting.getDbFrameColor());
						canvas.drawRect(sourceRect, myPaint);
						
						i++;
						String sourceName = source.getName().getName();
						if (sourceName.length() == 0) {
							sourceName = "Series" + i;
						}
						
						setColor(Statics.setting.getDbTextColor());
						drawTextAbove(sourceName, sourceRect.right + 5, sourceRect.bottom, Align.left, TEXT_SIZE_MULTIPLIER * 8, Statics.setting.getDbTextColor());
						
						// Next row starts 5 px below the current square.
						nextTop = sourceRect.bottom + 5;
						
					}
					
				}
			}
		}
		
		setStyleStroke();
		
		double nextHigherDivision;
		ArrayList<Double> divisions = new ArrayList<Double>();
		
		// Gridlines start at 0 for non-negative ranges, otherwise at the multiple of the step at
		// or just above yMin: yMin -23 with step 10 starts at -20.
		if (yMin >= 0) {
			nextHigherDivision = 0;
		} else {
			nextHigherDivision = Math.floor(Math.abs(yMin) / division) * division;
			nextHigherDivision = 0 - nextHigherDivision;
		}
		
		// A do-while, so at least one gridline is produced even when yMax is not above the start;
		// lines are added until they reach yMax.
		do {
			divisions.add(nextHigherDivision);
			nextHigherDivision += division;
		} while (nextHigherDivision < yMax);
		
		float divisionTextLength = 0;
		
		DecimalFormat dec;
		// Label precision follows the step: step 0.5 gives "#.#", so 2.5 prints as 2.5, while
		// steps of 1 or more print whole numbers.
		if (division >= 1) {
			dec = new DecimalFormat("#");
		} else if (division >= 0.1) {
			dec = new DecimalFormat("#.#");
		} else if (division >= 0.01) {
			dec = new DecimalFormat("#.##");
		} else if (division >= 0.001) {
			dec = new DecimalFormat("#.###");
		} else if (division >= 0.0001) {
			dec = new DecimalFormat("#.####");
		} else {
			dec = new DecimalFormat("#.#####");
		}
		
		myPaint.setTextSize(TEXT_SIZE_MULTIPLIER * 8);
		
		// The widest label decides how far the plot is pushed right, so labels never overlap the
		// plot.
		for (Double divisionTmp : divisions) {
			String devisionStrTmp = dec.format(divisionTmp);
			float lengthTmp = myPaint.measureText(devisionStrTmp);
			if (lengthTmp > divisionTextLength) {
				divisionTextLength = lengthTmp;
			}
		}
		
		// graph
		RectF graphRect = new RectF(contentRect.left + divisionTextLength + DBE_CONTENT_OFFSET_LEFT * 2,
				contentRect.top,
				contentRect.right - legendSize - DBE_CONTENT_OFFSET_RIGHT * 4,
				contentRect.bottom - DBE_CONTENT_OFFSET_BOTTOM * 4);
		
		// Plot width after reserving the label column on the left, the legend and 20 px on the
		// right, and 20 px at the bottom.
		float xSize = graphRect.right - graphRect.left;
		
		setColor(Statics.setting.getDbFrameColor());
		canvas.drawRect(graphRect, myPaint);
		
		for (Double divisionTmp : divisions) {
			
			// Maps each gridline value to a pixel row; lines are drawn at alpha 63 of the frame
			// colour.
			float height = getYValueForGraph(graphRect.top, graphRect.bottom, yMax, yMin, (double) divisionTmp);
			
			setColor(63, Statics.setting.getDbFrameColor());
			canvas.drawLine(graphRect.left, height, graphRect.right, height, myPaint);
			
			// 5.72 equals half of the 11.44 px label size (8 × 1.43), so each label sits roughly
			// centred on its line, right-aligned 5 px left of the plot.
			drawTextAbove(dec.format((double) divisionTmp), graphRect.left - 5, height + 5.72f, Align.right, TEXT_SIZE_MULTIPLIER * 8, Statics.setting.getDbTextColor());
		}
		
		// Returns the range actually used for the axis, so values are plotted on the same scale as
		// the labels.
		return new GraphValues(xSize, values, graphRect, yMax, yMin);
	}
	
	/**
	 * Draws nothing; a label element consists of the frame and header drawn by drawDBElements.
	 */
	private void drawDBElabel(DBElement element, float topOffset) {
		
	}
	
	/**
	 * Shows the first source's value with exactly the configured decimals, right-aligned and
	 * followed by a space and the unit text when the unit label is shown; 3.14159 with 2 decimals
	 * and unit V gives "3.14 V".
	 */
	private void drawDBEnumber(DBElement element, float topOffset) {
		
		RectF dbeRect = element.getRectangle();
		
		element.setClipping(canvas);
		
		Font font = element.getFont();
		String valueStr = "";
		String unitStr = "";
		
		try {
			Label_Unit labelUnit = element.getApperance().getLabelUnit();
			if (labelUnit.isShow()) {
				unitStr = labelUnit.getFont().getText();
			}
		} catch (Exception e) {
			
		}
		
		Source source = element.getSources().getSource(0);
		
		// Zero when the tab is not active under multiplexing or the message can't be read.
		Double value = getValueWithOffAndMult(source).doubleValue();
		
		if (value != null) {
			// Falls back to whole numbers when the decimals setting can't be read.
			int decimals = 0;
			try {
				decimals = source.getDecimals().getDecimals();
			} catch (Exception e) {
				Statics.DEBUGlogRed("DashboardView - drawDBEnumber()", "Exception 2");
			}
			// Minimum and maximum fraction digits are set to the same value, so the output always
			// has exactly that many decimals, padded with zeros.
			DecimalFormat dec = new DecimalFormat();
			dec.setMinimumIntegerDigits(1);
			dec.setMaximumIntegerDigits(Integer.MAX_VALUE);
			dec.setMinimumFractionDigits(decimals);
			dec.setMaximumFractionDigits(decimals);
			
			valueStr = dec.format(value);
			
			valueStr = valueStr + " " + unitStr;
		}
		
		float textSizeValue = font.getSize() * TEXT_SIZE_MULTIPLIER;
		
		setTypeface(font, Style.FILL);
		
		// The baseline is placed one scaled font size below the element top plus the base offset,
		// independent of the header height.
		drawTextAbove(valueStr, dbeRect.right - DBE_CONTENT_OFFSET_RIGHT, dbeRect.top + DBE_CONTENT_OFFSET_TOP + textSizeValue, Align.right, textSizeValue, font.getColor().getAndroidColor());
		
		// Undoes the bold or italic style applied by setTypeface above.
		resetTypeface();
		
	}
	
	/**
	 * Draws a lamp filled with the on or off colour of the first source's boolean, shaded by a
	 * vertical gradient and framed, with the matching on or off text when enabled.
	 */
	private void drawDBEdigital(DBElement element, float topOffset) {
		
		RectF contentRect = element.getDBContentRect(10, DBE_CONTENT_OFFSET_TOP + topOffset, 10, 10);
		
		element.setClipping(DBE_CONTENT_OFFSET_LEFT, DBE_CONTENT_OFFSET_TOP + topOffset, DBE_CONTENT_OFFSET_RIGHT, DBE_CONTENT_OFFSET_BOTTOM, canvas);
		
		Boolean value;
		
		// Any failure reading the source or message shows the lamp as off.
		try {
			Source source = element.getSources().getSource(0);
			CANMessage message = canMessages.getMessage(source);
			value = (Boolean) message.getBoolean(source);
		} catch (Exception e) {
			value = false;
		}
		
		// A null boolean from the message paints the clipped area opaque black instead of a lamp.
		if (value != null) {
			Digital digital = element.getApperance().getDigital();
			
			// set onoff color
			int color;
			Font font;
			// The font is taken from the on or off text, so colour, size and caption switch
			// together.
			if (value) {
				color = digital.getOnColor().getAndroidColor();
				font = digital.getOnText().getFont();
			} else {
				color = digital.getOffColor().getAndroidColor();
				font = digital.getOffText().getFont();
			}
			setColor(color);
			setStyleFill();
			canvas.drawRect(contentRect, myPaint);
			
			// draw gradient
			LinearGradient gradient = new LinearGradient(
					contentRect.centerX(),
					contentRect.bottom,
					contentRect.centerX(),
					contentRect.top,
					new int[] {
							getColor(120, 0, 0, 0),
							getColor(100, 0, 0, 0),
							getColor(90, 0, 0, 0),
							getColor(70, 0, 0, 0),
							getColor(50, 0, 0, 0),
							getColor(10, 0, 0, 0),
							getColor(0, 0, 0, 0)
							},
					new float[] {
							0f,
							0.2f,
							0.6f,
							0.7f,
							0.8f,
							0.9f,
							1f
					},
					Shader.TileMode.MIRROR);
			
			// The gradient runs from alpha 120 black at the bottom to transparent at the top,
			// darkening the lower part of the lamp.
			myPaint.setShader(gradient);
			setStyleFill();
			canvas.drawRect(contentRect, myPaint);
			// Cleared right away because myPaint is shared and a shader left on it would tint
			// every later fill.
			myPaint.setShader(null);
			
			// draw frame
			setColor(Statics.setting.getDbFrameColor());
			setStyleStroke();
			canvas.drawRect(contentRect, myPaint);
			
			// insert text
			if (digital.isShowText()) {
				
				// Baseline half the unscaled font size below the centre, which centres the text
				// only approximately since it is drawn at 1.43 times that size.
				drawTextAbove(font, contentRect.centerX(), contentRect.centerY() + (font.getSize() / 2f), Align.center);
				
			}
			
		} else {
			canvas.drawColor(getColor(0, 0, 0));
		}
		
	}
	
	/**
	 * Draws a framed button with its send-message text centred, shaded while the button is
	 * sending; the ClickableDBButton comes from drawDBElements, which creates or reuses it before
	 * this call.
	 */
	private void drawDBEbutton(DBElement element, ClickableDBButton button, float topOffset) {
		
		element.setClipping(DBE_CONTENT_OFFSET_LEFT, topOffset + DBE_CONTENT_OFFSET_TOP, DBE_CONTENT_OFFSET_RIGHT, DBE_CONTENT_OFFSET_BOTTOM, canvas);
		
		RectF contentRect = element.getDBContentRect(DBE_CONTENT_OFFSET_LEFT, topOffset + DBE_CONTENT_OFFSET_TOP, DBE_CONTENT_OFFSET_RIGHT, DBE_CONTENT_OFFSET_BOTTOM);
		
		setStyleStroke();
		setColor(Statics.setting.getDbFrameColor());
		canvas.drawRect(contentRect, myPaint);
		
		// The shade is the dark one on bright backgrounds and the light one otherwise, as in
		// drawTabs.
		if (button.isSending()) {
			setStyleFill();
			
			if (isBrightBackground()) {
				setColor(DARK_BUTTON_SHADOW);
			} else {
				setColor(LIGHT_BUTTON_SHADOW);
			}
			
			canvas.drawRect(contentRect, myPaint);
		}
		
		Font font = element.getSendMessage().getFont();
		
		// A size-10 font is drawn at 14.3 px, so the baseline lies 7.15 px below the centre.
		drawTextAbove(font, contentRect.centerX(), contentRect.centerY() + (((float) font.getSize() * TEXT_SIZE_MULTIPLIER) / 2), Align.center);
		
	}
	
	/**
	 * Draws each active axis as a bar split at its mid value, fills the part on the value's side
	 * from the mid point outward, then in a second pass adds min, mid and max labels, and finally
	 * an optional legend. Labels are drawn after all bars so no later bar covers them.
	 */
	private void drawDBEjoystick(DBElement element, float topOffset) {
		
		element.setClipping(canvas);
		
		RectF contentRect = element.getRectangle();
		
		Joystick joystick = element.getJoystick();
		
		ArrayList<Axis> axes = joystick.getAxes();
		
		Sources sources = element.getSources();
		
		for (int i = 0; i < axes.size(); i++) {
			
			Axis axis = axes.get(i);
			Positioning positioning = axis.getPositioning();
			Range range = axis.getRange();
			AColor aColor = axis.getaColor();
			
			// Inactive axes are skipped, but axis i still reads source i, so axes and sources are
			// paired by index.
			if (positioning.isActive()) {
				// Draw Bars
				
				float upperLength = positioning.length * (((float) range.max - range.mid) / ((float) range.max - range.min));
				// The bar length is split in proportion to the range: length 100 with min -50, mid
				// 0 and max 150 gives an upper part of 75 and a lower part of 25.
				float lowerLength = positioning.length - upperLength;
				
				RectF upperPart;
				RectF lowerPart;
				
				// Horizontal bars put the lower part on the left and the upper part to its right;
				// vertical bars put the upper part on top. Both are separated by
				// positioning.spacing.
				if (positioning.isOrientationHorizontal()) {
					lowerPart = new RectF(
							contentRect.left + positioning.left,
							contentRect.top + positioning.top,
							contentRect.left + positioning.left + lowerLength,
							contentRect.top + positioning.top + positioning.width
							);
					
					upperPart = new RectF(
							lowerPart.right + positioning.spacing,
							lowerPart.top,
							lowerPart.right + positioning.spacing + upperLength,
							lowerPart.bottom);
				} else {
					// Vertical case: the upper part starts at the positioning offset and the lower
					// part follows below it.
					upperPart = new RectF(
							contentRect.left + positioning.left,
							contentRect.top + positioning.top,
							contentRect.left + positioning.left + positioning.width,
							contentRect.top + positioning.top + upperLength
							);
					
					lowerPart = new RectF(
							upperPart.left,
							upperPart.bottom + positioning.spacing,
							upperPart.right,
							upperPart.bottom + positioning.spacing + lowerLength);
				}
				
				// draw background
				
				setStyleFill();
				setColor(aColor.getBackground().getAndroidColor());
				
				canvas.drawRect(upperPart, myPaint);
				canvas.drawRect(lowerPart, myPaint);
				
				// Stays null when the source is missing or the read throws, in which case only the
				// empty bar and its frame are drawn.
				Double value = null;
				
				// get value
				try {
					// The axis index picks the source, so source order must match axis order.
					Source source = sources.getSource(i);
					value = (double) getValueWithOffAndMult(source).doubleValue();
				} catch (Exception e) {
					
				}
				
				if (value != null) {
					double max = (double) range.max;
					double mid = (double) range.mid;
					double min = (double) range.min;
					
					// Clamped so the filled part never extends past its half of the bar.
					if (value > max) {
						value = max;
					} else if (value < min) {
						value = min;
					}
					
					ColorDB colorDB;
					
					RectF ValueRect;
					
					// Values at or above mid fill the upper part in colour 1, values below mid the
					// lower part in colour 2.
					if (value >= mid) {
						colorDB = aColor.getColor1();
						// Scales by the share of mid..max covered by value. For example,
						// upperLength 75, mid 0, value 75 and max 150 give 37.5.
						float valueRectSize = max > mid ? BigDecimal.valueOf(upperLength * (value - mid) / (max - mid)).floatValue() : 0f;
						
						if (positioning.isOrientationHorizontal()) {
							// Horizontally the fill grows rightward from the mid end, which is the
							// left edge of the upper part.
							ValueRect = new RectF(
									upperPart.left,
									upperPart.top,
									upperPart.left + valueRectSize,
									upperPart.bottom);
						} else {
							// Vertically the fill grows upward from the mid end, which is the
							// bottom edge of the upper part.
							ValueRect = new RectF(
									upperPart.left,
									upperPart.bottom - valueRectSize,
									upperPart.right,
									upperPart.bottom);
						}
						
					} else {
						colorDB = aColor.getColor2();
						// Scaled by the share of mid..min covered by value. For example, lowerLength
						// 25, mid 0, value -25 and min -50 give 12.5.
						float valueRectSize = BigDecimal.valueOf(lowerLength * (mid - value) / (mid - min)).floatValue();
						
						if (positioning.isOrientationHorizontal()) {
							// Horizontally the lower fill grows leftward from the mid end, its
							// right edge.
							ValueRect = new RectF(
									lowerPart.right - valueRectSize,
									lowerPart.top,
									lowerPart.right,
									lowerPart.bottom);
						} else {
							// Vertically the lower fill grows downward from the mid end, its top
							// edge.
							ValueRect = new RectF(
									lowerPart.left,
									lowerPart.top,
									lowerPart.right,
									lowerPart.top + valueRectSize);
						}
					}
					
					setStyleFill();
					setColor(colorDB.getAndroidColor());
					
					canvas.drawRect(ValueRect, myPaint);
					
					setStyleStroke();
					setColor(Statics.setting.getDbFrameColor());
					
					canvas.drawRect(ValueRect, myPaint);
				}
				
				// Frames are drawn last so they stay visible over the fill.
				setStyleStroke();
				setColor(Statics.setting.getDbFrameColor());
				
				canvas.drawRect(upperPart, myPaint);
				canvas.drawRect(lowerPart, myPaint);
				
			}
			
		}
		
		// -------------------------------------------------//
		
		for (int i = 0; i < axes.size(); i++) {
			
			// Repeats the bar geometry of the first loop; the two must stay in step or labels will
			// drift off their bars.
			Axis axis = axes.get(i);
			Positioning positioning = axis.getPositioning();
			Range range = axis.getRange();
			
			if (positioning.isActive()) {
				// Bar positions for the labels
				
				float upperLength = positioning.length * (((float) range.max - range.mid) / ((float) range.max - range.min));
				float lowerLength = positioning.length - upperLength;
				
				RectF upperPart;
				RectF lowerPart;
				
				if (positioning.isOrientationHorizontal()) {
					lowerPart = new RectF(
							contentRect.left + positioning.left,
							contentRect.top + positioning.top,
							contentRect.left + positioning.left + lowerLength,
							contentRect.top + positioning.top + positioning.width
							);
					
					upperPart = new RectF(
							lowerPart.right + positioning.spacing,
							lowerPart.top,
							lowerPart.right + positioning.spacing + upperLength,
							lowerPart.bottom);
				} else {
					upperPart = new RectF(
							contentRect.left + positioning.left,
							contentRect.top + positioning.top,
							contentRect.left + positioning.left + positioning.width,
							contentRect.top + positioning.top + upperLength
							);
					
					lowerPart = new RectF(
							upperPart.left,
							upperPart.bottom + positioning.spacing,
							upperPart.right,
							upperPart.bottom + positioning.spacing + lowerLength);
				}
				
				ALabel aLabel = axis.getaLabel();
				
				// Labels show the configured range numbers, not the current value.
				if (aLabel.isVisible()) {
					
					String minStr = Integer.toString(range.getMin());
					String midStr = Integer.toString(range.getMid());
					String maxStr = Integer.toString(range.getMax());
					
					float minSize = myPaint.measureText(minStr);
					float midSize = myPaint.measureText(midStr);
					float maxSize = myPaint.measureText(maxStr);
					
					// upper side
					float upperMaxLeft;
					float upperMaxTop;
					float upperMidLeft;
					float upperMidTop;
					// lower side
					float lowerMidLeft;
					float lowerMidTop;
					float lowerMinLeft;
					float lowerMinTop;
					
					// Right/bottom orientation puts labels under horizontal bars or to the right
					// of vertical ones; otherwise they go above or to the left.
					if (aLabel.isOrientationRightBottom()) {
						
						if (positioning.isOrientationHorizontal()) {
							upperMaxLeft = upperPart.right - maxSize / 2 - 2;
							upperMaxTop = upperPart.bottom + 3;
							
							upperMidLeft = upperPart.left - midSize / 2 - 2;
							upperMidTop = upperMaxTop;
							
							lowerMidLeft = lowerPart.right - midSize / 2 - 2;
							lowerMidTop = lowerPart.bottom + 3;
							
							lowerMinLeft = lowerPart.left - minSize / 2 - 2;
							lowerMinTop = lowerMidTop;
						} else {
							upperMaxLeft = upperPart.right + 3;
							upperMaxTop = upperPart.top - 5.72f - 2;
							
							upperMidLeft = upperMaxLeft;
							upperMidTop = upperPart.bottom - 5.72f - 2;
							
							lowerMidLeft = upperPart.right + 3;
							lowerMidTop = lowerPart.top - 5.72f - 2;
							
							lowerMinLeft = lowerMidLeft;
							lowerMinTop = lowerPart.bottom - 5.72f - 2;
						}
					} else {
						if (positioning.isOrientationHorizontal()) {
							upperMaxLeft = upperPart.right - maxSize / 2 - 2;
							upperMaxTop = upperPart.top - 4 - 8 * TEXT_SIZE_MULTIPLIER - 3;
							
							upperMidLeft = upperPart.left - midSize / 2 - 2;
							upperMidTop = upperMaxTop;
							
							lowerMidLeft = lowerPart.right - midSize / 2 - 2;
							lowerMidTop = lowerPart.top - 4 - 8 * TEXT_SIZE_MULTIPLIER - 3;
							
							lowerMinLeft = lowerPart.left - minSize / 2 - 2;
							lowerMinTop = lowerMidTop;
						} else {
							upperMaxLeft = upperPart.left - maxSize - 4 - 3;
							upperMaxTop = upperPart.top - 5.72f - 2;
							
							upperMidLeft = upperPart.left - midSize - 4 - 3;
							upperMidTop = upperPart.bottom - 5.72f - 2;
							
							lowerMidLeft = lowerPart.left - midSize - 4 - 3;
							lowerMidTop = lowerPart.top - 5.72f - 2;
							
							lowerMinLeft = lowerPart.left - minSize - 4 - 3;
							lowerMinTop = lowerPart.bottom - 5.72f - 2;
						}
					}
					
					// Each label gets a background box 4 px wider and 4 px taller than its text so
					// it stays readable over bars and gridlines.
					RectF rectUpperMaxBg = new RectF(
							upperMaxLeft, upperMaxTop, upperMaxLeft + maxSize + 4, upperMaxTop + 8 * TEXT_SIZE_MULTIPLIER + 4);
					RectF rectUpperMidBg = new RectF(
							upperMidLeft, upperMidTop, upperMidLeft + midSize + 4, upperMidTop + 8 * TEXT_SIZE_MULTIPLIER + 4);
					RectF rectLowerMidBg = new RectF(
							lowerMidLeft, lowerMidTop, lowerMidLeft + midSize + 4, lowerMidTop + 8 * TEXT_SIZE_MULTIPLIER + 4);
					RectF rectLowerMinBg = new RectF(
							lowerMinLeft, lowerMinTop, lowerMinLeft + minSize + 4, lowerMinTop + 8 * TEXT_SIZE_MULTIPLIER + 4);
					
					Integer elementBackgroundColor = element.getBackgroundColor();
					if (elementBackgroundColor == null) {
						elementBackgroundColor = Statics.setting.getDbBgColor();
					}
					
					setStyleFill();
					setColor(elementBackgroundColor);
					
					// Each box is filled with the element background before its text, hiding
					// whatever lies under it.
					canvas.drawRect(rectLowerMinBg, myPaint);
					drawTextAbove(minStr, 2 + rectLowerMinBg.left, 8 * TEXT_SIZE_MULTIPLIER + rectLowerMinBg.top, Align.left, TEXT_SIZE_MULTIPLIER * 8, Statics.setting.getDbTextColor());
					
					canvas.drawRect(rectLowerMidBg, myPaint);
					drawTextAbove(midStr, rectLowerMidBg.left + 2, rectLowerMidBg.top + 8 * TEXT_SIZE_MULTIPLIER, Align.left, TEXT_SIZE_MULTIPLIER * 8, Statics.setting.getDbTextColor());
					
					canvas.drawRect(rectUpperMidBg, myPaint);
					drawTextAbove(midStr, rectUpperMidBg.left + 2, rectUpperMidBg.top + 8 * TEXT_SIZE_MULTIPLIER, Align.left, TEXT_SIZE_MULTIPLIER * 8, Statics.setting.getDbTextColor());
					
					canvas.drawRect(rectUpperMaxBg, myPaint);
					drawTextAbove(maxStr, rectUpperMaxBg.left + 2, rectUpperMaxBg.top + 8 * TEXT_SIZE_MULTIPLIER, Align.left, TEXT_SIZE_MULTIPLIER * 8, Statics.setting.getDbTextColor());
					
				}
				
			}
		}
		
		// A missing legend is treated like a hidden one.
		Legend legend = joystick.getLegend();
		
		if (legend != null) {
			if (legend.isVisible()) {
				
				myPaint.setTextSize(TEXT_SIZE_MULTIPLIER * 8);
				float maxTextLengthInPx = 0;
				
				ArrayList<Source> activeSources = new ArrayList<Source>();
				
				// Only active sources count toward the legend width and height.
				for (int i = 0; i < axes.size(); i++) {
					
					Source source = sources.getSource(i);
					float textSize = myPaint.measureText(source.getName().getName());
					
					if (source.getCanID().isActive()) {
						activeSources.add(source);
						
						if (textSize > maxTextLengthInPx) {
							maxTextLengthInPx = textSize;
						}
					}
				}
				
				// Legend width is 8 + 8 px of padding, 60 px for the two swatches and the widest
				// name; height is 16 px plus 21 px per active source.
				RectF legendBg = new RectF(
						contentRect.left + legend.getLeft(),
						contentRect.top + legend.getTop(),
						contentRect.left + legend.getLeft() + 8 + 8 + 60 + maxTextLengthInPx,
						contentRect.top + legend.getTop() + 16 + activeSources.size() * 21);
				
				Integer elementBackgroundColor = element.getBackgroundColor();
				if (elementBackgroundColor == null) {
					elementBackgroundColor = Statics.setting.getDbBgColor();
				}
				
				setStyleFill();
				setColor(elementBackgroundColor);
				
				canvas.drawRect(legendBg, myPaint);
				setStyleStroke();
				setColor(Statics.setting.getDbFrameColor());
				
				canvas.drawRect(legendBg, myPaint);
				
				// draw legend
				float axisTopOffset = 8;
				// Rows follow active axes, each showing the lower colour then the upper colour and
				// the source name.
				for (int i = 0; i < axes.size(); i++) {
					Axis axis = axes.get(i);
					if (axis.getPositioning().isActive()) {
						AColor aColor = axis.getaColor();
						
						// Each swatch is 30 × 17 px, and the upper swatch sits directly right of
						// the lower one.
						RectF lowerLegend = new RectF(legendBg.left + 8, legendBg.top + axisTopOffset, legendBg.left + 8 + 30, legendBg.top + axisTopOffset + 17);
						RectF upperLegend = new RectF(lowerLegend.right, lowerLegend.top, lowerLegend.right + 30, lowerLegend.bottom);
						
						setStyleFill();
						setColor(aColor.getColor1().getAndroidColor());
						canvas.drawRect(upperLegend, myPaint);
						
						setColor(aColor.getColor2().getAndroidColor());
						canvas.drawRect(lowerLegend, myPaint);
						
						setStyleStroke();
						setColor(Statics.setting.getDbFrameColor());
						
						canvas.drawRect(lowerLegend, myPaint);
						canvas.drawRect(upperLegend, myPaint);
						
						drawTextAbove(sources.getSource(i).getName().getName(), upperLegend.right + 4, upperLegend.bottom - 2.7800002f, Align.left, TEXT_SIZE_MULTIPLIER * 8, Statics.setting.getDbTextColor());
						// Row pitch is 21 px, matching the height reserved per source above.
						axisTopOffset += 21;
					}
				}
			}
		}
	}
	
	/**
	 * Draws a round gauge: dial, translucent range sections, subdivision and division ticks
	 * clipped to rings, value labels, the needle hub and needle at the first source's value, and
	 * an optional digital readout. Angles follow Android's convention of degrees clockwise from
	 * the 3 o'clock position.
	 */
	private void drawDBEtachograph(DBElement element, float topOffset) {
		
		// The right inset is 0, so the gauge may reach the element's right content edge.
		element.setClipping(DBE_CONTENT_OFFSET_LEFT, topOffset + DBE_CONTENT_OFFSET_TOP, 0, DBE_CONTENT_OFFSET_BOTTOM, canvas);
		RectF contentRect = element.getDBContentRect(DBE_CONTENT_OFFSET_LEFT, DBE_CONTENT_OFFSET_TOP + topOffset, 0, DBE_CONTENT_OFFSET_BOTTOM);
		
		Tachograph tachograph = element.getTachograph();

		Division division = tachograph.getDevision();
		SubDivision subdivision = tachograph.getSubDevision();
		Design design = tachograph.getDesign();
		Dial dial = design.getDial();
		
		float top = contentRect.top + 3;
		float left = contentRect.left + 3;
		
		double valueMax = design.getValues().getMax();
		double valueMin = design.getValues().getMin();
		double valueDiff = valueMax - valueMin;
		
		float gaugeStart = tachograph.getCircle().getStart();
		float gaugeEnd = tachograph.getCircle().getEnd();
		
		float arcStart = tachograph.getCircle().getArcStart();
		float arcEnd = tachograph.getCircle().getArcEnd();
		
		// The value arc is clamped to start no earlier than the dial and to span no more than the
		// dial's own sweep.
		if (arcStart < gaugeStart) {
			arcStart = gaugeStart;
		}
		
		// Only the span is limited, so an arc starting late can still end past gaugeEnd.
		if ((arcEnd - arcStart) > (gaugeEnd - gaugeStart)) {
			arcEnd = arcStart + (gaugeEnd - gaugeStart);
		}
		
		// By default the gauge square is the content height minus a 3 px margin on each side.
		float gaugeSquareSize = contentRect.bottom - contentRect.top - 6;
		
		// the gauge does not cover the full left half, so resize it
		if (gaugeEnd < 270 || gaugeStart > 90) {
			
			// When the dial stops short of the left side, each half contributes twice the height,
			// reduced to zero or scaled by the cosine of the end or start angle; gaugeStart 0 with
			// gaugeEnd 180 gives 0 for the upper half and a square twice the height.
			float gaugeSquareSizeUpper = gaugeSquareSize * 2;
			float gaugeSquareSizeLower = gaugeSquareSize * 2;
			
			if (gaugeEnd <= 180) {
				gaugeSquareSizeUpper = 0;
			} else if (gaugeEnd < 270) {
				gaugeSquareSizeUpper = (float) (gaugeSquareSizeUpper * Math.cos(Math.toRadians(gaugeEnd)));
			}
			
			if (gaugeStart >= 180) {
				gaugeSquareSizeLower = 0;
			} else if (gaugeStart > 90) {
				gaugeSquareSizeLower = (float) (gaugeSquareSizeLower * Math.cos(Math.toRadians(gaugeStart)));
			}
			
			// The two halves together give the square's final size.
			gaugeSquareSize = gaugeSquareSizeUpper + gaugeSquareSizeLower;
			
		}
		
		RectF gaugeRect = new RectF(left, top, left + gaugeSquareSize, top + gaugeSquareSize);
		
		// Nested rings as fractions of the square: the value arc is inset by size/20, the division
		// ring by size/10 and the subdivision ring by size/13; for size 200 that is 10, 20 and
		// about 15.4 px.
		RectF arcRect = new RectF(gaugeRect.left + (gaugeSquareSize / 20), gaugeRect.top + (gaugeSquareSize / 20), gaugeRect.right - (gaugeSquareSize / 20), gaugeRect.bottom - (gaugeSquareSize / 20));
		RectF divisionRect = new RectF(gaugeRect.left + (gaugeSquareSize / 10), gaugeRect.top + (gaugeSquareSize / 10), gaugeRect.right - (gaugeSquareSize / 10), gaugeRect.bottom - (gaugeSquareSize / 10));
		RectF subdivisionRect = new RectF(gaugeRect.left + (gaugeSquareSize / 13), gaugeRect.top + (gaugeSquareSize / 13), gaugeRect.right - (gaugeSquareSize / 13), gaugeRect.bottom - (gaugeSquareSize / 13));
		
		// DRAW DIAL
		
		setColor(255, 255, 255);
		
		// The line above is immediately overridden; the dial colour is what fills the wedge.
		setColor(dial.getColor().getAndroidColor());
		setStyleFill();
		
		// A filled wedge with the centre included, covering the whole dial sweep.
		canvas.drawArc(gaugeRect, gaugeStart, gaugeEnd - gaugeStart, true, myPaint);
		
		float arcAngleDiff = arcEnd - arcStart;
		// A 270° arc with 10 divisions gives 27° per division; with 4 subdivisions each
		// subdivision step is 270 / (10 × 5) = 5.4°.
		float divisionAngle = (arcAngleDiff) / (division.getCount());
		float subdivisionAngle = (arcAngleDiff) / (division.getCount() * (subdivision.getCount() + 1));
		
		// Tick widths are proportional to their step angle, so ticks keep their look when the arc
		// or count changes; a division width of 2 over 27° gives 0.9°.
		float divisionWidth = (division.getWidth() * divisionAngle) / 60f;
		float subdivisionWidth = (subdivision.getWidth() * subdivisionAngle) / 17f;
		
		// Saved before the ring clips so restoreToCount can remove them before the division ring
		// is applied.
		int canvasState = canvas.save();
		
		// clip to arc
		Path clippingPath = new Path();
		// The path runs forward along the outer arc and back along the inner one, forming a ring
		// segment between arcRect and divisionRect.
		clippingPath.addArc(arcRect, arcStart, arcAngleDiff);
		clippingPath.arcTo(divisionRect, arcStart + arcAngleDiff, -arcAngleDiff);
		canvas.clipPath(clippingPath, Op.INTERSECT);
		
		// Degrees per value unit; values 0 to 100 over 270° give 2.7°.
		float degPerValue = (float) (arcAngleDiff / valueDiff);
		
		// DRAW SECTIONS
		
		Sections sections = tachograph.getSections();
		
		for (int i = 0; i < sections.getSections().size(); i++) {
			
			Section section = (Section) sections.getSections().get(i);
			
			// A section from 60 to 80 spans 20 × 2.7 = 54°.
			float sectionDegree = (float) Math.abs(section.getMax() - section.getMin()) * degPerValue;
			
			setStyleFill();
			// Alpha 112 lets the dial colour show through the section.
			setColor(112, section.getColor().getAndroidColor());
			
			// draw Section
			float start = (float) (arcStart + (section.getMin() * degPerValue) - ((float) design.getValues().getMin() * degPerValue));
			// The start is offset from arcStart by the section minimum minus the value minimum, so
			// section 60 to 80 on a 0 to 100 gauge starts at arcStart + 162°.
			canvas.drawArc(arcRect, start, sectionDegree, true, myPaint);
		}
		
		// DRAW SUBDIVISIONS
		
		Path clippingPath1 = new Path();
		// A narrower ring between arcRect and subdivisionRect, so subdivision ticks are shorter
		// than the sections band.
		clippingPath1.addArc(arcRect, arcStart, arcAngleDiff);
		clippingPath1.arcTo(subdivisionRect, arcStart + arcAngleDiff, -arcAngleDiff);
		
		// Intersected with the previous clip, so subdivisions are limited to the smaller of the
		// two rings.
		canvas.clipPath(clippingPath1, Op.INTERSECT);
		
		// Starts at 1, so one tick is drawn at each step up to and including arcEnd but none at
		// arcStart.
		for (int i = 1; i <= (division.getCount() * (subdivision.getCount() + 1)); i++) {
			
			// Each tick wedge is centred on its step angle by shifting back half its width.
			float arcStartTmp = (i * subdivisionAngle) + arcStart - (subdivisionWidth / 2);
			
			setColor(subdivision.getColor().getAndroidColor());
			setStyleFill();
			
			// draw SUBDIVISION
			canvas.drawArc(arcRect, arcStartTmp, subdivisionWidth, true, myPaint);
		}
		
		// DRAW DIVISIONS
		
		Path clippingPath2 = new Path();
		// Widened by half a division width at each end so the first and last ticks are not cut in
		// half.
		clippingPath2.addArc(arcRect, arcStart - (divisionWidth / 2), arcAngleDiff + divisionWidth);
		clippingPath2.arcTo(divisionRect, arcStart + arcAngleDiff + (divisionWidth / 2), -arcAngleDiff - divisionWidth);
		
		// Removes the section and subdivision clips before the division ring is applied.
		canvas.restoreToCount(canvasState);
		canvas.clipPath(clippingPath2, Op.INTERSECT);
		
		// Inclusive loop: count + 1 ticks from arcStart to arcEnd.
		for (int i = 0; i <= division.getCount(); i++) {
			
			float arcStartTmp = (i * divisionAngle) + arcStart - (divisionWidth / 2);
			
			setColor(division.getColor().getAndroidColor());
			setStyleFill();
			
			// draw DIVISION
			canvas.drawArc(arcRect, arcStartTmp, divisionWidth, true, myPaint);
		}
		
		element.setClipping(DBE_CONTENT_OFFSET_LEFT, topOffset + DBE_CONTENT_OFFSET_TOP, 0, DBE_CONTENT_OFFSET_BOTTOM, canvas);
		
		// DRAW FRAME
		
		setColor(Statics.setting.getDbFrameColor());
		setStyleStroke();
		
		// Thick outline around the dial wedge; the width is put back to 0, Android's hairline, so
		// later strokes are unaffected.
		myPaint.setStrokeWidth(3);
		canvas.drawArc(gaugeRect, gaugeStart, gaugeEnd - gaugeStart, true, myPaint);
		myPaint.setStrokeWidth(0);
		
		// DRAW LABELS
		
		RectF textRect = new RectF(divisionRect.left + 15, divisionRect.top + 15, divisionRect.right - 15, divisionRect.bottom - 15);
		
		// Labels are placed on an ellipse 15 px inside the division ring, one per division tick.
		Values values = design.getValues();
		
		if (values.isVisible()) {
			
			// count + 1 labels, matching the division ticks.
			for (int i = 0; i <= division.getCount(); i++) {
				
				float arcStartTmp = arcStart + (i * divisionAngle);
				
				// Polar to screen coordinates using the label ellipse's horizontal and vertical
				// radii.
				double textPosX = (Math.cos(Math.toRadians(arcStartTmp)) * (textRect.centerX() - textRect.left)) + textRect.centerX();
				double textPosY = (Math.sin(Math.toRadians(arcStartTmp)) * (textRect.centerY() - textRect.top)) + textRect.centerY();
				
				Font font = values.getFont();
				
				// Evenly spaced values: 0 to 100 over 10 divisions gives 0, 10, …, 100.
				double textValue = valueMin + (i * valueDiff / division.getCount());
				
				// Up to two decimals, with trailing zeros dropped.
				DecimalFormat dec = new DecimalFormat("#.##");
				
				drawTextAbove(
						dec.format(textValue),
						new BigDecimal(textPosX).floatValue(),
						new BigDecimal(textPosY).floatValue(),
						Align.center,
						font.getSize() * TEXT_SIZE_MULTIPLIER,
						font.getColor().getAndroidColor());
				
			}
			
		}
		
		setStyleFill();
		// DRAW NEEDLE CIRCLE
		
		float sizeOffset = gaugeSquareSize / 20;
		
		// Solid hub of radius size/20, with a wider translucent ring of radius size/14 drawn over
		// it below.
		RectF needleCircleRect = new RectF(gaugeRect.centerX() - sizeOffset, gaugeRect.centerY() - sizeOffset, gaugeRect.centerX() + sizeOffset, gaugeRect.centerY() + sizeOffset);
		
		setColor(design.getNeedleColor().getAndroidColor());
		
		canvas.drawArc(needleCircleRect, 0, 360, true, myPaint);
		
		// The wider ring's radius also sets the needle's base width.
		sizeOffset = gaugeSquareSize / 14;
		RectF needleCircleRect1 = new RectF(gaugeRect.centerX() - sizeOffset, gaugeRect.centerY() - sizeOffset, gaugeRect.centerX() + sizeOffset, gaugeRect.centerY() + sizeOffset);
		
		// Alpha 63 keeps the outer hub faint.
		setColor(63, design.getNeedleColor().getAndroidColor());
		
		canvas.drawArc(needleCircleRect1, 0, 360, true, myPaint);
		
		Source source = element.getSources().getSource(0);
		BigDecimal value = getValueWithOffAndMult(source);
		
		// The needle and digit use the value clamped to the gauge range.
		if (value.doubleValue() > design.getValues().getMax()) {
			value = new BigDecimal(design.getValues().getMax());
		}
		
		if (value.doubleValue() < design.getValues().getMin()) {
			value = new BigDecimal(design.getValues().getMin());
		}
		
		// DRAW NEEDLE
		
		RectF needleRect = new RectF(subdivisionRect.left - 0, subdivisionRect.top - 0, subdivisionRect.right + 0, subdivisionRect.bottom + 0);
		
		// Value angle is arcStart plus the offset from the minimum times degPerValue, passed
		// through the tachograph's damping before use.
		double valueDegree = tachograph.getDampedAngle(arcStart + (value.floatValue() - design.getValues().getMin()) * degPerValue);
		
		double needleCenterX = needleRect.centerX();
		double needleCenterY = needleRect.centerY();
		
		// Base corners lie on the outer hub circle 25° either side of the needle angle.
		double needleSideLowX = (Math.cos(Math.toRadians(valueDegree - 25)) * (needleCircleRect1.centerX() - needleCircleRect1.left)) + needleRect.centerX();
		double needleSideLowY = (Math.sin(Math.toRadians(valueDegree - 25)) * (needleCircleRect1.centerY() - needleCircleRect1.top)) + needleRect.centerY();
		
		// The tip is two points 0.2° apart on the subdivision ring, giving it a small flat end.
		double needleTipLX = (Math.cos(Math.toRadians(valueDegree - 0.2f)) * (needleRect.centerX() - needleRect.left)) + needleRect.centerX();
		double needleTipLY = (Math.sin(Math.toRadians(valueDegree - 0.2f)) * (needleRect.centerY() - needleRect.top)) + needleRect.centerY();
		
		double needleTipHX = (Math.cos(Math.toRadians(0.2f + valueDegree)) * (needleRect.centerX() - needleRect.left)) + needleRect.centerX();
		double needleTipHY = (Math.sin(Math.toRadians(0.2f + valueDegree)) * (needleRect.centerY() - needleRect.top)) + needleRect.centerY();
		
		double needleSideHighX = (Math.cos(Math.toRadians(25 + valueDegree)) * (needleCircleRect1.centerX() - needleCircleRect1.left)) + needleRect.centerX();
		double needleSideHighY = (Math.sin(Math.toRadians(25 + valueDegree)) * (needleCircleRect1.centerY() - needleCircleRect1.top)) + needleRect.centerY();
		
		// create path
		Path path = new Path();
		
		// The path runs centre, low base, tip, tip, high base, back to centre, giving a
		// kite-shaped needle filled in the needle colour.
		path.moveTo(needleRect.centerX(), needleRect.centerY());
		path.lineTo(new BigDecimal(needleSideLowX).floatValue(), new BigDecimal(needleSideLowY).floatValue());
		path.lineTo(new BigDecimal(needleTipLX).floatValue(), new BigDecimal(needleTipLY).floatValue());
		path.lineTo(new BigDecimal(needleTipHX).floatValue(), new BigDecimal(needleTipHY).floatValue());
		path.lineTo(new BigDecimal(needleSideHighX).floatValue(), new BigDecimal(needleSideHighY).floatValue());
		path.lineTo(new BigDecimal(needleRect.centerX()).floatValue(), new BigDecimal(needleRect.centerY()).floatValue());
		
		setColor(design.getNeedleColor().getAndroidColor());
		
		canvas.drawPath(path, myPaint);
		
		Digit digit = dial.getDigit();
		
		if (digit.isVisible()) {
			
			// The dial's own text sits one fifth of the gauge height below the centre.
			drawTextAbove(dial.getFont(), gaugeRect.centerX(), gaugeRect.centerY() + ((gaugeRect.bottom - gaugeRect.top) / 5), Align.center);
			
			DecimalFormat dec = new DecimalFormat("###.#");
			
			// An invalid pattern makes the DecimalFormat constructor throw, leaving the "###.#"
			// fallback in use.
			try {
				dec = new DecimalFormat(digit.getFormat());
			} catch (Exception e) {
				
			}
			
			String valueStr = dec.format(value.doubleValue());
			
			// Readout box spans a fifth of the gauge size either side of the centre, from a third
			// to nine twentieths of the size below it.
			RectF digitBg = new RectF(gaugeRect.centerX() + (gaugeSquareSize / 5), gaugeRect.centerY() + (gaugeSquareSize / 3), gaugeRect.centerX() - (gaugeSquareSize / 5), gaugeRect.centerY() + ((9 * gaugeSquareSize) / 20));
			
			setColor(63, digit.getBackgroundColor().getAndroidColor());
			
			canvas.drawRect(digitBg, myPaint);
			// Monospace keeps the digits from jumping sideways as the value changes.
			myPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
			
			// The text size is the box height minus 10 px, with the baseline 10 px above the box
			// bottom.
			drawTextAbove(valueStr, digitBg.centerX(), digitBg.bottom - 10, Align.center, digitBg.bottom - digitBg.top - 10, digit.getColor().getAndroidColor());
			
			// Restores the default face so later text isn't monospace.
			myPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
			
		}
		
	}
	
	/**
	 * Draws the image picked by the element's display conditions, decoded from storage on every
	 * draw, and scales it by the option flags: stretch fills the content area, stretch with
	 * proportional fits by the smaller factor, and proportional alone only shrinks.
	 */
	private void drawDBEimage(DBElement element, float topOffset) {
		
		element.setClipping(canvas);
		
		RectF contentRect = element.getDBContentRect(0, DBE_CONTENT_OFFSET_TOP + topOffset, 0, 0);
		
		// Null when no condition matches, in which case nothing is drawn.
		Image imageToDraw = (Image) getConditionalContent(element);
		
		if (imageToDraw != null) {
			
			Option option = imageToDraw.getOption();
			
			boolean center = option.isCenter();
			boolean prop = option.isProportional();
			boolean stretch = option.isStretch();
			option.isAnimation();
			
			float posX = contentRect.left;
			float posY = contentRect.top;
			
			// The file is looked up under the storage root plus the configured image folder, by
			// its trimmed name.
			String imagePath = Statics.getPathSDCard() + Statics.setting.getDashboardImagePath() + "/" + imageToDraw.getName().trim();
			// If decoding fails the result is null and the next line throws, which drawDBElements
			// logs as a failed element.
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			
			float contentWidth = contentRect.right - contentRect.left;
			float contentHeight = contentRect.bottom - contentRect.top;
			
			float scaleFactorWidth = contentWidth / bitmapWidth;
			float scaleFactorHeight = contentHeight / bitmapHeight;
			float scaleFactor;
			
			// Stretching always scales the bitmap, up or down.
			if (stretch) {
				// Proportional stretch uses the smaller factor: a 400 × 200 image in a 200 × 150
				// area gets factors 0.5 and 0.75, so it becomes 200 × 100.
				if (prop) {
					
					if (scaleFactorWidth < scaleFactorHeight) {
						scaleFactor = scaleFactorWidth;
					} else {
						scaleFactor = scaleFactorHeight;
					}
					
					bitmapWidth = (int) (bitmapWidth * scaleFactor);
					bitmapHeight = (int) (bitmapHeight * scaleFactor);
					
					bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
					
				} else {
					// Non-proportional stretch fills the area exactly and may distort the image.
					bitmap = Bitmap.createScaledBitmap(bitmap, (int) contentWidth, (int) contentHeight, true);
				}
				
			} else {
				
				// Without stretch the image is drawn at its own size unless it is shrunk below.
				if (prop) {
					
					// Shrinks only when the image is larger than the area in both directions; an
					// image too wide but not too tall keeps its size and is cut by the clip.
					if (scaleFactorHeight < 1 && scaleFactorWidth < 1) {
						
						if (scaleFactorWidth < scaleFactorHeight) {
							scaleFactor = scaleFactorWidth;
						} else {
							scaleFactor = scaleFactorHeight;
						}
						
						bitmapWidth = (int) (bitmapWidth * scaleFactor);
						bitmapHeight = (int) (bitmapHeight * scaleFactor);
						
						bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
						
					}
				}
				
			}
			
			// Centering uses the final bitmap size; otherwise the image is anchored at the
			// content's top-left.
			if (center) {
				posX = contentRect.centerX() - ((float) bitmap.getWidth()) / 2;
				posY = contentRect.centerY() - ((float) bitmap.getHeight()) / 2;
			}
			
			canvas.drawBitmap(bitmap, posX, posY, myPaint);
		}
		
	}
	
	/**
	 * Draws the text lines of the conditional text chosen by getConditionalContent, left-aligned
	 * and stacked from the content top.
	 */
	private void drawDBEconditionaltext(DBElement element, float topOffset) throws DBSErrorException {
		
		element.setClipping(canvas);
		
		RectF contentRect = element.getDBContentRect(0, DBE_CONTENT_OFFSET_TOP + topOffset, 0, 0);
		
		// Null when no condition matches, leaving the content area empty.
		CText cTextToShow = (CText) getConditionalContent(element);
		
		if (cTextToShow != null) {
			
			ArrayList<Font> textLines = cTextToShow.getFont();
			
			// Each line is placed by its own index times its own font size, so lines of mixed
			// sizes may overlap or leave gaps.
			for (int i = 0; i < textLines.size(); i++) {
				
				Font font = textLines.get(i);
				// Lines are spaced by font size × TEXT_SIZE_MULTIPLIER, the size the text is
				// drawn at.
				drawTextBelow(font, contentRect.left + DBE_CONTENT_OFFSET_LEFT, contentRect.top + font.getSize() * TEXT_SIZE_MULTIPLIER * i, Align.left);
			}
			
		}
		
	}
	
	/**
	 * Draws a fixed two-line notice in red instead of monitor content.
	 */
	private void drawDBEcanMonitor(DBElement element, float topOffset) throws DBSErrorException {
		
		element.setClipping(canvas);
		
		RectF contentRect = element.getDBContentRect(0, DBE_CONTENT_OFFSET_TOP + topOffset, 0, 0);
		
		int textSize = 10;
		
		// drawTextBelow places the baseline one size below the given y and draws at 1.43 times the
		// size, so the lines are 14.3 px high.
		drawTextBelow("CAN-Monitor not", contentRect.left + DBE_CONTENT_OFFSET_LEFT, contentRect.top, Align.left, textSize, getColor(255, 0, 0));
		// The second line starts 13 px (size plus 3) below the first.
		drawTextBelow("supported on Android", contentRect.left + DBE_CONTENT_OFFSET_LEFT, contentRect.top + textSize + 3, Align.left, textSize, getColor(255, 0, 0));
		
	}
	
	/**
	 * Picks the element's content by evaluating each entry's condition against the first two
	 * sources' values, or against the entry's constant. Entries are checked in order and a later
	 * match replaces an earlier one, so the last match wins; entries without a condition always
	 * match.
	 */
	private Conditionable getConditionalContent(DBElement element) {
		
		Conditionable cTextToShow = null;
		
		ArrayList<Conditionable> conditionables = element.getConditionables();
		
		// Returns null when the element has no conditionables.
		if (conditionables != null) {
			
			// Both sources are read up front, even when no condition compares against the second.
			Source source1 = element.getSources().getSource(0);
			Source source2 = element.getSources().getSource(1);
			
			Double value1 = getValueWithOffAndMult(source1).doubleValue();
			Double value2 = getValueWithOffAndMult(source2).doubleValue();
			
			// All entries are checked; there is no early exit on the first match.
			for (Conditionable conditionableTmp : conditionables) {
				
				Condition condition = conditionableTmp.getCondition();
				
				// With display conditions off the entry matches unconditionally.
				if (condition.isUseDispCond()) {
					if (condition.isCompareToSource2()) {
						
						// Compares source 1 against source 2; equality is an exact comparison of
						// double values.
						switch (condition.getCompare()) {
						case equal:
							if (value1.doubleValue() == value2.doubleValue()) {
								cTextToShow = conditionableTmp;
							}
							break;
						case greater:
							if (value1 > value2) {
								cTextToShow = conditionableTmp;
							}
							break;
						case less:
							if (value1 < value2) {
								cTextToShow = conditionableTmp;
							}
							break;
						case unequal:
							if (value1.doubleValue() != value2.doubleValue()) {
								cTextToShow = conditionableTmp;
							}
							break;
						}
						
					} else {
						
						// Compares source 1 against the condition's fixed value.
						switch (condition.getCompare()) {
						case equal:
							if (value1 == condition.getValue()) {
								cTextToShow = conditionableTmp;
							}
							break;
						case greater:
							if (value1 > condition.getValue()) {
								cTextToShow = conditionableTmp;
							}
							break;
						case less:
							if (value1 < condition.getValue()) {
								cTextToShow = conditionableTmp;
							}
							break;
						case unequal:
							if (value1 != condition.getValue()) {
								cTextToShow = conditionableTmp;
							}
							break;
						}
						
					}
				} else {
					// Unconditional entries override every earlier match, so they act as a
					// fallback only when placed first.
					cTextToShow = conditionableTmp;
				}
			}
		}
		
		// Null if nothing matched.
		return cTextToShow;
	}
	
	/**
	 * Prints the redraw counter near the bottom-right corner in green when debug is on.
	 */
	public void drawDEBUG(Canvas canvas) {
		
		if (Statics.DEBUG) {
			
			float scaleFactor = getScaleFactor();
			
			// Positions and size are divided by the scale factor to compensate for the canvas
			// scaling applied in onDraw.
			drawTextAbove("" + redrawCounter, (getMeasuredWidth() - 30) / scaleFactor, (getMeasuredHeight() - 30) / scaleFactor, Align.right, 30 / scaleFactor, getColor(0, 255, 0));
			
		}
		
	}
	
	/**
	 * Maps a value linearly onto a pixel row with yMax at top and yMin at bottom; for yMin 0, yMax
	 * 100, top 0 and bottom 200, the value 25 maps to row 150.
	 */
	private float getYValueForGraph(float top, float bottom, float yMax, float yMin, float value) {
		
		float yDiff = yMax - yMin;
		float pixelDiff = bottom - top;
		
		// Equal yMax and yMin divide by zero, which in float arithmetic gives an infinite or NaN
		// row rather than an exception.
		float ratio = (value - yMin) / yDiff;
		float tmp1 = pixelDiff * ratio;
		float returnValue = bottom - tmp1;
		
		return returnValue;
	}
	
	/**
	 * Converts through BigDecimal; new BigDecimal(double) throws NumberFormatException for NaN or
	 * infinite inputs.
	 */
	private float getYValueForGraph(float top, float bottom, double yMax, double yMin, double value) {

		return getYValueForGraph(
				top,
				bottom,
				new BigDecimal(yMax).floatValue(),
				new BigDecimal(yMin).floatValue(),
				new BigDecimal(value).floatValue());
	}
	
	/**
	 * Uses only the first element of the value array.
	 */
	private float getYValueForGraph(float top, float bottom, double yMax, double yMin, Double[] values) {
		return getYValueForGraph(
				top,
				bottom,
				new BigDecimal(yMax).floatValue(),
				new BigDecimal(yMin).floatValue(),
				new BigDecimal(values[0]).floatValue());
	}
	
	/**
	 * Maps a sample's age onto the x axis with now at the right edge; samples older than the time
	 * range get -1.
	 */
	private float getXValueForGraph(float left, float right, StampedBigDecimal value, long timeRangeMillis) {
		
		long now = System.currentTimeMillis();
		
		long timeDiff = now - value.systemMillis;
		
		float xValue;
		
		// Exactly at the range limit the sample is still placed, at the left edge.
		if (timeDiff > timeRangeMillis) {
			xValue = -1f;
		} else {
			float xDiff = right - left;
			float diffPerValue = xDiff / timeRangeMillis;
			// For a 10 000 ms range over 300 px, a sample 2500 ms old lands 75 px left of the
			// right edge.
			xValue = right - (timeDiff * diffPerValue);
		}
		
		return xValue;
	}
	
	/**
	 * Combines the time-based x with the value-based y for one function-graph sample.
	 */
	private PointF getPointForGraph(float left, float top, float right, float bottom, double yMax, double yMin, StampedBigDecimal value, long timeRangeMillis) {
		return (new PointF(getXValueForGraph(left, right, value, timeRangeMillis), getYValueForGraph(top, bottom, yMax, yMin, value.data.doubleValue())));
	}
	
	/**
	 * Unpacks the rectangle for the overload above.
	 */
	private PointF getPointForGraph(RectF rect, double yMax, double yMin, StampedBigDecimal value, long timeRangeMillis) {
		return (getPointForGraph(rect.left, rect.top, rect.right, rect.bottom, yMax, yMin, value, timeRangeMillis));
	}
	
	/**
	 * Current value of a source with offset and multiplier applied by the message; zero when the
	 * tab is not active under multiplexing or the lookup throws.
	 */
	private BigDecimal getValueWithOffAndMult(Source source) {
		BigDecimal value;
		
		// Inactive multiplexed tabs show zeros instead of another tab's data.
		if (isMultiplexed()) {
			try {
				CANMessage message = canMessages.getMessage(source);
				value = message.getValueWithOffAndMult(source);
			} catch (Exception e) {
				value = new BigDecimal(0);
			}
		} else {
			value = new BigDecimal(0);
		}
		
		return value;
	}
	
	/**
	 * Returns every stored sample of the source within the time range, each tagged with the
	 * source. When the lookup throws, a single zero sample is returned instead, so callers get at
	 * least one element in that case.
	 */
	private StampedBigDecimal[] getValueWithOffAndMultForFunctionGraph(Source source, long timeRangeMillis) {
		StampedBigDecimal[] value;
		double offset = 0;
		double multiplier = 1;
		
		try {
			offset = source.getOffset().getOffset();
		} catch (Exception e) {
			Statics.DEBUGlogRed("DashboardView - getValueWithOffAndMult()", "no offset");
		}
		try {
			multiplier = source.getMultiplier().getMultiplier();
		} catch (Exception e) {
			Statics.DEBUGlogRed("DashboardView - getValueWithOffAndMult()", "no multiplier");
		}
		
		try {
			CANMessage message = canMessages.getMessage(source);
			// Only messages within timeRangeMillis are returned, matching the span the graph
			// displays.
			ArrayList<StampedCANMessage> stampedCANMessages = message.getAllMessages(timeRangeMillis);
			
			value = new StampedBigDecimal[stampedCANMessages.size()];
			
			for (int i = 0; i < stampedCANMessages.size(); i++) {
				
				// StampedBigDecimal has offset and multiplier applied already.
				value[i] = new StampedBigDecimal(stampedCANMessages.get(i), source);
				
				// Samples are kept for their timestamps but their values are zeroed while the tab
				// is inactive.
				if (!isMultiplexed()) {
					value[i].data = new BigDecimal(0);
				}
			}
			
		} catch (Exception e) {
			// Fallback sample that carries the source so drawDBEfunctiongraph can still find its
			// colour.
			value = new StampedBigDecimal[] { new StampedBigDecimal(new BigDecimal(0), source) };
		}
		
		return value;
	}
	
	// Multiplexing
	public static boolean isMultiplexed() {
		// Checks the tab currently shown.
		return isMultiplexed(currentTab);
	}
	
	/**
	 * True when multiplexing is off or any lookup throws; otherwise true only when the tab's
	 * multiplex value equals the value of the general multiplex source.
	 */
	public static boolean isMultiplexed(int tabNr) {
		boolean result = true;
		
		try {
			General general = workspace.getGeneral();
			if (general.isMultiplexing()) {
				Source multiplexSource = general.getSource();
				CANMessage multiplexMessage = canMessages.getMessage(multiplexSource);
				if (multiplexMessage != null) {
					// The message value is truncated to a whole number before comparing, so 3.7
					// matches a tab value of 3.
					long value = new BigDecimal(multiplexMessage.getValue(multiplexSource).doubleValue()).longValue();
					if (getWorkspace().getTab(tabNr).getMultiplexValue() == value) {
						result = true;
					} else {
						result = false;
					}

				} else {
					// No message from the multiplex source yet means no tab is active.
					result = false;
				}
			}
		} catch (Exception e) {
			
		}
		
		return result;
	}
	
	// Typeface
	/**
	 * Sets for myPaint Typeface to Font and Style
	 * 
	 * @param font
	 * @param style
	 *            (Paint.Style)
	 */
	public void setTypeface(Font font, Style style) {
		// Sets the paint style first, so the text is filled or stroked as requested.
		myPaint.setStyle(style);
		setTypeface(font);
	}
	
	/**
	 * Sets for myPaint Typeface to Font
	 * 
	 * @param font
	 */
	public void setTypeface(Font font) {
		
		// The current typeface is used as the base, so only bold and italic change and the family
		// stays.
		Typeface typefaceOld = myPaint.getTypeface();
		
		FontStyle fontStyle = font.getStyle();
		
		// Four combinations of the bold and italic flags map onto the four Typeface styles.
		if (fontStyle.isBold()) {
			if (fontStyle.isItalic()) {
				myPaint.setTypeface(Typeface.create(typefaceOld, Typeface.BOLD_ITALIC));
			} else {
				myPaint.setTypeface(Typeface.create(typefaceOld, Typeface.BOLD));
			}
		} else {
			if (fontStyle.isItalic()) {
				myPaint.setTypeface(Typeface.create(typefaceOld, Typeface.ITALIC));
			} else {
				myPaint.setTypeface(Typeface.create(typefaceOld, Typeface.NORMAL));
			}
		}
		
		// Strike-through and underline are set from the font every call, so they are also cleared
		// when the font lacks them.
		myPaint.setStrikeThruText(fontStyle.isStrikeOut());
		myPaint.setUnderlineText(fontStyle.isUnderline());
	}
	
	/**
	 * Resets the typeface only; strike-through and underline flags on the paint remain as last
	 * set.
	 */
	protected void resetTypeface() {
		myPaint.setTypeface(Typeface.DEFAULT);
	}
	
	// -------------------------------------------------------------------
	
	public void drawTextBelow(Font font, float x, float y, Align alignment) {
		
		// Applies the font's style before drawing so bold, italic and underline take effect.
		setTypeface(font, Style.FILL);
		// The baseline is one unscaled font size below y, while the text is drawn at 1.43 times
		// that size.
		drawTextAbove(font.getText(), x, y + font.getSize(), alignment, font.getSize() * TEXT_SIZE_MULTIPLIER, font.getColor().getAndroidColor());
		resetTypeface();
		
	}
	
	/**
	 * Like the Font overload: baseline at y plus size, text drawn at size × 1.43.
	 */
	public void drawTextBelow(String text, float x, float y, Align alignment, float size, int textColor) {
		
		// A size of 10 gives a baseline 10 below y and 14.3 px text.
		drawTextAbove(text, x, y + size, alignment, size * TEXT_SIZE_MULTIPLIER, textColor);
		
	}
	
	/**
	 * Draws with y as the baseline and the font's style, size and colour.
	 */
	public void drawTextAbove(Font font, float x, float y, Align alignment) {
		
		setTypeface(font, Style.FILL);
		// The scaled size keeps font sizes consistent with the rest of the dashboard.
		drawTextAbove(font.getText(), x, y, alignment, font.getSize() * TEXT_SIZE_MULTIPLIER, font.getColor().getAndroidColor());
		resetTypeface();
		
	}
	
	/**
	 * Draws text with y as the baseline, then discards the size, colour and alignment it set by
	 * pointing myPaint back at a copy taken beforehand.
	 */
	public void drawTextAbove(String text, float x, float y, Align alignment, float size, int textColor) {
		
		// Copy of the paint before this call's changes; it becomes the new myPaint below.
		Paint paintTmp = new Paint(myPaint);
		
		myPaint.setTextSize(size);
		setColor(textColor);
		
		myPaint.setTextAlign(getAlignFromDashboard(alignment));
		
		// Alignment decides whether x is the text's left edge, centre or right edge.
		canvas.drawText(text, x, y, myPaint);
		
		// Replaces the shared static reference, so any other code holding the old Paint keeps the
		// altered size and colour.
		myPaint = paintTmp;
		
	}
	
	/**
	 * Maps the dashboard alignment onto Paint.Align.
	 */
	public Paint.Align getAlignFromDashboard(Align dashboardAlign) {
		Paint.Align align;
		switch (dashboardAlign) {
		case left:
			align = Paint.Align.LEFT;
			break;
		case center:
			align = Paint.Align.CENTER;
			break;
		case right:
			align = Paint.Align.RIGHT;
			break;
		// Any alignment other than the three handled falls back to left.
		default:
			align = Paint.Align.LEFT;
			break;
		}
		
		return align;
	}
	
	/**
	 * Fills the canvas with the tab's background colour, or the default when it has none, then
	 * optionally overlays a shade: light for dark backgrounds, dark otherwise.
	 */
	public void clearScreen() {
		
		Integer bgColor = getWorkspace().getTab(currentTab).getBackgroundColor();
		if (bgColor == null) {
			bgColor = Statics.setting.getDbBgColor();
		}
		
		int bgRed = getRed(bgColor);
		int bgGreen = getGreen(bgColor);
		int bgBlue = getBlue(bgColor);
		
		canvas.drawColor(bgColor);
		
		if (Statics.setting.isBackgroundShadow()) {
			// A background counts as dark only if every channel is 127 or less; 0x404040 gets the
			// light shade, 0x40FF40 the dark one.
			if (bgRed <= 127 && bgGreen <= 127 && bgBlue <= 127) {
				canvas.drawColor(LIGHT_SHADOW);
			} else {
				canvas.drawColor(DARK_SHADOW);
			}
		}
	}
	
	/**
	 * getClickableRectangle returns null rather than an empty list when nothing is hit.
	 */
	public boolean isClickable(float xPos, float yPos) {
		
		return getClickableRectangle(xPos, yPos) != null;
	}
	
	/**
	 * Collects every clickable rectangle of the current tab that contains the touch point after
	 * the scroll offset is added; returns null when none does.
	 */
	public ArrayList<ClickableRectangle> getClickableRectangle(float xPos, float yPos) {
		
		ArrayList<ClickableRectangle> retVal = null;
		
		// HashMap values have no defined order, so the order of the returned list isn't
		// predictable.
		ClickableRectangle[] rects = clickabelRects.get(getTab()).values().toArray(new ClickableRectangle[0]);
		
		// Every match is added, so overlapping rectangles are all returned.
		for (int i = rects.length - 1; i >= 0; i--) {
			// The touch point is shifted by the scroll offset to match the coordinates rectangles
			// are stored in.
			if (rects[i].contains(workspace.getTab(currentTab).getScrollOffsetX(Statics.getOrientation(activity)) + xPos,
					workspace.getTab(currentTab).getScrollOffsetY(Statics.getOrientation(activity)) + yPos)) {
				if (retVal == null) {
					retVal = new ArrayList<ClickableRectangle>();
				}
				
				retVal.add(rects[i]);
			}
			
		}
				
		// Null, not an empty list, when no rectangle contains the point.
		return retVal;
	}
	
	/**
	 * Stores the handler before saving, since saveImages() does nothing without one.
	 */
	protected static void saveImages(Handler handler) {
		mHandler = handler;
		saveImages();
	}
	
	/**
	 * Posts one task to the handler that walks every workspace, tab and image element, sets each
	 * graphic's image type from the file extension and starts an ImageSaver for it. Nothing
	 * happens if the dashboard, its workspaces or the handler is null.
	 */
	protected static void saveImages() {
		
		if (dashboard != null && dashboard.getWorkspaces() != null) {
			if (mHandler != null) {
				// The walk runs on whatever thread the handler belongs to; each save then runs on
				// its own ImageSaver thread.
				mHandler.post(new Runnable() {
					public void run() {
						
						for (Workspace workspaceTmp : dashboard.getWorkspaces()) {
							
							if (workspaceTmp != null) {
								ArrayList<Graphic> grafics = workspaceTmp.getGraphics().getGraphics();
								
								// Tracks graphic ids per workspace, so an image used by several
								// elements is saved once; ids must be smaller than the graphic
								// count.
								boolean[] alreadyLoaded = new boolean[grafics.size()];
								
								for (Tab tabTmp : workspaceTmp.getTabs()) {
									for (DBElement element : tabTmp.getDBElements()) {
										if (element.getType() == DBElementType.IMAGE) {
											
											for (Image image : element.getImages().getImages()) {
												
												// The id is marked before the extension check, so an
												// unknown extension is not retried for a later
												// element.
												if (alreadyLoaded[image.getId()] == false) {
													
													alreadyLoaded[image.getId()] = true;
													
													String filename = image.getName().trim();

													Graphic imageValues = (Graphic) workspaceTmp.getGraphics().getGraphics().get(image.getId());
													
													// Locale.US lower-casing makes the extension check
													// case-insensitive, e.g. LOGO.PNG counts as PNG.
													String fileNameTmp = filename.toLowerCase(Locale.US);
													if (fileNameTmp.endsWith(".bmp")) {
														imageValues.setImageType(ImageType.BMP);
													} else if (fileNameTmp.endsWith(".gif")) {
														imageValues.setImageType(ImageType.GIF);
													} else if (fileNameTmp.endsWith(".jpg")) {
														imageValues.setImageType(ImageType.JPG);
													} else if (fileNameTmp.endsWith(".png")) {
														imageValues.setImageType(ImageType.PNG);
													} else {
														// Files with other extensions get no type and no
														// saver.
														continue;
													}
													
													// One thread per distinct graphic.
													new ImageSaver(imageValues, filename).start();
													
												} else {
													Statics.DEBUGlogGreen("DashboardView - saveImages()", "Image already loaded: " + image.getName());
												}
											}
										}
									}
								}
							}
						}
					}
				});
			}
		}
	}
	
	// ---- Paint Functions -----------------------------------------------------------
	
	private void setPaintAttributes() {
		
		// Anti-aliased green strokes are the paint's starting state before any element sets its
		// own colours.
		myPaint.setAntiAlias(true);
		myPaint.setStyle(Paint.Style.STROKE);
		
		setColor(Color.GREEN);
		
	}
	
	/**
	 * setStyleStroke and setStyleFill switch the shared paint between outlines and solid fills;
	 * callers set one before every drawRect because the previous style carries over.
	 */
	public void setStyleStroke() {
		myPaint.setStyle(Paint.Style.STROKE);
	}
	
	public void setStyleFill() {
		myPaint.setStyle(Paint.Style.FILL);
	}
	
	private void setColor(int color) {
		myPaint.setColor(color);
	}
	
	private void setColor(String color) {
		myPaint.setColor(getColor(color));
	}
	
	private void setColor(int red, int green, int blue) {
		myPaint.setColor(getColor(red, green, blue));
	}
	
	private void setColor(int alpha, int red, int green, int blue) {
		myPaint.setColor(getColor(alpha, red, green, blue));
	}
	
	/**
	 * Keeps the colour's RGB and replaces its alpha, e.g. setColor(63, frameColor) draws the frame
	 * colour at about a quarter opacity.
	 */
	private void setColor(int alpha, int color) {
		myPaint.setColor(getColor(alpha, color));
	}
	
	// -------------------------------------------------------------------------------
	
	private static int getColor(String color) {
		
		// Accepts "0x" followed by six hex digits (opaque) or eight (alpha first); "0x80FF0000"
		// gives half-transparent red.
		String colorTmp = color.trim().toLowerCase(Locale.US);
		
		int color1;
		
		// Other hex lengths parse no channel and give opaque black.
		if (colorTmp.startsWith("0x")) {
			
			colorTmp = colorTmp.substring(2);
			
			int alpha = 255;
			int red = 0;
			int green = 0;
			int blue = 0;
			
			try {
				// A parse error part-way leaves the channels parsed before it, the rest at their
				// defaults.
				if (colorTmp.length() == 6) {
					red = Integer.parseInt(colorTmp.substring(0, 2), 16);
					green = Integer.parseInt(colorTmp.substring(2, 4), 16);
					blue = Integer.parseInt(colorTmp.substring(4, 6), 16);
				}
				// Eight digits put the alpha first, then red, green and blue.
				if (colorTmp.length() == 8) {
					alpha = Integer.parseInt(colorTmp.substring(0, 2), 16);
					red = Integer.parseInt(colorTmp.substring(2, 4), 16);
					green = Integer.parseInt(colorTmp.substring(4, 6), 16);
					blue = Integer.parseInt(colorTmp.substring(6, 8), 16);
				}
			} catch (java.lang.NumberFormatException e) {
				
			}
			
			// Assembled by the four-argument getColor, which clamps the colour channels.
			color1 = getColor(alpha, red, green, blue);
			
		} else {
			
			// Without "0x" the string goes to Integer.decode, which also accepts "#" and decimal
			// forms; "#ff0000" becomes 0x00FF0000, whose alpha byte is 0, so the colour is fully
			// transparent. Invalid text throws NumberFormatException.
			color1 = Integer.decode(colorTmp);
			
		}
		
		return color1;
	}
	
	/**
	 * Fully opaque shorthand.
	 */
	private static int getColor(int red, int green, int blue) {
		return (getColor(255, red, green, blue));
	}
	
	/**
	 * Replaces the top byte of a colour with the given alpha.
	 */
	private static int getColor(int alpha, int color) {
		
		// For alpha 63 and 0xFF123456 the result is 0x3F123456.
		return (color & 0xFFFFFF) | (alpha << 24);
	}
	
	/**
	 * Packs the channels into an ARGB int, clamping red, green and blue to 0 to 255; alpha is not
	 * clamped.
	 */
	private static int getColor(int alpha, int red, int green, int blue) {
		
		// Clamping keeps an out-of-range channel from spilling into its neighbour's bits.
		if (red < 0) {
			red = 0;
		}
		if (red > 255) {
			red = 255;
		}
		if (green < 0) {
			green = 0;
		}
		if (green > 255) {
			green = 255;
		}
		if (blue < 0) {
			blue = 0;
		}
		if (blue > 255) {
			blue = 255;
		}
		
		int c;
		c = 0;
		// getColor(150, 0, 0, 0) gives 0x96000000.
		c = c | alpha << 24;
		c = c | red << (2 * 8);
		c = c | green << 8;
		c = c | blue;
		
		return c;
	}
	
	/**
	 * Uses the dashboard default background, not the current tab's own colour.
	 */
	private boolean isBrightBackground() {
		int bgColor = Statics.setting.getDbBgColor();
		
		int bgRed = getRed(bgColor);
		int bgGreen = getGreen(bgColor);
		int bgBlue = getBlue(bgColor);
		
		// Bright only if all three channels exceed 127.
		return (bgRed > 127 && bgGreen > 127 && bgBlue > 127);
	}
	
	private static int getAlpha(int color) {
		return ((color & 0xFF000000) >> 24);
	}
	
	/**
	 * 0x80402010 gives 0x40, i.e. 64; getGreen and getBlue extract the next bytes the same way.
	 */
	private static int getRed(int color) {
		return ((color & 0x00FF0000) >> 16);
	}
	
	private static int getGreen(int color) {
		return ((color & 0x0000FF00) >> 8);
	}
	
	private static int getBlue(int color) {
		return (color & 0x000000FF);
		
	}
	
	/**
	 * Switches the shown tab and recomputes the element extents from its elements, starting again
	 * from zero so the box always contains the origin.
	 */
	public static void setTab(int tab) {
		currentTab = tab;
		
		// Zeroing first drops the previous tab's extents.
		minDbEX = 0;
		maxDbEX = 0;
		minDbEY = 0;
		maxDbEY = 0;
		
		// A negative tab, such as the initial -1, leaves the extents at zero.
		if (tab >= 0) {
			ArrayList<DBElement> elements = getWorkspace().getTab(currentTab).getDBElements();
			
			for (int i = 0; i < elements.size(); i++) {
				
				DBElement currentElement = elements.get(i);
				
				if (currentElement.getLeft() < minDbEX) {
					minDbEX = currentElement.getLeft();
				}
				if (currentElement.getRight() > maxDbEX) {
					maxDbEX = currentElement.getRight();
				}
				if (currentElement.getTop() < minDbEY) {
					minDbEY = currentElement.getTop();
				}
				if (currentElement.getBottom() > maxDbEY) {
					maxDbEY = currentElement.getBottom();
				}
			}
		}
	}
	
	public static int getTab() {
		return currentTab;
	}
	
	public static Tab getCurrentTab() {
		return (getWorkspace().getTab(currentTab));
	}
	
	/**
	 * Scale factors are stored per tab and per orientation, so each tab remembers its zoom
	 * separately in portrait and landscape.
	 */
	public static void setScaleFactor(float newScaleFactor) {
		getWorkspace().getTab(currentTab).setScaleFactor(Statics.getOrientation(activity), newScaleFactor);
	}
	
	public void addToScaleFactor(float offset) {
		getWorkspace().getTab(currentTab).addToScaleFactor(Statics.getOrientation(activity), offset);
	}
	
	/**
	 * Read by onDraw, setScrollOffset and drawDEBUG for the current tab and orientation.
	 */
	public static float getScaleFactor() {
		return (getWorkspace().getTab(currentTab).getScaleFactor(Statics.getOrientation(activity)));
	}
	
	/**
	 * Pivot used by onDraw for the canvas scale, usually the centre of a pinch gesture.
	 */
	public void setScalePoint(float px, float py) {
		scaleCenterX = px;
		scaleCenterY = py;
	}
	
	/**
	 * Fits the current tab's elements into the view by taking the smaller of the width and height
	 * ratios, then resets scrolling. It runs once per tab and orientation unless forced.
	 */
	public static void autoScale(DashboardView dashboardView, boolean forced) {
		
		// Once the tab is marked as auto-scaled, later frames keep the user's zoom.
		if (workspace.getTab(currentTab).isAutoScaled(Statics.getOrientation(activity)) == false || forced) {
			
			int viewWidth = dashboardView.getMeasuredWidth();
			int viewHeight = dashboardView.getMeasuredHeight();
			
			// The base offset is added as a margin; extents reaching 790 × 590 in an 800 × 600
			// view give ratios 1 and 1, so the factor is 1.
			float dbWidth = maxDbEX - minDbEX + DBE_CONTENT_OFFSET_TOP;
			float dbHeight = maxDbEY - minDbEY + DBE_CONTENT_OFFSET_TOP;
			
			float scaleX = (float) viewWidth / dbWidth;
			float scaleY = (float) viewHeight / dbHeight;
			
			Statics.DEBUGlogBlue("DashboardView - autoScale", "-----------------------------------");
			Statics.DEBUGlogBlue("DashboardView - autoScale", "viewWidth :" + viewWidth);
			Statics.DEBUGlogBlue("DashboardView - autoScale", "viewHeight :" + viewHeight);
			Statics.DEBUGlogBlue("DashboardView - autoScale", "dbWidth :" + dbWidth);
			Statics.DEBUGlogBlue("DashboardView - autoScale", "dbHeight :" + dbHeight);
			Statics.DEBUGlogBlue("DashboardView - autoScale", "scaleX :" + scaleX);
			Statics.DEBUGlogBlue("DashboardView - autoScale", "scaleY :" + scaleY);
			Statics.DEBUGlogBlue("DashboardView - autoScale", "-----------------------------------");
			
			// Before layout the measured size is 0, the ratios are 0 and nothing is stored, so the
			// fit is retried on the next frame.
			if (scaleX > 0 && scaleY > 0) {
				if (scaleX < scaleY) {
					setScaleFactor(scaleX);
				} else {
					setScaleFactor(scaleY);
				}
				
				// Distance 0 still runs the clamping, so the offset moves into the allowed range
				// for the new scale.
				setScrollOffset(0, 0);
				workspace.getTab(currentTab).setAutoScaled(Statics.getOrientation(activity), true);
			}
			
		}
	}
	
	/**
	 * Adds a scroll distance given in screen pixels to the current tab's offset, converted to
	 * dashboard units by dividing by the scale, then clamps it. Each axis scrolls only if the
	 * scaled content exceeds the view; otherwise its offset snaps to the minimum extent.
	 */
	public static void setScrollOffset(float distanceX, float distanceY) {
		
		float scrollOffsetX;
		float scrollOffsetY;
		
		int width = dashboardView.getMeasuredWidth();
		int height = dashboardView.getMeasuredHeight();
		
		float scaleFactor = getScaleFactor();
		
		scrollOffsetX = workspace.getTab(currentTab).getScrollOffsetX(Statics.getOrientation(activity));
		scrollOffsetY = workspace.getTab(currentTab).getScrollOffsetY(Statics.getOrientation(activity));
		
		// Content that fits horizontally cannot be scrolled that way.
		if ((maxDbEX * scaleFactor) > width) {
			
			// At scale 2 a 100 px drag moves the offset 50 units.
			scrollOffsetX += distanceX / scaleFactor;
			
			// Caps the offset so the view edge goes at most MAX_SCROLL_OFFSET pixels past the
			// content; extent 500 at scale 2 in an 800 px view allows up to (1000 + 10 − 800) / 2
			// = 105.
			if ((width + scrollOffsetX * scaleFactor) > ((maxDbEX * scaleFactor) + MAX_SCROLL_OFFSET)) {
				scrollOffsetX = ((maxDbEX * scaleFactor) + MAX_SCROLL_OFFSET - width) / scaleFactor;
			}
			// Lower bound checked after the upper one, so the minimum extent wins if the two
			// conflict.
			if (scrollOffsetX < minDbEX) {
				scrollOffsetX = minDbEX;
			}
			
		} else {
			// Non-scrollable axes return to the left edge of the content.
			scrollOffsetX = minDbEX;
		}
		
		// The vertical check subtracts the tab strip height, but the clamp below uses the full
		// height.
		if ((maxDbEY * scaleFactor) > (height - tabHeigth)) {
			
			scrollOffsetY += distanceY / scaleFactor;
			
			if ((height + scrollOffsetY * scaleFactor) > ((maxDbEY * scaleFactor) + MAX_SCROLL_OFFSET)) {
				scrollOffsetY = ((maxDbEY * scaleFactor) + MAX_SCROLL_OFFSET - height) / scaleFactor;
			}
			if (scrollOffsetY < minDbEY) {
				scrollOffsetY = minDbEY;
			}
			
		} else {
			scrollOffsetY = minDbEY;
		}
		
		workspace.getTab(currentTab).setScrollOffsetX(Statics.getOrientation(activity), scrollOffsetX);
		workspace.getTab(currentTab).setScrollOffsetY(Statics.getOrientation(activity), scrollOffsetY);
		
	}
	
	/**
	 * Sets both tab visibility and strip height in one call.
	 */
	public void setDrawTabs(boolean drawTabs, int tabHeight) {
		setDrawTabs(drawTabs);
		setTabHeight(tabHeight);
	}
	
	public void setDrawTabs(boolean drawTabs) {
		DRAW_TABS = drawTabs;
	}
	
	public void setTabHeight(int tabHeight) {
		drawTabHeigth = tabHeight;
	}
	
	/**
	 * Per-instance strip height; 0 means unset, and onDraw then falls back to tabHeigth or 50 px.
	 */
	private int	drawTabHeigth	= 0;
	
	/**
	 * Supplies the handler that saveImages() posts to.
	 */
	public void setHandler(Handler handler) {
		
		mHandler = handler;
		
	}
	
	public static Workspace getWorkspace() {
		return workspace;
	}
	
	/**
	 * Also hands the workspace to DashboardObjectTextContaining; a null workspace clears the field
	 * without that call.
	 */
	public static void setWorkspace(Workspace newWorkspace) {
		workspace = newWorkspace;
		// Skipping the call for null leaves the previously given workspace in
		// DashboardObjectTextContaining.
		if (newWorkspace != null) {
			DashboardObjectTextContaining.changeWorkspace(newWorkspace);
		}
	}
	
	// Messages
	// -----------------------------------------------------------------
	
	public static void resetMessages() {
		// Replaces the store, dropping every received message and history; function-graph settings
		// made through setForFunctionGraph go with it.
		canMessages = new CANMessages();
	}
	
	/**
	 * Stores raw data for a CAN ID in the shared store; the next frame picks it up.
	 */
	public static void receiveData(int canID, byte[] data) {
		
		canMessages.receiveData(canID, data);
		
	}
	
	/**
	 * Besides storing the message, passes it to the dashboard so tabs waiting for it can be
	 * unhidden; dashboard must be set before this is called.
	 */
	public static void receiveData(BmcCanMessage message) {
		
		canMessages.receiveData(message);
		// Called after storing, so the message is already in the store when the dashboard reacts.
		dashboard.receiveMessageToUnhideTab(message);
		
	}
	
	/**
	 * Tells the store to keep message history for this ID over the given span, which
	 * getAllMessages later reads for function graphs.
	 */
	public static void setForFunctionGraph(int canID, long timeRangeMillis) {
		canMessages.setForFunctionGraph(canID, timeRangeMillis);
	}
	
	public static void setForFunctionGraph(Source source, long timeRangeMillis) {
		canMessages.setForFunctionGraph(source, timeRangeMillis);
	}
	
	/**
	 * Returns the store's list of all messages as the store provides it.
	 */
	public static LinkedList<CANMessage> getMessagesAll() {
		return canMessages.getMessagesAll();
	}
	
	// ----------------------------------------------------------------
	
	public static boolean isFloatEqual(float floatToCheck, float isEqualTo, float precision) {
		// Strict comparison: with precision 0.01, values exactly 0.01 apart count as unequal.
		return Math.abs(floatToCheck - isEqualTo) < precision;
	}
	
	/**
	 * Same strict tolerance test for doubles.
	 */
	public static boolean isDoubleEqual(double doubleToCheck, double isEqualTo, double precision) {
		return Math.abs(doubleToCheck - isEqualTo) < precision;
	}
	
}
