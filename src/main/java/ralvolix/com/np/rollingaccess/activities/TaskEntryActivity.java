/*
 * Lets a staff member enter a new work task or edit an existing one, then sends it to the server
 * and keeps a copy in the local database. onCreate finds the views and reads the staff ID from
 * shared preferences. It then fills the fields in one of two ways: from the intent extras in edit
 * mode, where editFlag is true, or with today's date, the current time and a fixed end time. It
 * also fetches the KRA list, and that request's callback fills the spinner. Date and time fields
 * can't be typed into and are changed by onDateSet and onTimeSet, with timePickerFlag choosing the
 * time field. Saving validates the fields, asks for confirmation and posts the task; the outcome
 * decides whether the local copy is marked synced (1) or unsynced (0), and every outcome except a
 * refused save returns to MainActivity.
 */
package ralvolix.com.np.rollingaccess.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ralvolix.com.np.rollingaccess.R;
import ralvolix.com.np.rollingaccess.apis.ApiGetKRA;
import ralvolix.com.np.rollingaccess.apis.ApiTask;
import ralvolix.com.np.rollingaccess.database.DatabaseHelper;
import ralvolix.com.np.rollingaccess.fragments.DatePickerFragment;
import ralvolix.com.np.rollingaccess.fragments.TimePickerFragment;
import ralvolix.com.np.rollingaccess.model.KRA;
import ralvolix.com.np.rollingaccess.model.KRAObj;
import ralvolix.com.np.rollingaccess.model.Task;
import ralvolix.com.np.rollingaccess.utility.InputValidator;

/**
 * Implements both picker listener interfaces so that a chosen date or time arrives in onDateSet or
 * onTimeSet and is written into the matching field.
 */
public class TaskEntryActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener{
    private static final String TAG = "TaskEntryActivity";

    /**
     * Context handed to InputValidator and DatabaseHelper in initObjects.
     */
    private final AppCompatActivity activity = TaskEntryActivity.this;

    private TextInputLayout textInputLayoutDate;
    private TextInputLayout textInputLayoutStartTime;
    private TextInputLayout textInputLayoutEndTime;
    private TextInputLayout textInputLayoutDetails;

    private TextInputEditText textInputEditTextDate;
    private TextInputEditText textInputEditTextStartTime;
    private TextInputEditText textInputEditTextEndTime;
    private TextInputEditText textInputEditTextDetails;

    private Spinner spinnerKRA;

    private ImageView imageViewDate;
    private ImageView imageViewStartTime;
    private ImageView imageViewFinishTime;

    private FloatingActionButton buttonSaveTask;

    private InputValidator validator;
    private DatabaseHelper databaseHelper;

    /**
     * Shared preferences file and keys; this activity only reads PREF_STAFF_ID, which becomes the
     * staff ID of every saved task.
     */
    public static final String PREFERENCE = "USER_CREDENTIALS";
    public static final String PREF_IMEI = "imei";
    public static final String PREF_STAFF_NAME = "name";
    public static final String PREF_STAFF_ID = "id";
    public static final String PREF_LOGGEDIN = "login";
    public static final String PREF_STAFF_EMAIL = "email";

    /**
     * global variables to handle time picker
     * timePickerFlag false == startTime
     * timePickerFlag true == endTime
     */
    private boolean timePickerFlag = false;

    /**
     * True once the extras have been loaded; it makes setSpinnerItems preselect the task's KRA and
     * makes saveTask update the stored task instead of adding one.
     */
    private boolean editFlag = false;

    /**
     * Today's date as zero-padded year-month-day, set only by setTextOnView. It stays null in edit
     * mode, which is what skips the date check on save.
     */
    private String date;

    /**
     * Staff ID from preferences; sent both when fetching KRAs and when saving, so loadPreference
     * has to run before getKRAFromServer.
     */
    private int prefID;

    /**
     * Values of the task being edited, read from the extras. On save eTaskID selects the stored
     * task to update; eKRAID and eKRA set the spinner's first choice.
     */
    private int eTaskID;
    private int eStaffID;
    private String eTaskDate;
    private String eTaskSTime;
    private String eTaskETime;
    private int eKRAID;
    private String eKRATitle;
    private String eTaskDetail;

    /**
     * Built from the extras so it can be appended to the spinner when the server's list doesn't
     * contain the task's KRA.
     */
    private KRA eKRA = new KRA();

