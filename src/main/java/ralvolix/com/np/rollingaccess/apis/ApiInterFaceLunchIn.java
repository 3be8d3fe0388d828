package ralvolix.com.np.rollingaccess.apis;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Lunch in sends its location as lunch_in_location. Field keys must match the server's names
 * exactly.
 */
public interface ApiInterFaceLunchIn {

    //Post Request for Lunch In
    //this method make a HTTP POST call to URL= "/api/attendance"
    @FormUrlEncoded
    @POST("/api/attendance")
    Call<String> lunchIn(
            @Field("staff_id") int staff_id,
            @Field("attendance_date") String date,
            @Field("type") String type,
            @Field("lunch_in") String lunch_in,
            @Field("lunch_in_location") String location
    );
}
