package ralvolix.com.np.rollingaccess.apis;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Sends one task per call. The date goes as work_date, and kra is sent as an int.
 */
public interface ApiInterfaceTask {

    //Post Request for Tasks
    //this method make a HTTP POST call to URL= "/api/daily-routine/save"
    @FormUrlEncoded
    @POST("/api/daily-routine/save")
    Call<String> taskSave(
            @Field("staff_id") int staff_id,
            @Field("work_date") String date,
            @Field("start_time") String start_time,
            @Field("end_time") String end_time,
            @Field("description") String description,
            @Field("kra") int kra
    );
}