    private List<KRA> kraListSpinner = new ArrayList<>();

    /**
     * Replaced by the spinner listener each time an item is selected; saveTask reads its ID and
     * title.
     */
    private KRA kraSelected = new KRA();

    /**
     * One Task object shared by all save paths; in edit mode it already carries the task ID when
     * saveTask fills the other fields.
     */
    Task dbTask = new Task();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_task_entry);

        ActionBar ab = getSupportActionBar();
        ab.setTitle("Add Task");

        initViews();
        initObjects();
        // Must come before getKRAFromServer below, which sends prefID.
        loadPreference();

        //Bundle to fill view with data for editing
        Bundle editTaskBundle = getIntent().getExtras();

        // Extras present means edit mode; without them the screen starts as a new task with
        // current values.
        if (editTaskBundle != null){
            // store data locally
            eTaskID = editTaskBundle.getInt("taskID");
            eStaffID = editTaskBundle.getInt("staffID");
            eTaskDate = editTaskBundle.getString("taskDate");
            eTaskSTime = editTaskBundle.getString("taskSTime");
            eTaskETime = editTaskBundle.getString("taskETime");
            eKRAID = editTaskBundle.getInt("kraID");
            eKRATitle = editTaskBundle.getString("kraTitle");
            eTaskDetail = editTaskBundle.getString("taskTitle");
            // Only the edit path sets the task ID, so updateTask later knows which stored row to
            // change.
            dbTask.setTaskID(eTaskID);

            eKRA.setId(eKRAID);
            eKRA.setTitle(eKRATitle);

            // Date and times are shown but locked against typing, as in setTextOnView; only the
            // details text stays editable.
            textInputEditTextDate.setText(eTaskDate);
            textInputEditTextDate.setEnabled(false);
            textInputEditTextDate.setFocusable(false);

            textInputEditTextStartTime.setText(eTaskSTime);
            textInputEditTextStartTime.setEnabled(false);
            textInputEditTextStartTime.setFocusable(false);

            textInputEditTextEndTime.setText(eTaskETime);
            textInputEditTextEndTime.setEnabled(false);
            textInputEditTextEndTime.setFocusable(false);

            textInputEditTextDetails.setText(eTaskDetail);

            ab.setTitle("Edit Task");

            editFlag = true;
        }else {
            // Fills today's date and the current time, and sets the date field used by the check
            // on save.
            setTextOnView();
        }

        //set kra items to spinner
        getKRAFromServer();

        // The picker icons are wired in both modes, so locked fields can still be changed through
        // the pickers.
        imageViewDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.show(getSupportFragmentManager(), "Pick Date");
            }
        });

        // Each time icon sets timePickerFlag before opening the picker, which routes the result in
        // onTimeSet to the start or the end field.
        imageViewStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePickerFlag = false;
                TimePickerFragment timePickerFragment = new TimePickerFragment();
                timePickerFragment.show(getSupportFragmentManager(), "Pick Time");
            }
        });

        imageViewFinishTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePickerFlag = true;
                TimePickerFragment timePickerFragment = new TimePickerFragment();
                timePickerFragment.show(getSupportFragmentManager(), "Pick Time");
            }
        });

        buttonSaveTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // today's date is only known when a new task is entered
                if (date != null && date.compareTo(textInputEditTextDate.getText().toString().trim()) > 0){
                    // Both strings are zero-padded year-month-day, so string order matches
                    // calendar order; a positive result means the entered date is earlier than
                    // today and the save is refused.
                    AlertDialog.Builder builder = new AlertDialog.Builder(TaskEntryActivity.this);
                    builder.setMessage("Date can't be less than today.\nPlease enter right date.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        // Nothing else happens on OK; the dialog closes and the user can pick
                        // another date.
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }else {
                    // saveTask still has to pass validation and a confirmation dialog before
                    // anything is sent.
                    saveTask();
                }
            }
        });
    }

    private void initViews(){
        textInputLayoutDate = findViewById(R.id.layout_taskEntryDate);
        textInputLayoutStartTime = findViewById(R.id.layout_taskEntryStartTime);
        textInputLayoutEndTime = findViewById(R.id.layout_taskEntryEndTime);
        textInputLayoutDetails = findViewById(R.id.layout_taskEntryDetails);

        textInputEditTextDate = findViewById(R.id.input_taskEntryDate);
        textInputEditTextStartTime = findViewById(R.id.input_taskEntryStartTime);
        textInputEditTextEndTime = findViewById(R.id.input_taskEntryEndTime);
        textInputEditTextDetails = findViewById(R.id.input_taskEntryDetails);

        spinnerKRA = findViewById(R.id.spinnerKRA);

        imageViewDate = findViewById(R.id.image_entryDatePicker);
        imageViewStartTime = findViewById(R.id.image_entryStartTimePicker);
        imageViewFinishTime = findViewById(R.id.image_entryFinishTimePicker);

        buttonSaveTask = findViewById(R.id.floatingActionButtonSaveTask);
    }

    private void initObjects(){
        validator = new InputValidator(activity);
        databaseHelper = new DatabaseHelper(activity);
    }

    private void loadPreference(){
        SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        // With no stored ID the value is 0, and that 0 is then sent as the staff ID.
        prefID = sharedPreferences.getInt(PREF_STAFF_ID, 0);
    }

    /**
     * Prefills a new task: today's date, the current time as start and 17:30:00 as end, all locked
     * against typing.
     */
    private void setTextOnView(){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so one is added to get the usual month number.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        String currentSTime;

        // Pads month and day to two digits; for month 3 and day 7 the text ends in "-03-07", which
        // keeps the string comparison on save correct.
        if (month < 10){
            if (day < 10){
                date = year + "-" + 0 + month + "-" + 0 + day;
            }else {
                date = year + "-" + 0 + month + "-" + day;
            }
        }else {
            if (day < 10){
                date = year + "-" + month + "-" + 0 + day;
            }else {
                date = year + "-" + month + "-" + day;
            }
        }

        if (hour < 10){
            if (minute < 10){
                // The empty string forces text concatenation; without it 0 + hour would be added
                // as numbers. Hour 9 and minute 5 give "09:05:00".
                currentSTime = 0 + "" + hour + ":" + 0 + "" + minute + ":00";
            }else {
                currentSTime = 0 + "" + hour + ":" + minute + ":00";
            }
        }else {
            if (minute < 10){
                currentSTime = hour + ":" + 0 + "" + minute + ":00";
            }else {
                currentSTime = hour + ":" + minute + ":00";
            }
        }

        textInputEditTextDate.setText(date);
        textInputEditTextDate.setEnabled(false);
        textInputEditTextDate.setFocusable(false);

        textInputEditTextStartTime.setText(currentSTime);
        textInputEditTextStartTime.setEnabled(false);
        textInputEditTextStartTime.setFocusable(false);

        textInputEditTextEndTime.setText("17:30:00");
        textInputEditTextEndTime.setEnabled(false);
        textInputEditTextEndTime.setFocusable(false);
    }

    /**
     * Loads the staff member's KRAs asynchronously while a progress dialog that can't be cancelled
     * blocks the screen; both callbacks fill kraListSpinner and call setSpinnerItems, then close
     * the dialog.
     */
    private void getKRAFromServer(){

        final ProgressDialog progressDialog = new ProgressDialog(TaskEntryActivity.this);
        progressDialog.setMessage("Fetching KRA From Server...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        ApiGetKRA.kra().getKRA(prefID).enqueue(new Callback<KRAObj>() {
            @Override
            public void onResponse(Call<KRAObj> call, Response<KRAObj> response) {
                // An error status yields no body, so the list starts empty and the spinner offers
                // only "Others".
                List<KRA> krasList = response.body() != null ? response.body().getKra() : new ArrayList<KRA>();

                // "Others" with id 0 is appended after the server's entries, and the failure path
                // or an error status adds it alone. The spinner therefore always has at least one
                // item.
                krasList.add(new KRA(0, "Others"));

                // kraListSpinner backs the spinner adapter built in setSpinnerItems, so it must be
                // filled first.
                kraListSpinner.addAll(krasList);

                setSpinnerItems();

                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<KRAObj> call, Throwable t) {
                kraListSpinner.add(new KRA(0,"Others"));

                setSpinnerItems();

                progressDialog.dismiss();

                // Shows the request's failure message; the user can still save with "Others".
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Method to set items on spinner
     */
    private void setSpinnerItems(){

        // ArrayAdapter displays each KRA through its toString.
        ArrayAdapter<KRA> krasArrayAdapter = new ArrayAdapter<>(TaskEntryActivity.this, android.R.layout.simple_spinner_item, kraListSpinner);
        krasArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerKRA.setAdapter(krasArrayAdapter);

        // In edit mode the spinner starts on the task's own KRA, which is added when the server's
        // list lacks it.
        if (editFlag){
            // The item count works as the "not found" mark; the loop keeps the last matching
            // index.
            int editPosition = krasArrayAdapter.getCount();
            for (int i = 0; i < krasArrayAdapter.getCount(); i++) {
                if (krasArrayAdapter.getItem(i).getId() == eKRAID){
                    editPosition = i;
                }
            }
            // When no item matches, eKRA is appended at index equal to the old count, so the mark
            // is exactly its new position. With three items and no match it is added and selected
            // at index 3.
            if (editPosition == krasArrayAdapter.getCount()){
                krasArrayAdapter.add(eKRA);
            }
            spinnerKRA.setSelection(editPosition);
        }

        // Keeps kraSelected in step with the spinner so saveTask reads the current choice.
        spinnerKRA.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                kraSelected = (KRA) parent.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Stops at the first empty field, in the order date, start time, end time, details, then asks
     * for confirmation before any network or database work.
     */
    private void saveTask(){
        if(!validator.isInputEditTextFilled(textInputEditTextDate, textInputLayoutDate, "EMPTY FIELD!")){
            return;
        }

        if(!validator.isInputEditTextFilled(textInputEditTextStartTime, textInputLayoutStartTime, "EMPTY FIELD!")){
            return;
        }

        if(!validator.isInputEditTextFilled(textInputEditTextEndTime, textInputLayoutEndTime, "EMPTY FIELD!")){
            return;
        }

        if(!validator.isInputEditTextFilled(textInputEditTextDetails, textInputLayoutDetails, "EMPTY FIELD!")){
            return;
        }

        // Values are copied into finals when Save is tapped, because the anonymous dialog and
        // network callbacks below need them.
        final int id = prefID;
        // This local date hides the field of the same name; the field is left as today's date.
        final String date = textInputEditTextDate.getText().toString().trim();
        final String sTime = textInputEditTextStartTime.getText().toString().trim();
        final String eTime = textInputEditTextEndTime.getText().toString().trim();
        final int kraID = kraSelected.getId();
        final String kraTitle = kraSelected.getTitle();
        final String description = textInputEditTextDetails.getText().toString().trim();

        AlertDialog.Builder builder = new AlertDialog.Builder(TaskEntryActivity.this);
        builder.setMessage("Save Task").setCancelable(false)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, int i) {
                        final ProgressDialog progressDialog = new ProgressDialog(TaskEntryActivity.this);
                        progressDialog.setMessage("Saving Task...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        // Without an active connection the task skips the server and goes straight
                        // to the local database as unsynced.
                        if (checkNetworkConnection()){
                            // The server answers with a plain string, and only "Success" counts as
                            // saved.
                            ApiTask.getClientTask().taskSave(id, date, sTime, eTime, description, kraID).enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    String resultAPI = response.body();

                                    // Written as a constant comparison so a null body goes to the
                                    // error branch.
                                    if ("Success".equals(resultAPI)){
                                        // task saved on the server, keep a synced local copy
                                        dbTask.setStaffID(id);
                                        dbTask.setWorkDate(date);
                                        dbTask.setStartTime(sTime);
                                        dbTask.setEndTime(eTime);
                                        dbTask.setKraID(kraID);
                                        dbTask.setKraTitle(kraTitle);
                                        dbTask.setKraDescription(description);
                                        // 1 marks the local copy as already on the server; the
                                        // other two paths store 0.
                                        dbTask.setKraSync(1);

                                        // editFlag picks insert or update; the update depends on
                                        // the task ID set in onCreate.
                                        if (!editFlag) {
                                            //add task into local db
                                            databaseHelper.addTask(dbTask);
                                        }else {
                                            //update task into local db
                                            databaseHelper.updateTask(dbTask);
                                        }

                                        Toast.makeText(getApplicationContext(), "1 : SUCCESS!", Toast.LENGTH_SHORT).show();

                                        progressDialog.dismiss();

                                        // Finishing after starting MainActivity keeps this screen
                                        // off the back stack.
                                        Intent homeActivity = new Intent(TaskEntryActivity.this, MainActivity.class);
                                        startActivity(homeActivity);
                                        finish();
                                    }else {
                                        // A refused save stores nothing locally and stays on this
                                        // screen, so the user can retry.
                                        Toast.makeText(getApplicationContext(), "2 : ERROR! Can't save. (" + resultAPI + ")", Toast.LENGTH_SHORT).show();

                                        progressDialog.dismiss();
                                    }

                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {
                                    // request failed, keep an unsynced local copy
                                    dbTask.setStaffID(id);
                                    dbTask.setWorkDate(date);
                                    dbTask.setStartTime(sTime);
                                    dbTask.setEndTime(eTime);
                                    dbTask.setKraID(kraID);
                                    dbTask.setKraTitle(kraTitle);
                                    dbTask.setKraDescription(description);
                                    dbTask.setKraSync(0);

                                    if (!editFlag) {
                                        //add task into local db
                                        databaseHelper.addTask(dbTask);
                                    }else {
                                        //update task into local db
                                        databaseHelper.updateTask(dbTask);
                                    }

                                    // The number at the start of each toast tells the outcome
                                    // apart: 1 saved, 2 refused by the server, 3 request failed, 4
                                    // no network.
                                    Toast.makeText(getApplicationContext(), "3 : " + t.getMessage(), Toast.LENGTH_SHORT).show();

                                    progressDialog.dismiss();

                                    Intent homeActivity = new Intent(TaskEntryActivity.this, MainActivity.class);
                                    startActivity(homeActivity);
                                    finish();
                                }
                            });
                        }else {
                            // no network connection, keep an unsynced local copy
                            dbTask.setStaffID(id);
                            dbTask.setWorkDate(date);
                            dbTask.setStartTime(sTime);
                            dbTask.setEndTime(eTime);
                            dbTask.setKraID(kraID);
                            dbTask.setKraTitle(kraTitle);
                            dbTask.setKraDescription(description);
                            dbTask.setKraSync(0);

                            if (!editFlag) {
                                //add task into local db
                                databaseHelper.addTask(dbTask);
                            }else {
                                //update task into local db
                                databaseHelper.updateTask(dbTask);
                            }

                            Toast.makeText(getApplicationContext(), "4 : No Network Connection!", Toast.LENGTH_SHORT).show();

                            progressDialog.dismiss();

                            Intent homeActivity = new Intent(TaskEntryActivity.this, MainActivity.class);
                            startActivity(homeActivity);
                            finish();

                        }
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Formats the picked date as zero-padded year-month-day, the same form setTextOnView uses, so
     * the date check on save compares like with like.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months start at 0
        month = month + 1;
        // Local name; today's date in the field is not touched, so the check on save still
        // compares against today.
        String date;
        if (month < 10){
            if (day < 10){
                date = year + "-" + 0 + month + "-" + 0 + day;
            }else {
                date = year + "-" + 0 + month + "-" + day;
            }
        }else {
            if (day < 10){
                date = year + "-" + month + "-" + 0 + day;
            }else {
                date = year + "-" + month + "-" + day;
            }
        }

        textInputEditTextDate.setText(date);
    }

    /**
     * Builds an HH:mm:00 string the same way setTextOnView does, then writes it into the start or
     * the end field according to timePickerFlag.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        String time;
        if (hourOfDay < 10){
            if (minute < 10){
                time = 0 + "" + hourOfDay + ":" + 0 + "" + minute + ":00";
            }else {
                time = 0 + "" + hourOfDay + ":" + minute + ":00";
            }
        }else {
            if (minute < 10){
                time = hourOfDay + ":" + 0 + "" + minute + ":00";
            }else {
                time = hourOfDay + ":" + minute + ":00";
            }
        }

        if (!timePickerFlag){
            textInputEditTextStartTime.setText(time);
        }else {
            textInputEditTextEndTime.setText(time);
        }
    }

    /**
     * True only when there is an active network and it reports being connected; no active network
     * counts as offline.
     */
    public boolean checkNetworkConnection(){
        ConnectivityManager cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cManager.getActiveNetworkInfo();
        boolean flagConnection = false;

        if (nInfo != null && nInfo.isConnected()){
            flagConnection = true;
        }

        return flagConnection;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.to_home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The refresh item goes back to MainActivity and drops any unsaved input.
        if (item.getItemId() == R.id.refresh_page){
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
