package solmetix.flu.astro;

import solmetix.flu.util.FluFF;

/**
 * Horizon position of a point, stored as fixed-point fluFF degrees.
 */
public class AzimuthalCoordinates {

	/**
	 * Azimuth stored as degrees represented as a fluFF in range [0, 360]
	 */
	protected long iAzimuth_;

	/**
	 * Altitude stored as degrees represented as a fluFF in range [-90, 90]
	 */
	protected long iAltitude_;

	/**
	 * @param azimuth azimuth as degrees represented as a fluFF
	 * @param altitude altitude as degrees represented as a fluFF
	 */
	public AzimuthalCoordinates(long azimuth, long altitude) {
		setValues(azimuth, altitude);
	}

	/**
	 * @param celestialCoordinates Position as CelestialCoordinates
	 * @param geoCoordinates Geographical position as GeoCoordinates
	 * @param epoch Epoch time
	 */
	public AzimuthalCoordinates(CelestialCoordinates celestialCoordinates, GeoCoordinates geoCoordinates, long epoch) {
		setValues(celestialCoordinates, geoCoordinates, epoch);
	}

	/**
	 * @return iAltitude_
	 */
	public final long getAltitude_() {
		return iAltitude_;
	}

	/**
	 * @return iAzimuth_
	 */
	public final long getAzimuth_() {
		return iAzimuth_;
	}

	/**
	 * Sets Azimuthal Coordinates as calculated from a celestial point, geographical coordinates and epoch time
	 * @param celestialCoordinates Point value as CelestialCoordinates
	 * @param geoCoordinates Geographical position as GeoCoordinates
	 * @param epoch epoch time
	 */
	public void setValues(CelestialCoordinates celestialCoordinates, GeoCoordinates geoCoordinates, long epoch) {

		// The hour angle from calculateHourAngle_ is in degrees, so it must be converted to
		// radians before cos_ and sin_ are taken.
		long hourAngle = FluFF.deg2rad_(celestialCoordinates.calculateHourAngle_(geoCoordinates, epoch));
		long sinDec = celestialCoordinates.getSinDeclination_();
		long cosLatitude = geoCoordinates.getCosLatitude_();
		long sinLatitude = geoCoordinates.getSinLatitude_();

		// Calculate altitude
		long sinAltitude = FluFF.mul_(sinDec, sinLatitude) + FluFF.mul_(FluFF.mul_(celestialCoordinates.getCosDeclination_(), cosLatitude), FluFF.cos_(hourAngle));
		// Altitude is kept in radians here. It is converted to degrees only in the final setValues
		// call.
		long altitude = FluFF.asin_(sinAltitude);

		// Calculate azimuth
		long azimuth;
		long azimuthDenom = FluFF.mul_(cosLatitude, FluFF.cos_(altitude));
		// At the poles or the zenith the denominator is zero, so a tiny positive value replaces it
		// and the division can go ahead.
		if (azimuthDenom == 0) {
			azimuthDenom = FluFF.toFF_(1, 1000000); // Avoid division by zero
		}
		long azimuthCos = FluFF.div_(sinDec - FluFF.mul_(sinLatitude, sinAltitude), azimuthDenom);
		// Rounding in fixed point can push the cosine slightly outside [-1, 1], so it is clamped
		// before acos_ to keep the input in its domain.
		azimuthCos = FluFF.limit_(azimuthCos, -FluFF._1, FluFF._1);
		azimuth = FluFF.acos_(azimuthCos);
		// acos_ only returns values in [0, pi], so a positive sine of the hour angle mirrors the
		// azimuth into (pi, 2pi].
		if (FluFF.sin_(hourAngle) > 0) {
			azimuth = 2 * FluFF.PI_ - azimuth;
		}

		setValues(FluFF.rad2deg_(azimuth), FluFF.rad2deg_(altitude));

	}

	/**
	 * Sets iAzimuth_ and iAltitude_ coordinate values. Normalizes iAzimuth_ to [0, 360] and iAltitude_ to [-90, 90]
	 * @param azimuth Azimuth value as degrees represented as a fluFF
	 * @param altitude Altitude value as degrees represented as a fluFF
	 */
	protected final void setValues(long azimuth, long altitude) {
		// Azimuth wraps around modulo 360, while altitude is clamped, because it cannot wrap.
		iAzimuth_  = FluFF.norm_(azimuth, FluFF._360);
		iAltitude_ = FluFF.limit_(altitude, -FluFF._90, FluFF._90);
	}

}
