package sollaLio;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import solmetix.flu.astro.SolarSystem;
import solmetix.flu.ui.FluApp;
import solmetix.flu.ui.FluView;
import solmetix.flu.util.FluFF;

// Generic MIDP skychart display
public abstract class GenericView extends FluView {
	private static final String NOW = "Now";
	private static final String ABOUT = "About";
	private static final String HELP = "Help";
	private static final String PLANETSHELP = "Symbols";
	private static final String PREFERENCES = "Set location";
	private static final String DATETIME = "Set date";

	// reference to solar system calculator
	protected SolarSystem iSolarSystem;

	// Chart colours
	public static final int BLACK							= 0x00000000;
	public static final int DARKGREY						= 0x00555555;
	public static final int DARKRED						= 0x00800000;
	public static final int DARKGREEN					= 0x00008000;
	public static final int DARKYELLOW					= 0x00808000;
	public static final int DARKBLUE						= 0x00000080;
	public static final int DARKMAGENTA					= 0x00800080;
	public static final int DARKCYAN						= 0x00008080;
	public static final int GREY							= 0x00AAAAAA;
	public static final int RED							= 0x00FF0000;
	public static final int GREEN							= 0x0000FF00;
	public static final int YELLOW						= 0x00FFFF00;
	public static final int BLUE							= 0x000000FF;
	public static final int MAGENTA						= 0x00FF00FF;
	public static final int CYAN							= 0x0000FFFF;
	public static final int WHITE							= 0x00FFFFFF;
	
	// Monochrome or colour ?
	protected boolean iHighContrast;

	// Colour scheme for moon images
	protected int iMoonColour = DARKYELLOW;
	protected int iMoonShadeColour = BLACK;
	protected boolean iMoonShadeInvert = false;

	// Colour scheme for sun images
	protected int iSunColour = iMoonColour;

	// Colour scheme for sky map images
	protected int iStarColour = DARKGREY;
	protected int iConstellationLabelColour = DARKGREEN;
	protected int iConstellationLinesColour = DARKCYAN;
	protected int iEclipticLineColour = iSunColour;
	protected int iGalacticEquatorLineColour = RED;
	protected int iEquatorLineColour = DARKGREY;

	// Screen mid point
	protected int iSizeMidX;
	protected int iSizeMidY;
	// Screen size
	protected int iSizeWidth;
	protected int iSizeHeight;


	// Generic MIDP skychart display
	protected GenericView(FluApp app, SolarSystem solarSystem,
								 final String title, boolean fullScreen) {
		super(app, !fullScreen, fullScreen, title);
		
		// store solar system calculator
		iSolarSystem = solarSystem;

		// monochrome or colour ?
		iHighContrast = (app.getDisplay().numColors() <= 4);
		
		// options
		addCommand(new Command(NOW, Command.SCREEN, 1));
		addCommand(new Command(DATETIME, Command.SCREEN, 7));
		addCommand(new Command(PREFERENCES, Command.SCREEN, 7));
		addCommand(new Command(PLANETSHELP, Command.SCREEN, 9));
		addCommand(new Command(HELP, Command.SCREEN, 9));
		addCommand(new Command(ABOUT, Command.SCREEN, 9));
	}


	// Normalise integer <a> against <limit> using fixed point arithmetic.
	protected final static int norm(final int a, final int limit) {
		// Both operands are converted to fixed point before normalising, and the result is
		// truncated back to an int, so any fractional part is dropped.
		return FluFF.toIntTrunc(FluFF.norm_(FluFF.toFF_(a), FluFF.toFF_(limit)));
	}


	// Calculate sizes for drawing areas
	protected void calcSize() {
		// The sizes are read fresh on each call, so calcSize must run again whenever the canvas
		// size changes (for example on a full screen toggle) before anything is drawn.
		iSizeWidth = getWidth();
		iSizeHeight = getHeight();
		// Integer halving rounds down, so for an odd width of 127 the mid point is 63.
		iSizeMidX = iSizeWidth / 2;
		iSizeMidY = iSizeHeight / 2;
	}


	// Clear screen
	protected final void clearBackground(Graphics g) {
		g.setColor(iBackgroundColour);
		g.fillRect(0, 0, iSizeWidth, iSizeHeight);
		// The font is reset here so that text drawn later does not inherit a font left by an
		// earlier paint.
		g.setFont(Font.getDefaultFont());
	}


