/*
 * A daemon thread base whose volatile status starts paused and is switched by setContinue,
 * setPause and setStop. setContinue wakes any thread waiting on this object, and setStop also
 * interrupts the thread.
 */
package tool;

public class IftThread extends Thread
{
	public static int STATUS_STOP = 0;
	public static int STATUS_RUN = 1;
	public static int STATUS_PAUSE = 2;
	protected volatile int status = STATUS_PAUSE;

	public IftThread() {
		setDaemon(true);
	}

	public void setContinue() {
		if (status == STATUS_RUN) return;
		synchronized (this) {
			status = STATUS_RUN;
			notifyAll();
		}
	}

	public void setPause() {
		status = STATUS_PAUSE;
	}

	public void setStop() {
		status = STATUS_STOP;
		interrupt();
	}
}
