package ralvolix.com.np.rollingaccess.apis;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Lunch out sends its location as lunch_location, not lunch_out_location. The keys must match
 * exactly.
 */
public interface ApiInterfaceLunchOut {

    //POST Request for Lunch Out
    //this method make a HTTP POST call to URL= "/api/attendance"
    @FormUrlEncoded
    @POST("/api/attendance")
    Call<String> lunchOut(
            @Field("staff_id") int staff_id,
            @Field("attendance_date") String date,
            @Field("type") String type,
            @Field("lunch_out") String lunch_out,
            @Field("lunch_location") String location
    );
}
