/*
 * Holds a date and time, or an age counted back from now, read from text field by field, where -1
 * in any numeric field means that part was not given. parseDate takes the year, month and day off
 * the front of text and leaves any trailing time in text, so parseTime can read the hour and
 * minute afterwards. toMillis turns the fields into epoch milliseconds and format writes them back
 * as text. A parse failure only sets error and leaves that field at -1.
 */
package unnamed;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

// A date and time or an age, parsed from text
final class DateValue {
    /**
     * When offset is 0 or more the value is an age of offset units of offsetUnit, and toMillis and
     * format ignore the date fields.
     */
    String text; int year=-1, month=-1, day=-1, hour=-1, minute=-1, offset=-1; char offsetUnit=' ';
    private Calendar d=new GregorianCalendar(Locale.ENGLISH);
    public String error, message;
    /**
     * Lenient mode lets out-of-range fields set in toMillis roll over instead of failing, so day
     * 31 in April becomes 1 May. Monday as first day and four minimal days give ISO week rules.
     */
    DateValue() {d.setLenient(true); d.setFirstDayOfWeek(Calendar.MONDAY); d.setMinimalDaysInFirstWeek(4);}

    // Parse the time text field
    final void parseTime() {
    int i; if ((i=text.indexOf(':'))>0)
        try {hour=Integer.parseInt(text.substring(0,i).trim());} catch (Exception e) {
            error=Messages.get(264);}
    // With no colon i is -1, so the whole text is read as minutes: "14:30" gives hour 14 and
    // minute 30, but "45" gives only minute 45.
    text=text.substring(i+1).trim(); if (text.length()>0)
        try {minute=Integer.parseInt(text);} catch (Exception e) {
            error=Messages.get(263);}}

    // Parse the date text field
    final void parseDate() {
    int i=0;
    if ((i=text.indexOf( '.'))>0) {
        // A year under 100 is taken as 20xx, so "24" becomes 2024.
        try { year=Integer.parseInt(text.substring(0,i).trim()); if (year<100) year+=2000;} catch (Exception e) {
            error=Messages.get(267);}}
    text=text.substring(i+1);
    if ((i=text.indexOf('.'))==-1) {
        if (text.length()>0) {String s=text; int t;
        // With only one dot, the rest is the month, cut at the space before any colon: "3 10:15"
        // gives month 3 and leaves " 10:15" in text. Without such a space the month is not read.
        if ((t=s.indexOf(':'))!=-1) {int c; if ((c=s.lastIndexOf(' ',t))==-1) s=""; else {s=s.substring(0,c).trim(); text=text.substring(c);}}
        if (s.length()>0) {try {month=Integer.parseInt(s);} catch (Exception e) {
            error=Messages.get(266);}}} return;}
    else {String s=text.substring(0,i).trim();
        if (i>0 && s.length()>0) try {month=Integer.parseInt(s);} catch (Exception e) {
            error=Messages.get(266);}}
    text=text.substring(i+1);
    if (text.length()>0) {String s=text; int t,c;
        // Trace "24.3.5 10:15": year 2024, month 3, then the day is cut at the space before the
        // colon, giving day 5 and text "10:15".
        if ((t=s.indexOf(':'))!=-1) {if ((c=s.lastIndexOf(' ',t))==-1) c=t; s=s.substring(0,c); text=text.substring(c).trim();}
        if ((s=s.trim()).length()>0) try {day=Integer.parseInt(s);} catch (Exception e) {
            error=Messages.get(265);}}}

    public final long toMillis() {d.setTimeInMillis(System.currentTimeMillis());
        if (offset>=0) { switch (offsetUnit) {
            // counts the age back from now
            case 'h': d.add(Calendar.HOUR, -offset); break;
            case 'd': d.add(Calendar.DATE, -offset); break;
            case 'w': d.add(Calendar.DATE, -offset*7); break;
            // Lower-case m is minutes and capital M is months.
            case 'm': d.add(Calendar.MINUTE,-offset); break;
            case 'M': d.add(Calendar.MONTH,-offset); break;
            case 'y': d.add(Calendar.YEAR, -offset);}}
        // sets the absolute date if no age entered
        else {if (year>=0) d.set(Calendar.YEAR, year);
        // Calendar months start at 0, so month 3 is set as 2.
        if (month>=0) d.set(Calendar.MONTH, month-1); 
        if (day>=0) d.set(Calendar.DATE, day);
        if (hour>=0) d.set(Calendar.HOUR_OF_DAY, hour);
        if (minute>=0) d.set(Calendar.MINUTE, minute);}
        d.set(Calendar.SECOND, 0); d.set(Calendar.MILLISECOND, 0);
        return d.getTimeInMillis();}

    // Reverses the original, a time given as text
    public final String format() {StringBuffer b=new StringBuffer();
        if (offset>=0) return b.append(offset).append(offsetUnit).toString();
        // Dots are written even for missing parts and the year in full, so 2024, 3, 5 with only
        // hour 10 gives "2024.3.5 10:".
        if (year>=0||month>=0||day>=0) {if (year>=0) b.append(year); b.append('.');
            if (month>=0) b.append(month); b.append('.');
            if (day>=0) b.append(day); } if (hour>=0 || minute>=0) {if (b.length()>0) b.append(' ');
            if (hour>=0) b.append(hour); b.append(':'); if (minute>=0) b.append(minute); }
        return b.toString();}
}
