/*
 * Read-only Gson target for one task in the server's day record. Gson fills the fields from their
 * JSON keys, and only getters are exposed, so an instance is not changed after parsing. A key
 * missing from the JSON leaves its field null, or 0 for kraId.
 */
package ralvolix.com.np.rollingaccess.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped task of the server's day record (the "tasks" list of TodayDetails).
 */
public class TodayTask {

    /**
     * Arrives as a string, like TodayDetails' staff id.
     */
    @SerializedName("staff_id")
    @Expose
    private String staffId;
    /**
     * Date and times are kept as the server's strings, and nothing here parses or checks their
     * format.
     */
    @SerializedName("work_date")
    @Expose
    private String workDate;
    @SerializedName("start_time")
    @Expose
    private String startTime;
    @SerializedName("end_time")
    @Expose
    private String endTime;
    /**
     * Read as a JSON number, unlike staff_id, so a non-numeric value here fails the parse.
     */
    @SerializedName("kra_id")
    @Expose
    private int kraId;
    @SerializedName("kra_title")
    @Expose
    private String kraTitle;
    @SerializedName("detail")
    @Expose
    private String detail;

    public String getStaffId() {
        return staffId;
    }

    public String getWorkDate() {
        return workDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getKraId() {
        return kraId;
    }

    public String getKraTitle() {
        return kraTitle;
    }

    public String getDetail() {
        return detail;
    }
}
