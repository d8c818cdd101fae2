package ui;

import android.content.Context;
import android.widget.TextView;

/**
 * Lists upload tasks; a failed one is added with its error. The app uploads nothing yet, so none
 * is shown.
 */
public class TaskListView extends TextView {

    public TaskListView(Context context) {
        super(context);
    }

    public void onTaskFailed(config.TaskInfo task, Exception e) {
        append(task.name + ": " + e.getMessage() + "\n");
    }
}
