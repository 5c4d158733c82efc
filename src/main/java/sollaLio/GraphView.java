package sollaLio;

import javax.microedition.lcdui.Graphics;

import solmetix.flu.astro.SolarSystem;
import solmetix.flu.ui.FluApp;
import solmetix.flu.util.FluFF;

// Graph View presents a set of points, lines and markers on a 2-D graph
abstract class GraphView extends GenericView {
	/**
	 * Line indices passed to the drawing methods must be from 0 to MAXLINES-1.
	 */
	public static final int MAXLINES = 16;
	public boolean iLineValid [] = new boolean[MAXLINES];
	public int iLineX [] = new int[MAXLINES];
	public int iLineY [] = new int[MAXLINES];
	public int iLineColour [] = new int[MAXLINES];

	// Colour scheme for graph images
	protected int iGridColour = GenericView.GREY;
	protected int iGridTickColour = GenericView.DARKGREY;
	protected int iAxisColour = GenericView.DARKGREY;
	protected int iBorderColour = GenericView.BLACK;
	/**
	 * This copies iTextColour as it is at construction time. Later changes to iTextColour do not
	 * affect the marker colour.
	 */
	protected int iMarkerColour = iTextColour;

	// Graph area sizes (enforce minimum border)
	// min/max x to y stretch
	protected long iSizeGraphMinStretch_ = 0;
	/**
	 * The default maximum is large enough that the height-to-width ratio is never capped unless a
	 * subclass lowers it.
	 */
	protected long iSizeGraphMaxStretch_ = FluFF.MAXVALUE_;
	// graph range to plot converted to floating point
	protected long iSizeGraphMinX_ = 0;
	protected long iSizeGraphMinY_ = 0;
	protected long iSizeGraphMaxX_ = FluFF._1;
	protected long iSizeGraphMaxY_ = FluFF._1;
	// minimum border
	protected int iSizeGraphMinBorder = 0;
	// wrap around to the other side if line length is more than
	// half the graph width/height ?
	protected boolean iSizeGraphWrapX = false;
	protected boolean iSizeGraphWrapY = false;
	// width to wrap around (full chart length or data range ?)
	protected boolean iSizeGraphWrapFullX = true;
	protected boolean iSizeGraphWrapFullY = true;
	// Actual range in x,y in which to wrap around (converted to floating point)
	protected long iSizeGraphWrapMinX_ = 0;
	protected long iSizeGraphWrapMinY_ = 0;
	protected long iSizeGraphWrapMaxX_ = FluFF._1;
	protected long iSizeGraphWrapMaxY_ = FluFF._1;

	protected int iSizeGraphBaseX;
	protected int iSizeGraphBaseY;
	protected int iSizeGraphWidth;
	protected int iSizeGraphHeight;
	protected int iSizeGraphWrapWidth;
	protected int iSizeGraphWrapHeight;
	protected int iSizeGraphFarX;
	protected int iSizeGraphFarY;
	protected long iSizeGraphScaleX_;
	protected long iSizeGraphScaleY_;
	protected int iSizeGraphOriginX;
	protected int iSizeGraphOriginY;
	protected long iSizeGraphRangeX_;
	protected long iSizeGraphRangeY_;


	// Graph View presents a set of points, lines and markers on a 2-D graph
	protected GraphView(FluApp app, SolarSystem solarSystem,
							  final String title, boolean fullScreen) {
		super(app, solarSystem, title, fullScreen);
	}


