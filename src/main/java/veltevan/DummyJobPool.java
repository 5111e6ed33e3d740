package veltevan;

import java.util.Date;
import java.util.LinkedHashMap;

import veltevan.job.JobKeyObject;

/** The device's running jobs by key: {kind, name, start, predicted end, progress in percent}. */
public class DummyJobPool
{
	LinkedHashMap<Object, Object[]> jobs = new LinkedHashMap<Object, Object[]>();

	public synchronized void addJob(int kind, String name, Date start, Date predictedEnd, JobKeyObject key, boolean abortable) {
		// A job starts at 0 percent, and the same key replaces an earlier job. abortable is not
		// kept.
		jobs.put(key, new Object[] {kind, name, start, predictedEnd, 0});
	}

	public synchronized void setProgressValue(Object jobKey, int percent) {
		// Updates for keys not in the pool are ignored.
		if (jobs.containsKey(jobKey)) jobs.get(jobKey)[4] = percent;
	}

	public synchronized void removeJob(Object jobKey) {
		jobs.remove(jobKey);
	}
}
