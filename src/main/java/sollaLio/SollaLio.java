/*
 * Boots the MIDlet. On its initial start it builds one SolarSystem, restores the observer location
 * and time zone fudge from the INI store, and shows a QuickHorizonView over it. The setters write
 * values back under the same major ID, so later starts read them. Views pushed later share that
 * SolarSystem.
 */
package sollaLio;

import javax.microedition.midlet.MIDletStateChangeException;

import solmetix.flu.astro.GeoCoordinates;
import solmetix.flu.astro.SolarSystem;
import solmetix.flu.ui.FluApp;

public class SollaLio extends FluApp {
    private static final String INISTORE = "sollaLioINI";
    private SolarSystem iSolarSystem;

    // INIStore IDs
    private static final byte INI_MAJORID       = 127;
    /**
     * Minor IDs under INI_MAJORID; changing one leaves values saved by earlier runs unread.
     */
    private static final byte INI_LONGITUDE     = 1;
    private static final byte INI_LATITUDE      = 2;
    private static final byte INI_FIRSTRUN      = 3;
    private static final byte INI_TIMEZONEFUDGE = 4;

    public SollaLio() {
	super(INISTORE);
    }

    protected void startApp() throws MIDletStateChangeException {
	super.startApp();
	if ( isInitialStart() ) {
	    iSolarSystem = new SolarSystem();
	    GeoCoordinates coords = iSolarSystem.getObserverLocation();
	    // Each missing stored coordinate falls back to the new SolarSystem's own observer
	    // location.
	    coords = new GeoCoordinates(getIniStore().getLong(INI_MAJORID, INI_LONGITUDE, coords.getLongitude_() ),
					getIniStore().getLong(INI_MAJORID, INI_LATITUDE, coords.getLatitude_() )
		);
	    iSolarSystem.setObserverLocation(coords);
	    iSolarSystem.setTimeZoneFudgeMinutes(getIniStore().getLong(INI_MAJORID, INI_TIMEZONEFUDGE, 0));
	    iSolarSystem.setDate();
	    QuickHorizonView qhv = new QuickHorizonView(this, iSolarSystem);
	    pushDisplayable(qhv);
	    // The flag defaults to true, so an empty store shows Preferences and the welcome once; it
	    // is cleared first.
	    if ( getIniStore().getBoolean(INI_MAJORID, INI_FIRSTRUN, true) ) { // display splash screen on first run only
		getIniStore().setBoolean(INI_MAJORID, INI_FIRSTRUN, false);
		new Preferences(this, iSolarSystem, qhv, false);
		Help.showWelcome(this);
	    }
	}
    }

    public void setDefaultObserverLocation(GeoCoordinates coords) {
	getIniStore().setLong(INI_MAJORID, INI_LONGITUDE, coords.getLongitude_());
	getIniStore().setLong(INI_MAJORID, INI_LATITUDE, coords.getLatitude_());
    }

    public void setDefaultTimeZoneFudge(SolarSystem ss) {
	getIniStore().setLong(INI_MAJORID, INI_TIMEZONEFUDGE, ss.getTimeZoneFudgeMinutes());
    }

    public void notifyNoDisplayable() {
	// Needs iSolarSystem from startApp; the new view reuses it.
	pushDisplayable(new QuickHorizonView(this, iSolarSystem));
    }
}
