/*
 * Broadcast receiver that, on each broadcast with a network up, pulls today's attendance and tasks
 * for the stored staff id and merges them into the local database. It then uploads any attendance
 * steps the server has not yet acknowledged. onReceive starts a worker thread, getTodayDetails
 * issues an asynchronous Retrofit request, and that request's callback merges data and calls
 * syncAttendance, which fires one request per pending step. The fields set in onReceive are shared
 * by every later callback. Each acknowledged step sets its sync flag to 1, saves the row and sends
 * BROADCAST_ATTENDANCE.
 */
package ralvolix.com.np.rollingaccess.serversync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ralvolix.com.np.rollingaccess.apis.ApiClockIn;
import ralvolix.com.np.rollingaccess.apis.ApiClockOut;
import ralvolix.com.np.rollingaccess.apis.ApiLunchIn;
import ralvolix.com.np.rollingaccess.apis.ApiLunchOut;
import ralvolix.com.np.rollingaccess.apis.ApiTodayDetails;
import ralvolix.com.np.rollingaccess.database.DatabaseHelper;
import ralvolix.com.np.rollingaccess.model.Attendance;
import ralvolix.com.np.rollingaccess.model.Task;
import ralvolix.com.np.rollingaccess.model.TodayDetails;
import ralvolix.com.np.rollingaccess.model.TodayTask;

public class AttendanceSync extends BroadcastReceiver {

    /**
     * Action of the broadcast sent each time an uploaded step is acknowledged and its row saved.
     */
    public static final String BROADCAST_ATTENDANCE = "ralvolix.com.np.rollingaccess.attendancebroadcast";
    public static final String PREFERENCE = "USER_CREDENTIALS";
    /**
     * Key of the staff id in the USER_CREDENTIALS preferences; onReceive falls back to 0 when it
     * is missing.
     */
    public static final String PREF_STAFF_ID = "id";
    private DatabaseHelper databaseHelper;
    private Context context;
    /**
     * Staff id read once per onReceive and used for the day's lookup, the blank row and the server
     * request.
     */
    private int prefID;