	// Calculate sizes for drawing areas
	protected void calcSize() {
		super.calcSize();
		// enforce minimum border
		iSizeGraphWidth = Math.max(iSizeWidth - iSizeGraphMinBorder * 2 - 1, 0);
		iSizeGraphHeight = Math.max(iSizeHeight - iSizeGraphMinBorder * 2 - 1, 0);
		// enforce min/max stretch values
		long stretch_ = FluFF.toFF_(iSizeGraphHeight, iSizeGraphWidth);
		if (stretch_ > iSizeGraphMaxStretch_) {
			// reduce vertical (Y)
			iSizeGraphHeight = FluFF.toIntTrunc(iSizeGraphMaxStretch_ * iSizeGraphWidth);
		} else if (stretch_ < iSizeGraphMinStretch_){
			// reduce horizontal (X)
			iSizeGraphWidth = FluFF.toIntTrunc(FluFF.div_(FluFF.toFF_(iSizeGraphHeight), iSizeGraphMinStretch_));
		}
		// center in canvas
		iSizeGraphBaseX = (iSizeMidX * 2 - iSizeGraphWidth - 1) / 2;
		// This centres the graph box. For example, with mid 64 and width 100, the base is
		// (128-100-1)/2 = 13.
		iSizeGraphBaseY = (iSizeMidY * 2 - iSizeGraphHeight - 1) / 2;
		iSizeGraphFarX = iSizeGraphBaseX + iSizeGraphWidth;
		iSizeGraphFarY = iSizeGraphBaseY + iSizeGraphHeight;
		// graph range
		iSizeGraphRangeX_ = iSizeGraphMaxX_ - iSizeGraphMinX_;
		iSizeGraphRangeY_ = iSizeGraphMaxY_ - iSizeGraphMinY_;
		// calc scale
		iSizeGraphScaleX_ = FluFF.div_(FluFF.toFF_(iSizeGraphWidth), iSizeGraphRangeX_);
		// The Y scale is negative so that larger data values are drawn higher up on the screen.
		iSizeGraphScaleY_ = -FluFF.div_(FluFF.toFF_(iSizeGraphHeight), iSizeGraphRangeY_);
		// set wrap range if full range
		if (iSizeGraphWrapFullX) {
			iSizeGraphWrapMinX_ = iSizeGraphMinX_;
			iSizeGraphWrapMaxX_ = iSizeGraphMaxX_;
		}
		// The wrap width is the wrap range in pixels. drawLine treats any jump longer than half of
		// it as crossing the edge.
		iSizeGraphWrapWidth = FluFF.toIntTrunc(FluFF.mul_(iSizeGraphWrapMaxX_ - iSizeGraphWrapMinX_, iSizeGraphScaleX_));
		if (iSizeGraphWrapFullY) {
			iSizeGraphWrapMinY_ = iSizeGraphMinY_;
			iSizeGraphWrapMaxY_ = iSizeGraphMaxY_;
		}
		// The sign is flipped back because the Y scale is negative, which keeps the wrap height
		// positive.
		iSizeGraphWrapHeight = -FluFF.toIntTrunc(FluFF.mul_(iSizeGraphWrapMaxY_ - iSizeGraphWrapMinY_, iSizeGraphScaleY_));
		// calc origin
		iSizeGraphOriginX = iSizeGraphBaseX - FluFF.toIntTrunc(FluFF.mul_(iSizeGraphMinX_, iSizeGraphScaleX_));
		// The Y origin is based on maxY, not minY, because the screen's Y axis runs downward.
		iSizeGraphOriginY = iSizeGraphBaseY - FluFF.toIntTrunc(FluFF.mul_(iSizeGraphMaxY_, iSizeGraphScaleY_));
	}


	// change colour of a line (set on creation)
	protected final void changeLineColour(final int lineNum, final int colour) {
		// The new colour applies to the segments drawn from now on. Segments already drawn keep
		// their old colour.
		iLineColour[lineNum] = colour;
	}


	// draw axis
	protected final void drawAxis(Graphics g) {
		// draw zoom axis
		g.setColor(iAxisColour);
		g.drawLine(iSizeGraphOriginX, iSizeGraphBaseY, iSizeGraphOriginX, iSizeGraphBaseY + iSizeGraphHeight);
		g.drawLine(iSizeGraphBaseX, iSizeGraphOriginY, iSizeGraphBaseX + iSizeGraphWidth, iSizeGraphOriginY);
	}


	// draw border
	protected final void drawBorder(Graphics g) {
		// draw zoom border
		g.setColor(iBorderColour);
		g.drawRect(iSizeGraphBaseX, iSizeGraphBaseY, iSizeGraphWidth, iSizeGraphHeight);
	}


	// draw X grid (converted from ff to graph coordinates)
	protected final void drawGridX(Graphics g, long gridX_) {
		int x = xCoordinate(gridX_);
		g.setColor(iGridColour);
		g.drawLine(x, iSizeGraphBaseY, x, iSizeGraphBaseY + iSizeGraphHeight);
	}
	// draw Y grid (converted from ff to graph coordinates)
	protected final void drawGridY(Graphics g, long gridY_) {
		int y = yCoordinate(gridY_);
		g.setColor(iGridColour);
		g.drawLine(iSizeGraphBaseX, y, iSizeGraphBaseX + iSizeGraphWidth, y);
	}


