/*
 * Plain mutable bean for one logged piece of work: the staff id, the work date, a start and end
 * time, the KRA by id and title, a free-text description and a sync flag. It holds no logic. The
 * tests build one through the setters and hand it to the database, and any field left unset stays
 * 0 or null. The tests also add the same object twice after changing its start time, so one
 * instance can back several rows.
 */
package ralvolix.com.np.rollingaccess.model;

/**
 * Local task row: one piece of daily work logged against a KRA. kraSync is 1 once the server
 * holds the task and 0 while it is pending.
 */
public class Task {

    private int taskID;
    private int staffID;
    /**
     * Dates and times are plain strings with no parsing here; the tests use yyyy-MM-dd for the
     * date and HH:mm:ss for the times.
     */
    private String workDate;
    private String startTime;
    private String endTime;
    private int kraID;
    private String kraTitle;
    private String kraDescription;
    /**
     * After a login copies the day's tasks from the server, the tests expect 1 here.
     */
    private int kraSync;

    public Task() {
    }

    public int getTaskID() {
        return taskID;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }

    public int getStaffID() {
        return staffID;
    }

    public void setStaffID(int staffID) {
        this.staffID = staffID;
    }

    public String getWorkDate() {
        return workDate;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getKraID() {
        return kraID;
    }

    public void setKraID(int kraID) {
        this.kraID = kraID;
    }

    public String getKraTitle() {
        return kraTitle;
    }

    public void setKraTitle(String kraTitle) {
        this.kraTitle = kraTitle;
    }

    public String getKraDescription() {
        return kraDescription;
    }

    public void setKraDescription(String kraDescription) {
        this.kraDescription = kraDescription;
    }

    public int getKraSync() {
        return kraSync;
    }

    public void setKraSync(int kraSync) {
        this.kraSync = kraSync;
    }
}
