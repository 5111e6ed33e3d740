/*
 * Shows a modal dialog with one checkbox for each iSCSI channel of the current device, so the user
 * can build a trunk group. Checking a box disables every channel whose max speed differs from it.
 * OK reads the checked logical channel numbers back from the box labels, maps them to physical
 * numbers and asks the device to create the group. The outcome goes into status, and callers read
 * it with getStatus once the constructor returns.
 */
package veltevan.dialog;

import jalterix.data.Channel;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

import veltevan.MainFrame;

public class DialogTrunkGroupCreate extends JDialog {
	
	private static final long serialVersionUID = -4945631131595704103L;
	MainFrame parent;

	JButton jButtonOK = new JButton();
	JButton jButtonCancel = new JButton();
	JPanel jp1, jp2;
	channelBox jcb1[];
	int status = 0;// 0: cancelled; -1: failed to create; -2: at least 2 channels
					// should be selected; otherwise: result of createTrunkGroup
	ArrayList<channelBox> checkBoxGroup = new ArrayList<channelBox>();

	public DialogTrunkGroupCreate(MainFrame frame, String title, String label) {
		super(frame.desk, true);
		this.parent = frame;
		setTitle(title);
		
		ArrayList<Channel> chls = parent.getCurrentDevice().realDevice.getISCSI_Channel();
		jp1 = new JPanel();

		jcb1 = new channelBox[chls.size()];
		jp1.setLayout(new VerticalFlowLayout(1));

		int i = 0;
		for (; i < jcb1.length; i++) {
			Channel c = chls.get(i);
			jcb1[i] = new channelBox(parent, c);
			// The OK handler reads the channel number back from this label as its second
			// space-separated word, so "CH 3 (...)" must keep that shape.
			jcb1[i].setText("CH " + c.getLogicalChannelNumber() + " ("
					+ c.getChannelTypeString() + " " + c.getChannelMaxSpeed(parent.getCurrentDevice().realDevice, c) + ")");
			jcb1[i].setBackground(MainFrame.mainBackground);
			// Each box is its own item listener, so every check or uncheck runs channelBoxModify.
			jcb1[i].addItemListener(jcb1[i]);
			// Channels that cannot be trunked start disabled, and channelBoxModify keeps them that
			// way when it re-enables boxes.
			if(!c.isTrunkable()){
				jcb1[i].setEnabled(false);
			}
			jp1.add(jcb1[i]);
		}

		int w = 80;
		int h = 25;
		jButtonOK.setText(parent.getProperty("ButOk"));
		jButtonOK.addActionListener(new DialogTrunkGroup_jButtonOK_actionAdapter(
				this));
		jButtonOK.setPreferredSize(new Dimension(w, h));
		jButtonOK.setMinimumSize(new Dimension(w, h));
		jButtonOK.setMaximumSize(new Dimension(w, h));
		jButtonCancel.setText(parent.getProperty("ButCancel"));
		jButtonCancel
				.addActionListener(new DialogTrunkGroup_jButtonCancel_actionAdapter(
						this));
		jButtonCancel.setPreferredSize(new Dimension(w, h));
		jButtonCancel.setMinimumSize(new Dimension(w, h));
		jButtonCancel.setMaximumSize(new Dimension(w, h));

		jp2 = new JPanel();
		jp2.setBackground(MainFrame.mainBackground);
		jp2.setLayout(new FlowLayout());
		jp2.add(jButtonOK);
		jp2.add(jButtonCancel);

		jp1.setBackground(MainFrame.mainBackground);
		jp1.add(jp2);

		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.getContentPane().add(jp1);
		this.setModal(true);
		this.setResizable(false);
		this.addFocusListener(new DialogTrunkGroup_this_focusAdapter(this));

		validate();
		pack();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlgSize = getSize();
		// The size is clamped to the screen so the centring offsets below never go negative; a
		// 300-wide dialog on a 1024-wide screen goes to x = 362.
		if (dlgSize.height > screenSize.height)
			dlgSize.height = screenSize.height;
		if (dlgSize.width > screenSize.width)
			dlgSize.width = screenSize.width;
		setLocation((screenSize.width - dlgSize.width) / 2,
				(screenSize.height - dlgSize.height) / 2);

		getRootPane().setDefaultButton(jButtonOK);
		// The dialog is modal, so the constructor waits here until OK or Cancel closes it.
		this.setVisible(true);

		// add window listener
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
	}

	void jButtonCancel_actionPerformed(ActionEvent e) {
		dispose();
	}

