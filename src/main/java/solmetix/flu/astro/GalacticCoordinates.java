package solmetix.flu.astro;

import solmetix.flu.util.FluFF;

/**
 * Galactic longitude and latitude, both in fluFF degrees.
 */
public class GalacticCoordinates {

	/**
	 * Galactic longitude stored as degrees represented as a fluFF in range [0, 360]
	 */
	protected long iLam_;

	/**
	 * Galactic latitude stored as degrees represented as a fluFF in range [-90, 90]
	 */
	protected long iBeta_;

	public GalacticCoordinates(long galacticLongitude, long galacticLatitude) {
		// Goes through setValues, so the longitude and latitude ranges are enforced from the
		// start.
		setValues(galacticLongitude, galacticLatitude);
	}

	/**
	 * @return iBeta_
	 */
	public final long getGalacticLatitude_() {
		return iBeta_;
	}

	/**
	 * @return iLam_
	 */
	public final long getGalacticLongitude_() {
		return iLam_;
	}

	/**
	 * Sets Galactic Coordinates. Normalizes iLam_ to [0, 360] and iBeta_ to [-90, 90]
	 * @param galacticLongitude Longitude value as degrees represented as a fluFF
	 * @param galacticLatitude Latitude value as degrees represented as a fluFF
	 */
	protected final void setValues(long galacticLongitude, long galacticLatitude) {
		// For example, a longitude of 370 becomes 10, and a latitude of 95 is clamped to 90.
		iLam_  = FluFF.norm_(galacticLongitude, FluFF._360);
		iBeta_ = FluFF.limit_(galacticLatitude, -FluFF._90, FluFF._90);
	}

}
