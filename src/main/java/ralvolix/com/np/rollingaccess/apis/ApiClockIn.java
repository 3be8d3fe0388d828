/*
 * Supplies the clock-in service, building one shared Retrofit client lazily and reusing it on
 * later calls.
 */
package ralvolix.com.np.rollingaccess.apis;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClockIn {

    private static Retrofit retrofit = null;

    public static ApiInterfaceClockIn getClientClockIn() {
        //Set the base URL
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("attendance.server", "https://www.attendance-server.example") + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        // A new proxy for the interface is created on each call.
        return retrofit.create(ApiInterfaceClockIn.class);
    }
}
