package ralvolix.com.np.rollingaccess.apis;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Clock out, lunch in and lunch out share this endpoint with clock in. "type" selects the action,
 * and each action uses its own time and location keys.
 */
public interface ApiInterFaceClockOut {

    //Post Request for Clock Out
    //this method make a HTTP POST call to URL= "/api/attendance"
    @FormUrlEncoded
    @POST("/api/attendance")
    Call<String> clockOut(
            @Field("staff_id") int staff_id,
            @Field("attendance_date") String date,
            @Field("type") String type,
            @Field("clock_out") String clock_out,
            @Field("clock_out_location") String location
    );
}
