package mod.adm.control.rmupgrade;

import java.util.Calendar;
import java.util.List;

/**
 * Helpers of the populator for turning old settings into the new format.
 */
public class UpgradeManagerUtils {

	private static final String[] DAYS_OF_WEEK = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
			"Friday", "Saturday" };

	/**
	 * @param dayOfWeek a Calendar day constant, Calendar.SUNDAY to Calendar.SATURDAY
	 * @return the English name of the day, or null for any other value
	 */
	public static String getDayOfWeekString(int dayOfWeek) {
		if (dayOfWeek < Calendar.SUNDAY || dayOfWeek > Calendar.SATURDAY) {
			return null;
		}
		return DAYS_OF_WEEK[dayOfWeek - Calendar.SUNDAY];
	}

	/**
	 * @return the items joined by ",", or null for a null list
	 */
	public static String convertToCommaDelimitedString(List<String> items) {
		if (items == null) {
			return null;
		}
		return String.join(",", items);
	}
}