	// Draw a moon image sized <diameter>
	// orientated to current moon phase
	protected final void drawMoon(Graphics g, int moonX, int moonY,
											int diameter, boolean rotate) {
		int radius = diameter / 2;

		// plot the moon
		g.setColor(iMoonColour);
		g.fillArc(moonX - radius, moonY - radius, diameter, diameter, 0, 360);

		// draw moon features here
		drawMoonFeatures(g, moonX, moonY, diameter, rotate);

		// draw an elliptical shadow on the moon image to represent
		// the current phase.
		g.setColor(iMoonShadeColour);

		// The phase angle drives two values: its sine picks which side is lit, and its cosine sets
		// how far the shadow reaches across the disc.
		long angle_ = FluFF.deg2rad_(iSolarSystem.getMoonPhaseAngle_());

		// right or left side lit for moon ?
		boolean invertx  = (FluFF.sin_(angle_) > 0);
		// rotate shadow direction by 180 degrees ?
		if (rotate) {
			// Rotating the image by 180 degrees swaps left and right, so the lit side flips.
			invertx = !invertx;
		}
		// get ellipse aspect at vertical
		long phaseEllipse_ = FluFF.cos_(angle_);
		// invert shadow direction ?
		if (iMoonShadeInvert) {
			invertx = !invertx;
			// Inverting the shade swaps the lit and dark areas, which needs both the side and the
			// sign of the terminator extent to flip.
			phaseEllipse_ = -phaseEllipse_;
		}
		
		// shadow starts from left or right edge of moon ?
		for (int y = 0; y < radius; ++y) {
			// y_ is y as a fraction of the radius.
			// x_ is the half-width of the moon disc at y.
			long y_ = FluFF.toFF_(y, radius);
			// This is the circle equation x = r*sqrt(1 - (y/r)^2). For example, with radius 5 and
			// y 3 the half-width is 5*sqrt(1-0.36) = 4.
			long x_ = FluFF.round_(radius * FluFF.sqrt_(FluFF._1 - FluFF.mul_(y_, y_)));
			// get starting position of shadow integer x coord
			// from sphere radius at given y
			int x_edge = FluFF.toIntRound(x_);
			int y_edge = y;
			// get extent in x direction of shadow then convert
			// it to an integer for plotting (may be -ve)
			long x_extent_ = FluFF.mul_(phaseEllipse_, x_);
			// A negative extent carries the terminator past the centre, so more than half the disc
			// is shaded on that row.
			int x_extent = FluFF.toIntRound(x_extent_);
			// invert
			if (invertx) {
				// Each row is drawn mirrored above and below the centre, so the loop only needs to
				// cover the top half (y from 0 to radius-1).
				g.drawLine(moonX - x_edge, moonY + y_edge, moonX + x_extent - 1, moonY + y_edge);
				g.drawLine(moonX - x_edge, moonY - y_edge, moonX + x_extent - 1, moonY - y_edge);
			} else {
				g.drawLine(moonX + x_edge, moonY + y_edge, moonX - x_extent + 1, moonY + y_edge);
				g.drawLine(moonX + x_edge, moonY - y_edge, moonX - x_extent + 1, moonY - y_edge);
			}
		}
		// unshaded parts of moon may be outside border
		g.setColor(iMoonColour);
		// draw circle border for graphic integrity
		g.drawArc(moonX - radius, moonY - radius, diameter, diameter, 0, 360);
	}
	// draw sized moon icon
	protected final void drawMoon(Graphics g, int moonX, int moonY) {
		// Ten pixels is the default icon diameter. The shadow is not rotated for the icon.
		drawMoon(g, moonX, moonY, 10, false);
	}


	// overridable draw moon features (e.g. Mare Crisis)
	protected void drawMoonFeatures(Graphics g, int moonX, int moonY,
											  int diameter, boolean rotate) {
	}


	// draw default sized sun
	protected final void drawSun(Graphics g, int posX, int posY) {
		// standard
		drawSun(g, posX, posY, 11);
	}
	// draw sized sun
	protected final void drawSun(Graphics g, int posX, int posY, int diameter) {
		// standard
		int radius = diameter / 2;
		// The rays reach 3 pixels past the disc edge. The "- 1" on the far end keeps each ray the
		// same length on both sides of the centre.
		int spkRadius = radius + 3;
		g.setColor(iSunColour);
		g.fillArc(posX - radius, posY - radius, diameter, diameter, 0, 360);
		g.drawLine(posX - spkRadius, posY, posX + spkRadius - 1, posY);
		g.drawLine(posX, posY - spkRadius, posX, posY + spkRadius - 1);
		// 707/1000 approximates cos 45 degrees, so the diagonal rays stay the same length as the
		// straight ones. For example, a diameter of 11 gives a ray radius of 8, and 8*707/1000
		// gives 5.
		spkRadius = spkRadius * 707 / 1000;
		g.drawLine(posX - spkRadius, posY - spkRadius, posX + spkRadius - 1, posY + spkRadius - 1);
		g.drawLine(posX - spkRadius, posY + spkRadius - 1, posX + spkRadius - 1, posY - spkRadius);
	}


	// draw planet icon
	protected final void drawPlanet(Graphics g, int posX, int posY, int planet) {
		try {
			// if monochrome then use monochrome icon
			String suffix;
			if (iHighContrast) {
				suffix = "m.png";
			} else {
				suffix = ".png";
			}
			// The planet number maps straight onto the resource name, so planet 3 in colour loads
			// "/images/planet3.png". The image is loaded again on every call.
			Image planetImage = Image.createImage("/images/planet" + Integer.toString(planet) + suffix);
			if (planetImage != null) {
				g.drawImage(planetImage, posX, posY, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		catch (IOException e) { }
	}


	// processes options from menus
	public void commandAction(Command command, Displayable displayable) {

		// Commands are matched by their label text, so changing any of the label constants above
		// also changes how the command is dispatched.
		if (command.getLabel().equals(NOW)) {
			// get system time
			iSolarSystem.setDate();
			// refresh
			invalidate();
		} else if (command.getLabel().equals(PREFERENCES)) {
			// preferences
			new Preferences(iApplication, iSolarSystem, this, false);
		} else if (command.getLabel().equals(DATETIME)) {
			// date/time
			new Preferences(iApplication, iSolarSystem, this, true);
		} else if (command.getLabel().equals(HELP)) {
			// Help
			Help.showHelp(iApplication, false);
		} else if (command.getLabel().equals(PLANETSHELP)) {
			// Symbols
			Help.showHelp(iApplication, true);
		} else if (command.getLabel().equals(ABOUT)) {
			// About
			Help.showAbout(iApplication);
		} else {
			// default
			super.commandAction(command, displayable);
		}
	}


	// key pressed
	protected void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		// The GAME_A key is a shortcut for the same action as the "Now" command.
		if (action == GAME_A) {
			// get system time and refresh
			iSolarSystem.setDate();
			invalidate();
		} else {
			// default
			super.keyPressed(keyCode);
		}
	}
}
