/*
 * Supplies the today-record service from a Retrofit client that is built on first use and kept in
 * a static field.
 */
package ralvolix.com.np.rollingaccess.apis;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiTodayDetails {

    private static Retrofit retrofit = null;

    public static ApiInterfaceTodayDetails todayDetails () {

        //Set the base URL
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("attendance.server", "https://www.attendance-server.example") + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        // Each call builds a new proxy over the shared Retrofit instance.
        return retrofit.create(ApiInterfaceTodayDetails.class);
    }
}
