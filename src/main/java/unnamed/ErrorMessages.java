/*
 * Maps the error codes returned by SearchParams.validate to display text that starts with the
 * code. Code 0 means no error and has an empty message.
 */
package unnamed;


public class ErrorMessages {

  private static String[] messages = new String[14];

  static {
    messages[0] = "";
    messages[1] = "Connector not vaild.";
    messages[2] = "Origin not valid.";
    messages[3] = "Destination not valid.";
    messages[4] = "Wrong start date";
    messages[5] = "Wrong end date ";
    messages[6] = "Start date must be greater than today";
    messages[7] = "Difference between start date and end date must be less or equal than 365 days";
    messages[8] = "Minimum Days out must be in the range [0, 365]";
    messages[9] = "Maximum Days out must be in the range [Minimum Days, 365]";
    messages[10] = "Leaving Week Day must be in the range [1, 7]";
    messages[11] = "Returning Week Day must be in the range [1, 7]";
    messages[12] = "The number of adults must be at least 1";
    messages[13] = "Invalid number of infants";
  }

  public static String describe(int errorCode) {
    // Codes outside 0 to 13 still get the prefix, without any text. For example, describe(20)
    // gives "[Error 20] ".
    if ( errorCode<0 || errorCode>=messages.length )
      return "[Error "+errorCode+"] ";
    else
      return "[Error "+errorCode+"] "+messages[errorCode];
  }

}
