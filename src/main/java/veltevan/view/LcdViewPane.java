/*
 * Shows an enclosure's LCD as two monospaced labels and keeps the second one updated. The
 * constructor lays out the labels, then registers and starts a polling thread. Each second that
 * thread reads the controller time and formats it into the shared clock field. It then queues
 * setText on the Swing event thread, which copies the model's picture text and the clock into the
 * labels.
 */
package veltevan.view;

import java.awt.Color;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.borland.jbcl.layout.VerticalFlowLayout;

import tool.IftThread;
import tool.Tool;
import veltevan.MainFrame;
import veltevan.SetTextCall;

/** The LCD panel of an enclosure: the model's picture text on the first line, the controller clock on the second, polled. */
public class LcdViewPane extends JPanel implements SetTextCall
{
	MainFrame parent;
	JPanel container;
	int tabIndex;
	JLabel line1 = new JLabel();
	JLabel line2 = new JLabel();
	String clock = "";
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout(0, false, false);
	public IftThread threadLcdView = new LcdViewThread();

	public LcdViewPane(MainFrame parent, JPanel container, int tabIndex) {
		this.parent = parent;
		this.container = container;
		this.tabIndex = tabIndex;
		try {
			jbInit();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
		}
		// The registration name is keyed by tab, e.g. "LcdView2" for tab 2, so each enclosure tab
		// has its own thread entry.
		parent.registerThread(threadLcdView, "LcdView" + tabIndex);
		threadLcdView.start();
		threadLcdView.setContinue();
	}

	void jbInit() throws Exception {
		setLayout(verticalFlowLayout1);
		setBackground(new Color(0x1E5030));
		setBorder(BorderFactory.createLineBorder(Color.black, 3));
		line1.setFont(new Font("Monospaced", Font.BOLD, 12));
		line2.setFont(line1.getFont());
		line1.setForeground(new Color(0xB0FFB0));
		line2.setForeground(line1.getForeground());
		add(line1);
		add(line2);
		setText();
	}

	public void setText() {
		// tabIndex selects this enclosure's model definition. clock is written by the polling
		// thread and stays empty until its first read succeeds.
		line1.setText(String.valueOf(parent.getCurrentDevice().modelDef[tabIndex].getLcdPicture()));
		line2.setText(clock);
	}

	class LcdViewThread extends IftThread
	{
		public void run() {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			while (status != STATUS_STOP) {
				try {
					Vector t = parent.getCurrentDevice().realDevice.getTime();
					// The time vector holds a seconds count and an integer scaled by 900 seconds;
					// the sum times 1000 gives milliseconds for Date. Example: [1000, 4] gives
					// (1000 + 3600) * 1000 = 4600000 ms, shown in UTC as 1970-01-01 01:16:40.
					clock = format.format(new Date(((Long) t.get(0) + (Integer) t.get(1) * 900L) * 1000));
					// Labels are Swing components, so the update is handed to the event thread
					// rather than made on this polling thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							setText();
						}
					});
					sleep(1000L);
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					Tool.printDebugMsg(e);
				}
			}
		}
	}
}
