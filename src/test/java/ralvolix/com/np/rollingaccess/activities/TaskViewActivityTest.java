/*
 * One test covers the all-tasks screen opened from the home menu. It stores a synced task dated
 * yesterday and an unsynced task dated today for staff 30. It then checks that the list shows the
 * newest date first and gives each row the icon for its sync flag. Finally it stores a third task
 * and pauses and resumes the screen to show that the list is read again on return.
 */
package ralvolix.com.np.rollingaccess.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ralvolix.com.np.rollingaccess.AppHost;
import ralvolix.com.np.rollingaccess.R;
import ralvolix.com.np.rollingaccess.database.DatabaseHelper;
import ralvolix.com.np.rollingaccess.model.Task;

@RunWith(RobolectricTestRunner.class)
public class TaskViewActivityTest {

    @Test
    public void allTasksFromTheMenuNewestDateFirstWithTheirSyncIcon() {
        Application app = AppHost.phone();
        DatabaseHelper databaseHelper = new DatabaseHelper(app);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // One Task object is reused; each addTask stores a new row holding the fields set at that
        // moment.
        Task task = new Task();
        task.setStaffID(30);
        task.setStartTime("09:00:00");
        task.setEndTime("10:00:00");
        task.setKraTitle("Others");
        task.setWorkDate(String.format("%1$tY-%1$tm-%1$td", yesterday));
        task.setKraDescription("Yesterday's task");
        task.setKraSync(1);
        databaseHelper.addTask(task);
        task.setWorkDate(AppHost.today());
        task.setKraDescription("Today's task");
        task.setKraSync(0);
        databaseHelper.addTask(task);
        // Written before the home screen is built so it loads staff 30's tasks.
        app.getSharedPreferences(MainActivity.PREFERENCE, 0).edit().putInt(MainActivity.PREF_STAFF_ID, 30).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        // clickMenuItem returns true only when the menu item was handled.
        assertTrue(shadowOf(home).clickMenuItem(R.id.view_tasks));
        ActivityController<TaskViewActivity> screen = Robolectric.buildActivity(TaskViewActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        TaskViewActivity activity = screen.get();
        // Idling lets the recycler bind both rows before they are read by position.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recyclerTaskView);
        assertEquals(2, list.getAdapter().getItemCount());
        String[] details = {"Today's task", "Yesterday's task"};
        // Flag 0 (today's task) expects the upload icon and flag 1 expects the done icon.
        int[] icons = {R.drawable.ic_cloud_upload, R.drawable.ic_cloud_done};
        for (int i = 0; i < 2; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(details[i], ((TextView) row.findViewById(R.id.text_taskEntryItemDescription)).getText().toString());
            // The background's source resource id tells which icon the row was given.
            assertEquals(icons[i], shadowOf(row.findViewById(R.id.imageViewTaskItemSync).getBackground()).getCreatedFromResId());
        }

        // a task stored while the screen was away shows on return
        task.setKraDescription("Added meanwhile");
        databaseHelper.addTask(task);
        // The list view is kept from before; resuming alone brings its count to three.
        screen.pause().resume();
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
