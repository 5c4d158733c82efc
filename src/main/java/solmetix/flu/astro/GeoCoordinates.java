package solmetix.flu.astro;

import solmetix.flu.util.FluFF;

/**
 * Observer position. Latitude is capped just short of the poles, and its sine and cosine are
 * cached for later conversions.
 */
public class GeoCoordinates {

	
	/**
	 * Longitude as degrees represented as a fluFF in range [-180, 180] 
	 */
	protected long iLongitude_;
	
	/**
	 * Latitude as degrees represented as a fluFF in range [-89.9, 89.9] 
	 */
	protected long iLatitude_;
	
	private long iSinLatitude_;
	private long iCosLatitude_;

	/**
	 * Maximum value for latitude.
	 */
	private final static long MAXLATITUDE_ = FluFF.toFF_(899, 10);


	/**
	 * Sets longitude and latitude values
	 * @param longitude Longitude value as degrees represented as a fluFF
	 * @param latitude Latitude value as degrees represented as a fluFF
	 */
	public GeoCoordinates(long longitude, long latitude) {
		setValues(longitude, latitude);
	}
	
	/**
	 * Converts Celestial Coordinates to Geo Coordinates and sets longitude and latitude
	 * @param celestialCoordinates Coordinates to convert
	 * @param epoch Universal Epoch Time
	 */
	public GeoCoordinates(CelestialCoordinates celestialCoordinates, long epoch) {
		// Gives the longitude where the point is overhead. Sidereal hours times 15 give degrees.
		long longitude = FluFF.norm_(celestialCoordinates.getRightAscension_() - SolarSystem.epoch2siderealTime_(epoch) * 15, FluFF._360);
		// Maps [0, 360) to (-180, 180]. For example, 270 becomes -90.
		if (longitude > FluFF._180) {
			longitude = longitude - FluFF._360;
		}
		setValues(longitude, celestialCoordinates.getDeclination_());
	}

	/**
	 * Converts epoch to local sidereal time
	 * @param epoch Unix epoch
	 * @return Local sidereal time as a fluFF
	 */
	public final long epoch2localSiderealTime_(long epoch) {
		// Longitude in degrees divided by 15 gives hours, so the sum is wrapped to a 24-hour
		// range.
		return FluFF.norm_(SolarSystem.epoch2siderealTime_(epoch) + iLongitude_/15, FluFF.toFF_(24));
	}

	/**
	 * Returns iLatitude_ field
	 * @return iLatitude_ field
	 */
	public final long getLatitude_() {
		return iLatitude_;
	}
	
	public final long getSinLatitude_() {
		return iSinLatitude_;
	}
	
	public final long getCosLatitude_() {
		return iCosLatitude_;
	}

	/**
	 * Returns iLongitude_ field
	 * @return iLongitude_ field
	 */
	public final long getLongitude_() {
		return iLongitude_;
	}

	/**
	 * Sets longitude and latitude. Normalizes longitude to [-180, 180] and limits latitude to [-89.9, 89.9]
	 * @param longitude Longitude value
	 * @param latitude Latitude value
	 */
	protected final void setValues(long longitude, long latitude) {
		// Uses the three-argument norm_ to wrap longitude into [-180, 180].
		iLongitude_ = FluFF.norm_(longitude,  -FluFF._180, FluFF._180);
		// Clamped rather than wrapped. The sine and cosine below use the clamped value.
		iLatitude_ = FluFF.limit_(latitude, -MAXLATITUDE_, MAXLATITUDE_);
		long latitudeInRad = FluFF.deg2rad_(iLatitude_);
		iSinLatitude_ = FluFF.sin_(latitudeInRad);
		iCosLatitude_ = FluFF.cos_(latitudeInRad);
	}
}
