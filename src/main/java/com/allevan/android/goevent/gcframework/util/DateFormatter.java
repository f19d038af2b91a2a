/*
 * Turns dates into localized display strings for event schedules and countdowns. Each DatePattern
 * constant builds one SimpleDateFormat on first use and keeps it in a static field, so later calls
 * reuse it until clearCache drops them all. A constant takes its pattern either from a TextManager
 * text key or from a fixed literal, and its locale from LocaleManager. formatDateRange chooses
 * patterns by whether start and end fall on the same day, whether times are present and whether an
 * anchor day differs, then joins the pieces in a shared StringBuilder.
 */
package com.allevan.android.goevent.gcframework.util;

import android.content.Context;

import com.allevan.android.goevent.goframework.binding.TimeConstants;
import com.allevan.android.goevent.goframework.manager.LocaleManager;
import com.allevan.android.goevent.goframework.manager.TextManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DateFormatter  {

    /**
     * Each field holds the formatter built by one DatePattern constant. The trailing number is the
     * TextManager key its pattern is read from; the letter forms are the literal pattern itself.
     */
    private static SimpleDateFormat fullDateFormat;               // 10001
    private static SimpleDateFormat dayMonthFormat;               // 10002
    private static SimpleDateFormat weekdayDayFormat;             // 10003
    private static SimpleDateFormat dMMMFormat;                   // 10011
    private static SimpleDateFormat timeFormat;                   // 10004
    private static SimpleDateFormat dayMonthTimeFormat;           // 10006
    private static SimpleDateFormat fullDateTimeFormat;           // 10005
    private static SimpleDateFormat shortDayMonthFormat;          // 10014
    private static SimpleDateFormat monthNameFormat;              // MMMM
    private static SimpleDateFormat shortMonthFormat;             // MMM
    private static SimpleDateFormat dayOfMonthFormat;             // d
    private static SimpleDateFormat weekdayFormat;                // EEEEEEEE
    private static SimpleDateFormat shortWeekdayFormat;           // EE
    private static SimpleDateFormat longDateFormat;               // 10010
    private static SimpleDateFormat hourFormat;                   // 10012
    private static SimpleDateFormat monthDayFormat;               // 10015
    private static SimpleDateFormat weekdayShortFormat;           // 10016

    /**
     * Shared by every formatDateRange call. Each branch clears it with setLength(0) before
     * appending, and the text is taken out with toString before the method returns.
     */
    private final static StringBuilder builder = new StringBuilder();
    private static HashMap<String, SimpleDateFormat> formatCache = new HashMap<String, SimpleDateFormat>();

    /**
     * Resets every cached formatter and the map, so the next call for each pattern rebuilds it
     * from the current texts and locale. Without this, a change of locale or pattern text keeps
     * producing strings in the old form, because each formatter is built only once.
     */
    public static void clearCache() {
        fullDateFormat = null;
        dayMonthFormat = null;
        shortDayMonthFormat = null;
        weekdayDayFormat = null;
        dMMMFormat = null;
        dayMonthTimeFormat = null;
        fullDateTimeFormat = null;
        timeFormat = null;
        monthNameFormat = null;
        shortMonthFormat = null;
        dayOfMonthFormat = null;
        weekdayFormat = null;
        shortWeekdayFormat = null;
        longDateFormat = null;
        hourFormat = null;
        monthDayFormat = null;
        weekdayShortFormat = null;
        formatCache.clear();
    }

	/**
	 * Takes year, month and day from date and hour, minute and second from time, all read in the
	 * default time zone; milliseconds come out as zero. Example: a date of 13 August at 09:00 and
	 * a time holding 12:30:15 give 13 August 12:30:15. Neither argument may be null.
	 */
	public static Date combineDateTime(Date date, Date time) {
		return new Date(date.getYear(), date.getMonth(), date.getDate(), time.getHours(), time.getMinutes(), time.getSeconds());
	}
	
	/**
	 * The checks build on each other: day needs an equal month, month needs an equal year, and a
	 * null in either argument makes all four return false through isSameYear.
	 */
	public static boolean isSameDay(Date d1, Date d2) {
		return (isSameMonth(d1, d2) && d1.getDate() == d2.getDate());
	}
	
	public static boolean isSameHour(Date d1, Date d2) {
		return (isSameDay(d1, d2) && d1.getHours() == d2.getHours());
	}
	
	public static boolean isSameMonth(Date d1, Date d2) {
		return (isSameYear(d1, d2) && d1.getMonth() == d2.getMonth());
	}
	
	public static boolean isSameYear(Date d1, Date d2) {
		return (d1 != null && d2 != null && d1.getYear() == d2.getYear());
	}

	/**
	 * Returns null when startDate is null; otherwise one formatted end, or two joined by " - ". A
	 * null endDate gives a single date, with the time added when startTime is set. An anchorDate
	 * that is not the exact start instant adds a suffix built from text 310021.
	 */
	public static String formatDateRange(Context context,
			Date startDate, Date startTime, Date endDate, Date endTime, Date anchorDate) {
		if (startDate == null) {
			return null;
		}
		boolean sameDay;
		Date anchor;
		if (anchorDate == null) {
			anchor = startDate;
		} else {
			anchor = anchorDate;
		}
		
		sameDay = (endDate != null && isSameDay(startDate, endDate));
		
		// range with an end date
		if (endDate != null) {
			// one day range (ex: 'Mon 13 August 12:00 - 18:00')
			if (sameDay) {
				if (startTime != null) {
					Date start = combineDateTime(startDate, startTime);
					// Because anchor is set to anchorDate whenever anchorDate is non-null, the
					// test below is true only for a null anchorDate.
					DatePattern sP;
					// the day is only shown when no anchor date was given
					if (anchorDate != anchor)
						sP = DatePattern.EEdMMMMHHmm;
					else
						sP = DatePattern.HHmm;
					if (endTime != null) {
						Date end = combineDateTime(endDate, endTime);
						// Date.equals compares exact milliseconds, so an anchor on the start day
						// but at another instant takes the suffixed branch below.
						if (anchor.equals(startDate)) {
							// Example: 12:00 to 18:00 on one day lasts six hours, which is under
							// DAY_MILLIS, so only the end's time is formatted with HHmm. endTime
							// can stand in for end there because both hold the same hour and
							// minute.
							long duration = Math.abs(start.getTime() - end.getTime());
							builder.setLength(0);
							builder.append(format(context, sP, start));
							builder.append(" - ");
							if (duration > TimeConstants.DAY_MILLIS)
								builder.append(format(context, DatePattern.EEdMMMMHHmm, end));
							else
								builder.append(format(context, DatePattern.HHmm, endTime));
							return builder.toString();
						} else {
							long duration = Math.abs(start.getTime() - end.getTime());
							builder.setLength(0);
							builder.append(format(context, sP, start));
							builder.append(" - ");
							if (duration > TimeConstants.DAY_MILLIS)
								builder.append(format(context, DatePattern.EEdMMMMHHmm, end));
							else
								builder.append(format(context, DatePattern.HHmm, endTime));
							// Text 310021 is used as a String.format template with two string
							// arguments, the anchor's short weekday followed by the start's.
							builder.append(" " + String.format(
									TextManager.getInstance(context).getText(310021),
									format(context, DatePattern.EE, anchor),
									format(context, DatePattern.EE, startDate)));
							return builder.toString();
						}
					} else {
						// date range data
						if (isSameDay(startDate, endDate)) {
							return format(context, sP, start);
						} else {
							builder.setLength(0);
							builder.append(format(context, sP, start));
							builder.append(" - ");
							builder.append(format(context, DatePattern.EEEdMMMM, endDate));
							return builder.toString();
						}
					}
					
				} else {
					// With no start time, both ends are formatted as dates only, and the second
					// half is appended only when the days differ.
					builder.setLength(0);
					builder.append(format(context, DatePattern.EEEdMMMM, startDate));
					if (!isSameDay(startDate, endDate)) {
						builder.append(" - ");
						builder.append(format(context, DatePattern.EEEdMMMM, endDate));						
					}
					return builder.toString();
				}
			} else {
				// Multi-day range: the start always shows both day and time, whatever the anchor
				// is.
				if (startTime != null) {
					if (endTime != null) {
						// date + time range data
						Date start = combineDateTime(startDate, startTime);
						Date end = combineDateTime(endDate, endTime);
						long duration = Math.abs(start.getTime() - end.getTime());
						builder.setLength(0);
						builder.append(format(context, DatePattern.EEdMMMMHHmm, start));
						builder.append(" - ");
						// Example: Monday 20:00 to Tuesday 10:00 spans 14 hours, not over
						// DAY_MILLIS, so only the end time is shown even though it falls on the
						// next day. Monday 20:00 to Wednesday 10:00 shows the end's day as well.
						if (duration > TimeConstants.DAY_MILLIS)
							builder.append(format(context, DatePattern.EEdMMMMHHmm, end));
						else
							builder.append(format(context, DatePattern.HHmm, endTime));
						return builder.toString();
					} else {
						// date & time range data. End's day is shown
						Date start = combineDateTime(startDate, startTime);
						if (isSameDay(startDate, endDate)) {
							return format(context, DatePattern.EEdMMMMHHmm, start);
						} else {
							builder.setLength(0);
							builder.append(format(context, DatePattern.EEdMMMMHHmm, start));
							builder.append(" - ");
							builder.append(format(context, DatePattern.EEEdMMMM, endDate));
							return builder.toString();
						}
					}
				} else {
					// date range data
					if (isSameDay(startDate, endDate))
						return format(context, DatePattern.EEEdMMMM, startDate);
                    builder.setLength(0);
					builder.append(format(context, DatePattern.EEEdMMMM, startDate));
					builder.append(" - ");
					builder.append(format(context, DatePattern.EEEdMMMM, endDate));					
					return builder.toString();
				}
			}
		} else {
			// No end date means a single moment, shown without any anchor suffix.
			if (startTime != null) {
				// date & time data
				Date start = combineDateTime(startDate, startTime);
				return format(context, DatePattern.EEdMMMMHHmm, start);
			} else {
				// date data
				return format(context, DatePattern.EEEdMMMM, startDate);
			}
		}
	}
	
	/**
	 * Moves the date by exactly days × DAY_MILLIS milliseconds, with no calendar rules applied; a
	 * negative count moves it backwards. addToDate is the Calendar-based alternative.
	 */
	public static Date addUnits(Date date, long days) {
		return (new Date(date.getTime() + (days * TimeConstants.DAY_MILLIS)));
	}
	
	/**
	 * Measured against the system clock at call time: positive for a future moment, zero or
	 * negative once it has passed.
	 */
	public static long millisUntil(Date time) {
		long currentTime = System.currentTimeMillis();
		long targetTime = time.getTime();
		return targetTime - currentTime;
	}
	
	/**
	 * Picks the coarsest unit that fits and rounds up, so the count shown never falls below the
	 * time actually left.
	 */
	public static String formatCountdown(Context context, Date time) {

        
		long diff = millisUntil(time);

        TextManager tm = TextManager.getInstance(context);

		// more than a day : days are shown
		if (diff > TimeConstants.DAY_MILLIS) {
			// Example: 25 hours left is over one day and gives ceil(25/24) = 2. Exactly one day is
			// not over the limit, so it falls to the hours branch and shows 24.
			int days = (int) Math.ceil(((double) diff) / ((double) TimeConstants.DAY_MILLIS));
            return tm.getFormattedTextOfType(20004, days, days);
        }

		// between 100 minutes and 1 day : hours are shown
		if (diff > 100*TimeConstants.MINUTE_MILLIS) {
			int hours = (int) Math.ceil(((double) diff) / ((double) TimeConstants.HOUR_MILLIS));
            return tm.getFormattedTextOfType(20005, hours, hours);
		} 
		
		// up to 100 minutes : minutes are shown
		if (diff > 0) {
			// Example: 1 millisecond left rounds up to 1 minute; 90 minutes left gives 90.
			int minutes = (int) Math.ceil(((double) diff) / ((double) TimeConstants.MINUTE_MILLIS));
            return tm.getFormattedTextOfType(20006, minutes, minutes);
        }
        // Zero or negative time left, meaning the moment has arrived or passed, returns fixed text
        // 50209.
        return tm.getText(50209);
	}

    /**
     * Dispatches to the constant's own format. That method returns null on any failure, including
     * a null date or an invalid pattern.
     */
    public static String format(Context context, DatePattern pattern, Date toFormat) {
        return pattern.format(context, toFormat);
    }
    /**
     * Every constant follows the same steps: build its formatter once, format, and swallow any
     * exception into null. A new constant needs its own static field, a reset line in clearCache,
     * and the same shape.
     */
    public enum DatePattern {
        EEEEdMMMyyyy {
            @Override
            String format(Context context, Date date) {
                try {
                    // Built only while the field is null. Later calls keep this formatter even if
                    // the locale or text 10001 changes, until clearCache resets the field.
                    if (fullDateFormat == null) {
                        TextManager tm = TextManager.getInstance(context);
                        fullDateFormat = new SimpleDateFormat(tm.getText(10001), LocaleManager.getInstance(context).getLocale());
                    }
                    return fullDateFormat.format(date);
                } catch (Exception ignored) {

                }
                // Any exception, whether from a null or invalid pattern text or a null date, ends
                // here as null. formatDateRange appends or returns that null as is.
                return null;
            }
        },
        EEEdMMMM {
            @Override
            String format(Context context, Date date) {
                try {
                    if (dayMonthFormat == null) {
                        TextManager tm = TextManager.getInstance(context);
                        dayMonthFormat = new SimpleDateFormat(tm.getText(10002), LocaleManager.getInstance(context).getLocale());
                    }
                    return dayMonthFormat.format(date);
                } catch (Exception ignored) {

                }
                return null;
            }
        },
        EEEdMMM {
            @Override
            String format(Context context, Date date) {
                try {
                    if (shortDayMonthFormat == null) {
                        TextManager tm = TextManager.getInstance(context);
                        shortDayMonthFormat = new SimpleDateFormat(tm.getText(10014), LocaleManager.getInstance(context).getLocale());
                    }
                    return shortDayMonthFormat.format(date);
                } catch (Exception ignored) {

                }
                return null;
            }
        },
        MMMM {
            @Override
            String format(Context context, Date date) {
                try {
                    if (monthNameFormat == null) {
                        // Literal patterns skip the text lookup and depend only on the current
                        // locale.
                        monthNameFormat = new SimpleDateFormat("MMMM", LocaleManager.getInstance(context).getLocale());
                    }
                    return monthNameFormat.format(date);
                } catch (Exception ignored) {

                }
                return null;
            }
        },
        MMM {
            @Override
            String format(Context context, Date date) {
                try {
                    if (shortMonthFormat == null) {
                        shortMonthFormat = new SimpleDateFormat("MMM", LocaleManager.getInstance(context).getLocale());
                    }
                    return shortMonthFormat.format(date);
                } catch (Exception ignored) {

                }
                return null;
            }
        },
        EEd {
            @Override
            String format(Context context, Date date) {
                try {
                    if (weekdayDayFormat == null) {
                        TextManager tm = TextManager.getInstance(context);
                        weekdayDayFormat = new SimpleDateFormat(tm.getText(10003), LocaleManager.getInstance(context).getLocale());
                    }
                    return weekdayDayFormat.format(date);
                } catch (Exception ignored) {

                }
                return null;
            }
        },
        dMMM {
            @Override
            String format(Context context, Date date) {
                try {
                    if (dMMMFormat == null) {
                        TextManager tm = TextManager.getInstance(context);
                        dMMMFormat = new SimpleDateFormat(tm.getText(10011), LocaleManager.getInstance(context).getLocale());
                    }
                    return dMMMFormat.format(date);
                } catch (Exception ignored) {

                }
                return null;
            }
        },
        EEEEdMMMMyyyyHHmm {
            @Override
            String format(Context context, Date date) {
                try {
                    if (fullDateTimeFormat == null) {
                        TextManager tm = TextManager.getInstance(context);
                        fullDateTimeFormat = new SimpleDateFormat(tm.getText(10005), LocaleManager.getInstance(context).getLocale());
                    }
                    return fullDateTimeFormat.format(date);
                } catch (Exception ignored) {

                }
                return null;
            }
        },
        EEdMMMMHHmm {
            @Override
            String format(Context context, Date date) {
                try {
                    if (dayMonthTimeFormat == null) {
                        TextManager tm = TextManager.getInstance(context);
                        dayMonthTimeFormat = new SimpleDateFormat(tm.getText(10006), LocaleManager.getInstance(context).getLocale());
                    }
                    return dayMonthTimeFormat.format(date);
                } catch (Exception ignored) {

                }
                return null;
            }
        },
        HHmm {
            @Override
            String format(Context context, Date date) {
                try {
                    if (timeFormat == null) {
                        TextManager tm = TextManager.getInstance(context);
                        timeFormat = new SimpleDateFormat(tm.getText(10004), LocaleManager.getInstance(context).getLocale());
                    }
                    return timeFormat.format(date);
                } catch (Exception ignored) {

                }
                return null;
            }
        },
        EEEEEEEE {
            @Override
            String format(Context context, Date date) {
                try {
                    if (weekdayFormat == null) {
                        weekdayFormat = new SimpleDateFormat("EEEEEEEE", LocaleManager.getInstance(context).getLocale());
                    }
                    return weekdayFormat.format(date);
                } catch (Exception ignored) {

                }
                return null;
            }
        },
        EE {
            @Override
            String format(Context context, Date date) {
                try {
                    if (shortWeekdayFormat == null) {
                        shortWeekdayFormat = new SimpleDateFormat("EE", LocaleManager.getInstance(context).getLocale());
                    }
                    return shortWeekdayFormat.format(date);
                } catch (Exception ignored) {

                }
                return null;
            }
        },
        d {
            @Override
            String format(Context context, Date date) {
                try {
                    if (dayOfMonthFormat == null) {
                        dayOfMonthFormat = new SimpleDateFormat("d", LocaleManager.getInstance(context).getLocale());
                    }
                    return dayOfMonthFormat.format(date);
                } catch (Exception ignored) {

                }
                return null;
            }
        },
        dMMMMyyyy {
            @Override
            String format(Context context, Date date) {
                try {
                    if (longDateFormat == null) {
                        TextManager tm = TextManager.getInstance(context);
                        longDateFormat = new SimpleDateFormat(tm.getText(10010), LocaleManager.getInstance(context).getLocale());
                    }
                    return longDateFormat.format(date);
                } catch (Exception ignored) {

                }
                return null;
            }
        },
        HHh {
            @Override
            String format(Context context, Date date) {
                try {
                    if (hourFormat == null) {
                        TextManager tm = TextManager.getInstance(context);
                        hourFormat = new SimpleDateFormat(tm.getText(10012), LocaleManager.getInstance(context).getLocale());
                    }
                    return hourFormat.format(date);
                } catch (Exception ignored) {

                }
                return null;
            }
        },
        MMMdd {
            @Override
            String format(Context context, Date date) {
                try {
                    if (monthDayFormat == null) {
                        TextManager tm = TextManager.getInstance(context);
                        monthDayFormat = new SimpleDateFormat(tm.getText(10015), LocaleManager.getInstance(context).getLocale());
                    }
                    return monthDayFormat.format(date);
                } catch (Exception ignored) {

                }
                return null;
            }
        },
        EEE {
            @Override
            String format(Context context, Date date) {
                try {
                    if (weekdayShortFormat == null) {
                        TextManager tm = TextManager.getInstance(context);
                        weekdayShortFormat = new SimpleDateFormat(tm.getText(10016), LocaleManager.getInstance(context).getLocale());
                    }
                    return weekdayShortFormat.format(date);
                } catch (Exception ignored) {

                }
                return null;
            }
        };
        /**
         * Package-private, so callers outside the package go through DateFormatter.format.
         */
        abstract String format(Context context, Date toFormat);


    };

    /**
     * Applies Calendar rules in the default time zone and locale, so adding one Calendar.MONTH to
     * 31 January clamps to the last day of February. A negative amount moves backwards.
     */
    public static Date addToDate(Date date, int amount, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }
}
