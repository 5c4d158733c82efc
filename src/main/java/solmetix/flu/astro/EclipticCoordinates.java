package solmetix.flu.astro;

import solmetix.flu.util.FluFF;

/**
 * Helper class for ecliptic coordinates 
 *
 */
public class EclipticCoordinates {

	/**
	 * Ecliptic longitude as degrees represented as a fluFF in range [0, 360]
	 */
	protected long iLam_; // Ecliptic longitude

	/**
	 * Ecliptic latitude as degrees represented as a fluFF in range [-90, 90]
	 */
	protected long iBeta_; // Ecliptic latitude

	/**
	 * @param eclipticLongitude Ecliptic longitude represented as a fluFF. Longitude is in degrees.
	 * @param eclipticLatitude Ecliptic latitude represented as a fluFF. Latitude is in degrees.
	 * @see #setValues(long, long)
	 */
	public EclipticCoordinates(long eclipticLongitude, long eclipticLatitude) {
		// All input passes through setValues, so both ranges hold from construction onward.
		setValues(eclipticLongitude, eclipticLatitude);
	}

	/**
	 * @return iBeta_
	 */
	public final long getEclipticLatitude_() {
		return iBeta_;
	}

	/**
	 * @return iLam_
	 */
	public final long getEclipticLongitude_() {
		return iLam_;
	}

	/**
	 * Sets ecliptic coordinates. Normalizes ecliptic longitude iLam_ to [0, 360] and ecliptic latitude iBeta_ to [-90, 90]
	 * @param eclipticLongitude Ecliptic longitude as degrees represented as a fluFF
	 * @param eclipticLatitude Ecliptic latitude as degrees represented as a fluFF
	 */
	protected final void setValues(long eclipticLongitude, long eclipticLatitude) {
		// Longitude is periodic, so it is wrapped. Latitude is clamped, because values past +/-90
		// have no wrap meaning here.
		iLam_  = FluFF.norm_(eclipticLongitude,  FluFF._360);
		iBeta_ = FluFF.limit_(eclipticLatitude, -FluFF._90, FluFF._90);
	}
}
