/*
 * Builds the app's help screens and alerts, reached only through the static methods because the
 * constructor is private. The constructor fills a dialog either with eight planet icons, each
 * followed by its name, or with numbered usage steps, then adds a back button and shows it at
 * once. The welcome and about messages both go through showAlert, which loads the app icon and
 * displays an alert that stays up until dismissed.
 */
package sollaLio;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;

import solmetix.flu.ui.FluApp;
import solmetix.flu.ui.FluDialog;

// Help dialog
public final class Help extends FluDialog {
	public static final String TITLE = "Help";

	/**
	 * Creating the object is enough to display it, so callers such as showHelp keep no reference.
	 */
	private Help(FluApp app, boolean planets) {
		super(app, TITLE);
		if (planets) {
			// One failed image load ends the whole list: planets before it stay, later icons and
			// names are skipped silently.
			try {
				// if monochrome then use monochrome icon
				String suffix;
				// Displays with four or fewer colours get the "m" icon variant, the same test
				// GenericView uses for iHighContrast.
				if (app.getDisplay().numColors() <= 4) {
					suffix = "m.png";
				} else {
					suffix = ".png";
				}
				// symbols of planets
				append(Image.createImage("/images/planet1"+ suffix));
				append(" Mercury.\n");
				append(Image.createImage("/images/planet2"+ suffix));
				append(" Venus.\n");
				append(Image.createImage("/images/planet3"+ suffix));
				append(" Mars.\n");
				append(Image.createImage("/images/planet4"+ suffix));
				append(" Jupiter.\n");
				append(Image.createImage("/images/planet5"+ suffix));
				append(" Saturn.\n");
				append(Image.createImage("/images/planet6"+ suffix));
				append(" Uranus.\n");
				append(Image.createImage("/images/planet7"+ suffix));
				append(" Neptune.\n");
				append(Image.createImage("/images/planet8"+ suffix));
				append(" Pluto.\n");
			}
			catch (IOException e) { }
		} else {
			append("1) Enter your longitude and latitude on the 'Set location' panel.\n");
			append("2) Chart display shows sky at location. Use direction keys to turn. Use chart options to configure.\n");
			append("3) Use 'Show moon' for current moon phase.\n");
			append("4) Use 'Now' to refresh display for current time.\n");
			append("5) Read 'About' for warnings.\n");
		}
		addBackButton(false);
		show();
	}

	// Show help
	public final static void showHelp(FluApp app, boolean planets) {
		new Help(app, planets);
	}
	
	// show welcome message
	public final static void showWelcome(FluApp app) {
		showAlert("Welcome", "Welcome to Solun'-u!\nEnter your location longitude and latitude on the next panel.\nThe default values are correct for London, UK.\nYou can change the location later, using the 'Set location' option.", app);
	}
	// show about dialog
	public final static void showAbout(FluApp app) {
		// The version text comes from the MIDlet-Version application property at run time.
		showAlert("Solun'-u", "Solun'-u\nVer "+ app.getAppProperty("MIDlet-Version") +"\nFreeware\n(C) 2001, 2003\nJohn Sample\nwww.solun.example" +
					 "\nYou assume total responsibility and risk associated with this software. Do not use for navigation. Accuracy is not guaranteed. For entertainment use only.", app);
	}

	// show Alert
	private final static void showAlert(String title, String msg, FluApp app) {
		Image icon;
		try {
			icon = Image.createImage("/images/sollalio.png");
		}
		catch (IOException e) {
			// A null icon still lets the Alert be built, just without an image.
			icon = null;
		}
		Alert alert = new Alert(title, msg, icon, null);
		alert.setTimeout(Alert.FOREVER);
		app.showAlert(alert);
	}
}
