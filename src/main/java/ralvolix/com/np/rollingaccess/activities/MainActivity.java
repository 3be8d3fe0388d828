/*
 * Runs the daily attendance screen for the staff member whose id and name are stored in shared
 * preferences. It handles four steps: clock in, lunch out, lunch in and clock out, each stamped
 * with the device time and a fused-location position. Each step is built into an Attendance object
 * and confirmed in a dialog. It is then sent through its Retrofit call and written to
 * DatabaseHelper with a per-step sync flag: 1 when the server replied Success, 0 when the call
 * failed or no network was up. After each write, loadDatabase reloads the fields, and
 * setButtonAttribute and setChangeViews redraw the buttons and labels from them. Today's tasks are
 * listed from the same database and reload on broadcast, swipe or startup.
 */
package ralvolix.com.np.rollingaccess.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ralvolix.com.np.rollingaccess.R;
import ralvolix.com.np.rollingaccess.adapter.TaskViewAdapter;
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

/**
 * The day's state lives in fields. Among the shown methods, only loadDatabase assigns the time,
 * location and sync fields, and the click handlers and redraw methods read them to decide the next
 * step. So any path that writes the database must call loadDatabase before redrawing.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Kept as the Context handed to DatabaseHelper in initObjects.
     */
    private final AppCompatActivity activity = MainActivity.this;
    private TextView textViewStaffId;

    /**
     * Request code passed to requestPermissions in both places that ask for fine location, and
     * matched in onRequestPermissionsResult.
     */
    private static final int FINE_LOCATION_PERMISSION_REQUEST = 101;

    /**
     * Action strings this activity both sends from the sync menu item and listens for while
     * started. The attendance action reloads the row and redraws the buttons; the task action
     * reloads the task list.
     */
    public static final String BROADCAST_ATTENDANCE = "ralvolix.com.np.rollingaccess.attendancebroadcast";
    public static final String BROADCAST_TASK = "ralvolix.com.np.rollingaccess.taskbroadcast";
    /**
     * Shared-preferences file and keys for the logged-in staff member. Logout clears the whole
     * file, not just these two keys.
     */
    public static final String PREFERENCE = "USER_CREDENTIALS";
    public static final String PREF_STAFF_ID = "id";
    public static final String PREF_STAFF_NAME = "name";

    ActionBar actionBar;
    /**
     * Captured once in initObjects and never refreshed. The date and greeting hour derived from it
     * therefore stay at the moment the activity was created, and the date watchdog ends the app
     * once the real day moves on.
     */
    private Calendar calendar;

    /**
     * Today's date as zero-padded year-month-day text, built by loadDatabase. It keys every
     * database read, the task list and the watchdog comparison.
     */
    private String date;
    /**
     * Copies of the loaded attendance row. A null or blank time means that step has not been
     * taken, and the branch tests in setButtonAttribute, checkInOut and lunchInOut all depend on
     * that.
     */
    private String attendanceDate, clockInTime, lunchInTime, lunchOutTime, clockOutTime, clockInTimeLoc, lunchInLoc, lunchOutLoc, clockOutTimeLoc;
    /**
     * Sync flags 1 to 4 belong to clock in, lunch out, lunch in and clock out, in that order; 0
     * means the server has not confirmed the step. entrySync is the row's entry status, and prefID
     * is 0 when no id is stored.
     */
    private int prefID, attendanceSync1 = 0, attendanceSync2 = 0, attendanceSync3 = 0, attendanceSync4 = 0, entrySync = 0;
    private String prefName;

    /**
     * imgIN and imgOUT hold the row's images as loaded. tempImg receives the bitmap from the data
     * extra of a request-code-7 result.
     */
    private Bitmap  imgIN, imgOUT, tempImg;

    private TextView textViewCheckIn, textViewLunchOut, textViewLunchIn, textViewCheckOut;
    private ImageView imageViewLocClockIn, imageViewLocLunchOut, imageViewLocLunchIn, imageViewLocClockOut;
    private Button buttonCheckInOut, buttonLunchInOut;
    private FloatingActionButton buttonTaskEntry;


    private SwipeRefreshLayout swipeRefreshLayoutTask;
    private RecyclerView recyclerViewTaskView;
    /**
     * Replaced by the database result on every loadTaskRecycler call, and handed to a fresh
     * adapter each time.
     */
    private List<Task> taskList=new ArrayList<>();

    private DatabaseHelper databaseHelper;

    private BroadcastReceiver broadcastReceiver;

    /**
     * Bound to the main thread at construction. It runs the repeating date check posted in
     * onCreate, and onDestroy clears it.
     */
    private final Handler handlerDateChecker = new Handler();

    /**
     * Latest reading from the update callback. getLatitude, getLongitude and getAccuracy, and
     * therefore locString, read only this object, not the three double fields below.
     */
    private Location loc;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    /**
     * Written by the cached last-location listener and by the update callback.
     */
    private double latitude, longitude, accuracy;

    /**
     * The setup order matters. Views must be bound before anything touches them, and the database
     * helper and calendar must exist before loadDatabase. Preferences are read before it so prefID
     * is set, and loadDatabase runs before setChangeViews and loadTaskRecycler because it computes
     * date. The receiver is only created here; onStart registers it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_main);

        initViews();
        initObjects();

        loadPreference();
        loadDatabase();

        setChangeViews();
        setButtonAttribute();

        loadTaskRecycler();

        // One receiver serves both actions. onStart registers it and onStop removes it, so
        // broadcasts sent while the activity is stopped are not seen here.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // The row is re-read before redrawing, because both redraw methods use only the
                // fields loadDatabase sets.
                if (action.equals(BROADCAST_ATTENDANCE)){
                    MainActivity.this.loadDatabase();
                    MainActivity.this.setButtonAttribute();
                    MainActivity.this.setChangeViews();
                }

                if (action.equals(BROADCAST_TASK)){
                    MainActivity.this.loadTaskRecycler();
                }
            }
        };

        buttonCheckInOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty result from getGreterAttendance for this staff id and the loaded
                // date blocks the step. Instead, a dialog offers the system date and time
                // settings.
                List<Attendance> datenotValid = databaseHelper.getGreterAttendance(prefID, date);

                if (datenotValid.size()>0){
                    AlertDialog.Builder alertDateNotCorrect = new AlertDialog.Builder(MainActivity.this);
                    alertDateNotCorrect.setTitle("ISSUE")
                            .setMessage("Date is not correct please fix the Date and Time of your phone. \n IF FIX NOW PRESS 'OK'.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens the system date and time settings. Request code 0 is
                                    // not one that onActivityResult acts on.
                                    startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS),0);
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });
                    AlertDialog dateNotCorrect = alertDateNotCorrect.create();
                    dateNotCorrect.show();
                }else {
                    checkInOut();       // check_in or check_out
                }

            }
        });

        buttonLunchInOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same date guard as the clock button, placed in front of the lunch steps.
                List<Attendance> datenotValid = databaseHelper.getGreterAttendance(prefID, date);

                if (datenotValid.size()>0){
                    AlertDialog.Builder alertDateNotCorrect = new AlertDialog.Builder(MainActivity.this);
                    alertDateNotCorrect.setTitle("ISSUE")
                            .setMessage("Date is not correct please fix the Date and Time of your phone. \n IF FIX NOW PRESS 'OK'.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS),0);
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });
                    AlertDialog dateNotCorrect = alertDateNotCorrect.create();
                    dateNotCorrect.show();
                }else {
                    lunchInOut();       //  lunch_Out or lunch_In
                }

            }
        });

        buttonTaskEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent taskEntryIntent = new Intent(MainActivity.this, TaskEntryActivity.class);
                startActivity(taskEntryIntent);
            }
        });

        // Close the app as soon as the device date no longer matches the loaded date
        handlerDateChecker.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The check runs every 2500 ms against the date set in onCreate. Once the device
                // day differs, by midnight passing or by a clock change, every activity in the
                // task is finished and the process exits.
                if (!isDateEqual(date)){
                    finishAffinity();
                    System.exit(0);
                }
                // The runnable reposts itself, so the check repeats until onDestroy removes the
                // handler's callbacks.
                handlerDateChecker.postDelayed(this, 2500);
            }
        }, 2500);


        swipeRefreshLayoutTask.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared right after the reload. loadTaskRecycler reads the
                // database on this thread and returns only when the list is installed.
                loadTaskRecycler();
                swipeRefreshLayoutTask.setRefreshing(false);
            }
        });


        // Updates are asked for every 2500 ms and accepted as often as every 1000 ms. Priority
        // starts at high accuracy and stays there with GPS on. With only network location it drops
        // to balanced power; with neither provider, a toast is shown and the priority stays high.
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationRequest = new LocationRequest();
        locationRequest.setInterval(2500);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        } else {
            Toast.makeText(this, "NO SIGNAL! Please Make Sure GPS or Wifi/Cell tower available.", Toast.LENGTH_SHORT).show();
        }

        // The cached last location fills only the latitude, longitude and accuracy fields. loc,
        // which locString reads through the getters, is set only by the update callback.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        MainActivity.this.latitude = location.getLatitude();
                        MainActivity.this.longitude = location.getLongitude();
                        MainActivity.this.accuracy = location.getAccuracy();
                    }
                }
            });
        }else {
            // Without permission, the request is made on API 23 and later, and the answer arrives
            // in onRequestPermissionsResult. Earlier versions take no action here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                        FINE_LOCATION_PERMISSION_REQUEST);
            }
        }

        // A result can carry several locations. The loop leaves the last non-null one in loc and
        // the coordinate fields.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        MainActivity.this.loc = location;
                        MainActivity.this.latitude = location.getLatitude();
                        MainActivity.this.longitude = location.getLongitude();
                        MainActivity.this.accuracy = location.getAccuracy();
                    }
                }
            }
        };

        // Updates start at once; onResume starts them again and onPause stops them.
        startLocationUpdates();
    }

    /**
     * Binds every view field. The other methods assume these are non-null, so this must run right
     * after setContentView.
     */
    private void initViews(){
        textViewStaffId = findViewById(R.id.text_staff_id);
        textViewCheckIn = findViewById(R.id.text_check_in);
        textViewLunchIn = findViewById(R.id.text_lunch_in);
        textViewLunchOut = findViewById(R.id.text_lunch_out);
        textViewCheckOut = findViewById(R.id.text_check_out);

        imageViewLocClockIn = findViewById(R.id.imageViewMapClockIn);
        imageViewLocLunchOut = findViewById(R.id.imageViewMapLunchOut);
        imageViewLocLunchIn = findViewById(R.id.imageViewMapLunchIn);
        imageViewLocClockOut = findViewById(R.id.imageViewMapClockOut);

        buttonCheckInOut = findViewById(R.id.button_checkInOut);
        buttonLunchInOut = findViewById(R.id.button_lunchInOut);
        buttonTaskEntry = findViewById(R.id.button_task_entry);

        swipeRefreshLayoutTask = findViewById(R.id.reloadTasks);
        recyclerViewTaskView = findViewById(R.id.mainPageTaskRecycler);
    }

    /**
     * Must run before loadDatabase and setChangeViews, which read databaseHelper and calendar.
     */
    private void initObjects(){
        databaseHelper = new DatabaseHelper(activity);
        calendar = Calendar.getInstance();
    }

    /**
     * Reads the staff id, 0 when absent, and the name, null when absent, from the USER_CREDENTIALS
     * file.
     */
    private void loadPreference(){
        SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCE, MODE_PRIVATE);
        prefID = sharedPreferences.getInt(PREF_STAFF_ID, 0);
        prefName = sharedPreferences.getString(PREF_STAFF_NAME, null);
    }

    /**
     * Fetches the server's record of today and mirrors it into the local database, then reloads
     * and redraws everything. A non-cancelable progress dialog covers the screen until one of the
     * two callbacks dismisses it.
     */
    private void loadTodayDetails(){
        final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setMessage("Loading From Server...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // This date comes from the clock at call time, unlike loadDatabase's captured calendar.
        // The local variable shadows the date field for the rest of this method.
        Calendar tempCal = Calendar.getInstance();
        int year = tempCal.get(Calendar.YEAR);
        int month = tempCal.get(Calendar.MONTH)+1;
        int day = tempCal.get(Calendar.DAY_OF_MONTH);

        final String date;

        // Zero-pads month and day to two digits. Month 3 with day 7 gives the year followed by
        // -03-07, and month 11 with day 25 gives -11-25.
        if (month<10){
            if (day<10){
                date = (year+"-0"+month+"-0"+day);
            }else {
                date = (year+"-0"+month+"-"+day);
            }
        }else {
            if (day<10){
                date = (year+"-"+month+"-0"+day);
            }else {
                date = (year+"-"+month+"-"+day);
            }
        }

        Call<TodayDetails> todayDetailsCall = ApiTodayDetails.todayDetails().getTodayRecord(prefID, date);

        todayDetailsCall.enqueue(new Callback<TodayDetails>() {
            @Override
            public void onResponse(Call<TodayDetails> call, Response<TodayDetails> response) {
                TodayDetails todayDetails = response.body();
                // Starts at 0 and is reused below as the 0 or 1 flag for each step.
                int attendanceStatus = 0;

                // An error status leaves no body; the screen then loads from the database alone.
                if (todayDetails != null && !MainActivity.isNullOrEmpty(todayDetails.getClockIn())){
                    attendanceStatus = 1;
                    // When the local row has no clock-in time, a blank row is added first, with
                    // white 32 by 32 placeholder images and every flag 0. This ensures a row
                    // exists before updateAttendance writes the server's values.
                    if ( isNullOrEmpty(databaseHelper.getAttendance(prefID, date).getClockInTime())) {
                        Attendance attendance = new Attendance(prefID, date, "", "", createImage(32,32,Color.WHITE), "", "", "", "",
                                "", "", createImage(32,32,Color.WHITE), 0, 0, 0, 0, 0);
                        databaseHelper.addAttendance(attendance);
                    }
                    Attendance attendance = new Attendance();
                    // The server sends the staff id as text. parseInt throws NumberFormatException
                    // if it is not a whole number.
                    attendance.setStaffId(Integer.parseInt(todayDetails.getStaffId()));
                    attendance.setDate(todayDetails.getDate());
                    attendance.setClockInTime(todayDetails.getClockIn());
                    attendance.setClockInLoc(todayDetails.getClockInLocation());
                    attendance.setClockInImg(createImage(32,32,Color.WHITE));
                    attendance.setSyncStatus1(attendanceStatus);

                    // Each later step gets flag 1 plus its time and location when the server has a
                    // non-blank time. Otherwise the step gets flag 0, and its time and location
                    // are left unset on this new object.
                    if (!isNullOrEmpty(todayDetails.getLunchOut())){
                        attendanceStatus = 1;
                        attendance.setLunchOutTime(todayDetails.getLunchOut());
                        attendance.setLunchOutLoc(todayDetails.getLunchOutLocation());
                        attendance.setSyncStatus2(attendanceStatus);
                    }else {
                        attendanceStatus = 0;
                        attendance.setSyncStatus2(attendanceStatus);
                    }

                    if (!isNullOrEmpty(todayDetails.getLunchIn())){
                        attendanceStatus = 1;
                        attendance.setLunchInTime(todayDetails.getLunchIn());
                        attendance.setLunchInLoc(todayDetails.getLunchInLocation());
                        attendance.setSyncStatus3(attendanceStatus);

                    }else {
                        attendanceStatus = 0;
                        attendance.setSyncStatus3(attendanceStatus);
                    }

                    if (!isNullOrEmpty(todayDetails.getClockOut())){
                        attendanceStatus = 1;
                        attendance.setClockOutTime(todayDetails.getClockOut());
                        attendance.setClockOutLoc(todayDetails.getClockOutLocation());
                        attendance.setSyncStatus4(attendanceStatus);
                    }else {
                        attendanceStatus = 0;
                        attendance.setSyncStatus4(attendanceStatus);
                    }

                    attendance.setClockOutImg(createImage(32,32,Color.WHITE));
                    // Entry status is the number of steps the server holds. Clock in is always
                    // present on this path, so it ranges from 1 to 4; clock in and lunch out alone
                    // give 1 + 1 + 0 + 0 = 2.
                    attendance.setEntryStatus(attendance.getSyncStatus1() + attendance.getSyncStatus2() + attendance.getSyncStatus3() + attendance.getSyncStatus4());
                    databaseHelper.updateAttendance(attendance);
                }

                // A missing body or null task list leaves local tasks as they are. Otherwise
                // deleteTask runs with the date and 1 before the inserts, and every inserted task
                // is marked kraSync 1.
                List<TodayTask> todayTasks = todayDetails != null ? todayDetails.getTasks() : null;
                if (todayTasks!=null){
                    databaseHelper.deleteTask(date,1);
                    Task task;
                    for (TodayTask t: todayTasks){
                        task = new Task();
                        task.setStaffID(Integer.parseInt(t.getStaffId()));
                        task.setWorkDate(t.getWorkDate());
                        task.setStartTime(t.getStartTime());
                        task.setEndTime(t.getEndTime());
                        // A blank KRA title files the task under id 0 with the title Others.
                        if (!isNullOrEmpty(t.getKraTitle())){
                            task.setKraID(t.getKraId());
                            task.setKraTitle(t.getKraTitle());
                        }else{
                            task.setKraID(0);
                            task.setKraTitle("Others");
                        }
                        task.setKraDescription(t.getDetail());
                        task.setKraSync(1);
                        databaseHelper.addTask(task);
                    }
                }
                // Both callbacks end with the same reload and redraw, so the screen shows the
                // database whether or not the server answered.
                loadDatabase();
                setChangeViews();
                setButtonAttribute();
                loadTaskRecycler();
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<TodayDetails> call, Throwable t) {
                // A transport failure shows the exception message and falls back to local data
                // only.
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                loadDatabase();
                setChangeViews();
                setButtonAttribute();
                loadTaskRecycler();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds date from the calendar captured at creation and reads that day's row for prefID. It
     * then copies every column into fields and colours the four time labels: green when the flag
     * is not 0, button_off when it is 0.
     */
    private void loadDatabase(){
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH)+1;
        int year = calendar.get(Calendar.YEAR);

        if (month<10){
            if (day<10){
                date = (year+"-0"+month+"-0"+day);
            }else {
                date = (year+"-0"+month+"-"+day);
            }
        }else {
            if (day<10){
                date = (year+"-"+month+"-0"+day);
            }else {
                date = (year+"-"+month+"-"+day);
            }
        }

        // The result is used without a null test, so getAttendance must return an object even for
        // a day with no row.
        Attendance attendance = databaseHelper.getAttendance(prefID, date);

        attendanceDate = attendance.getDate();
        clockInTime = attendance.getClockInTime();
        clockInTimeLoc = attendance.getClockInLoc();
        imgIN = attendance.getClockInImg();
        lunchOutTime = attendance.getLunchOutTime();
        lunchOutLoc = attendance.getLunchOutLoc();
        lunchInTime = attendance.getLunchInTime();
        lunchInLoc = attendance.getLunchInLoc();
        clockOutTime = attendance.getClockOutTime();
        clockOutTimeLoc = attendance.getClockOutLoc();
        imgOUT = attendance.getClockOutImg();
        attendanceSync1 = attendance.getSyncStatus1();
        attendanceSync2 = attendance.getSyncStatus2();
        attendanceSync3 = attendance.getSyncStatus3();
        attendanceSync4 = attendance.getSyncStatus4();
        entrySync = attendance.getEntryStatus();

        // A step saved while offline keeps flag 0, so its time shows in the off colour until a
        // later load brings a flag of 1.
        if (attendanceSync1 == 0){
            textViewCheckIn.setTextColor(getResources().getColor(R.color.button_off));
        }else {
            textViewCheckIn.setTextColor(getResources().getColor(R.color.green));
        }

        if (attendanceSync2 == 0){
            textViewLunchOut.setTextColor(getResources().getColor(R.color.button_off));

        }else {
            textViewLunchOut.setTextColor(getResources().getColor(R.color.green));
        }

        if (attendanceSync3 == 0){
            textViewLunchIn.setTextColor(getResources().getColor(R.color.button_off));
        }else {
            textViewLunchIn.setTextColor(getResources().getColor(R.color.green));
        }

        if (attendanceSync4 == 0){
            textViewCheckOut.setTextColor(getResources().getColor(R.color.button_off));
        }else {
            textViewCheckOut.setTextColor(getResources().getColor(R.color.green));
        }
    }

    /**
     * Sets the action bar title and a greeting for the creation hour. It then writes the date and
     * the four times, cut to hours and minutes, into their labels.
     */
    private void setChangeViews(){

        String todayIn = null, todayOut = null, lunchInT = null, lunchOutT = null;
        int hours = calendar.get(Calendar.HOUR_OF_DAY);

        actionBar = getSupportActionBar();
        if (actionBar!=null){
            actionBar.setTitle("Hi, " + prefName);
            // Hours 5 to 11 give morning, 12 to 16 afternoon and 17 to 20 evening. Every other
            // hour, including 0 to 4, gives night.
            if (hours>=5 && hours<12){
                actionBar.setSubtitle("Good Morning!");
            }else if (hours>=12 && hours<17){
                actionBar.setSubtitle("Good Afternoon!");
            }else if (hours>=17 && hours<21){
                    actionBar.setSubtitle("Good Evening!");
            }else{
                    actionBar.setSubtitle("Good Night!");
            }
        }

        // Keeps the first five characters, so 09:05:00 shows 09:05 and the placeholder --:--:--
        // shows --:--. Shorter strings are kept whole, and a missing time clears its label.
        if (!isNullOrEmpty(clockInTime)){
            todayIn = clockInTime.substring(0, Math.min(clockInTime.length(), 5));
        }
        if (!isNullOrEmpty(lunchOutTime)){
            lunchOutT = lunchOutTime.substring(0, Math.min(lunchOutTime.length(), 5));
        }
        if (!isNullOrEmpty(lunchInTime)){
            lunchInT = lunchInTime.substring(0, Math.min(lunchInTime.length(), 5));
        }
        if (!isNullOrEmpty(clockOutTime)){
            todayOut = clockOutTime.substring(0, Math.min(clockOutTime.length(), 5));
        }

        // Shows the creation-day date, not the live clock; the watchdog closes the app before the
        // two can differ for long.
        textViewStaffId.setText(" Today : " + date);
        textViewCheckIn.setText(todayIn);
        textViewLunchOut.setText(lunchOutT);
        textViewLunchIn.setText(lunchInT);
        textViewCheckOut.setText(todayOut);
    }

    /**
     * Picks the next allowed step from which times are filled, in the order clock in, lunch out,
     * lunch in, clock out. It shows a map icon for each step already taken. checkInOut and
     * lunchInOut repeat these tests, so a change to one needs the same change in the others.
     */
    private void setButtonAttribute(){
        // Nothing taken yet: only CLOCK IN is enabled, and every map icon is hidden.
        if(isNullOrEmpty(clockInTime)){
            buttonCheckInOut.setText("CLOCK IN");
            buttonCheckInOut.setEnabled(true);
            buttonCheckInOut.setBackgroundResource(R.drawable.button_on);
            buttonLunchInOut.setText("LUNCH");
            buttonLunchInOut.setEnabled(false);
            buttonLunchInOut.setBackgroundResource(R.drawable.button_disable);
            imageViewLocClockIn.setVisibility(View.INVISIBLE);
            imageViewLocLunchOut.setVisibility(View.INVISIBLE);
            imageViewLocLunchIn.setVisibility(View.INVISIBLE);
            imageViewLocClockOut.setVisibility(View.INVISIBLE);
        }else {
            // Clocked in, with either lunch out or clock out recorded.
            if (!isNullOrEmpty(lunchOutTime) || !isNullOrEmpty(clockOutTime)){
                // Out at lunch: only LUNCH IN is enabled, so clocking out waits for the return.
                if (!isNullOrEmpty(lunchOutTime) && isNullOrEmpty(lunchInTime)){
                    buttonCheckInOut.setText("CLOCK");
                    buttonCheckInOut.setBackgroundResource(R.drawable.button_disable);
                    buttonCheckInOut.setEnabled(false);

                    buttonLunchInOut.setText("LUNCH IN");
                    buttonLunchInOut.setEnabled(true);
                    buttonLunchInOut.setBackgroundResource(R.drawable.button_off);
                    imageViewLocClockIn.setVisibility(View.VISIBLE);
                    imageViewLocLunchOut.setVisibility(View.VISIBLE);
                    imageViewLocLunchIn.setVisibility(View.INVISIBLE);
                    imageViewLocClockOut.setVisibility(View.INVISIBLE);
                }else if (!isNullOrEmpty(lunchInTime) && isNullOrEmpty(clockOutTime)){
                    buttonLunchInOut.setText("LUNCH");
                    buttonLunchInOut.setBackgroundResource(R.drawable.button_disable);
                    buttonLunchInOut.setEnabled(false);

                    buttonCheckInOut.setText("CLOCK OUT");
                    buttonCheckInOut.setEnabled(true);
                    buttonCheckInOut.setBackgroundResource(R.drawable.button_off);
                    imageViewLocClockIn.setVisibility(View.VISIBLE);
                    imageViewLocLunchOut.setVisibility(View.VISIBLE);
                    imageViewLocLunchIn.setVisibility(View.VISIBLE);
                    imageViewLocClockOut.setVisibility(View.INVISIBLE);
                }else {
                    // Every remaining case here has a clock-out time, so both buttons are
                    // disabled. The icons follow the stored locations: none without a clock-in
                    // location, clock in and clock out only when no lunch-in location exists, and
                    // all four otherwise.
                    buttonCheckInOut.setText("CLOCK");
                    buttonCheckInOut.setBackgroundResource(R.drawable.button_disable);
                    buttonCheckInOut.setEnabled(false);

                    buttonLunchInOut.setText("LUNCH");
                    buttonLunchInOut.setBackgroundResource(R.drawable.button_disable);
                    buttonLunchInOut.setEnabled(false);
                    if (isNullOrEmpty(clockInTimeLoc)){
                        imageViewLocClockIn.setVisibility(View.INVISIBLE);
                        imageViewLocLunchOut.setVisibility(View.INVISIBLE);
                        imageViewLocLunchIn.setVisibility(View.INVISIBLE);
                        imageViewLocClockOut.setVisibility(View.INVISIBLE);
                    }else if (isNullOrEmpty(lunchInLoc)){
                        imageViewLocClockIn.setVisibility(View.VISIBLE);
                        imageViewLocLunchOut.setVisibility(View.INVISIBLE);
                        imageViewLocLunchIn.setVisibility(View.INVISIBLE);
                        imageViewLocClockOut.setVisibility(View.VISIBLE);
                    }else {
                        imageViewLocClockIn.setVisibility(View.VISIBLE);
                        imageViewLocLunchOut.setVisibility(View.VISIBLE);
                        imageViewLocLunchIn.setVisibility(View.VISIBLE);
                        imageViewLocClockOut.setVisibility(View.VISIBLE);
                    }
                }

            }else {
                // Clocked in with no lunch and no clock out: both CLOCK OUT and LUNCH OUT are
                // enabled, so lunch can be skipped.
                buttonCheckInOut.setText("CLOCK OUT");
                buttonCheckInOut.setEnabled(true);
                buttonCheckInOut.setBackgroundResource(R.drawable.button_off);
                buttonLunchInOut.setText("LUNCH OUT");
                buttonLunchInOut.setEnabled(true);
                buttonLunchInOut.setBackgroundResource(R.drawable.button_on);
                imageViewLocClockIn.setVisibility(View.VISIBLE);
                imageViewLocLunchOut.setVisibility(View.INVISIBLE);
                imageViewLocLunchIn.setVisibility(View.INVISIBLE);
                imageViewLocClockOut.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Reads today's tasks for prefID and the loaded date, and installs a new adapter each time
     * rather than notifying the old one. The layout manager is replaced as well.
     */
    private void loadTaskRecycler(){
        taskList.clear();
        taskList = databaseHelper.getTodayTasks(prefID, date);
        TaskViewAdapter taskViewAdapter = new TaskViewAdapter(taskList);
        recyclerViewTaskView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewTaskView.setLayoutManager(linearLayoutManager);
        // Each reload reuses the one divider added on the first.
        if (recyclerViewTaskView.getItemDecorationCount() == 0){
            recyclerViewTaskView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL));
        }
        recyclerViewTaskView.setItemAnimator(new DefaultItemAnimator());
        recyclerViewTaskView.setAdapter(taskViewAdapter);
    }

    /**
     * Handles the clock button. It builds the current date, time and location, then records a
     * clock in or a clock out depending on the loaded fields. While out at lunch, neither branch
     * runs and the press does nothing.
     */
    private void checkInOut (){
        final Attendance attendance = new Attendance();

        Calendar tempCal = Calendar.getInstance();
        int year = tempCal.get(Calendar.YEAR);
        int month = tempCal.get(Calendar.MONTH)+1;
        int day = tempCal.get(Calendar.DAY_OF_MONTH);
        int hour = tempCal.get(Calendar.HOUR_OF_DAY);
        int minute = tempCal.get(Calendar.MINUTE);

        String date, time;

        if (month<10){
            if (day<10){
                date = (year+"-0"+month+"-0"+day);
            }else {
                date = (year+"-0"+month+"-"+day);
            }
        }else {
            if (day<10){
                date = (year+"-"+month+"-0"+day);
            }else {
                date = (year+"-"+month+"-"+day);
            }
        }

        // Seconds are always written as 00. Hour 9 with minute 5 gives 09:05:00, and hour 14 with
        // minute 30 gives 14:30:00.
        if (hour<10){
            if (minute<10){
                time = ("0"+hour+":0"+minute+":"+"00");
            }else {
                time = ("0"+hour+":"+minute+":"+"00");
            }
        }else {
            if (minute<10){
                time = (hour+":0"+minute+":"+"00");
            }else {
                time = (hour+":"+minute+":"+"00");
            }
        }

        final String timeFinal = time;
        final String dateFinal = date;
        // Read once, at the button press, so the stored location is where the user pressed, not
        // where they confirmed. An empty result means locString has already shown its accuracy
        // dialog.
        final String location = locString();
        final AlertDialog.Builder alertChecIn;
        final AlertDialog.Builder alertChecOut;

        // Clock in: the new record carries only the clock-in time, location and placeholder
        // images. Flag 1 stays 0 until the server accepts the step, and the other flags copy the
        // loaded ones.
        if (isNullOrEmpty(clockInTime)){
            if (isLocValid(location)){
                attendance.setStaffId(prefID);
                attendance.setDate(dateFinal);
                attendance.setClockInTime(timeFinal);
                attendance.setClockInLoc(location);
                attendance.setClockInImg(createImage(32,32,Color.WHITE));
                attendance.setLunchOutTime(null);
                attendance.setLunchOutLoc(null);
                attendance.setLunchInTime(null);
                attendance.setLunchInLoc(null);
                attendance.setClockOutTime(null);
                attendance.setClockOutLoc(null);
                attendance.setClockOutImg(createImage(32,32,Color.WHITE));
                attendance.setSyncStatus1(0);
                attendance.setSyncStatus2(attendanceSync2);
                attendance.setSyncStatus3(attendanceSync3);
                attendance.setSyncStatus4(attendanceSync4);
                attendance.setEntryStatus(entrySync);


                alertChecIn = new AlertDialog.Builder(MainActivity.this);
                alertChecIn.setMessage("Conform Clock In")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
                                progressDialog.setMessage("Saving Clock In...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                final int attendanceStatus = 1;
                                // Entry status is raised by one before the call. It is put back to
                                // entrySync only when the server rejects the step; the offline and
                                // failure paths save the raised value. With entrySync 0, a saved
                                // row gets 1.
                                attendance.setEntryStatus(entrySync+1);

                                // Offline, the step is still saved locally with flag 0. The time
                                // is kept, and its label shows the off colour.
                                if (checkNetworkConnection()){
                                    Call<String> clockInCall = ApiClockIn.getClientClockIn().clockIn(attendance.getStaffId(), attendance.getDate(), "clock_in",
                                            attendance.getClockInTime(), attendance.getClockInLoc());

                                    clockInCall.enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {

                                            String result = response.body();

                                            // Replies are matched as exact strings, so any other
                                            // text, or no body, counts as a rejection.
                                            if ("Success".equals(result)){
                                                // Clock in is the only step that inserts a row with
                                                // addAttendance; the later steps update that row.
                                                attendance.setSyncStatus1(attendanceStatus);
                                                databaseHelper.addAttendance(attendance);

                                                Toast.makeText(getApplicationContext(), "1 : ClockIn Success.", Toast.LENGTH_SHORT).show();
                                                progressDialog.dismiss();
                                                loadDatabase();
                                                setButtonAttribute();
                                                setChangeViews();
                                            }else if ("You are already clocked in".equals(result)){
                                                attendance.setClockInTime("--:--:--");
                                                attendance.setSyncStatus1(attendanceStatus);
                                                databaseHelper.addAttendance(attendance);

                                                Toast.makeText(getApplicationContext(), "2 : Already ClockIn.", Toast.LENGTH_SHORT).show();
                                                progressDialog.dismiss();
                                                loadDatabase();
                                                setButtonAttribute();
                                                setChangeViews();
                                            }else {
                                                // Any other reply writes nothing locally, so the
                                                // clock-in field stays empty and CLOCK IN stays
                                                // available.
                                                attendance.setEntryStatus(entrySync);
                                                Toast.makeText(getApplicationContext(), "3 : ERROR! Cant't Save.", Toast.LENGTH_SHORT).show();
                                                progressDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {
                                            Log.d("response", "onFailure : "+t.getStackTrace().toString());
                                            // A failed call is handled like having no network: the
                                            // row is inserted with flag 0 and the screen is
                                            // redrawn.
                                            attendance.setSyncStatus1(0);

                                            databaseHelper.addAttendance(attendance);
                                            Toast.makeText(getApplicationContext(), "4 : Failure! ClockIn"+t.getMessage(), Toast.LENGTH_SHORT).show();

                                            progressDialog.dismiss();
                                            loadDatabase();
                                            setButtonAttribute();
                                            setChangeViews();
                                        }
                                    });
                                }else{
                                    attendance.setSyncStatus1(0);
                                    databaseHelper.addAttendance(attendance);
                                    Toast.makeText(getApplicationContext(), "4 : No Network Connection!", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                    loadDatabase();
                                    setButtonAttribute();
                                    setChangeViews();
                                }
                            } // click of yes
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                            }
                        });
                AlertDialog dialogChecIn = alertChecIn.create();
                dialogChecIn.show();
            }else{
                // A location that is empty or exactly 0.0, 0.0 aborts the step and opens the
                // system location settings.
                Toast.makeText(getApplicationContext(), "GPS ISSUE! Turn On GPS.", Toast.LENGTH_SHORT).show();
                Intent intentOnGPS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intentOnGPS);
            }
        }else if (isNullOrEmpty(lunchOutTime) || !isNullOrEmpty(lunchInTime)){
            // Clock out runs after clock in when lunch was never started or has already ended. The
            // record copies the loaded times and adds only the clock-out time and location, with
            // flag 4 at 0.
            if (isLocValid(location)){
                attendance.setStaffId(prefID);
                attendance.setDate(dateFinal);
                attendance.setClockInTime(clockInTime);
                attendance.setClockInLoc(clockInTimeLoc);
                attendance.setClockInImg(createImage(32,32,Color.WHITE));
                attendance.setLunchOutTime(lunchOutTime);
                attendance.setLunchOutLoc(lunchOutLoc);
                attendance.setLunchInTime(lunchInTime);
                attendance.setLunchInLoc(lunchInLoc);
                attendance.setClockOutTime(timeFinal);
                attendance.setClockOutLoc(location);
                attendance.setClockOutImg(createImage(32,32,Color.WHITE));
                attendance.setSyncStatus1(attendanceSync1);
                attendance.setSyncStatus2(attendanceSync2);
                attendance.setSyncStatus3(attendanceSync3);
                attendance.setSyncStatus4(0);
                attendance.setEntryStatus(entrySync);

                alertChecOut = new AlertDialog.Builder(MainActivity.this);
                alertChecOut.setMessage("Conform Clock Out")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
                                progressDialog.setMessage("Saving Clock Out...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                final int attendanceStatus = 1;
                                attendance.setEntryStatus(entrySync+1);

                                if (checkNetworkConnection()){
                                    Call<String> clockOutCall = ApiClockOut.getClientClockOut().clockOut(attendance.getStaffId(), attendance.getDate(), "clock_out",
                                            attendance.getClockOutTime(), attendance.getClockOutLoc());

                                    clockOutCall.enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {

                                            String result = response.body();
                                            // Success updates the existing row with flag 4 set.
                                            // Any other reply resets flag 4 and the entry status
                                            // on the in-memory object and writes nothing.
                                            if ("Success".equals(result)){
                                                attendance.setSyncStatus4(attendanceStatus);
                                                databaseHelper.updateAttendance(attendance);

                                                Toast.makeText(getApplicationContext(), "1 : ClockOut Success.", Toast.LENGTH_SHORT).show();
                                                progressDialog.dismiss();
                                                loadDatabase();
                                                setButtonAttribute();
                                                setChangeViews();
                                            }else {
                                                attendance.setSyncStatus4(0);
                                                attendance.setEntryStatus(entrySync);
                                                Toast.makeText(getApplicationContext(), "2 : ERROR! Can't Save", Toast.LENGTH_SHORT).show();
                                                progressDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {
                                            Log.d("response", "onFailure : "+t.getStackTrace().toString());
                                            Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT);
                                            // A transport failure still saves the clock out
                                            // locally, with flag 4 at 0.
                                            attendance.setSyncStatus4(0);
                                            databaseHelper.updateAttendance(attendance);
                                            Toast.makeText(getApplicationContext(), "3 : Failure! ClockOut"+t.getMessage(), Toast.LENGTH_SHORT).show();

                                            progressDialog.dismiss();
                                            loadDatabase();
                                            setButtonAttribute();
                                            setChangeViews();
                                        }
                                    });
                                }else {
                                    // Offline, the clock out is saved with flag 4 at 0, so it
                                    // shows in the off colour.
                                    attendance.setSyncStatus4(0);
                                    databaseHelper.updateAttendance(attendance);
                                    Toast.makeText(getApplicationContext(), "4 : No Network Connection.", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                    loadDatabase();
                                    setButtonAttribute();
                                    setChangeViews();
                                }
                            } // click of yes
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                            }
                        });
                AlertDialog dialogChecOut = alertChecOut.create();
                dialogChecOut.show();
            }else{
                Toast.makeText(getApplicationContext(), "GPS ISSUE! Turn On GPS.", Toast.LENGTH_SHORT).show();
                Intent intentOnGPS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intentOnGPS);
            }
        }
    }

    private void checkIN(){

    }

    /**
     * Handles the lunch button in the same way as checkInOut. Lunch out runs when neither lunch
     * out nor clock out is recorded, lunch in runs when out at lunch, and otherwise nothing
     * happens. Both branches copy the loaded clock-in fields into a new object and update the
     * existing row.
     */
    private void lunchInOut(){
        final Attendance attendance = new Attendance();

        Calendar tempCal = Calendar.getInstance();
        int year = tempCal.get(Calendar.YEAR);
        int month = tempCal.get(Calendar.MONTH)+1;
        int day = tempCal.get(Calendar.DAY_OF_MONTH);
        int hour = tempCal.get(Calendar.HOUR_OF_DAY);
        int minute =tempCal.get(Calendar.MINUTE);

        String date, time;

        if (month<10){
            if (day<10){
                date = (year+"-0"+month+"-0"+day);
            }else {
                date = (year+"-0"+month+"-"+day);
            }
        }else {
            if (day<10){
                date = (year+"-"+month+"-0"+day);
            }else {
                date = (year+"-"+month+"-"+day);
            }
        }

        if (hour<10){
            if (minute<10){
                time = ("0"+hour+":0"+minute+":"+"00");
            }else {
                time = ("0"+hour+":"+minute+":"+"00");
            }
        }else {
            if (minute<10){
                time = (hour+":0"+minute+":"+"00");
            }else {
                time = (hour+":"+minute+":"+"00");
            }
        }

        final String timeFinal = time;
        final String dateFinal = date;
        final String location = locString();
        final AlertDialog.Builder alertLunchOut;
        final AlertDialog.Builder alertLunchIn;

        // Lunch out leaves the lunch-in and clock-out fields null, and keeps flag 2 at 0 until the
        // server confirms.
        if (isNullOrEmpty(lunchOutTime) && isNullOrEmpty(clockOutTime)){
            if (isLocValid(location)){
                attendance.setStaffId(prefID);
                attendance.setDate(dateFinal);
                attendance.setClockInTime(clockInTime);
                attendance.setClockInLoc(clockInTimeLoc);
                attendance.setClockInImg(createImage(32, 32, Color.WHITE));
                attendance.setLunchOutTime(timeFinal);
                attendance.setLunchOutLoc(location);
                attendance.setLunchInTime(null);
                attendance.setLunchInLoc(null);
                attendance.setClockOutTime(null);
                attendance.setClockOutLoc(null);
                attendance.setClockOutImg(createImage(32, 32, Color.WHITE));
                attendance.setSyncStatus1(attendanceSync1);
                attendance.setSyncStatus2(0);
                attendance.setSyncStatus3(attendanceSync3);
                attendance.setSyncStatus4(attendanceSync4);
                attendance.setEntryStatus(entrySync);

                alertLunchOut = new AlertDialog.Builder(MainActivity.this);
                alertLunchOut.setMessage("Conform Lunch Out")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
                                progressDialog.setMessage("Saving Lunch Out...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                final int attendanceStatus = 1;
                                // Same entry-status increase as the clock steps; a rejected reply
                                // puts it back.
                                attendance.setEntryStatus(entrySync + 1);

                                if (checkNetworkConnection()) {
                                    Call<String> lunchOutCall = ApiLunchOut.getClientLunchOut().lunchOut(attendance.getStaffId(), attendance.getDate(), "lunch_out",
                                            attendance.getLunchOutTime(), attendance.getLunchOutLoc());

                                    lunchOutCall.enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {

                                            String result = response.body();
                                            // Success sets flag 2 and updates the row, which moves
                                            // the screen to the LUNCH IN state.
                                            if ("Success".equals(result)){
                                                attendance.setSyncStatus2(attendanceStatus);
                                                databaseHelper.updateAttendance(attendance);

                                                Toast.makeText(getApplicationContext(), "1 : LunchOut Success", Toast.LENGTH_SHORT).show();
                                                progressDialog.dismiss();
                                                loadDatabase();
                                                setButtonAttribute();
                                                setChangeViews();
                                            }else {
                                                // A rejected reply writes nothing, so the buttons
                                                // stay as they were and the step can be tried again.
                                                attendance.setSyncStatus2(0);
                                                attendance.setEntryStatus(entrySync);
                                                Toast.makeText(getApplicationContext(), "2 : ERROR! Can't Save.", Toast.LENGTH_SHORT).show();
                                                progressDialog.dismiss();

                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {
                                            Log.d("response", "onFailure : "+t.getStackTrace().toString());
                                            // A transport failure saves the lunch out with flag 2
                                            // at 0.
                                            attendance.setSyncStatus2(0);
                                            databaseHelper.updateAttendance(attendance);
                                            Toast.makeText(getApplicationContext(), "3 : Failure! LunchOut.", Toast.LENGTH_SHORT).show();

                                            progressDialog.dismiss();
                                            loadDatabase();
                                            setButtonAttribute();
                                            setChangeViews();
                                        }
                                    });
                                }else {
                                    attendance.setSyncStatus2(0);
                                    databaseHelper.updateAttendance(attendance);
                                    Toast.makeText(getApplicationContext(), "4 : No Network Connection.", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                    loadDatabase();
                                    setButtonAttribute();
                                    setChangeViews();
                                }
                            } // click of yes
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                            }
                        });
                AlertDialog dialogLunchOut = alertLunchOut.create();
                dialogLunchOut.show();
            }else{
                Toast.makeText(getApplicationContext(), "GPS ISSUE! Turn On GPS.", Toast.LENGTH_SHORT).show();
                Intent intentOnGPS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intentOnGPS);
            }
        }else if (!isNullOrEmpty(lunchOutTime) && isNullOrEmpty(lunchInTime)){
            // Lunch in needs a recorded lunch out with no lunch in. It keeps the loaded lunch-out
            // fields and starts flag 3 at 0.
            if (isLocValid(location)){
                attendance.setStaffId(prefID);
                attendance.setDate(dateFinal);
                attendance.setClockInTime(clockInTime);
                attendance.setClockInLoc(clockInTimeLoc);
                attendance.setClockInImg(createImage(32,32,Color.WHITE));
                attendance.setLunchOutTime(lunchOutTime);
                attendance.setLunchOutLoc(lunchOutLoc);
                attendance.setLunchInTime(timeFinal);
                attendance.setLunchInLoc(location);
                attendance.setClockOutTime(null);
                attendance.setClockOutLoc(null);
                attendance.setClockOutImg(createImage(32, 32, Color.WHITE));
                attendance.setSyncStatus1(attendanceSync1);
                attendance.setSyncStatus2(attendanceSync2);
                attendance.setSyncStatus3(0);
                attendance.setSyncStatus4(attendanceSync4);
                attendance.setEntryStatus(entrySync);

                alertLunchIn = new AlertDialog.Builder(MainActivity.this);
                alertLunchIn.setMessage("Conform Lunch In")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
                                progressDialog.setMessage("Saving Lunch In...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                final int attendanceStatus = 1;
                                attendance.setEntryStatus(entrySync + 1);

                                if (checkNetworkConnection()) {
                                    Call<String> lunchInCall = ApiLunchIn.getClientLunchIn().lunchIn(attendance.getStaffId(), attendance.getDate(), "lunch_in",
                                            attendance.getLunchInTime(), attendance.getLunchInLoc());
                                    lunchInCall.enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {
                                            String result = response.body();
                                            // Success sets flag 3 and updates the row. Any other
                                            // reply leaves the database unchanged.
                                            if ("Success".equals(result)) {
                                                attendance.setSyncStatus3(attendanceStatus);
                                                databaseHelper.updateAttendance(attendance);

                                                Toast.makeText(getApplicationContext(), "1 : LunchIn Success.", Toast.LENGTH_SHORT).show();
                                                progressDialog.dismiss();
                                                loadDatabase();
                                                setButtonAttribute();
                                                setChangeViews();
                                            } else {
                                                attendance.setSyncStatus3(0);
                                                attendance.setEntryStatus(entrySync);
                                                Toast.makeText(getApplicationContext(), "2 : ERROR! Can't Save", Toast.LENGTH_SHORT).show();
                                                progressDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {
                                            Log.d("response", "onFailure : "+t.getStackTrace().toString());
                                            // A transport failure saves the lunch in with flag 3
                                            // at 0.
                                            attendance.setSyncStatus3(0);
                                            databaseHelper.updateAttendance(attendance);
                                            Toast.makeText(getApplicationContext(), "3 : Failure! LunchOut.", Toast.LENGTH_SHORT).show();

                                            progressDialog.dismiss();
                                            loadDatabase();
                                            setButtonAttribute();
                                            setChangeViews();
                                        }
                                    });
                                }else {
                                    attendance.setSyncStatus3(0);
                                    databaseHelper.updateAttendance(attendance);
                                    Toast.makeText(getApplicationContext(), "4 : No Network Connection.", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                    loadDatabase();
                                    setButtonAttribute();
                                    setChangeViews();
                                }
                            } // click of yes
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                            }
                        });
                AlertDialog dialogLunchIn = alertLunchIn.create();
                dialogLunchIn.show();
            }else{
                Toast.makeText(getApplicationContext(), "GPS ISSUE! Turn On GPS.", Toast.LENGTH_SHORT).show();
                Intent intentOnGPS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intentOnGPS);
            }
        }
    }

    /**
     * True only when an active network reports itself connected. It does not show whether the
     * server can be reached.
     */
    public boolean checkNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());

    }

    /**
     * Whitespace-only strings count as empty, so a time made only of spaces is treated as not
     * taken.
     */
    private static boolean isNullOrEmpty( final String s ) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Rejects the empty string and the exact text 0.0, 0.0, which locString produces while loc is
     * still null.
     */
    private boolean isLocValid(String loc){
        return (!isNullOrEmpty(loc) && !loc.equals("0.0, 0.0"));
    }

    private String locString(){
        // Accuracy under 200 metres returns latitude, a comma and space, then longitude. With no
        // reading yet, getAccuracy is 0.0, so this returns 0.0, 0.0, which isLocValid rejects. At
        // 200 or more, it shows a dialog whose OK recreates the activity and returns an empty
        // string, so the caller also shows its GPS toast and opens the location settings.
        if (getAccuracy()<200){
            final double latitude = getLatitude();
            final double longitude = getLongitude();
            return (Double.toString(latitude) + ", " + Double.toString(longitude));
        }
        else {
            AlertDialog.Builder alertGPSIsssue = new AlertDialog.Builder(MainActivity.this);
            alertGPSIsssue.setMessage("GPS Signal Issue!. Please move to open space for good Signal.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity.this.recreate();
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialogGPSIsssue = alertGPSIsssue.create();
            dialogGPSIsssue.show();

            return "";
        }

    }

    /**
     * Formats the current device date with the same zero padding and compares it with the given
     * text. A null argument gives false.
     */
    private boolean isDateEqual(String date){
        Calendar tempCal = Calendar.getInstance();
        int year = tempCal.get(Calendar.YEAR);
        int month = tempCal.get(Calendar.MONTH)+1;
        int day = tempCal.get(Calendar.DAY_OF_MONTH);

        String dateNow = null;

        if (month<10){
            if (day<10){
                dateNow = (year+"-0"+month+"-0"+day);
            }else {
                dateNow = (year+"-0"+month+"-"+day);
            }
        }else {
            if (day<10){
                dateNow = (year+"-"+month+"-0"+day);
            }else {
                dateNow = (year+"-"+month+"-"+day);
            }
        }

        return dateNow.equals(date);
    }

    /**
     * Returns a new ARGB_8888 bitmap filled with one colour. The attendance code stores 32 by 32
     * white ones as image placeholders.
     */
    public static Bitmap createImage(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawRect(0F, 0F, width, height, paint);
        return bitmap;
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){

        // Only request code 7 with RESULT_OK is acted on. The bitmap in the data extra goes to
        // tempImg, and the clock-button logic runs again.
        if (requestCode == 7 && resultCode == RESULT_OK) {
            tempImg = (Bitmap) data.getExtras().get("data");
            checkInOut();
        }
    }

    /**
     * Starts a new instance of this screen and finishes the current one. onCreate then reloads the
     * preferences, database and location setup.
     */
    private void refresh (){
        MainActivity.this.startActivity(new Intent(MainActivity.this, MainActivity.class));
        MainActivity.this.finish();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case FINE_LOCATION_PERMISSION_REQUEST:
                // Refusing fine location ends the activity, because no step can be saved without
                // coordinates.
                // A request made while another is pending is cancelled with empty results.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast permissionToast = Toast.makeText(getApplicationContext(), "This app requires location permissions to be granted", Toast.LENGTH_SHORT);
                    permissionToast.show();
                    finish();
                }
                break;
        }
    }

    /**
     * Asks for updates only when fine location is granted; otherwise it requests the permission on
     * API 23 and later. The null looper means callbacks arrive on the calling thread's looper,
     * which here is the main thread.
     */
    private void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null);

        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                        FINE_LOCATION_PERMISSION_REQUEST);
            }
        }
    }

    /**
     * Paired with onPause, so no readings arrive in the background, and loc keeps its last value
     * until updates resume.
     */
    private void stopLocationUpdates(){
        fusedLocationProviderClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Registers the single receiver twice, once per action. onStop's single unregister call
     * removes both registrations.
     */
    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(broadcastReceiver, new IntentFilter(BROADCAST_ATTENDANCE));
        registerReceiver(broadcastReceiver, new IntentFilter(BROADCAST_TASK));
    }

    @Override
    protected void onResume() {
        super.onResume();
        startLocationUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopLocationUpdates();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the date check that onCreate started.
        handlerDateChecker.removeCallbacksAndMessages(null);
    }

    /**
     * These three return 0.0 until the first update callback sets loc. That is why an early
     * locString gives 0.0, 0.0.
     */
    public double getLatitude(){
        return loc != null ? loc.getLatitude() : 0.0;
    }

    public double getLongitude(){
        return loc != null ? loc.getLongitude() : 0.0;
    }

    public double getAccuracy(){
        return loc != null ? loc.getAccuracy() : 0.0;
    }

    /**
     * Shows the current accuracy in a toast and opens a maps view at the current coordinates
     * through an ACTION_VIEW intent.
     */
    public void showMap (){
        Toast.makeText(getApplicationContext(), "Accuracy = "+getAccuracy(), Toast.LENGTH_SHORT).show();
        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://maps.google.com/maps?q=" + getLatitude() +","+getLongitude())));
    }

    /**
     * Each of these four handlers reads today's row fresh from the database and opens its stored
     * latitude and longitude text as a maps query. The View parameter matches the signature
     * Android uses for click handlers.
     */
    public void showClockInLoc (View view){
        Attendance attendance = databaseHelper.getAttendance(prefID, date);
        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://maps.google.com/maps?q=" + attendance.getClockInLoc())));
    }

    public void showLunchOutLoc (View view){
        Attendance attendance = databaseHelper.getAttendance(prefID, date);
        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://maps.google.com/maps?q=" + attendance.getLunchOutLoc())));
    }

    public void showLunchInLoc (View view){
        Attendance attendance = databaseHelper.getAttendance(prefID, date);
        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://maps.google.com/maps?q=" + attendance.getLunchInLoc())));
    }

    public void showClockOutLoc (View view){
        Attendance attendance = databaseHelper.getAttendance(prefID, date);
        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://maps.google.com/maps?q=" + attendance.getClockOutLoc())));
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh restarts the screen. Logout clears every saved preference and opens the login
        // screen. Sync sends both broadcasts, which this activity's receiver turns into reloads
        // while the activity is started. The remaining items open the current position or the task
        // list.
        switch (item.getItemId()){
            case R.id.refresh_page:
                refresh();
                return true;
            case R.id.logout:
                Intent logOut = new Intent(MainActivity.this, LoginActivity.class);
                SharedPreferences login = getSharedPreferences(PREFERENCE, MODE_PRIVATE);
                SharedPreferences.Editor editor = login.edit();
                editor.clear();
                editor.apply();
                editor.commit();
                startActivity(logOut);
                finish();
                return true;
            case R.id.sync_menu:
                sendBroadcast(new Intent(BROADCAST_ATTENDANCE));
                sendBroadcast(new Intent(BROADCAST_TASK));
                return true;
            case R.id.show_loc:
                showMap();
                return true;
            case R.id.view_tasks:
                startActivity(new Intent(MainActivity.this, TaskViewActivity.class));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
