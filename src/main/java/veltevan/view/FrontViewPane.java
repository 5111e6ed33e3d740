/*
 * Shows the current device's drives as one tab per enclosure. Each tab holds a JTable whose cells
 * are DummyDrive objects drawn as tray icons, with optional LCD, rear and tail panels beside it.
 * The constructor prepares the tray images. init then maps drives onto the disks[tab][row][col]
 * grid by channel and ID and builds each tab's table, renderer and panels, and setDriveGroup fills
 * each drive's color for the chosen view mode. Selection lives in each drive's selected flag,
 * which the click adapter, the slot and group selectors and the coloring modes set and the
 * renderer reads to draw a frame. Rotation changes rotate_angle on the device, and
 * frontPane_ancestorAdded rebuilds only the tabs whose angle differs from the cached one.
 */
package veltevan.view;

import jalterix.event.Event;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.RemoveServiceDialog;

import tool.Tool;

public class FrontViewPane extends JPanel {

	/**
	 * Set in jbInit from os.name upper-cased; the rotate label's click handler reads it to ignore
	 * clicks on Mac OS X.
	 */
	String localOsName = "";
	/**
	 * One renderer per tab, sized to disks.length in init and created before initTableModel, which
	 * attaches it to every column of that tab.
	 */
	MyTableCellRender tableRender[] = null;
	/**
	 * Built-in selection click handler; initTableModel removes and re-adds it on each rebuild so a
	 * table never holds it twice.
	 */
	myMouseInputAdapter mAdapter = null;
	// for disks[i][j][k] , i means the tab index,j means the row, k means the
	// column

	DummyDrive disks[][][];

	/**
	 * Tab order must match the disks index, because setRearViewVisible fetches tab i's panel with
	 * getComponentAt(i).
	 */
	public JTabbedPane jTabbedPane = new JTabbedPane();

	/**
	 * Per-tab containers: frontPanes[i] holds drivePanes[i], which wraps the table, in its center,
	 * plus the LCD panel on a side chosen by rotation when the rear view is shown.
	 */
	JPanel frontPanes[] = null;
	JTable driveTables[] = null;
	JPanel drivePanes[] = null;
	/**
	 * Per-tab center panels for rear views. init replaces them on every run, and for some models
	 * the original panel moves into the front slot.
	 */
	JPanel rearviewPanes[] = null;
	JPanel lcdPanes[] = null; // LCD picture tab

	/**
	 * Created once per tab by initTableModel and later refilled with setDataVector, so the JTable
	 * in driveTables keeps the same model across rotations.
	 */
	MyTableModel tableModels[] = null;

	String tabTitle[] = null;

	PaneLayout paneLayout1 = new PaneLayout();

	FlowLayout flayViewPane = new FlowLayout();

	/**
	 * Current coloring mode. setViewMode stores it, and the renderer re-applies it whenever a cell
	 * is drawn.
	 */
	int mode = STATUS_VIEW;
	/**
	 * Maps an LD or LV id (Integer) to its color number. setDriveGroup clears and refills it, and
	 * its size is that method's return value.
	 */
	HashMap groupMap = new HashMap();

	MainFrame parent;

	/**
	 * Drives a migration may go to, supplied by setAvailableMigrate and read only in
	 * ONLY_SELECTED_LD_COLORED mode.
	 */
	ArrayList migrateDest = new ArrayList(); // destination drives

	/**
	 * Fixed at construction. It controls rear-panel visibility, whether the direction label sits
	 * EAST or CENTER, and whether the LCD panel is added to the front pane.
	 */
	boolean rearVisible = false;
	public int preWidth = 360;
	/**
	 * Also decides whether the coloring modes mark matched drives selected and whether the
	 * renderer frames selected drives.
	 */
	public boolean showSelected = true; // 是否选中框中变为蓝色？
	/**
	 * When false, each click first clears every drive's selection, so only the clicked drive or
	 * its group stays selected.
	 */
	public boolean multiSelected = true; // 是否可以多选？

	TitledBorder titledBorder1;
	/**
	 * Last adapter passed to addMouseListenerOnDrives; refresh and rotation re-register it on
	 * rebuilt tables. It is null until set, and AWT ignores null listeners.
	 */
	MouseInputAdapter mouseInputAdapter;
	/**
	 * Quarter-turn index of the tab being mapped in transferToDisksArray; after that loop it holds
	 * the last tab's value.
	 */
	int diskDirection;// drawer picture disk direction

	/**
	 * Builds the pane with the rear view hidden.
	 */
	public FrontViewPane(MainFrame parent) {
		this(parent, false);
	}

