package veltevan.job;

import jalterix.Device;

import veltevan.DummyJobPool;
import veltevan.MainFrame;

/** A job of the current device. As it stands it is the demo job: its progress runs to 100 % in two seconds, then jobFinish. */
public class JobThread extends Thread
{
	MainFrame parent;
	Device device;
	Object jobKey;
	Object[] target;

	/**
	 * The other constructors leave jobKey null.
	 */
	public JobThread(MainFrame parent, Object jobKey, Object[] target) {
		this(parent, target);
		this.jobKey = jobKey;
	}

	public JobThread(MainFrame parent, Object[] target) {
		this(parent);
		this.target = target;
	}

	public JobThread(MainFrame parent) {
		this.parent = parent;
		device = parent.getCurrentDevice().realDevice;
	}

	public void run() {
		DummyJobPool pool = parent.getCurrentDevice().JobPool;
		try {
			// Eleven steps, 0 to 100 by 10, 200 ms apart: about 2.2 s in all.
			for (int percent = 0; percent <= 100; percent += 10) {
				pool.setProgressValue(jobKey, percent);
				Thread.sleep(200);
			}
		} catch (InterruptedException e) {
			// An interrupt ends the job without removing it from the pool or calling jobFinish.
			return;
		}
		pool.removeJob(jobKey);
		jobFinish();
	}

	/**
	 * Hook for subclasses, run on this thread after the job is removed.
	 */
	public void jobFinish() {
	}
}
