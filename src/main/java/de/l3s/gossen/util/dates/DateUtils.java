/*
 * Turns Joda partial dates into intervals that cover the whole period they name, and merges two
 * intervals by their outer bounds. The smallest field of a partial is looked up in the
 * field-to-duration map, and the interval ends one unit of that duration after the filled-in date.
 */
package de.l3s.gossen.util.dates;

import static org.joda.time.DateTimeFieldType.dayOfMonth;
import static org.joda.time.DateTimeFieldType.dayOfWeek;
import static org.joda.time.DateTimeFieldType.dayOfYear;
import static org.joda.time.DateTimeFieldType.hourOfDay;
import static org.joda.time.DateTimeFieldType.minuteOfDay;
import static org.joda.time.DateTimeFieldType.minuteOfHour;
import static org.joda.time.DateTimeFieldType.monthOfYear;
import static org.joda.time.DateTimeFieldType.secondOfDay;
import static org.joda.time.DateTimeFieldType.secondOfMinute;
import static org.joda.time.DateTimeFieldType.weekOfWeekyear;
import static org.joda.time.DateTimeFieldType.year;
import static org.joda.time.DurationFieldType.days;
import static org.joda.time.DurationFieldType.hours;
import static org.joda.time.DurationFieldType.minutes;
import static org.joda.time.DurationFieldType.months;
import static org.joda.time.DurationFieldType.seconds;
import static org.joda.time.DurationFieldType.weeks;
import static org.joda.time.DurationFieldType.years;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.DurationFieldType;
import org.joda.time.Interval;
import org.joda.time.Partial;

public final class DateUtils {

	private DateUtils() {
	}

	/**
	 * Maps each date field to the unit it counts in, so adding one unit steps past the named
	 * period; all three day fields map to days, and an unlisted field gets null.
	 */
	public static final Map<DateTimeFieldType, DurationFieldType> DURATION_FIELD_TYPES = ImmutableMap
			.<DateTimeFieldType, DurationFieldType> builder()
			.put(year(), years())
			.put(monthOfYear(), months())
			.put(weekOfWeekyear(), weeks())
			.put(dayOfYear(), days())
			.put(dayOfMonth(), days())
			.put(dayOfWeek(), days())
			.put(hourOfDay(), hours())
			.put(minuteOfDay(), minutes())
			.put(minuteOfHour(), minutes())
			.put(secondOfDay(), seconds())
			.put(secondOfMinute(), seconds())
			.build();

	public static Interval toInterval(final Partial partial) {
		final DateTimeFieldType[] fieldTypes = partial.getFieldTypes();
		// Joda keeps a partial's fields largest first, so the last entry is the most precise one;
		// an empty partial fails here on index -1.
		final DateTimeFieldType fieldType = fieldTypes[fieldTypes.length - 1];

		// Fields the partial lacks are taken from this instant, 1 ms after the epoch in the
		// default zone; in UTC a year-only 2004 partial gives 2004-01-01T00:00:00.001 to
		// 2005-01-01T00:00:00.001.
		final DateTime baseInstant = new DateTime(1);

		final DateTime start = partial.toDateTime(baseInstant);
		final DateTime end = partial.toDateTime(baseInstant).withFieldAdded(DURATION_FIELD_TYPES.get(fieldType), 1);

		return new Interval(start, end);
	}

	public static Interval toInterval(final Partial start, final Partial end) {
		final DateTimeFieldType[] fieldTypes = start.getFieldTypes();
		final DateTimeFieldType fieldType = fieldTypes[fieldTypes.length - 1];

		final DateTime baseInstant = new DateTime(1);

		final DateTime startD = start.toDateTime(baseInstant);
		// The unit comes from start's precision but is added to end, so years 2001 to 2003 give an
		// interval ending at the start of 2004; an end before the start makes Interval throw.
		final DateTime endD = end.toDateTime(baseInstant).withFieldAdded(DURATION_FIELD_TYPES.get(fieldType), 1);

		return new Interval(startD, endD);
	}

	/**
	 * Compute, in a sense, the union of two intervals.
	 * 
	 * @param i1
	 * @param i2
	 * @return an Interval that contains i1 and i2.
	 */
	public static Interval union(Interval i1, Interval i2) {
		// The earlier start and the later end are kept, so any gap between disjoint inputs is
		// covered too; on ties i2's bound is used.
		DateTime start = i1.getStart().isBefore(i2.getStart()) ? i1.getStart() : i2.getStart();
		DateTime end = i1.getEnd().isAfter(i2.getEnd()) ? i1.getEnd() : i2.getEnd();
		return new Interval(start, end);
	}
}
