/*
 * When a broadcast arrives and the device is online, uploads each locally stored task not yet
 * marked synced through the ApiTask client, and deletes synced tasks whose work date is more than
 * seven days before today. A task is marked synced (kraSync 1) and saved back only when the server
 * body is exactly "Success"; any other reply, or a failure, leaves it for the next broadcast. Each
 * local change, marking or deleting, is announced with a BROADCAST_TASK broadcast.
 */
package ralvolix.com.np.rollingaccess.serversync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ralvolix.com.np.rollingaccess.apis.ApiTask;
import ralvolix.com.np.rollingaccess.database.DatabaseHelper;
import ralvolix.com.np.rollingaccess.model.Task;

public class TaskSync extends BroadcastReceiver{

    /**
     * Action of the broadcast sent after a task is marked synced or deleted.
     */
    public static final String BROADCAST_TASK = "ralvolix.com.np.rollingaccess.taskbroadcast";

    @Override
    public void onReceive(final Context context, Intent receivedIntent) {
        // Without an active connection nothing is uploaded or deleted; the work waits for the next
        // broadcast.
        if (checkNetworkConnection(context)) {
            final DatabaseHelper databaseHelper = new DatabaseHelper(context);
            List<Task> tasks = databaseHelper.getAllTask();
            // Today and the work dates, all yyyy-MM-dd, are read as UTC midnights to count the
            // days between them.
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // getCurrentDate gives the device's local calendar date, so today becomes that date's
            // UTC midnight, comparable with the work dates parsed the same way below.
            long today = dayFormat.parse(getCurrentDate(), new ParsePosition(0)).getTime();
            for (final Task task: tasks) {
                // Uploads are asynchronous and the callback runs after this loop, so a task
                // uploaded in this pass still reads as unsynced at the deletion check below and
                // can only be deleted in a later pass.
                if (task.getKraSync() != 1) {
                    Call<String> call = ApiTask.getClientTask().taskSave(
                            task.getStaffID(),
                            task.getWorkDate(),
                            task.getStartTime(),
                            task.getEndTime(),
                            task.getKraDescription(),
                            task.getKraID()
                    );

                    call.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            // Putting the constant first means a null body gives false instead of
                            // throwing, so it just counts as not synced.
                            if ("Success".equals(response.body())) {
                                task.setKraSync(1);
                                databaseHelper.updateTask(task);
                                Intent intent = new Intent(BROADCAST_TASK);
                                context.sendBroadcast(intent);
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
                }

                // A synced task more than a week old is dropped.
                long daysOld = TimeUnit.MILLISECONDS.toDays(today - dayFormat.parse(task.getWorkDate(), new ParsePosition(0)).getTime());

                if (task.getKraSync() == 1 && daysOld > 7) {
                    databaseHelper.deleteTask(task.getTaskID());
                    Intent intent = new Intent(BROADCAST_TASK);
                    context.sendBroadcast(intent);
                }
            }
        }
    }

    // Returns today's date as yyyy-MM-dd
    private String getCurrentDate() {
        String date = null;
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so January becomes 1.
        m = m + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);

        // Month and day are padded to two digits, as in the stored work dates.
        if (m < 10) {
            if (d < 10) {
                // For example, month 3 and day 5 give y-03-05.
                date = y + "-0" + m + "-0" + d;
            } else {
                date = y + "-0" + m + "-" + d;
            }
        } else {
            if (d < 10) {
                date = y + "-" + m + "-0" + d;
            } else {
                date = y + "-" + m + "-" + d;
            }
        }
        return date;
    }

    public boolean checkNetworkConnection(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();

        // A null NetworkInfo means there is no active network.
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }
}
