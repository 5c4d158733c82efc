/*
 * Computes, in FluFF fixed-point arithmetic, where the Sun, Moon and planets appear on the
 * ecliptic for one stored instant, along with the Moon's phase angle and sidereal time. Each date
 * is held both as a Date and as FF days since a fixed 1989 epoch (iEpochDate_), and every setter
 * calls invalidate so results are recomputed lazily by the getters. The Sun is computed first
 * because the Moon reads its longitude and mean anomaly. Planets need Earth's orbit first, then
 * their own orbit through the shared scratch fields iResult_l_, iResult_v_ and iResult_r_, and
 * only then a conversion to geocentric coordinates. Results stay cached until the date or observer
 * changes.
 */
package solmetix.flu.astro;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import static solmetix.flu.util.FluFF.*;

/**
* SolarSystem.java holds ephemeral information about all planets in the solar system.
* Calculations provided are:
*
* - SolarEclipticCoordinates
* - MoonEclipticCoordinates
* - PlanetEclipticCoordinates
*/
public class SolarSystem {
    /**
    * Earth planet number
    */
    public static final int EARTH = 0;
    /**
    * Mercury planet number
    */
    public static final int MERCURY = 1;
    /**
    * Venus planet number
    */
    public static final int VENUS = 2;
    /**
    * Mars planet number
    */
    public static final int MARS = 3;
    /**
    * Jupiter planet number
    */
    public static final int JUPITER = 4;
    /**
    * Saturn planet number
    */
    public static final int SATURN = 5;
    /**
    * Uranus planet number
    */
    public static final int URANUS = 6;
    /**
    * Neptune planet number
    */
    public static final int NEPTUNE = 7;
    /**
    * Pluto planet number
    */
    public static final int PLUTO = 8;

    /**
     * calendar date
     */
    private Date iDate;

    /**
     * date as epoch days
     */
    private long iEpochDate_;

    /**
     * observer geo-coordinates
     */
    private GeoCoordinates iObserver;

    /**
     * internal flags
     */
    private boolean iMoonCalculated, iSunCalculated;

    /**
     * solar/lunar ecliptic coordinates
     */
    private EclipticCoordinates iSunEclipticCoordinates, iMoonEclipticCoordinates;
    /**
     * planets ecliptic coordinates
     */
    private EclipticCoordinates[] iPlanetEclipticCoordinates;

    /**
     * sol calculated values
     */
    private long iSunMeanAnomaly_, iSunTrueAnomaly_;
    /**
     * moon phase
     */
    private long iMoonAge_;
    /**
     * planet calculated values
     */
    private long iResult_l_, iResult_v_, iResult_r_;
    /**
     * earth calculated values
     */
    private long iEarth_l_, iEarth_v_, iEarth_r_;

    /**
     * time zone offset in milliseconds
     */
    private long iTimeZoneFudge = 0L;

    /**
     * useful Epoch values
     */
    private static final long JULIANDATEATEPOCH_ = toFF_(24478915,10); // 31.12.1989
    private static final long JULIANDATEATBIGSOLUNEPOCH_ = toFF_(24150200, 10);

    /**
     * minutes per day
     */
    public static final int MINUTESPERDAY = 1440;
    /** milliseconds per minute */
    public static final long MILLISECONDSPERMINUTE = 60 * 1000;
    
