/*
 * Builds a Swing panel that lists controller settings and enclosure sensor devices in a
 * four-column table: unit icon, name, value and status. Outside dummy mode, refresh() builds the
 * rows from the current device's controller parameters and its SAFTE unit/device map, hands them
 * to the table model, and setText() then applies the localized labels. A background
 * SystemInfoThread re-reads device status and the cache write-back state every five seconds,
 * updating the shared tableData rows in place before firing a data change. Ancestor events resume
 * polling while the panel is shown and pause it when removed. In dummy mode, fixed sample rows are
 * shown instead.
 */
package veltevan.parameter;

import jalterix.SAFTE.Battery;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelTitle;

import tool.IftThread;
import tool.SwingWorker;
import tool.Tool;

public class SystemInfoPane extends JPanel implements SetTextCall
{
	/**
	 * Tree node whose label matches the string the selection listener checks for, so selecting
	 * this node shows the panel.
	 */
	DefaultMutableTreeNode rootNode ;
	NaviTreeSelectionListener treeListener;
	MainFrame parent ;
	TitledBorder titledBorder1;
	FlowLayout flowLayout1 = new FlowLayout();
	FlowLayout flowLayout2 = new FlowLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	JScrollPane systemInfoPane = new JScrollPane();
	JTable jTable1 = new JTable();
	/**
	 * The JTable's own default model, shared by refresh(), setText(), the polling thread and the
	 * renderer.
	 */
	DefaultTableModel tableModel;
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	PanelTitle panTitle ;
	JTableHeader tabHead;
	Vector tableColumn;
	/**
	 * Row vectors from the last refresh(); the polling thread reads and edits these same rows in
	 * place.
	 */
	Vector tableData;
	MyTableRenderer tableRenderer;
	SystemInfoThread sysInfoThread;
	BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * jbodIdx and enclosureID cache the renderer's last enclosure lookup, so the JBOD list is only
	 * scanned when a row from a different enclosure is drawn.
	 */
	int jbodIdx = 0;
	int enclosureID = -1;
	// register magicNo when calling Device's setPollSafteDevicesStatus
	private long myMagicNo= 0L;
	/**
	 * When true, the polling thread fetches each listed device's status itself on every pass.
	 */
	private boolean getStatusByMyself= true;
	/**
	 * Table rows holding the slot A and slot B serial numbers, or -1 while refresh() has not
	 * created that row; setText() relabels only the rows that exist.
	 */
	int serialAIndex = -1;
	int serialBIndex = -1;

