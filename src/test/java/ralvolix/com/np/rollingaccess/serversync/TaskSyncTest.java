/*
 * One test for the task sync started by a broadcast, for staff 15. Two unsynced tasks dated today
 * stay unsynced while offline. Two synced tasks are then added, one dated eight days ago and one
 * ten days ahead. Online, the broadcast uploads both of today's tasks and marks them synced, drops
 * the older synced task and keeps the future one. The server's record for today then holds both
 * uploads.
 */
package ralvolix.com.np.rollingaccess.serversync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ralvolix.com.np.rollingaccess.AppHost;
import ralvolix.com.np.rollingaccess.apis.ApiTodayDetails;
import ralvolix.com.np.rollingaccess.database.DatabaseHelper;
import ralvolix.com.np.rollingaccess.model.Task;
import ralvolix.com.np.rollingaccess.model.TodayTask;

@RunWith(RobolectricTestRunner.class)
public class TaskSyncTest {

    private static final String TODAY = AppHost.today();

    @Test
    public void onTheBroadcastItUploadsEachPendingTaskOnlyOnline() throws Exception {
        Application app = AppHost.phone();
        final DatabaseHelper databaseHelper = new DatabaseHelper(app);
        Task task = new Task();
        task.setStaffID(15);
        task.setWorkDate(TODAY);
        task.setStartTime("09:00:00");
        task.setEndTime("12:00:00");
        task.setKraID(18);
        task.setKraTitle("Installations");
        task.setKraDescription("Installed a router");
        // The same Task object is stored twice, with only the start time and description changed,
        // giving two pending rows for today.
        databaseHelper.addTask(task);
        task.setStartTime("13:00:00");
        task.setKraDescription("Installed a switch");
        databaseHelper.addTask(task);

        AppHost.setOnline(false);
        app.sendBroadcast(new Intent(TaskSync.BROADCAST_TASK));
        // Offline the broadcast only needs main-thread idling; the first row's flag stays 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, databaseHelper.getAllTask().get(0).getKraSync());

        // synced tasks: one more than a week old, which is dropped, and one dated ahead, which stays
        Calendar date = Calendar.getInstance();
        // Moving back 8 days and then forward 18 leaves the date 10 days ahead.
        date.add(Calendar.DAY_OF_MONTH, -8);
        String eightDaysAgo = String.format("%1$tY-%1$tm-%1$td", date);
        date.add(Calendar.DAY_OF_MONTH, 18);
        String tenDaysAhead = String.format("%1$tY-%1$tm-%1$td", date);
        // Flag 1 marks these two as already synced, so they are not uploaded again.
        task.setKraSync(1);
        task.setWorkDate(eightDaysAgo);
        databaseHelper.addTask(task);
        task.setWorkDate(tenDaysAhead);
        databaseHelper.addTask(task);

        AppHost.setOnline(true);
        app.sendBroadcast(new Intent(TaskSync.BROADCAST_TASK));
        // Both of today's rows must reach flag 1; the wait checks each index.
        AppHost.await(() -> databaseHelper.getTodayTasks(15, TODAY).get(0).getKraSync() == 1 && databaseHelper.getTodayTasks(15, TODAY).get(1).getKraSync() == 1);
        assertTrue(databaseHelper.getTodayTasks(15, eightDaysAgo).isEmpty());
        assertEquals(1, databaseHelper.getTodayTasks(15, tenDaysAhead).size());

        // Details and title are joined into a set, so the check does not depend on the order the
        // server returns tasks in.
        Set<String> uploaded = new HashSet<>();
        for (TodayTask sent : ApiTodayDetails.todayDetails().getTodayRecord(15, TODAY).execute().body().getTasks()) {
            uploaded.add(sent.getDetail() + " " + sent.getKraTitle());
        }
        assertTrue(uploaded.contains("Installed a router Installations"));
        assertTrue(uploaded.contains("Installed a switch Installations"));
    }
}
