package jalterix.jobs;

import jalterix.Device;

public class JobProgress {

	public static final int STATE_RUNNING = 1;
	public static final int STATE_FAILED = 2;
	public static final int STATE_FINISHED = 3;

	String jobKey;
	int count;
	Device device;
	int percentage;
	int state = STATE_RUNNING;
	String statusKey = "";

	public JobProgress(String jobKey, int count) {
		this(jobKey, count, null);
	}

	public JobProgress(String jobKey, int count, Device device) {
		this.jobKey = jobKey;
		this.count = count;
		this.device = device;
	}

	public JobProgress setProg(int percent) {
		percentage = percent;
		return this;
	}

	public JobProgress setFailed() {
		state = STATE_FAILED;
		return this;
	}

	public JobProgress setFailed(String msgKey) {
		statusKey = msgKey;
		return setFailed();
	}

	public JobProgress setFailed(JobException ex) {
		return setFailed(ex.getMsgKey());
	}

	public JobProgress setFinish() {
		percentage = 100;
		state = STATE_FINISHED;
		return this;
	}

	public JobProgress setFinish(String msgKey) {
		statusKey = msgKey;
		return setFinish();
	}

	public void setStatusKey(String key) {
		statusKey = key;
	}

	public int getPercentage() {
		return percentage;
	}

	public int getState() {
		return state;
	}

	public String getStatusKey() {
		return statusKey;
	}

}
