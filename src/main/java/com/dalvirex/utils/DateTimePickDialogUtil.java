/*
 * The object holds an activity and a starting text. dateTimePicKDialog parses that text into a
 * Calendar, seeds a DatePicker and a 24-hour TimePicker from it, and shows them stacked in a
 * scrollable dialog. Confirming writes the chosen date and time into the target TextView;
 * cancelling leaves it unchanged. Each call builds new pickers from initDateTime, so the dialog
 * never starts from an earlier choice.
 */
package com.dalvirex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A date and time picker that starts at initDateTime and writes the choice into a TextView as
 * "yyyy-MM-dd HH:mm".
 */
public class DateTimePickDialogUtil {

    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    private final Activity activity;
    private final String initDateTime;

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public void dateTimePicKDialog(final TextView target) {
        final Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(FORMAT).parse(initDateTime));
        } catch (ParseException e) {
            // An unreadable start shows the present time.
        }
        final DatePicker datePicker = new DatePicker(activity);
        // Calendar.MONTH is zero-based, as DatePicker expects, so the month passes straight
        // through; the null listener means no live updates.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        final TimePicker timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        // HOUR_OF_DAY gives 0 to 23, matching the 24-hour picker.
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        // The ScrollView keeps both pickers reachable on short screens.
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(layout);

        new AlertDialog.Builder(activity)
                .setTitle("请选择时间")
                .setView(scrollView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The pickers are read only when the user confirms. Example: hour 9 and
                        // minute 5 are written as "09:05" in the time part.
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        target.setText(new SimpleDateFormat(FORMAT).format(calendar.getTime()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