	/**
	 * The order of steps matters. Tray images must exist before maxColor reads their count, init
	 * must build disks before setDriveGroup walks it, and jbInit then adds the tabs and registers
	 * with the device. An exception is only logged, which can leave the pane partly built.
	 */
	public FrontViewPane(MainFrame parent, boolean rearVisible) {
		try {
			this.parent = parent;
			this.rearVisible = rearVisible;
			// The image set names depend on the device: a non-null model name with dummyKeyType 1
			// selects the alternate names. Each branch makes two calls, the second with the
			// small-tray names.
			if (parent.getCurrentDevice().realDevice.getModelName() != null
					&& parent.getCurrentDevice().realDevice.dummyKeyType == 1) {
				parent.desk.initTrayImagesAdv(32, 0,
						"cachedDiskImgESVA_", "disktray_Original_ESVA", "disktray_Mask_ESVA");
				parent.desk.initTrayImagesAdv(32, 1,
						"cachedSmallDiskImgESVA_", "small_disktray_Original_ESVA",
						"small_disktray_Mask_ESVA");
			} else {
				parent.desk.initTrayImagesAdv(32, 0, "cachedDiskImg_",
						"disktray_Original", "disktray_Mask");
				parent.desk.initTrayImagesAdv(32, 1, "cachedSmallDiskImg_",
						"small_disktray_Original", "small_disktray_Mask");
			}
			// 表示颜色总数
			maxColor = parent.desk.imgTray.length - 1;
			// mAdapter must exist before init, because initTableModel attaches it to each table it
			// builds.
			mAdapter = new myMouseInputAdapter();
			init();
			setDriveGroup(mode);
			jbInit();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Registers the adapter on every tab's table and remembers it for later rebuilds.
	 */
	public void addMouseListenerOnDrives(MouseInputAdapter ada) {
		for (int i = 0; i < driveTables.length; i++) {
			addMouseListenerOnDrives(ada, i);
		}
	}

	/**
	 * Tabs whose table has not been built yet are skipped, but the adapter is still stored.
	 */
	public void addMouseListenerOnDrives(MouseInputAdapter ada, int i) {
		mouseInputAdapter = ada;
		// Removing first keeps the adapter registered once even when this runs after every refresh
		// or rotation.
		if (driveTables[i] != null) {
			driveTables[i].removeMouseListener(ada);// avoid registering the listener twice
			driveTables[i].addMouseListener(ada);
		}
	}

	/**
	 * One view per tab, equal to the device's numOfTab after init.
	 */
	public int getNumOfViews() {
		return disks.length;
	}

	/**
	 * Tells each model its data changed, re-attaches the stored adapter, then lays out and
	 * repaints. A tab with no model throws NullPointerException, which is ignored so the other
	 * tabs still refresh; this happens when the tab's grid has no rows, because initTableModel
	 * then never creates one.
	 */
	public void refresh() {
		for (int i = 0; i < tableModels.length; i++) {
			try {
				tableModels[i].fireTableDataChanged();
			} catch (NullPointerException ne) {
			}
			addMouseListenerOnDrives(mouseInputAdapter, i);
		}
		revalidate();
		repaint();
	}

	/**
	 * The mode is stored before recoloring, because the renderer re-applies this.mode on each cell
	 * paint. Nothing is repainted here.
	 */
	public void setViewMode(int mode) {
		this.mode = mode;
		setDriveGroup(mode);

	}

	/**
	 * setSelectedIndex throws IndexOutOfBoundsException for an index outside the tab count.
	 */
	public void setViewTab(int index)// tab index default 0
	{
		jTabbedPane.setSelectedIndex(index);
	}

	/**
	 * Clears the flag on every cell, placeholders included. Colors are left unchanged and nothing
	 * is repainted.
	 */
	public void unSelectedAllDrives() {
		for (int i = 0; i < disks.length; i++) {
			for (int j = 0; j < disks[i].length; j++) {
				for (int k = 0; k < disks[i][j].length; k++) {
					disks[i][j][k].selected = false;
				}
			}
		}
	}

	/**
	 * Clears the selection of drives whose slot is in the list. The list must hold Integer values,
	 * because contains compares with equals against an Integer; for example a Long 5 would not
	 * match slot 5.
	 */
	public void unSelectedDrives(ArrayList slots) {
		for (int i = 0; i < disks.length; i++) {
			for (int j = 0; j < disks[i].length; j++) {
				for (int k = 0; k < disks[i][j].length; k++) {
					Integer slot = new Integer(disks[i][j][k].slot);
					if (slots.contains(slot)) {
						disks[i][j][k].selected = false;
					}
				}
			}
		}
	}

	/**
	 * Same as unSelectedDrives, but matched by logical drive id.
	 */
	public void unSelectedLogicalDrives(ArrayList lds) {
		for (int i = 0; i < disks.length; i++) {
			for (int j = 0; j < disks[i].length; j++) {
				for (int k = 0; k < disks[i][j].length; k++) {
					Integer ldId = new Integer(disks[i][j][k].logicalDriveID);
					if (lds.contains(ldId)) {
						disks[i][j][k].selected = false;
					}
				}
			}
		}
	}

	/**
	 * Same as unSelectedDrives, but matched by logical volume id.
	 */
	public void unSelectedLogicalVolumes(ArrayList lvs) {
		for (int i = 0; i < disks.length; i++) {
			for (int j = 0; j < disks[i].length; j++) {
				for (int k = 0; k < disks[i][j].length; k++) {
					Integer lvId = new Integer(disks[i][j][k].logicalVolumeID);
					if (lvs.contains(lvId)) {
						disks[i][j][k].selected = false;
					}
				}
			}
		}
	}

	// maps the device's drives onto the tab/row/column grid by channel and id
	private void transferToDisksArray(Collection drives)
	{
		// Sorting by slot makes the lowest slot win when two drives share a channel and ID, since
		// the match loop below stops at the first hit.
		ArrayList list = new ArrayList(drives);
		Collections.sort(list, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return ((DummyDrive) o1).slot - ((DummyDrive) o2).slot;
			}
		});

		// angle is reset to zeros whenever the tab count changes. The next ancestor event then
		// treats every nonzero rotation as a change and rebuilds that tab.
		if (angle == null || angle.length != parent.getCurrentDevice().numOfTab) {
			angle = null;
			angle = new int[parent.getCurrentDevice().numOfTab];
		}

		// Arrays are rebuilt only when the tab count changes; every cell of a kept grid is
		// matched again, and a cell whose drive is gone gets a placeholder below.
		if (disks == null || disks.length != parent.getCurrentDevice().numOfTab) {
			disks = null;
			disks = new DummyDrive[parent.getCurrentDevice().numOfTab][][];
		}

		for (int i = 0; i < disks.length; i++) {
			// Quarter turns of this tab; for example rotate_angle 270 gives 270 / 90.0 = 3.0,
			// floored to 3.
			diskDirection = (int) (Math.floor(parent.getCurrentDevice().rotate_angle[i] / 90.0));
			// A tab's grid is discarded when its row or column count no longer matches the device
			// definition, then recreated at the new size.
			if (disks[i] != null
					&& (disks[i].length != parent.getCurrentDevice().numOfRow[i] || (disks[i].length > 0 && disks[i][0].length != parent
							.getCurrentDevice().numOfCol[i]))) {
				disks[i] = null;
			}
			if (disks[i] == null) {
				disks[i] = new DummyDrive[parent.getCurrentDevice().numOfRow[i]][(parent
						.getCurrentDevice().numOfCol[i])];
			}
			DummyDrive dd2 = null;
			for (int j = 0; j < disks[i].length; j++) {
				for (int k = 0; k < disks[i][j].length; k++) {
					boolean next = true;
					// Each cell is cleared first, so a drive that has left the device does not
					// linger in a reused grid.
					disks[i][j][k] = null;
					for (int idx = 0; idx < list.size(); idx++) {
						dd2 = (DummyDrive) list.get(idx);
						// A cell takes the drive whose real drive has the physical channel and
						// SCSI ID that idMap lists for that cell. Drives without a real drive are
						// never placed.
						if (dd2 != null
								&& dd2.getRealDrive() != null
								&& (parent.getCurrentDevice().idMap[i][j][k].id == dd2
										.getRealDrive().getScsiID())
								&& (parent.getCurrentDevice().idMap[i][j][k].chl == dd2
										.getRealDrive().getPhysicalChannelNumber())) {
							disks[i][j][k] = dd2;
							dd2.diskDirection = diskDirection;
							break;
						}
					}
				}
			}
		}

		// Every unmatched cell gets a placeholder drive, because later loops dereference each cell
		// without a null check. Placeholders take diskDirection from the last tab scanned;
		// initTableModel later sets each tab's own direction.
		for (int i = 0; i < disks.length; i++) {
			for (int j = 0; j < disks[i].length; j++) {
				for (int k = 0; k < disks[i][j].length; k++) {
					if (disks[i][j][k] == null) {
						disks[i][j][k] = new DummyDrive(-1, parent.getCurrentDevice(), -1);
						disks[i][j][k].diskDirection = diskDirection;
					}
				}
			}
		}
	}

	/**
	 * DummyLD objects to color in SELECTED_LDS_VIEW; an LD's position in this list decides its
	 * color.
	 */
	ArrayList selectedLDs = new ArrayList();

	/**
	 * Keeps the caller's list object itself, so later changes the caller makes show up at the next
	 * setDriveGroup.
	 */
	public void setSelectedLD(ArrayList Lds) {
		this.selectedLDs = Lds;
	}

	/**
	 * Coloring modes for setViewMode. MIGRATION_VIEW and DELETED_LD_VIEW are colored the same way
	 * as LOGICAL_DRIVE_VIEW.
	 */
	public static final int STATUS_VIEW = 0;
	public static final int LOGICAL_DRIVE_VIEW = 1;
	public static final int LOGICAL_VOLUME_VIEW = 2;
	public static final int ALL_LOGICAL_DRIVE_WITH_ONE_COLOR = 3;
	public static final int ALL_LOGICAL_VOLUME_WITH_ONE_COLOR = 4;
	public static final int ALL_GLOBALSPARE_WITH_ONE_COLOR = 5;
	public static final int ALL_ELIGIBLE_DRIVE_WITH_ONE_COLOR = 6;
	public static final int MIGRATION_VIEW = 7;
	public static final int ONLY_SELECTED_LD_COLORED = 8;
	public static final int DELETED_LD_VIEW = 9;
	public static final int SELECTED_LDS_VIEW = 10;
	public static final int ALL_LOGICAL_DRIVE_WITHOUT_SHUTDOWN_LD = 11; // 坏掉的LD不高亮
	public static final int ALL_ASSIGNED_DRIVE_WITH_ONE_COLOR = 12; // all assigned
	// drive with one
	// color.

	static final int DRAWER_BORDER_WIDTH = 2;

	/**
	 * Per-tab rotation the table was last built for; frontPane_ancestorAdded compares it with
	 * rotate_angle.
	 */
	int[] angle;
	/**
	 * Group colors run from 1 to maxColor. Set 0 of the tray images is the uncolored one, which is
	 * why the constructor subtracts one from the set count.
	 */
	int maxColor = 0; // color begin from 1

	/**
	 * Per-tab direction label; clicking it rotates that tab by 90 degrees.
	 */
	JLabel[] labDir;
	/**
	 * Filled on every init; index 0 is the unrotated icon that new labels start with.
	 */
	BufferedImage[] biDir = new BufferedImage[4];
	/**
	 * Rear and tail panes each own a thread registered with parent, and init unregisters those
	 * threads before replacing the panes.
	 */
	RearViewPane[] rearView = null;// rear view
	RearViewPane[] tailView = null;// tail view
	/**
	 * LCD panes also own a registered thread, handled the same way as the rear panes.
	 */
	LcdViewPane lcdView[] = null;

