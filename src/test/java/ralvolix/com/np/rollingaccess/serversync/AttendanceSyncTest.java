/*
 * One test for the attendance sync started by a broadcast, for staff 13. It stores today's pending
 * clock-in and lunch-out and an empty unsent row dated 30 days ahead. Offline, and again when
 * every reply is a 500 status, the broadcast leaves today's row unsynced. Once the server answers,
 * the sync marks today's steps as sent and keeps the local clock-in. It also puts the clock-in,
 * lunch-out and lunch-out location on the server record, pulls a task saved on the server into the
 * local tasks and removes the far-off row.
 */
package ralvolix.com.np.rollingaccess.serversync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ralvolix.com.np.rollingaccess.AppHost;
import ralvolix.com.np.rollingaccess.activities.MainActivity;
import ralvolix.com.np.rollingaccess.apis.ApiTask;
import ralvolix.com.np.rollingaccess.apis.ApiTodayDetails;
import ralvolix.com.np.rollingaccess.database.DatabaseHelper;
import ralvolix.com.np.rollingaccess.model.Attendance;
import ralvolix.com.np.rollingaccess.model.TodayDetails;

@RunWith(RobolectricTestRunner.class)
public class AttendanceSyncTest {

    private static final String TODAY = AppHost.today();

    /**
     * All four flags start at 0; the date, the two times and the last constructor argument vary by
     * caller.
     */
    private static Attendance pending(String date, String clockIn, String lunchOut, int entryStatus) {
        return new Attendance(13, date, clockIn, "27.7, 85.3", MainActivity.createImage(32, 32, Color.WHITE),
                lunchOut, "27.8, 85.4", null, null, null, null, MainActivity.createImage(32, 32, Color.WHITE), 0, 0, 0, 0, entryStatus);
    }

    @Test
    public void onTheBroadcastItMergesTodaysServerRecordAndPushesPendingStepsOnlyOnline() throws Exception {
        Application app = AppHost.phone();
        app.getSharedPreferences(AttendanceSync.PREFERENCE, 0).edit().putInt(AttendanceSync.PREF_STAFF_ID, 13).commit();
        final DatabaseHelper databaseHelper = new DatabaseHelper(app);
        databaseHelper.addAttendance(pending(TODAY, "08:50:00", "12:00:00", 2));
        // an unsent, empty row dated more than a week ahead is dropped
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 30);
        String laterDate = String.format("%1$tY-%1$tm-%1$td", later);
        // Empty clock-in, no lunch-out and entry value 1.
        databaseHelper.addAttendance(pending(laterDate, "", null, 1));

        AppHost.setOnline(false);
        app.sendBroadcast(new Intent(AttendanceSync.BROADCAST_ATTENDANCE));
        // There is no event to wait for offline, so the sleep gives background work time to run;
        // idling then runs any main-thread callbacks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, databaseHelper.getAttendance(13, TODAY).getSyncStatus1());
        // The server's record for today has no clock-in, so nothing was sent.
        assertNull(ApiTodayDetails.todayDetails().getTodayRecord(13, TODAY).execute().body().getClockIn());

        AppHost.setOnline(true);
        // an error status for today's record and for the pushed clock-in changes nothing
        final AtomicInteger answered = new AtomicInteger();
        // Every request gets a 500 status with no body and is counted; the wait ends after two
        // requests, today's record and the clock-in push.
        AppHost.whileServerAnswers(exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            answered.incrementAndGet();
        }, () -> {
            app.sendBroadcast(new Intent(AttendanceSync.BROADCAST_ATTENDANCE));
            AppHost.await(() -> answered.get() == 2);
        });
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, databaseHelper.getAttendance(13, TODAY).getSyncStatus1());

        // A task stored straight on the server with KRA id 16, to be pulled in by the next sync.
        ApiTask.getClientTask().taskSave(13, TODAY, "08:00:00", "08:30:00", "Planned the visits", 16).execute();
        app.sendBroadcast(new Intent(AttendanceSync.BROADCAST_ATTENDANCE));
        // Waits until the second sync flag turns 1.
        AppHost.await(() -> databaseHelper.getAttendance(13, TODAY).getSyncStatus2() == 1);

        Attendance synced = databaseHelper.getAttendance(13, TODAY);
        assertEquals(1, synced.getSyncStatus1());
        assertEquals("08:50:00", synced.getClockInTime());
        TodayDetails server = ApiTodayDetails.todayDetails().getTodayRecord(13, TODAY).execute().body();
        assertEquals("08:50:00", server.getClockIn());
        assertEquals("12:00:00", server.getLunchOut());
        assertEquals("27.8, 85.4", server.getLunchOutLocation());
        // The pulled task arrives locally with the title for KRA 16.
        assertEquals("Client visits", databaseHelper.getTodayTasks(13, TODAY).get(0).getKraTitle());
        // A null date means the row dated 30 days ahead is no longer stored.
        assertNull(databaseHelper.getAttendance(13, laterDate).getDate());
    }
}