	/**
	 * jbInit() builds the UI and starts the polling thread; refresh() runs only in live mode
	 * because jbInit() already loads the sample rows in dummy mode. Any exception is logged and
	 * leaves a partly built panel.
	 */
	public SystemInfoPane(MainFrame parent){
		this.parent = parent ;
		try {
			jbInit();
			if (!parent.dummyMode) refresh();
		}
		catch(Exception ex) {
			tool.Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Reapplies localized header and label text, for example after a language change.
	 */
	public void setText(){
		rootNode.setUserObject(parent.getProperty("arraySystemInfoString"));
		panTitle.setTitle(parent.getProperty("systemInfoPanelTitle"));
		String[] column = new String[4];
		column[0] = " " ;
		column[1] = parent.getProperty("SysInfoColumnDevName");
		column[2] = parent.getProperty("SysInfoColumnValue");
		column[3] = parent.getProperty("SysInfoColumnStatus");
		// Changing the column identifiers can make the JTable rebuild its columns, which drops
		// widths and renderers, so both are set again below.
		tableModel.setColumnIdentifiers(column);
		// Rows 0 to 2 are assumed to be cache size, firmware and boot record version, the order
		// refresh() adds them.
		tableModel.setValueAt(parent.getProperty("ControllerSetting_CacheSize"),0,1);
		tableModel.setValueAt(parent.getProperty("ControllerSetting_FwVersion"),1,1);
		tableModel.setValueAt(parent.getProperty("ControllerSetting_BrVersion"),2,1);
		// Slot 0 means the local controller is in slot A and is primary; slot A is then labelled
		// primary and slot B secondary, otherwise the two labels swap.
		boolean isPrimaryInSlotA = parent.getCurrentDevice().realDevice.getControllerSlot()==0;
		if(serialAIndex != -1)
			tableModel.setValueAt(parent.getProperty("ControllerSetting_SerialNo")+" - "+
					parent.getProperty("SlotAController")+
					(isPrimaryInSlotA?" ("+parent.getProperty("PrimaryController")+")":" ("+parent.getProperty("SecondaryController")+")"),serialAIndex,1);
		if(serialBIndex != -1)
			tableModel.setValueAt(parent.getProperty("ControllerSetting_SerialNo")+" - "+
					parent.getProperty("SlotBController")+
					(isPrimaryInSlotA?" ("+parent.getProperty("SecondaryController")+")":" ("+parent.getProperty("PrimaryController")+")"),serialBIndex,1);
		jTable1.getColumnModel().getColumn(0).setMaxWidth(32);
		jTable1.getColumnModel().getColumn(0).setMinWidth(32);
		jTable1.getColumnModel().getColumn(0).setPreferredWidth(32);
		jTable1.getColumnModel().getColumn(0).setCellRenderer(tableRenderer);
		jTable1.getColumnModel().getColumn(1).setCellRenderer(tableRenderer);
		jTable1.getColumnModel().getColumn(2).setCellRenderer(tableRenderer);
		jTable1.getColumnModel().getColumn(3).setCellRenderer(tableRenderer);
	}

	void jbInit() throws Exception
	{
		rootNode = new DefaultMutableTreeNode(parent.getProperty("arraySystemInfoString"));
		treeListener =  new NaviTreeSelectionListener();
		titledBorder1 = new TitledBorder("");
		this.setLayout(borderLayout1);
		panTitle = new PanelTitle(parent,parent.getProperty("systemInfoPanelTitle"));
		systemInfoPane.getViewport().setBackground(MainFrame.mainBackground);
		systemInfoPane.setBorder(null);
		systemInfoPane.setMinimumSize(new Dimension(67, 320));
		systemInfoPane.setPreferredSize(new Dimension(541, 320));
		jTable1.setEnabled(false);
		jTable1.setBorder(BorderFactory.createRaisedBevelBorder());
		jTable1.setRowSelectionAllowed(false);
		this.setBackground(MainFrame.mainBackground);
		this.setMinimumSize(new Dimension(226, 400));
		this.setPreferredSize(new Dimension(226, 400));
		this.addAncestorListener(new AncestorListener() {
			public void ancestorAdded(AncestorEvent e) {
				this_ancestorAdded(e);
			}

			public void ancestorMoved(AncestorEvent e) {
			}
			public void ancestorRemoved(AncestorEvent e) {
				this_ancestorRemoved(e);
			}
		});
		this.add(panTitle,BorderLayout.NORTH);
		this.add(systemInfoPane,BorderLayout.CENTER);
		systemInfoPane.getViewport().add(jTable1, null);
		String[] column = new String[4];
		column[0] = " " ;
		column[1] = parent.getProperty("SysInfoColumnDevName");
		column[2] = parent.getProperty("SysInfoColumnValue");
		column[3] = parent.getProperty("SysInfoColumnStatus");
		// Reuses the JTable's default model instead of creating a new one.
		tableModel = (DefaultTableModel)jTable1.getModel();
		// In live mode only the header vector is prepared here; the data rows come from refresh().
		if (!parent.dummyMode) {
			tableColumn = new Vector();
			tableData = new Vector();
			tableColumn.clear();
			tableData.clear();
			for (int i=0;i<column.length; i++){
				tableColumn.addElement(column[i]);
			}
		} else {
			String[][] data = {
					{"Controller",parent.getProperty("ControllerSetting_CpuType"),"PPC750",""},
					{"Controller",parent.getProperty("ControllerSetting_CacheSize"),"512MB SDRAM(ECC)",""},
					{"Controller",parent.getProperty("ControllerSetting_FwVersion"),"3.42H",""},
					{"Controller",parent.getProperty("ControllerSetting_BrVersion"),"1.31H",""},
					{"Controller",parent.getProperty("ControllerSetting_SerialNo"),"123456",""},
					{"Controller","Controller Fan 0","","Fan Failure"},
					{"Controller","Controller Fan 1","17743.0 RPM","Operation Normally"},
					{"Controller","CPU Temperature Sensor","41.5 C","Temperature within safe range"},
					{"Controller","Board1 Temperature Sensor","50.0 C","Temperature within safe range"},
					{"Controller","+3.3V Voltage Sensor","3.368 V","Voltage within acceptable range"},
					{"Controller","+5V Voltage Sensor","5.126 V","Voltage within acceptable range"},
					{"Controller","+12V Voltage Sensor","12.381 V","Voltage within acceptable range"},
					{"Controller","Battery-Backup Battery","","Battery-Backup is disabled"},
			};
			tableModel.setDataVector(data,column);
			tableRenderer= new MyTableRenderer();
			jTable1.getColumnModel().getColumn(0).setMaxWidth(32);
			jTable1.getColumnModel().getColumn(0).setMinWidth(32);
			jTable1.getColumnModel().getColumn(0).setPreferredWidth(32);
			jTable1.getColumnModel().getColumn(0).setCellRenderer(tableRenderer);
			jTable1.getColumnModel().getColumn(1).setCellRenderer(tableRenderer);
			jTable1.getColumnModel().getColumn(2).setCellRenderer(tableRenderer);
			jTable1.getColumnModel().getColumn(3).setCellRenderer(tableRenderer);
		}
		jTable1.setRowHeight(20);
		tabHead = jTable1.getTableHeader();
		tabHead.setBackground(MainFrame.tableHeaderBackground);
		tabHead.setForeground(MainFrame.tableHeaderForeground);
		jTable1.setBackground(MainFrame.tableRowBackground);
		jTable1.setForeground(MainFrame.tableRowForeground);
		jTable1.getTableHeader().setReorderingAllowed(false);
		// The thread starts in both modes, but its run() returns at once in dummy mode.
		sysInfoThread = new SystemInfoThread();
		parent.registerThread(sysInfoThread,"SystemInfo");
		sysInfoThread.start();
	}


	public void refresh(){
		SwingWorker worker = new SwingWorker(){
			public Object construct(){
				// Locking the model keeps two overlapping refreshes from building their rows at
				// the same time.
				synchronized (tableModel) {
					SAFTEUnit unit = null;
					// The rows are built in a new vector, in the order they are added here, and handed
					// to the model on the event thread below, so the table never shows a half-built list.
					tableData = new Vector();
					Vector v = new Vector();
					//CacheSize
					v = new Vector();
					// A null first cell marks a controller-parameter row; the renderer draws the
					// controller icon for such rows.
					v.addElement(null);
					v.addElement(parent.getProperty("ControllerSetting_CacheSize"));
					v.addElement(parent.getCurrentDevice().ctlrParameter.controllerParam.getCacheSize());
					// A forced write-through note is shown when write-back is set to 1 but global
					// write-back status is 0.
					if(parent.getCurrentDevice().ctlrParameter.controllerParam.getWriteBackStatus() == 1 && 
						parent.getCurrentDevice().ctlrParameter.controllerParam.getGlobalWriteBackStatus() == 0)
						v.addElement(parent.getProperty("AppendForcedWT"));
					else
						v.addElement("");
					tableData.addElement(v);
					//Fw Version
					v = new Vector();
					v.addElement(null);
					v.addElement(parent.getProperty("ControllerSetting_FwVersion"));
					v.addElement(parent.getCurrentDevice().ctlrParameter.controllerParam.getFwVersion());
					v.addElement("");
					tableData.addElement(v);
					//Br Version
					v = new Vector();
					v.addElement(null);
					v.addElement(parent.getProperty("ControllerSetting_BrVersion"));
					v.addElement(parent.getCurrentDevice().ctlrParameter.controllerParam.getBrVersion());
					v.addElement("");
					tableData.addElement(v);
					//Serial No
					v = new Vector();
					v.addElement(null);
					// The local controller's serial row is recorded under its slot; its index is
					// the row count before adding, 3 here, because three rows precede it.
					if(parent.getCurrentDevice().realDevice.getControllerSlot()==0){
						serialAIndex = tableData.size();
						v.addElement(parent.getProperty("ControllerSetting_SerialNo")+" - "+
								parent.getProperty("SlotAController")+
								" ("+parent.getProperty("PrimaryController")+")");
					}
					else{
						serialBIndex = tableData.size();
						v.addElement(parent.getProperty("ControllerSetting_SerialNo")+" - "+
								parent.getProperty("SlotBController")+
								" ("+parent.getProperty("PrimaryController")+")");
					}
					v.addElement(parent.getCurrentDevice().ctlrParameter.controllerParam.getSerialNumber());
					tableData.addElement(v);
					//If is active-active flag , redundant serial number
					if(parent.getCurrentDevice().isRedundantEnabled() &&
							!parent.getCurrentDevice().getRedundantSerialNumber().equals("")){
						v = new Vector();
						v.addElement(null);
						if(parent.getCurrentDevice().realDevice.getControllerSlot()==0){
							serialBIndex = tableData.size();
							v.addElement(parent.getProperty("ControllerSetting_SerialNo")+" - "+
									parent.getProperty("SlotBController")+
									" ("+parent.getProperty("SecondaryController")+")");
						}
						else{
							serialAIndex = tableData.size();
							v.addElement(parent.getProperty("ControllerSetting_SerialNo")+" - "+
									parent.getProperty("SlotAController")+
									" ("+parent.getProperty("SecondaryController")+")");
						}
						v.addElement(parent.getCurrentDevice().getRedundantSerialNumber());
						v.addElement("");
						tableData.addElement(v);
					}
					//SAFTE information
					try {
						// Each unit maps to a list of devices; every listed device gets a row
						// holding the unit and device objects themselves, so the renderer and the
						// polling thread can read them later.
						Iterator units = parent.getCurrentDevice().realDevice.SAFTEDevices.keySet().iterator();
						while (units.hasNext()) {
							unit = (SAFTEUnit) units.next();
							Iterator devs = parent.getCurrentDevice().realDevice.SAFTEDevices.get(unit).iterator();
							while (devs.hasNext()) {
								SAFTEDevice device = (SAFTEDevice) devs.next();
								if ((device.typeCode == 17) || (device.typeCode == 12)) continue; // these device types are not listed
								try{
									// Status is fetched before the row is built; a failure is
									// ignored and the device is still judged on the strings it
									// already has.
									parent.getCurrentDevice().realDevice.getDeviceStatus(device);
								} catch (Exception u){
								}
								// Type 13 devices and devices with no name are polled but not
								// listed.
								if ((device.typeCode != 13) && (device.deviceString != null) && (device.deviceString.length() > 0)) {
									v = new Vector();
									v.addElement(unit);
									v.addElement(device);
									v.addElement(device.getDeviceValueString());
									v.addElement(device.getStatusString());
									tableData.addElement(v);
								}
							}
						}
					} catch (Exception ex) {
						tool.Tool.printDebugMsg(ex);
						ex.printStackTrace();
					}
					try {
						// invokeAndWait blocks this worker until the model holds the new rows, so
						// the table is only touched on the event thread.
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								tableModel.setDataVector(tableData,tableColumn);
								// setDataVector rebuilds the columns, so the renderer and the
								// fixed 32-pixel icon column are set again.
								tableRenderer= new MyTableRenderer();
								jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
								jTable1.getColumnModel().getColumn(0).setMaxWidth(32);
								jTable1.getColumnModel().getColumn(0).setMinWidth(32);
								jTable1.getColumnModel().getColumn(0).setPreferredWidth(32);
								jTable1.getColumnModel().getColumn(0).setCellRenderer(tableRenderer);
								jTable1.getColumnModel().getColumn(1).setCellRenderer(tableRenderer);
								jTable1.getColumnModel().getColumn(2).setCellRenderer(tableRenderer);
								jTable1.getColumnModel().getColumn(3).setCellRenderer(tableRenderer);
							}
						});
					} catch (Exception ex) {
						tool.Tool.printDebugMsg(ex);
					}
					return this;
				}
			}
			public void finished(){
				setText();
			}
		};
		worker.start();
	}

	public DefaultMutableTreeNode getRootNode()
	{
		return this.rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener()
	{
		return this.treeListener;
	}

	class NaviTreeSelectionListener implements TreeSelectionListener
	{
		/**
		 * Reacts only when the selected node's label equals the system-info string, the same text
		 * given to rootNode.
		 */
		public void valueChanged(TreeSelectionEvent e )
		{
			JTree naviTree = (JTree)e.getSource();
			DefaultMutableTreeNode node =(DefaultMutableTreeNode) naviTree.getLastSelectedPathComponent();
			if (node != null)
			{
				if ( (node.getUserObject()).equals(parent.getProperty("arraySystemInfoString")) ){
					parent.setCursorStartWait();
					parent.m_loadingDlg.setModal(true);
					parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
					SwingUtilities.invokeLater(new Runnable(){
						public void run(){
							try {
								// Replaces whatever the main view shows with this panel.
								parent.actionViewPane.getViewport().removeAll();
								parent.actionViewPane.getViewport().add(SystemInfoPane.this);
								SystemInfoPane.this.repaint();
							} catch (Exception e) {
								tool.Tool.printDebugMsg(e);
							} finally{
								// The swap runs on the event thread inside the modal dialog's
								// wait, so the dialog is showing here; closing it in finally
								// means it always closes, even when swapping the view fails.
								parent.m_loadingDlg.setVisible(false);
								parent.setCursorStopWait();
							}
						}
					});
					// Showing the modal dialog blocks here while events keep running, so the
					// queued swap runs and closes the dialog itself.
					parent.m_loadingDlg.setVisible(true);
				}
			}
		}
	}

	class MyTableRenderer extends DefaultTableCellRenderer {

		/**
		 * One renderer serves all four columns; what it draws depends on the column and on whether
		 * the row's first cell holds a SAFTE unit.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{

			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);


			// Sample rows hold only strings, so the icon is picked by a keyword in the name
			// column.
			if (parent.dummyMode) {
				setIcon(null);
				setToolTipText(parent.getProperty("SAFTEUnit_Controller"));
				if (column == 0) setIcon(parent.getImageIcon("SAFTEUnit_Controller"));
				if (column == 1)
					if (value.toString().toLowerCase().indexOf("fan") >= 0) setIcon(parent.getImageIcon("SAFTEDevice_Fan"));
					else if (value.toString().toLowerCase().indexOf("temperature") >= 0) setIcon(parent.getImageIcon("SAFTEDevice_Temperature"));
					else if (value.toString().toLowerCase().indexOf("voltage") >= 0) setIcon(parent.getImageIcon("SAFTEDevice_VoltageSensor"));
					else if (value.toString().toLowerCase().indexOf("battery") >= 0) setIcon(parent.getImageIcon("SAFTEDevice_Battery"));
			} else {
				// A null unit marks a controller-parameter row from refresh(); those cells are
				// plain strings.
				SAFTEUnit unit = (SAFTEUnit) jTable1.getValueAt(row,0);
				if (unit == null) {
					setToolTipText(parent.getProperty("SAFTEUnit_Controller"));
					if(column == 0){
						setIcon(parent.getImageIcon("SAFTEUnit_Controller"));
					}
					else if(column == 1){
						setText((String) jTable1.getValueAt(row, 1));
						setIcon(null);
					}
					else if (column == 2) {
						setText((String) jTable1.getValueAt(row, 2));
					}
					else if (column == 3) {
						setText((String) jTable1.getValueAt(row, 3));
					}
				} else {
					SAFTEDevice dev = (SAFTEDevice) jTable1.getValueAt(row, 1);
					setIcon(null);
					// The tooltip shows the unit kind; SES units also show their channel number
					// and device ID.
					if (unit.typeCode == 2) {
						setToolTipText(parent.getProperty("SAFTEUnit_Controller"));
					} else if (unit.typeCode == 4) {
						setToolTipText(parent.getProperty("SAFTEUnit_SES")+" - "+parent.getProperty("SAFTEUnit_SES_ChannelNo")+":"+unit.channelNum+", "+parent.getProperty("SAFTEUnit_SES_DeviceId")+":"+unit.deviceID);
					} else if (unit.typeCode == 3) {
						setToolTipText(parent.getProperty("SAFTEUnit_I2C"));
					} else if (unit.typeCode == 1) {
						setToolTipText(parent.getProperty("SAFTEUnit_SAFTE"));
					}
					if(column ==0){
						if(unit.typeCode == 2)
							setIcon(parent.getImageIcon("SAFTEUnit_Controller"));
						else if(unit.typeCode == 4)
							setIcon(parent.getImageIcon("SAFTEUnit_SES"));
						else if(unit.typeCode == 3)
							setIcon(parent.getImageIcon("SAFTEUnit_I2C"));
						else if(unit.typeCode == 1)
							setIcon(parent.getImageIcon("SAFTEUnit_SAFTE"));
					}
					else if (column == 1) {
						setText(dev.deviceString);
						String str = "";
						str+=dev.deviceString;
						// Battery text comes from Battery's string form and replaces the plain
						// device name.
						if(dev.typeCode == 11){ // Battery
				    		str = new Battery(dev).toString();
				    	}
						// Bit 1 of controllerState marks a redundant controller: state 2 (binary
						// 10) appends "(Redundant)", state 1 does not.
						if ((unit.typeCode == 2) && ((unit.controllerState >> 1 & 1) == 1)) {
							str += "(Redundant)";
						}
						if((unit.typeCode==4 && unit.logicalUnitIDString!=null && unit.logicalUnitIDString.length() > 0)||
								(unit.typeCode==3 && unit.I2CIndex > 0) ){
							// Tabs 1 to numOfTab-1 map to JBODs entries 0 onward, and element 4 of
							// each entry is parsed as its enclosure ID. For example, enclosure 5
							// matching JBODs entry 1 gives jbodIdx 2 and the suffix ", JBOD2 (5)".
							// With no match, jbodIdx keeps its previous value.
							if(unit.enclosureID!=enclosureID){
								enclosureID=unit.enclosureID;
								for(int i = 1; i < parent.getCurrentDevice().numOfTab; i++){
									Vector jbod = (Vector)parent.getCurrentDevice().JBODs.get(i-1);
									int enID = Integer.parseInt( jbod.get(4).toString() );
									if(enID == enclosureID) jbodIdx = i;
								}
							}
							// An enclosure ID of -1 appends only the comma.
							str += ", "+(enclosureID==-1? "" : " JBOD"+jbodIdx+" ("+enclosureID+")");
						}
						setText(str);
						// The icon is chosen by device type code; codes with no branch show no
						// icon.
						if (dev.typeCode == 1) {
							setIcon(parent.getImageIcon("SAFTEDevice_PowerSupply"));
						} else if (dev.typeCode == 2) {
							setIcon(parent.getImageIcon("SAFTEDevice_Fan"));
						} else if (dev.typeCode == 3) {
							setIcon(parent.getImageIcon("SAFTEDevice_Temperature"));
						} else if (dev.typeCode == 4) {
							setIcon(parent.getImageIcon("SAFTEDevice_UPS"));
						} else if (dev.typeCode == 5) {
							setIcon(parent.getImageIcon("SAFTEDevice_VoltageSensor"));
						} else if (dev.typeCode == 6) {
							setIcon(parent.getImageIcon("SAFTEDevice_CurrentSensor"));
						} else if (dev.typeCode == 8) {
							setIcon(parent.getImageIcon("SAFTEDevice_TempOutOfRange"));
						} else if (dev.typeCode == 9) {
							setIcon(parent.getImageIcon("SAFTEDevice_Door"));
						} else if (dev.typeCode == 10) {
							setIcon(parent.getImageIcon("SAFTEDevice_Speaker"));
						} else if (dev.typeCode == 11) {
							setIcon(parent.getImageIcon("SAFTEDevice_Battery"));
						} else if (dev.typeCode == 17) {
							setIcon(parent.getImageIcon("SAFTEDevice_Slot"));
						}
					}
					else if (column == 2) {
						setText(dev.getDeviceValueString());
					}
					else if (column == 3) {
						setText(dev.getStatusString());
					}
				}
			}

			return this;
		}
	}

	class SystemInfoThread extends IftThread{
		/**
		 * run() is synchronized so the wait() used while paused holds this thread's monitor.
		 */
		public synchronized void run(){
			if (parent.dummyMode) return;
			try {            
				do {
					// Each pass sleeps five seconds first, so the first update comes five seconds
					// after start or resume.
					this.sleep(5000L);
					if(status == IftThread.STATUS_RUN) {   
						for(int i =0; i <tableData.size(); i++){
							try{
								// Column 1 holds either a SAFTEDevice to poll or a
								// controller-parameter label string.
								Object dev = ((Vector)tableData.elementAt(i)).elementAt(1);
								if(dev instanceof SAFTEDevice) {
									if (getStatusByMyself) parent.getCurrentDevice().realDevice.getDeviceStatus((SAFTEDevice)dev);
								}
								else{
									// The cache row is found by its localized label; controller
									// parameters are reloaded and its status cell is rewritten
									// with or without the forced write-through note.
									if(( (Vector)tableData.elementAt(i) ).elementAt(1).toString().equalsIgnoreCase(parent.getProperty("ControllerSetting_CacheSize"))){  
										parent.getCurrentDevice().ctlrParameter.update();
										if(parent.getCurrentDevice().ctlrParameter.controllerParam.getWriteBackStatus() == 1 && 
												parent.getCurrentDevice().ctlrParameter.controllerParam.getGlobalWriteBackStatus() == 0)
											( (Vector)tableData.elementAt(i) ).setElementAt(parent.getProperty("AppendForcedWT"), 3);
										else
											( (Vector)tableData.elementAt(i) ).setElementAt("", 3);
									}
								}
							} catch(Exception e){}
						}
						//Here we only pay attention to values
						tableModel.fireTableDataChanged();
					}
					else if (status == IftThread.STATUS_PAUSE) {
						// Paused: blocks on this thread's monitor until it is notified or
						// interrupted.
						wait();
					}
				} while(status != IftThread.STATUS_STOP);
			} catch (InterruptedException ie) {

			}
		}

	}
	/**
	 * The random number is made on first display and kept, so the same number later turns polling
	 * off; in dummy mode it stays 0 and the device is never called.
	 */
	synchronized void this_ancestorAdded(AncestorEvent e) {
		if (parent.dummyMode) return;
		if (myMagicNo == 0L) myMagicNo = new Random().nextLong();
		parent.getCurrentDevice().realDevice.setPollSafteDevicesStatus(myMagicNo, true);
		// The polling thread is resumed from a SwingWorker instead of inside this event handler.
		SwingWorker worker = new SwingWorker() {
			public Object construct() {
				sysInfoThread.setContinue();
				return this;
			}
		};
		worker.start();
	}
	
	/**
	 * Polling is turned off under the registered number only if one was made, then the polling
	 * thread is paused.
	 */
	void this_ancestorRemoved(AncestorEvent e) {
		if (myMagicNo != 0L)
			parent.getCurrentDevice().realDevice.setPollSafteDevicesStatus(myMagicNo, false);
		sysInfoThread.setPause();
	}
}
