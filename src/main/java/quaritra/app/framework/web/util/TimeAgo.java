/*
 * Turns the distance between now and a target time into a phrase such as a rounded count of
 * minutes plus a suffix. The Date and long entry points pass now minus target to time, which picks
 * a unit bucket, fills the count into a MessageFormat pattern and hands prefix, phrase and suffix
 * to join. Each piece is a field loaded from a message key when the object is built and can be
 * replaced through setters that return this for chaining.
 */
package quaritra.app.framework.web.util;

import java.text.MessageFormat;
import java.util.Date;

/**
 * TimeAgo
 * 
 * 
 */
public class TimeAgo {

	/**
	 * A single space rather than empty, so join adds it plus another space before every past
	 * phrase.
	 */
	private String prefixAgo = " ";
	/**
	 * Null by default, so future phrases get no prefix until one is set.
	 */
	private String prefixFromNow = null;
	private String suffixAgo = Messages.getString("TimeAgo.AGO");
	private String suffixFromNow = Messages.getString("TimeAgo.SUFFIX_FROM_NOW");
	private String seconds = Messages.getString("TimeAgo.SECONDS");
	private String minute = Messages.getString("TimeAgo.MINUTE");
	private String minutes = Messages.getString("TimeAgo.MINUTES");
	private String hour = Messages.getString("TimeAgo.HOUR");
	private String hours = Messages.getString("TimeAgo.HOURS");
	private String day = Messages.getString("TimeAgo.DAY");
	private String days = Messages.getString("TimeAgo.DAYS");
	private String month = Messages.getString("TimeAgo.MONTH");
	private String months = Messages.getString("TimeAgo.MONTHS");
	private String year = Messages.getString("TimeAgo.YEAR");
	private String years = Messages.getString("TimeAgo.YEARS");

	public TimeAgo() {
	}

	/**
	 * A null date throws NullPointerException at getTime.
	 */
	public String timeUntil(Date date) {
		return (timeUntil(date.getTime()));
	}

	public String timeAgo(Date date) {
		return (timeAgo(date.getTime()));
	}

	/**
	 * Both take epoch milliseconds and pass now minus target, so a future target gives a negative
	 * difference; only timeUntil words that as from now.
	 */
	public String timeUntil(long duration) {
		return (time(System.currentTimeMillis() - duration, true));
	}

	public String timeAgo(long duration) {
		return (time(System.currentTimeMillis() - duration, false));
	}

	public String time(long duration, boolean timeUntil) {
		String timeString = null;
		String prefix = null;
		String suffix = null;

		// With the flag off a negative value is kept, and since it is under 45 it falls into the
		// seconds bucket.
		if (timeUntil && duration < 0) {
			duration = Math.abs(duration);
			prefix = prefixFromNow;
			suffix = suffixFromNow;
		} else {
			prefix = prefixAgo;
			suffix = suffixAgo;
		}

		// Long division runs before widening to double, so 1999 ms gives 1.0 seconds; the larger
		// units keep their fractions.
		double seconds = duration / 1000;
		double minutes = seconds / 60;
		double hours = minutes / 60;
		double days = hours / 24;
		double years = days / 365;
		// Buckets are tried smallest first with exclusive bounds: 150000 ms gives 150 seconds and
		// 2.5 minutes, misses both seconds tests and formats Math.round(2.5) = 3 into the minutes
		// pattern.
		if (seconds < 45) {
			timeString = this.seconds;
		} else if (seconds < 90) {
			timeString = this.minute;
		} else if (minutes < 45) {
			timeString = MessageFormat.format(this.minutes, Math.round(minutes));
		} else if (minutes < 90) {
			timeString = this.hour;
		} else if (hours < 24) {
			timeString = MessageFormat.format(this.hours, Math.round(hours));
		} else if (hours < 48) {
			timeString = this.day;
		} else if (days < 30) {
			// From 48 hours to under 30 days the count is floored, so 2.9 days shows 2.
			timeString = MessageFormat.format(this.days, Math.floor(days));
		} else if (days < 60) {
			timeString = this.month;
		} else if (days < 365) {
			// Months are counted as 30 days, so 100 days floors to 3.
			timeString = MessageFormat.format(months, Math.floor(days / 30));
		} else if (years < 2) {
			timeString = year;
		} else {
			// Years are 365 days; 1 to under 2 uses the singular piece, and 2.7 floors to 2.
			timeString = MessageFormat.format(this.years, Math.floor(years));
		}
		return (join(prefix, timeString, suffix));
	}

	/**
	 * A null or empty prefix or suffix is skipped together with its space; a null timeString would
	 * be appended as the text "null".
	 */
	public String join(String prefix, String timeString, String suffix) {
		StringBuilder sb = new StringBuilder();
		if (prefix != null && prefix.length() > 0)
			sb.append(prefix).append(' ');
		sb.append(timeString);
		if (suffix != null && suffix.length() > 0)
			sb.append(' ').append(suffix);
		return (sb.toString());
	}

	public String getPrefixAgo() {
		return prefixAgo;
	}

	public TimeAgo setPrefixAgo(String prefixAgo) {
		this.prefixAgo = prefixAgo;
		return (this);
	}

	public String getPrefixFromNow() {
		return prefixFromNow;
	}

	public TimeAgo setPrefixFromNow(String prefixFromNow) {
		this.prefixFromNow = prefixFromNow;
		return (this);
	}

	public String getSuffixAgo() {
		return suffixAgo;
	}

	public TimeAgo setSuffixAgo(String suffixAgo) {
		this.suffixAgo = suffixAgo;
		return (this);
	}

	public String getSuffixFromNow() {
		return suffixFromNow;
	}

	public TimeAgo setSuffixFromNow(String suffixFromNow) {
		this.suffixFromNow = suffixFromNow;
		return (this);
	}

	public String getSeconds() {
		return seconds;
	}

	public TimeAgo setSeconds(String seconds) {
		this.seconds = seconds;
		return (this);
	}

	public String getMinute() {
		return minute;
	}

	public TimeAgo setMinute(String minute) {
		this.minute = minute;
		return (this);
	}

	public String getMinutes() {
		return minutes;
	}

	public TimeAgo setMinutes(String minutes) {
		this.minutes = minutes;
		return (this);
	}

	public String getHour() {
		return hour;
	}

	public TimeAgo setHour(String hour) {
		this.hour = hour;
		return (this);
	}

	public String getHours() {
		return hours;
	}

	public TimeAgo setHours(String hours) {
		this.hours = hours;
		return (this);
	}

	public String getDay() {
		return day;
	}

	public TimeAgo setDay(String day) {
		this.day = day;
		return (this);
	}

	public String getDays() {
		return days;
	}

	public TimeAgo setDays(String days) {
		this.days = days;
		return (this);
	}

	public String getMonth() {
		return month;
	}

	public TimeAgo setMonth(String month) {
		this.month = month;
		return (this);
	}

	public String getMonths() {
		return months;
	}

	public TimeAgo setMonths(String months) {
		this.months = months;
		return (this);
	}

	public String getYear() {
		return year;
	}

	public TimeAgo setYear(String year) {
		this.year = year;
		return (this);
	}

	public String getYears() {
		return years;
	}

	public TimeAgo setYears(String years) {
		this.years = years;
		return (this);
	}
}
