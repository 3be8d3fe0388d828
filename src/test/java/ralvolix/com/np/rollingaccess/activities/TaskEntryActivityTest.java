/*
 * Robolectric tests for the task entry form, from opening it to what ends up in the database. Each
 * test writes a staff id to shared preferences and builds the activity. It then waits for the KRA
 * spinner to get an adapter before reading or changing any field. save() types the details, taps
 * save, confirms the dialog and waits for a new toast, whose text tells the outcome. The database
 * helper then shows which tasks were stored and with which sync flag. AppHost switches the network
 * and the server's replies, and those settings decide both the toast and the stored flag.
 */
package ralvolix.com.np.rollingaccess.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ralvolix.com.np.rollingaccess.AppHost;
import ralvolix.com.np.rollingaccess.R;
import ralvolix.com.np.rollingaccess.database.DatabaseHelper;
import ralvolix.com.np.rollingaccess.model.Task;

@RunWith(RobolectricTestRunner.class)
public class TaskEntryActivityTest {

    /**
     * Computed once for the class; the expected date field and every getTodayTasks query use this
     * value.
     */
    private static final String TODAY = AppHost.today();

    private Application app;
    private DatabaseHelper databaseHelper;

    @Before
    public void setUp() {
        // Fresh application for each test; the helper below opens over it, so it reads the same
        // rows the activities write.
        app = AppHost.phone();
        databaseHelper = new DatabaseHelper(app);
    }

    /**
     * commit() writes at once, so an activity created after this call already sees the staff id.
     */
    private void loggedIn(int staffId) {
        app.getSharedPreferences(TaskEntryActivity.PREFERENCE, 0).edit().putInt(TaskEntryActivity.PREF_STAFF_ID, staffId).commit();
    }

    /** Starts the form and waits for the KRA spinner to be filled. */
    private static TaskEntryActivity form(Intent intent) {
        // setup() takes the activity through creation to resumed, so its views and listeners exist
        // when this returns.
        final TaskEntryActivity activity = Robolectric.buildActivity(TaskEntryActivity.class, intent).setup().get();
        // Reading spinner items before the adapter is set would give no items, so each test starts
        // only after it is in place.
        AppHost.await(() -> ((Spinner) activity.findViewById(R.id.spinnerKRA)).getAdapter() != null);
        return activity;
    }

