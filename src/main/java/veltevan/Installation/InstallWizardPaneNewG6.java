/*
 * A modal dialog that builds one logical drive from every drive the main frame reports as free,
 * after the user picks a RAID level and a size. The constructor fetches the drive list before
 * jbInit, because jbInit uses the drive count to filter the offered levels and to fill in the
 * default size. Choosing another level reaches cbRaidLevel_itemStateChanged through a forwarding
 * adapter, which recomputes the size with maxSize. OK sends the slots, level code, size and stripe
 * size to the real device, then refreshes the main frame and closes; on failure it shows the error
 * and stays open.
 */
package veltevan.Installation;

import jalterix.AgentException;
import jalterix.data.Disk;
import jalterix.xmlconfig.InfoTreeNodeList;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import veltevan.MainFrame;
import veltevan.SetTextCall;

import tool.Tool;

/** The wizard's dialog: a logical drive of all available drives, at a RAID level their count allows. */
public class InstallWizardPaneNewG6 extends JDialog implements SetTextCall {

	/**
	 * The order here sets the combo order, so code 6 is selected by default and gives the starting
	 * size.
	 */
	static final int[] RAID_LEVELS = {6, 4, 3, 2}; // RAID 5, RAID 3, RAID 1, RAID 0
	/**
	 * Passed unchanged to createLogicalDrive; no control in the dialog alters it.
	 */
	static final int STRIPE_KB = 128;
	MainFrame parent;
	ArrayList<Disk> disks;
	/**
	 * Level codes that are offered, parallel by index to the entries of cbRaidLevel, because the
	 * loop in jbInit adds to both together.
	 */
	ArrayList<Integer> levels = new ArrayList<Integer>();
	JPanel fieldPane = new JPanel();
	JPanel btmPane = new JPanel();
	JLabel lblDrives = new JLabel();
	JLabel lblDriveList = new JLabel();
	JLabel lblRaidLevel = new JLabel();
	JComboBox cbRaidLevel = new JComboBox();
	JLabel lblSize = new JLabel();
	JTextField tfSize = new JTextField(10);
	JButton btnOk = new JButton();
	JButton btnCancel = new JButton();

	public InstallWizardPaneNewG6(MainFrame parent) {
		super(parent.desk, true);
		this.parent = parent;
		// Read once, so the drive set stays fixed while the dialog is open; it must be set before
		// jbInit, which reads its size.
		disks = parent.getAvailableNonLdDisk();
		try {
			jbInit();
			setText();
		} catch (Exception e) {
			// A failure while building is only logged, and the dialog is still packed and placed.
			Tool.printDebugMsg(e);
		}
		pack();
		setLocationRelativeTo(parent);
	}

	void jbInit() throws Exception {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		fieldPane.setLayout(new GridLayout(3, 2, 8, 8));
		fieldPane.setBorder(BorderFactory.createEmptyBorder(12, 12, 4, 12));
		fieldPane.setBackground(MainFrame.mainBackground);
		btmPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		btmPane.setBackground(MainFrame.mainBackground);
		for (int level : RAID_LEVELS) {
			// Code 3 is skipped for an odd drive count, since maxSize counts n / 2 data drives for
			// it; for example, 5 drives offer codes 6, 4 and 2.
			if (level == 3 && disks.size() % 2 != 0) continue;
			levels.add(level);
			cbRaidLevel.addItem(InfoTreeNodeList.getRaidLvString(level));
		}
		// The listener is attached after the items are added, so filling the combo triggers no
		// size update; the starting size is set at the end of jbInit instead.
		cbRaidLevel.addItemListener(new InstallWizardPaneNewG6_cbRaidLevel_itemAdapter(this));
		btnOk.setBackground(MainFrame.buttonColor);
		btnOk.addActionListener(new InstallWizardPaneNewG6_btnOk_actionAdapter(this));
		btnCancel.setBackground(MainFrame.buttonColor);
		btnCancel.addActionListener(new InstallWizardPaneNewG6_btnCancel_actionAdapter(this));
		fieldPane.add(lblDrives);
		fieldPane.add(lblDriveList);
		fieldPane.add(lblRaidLevel);
		fieldPane.add(cbRaidLevel);
		fieldPane.add(lblSize);
		fieldPane.add(tfSize);
		btmPane.add(btnOk);
		btmPane.add(btnCancel);
		getContentPane().add(fieldPane, BorderLayout.CENTER);
		getContentPane().add(btmPane, BorderLayout.SOUTH);
		// Enter in the size field presses OK.
		getRootPane().setDefaultButton(btnOk);
		// This has to follow the combo filling, because maxSize reads the selected level through
		// selectedLevel.
		tfSize.setText(String.valueOf(maxSize()));
	}

