package jalterix.jobs.threads;

import jalterix.jobs.JobProgress;

import java.util.Observable;

public class MyObservable extends Observable {

	public void updateProg(JobProgress prog) {
		setChanged();
		notifyObservers(prog);
	}
}
