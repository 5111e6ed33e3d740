package veltevan.Installation;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;

import tool.Tool;

//this is the main InstallationWizardPane
//it has a button to open the "InstallWizardPaneNewG6" dialog
public class InstallWizardPane extends JPanel implements SetTextCall {

	MainFrame parent;
	GroupBox topPane = new GroupBox(); // topPane has wizardIcon and
										// txtOuterPane
	JPanel txtOuterPane = new JPanel(); // txtOuterPane has txtPane
	JPanel btmPane = new JPanel(); // btmPane has btnAdvanceWizard(advance wizard button)
	JTextPane txtPane = new JTextPane(); // the wizard specification (introduction)
	JOptionPanel msg;

	NaviTreeSelectionListener treeListener; // Navi tree Selection listener

	// naviTree
	DefaultMutableTreeNode rootNode;

	// basic wizard
	JButton btnAdvanceWizard = new JButton(); // the link to the initialization wizard

	/**
	 * Shared styles for the intro text; both use 12 pt Helvetica and differ only in color.
	 */
	static SimpleAttributeSet BLACK = new SimpleAttributeSet();
	static SimpleAttributeSet RED = new SimpleAttributeSet();
	static {
		StyleConstants.setForeground(BLACK, Color.black);
		StyleConstants.setFontFamily(BLACK, "Helvetica");
		StyleConstants.setFontSize(BLACK, 12);
		StyleConstants.setForeground(RED, Color.red);
		StyleConstants.setFontFamily(RED, "Helvetica");
		StyleConstants.setFontSize(RED, 12);
	}

