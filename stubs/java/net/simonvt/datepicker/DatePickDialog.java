// Stand-in for the date picker library's DatePickDialog: hands on to android.app.DatePickerDialog and reports the date.
package net.simonvt.datepicker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickDialog {

	public interface IgetDate {
		void getDate(int year, int month, int day);
	}

	private final DatePickerDialog dialog;

	public DatePickDialog(Context context, final IgetDate callback, String title, String ok, String cancel) {
		Calendar now = Calendar.getInstance();
		dialog = new DatePickerDialog(context, null, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
				now.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(title);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				DatePicker picker = dialog.getDatePicker();
				callback.getDate(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, (DialogInterface.OnClickListener) null);
	}

	public void show() {
		dialog.show();
	}
}
