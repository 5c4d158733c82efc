package solmetix.flu.util;

/**
 * Fixed-point numbers held in a long with 20 fraction bits; 1.0 is 1048576.
 */
public final class FluFF
{

  // ======== STATIC CONSTANTS ========
  
  //! The number of bits in the fractional part of FluFF numbers.
  private static final int FRACBITS = 20;
  
  //! Number of decimal digits to output for "not quite integer" numbers.
  private static final int DECDIGITS = 6;

  //! String for easy valueOf of a numeric array.
  private static final String DIGITS = "0123456789";
  
  //! The maximum assumable value.
  public static final long MAXVALUE_ = 1099511627775L;
  
  // ======== CONSTANT EXPRESSIONS ========
  
  public static final long _0 = 0;
  public static final long _1 = toFF_(1);
  public static final long _10 = toFF_(10);
  public static final long _100 = toFF_(100);
  public static final long _30 = toFF_(30);
  public static final long _60 = toFF_(60);
  public static final long _90 = toFF_(90);
  public static final long _120 = toFF_(120);
  public static final long _180 = toFF_(180);
  public static final long _270 = toFF_(270);
  public static final long _360 = toFF_(360);
  /**
   * Scaled first: 314159265 << 20 fits easily in a long, then is divided down to about 3.1415926
   * in fixed point.
   */
  public static final long PI_ = toFF_(314159265, 100000000);
  public static final long SINEHALFPI_ = toFF_(707106, 1000000);
  public static final long HALF_ = toFF_(1, 2);
  
  // ======== SHIFT OPERATIONS ========
  
  public static long toFF_(int anInt)
  {
    return ((long)anInt << FRACBITS);
  }
  
  public static long toFF_(int aNominator, int aDenominator)
  {
    // The shift happens in long, so a numerator up to Integer.MAX_VALUE cannot overflow before the
    // division.
    return toFF_(aNominator) / aDenominator;
  }
  
  // Return the FF value for the string (e.g. "23.756").
  public static long toFF_(String aString)
  {
    long sign = 1;
    int i = 0;
    long intpart = 0, fraction = 0;
    // Throws on an empty string. Parsing stops at the first unexpected character; "-1.5x" gives
    // -1.5.
    if (aString.charAt(i) == '-')
      { sign = -1; i++; }
    for (; i < aString.length(); i++)
    {
      char cc = aString.charAt(i);
      if (!Character.isDigit(cc))
        break;
      intpart = intpart * 10 + DIGITS.indexOf(cc);
    }
    if (i < aString.length() && aString.charAt(i) == '.')
    {
      i++;
      long div = 10;
      for (; i < aString.length(); i++)
      {
        char cc = aString.charAt(i);
        if (!Character.isDigit(cc))
          break;
        // Each digit is truncated separately, so long fractions build up a small rounding error.
        fraction += toFF_(DIGITS.indexOf(cc), (int)div);
        div *= 10;
      }
    }
    
    // Integer parts above Integer.MAX_VALUE wrap when cast to int.
    return sign*(toFF_((int)intpart) + fraction);
  }

  // Takes FF argument; returns (approximate due to rounding) decimal
  // string.
  public static String toString(long aValue)
  {
    long a = abs_(aValue);
    int intpart = toIntTrunc(a);
    long fraction = a - toFF_(intpart);
    String s = "";
    if (aValue < 0)
      s = "-";
    
    /* Build up integer part */
    String intstr = "";
    if (intpart != 0)
      while (intpart > 0)
      {
        intstr = DIGITS.charAt(intpart % 10) + intstr;
        intpart /= 10;
      }
    else
      intstr = "0";
    
    String fracstr = "";
    /* Fill out fraction */
    while ((fraction != 0) && (fracstr.length() < DECDIGITS))
    {
      a = fraction * 10;
      // After multiplying by 10 the integer part is 0 to 9. Digits are truncated, not rounded,
      // which gives at most 6 digits.
      int digit = toIntTrunc(a) % 10;
      fracstr += DIGITS.charAt(digit);
      fraction = a - toFF_(digit);
    }
    
    if (fracstr.length() > 0)
      fracstr = "." + fracstr;
    
    s += intstr + fracstr;
    return s;
  }

  // (opposite of toFF_())
  public static int toIntTrunc(long aValue)
  {
    // Arithmetic shift, so negative values round toward minus infinity: -0.5 gives -1.
    return (int)(aValue >> FRACBITS);
  }

  public static int toIntRound(long aValue)
  {
    return (int)(round_(aValue) >> FRACBITS);
  }

  public static long trunc_(long aValue)
  {
    return toFF_(toIntTrunc(aValue));
  }

  public static long round_(long aValue)
  {
    return round_(aValue, 0);
  }

  private static long round_(long aValue, int aPrecision)
  {
    if (aPrecision >= FRACBITS)
      return aValue;
    int shift = FRACBITS - aPrecision;
    long result = (aValue >> shift) << shift;
    // Rounds half up, using the highest dropped bit.
    if ((aValue & (long)(1) << (shift-1)) != 0)
      result += (long)(1) << shift;
    return result;
  }

  // ======== MATH OPERATIONS ========
  
  // Unary minus
  public static long neg_(long aValue)
  {
    return -aValue;
  }
  
  public static long add_(long aValue1, long aValue2)
  {
    return aValue1 + aValue2;
  }
  
  public static long sub_(long aValue1, long aValue2)
  {
    return aValue1 - aValue2;
  }
  
  public static long mul_(long aValue1, long aValue2)
  {
    // NB: overflow can occur here, even when the result itself would
    // fit, since the full product is computed before shifting.
    return (aValue1 * aValue2) >> FRACBITS;
  }

