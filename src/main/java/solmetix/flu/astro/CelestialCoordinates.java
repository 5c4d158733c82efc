package solmetix.flu.astro;

import solmetix.flu.util.FluFF;

/**
 * Equatorial position. Sine and cosine of the declination are cached each time values are set, so
 * that callers avoid repeated trig.
 */
public class CelestialCoordinates {

	/**
	 * Right ascension value as degrees represented as a fluFF;
	 */
	protected long iRa_;

	/**
	 * Declination value as degrees represented as a fluFF;
	 */
	protected long iDec_;

	private long iSinDeclination_;
	private long iCosDeclination_;
	
	/**
	 * Sine of obliquity of the ecliptic
	 * Precalculated
	 */
	private final static long SIN_E_ = FluFF.sin_(FluFF.deg2rad_(SolarSystem.OBLIQUITY_));
	
	/**
	 * Cosine of obliquity of the ecliptic
	 * Precalculated
	 */
	private final static long COS_E_ = FluFF.cos_(FluFF.deg2rad_(SolarSystem.OBLIQUITY_));

	/**
	 * @param ra Right ascension value as degrees represented as a fluFF
	 * @param dec Declination value as degrees represented as a fluFF
	 * @see #setValues(long, long)
	 */
	public CelestialCoordinates(long ra, long dec) {
		setValues(ra, dec);
	}

	/**
	 * Converts EclipticCoordinates to CelestialCoordinates and sets values of the calculated coordinates
	 * @param eclipticCoordinates Coordinates in EclipticCoordinates
	 */
	public CelestialCoordinates(EclipticCoordinates eclipticCoordinates) {
		
		/*
		 * Convert from ecliptic to equatorial coordinates.
		 */
		
		// Latitude and longitude in radians
		long lam = FluFF.deg2rad_(eclipticCoordinates.getEclipticLongitude_());
		long beta = FluFF.deg2rad_(eclipticCoordinates.getEclipticLatitude_());
		
		long sinBeta = FluFF.sin_(beta);
		long cosBeta = FluFF.cos_(beta);
		long sinLam = FluFF.sin_(lam);
		
		// Get declination value
		long sinDec = FluFF.mul_(sinBeta, COS_E_) + FluFF.mul_(FluFF.mul_(cosBeta, SIN_E_), sinLam);
		
		// Calculate right ascension
		long ra = FluFF.mul_(sinLam, COS_E_) - FluFF.mul_((FluFF.abs_(cosBeta) == 0 ? FluFF.MAXVALUE_ : FluFF.div_(sinBeta, cosBeta)), SIN_E_); // Avoid division by zero
		// atan2_ takes quadrant from the signs of both arguments, so the result covers the full
		// circle before it is normalized.
		ra = FluFF.atan2_(ra, FluFF.cos_(lam));
		
		setValues(FluFF.rad2deg_(ra), FluFF.rad2deg_(FluFF.asin_(sinDec)));
		
	}

	/**
	 * Calculates Hour Angle.
	 * @param geoCoordinates Geographical coordinates
	 * @param epoch Epoch time
	 * @return Hour Angle
	 */
	public final long calculateHourAngle_(GeoCoordinates geoCoordinates, long epoch) {
		// Sidereal time is in hours, and 15 degrees per hour converts it to degrees. The result is
		// normalized to [0, 360].
		return FluFF.norm_(geoCoordinates.epoch2localSiderealTime_(epoch) * 15 - iRa_, FluFF._360);
	}

	/**
	 * Returns iDec_;
	 * @return Declination value as degrees represented as a fluFF
	 */
	public final long getDeclination_() {
		return iDec_;
	}
	
	/**
	 * Returns the value cached by setValues, so it always matches the current iDec_.
	 */
	public final long getSinDeclination_() {
		return iSinDeclination_;
	}
	
	public final long getCosDeclination_() {
		return iCosDeclination_;
	}

	/**
	 * Returns iRa_
	 * @return Right ascension value as degrees represented as a fluFF
	 */
	public final long getRightAscension_() {
		return iRa_;
	}

	/**
	 * 
	 * @param ra Right ascension value as degrees represented as a fluFF
	 * @param dec Declination value as degrees represented as a fluFF
	 */
	protected final void setValues(long ra, long dec) {
		// RA wraps around modulo 360. Declination is clamped to [-90, 90] and its sine and cosine
		// are then refreshed from the clamped value.
		iRa_  = FluFF.norm_(ra, FluFF._360);
		iDec_ = FluFF.limit_(dec, -FluFF._90, FluFF._90);
		long declination = FluFF.deg2rad_(iDec_);
		iSinDeclination_ = FluFF.sin_(declination);
		iCosDeclination_ = FluFF.cos_(declination);
	}

}
