/*
 * Stores staff, attendance and task records in a local SQLite file through Android's
 * SQLiteOpenHelper, and maps rows to and from the Staff, Attendance and Task model objects. Each
 * public method opens the database through the helper and runs one insert, update, delete or query
 * built from the column constants. It copies values between the model and a ContentValues or
 * Cursor, then closes the database before returning, so calls need no set order and share no state
 * beyond the file itself. Attendance photos pass through getBytes and getImage, which turn a
 * Bitmap into PNG bytes for a BLOB column and back again. onCreate builds the schema on first
 * open, and onUpgrade rebuilds it empty when the stored version is below DATABASE_VERSION.
 */
package ralvolix.com.np.rollingaccess.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import ralvolix.com.np.rollingaccess.model.Attendance;
import ralvolix.com.np.rollingaccess.model.Staff;
import ralvolix.com.np.rollingaccess.model.Task;

// Class working for database
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this number with the version stored in the file. Raising it makes
     * onUpgrade run on existing installs, and onUpgrade deletes every row of all three tables.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * The file the helper opens, or creates on first use, in the app's database directory. A
     * different name would start from an empty database.
     */
    private static final String DATABASE_NAME = "rolling_access.db";

    // table name
    private static final String TABLE_STAFF = "staff";
    /**
     * Holds one row per staff member per day, keyed by staff_id and attendance_date together.
     */
    private static final String TABLE_ATTENDANCE = "attendance";
    /**
     * Rows are identified by an auto-assigned task_id, so many tasks may share a staff member and
     * a work date.
     */
    private static final String TABLE_TASK = "task";

    // Employee core data
    private static final String STAFF_ID = "staff_id";
    private static final String STAFF_NAME = "staff_name";
    private static final String STAFF_EMAIL = "staff_email";
    /**
     * Stored as text and matched together with staff_id in checkStaff(String, String), and
     * together with staff_email in getStaff.
     */
    private static final String IMEI = "imei";

    // Employee Attendance
    private static final String ATTENDANCE_DATE = "attendance_date";
    /**
     * The clock-in columns are NOT NULL, so an attendance row cannot be inserted until the
     * clock-in time, location and image are all known.
     */
    private static final String CLOCK_IN_TIME = "clock_in_time";
    private static final String CLOCK_IN_LOCATION = "clock_in_location";
    private static final String CLOCK_IN_IMAGE = "clock_in_image";

    /**
     * The lunch-out and lunch-in columns are nullable, so a row can exist before these values are
     * set.
     */
    private static final String LUNCH_OUT_TIME = "lunch_out_time";
    private static final String LUNCH_OUT_LOCATION = "lunch_out_location";

    private static final String LUNCH_IN_TIME = "lunch_in_time";
    private static final String LUNCH_IN_LOCATION = "lunch_in_location";

    /**
     * The clock-out columns, including the image BLOB, are nullable as well.
     */
    private static final String CLOCK_OUT_TIME = "clock_out_time";
    private static final String CLOCK_OUT_LOCATION = "clock_out_location";
    private static final String CLOCK_OUT_IMAGE = "clock_out_image";

    /**
     * Four NOT NULL integer columns, written from the model's getSyncStatus1 to getSyncStatus4 in
     * that order and read back into setSyncStatus1 to setSyncStatus4 the same way.
     */
    private static final String ATTENDANCE_STATUS1 = "attendance_status_i";
    private static final String ATTENDANCE_STATUS2 = "attendance_status_ii";
    private static final String ATTENDANCE_STATUS3 = "attendance_status_iii";
    private static final String ATTENDANCE_STATUS4 = "attendance_status_iv";

    /**
     * A NOT NULL integer, written from getEntryStatus and read back into setEntryStatus.
     */
    private static final String ENTRY_STATUS = "entry_status";

    //Task Table
    private static final String TASK_LOCAL_ID = "task_id";
    /**
     * Kept as text. getTodayTasks matches it by exact text and getAllTask sorts on it as text.
     */
    private static final String WORK_DATE ="work_date";
    /**
     * Task lists sort on this text column by character, not by clock value. For example "09:30"
     * sorts before "14:05", but "9:30" sorts after "14:05" because '9' is greater than '1'.
     */
    private static final String START_TIME ="start_time";
    private static final String END_TIME ="end_time";
    private static final String KRA_ID ="kra_id";
    private static final String KRA_TITLE ="kra_title";
    private static final String KRA_DESCRIPTION ="kra_description";
    /**
     * An integer flag stored as given; deleteTask(String, int) selects rows by this value together
     * with work_date.
     */
    private static final String KRA_SYNC ="kra_sync";

    // Create Table
    private String CREATE_STAFF_TABLE = "CREATE TABLE " + TABLE_STAFF + "("
            + STAFF_ID + " INTEGER NOT NULL,"
            + STAFF_NAME + " TEXT NOT NULL,"
            + STAFF_EMAIL + " TEXT NOT NULL,"
            + IMEI + " TEXT NOT NULL, PRIMARY KEY("+STAFF_ID+"))";

    /**
     * The composite PRIMARY KEY(staff_id, attendance_date) lets each staff member have only one
     * row per date string. A second insert for the same pair fails, so an existing row can only be
     * changed through updateAttendance.
     */
    private String CREATE_TABLE_ATTENDANCE = "CREATE TABLE " + TABLE_ATTENDANCE + "("
            + STAFF_ID + " INTEGER NOT NULL,"
            + ATTENDANCE_DATE + " TEXT NOT NULL,"
            + CLOCK_IN_TIME + " TEXT NOT NULL,"
            + CLOCK_IN_LOCATION + " TEXT NOT NULL,"
            + CLOCK_IN_IMAGE + " BLOB NOT NULL,"
            + LUNCH_OUT_TIME + " TEXT,"
            + LUNCH_OUT_LOCATION + " TEXT,"
            + LUNCH_IN_TIME + " TEXT,"
            + LUNCH_IN_LOCATION + " TEXT,"
            + CLOCK_OUT_TIME + " TEXT,"
            + CLOCK_OUT_LOCATION + " TEXT,"
            + CLOCK_OUT_IMAGE + " BLOB,"
            + ATTENDANCE_STATUS1 + " INTEGER NOT NULL,"
            + ATTENDANCE_STATUS2 + " INTEGER NOT NULL,"
            + ATTENDANCE_STATUS3 + " INTEGER NOT NULL,"
            + ATTENDANCE_STATUS4 + " INTEGER NOT NULL,"
            + ENTRY_STATUS + " INTEGER NOT NULL, PRIMARY KEY("+STAFF_ID+","+ATTENDANCE_DATE+"))";

    /**
     * task_id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns a new id on each insert that
     * leaves the column out. Ids of deleted rows are not handed out again.
     */
    private String CREATE_TABLE_TASK = "CREATE TABLE " + TABLE_TASK + "("
            + TASK_LOCAL_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + STAFF_ID + " INTEGER NOT NULL,"
            + WORK_DATE + " TEXT NOT NULL,"
            + START_TIME + " TEXT NOT NULL,"
            + END_TIME + " TEXT NOT NULL,"
            + KRA_ID + " INTEGER NOT NULL,"
            + KRA_TITLE + " TEXT NOT NULL,"
            + KRA_DESCRIPTION + " TEXT NOT NULL,"
            + KRA_SYNC + " INTEGER NOT NULL)";

    // Drop Table
    private String DROP_STAFF_TABLE = "DROP TABLE IF EXISTS " + TABLE_STAFF;
    /**
     * IF EXISTS lets onUpgrade drop each table without an error even when that table is absent.
     */
    private String DROP_TABLE_ATTENDANCE = "DROP TABLE IF EXISTS " + TABLE_ATTENDANCE;
    private String DROP_TABLE_TASK = "DROP TABLE IF EXISTS " + TABLE_TASK;

    /**
     * Passes null as the cursor factory, so queries return the default Cursor. The file is not
     * opened here; it is opened on the first getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the file has no schema yet. It creates the three
     * tables, each with no rows.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_STAFF_TABLE);
        db.execSQL(CREATE_TABLE_ATTENDANCE);
        db.execSQL(CREATE_TABLE_TASK);
    }

    /**
     * Runs when the stored version is lower than DATABASE_VERSION. It drops all three tables and
     * calls onCreate, so every staff, attendance and task row is lost. oldVersion and newVersion
     * are never consulted.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DROP_STAFF_TABLE);
        db.execSQL(DROP_TABLE_ATTENDANCE);
        db.execSQL(DROP_TABLE_TASK);
        onCreate(db);
    }

    /*-------- Staff Table ---------*/

    // Add Staff
    public void addStaff(Staff staffModel) {
        // staff_id is the primary key, so inserting an id that is already present makes insert
        // return -1 and leaves the existing row as it was; updateStaff changes an existing row. As
        // in every method here, the database is closed at the end and reopened by the next call.
        SQLiteDatabase db = getWritableDatabase();
        // insert row
        ContentValues values = new ContentValues();
        values.put(STAFF_ID, staffModel.getStaffID());
        values.put(STAFF_NAME, staffModel.getStaffName());
        values.put(STAFF_EMAIL, staffModel.getStaffEmail());
        values.put(IMEI, staffModel.getImeiNo());
        db.insert(TABLE_STAFF, null, values);
        db.close();
    }

    // Chek Staff
    public boolean checkStaff(String staffID) {

        // array of columns to fetch
        String[] columns = {STAFF_NAME};
        // Returns true when any staff row has the given id. Only STAFF_NAME is projected, because
        // just the row count is used.
        SQLiteDatabase db = getReadableDatabase();

        // The id goes in as a bound ? argument rather than being spliced into the SQL. Because the
        // staff_id column has INTEGER affinity, the text "7" is compared as the number 7 and
        // matches that row.
        String selection = STAFF_ID + " = ?";
        String[] selectionArgs = {staffID};

        Cursor cursor = db.query(TABLE_STAFF, columns, selection, selectionArgs, null, null, null);
        // The count is read before the cursor and database are closed, because a closed cursor can
        // no longer be read.
        int cursorCount = cursor.getCount();
        cursor.close();
        db.close();
        if (cursorCount > 0) {
            return true;
        }
        return false;
    }

    /**
     * Runs the same check as checkStaff(String), but a row must match both the id and the imei. An
     * id stored with a different imei gives false.
     */
    public boolean checkStaff(String staffID, String imeiID) {

        // array of columns to fetch
        String[] columns = {STAFF_NAME};
        SQLiteDatabase db = getReadableDatabase();

        String selection = STAFF_ID + " = ? AND " + IMEI + " = ?";
        String[] selectionArgs = {staffID, imeiID};

        Cursor cursor = db.query(TABLE_STAFF, columns, selection, selectionArgs, null, null, null);
        int cursorCount = cursor.getCount();
        cursor.close();
        db.close();
        if (cursorCount > 0) {
            return true;
        }
        return false;
    }

    // Get a Staff
    public Staff getStaff(String email, String imei) {

        // Looks up a staff member by email and imei rather than by id. When nothing matches, the
        // caller gets this Staff from the no-argument constructor with no setter called, so a miss
        // is not signalled by null.
        Staff staffModel = new Staff();

        String[] columns = {STAFF_ID, STAFF_NAME, STAFF_EMAIL, IMEI};
        SQLiteDatabase db = this.getReadableDatabase();

        String selection = STAFF_EMAIL + " = ? AND " + IMEI + " = ?";
        String[] selectionArgs = {email, imei};

        Cursor cursor = db.query(TABLE_STAFF, columns, selection, selectionArgs, null, null, null);

        // staff_email is not unique in the schema. If several rows match, only the first one
        // returned is copied, and with no ORDER BY which row that is, is not fixed.
        if (cursor.moveToFirst()) {
            staffModel.setStaffID(cursor.getInt(cursor.getColumnIndex(STAFF_ID)));
            staffModel.setStaffName(cursor.getString(cursor.getColumnIndex(STAFF_NAME)));
            staffModel.setStaffEmail(cursor.getString(cursor.getColumnIndex(STAFF_EMAIL)));
            staffModel.setImeiNo(cursor.getString(cursor.getColumnIndex(IMEI)));
        }
        cursor.close();
        db.close();
        return staffModel;
    }

    // Update a Staff
    public void updateStaff(Staff staffModel) {
        // Rewrites every column of the row whose staff_id equals the model's id. STAFF_ID is
        // written back with that same value, so the key does not change. If no row has that id,
        // update touches zero rows and inserts nothing.
        SQLiteDatabase db = getWritableDatabase();
        // new values for all columns
        ContentValues values = new ContentValues();
        values.put(STAFF_ID, staffModel.getStaffID());
        values.put(STAFF_NAME, staffModel.getStaffName());
        values.put(STAFF_EMAIL, staffModel.getStaffEmail());
        values.put(IMEI, staffModel.getImeiNo());

        // updating row
        db.update(TABLE_STAFF, values, STAFF_ID + " = ?",
                new String[]{String.valueOf(staffModel.getStaffID())});
        db.close();
    }

    // Count a Staff
    public int countStaff() {
        // COUNT(*) always yields exactly one row, holding 0 on an empty table. So moveToFirst
        // always succeeds and getInt(0) reads the total.
        int count;
        String countQuery = "SELECT COUNT(*) FROM "+TABLE_STAFF+";";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        count= cursor.getInt(0);
        cursor.close();
        db.close();
        return count;
    }

    // Delete a Staff
    public void deleteStaff(Staff staffModel) {
        // Only the model's id is used and its other fields are ignored. Attendance and task rows
        // with that staff_id stay, since no foreign key links the tables.
        SQLiteDatabase db = getWritableDatabase();
        // delete staff by id
        db.delete(TABLE_STAFF, STAFF_ID + " = ?",
                new String[]{String.valueOf(staffModel.getStaffID())});
        db.close();
    }

    /*-------- Attendance Table ---------*/

    // Add a Attendance
    public void addAttendance(Attendance attendanceModel){
        // getBytes is called on both the clock-in and clock-out Bitmaps, so the model must carry
        // both before this call. Each is stored as PNG bytes in its BLOB column.
        SQLiteDatabase db = this.getWritableDatabase();
        byte[] img1= DatabaseHelper.getBytes(attendanceModel.getClockInImg());
        byte[] img2=DatabaseHelper.getBytes(attendanceModel.getClockOutImg());
        ContentValues values = new ContentValues();
        values.put(STAFF_ID, attendanceModel.getStaffId());
        values.put(ATTENDANCE_DATE, attendanceModel.getDate());
        values.put(CLOCK_IN_TIME, attendanceModel.getClockInTime());
        values.put(CLOCK_IN_LOCATION, attendanceModel.getClockInLoc());
        values.put(CLOCK_IN_IMAGE, img1);
        values.put(LUNCH_OUT_TIME, attendanceModel.getLunchOutTime());
        values.put(LUNCH_OUT_LOCATION, attendanceModel.getLunchOutLoc());
        values.put(LUNCH_IN_TIME, attendanceModel.getLunchInTime());
        values.put(LUNCH_IN_LOCATION, attendanceModel.getLunchInLoc());
        values.put(CLOCK_OUT_TIME, attendanceModel.getClockOutTime());
        values.put(CLOCK_OUT_LOCATION, attendanceModel.getClockOutLoc());
        values.put(CLOCK_OUT_IMAGE, img2);
        // Sync statuses 1 to 4 go into attendance_status_i to iv in order. The read methods map
        // the columns back to setSyncStatus1 to setSyncStatus4 in the same order, so the two sides
        // must stay matched.
        values.put(ATTENDANCE_STATUS1, attendanceModel.getSyncStatus1());
        values.put(ATTENDANCE_STATUS2, attendanceModel.getSyncStatus2());
        values.put(ATTENDANCE_STATUS3, attendanceModel.getSyncStatus3());
        values.put(ATTENDANCE_STATUS4, attendanceModel.getSyncStatus4());
        values.put(ENTRY_STATUS, attendanceModel.getEntryStatus());

        // Because of the composite key, a second call for the same staff id and date makes insert
        // return -1 and keeps the first row.
        db.insert(TABLE_ATTENDANCE, null, values);
        db.close();
    }

    // Update a Attendance
    public void updateAttendance(Attendance attendanceModel){
        // Re-encodes both images as PNG and writes every column to the row that matches the
        // model's staff id and date. Those two key columns are also among the new values, but with
        // the same values, so the key stays fixed. If no row matches, nothing is written.
        SQLiteDatabase db = this.getWritableDatabase();
        byte[] img1= DatabaseHelper.getBytes(attendanceModel.getClockInImg());
        byte[] img2=DatabaseHelper.getBytes(attendanceModel.getClockOutImg());

        ContentValues values = new ContentValues();
        values.put(STAFF_ID, attendanceModel.getStaffId());
        values.put(ATTENDANCE_DATE, attendanceModel.getDate());
        values.put(CLOCK_IN_TIME, attendanceModel.getClockInTime());
        values.put(CLOCK_IN_LOCATION, attendanceModel.getClockInLoc());
        values.put(CLOCK_IN_IMAGE, img1);
        values.put(LUNCH_OUT_TIME, attendanceModel.getLunchOutTime());
        values.put(LUNCH_OUT_LOCATION, attendanceModel.getLunchOutLoc());
        values.put(LUNCH_IN_TIME, attendanceModel.getLunchInTime());
        values.put(LUNCH_IN_LOCATION, attendanceModel.getLunchInLoc());
        values.put(CLOCK_OUT_TIME, attendanceModel.getClockOutTime());
        values.put(CLOCK_OUT_LOCATION, attendanceModel.getClockOutLoc());
        values.put(CLOCK_OUT_IMAGE, img2);
        values.put(ATTENDANCE_STATUS1, attendanceModel.getSyncStatus1());
        values.put(ATTENDANCE_STATUS2, attendanceModel.getSyncStatus2());
        values.put(ATTENDANCE_STATUS3, attendanceModel.getSyncStatus3());
        values.put(ATTENDANCE_STATUS4, attendanceModel.getSyncStatus4());
        values.put(ENTRY_STATUS, attendanceModel.getEntryStatus());

        // updating row
        db.update(TABLE_ATTENDANCE, values, STAFF_ID + " = ? AND "+ATTENDANCE_DATE+" = ?",
                new String[]{String.valueOf(attendanceModel.getStaffId()),attendanceModel.getDate()});
        db.close();
    }

    // Get all Attendance
    public List<Attendance> getAllAttendance() {

        // Reads every row for every staff member, ordered by staff_id and then by attendance_date.
        // Both BLOBs of each row are decoded into Bitmaps, so the returned list holds all stored
        // images in memory. An empty table gives an empty list.
        String[] columns = {STAFF_ID, ATTENDANCE_DATE, CLOCK_IN_TIME, CLOCK_IN_LOCATION, CLOCK_IN_IMAGE,
                LUNCH_OUT_TIME, LUNCH_OUT_LOCATION, LUNCH_IN_TIME, LUNCH_IN_LOCATION,
                CLOCK_OUT_TIME, CLOCK_OUT_LOCATION, CLOCK_OUT_IMAGE,
                ATTENDANCE_STATUS1, ATTENDANCE_STATUS2, ATTENDANCE_STATUS3, ATTENDANCE_STATUS4,
                ENTRY_STATUS};
        List<Attendance> attendanceList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // staff_id sorts as a number, while attendance_date is TEXT and sorts character by
        // character.
        String sort = STAFF_ID + " ASC, "+ATTENDANCE_DATE+" ASC";
        Cursor cursor = db.query(TABLE_ATTENDANCE, columns, null, null, null, null, sort);
        // traversing through all rows
        if (cursor.moveToFirst()) {
            do {
                // If a stored blob is not a decodable image, getImage yields null and the model
                // receives a null Bitmap.
                byte[] image1 = cursor.getBlob(cursor.getColumnIndex(CLOCK_IN_IMAGE));
                Bitmap bitmap1 = getImage(image1);
                byte[] image2=cursor.getBlob(cursor.getColumnIndex(CLOCK_OUT_IMAGE));
                Bitmap bitmap2 =getImage(image2);
                Attendance attendance = new Attendance();
                attendance.setStaffId(cursor.getInt(cursor.getColumnIndex(STAFF_ID)));
                attendance.setDate(cursor.getString(cursor.getColumnIndex(ATTENDANCE_DATE)));
                attendance.setClockInTime(cursor.getString(cursor.getColumnIndex(CLOCK_IN_TIME)));
                attendance.setClockInLoc(cursor.getString(cursor.getColumnIndex(CLOCK_IN_LOCATION)));
                attendance.setClockInImg(bitmap1);
                attendance.setLunchOutTime(cursor.getString(cursor.getColumnIndex(LUNCH_OUT_TIME)));
                attendance.setLunchOutLoc(cursor.getString(cursor.getColumnIndex(LUNCH_OUT_LOCATION)));
                attendance.setLunchInTime(cursor.getString(cursor.getColumnIndex(LUNCH_IN_TIME)));
                attendance.setLunchInLoc(cursor.getString(cursor.getColumnIndex(LUNCH_IN_LOCATION)));
                attendance.setClockOutTime(cursor.getString(cursor.getColumnIndex(CLOCK_OUT_TIME)));
                attendance.setClockOutLoc(cursor.getString(cursor.getColumnIndex(CLOCK_OUT_LOCATION)));
                attendance.setClockOutImg(bitmap2);
                attendance.setSyncStatus1(cursor.getInt(cursor.getColumnIndex(ATTENDANCE_STATUS1)));
                attendance.setSyncStatus2(cursor.getInt(cursor.getColumnIndex(ATTENDANCE_STATUS2)));
                attendance.setSyncStatus3(cursor.getInt(cursor.getColumnIndex(ATTENDANCE_STATUS3)));
                attendance.setSyncStatus4(cursor.getInt(cursor.getColumnIndex(ATTENDANCE_STATUS4)));
                attendance.setEntryStatus(cursor.getInt(cursor.getColumnIndex(ENTRY_STATUS)));
                attendanceList.add(attendance);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return attendanceList;
    }

    // Get a Attendance
    public Attendance getAttendance(int staffID, String date) {

        // The composite key allows at most one matching row. When there is none, this fresh
        // Attendance is returned with no setter called, not null.
        Attendance attendance = new Attendance();

        String[] columns = {STAFF_ID, ATTENDANCE_DATE, CLOCK_IN_TIME, CLOCK_IN_LOCATION, CLOCK_IN_IMAGE,
                LUNCH_OUT_TIME, LUNCH_OUT_LOCATION, LUNCH_IN_TIME, LUNCH_IN_LOCATION,
                CLOCK_OUT_TIME, CLOCK_OUT_LOCATION, CLOCK_OUT_IMAGE,
                ATTENDANCE_STATUS1, ATTENDANCE_STATUS2, ATTENDANCE_STATUS3, ATTENDANCE_STATUS4,
                ENTRY_STATUS};
        SQLiteDatabase db = this.getReadableDatabase();

        String selection = STAFF_ID + " = ? AND " + ATTENDANCE_DATE + " = ?";
        String[] selectionArgs = {String.valueOf(staffID), date};

        Cursor cursor = db.query(TABLE_ATTENDANCE, columns, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            byte[] image1 = cursor.getBlob(cursor.getColumnIndex(CLOCK_IN_IMAGE));
            Bitmap bitmap1 = getImage(image1);
            byte[] image2=cursor.getBlob(cursor.getColumnIndex(CLOCK_OUT_IMAGE));
            Bitmap bitmap2 =getImage(image2);
            attendance.setStaffId(cursor.getInt(cursor.getColumnIndex(STAFF_ID)));
            attendance.setDate(cursor.getString(cursor.getColumnIndex(ATTENDANCE_DATE)));
            attendance.setClockInTime(cursor.getString(cursor.getColumnIndex(CLOCK_IN_TIME)));
            attendance.setClockInLoc(cursor.getString(cursor.getColumnIndex(CLOCK_IN_LOCATION)));
            attendance.setClockInImg(bitmap1);
            attendance.setLunchOutTime(cursor.getString(cursor.getColumnIndex(LUNCH_OUT_TIME)));
            attendance.setLunchOutLoc(cursor.getString(cursor.getColumnIndex(LUNCH_OUT_LOCATION)));
            attendance.setLunchInTime(cursor.getString(cursor.getColumnIndex(LUNCH_IN_TIME)));
            attendance.setLunchInLoc(cursor.getString(cursor.getColumnIndex(LUNCH_IN_LOCATION)));
            attendance.setClockOutTime(cursor.getString(cursor.getColumnIndex(CLOCK_OUT_TIME)));
            attendance.setClockOutLoc(cursor.getString(cursor.getColumnIndex(CLOCK_OUT_LOCATION)));
            attendance.setClockOutImg(bitmap2);
            attendance.setSyncStatus1(cursor.getInt(cursor.getColumnIndex(ATTENDANCE_STATUS1)));
            attendance.setSyncStatus2(cursor.getInt(cursor.getColumnIndex(ATTENDANCE_STATUS2)));
            attendance.setSyncStatus3(cursor.getInt(cursor.getColumnIndex(ATTENDANCE_STATUS3)));
            attendance.setSyncStatus4(cursor.getInt(cursor.getColumnIndex(ATTENDANCE_STATUS4)));
            attendance.setEntryStatus(cursor.getInt(cursor.getColumnIndex(ENTRY_STATUS)));
        }
        cursor.close();
        db.close();
        return attendance;
    }

  // Get Greter Attendance
    public List<Attendance> getGreterAttendance(int staffID, String date) {
        // Returns that staff member's rows whose attendance_date is strictly greater than the
        // given date, so the row for the date itself is left out. With no ORDER BY, the list is in
        // whatever order SQLite returns.
        List<Attendance> attendanceList =new ArrayList<Attendance>();
        String[] columns = {STAFF_ID, ATTENDANCE_DATE, CLOCK_IN_TIME, CLOCK_IN_LOCATION, CLOCK_IN_IMAGE,
                LUNCH_OUT_TIME, LUNCH_OUT_LOCATION, LUNCH_IN_TIME, LUNCH_IN_LOCATION,
                CLOCK_OUT_TIME, CLOCK_OUT_LOCATION, CLOCK_OUT_IMAGE,
                ATTENDANCE_STATUS1, ATTENDANCE_STATUS2, ATTENDANCE_STATUS3, ATTENDANCE_STATUS4,
                ENTRY_STATUS};
        SQLiteDatabase db = this.getReadableDatabase();
        // The > test compares TEXT by character, so it follows calendar order only when dates use
        // fixed-width, zero-padded fields written with the largest unit first. Otherwise a day
        // field written "9" sorts after "10", because '9' is greater than '1'.
        String selection = STAFF_ID + " = ? AND " + ATTENDANCE_DATE + " > ?";
        String[] selectionArgs = {String.valueOf(staffID), date};

        Cursor cursor = db.query(TABLE_ATTENDANCE, columns, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                byte[] image1 = cursor.getBlob(cursor.getColumnIndex(CLOCK_IN_IMAGE));
                Bitmap bitmap1 = getImage(image1);
                byte[] image2 = cursor.getBlob(cursor.getColumnIndex(CLOCK_OUT_IMAGE));
                Bitmap bitmap2 = getImage(image2);
                Attendance attendance = new Attendance();
                attendance.setStaffId(cursor.getInt(cursor.getColumnIndex(STAFF_ID)));
                attendance.setDate(cursor.getString(cursor.getColumnIndex(ATTENDANCE_DATE)));
                attendance.setClockInTime(cursor.getString(cursor.getColumnIndex(CLOCK_IN_TIME)));
                attendance.setClockInLoc(cursor.getString(cursor.getColumnIndex(CLOCK_IN_LOCATION)));
                attendance.setClockInImg(bitmap1);
                attendance.setLunchOutTime(cursor.getString(cursor.getColumnIndex(LUNCH_OUT_TIME)));
                attendance.setLunchOutLoc(cursor.getString(cursor.getColumnIndex(LUNCH_OUT_LOCATION)));
                attendance.setLunchInTime(cursor.getString(cursor.getColumnIndex(LUNCH_IN_TIME)));
                attendance.setLunchInLoc(cursor.getString(cursor.getColumnIndex(LUNCH_IN_LOCATION)));
                attendance.setClockOutTime(cursor.getString(cursor.getColumnIndex(CLOCK_OUT_TIME)));
                attendance.setClockOutLoc(cursor.getString(cursor.getColumnIndex(CLOCK_OUT_LOCATION)));
                attendance.setClockOutImg(bitmap2);
                attendance.setSyncStatus1(cursor.getInt(cursor.getColumnIndex(ATTENDANCE_STATUS1)));
                attendance.setSyncStatus2(cursor.getInt(cursor.getColumnIndex(ATTENDANCE_STATUS2)));
                attendance.setSyncStatus3(cursor.getInt(cursor.getColumnIndex(ATTENDANCE_STATUS3)));
                attendance.setSyncStatus4(cursor.getInt(cursor.getColumnIndex(ATTENDANCE_STATUS4)));
                attendance.setEntryStatus(cursor.getInt(cursor.getColumnIndex(ENTRY_STATUS)));
                attendanceList.add(attendance);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return attendanceList;
    }


    // Delete a Attendance
    public void deleteAttendance(String date, int staffID) {
        // The parameters come in the order date, then staff id, matching the order of the
        // placeholders in the where clause. The composite key means at most one row is removed.
        SQLiteDatabase db = getWritableDatabase();
        // delete attendance by date and staff id
        db.delete(TABLE_ATTENDANCE, ATTENDANCE_DATE + " = ? AND " + STAFF_ID + " = ?",
                new String[]{date, String.valueOf(staffID)});
        db.close();
    }


    /*-------- Task Table ---------*/


    // Add a Task
    public void addTask(Task taskModel){
        // task_id is not put, so SQLite assigns a fresh one and any task id set on the model is
        // ignored. The new id is not returned, so a caller that needs it has to query the row
        // back.
        SQLiteDatabase db = getWritableDatabase();
        // insert row
        ContentValues values = new ContentValues();
        values.put(STAFF_ID, taskModel.getStaffID());
        values.put(WORK_DATE, taskModel.getWorkDate());
        values.put(START_TIME, taskModel.getStartTime());
        values.put(END_TIME, taskModel.getEndTime());
        values.put(KRA_ID, taskModel.getKraID());
        values.put(KRA_TITLE, taskModel.getKraTitle());
        values.put(KRA_DESCRIPTION, taskModel.getKraDescription());
        values.put(KRA_SYNC, taskModel.getKraSync());
        db.insert(TABLE_TASK, null, values);
        db.close();
    }

    // Update a Task
    public void updateTask(Task taskModel){
        // Finds the row by the model's task id and writes task_id back with that same value. A
        // model whose id matches no row updates nothing.
        SQLiteDatabase db = getWritableDatabase();
        // new values for all columns
        ContentValues values = new ContentValues();
        values.put(TASK_LOCAL_ID, taskModel.getTaskID());
        values.put(STAFF_ID, taskModel.getStaffID());
        values.put(WORK_DATE, taskModel.getWorkDate());
        values.put(START_TIME, taskModel.getStartTime());
        values.put(END_TIME, taskModel.getEndTime());
        values.put(KRA_ID, taskModel.getKraID());
        values.put(KRA_TITLE, taskModel.getKraTitle());
        values.put(KRA_DESCRIPTION, taskModel.getKraDescription());
        values.put(KRA_SYNC, taskModel.getKraSync());
        // updating row
        db.update(TABLE_TASK, values, TASK_LOCAL_ID + " = ?",
                new String[]{String.valueOf(taskModel.getTaskID())});
        db.close();
    }

    // Get all Task
    public List<Task> getAllTask(){
        // Lists tasks for every staff member, latest work_date first and each day's tasks in
        // ascending start_time text order. For example, with days "b" and "a", all of b's tasks
        // come before a's, and within each day "08:00" comes before "10:00".
        String[] columns = {TASK_LOCAL_ID, STAFF_ID, WORK_DATE, START_TIME,
        END_TIME, KRA_ID, KRA_TITLE, KRA_DESCRIPTION, KRA_SYNC};
        List<Task> taskList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String sort = WORK_DATE + " DESC, "+START_TIME+" ASC";
        Cursor cursor = db.query(TABLE_TASK, columns, null, null, null, null, sort);
        // traversing through all rows
        if (cursor.moveToFirst()) {
            do {
                Task task = new Task();
                task.setTaskID(cursor.getInt(cursor.getColumnIndex(TASK_LOCAL_ID)));
                task.setStaffID(cursor.getInt(cursor.getColumnIndex(STAFF_ID)));
                task.setWorkDate(cursor.getString(cursor.getColumnIndex(WORK_DATE)));
                task.setStartTime(cursor.getString(cursor.getColumnIndex(START_TIME)));
                task.setEndTime(cursor.getString(cursor.getColumnIndex(END_TIME)));
                task.setKraID(cursor.getInt(cursor.getColumnIndex(KRA_ID)));
                task.setKraTitle(cursor.getString(cursor.getColumnIndex(KRA_TITLE)));
                task.setKraDescription(cursor.getString(cursor.getColumnIndex(KRA_DESCRIPTION)));
                task.setKraSync(cursor.getInt(cursor.getColumnIndex(KRA_SYNC)));
                taskList.add(task);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return taskList;
    }

    //Get Today Task
    public List<Task> getTodayTasks(int staffID, String workDate){
        // Returns one staff member's tasks for the day passed in, ordered by start_time text.
        // work_date must equal the string stored by addTask character for character, so a
        // different date format matches nothing.
        List<Task> taskList = new ArrayList<>();
        String[] columns = {TASK_LOCAL_ID, STAFF_ID, WORK_DATE, START_TIME,
         END_TIME, KRA_ID, KRA_TITLE, KRA_DESCRIPTION, KRA_SYNC};

        SQLiteDatabase db = this.getReadableDatabase();
        String selection = STAFF_ID + " = ? AND " + WORK_DATE + " = ?";
        String[] selectionArgs = {String.valueOf(staffID), workDate};
        String sort = START_TIME + " ASC";
        Cursor cursor = db.query(TABLE_TASK, columns, selection, selectionArgs, null, null, sort);
        if (cursor.moveToFirst()) {
            do{
                Task task = new Task();
                task.setTaskID(cursor.getInt(cursor.getColumnIndex(TASK_LOCAL_ID)));
                task.setStaffID(cursor.getInt(cursor.getColumnIndex(STAFF_ID)));
                task.setWorkDate(cursor.getString(cursor.getColumnIndex(WORK_DATE)));
                task.setStartTime(cursor.getString(cursor.getColumnIndex(START_TIME)));
                task.setEndTime(cursor.getString(cursor.getColumnIndex(END_TIME)));
                task.setKraID(cursor.getInt(cursor.getColumnIndex(KRA_ID)));
                task.setKraTitle(cursor.getString(cursor.getColumnIndex(KRA_TITLE)));
                task.setKraDescription(cursor.getString(cursor.getColumnIndex(KRA_DESCRIPTION)));
                task.setKraSync(cursor.getInt(cursor.getColumnIndex(KRA_SYNC)));
                taskList.add(task);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return taskList;
    }


    // Get a Task
    public Task getTask(int id) {
        // Looks up a task by task_id. A missing id returns this Task from the no-argument
        // constructor, not null.
        Task task = new Task();
        String[] columns = {TASK_LOCAL_ID, STAFF_ID, WORK_DATE, START_TIME,
                END_TIME, KRA_ID, KRA_TITLE, KRA_DESCRIPTION, KRA_SYNC};
        SQLiteDatabase db = this.getReadableDatabase();

        String selection = TASK_LOCAL_ID + " = ?";
        String[] selectionArgs = {String.valueOf(id)};

        Cursor cursor = db.query(TABLE_TASK, columns, selection, selectionArgs, null, null, null);

        if (cursor.moveToFirst()) {
            task.setTaskID(cursor.getInt(cursor.getColumnIndex(TASK_LOCAL_ID)));
            task.setStaffID(cursor.getInt(cursor.getColumnIndex(STAFF_ID)));
            task.setWorkDate(cursor.getString(cursor.getColumnIndex(WORK_DATE)));
            task.setStartTime(cursor.getString(cursor.getColumnIndex(START_TIME)));
            task.setEndTime(cursor.getString(cursor.getColumnIndex(END_TIME)));
            task.setKraID(cursor.getInt(cursor.getColumnIndex(KRA_ID)));
            task.setKraTitle(cursor.getString(cursor.getColumnIndex(KRA_TITLE)));
            task.setKraDescription(cursor.getString(cursor.getColumnIndex(KRA_DESCRIPTION)));
            task.setKraSync(cursor.getInt(cursor.getColumnIndex(KRA_SYNC)));
        }
        cursor.close();
        db.close();
        return task;
    }



    // Delete a Task
    public void deleteTask(int taskLocalID) {
        // Removes at most the one row with that task_id. Because of AUTOINCREMENT, the id is not
        // reused by a later task.
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_TASK, TASK_LOCAL_ID + " = ?",
                new String[]{String.valueOf(taskLocalID)});
        db.close();
    }

    // Delete a Task
    public void deleteTask(String date, int status) {
        // Removes every task on that work date whose kra_sync equals status, across all staff. For
        // example, if a date has three tasks and two have kra_sync 1, deleteTask(date, 1) removes
        // those two and keeps the third.
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_TASK, WORK_DATE + " = ? AND " + KRA_SYNC + " = ?",
                new String[]{date, String.valueOf(status)});
        db.close();
    }


     //convert from bitmap to byte array
    public static byte[] getBytes(Bitmap bitmap) {
        // Encodes the whole bitmap as PNG into memory. PNG is lossless, so Bitmap.compress ignores
        // the quality argument 0. bitmap must be non-null because its compress method is called
        // directly.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        return stream.toByteArray();
    }

    //convert from byte array to bitmap
    public static Bitmap getImage(byte[] image) {
        // Decodes the full array from offset 0. BitmapFactory returns null when the bytes are not
        // a decodable image, and image must be non-null because its length is read.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }
}
