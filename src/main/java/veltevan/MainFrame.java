/*
 * An internal frame that manages one storage device. A navigation tree on the left selects the
 * page shown in the right-hand scroll pane, and a menu bar opens the trunk group, media scan and
 * SED key actions. With a null Device it runs in dummy mode: device calls are skipped, some menus
 * are disabled and the feature checks report support. For a real device it starts a daemon queue
 * thread and registers itself as the agent's notify handler; notifyCall only queues each notice,
 * and notifyOperation picks a refresh by notice code. Every page listener sees every tree
 * selection but acts only for its own node, building its panel the first time. Closing stops the
 * registered threads, and for a real device also the queue thread and the agent.
 */
package veltevan;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.NotifyHandler;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.data.Disk;
import jalterix.QuickFunc;
import jalterix.jobs.JobException;
import jalterix.jobs.threads.SEDJobs;
import jalterix.xmlconfig.InfoTreeNodeList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import com.lib.xmlobject.InfoTreePanel;

import veltevan.Installation.InstallWizardPane;
import veltevan.dialog.DialogTrunkGroupCreate;
import veltevan.dialog.SEDKeyDialog;
import veltevan.message.JOptionPanel;
import veltevan.parameter.DiskArrayParamPanel;
import veltevan.parameter.SystemFunctionPanel;
import veltevan.parameter.SystemInfoPane;
import veltevan.view.FrontViewPane;

import tool.IftThread;
import tool.Tool;

public class MainFrame extends JInternalFrame implements NotifyHandler, SetTextCall
{
	/**
	 * Shared palette that the other panels and dialogs read, for example mainBackground and
	 * buttonColor.
	 */
	public static Color mainBackground = new Color(0xF4F6FA);
	public static Color secondBackground = new Color(0xDDE4EE);
	public static Color buttonColor = new Color(0xE8ECF2);
	public static Color mainForeground = new Color(0x1E2A3A);
	public static Color selectedBackground = new Color(0x3D6DB5);
	public static Color selectedForeground = Color.white;
	public static Color tableHeaderBackground = new Color(0x5A7AA8);
	public static Color tableHeaderForeground = Color.white;
	public static Color tableRowBackground = Color.white;
	public static Color tableRowForeground = new Color(0x1E2A3A);
	public static Color frontViewBackground = new Color(0x30343A);
	public static Color frontViewSelectedDrive = new Color(0xF0C040);

	public DesktopFrame desk;
	public JOptionPanel msg;
	/**
	 * True when the constructor got no Device; many paths return early or disable items because of
	 * it.
	 */
	public boolean dummyMode;
	public int UserLevel = 0;
	public boolean support347FW;
	public boolean bRefreshWithLoading = true;
	public LoadingDialog m_loadingDlg;
	public JDialog m_freezeDlg = new JDialog();
	/**
	 * The right-hand pane; each page handler empties its viewport and adds its own panel, so only
	 * one page shows at a time.
	 */
	public JScrollPane actionViewPane = new JScrollPane();
	JScrollPane naviTreePane = new JScrollPane();
	JSplitPane jSplitPane1 = new JSplitPane();
	BorderLayout borderLayout1 = new BorderLayout();
	DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
	JTree naviTree = new JTree(rootNode);
	/**
	 * Wraps either a demo device or the real one; commands go through its realDevice.
	 */
	DummyDevice currentDevice;
	/**
	 * Set only by startNotification, so it stays null in dummy mode; the close handler checks
	 * dummyMode before stopping it.
	 */
	QueueHandlerThread queueThread;
	/**
	 * Threads registered by pages; they are stopped by unregisterThread or all together when the
	 * frame closes.
	 */
	ArrayList<IftThread> threads = new ArrayList<IftThread>();
	SystemInfoPane systemInfoPane;
	DefaultMutableTreeNode cfgInfoNode = new DefaultMutableTreeNode();
	InfoTreePanel infoTreePanel;
	DefaultMutableTreeNode cfgParaNode = new DefaultMutableTreeNode();
	DefaultMutableTreeNode diskArrayParaNode = new DefaultMutableTreeNode();
	DiskArrayParamPanel diskArrayParamPanel;
	JMenuBar jMenuBar1 = new JMenuBar();
	JMenu scheduleMenu = new JMenu();
	JMenuItem mediaScanMenuItem = new JMenuItem();
	JMenu sedMenu = new JMenu();
	JMenuItem sedCreateItem = new JMenuItem();
	JMenuItem sedModifyItem = new JMenuItem();
	public boolean support361FW;
	public boolean userClose;
	DefaultMutableTreeNode sysFunNode = new DefaultMutableTreeNode();
	public SystemFunctionPanel systemFunctionPanel;

