/*
 * Shows a message in an undecorated modal dialog, centred on the screen, with a close button and a
 * reset button that both start hidden. Callers change the text with setMsg and reveal the buttons
 * with setCloseButtonState and setResetButtonState; each call repacks the dialog to fit. Close
 * only disposes the dialog. Reset disposes it and, unless mainFrame.dummyMode is set, starts a
 * reset-controller SystemFunctionThread whose jobFinish closes all threads, shows a notice,
 * disposes the main frame and exits the process. Button labels are read from the owner, so the
 * owner must be a DesktopFrame.
 */
package veltevan.job;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import veltevan.DesktopFrame;
import veltevan.MainFrame;

import tool.SwingWorker;
import tool.Tool;

public class FreezedDialog
    extends JDialog {

  MainFrame mainFrame;
  String msg;
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JLabel l_info = new JLabel();
  FlowLayout flowLayout1 = new FlowLayout();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  JPanel jPanel3 = new JPanel();
  JButton btn_close = new JButton();
  Dimension frameSize;
  JButton btn_reset = new JButton();
  FlowLayout flowLayout2 = new FlowLayout();
  JOptionPane msg1;
  String osname = "";

  public FreezedDialog(MainFrame mainFrame,
                       String msg) {
    // The owner is mainFrame.desk, which jbInit later casts to DesktopFrame to read the button
    // texts.
    super(mainFrame.desk, "", true);
    // Must come before pack(), because Swing rejects setUndecorated once the dialog is
    // displayable.
    setUndecorated(true);
    this.mainFrame = mainFrame;
    this.msg = msg;
    // Set before jbInit, which matches the upper-cased name against "SUNOS" so the check ignores
    // case.
    osname = System.getProperty("os.name").toUpperCase();
    try {
      jbInit();
      pack();
      setResizable(false);
      repaint();

      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

      // getSize returns a copy, so the clamping below only changes the position maths and never
      // resizes the dialog; it keeps the offsets from going negative. For example, on a 1280x1024
      // screen a 400x100 dialog is placed at (440, 462).
      frameSize = this.getSize();
      if (frameSize.height > screenSize.height) {
        frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
        frameSize.width = screenSize.width;
      }

      this.setLocation( (screenSize.width - frameSize.width) / 2,
                       (screenSize.height - frameSize.height) / 2);
      // Window-close requests are ignored, so the dialog can only be removed by dispose, through
      // the buttons or setDispose.
      setDefaultCloseOperation(
          JDialog.DO_NOTHING_ON_CLOSE);

    } catch (Exception e) {
      // A failure here is only logged, and the constructor still returns a dialog that may be
      // partly built.
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }

  /**
   * This constructor never sets mainFrame; jbInit reads the button texts from the owner.
   */
  public FreezedDialog(DesktopFrame deskFrame,
                       String msg) {
    super(deskFrame, "", true);
    setUndecorated(true);
    this.msg = msg;
    osname = System.getProperty("os.name").toUpperCase();
    try {
      jbInit();
      pack();
      setResizable(false);
      repaint();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

      frameSize = this.getSize();
      if (frameSize.height > screenSize.height) {
        frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
        frameSize.width = screenSize.width;
      }

      this.setLocation( (screenSize.width - frameSize.width) / 2,
                       (screenSize.height - frameSize.height) / 2);
      setDefaultCloseOperation(
          JDialog.DO_NOTHING_ON_CLOSE);
    } catch (Exception e) {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }

  /**
   * Forwards to setModal; a change made while the dialog is showing may not take effect until it
   * is hidden and shown again.
   */
  public void setModel(boolean model) {
    super.setModal(model);
  }

  /**
   * Field initialisers run after super() and before the constructor body, so this colour is
   * already set when jbInit runs.
   */
  Color backColor = new Color(189, 190, 214);

  /**
   * Stacks the label panel above the button panel in one vertical panel at the top of the content
   * pane. Both buttons start hidden and disabled until the setters reveal them.
   */
  private void jbInit() throws Exception {
    jPanel1.setLayout(verticalFlowLayout1);
    jPanel1.setBackground(backColor);

    jPanel2.setBackground(backColor);
    jPanel3.setBackground(backColor);
    jPanel3.setAlignmentX( (float) 0.5);
    jPanel3.setLayout(flowLayout2);
    jPanel1.add(jPanel2, null);
    jPanel1.add(jPanel3, null);
    jPanel2.setLayout(flowLayout1);
    jPanel2.add(l_info, null);
    jPanel3.add(btn_reset, null);
    jPanel3.add(btn_close, null);
    l_info.setFont(new java.awt.Font("Dialog", Font.BOLD, 18));
    l_info.setText(msg);
    l_info.setForeground(MainFrame.mainForeground);
    l_info.setBackground(new Color(115, 147, 225));
    // On SunOS the label gets a fixed 600x40 size with centred text; elsewhere it takes the size
    // of its text.
    if (osname.startsWith("SUNOS")) {
      int width = 600;
      int height = 40;
      this.l_info.setPreferredSize(new Dimension(width, height));
      l_info.setHorizontalTextPosition(SwingConstants.CENTER);
      l_info.setHorizontalAlignment(SwingConstants.CENTER);
      l_info.setVerticalAlignment(SwingConstants.CENTER);
      l_info.setVerticalTextPosition(SwingConstants.CENTER);
    }
    btn_close.setText(((DesktopFrame) getOwner()).getProperty("ButClose"));
    btn_close.setBackground(MainFrame.buttonColor);
    btn_close.addActionListener(new FreezedDialog_btn_close_actionAdapter(this));
    btn_close.setEnabled(false);
    btn_close.setVisible(false);
    btn_reset.setSelectedIcon(null);
    btn_reset.addActionListener(new FreezedDialog_btn_reset_actionAdapter(this));
    btn_reset.setText(((DesktopFrame) getOwner()).getProperty("ButReset"));
    btn_reset.setBackground(MainFrame.buttonColor);
    btn_reset.setVisible(false);
    btn_reset.setEnabled(false);
    this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    this.getContentPane().add(jPanel1, BorderLayout.NORTH);
    setBackground(backColor);
    this.getRootPane().setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
  }

  /**
   * Repacks so the dialog fits the button row; unlike setMsg, it does not recentre the dialog.
   */
  public void setCloseButtonState(boolean Enable) {
    btn_close.setEnabled(Enable);
    btn_close.setVisible(Enable);
    this.pack();
  }

  public void setResetButtonState(boolean Enable) {
    btn_reset.setVisible(Enable);
    btn_reset.setEnabled(Enable);
    this.pack();
  }

  public void setMsg(String msg) {
    this.msg = msg;
    try {
      l_info.setText(this.msg); //for updating message
      this.pack(); //recalculate the dialog size for the new message
      this.setLocationRelativeTo(null); //reposition the dialog after recalculating the size
      repaint();
    } catch (Exception e) {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }

  public void setDispose() {
    this.dispose();
  }

  void btn_close_actionPerformed(ActionEvent e) {
    this.setDispose();
  }

  /**
   * The dialog is disposed before anything else, which ends its modal block. In dummy mode the
   * button only closes the dialog.
   */
  void btn_reset_actionPerformed(ActionEvent e) {
    this.dispose();
    if (!mainFrame.dummyMode) {
      // construct only creates and starts the reset thread, then returns at once; the rest of the
      // work happens on that thread.
      SwingWorker worker = new SwingWorker() {
        public Object construct() {
          //temporary system function thread for sending the reset command
          SystemFunctionThread jobThread = new SystemFunctionThread(
              mainFrame, SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER) {
            // Runs on the job thread when run() ends and does not read status, so the application
            // exits with code 0 whatever the reset returned.
            public void jobFinish() {
              mainFrame.closeAllThreads();
              JOptionPane.showMessageDialog(
                  mainFrame, mainFrame.desk.getProperty("SysFunMsgAfterReset"),
                  mainFrame.getProperty("notificationDialogTitle_Info"),
                  JOptionPane.INFORMATION_MESSAGE);
              mainFrame.dispose();
              System.exit(0);
            }
          };
          jobThread.start();
          return this;
        }
      };
      worker.start();
    }
  }
}

/**
 * Forwards close-button clicks to the dialog's package-private handler.
 */
class FreezedDialog_btn_close_actionAdapter implements java.awt.event.ActionListener {
  FreezedDialog adaptee;

  FreezedDialog_btn_close_actionAdapter(FreezedDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.btn_close_actionPerformed(e);
  }
}

/**
 * Forwards reset-button clicks to the dialog's package-private handler.
 */
class FreezedDialog_btn_reset_actionAdapter implements java.awt.event.ActionListener {
  FreezedDialog adaptee;

  FreezedDialog_btn_reset_actionAdapter(FreezedDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.btn_reset_actionPerformed(e);
  }
}
