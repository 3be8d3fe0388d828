package ralvolix.com.np.rollingaccess.apis;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import ralvolix.com.np.rollingaccess.model.TodayDetails;

/**
 * Gson parses the reply into TodayDetails. "today" is sent as given, so the caller sets its
 * format.
 */
public interface ApiInterfaceTodayDetails {

    //Post Request for TodayRecord
    //this method make a HTTP POST call to URL= "/api/get-today-record"
    @FormUrlEncoded
    @POST("/api/get-today-record")
    Call<TodayDetails> getTodayRecord(
            @Field("staff_id") int staff_id,
            @Field("today") String today
    );

}
