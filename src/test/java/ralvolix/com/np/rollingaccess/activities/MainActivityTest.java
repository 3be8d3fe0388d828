/*
 * Robolectric tests for the home screen. The screen records a day's four attendance steps (clock
 * in, lunch out, lunch in, clock out) and lists the day's tasks. Each test opens the screen for a
 * staff id written into the shared preferences and feeds a GPS fix through the shadow location
 * manager. press then confirms a step's dialog and waits for the toast that reports the outcome.
 * Rows stored beforehand decide which step comes next. AppHost varies the server: it is seeded
 * through API calls, replaced by a 500 answer, stopped, or cut off by switching the network off.
 */
package ralvolix.com.np.rollingaccess.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ralvolix.com.np.rollingaccess.AppHost;
import ralvolix.com.np.rollingaccess.R;
import ralvolix.com.np.rollingaccess.apis.ApiClockIn;
import ralvolix.com.np.rollingaccess.apis.ApiLunchIn;
import ralvolix.com.np.rollingaccess.apis.ApiLunchOut;
import ralvolix.com.np.rollingaccess.database.DatabaseHelper;
import ralvolix.com.np.rollingaccess.model.Attendance;
import ralvolix.com.np.rollingaccess.model.Task;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Uses the same yyyy-MM-dd form under which the tests find the rows that the screen stores for
     * today.
     */
    private static final String TODAY = AppHost.today();
    /**
     * The location string each step is expected to store. It is the coordinates that fix reports,
     * joined by a comma and a space.
     */
    private static final String HERE = "27.7172, 85.324";

    private Application app;
    private DatabaseHelper databaseHelper;

    @Before
    public void setUp() {
        // Each test gets a fresh application, so the phone setup and a new DatabaseHelper over it
        // are made here.
        app = AppHost.phone();
        databaseHelper = new DatabaseHelper(app);
    }

    /**
     * The screen reads the staff id and name from these preferences. commit writes them
     * synchronously, so they are in place before setup runs onCreate.
     */
    private MainActivity open(int staffId, String name) {
        app.getSharedPreferences(MainActivity.PREFERENCE, 0).edit()
                .putInt(MainActivity.PREF_STAFF_ID, staffId).putString(MainActivity.PREF_STAFF_NAME, name).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The device's location fix, as the GPS reports it. */
    private void fix(float accuracy) {
        // The tests treat 12 m accuracy as a usable fix, while 250 m brings the signal warning.
        // The time is set to now so that the fix is current.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(27.7172);
        location.setLongitude(85.324);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Idling the main looper delivers the simulated fix to the screen's listener before the
        // caller taps anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a step's button, confirms it and waits for the outcome's message. */
    private static String press(MainActivity activity, int buttonId) {
        // Counting toasts before the tap lets the wait end on this step's toast rather than on one
        // shown earlier.
        final int shown = ShadowToast.shownToastCount();
        activity.findViewById(buttonId).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.await(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A stored row for today; a time that is null leaves its step undone. */
    private void stored(int staffId, String date, String clockIn, String lunchOut, String lunchIn, String clockOut, int... sync) {
        // sync must hold at least four flags, in step order, or indexing throws. The last argument
        // is their sum, so flags 1, 1, 0, 0 give 2. A null time also leaves that step's location
        // null, and both images are 32 by 32 white bitmaps.
        databaseHelper.addAttendance(new Attendance(staffId, date, clockIn, HERE, MainActivity.createImage(32, 32, Color.WHITE),
                lunchOut, lunchOut == null ? null : HERE, lunchIn, lunchIn == null ? null : HERE, clockOut, clockOut == null ? null : HERE,
                MainActivity.createImage(32, 32, Color.WHITE), sync[0], sync[1], sync[2], sync[3], sync[0] + sync[1] + sync[2] + sync[3]));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int color(int id) {
        return ContextCompat.getColor(app, id);
    }

    /**
     * Lists the visibility of the four map icons in step order, so a single list comparison checks
     * which steps have a place to show.
     */
    private static List<Integer> mapIcons(MainActivity activity) {
        List<Integer> visibility = new ArrayList<>();
        for (int id : new int[]{R.id.imageViewMapClockIn, R.id.imageViewMapLunchOut, R.id.imageViewMapLunchIn, R.id.imageViewMapClockOut}) {
            visibility.add(activity.findViewById(id).getVisibility());
        }
        return visibility;
    }

    @Test
    public void todaysScreenShowsTheStepsAndTasksAndASwipeReloadsTheTasks() {
        // Clock-in is stored as synced and lunch-out as pending, which lets the asserts below tell
        // the green of a synced time from the button_off colour of a pending one.
        stored(20, TODAY, "08:55:00", "12:30:00", null, null, 1, 0, 0, 0);
        Task task = new Task();
        task.setStaffID(20);
        task.setWorkDate(TODAY);
        task.setStartTime("09:00:00");
        task.setEndTime("10:00:00");
        task.setKraTitle("Others");
        task.setKraDescription("Morning meeting");
        databaseHelper.addTask(task);

        MainActivity activity = open(20, "Asha");

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The expected greeting follows the hour: 5 to 11 gives morning, 12 to 16 afternoon, 17 to
        // 20 evening, and any other hour night. For example, hour 14 gives Good Afternoon!.
        String greeting = hour >= 5 && hour < 12 ? "Good Morning!" : hour >= 12 && hour < 17 ? "Good Afternoon!"
                : hour >= 17 && hour < 21 ? "Good Evening!" : "Good Night!";
        assertEquals("Hi, Asha", activity.getSupportActionBar().getTitle());
        assertEquals(greeting, activity.getSupportActionBar().getSubtitle());
        assertEquals(" Today : " + TODAY, text(activity, R.id.text_staff_id));
        // Times are shown as hours and minutes only, so 08:55:00 is displayed as 08:55.
        assertEquals("08:55", text(activity, R.id.text_check_in));
        assertEquals(color(R.color.green), ((TextView) activity.findViewById(R.id.text_check_in)).getCurrentTextColor());
        assertEquals("12:30", text(activity, R.id.text_lunch_out));
        assertEquals(color(R.color.button_off), ((TextView) activity.findViewById(R.id.text_lunch_out)).getCurrentTextColor());
        assertEquals("", text(activity, R.id.text_lunch_in));
        Button clock = activity.findViewById(R.id.button_checkInOut);
        Button lunch = activity.findViewById(R.id.button_lunchInOut);
        // While lunch is open, clocking out is blocked, and the lunch button offers LUNCH IN as
        // the next step.
        assertFalse(clock.isEnabled());
        assertEquals("LUNCH IN", lunch.getText().toString());
        assertTrue(lunch.isEnabled());
        // Only steps that have a stored location show their icon, which here means clock in and
        // lunch out.
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE), mapIcons(activity));
        RecyclerView list = activity.findViewById(R.id.mainPageTaskRecycler);
        assertEquals(1, list.getAdapter().getItemCount());

        // The same Task object is added again with a new start time. The list only shows it after
        // the swipe below re-reads the database.
        task.setStartTime("11:00:00");
        databaseHelper.addTask(task);
        // SwipeRefreshLayout has no public getter for its listener, so the private mListener field
        // is read by reflection and called the way a swipe would call it.
        SwipeRefreshLayout.OnRefreshListener swipe = ReflectionHelpers.getField(activity.findViewById(R.id.reloadTasks), "mListener");
        swipe.onRefresh();

        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void clockInOnlineIsStoredSynced() {
        MainActivity activity = open(6, "Bikash Lama");
        assertEquals("CLOCK IN", text(activity, R.id.button_checkInOut));
        // Without a fix, the tap would not reach the confirmation dialog, as
        // withoutAGoodFixNoStepIsTaken shows.
        fix(12);

        // For clock in, the toast's leading number gives the outcome: 1 for success, 2 for already
        // clocked in, 3 for refused, and 4 for failure or no network.
        assertEquals("1 : ClockIn Success.", press(activity, R.id.button_checkInOut));

        Attendance attendance = databaseHelper.getAttendance(6, TODAY);
        assertEquals(HERE, attendance.getClockInLoc());
        assertEquals(1, attendance.getSyncStatus1());
        assertEquals(1, attendance.getEntryStatus());
        // The shown time is the stored time cut to its first five characters.
        assertEquals(attendance.getClockInTime().substring(0, 5), text(activity, R.id.text_check_in));
        assertEquals(color(R.color.green), ((TextView) activity.findViewById(R.id.text_check_in)).getCurrentTextColor());
        assertEquals("CLOCK OUT", text(activity, R.id.button_checkInOut));
        assertEquals("LUNCH OUT", text(activity, R.id.button_lunchInOut));
        assertEquals(Arrays.asList(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE), mapIcons(activity));
        // fixes are asked for every 2.5 s
        List<LocationRequest> requests = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .getLocationRequests(LocationManager.GPS_PROVIDER);
        // Only the last request registered for GPS is checked.
        assertEquals(2500, requests.get(requests.size() - 1).getIntervalMillis());
    }

    /**
     * Every request is answered with a 500. Each of the four steps is tried by a different staff
     * member, each gets its own error text, and none of the steps is saved.
     */
    @Test
    public void anErrorStatusFromTheServerSavesNoStep() {
        stored(32, TODAY, "08:55:00", null, null, null, 1, 0, 0, 0);
        stored(33, TODAY, "08:55:00", "12:30:00", null, null, 1, 1, 0, 0);
        stored(34, TODAY, "08:55:00", "12:30:00", "13:00:00", null, 1, 1, 1, 0);
        // The arrays are indexed by staff 31 + i. Staff 31 has no row and faces clock in, while
        // 32, 33 and 34 face lunch out, lunch in and clock out, which is why the clock button
        // comes first and last.
        final int[] buttons = {R.id.button_checkInOut, R.id.button_lunchInOut, R.id.button_lunchInOut, R.id.button_checkInOut};
        final String[] errors = {"3 : ERROR! Cant't Save.", "2 : ERROR! Can't Save.", "2 : ERROR! Can't Save", "2 : ERROR! Can't Save"};

        AppHost.whileServerAnswers(500, () -> {
            for (int i = 0; i < 4; i++) {
                MainActivity activity = open(31 + i, "Asha");
                fix(12);
                assertEquals(errors[i], press(activity, buttons[i]));
            }
        });

        // An error status stores nothing, so each staff member's attempted step time stays null.
        // In the unreachable-server case of the next test, the step is instead kept with sync 0.
        assertNull(databaseHelper.getAttendance(31, TODAY).getClockInTime());
        assertNull(databaseHelper.getAttendance(32, TODAY).getLunchOutTime());
        assertNull(databaseHelper.getAttendance(33, TODAY).getLunchInTime());
        assertNull(databaseHelper.getAttendance(34, TODAY).getClockOutTime());
    }

    @Test
    public void withoutLocationPermissionItIsAskedAndOnlyARefusalClosesTheScreen() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = open(35, "Asha");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // the request repeated while the first is pending is cancelled with empty results
        assertFalse(activity.isFinishing());

        // The denial is delivered by hand with the request code that Robolectric recorded, so the
        // screen matches it to its own request.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("This app requires location permissions to be granted", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * Tests four clock-in outcomes in turn: already recorded on the server, refused by the server,
     * server unreachable, and no network.
     */
    @Test
    public void clockInRepliesDecideWhatIsStored() throws Exception {
        // Clocking staff 7 in on the server first makes the app's own clock in a duplicate.
        assertEquals("Success", ApiClockIn.getClientClockIn().clockIn(7, TODAY, "clock_in", "08:00:00", HERE).execute().body());
        MainActivity already = open(7, "Anita Shrestha");
        fix(12);
        assertEquals("2 : Already ClockIn.", press(already, R.id.button_checkInOut));
        // On the already-clocked-in reply, the row gets the placeholder time --:--:-- and sync 1,
        // and the screen shows --:--.
        assertEquals("--:--:--", databaseHelper.getAttendance(7, TODAY).getClockInTime());
        assertEquals(1, databaseHelper.getAttendance(7, TODAY).getSyncStatus1());
        assertEquals("--:--", text(already, R.id.text_check_in));

        // staff 99 is unknown to the server, which refuses the step
        MainActivity refused = open(99, "Nobody");
        fix(12);
        assertEquals("3 : ERROR! Cant't Save.", press(refused, R.id.button_checkInOut));
        assertNull(databaseHelper.getAttendance(99, TODAY).getClockInTime());
        assertEquals("CLOCK IN", text(refused, R.id.button_checkInOut));

        final MainActivity failed = open(25, "Asha");
        fix(12);
        // With the server stopped, the request fails outright. The step is then kept locally with
        // its location and sync flag 0.
        AppHost.whileServerIsDown(() -> assertTrue(press(failed, R.id.button_checkInOut).startsWith("4 : Failure! ClockIn")));
        assertEquals(0, databaseHelper.getAttendance(25, TODAY).getSyncStatus1());
        assertEquals(HERE, databaseHelper.getAttendance(25, TODAY).getClockInLoc());

        // The network stays off for the rest of this test. The step is stored with sync 0 and
        // counted in the entry status, its time is shown in the pending colour, and the button
        // moves on to CLOCK OUT.
        AppHost.setOnline(false);
        MainActivity offline = open(8, "Suman Adhikari");
        fix(12);
        assertEquals("4 : No Network Connection!", press(offline, R.id.button_checkInOut));
        assertEquals(0, databaseHelper.getAttendance(8, TODAY).getSyncStatus1());
        assertEquals(1, databaseHelper.getAttendance(8, TODAY).getEntryStatus());
        assertEquals(color(R.color.button_off), ((TextView) offline.findViewById(R.id.text_check_in)).getCurrentTextColor());
        assertEquals("CLOCK OUT", text(offline, R.id.button_checkInOut));
    }

    @Test
    public void lunchOutIsStoredSynced() throws Exception {
        // The server must already hold the clock in before lunch out is accepted, so it is sent
        // through the API, and the same row is stored locally with only the clock-in flag set.
        ApiClockIn.getClientClockIn().clockIn(9, TODAY, "clock_in", "08:55:00", HERE).execute();
        stored(9, TODAY, "08:55:00", null, null, null, 1, 0, 0, 0);
        MainActivity activity = open(9, "Rita Basnet");
        fix(12);

        assertEquals("1 : LunchOut Success", press(activity, R.id.button_lunchInOut));

        Attendance attendance = databaseHelper.getAttendance(9, TODAY);
        assertEquals(HERE, attendance.getLunchOutLoc());
        assertEquals(1, attendance.getSyncStatus2());
        assertEquals("08:55:00", attendance.getClockInTime());
        // After lunch out, the lunch button offers LUNCH IN, and clock out stays blocked until
        // lunch ends.
        assertEquals("LUNCH IN", text(activity, R.id.button_lunchInOut));
        assertFalse(activity.findViewById(R.id.button_checkInOut).isEnabled());
    }

    @Test
    public void lunchInIsStoredSynced() throws Exception {
        // The server is given both earlier steps, matching the stored row's first two sync flags.
        ApiClockIn.getClientClockIn().clockIn(10, TODAY, "clock_in", "08:55:00", HERE).execute();
        ApiLunchOut.getClientLunchOut().lunchOut(10, TODAY, "lunch_out", "12:30:00", HERE).execute();
        stored(10, TODAY, "08:55:00", "12:30:00", null, null, 1, 1, 0, 0);
        MainActivity activity = open(10, "Kiran Magar");
        fix(12);

        assertEquals("1 : LunchIn Success.", press(activity, R.id.button_lunchInOut));

        Attendance attendance = databaseHelper.getAttendance(10, TODAY);
        assertEquals(HERE, attendance.getLunchInLoc());
        assertEquals(1, attendance.getSyncStatus3());
        assertEquals("12:30:00", attendance.getLunchOutTime());
        // After lunch in, clock out is the next step, and the lunch button is done for the day.
        assertEquals("CLOCK OUT", text(activity, R.id.button_checkInOut));
        assertFalse(activity.findViewById(R.id.button_lunchInOut).isEnabled());
    }

    @Test
    public void clockOutIsStoredSyncedAndEndsTheDay() throws Exception {
        ApiClockIn.getClientClockIn().clockIn(11, TODAY, "clock_in", "08:55:00", HERE).execute();
        ApiLunchOut.getClientLunchOut().lunchOut(11, TODAY, "lunch_out", "12:30:00", HERE).execute();
        ApiLunchIn.getClientLunchIn().lunchIn(11, TODAY, "lunch_in", "13:00:00", HERE).execute();
        stored(11, TODAY, "08:55:00", "12:30:00", "13:00:00", null, 1, 1, 1, 0);
        MainActivity activity = open(11, "Sunita Tamang");
        fix(12);

        assertEquals("1 : ClockOut Success.", press(activity, R.id.button_checkInOut));

        Attendance attendance = databaseHelper.getAttendance(11, TODAY);
        assertEquals(HERE, attendance.getClockOutLoc());
        assertEquals(1, attendance.getSyncStatus4());
        assertEquals("13:00:00", attendance.getLunchInTime());
        // After clock out, both buttons are disabled and every step's map icon shows.
        assertFalse(activity.findViewById(R.id.button_checkInOut).isEnabled());
        assertFalse(activity.findViewById(R.id.button_lunchInOut).isEnabled());
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE), mapIcons(activity));
    }

    @Test
    public void withoutAGoodFixNoStepIsTaken() {
        MainActivity activity = open(21, "Asha");
        // No fix has been simulated yet in this test.
        activity.findViewById(R.id.button_checkInOut).performClick();

        // With no fix, the tap toasts the GPS message and opens location settings without any
        // confirmation dialog.
        assertEquals("GPS ISSUE! Turn On GPS.", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(ShadowDialog.getLatestDialog());

        // A 250 m fix is too coarse: it brings the signal dialog and opens settings again, and no
        // clock-in is stored.
        fix(250);
        activity.findViewById(R.id.button_checkInOut).performClick();

        AlertDialog signal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("GPS Signal Issue!. Please move to open space for good Signal.",
                ((TextView) signal.findViewById(android.R.id.message)).getText().toString());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(databaseHelper.getAttendance(21, TODAY).getClockInTime());
    }

    @Test
    public void aStoredDayAfterTodayBlocksBothButtons() {
        // A stored row dated tomorrow makes both buttons raise an ISSUE dialog, whose positive
        // button opens the date settings, and neither step is stored.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The pattern formats its one Calendar argument three times, in the same year-month-day
        // form as TODAY with zero-padded month and day.
        stored(22, String.format("%1$tY-%1$tm-%1$td", tomorrow), "08:55:00", null, null, null, 0, 0, 0, 0);
        stored(22, TODAY, "08:55:00", null, null, null, 0, 0, 0, 0);
        MainActivity activity = open(22, "Asha");
        fix(12);

        for (int button : new int[]{R.id.button_checkInOut, R.id.button_lunchInOut}) {
            activity.findViewById(button).performClick();
            AlertDialog issue = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("ISSUE", ((TextView) issue.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            issue.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling lets the dialog's click be handled before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        }
        assertNull(databaseHelper.getAttendance(22, TODAY).getLunchOutTime());
        assertNull(databaseHelper.getAttendance(22, TODAY).getClockOutTime());
    }

    @Test
    public void eachMapIconOpensItsStepsPlace() {
        // The four locations differ only in a digit, so the step at index i (from 0) is expected
        // at 27.(i+1), 85.(i+1). For example, lunch in maps to q=27.3, 85.3.
        databaseHelper.addAttendance(new Attendance(23, TODAY, "08:55:00", "27.1, 85.1", MainActivity.createImage(32, 32, Color.WHITE),
                "12:30:00", "27.2, 85.2", "13:00:00", "27.3, 85.3", "17:30:00", "27.4, 85.4",
                MainActivity.createImage(32, 32, Color.WHITE), 1, 1, 1, 1, 4));
        MainActivity activity = open(23, "Asha");

        int[] icons = {R.id.imageViewMapClockIn, R.id.imageViewMapLunchOut, R.id.imageViewMapLunchIn, R.id.imageViewMapClockOut};
        for (int i = 0; i < icons.length; i++) {
            activity.findViewById(icons[i]).performClick();
            Intent map = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, map.getAction());
            assertEquals("http://maps.google.com/maps?q=27." + (i + 1) + ", 85." + (i + 1), map.getData().toString());
        }
    }

    /**
     * Tests the menu while offline. Show-location toasts the fix's accuracy and opens a map at it,
     * sync sends both sync broadcasts and redraws today's row, refresh restarts the screen, and
     * logout clears the preferences and returns to login.
     */
    @Test
    public void mainMenuRefreshesSyncsShowsTheFixAndLogsOut() {
        AppHost.setOnline(false);
        MainActivity activity = open(24, "Asha");
        fix(12);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.show_loc));
        assertEquals("Accuracy = 12.0", ShadowToast.getTextOfLatestToast());
        // Here the coordinates are joined without a space, unlike the stored step locations.
        assertEquals("http://maps.google.com/maps?q=27.7172,85.324", shadowOf(activity).getNextStartedActivity().getData().toString());

        // The row is added after the screen has opened, so the clock-in time asserted below shows
        // that the sync item reloads today's row.
        stored(24, TODAY, "08:55:00", null, null, null, 0, 0, 0, 0);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.sync_menu));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = new ArrayList<>();
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            sent.add(broadcast.getAction());
        }
        assertTrue(sent.contains(MainActivity.BROADCAST_ATTENDANCE));
        assertTrue(sent.contains(MainActivity.BROADCAST_TASK));
        assertEquals("08:55", text(activity, R.id.text_check_in));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh_page));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // This new screen is built without open(), and it still reads the preferences written
        // earlier in this test.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(again).clickMenuItem(R.id.logout));
        // An empty getAll() shows that logout removed every key, not only the staff id and name.
        assertTrue(app.getSharedPreferences(MainActivity.PREFERENCE, 0).getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
