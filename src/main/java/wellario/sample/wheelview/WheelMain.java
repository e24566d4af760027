/*
 * The constructor only finds the five NumberPickers. showDateTimePicker must run before getTime,
 * because it sets the ranges and starting values. Year and month changes call fitDays, which trims
 * the day wheel to the real length of the chosen month.
 */
package wellario.sample.wheelview;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

import wellario.sample.R;

/**
 * Fills the wheels of a wheelview_date_time view with the date and time and reads the picked value
 * back as "yyyy-MM-dd HH:mm".
 */
public class WheelMain {
	private View view;
	private NumberPicker year, month, day, hour, minute;

	public WheelMain(Activity activity, View view) {
		this.view = view;
		year = (NumberPicker) view.findViewById(R.id.wheel_year);
		month = (NumberPicker) view.findViewById(R.id.wheel_month);
		day = (NumberPicker) view.findViewById(R.id.wheel_day);
		hour = (NumberPicker) view.findViewById(R.id.wheel_hour);
		minute = (NumberPicker) view.findViewById(R.id.wheel_minute);
	}

	private static void init(NumberPicker p, int min, int max, int value) {
		p.setMinValue(min);
		p.setMaxValue(max);
		p.setValue(value);
	}

	private void fitDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// The month wheel counts from 1 and Calendar from 0, hence the minus one; day 1 keeps the
		// date from rolling into the next month.
		c.set(year.getValue(), month.getValue() - 1, 1);
		// For example, February of a leap year gives 29 and April gives 30.
		day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Sets the wheels to now (years up to ten ahead) and returns the view that holds them.
	 */
	public View showDateTimePicker() {
		Calendar now = Calendar.getInstance();
		init(year, now.get(Calendar.YEAR), now.get(Calendar.YEAR) + 10, now.get(Calendar.YEAR));
		init(month, 1, 12, now.get(Calendar.MONTH) + 1);
		// Starts at 31 days, and fitDays narrows it right after for the current month.
		init(day, 1, 31, now.get(Calendar.DAY_OF_MONTH));
		init(hour, 0, 23, now.get(Calendar.HOUR_OF_DAY));
		init(minute, 0, 59, now.get(Calendar.MINUTE));
		fitDays();
		NumberPicker.OnValueChangeListener l = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fitDays();
			}
		};
		// Only year and month change a month's length, so the day, hour and minute wheels need no
		// listener.
		year.setOnValueChangedListener(l);
		month.setOnValueChangedListener(l);
		return view;
	}

	public String getTime() {
		// Year 2024, month 3, day 5, 9:07 gives "2024-03-05 09:07"; Locale.US keeps the digits
		// ASCII.
		return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", year.getValue(), month.getValue(),
				day.getValue(), hour.getValue(), minute.getValue());
	}
}