	public MainFrame(DesktopFrame desk, Device device) {
		super("", true, true, true, true);
		this.desk = desk;
		// A null device is the only thing that selects demo mode.
		dummyMode = device == null;
		msg = new JOptionPanel(this);
		m_loadingDlg = new LoadingDialog(this);
		try {
			currentDevice = dummyMode ? new DummyDevice(desk.language) : new DummyDevice(device, desk.language);
			// The short circuit keeps device from being read when it is null.
			support347FW = !dummyMode && device.support347FW;
			support361FW = !dummyMode && device.support361FW;
			jbInit();
			// Notification starts only after jbInit, because notices refresh systemInfoPane and
			// the device.
			if (!dummyMode) startNotification(device);
		} catch (Exception ex) {
			// Any failure is only logged, so the frame may be returned partly built.
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
		addInternalFrameListener(new MainFrame_this_internalFrameAdapter(this));
		getContentPane().setLayout(borderLayout1);
		jSplitPane1.setDividerLocation(220);
		jSplitPane1.setContinuousLayout(true);
		naviTree.setBackground(mainBackground);
		actionViewPane.getViewport().setBackground(mainBackground);
		getContentPane().add(jSplitPane1, BorderLayout.CENTER);
		jSplitPane1.add(naviTreePane, JSplitPane.LEFT);
		jSplitPane1.add(actionViewPane, JSplitPane.RIGHT);
		naviTreePane.getViewport().add(naviTree, null);
		systemInfoPane = new SystemInfoPane(this);
		// Tree order follows these addPage calls: system info, configuration info, front view for
		// a real device only, install wizard, configuration parameters, system functions.
		addPage(systemInfoPane.getRootNode(), systemInfoPane.getTreeSelectionListener());
		addPage(cfgInfoNode, new MainFrame_naviTree_treeSelectionAdapter(this));
		// In dummy mode frontViewNode is never attached, although setText still gives it a name.
		if (!dummyMode) addPage(frontViewNode, new MainFrame_frontViewNode_treeSelectionAdapter(this));
		installWizardPane = new InstallWizardPane(this);
		addPage(installWizardPane.getRootNode(), installWizardPane.getTreeSelectionListener());
		setJMenuBar(jMenuBar1);
		jMenuBar1.add(configMenu);
		configMenu.add(trunkGroupMenuItem);
		trunkGroupMenuItem.addActionListener(new MainFrame_trunkGroupMenuItem_actionAdapter(this));
		trunkGroupMenuItem.setEnabled(!dummyMode);
		// A child of the parameter node, so cfgParaNode_valueChanged handles both nodes.
		cfgParaNode.add(diskArrayParaNode);
		addPage(cfgParaNode, new MainFrame_cfgParaNode_treeSelectionAdapter(this));
		jMenuBar1.add(scheduleMenu);
		scheduleMenu.add(mediaScanMenuItem);
		mediaScanMenuItem.addActionListener(new MainFrame_mediaScanMenuItem_actionAdapter(this));
		jMenuBar1.add(sedMenu);
		// The whole SED menu is unavailable in dummy mode.
		sedMenu.setEnabled(!dummyMode);
		// JMenu.add returns the item, so the listener is attached to it; each item carries its own
		// mode into the shared handler.
		sedMenu.add(sedCreateItem).addActionListener(new MainFrame_sedKeyItem_actionAdapter(this, SEDKeyDialog.TYPE_CREATE));
		sedMenu.add(sedModifyItem).addActionListener(new MainFrame_sedKeyItem_actionAdapter(this, SEDKeyDialog.TYPE_MODIFY));
		addPage(sysFunNode, new MainFrame_sysFunNode_treeSelectionAdapter(this));
		// Runs before the reload below, so the tree shows the node names set here.
		setText();
		((DefaultTreeModel) naviTree.getModel()).reload();
	}

	void addPage(DefaultMutableTreeNode node, TreeSelectionListener listener) {
		rootNode.add(node);
		// The listener goes on the whole tree, not the node, so every handler receives every
		// selection and must check the node itself.
		naviTree.addTreeSelectionListener(listener);
	}

	public void setText() {
		// The same name serves as the frame title and the tree root label.
		String name = dummyMode ? getProperty("DemoDeviceName") : currentDevice.toString();
		setTitle(name);
		rootNode.setUserObject(name);
		cfgInfoNode.setUserObject(getProperty("arrayCfgInfoString"));
		frontViewNode.setUserObject(getProperty("FrontViewTitle"));
		configMenu.setText(getProperty("ConfigurationMenu"));
		trunkGroupMenuItem.setText(getProperty("trunkGroupCreateMenuItem"));
		cfgParaNode.setUserObject(getProperty("arrayCfgParaString"));
		diskArrayParaNode.setUserObject(getProperty("DiskArrayPaneParmeter"));
		scheduleMenu.setText(getProperty("configTaskListString"));
		mediaScanMenuItem.setText(getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan"));
		sedMenu.setText(getProperty("SEDKeyMenu"));
		sedCreateItem.setText(getProperty("SEDKeyDlg_createKeyTitle"));
		sedModifyItem.setText(getProperty("SEDKeyDlg_modKeyTitle"));
		sysFunNode.setUserObject(getProperty("SysFun"));
	}

	void startNotification(Device device) {
		queueThread = new QueueHandlerThread(this);
		// Marked daemon so that it does not keep the JVM alive.
		queueThread.setDaemon(true);
		queueThread.start();
		queueThread.setStart();
		// Registered last, after the queue thread is running, so the first notice has somewhere to
		// go.
		device.getAgent().setNotifyHandler(this);
	}

	public DummyDevice getCurrentDevice() {
		return currentDevice;
	}

	public String getProperty(String key) {
		return desk.getProperty(key);
	}

	public String getSets(String key) {
		return desk.getSets(key);
	}

	public ImageIcon getImageIcon(String key) {
		// The key doubles as the file name, for example "disk" loads "disk.gif".
		return desk.getImageIcon(key, key + ".gif");
	}

	public boolean isFwSupport(String key) {
		// Dummy mode reports every feature as supported; otherwise the device is asked along with
		// its own firmware version.
		return dummyMode || currentDevice.realDevice.isFwSupport(key, currentDevice.realDevice.getFWVersion());
	}

	public boolean isEISupport(String feature, String arg) {
		return dummyMode || currentDevice.realDevice.isEISupport(feature, arg);
	}

	public boolean isCustomizedActive(String key) {
		// Only the exact setting "true" counts; a missing setting or any other text gives false.
		return "true".equals(getSets(key));
	}

	public boolean isKeyShowSupport() {
		return dummyMode || currentDevice.realDevice.dummyKeyType == 1;
	}

	public void registerThread(IftThread thread, String name) {
		thread.setName(name);
		threads.add(thread);
	}

	public void unregisterThread(IftThread thread) {
		// Removed first and then stopped, even if it was never registered.
		threads.remove(thread);
		thread.setStop();
	}

	public void closeAllThreads() {
		for (IftThread thread : threads) thread.setStop();
		threads.clear();
	}

	public void setCursorStartWait() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void setCursorStopWait() {
		setCursor(Cursor.getDefaultCursor());
	}

	public void notifyCall(int notifyCode, int notifyType, int deviceUID, int dataUpdate1, int dataUpdate2,
			long dataUpdate3, int dataUpdate4, int cmdCode) {
		// Only queues the notice for queueThread; no refresh work happens here.
		queueThread.setNotifyGot(notifyCode, notifyType, deviceUID, dataUpdate1, dataUpdate2, dataUpdate3, dataUpdate4, cmdCode);
	}

	public void notifyCall(int notifyCode, int notifyType, int deviceUID, int cmdCode) {
		// The short form fills the data fields with zeros.
		queueThread.setNotifyGot(notifyCode, notifyType, deviceUID, 0, 0, 0L, 0, cmdCode);
	}

	public void notifyOperation(long notifyCode, long notifyType, long deviceUID, long dataUpdate1,
			long dataUpdate2, long dataUpdate3, long dataUpdate4, long cmdCode) {
		// Device status notices refresh one SAFTE device found by dataUpdate1 and dataUpdate2,
		// narrowed to int. Page notices reread the parameters. Every other code reads new events.
		if (notifyCode == Agent.NOTIFY_DEVICE_STATUS) refreshSafteDevice((int) dataUpdate1, (int) dataUpdate2);
		else if (notifyCode == Agent.NOTIFY_PAGE) refresh();
		else currentDevice.readNewEvents();
	}

	void refreshSafteDevice(int unitDescriptor, int descriptor) {
		Device device = currentDevice.realDevice;
		// Every unit with a matching descriptor is visited; a failed status read is logged and the
		// loop continues.
		for (SAFTEUnit unit : device.SAFTEDevices.keySet()) {
			if (unit.descriptor != unitDescriptor) continue;
			try {
				device.getDeviceStatus((SAFTEDevice) device.SAFTEDevices.get(unit).get(descriptor));
			} catch (AgentException e) {
				Tool.printDebugMsg(e);
			}
		}
		// The repaint happens even when no unit matched.
		systemInfoPane.repaint();
	}

	public void refresh() {
		// Nothing to reread without a real device.
		if (dummyMode) return;
		try {
			currentDevice.ctlrParameter.update();
		} catch (AgentException e) {
			Tool.printDebugMsg(e);
		}
		// The system info pane is refreshed even if the parameter update failed.
		systemInfoPane.refresh();
	}

	void naviTree_valueChanged(TreeSelectionEvent e) {
		if (naviTree.getLastSelectedPathComponent() != cfgInfoNode) return;
		// The device is reread on every selection of this node, but the panel is built only once;
		// demo mode uses the Eonstor_UI layout.
		if (!dummyMode) currentDevice.refresh();
		if (infoTreePanel == null)
			infoTreePanel = dummyMode ? new InfoTreePanel(this, InfoTreeNodeList.SWType.Eonstor_UI) : new InfoTreePanel(this);
		actionViewPane.getViewport().removeAll();
		actionViewPane.getViewport().add(infoTreePanel);
	}

	/* Front View page: the drive bays of each enclosure. */
	DefaultMutableTreeNode frontViewNode = new DefaultMutableTreeNode();
	FrontViewPane frontViewPane;
	JPanel frontViewPage = new JPanel(new BorderLayout());
	JComboBox frontViewMode = new JComboBox();

	void frontViewNode_valueChanged(TreeSelectionEvent e) {
		if (naviTree.getLastSelectedPathComponent() != frontViewNode) return;
		// The first selection builds the pane and a combo of three modes whose index is passed to
		// setViewMode.
		if (frontViewPane == null) {
			frontViewPane = new FrontViewPane(this, true);
			for (String key : new String[] {"FrontViewStatusView", "FrontViewLDView", "FrontViewLVView"}) frontViewMode.addItem(getProperty(key));
			// Added after the items, so filling the combo fires no mode change.
			frontViewMode.addActionListener(new MainFrame_frontViewMode_actionAdapter(this));
			frontViewPage.add(frontViewMode, BorderLayout.NORTH);
			frontViewPage.add(frontViewPane, BorderLayout.CENTER);
		}
		actionViewPane.getViewport().removeAll();
		actionViewPane.getViewport().add(frontViewPage);
	}

	void frontViewMode_actionPerformed(ActionEvent e) {
		// Drive selection is cleared before the mode switches, then the pane redraws in the new
		// mode.
		frontViewPane.unSelectedAllDrives();
		frontViewPane.setViewMode(frontViewMode.getSelectedIndex());
		frontViewPane.refresh();
	}

	void cfgParaNode_valueChanged(TreeSelectionEvent e) {
		Object node = naviTree.getLastSelectedPathComponent();
		// Both the parameter node and its child open the same panel.
		if (node != cfgParaNode && node != diskArrayParaNode) return;
		// Built on the first selection and refreshed on later ones.
		if (diskArrayParamPanel == null) diskArrayParamPanel = new DiskArrayParamPanel(this);
		else diskArrayParamPanel.refresh();
		actionViewPane.getViewport().removeAll();
		actionViewPane.getViewport().add(diskArrayParamPanel);
	}

	void mediaScanMenuItem_actionPerformed(ActionEvent e) {
		StringBuilder list = new StringBuilder();
		// One schedule description per line; the trailing newline is trimmed, and with no
		// schedules the message is empty.
		for (DummyScheduleMediaScan scan : currentDevice.getMediaScanSchedules(this)) list.append(scan.getDescription()).append('\n');
		msg.showMessageDialog(list.toString().trim(), getProperty("configTaskListString"), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Creates or modifies the global SED key: a password (Standard; modify asks for the new one in
	 * a second showing) or a key file that SEDJobs makes (Advanced), the old one picked by Browse.
	 */
	void sedKeyItem_actionPerformed(int mode) {
		SEDKeyDialog dlg = new SEDKeyDialog(this);
		dlg.showIt(mode);
		// The Advanced choice is read after the first showing and kept for the rest of the action.
		boolean byFile = dlg.getJRButtonAdv().isSelected();
		// && binds tighter than ||, so showAgain runs only for a Standard modify, after the first
		// showing was confirmed.
		if (!dlg.isOK() || mode == SEDKeyDialog.TYPE_MODIFY && !byFile && !showAgain(dlg)) return;
		String pw = new String(dlg.getJPassFieldNewPass().getPassword());
		// In file mode the password fields are not compared, because pw is replaced by the file
		// path below.
		if (!byFile && !pw.equals(new String(dlg.getJPassFieldConfPass().getPassword()))) {
			msg.showMessageDialog(getProperty("SEDKeyDlg_msg_passwordNotMatch"));
			return;
		}
		Device dev = currentDevice.realDevice;
		String keyFile = null;
		try {
			// pw and keyFile both become the new file's path; in password mode keyFile stays null,
			// so the cleanup below touches no file.
			if (byFile) pw = keyFile = newSEDKeyFile(dev);
			if (mode == SEDKeyDialog.TYPE_CREATE) new SEDJobs().enableSEDKey(true, dev, null, pw, byFile);
			else new SEDJobs().modifySEDKey(true, dev, null, byFile ? dlg.getJTextFieldKeyFile().getText() : new String(dlg.getJPassFieldOldPass().getPassword()), pw, byFile);
			// The saved message is filled in with pw, which is the key file path or the password.
			msg.showMessageDialog(QuickFunc.parseLangParams(getProperty(byFile ? "SEDKeyDlg_msg_keyFileSaved" : "SEDKeyDlg_msg_keySaved"), new String[] {pw}));
		} catch (JobException ex) {
			// A failed job removes the key file that was just created.
			if (keyFile != null) new File(keyFile).delete();
			// JobException carries a property key, which is looked up for the text shown.
			msg.showMessageDialog(getProperty(ex.getMsgKey()));
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			msg.showMessageDialog(ex.getMessage());
		}
	}

	boolean showAgain(SEDKeyDialog dlg) {
		// Reuses the same dialog in create mode to collect the new password; the result is true
		// only if that showing is confirmed.
		dlg.showIt(SEDKeyDialog.TYPE_CREATE);
		return dlg.isOK();
	}

	String newSEDKeyFile(Device dev) throws JobException {
		// A relative path, resolved against the working directory.
		String dir = "html" + File.separator + "file" + File.separator + "sed" + File.separator;
		new File(dir).getParentFile().mkdirs();
		// Built from the device UID and the current time in milliseconds; UID 42 at 1700000000000
		// gives 42_1700000000000.key, so later keys for one device get new names.
		String name = dev.getUID() + "_" + System.currentTimeMillis() + ".key";
		new SEDJobs().createSEDKeyFile(dir, name);
		return dir + name;
	}

	void sysFunNode_valueChanged(TreeSelectionEvent e) {
		if (naviTree.getLastSelectedPathComponent() != sysFunNode) return;
		// Built on the first selection and kept afterwards.
		if (systemFunctionPanel == null) systemFunctionPanel = new SystemFunctionPanel(this);
		actionViewPane.getViewport().removeAll();
		actionViewPane.getViewport().add(systemFunctionPanel);
	}

	void this_internalFrameOpened(InternalFrameEvent e) {
		// Deferred so the selection happens after the open event finishes; this shows the system
		// info page first.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				naviTree.setSelectionPath(new TreePath(systemInfoPane.getRootNode().getPath()));
			}
		});
	}

	void this_internalFrameClosed(InternalFrameEvent e) {
		// Threads and the loading dialog are cleaned up in both modes; the queue thread and the
		// agent exist only for a real device.
		closeAllThreads();
		m_loadingDlg.dispose();
		if (dummyMode) return;
		queueThread.setStop();
		currentDevice.realDevice.getAgent().close();
	}

	/* Quick installation wizard */
	InstallWizardPane installWizardPane;

	/** The new and used drives that are in no logical drive and no spare. */
	public ArrayList<Disk> getAvailableNonLdDisk() {
		ArrayList<Disk> disks = new ArrayList<Disk>();
		// Dummy mode gives an empty list, so the wizard gets no drives.
		if (dummyMode) return disks;
		for (Object o : currentDevice.realDevice.dataManager.getEIObjects(11)) {
			Disk disk = (Disk) o;
			// Kept only if canCreateLd is true and the drive status is 0 or 2.
			if (disk.canCreateLd() && (disk.getDriveStatus() == 0 || disk.getDriveStatus() == 2)) disks.add(disk);
		}
		return disks;
	}

	/** After a configuration command: the pages read the device's data again. */
	public void refreshConfiguration() {
		currentDevice.refresh();
		// The info tree panel is refreshed only if it has already been built.
		if (infoTreePanel != null) infoTreePanel.refresh();
	}

	/* Menu: dialogs that no page opens */
	public boolean toStoreNVRAM;
	JMenu configMenu = new JMenu();
	JMenuItem trunkGroupMenuItem = new JMenuItem();

	void trunkGroupMenuItem_actionPerformed(ActionEvent e) {
		DialogTrunkGroupCreate dialog = new DialogTrunkGroupCreate(this, getProperty("trunkGroupCreateTitle"), getProperty("trunkGroupCreateMenuItem"));
		int status = dialog.getStatus();
		dialog.dispose();
		// Status -2 shows an info message, -1 an error, 0 does nothing, and any other value
		// refreshes the configuration.
		if (status == -2) msg.showMessageDialog(getProperty("trunkGroupMessage_atLeast2Channels"), getProperty("notificationDialogTitle_Info"), JOptionPane.INFORMATION_MESSAGE);
		else if (status == -1) msg.showMessageDialog(getProperty("trunkGroupMessage_createFailed"), getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		else if (status != 0) refreshConfiguration();
	}
}

/**
 * Routes the frame's open and close events to MainFrame.
 */
class MainFrame_this_internalFrameAdapter extends InternalFrameAdapter
{
	MainFrame adaptee;

	MainFrame_this_internalFrameAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void internalFrameOpened(InternalFrameEvent e) {
		adaptee.this_internalFrameOpened(e);
	}

	public void internalFrameClosed(InternalFrameEvent e) {
		adaptee.this_internalFrameClosed(e);
	}
}

/**
 * Forwards tree selections to the configuration info handler.
 */
class MainFrame_naviTree_treeSelectionAdapter implements TreeSelectionListener
{
	MainFrame adaptee;

	MainFrame_naviTree_treeSelectionAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void valueChanged(TreeSelectionEvent e) {
		adaptee.naviTree_valueChanged(e);
	}
}

/**
 * Forwards tree selections to the front view handler.
 */
class MainFrame_frontViewNode_treeSelectionAdapter implements TreeSelectionListener
{
	MainFrame adaptee;

	MainFrame_frontViewNode_treeSelectionAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void valueChanged(TreeSelectionEvent e) {
		adaptee.frontViewNode_valueChanged(e);
	}
}

/**
 * Forwards front view mode changes.
 */
class MainFrame_frontViewMode_actionAdapter implements ActionListener
{
	MainFrame adaptee;

	MainFrame_frontViewMode_actionAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.frontViewMode_actionPerformed(e);
	}
}

class MainFrame_trunkGroupMenuItem_actionAdapter implements ActionListener
{
	MainFrame adaptee;

