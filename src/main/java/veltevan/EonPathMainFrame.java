/*
 * Builds and runs the multipath management window for one storage agent connection. The
 * constructor registers the frame with the desktop to get its key, lays out a task pane beside a
 * scrolling content area, probes the host OS, and then creates the four content panes that share
 * that key. Task-pane actions swap one pane at a time into the content viewport, matching on their
 * localized names. Refresh refetches agent data on a worker thread and repaints every pane, while
 * agent notifications arrive through notifyCall. Logout or a confirmed connection loss ends in
 * dispose, whose closed event stops polling and releases the agent.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EonPath.EonPathException;
import jalterix.EonPath.EonPathMain;
import jalterix.NotifyHandler;
import jalterix.data.Disk;

import com.l2fprod.common.swing.JTaskPane;
import com.l2fprod.common.swing.JTaskPaneGroup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import veltevan.eonpath.EonPathCreatePane;
import veltevan.eonpath.EonPathInfoPane;
import veltevan.eonpath.EonPathViewPane;
import veltevan.eonpath.StatisticsPanel;
import veltevan.message.JOptionPanel;

import tool.SwingWorker;
import tool.Tool;

@SuppressWarnings("serial")
public class EonPathMainFrame extends JInternalFrame implements SetTextCall,
		NotifyHandler {
	/**
	 * White default, shared by all instances through the static secondBackground.
	 */
	private static Color defaultColor = new Color(255, 255, 255);
	public static Color secondBackground = defaultColor;
	BorderLayout borderLayout1 = new BorderLayout();
	public DesktopFrame desk;

	LoginDialog dialog;
	public EonPathMain eonpath;

	JSplitPane jSplitPane1 = new JSplitPane();
	JSplitPane jSplitPane2 = new JSplitPane();

	public JScrollPane contentViewSP = new JScrollPane();

	public L2FPanel_TaskPane contentTaskPane;
	public String currentTitleproperty = null;

	JMenuItem refresh = new JMenuItem();
	public JOptionPanel msg;
	JTabbedPane jTabbedPane1 = new JTabbedPane();

	JMenuBar jMenuBar1 = new JMenuBar();
	JMenu sysMenu = new JMenu();
	JMenuItem logoutMenuItem = new JMenuItem();

	JPanel evtViewPane = new JPanel();
	boolean userClose = false;
	public InitScreenPanel initscreenpanel;
	/**
	 * Key returned by the desktop's registry. Every pane receives it so it can reach this frame
	 * through the desktop.
	 */
	public int thisHashCode = 0;

	EonPathInfoPane eonPathInfoPane;
	public EonPathViewPane eonPathViewPane;
	EonPathCreatePane createEonPathPane;
	StatisticsPanel statisticsPane;

	/**
	 * Holds one map per entry of eonpath.raid_devices, in the same order, so drives[m] belongs to
	 * device m. It is assigned only in initDrivesAndView, so it stays null unless
	 * supportMPIOFrontView is "true".
	 */
	public HashMap[] drives;

	/** Action for the menu. */
	Action informationAction;
	Action createAction;
	Action listAction;
	Action statisticAction;

	public EonPathMainFrame(DesktopFrame desk, LoginDialog dialog) {
		super("", false, false, false, false);
		/* set title */
		this.desk = desk;
		thisHashCode = this.desk.registerContainerObject(this);

		this.dialog = dialog;
		eonpath = dialog.mpio;

		msg = new JOptionPanel(this);
		initscreenpanel = new InitScreenPanel(desk);

		contentTaskPane = new L2FPanel_TaskPane();
		try {
			jbInit();
			initValue();
			dialog.initShow = false;
			Dimension d = desk.getContentPane().getSize();
			setSize(d);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
		setThisHelp();
	}

	private void initValue() {
		if (dialog.frame.getSets("supportMPIOFrontView").equals("true"))
			{
			initDrivesAndView();
			}
		
		// This is set before initPanel because initPanel reads it to enable or disable the create
		// pane. The field is static, so the last frame initialised decides the value every frame
		// sees.
		EonPathMain.isOSSupport = !isHostServer2008(thisHashCode);
		initPanel();
	}

	/** using status of EonPathMakeMD(-1) to get the OS information. */
	private boolean isHostServer2008(int MPIOMainFrameCode) {
		try {
			eonpath.agent.EonPathMakeMD(-1L);
		} catch (AgentException aex) {
			return false;
		} catch (EonPathException eex) {
			// Only status -1 yields true. Statuses 1 to 3, any other status, an AgentException, or
			// a normal return all give false.
			switch (eex.status) {
			case -1:
				return true;
			case 1:
				return false;
			case 2:
				return false;
			case 3:
				return false;
			}
		}
		return false;
	}

	public void reInitAll() throws AgentException {
		// Data is fetched before the repaint so the panes redraw from fresh agent data. If any
		// fetch throws, nothing is repainted.
		reFetchData();
		rePaintAll();
	}

	void setThisHelp() {
		setHelpId(jSplitPane2, "NaviTree.cfg.EonPathMain");
		if (eonPathInfoPane != null)
			setHelpId(eonPathInfoPane, "NaviTree.cfg.EonPathMain");

		if (eonPathViewPane != null)
			setHelpId(eonPathViewPane, "NaviTree.cfg.EonPathMain");

		if (createEonPathPane != null)
			setHelpId(createEonPathPane, "NaviTree.cfg.EonPathMain");

		if (statisticsPane != null)
			setHelpId(statisticsPane, "NaviTree.cfg.EonPathMain");
	}

	public void setHelpId(Component component, String targetId) {
		desk.setHelpId(component, targetId);
	}

	public void reFetchData() throws AgentException {
		System.err
				.println("=============================initLuns==================================");
		// The four init calls run in this order, and the drive maps are rebuilt afterwards from
		// the refreshed device data. An AgentException at any step aborts the rest, including the
		// timeout call.
		eonpath.initLuns();

		System.err
				.println("=============================initMDs==================================");
		eonpath.initMDs();

		System.err
				.println("=============================init Available Luns==================================");
		eonpath.initAvailableLuns();

		System.err
				.println("=============================init Not Used LUNs==================================");
		eonpath.initNotUsedLUNs();

		if (dialog.frame.getSets("supportMPIOFrontView").equals("true"))
			{
			initDrivesAndView();
			}

		eonpath.agent.setIOTimeout(5);
	}

	public void rePaintAll() {
		// Needs initPanel to have run; a pane left null by a failed constructor makes this throw.
		eonPathInfoPane.rePaintOnly();
		eonPathViewPane.rePaintOnly();
		createEonPathPane.rePaintOnly();
		statisticsPane.rePaintOnly();
	}

	void jbInit() throws Exception {
		setTitle(eonpath.toString());
		setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
		this.getContentPane().setLayout(borderLayout1);
		// The adapter routes the closed event to this_internalFrameClosed, where all cleanup
		// happens.
		addInternalFrameListener(new MPIOMainFrame_this_internalFrameAdapter(
				this));

		jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
		jSplitPane1.setDividerSize(1);
		jSplitPane2.setDividerSize(1);
		jSplitPane2.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		this.getContentPane().add(jSplitPane2, BorderLayout.CENTER);
		jSplitPane1.add(jTabbedPane1, JSplitPane.BOTTOM);

		jSplitPane2.setDividerLocation(250);
		jSplitPane1.setDividerLocation(650);
		jSplitPane1.setLastDividerLocation(650);
		jSplitPane2.setContinuousLayout(true);
		jSplitPane1.setContinuousLayout(true);
		jSplitPane1.setOneTouchExpandable(true);
		jSplitPane2.setOneTouchExpandable(true);

		// Horizontal split with the task pane on the left and the selected content on the right,
		// the divider at 250 pixels.
		jSplitPane2.add(contentTaskPane, "top");
		jSplitPane2.add(contentViewSP, "bottom");

		sysMenu.setText(desk.getProperty("SystemMenu"));
		logoutMenuItem.setText(desk.getProperty("LogoutMenuItem"));
		logoutMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionPerformed_logoutMenuItem(e);
			}
		});

		refresh.setText(desk.getProperty("RefreshMenuItem"));
		refresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Refetching waits on the agent, so it runs on a SwingWorker thread rather than
				// the event thread. Exceptions are printed, and the cursor is set back to default
				// in either case.
				new SwingWorker() {
					public Object construct() {
						EonPathMainFrame.this.setCursor(Cursor
								.getPredefinedCursor(Cursor.WAIT_CURSOR));
						try {
							reInitAll();
						} catch (Exception ex) {

							ex.printStackTrace();
						}
						EonPathMainFrame.this.setCursor(Cursor
								.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						return this;
					}
				}.start();
			}
		});
		jMenuBar1.add(sysMenu);
		sysMenu.add(refresh);
		sysMenu.addSeparator();
		sysMenu.add(logoutMenuItem);

		evtViewPane.setLayout(new BorderLayout());

		jTabbedPane1.setTabPlacement(JTabbedPane.BOTTOM);
		jTabbedPane1.setBackground(MainFrame.mainBackground);
		jTabbedPane1.add(evtViewPane, "Event Log List");
		getContentPane().setBackground(MainFrame.mainBackground);
		contentViewSP.getViewport().setBackground(MainFrame.mainBackground);
		evtViewPane.setBackground(MainFrame.mainBackground);
		// From here on, agent notifications are delivered to this frame's notifyCall methods.
		eonpath.agent.setNotifyHandler(this);
	}

	/**
	 * Builds one slot-number-to-drive map per RAID device, with keys running from 1 to driveCount.
	 * A device with driveCount 0 keeps an empty map.
	 */
	public void initDrivesAndView() {
		// create HashMap
		drives = new HashMap[eonpath.raid_devices.size()];
		ArrayList devs = eonpath.raid_devices;

		for (int m = 0; m < devs.size(); m++) {
			drives[m] = new HashMap();
			Device dev = (Device) devs.get(m);

			ArrayList disks = dev.dataManager.getEIObjects(11);
			if (dev.driveCount == 0)
				continue;
			DummyDrive slotDrives[] = new DummyDrive[dev.driveCount];

			for (Iterator ii = disks.iterator(); ii.hasNext();) {
				Disk disk = (Disk) ii.next();
				// Slot lookup falls back in three steps: the disk's own slot number, then its
				// physical channel and SCSI ID, then the first alternate path whose first element
				// is 0, with that path's logical channel mapped to a physical one. A result of 0
				// or less leaves the disk out.
				int slot = disk.getSlotNumber();
				if (slot == 0)
					slot = dev.getSlotByScsiID(disk
							.getPhysicalChannelNumber(), disk.getScsiID());
				if (slot == 0) {
					int altLogiChlNo[][] = disk.getAltPathLogicalChlNo();
					if (altLogiChlNo != null)
						for (int k = 0; k < altLogiChlNo.length; k++) {
							if (slot == 0 && altLogiChlNo[k][0] == 0) {
								slot = dev.getSlotByScsiID(
										dev.getDrivePhyChByLogiCh(altLogiChlNo[k][1]),
										disk.getScsiID());
							}
						}
				}
				if (slot <= 0)
					continue;
				// A constructor failure, or a slot above driveCount, ends the scan of this
				// device's disks. Slots already filled are kept.
				try {
					slotDrives[slot - 1] = new DummyDrive(disk, slot, desk,
							thisHashCode, m);
				} catch (Exception ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
					break;
				}
			}

			// Counts idMap entries with a negative id across all three dimensions, and treats them
			// as unused positions.
			int notUsed = 0;
			Device.SlotInfor idMap[][][] = dev.getIdMap();
			for (int i = 0; i < idMap.length; i++) {
				for (int j = 0; j < idMap[i].length; j++) {
					for (int k = 0; k < idMap[i][j].length; k++) {
						if (idMap[i][j][k].id < 0)
							notUsed++;
					}
				}
			}

			int i;
			// Example: driveCount 12 and notUsed 2 give each of slots 1 to 10 a device-linked
			// placeholder where no disk was found. Slots 11 and 12 get a placeholder built with
			// -1, so the map still holds 12 entries.
			for (i = 0; i < dev.driveCount - notUsed; i++) {
				if (slotDrives[i] == null) {
					slotDrives[i] = new DummyDrive(i + 1, desk, thisHashCode, m);
				}
				drives[m].put(new Integer(i + 1), slotDrives[i]);
			}
			// unused avoid gui shift
			for (; i < dev.driveCount; i++) {
				if (slotDrives[i] == null) {
					slotDrives[i] = new DummyDrive(i + 1, -1);
				}
				drives[m].put(new Integer(i + 1), slotDrives[i]);
			}
		}
	}

	public void initPanel() {
		// All panes are built with the same frame key. Polling on the view pane starts below and
		// is interrupted only when the frame closes.
		eonPathInfoPane = new EonPathInfoPane(desk, thisHashCode);
		eonPathViewPane = new EonPathViewPane(desk, thisHashCode);

		createEonPathPane = new EonPathCreatePane(desk, thisHashCode);

		if (!EonPathMain.isOSSupport)
			createEonPathPane.setEnabled(false);
		else
			createEonPathPane.setEnabled(true);

		statisticsPane = new StatisticsPanel(desk, thisHashCode);
		eonPathViewPane.polling.startPolling();
	}

	public boolean isOSSupport() {
		return EonPathMain.isOSSupport;
	}

	/**
	 * Relabels everything from desk properties. The action names must be updated along with the
	 * properties, because makeAction picks a pane by comparing its name with the current property
	 * values.
	 */
	public void setText() {
		setTitle(eonpath.toString());
		sysMenu.setText(desk.getProperty("SystemMenu"));
		logoutMenuItem.setText(desk.getProperty("LogoutMenuItem"));
		refresh.setText(desk.getProperty("RefreshMenuItem"));

		jTabbedPane1.setTitleAt(0, desk.getProperty("EonPathMainFrame_EvtList"));

		setMenubarAndTitle();

		contentTaskPane.systemGroup.setTitle(desk
				.getProperty("MultiPathTitle"));
		contentTaskPane.officeGroup.setTitle(desk
				.getProperty("MultiPathConfiguration"));

		getInformationAction()
				.putValue("Name",
						desk.getProperty("MultiPathInformation"));
		getCreateAction().putValue("Name",
				desk.getProperty("MultiPathCreateMD"));
		getListAction().putValue("Name", desk.getProperty("MultiPathListMD"));
		getStatisticAction().putValue("Name",
				desk.getProperty("MultiPathStatistic"));

		eonPathInfoPane.setText();
		createEonPathPane.setText();
		eonPathViewPane.setText();
		statisticsPane.setText();
	}

	/**
	 * Runs once the frame is disposed, whether by logout or the connection-loss dialog. Order:
	 * stop the operation frame and polling, drop agent listeners, unregister from the desktop,
	 * then close the connection.
	 */
	void this_internalFrameClosed(InternalFrameEvent e) {
		eonPathViewPane.eonpathMDOpFrame.dispose();
		eonPathViewPane.polling.interrupt();
		userClose = true;
		if (eonpath.agent != null) {
			eonpath.agent.removeAllEvtListener();
		}

		if (desk != null) {
			desk.removeEonPathMainFrame(this);
		}
		eonpath.close();
		System.gc();
	}

	public void actionPerformed_logoutMenuItem(ActionEvent e) {
		dispose();
	}

	/**
	 * Each getter builds its action on first use and keeps it, so the task pane and setText work
	 * on the same instance.
	 */
	public Action getInformationAction() {
		if (informationAction == null) {
			informationAction = makeAction(desk
					.getProperty("MultiPathInformation"), "",
					"MPIO-information.gif");
		}
		return informationAction;
	}

	public Action getCreateAction() {
		if (createAction == null) {
			createAction = makeAction(desk
					.getProperty("MultiPathCreateMD"), "", "Create.gif");
		}
		return createAction;
	}

	public Action getListAction() {
		if (listAction == null) {
			listAction = makeAction(
					desk.getProperty("MultiPathListMD"), "", "list.gif");
		}
		return listAction;
	}

	public Action getStatisticAction() {
		if (statisticAction == null) {
			statisticAction = makeAction(desk
					.getProperty("MultiPathStatistic"), "", "Multipathstatic.gif");
		}
		return statisticAction;
	}

	/**
	 * The action chooses its pane by comparing its current Name, ignoring case, with each
	 * localized label; if no label matches, the viewport is left empty. Example: the action named
	 * with the MultiPathListMD text shows eonPathViewPane and records "MultiPathListMD" in
	 * currentTitleproperty.
	 */
	public Action makeAction(String title, String tooltiptext, String iconName) {
		Action action = new AbstractAction(title) {
			public void actionPerformed(ActionEvent e) {

				contentViewSP.getViewport().removeAll();

				if (getValue("Name").toString().equalsIgnoreCase(
						desk.getProperty("MultiPathInformation"))) {
					currentTitleproperty = "MultiPathInformation";
					contentViewSP.getViewport().add(eonPathInfoPane);

				} else if (getValue("Name").toString().equalsIgnoreCase(
						desk.getProperty("MultiPathCreateMD"))) {
					currentTitleproperty = "MultiPathCreateMD";
					contentViewSP.getViewport().add(createEonPathPane);

				} else if (getValue("Name").toString().equalsIgnoreCase(
						desk.getProperty("MultiPathListMD"))) {
					currentTitleproperty = "MultiPathListMD";
					contentViewSP.getViewport().add(eonPathViewPane);

				} else if (getValue("Name").toString().equalsIgnoreCase(
						desk.getProperty("MultiPathStatistic"))) {
					currentTitleproperty = "MultiPathStatistic";

					contentViewSP.getViewport().add(statisticsPane);

				} 

				contentViewSP.revalidate();
				contentViewSP.repaint();
			}
		};

		// The icon is looked up by its bare name together with a path under the eonpath folder.
		action.putValue(Action.SMALL_ICON, desk.getImageIcon(iconName,
				"eonpath/" + iconName));
		action.putValue(Action.SHORT_DESCRIPTION, tooltiptext);
		return action;
	}

	/**
	 * Left-hand navigation panel. It is itself a JTaskPane, but it holds the two groups in a
	 * second, inner JTaskPane wrapped in a borderless scroll pane. The first group holds only the
	 * information action, and the configuration group starts collapsed.
	 */
	class L2FPanel_TaskPane extends JTaskPane {
		JTaskPane taskPane = new JTaskPane();
		JTaskPaneGroup systemGroup = new JTaskPaneGroup();
		JTaskPaneGroup officeGroup = new JTaskPaneGroup();

		public L2FPanel_TaskPane() {
			systemGroup.setTitle(desk.getProperty("MultiPathTitle"));
			systemGroup.setSpecial(true);
			systemGroup.setIcon(desk.getImageIcon(
					"eonpath/MPIO.gif",
					"eonpath/MPIO.gif"));
			systemGroup.add(getInformationAction());
			taskPane.add(systemGroup);

			officeGroup.setTitle(desk
					.getProperty("MultiPathConfiguration"));
			officeGroup
					.setIcon(desk.getImageIcon(
							"eonpath/Configuration.gif",
							"eonpath/Configuration.gif"));
			officeGroup.add(getCreateAction());
			officeGroup.add(getListAction());
			officeGroup.add(getStatisticAction());
			officeGroup.setExpanded(false);
			officeGroup.setScrollOnExpand(true);

			taskPane.add(officeGroup);

			JScrollPane scroll = new JScrollPane(taskPane);
			scroll.setBorder(null);

			this.setLayout(new BorderLayout());
			this.add(BorderLayout.CENTER, scroll);
			this.setBorder(null);
		}

	}

	/**
	 * The long form of the notification is ignored.
	 */
	public void notifyCall(int notifyCode, int notifyType, int deviceUID,
			int dataUpdate1, int dataUpdate2, long dataUpdate3,
			int dataUpdate4, int cmdCode) {
	}

	/**
	 * Codes 350 and 362 are only logged. Code 902, when the frame is visible, asks whether to
	 * close; yes closes the agent and disposes the frame, which runs the close cleanup. Other
	 * codes, and 902 on a hidden frame, do nothing.
	 */
	public void notifyCall(int notifyCode, int notifyType, int deviceUID,
			int cmdCode) {
		try {
			switch (notifyCode) {
			case 350:
				Tool.printDebugMsg("notifyCall agent_ok");
				return;

			case 362:
				Tool.printDebugMsg("notifyCall agent_not_in_active_mode!!");
				return;
			case 902:
				if (!isVisible())
					break;
				System.out.println("AgentConnectDown!!");

				int n = JOptionPane.showConfirmDialog(desk, desk.getProperty("MessageCtlrDown"), 
						desk.getProperty("notificationDialogTitle_Warning"),
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if (n == JOptionPane.YES_OPTION) {
					eonpath.agent.close();
					dispose();
				}

				return;
			}
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Every repaint removes the internal-frame title bar and border again, so the frame is drawn
	 * without its own decoration.
	 */
	public void repaint() {
		super.repaint();
		((BasicInternalFrameUI) this.getUI()).setNorthPane(null);
		setBorder(null);
	}

	/**
	 * The frame title is appended to the desktop title only when the two differ. Inserting refresh
	 * two places from the end of the desktop's system menu moves the item out of sysMenu, since a
	 * Swing component has only one parent.
	 */
	public void setMenubarAndTitle() {
		if (desk.getTitle().compareTo(this.getTitle()) != 0) {
			desk.titleAppend(this.getTitle());
		}
		desk.sysMenu.add(refresh, desk.sysMenu.getItemCount() - 2);
	}

}

/**
 * Forwards the closed event to the frame's cleanup method.
 */
class MPIOMainFrame_this_internalFrameAdapter extends InternalFrameAdapter
{
	EonPathMainFrame adaptee;

	MPIOMainFrame_this_internalFrameAdapter(EonPathMainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void internalFrameClosed(InternalFrameEvent e) {
		adaptee.this_internalFrameClosed(e);
	}
}