	// color assign for result group
	private int setDriveGroup(int mode) // prepare color for end view[][][].color
	{
		// mode = 0:status view
		// mode = 1:ld view
		// mode = 2:lv view
		// mode = 3:log drv global one color ...
		if (mode == MIGRATION_VIEW || mode == DELETED_LD_VIEW) // shown as
			// "Migration view"
			// but implemented
			// as LD view.
			mode = LOGICAL_DRIVE_VIEW; // enable set group for ld view.

		// Colors are handed out afresh on each call, in order of first appearance, scanning tab,
		// then row, then column.
		groupMap.clear();
		for (int i = 0; i < disks.length; i++) {
			for (int j = 0; j < disks[i].length; j++) {
				for (int k = 0; k < disks[i][j].length; k++) {
					// show selected LDs View
					if (mode == SELECTED_LDS_VIEW) {
						DummyLD dLD = null;
						// getLd gives null for an unassigned id. A drive whose LD is in
						// selectedLDs gets that LD's list index plus one, so the drives of the
						// second listed LD get color 2.
						if ((dLD = parent.getCurrentDevice().getLd(
								disks[i][j][k].logicalDriveID)) != null && selectedLDs.contains(dLD)) {
							for (int l = 0; l < selectedLDs.size(); l++) {
								DummyLD selLD = (DummyLD) selectedLDs.get(l);
								if (dLD.getId() == selLD.getId()) {
									disks[i][j][k].color = l + 1;
									if (showSelected)
										disks[i][j][k].selected = true;
								}
							}
						} else {
							disks[i][j][k].color = 0;
						}
					} else if (mode == STATUS_VIEW) {
						// Status view draws every drive uncolored.
						disks[i][j][k].color = 0;
					} else if (mode == ALL_LOGICAL_DRIVE_WITH_ONE_COLOR) { // all
						// logical drives
						// with
						// one
						// color
						if (disks[i][j][k].logicalDriveID != 0) {
							// HS
							if (parent.isEISupport("support_Enclosure_Spare", "")
									&& disks[i][j][k].diskStatus == 9
									&& disks[i][j][k].logicalDriveID == 1) // ENCLOSURE
							// SPARE
							{
								// Enclosure spares carry logicalDriveID 1, but this mode leaves
								// them uncolored.
								disks[i][j][k].color = 0;
							} else {
								disks[i][j][k].color = 1; // drive that assigned
								if (showSelected)
									disks[i][j][k].selected = true;
							}
						} else
							disks[i][j][k].color = 0;
					} else if (mode == ALL_LOGICAL_DRIVE_WITHOUT_SHUTDOWN_LD) { // all
						// logical drives
						// with
						// one
						// color
						// without
						// shutdown LDs
						if (disks[i][j][k].logicalDriveID != 0) {
							// HS
							if (parent.isEISupport("support_Enclosure_Spare", "")
									&& disks[i][j][k].diskStatus == 9
									&& disks[i][j][k].logicalDriveID == 1) // ENCLOSURE
							// SPARE
							{
								disks[i][j][k].color = 0;
							} else {
								disks[i][j][k].color = 1; // drive that assigned
								if (showSelected) {
									disks[i][j][k].selected = true;
									// Drives of a shut-down LD are uncolored and unselected. This
									// check runs only while showSelected is on; with it off, those
									// drives keep color 1.
									Iterator ite = parent.getCurrentDevice().LDs.values()
											.iterator();
									while (ite.hasNext()) {
										DummyLD dLD = (DummyLD) ite.next();
										if (disks[i][j][k].logicalDriveID == dLD.getId()
												&& dLD.isShutdown()) {
											disks[i][j][k].color = 0; // shutdown
											// LD'drive
											// without
											// color
											disks[i][j][k].selected = false;
											break;
										}
									}
								}
							}
						} else
							disks[i][j][k].color = 0;
					} else if (mode == ALL_LOGICAL_VOLUME_WITH_ONE_COLOR) { // all
						// logical volumes
						// with
						// one
						// color
						if (disks[i][j][k].logicalVolumeID != 0) {
							disks[i][j][k].color = 1; // drive that assigned
							if (showSelected)
								disks[i][j][k].selected = true;
						} else
							disks[i][j][k].color = 0;
					} else if (mode == ALL_GLOBALSPARE_WITH_ONE_COLOR) { // all
						// global
						// spares
						// with
						// one
						// color
						if (disks[i][j][k].status == 3
								&& disks[i][j][k].logicalDriveID == 0) {
							// Status 3 with no LD counts as a global spare. An enclosure spare
							// also qualifies when the device supports enclosure spares.
							disks[i][j][k].color = 1; // global spare drive
							if (showSelected)
								disks[i][j][k].selected = true;
						} else if (parent.getCurrentDevice().realDevice.isEISupport(
								"support_Enclosure_Spare", "")
								&& disks[i][j][k].diskStatus == 9
								&& disks[i][j][k].logicalDriveID == 1) // enclosure
						// spare drive
						{
							disks[i][j][k].color = 1;
							if (showSelected)
								disks[i][j][k].selected = true;
						} else
							disks[i][j][k].color = 0; // not global spare drive
					} else if (mode == ALL_ELIGIBLE_DRIVE_WITH_ONE_COLOR) { // all
						// eligible
						// drives
						// for
						// global
						// spare
						// with
						// one
						// color
						if (disks[i][j][k].status != 1
								&& disks[i][j][k].status != 3) {
							// Only status 1 and status 3 drives count as eligible.
							disks[i][j][k].color = 0; // not eligible drive
						} else {
							disks[i][j][k].color = 1; // eligible drive
							if (showSelected)
								disks[i][j][k].selected = true;
						}
					} else if (mode == ALL_ASSIGNED_DRIVE_WITH_ONE_COLOR) {
						// A status 1 drive must belong to an LD to count, while status 3 counts
						// even without one.
						if ((disks[i][j][k].status == 1 && disks[i][j][k].logicalDriveID != 0)
								|| disks[i][j][k].status == 3) {
							disks[i][j][k].color = 1; // eligible drive
							if (showSelected)
								disks[i][j][k].selected = true;
						} else {
							disks[i][j][k].color = 0; // not eligible drive
						}
					} else if (mode == ONLY_SELECTED_LD_COLORED) {
						// Only raises destination slots, other than status 3 drives, to color 1.
						// Every other cell keeps the color it already had.
						for (int m = 0; m < migrateDest.size(); m++) {
							DummyDrive destDrv = (DummyDrive) migrateDest.get(m);
							if ((disks[i][j][k].slot == destDrv.slot)
									&& disks[i][j][k].status != 3)
								disks[i][j][k].color = 1;
						}

					} else {
						// Reached for LOGICAL_DRIVE_VIEW and LOGICAL_VOLUME_VIEW; any unknown mode
						// also lands here with id 0, so all its drives are uncolored.
						int id = 0; // id could be ldid or lv id;
						if (mode == LOGICAL_DRIVE_VIEW) {
							id = disks[i][j][k].logicalDriveID;
						} else if (mode == LOGICAL_VOLUME_VIEW) {
							id = disks[i][j][k].logicalVolumeID;
						}
						// Unassigned drives, drives with status 0 (no disk) and enclosure spares
						// stay uncolored and use up no group color.
						if (id == 0
								|| disks[i][j][k].status == 0
								|| (parent.isEISupport("support_Enclosure_Spare", "")
										&& disks[i][j][k].diskStatus == 9 && disks[i][j][k].logicalDriveID == 1)) // ENCLOSURE
						// SPARE
						{
							disks[i][j][k].color = 0;
							continue;
						} else {
							Integer color = (Integer) groupMap.get(new Integer(id));// find
							// color
							// for
							// this
							// id(LD)
							if (groupMap.size() == 0 || color == null) {
								// A new id gets the next color, wrapping after maxColor. With
								// maxColor 8 the first eight ids get 1 to 8, and the ninth gets (8
								// % 8) + 1 = 1 again. This needs at least one color set beyond set
								// 0; with maxColor 0 the modulo throws ArithmeticException.
								color = new Integer((groupMap.size() % maxColor) + 1);
								groupMap.put(new Integer(id), color);
							}
							disks[i][j][k].color = color.intValue();
						}
					}
				}
			}
		}
		// Number of distinct groups colored; it is 0 in every mode except the LD and LV views.
		return groupMap.size();
	}

	/**
	 * Toggles the clicked drive, then copies its new flag to every drive on any tab with the same
	 * id. The id is the LD id in LD view and the LV id in any other mode. Drives with status 0 or
	 * below are not changed.
	 */
	private void selectGroup(DummyDrive one, int mode) {
		// mode = 1:ld view
		// mode = 2:lv view

		// one is select drive
		one.selected = !one.selected;

		// here is multi-tab
		for (int i = 0; i < disks.length; i++) {
			int id1 = 0, id2 = 0;
			if (mode == LOGICAL_DRIVE_VIEW) {
				id1 = one.logicalDriveID;

			} else {
				id1 = one.logicalVolumeID;
			}
			for (int j = 0; j < disks[i].length; j++) {
				for (int k = 0; k < disks[i][j].length; k++) {
					if (mode == LOGICAL_DRIVE_VIEW) {
						id2 = disks[i][j][k].logicalDriveID;
					} else {
						id2 = disks[i][j][k].logicalVolumeID;
					}
					if (id1 == id2 && disks[i][j][k].status > 0) {
						disks[i][j][k].selected = one.selected;
					}
				}
			}
		}

	}

