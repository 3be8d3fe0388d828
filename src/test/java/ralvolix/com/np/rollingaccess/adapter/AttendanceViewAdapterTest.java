/*
 * Builds an AttendanceViewAdapter straight from the stored attendance and lays out a RecyclerView
 * without an activity. It checks that each day is a row showing its date, clock-in and lunch-out.
 * The two records differ, besides times and dates, only in the second of the four flags before the
 * last argument, and the expected icons follow that flag: 1 gets the done icon, 0 the upload icon.
 */
package ralvolix.com.np.rollingaccess.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralvolix.com.np.rollingaccess.R;
import ralvolix.com.np.rollingaccess.activities.MainActivity;
import ralvolix.com.np.rollingaccess.database.DatabaseHelper;
import ralvolix.com.np.rollingaccess.model.Attendance;

@RunWith(RobolectricTestRunner.class)
public class AttendanceViewAdapterTest {

    @Test
    public void eachStoredDayIsARowWithItsSyncIcon() {
        // The plain Robolectric application is enough here, since no activity or network is
        // involved.
        Application app = RuntimeEnvironment.getApplication();
        DatabaseHelper databaseHelper = new DatabaseHelper(app);
        databaseHelper.addAttendance(new Attendance(31, "2026-12-01", "09:00:00", "27.7, 85.3", MainActivity.createImage(32, 32, Color.WHITE),
                "12:30:00", "27.7, 85.3", null, null, null, null, MainActivity.createImage(32, 32, Color.WHITE), 1, 1, 0, 0, 2));
        databaseHelper.addAttendance(new Attendance(31, "2026-12-02", "09:10:00", "27.7, 85.3", MainActivity.createImage(32, 32, Color.WHITE),
                "12:40:00", "27.7, 85.3", null, null, null, null, MainActivity.createImage(32, 32, Color.WHITE), 1, 0, 0, 0, 2));

        // Measuring and laying out at an exact 480 by 800 makes the recycler create its row views;
        // both rows fit, so there are two children.
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(new AttendanceViewAdapter(databaseHelper.getAllAttendance()));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getChildCount());
        String[][] shown = {{"2026-12-01", "09:00:00", "12:30:00"}, {"2026-12-02", "09:10:00", "12:40:00"}};
        // The first record's flag is 1 and the second's is 0, hence done then upload.
        int[] icons = {R.drawable.ic_cloud_done, R.drawable.ic_cloud_upload};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(shown[i][0], ((TextView) row.findViewById(R.id.attendance_item_date)).getText().toString());
            assertEquals(shown[i][1], ((TextView) row.findViewById(R.id.attendance_item_clockIn)).getText().toString());
            assertEquals(shown[i][2], ((TextView) row.findViewById(R.id.attendance_item_lunchOut)).getText().toString());
            assertEquals(icons[i], shadowOf(row.findViewById(R.id.attendance_item_sync).getBackground()).getCreatedFromResId());
        }
    }
}
