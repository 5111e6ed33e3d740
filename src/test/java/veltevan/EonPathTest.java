package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static veltevan.StartTest.click;
import static veltevan.StartTest.button;
import static veltevan.StartTest.find;
import static veltevan.StartTest.onEdt;
import static veltevan.StartTest.waitFor;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EonPath.EonPathMain;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import veltevan.eonpath.EonPathInfoPane;
import veltevan.eonpath.EonPathViewPane;
import veltevan.eonpath.MPIOCreateWizard;

public class EonPathTest
{
	@Test
	public void eonPathLoginOpensTheFrameAfterAWrongPassword() throws Exception {
		final DesktopFrame desk = onEdt(new Callable<DesktopFrame>() {
			public DesktopFrame call() {
				DesktopFrame desk = new DesktopFrame();
				desk.setVisible(true);
				return desk;
			}
		});
		// This is queued rather than run through onEdt so the test thread stays free to find and
		// fill in the login dialog.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				desk.showLoginDialog();
			}
		});
		final LoginDialog login = (LoginDialog) waitFor(new Callable<Object>() {
			public Object call() {
				for (Window w : Window.getWindows())
					if (w instanceof LoginDialog && w.isShowing() && ((LoginDialog) w).frame == desk) return w;
				return null;
			}
		});
		submit(login, "wrong");
		// A wrong password raises a message. After OK the login dialog must still be showing for
		// another try.
		click(button(waitFor(dialogWith(JOptionPane.class)), "OK"));
		assertTrue(login.isShowing());
		submit(login, "password");
		EonPathMainFrame frame = eonPathFrame(desk);
		showPane(frame.getInformationAction());
		JTable info = (JTable) find(frame.contentViewSP.getViewport().getView(), JTable.class);
		assertTrue(frame.contentViewSP.getViewport().getView() instanceof EonPathInfoPane);
		assertEquals("SIMHOST-01", info.getValueAt(0, 1));
		assertEquals("6", info.getValueAt(4, 1));
		logout(frame);
	}

	@Test
	public void createdMDShowsInListMD() throws Exception {
		final EonPathMainFrame frame = openFrame();
		// The new disk is appended, so it lands at row before and is named after that index. With
		// 2 disks it is row 2, "MPIO Disk 2".
		final int before = frame.eonpath.mds.size();
		showPane(frame.getCreateAction());
		click(button(frame.contentViewSP.getViewport().getView(), frame.desk.getProperty("MultiPathCreateMD")));
		Object wizard = waitFor(new Callable<Object>() {
			public Object call() {
				return StartTest.showing(MPIOCreateWizard.class);
			}
		});
		click(button(wizard, "OK"));
		// Creation finishes after the wizard is confirmed, so the test waits for the disk list to
		// grow by one.
		waitFor(new Callable<Object>() {
			public Object call() {
				return frame.eonpath.mds.size() == before + 1 ? frame : null;
			}
		});
		showPane(frame.getListAction());
		assertTrue(frame.contentViewSP.getViewport().getView() instanceof EonPathViewPane);
		JTable list = (JTable) find(frame.contentViewSP.getViewport().getView(), JTable.class);
		assertEquals(before + 1, list.getRowCount());
		assertEquals("MPIO Disk " + before, list.getValueAt(before, 1));
		logout(frame);
	}

	@Test
	public void logoutClosesTheConnection() throws Exception {
		EonPathMainFrame frame = openFrame();
		Agent agent = frame.eonpath.agent;
		logout(frame);
		// Logout drops the container registered under thisHashCode and closes every internal
		// frame.
		assertNull(frame.desk.getContainer(frame.thisHashCode));
		assertEquals(0, frame.desk.desktop.getAllFrames().length);
		// Calls on the old agent must fail with AgentException. Reaching the assertion means the
		// connection stayed open.
		try {
			agent.getEonPathLuns();
			assertTrue("still connected", false);
		} catch (AgentException expected) {
		}
	}

	@Test
	public void controllerDownNoticeClosesTheFrameOnYes() throws Exception {
		final EonPathMainFrame frame = openFrame();
		// The down notice is raised from another thread with its own Agent, so the test thread can
		// answer the dialog it causes.
		new Thread() {
			public void run() {
				try {
					new Agent("127.0.0.1", 58632, false).setEonPathControllerDown("127.0.0.2", 0);
				} catch (AgentException ex) {
					ex.printStackTrace();
				}
			}
		}.start();
		click(button(waitFor(dialogWith(JOptionPane.class)), "Yes"));
		waitFor(new Callable<Object>() {
			public Object call() {
				return frame.desk.desktop.getAllFrames().length == 0 ? frame : null;
			}
		});
		assertFalse(frame.isVisible());
	}

	@Test
	public void everySubsystemKeepsItsDetectedDrivesAfterAnEmptyOne() throws Exception {
		EonPathMainFrame frame = openFrame();
		Device empty = (Device) frame.eonpath.raid_devices.get(0), last = (Device) frame.eonpath.raid_devices.get(1);
		// Subsystem 0 gets no drives at all. On subsystem 1 the last slot of the last unit gets id
		// -1.
		empty.driveCount = 0;
		Device.SlotInfor[][] unit = last.getIdMap()[last.getIdMap().length - 1];
		unit[0][unit[0].length - 1].id = -1;
		frame.initDrivesAndView();
		assertTrue(frame.drives[0].isEmpty());
		// The empty subsystem must not shift or clear the drives of the one after it.
		assertEquals(last.driveCount, frame.drives[1].size());
		assertNotNull(((DummyDrive) frame.drives[1].get(last.driveCount)).getRealDrive());
		logout(frame);
	}

	static EonPathMainFrame openFrame() throws Exception {
		return onEdt(new Callable<EonPathMainFrame>() {
			public EonPathMainFrame call() throws Exception {
				DesktopFrame desk = new DesktopFrame();
				desk.setVisible(true);
				LoginDialog login = new LoginDialog(desk);
				// Setting mpio directly opens the frame without going through the login dialog.
				login.mpio = new EonPathMain("127.0.0.1", "password", 58632);
				return desk.openEonPathMainFrame(login);
			}
		});
	}

	static EonPathMainFrame eonPathFrame(final DesktopFrame desk) throws Exception {
		return (EonPathMainFrame) waitFor(new Callable<Object>() {
			public Object call() {
				// Yields the first internal frame, or null while none is open.
				return desk.desktop.getAllFrames().length == 0 ? null : desk.desktop.getAllFrames()[0];
			}
		});
	}

	static void showPane(final javax.swing.Action action) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				action.actionPerformed(null);
				return null;
			}
		});
	}

	static void logout(final EonPathMainFrame frame) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				frame.logoutMenuItem.doClick();
				return null;
			}
		});
	}

	static void submit(final LoginDialog login, final String password) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				login.tf_address.setText("127.0.0.1");
				// The EonPath check box makes this login open the EonPath frame that the test then
				// waits for.
				login.cb_eonpath.setSelected(true);
				login.pf_password.setText(password);
				login.btn_ok.doClick();
			}
		});
	}

	/**
	 * Matches any showing dialog that contains a component of the given type, such as a
	 * JOptionPane.
	 */
	static Callable<Object> dialogWith(final Class<?> type) {
		return new Callable<Object>() {
			public Object call() {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && find(w, type) != null) return w;
				return null;
			}
		};
	}
}
