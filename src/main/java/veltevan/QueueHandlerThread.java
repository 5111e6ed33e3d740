/*
 * Delivers agent notifications to the main frame on a thread of its own. setNotifyGot packs the
 * eight values into a long array and puts it on the queue. run waits while paused or while the
 * queue is empty, then drains the queue into notifyOperation. setStart lets it run, and setStop
 * closes the queue and ends the loop.
 */
package veltevan;

import tool.Tool;

class QueueHandlerThread extends Thread {
	MainFrame mFrame;
	Queue queue = new Queue(50);

	public int STATUS_STOP = 0;
	public int STATUS_RUN = 1;
	public int STATUS_PAUSE = 2;

	/**
	 * The thread begins paused, so queued notifications wait until setStart is called.
	 */
	protected int status = STATUS_PAUSE;
	public QueueHandlerThread(MainFrame mFrame) {
		this.mFrame = mFrame;
	}
	public void setStart() {
		status = STATUS_RUN;
		synchronized (queue) {
			queue.notifyAll();
		}
	}
	public void setStop() {
		status = STATUS_STOP;
		queue.close();
		synchronized (queue) {
			queue.notifyAll();
		}
	}

	public void setNotifyGot(int notifyCode, int notifyType, int deviceUID,
			int dataUpdate1, int dataUpdate2, long dataUpdate3,
			int dataUpdate4, int cmdCode) {
		long data[] = new long [8];
		// The array order matches the argument order of notifyOperation, which run relies on when
		// unpacking.
		data[0]=notifyCode;
		data[1]=notifyType;
		data[2]=deviceUID;
		data[3]=dataUpdate1;
		data[4]=dataUpdate2;
		data[5]=dataUpdate3;
		data[6]=dataUpdate4;
		data[7]=cmdCode;
		queue.putObjectIfNotExist(data);
	}
	public void run() {
		while (status != STATUS_STOP) {
			/* wait for notification */
			try {
				synchronized (queue) {
					// Waits for a notify from setStart, setStop or a new notification. The state is
					// checked under the same lock, so a wake-up that came before this wait is kept.
					if (status == STATUS_PAUSE || (status == STATUS_RUN && queue.getSize() == 0))
						queue.wait();
				}
			} catch (InterruptedException ex) {
				ex.printStackTrace();
				return;
			}
			if(status==STATUS_PAUSE) {
				continue;
			}
			long op[]=null;
			while ((op = (long[]) queue.getObject()) != null) {

				try {
					Tool.printDebugMsg("notifyOperation IN :"	+ queue.getSize());
					// A large backlog is replaced by full refreshes: while more than 20 entries
					// remain after a take, the taken entry is dropped and the frame is refreshed
					// instead. For example, with 25 waiting, the first four takes each refresh,
					// and the remaining 21 entries are handled one by one.
					if(queue.getSize()>20) {
						mFrame.bRefreshWithLoading=false;
						mFrame.refresh();
					} else {
						mFrame.notifyOperation(op[0], op[1], op[2], op[3],
								op[4], op[5], op[6], op[7]);
					}
					Tool.printDebugMsg("notifyOperation OUT");
				} catch (Exception ex) {
					ex.printStackTrace();
					Tool.printDebugMsg(ex);
					if(mFrame.m_freezeDlg.isVisible()) {
						mFrame.setCursorStopWait();
						mFrame.m_freezeDlg.setVisible(false);
					}
				}
			}
		}
	}
}