	public void setText() {
		setTitle(parent.getProperty("configQuickInstallationWizardG6"));
		lblDrives.setText(parent.getProperty("installationWizardG6_drives") + ":");
		String slots = "";
		// For slots 1, 2 and 5 the result is the slot label followed by "1, 2, 5". The label goes
		// only before the first number, and an empty drive list leaves the text blank.
		for (Disk disk : disks) slots += (slots.length() == 0 ? parent.getProperty("DriveInfor_Slot") + " " : ", ") + disk.getSlotNumber();
		lblDriveList.setText(slots);
		lblRaidLevel.setText(parent.getProperty("arrayLdInfoPanel_LdListTableHeader_RaidLevel") + ":");
		lblSize.setText(parent.getProperty("SizeWithUnitLabel_MB") + ":");
		btnOk.setText(parent.getProperty("ButOk"));
		btnCancel.setText(parent.getProperty("ButCancel"));
	}

	int selectedLevel() {
		// Turns the combo index back into a level code through the parallel levels list.
		return levels.get(cbRaidLevel.getSelectedIndex());
	}

	/** The size the drives give at the chosen level: the smallest drive times the data drives. */
	long maxSize() {
		// Starts at Long.MAX_VALUE so that the first drive always lowers it.
		long min = Long.MAX_VALUE;
		for (Disk disk : disks) min = Math.min(min, disk.getDiskSize());
		int n = disks.size(), level = selectedLevel();
		// Data drives per code: code 2 uses all n, code 3 uses n / 2, and any other code uses n -
		// 1. For 4 drives whose smallest size is 1000, code 6 gives 3000, code 3 gives 2000 and
		// code 2 gives 4000.
		return min * (level == 2 ? n : level == 3 ? n / 2 : n - 1);
	}

	void cbRaidLevel_itemStateChanged(ItemEvent e) {
		// Only SELECTED events are handled; the DESELECTED event fired for the old item is
		// ignored. The recomputed value overwrites any size the user typed.
		if (e.getStateChange() == ItemEvent.SELECTED) tfSize.setText(String.valueOf(maxSize()));
	}

	void btnOk_actionPerformed(ActionEvent e) {
		int[] slots = new int[disks.size()];
		// Slots are sent in the same order as the drive list.
		for (int i = 0; i < slots.length; i++) slots[i] = disks.get(i).getSlotNumber();
		String error;
		try {
			// The size is whatever the user typed, trimmed, so it may be below maxSize.
			// Long.parseLong runs before the device is called, so a bad number never reaches the
			// device.
			parent.getCurrentDevice().realDevice.createLogicalDrive(selectedLevel(), slots, Long.parseLong(tfSize.getText().trim()), STRIPE_KB);
			parent.refreshConfiguration();
			// Refresh and dispose happen only on success; the return skips the error message
			// below.
			dispose();
			return;
		} catch (NumberFormatException ex) {
			// For a size that is not a number, the error text is the field content itself.
			error = tfSize.getText();
		} catch (AgentException ex) {
			error = ex.getMessage();
		}
		// The dialog stays open after the message, so the user can correct the size or the level
		// and try again.
		parent.msg.showMessageDialog(parent.getProperty("installationWizardG6_createFailed") + " " + error,
				parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
	}

	void btnCancel_actionPerformed(ActionEvent e) {
		dispose();
	}
}

/**
 * Forwards the level combo's item events to the dialog.
 */
class InstallWizardPaneNewG6_cbRaidLevel_itemAdapter implements ItemListener {
	InstallWizardPaneNewG6 adaptee;

	InstallWizardPaneNewG6_cbRaidLevel_itemAdapter(InstallWizardPaneNewG6 adaptee) {
		this.adaptee = adaptee;
	}

	public void itemStateChanged(ItemEvent e) {
		adaptee.cbRaidLevel_itemStateChanged(e);
	}
}

/**
 * Forwards OK clicks and the default-button Enter key to the dialog.
 */
class InstallWizardPaneNewG6_btnOk_actionAdapter implements ActionListener {
	InstallWizardPaneNewG6 adaptee;

	InstallWizardPaneNewG6_btnOk_actionAdapter(InstallWizardPaneNewG6 adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btnOk_actionPerformed(e);
	}
}

/**
 * Forwards Cancel clicks to the dialog.
 */
class InstallWizardPaneNewG6_btnCancel_actionAdapter implements ActionListener {
	InstallWizardPaneNewG6 adaptee;

	InstallWizardPaneNewG6_btnCancel_actionAdapter(InstallWizardPaneNewG6 adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btnCancel_actionPerformed(e);
	}
}
