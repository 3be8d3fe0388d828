/*
 * Gson-mapped reply describing one staff member's day as the server records it: the four
 * attendance steps with their locations, plus the tasks logged that day. AttendanceSync reads it
 * to overwrite its local Attendance row and to rebuild the day's tasks, treating a null or blank
 * time as a step the server lacks. Every value arrives as a string, the staff id included. @Expose
 * only takes effect when Gson is built with excludeFieldsWithoutExposeAnnotation.
 */
package ralvolix.com.np.rollingaccess.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TodayDetails {

    /**
     * Kept as text; AttendanceSync converts it with Integer.parseInt, so a missing or non-numeric
     * id throws NumberFormatException there.
     */
    @SerializedName("staff_id")
    @Expose
    private String staffId;
    /**
     * Becomes the date of the rebuilt Attendance row, in place of the date the local row was
     * looked up by.
     */
    @SerializedName("date")
    @Expose
    private String date;
    /**
     * Null when the key is absent from the JSON; AttendanceSync skips the whole attendance merge
     * when this is null or blank.
     */
    @SerializedName("clock_in")
    @Expose
    private String clockIn;
    @SerializedName("clock_in_location")
    @Expose
    private String clockInLocation;
    @SerializedName("lunch_out")
    @Expose
    private String lunchOut;
    @SerializedName("lunch_out_location")
    @Expose
    private String lunchOutLocation;
    @SerializedName("lunch_in")
    @Expose
    private String lunchIn;
    @SerializedName("lunch_in_location")
    @Expose
    private String lunchInLocation;
    @SerializedName("clock_out")
    @Expose
    private String clockOut;
    @SerializedName("clock_out_location")
    @Expose
    private String clockOutLocation;
    /**
     * Maps the JSON key "tasks"; read and written through getTasks and setTasks rather than
     * accessors named after the field.
     */
    @SerializedName("tasks")
    @Expose
    private List<TodayTask> todayTasks = null;

    public TodayDetails() {
    }

    /**
     * Argument order matches the field order, ending with the task list; the list reference is
     * stored as given.
     */
    public TodayDetails(String staffId, String date, String clockIn, String clockInLocation, String lunchOut, String lunchOutLocation, String lunchIn, String lunchInLocation, String clockOut, String clockOutLocation, List<TodayTask> todayTasks) {
        this.staffId = staffId;
        this.date = date;
        this.clockIn = clockIn;
        this.clockInLocation = clockInLocation;
        this.lunchOut = lunchOut;
        this.lunchOutLocation = lunchOutLocation;
        this.lunchIn = lunchIn;
        this.lunchInLocation = lunchInLocation;
        this.clockOut = clockOut;
        this.clockOutLocation = clockOutLocation;
        this.todayTasks = todayTasks;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getClockIn() {
        return clockIn;
    }

    public void setClockIn(String clockIn) {
        this.clockIn = clockIn;
    }

    public String getClockInLocation() {
        return clockInLocation;
    }

    public void setClockInLocation(String clockInLocation) {
        this.clockInLocation = clockInLocation;
    }

    public String getLunchOut() {
        return lunchOut;
    }

    public void setLunchOut(String lunchOut) {
        this.lunchOut = lunchOut;
    }

    public String getLunchOutLocation() {
        return lunchOutLocation;
    }

    public void setLunchOutLocation(String lunchOutLocation) {
        this.lunchOutLocation = lunchOutLocation;
    }

    public String getLunchIn() {
        return lunchIn;
    }

    public void setLunchIn(String lunchIn) {
        this.lunchIn = lunchIn;
    }

    public String getLunchInLocation() {
        return lunchInLocation;
    }

    public void setLunchInLocation(String lunchInLocation) {
        this.lunchInLocation = lunchInLocation;
    }

    public String getClockOut() {
        return clockOut;
    }

    public void setClockOut(String clockOut) {
        this.clockOut = clockOut;
    }

    public String getClockOutLocation() {
        return clockOutLocation;
    }

    public void setClockOutLocation(String clockOutLocation) {
        this.clockOutLocation = clockOutLocation;
    }

    public List<TodayTask> getTasks() {
        return todayTasks;
    }

    public void setTasks(List<TodayTask> todayTasks) {
        this.todayTasks = todayTasks;
    }
}