    private static String field(TaskEntryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Copies the items in adapter order, so a test can check the whole KRA list with a single
     * equals.
     */
    private static List<String> spinnerItems(TaskEntryActivity activity) {
        Spinner spinner = activity.findViewById(R.id.spinnerKRA);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }

    /** Taps save, confirms and waits for the outcome's message. */
    private static String save(TaskEntryActivity activity, String details) {
        ((TextView) activity.findViewById(R.id.input_taskEntryDetails)).setText(details);
        // Counting toasts before the tap lets the wait below notice a new one even if an earlier
        // step already showed a toast; the latest toast is then this save's result.
        final int shown = ShadowToast.shownToastCount();
        // Save only asks for confirmation; the dialog's positive button, pressed on the next line,
        // starts the real save.
        activity.findViewById(R.id.floatingActionButtonSaveTask).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.await(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Clicks a picker icon and idles the main looper so the fragment transaction commits; the
     * dialog is then found through its fragment tag.
     */
    private static DialogInterface picker(TaskEntryActivity activity, int iconId, String tag) {
        activity.findViewById(iconId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void addATaskFromTheHomeScreen() {
        // Staff 5 has three KRAs of its own, as the spinner check below shows.
        loggedIn(5);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.button_task_entry).performClick();
        // Opens the form from the intent the home screen's button started, not from a new one.
        TaskEntryActivity activity = form(shadowOf(home).getNextStartedActivity());

        assertEquals("Add Task", activity.getSupportActionBar().getTitle());
        assertEquals(TODAY, field(activity, R.id.input_taskEntryDate));
        // The start time defaults to an hour and minute with seconds fixed at 00, so only its
        // shape is checked.
        assertTrue(field(activity, R.id.input_taskEntryStartTime).matches("\\d\\d:\\d\\d:00"));
        assertEquals("17:30:00", field(activity, R.id.input_taskEntryEndTime));
        assertEquals(Arrays.asList("Support calls", "Documentation", "Others"), spinnerItems(activity));
        ((Spinner) activity.findViewById(R.id.spinnerKRA)).setSelection(1);
        // Idling lets the selection listener run before saving, so the stored task takes the
        // chosen KRA.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1 : SUCCESS!", save(activity, "Wrote the user guide"));

        List<Task> tasks = databaseHelper.getTodayTasks(5, TODAY);
        assertEquals(1, tasks.size());
        // Spinner position 1, "Documentation", is stored as KRA id 8.
        assertEquals(8, tasks.get(0).getKraID());
        assertEquals("Documentation", tasks.get(0).getKraTitle());
        assertEquals("Wrote the user guide", tasks.get(0).getKraDescription());
        // Sync flag 1 marks a task the server accepted.
        assertEquals(1, tasks.get(0).getKraSync());
        // After a successful save the form starts the home screen, which then lists the new task.
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        MainActivity shown = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertEquals(1, ((RecyclerView) shown.findViewById(R.id.mainPageTaskRecycler)).getAdapter().getItemCount());
    }

    @Test
    public void pickersFillTheFieldsAndAPastDateOrEmptyDetailsAreRefused() {
        // A fresh staff id, so the final empty-table check is not affected by other tests' rows.
        loggedIn(26);
        TaskEntryActivity activity = form(null);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        // Choosing yesterday prepares the past-date refusal further down.
        DatePickerDialog date = (DatePickerDialog) picker(activity, R.id.image_entryDatePicker, "Pick Date");
        date.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TimePickerDialog start = (TimePickerDialog) picker(activity, R.id.image_entryStartTimePicker, "Pick Time");
        start.updateTime(9, 5);
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both time pickers share the "Pick Time" tag, so idling here lets the first dialog's
        // dismissal finish before the second is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog end = (TimePickerDialog) picker(activity, R.id.image_entryFinishTimePicker, "Pick Time");
        end.updateTime(17, 45);
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Zero-padded year-month-day, for example 2026-03-05, the same shape as the date field.
        assertEquals(String.format("%1$tY-%1$tm-%1$td", yesterday), field(activity, R.id.input_taskEntryDate));
        // The picked 9 and 5 are shown as 09:05:00, padded, with seconds set to 00.
        assertEquals("09:05:00", field(activity, R.id.input_taskEntryStartTime));
        assertEquals("17:45:00", field(activity, R.id.input_taskEntryEndTime));

        ((TextView) activity.findViewById(R.id.input_taskEntryDetails)).setText("Late entry");
        activity.findViewById(R.id.floatingActionButtonSaveTask).performClick();
        // A past date brings up a message dialog rather than the confirmation, so nothing is
        // saved.
        assertEquals("Date can't be less than today.\nPlease enter right date.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        ((TextView) activity.findViewById(R.id.input_taskEntryDate)).setText(TODAY);
        ((TextView) activity.findViewById(R.id.input_taskEntryDetails)).setText(" ");
        // Details holding only a space count as empty: the error goes on the text layout and no
        // dialog opens.
        activity.findViewById(R.id.floatingActionButtonSaveTask).performClick();
        assertEquals("EMPTY FIELD!", String.valueOf(((TextInputLayout) activity.findViewById(R.id.layout_taskEntryDetails)).getError()));
        // Neither refused attempt left a row.
        assertTrue(databaseHelper.getAllTask().isEmpty());
    }

    @Test
    public void theServersReplyDecidesWhatIsStored() {
        // staff 99 is unknown to the server: no KRAs of its own, and the task is refused
        loggedIn(99);
        // Without KRAs from the server the spinner holds only the fallback "Others".
        TaskEntryActivity refused = form(null);
        assertEquals("[Others]", spinnerItems(refused).toString());
        // Code 2 is a refusal by the server: the form stays open and nothing is written.
        assertEquals("2 : ERROR! Can't save. (No such staff member)", save(refused, "Refused"));
        assertFalse(refused.isFinishing());
        assertTrue(databaseHelper.getAllTask().isEmpty());

        loggedIn(27);
        // With the server unreachable the save fails with code 3, yet the form closes and the task
        // is kept locally.
        AppHost.whileServerIsDown(() -> {
            TaskEntryActivity failed = form(null);
            assertEquals("[Others]", spinnerItems(failed).toString());
            assertTrue(save(failed, "Failed").startsWith("3 : "));
            assertTrue(failed.isFinishing());
        });
        // That kept task has sync flag 0, so it is still waiting to be uploaded.
        assertEquals(0, databaseHelper.getTodayTasks(27, TODAY).get(0).getKraSync());

        // A 500 status while loading KRAs also falls back to "Others" and leaves no dialog
        // showing.
        AppHost.whileServerAnswers(500, () -> {
            TaskEntryActivity errorStatus = form(null);
            assertEquals("[Others]", spinnerItems(errorStatus).toString());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        });

        AppHost.setOnline(false);
        TaskEntryActivity offline = form(null);
        // Code 4 means no network; the task is stored anyway as a second row for staff 27.
        assertEquals("4 : No Network Connection!", save(offline, "Offline"));
        assertEquals(0, databaseHelper.getTodayTasks(27, TODAY).get(1).getKraSync());
    }

    @Test
    public void aTapOnATaskRowEditsThatTask() {
        // The same Task object is stored twice; only the start time and description change between
        // the two calls.
        Task task = new Task();
        task.setStaffID(5);
        task.setWorkDate(TODAY);
        task.setStartTime("09:00:00");
        task.setEndTime("10:00:00");
        task.setKraID(8);
        task.setKraTitle("Documentation");
        task.setKraDescription("Draft");
        databaseHelper.addTask(task);
        task.setStartTime("11:00:00");
        task.setKraDescription("Another");
        databaseHelper.addTask(task);
        loggedIn(5);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.mainPageTaskRecycler);
        // Idling lets the recycler bind its rows, so position 0 has a view holder to tap.
        shadowOf(Looper.getMainLooper()).idle();

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row tap starts the form with the tapped task, so it opens in edit mode.
        TaskEntryActivity edit = form(shadowOf(home).getNextStartedActivity());

        assertEquals("Edit Task", edit.getSupportActionBar().getTitle());
        assertEquals(TODAY, field(edit, R.id.input_taskEntryDate));
        assertEquals("09:00:00", field(edit, R.id.input_taskEntryStartTime));
        assertEquals("Draft", field(edit, R.id.input_taskEntryDetails));
        Spinner kra = edit.findViewById(R.id.spinnerKRA);
        assertEquals("Documentation", kra.getSelectedItem().toString());
        // Position 0 is "Support calls", stored below as KRA id 7.
        kra.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Offline, the save only updates the local row.
        AppHost.setOnline(false);
        save(edit, "Final");

        List<Task> tasks = databaseHelper.getTodayTasks(5, TODAY);
        // There are still two rows: the edited task is updated in place, not added again, and the
        // other task is untouched.
        assertEquals(2, tasks.size());
        assertEquals("Final", tasks.get(0).getKraDescription());
        assertEquals(7, tasks.get(0).getKraID());
        assertEquals("Support calls", tasks.get(0).getKraTitle());
        assertEquals("Another", tasks.get(1).getKraDescription());
    }
}
