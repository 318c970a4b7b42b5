/*
 * Gives the current local date formatted with dots as separators.
 */
package unnamed;

import java.util.GregorianCalendar;

public class TimestampProvider {

	public String getTimestamp() {
		return DateUtils.formatDateWithSeparator(
				new GregorianCalendar(), "."
		);
	}
	
}