	/**
	 * Counts every flagged cell, including empty slots and placeholders.
	 */
	public int getSelectedCount() {
		int count = 0;

		for (int i = 0; i < disks.length; i++) {
			for (int j = 0; j < disks[i].length; j++) {
				for (int k = 0; k < disks[i][j].length; k++) {
					if (disks[i][j][k].selected) {
						count++;
					}
				}
			}
		}
		return count;
	}

	/**
	 * Exclusive selection. The matching slot is selected and colored 1, and every other cell is
	 * cleared to color 0, which replaces any group coloring.
	 */
	public void setSelectedBySlot(int slotId) // radio button (single selection)
	// group selection
	{
		for (int i = 0; i < disks.length; i++) {
			for (int j = 0; j < disks[i].length; j++) {
				for (int k = 0; k < disks[i][j].length; k++) {
					if (disks[i][j][k].slot == slotId) {
						disks[i][j][k].selected = true;
						disks[i][j][k].color = 1;
					} else {
						disks[i][j][k].selected = false;
						disks[i][j][k].color = 0;
					}
				}
			}
		}
	}

	/**
	 * Adds the slot to the current selection and colors it 1 without clearing other cells.
	 */
	public void setMuitiSelectedSlot(int slotId) {
		for (int i = 0; i < disks.length; i++) {
			for (int j = 0; j < disks[i].length; j++) {
				for (int k = 0; k < disks[i][j].length; k++) {
					if (disks[i][j][k].slot == slotId) {
						disks[i][j][k].selected = true;
						disks[i][j][k].color = 1;
					}
				}
			}
		}
	}

	/**
	 * Keeps the caller's list object; setDriveGroup reads it in ONLY_SELECTED_LD_COLORED mode.
	 */
	public void setAvailableMigrate(ArrayList migrateDest) // array list
	// contains drives to
	// which it migrates
	{
		this.migrateDest = migrateDest;
	}

	/**
	 * The loops run from the last tab down to the first, so the final setViewTab call shows the
	 * lowest-index tab that has a match. Drives matching the id as LD or LV are selected and
	 * colored 1. Drives the LD lists with status 254 (drvMiss) are selected but left at color 0.
	 * All other drives are cleared.
	 */
	public void setSelectedByLDLVID(int ldlvID) {
		DummyLD dLD = parent.getCurrentDevice().getLd(ldlvID);

		for (int i = disks.length - 1; i >= 0; i--)
			for (int j = disks[i].length - 1; j >= 0; j--)
				for (int k = disks[i][j].length - 1; k >= 0; k--) {
					int status = -1;
					// Any failure here, such as no LD for the id or a cell without a real drive,
					// leaves status at -1, so that cell falls back to the id test alone.
					try {
						int slot = disks[i][j][k].getRealDrive().getSlotNumber();
						status = dLD.getRealLD().drvList.get(slot).intValue();
					} catch (Exception e) {
					}

					boolean drvMiss = (status == 254);

					if (disks[i][j][k].logicalDriveID == ldlvID
							|| disks[i][j][k].logicalVolumeID == ldlvID) {
						disks[i][j][k].selected = true;
						disks[i][j][k].color = 1;
						setViewTab(i);
					} else if (status != -1 && drvMiss)// fail the LD
					{
						disks[i][j][k].selected = true;
						disks[i][j][k].color = 0;// set color as broken disk
						setViewTab(i);
					} else {
						disks[i][j][k].selected = false;
						disks[i][j][k].color = 0;
					}
				}
	}

	/**
	 * Looks the id up among deleted LDs and selects each cell whose slot has a drvList entry other
	 * than -1, again from the last tab down. If the lookup or the entry fails, the exception is
	 * swallowed and that cell keeps its previous flags.
	 */
	public void setSelectedByDelLDLVID(int delldlvID) {
		DummyLD dLD = parent.getCurrentDevice().getDeletedLd(delldlvID);
		for (int i = disks.length - 1; i >= 0; i--)
			for (int j = disks[i].length - 1; j >= 0; j--)
				for (int k = disks[i][j].length - 1; k >= 0; k--)
					try {
						int status = dLD.getRealLD().drvList.get(disks[i][j][k].slot)
								.intValue();
						if (status != -1) {
							disks[i][j][k].selected = true;
							disks[i][j][k].color = 1;
							setViewTab(i);
						} else {
							disks[i][j][k].selected = false;
							disks[i][j][k].color = 0;
						}
					} catch (Exception e) {

					}
	}

	/**
	 * Per-tab panels and titles collected by init, then added to jTabbedPane in the same order.
	 */
	ArrayList allPanes = new ArrayList();
	ArrayList allTitle = new ArrayList();
	private Object Init_Lock_Object = new Object();

	/**
	 * Rebuilds every tab from the device's current drives. It makes the direction icons and the
	 * disks grid, reuses the per-tab arrays while the tab count is unchanged, sets the tab titles,
	 * builds the front, LCD, rear and tail panels, and then replaces the tabs.
	 */
	private void init() {
		// reInit runs from the reload that notify queues on the event thread and may also run from
		// the UI, so the rebuild is serialized.
		synchronized (Init_Lock_Object) {
			allPanes.clear();
			allTitle.clear();

			// draw direction picture
			for (int i = 0; i < 4; i++) {
				// The icon is loaded again for each of the four angles. JAI's Rotate turns it
				// about the origin (0, 0) with nearest-neighbour interpolation.
				ImageIcon icon = parent.getImageIcon("enclosureRotate");
				BufferedImage bi = new BufferedImage(icon
						.getIconWidth(), icon.getIconHeight(),
						BufferedImage.TYPE_INT_RGB);
				Graphics2D g2d = bi.createGraphics();
				g2d.drawImage(icon.getImage(), 0, 0, null);
				g2d.setBackground(MainFrame.secondBackground);
				ParameterBlock pb1 = new ParameterBlock();

				pb1.addSource(bi);
				pb1.add(0.0f);
				pb1.add(0.0f);
				// Prebuilds the rotate-icon images for 0, 90, 180 and 270 degrees, indexed by
				// rotate_angle / 90.
				pb1.add((float) (i * 90 * Math.PI / 180));
				pb1.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));
				biDir[i] = null;
				biDir[i] = JAI.create("Rotate", pb1, null)
						.getAsBufferedImage();
			}

			// This must run before the arrays below are sized, because disks.length sets the tab
			// count for all of them.
			transferToDisksArray(parent.getCurrentDevice().drives.values());
			if (tableRender == null || tableRender.length != disks.length) {
				tableRender = null;
				tableRender = new MyTableCellRender[disks.length];
			}
			if (tableModels == null || tableModels.length != disks.length) {
				tableModels = null;
				tableModels = new MyTableModel[disks.length];
			}
			if (lcdPanes == null || lcdPanes.length != disks.length) {
				lcdPanes = null;
				lcdPanes = new JPanel[disks.length];
			}
			if (labDir == null || labDir.length != disks.length) {
				labDir = null;
				labDir = new JLabel[disks.length];
			}

			// Tab 0 is the RAID unit. Tab i > 0 is titled from JBODs entry i-1, whose elements 0,
			// 1 and 4 hold channel, ID and enclosure ID. Channel 0 with ID 0 gives plain JBOD.
			// Otherwise channel 2 with ID 3 gives JBOD(Chl:2,ID:3), or, when support347FW is set,
			// the title uses the enclosure ID form.
			Vector vv = new Vector(disks.length);
			vv.addElement("RAID");
			for (int i = 1; i < disks.length; i++) {
				int chl = Integer.parseInt(((Vector) parent.getCurrentDevice().JBODs.get(i - 1)).get(0)
						.toString());
				int id = Integer.parseInt(((Vector) parent.getCurrentDevice().JBODs.get(i - 1)).get(1)
						.toString());
				int enclosureID = Integer.parseInt(((Vector) parent.getCurrentDevice().JBODs.get(i - 1)).get(
						4).toString());
				if (chl == 0 && id == 0)
					vv.addElement("JBOD");
				else
					if (!parent.support347FW) {
						vv.addElement("JBOD(Chl:" + chl + ",ID:" + id + ")");
					} else
						vv.addElement("JBOD (ID:" + enclosureID + ")");
			}

