/*
 * Supplies the KRA service from a Retrofit client that is built once, on first call, and then
 * shared.
 */
package ralvolix.com.np.rollingaccess.apis;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiGetKRA {

    private static Retrofit retrofit = null;

    public static ApiInterfaceGetKRA kra() {

        //Set the base URL
        if (retrofit == null) {
            // The server comes from the attendance.server system property, with a built-in
            // default.
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("attendance.server", "https://www.attendance-server.example") + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(ApiInterfaceGetKRA.class);
    }
}
