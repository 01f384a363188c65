package hec2.fia.model.errordistribution;

import hec.model.DistributionErrorTypes;

import java.util.Arrays;
import java.util.List;

/**
 * <p>Description: Error Distribution Type defines the various types of distributions,
 * or no distribution, for describing errors.</p>
 *
  */
public class ErrorDistributionType implements DistributionErrorTypes
{

  // error distribution type names, indexed by type code

  public static final List ErrorDistributionStrings = Arrays.asList(TYPES_STRING);


  /**
   * Validates whether the int code is a valid error type.
   * @param et int
   *
   * @return boolean <br> <b>true</b> - valid error type<br>
   * <b>false</b> - invalid error type
   */
  public static boolean validate(int et) {
    // Accepts exactly the codes 0 to 4 handled by getSampleValue; a new distribution needs a code
    // here and a case there.
    if (et != NONE && et != NORMAL && et != TRIANGULAR
         && et != LOGNORMAL && et != UNIFORM) {
      return false; // not a valid number
    }
    return true;
  }

  /**
   * Validates whether the string describing the error distribution is valid.
   * @param type String
   *
   * @return boolean <br> <b>true</b> - valid error type<br>
   * <b>false</b> - invalid error type
   */
  public static boolean validate(String type) {
    int itype = getErrorDistributionType(type);

    if (itype < 0)
      return false;
    return true;
  }
  
  /**
   * Returns the matching error distribution type based on a string input.
   * @param type String
   *
   * @return int - Note: -1 indicates an invalid string passed in
   */
  public static int getErrorDistributionType(String type) {
    if (type == null)
      return -1;
    // Matching ignores case, so "normal" and "Normal" give the same code; the first match wins if
    // names repeat.
    for (int i = 0; i < ErrorDistributionStrings.size(); i++) {
      if (type.equalsIgnoreCase( (String) ErrorDistributionStrings.get(i))) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns a string describing the error distribution type.
   *
   * @param errorType int
   * @return String
   */
  public static String getErrorDistributionString(int errorType) {
    // An invalid code yields an empty string rather than an index error from the list.
    if (!ErrorDistributionType.validate(errorType)) {
      return "";
    }
    return (String) ErrorDistributionStrings.get(errorType);
  }


    // type codes, the indices of their names in TYPES_STRING
    public static final int NONE = 0;
    public static final int NORMAL = 1;
    public static final int LOGNORMAL = 2;
    public static final int TRIANGULAR = 3;
    public static final int UNIFORM = 4;
}