    /**
     * absolute Epoch, midnight GMT on 31.12.1989
     */
    private static final Date EPOCH = new Date();
    static {
        // Builds midnight GMT on 31 December 1989, the instant JULIANDATEATEPOCH_ is labelled
        // with, and writes it into the static EPOCH shared by all instances, once when the class
        // loads. Calendar.getInstance starts from the current time, so every field down to
        // milliseconds must be set.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT"));
        c.set(Calendar.YEAR,      (1900 + 89));
        c.set(Calendar.MONTH,     Calendar.DECEMBER);
        c.set(Calendar.DATE,       31);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE,      0);
        c.set(Calendar.SECOND,      0);
        c.set(Calendar.MILLISECOND, 0);
        EPOCH.setTime(c.getTime().getTime());
    }
    /**
    * Obliquity of ecliptic in FF units (23.5 degrees).
    */
    public static final long OBLIQUITY_ = toFF_(235,10);

    /**
     * const
     */
    private static final long _24 = toFF_(24);
    /**
     * These are the Julian date of J2000 and the number of days in a Julian century;
     * epoch2siderealTime_ divides by them to count centuries since J2000.
     */
    private static final long _2451545 = toFF_(2451545);
    private static final long _36525 = toFF_(36525);

    /**
     * This is the tropical year in days. Multiplying days by 360 and dividing by it gives the
     * degrees moved by a body with a one-year period, as calcSun and calcPlanetOrbit do.
     */
    private static final long _365_242191 = toFF_(365242191,1000000);
    /**
     * These are terms of the sidereal time polynomial in epoch2siderealTime_: _6_697375 is the
     * constant hours, _0_000026 multiplies the squared centuries, and _1_002738 turns hours since
     * midnight into sidereal hours.
     */
    private static final long _6_697375 = toFF_(6697375,1000000);
    private static final long _2400_051336 = toFF_(51336,1000000) + toFF_(2400);
    private static final long _0_000026 = toFF_(26,1000000);
    private static final long _1_002738 = toFF_(1002738,1000000);

    /**
     * These are used only by calcSun: the first is added to the day angle, the second is then
     * subtracted to give the mean anomaly, and the third scales the sine correction to the
     * longitude.
     */
    private static final long _279_403303 = toFF_(279403303,1000000);
    private static final long _282_768422 = toFF_(282768422,1000000);
    private static final long _0_016713 = toFF_(16713,1000000);

    /**
     * These are used by calcMoon: _318_351648 starts the mean longitude, _36_340410 is subtracted
     * to get the mean anomaly, _318_510107 starts the node longitude, and _5_145396 is the orbital
     * inclination fed to sin and cos for the latitude.
     */
    private static final long _318_351648 = toFF_(318351648,1000000);
    private static final long _36_340410 = toFF_(36340410,1000000);
    private static final long _318_510107 = toFF_(318510107,1000000);
    private static final long _5_145396 = toFF_(5145396,1000000);

    /**
     * These are daily rates multiplied by iEpochDate_ in calcMoon: the Moon's motion in longitude,
     * the amount taken off for the anomaly, and the decrease of the node longitude.
     */
    private static final long _13_176397 = toFF_(13176397,1000000);
    private static final long _0_111404 = toFF_(111404,1000000);
    private static final long _0_052954 = toFF_(52954,1000000);

    /**
     * These are the amplitudes, in degrees, of calcMoon's corrections, in order: evection, annual
     * equation, third equation, equation of the centre, fourth equation, variation, and the node
     * correction.
     */
    private static final long _1_2739 = toFF_(12739,10000);
    private static final long _0_1858 = toFF_(1858,10000);
    private static final long _0_37 = toFF_(37,100);
    private static final long _6_2886 = toFF_(62886,10000);
    private static final long _0_214 = toFF_(214,1000);
    private static final long _0_6583 = toFF_(6583,10000);
    private static final long _0_16 = toFF_(16,100);

    /**
    * planetary data, per planet: n=0 orbital period in tropical years, n=1 longitude at epoch,
    * n=2 longitude of perihelion, n=3 eccentricity, n=4 semi-major axis, n=5 inclination,
    * n=6 longitude of ascending node (Earth only has n=0..4)
    */
    private static final long[][] PLANETDATA_ = {
        // Earth
        {
            toFF_(1000040,1000000), toFF_(99403308,1000000), toFF_(102768413,1000000), toFF_(16713,1000000), _1
        },
        // Mercury
        {
            toFF_(240852,1000000), toFF_(60750646,1000000), toFF_(77299833,1000000), toFF_(205633,1000000), toFF_(387099,1000000), toFF_(7004540,1000000), toFF_(48212740,1000000)
        },
        // Venus
        {
            toFF_(615212,1000000), toFF_(88455855,1000000), toFF_(131430236,1000000), toFF_(6778,1000000), toFF_(723332,1000000), toFF_(3394535,1000000), toFF_(76589820,1000000)
        },
        // Mars
        {
            toFF_(1880932,1000000), toFF_(240739474,1000000), toFF_(335874939,1000000), toFF_(93396,1000000), toFF_(1523688,1000000), toFF_(1849736,1000000), toFF_(49480308,1000000)
        },
        // Jupiter
        {
            toFF_(11863075,1000000), toFF_(90638185,1000000), toFF_(14170747,1000000), toFF_(48482,1000000), toFF_(5202561,1000000), toFF_(1303613,1000000), toFF_(100353142,1000000)
        },
        // Saturn
        {
            toFF_(29471362,1000000), toFF_(287690033,1000000), toFF_(92861407,1000000), toFF_(55581,1000000), toFF_(9554747,1000000), toFF_(2488980,1000000), toFF_(113576139,1000000)
        },
        // Uranus
        {
            toFF_(84039492,1000000), toFF_(271063148,1000000), toFF_(172884833,1000000), toFF_(46321,1000000), toFF_(19218140,1000000), toFF_(773059,1000000), toFF_(73926961,1000000)
        },
        // Neptune
        {
            toFF_(164792460,1000000), toFF_(282349556,1000000), toFF_(48009758,1000000), toFF_(9003,1000000), toFF_(30109570,1000000), toFF_(1770646,1000000), toFF_(131670599,1000000)
        },
        // Pluto
        {
            toFF_(246770270,1000000), toFF_(221412700,1000000), toFF_(224133000,1000000), toFF_(246240,1000000), toFF_(39341400,1000000), toFF_(17142000,1000000), toFF_(110144000,1000000)
        }
    };

    /**
     * default constructor
     */
    public SolarSystem() {
        // The current time is read here. iTimeZoneFudge is still zero at this point because field
        // initializers run before the constructor body.
        setDate();
        setObserverLocation(new GeoCoordinates(0, toFF_(52)));
    }

    /**
     * copy constructor
     */
    public SolarSystem(SolarSystem copy) {
        // Calling this() first reads the clock, then the copy's date replaces the clock time. The
        // observer object is shared by reference, and the fudge stays zero because it is not
        // taken from copy.
        this();
        setDate(copy.iDate);
        setObserverLocation(copy.iObserver);
    }

    /**
     * flush cached planetary coordinates
     */
    private void invalidate() {
        // The getters test these flags and the null array, so clearing them forces recomputation
        // on the next access. iMoonAge_ and the scratch fields keep stale values but are read only
        // after a recomputation.
        iMoonCalculated = false;
        iSunCalculated = false;
        iPlanetEclipticCoordinates = null;
    }

    /**
     * get the date instantly
     */
    public final Date getDate() {
        // Returns a new Date, so changes the caller makes to it cannot alter iDate.
        return new Date(iDate.getTime());
    }

    /**
     * get epoch instantly
     */
    public final long getEpochDate_() {
        return iEpochDate_;
    }

    /**
     * set date from system
     */
    public final void setDate() {
        // Adds the fudge to the clock time; for example, 60 minutes stores an instant one hour
        // later. Only this overload applies the fudge.
        setDate(new Date(new Date().getTime() + iTimeZoneFudge));
    }

    /**
     * set date from epoch
     */
    public final void setDate(long epochDate) {
        // Stores the given FF day count exactly and derives the Date from it, so iEpochDate_ keeps
        // any sub-minute fraction that epoch2date drops.
        iDate = epoch2date(epochDate);
        iEpochDate_ = epochDate;
        invalidate();
    }

    /**
     * set date
     */
    public final void setDate(Date date) {
        // The Date is copied, so later changes to the caller's object cannot desynchronise it from
        // iEpochDate_.
        iDate = new Date(date.getTime());
        iEpochDate_ = date2epoch_(iDate);
        invalidate();
    }

    /**
     * set the time zone fudge
     * @param fudgeMinutes as count of minutes (may be negative)
     */
    public final void setTimeZoneFudgeMinutes(long fudgeMinutes) {
        // For example, -90 becomes -5,400,000 ms; getTimeZoneFudgeMinutes divides this back
        // exactly.
        iTimeZoneFudge = fudgeMinutes * MILLISECONDSPERMINUTE;
    }
	
    /**
     * get the time zone fudge
     * @return fudge in minutes
     */
    public final long getTimeZoneFudgeMinutes() {
        return (iTimeZoneFudge / MILLISECONDSPERMINUTE);
    }

    /**
     * get the observer location
     * @return observer coordinates
     */
    public final GeoCoordinates getObserverLocation() {
        return iObserver;
    }

    /**
     * set current observer location
     */
    public void setObserverLocation(GeoCoordinates observer) {
        // Stores the reference without copying it. No calc method reads iObserver, yet invalidate
        // still clears every cache.
        iObserver = observer;
        invalidate();
    }

    /**
     * transform a Date into epoch count
     * @param date as joint date & time
     * @return epoch count
     */
    public static long date2epoch_(Date date) {
        // Milliseconds since EPOCH are first cut to whole minutes, then multiplied by _1 before
        // dividing by 1440 so the fraction of a day survives. One day after EPOCH gives 86,400,000
        // ms, then 1440 minutes, then 1440·_1/1440 = _1. Earlier dates give negative counts, which
        // round toward zero.
        return (date.getTime() - EPOCH.getTime()) / MILLISECONDSPERMINUTE * _1 / MINUTESPERDAY;
    }

    /**
     * trasform a epoch count into full Date
     * @param epoch number
     * @return joint date & time
     */
    public static Date epoch2date(long epoch) {
        // Does the inverse of date2epoch_: an epoch of _1 gives 1440 minutes, which is 86,400,000
        // ms after EPOCH. Any part of a minute is lost.
        long millis = epoch * MINUTESPERDAY / _1 * MILLISECONDSPERMINUTE;
        return new Date(millis + EPOCH.getTime());
    }

    /**
     * check if Date in acceptable range (year bound, DST irrelevant)
     */
    public static final boolean isDateInRange(Date date) {
        // Reads the year in GMT so the local zone cannot push a date across a year boundary. Years
        // 1980 through 2009 pass.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT"));
        c.setTime(date);
        int years = c.get(Calendar.YEAR);
        return years >= (2000 - 20) && years < (2000 + 10);
    }

    /**
     * convert epoch count into julian date
     */
    public static long epoch2julian_(long epoch) {
        // Both values are FF day counts, so adding the Julian date of EPOCH converts directly;
        // epoch 0 gives the Julian date labelled 31.12.1989.
        return epoch + JULIANDATEATEPOCH_;
    }

    /**
     * convert epoch time to sidereal time
     * @param epochDate time amount
     * @return sidereal time amount
     */
    public static long epoch2siderealTime_(long epochDate) {
        // Julian days begin at noon, so subtracting HALF_, truncating and adding HALF_ back lands
        // on the Julian date of the preceding 0h. offset is then the hours elapsed since that
        // midnight.
        long julianDate = epoch2julian_(epochDate);
        long julianMidnight = trunc_(julianDate - HALF_) + HALF_;
        long offset = (julianDate - julianMidnight) * 24;
        // centuries counts Julian centuries since J2000. The polynomial adds sidereal time at 0h to
        // offset scaled into sidereal hours, and norm_ then reduces the sum by _24.
        long centuries = div_(julianMidnight - _2451545, _36525);

        long siderealTime = mul_(_2400_051336, centuries);
        siderealTime += _6_697375;
        siderealTime += mul_(_0_000026, mul_(centuries, centuries));
        siderealTime += mul_(offset, _1_002738);
        siderealTime = norm_(siderealTime, _24);

        return siderealTime;
    }

    /**
     * get eclipticCoordinates of(!) sun
     */
    public EclipticCoordinates getSunEclipticCoordinates() {
        // Returns the cached object itself, so every caller gets the same instance until the next
        // invalidate.
        if (!iSunCalculated) {
            calcSun();
        }
        return iSunEclipticCoordinates;
    }

    /**
     * get eclipticCoordinates of moon
     */
    public EclipticCoordinates getMoonEclipticCoordinates() {
        if (!iMoonCalculated) {
            calcMoon();
        }
        return iMoonEclipticCoordinates;
    }

    /**
     * getPlanetEclipticCoordinates
     */
    public EclipticCoordinates getPlanetEclipticCoordinates(int planet) {
        // The array is null until the first planet request after invalidate. Each request fills
        // only its own slot, and an index outside 0..8 throws ArrayIndexOutOfBoundsException.
        if (iPlanetEclipticCoordinates == null || iPlanetEclipticCoordinates[planet] == null) {
            calcPlanet(planet);
        }
        return iPlanetEclipticCoordinates[planet];
    }

    /**
     * get the moon phase
     */
    public long getMoonPhaseAngle_() {
        // Returns the Moon's true longitude minus the Sun's longitude. Neither is normalized, so
        // the value can fall outside 0..360.
        if (!iMoonCalculated) {
            calcMoon();
        }
        return iMoonAge_;
    }

    /**
     * calculate sun ephemeral
     */
    private void calcSun() {
        // The early return makes repeated calls cheap; calcMoon relies on this when it calls
        // calcSun.
        if (iSunCalculated) {
            return;
        }
        iSunCalculated = true;

        // This is the angle a one-tropical-year body covers since EPOCH, reduced to one turn. It
        // is kept in prevTheta because theta is reused below.
        long theta = div_(iEpochDate_ * 360, _365_242191);
        theta = norm_(theta, _360);

        long prevTheta = theta;
		
        // Worked at epoch 0: 0 + 279.403303 - 282.768422 = -3.365119, which normalizes to
        // 356.634881 as the mean anomaly.
        theta += _279_403303;
        theta -= _282_768422;
		
        // = mean anomaly in degrees
        theta = norm_(theta, _360);
		
        // This is the equation of the centre: e·sin M times 360/π, which is 2e·sin M converted
        // from radians to degrees. At epoch 0 it is 0.016713 · sin 356.63° · 114.59 ≈ -0.112.
        long ee = mul_(_0_016713, sin_(deg2rad_(theta)));
        ee *= 360;
        ee = div_(ee, PI_);

        // The longitude is the day angle plus the correction plus _279_403303, left unnormalized;
        // at epoch 0 it is about 279.29°. Latitude is 0 because the Sun defines the ecliptic.
        theta = prevTheta + ee;
        theta += _279_403303;

        iSunEclipticCoordinates = new EclipticCoordinates(theta, 0);

        // The mean anomaly is rebuilt from prevTheta because theta now holds the longitude;
        // calcMoon reads iSunMeanAnomaly_ for three of its corrections.
        iSunMeanAnomaly_ = norm_(prevTheta + _279_403303 - _282_768422, _360);
        iSunTrueAnomaly_ = iSunMeanAnomaly_ + ee;
    }

    /**
     * calculate moon ephemeral
     */
    private void calcMoon() {
        // The flag is set before the work starts. calcSun must already have run because the Sun's
        // longitude and mean anomaly feed evection, variation, the annual equation and the age.
        if (iMoonCalculated) {
            return;
        }
        iMoonCalculated = true;

        if (!iSunCalculated) {
            calcSun();
        }

        // The mean longitude and mean anomaly grow linearly with days since EPOCH and are then
        // reduced to one turn.
        long moonLongitude = mul_(_13_176397, iEpochDate_) + _318_351648;
        moonLongitude = norm_(moonLongitude, _360);
        long moonMeanAnomaly = mul_(_0_111404, iEpochDate_);
        moonMeanAnomaly = moonLongitude - moonMeanAnomaly - _36_340410;
        moonMeanAnomaly = norm_(moonMeanAnomaly, _360);
        long theta = moonLongitude;

        long sunLongitude = iSunEclipticCoordinates.getEclipticLongitude_();

        // evection
        long evection = mul_(_1_2739, sin_(deg2rad_(2 * (moonLongitude - sunLongitude) - moonMeanAnomaly)));
        // The evection angle is 2(l − λsun) − Mm. Its value corrects both the longitude and the
        // anomaly used by the later equations.
        theta += evection;

        // annual equation
        long d = mul_(_0_1858, sin_(deg2rad_(iSunMeanAnomaly_)));

        // corrected anomaly, including the third equation
        long dAnomaly = moonMeanAnomaly + evection - d - mul_(_0_37, sin_(deg2rad_(iSunMeanAnomaly_)));

        // equation of the centre, minus the annual equation
        theta += mul_(_6_2886, sin_(deg2rad_(dAnomaly))) - d;

        // fourth equation
        theta += mul_(_0_214, sin_(2 * deg2rad_(dAnomaly)));

        // variation
        theta += mul_(_0_6583, sin_(2 * deg2rad_(theta - sunLongitude)));

        // true longitude, not normalized to preserve the phase angle
        long trueLongitude = theta;

        // ascendingNodesMeanDistance = d
        d = _318_510107 - mul_(_0_052954, iEpochDate_);
        // The node longitude decreases by _0_052954 per day and is then shifted by the _0_16 sine
        // term of the Sun's mean anomaly.
        d = norm_(d, _360);
        d -= mul_(_0_16, sin_(deg2rad_(iSunMeanAnomaly_)));

        // left Part of latitude
        long lPartOfLatitude = sin_(deg2rad_(trueLongitude - d));

        // right Part of latitude
        long rPartLatitude = cos_(deg2rad_(_5_145396));

        // x for atan (=left/right of result)
        long x = mul_(lPartOfLatitude, rPartLatitude);
        // x holds sin(λ − node)·cos i and y holds cos(λ − node). atan2 keeps the quadrant, giving
        // the longitude measured from the node, and the node is added back afterward.
        long y = cos_(deg2rad_(trueLongitude - d));

        // longitude
        long eclipticLongitude = rad2deg_(atan2_(x, y)) + d; // in deg

        // latitude
        long eclipticLatitude = mul_(sin_(deg2rad_(trueLongitude - d)), sin_(deg2rad_(_5_145396)));
		
        // The latitude is asin(sin(λ − node)·sin i), so its size stays within the _5_145396
        // inclination.
        eclipticLatitude = rad2deg_(asin_(eclipticLatitude)); // in deg

        iMoonEclipticCoordinates = new EclipticCoordinates(eclipticLongitude, eclipticLatitude);

        // calculate age
        iMoonAge_ = trueLongitude - sunLongitude;
    }

    /**
     * calculate planet ephemeral
     */
    private void calcPlanet(int planet) {
        // first calculate Earth data
        if (iPlanetEclipticCoordinates == null) {
            // Nine slots match the rows of PLANETDATA_. Earth is computed once per invalidate, and
            // its results must be copied out of iResult_* before the next calcPlanetOrbit call
            // overwrites them, because calcPlanetGeocentric needs Earth's longitude and radius for
            // every planet.
            iPlanetEclipticCoordinates = new EclipticCoordinates[9];
            calcPlanetOrbit(EARTH, PLANETDATA_[EARTH][0], PLANETDATA_[EARTH][1], PLANETDATA_[EARTH][2], PLANETDATA_[EARTH][3], PLANETDATA_[EARTH][4]);
            iEarth_l_ = iResult_l_;
            iEarth_v_ = iResult_v_;
            iEarth_r_ = iResult_r_;
        }

        // have we calculated yet?
        if (iPlanetEclipticCoordinates[planet] != null) {
            return;
        }

        // do the calc
        calcPlanetGeocentric(planet, PLANETDATA_[planet][0], PLANETDATA_[planet][1], PLANETDATA_[planet][2], PLANETDATA_[planet][3], PLANETDATA_[planet][4], PLANETDATA_[planet][5], PLANETDATA_[planet][6]);
    }

    /**
     * calculate planet ephemeral
     */
    private void calcPlanetGeocentric(int planet, long n0, long n1, long n2, long n3, long n4, long n5, long n6) {
        // The planet's heliocentric longitude, true anomaly and radius are read at once, since the
        // scratch fields are shared.
        calcPlanetOrbit(planet, n0, n1, n2, n3, n4);

        long l = iResult_l_;
        long v = iResult_v_;
        long r = iResult_r_;

        // convert from deg to radians
        long i_ = deg2rad_(n5);
        // dl is the longitude measured from the ascending node (n6), converted to radians for the
        // sine and cosine below.
        long dl = l - n6;
        dl = deg2rad_(dl);
        long sinDl = sin_(dl);
        long B = mul_(sinDl, sin_(i_));
		
        // heliocentric latitude
        B = rad2deg_(asin_(B)); // in deg

        // atan2(sin dl·cos i, cos dl) plus the node gives the longitude projected onto the
        // ecliptic (psi). B is the latitude above that plane, and s is r·cos B.
        long sphericalYkoord = cos_(dl);
        long sphericalXkoord = mul_(sinDl, cos_(i_));

        long psi = atan2_(sphericalXkoord, sphericalYkoord);

        // in deg
        psi = rad2deg_(psi);
        psi += n6;
        psi = norm_(psi, _360);

        // radius vector projected onto the ecliptic
        long s = mul_(r, cos_(deg2rad_(B)));
		
        // build an EclipticCoordinates
        if (r < iEarth_r_) { 
            // within earth orbit

            long a = iEarth_l_ - psi; // in deg

            // in rad
            a = deg2rad_(a);

            // in rad
            long theta = mul_(s, sin_(a));
            // This branch runs when the planet is currently nearer the Sun than Earth; Venus, at
            // about 0.72 units, always is. It computes atan(s·sin a / (R − s·cos a)), where a is
            // Earth's longitude minus psi and R is Earth's radius. Adding 180° and Earth's
            // longitude then gives the geocentric longitude.
            theta = div_(theta, iEarth_r_ - mul_(s, cos_(a)));
            theta = atan_(theta);

            // in deg
            theta = rad2deg_(theta);

            long planetLongitude = iEarth_l_ + _180 + theta;

            planetLongitude = norm_(planetLongitude, _360);

            long planetLatitude = mul_(s, tan_(deg2rad_(B)));

            // The latitude is atan(s·tan B·sin(λ − psi) / (R·sin(psi − L))). sin(−a) is used
            // because a here is L − psi.
            planetLatitude = mul_(planetLatitude, sin_(deg2rad_(planetLongitude - psi)));
            planetLatitude = div_(planetLatitude, mul_(iEarth_r_, sin_(-a)));
            planetLatitude = atan_(planetLatitude);

            // in deg
            planetLatitude = rad2deg_(planetLatitude);

            iPlanetEclipticCoordinates[planet] = new EclipticCoordinates(planetLongitude, planetLatitude);
        } else {
            // beyond earth orbit

            long a = psi - iEarth_l_; // in deg

            // from current planet pos to earth
            long s2 = mul_(iEarth_r_, sin_(deg2rad_(a)));
            // For a planet farther out, such as Mars (at least 1.38 units against Earth's at most
            // about 1.017), this computes atan(R·sin a / (s − R·cos a)) with a = psi − L, then
            // adds psi.
            long theta = s;
            theta -= mul_(iEarth_r_, cos_(deg2rad_(a)));
            theta = div_(s2, theta);
            theta = atan_(theta);

            // in deg
            theta = rad2deg_(theta);
            theta += psi;

            // norm_ to planet eclipt 0..360 deg
            theta = norm_(theta, _360);

            long planetLongitude = theta;
			
            // deg to rad
            a = deg2rad_(a);

            // planet latitude
            long planetLatitude = mul_(s, tan_(deg2rad_(B)));
            planetLatitude = mul_(planetLatitude, sin_(deg2rad_(planetLongitude - psi)));
            // This is the same latitude formula as the inner branch, but a is already psi − L, so
            // sin(a) is used directly.
            planetLatitude = div_(planetLatitude, mul_(iEarth_r_, sin_(a)));
            planetLatitude = atan_(planetLatitude);

            planetLatitude = rad2deg_(planetLatitude);

            iPlanetEclipticCoordinates[planet] = new EclipticCoordinates(planetLongitude, planetLatitude);
        }
    }     

    /**
     * calculate planet ephemeral
     */
    private void calcPlanetOrbit(int planet, long n0, long n1, long n2, long n3, long n4) {
        // This is the mean angle covered since EPOCH; dividing by the period in years scales it.
        // Mercury's period of 0.240852 gives about 4.09° per day.
        long M = div_(iEpochDate_ * 360, _365_242191); // in deg
        M = div_(M, n0); // in deg
        M = norm_(M, _360); // in deg

        // calc l
        long theta = norm_(M + n1 - n2, _360);
        // The mean anomaly is M + n1 − n2. Longitude is M + n1 plus 2·e·sin(anomaly) converted to
        // degrees, the same equation of the centre as in calcSun.
        theta = M + 2 * rad2deg_(mul_(n3, sin_(deg2rad_(theta)))) + n1;

        iResult_l_ = norm_(theta, _360);

        // calc true anomaly
        theta = iResult_l_ - n2;
        // The true anomaly is the longitude minus the perihelion longitude. It is left
        // unnormalized because it is only used inside a cosine.
        iResult_v_ = theta;

        // calc the radius vector
        theta = mul_(n4, _1 - mul_(n3, n3)); // a(1-..sq)
        // r = a(1 − e²)/(1 + e·cos v). Earth's a is _1, so radii come out in Earth semi-major
        // axes, and v = 0 gives the perihelion distance a(1 − e).
        theta = div_(theta, _1 + mul_(n3, cos_(deg2rad_(iResult_v_))));
        iResult_r_ = theta;
    }

}