    /**
     * goAsync keeps the broadcast open past this method so the network check can run off the main
     * thread. finish is called once getTodayDetails returns, which is after the request is queued,
     * not after its callbacks run.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        prefID = sharedPreferences.getInt(PREF_STAFF_ID, 0);
        this.context = context;
        databaseHelper = new DatabaseHelper(context);
        final BroadcastReceiver.PendingResult pendingResult = goAsync();
        Thread asyncThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (checkNetworkConnection(context)) {
                    getTodayDetails();
                }
                pendingResult.finish();
            }
        });
        asyncThread.start();
    }

    private void getTodayDetails() {
        final Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January gives 0 and becomes 1 here.
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Zero-padded yyyy-MM-dd: month 3 and day 5 give "-03-05", month 11 and day 20 give
        // "-11-20"; getCurrentDate builds the same form.
        final String date;
        if (month < 10) {
            if (day < 10) {
                date = year + "-0" + month + "-0" + day;
            } else {
                date = year + "-0" + month + "-" + day;
            }
        } else {
            if (day < 10) {
                date = year + "-" + month + "-0" + day;
            } else {
                date = year + "-" + month + "-" + day;
            }
        }
        // Retrofit runs these callbacks on the Android main thread, so the database work and the
        // Toast below happen there.
        ApiTodayDetails.todayDetails().getTodayRecord(prefID, date).enqueue(new Callback<TodayDetails>() {
            @Override
            public void onResponse(Call<TodayDetails> call, Response<TodayDetails> response) {
                TodayDetails todayDetails = response.body();
                // The local row is rebuilt only when the server already has a clock-in. An error
                // status leaves no body, so nothing is merged.
                if (todayDetails != null && !isNullOrEmpty(todayDetails.getClockIn())) {
                    Attendance attendance = databaseHelper.getAttendance(prefID, date);
                    // When the stored row has no clock-in (blank or null), a blank row with zero
                    // flags is inserted first, so the update below has a row for this staff id and
                    // date.
                    if (isNullOrEmpty(attendance.getClockInTime())) {
                        Attendance newAttendance = new Attendance(prefID, date, "", "", createImage(32, 32, Color.WHITE), "", "", "", "", "", "", createImage(32, 32, Color.WHITE), 0, 0, 0, 0, 0);
                        databaseHelper.addAttendance(newAttendance);
                    }
                    // Server values win; missing steps keep the locally stored ones
                    Attendance updatedAttendance = new Attendance();
                    // A null or non-numeric staff_id makes parseInt throw NumberFormatException
                    // inside this callback.
                    updatedAttendance.setStaffId(Integer.parseInt(todayDetails.getStaffId()));
                    updatedAttendance.setDate(todayDetails.getDate());
                    updatedAttendance.setClockInTime(todayDetails.getClockIn());
                    updatedAttendance.setClockInLoc(todayDetails.getClockInLocation());
                    // The stored clock-in and clock-out bitmaps are not carried over; both are set
                    // to new 32-by-32 white bitmaps.
                    updatedAttendance.setClockInImg(createImage(32, 32, Color.WHITE));
                    // Flag 1 marks clock-in as already on the server, so syncAttendance will not
                    // send it again.
                    updatedAttendance.setSyncStatus1(1);
                    if (!isNullOrEmpty(todayDetails.getLunchOut())) {
                        updatedAttendance.setLunchOutTime(todayDetails.getLunchOut());
                        updatedAttendance.setLunchOutLoc(todayDetails.getLunchOutLocation());
                        updatedAttendance.setSyncStatus2(1);
                    } else {
                        // A step the server lacks keeps its local time and location with flag 0,
                        // so syncAttendance uploads it later; the same rule holds for lunch-in and
                        // clock-out below.
                        updatedAttendance.setLunchOutTime(attendance.getLunchOutTime());
                        updatedAttendance.setLunchOutLoc(attendance.getLunchOutLoc());
                        updatedAttendance.setSyncStatus2(0);
                    }
                    if (!isNullOrEmpty(todayDetails.getLunchIn())) {
                        updatedAttendance.setLunchInTime(todayDetails.getLunchIn());
                        updatedAttendance.setLunchInLoc(todayDetails.getLunchInLocation());
                        updatedAttendance.setSyncStatus3(1);
                    } else {
                        updatedAttendance.setLunchInTime(attendance.getLunchInTime());
                        updatedAttendance.setLunchInLoc(attendance.getLunchInLoc());
                        updatedAttendance.setSyncStatus3(0);
                    }
                    if (!isNullOrEmpty(todayDetails.getClockOut())) {
                        updatedAttendance.setClockOutTime(todayDetails.getClockOut());
                        updatedAttendance.setClockOutLoc(todayDetails.getClockOutLocation());
                        updatedAttendance.setSyncStatus4(1);
                    } else {
                        updatedAttendance.setClockOutTime(attendance.getClockOutTime());
                        updatedAttendance.setClockOutLoc(attendance.getClockOutLoc());
                        updatedAttendance.setSyncStatus4(0);
                    }
                    updatedAttendance.setClockOutImg(createImage(32, 32, Color.WHITE));
                    // entryStatus is copied from the stored row, so the pending check in
                    // syncAttendance compares the new flags against the stored value.
                    updatedAttendance.setEntryStatus(attendance.getEntryStatus());
                    databaseHelper.updateAttendance(updatedAttendance);
                }
                // Tasks are handled even when no clock-in came back; a null body or a null task
                // list leaves stored tasks untouched.
                List<TodayTask> tasks = todayDetails != null ? todayDetails.getTasks() : null;
                if (tasks != null) {
                    // Called before the inserts below, each of which gets kraSync 1, the same
                    // value passed here.
                    databaseHelper.deleteTask(date, 1);
                    for (TodayTask todayTask : tasks) {
                        Task task = new Task();
                        // Same parse as staff_id above: a null or non-numeric value throws
                        // NumberFormatException.
                        task.setStaffID(Integer.parseInt(todayTask.getStaffId()));
                        task.setWorkDate(todayTask.getWorkDate());
                        task.setStartTime(todayTask.getStartTime());
                        task.setEndTime(todayTask.getEndTime());
                        // A task with no KRA title is stored under id 0 with the title "Others",
                        // whatever KRA id the server sent.
                        if (!isNullOrEmpty(todayTask.getKraTitle())) {
                            task.setKraID(todayTask.getKraId());
                            task.setKraTitle(todayTask.getKraTitle());
                        } else {
                            task.setKraID(0);
                            task.setKraTitle("Others");
                        }
                        task.setKraDescription(todayTask.getDetail());
                        task.setKraSync(1);
                        databaseHelper.addTask(task);
                    }
                }
                // Runs after every response, including error responses with no body, so pending
                // local steps are still uploaded.
                syncAttendance();
            }

            @Override
            public void onFailure(Call<TodayDetails> call, Throwable t) {
                // On a network failure nothing is merged and syncAttendance is not called, so no
                // upload happens this round.
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Walks every stored row and enqueues one upload for each step with flag 0 and a non-blank
     * time; each success sets that flag, saves the whole row and broadcasts. The later steps need
     * clock-in's flag to be 1 when the loop reads it, and the clock-in upload only sets it in its
     * callback. So a row with clock-in and lunch-out both unsent sends clock-in this run and
     * lunch-out on a later run.
     */
    private void syncAttendance() {
        List<Attendance> attendanceList = databaseHelper.getAllAttendance();
        for (final Attendance attendance : attendanceList) {
            // Rows whose four flags add up to entryStatus are skipped entirely, including the
            // cleanup check at the end. Example: flags 1,1,0,0 with entryStatus 2 are skipped;
            // with entryStatus 3 the row is processed.
            if ((attendance.getSyncStatus1() + attendance.getSyncStatus2() + attendance.getSyncStatus3() + attendance.getSyncStatus4()) != attendance.getEntryStatus()) {
                if (attendance.getSyncStatus1() == 0 && !isNullOrEmpty(attendance.getClockInTime())) {
                    ApiClockIn.getClientClockIn().clockIn(attendance.getStaffId(), attendance.getDate(), "clock_in", attendance.getClockInTime(), attendance.getClockInLoc()).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            String status = response.body();
                            // Both "Success" and "You are already clocked in" mark clock-in as
                            // done; any other body, or none, leaves the flag 0 for a later run.
                            if ("Success".equals(status)) {
                                attendance.setSyncStatus1(1);
                                databaseHelper.updateAttendance(attendance);
                                context.sendBroadcast(new Intent(BROADCAST_ATTENDANCE));
                            } else if ("You are already clocked in".equals(status)) {
                                attendance.setSyncStatus1(1);
                                databaseHelper.updateAttendance(attendance);
                                context.sendBroadcast(new Intent(BROADCAST_ATTENDANCE));
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            // Failures are only logged; the flag stays 0, so the step is retried
                            // the next time this receiver runs.
                            Log.d("response", "onFailure : " + t.getStackTrace().toString());
                        }
                    });
                }
                // Lunch-out, lunch-in and clock-out accept only the exact body "Success".
                if (attendance.getSyncStatus1() == 1 && attendance.getSyncStatus2() == 0 && !isNullOrEmpty(attendance.getLunchOutTime())) {
                    ApiLunchOut.getClientLunchOut().lunchOut(attendance.getStaffId(), attendance.getDate(), "lunch_out", attendance.getLunchOutTime(), attendance.getLunchOutLoc()).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            String status = response.body();
                            if ("Success".equals(status)) {
                                attendance.setSyncStatus2(1);
                                databaseHelper.updateAttendance(attendance);
                                context.sendBroadcast(new Intent(BROADCAST_ATTENDANCE));
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            Log.d("response", "onFailure : " + t.getStackTrace().toString());
                        }
                    });
                }
                if (attendance.getSyncStatus1() == 1 && attendance.getSyncStatus3() == 0 && !isNullOrEmpty(attendance.getLunchInTime())) {
                    ApiLunchIn.getClientLunchIn().lunchIn(attendance.getStaffId(), attendance.getDate(), "lunch_in", attendance.getLunchInTime(), attendance.getLunchInLoc()).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            String status = response.body();
                            if ("Success".equals(status)) {
                                attendance.setSyncStatus3(1);
                                databaseHelper.updateAttendance(attendance);
                                context.sendBroadcast(new Intent(BROADCAST_ATTENDANCE));
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            Log.d("response", "onFailure : " + t.getStackTrace().toString());
                        }
                    });
                }
                if (attendance.getSyncStatus1() == 1 && attendance.getSyncStatus4() == 0 && !isNullOrEmpty(attendance.getClockOutTime())) {
                    ApiClockOut.getClientClockOut().clockOut(attendance.getStaffId(), attendance.getDate(), "clock_out", attendance.getClockOutTime(), attendance.getClockOutLoc()).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            String status = response.body();
                            if ("Success".equals(status)) {
                                attendance.setSyncStatus4(1);
                                databaseHelper.updateAttendance(attendance);
                                context.sendBroadcast(new Intent(BROADCAST_ATTENDANCE));
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            Log.d("response", "onFailure : " + t.getStackTrace().toString());
                        }
                    });
                }

                // Dates compared as yyyyMMdd numbers
                int curDate = Integer.parseInt(getCurrentDate().replaceAll("[^0-9]", ""));
                // Both strings must hold only digits once separators are removed; otherwise
                // parseInt throws NumberFormatException, and a null date throws
                // NullPointerException.
                int entryDate = Integer.parseInt(attendance.getDate().replaceAll("[^0-9]", ""));

                // Adding entryStatus to both sides leaves the test true only when the four flags
                // add up to 0; such a row is deleted when its date number is more than 7 above
                // today's.
                if ((attendance.getSyncStatus1() + attendance.getSyncStatus2() + attendance.getSyncStatus3() + attendance.getSyncStatus4() + attendance.getEntryStatus()) == attendance.getEntryStatus()) {
                    if ((curDate - entryDate) < -7) {
                        databaseHelper.deleteAttendance(attendance.getDate(), attendance.getStaffId());
                    }
                }
            }
        }
    }

    /**
     * Returns false when there is no active network, so onReceive skips both the download and the
     * uploads.
     */
    public boolean checkNetworkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Whitespace-only strings count as empty, so a time of "  " is treated as missing.
     */
    private static boolean isNullOrEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Same zero-padded yyyy-MM-dd form as the date built in getTodayDetails, so both reduce to
     * comparable numbers in syncAttendance.
     */
    private String getCurrentDate() {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String currentDate;
        if (month < 10) {
            if (day < 10) {
                currentDate = year + "-0" + month + "-0" + day;
            } else {
                currentDate = year + "-0" + month + "-" + day;
            }
        } else {
            if (day < 10) {
                currentDate = year + "-" + month + "-0" + day;
            } else {
                currentDate = year + "-" + month + "-" + day;
            }
        }
        return currentDate;
    }

    /**
     * Returns a mutable ARGB_8888 bitmap of the given size filled with one solid color;
     * AttendanceSync uses 32 by 32 white.
     */
    public static Bitmap createImage(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawRect(0F, 0F, width, height, paint);
        return bitmap;
    }
}