	public InstallWizardPane(MainFrame parent) {
		this.parent = parent;
		this.msg = this.parent.msg;
		try {
			jbInit();
			// jbInit already filled the text, so setText clears and refills the same content; an
			// exception in either is logged and the pane is still shown.
			setText();
		} catch (Exception e) {// ignore
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
		revalidate();
		repaint();
	}

	public void setText() {
		// A new listener replaces the old one on every call, so a tree that registered the earlier
		// instance from getTreeSelectionListener keeps that one.
		treeListener = new NaviTreeSelectionListener();

		// basic wizard
		btnAdvanceWizard.setText(parent
				.getProperty("installationWizardG6_start"));

		// navi tree
		rootNode.setUserObject(parent
				.getProperty("configQuickInstallationWizardG6"));

		try {
			// basic wizard left JTextPane
			txtPane.getDocument().remove(0, txtPane.getDocument().getLength());
			txtPane.getDocument().insertString(
					txtPane.getDocument().getLength(),
					parent.getProperty("installationWizardG6_indroduce_title"),
					BLACK);
			txtPane.getDocument()
					.insertString(
							txtPane.getDocument().getLength(),
							parent.getProperty("installationWizardG6_indroduce_content"),
							BLACK);

		} catch (BadLocationException e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}

		revalidate();
		repaint();
	}

	private void jbInit() throws Exception {

		// naviTree
		rootNode = new DefaultMutableTreeNode(
				parent.getProperty("configQuickInstallationWizardG6"));
		rootNode.setUserObject(parent
				.getProperty("configQuickInstallationWizardG6"));

		topPane.setLayout(new BorderLayout());
		Icon icon = parent.getImageIcon("wizardIcon");
		JLabel iconLabel = new JLabel(icon, SwingConstants.LEFT);

		// txtOuterPane
		txtOuterPane.setLayout(new BorderLayout());
		btmPane.setLayout(new FlowLayout(FlowLayout.RIGHT));

		// layout background color
		topPane.setBackground(MainFrame.mainBackground);
		txtOuterPane.setBackground(MainFrame.mainBackground);
		btmPane.setBackground(MainFrame.mainBackground);

		// basic wizard
		btnAdvanceWizard.setText(parent
				.getProperty("installationWizardG6_start"));
		btnAdvanceWizard.setBackground(MainFrame.buttonColor);
		btnAdvanceWizard
				.addActionListener(new InstallWizard_btnAdvanceWizard_actionAdapter(
						this));
		// basic wizard, left JTextPane
		txtPane.setBackground(topPane.getBackground());
		// Fixing minimum, preferred and maximum to the same 300x328 keeps the text block from
		// resizing with the window.
		txtPane.setMaximumSize(new Dimension(300, 328));
		txtPane.setMinimumSize(new Dimension(300, 328));
		txtPane.setPreferredSize(new Dimension(300, 328));
		txtPane.getDocument().insertString(
				txtPane.getDocument().getLength(),
				parent.getProperty("installationWizardG6_indroduce_title"),
				BLACK);
		txtPane.getDocument().insertString(
				txtPane.getDocument().getLength(),
				parent.getProperty("installationWizardG6_indroduce_content"),
				BLACK);
		txtPane.setEditable(false);

		// txtOuterPanel
		txtOuterPane.add(txtPane, BorderLayout.CENTER);

		// topPane - basic
		topPane.add(iconLabel, BorderLayout.WEST);
		topPane.add(txtOuterPane, BorderLayout.CENTER);

		// bottPane - basic
		btmPane.add(btnAdvanceWizard, null);

		// general Layout
		this.setLayout(new VerticalFlowLayout());
		this.add(topPane, null);

		this.add(btmPane, null);
		this.setBackground(MainFrame.mainBackground);

		revalidate();
		repaint();

	}

	void btnAdvanceWizard_actionPerformed(ActionEvent e) {
		//don't have enough available drive to create LD for initialization wizard
		if (parent.getAvailableNonLdDisk().size() < 3 && parent.getAvailableNonLdDisk().size() != 0){
			String title = parent.getProperty("notificationDialogTitle_Info");
			String content = parent
					.getProperty("configQuickInstallMessage_availableDriveCountIsLessThan3_forLD");
			msg.showMessageDialog(content, title, JOptionPane.INFORMATION_MESSAGE);
			return;
		}// no available drive
		else if (parent.getAvailableNonLdDisk().size() == 0) {
			String title = parent.getProperty("notificationDialogTitle_Info");
			String content = parent
					.getProperty("configQuickInstallMessage_availableDrive");
			msg.showMessageDialog(content, title, JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		//预设几种常规raid配置的初始化向导
		JDialog installWiz = new InstallWizardPaneNewG6(parent);
		installWiz.setVisible(true);
	}

	class InstallWizard_btnAdvanceWizard_actionAdapter implements ActionListener {
		InstallWizardPane adaptee;

		InstallWizard_btnAdvanceWizard_actionAdapter(InstallWizardPane adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.btnAdvanceWizard_actionPerformed(e);
		}
	}

	// return navi tree listener
	public TreeSelectionListener getTreeSelectionListener() {
		return treeListener;
	}

	// Navi tree listener
	class NaviTreeSelectionListener implements TreeSelectionListener {

		public void valueChanged(TreeSelectionEvent e) {
			
			// get Navi Tree obj
			JTree naviTree = (JTree) e.getSource();
			// get last selected node
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) naviTree
					.getLastSelectedPathComponent();
			if (node == null) {
				return;// nothing is selected
			}

			// basic wizard
			if ((node.getUserObject()).equals(parent
					.getProperty("configQuickInstallationWizardG6"))) {

				// set cursor wait
				// and show up a loading dialog
				parent.setCursorStartWait();
				// The loading dialog is modal, so setVisible(true) below blocks until the queued
				// swap's finally block hides it; the swap runs on the event thread within that wait.
				parent.m_loadingDlg.setModal(true);
				parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));

				// swap the view on the event thread, then hide the loading dialog
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							// change actionViewPane view
							parent.actionViewPane.getViewport().removeAll();
							parent.actionViewPane.getViewport().add(
									InstallWizardPane.this);

						} catch (Exception e) {
							Tool.printDebugMsg(e);// ignore
						} finally {
							parent.m_loadingDlg.setVisible(false);
							parent.setCursorStopWait();
						}
					}
				});
				parent.m_loadingDlg.setVisible(true);

				return;
			}

		}
	}

	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

}
