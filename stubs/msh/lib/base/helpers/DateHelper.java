// Stand-in for the maker's msh base library, which no registry serves: only what this project calls.
package msh.lib.base.helpers;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

public final class DateHelper {

	private DateHelper() {
	}

	/**
	 * The whole days from one date to another, negative when the second is earlier.
	 */
	public static long daysBetween(LocalDate from, LocalDate to) {
		return ChronoUnit.DAYS.between(from, to);
	}
}
