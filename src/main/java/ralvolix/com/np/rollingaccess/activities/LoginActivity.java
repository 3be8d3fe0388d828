/*
 * Runs the login screen: it shows the device IMEI as a QR code, checks the entered email and that
 * IMEI against the server, copies the staff member's attendance and tasks for the current day into
 * the local database, and then opens the main screen. A tap on the login button starts a fixed
 * chain. getStaffFromServer fills the shared staff object, its success path calls getTodayDetails,
 * and that method calls loginToRollingAccess whether or not the day's report arrives. The imei
 * field, set by generateQR, is read both for the request body and for the final comparison, so it
 * has to be set before a login can succeed.
 */
package ralvolix.com.np.rollingaccess.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

import ralvolix.com.np.rollingaccess.R;
import ralvolix.com.np.rollingaccess.apis.ApiTodayDetails;
import ralvolix.com.np.rollingaccess.database.DatabaseHelper;
import ralvolix.com.np.rollingaccess.model.Attendance;
import ralvolix.com.np.rollingaccess.model.Staff;
import ralvolix.com.np.rollingaccess.model.Task;
import ralvolix.com.np.rollingaccess.model.TodayDetails;
import ralvolix.com.np.rollingaccess.model.TodayTask;
import ralvolix.com.np.rollingaccess.singleton.VolleySingleton;
import ralvolix.com.np.rollingaccess.utility.InputValidator;

/**
 * The login attempt runs asynchronously. When a request starts, the email field is disabled, the
 * button hidden and the progress bar shown. The failure paths switch these back, so the user can
 * edit the email and try again.
 */
public class LoginActivity extends AppCompatActivity {

    // PRIVATE VALUES : ACTIVITY
    private final AppCompatActivity activity = LoginActivity.this;
    private static final String TAG = "LoginActivity";

    // PRIVATE VALUES : XML LAYOUT
    private TextInputLayout textInputLayoutID;
    private TextInputEditText textInputEditTextID;
    private CheckBox checkBoxRememberMe;
    private TextView textViewIMEI;
    private ImageView imageViewQR;
    private Button buttonLogin;
    private ProgressBar progressBarLogin;

    // PRIVATE VALUES : OBJECTS
    private DatabaseHelper databaseHelper;
    private InputValidator validator;
    /**
     * Shared by the check-user callback, which fills it, and loginToRollingAccess, which reads it.
     * One instance is reused for every attempt, so a failed parse resets its fields instead of
     * replacing the object.
     */
    private Staff staff = new Staff();
    private TelephonyManager telephonyManager;

    // VALUES : VARIABLES
    private String imei;
    /**
     * Request code for the phone-state permission prompt; onRequestPermissionsResult only reacts
     * to results carrying this value. The imei field above stays null until generateQR reads it
     * with that permission granted.
     */
    public final static int REQ_CODE_READ_PHONE_STATE = 123;

    // PUBLIC VALUES : SHARED PREFERENCES
    public static final String PREFERENCE = "USER_CREDENTIALS";
    /**
     * Keys in the USER_CREDENTIALS preference file. They are public so the same keys can be used
     * outside this class. Within this class only PREF_LOGGEDIN is read back, by onCreate.
     */
    public static final String PREF_IMEI = "imei";
    public static final String PREF_STAFF_ID = "id";
    public static final String PREF_STAFF_EMAIL = "email";
    public static final String PREF_STAFF_NAME = "name";
    public static final String PREF_LOGGEDIN = "login";

    // PRIVATE VALUES : SERVER INFORMATION
    private static final String URL_CHECK_USER = System.getProperty("attendance.server", "https://attendance.example") + "/api/check-user";

    // LIFE CYCLE MANAGER

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored login flag is checked before any window feature or layout is set up, so a
        // remembered user is forwarded without inflating this screen. The early return keeps the
        // rest of the setup from running on an activity that is already finishing.
        super.onCreate(savedInstanceState);
        // A user who ticked "Remember me" goes straight to the home screen.
        if (getSharedPreferences(PREFERENCE, MODE_PRIVATE).getBoolean(PREF_LOGGEDIN, false)) {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
            return;
        }
        // Window features must be requested before setContentView adds content, which is why the
        // no-title request comes first. getSupportActionBar is wrapped in requireNonNull, so a
        // theme without an action bar throws here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getSupportActionBar()).hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_login);
        // Views must be bound and helpers built before generateQR runs, because it writes into
        // imageViewQR and reads from telephonyManager.
        initViews();
        initObjects();
        generateQR();

