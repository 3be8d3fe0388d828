/*
 * Dialog fragment that opens a date picker preset to today's date on the device's calendar and
 * hands the chosen date to the hosting activity.
 */
package ralvolix.com.np.rollingaccess.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // DatePickerDialog expects a zero-based month
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The hosting activity must implement DatePickerDialog.OnDateSetListener, or this cast
        // throws ClassCastException.
        return new DatePickerDialog(getActivity(), (DatePickerDialog.OnDateSetListener) getActivity(), year, month, day);
    }
}
