/*
 * Callback that reports a task's outcome by task name and id, together with an error message.
 */
package app.mraid.bridge;

public interface TaskResponseListener {
	
	public void sendTaskResponse(String task, String taskId, String errorMessage);

}
