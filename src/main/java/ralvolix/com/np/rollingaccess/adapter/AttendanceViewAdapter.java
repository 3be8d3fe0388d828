/*
 * Displays attendance records in a RecyclerView, one row per record with its date, the four punch
 * times and a cloud icon for sync state. onCreateViewHolder inflates the attendance_item layout,
 * and the holder looks up its views once per row. onBindViewHolder then fills those views from the
 * record at the bound position. The adapter keeps the list it is given as its own backing list
 * without copying it, so getItemCount and every bind read that same list.
 */
package ralvolix.com.np.rollingaccess.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ralvolix.com.np.rollingaccess.R;
import ralvolix.com.np.rollingaccess.model.Attendance;

public class AttendanceViewAdapter extends RecyclerView.Adapter<AttendanceViewAdapter.AttendanceViewHolder> {

    private List<Attendance> attendanceList;

    /**
     * The list must not be null, because getItemCount calls size on it straight away.
     */
    public AttendanceViewAdapter(List<Attendance> attendanceList) {
        this.attendanceList = attendanceList;
    }

    @Override
    public AttendanceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving it to RecyclerView to attach the view.
        View view = layoutInflater.inflate(R.layout.attendance_item, viewGroup, false);
        AttendanceViewHolder attendanceViewHolder = new AttendanceViewHolder(view);
        return attendanceViewHolder;
    }

    @Override
    public void onBindViewHolder(AttendanceViewHolder attendanceViewHolder, int i) {

        // Each time is shown exactly as its getter returns it; no formatting or empty-value
        // handling is done here.
        attendanceViewHolder.textViewDate.setText(attendanceList.get(i).getDate());
        attendanceViewHolder.textViewCheckIn.setText(attendanceList.get(i).getClockInTime());
        attendanceViewHolder.textViewLunchOut.setText(attendanceList.get(i).getLunchOutTime());
        attendanceViewHolder.textViewLunchIn.setText(attendanceList.get(i).getLunchInTime());
        attendanceViewHolder.textViewCheckOut.setText(attendanceList.get(i).getClockOutTime());

        // The done icon is shown only when the entry status equals the sum of the four sync
        // statuses. For example, entry status 3 with sync statuses 1, 1, 1, 0 sums to 3 and shows
        // done, while 1, 1, 0, 0 sums to 2 and shows upload.
        if(attendanceList.get(i).getEntryStatus() == (attendanceList.get(i).getSyncStatus1() + attendanceList.get(i).getSyncStatus2()
                + attendanceList.get(i).getSyncStatus3() + attendanceList.get(i).getSyncStatus4())) {
            attendanceViewHolder.imageViewSynced.setBackgroundResource(R.drawable.ic_cloud_done);
        } else {
            attendanceViewHolder.imageViewSynced.setBackgroundResource(R.drawable.ic_cloud_upload);
        }
    }

    @Override
    public int getItemCount() {
        return attendanceList.size();
    }

    public  static  class AttendanceViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewDate, textViewCheckIn, textViewLunchIn, textViewLunchOut, textViewCheckOut;
        private ImageView imageViewLocClockIn, imageViewLocLunchOut, imageViewLocLunchIn, imageViewLocClockOut, imageViewSynced;

        /**
         * Looking the views up once here spares every later bind of this recycled row a search of
         * the view tree.
         */
        public AttendanceViewHolder( View itemView) {
            super(itemView);
            textViewDate = itemView.findViewById(R.id.attendance_item_date);
            textViewCheckIn = itemView.findViewById(R.id.attendance_item_clockIn);
            textViewLunchIn = itemView.findViewById(R.id.attendance_item_lunchIn);
            textViewLunchOut = itemView.findViewById(R.id.attendance_item_lunchOut);
            textViewCheckOut = itemView.findViewById(R.id.attendance_item_clockOut);
            imageViewSynced = itemView.findViewById(R.id.attendance_item_sync);
            imageViewLocClockIn = itemView.findViewById(R.id.attendance_item_MapClockIn);
            imageViewLocLunchOut = itemView.findViewById(R.id.attendance_item_MapLunchOut);
            imageViewLocLunchIn = itemView.findViewById(R.id.attendance_item_MapLunchIn);
            imageViewLocClockOut = itemView.findViewById(R.id.attendance_item_MapClockOut);
        }
    }

}
