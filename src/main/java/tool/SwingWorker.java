/*
 * Runs construct on a new daemon thread and then queues finished on the Swing event thread, even
 * when construct throws. The value construct returns is discarded.
 */
package tool;

import javax.swing.SwingUtilities;

public abstract class SwingWorker
{
	public abstract Object construct();

	public void finished() {
	}

	public void start() {
		Thread thread = new Thread() {
			public void run() {
				try {
					construct();
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							finished();
						}
					});
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}
}
