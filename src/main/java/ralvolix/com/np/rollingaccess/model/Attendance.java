/*
 * Mutable record of one staff member's attendance for one day. It holds a time and location for
 * clock-in, lunch-out, lunch-in and clock-out, two bitmaps, and a sync flag for each step.
 * AttendanceSync reads these rows from DatabaseHelper, builds new ones with the no-argument
 * constructor and setters, and sets the flags as the server confirms each step. Times, locations
 * and the date are plain strings, so no format is checked here.
 */
package ralvolix.com.np.rollingaccess.model;

import android.graphics.Bitmap;

public class Attendance {

    private int staffId;
    /**
     * AttendanceSync writes this as zero-padded year-month-day and strips the non-digits to
     * compare a row's date with today.
     */
    private String date;
    private String clockInTime;
    private String clockInLoc;
    private Bitmap clockInImg;
    private String lunchOutTime;
    private String lunchOutLoc;
    private String lunchInTime;
    private String lunchInLoc;
    private String clockOutTime;
    private String clockOutLoc;
    private Bitmap clockOutImg;
    /**
     * In AttendanceSync, flags 1 to 4 belong to clock-in, lunch-out, lunch-in and clock-out in
     * that order; 1 means the server holds that step, 0 means it still has to be sent.
     */
    private int syncStatus1;
    private int syncStatus2;
    private int syncStatus3;
    private int syncStatus4;
    /**
     * AttendanceSync treats the row as pending while the four flags summed differ from this value;
     * when the row is rebuilt from server data this is copied from the stored row, not derived
     * from the flags.
     */
    private int entryStatus;

    /**
     * Leaves ints at 0 and strings and bitmaps at null; AttendanceSync fills such an instance
     * through the setters.
     */
    public Attendance() {
    }

    /**
     * Arguments follow field order; AttendanceSync passes empty strings, 32-by-32 white bitmaps
     * and zeros here to insert a blank row for a staff id and date.
     */
    public Attendance(int staffId, String date, String clockInTime, String clockInLoc, Bitmap clockInImg, String lunchOutTime, String lunchOutLoc, String lunchInTime, String lunchInLoc, String clockOutTime, String clockOutLoc, Bitmap clockOutImg, int syncStatus1, int syncStatus2, int syncStatus3, int syncStatus4, int entryStatus) {
        this.staffId = staffId;
        this.date = date;
        this.clockInTime = clockInTime;
        this.clockInLoc = clockInLoc;
        this.clockInImg = clockInImg;
        this.lunchOutTime = lunchOutTime;
        this.lunchOutLoc = lunchOutLoc;
        this.lunchInTime = lunchInTime;
        this.lunchInLoc = lunchInLoc;
        this.clockOutTime = clockOutTime;
        this.clockOutLoc = clockOutLoc;
        this.clockOutImg = clockOutImg;
        this.syncStatus1 = syncStatus1;
        this.syncStatus2 = syncStatus2;
        this.syncStatus3 = syncStatus3;
        this.syncStatus4 = syncStatus4;
        this.entryStatus = entryStatus;
    }

    public int getStaffId() {
        return staffId;
    }

    public void setStaffId(int staffId) {
        this.staffId = staffId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getClockInTime() {
        return clockInTime;
    }

    public void setClockInTime(String clockInTime) {
        this.clockInTime = clockInTime;
    }

    public String getClockInLoc() {
        return clockInLoc;
    }

    public void setClockInLoc(String clockInLoc) {
        this.clockInLoc = clockInLoc;
    }

    public Bitmap getClockInImg() {
        return clockInImg;
    }

    public void setClockInImg(Bitmap clockInImg) {
        this.clockInImg = clockInImg;
    }

    public String getLunchOutTime() {
        return lunchOutTime;
    }

    public void setLunchOutTime(String lunchOutTime) {
        this.lunchOutTime = lunchOutTime;
    }

    public String getLunchOutLoc() {
        return lunchOutLoc;
    }

    public void setLunchOutLoc(String lunchOutLoc) {
        this.lunchOutLoc = lunchOutLoc;
    }

    public String getLunchInTime() {
        return lunchInTime;
    }

    public void setLunchInTime(String lunchInTime) {
        this.lunchInTime = lunchInTime;
    }

    public String getLunchInLoc() {
        return lunchInLoc;
    }

    public void setLunchInLoc(String lunchInLoc) {
        this.lunchInLoc = lunchInLoc;
    }

    public String getClockOutTime() {
        return clockOutTime;
    }

    public void setClockOutTime(String clockOutTime) {
        this.clockOutTime = clockOutTime;
    }

    public String getClockOutLoc() {
        return clockOutLoc;
    }

    public void setClockOutLoc(String clockOutLoc) {
        this.clockOutLoc = clockOutLoc;
    }

    public Bitmap getClockOutImg() {
        return clockOutImg;
    }

    public void setClockOutImg(Bitmap clockOutImg) {
        this.clockOutImg = clockOutImg;
    }

    public int getSyncStatus1() {
        return syncStatus1;
    }

    public void setSyncStatus1(int syncStatus1) {
        this.syncStatus1 = syncStatus1;
    }

    public int getSyncStatus2() {
        return syncStatus2;
    }

    public void setSyncStatus2(int syncStatus2) {
        this.syncStatus2 = syncStatus2;
    }

    public int getSyncStatus3() {
        return syncStatus3;
    }

    public void setSyncStatus3(int syncStatus3) {
        this.syncStatus3 = syncStatus3;
    }

    public int getSyncStatus4() {
        return syncStatus4;
    }

    public void setSyncStatus4(int syncStatus4) {
        this.syncStatus4 = syncStatus4;
    }

    public int getEntryStatus() {
        return entryStatus;
    }

    public void setEntryStatus(int entryStatus) {
        this.entryStatus = entryStatus;
    }
}