			if (tabTitle == null || tabTitle.length != vv.size()) {
				tabTitle = null;
				tabTitle = new String[vv.size()];
			}

			// toArray copies into the existing array, because its length equals vv.size().
			vv.toArray(tabTitle);

			if (driveTables == null || driveTables.length != disks.length) {
				driveTables = null;
				driveTables = new JTable[disks.length];
			}
			if (frontPanes == null || frontPanes.length != disks.length) {
				frontPanes = null;
				frontPanes = new JPanel[disks.length];
			}
			if (drivePanes == null || drivePanes.length != disks.length) {
				drivePanes = null;
				drivePanes = new JPanel[disks.length];
			}
			// Threads of the previous rear, tail and LCD panes are unregistered from parent before
			// those panes are dropped.
			if (rearView != null) {
				for (int i = 0; i < rearView.length; i++) {
					if (rearView[i] != null) {
						parent.unregisterThread(rearView[i].rearviewThread);
						rearView[i] = null;
					}
				}
			}
			if (rearView == null || rearView.length != disks.length) {
				rearView = null;
				rearView = new RearViewPane[disks.length];
			}

			if (tailView != null) {
				for (int i = 0; i < tailView.length; i++) {
					if (tailView[i] != null) {
						parent.unregisterThread(tailView[i].rearviewThread);
						tailView[i] = null;
					}
				}
			}
			if (tailView == null || tailView.length != disks.length) {
				tailView = null;
				tailView = new RearViewPane[disks.length];
			}

			// Old rear panels are emptied, so discarded RearViewPane components are detached from
			// them.
			if (rearviewPanes != null) {
				for (int i = 0; i < rearviewPanes.length; i++) {
					if (rearviewPanes[i] != null) {
						rearviewPanes[i].removeAll();
					}
				}
			}

			if (rearviewPanes == null || rearviewPanes.length != disks.length) {
				rearviewPanes = null;
				rearviewPanes = new JPanel[disks.length];
			}