        // 1st Screen Contents Listener
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checking for empty field.
                if (!validator.isInputEditTextFilled(
                        textInputEditTextID,
                        textInputLayoutID,
                        "Empty Field!"))
                    return;

                // Checking for valid email
                if (!validator.isInputEditTextEmail(
                        textInputEditTextID,
                        textInputLayoutID,
                        "Invalid Email!"))
                    return;


                // Reached only after both validator checks pass. The address is trimmed before it
                // is sent, so spaces typed before or after it do not reach the server.
                String email = textInputEditTextID.getText().toString().trim();

                // Request Server to check for user credentials.
                textInputEditTextID.setEnabled(false);
                buttonLogin.setVisibility(View.INVISIBLE);
                progressBarLogin.setVisibility(View.VISIBLE);

                getStaffFromServer(email, URL_CHECK_USER);

            }
        });


    }

    // PRIVATE METHODS  : INITIALIZE ACTIVITY
    private void initViews() {
        // Binds every view the activity touches. It must run after setContentView, since
        // findViewById only searches the inflated layout.
        Log.d(TAG, "initViews: Called!");
        // Views for 1st Screen
        textInputLayoutID = findViewById(R.id.inputLayout_id);
        textInputEditTextID = findViewById(R.id.input_id);
        checkBoxRememberMe = findViewById(R.id.checkBox_rememberMe);

        imageViewQR = findViewById(R.id.imageView_imei);
        textViewIMEI = findViewById(R.id.textView_imei);
        buttonLogin = findViewById(R.id.btn_login);
        progressBarLogin = findViewById(R.id.progressBarLogin);

    }

    private void initObjects() {
        Log.d(TAG, "initObjects: Called!");
        // These helpers are created once per activity instance and reused for every login attempt
        // made from this screen.
        databaseHelper = new DatabaseHelper(activity);
        validator = new InputValidator(activity);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Reads the IMEI and draws it as a QR code, or opens the permission prompt when phone-state
     * access is missing. On a first run without the permission, imei is still null at the check
     * below, so the toast is shown and the method returns. The permission result callback calls
     * this method again once access is granted.
     */
    private void generateQR() {
        Log.d(TAG, "generateQR: Called!");

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            imei = telephonyManager.getDeviceId();
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQ_CODE_READ_PHONE_STATE);

        // IMEI stays unset when permission is missing or the device reports none
        if (imei == null || imei.isEmpty()) {
            Toast.makeText(getApplicationContext(), "IMEI Number not found.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Setting up QR Code
        QRCodeWriter writer = new QRCodeWriter();
        try {

            // The writer returns a 512 by 512 grid in which each true cell is a dark module. The
            // width and height below repeat that size, so the two loops visit every cell exactly
            // once.
            BitMatrix bitMatrix = writer.encode(imei, BarcodeFormat.QR_CODE, 512, 512);
            int width = 512;
            int height = 512;
            // RGB_565 has no alpha channel, which is enough for a two-colour code, and it uses two
            // bytes per pixel instead of four.
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            // Copies the matrix one pixel at a time, 512 × 512 = 262,144 setPixel calls, turning
            // set bits black and clear bits white.
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    if (bitMatrix.get(x, y))
                        bmp.setPixel(x, y, Color.BLACK);
                    else
                        bmp.setPixel(x, y, Color.WHITE);
                }
            }
            imageViewQR.setImageBitmap(bmp);

        } catch (WriterException ex) {
            // An encoding failure is only logged; the image view keeps whatever the layout gave
            // it.
            ex.printStackTrace();
            Log.e(TAG, "generateQR: ERROR");
        }

    }

    /**
     * Handles the answer to the prompt opened by generateQR. Both the request code and the first
     * result are checked. An empty result array, which Android can deliver when the request is
     * interrupted, falls through without drawing the code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once phone state is granted, the IMEI is read and its QR code shown.
        if (requestCode == REQ_CODE_READ_PHONE_STATE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            generateQR();
    }

    // AUXILIARY METHODS FOR THE CLASS
    private void getStaffFromServer(final String email, String URL_REQUEST) {
        // Posts the email and the current IMEI to the check-user endpoint through the shared
        // Volley queue, then branches on the reply. A JSON object holding all four expected fields
        // fills staff and moves on to getTodayDetails. Any other reply, or a transport failure,
        // ends the attempt with a message and re-enables the form.
        Log.d(TAG, "getStaffFromServer: Called!");

        final JSONObject data = new JSONObject();

        // The JSON object passed to this constructor is not what goes on the wire: getBody below
        // supplies the bytes that are actually sent.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL_REQUEST, data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "onResponse: Response Received!");

                try {

                    // getInt and getString throw JSONException when a key is absent or has the
                    // wrong type. A reply lacking any of staff_id, name, email or imei therefore
                    // lands in the catch block, with staff possibly half filled.
                    staff.setStaffID(response.getInt("staff_id"));
                    staff.setStaffName(response.getString("name"));
                    staff.setStaffEmail(response.getString("email"));
                    staff.setImeiNo(response.getString("imei"));
                    // The login itself is finished later, from the callbacks of getTodayDetails,
                    // not here.
                    getTodayDetails(staff.getStaffID());

                } catch (JSONException e) {

                    // Resets every field, so no value from the partly parsed reply carries over
                    // into the next attempt made with the shared staff object.
                    staff.setStaffID(0);
                    staff.setStaffName("");
                    staff.setStaffEmail("");
                    staff.setImeiNo("");

                    // Alert Dialog
                    AlertDialog.Builder dialog_builder = new AlertDialog.Builder(LoginActivity.this);
                    dialog_builder.setTitle("LOGIN FAILED!")
                            .setMessage("IMEI OR Email do not match, Please Contact Administrator to solve the issue.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    dialog_builder.create().show();

                    // Error msg to user in input field.
                    validator.setError(textInputEditTextID, textInputLayoutID, "WRONG EMAIL OR IMEI!");

                    // Undoes the busy state set by the button handler, so the user can change the
                    // email and submit again.
                    textInputEditTextID.setEnabled(true);
                    progressBarLogin.setVisibility(View.INVISIBLE);
                    buttonLogin.setVisibility(View.VISIBLE);

                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: Error Received!");

                // Order matters among the Volley error types. NoConnectionError is a subclass of
                // NetworkError, so it is tested first to get its own message. An error of no
                // listed type shows its own message.
                if (error instanceof TimeoutError)
                    Toast.makeText(getApplicationContext(), "TimeoutError!", Toast.LENGTH_SHORT).show();

                else if (error instanceof NoConnectionError)
                    Toast.makeText(getApplicationContext(), "NoConnectionError!", Toast.LENGTH_SHORT).show();

                else if (error instanceof AuthFailureError)
                    Toast.makeText(getApplicationContext(), "AuthFailureError!", Toast.LENGTH_SHORT).show();

                else if (error instanceof ServerError)
                    Toast.makeText(getApplicationContext(), "ServerError!", Toast.LENGTH_SHORT).show();

                else if (error instanceof NetworkError)
                    Toast.makeText(getApplicationContext(), "NetworkError!", Toast.LENGTH_SHORT).show();

                else if (error instanceof ParseError)
                    Toast.makeText(getApplicationContext(), "ParseError!", Toast.LENGTH_SHORT).show();

                else
                    Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();

                // Transport and HTTP failures restore the form here, because no later step runs on
                // this path.
                textInputEditTextID.setEnabled(true);
                buttonLogin.setVisibility(View.VISIBLE);
                progressBarLogin.setVisibility(View.INVISIBLE);
            }
        }) {
            @Override
            public byte[] getBody() {
                // Builds the body from the email captured by the click handler and the activity's
                // imei field as it is at send time, encoded as JSON text.
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("imei", imei);
                return new JSONObject(params).toString().getBytes();
            }

            // Marks the body as JSON so the server parses the object built in getBody.
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // Queues the request on the app-wide queue. Volley delivers both listeners above on the
        // main thread, which is why they can update views directly.
        VolleySingleton.getInstance(LoginActivity.this).addtoRequestQueue(request);
    }

    /**
     * Last step of a login attempt, run after the day's report has been stored or has failed to
     * arrive. It accepts the staff filled by getStaffFromServer only when the id is positive and
     * the server's IMEI equals the one read on this device. It then saves the staff locally,
     * records the login in preferences and opens the main screen; each rejection sets an error on
     * the email field and restores the form.
     */
    private void loginToRollingAccess() {
        Log.d(TAG, "loginToRollingAccess: Called!");

        // Copies the staff values once, so both preference branches below write the same snapshot.
        final int s_id = staff.getStaffID();
        final String s_name = staff.getStaffName();
        final String s_email = staff.getStaffEmail();
        final String s_imei = staff.getImeiNo();

        // Proceed to next activity.
        if (staff.getStaffID() > 0) {

            // An empty IMEI from the server is kept apart from a mismatch, so the user sees which
            // case applies. The stored value is non-null here because the success path filled it
            // with getString.
            if (staff.getImeiNo().equals("")) {

                validator.setError(textInputEditTextID, textInputLayoutID, "IMEI NO. NOT IN SERVER!");

                textInputEditTextID.setEnabled(true);
                progressBarLogin.setVisibility(View.INVISIBLE);
                buttonLogin.setVisibility(View.VISIBLE);

            } else {

                // Exact string comparison with the device IMEI. A null device value, as when the
                // permission was refused, never matches, so the attempt ends with the mismatch
                // dialog.
                if (staff.getImeiNo().equals(imei)) {

                    // Add Staff to SQLite Database for further use.
                    databaseHelper.addStaff(staff);

                    //Execute Home Activity
                    Intent homeActivity = new Intent(LoginActivity.this, MainActivity.class);

                    // Both branches write the same staff details; only PREF_LOGGEDIN differs.
                    // onCreate reads that flag, so with the box unticked the next launch shows
                    // this screen again, while the details stay stored.
                    if (checkBoxRememberMe.isChecked()) {

                        // Stores the details of the staff who logged in
                        SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCE, MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(PREF_IMEI, s_imei);
                        editor.putInt(PREF_STAFF_ID, s_id);
                        editor.putString(PREF_STAFF_EMAIL, s_email);
                        editor.putString(PREF_STAFF_NAME, s_name);
                        editor.putBoolean(PREF_LOGGEDIN, true);

                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so reads of this file made right after already see the
                        // new values.
                        editor.apply(); // Saving credentials
                    } else {

                        // Stores the details of the staff who logged in
                        SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCE, MODE_PRIVATE);
                        SharedPreferences.Editor editor2 = sharedPreferences.edit();
                        editor2.putString(PREF_IMEI, s_imei);
                        editor2.putInt(PREF_STAFF_ID, s_id);
                        editor2.putString(PREF_STAFF_EMAIL, s_email);
                        editor2.putString(PREF_STAFF_NAME, s_name);
                        editor2.putBoolean(PREF_LOGGEDIN, false);

                        editor2.apply(); // Saving credentials

                    }


                    // finish removes this screen from the back stack, so pressing back on the main
                    // screen does not return to the login form.
                    progressBarLogin.setVisibility(View.INVISIBLE);
                    buttonLogin.setVisibility(View.VISIBLE);
                    startActivity(homeActivity);
                    finish();

                } else {

                    validator.setError(textInputEditTextID, textInputLayoutID, "IMEI NO. DO NOT MATCH!");

                    textInputEditTextID.setEnabled(true);
                    progressBarLogin.setVisibility(View.INVISIBLE);
                    buttonLogin.setVisibility(View.VISIBLE);

                    // ALERT DIALOG BUILDER
                    AlertDialog.Builder dialog_builder = new AlertDialog.Builder(LoginActivity.this);
                    dialog_builder.setTitle("LOGIN FAILED!")
                            .setMessage("IMEI Number do not match, Please Contact Administrator to solve the issue.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    dialog_builder.create().show();

                }
            }

        } else {

            // A staff id of zero or below is treated as no matching account.
            validator.setError(textInputEditTextID, textInputLayoutID, "WRONG EMAIL!");

            textInputEditTextID.setEnabled(true);
            progressBarLogin.setVisibility(View.INVISIBLE);
            buttonLogin.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fetches this staff member's attendance and task report for the current device date and
     * merges it into the local database before the login is completed. Success and failure both
     * end in loginToRollingAccess, so a missing or failed report never blocks the login.
     */
    private void getTodayDetails(int s_id) {

        Calendar calendar = Calendar.getInstance();

        final int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH counts from zero, with January as 0, so adding one gives the calendar
        // month number.
        month = month + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        String dateLog;
        // The four branches zero-pad month and day to two digits. For example, month 3 and day 7
        // give the suffix -03-07, and month 11 and day 7 give -11-07.
        if (month < 10) {
            if (day < 10) {
                // m-d
                dateLog = year + "-0" + month + "-0" + day;
            } else {
                // m-dd
                dateLog = year + "-0" + month + "-" + day;
            }
        } else {
            if (day < 10) {
                // mm-d
                dateLog = year + "-" + month + "-0" + day;
            } else {
                // mm-dd
                dateLog = year + "-" + month + "-" + day;
            }
        }
        // A final copy, so the anonymous callback below can use the date string.
        final String date = dateLog;


        // Starting Reporting System
        Call<TodayDetails> todayDetailsCall = ApiTodayDetails.todayDetails().getTodayRecord(s_id, dateLog);

        // enqueue runs the call off the main thread. On Android, Retrofit delivers both callbacks
        // back on the main thread, where the database, Toast and view calls below run.
        todayDetailsCall.enqueue(new retrofit2.Callback<TodayDetails>() {
            @Override
            public void onResponse(Call<TodayDetails> call, retrofit2.Response<TodayDetails> response) {

                // Receiving from server; an error status leaves no body, and the login goes on without it
                TodayDetails todayDetails = response.body();

                // Attendance is merged only when the server reports a clock-in. A reply without
                // one skips straight to the tasks.
                if (todayDetails != null && !isNullOrEmpty(todayDetails.getClockIn())) {

                    // Getting Entry from database for data safety
                    Attendance attendance = databaseHelper.getAttendance(s_id, date);
                    // When the local row for this staff and date has no clock-in, a placeholder
                    // row is inserted first, with empty strings, 32 by 32 white images and zero
                    // counters, so the update below has a row to change. The attendance object
                    // used as a fallback further down is still the one read before this insert.
                    if (isNullOrEmpty(attendance.getClockInTime())) {
                        // Creating an attendance record.
                        // Image Dummyer.
                        Bitmap imageDummy = createImage(32, 32, Color.WHITE);

                        Attendance attendance_for_update = new Attendance(s_id, date, "", "",
                                imageDummy, "", "", "", "", "", "",
                                createImage(32, 32, Color.WHITE), 0, 0, 0, 0, 0);

                        databaseHelper.addAttendance(attendance_for_update);
                    }

                    // Built fresh, one segment at a time. Each of the four segments takes the
                    // server's time and location with sync status 1 when the server has them, or
                    // keeps the local values with status 0 otherwise.
                    Attendance attendance_for_update = new Attendance();
                    // parseInt needs the server's staff id as a numeric string; any other text
                    // throws NumberFormatException inside this callback.
                    attendance_for_update.setStaffId(Integer.parseInt(todayDetails.getStaffId()));
                    attendance_for_update.setDate(todayDetails.getDate());

                    // Clock In Part
                    attendance_for_update.setClockInTime(todayDetails.getClockIn());
                    attendance_for_update.setClockInLoc(todayDetails.getClockInLocation());
                    // Image Dummyer.
                    Bitmap imageDummy = createImage(32, 32, Color.WHITE);
                    attendance_for_update.setClockInImg(imageDummy);
                    attendance_for_update.setSyncStatus1(1);

                    // Lunch Out
                    if (!isNullOrEmpty(todayDetails.getLunchOut())) {

                        attendance_for_update.setLunchOutTime(todayDetails.getLunchOut());
                        attendance_for_update.setLunchOutLoc(todayDetails.getLunchOutLocation());
                        attendance_for_update.setSyncStatus2(1);
                    } else {

                        attendance_for_update.setLunchOutTime(attendance.getLunchOutTime());
                        attendance_for_update.setLunchOutLoc(attendance.getLunchOutLoc());
                        attendance_for_update.setSyncStatus2(0);
                    }

                    // Lunch In
                    if (!isNullOrEmpty(todayDetails.getLunchIn())) {

                        attendance_for_update.setLunchInTime(todayDetails.getLunchIn());
                        attendance_for_update.setLunchInLoc(todayDetails.getLunchInLocation());
                        attendance_for_update.setSyncStatus3(1);
                    } else {

                        attendance_for_update.setLunchInTime(attendance.getLunchInTime());
                        attendance_for_update.setLunchInLoc(attendance.getLunchInLoc());
                        attendance_for_update.setSyncStatus3(0);
                    }

                    // Clock Out
                    if (!isNullOrEmpty(todayDetails.getClockOut())) {

                        attendance_for_update.setClockOutTime(todayDetails.getClockOut());
                        attendance_for_update.setClockOutLoc(todayDetails.getClockOutLocation());
                        attendance_for_update.setSyncStatus4(1);
                    } else {

                        attendance_for_update.setClockOutTime(attendance.getClockOutTime());
                        attendance_for_update.setClockOutLoc(attendance.getClockOutLoc());
                        attendance_for_update.setSyncStatus4(0);
                    }
                    // Image Dummyer.
                    attendance_for_update.setClockOutImg(createImage(32, 32, Color.WHITE));
                    // The entry status is always kept from the local row read above, never taken
                    // from the server reply.
                    attendance_for_update.setEntryStatus(attendance.getEntryStatus());

                    databaseHelper.updateAttendance(attendance_for_update);

                }

                // A null body, such as one from an error status, gives no task list, so only
                // loginToRollingAccess runs below.
                List<TodayTask> tasks = todayDetails != null ? todayDetails.getTasks() : null;

                if (tasks != null) {

                    // Deleting all task of that date
                    databaseHelper.deleteTask(date, 1);

                    // The tasks stored for this date are cleared just before this loop re-adds the
                    // server list, so logging in twice on the same day does not stack duplicate
                    // rows.
                    for (TodayTask task : tasks) {

                        // Each server task becomes a local Task. A blank KRA title files it under
                        // id 0 with the title Others, whatever id the server sent. The KRA sync
                        // value 1 below matches the value the attendance segments get when they
                        // come from the server.
                        Task task_data = new Task();
                        task_data.setStaffID(Integer.parseInt(task.getStaffId()));
                        task_data.setWorkDate(task.getWorkDate());
                        task_data.setStartTime(task.getStartTime());
                        task_data.setEndTime(task.getEndTime());

                        // Setting KRA
                        if (!isNullOrEmpty(task.getKraTitle())) {
                            task_data.setKraID(task.getKraId());
                            task_data.setKraTitle(task.getKraTitle());
                        } else {
                            // Setting Others as Default.
                            task_data.setKraID(0);
                            task_data.setKraTitle("Others");
                        }

                        task_data.setKraDescription(task.getDetail());
                        task_data.setKraSync(1);

                        databaseHelper.addTask(task_data);
                    }
                }

                // Login Start
                loginToRollingAccess();
            }

            // A network or conversion failure is only shown in a toast. The login still goes
            // ahead, since staff was already filled by the check-user reply.
            @Override
            public void onFailure(Call<TodayDetails> call, Throwable t) {

                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                loginToRollingAccess();
            }
        });
    }

    /**
     * Treats null, empty and whitespace-only text alike: "  " returns true, while " x " returns
     * false.
     */
    private static boolean isNullOrEmpty(final String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Returns a new ARGB_8888 bitmap of the given width and height, filled with one colour by
     * drawing a rectangle over its whole area. The callers here use it for 32 by 32 white
     * placeholder images.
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
