/*
 * Lists every task kept in the local database in a vertical RecyclerView with dividers. onCreate
 * loads the tasks and builds the adapter on that list; prepareTaskData clears and refills the same
 * list object and redraws. onResume reloads it so the list stays current whenever the screen comes
 * back.
 */
package ralvolix.com.np.rollingaccess.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ralvolix.com.np.rollingaccess.R;
import ralvolix.com.np.rollingaccess.adapter.TaskViewAdapter;
import ralvolix.com.np.rollingaccess.database.DatabaseHelper;
import ralvolix.com.np.rollingaccess.model.Task;

public class TaskViewActivity extends AppCompatActivity {

    private List<Task> taskList;

    private TaskViewAdapter adapter;

    private DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_task_view);

        databaseHelper = new DatabaseHelper(TaskViewActivity.this);

        // This same list object is handed to the adapter, which is why prepareTaskData changes it
        // in place instead of replacing it.
        taskList = databaseHelper.getAllTask();

        adapter = new TaskViewAdapter(taskList);

        RecyclerView.LayoutManager manager = new LinearLayoutManager(getApplicationContext());

        RecyclerView recyclerView = findViewById(R.id.recyclerTaskView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Refills the list straight after the first load, reading the database a second time.
        prepareTaskData();
    }

    private void prepareTaskData(){
        // The adapter holds this list, so it is refilled in place.
        taskList.clear();
        taskList.addAll(databaseHelper.getAllTask());

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen shows the tasks stored meanwhile. The redraw on the other
        // lifecycle steps uses the adapter's current list.
        prepareTaskData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only redraws from the current list; the reload happens in onResume.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.notifyDataSetChanged();
    }
}
