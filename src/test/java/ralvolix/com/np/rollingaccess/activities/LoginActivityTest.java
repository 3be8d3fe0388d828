/*
 * Robolectric tests for the login screen, run against the attendance server that AppHost starts or
 * points at. setUp gives each test a phone with permissions, an IMEI and a network. logIn fills
 * the email and the remember-me box and taps login, then AppHost.await pumps the main looper until
 * the reply has moved the screen on or shown an error. The assertions read the started intent, the
 * error on the email's TextInputLayout, the latest dialog, the shared preferences and the local
 * database.
 */
package ralvolix.com.np.rollingaccess.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ralvolix.com.np.rollingaccess.AppHost;
import ralvolix.com.np.rollingaccess.R;
import ralvolix.com.np.rollingaccess.apis.ApiClockIn;
import ralvolix.com.np.rollingaccess.apis.ApiTask;
import ralvolix.com.np.rollingaccess.database.DatabaseHelper;
import ralvolix.com.np.rollingaccess.model.Attendance;
import ralvolix.com.np.rollingaccess.model.Task;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so the granted permissions, the IMEI
        // and the connected network are set again here before any activity is built.
        AppHost.phone();
    }

    /**
     * Builds the activity through its full start-up, types the email, sets remember-me and taps
     * login. The server's reply arrives later, so callers must await before asserting on anything
     * the server decides.
     */
    private static LoginActivity logIn(String email, boolean rememberMe) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.input_id)).setText(email);
        ((CheckBox) activity.findViewById(R.id.checkBox_rememberMe)).setChecked(rememberMe);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    /**
     * Returns null while the field shows no error, which lets callers await the first error as the
     * sign that a refusal was handled.
     */
    private static String error(LoginActivity activity) {
        CharSequence error = ((TextInputLayout) activity.findViewById(R.id.inputLayout_id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Reads the title view of the most recent dialog. This relies on the dialog being an AppCompat
     * alert, whose title sits under androidx.appcompat's alertTitle id.
     */
    private static String latestDialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /**
     * Tests a full login. Today's clock-in and one task are first put on the server through the
     * app's own API clients. The login is then expected to open MainActivity, keep the staff id
     * and name, save the staff row, and copy today's record into the database marked as synced.
     */
    @Test
    public void knownEmailWithThisPhonesImeiLogsInWithTodaysServerRecord() throws Exception {
        String today = AppHost.today();
        // execute() runs the call synchronously on this thread, so the server holds the record
        // before the login starts. The body Success shows the server stored it.
        assertEquals("Success", ApiClockIn.getClientClockIn().clockIn(1, today, "clock_in", "08:55:00", "27.7, 85.3").execute().body());
        // The call sends KRA id 1 but no title, yet the test still expects the stored task to
        // carry the title Client visits.
        assertEquals("Success", ApiTask.getClientTask().taskSave(1, today, "09:00:00", "10:00:00", "Visited a client", 1).execute().body());

        final LoginActivity activity = logIn("sita@rollingaccess.example", false);
        // peek leaves the intent in place, so the next line can take it and check it.
        AppHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The login screen finishes itself once it hands over to MainActivity.
        assertTrue(activity.isFinishing());
        SharedPreferences credentials = activity.getSharedPreferences(LoginActivity.PREFERENCE, 0);
        // getInt returns the default 0 when the key is missing, so reading 1 shows the id was
        // written.
        assertEquals(1, credentials.getInt(LoginActivity.PREF_STAFF_ID, 0));
        assertEquals("Sita Sharma", credentials.getString(LoginActivity.PREF_STAFF_NAME, null));
        DatabaseHelper databaseHelper = new DatabaseHelper(activity);
        assertEquals(1, databaseHelper.getStaff("sita@rollingaccess.example", AppHost.IMEI).getStaffID());
        Attendance attendance = databaseHelper.getAttendance(1, today);
        assertEquals("08:55:00", attendance.getClockInTime());
        // Sync flag 1 on the clock-in step marks the copied step as one the server already holds.
        assertEquals(1, attendance.getSyncStatus1());
        List<Task> tasks = databaseHelper.getTodayTasks(1, today);
        // Exactly the one task sent above is expected, and it is also flagged as synced.
        assertEquals(1, tasks.size());
        assertEquals("Client visits", tasks.get(0).getKraTitle());
        assertEquals(1, tasks.get(0).getKraSync());
    }

    /**
     * The user check succeeds, but every other request, including the fetch of today's record,
     * gets a 500. Login must still reach MainActivity.
     */
    @Test
    public void anErrorStatusForTodaysRecordStillLogsIn() {
        // A hand-built staff reply carrying this phone's IMEI, because the regular server is
        // stopped for the whole block.
        byte[] staff = ("{\"staff_id\":1,\"name\":\"Sita Sharma\",\"email\":\"sita@rollingaccess.example\",\"imei\":\""
                + AppHost.IMEI + "\"}").getBytes(StandardCharsets.UTF_8);
        // The replacement answers the path /api/check-user with the staff JSON, and every other
        // path with status 500.
        AppHost.whileServerAnswers(exchange -> {
            boolean checkUser = exchange.getRequestURI().getPath().equals("/api/check-user");
            // A length of -1 tells HttpExchange that no body follows, so only the check-user reply
            // writes bytes.
            exchange.sendResponseHeaders(checkUser ? 200 : 500, checkUser ? staff.length : -1);
            if (checkUser) {
                exchange.getResponseBody().write(staff);
            }
            exchange.close();
        }, () -> {
            final LoginActivity activity = logIn("sita@rollingaccess.example", false);
            AppHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        });
    }

    @Test
    public void emptyOrMalformedEmailIsRefusedBeforeAnyRequest() {
        // Both checks run on the form alone. An empty email gets Empty Field!, and one without an
        // @ gets Invalid Email!.
        assertEquals("Empty Field!", error(logIn("", false)));
        LoginActivity activity = logIn("sita.rollingaccess.example", false);
        assertEquals("Invalid Email!", error(activity));
        // The email field stays editable after a refusal, so the user can correct the input.
        assertTrue(activity.findViewById(R.id.input_id).isEnabled());
    }

    /**
     * Tests three server refusals. Each is awaited through its error text, because none of them
     * starts an activity. The first two refusals also raise a dialog titled LOGIN FAILED!, and the
     * third checks only the field's error.
     */
    @Test
    public void refusedLoginsSayWhy() {
        final LoginActivity unknown = logIn("nobody@rollingaccess.example", false);
        AppHost.await(() -> error(unknown) != null);
        assertEquals("WRONG EMAIL OR IMEI!", error(unknown));
        assertEquals("LOGIN FAILED!", latestDialogTitle());

        final LoginActivity otherPhone = logIn("ram@rollingaccess.example", false);
        AppHost.await(() -> error(otherPhone) != null);
        assertEquals("IMEI NO. DO NOT MATCH!", error(otherPhone));
        assertEquals("LOGIN FAILED!", latestDialogTitle());

        final LoginActivity noImei = logIn("gita@rollingaccess.example", false);
        AppHost.await(() -> error(noImei) != null);
        assertEquals("IMEI NO. NOT IN SERVER!", error(noImei));

        // None of the three logins may start another screen, and each leaves the email field
        // enabled for another try.
        for (LoginActivity activity : new LoginActivity[]{unknown, otherPhone, noImei}) {
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertTrue(activity.findViewById(R.id.input_id).isEnabled());
        }
    }

    /**
     * The screen renders the IMEI as a 512 by 512 QR code. The test encodes the same text with
     * ZXing and compares every 7th pixel in both directions, which gives 74 by 74 samples (0 to
     * 511). A set module must be black and an unset one white.
     */
    @Test
    public void phonesImeiShowsAsQrCode() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView_imei)).getDrawable()).getBitmap();
        BitMatrix expected = new QRCodeWriter().encode(AppHost.IMEI, BarcodeFormat.QR_CODE, 512, 512);
        assertEquals(512, qr.getWidth());
        for (int x = 0; x < 512; x += 7) {
            for (int y = 0; y < 512; y += 7) {
                assertEquals(expected.get(x, y) ? Color.BLACK : Color.WHITE, qr.getPixel(x, y));
            }
        }
    }

    /**
     * With READ_PHONE_STATE denied, the screen must ask for the permission, toast that no IMEI was
     * found and leave the QR image empty. Granting the permission and replaying the result then
     * fills the image.
     */
    @Test
    public void withoutPhoneStateThePermissionIsAskedAndTheQrShowsOnceGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("IMEI Number not found.", ShadowToast.getTextOfLatestToast());
        assertNull(((ImageView) activity.findViewById(R.id.imageView_imei)).getDrawable());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Robolectric does not answer a permission request by itself, so the grant is delivered by
        // hand with the screen's own request code and a matching granted result.
        activity.onRequestPermissionsResult(LoginActivity.REQ_CODE_READ_PHONE_STATE,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(((ImageView) activity.findViewById(R.id.imageView_imei)).getDrawable());
    }

    /**
     * A login with remember-me ticked sets the logged-in preference. A fresh LoginActivity then
     * starts MainActivity and finishes straight from setup, with no server reply to wait for.
     */
    @Test
    public void rememberedUserGoesStraightToTheHomeScreen() {
        final LoginActivity activity = logIn("hari@rollingaccess.example", true);
        AppHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Consumes the intent from this login, so the intent read after the relaunch is the
        // relaunch's own.
        shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.getSharedPreferences(LoginActivity.PREFERENCE, 0).getBoolean(LoginActivity.PREF_LOGGEDIN, false));

        LoginActivity relaunched = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Intent started = shadowOf(relaunched).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(relaunched.isFinishing());
    }

    @Test
    public void userNotRememberedSeesTheLoginScreenAgain() {
        final LoginActivity activity = logIn("mina@rollingaccess.example", false);
        AppHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        shadowOf(activity).getNextStartedActivity();
        // The default passed here is true, so reading false shows the flag was written as false
        // rather than left unset.
        assertFalse(activity.getSharedPreferences(LoginActivity.PREFERENCE, 0).getBoolean(LoginActivity.PREF_LOGGEDIN, true));

        LoginActivity relaunched = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // With the flag false, the relaunched screen starts nothing and stays open for a new
        // login.
        assertNull(shadowOf(relaunched).getNextStartedActivity());
        assertFalse(relaunched.isFinishing());
    }
}
