/*
 * Plain mutable bean for one staff member: an id, a name, an email and the phone's IMEI. The
 * no-argument constructor leaves the id at 0 and the strings null until the setters fill them, and
 * the class holds no logic of its own.
 */
package ralvolix.com.np.rollingaccess.model;

/**
 * Staff member confirmed by the server at login and kept in the local staff table.
 */
public class Staff {

    private int staffID;
    private String staffName;
    private String staffEmail;
    /**
     * Kept as a string. The login tests look a stored staff member up by email and this value
     * together.
     */
    private String imeiNo;

    public Staff() {
    }

    public int getStaffID() {
        return staffID;
    }

    public void setStaffID(int staffID) {
        this.staffID = staffID;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getStaffEmail() {
        return staffEmail;
    }

    public void setStaffEmail(String staffEmail) {
        this.staffEmail = staffEmail;
    }

    public String getImeiNo() {
        return imeiNo;
    }

    public void setImeiNo(String imeiNo) {
        this.imeiNo = imeiNo;
    }
}
