package ralvolix.com.np.rollingaccess.apis;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Clock in uses the plain keys in_time and location, unlike the other attendance actions.
 */
public interface ApiInterfaceClockIn {

    //Post Request for Clock In
    //this method make a HTTP POST call to URL= "/api/attendance"
    @FormUrlEncoded
    @POST("/api/attendance")
    Call<String> clockIn(
            @Field("staff_id") int staff_id,
            @Field("attendance_date") String date,
            @Field("type") String type,
            @Field("in_time") String in_time,
            @Field("location") String location
            );
}
