/*
 * Supplies the weekday header cells for a calendar grid, one cell per day of the week, starting at
 * a chosen first day and wrapping around. Each cell shows the locale's day name, with the full
 * name as its content description. The shared Calendar is moved to each cell's day before its
 * names are read. getView and getItem use the same wrap-around arithmetic.
 */
package ir.tapsell.plus;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public final class WeekdayAdapter extends BaseAdapter {
  public static final byte dayNameStyle;
  public final Calendar calendar;
  public final int daysInWeek;

  public final int firstDayOfWeek;

  static {
    // Chooses Calendar.NARROW_FORMAT on API 26 and above and Calendar.SHORT before that, for the
    // visible day names.
    dayNameStyle = Build.VERSION.SDK_INT >= 26 ? (byte) 4 : (byte) 1;
  }

  public WeekdayAdapter(int firstDayOfWeek) {
    this.calendar = CalendarFactory.getCalendar(null);
    // getMaximum on the DAY_OF_WEEK field gives the largest weekday value, 7 for a Gregorian
    // calendar, which becomes the cell count.
    this.daysInWeek = calendar.getMaximum(7);
    this.firstDayOfWeek = firstDayOfWeek;
  }

  public WeekdayAdapter() {
    calendar = CalendarFactory.getCalendar(null);
    daysInWeek = calendar.getMaximum(7);
    // Without an argument, the first column follows the calendar's locale-dependent first day of
    // the week.
    firstDayOfWeek = calendar.getFirstDayOfWeek();
  }

  @Override
  public final int getCount() {
    return daysInWeek;
  }

  @Override
  public final Object getItem(int i) {
    if (i >= daysInWeek) {
      return null;
    } else {
      int day = i + firstDayOfWeek;
      // Wraps past the last day: with firstDayOfWeek 2 (MONDAY) and 7 days, position 6 gives 8,
      // which becomes 1 (SUNDAY); a position at or beyond the count returns null.
      return day > daysInWeek ? day - daysInWeek : day;
    }
  }

  @Override
  public final long getItemId(int position) {
    // Every item reports id 0, so ids do not tell cells apart.
    return 0L;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    TextView tv = (TextView) convertView;
    // A recycled cell is reused as it is; only a null convertView inflates a new TextView from the
    // Material day-of-week layout.
    if (convertView == null) {
      tv = (TextView) LayoutInflater.from(parent.getContext())
          .inflate(
              com.google.android.material.R.layout.mtrl_calendar_day_of_week,
              parent,
              false);
    }
    int day = position + firstDayOfWeek;
    day = day > daysInWeek ? day - daysInWeek : day;
    Calendar calendar = this.calendar;
    // The calendar is shared by all calls, so each cell sets its day immediately before reading
    // names from it.
    calendar.set(Calendar.DAY_OF_WEEK, day);
    Locale locale = tv.getResources().getConfiguration().locale;
    // The visible text uses the resources' locale, while the content description below uses the
    // default locale and the long name format.
    tv.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, dayNameStyle, locale));
    tv.setContentDescription(
        String.format(
            parent.getContext()
                .getString(
                    com.google.android.material.R.string.mtrl_picker_day_of_week_column_header),
            calendar.getDisplayName(
                Calendar.DAY_OF_WEEK,
                Calendar.LONG,
                Locale.getDefault())));
    return tv;
  }
}
