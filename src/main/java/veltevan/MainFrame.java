package veltevan;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.NotifyHandler;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.xmlconfig.InfoTreeNodeList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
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

import veltevan.message.JOptionPanel;
import veltevan.parameter.SystemInfoPane;

import tool.IftThread;
import tool.Tool;

public class MainFrame extends JInternalFrame implements NotifyHandler, SetTextCall
{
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
	public boolean dummyMode;
	public int UserLevel = 0;
	public boolean support347FW;
	public boolean bRefreshWithLoading = true;
	public LoadingDialog m_loadingDlg;
	public JDialog m_freezeDlg = new JDialog();
	public JScrollPane actionViewPane = new JScrollPane();
	JScrollPane naviTreePane = new JScrollPane();
	JSplitPane jSplitPane1 = new JSplitPane();
	BorderLayout borderLayout1 = new BorderLayout();
	DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
	JTree naviTree = new JTree(rootNode);
	DummyDevice currentDevice;
	QueueHandlerThread queueThread;
	ArrayList<IftThread> threads = new ArrayList<IftThread>();
	SystemInfoPane systemInfoPane;
	DefaultMutableTreeNode cfgInfoNode = new DefaultMutableTreeNode();
	InfoTreePanel infoTreePanel;

	public MainFrame(DesktopFrame desk, Device device) {
		super("", true, true, true, true);
		this.desk = desk;
		dummyMode = device == null;
		msg = new JOptionPanel(this);
		m_loadingDlg = new LoadingDialog(this);
		try {
			currentDevice = dummyMode ? new DummyDevice(desk.language) : new DummyDevice(device, desk.language);
			support347FW = !dummyMode && device.support347FW;
			jbInit();
			if (!dummyMode) startNotification(device);
		} catch (Exception ex) {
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
		addPage(systemInfoPane.getRootNode(), systemInfoPane.getTreeSelectionListener());
		addPage(cfgInfoNode, new MainFrame_naviTree_treeSelectionAdapter(this));
		setText();
		((DefaultTreeModel) naviTree.getModel()).reload();
	}

	void addPage(DefaultMutableTreeNode node, TreeSelectionListener listener) {
		rootNode.add(node);
		naviTree.addTreeSelectionListener(listener);
	}

	public void setText() {
		String name = dummyMode ? getProperty("DemoDeviceName") : currentDevice.toString();
		setTitle(name);
		rootNode.setUserObject(name);
		cfgInfoNode.setUserObject(getProperty("arrayCfgInfoString"));
	}

	void startNotification(Device device) {
		queueThread = new QueueHandlerThread(this);
		queueThread.setDaemon(true);
		queueThread.start();
		queueThread.setStart();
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
		return desk.getImageIcon(key, key + ".gif");
	}

	public boolean isFwSupport(String key) {
		return dummyMode || currentDevice.realDevice.isFwSupport(key, currentDevice.realDevice.getFWVersion());
	}

	public boolean isEISupport(String feature, String arg) {
		return dummyMode || currentDevice.realDevice.isEISupport(feature, arg);
	}

	public boolean isCustomizedActive(String key) {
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
		queueThread.setNotifyGot(notifyCode, notifyType, deviceUID, dataUpdate1, dataUpdate2, dataUpdate3, dataUpdate4, cmdCode);
	}

	public void notifyCall(int notifyCode, int notifyType, int deviceUID, int cmdCode) {
		queueThread.setNotifyGot(notifyCode, notifyType, deviceUID, 0, 0, 0L, 0, cmdCode);
	}

	public void notifyOperation(long notifyCode, long notifyType, long deviceUID, long dataUpdate1,
			long dataUpdate2, long dataUpdate3, long dataUpdate4, long cmdCode) {
		if (notifyCode == Agent.NOTIFY_DEVICE_STATUS) refreshSafteDevice((int) dataUpdate1, (int) dataUpdate2);
		else if (notifyCode == Agent.NOTIFY_PAGE) refresh();
	}

	void refreshSafteDevice(int unitDescriptor, int descriptor) {
		Device device = currentDevice.realDevice;
		for (SAFTEUnit unit : device.SAFTEDevices.keySet()) {
			if (unit.descriptor != unitDescriptor) continue;
			try {
				device.getDeviceStatus((SAFTEDevice) device.SAFTEDevices.get(unit).get(descriptor));
			} catch (AgentException e) {
				Tool.printDebugMsg(e);
			}
		}
		systemInfoPane.repaint();
	}

	public void refresh() {
		if (dummyMode) return;
		try {
			currentDevice.ctlrParameter.update();
		} catch (AgentException e) {
			Tool.printDebugMsg(e);
		}
		systemInfoPane.refresh();
	}

	void naviTree_valueChanged(TreeSelectionEvent e) {
		if (naviTree.getLastSelectedPathComponent() != cfgInfoNode) return;
		if (!dummyMode) currentDevice.refresh();
		if (infoTreePanel == null)
			infoTreePanel = dummyMode ? new InfoTreePanel(this, InfoTreeNodeList.SWType.Eonstor_UI) : new InfoTreePanel(this);
		actionViewPane.getViewport().removeAll();
		actionViewPane.getViewport().add(infoTreePanel);
	}

	void this_internalFrameOpened(InternalFrameEvent e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				naviTree.setSelectionPath(new TreePath(systemInfoPane.getRootNode().getPath()));
			}
		});
	}

	void this_internalFrameClosed(InternalFrameEvent e) {
		closeAllThreads();
		m_loadingDlg.dispose();
		if (dummyMode) return;
		queueThread.setStop();
		currentDevice.realDevice.getAgent().close();
	}
}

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
