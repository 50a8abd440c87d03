package com.norvefen.app.hlmt360.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date picker seeded from a "dd/MM/yyyy" string, or today when none is given. The host must
 * implement OnDateSelectedListener.
 */
public class DatePickerFragment extends DialogFragment implements
        DatePickerDialog.OnDateSetListener {

    private String dateString;



    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int dayOfMonth);
    }

    private OnDateSelectedListener listener;

    public static DatePickerFragment newInstance(String date) {

        DatePickerFragment f = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putString("date", date);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Verify that the host activity implements the callback interface
        if (!(context instanceof OnDateSelectedListener)) {
            // The context doesn't implement the interface, throw exception
            throw new RuntimeException(context.toString() + " must implement OnDateSetListener");
        }
        // Keep the OnDateSelectedListener so we can send events to the host
        listener = (OnDateSelectedListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            dateString = getArguments().getString("date");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c;
        int year;
        int month;
        int day;

        // A null or empty string falls back to today's date.
        if (TextUtils.isEmpty(dateString)) {
            c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);

        } else {
            final String OLD_FORMAT = "dd/MM/yyyy";
            // A fixed English locale makes parsing independent of the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT, Locale.ENGLISH);
            Date d;
            // If parsing fails, these zeros are the values the picker is given.
            year = 0;
            month = 0;
            day = 0;

            try {
                d = sdf.parse(dateString);
                c = Calendar.getInstance();
                c.setTime(d);
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog picker = new DatePickerDialog(getActivity(), this,
                year, month, day);
        Date now = new Date();
        // Dates after the current moment cannot be chosen.
        picker.getDatePicker().setMaxDate(now.getTime());
        return picker;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Calendar months are 0-based, so the host gets 1 to 12; picking March passes 3. Once onDetach
        // has cleared the listener, the selection is dropped.
        if (listener != null)
            listener.onDateSelected(year, month+1, day);
    }
}