	void jButtonOK_actionPerformed(ActionEvent e) {
		// Hiding ends the modal wait, but the rest of this handler still sets status before the
		// blocked setVisible call returns.
		setVisible(false);
		ArrayList<Integer> logChNums = new ArrayList<Integer>();
		for (int i = 0; i < jcb1.length; i++) {
			if (jcb1[i].isSelected()) {
				// Splitting "CH 3 (...)" on spaces gives "CH", "3", ..., so index 1 is the logical
				// channel number.
				logChNums.add(Integer.parseInt(jcb1[i].getText().split("[ ]")[1]));
			}
		}
		// With fewer than two channels nothing is sent to the device and toStoreNVRAM is left
		// unchanged.
		if (logChNums.size() < 2) {
			status = -2;
			return;
		}

		int[] candi = new int[logChNums.size()];
		for (int i = 0; i < candi.length; i++) {
			candi[i] = logChNums.get(i);
		}
		try {
			// createTrunkGroup is given physical channel numbers, so the logical ones are
			// converted first.
			candi = parent.getCurrentDevice().realDevice.logChNumsToPhy(candi);
			status = parent.getCurrentDevice().realDevice.createTrunkGroup(candi);
		} catch (Exception e1) {
			// Any exception from the conversion or the creation is reported as -1.
			status = -1;
			e1.printStackTrace();
		}
		// This is set after a failed creation (-1) as well as after a successful one.
		parent.toStoreNVRAM = true;
	}

	void this_focusGained(FocusEvent e) {

	}

	public int getStatus() {
		return this.status;
	}
	
	/**
	 * A checkbox tied to one Channel, so the speed and trunkable checks read the channel itself,
	 * not the label.
	 */
	class channelBox extends JCheckBox implements ItemListener {
		private MainFrame parent;
		private Channel chl;
		public channelBox(MainFrame parent, Channel chl) {
			this.chl = chl;
			this.parent = parent;
		}
		public int getChannelNumber(){
			return chl.getLogicalChannelNumber();
		}
		public String getChannelTypeString(){
			return chl.getChannelTypeString();
		}
		public String getChannelMaxSpeed() {
			return chl.getChannelMaxSpeed(parent.getCurrentDevice().realDevice,chl);
		}
		public boolean isTrunkable(){
			return chl.isTrunkable();
		}
		@Override
		public void itemStateChanged(ItemEvent e) {
			channelBoxModify(this);
	
		}

	}
	
	/**
	 * Counts the checked boxes first; the count is used only when chl has just been unchecked.
	 */
	public void channelBoxModify(channelBox chl) {
		int length = 0;
		for (int i = 0; i < jcb1.length; i++) {
			if (jcb1[i].isSelected()){
				length++;
			}
		}
		//if selected
		if (chl.isSelected()) {
			//deselect and disable every channel whose max speed differs from it
			for (int i = 0; i < jcb1.length; i++) {
				// Speeds are compared as strings, so "1G" and "10G" count as different and such
				// boxes are unchecked and disabled, while boxes of equal speed keep their current
				// state.
				if (!jcb1[i].getChannelMaxSpeed().equals(chl.getChannelMaxSpeed())) {
					jcb1[i].setSelected(false);
					jcb1[i].setEnabled(false);
				}
			}
		} 
		//else: is not selected
		else {
			//if don't have selected, activate all trunkable channel
			if (length == 0) {
				for (int i = 0; i < jcb1.length; i++) {
					if(!jcb1[i].isTrunkable()){
						jcb1[i].setEnabled(false);
					}else {
						jcb1[i].setEnabled(true);
					}
				}
				
			}
				
		}
		
	}

	

}

/**
 * Sends OK clicks to jButtonOK_actionPerformed.
 */
class DialogTrunkGroup_jButtonOK_actionAdapter implements java.awt.event.ActionListener {
	DialogTrunkGroupCreate adaptee;

	DialogTrunkGroup_jButtonOK_actionAdapter(DialogTrunkGroupCreate adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonOK_actionPerformed(e);
	}
}

/**
 * Sends Cancel clicks to jButtonCancel_actionPerformed, which disposes the dialog and leaves
 * status at 0.
 */
class DialogTrunkGroup_jButtonCancel_actionAdapter implements java.awt.event.ActionListener {
	DialogTrunkGroupCreate adaptee;

	DialogTrunkGroup_jButtonCancel_actionAdapter(DialogTrunkGroupCreate adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonCancel_actionPerformed(e);
	}
}

class DialogTrunkGroup_this_focusAdapter extends java.awt.event.FocusAdapter {
	DialogTrunkGroupCreate adaptee;

	DialogTrunkGroup_this_focusAdapter(DialogTrunkGroupCreate adaptee) {
		this.adaptee = adaptee;
	}

	public void focusGained(FocusEvent e) {
		adaptee.this_focusGained(e);
	}
}
