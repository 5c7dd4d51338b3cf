// Stand-in for CalendarView's (com.haibin) day bean (the calendarview library is served by no registry here):
// one day (month 1-12) with an optional scheme mark; two days are equal when their dates are.
package com.haibin.calendarview;

import java.io.Serializable;

public class Calendar implements Serializable {
    private int year;
    private int month;
    private int day;
    private int schemeColor;
    private String scheme;

    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public int getSchemeColor() { return schemeColor; }
    public void setSchemeColor(int schemeColor) { this.schemeColor = schemeColor; }
    public String getScheme() { return scheme; }
    public void setScheme(String scheme) { this.scheme = scheme; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Calendar)) return false;
        Calendar c = (Calendar) o;
        return c.year == year && c.month == month && c.day == day;
    }

    @Override
    public int hashCode() { return (year * 100 + month) * 100 + day; }

    /** yyyyMMdd, the key of setSchemeDate's map. */
    @Override
    public String toString() { return String.format(java.util.Locale.ROOT, "%04d%02d%02d", year, month, day); }
}