			if (lcdView != null) {
				{
					for (int i = 0; i < lcdView.length; i++) {
						if (lcdView[i] != null) {
							parent.unregisterThread(lcdView[i].threadLcdView);
							lcdView[i] = null;
						}
					}
				}
			}
			if (lcdView == null || lcdView.length != disks.length) {
				lcdView = null;
				lcdView = new LcdViewPane[disks.length];
			}
			// Each tab gets a new outer BorderLayout panel: front pane WEST, rear panel CENTER,
			// and the direction label EAST or CENTER as setRearViewVisible decides.
			for (int i = 0; i < disks.length; i++) {
				JPanel pane = new JPanel();
				pane.setBackground(MainFrame.secondBackground);
				pane.setLayout(new BorderLayout(5, 5)); // for array tab index

				// LCD Panel
				if (parent.getCurrentDevice().modelDef[i].getLcdPicture() != null) {
					if (lcdPanes[i] == null)
						lcdPanes[i] = new JPanel();
					else
						lcdPanes[i].removeAll();
					lcdPanes[i].setBackground(MainFrame.frontViewBackground); // set
					// background
					lcdPanes[i].setLayout(new VerticalFlowLayout(1, false, false));
					lcdView[i] = new LcdViewPane(parent, lcdPanes[i], i);
					lcdPanes[i].add(lcdView[i], BorderLayout.CENTER);
				}

				// Front panes persist across init; initTableModel empties and refills them.
				if (frontPanes[i] == null) {
					frontPanes[i] = new JPanel();
					frontPanes[i].setLayout(new BorderLayout(0, 0));
					frontPanes[i].setBackground(MainFrame.frontViewBackground);
				}
				// Listeners on the old drive pane are removed before it is replaced.
				if (drivePanes[i] != null) {
					AncestorListener ls[] = drivePanes[i].getAncestorListeners();
					for (int l = 0; l < ls.length; l++)
						drivePanes[i].removeAncestorListener(ls[l]);
				}

				drivePanes[i] = new JPanel();
				JPanel drivePane = drivePanes[i];
				drivePane.setLayout(new VerticalFlowLayout(1, false, false));

				drivePane.setBackground(MainFrame.frontViewBackground);

				// The renderer is rebuilt on every init from this tab's model definition:
				// small-disk flag, drawer map and base direction.
				tableRender[i] = new MyTableCellRender(
						parent.getCurrentDevice().modelDef[i].isSmallDiskType(),
						parent.getCurrentDevice().modelDef[i].getDrawerBorderMap(),
						parent.getCurrentDevice().modelDef[i].getDiskDirection());

				initTableModel(i);
				pane.add(frontPanes[i], BorderLayout.WEST);
				// Adding the drive pane to a shown hierarchy fires ancestorAdded, which rebuilds
				// the table if this tab's rotation changed since it was last built.
				drivePane.addAncestorListener(new FrontViewPane_frontPane_ancestorAdapter(this)); // for
				// rotation
				// Rear View
				rearviewPanes[i] = new JPanel();
				rearviewPanes[i].setBackground(MainFrame.frontViewBackground);
				rearviewPanes[i]
						.setLayout(new VerticalFlowLayout(1, false, false));
				pane.add(rearviewPanes[i], BorderLayout.CENTER);
				// For one model family the rear view is built even when rearVisible is false. On
				// tab 0 its panel replaces the front pane in the WEST slot. A tail view from a
				// separate definition file then fills a fresh center panel whose visibility
				// follows rearVisible.
				if (rearVisible || parent.getCurrentDevice().getModelName()
						.startsWith("ER2510FS")) {
					if (rearView[i] != null)
						parent.unregisterThread(rearView[i].rearviewThread);
					rearView[i] = new RearViewPane(parent, rearviewPanes[i], i);
					if (parent.getCurrentDevice().getModelName().startsWith("ER2510FS"))
						rearviewPanes[i].add(rearView[i], BorderLayout.CENTER);
					if (i == 0 && parent.getCurrentDevice().getModelName().startsWith("ER2510FS")) {
						pane.remove(frontPanes[i]);
						pane.remove(rearviewPanes[i]);
						frontPanes[i] = rearviewPanes[i];
						pane.add(frontPanes[i], BorderLayout.WEST);

						if (tailView[i] != null)
							parent.unregisterThread(tailView[i].rearviewThread);
						tailView[i] = new RearViewPane(parent, rearviewPanes[i], 0,
								"ER2510_rear.def");
						rearviewPanes[i] = new JPanel();
						rearviewPanes[i].setVisible(rearVisible);
						rearviewPanes[i].setBackground(MainFrame.frontViewBackground);
						rearviewPanes[i].setLayout(new VerticalFlowLayout(1, false, false));
						rearviewPanes[i].add(tailView[i], BorderLayout.CENTER);
						pane.add(rearviewPanes[i], BorderLayout.CENTER);
					}
				}

				// For the listed board IDs and model names, tab 0 gets the same swap, with the
				// tail definition file chosen by board ID or model name. On other tabs, or when
				// only rearVisible holds, the rear view just fills the center panel.
				if (rearVisible
						|| parent.getCurrentDevice().realDevice.getBoardID().equals("0x4F")
						|| parent.getCurrentDevice().realDevice.getBoardID().equals("0x73")
						|| parent.getCurrentDevice().getModelName().endsWith("2021")
						|| parent.getCurrentDevice().getModelName().endsWith("FF-R2021-4")
						|| parent.getCurrentDevice().getModelName().endsWith("FF-S2021-4")
						|| parent.getCurrentDevice().getModelName().startsWith("FF-R4030-6")
						|| parent.getCurrentDevice().getModelName().startsWith("FF-S4030-6")) {
					if (rearView[i] != null)
						parent.unregisterThread(rearView[i].rearviewThread);
					rearView[i] = new RearViewPane(parent, rearviewPanes[i], i);
					rearviewPanes[i].add(rearView[i], BorderLayout.CENTER);
					if (i == 0
							&& (parent.getCurrentDevice().realDevice.getBoardID().equals("0x4F")
									|| parent.getCurrentDevice().realDevice.getBoardID().equals(
											"0x73")
									|| parent.getCurrentDevice().getModelName().endsWith("2021")
									|| parent.getCurrentDevice().getModelName().endsWith(
											"FF-R2021-4")
									|| parent.getCurrentDevice().getModelName().endsWith(
											"FF-S2021-4")
									|| parent.getCurrentDevice().getModelName().startsWith(
											"FF-R4030-6") || parent.getCurrentDevice()
									.getModelName().startsWith("FF-S4030-6"))) {
						pane.remove(frontPanes[i]);
						pane.remove(rearviewPanes[i]);
						frontPanes[i] = rearviewPanes[i];
						pane.add(frontPanes[i], BorderLayout.WEST);
						if (parent.getCurrentDevice().realDevice.getBoardID().equals("0x4F")
								|| parent.getCurrentDevice().getModelName().endsWith("2021")) {
							if (tailView[i] != null)
								parent.unregisterThread(tailView[i].rearviewThread);
							tailView[i] = new RearViewPane(parent, rearviewPanes[i], 0,
									"FF-R2021_rear.def");
						} else if (parent.getCurrentDevice().getModelName().endsWith(
								"FF-R2021-4")
								|| parent.getCurrentDevice().getModelName().endsWith(
										"FF-S2021-4")) {
							if (tailView[i] != null)
								parent.unregisterThread(tailView[i].rearviewThread);
							tailView[i] = new RearViewPane(parent, rearviewPanes[i], 0,
									"FF-R2021_4_rear.def");
						} else if (parent.getCurrentDevice().realDevice.getBoardID().equals(
								"0x73")
								|| parent.getCurrentDevice().getModelName().startsWith(
										"FF-R4030-6")
								|| parent.getCurrentDevice().getModelName().startsWith(
										"FF-S4030-6")) {
							if (tailView[i] != null)
								parent.unregisterThread(tailView[i].rearviewThread);
							tailView[i] = new RearViewPane(parent, rearviewPanes[i], 0,
									"FF-R4030-6_rear.def");
						}
						rearviewPanes[i] = new JPanel();
						rearviewPanes[i].setVisible(rearVisible);
						rearviewPanes[i].setBackground(MainFrame.frontViewBackground);
						rearviewPanes[i].setLayout(new VerticalFlowLayout(1, false, false));
						rearviewPanes[i].add(tailView[i], BorderLayout.CENTER);
						pane.add(rearviewPanes[i], BorderLayout.CENTER);
					}
				}

				// add direction label
				labDir[i] = new JLabel();
				labDir[i].setBackground(MainFrame.secondBackground);
				labDir[i].setIcon(new ImageIcon(biDir[0]));
				// Clicks are ignored on Mac OS X and while setRotateAble(false) is in effect.
				labDir[i].addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						if (localOsName.startsWith("MAC OS X"))
							return;
						if (rotateAble)
							labRotate_mouseClicked(e);
					}
				});
				allPanes.add(pane);
				allTitle.add(tabTitle[i]);
			}

			// All tabs are replaced. The loop adds nothing if the panel and title lists differ in
			// size.
			jTabbedPane.removeAll();
			for (int i = 0; i < allPanes.size() && allPanes.size() == allTitle.size(); i++) {
				jTabbedPane.add((JPanel) allPanes.get(i), (String) allTitle.get(i));
			}
			// This must follow the tab rebuild, because setRearViewVisible looks up each tab's
			// panel by index.
			setRearViewVisible(rearVisible);
		}
	}

	boolean rotateAble = true;

	public void setRotateAble(boolean rotateAble) {
		this.rotateAble = rotateAble;
	}

	/**
	 * Public way to rebuild all tabs; notify's queued reload calls it.
	 */
	public void reInit() {
		init();
	}

	/**
	 * When visible, the label goes EAST beside the rear panel in CENTER. When hidden, the rear
	 * panel is removed from the tab and the label takes CENTER, since BorderLayout keeps one
	 * component per slot.
	 */
	public void setRearViewVisible(boolean isVisible) {
		for (int i = 0; i < disks.length; i++) {
			rearviewPanes[i].setVisible(isVisible);
			JPanel pane = (JPanel) jTabbedPane.getComponentAt(i);
			if (isVisible)
				pane.add(labDir[i], BorderLayout.EAST);
			else {
				pane.remove(rearviewPanes[i]);
				pane.add(labDir[i], BorderLayout.CENTER);
			}
		}
		revalidate();
		repaint();
	}

	/**
	 * Runs after init, so the tabs already exist. It reads os.name for the rotate label and
	 * registers this pane with the current device.
	 */
	void jbInit() throws Exception {
		localOsName = System.getProperty("os.name").toUpperCase();
		titledBorder1 = new TitledBorder("");
		this.setLayout(paneLayout1);
		jTabbedPane.setBackground(MainFrame.secondBackground);
		jTabbedPane.setFont(new Font("SansSerif", Font.BOLD, 15));
		jTabbedPane.setForeground(SystemColor.textHighlight);
		jTabbedPane.setAlignmentY(0.5F);
		setBackground(MainFrame.mainBackground);
		add(jTabbedPane, new PaneConstraints("jTabbedPane", "jTabbedPane", "Root",
				0.5f));
		parent.getCurrentDevice().registerListenEvent(this);
	}

	/**
	 * Stops scanning at the first matching event, so a single reload covers the whole batch.
	 */
	public void notify(List newEvts) {
		boolean update = false;
		Iterator i = newEvts.iterator();
		Event evt;
		while (i.hasNext()) {
			evt = (Event) i.next();
			// Only event types 17 and 33 cause a drive reload. The reload is queued on the event
			// thread, which paints the grid it rebuilds, so the notifier is not blocked.
			if (evt.evtType == 17
					|| evt.evtType == 33) {
				update = true;
				break;
			}
		}
		if (update) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Drives are reloaded from the device before reInit remaps them; refresh then
					// re-adds the stored adapter to the rebuilt tables.
					parent.getCurrentDevice().updateAllDrive();
					reInit();
					refresh();
				}
			});
		}
	}

	/**
	 * Handles left clicks (button 1) on a drive table and ignores every click while
	 * setClickable(false) is in effect.
	 */
	class myMouseInputAdapter extends MouseInputAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			if (!canClick)
				return;

			JTable table = (JTable) e.getSource();

			if (e.getButton() == 1) {
				int row, col;

				row = table.rowAtPoint(new Point(e.getX(), e.getY()));
				col = table.columnAtPoint(new Point(e.getX(), e.getY()));
				// The cell value is the DummyDrive itself. Its flag is read before any clearing,
				// so the toggle starts from the state the user saw.
				DummyDrive value = (DummyDrive) table.getValueAt(row, col);
				boolean wasSelected = value.selected;

				if (!multiSelected)
					unSelectedAllDrives();
				// Group selection applies to assigned drives in LD view, leaving out enclosure
				// spares (diskStatus 9) when the device supports them, and to assigned drives in
				// LV view. Any other drive toggles alone.
				if ((!parent.getCurrentDevice().realDevice
						.isEISupport("support_Enclosure_Spare", "")//NOT ENCLOSURE SPARE
						&& mode == LOGICAL_DRIVE_VIEW // LD VIEW
						&& value.logicalDriveID > 0)// ASSIGNED DRIVE
						|| (parent.getCurrentDevice().realDevice.isEISupport(
										"support_Enclosure_Spare", "")//SUPPORT ENCLOSURE SPARE
								&& mode == LOGICAL_DRIVE_VIEW// LD VIEW
								&& value.logicalDriveID > 0  // ASSIGNED DRIVE
								&& value.diskStatus != 9 // NOT ENCLOSURE
																 			// SPARE DRIVE
						) || (mode == LOGICAL_VOLUME_VIEW // LV VIEW
								&& value.logicalVolumeID > 0))  // ASSIGNED DRIVE
				{
					selectGroup(value, mode);
				} else {
					value.selected = !wasSelected;
				}

				// Only the clicked table repaints; group members on other tabs show their new
				// frame when those tabs repaint.
				table.repaint();
			}
		}

	}

	/**
	 * Static, so the count is shared by every FrontViewPane, and nothing here resets it.
	 */
	static int secretTime = 0;

	/**
	 * Rotates the selected tab by 90 degrees, so 270 becomes (270 + 90) % 360 = 0, then calls
	 * frontPane_ancestorAdded to rebuild that tab. A qualifying ctrl-click counts toward the
	 * service dialog instead of rotating.
	 */
	void labRotate_mouseClicked(MouseEvent e) {
		// secret code: ctrl-click the rotate label more than 5 times while the view is rotated by 180 degrees
		int i;
		i = jTabbedPane.getSelectedIndex();
		// A click counts only for UserLevel 0 with the tab at 180 degrees. The dialog opens on the
		// sixth counted click and on every counted click after it.
		if (e.isControlDown() && parent.getCurrentDevice().rotate_angle[i] == 180
				&& parent.UserLevel == 0) {
			secretTime++;
			if (secretTime > 5) {
				new RemoveServiceDialog(parent);
			}
		} else {
			parent.getCurrentDevice().rotate_angle[i] = (parent.getCurrentDevice().rotate_angle[i] + 90) % 360;
			frontPane_ancestorAdded(null);
		}
	}

	/**
	 * Also called with null after a rotation; the event argument is not used.
	 */
	void frontPane_ancestorAdded(AncestorEvent e) {
		for (int i = 0; i < disks.length; i++) {
			// angle holds the last angle the grid was built for, so the table is rebuilt only when
			// the rotation has changed.
			if (parent.getCurrentDevice().rotate_angle[i] != angle[i]) {
				angle[i] = parent.getCurrentDevice().rotate_angle[i];
				initTableModel(i);
				addMouseListenerOnDrives(mouseInputAdapter, i);
			}
			// Integer quarter turns select the icon; at 90 degrees the label shows biDir[1].
			int idx = (int) (Math.floor(parent.getCurrentDevice().rotate_angle[i] / 90));
			if (labDir[i] != null)
				labDir[i].setIcon(new ImageIcon(biDir[idx]));
			if (rearviewPanes[i] != null) {
				rearviewPanes[i].revalidate();
				rearviewPanes[i].repaint();
			}
		}
		revalidate();
		repaint();
	}

	/**
	 * Builds tab i's table in its current orientation: cell size from the tray icon, a rotated
	 * copy of the grid as table data, fixed column widths, then the drive and LCD panels.
	 * tableRender[i], drivePanes[i] and frontPanes[i] must already exist.
	 */
	void initTableModel(int i) {
		int colWidth = -1;
		int rowHeight = -1;
		if (!parent.getCurrentDevice().modelDef[i].isSmallDiskType()) {
			colWidth = parent.desk.imgTrayEmpty[0].getIconWidth();
			rowHeight = parent.desk.imgTrayEmpty[0].getIconHeight();
		} else {
			colWidth = parent.desk.smallImgTrayEmpty[0].getIconWidth();
			rowHeight = parent.desk.smallImgTrayEmpty[0].getIconHeight();
		}
		// A drawer adds three border widths, 2 * 3 = 6 pixels, to each dimension.
		colWidth += (parent.getCurrentDevice().modelDef[i].hasDrawer()) ? DRAWER_BORDER_WIDTH * 3
				: 0;
		rowHeight += (parent.getCurrentDevice().modelDef[i].hasDrawer()) ? DRAWER_BORDER_WIDTH * 3
				: 0;
		int dir = (parent.getCurrentDevice().modelDef[i].getDiskDirection() + parent.getCurrentDevice().rotate_angle[i] / 90) % 4;//默认垂直放置，面板横向放置，所以对姿态进行判断
		// For example, model direction 1 at 90 degrees gives (1 + 1) % 4 = 2, so there is no swap;
		// at 0 degrees it gives 1, so width and height are swapped.
		if (dir != 0 && dir != 2) {
			// 水平放置时交换宽高
			int tmp = colWidth;
			colWidth = rowHeight;
			rowHeight = tmp;
		}
		// A tab with no rows gets no new table data, and any table built earlier stays as it was.
		if (disks[i] != null && disks[i].length > 0) {
			DummyDrive disks2[][] = null;
			// disks
			// rotater
			switch ((int) (Math.floor(parent.getCurrentDevice().rotate_angle[i] / 90))) {
			// No rotation: the tab's own grid is the table data.
			case 0:
				disks2 = disks[i];

				for (int j = 0; j < disks[i].length; j++) {
					for (int k = 0; k < disks[i][j].length; k++)
						disks[i][j][k].diskDirection = dir;
				}
				break;
			// 90 degrees clockwise: cell [j][k] moves to [k][rows-1-j]. A 2x3 grid becomes 3x2,
			// and its top-left drive lands at [0][1].
			case 1:
				disks2 = new DummyDrive[disks[i][0].length][disks[i].length]; // row,col
				for (int j = 0; j < disks[i].length; j++) {
					for (int k = 0; k < disks[i][j].length; k++) {
						disks2[k][disks[i].length - 1 - j] = disks[i][j][k];
						disks[i][j][k].diskDirection = dir;
					}
				}
				break;
			// 180 degrees: both indices are mirrored and the shape is kept.
			case 2:
				disks2 = new DummyDrive[disks[i].length][disks[i][0].length]; // row,col
				for (int j = 0; j < disks[i].length; j++) {
					for (int k = 0; k < disks[i][j].length; k++) {
						disks2[disks[i].length - 1 - j][disks[i][0].length - 1 - k] = disks[i][j][k];
						disks[i][j][k].diskDirection = dir;
					}
				}
				break;
			// 270 degrees: cell [j][k] moves to [cols-1-k][j], so the top-left drive of a 2x3 grid
			// lands at [2][0].
			case 3:
				disks2 = new DummyDrive[disks[i][0].length][disks[i].length];
				for (int j = 0; j < disks[i].length; j++) {
					for (int k = 0; k < disks[i][j].length; k++) {
						disks2[disks[i][0].length - 1 - k][j] = disks[i][j][k];
						disks[i][j][k].diskDirection = dir;
					}
				}
				break;
			}
			// The first row serves as the column identifiers, which sets the column count to the
			// rotated width. An existing model is refilled, so the same JTable stays in place.
			if (tableModels[i] != null) {
				tableModels[i].setDataVector(disks2, disks2[0]);
				tableModels[i].fireTableDataChanged();

			} else {
				// First build of this tab: the model and its JTable are created together.
				tableModels[i] = new MyTableModel(disks2, disks2[0]);
				driveTables[i] = new JTable(tableModels[i]);
			}
			driveTables[i].setCellSelectionEnabled(true);
			driveTables[i].setRowHeight(rowHeight);
			driveTables[i].removeMouseListener(mAdapter);
			driveTables[i].addMouseListener(mAdapter);

			DefaultTableColumnModel tcm = (DefaultTableColumnModel) driveTables[i]
					.getColumnModel();
			// Every column uses this tab's renderer and is locked to the cell width.
			for (int j = 0; j < tcm.getColumnCount(); j++) {
				TableColumn tm = tcm.getColumn(j);
				tm.setCellRenderer(tableRender[i]);
				tm.setPreferredWidth(colWidth);
				tm.setMaxWidth(colWidth);
				tm.setMinWidth(colWidth);
			}
		}
		// The table goes into its drive pane, and the front pane is rebuilt around that pane.
		if (driveTables[i] != null) {
			drivePanes[i].removeAll();
			drivePanes[i].add(driveTables[i]);
			frontPanes[i].removeAll();
			frontPanes[i].add(drivePanes[i], BorderLayout.CENTER);
			// LCD View
			if (lcdPanes[i] != null && rearVisible) {
				switch ((int) (Math.floor(parent.getCurrentDevice().rotate_angle[i] / 90))) {
				case 0:
					frontPanes[i].add(lcdPanes[i], BorderLayout.WEST);
					break;
				case 1:
					frontPanes[i].add(lcdPanes[i], BorderLayout.NORTH);
					break;
				case 2:
					frontPanes[i].add(lcdPanes[i], BorderLayout.EAST);
					break;
				case 3:
					frontPanes[i].add(lcdPanes[i], BorderLayout.SOUTH);
					break;
				}
			}
		}

	}

	boolean canClick = true;

	public void setClickable(boolean canClick) {
		this.canClick = canClick;
	}

	/**
	 * Draws each DummyDrive as a tray icon chosen by its status, color and direction, framed when
	 * selected. The icon sits inside one shared panel that also carries the tooltip and drawer
	 * border.
	 */
	class MyTableCellRender extends DefaultTableCellRenderer {
		public ImageIcon imgTrayEmpty[] = new ImageIcon[4];
		public ImageIcon imgTray[][][];
		public JPanel pan = new JPanel();
		public int[][] drawerMap = null;
		public int oridir = 0;

		/**
		 * Small-disk models use the small tray image sets; dMap is the model's drawer border map
		 * and dir its base disk direction.
		 */
		MyTableCellRender(boolean smallDisktype, int[][] dMap, int dir) {
			if (!smallDisktype) {
				imgTrayEmpty = parent.desk.imgTrayEmpty;
				imgTray = parent.desk.imgTray;
			} else {
				imgTrayEmpty = parent.desk.smallImgTrayEmpty;
				imgTray = parent.desk.smallImgTray;
			}
			drawerMap = dMap;
			oridir = dir;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			DummyDrive d = (DummyDrive) value;
			// Re-applies the current mode before each cell is drawn, so colors follow the drive
			// data at paint time.
			setViewMode(mode);
			int rowCount = table.getRowCount();
			int colCount = table.getColumnCount();

			// Status -1 and 0 and diskStatus 15 use the empty tray. Other drives use
			// imgTray[color][direction][status-1], except that enclosure spares use index status
			// and exiled drives index 1. A status 2 drive with color 3 and direction 0 uses
			// imgTray[3][0][1].
			if (d.status == -1) {
				comp.setIcon(imgTrayEmpty[d.diskDirection]);
				pan.setToolTipText("Not Used");
			} else if (d.status == 0)// no disk inserted (empty slot)
			{
				if (d.selected && showSelected)
				{
					comp.setIcon(drawSelected(imgTrayEmpty[d.diskDirection]));
				}
				else
				{
					comp.setIcon(imgTrayEmpty[d.diskDirection]); 
				}
				pan.setToolTipText("Slot:" + d.slot + ", Empty");
			} else if (d.diskStatus == 15) // no slot
			{
				if (d.selected && showSelected)
				{
					comp.setIcon(drawSelected(imgTrayEmpty[d.diskDirection]));
				}
				else
				{
					comp.setIcon(imgTrayEmpty[d.diskDirection]);
					
				}
				pan.setToolTipText(d.getInfoString());
			} else {
				if (d.selected && showSelected) {// 选中时的颜色处理
					if ((parent.isEISupport("support_Enclosure_Spare", ""))
							&& // enclosure spare drive
							d.diskStatus == 9
						&& d.logicalDriveID == 1)
						comp.setIcon(drawSelected(imgTray[d.color][d.diskDirection][d.status]));
					else if (d.isExiled) {
						comp
								.setIcon(drawSelected(imgTray[d.color][d.diskDirection][1]));
					} else
						comp
								.setIcon(drawSelected(imgTray[d.color][d.diskDirection][d.status - 1]));
					pan.setToolTipText(d.getInfoString());
				} else {
					// Unselected global spares (status 3 with no LD or LV) always use color set 0.
					if (d.status == 3 && d.logicalVolumeID == 0// hotspare drive
							&& d.logicalDriveID == 0) {
						comp.setIcon(imgTray[0][d.diskDirection][d.status - 1]);
						pan.setToolTipText(d.getInfoString());

					} else {
						if ((parent.isEISupport("support_Enclosure_Spare", ""))
								&& d.diskStatus == 9 && d.logicalDriveID == 1)// EnclosureSpareDrive
						{
							comp.setIcon(imgTray[0][d.diskDirection][d.status]);
							pan.setToolTipText(d.getInfoString());
						} else if (d.isExiled) {
							comp.setIcon(imgTray[d.color][d.diskDirection][1]);
							pan.setToolTipText(d.getInfoString());
						} else {
							comp.setIcon(imgTray[d.color][d.diskDirection][d.status - 1]);
							pan.setToolTipText(d.getInfoString());
						}
					}
				}
			}
			// The label shows only its icon.
			comp.setText("");

			if (drawerMap != null) {
				// bordir is how far the table is turned from the model's base direction; direction
				// 3 over base 1 gives (3 - 1 + 4) % 4 = 2.
				int bordir = (d.diskDirection - oridir + 4) % 4;

				// Maps the displayed row and column back to drawerMap's unrotated indices, undoing
				// initTableModel's rotation. At bordir 1, table cell [k][rows-1-j] returns to
				// [j][k], because colCount equals the original row count.
				int newrow = row;
				int newcol = column;
				if (bordir == 1) {
					newcol = row;
					newrow = colCount - 1 - column;
				} else if (bordir == 2) {
					newcol = colCount - 1 - column;
					newrow = rowCount - 1 - row;
				} else if (bordir == 3) {
					newcol = rowCount - 1 - row;
					newrow = column;
				}

				MyMatteBorder mborder = new MyMatteBorder(DRAWER_BORDER_WIDTH,
						DRAWER_BORDER_WIDTH, DRAWER_BORDER_WIDTH, DRAWER_BORDER_WIDTH, Color.BLACK,
						Color.RED, drawerMap[newrow][newcol], bordir);
				pan.setBorder(mborder);
			}
			// The panel is always sized to the large empty tray icon.
			int width = parent.desk.imgTrayEmpty[0].getIconWidth();
			int height = parent.desk.imgTrayEmpty[0].getIconHeight();
			pan.setMaximumSize(new Dimension(width, height));
			pan.setMinimumSize(new Dimension(width, height));
			pan.setPreferredSize(new Dimension(width, height));
			pan.setLayout(new BorderLayout());
			pan.setBackground(Color.BLACK);
			pan.add(comp, BorderLayout.CENTER);
			return pan;
		}

		/**
		 * A black matte border that repaints some of its sides in color2, chosen by bits of the
		 * drawer code.
		 */
		class MyMatteBorder extends MatteBorder {
			Color c2 = Color.WHITE;
			int code = 0;
			int dir = 0;

			public MyMatteBorder(int top, int left, int bottom, int right, Color matteColor,
					Color color2, int borderCode, int bordir) {
				super(top, left, bottom, right, matteColor);
				c2 = color2;
				code = borderCode;
				dir = bordir;
			}

			@Override
			public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
				super.paintBorder(c, g, x, y, width, height);
				Insets insets = getBorderInsets(c);
				g.setColor(c2);
				// % binds tighter than >>, so each side tests one bit of code, and dir changes
				// which bit. At dir 0, top, left, bottom and right test bits 1, 0, 3 and 2; at dir
				// 1 they test 0, 3, 2 and 1. Code 5 (binary 0101) at dir 0 paints the left and
				// right sides red.
				if (((((code >> (5 - dir) % 4) % 2 == 1)))) {
					g.fillRect(0, 0, width, insets.top);
				}
				if (((((code >> (4 - dir) % 4) % 2 == 1)))) {
					g.fillRect(0, 0, insets.left, height);
				}
				if (((((code >> (7 - dir) % 4) % 2 == 1)))) {
					g.fillRect(0, height - insets.bottom, width, insets.bottom);
				}
				if (((((code >> (6 - dir) % 4) % 2 == 1)))) {
					g.fillRect(width - insets.right, 0, insets.right, height);
				}

			}

		}

		/**
		 * Returns a copy of the icon with a two-pixel frame in the selection color, inset two
		 * pixels. For a 40x20 icon the two rectangles span x 2..37 and 3..36. The source icon is
		 * not drawn on.
		 */
		ImageIcon drawSelected(ImageIcon image) {
			int w = image.getIconWidth();
			int h = image.getIconHeight();
			BufferedImage buf = new BufferedImage(w, h,
					BufferedImage.TYPE_INT_RGB);
			Graphics g = buf.getGraphics();
			g.drawImage(image.getImage(), 0, 0, null);

			g.setColor(MainFrame.frontViewSelectedDrive);// 选框的颜色

			g.drawRect(2, 2, w - 5, h - 5);

			g.drawRect(3, 3, w - 7, h - 7);
			return new ImageIcon(buf);
		}
	}

	/**
	 * No cell is editable, so clicks never start an editor and go to the mouse listeners instead.
	 */
	class MyTableModel extends DefaultTableModel {
		public MyTableModel(Object data[][], Object colIdentifier[]) {
			super(data, colIdentifier);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}

	}

	/**
	 * Forwards only ancestorAdded, so a tab's table is checked for rotation each time its drive
	 * pane is added to a shown hierarchy.
	 */
	class FrontViewPane_frontPane_ancestorAdapter implements AncestorListener {
		FrontViewPane adaptee;

		FrontViewPane_frontPane_ancestorAdapter(FrontViewPane adaptee) {
			this.adaptee = adaptee;
		}

		@Override
		public void ancestorAdded(AncestorEvent e) {
			adaptee.frontPane_ancestorAdded(e);
		}

		@Override
		public void ancestorMoved(AncestorEvent e) {
		}

		@Override
		public void ancestorRemoved(AncestorEvent e) {
		}
	}
}
