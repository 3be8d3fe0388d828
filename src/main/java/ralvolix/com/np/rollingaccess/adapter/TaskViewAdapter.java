/*
 * Lists task entries in a RecyclerView, showing each task's start and end time, KRA title,
 * description and a sync icon. Tapping a row starts TaskEntryActivity with that task's fields as
 * intent extras. onCreateViewHolder inflates task_entry_item, the holder caches its views, and
 * onBindViewHolder sets both the click listener and the text for the bound position.
 */
package ralvolix.com.np.rollingaccess.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ralvolix.com.np.rollingaccess.R;
import ralvolix.com.np.rollingaccess.activities.TaskEntryActivity;
import ralvolix.com.np.rollingaccess.model.Task;

public class TaskViewAdapter extends RecyclerView.Adapter<TaskViewAdapter.TaskViewHolder> {

    private List<Task> taskList;

    public TaskViewAdapter(List<Task> taskList) {
        this.taskList = taskList;
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.task_entry_item, viewGroup, false);
        TaskViewHolder taskViewHolder = new TaskViewHolder(view);
        return  taskViewHolder;
    }

    @Override
    public void onBindViewHolder(TaskViewHolder taskViewHolder, int i) {
        // A tap on the row opens the task in TaskEntryActivity's edit mode.
        final Task task = taskList.get(i);
        // A new listener is set on every bind, replacing the one left on a recycled row. It
        // captures the task object rather than the index, so a tap always opens the task bound
        // last.
        taskViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent editTask = new Intent(view.getContext(), TaskEntryActivity.class);
                // These extra keys must match the names the receiving activity reads. Note that
                // the description travels under "taskTitle" and the title under "kraTitle".
                editTask.putExtra("taskID", task.getTaskID());
                editTask.putExtra("staffID", task.getStaffID());
                editTask.putExtra("taskDate", task.getWorkDate());
                editTask.putExtra("taskSTime", task.getStartTime());
                editTask.putExtra("taskETime", task.getEndTime());
                editTask.putExtra("kraID", task.getKraID());
                editTask.putExtra("kraTitle", task.getKraTitle());
                editTask.putExtra("taskTitle", task.getKraDescription());
                view.getContext().startActivity(editTask);
            }
        });

        taskViewHolder.textViewStartTime.setText(taskList.get(i).getStartTime());
        taskViewHolder.textViewEndTime.setText(taskList.get(i).getEndTime());
        taskViewHolder.textViewKRA.setText(taskList.get(i).getKraTitle());
        taskViewHolder.textViewDetail.setText(taskList.get(i).getKraDescription());

        // Only a value of exactly 1 shows the done icon; 0, 2 or any other value shows the upload
        // icon.
        if (taskList.get(i).getKraSync() == 1) {
            taskViewHolder.imageViewSync.setBackgroundResource(R.drawable.ic_cloud_done);
        } else {
            taskViewHolder.imageViewSync.setBackgroundResource(R.drawable.ic_cloud_upload);
        }
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }

    static class TaskViewHolder extends RecyclerView.ViewHolder {

        TextView textViewStartTime, textViewEndTime, textViewKRA, textViewDetail;
        ImageView imageViewSync;

        /**
         * The views are resolved once per inflated row and reused on every rebind.
         */
        TaskViewHolder(View itemView) {
            super(itemView);
            textViewStartTime = itemView.findViewById(R.id.text_taskEntryItemStart);
            textViewEndTime = itemView.findViewById(R.id.text_taskEntryItemFinish);
            textViewKRA = itemView.findViewById(R.id.text_taskEntryItemKRA);
            textViewDetail = itemView.findViewById(R.id.text_taskEntryItemDescription);
            imageViewSync = itemView.findViewById(R.id.imageViewTaskItemSync);
        }
    }
}