	MainFrame_trunkGroupMenuItem_actionAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.trunkGroupMenuItem_actionPerformed(e);
	}
}

/**
 * Forwards tree selections to the parameter page handler.
 */
class MainFrame_cfgParaNode_treeSelectionAdapter implements TreeSelectionListener
{
	MainFrame adaptee;

	MainFrame_cfgParaNode_treeSelectionAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void valueChanged(TreeSelectionEvent e) {
		adaptee.cfgParaNode_valueChanged(e);
	}
}

class MainFrame_mediaScanMenuItem_actionAdapter implements ActionListener
{
	MainFrame adaptee;

	MainFrame_mediaScanMenuItem_actionAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.mediaScanMenuItem_actionPerformed(e);
	}
}

/**
 * Holds the SED mode given at construction, so one handler serves both menu items.
 */
class MainFrame_sedKeyItem_actionAdapter implements ActionListener
{
	MainFrame adaptee;
	int mode;

	MainFrame_sedKeyItem_actionAdapter(MainFrame adaptee, int mode) {
		this.adaptee = adaptee;
		this.mode = mode;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.sedKeyItem_actionPerformed(mode);
	}
}

/**
 * Forwards tree selections to the system function handler.
 */
class MainFrame_sysFunNode_treeSelectionAdapter implements TreeSelectionListener
{
	MainFrame adaptee;

	MainFrame_sysFunNode_treeSelectionAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void valueChanged(TreeSelectionEvent e) {
		adaptee.sysFunNode_valueChanged(e);
	}
}