  public static long div_(long aValue1, long aValue2)
  {
    // NB: overflow can occur here.
    return (aValue1 << FRACBITS) / aValue2;
  }

  public static long abs_(long aValue)
  {
    return (aValue < 0) ? -aValue : aValue;
  }

  public static long min_(long aValue1, long aValue2)
  {
    return (aValue1 < aValue2) ? aValue1 : aValue2;
  }

  public static long max_(long aValue1, long aValue2)
  {
    return (aValue1 > aValue2) ? aValue1 : aValue2;
  }
  
  public static long limit_(long aValue, long aLow, long aHigh)
  {
    return (aValue > aHigh) ? aHigh : (aValue < aLow) ? aLow : aValue;
  }
  
  public static long norm_(long aValue, long aRange)
  {
    /* 0 <= result < aRange */
    long result = aValue;
    // Repeated subtraction in a loop: runtime grows with |aValue|/aRange, and a range of zero or
    // less never ends.
    while (result < 0)
      result += aRange;
    while (result >= aRange)
      result -= aRange;
    return result;
  }

  public static long norm_(long aValue, long aBound1, long aBound2)
  {
    /* min(aBound1, aBound2) <= result < max(aBound1, aBound2) */
    long result = aValue;
    long range = abs_(aBound2 - aBound1);
    long lo = min_(aBound2, aBound1);
    long hi = max_(aBound2, aBound1);
    while (result < lo)
      result += range;
    while (result >= hi)
      result -= range;
    return result;
  }

  // ======== TRIGONOMETRY OPERATIONS ========
  
  public static long rad2deg_(long aRadians)
  {
    // Scales before dividing; large radian values can overflow in the shift inside div_.
    return div_(aRadians * 180, PI_);
  }

  public static long deg2rad_(long aDegrees)
  {
    // Multiplies first, then divides by 180, to keep precision.
    return mul_(aDegrees, PI_) / 180;
  }

  // Calculates sine of angle using the following rules:
  //
  //   sin(0)    = 0
  //   sin(pi/2) = 1
  //   sin(pi)   = 0
  //   sin(x + 2pi) = sin(x)
  //   sin(pi/2 + x) = sin(pi/2 - x)
  //   -sin(x) = sin(-x)
  //
  public static long sin_(long aRadians)
  {
    // Brings the angle into [0, 2pi) and then reduces it to the first quadrant.
    long r = norm_(aRadians, 2*PI_);
    if (r < PI_)
    { // Quadrants I and II
      if (r < PI_/2)
        return sinQuad_(r);
      else // r < PI
        return sinQuad_(PI_ - r);
    }
    else // r >= PI -- Quadrants III and IV
    {
      if (r < (3*PI_/2))
        return -sinQuad_(r - PI_);
      else // r >= 3pi/2
        return -sinQuad_(2*PI_ - r);
    }
  }

  public static long cos_(long aRadians)
  {
    return sin_(aRadians + PI_/2);
  }
  
  public static long tan_(long aRadians)
  {
    return div_(sin_(aRadians), cos_(aRadians));
  }
  
  // This function computes the sine in the first quadrant (0 <= r
  // <= pi/2) using Taylor series.

  private static long sinQuad_(long aRadians)
  {
    int i;
    int sign = 1;
    int divisor;
    long result = aRadians;
    int n = 0;
    long power = aRadians;
    divisor = 1;

    for (i = 1; i <= 6; ++i)
    {
      sign = -sign;
      // Adds two powers of the angle each step, giving x^3, x^5 and so on up to x^13.
      power = mul_(mul_(power, aRadians), aRadians);
      n += 2;                 // n == 2 * i
      // The factorial reaches 13! = 6227020800, which overflows int.
      divisor *= n * (n + 1); // divisor == (2 * i + 1)!
      result += sign * (power / divisor);
    }
    return result;
  }

  public static long asin_(long aValue)
  {
    int i;
    int divisor;
    int dividend = 1;
    long v = limit_(aValue, -_1, _1);
    long result = v;
    // Above about sin(pi/4) the series converges too slowly, so the cosine identity is used. The
    // +1 is one unit of tolerance.
    if (abs_(v) > SINEHALFPI_+1)
    {
      long r = acos_(sqrt_(_1 - mul_(v, v)));
      return (v < 0) ? -r : r;
    }
    long power = v;
    divisor = 1;

    for (i = 1; i <= 10; ++i)
    {
      power = mul_(mul_(power, v), v);
      divisor *= (2*i);
      dividend *= (2*i - 1);
      // Series term (2i-1)!!/(2i)!! * v^(2i+1)/(2i+1); the int accumulators overflow within 10
      // terms.
      result += power * dividend / (divisor * (2*i+1));
    }
    return result;
  }

  public static long acos_(long aValue)
  {
    return PI_/2 - asin_(aValue);
  }

  public static long atan_(long aValue)
  {
    long v = aValue;
    return asin_(div_(v, sqrt_(mul_(v, v) + _1)));
  }

  public static long atan2_(long aY, long aX)
  {
    long result;
    // Gives pi/2 for x = 0, and 3pi/2 when y < 0. Results lie in [0, 2pi).
    if (aX == 0)
      result = PI_/2;
    else
      result = atan_(div_(aY, aX));
    if ((aX > 0) && (aY < 0))
      result += 2*PI_;
    else if (aX < 0)
      result += PI_;
    else if ((aX == 0) && (aY < 0))
      result += PI_;
    return result;
  }

  public static long sqrt_(long aValue)
  {
    int i;
    long a = aValue;
    long result = _1;
    // Ten Newton steps starting from 1.0; a zero result divides by zero, and large inputs may not
    // have converged yet.
    for (i = 1; i <= 10; ++i)
    {
      result = (result + div_(a, result)) / 2;
    }
    return result;
  }
}