	// draw track point
	protected final void drawLine(Graphics g, int line,
											long pos_x_, long pos_y_) {
		// convert position to screen coordinates
		int pos_x = xCoordinate(pos_x_);
		int pos_y = yCoordinate(pos_y_);
		// carry on line from last point
		if (iLineValid[line]) {
			// draw line
			g.setColor(iLineColour[line]);

			// handle wraparound for long lines
			boolean wraparoundx = iSizeGraphWrapX &&
				(Math.abs(iLineX[line] - pos_x) > (iSizeGraphWrapWidth / 2));
			// A jump longer than half the wrap span is taken to cross the edge, so it is drawn
			// through the opposite edge rather than straight across the whole graph.
			boolean wraparoundy = iSizeGraphWrapY &&
				(Math.abs(iLineY[line] - pos_y) > (iSizeGraphWrapHeight / 2));
			if (wraparoundx || wraparoundy) {
				// draw to wrap edge
				int wrapPosX = pos_x;
				int wrapLineX = iLineX[line];
				int wrapPosY = pos_y;
				int wrapLineY = iLineY[line];
				// X wraps around ?
				if (wraparoundx) {
					if (pos_x > iLineX[line]) {
						// The new point is moved one wrap span back toward the previous point, and
						// the previous point is moved forward by one span. This gives the two
						// halves of the split segment.
						wrapPosX = pos_x - iSizeGraphWrapWidth;
						wrapLineX = iLineX[line] + iSizeGraphWrapWidth;
					} else {
						wrapPosX = pos_x + iSizeGraphWrapWidth;
						wrapLineX = iLineX[line] - iSizeGraphWrapWidth;
					}
				}
				// Y wraps around ?
				if (wraparoundy) {
					if (pos_y > iLineY[line]) {
						wrapPosY = pos_y - iSizeGraphWrapHeight;
						wrapLineY = iLineY[line] + iSizeGraphWrapHeight;
					} else {
						wrapPosY = pos_y + iSizeGraphWrapHeight;
						wrapLineY = iLineY[line] - iSizeGraphWrapHeight;
					}
				}
				// draw wraparound line (if either X or Y wraps around)
				g.drawLine(iLineX[line], iLineY[line], wrapPosX, wrapPosY);
				// start line from wrapped position ready for next segment
				iLineX[line] = wrapLineX;
				// After the first half is drawn, the start point is moved to the mirrored
				// position, so the following drawLine draws the second half up to pos.
				iLineY[line] = wrapLineY;
			}
			// draw line
			g.drawLine(iLineX[line], iLineY[line], pos_x, pos_y);
		}
		// Start point is reset if outside border or
		// point was reset (made invalid) before adding it.
		iLineValid[line] = (pos_x - iSizeGraphBaseX > -50) &
			(pos_y - iSizeGraphBaseY > -50) &
			(pos_x - iSizeGraphFarX < 50) & (pos_y - iSizeGraphFarY < 50);
		// Start next line from this position.
		iLineX[line] = pos_x;
		iLineY[line] = pos_y;
	}


	// draw marker
	protected final void drawMarker(Graphics g,
											  long pos_x_, long pos_y_) {
		// convert position to screen coordinates
		int pos_x = xCoordinate(pos_x_);
		int pos_y = yCoordinate(pos_y_);
		// draw marker
		g.setColor(iMarkerColour);
		// The marker is a filled 5x5 square. Two background-coloured outlines are then drawn
		// inside and around it so it stands out on any line colour.
		g.fillRect(pos_x - 2, pos_y - 2, 5, 5);
		g.setColor(iBackgroundColour);
		g.drawRect(pos_x - 1, pos_y - 1, 2, 2);
		g.drawRect(pos_x - 3, pos_y - 3, 6, 6);
	}


	// stop graph from connecting last line to next drawn line
	protected final void resetLine(final int lineNum, final int colour) {
		// The next drawLine call for this line only records its start point; no segment is drawn
		// from the previous point.
		iLineValid[lineNum] = false;
		iLineColour[lineNum] = colour;
	}


  	// get graph x coordinate from x-sky coordinate
	protected int xCoordinate(long x_) {
		if (iSizeGraphWrapX)
			x_ = FluFF.norm_(x_, iSizeGraphWrapMinX_, iSizeGraphWrapMaxX_);
		// When wrapping is on, x is first normalised into the wrap range, so values outside it map
		// back onto the graph.
		return (iSizeGraphOriginX + FluFF.toIntRound(FluFF.mul_(x_, iSizeGraphScaleX_)));
	}

  	// get graph y coordinate from y-sky coordinate
	protected int yCoordinate(long y_) {
		if (iSizeGraphWrapY)
			y_ = FluFF.norm_(y_, iSizeGraphWrapMinY_, iSizeGraphWrapMaxY_);
		// The Y value is normalised into the wrap range the same way as X, and the negative scale
		// turns it into a downward screen coordinate.
		return (iSizeGraphOriginY + FluFF.toIntRound(FluFF.mul_(y_, iSizeGraphScaleY_)));
	}
}
