package ralvolix.com.np.rollingaccess.apis;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import ralvolix.com.np.rollingaccess.model.KRAObj;

/**
 * The staff id is the only field sent. Gson maps the reply into KRAObj.
 */
public interface ApiInterfaceGetKRA {

    //Post Request for KRA
    //this method make a HTTP POST call to URL= "/api/get-kra"
    @FormUrlEncoded
    @POST("/api/get-kra")
    Call<KRAObj> getKRA(@Field("staff_id") int staff_id);
}
