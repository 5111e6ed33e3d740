/*
 * Swing panel that lets the user pick one controller maintenance action from a set of radio
 * buttons and run it with Apply. The actions are muting the beeper, resetting or shutting down the
 * controller, fail-over and deassert, restoring factory defaults, firmware download with or
 * without a boot record, NVRAM transfer to or from a file, and saving or restoring NVRAM on the
 * drives. The constructor builds the layout, then calls refresh so only the fail-over rows that
 * fit the device's redundancy state are visible, then applies localized text; refresh runs again
 * whenever the panel gains an ancestor. Apply maps the selection through getSelectedType, asks for
 * confirmation, and for long jobs registers a job in the device JobPool, starts a
 * SystemFunctionThread from a SwingWorker and blocks in a modal FreezedDialog that the thread's
 * jobFinish override updates from its status array. getStatisticsPageValue separately turns two
 * successive statistics samples into a rate.
 */
package veltevan.parameter;

import jalterix.AgentException;
import jalterix.data.EIObject;
import jalterix.data.HostBlockIoReqSecCountStatistics;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.FreezedDialog;
import veltevan.job.JobKeyObject;
import veltevan.job.JobThread;
import veltevan.job.SystemFunctionThread;
import veltevan.message.JOptionPanel;

import tool.SwingWorker;
import tool.Tool;

/**
 * Serves SetTextCall through setText, which reads every label and tooltip again from
 * parent.getProperty; the constructor calls it once, after refresh.
 */
public class SystemFunctionPanel extends JPanel implements SetTextCall{
  /**
   * Codes returned by getSelectedType and tested by btn_apply_actionPerformed in its if-else
   * chain. TYPE_NONE_SELECTED matches no branch there, so Apply does nothing until a button is
   * chosen.
   */
  public static final int TYPE_NONE_SELECTED=-1;
  public static final int TYPE_MUTE_BEEPER=0;
  public static final int TYPE_RESET_CONTROLLER=1;
  public static final int TYPE_SHUTDOWN_CONTROLLER=2;
  public static final int TYPE_DOWNLOAD_FW=3;
  public static final int TYPE_DOWNLOAD_FWBR=4;
  public static final int TYPE_DOWNLOAD_NVRAM=5;
  public static final int TYPE_UPLOAD_NVRAM=6;
  public static final int TYPE_SAVE_NVRAM=7;
  public static final int TYPE_RESTORE_NVRAM=8;
  public static final int TYPE_FAIL_OVER=9;
  public static final int TYPE_DEASSERT_RESET=10;
  public static final int TYPE_RESTORE_FACTORY_DEFAULT = 11;
  /**
   * Main frame that supplies localized strings, icons, the current device, the dummyMode flag and
   * the message helper copied into msg1.
   */
  MainFrame parent;
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  GroupBox groupBox_download = new GroupBox();
  GroupBox groupBox_system = new GroupBox();
  JPanel jPanel1 = new JPanel();
  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  /**
   * jPanel9, jPanel10 and jPanel11 are the rows that refresh and the fail-over and deassert
   * completions show or hide; the buttons inside them are never hidden on their own.
   */
  JPanel jPanel9 = new JPanel();//for failover secondary
  JPanel jPanel10 = new JPanel();//for failover primary
  JPanel jPanel11 = new JPanel();//for deassert
  JPanel jPanel12 = new JPanel();//for restore factory default
  FlowLayout flowLayout1 = new FlowLayout();
  FlowLayout flowLayout2 = new FlowLayout();
  FlowLayout flowLayout3 = new FlowLayout();
  FlowLayout flowLayout9 = new FlowLayout();
  FlowLayout flowLayout10 = new FlowLayout();
  FlowLayout flowLayout11 = new FlowLayout();
  FlowLayout flowLayout12 = new FlowLayout();
  JPanel jPanel4 = new JPanel();
  JPanel jPanel5 = new JPanel();
  JPanel jPanel6 = new JPanel();
  VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
  FlowLayout flowLayout4 = new FlowLayout();
  FlowLayout flowLayout5 = new FlowLayout();
  FlowLayout flowLayout6 = new FlowLayout();
  FlowLayout flowLayout7 = new FlowLayout();
  JRadioButton rb_muteBeeper = new JRadioButton();
  JRadioButton rb_failOverPrimary = new JRadioButton();//for failover primary
  JRadioButton rb_failOverSecondary = new JRadioButton();//for failover secondary
  JRadioButton rb_resetCtlr = new JRadioButton();
  JRadioButton rb_shutdownCtlr = new JRadioButton();
  JRadioButton rb_restoreFactoryDef = new JRadioButton();
  JRadioButton rb_downloadFw = new JRadioButton();
  JRadioButton rb_downloadFwBr = new JRadioButton();
  JRadioButton rb_downloadNvram = new JRadioButton();
  JRadioButton rb_uploadNvram = new JRadioButton();
  JRadioButton rb_saveNvram = new JRadioButton();
  JRadioButton rb_restoreNvram = new JRadioButton();
  JRadioButton rb_deassert = new JRadioButton();
  /**
   * Holds all thirteen radio buttons, so choosing one clears the others; at most one is selected,
   * and none is selected until the user picks one.
   */
  ButtonGroup radioBtnGroup = new ButtonGroup();
  /**
   * One icon set shared by every radio button: plain, selected, pressed, rollover and
   * rollover-selected, assigned in jbInit.
   */
  Icon rb, rbs, rbp, rbr, rbrs;
  JPanel jPanel8 = new JPanel();
  JButton btn_apply = new JButton();
  /**
   * Message helper taken from parent.msg in the constructor; every confirmation and notice in this
   * panel goes through it.
   */
  JOptionPanel msg1;
  CommunicationParamPanel commPara;
  /**
   * Previous statistics sample kept between getStatisticsPageValue calls; null until the first
   * call stores one, which makes the first delta fail.
   */
  private EIObject oldObj = null;
  /**
   * Read again from the current device at the start of each getStatisticsPageValue call; -1 only
   * until that first call.
   */
  float tickPeriod = -1;
  /**
   * Static, so one value is shared by every instance of the panel. It starts at -1 and
   * restoreNVRAM hands it unchanged to the restore thread.
   */
  static int opModifier = -1;
  /**
   * Holds the last SystemFunctionDlg opened, either by the rolling firmware upgrade path or by the
   * If_Restore_NVRAM_and_Password restore path.
   */
  SystemFunctionDlg sysFuncDlg = null;
  /**
   * Stores the frame and its message helper first, because jbInit, refresh and setText all read
   * them. The three steps then run in order: build the tree, set fail-over row visibility, apply
   * text.
   */
  public SystemFunctionPanel(MainFrame parent) {
    this.parent = parent;
    msg1 = parent.msg;
    try{
      jbInit();
      refresh();
      setText();
    }catch(Exception e){
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }
  /**
   * Builds the component tree. groupBox_system holds one left-aligned row per system action,
   * groupBox_download holds three rows of two fixed-width buttons, and jPanel8 holds Apply; the
   * panel stacks these three vertically. The fail-over labels set here are later replaced by
   * setText with the slot A/B keys.
   */
  private void jbInit() throws Exception {
    groupBox_download.setLabel(parent.getProperty("SysFunDlUl"));
    groupBox_download.setLayout(verticalFlowLayout3);
    this.setLayout(verticalFlowLayout1);
    groupBox_system.setLabel(parent.getProperty("SysFun"));
    groupBox_system.setLayout(verticalFlowLayout2);
    rb_muteBeeper.setBackground(MainFrame.secondBackground);
    rb_muteBeeper.setText(parent.getProperty("SysFunMuteBeep"));
    rb_failOverPrimary.setBackground(MainFrame.secondBackground);
    rb_failOverPrimary.setText(parent.getProperty("SysFunMsgFailOverPrimary"));
    rb_failOverSecondary.setText(parent.getProperty("SysFunMsgFailOverSecondary"));
    rb_failOverSecondary.setBackground(MainFrame.secondBackground);
    rb_deassert.setBackground(MainFrame.secondBackground);
    rb_deassert.setText(parent.getProperty("SysFunMsgFailOverDeassert"));
    jPanel1.setLayout(flowLayout1);
    jPanel2.setLayout(flowLayout2);
    jPanel3.setLayout(flowLayout3);
    jPanel9.setLayout(flowLayout9);
    jPanel10.setLayout(flowLayout10);
    jPanel11.setLayout(flowLayout11);
    jPanel12.setLayout(flowLayout12);
    // Left alignment with zero gaps on every row layout puts each row's buttons flush against the
    // left edge, so the rows line up as one column.
    flowLayout1.setAlignment(FlowLayout.LEFT);
    flowLayout1.setHgap(0);
    flowLayout1.setVgap(0);
    flowLayout2.setAlignment(FlowLayout.LEFT);
    flowLayout2.setHgap(0);
    flowLayout2.setVgap(0);
    flowLayout3.setAlignment(FlowLayout.LEFT);
    flowLayout3.setHgap(0);
    flowLayout3.setVgap(0);
    flowLayout9.setAlignment(FlowLayout.LEFT);
    flowLayout9.setHgap(0);
    flowLayout9.setVgap(0);
    flowLayout10.setAlignment(FlowLayout.LEFT);
    flowLayout10.setHgap(0);
    flowLayout10.setVgap(0);
    flowLayout11.setAlignment(FlowLayout.LEFT);
    flowLayout11.setHgap(0);
    flowLayout11.setVgap(0);
    flowLayout12.setAlignment(FlowLayout.LEFT);
    flowLayout12.setHgap(0);
    flowLayout12.setVgap(0);
    rb_resetCtlr.setBackground(MainFrame.secondBackground);
    rb_resetCtlr.setText(parent.getProperty("SysFunResetCtlr"));
    rb_shutdownCtlr.setBackground(MainFrame.secondBackground);
    rb_shutdownCtlr.setText(parent.getProperty("SysFunShutCtlr"));
    rb_restoreFactoryDef.setBackground(MainFrame.secondBackground);
    rb_restoreFactoryDef.setText(parent.getProperty("SysFunRestoreFactoryDefault"));
    rb_saveNvram.setBackground(MainFrame.secondBackground);
    // All six download-area buttons get the same fixed 320x29 size, so the two buttons in each row
    // of groupBox_download fall into matching columns.
    rb_saveNvram.setMaximumSize(new Dimension(320, 29));
    rb_saveNvram.setMinimumSize(new Dimension(320, 29));
    rb_saveNvram.setPreferredSize(new Dimension(320, 29));
    rb_saveNvram.setText(parent.getProperty("SysFunSaveCfgToDrive"));
    jPanel4.setLayout(flowLayout4);
    jPanel5.setLayout(flowLayout5);
    jPanel6.setLayout(flowLayout6);
    flowLayout4.setAlignment(FlowLayout.LEFT);
    flowLayout4.setHgap(0);
    flowLayout4.setVgap(0);
    flowLayout5.setAlignment(FlowLayout.LEFT);
    flowLayout5.setHgap(0);
    flowLayout5.setVgap(0);
    flowLayout6.setAlignment(FlowLayout.LEFT);
    flowLayout6.setHgap(0);
    flowLayout6.setVgap(0);
    rb_restoreNvram.setBackground(MainFrame.secondBackground);
    rb_restoreNvram.setMaximumSize(new Dimension(320, 29));
    rb_restoreNvram.setMinimumSize(new Dimension(320, 29));
    rb_restoreNvram.setPreferredSize(new Dimension(320, 29));
    rb_restoreNvram.setText(parent.getProperty("SysFunLoadCfgFromDrive"));
    rb_downloadFw.setBackground(MainFrame.secondBackground);
    rb_downloadFw.setMaximumSize(new Dimension(320, 29));
    rb_downloadFw.setMinimumSize(new Dimension(320, 29));
    rb_downloadFw.setPreferredSize(new Dimension(320, 29));
    rb_downloadFw.setText(parent.getProperty("SysFunDlFw"));
    rb_downloadFwBr.setBackground(MainFrame.secondBackground);
    rb_downloadFwBr.setMaximumSize(new Dimension(320, 29));
    rb_downloadFwBr.setMinimumSize(new Dimension(320, 29));
    rb_downloadFwBr.setPreferredSize(new Dimension(320, 29));
    rb_downloadFwBr.setText(parent.getProperty("SysFunDlBrFw"));
    rb_downloadNvram.setBackground(MainFrame.secondBackground);
    rb_downloadNvram.setMaximumSize(new Dimension(320, 29));
    rb_downloadNvram.setMinimumSize(new Dimension(320, 29));
    rb_downloadNvram.setPreferredSize(new Dimension(320, 29));
    rb_downloadNvram.setText(parent.getProperty("SysFunDlNvram"));
    rb_uploadNvram.setBackground(MainFrame.secondBackground);
    rb_uploadNvram.setMaximumSize(new Dimension(320, 29));
    rb_uploadNvram.setMinimumSize(new Dimension(320, 29));
    rb_uploadNvram.setPreferredSize(new Dimension(320, 29));
    rb_uploadNvram.setText(parent.getProperty("SysFunUlNvram"));
    btn_apply.setBackground(MainFrame.buttonColor);
    btn_apply.setText(parent.getProperty("ButApply"));
    // Apply clicks reach btn_apply_actionPerformed through
    // SystemFunctionPanel_btn_apply_actionAdapter, which keeps a reference to this panel.
    btn_apply.addActionListener(new SystemFunctionPanel_btn_apply_actionAdapter(this));
    this.setBackground(MainFrame.secondBackground);
    jPanel1.setBackground(MainFrame.secondBackground);
    jPanel2.setBackground(MainFrame.secondBackground);
    jPanel3.setBackground(MainFrame.secondBackground);
    jPanel4.setBackground(MainFrame.secondBackground);
    jPanel5.setBackground(MainFrame.secondBackground);
    jPanel6.setBackground(MainFrame.secondBackground);
    jPanel8.setBackground(MainFrame.secondBackground);

    jPanel9.setBackground(MainFrame.secondBackground);//for failover secondary
    jPanel10.setBackground(MainFrame.secondBackground);//for failover primary

    jPanel11.setBackground(MainFrame.secondBackground);//for deassert

    jPanel12.setBackground(MainFrame.secondBackground);//for restore factory default

    // Each system action sits in its own row panel; refresh and the fail-over completions toggle
    // these rows rather than the buttons, which is why the fail-over and deassert buttons have
    // rows of their own.
    groupBox_system.add(jPanel1, null);
    jPanel1.add(rb_muteBeeper, null);
    groupBox_system.add(jPanel2, null);
    jPanel2.add(rb_resetCtlr, null);
    groupBox_system.add(jPanel3, null);
    jPanel3.add(rb_shutdownCtlr, null);

    groupBox_system.add(jPanel3, null);
    jPanel3.add(rb_shutdownCtlr, null);

    groupBox_system.add(jPanel10, null);
    jPanel10.add(rb_failOverPrimary, null);

    groupBox_system.add(jPanel9, null);
    jPanel9.add(rb_failOverSecondary, null);

    groupBox_system.add(jPanel11, null);
    jPanel11.add(rb_deassert, null);

    groupBox_system.add(jPanel12, null);
    jPanel12.add(rb_restoreFactoryDef, null);

    // Vertical order of the panel is the system group, then the download group, then the Apply
    // row.
    this.add(groupBox_system, null);
    this.add(groupBox_download, null);
    groupBox_download.add(jPanel4, null);
    groupBox_download.add(jPanel5, null);
    groupBox_download.add(jPanel6, null);
    jPanel6.add(rb_saveNvram, null);
    jPanel6.add(rb_restoreNvram, null);
    this.add(jPanel8, null);
    jPanel8.add(btn_apply, null);
    jPanel4.add(rb_downloadFw, null);
    jPanel4.add(rb_downloadFwBr, null);
    jPanel5.add(rb_downloadNvram, null);
    jPanel5.add(rb_uploadNvram, null);
    // The two fail-over choices are in the same group as everything else, so getSelectedType never
    // sees both selected at once.
    radioBtnGroup.add(rb_muteBeeper);
    radioBtnGroup.add(rb_resetCtlr);
    radioBtnGroup.add(rb_shutdownCtlr);
    radioBtnGroup.add(rb_restoreFactoryDef);
    radioBtnGroup.add(rb_downloadFw);
    radioBtnGroup.add(rb_downloadFwBr);
    radioBtnGroup.add(rb_downloadNvram);
    radioBtnGroup.add(rb_uploadNvram);
    radioBtnGroup.add(rb_saveNvram);
    radioBtnGroup.add(rb_restoreNvram);
    radioBtnGroup.add(rb_failOverPrimary);
    radioBtnGroup.add(rb_failOverSecondary);
    radioBtnGroup.add(rb_deassert);

    // The icons are looked up once by name, and the same instances are set on every button below.
    rb = parent.getImageIcon("radioButton_none");
    rbs = parent.getImageIcon("radioButton_select");
    rbp = parent.getImageIcon("radioButton_press");
    rbr = parent.getImageIcon("radioButton_mouseIn");
    rbrs = parent.getImageIcon("radioButton_mouseInAndSelect");
    rb_muteBeeper.setIcon(rb);
    rb_muteBeeper.setPressedIcon(rbp);
    rb_muteBeeper.setRolloverIcon(rbr);
    rb_muteBeeper.setRolloverSelectedIcon(rbrs);
    rb_muteBeeper.setSelectedIcon(rbs);

    rb_failOverPrimary.setIcon(rb);
    rb_failOverPrimary.setPressedIcon(rbp);
    rb_failOverPrimary.setRolloverIcon(rbr);
    rb_failOverPrimary.setRolloverSelectedIcon(rbrs);
    rb_failOverPrimary.setSelectedIcon(rbs);

    rb_failOverSecondary.setIcon(rb);
    rb_failOverSecondary.setPressedIcon(rbp);
    rb_failOverSecondary.setRolloverIcon(rbr);
    rb_failOverSecondary.setRolloverSelectedIcon(rbrs);
    rb_failOverSecondary.setSelectedIcon(rbs);


    rb_deassert.setIcon(rb);
    rb_deassert.setPressedIcon(rbp);
    rb_deassert.setRolloverIcon(rbr);
    rb_deassert.setRolloverSelectedIcon(rbrs);
    rb_deassert.setSelectedIcon(rbs);

    rb_resetCtlr.setIcon(rb);
    rb_resetCtlr.setPressedIcon(rbp);
    rb_resetCtlr.setRolloverIcon(rbr);
    rb_resetCtlr.setRolloverSelectedIcon(rbrs);
    rb_resetCtlr.setSelectedIcon(rbs);
    rb_shutdownCtlr.setIcon(rb);
    rb_shutdownCtlr.setPressedIcon(rbp);
    rb_shutdownCtlr.setRolloverIcon(rbr);
    rb_shutdownCtlr.setRolloverSelectedIcon(rbrs);
    rb_shutdownCtlr.setSelectedIcon(rbs);
    rb_restoreFactoryDef.setIcon(rb);
    rb_restoreFactoryDef.setPressedIcon(rbp);
    rb_restoreFactoryDef.setRolloverIcon(rbr);
    rb_restoreFactoryDef.setRolloverSelectedIcon(rbrs);
    rb_restoreFactoryDef.setSelectedIcon(rbs);
    rb_downloadFw.setIcon(rb);
    rb_downloadFw.setPressedIcon(rbp);
    rb_downloadFw.setRolloverIcon(rbr);
    rb_downloadFw.setRolloverSelectedIcon(rbrs);
    rb_downloadFw.setSelectedIcon(rbs);
    rb_downloadFwBr.setIcon(rb);
    rb_downloadFwBr.setPressedIcon(rbp);
    rb_downloadFwBr.setRolloverIcon(rbr);
    rb_downloadFwBr.setRolloverSelectedIcon(rbrs);
    rb_downloadFwBr.setSelectedIcon(rbs);
    rb_downloadNvram.setIcon(rb);
    rb_downloadNvram.setPressedIcon(rbp);
    rb_downloadNvram.setRolloverIcon(rbr);
    rb_downloadNvram.setRolloverSelectedIcon(rbrs);
    rb_downloadNvram.setSelectedIcon(rbs);
    rb_uploadNvram.setIcon(rb);
    rb_uploadNvram.setPressedIcon(rbp);
    rb_uploadNvram.setRolloverIcon(rbr);
    rb_uploadNvram.setRolloverSelectedIcon(rbrs);
    rb_uploadNvram.setSelectedIcon(rbs);
    rb_saveNvram.setIcon(rb);
    rb_saveNvram.setPressedIcon(rbp);
    rb_saveNvram.setRolloverIcon(rbr);
    rb_saveNvram.setRolloverSelectedIcon(rbrs);
    rb_saveNvram.setSelectedIcon(rbs);
    rb_restoreNvram.setIcon(rb);
    rb_restoreNvram.setPressedIcon(rbp);
    rb_restoreNvram.setRolloverIcon(rbr);
    rb_restoreNvram.setRolloverSelectedIcon(rbrs);
    rb_restoreNvram.setSelectedIcon(rbs);
    // Without key-show support the firmware-with-boot-record button stays disabled, so the user
    // cannot choose TYPE_DOWNLOAD_FWBR.
    if(!parent.isKeyShowSupport()){
      rb_downloadFwBr.setEnabled(false);
    }
    // Each time the panel is attached under a new ancestor, refresh reads the redundancy state
    // again so the fail-over rows match the device. Removal and moves do nothing.
    this.addAncestorListener(new AncestorListener() {

    public void ancestorAdded(AncestorEvent e) {
      this_ancestorAdded(e);
    }

    public void ancestorRemoved(AncestorEvent e) {
      this_ancestorRemoved(e);
    }

    public void ancestorMoved(AncestorEvent e) {
    }
    });
  }

  /**
   * Ends the application after a controller reset. The main frame's threads are closed first; only
   * if the frame is visible does it show a notice, dispose the frame and call System.exit(0). When
   * the frame is hidden, the threads are still closed but the process keeps running.
   */
  void showResetCtlrDlg(){
    //關閉Monitor的所有Thread
    parent.closeAllThreads();
    if(parent.isVisible()){
      msg1.showMessageDialog(parent.getProperty("SysFunMsgAfterReset"),
                           parent.getProperty("notificationDialogTitle_Info"),JOptionPane.INFORMATION_MESSAGE);
      parent.dispose();
      System.exit(0);
    }
  }

  /**
   * Restores NVRAM from the drives under a JobKeyObject built from 0 and 53. The job is registered
   * in the JobPool, the restore runs in a SystemFunctionThread started from a SwingWorker, and the
   * caller waits in a modal FreezedDialog until the user closes it or jobFinish disposes it.
   */
  public void restoreNVRAM(){
    final JobKeyObject jobKey = new JobKeyObject(0,53,null);
    Date start = new Date();
    long sec = start.getTime();
    // The predicted end is two seconds after start; for example, a start of 1,000,000 ms gives a
    // prediction of 1,002,000 ms.
    sec += 2000;
    Date predict = new Date(sec);
    final FreezedDialog dlg = new FreezedDialog(parent,parent.getProperty("SysFunNvramRestoring"));
    // The dialog is prepared hidden, with Close disabled, and modal; only a successful jobFinish
    // enables Close and Reset.
    dlg.setVisible(false);
    dlg.setCloseButtonState(false);
    dlg.setModal(true);
    // The job is registered under the localized restore title with the two-second prediction; the
    // same key goes to the thread, so the pool entry and the thread share one job.
    parent.getCurrentDevice().JobPool.addJob(2,parent.getProperty("SysFunRestoreNvram"),
                                             start, predict,jobKey,false);

    // Dummy mode skips the device thread and runs a plain JobThread whose jobFinish shows the
    // success text.
    if(!parent.dummyMode){
        SwingWorker worker = new SwingWorker() {
        public Object construct() {
          // Besides the job key, the thread gets the If_Restore_NVRAM_and_Password support flag
          // and the shared opModifier. Its status array is read in jobFinish once the restore
          // ends.
          SystemFunctionThread jobThread =
            new SystemFunctionThread(parent, jobKey,null,SystemFunctionThread.THREAD_TYPE_RESTORE_NVRAM,
                                     null,
                                     null,null,null,parent.isFwSupport("If_Restore_NVRAM_and_Password"),opModifier){
              public void jobFinish(){
                // status[0] and status[1] both 0 keeps the dialog open with the success text and
                // enables Close and Reset. status[0] 0 with status[1] 0xFFFF (65535) disposes the
                // dialog and shows the with-error warning. Any other pair disposes it and shows
                // the failure error.
                if(status[0] == 0 && status[1] == 0){
                  dlg.setMsg(parent.getProperty("SysFunNvramRestoreSuccess"));
                  dlg.setCloseButtonState(true);
                  dlg.setResetButtonState(true);
                }else if(status[0] == 0 && status[1] == 0xFFFF){
                  dlg.setVisible(false);
                  dlg.dispose();
                  msg1.showMessageDialog(parent.getProperty("SysFunNvramRestoreWithError"),
                                         parent.getProperty("notificationDialogTitle_Warning"),
                                         JOptionPane.WARNING_MESSAGE);
                }else{
                  dlg.setVisible(false);
                  dlg.dispose();
                  msg1.showMessageDialog(parent.getProperty("SysFunNvramRestoreFail"),
                                          parent.getProperty("notificationDialogTitle_Error"),
                                          JOptionPane.ERROR_MESSAGE);

                }
              }
            };
          jobThread.start();
          jobThread.setName("SystemFunctionPanel");
          return this;
        }
      };
      worker.start();
      // Shown last because setVisible(true) on a modal dialog does not return until the dialog
      // closes. The worker is started first so the job runs while this call waits.
      dlg.setVisible(true);
    }
    else{
      SwingWorker worker = new SwingWorker() {
        public Object construct() {
          JobThread jobThread =
            new JobThread(parent, jobKey,null){
              public void jobFinish(){
                dlg.setMsg(parent.getProperty("SysFunNvramRestoreSuccess"));
                dlg.setCloseButtonState(true);
              }
            };
          jobThread.start();
          return this;
        }
      };
      worker.start();
      dlg.setVisible(true);
    }

  }
  /**
   * Tests the buttons in a fixed order and returns the code of the first one checked. Both
   * fail-over buttons give TYPE_FAIL_OVER; the Apply handler reads rb_failOverPrimary again to
   * tell them apart. With nothing checked it returns TYPE_NONE_SELECTED (-1).
   */
  public int getSelectedType(){
    int ret=TYPE_NONE_SELECTED;
    if(rb_muteBeeper.isSelected()) ret=TYPE_MUTE_BEEPER;
    else if(rb_resetCtlr.isSelected()) ret=TYPE_RESET_CONTROLLER;
    else if(rb_shutdownCtlr.isSelected()) ret=TYPE_SHUTDOWN_CONTROLLER;
    else if(rb_failOverPrimary.isSelected() || rb_failOverSecondary.isSelected()) ret=TYPE_FAIL_OVER;
    else if(rb_deassert.isSelected()) ret=TYPE_DEASSERT_RESET;
    else if(rb_downloadFw.isSelected()) ret=TYPE_DOWNLOAD_FW;
    else if(rb_downloadFwBr.isSelected()) ret=TYPE_DOWNLOAD_FWBR;
    else if(rb_downloadNvram.isSelected()) ret=TYPE_DOWNLOAD_NVRAM;
    else if(rb_uploadNvram.isSelected()) ret=TYPE_UPLOAD_NVRAM;
    else if(rb_saveNvram.isSelected()) ret=TYPE_SAVE_NVRAM;
    else if(rb_restoreNvram.isSelected()) ret=TYPE_RESTORE_NVRAM;
    else if(rb_restoreFactoryDef.isSelected()) ret=TYPE_RESTORE_FACTORY_DEFAULT;
    return ret;
  }
  /**
   * Calls getSelectedType again for each branch test, and the first matching branch asks for
   * confirmation and runs the action. Mute, shutdown and factory default call the device directly
   * on the event thread. Reset, fail-over, deassert, firmware and NVRAM work start a
   * SystemFunctionThread inside a SwingWorker and react in its jobFinish override.
   */
  void btn_apply_actionPerformed(ActionEvent e) {
    if(getSelectedType()==TYPE_MUTE_BEEPER){
      if(msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_1"),
                                         parent.getProperty("MessageTitleQuestion"),
                                         JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
        // In dummy mode the confirmation still appears but no device call is made. Any exception
        // from MuteBeeper is discarded without a notice.
        if(!parent.dummyMode){
          try{
          parent.getCurrentDevice().realDevice.systemFunction.MuteBeeper();
          }catch(Exception e1){}
        }
      }
    }else if(getSelectedType()==TYPE_RESET_CONTROLLER){
      // support361FW only changes which confirmation text is shown; the reset that follows is the
      // same either way.
      if(msg1.showConfirmDialog(parent.support361FW ? parent.getProperty("SysFunConfirm_2_361"):parent.getProperty("SysFunConfirm_2"),
                                         parent.getProperty("MessageTitleQuestion"),
                                         JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
        if(!parent.dummyMode){
          // The reset runs in a SystemFunctionThread started from a SwingWorker, and its
          // completion leads to showResetCtlrDlg, which exits the application when the main frame
          // is visible.
          SwingWorker worker = new SwingWorker() {
            public Object construct() {
              SystemFunctionThread jobThread =
                new SystemFunctionThread(parent, SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER){
                  public void jobFinish(){
                    try {
                      // userClose is set before the connection is forced closed, and the exit
                      // dialog comes last; it still comes when an earlier step throws.
                      parent.userClose=true;
                      parent.getCurrentDevice().realDevice.forceClose();
                      showResetCtlrDlg();
                    }catch (Exception e) {
                      Tool.printDebugMsg(e);
                      showResetCtlrDlg();
                    }
                  }
                };
              jobThread.start();
              return this;
            }
          };
          worker.start();
        }
      }
    }else if(getSelectedType()==TYPE_SHUTDOWN_CONTROLLER){
      // The answer to SysFunConfirm_3 becomes the operation code for
      // ResetShutDownEngageController. Any answer other than 0 or 1 returns before any device
      // call.
      int ret_type = msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_3"),
                                 parent.getProperty("MessageTitleQuestion"),
                                 JOptionPane.YES_NO_OPTION);
      int operation = -1;
      // first answer resets the controller, second answer shuts it down
      if(ret_type == 0 ){
        operation = 2;
      }else if(ret_type == 1){
        operation = 3;
      }else return;
      // The call runs on the event thread. Only when the operation is 2 and the call returns 3
      // does a follow-up reset thread start, ending in showResetCtlrDlg. Any other result, or
      // dummy mode, leaves the application running.
      if(!parent.dummyMode){
        try{
          int ret = parent.getCurrentDevice().realDevice.systemFunction.ResetShutDownEngageController(operation);
          if(operation == 2 &&
             ret == 3 &&
             !parent.dummyMode){
               SwingWorker worker = new SwingWorker() {
                 public Object construct() {
                   SystemFunctionThread jobThread =
                     new SystemFunctionThread(parent, SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER){
                       public void jobFinish(){
                         showResetCtlrDlg();
                       }
                     };
                   jobThread.start();
                   return this;
                 }
               };
               worker.start();
          }
        }
        catch(AgentException aEx){
          Tool.printDebugMsg(aEx);
          aEx.printStackTrace();
        }
        catch(Exception ex){
          Tool.printDebugMsg(ex);
          ex.printStackTrace();
        }
      }
    }
    else if(getSelectedType()==TYPE_FAIL_OVER){
      // Before asking, the peripheral status is refreshed, and fail-over goes on only when the
      // redundant status reads 18; otherwise an error notice is shown and nothing is sent. An
      // exception during this check is swallowed, and the flow continues to the confirmation.
      try{
        parent.getCurrentDevice().realDevice.getPeripheralDeviceStatus().refreshData();
        if(parent.getCurrentDevice().realDevice.getRedundantStatus() != 18){
          msg1.showMessageDialog(parent.getProperty("SysFunMsgFailOverNotReady"),
                                 parent.getProperty("MessageTitleError"),
                                 JOptionPane.ERROR_MESSAGE);
          return;
        }
      }catch(Exception aEx) {
      }
      // isSlotA is true for the primary button; isPrimaryInSlotA is true when the controller slot
      // is 0. Equal values make the XOR false, which gives SysFunConfirm_9 and a target of true:
      // primary with slot 0, or secondary with slot 1. The primary button with slot 1 makes the
      // XOR true, which gives SysFunConfirm_10 and a target of false.
      Boolean isSlotA = rb_failOverPrimary.isSelected();
      Boolean isPrimaryInSlotA = (parent.getCurrentDevice().realDevice.getControllerSlot()==0);
      if(msg1.showConfirmDialog(parent.getProperty((!(isSlotA ^ isPrimaryInSlotA))?"SysFunConfirm_9":"SysFunConfirm_10"),
                                parent.getProperty("MessageTitleQuestion"),
                                JOptionPane.YES_NO_OPTION) ==JOptionPane.YES_OPTION){
        // The one-element array gives the anonymous thread subclass a final reference to the
        // result. The thread receives it, and jobFinish picks the primary or secondary success
        // text from target[0].
        final Object[] target = new Object[1];
        target[0] = !(isSlotA^isPrimaryInSlotA);
        if(!parent.dummyMode){
          SwingWorker worker = new SwingWorker() {
          public Object construct() {
            SystemFunctionThread jobThread =
              new SystemFunctionThread(parent, SystemFunctionThread.THREAD_TYPE_FAIL_CONTROLLER, target){
                public void jobFinish(){
                  msg1.showMessageDialog(parent.getProperty(((Boolean) target[0]).booleanValue() ? "SysFunMsgFailOverPrimarySuccess" : "SysFunMsgFailOverSecondarySuccess"));

                  // After a successful fail-over the primary and secondary rows are hidden and
                  // only the deassert row shows, the same rows refresh shows for redundant status
                  // 63.
                  jPanel9.setVisible(false);
                  jPanel10.setVisible(false);
                  jPanel11.setVisible(true);
                }
              };
            jobThread.start();
            return this;
          }
        };
        worker.start();
        }else{
          // In dummy mode the success notice and the row changes happen at once, on the event
          // thread, with no thread started.
          msg1.showMessageDialog(parent.getProperty(((Boolean) target[0]).booleanValue() ? "SysFunMsgFailOverPrimarySuccess" : "SysFunMsgFailOverSecondarySuccess"));
          jPanel9.setVisible(false);
          jPanel10.setVisible(false);
          jPanel11.setVisible(true);

        }
      }
    }else if(getSelectedType()==TYPE_DEASSERT_RESET){
      // Deassert reverses the fail-over rows once it finishes: primary and secondary visible
      // again, deassert hidden. Dummy mode applies the same change at once.
      if(msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_11"),
                                         parent.getProperty("MessageTitleQuestion"),
                                         JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
        if(!parent.dummyMode){
          SwingWorker worker = new SwingWorker() {
            public Object construct() {
              SystemFunctionThread jobThread =
                new SystemFunctionThread(parent, SystemFunctionThread.THREAD_TYPE_DEASSERT_RESET_CONTROLLER){
                  public void jobFinish(){
                    msg1.showMessageDialog(parent.getProperty("SysFunMsgFailOverDeassertSuccess"));
                    jPanel9.setVisible(true);
                    jPanel10.setVisible(true);
                    jPanel11.setVisible(false);
                  }
                };
            jobThread.start();
            return this;
          }
        };
        worker.start();
        }else{
          msg1.showMessageDialog(parent.getProperty("SysFunMsgFailOverDeassertSuccess"));
          jPanel9.setVisible(true);
          jPanel10.setVisible(true);
          jPanel11.setVisible(false);
        }
      }
    }else if(getSelectedType()==TYPE_DOWNLOAD_FW){
      if(msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_4"),
                                         parent.getProperty("MessageTitleQuestion"),
                                         JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
        // The chooser opens in the working directory. A cancel leaves the method without
        // registering any job or opening any dialog.
        JFileChooser fc = new JFileChooser(".");
        fc.setDialogTitle(parent.getProperty("SysFunConfirm_4Title"));
        int rc = fc.showOpenDialog(parent);
        if(rc==JFileChooser.APPROVE_OPTION){
          final File fw = fc.getSelectedFile();
          // The job key is built from 0 and 48, and the prediction is ten seconds after start;
          // 1,000,000 ms becomes 1,010,000 ms. obj[0] carries the firmware file, and obj[1] stays
          // null.
          final JobKeyObject jobKey = new JobKeyObject(0,48,null);
          final Object[] obj = new Object[2];
          obj[0]=fw;
          Date start = new Date();
          long sec = start.getTime();
          sec += 10000;
          Date predict = new Date(sec);
          final FreezedDialog dlg = new FreezedDialog(parent,parent.getProperty("SysFunFwDownloading"));
          // The dialog is prepared hidden, not closable and modal, and is shown only after the
          // worker starts, because the modal show blocks this handler.
          dlg.hide();
          dlg.setCloseButtonState(false);
          dlg.setModal(true);
          parent.getCurrentDevice().JobPool.addJob(2,parent.getProperty("SysFunConfirm_4Title"),
                                                   start, predict,jobKey,false);

          if(!parent.dummyMode){
            SwingWorker worker = new SwingWorker() {
              public Object construct() {
                SystemFunctionThread jobThread =
                  new SystemFunctionThread(parent, jobKey,obj,SystemFunctionThread.THREAD_TYPE_DOWNLOAD_FW,fw,null,null,null){
                    // Exactly one of the three branches below runs. They are chosen by
                    // support347FW and the Rolling_FW_Upgrade customization, and together their
                    // conditions cover every combination. Each branch treats status[0] of 0 as
                    // success and uses status[1] to choose the follow-up.
                    public void jobFinish(){
                      // Without support347FW, an ENGAGE_FIRMWARE thread with an empty jobFinish is
                      // started first, and the download result is reported without waiting for it.
                      // A status[1] of 1 gives an informational notice, 2 gives a warning, and any
                      // other value keeps the progress dialog with the reset text and enables
                      // Close and Reset.
                      if(!parent.support347FW){
                        SwingWorker worker = new SwingWorker() {
                          public Object construct() {
                            SystemFunctionThread jobThread = new SystemFunctionThread(parent,SystemFunctionThread.THREAD_TYPE_ENGAGE_FIRMWARE){
                              public void jobFinish(){
                              }
                            };
                            jobThread.start();
                            return this;
                          }
                        };
                        worker.start();

                        if(status[0] == 0){
                          if(status[1] == 1){
                            dlg.dispose();
                            msg1.showMessageDialog(parent.getProperty("SysFunConfirm_13"),
                                               parent.getProperty("MessageTitleNotify"),
                                               JOptionPane.INFORMATION_MESSAGE);
                          }else if(status[1] == 2){
                            dlg.dispose();
                            msg1.showMessageDialog(parent.getProperty("message_FWDLOKCantRollUpdateToReset"),
                                               parent.getProperty("message_title_warning"),
                                               JOptionPane.WARNING_MESSAGE);
                          }
                          else{
                            dlg.setMsg(parent.getProperty("SysFunResetCtlr"));
                            dlg.setCloseButtonState(true);
                            dlg.setResetButtonState(true);
                          }
                        }else{
                          dlg.dispose();
                          String msg = "";
                          // The failure text depends on status[0]: 65531 and 65532 each select
                          // their own shutdown message, and any other nonzero value selects the
                          // generic failure text. Every firmware branch repeats this same mapping.
                          if(status[0] == 65531){
                            msg = parent.getProperty("SysFunFwDownloadFailShutDown");
                          }else if(status[0] == 65532){
                            msg = parent.getProperty("SysFunFwDownloadFailIncompShutdown");
                          }else
                            msg = parent.getProperty("SysFunFwDownloadFail");
                          msg1.showMessageDialog(msg,
                                               parent.getProperty("notificationDialogTitle_Error"),
                                               JOptionPane.ERROR_MESSAGE);
                        }
                      }
                      else if(!parent.isCustomizedActive("Rolling_FW_Upgrade") && parent.support347FW){
                        // With support347FW and no rolling upgrade, success closes the dialog and
                        // asks twice, SysFunConfirm_20 and then the SysFunConfirm_19 warning. Only
                        // two yes answers start the reset thread that ends in showResetCtlrDlg; a
                        // no at either prompt ends without a reset.
                        if(status[0]==0){
                          dlg.dispose();
                          if(msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_20")+" ?",
                                                    parent.getProperty("MessageTitleQuestion"),
                                                    JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
                            if(msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_19")+" ?",
                                                      parent.getProperty("MessageTitleWarning"),
                                                      JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
                              SwingWorker worker = new SwingWorker() {
                                public Object construct() {
                                  SystemFunctionThread jobThread =
                                  new SystemFunctionThread(parent, SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER){
                                    public void jobFinish(){
                                      showResetCtlrDlg();
                                    }
                                  };
                                  jobThread.start();
                                  return this;
                                }
                              };
                              worker.start();
                            }
                          }
                        }else{
                          dlg.setVisible(false);
                          dlg.dispose();
                          String msg = "";
                          if(status[0] == 65531){
                            msg = parent.getProperty("SysFunFwDownloadFailShutDown");
                          }else if(status[0] == 65532){
                            msg = parent.getProperty("SysFunFwDownloadFailIncompShutdown");
                          }else
                            msg = parent.getProperty("SysFunFwDownloadFail");
                          msg1.showMessageDialog(msg,
                                               parent.getProperty("notificationDialogTitle_Error"),
                                               JOptionPane.ERROR_MESSAGE);
                        }
                      }
                      else if(parent.isCustomizedActive("Rolling_FW_Upgrade") && parent.support347FW){
                        //設定Rolling Upgrade Mode
                        if(status[0]==0){
                          // With rolling upgrade active, a status[1] of 1 opens SystemFunctionDlg
                          // in mode 1 and keeps it in sysFuncDlg instead of offering a reset. A
                          // value of 2 shows the same warning as the other branches, and any other
                          // value falls back to the two-step reset confirmation.
                          if(status[1] == 1){
                            dlg.dispose();
                            sysFuncDlg = new SystemFunctionDlg(parent,parent.getProperty("SysFunConfirm_18"),true,1);
                          }else if(status[1] == 2){
                            dlg.dispose();
                            msg1.showMessageDialog(parent.getProperty("message_FWDLOKCantRollUpdateToReset"),
                                               parent.getProperty("message_title_warning"),
                                               JOptionPane.WARNING_MESSAGE);
                          }
                          else{
                            dlg.dispose();
                            if(msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_20")+" ?",
                                                      parent.getProperty("MessageTitleQuestion"),
                                                      JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
                              if(msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_19")+" ?",
                                                        parent.getProperty("MessageTitleWarning"),
                                                        JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
                                SwingWorker worker = new SwingWorker() {
                                  public Object construct() {
                                    SystemFunctionThread jobThread =
                                    new SystemFunctionThread(parent, SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER){
                                      public void jobFinish(){
                                        showResetCtlrDlg();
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
                        }else{
                          dlg.dispose();
                          String msg = "";
                          if(status[0] == 65531){
                            msg = parent.getProperty("SysFunFwDownloadFailShutDown");
                          }else if(status[0] == 65532){
                            msg = parent.getProperty("SysFunFwDownloadFailIncompShutdown");
                          }else
                            msg = parent.getProperty("SysFunFwDownloadFail");
                          msg1.showMessageDialog(msg,
                                               parent.getProperty("notificationDialogTitle_Error"),
                                               JOptionPane.ERROR_MESSAGE);
                        }
                      }
                    }
                  };
                jobThread.start();
                return this;
              }
            };
            worker.start();
            // Returns only when the modal dialog closes, either by the user or when jobFinish
            // disposes it.
            dlg.setVisible(true);
          }else{
            // Dummy mode runs a JobThread whose jobFinish shows the flash-programming text and
            // enables Close and Reset; no device thread is started.
            SwingWorker worker = new SwingWorker() {
              public Object construct() {
                JobThread jobThread =
                  new JobThread(parent, jobKey,obj){
                    public void jobFinish(){
                      dlg.setMsg(parent.getProperty("SysFunFlashProgramming"));
                      dlg.setCloseButtonState(true);
                      dlg.setResetButtonState(true);
                    }
                  };
                jobThread.start();
                return this;
              }
            };
            worker.start();
            dlg.setVisible(true);
          }
        }
      }
    }
    else if(getSelectedType()==TYPE_DOWNLOAD_FWBR){
      if(msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_5"),
                                         parent.getProperty("MessageTitleQuestion"),
                                         JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
        // The same chooser is used twice in a row: first for the boot record, where a cancel
        // returns at once, then for the firmware file. Multi-selection is turned off, so each step
        // yields one file.
        JFileChooser fc = new JFileChooser(".");
        fc.setMultiSelectionEnabled(false);
        fc.setDialogTitle(parent.getProperty("SysFunDlBootrec"));
        int rc = fc.showOpenDialog(parent);
        if(rc!=JFileChooser.APPROVE_OPTION) return;
        final File br = fc.getSelectedFile();
        fc.setDialogTitle(parent.getProperty("SysFunDlFw"));
        // Clearing the selection with an empty File stops the boot record from appearing as the
        // preselected name in the second dialog.
        fc.setSelectedFile(new File(""));
        rc = fc.showOpenDialog(parent);
        if(rc==JFileChooser.APPROVE_OPTION){
          final File fw = fc.getSelectedFile();
          // The job key is built from 0 and 49, with the same ten-second prediction. obj holds the
          // firmware in slot 0 and the boot record in slot 1, and both files are also passed to
          // the thread directly.
          final JobKeyObject jobKey = new JobKeyObject(0,49,null);
          final Object[] obj = new Object[2];
          obj[0]=fw;
          obj[1]=br;
          Date start = new Date();
          long sec = start.getTime();
          sec += 10000;
          Date predict = new Date(sec);
          final FreezedDialog dlg = new FreezedDialog(parent,parent.getProperty("SysFunFwBrDownloading"));
          dlg.hide();
          dlg.setCloseButtonState(false);
          dlg.setModal(true);
          parent.getCurrentDevice().JobPool.addJob(2,parent.getProperty("SysFunDlFwWithBr"),
                                                   start, predict,jobKey,false);

          if(!parent.dummyMode){
            SwingWorker worker = new SwingWorker() {
              public Object construct() {
                SystemFunctionThread jobThread =
                  new SystemFunctionThread(parent, jobKey,obj,SystemFunctionThread.THREAD_TYPE_DOWNLOAD_FWBR,
                                           fw,br,null,null){
                    public void jobFinish(){

                      // Completion handling mirrors the firmware-only path: the same three
                      // support347FW and Rolling_FW_Upgrade branches with the same status codes,
                      // messages and reset confirmations.
                      if(!parent.support347FW){
                        SwingWorker worker = new SwingWorker() {
                          public Object construct() {
                            SystemFunctionThread jobThread = new SystemFunctionThread(parent,SystemFunctionThread.THREAD_TYPE_ENGAGE_FIRMWARE){
                              public void jobFinish(){
                              }
                            };
                            jobThread.start();
                            return this;
                          }
                        };
                        worker.start();

                        if(status[0] == 0){
                          if(status[1] == 1){
                            dlg.dispose();
                            msg1.showMessageDialog(parent.getProperty("SysFunConfirm_13"),
                                               parent.getProperty("MessageTitleNotify"),
                                               JOptionPane.INFORMATION_MESSAGE);
                          }else if (status[1] == 2){
                            dlg.dispose();
                            msg1.showMessageDialog(parent.getProperty("message_FWDLOKCantRollUpdateToReset"),
                                               parent.getProperty("message_title_warning"),
                                               JOptionPane.WARNING_MESSAGE);
                          }
                          else{
                            dlg.setMsg(parent.getProperty("SysFunResetCtlr"));
                            dlg.setCloseButtonState(true);
                            dlg.setResetButtonState(true);
                          }
                        }else{
                          dlg.dispose();
                          String msg = "";
                          if(status[0] == 65531){
                            msg = parent.getProperty("SysFunFwDownloadFailShutDown");
                          }else if(status[0] == 65532){
                            msg = parent.getProperty("SysFunFwDownloadFailIncompShutdown");
                          }else
                            msg = parent.getProperty("SysFunFwDownloadFail");
                          msg1.showMessageDialog(msg,
                                               parent.getProperty("notificationDialogTitle_Error"),
                                               JOptionPane.ERROR_MESSAGE);
                        }
                      }
                      else if(!parent.isCustomizedActive("Rolling_FW_Upgrade") && parent.support347FW){
                        if(status[0] == 0){
                          dlg.dispose();
                          if(msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_20")+" ?",
                                                    parent.getProperty("MessageTitleQuestion"),
                                                    JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
                            if(msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_19")+" ?",
                                                      parent.getProperty("MessageTitleWarning"),
                                                      JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
                              SwingWorker worker = new SwingWorker() {
                                public Object construct() {
                                  SystemFunctionThread jobThread =
                                  new SystemFunctionThread(parent, SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER){
                                    public void jobFinish(){
                                      showResetCtlrDlg();
                                    }
                                  };
                                  jobThread.start();
                                  return this;
                                }
                              };
                              worker.start();
                            }
                          }
                        }else{
                          dlg.dispose();
                          String msg = "";
                          if(status[0] == 65531){
                            msg = parent.getProperty("SysFunFwDownloadFailShutDown");
                          }else if(status[0] == 65532){
                            msg = parent.getProperty("SysFunFwDownloadFailIncompShutdown");
                          }else
                            msg = parent.getProperty("SysFunFwDownloadFail");
                          msg1.showMessageDialog(msg,
                                               parent.getProperty("notificationDialogTitle_Error"),
                                               JOptionPane.ERROR_MESSAGE);
                      }
                      }
                      else if(parent.isCustomizedActive("Rolling_FW_Upgrade") && parent.support347FW){
                        if(status[0] == 0){
                          if(status[1] == 1){
                            dlg.dispose();
                            sysFuncDlg = new SystemFunctionDlg(parent,parent.getProperty("SysFunConfirm_18"),true,1);
                          }else if (status[1] == 2){
                            dlg.dispose();
                            msg1.showMessageDialog(parent.getProperty("message_FWDLOKCantRollUpdateToReset"),
                                               parent.getProperty("message_title_warning"),
                                               JOptionPane.WARNING_MESSAGE);
                          }
                          else{
                            dlg.dispose();
                            if(msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_20")+" ?",
                                                      parent.getProperty("MessageTitleQuestion"),
                                                      JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
                              if(msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_19")+" ?",
                                                        parent.getProperty("MessageTitleWarning"),
                                                        JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
                                SwingWorker worker = new SwingWorker() {
                                  public Object construct() {
                                    SystemFunctionThread jobThread =
                                    new SystemFunctionThread(parent, SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER){
                                      public void jobFinish(){
                                        showResetCtlrDlg();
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
                        }else{
                          dlg.dispose();
                          String msg = "";
                          if(status[0] == 65531){
                            msg = parent.getProperty("SysFunFwDownloadFailShutDown");
                          }else if(status[0] == 65532){
                            msg = parent.getProperty("SysFunFwDownloadFailIncompShutdown");
                          }else
                            msg = parent.getProperty("SysFunFwDownloadFail");
                          msg1.showMessageDialog(msg,
                                               parent.getProperty("notificationDialogTitle_Error"),
                                               JOptionPane.ERROR_MESSAGE);
                        }
                      }
                    }
                  };
                jobThread.start();
                return this;
              }
            };
            worker.start();
            dlg.setVisible(true);
          }else{
            SwingWorker worker = new SwingWorker() {
              public Object construct() {
                JobThread jobThread =
                  new JobThread(parent, jobKey,obj){
                    public void jobFinish(){
                      dlg.setMsg(parent.getProperty("SysFunFlashProgramming"));
                      dlg.setCloseButtonState(true);
                      dlg.setResetButtonState(true);
                    }
                  };
                jobThread.start();
                return this;
              }
            };
            worker.start();
            dlg.setVisible(true);
          }
        }
      }
    }else if(getSelectedType()==TYPE_DOWNLOAD_NVRAM){
      if(msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_6"),
                                         parent.getProperty("MessageTitleQuestion"),
                                         JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
        // The last NVRAM folder is kept under the PATH key in nvrampath.ini in the working
        // directory. If the file is missing or has no PATH entry, the chooser opens in "."; a read
        // error is ignored.
        File nvPathIni = new File("nvrampath.ini");
        FileInputStream fis = null;
        Properties ppath = new Properties();
        String nvpath=".";
        if(nvPathIni.isFile()){
          try {
            fis = new FileInputStream(nvPathIni);
            ppath.load(fis);
            fis.close();
          }catch (Exception e1) {
            nvpath = ".";
          }
          nvpath = ppath.getProperty("PATH",".");
        }

        JFileChooser fc = new JFileChooser(nvpath);
        fc.setDialogTitle(parent.getProperty("SysFunDlNvram"));
        int rc = fc.showOpenDialog(parent);
        if(rc==JFileChooser.APPROVE_OPTION){
          final File nvram = fc.getSelectedFile();
          try {
            // After a file is chosen, the ini is recreated and rewritten with the chosen file's
            // folder, and any other keys loaded into ppath are written back with it. A write
            // failure is ignored and the download still goes ahead. A chosen file with no parent
            // makes setProperty throw on the null value, which leaves the ini empty, so the next
            // chooser opens in ".".
            if(nvPathIni.isFile()){
              nvPathIni.delete();
              nvPathIni.createNewFile();
            }
            else nvPathIni.createNewFile();
            FileOutputStream fos = new FileOutputStream(nvPathIni);
            ppath.setProperty("PATH",nvram.getParent());
            ppath.store(fos , "");
            fos.close();
          }catch (Exception e1) {
          }
          // The job key is built from 0 and 50, with a two-second prediction; the NVRAM file goes
          // into obj[0] and is also passed to the thread.
          final JobKeyObject jobKey = new JobKeyObject(0,50,null);
          final Object[] obj = new Object[2];
          obj[0]=nvram;
          Date start = new Date();
          long sec = start.getTime();
          sec += 2000;
          Date predict = new Date(sec);
          final FreezedDialog dlg = new FreezedDialog(parent,parent.getProperty("SysFunNvramDownloading"));
          // This dialog is not hidden first as in the other paths; it is set up and then shown by
          // setVisible(true) after the worker starts.
          dlg.setCloseButtonState(false);
          dlg.setModal(true);
          parent.getCurrentDevice().JobPool.addJob(2,parent.getProperty("SysFunDlNvram"),
                                                   start, predict,jobKey,false);

          if(!parent.dummyMode){
            SwingWorker worker = new SwingWorker() {
              public Object construct() {
                SystemFunctionThread jobThread =
                  new SystemFunctionThread(parent, jobKey,obj,SystemFunctionThread.THREAD_TYPE_DOWNLOAD_NVRAM,
                                           null,null,null,
                                           nvram){
                    public void jobFinish(){
                      // A status[0] of 0 keeps the dialog with the success text and enables Close
                      // and Reset; any other value disposes it and shows the failure text.
                      if(status[0] == 0){
                        dlg.setMsg(parent.getProperty("SysFunNvramDownloadSuccess"));
                        dlg.setCloseButtonState(true);
                        dlg.setResetButtonState(true);
                      }else{
                        dlg.setVisible(false);
                        dlg.dispose();
                        msg1.showMessageDialog(parent.getProperty("SysFunNvramDownloadFail"));
                      }
                    }
                  };
                jobThread.start();
                return this;
              }
            };
            worker.start();
            dlg.setVisible(true);
          }else{
            SwingWorker worker = new SwingWorker() {
              public Object construct() {
                JobThread jobThread =
                  new JobThread(parent, jobKey,obj){
                    public void jobFinish(){
                      dlg.setMsg(parent.getProperty("SysFunNvramDownloadSuccess"));
                      dlg.setCloseButtonState(true);
                      dlg.setResetButtonState(true);
                    }
                  };
                jobThread.start();
                return this;
              }
            };
            worker.start();
            dlg.setVisible(true);
          }
        }
      }
    }else if(getSelectedType()==TYPE_UPLOAD_NVRAM){
      if(msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_7"),
                                         parent.getProperty("MessageTitleQuestion"),
                                         JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
        // The remembered folder is handled as in the download branch, but a save dialog is used,
        // so a new file name can be typed for the uploaded data.
        File nvPathIni = new File("nvrampath.ini");
        FileInputStream fis = null;
        Properties ppath = new Properties();
        String nvpath=".";
        if(nvPathIni.isFile()){
          try {
            fis = new FileInputStream(nvPathIni);
            ppath.load(fis);
            fis.close();
          }catch (Exception e1) {
            nvpath = ".";
          }
          nvpath = ppath.getProperty("PATH",".");
        }

        JFileChooser fc = new JFileChooser(nvpath);
        fc.setDialogTitle(parent.getProperty("SysFunUlNvram"));
        int rc = fc.showSaveDialog(parent);
        if(rc==JFileChooser.APPROVE_OPTION){
          final File nvram = fc.getSelectedFile();
          try {
            if(nvPathIni.isFile()){
              nvPathIni.delete();
              nvPathIni.createNewFile();
            }
            else nvPathIni.createNewFile();
            FileOutputStream fos = new FileOutputStream(nvPathIni);
            ppath.setProperty("PATH",nvram.getParent());
            ppath.store(fos , "");
            fos.close();
          }catch (Exception e1) {
          }

          // The job key is built from 0 and 51, with the same two-second prediction and the chosen
          // file in obj[0].
          final JobKeyObject jobKey = new JobKeyObject(0,51,null);
          final Object[] obj = new Object[2];
          obj[0]=nvram;
          Date start = new Date();
          long sec = start.getTime();
          sec += 2000;
          Date predict = new Date(sec);
          final FreezedDialog dlg = new FreezedDialog(parent,parent.getProperty("SysFunNvramUploading"));
          dlg.hide();
          dlg.setCloseButtonState(false);
          dlg.setModal(true);
          parent.getCurrentDevice().JobPool.addJob(2,parent.getProperty("SysFunUlNvram"),
                                                   start, predict,jobKey,false);

          if(!parent.dummyMode){
            SwingWorker worker = new SwingWorker() {
              public Object construct() {
                SystemFunctionThread jobThread =
                  new SystemFunctionThread(parent, jobKey,obj,SystemFunctionThread.THREAD_TYPE_UPLOAD_NVRAM,
                                           null,null,null,
                                           nvram){
                    public void jobFinish(){
                      // The dialog is disposed before any notice. On failure, whether the chosen
                      // file exists decides the message: an existing file gives the upload-failed
                      // error, and a missing file gives the message about lacking authority to
                      // create it.
                      dlg.dispose();
                      if(status[0] == 0){
                        msg1.showMessageDialog(parent.getProperty("SysFunNvramUploadSuccess"),
                                             parent.getProperty("notificationDialogTitle_Notify"),
                                             JOptionPane.INFORMATION_MESSAGE);
                      }else{
                        if(nvram.exists()){
                          msg1.showMessageDialog(parent.getProperty("SysFunNvramUploadFail"),
                                                 parent.getProperty("notificationDialogTitle_Error"),
                                                 JOptionPane.ERROR_MESSAGE);
                        }else{
                          msg1.showMessageDialog(parent.getProperty("message_createFileFailBecauseOfNoAuthority"),
                                                 parent.getProperty("notificationDialogTitle_Warning"),
                                                 JOptionPane.INFORMATION_MESSAGE);
                        }
                      }
                    }
                  };
                jobThread.start();
                return this;
              }
            };
            worker.start();
            dlg.setVisible(true);
          }else{
            SwingWorker worker = new SwingWorker() {
              public Object construct() {
                JobThread jobThread =
                  new JobThread(parent, jobKey,obj){
                    public void jobFinish(){
                      // In dummy mode the dialog stays open with the success text and only Close
                      // is enabled.
                      dlg.setMsg(parent.getProperty("SysFunNvramUploadSuccess"));
                      dlg.setCloseButtonState(true);
                    }
                  };
                jobThread.start();
                return this;
              }
            };
            worker.start();
            dlg.setVisible(true);
          }
        }
      }
    }else if(getSelectedType()==TYPE_SAVE_NVRAM){
      // Saving or restoring configuration on the drives needs at least one entry in the device's
      // LDs list; with none, a warning is shown and nothing else happens.
      if(parent.getCurrentDevice().LDs.size() <= 0){
        msg1.showMessageDialog(parent.getProperty("SysFunMsgCannotSaveRestoreNvram"),
                               parent.getProperty("notificationDialogTitle_Warning"),
                               JOptionPane.WARNING_MESSAGE);
        return;
      }
      if(msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_8"),
                                         parent.getProperty("MessageTitleQuestion"),
                                         JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
        // The job key is built from 0 and 52, with a two-second prediction. The thread gets the
        // If_Restore_NVRAM_and_Password flag and a fixed -1 where the restore passes opModifier.
        final JobKeyObject jobKey = new JobKeyObject(0,52,null);
        Date start = new Date();
        long sec = start.getTime();
        sec += 2000;
        Date predict = new Date(sec);
        final FreezedDialog dlg = new FreezedDialog(parent,parent.getProperty("SysFunNvramSaving"));
        dlg.hide();
        dlg.setCloseButtonState(false);
        dlg.setModal(true);
        parent.getCurrentDevice().JobPool.addJob(2,parent.getProperty("SysFunSaveNvram"),
                                                 start, predict,jobKey,false);

        if(!parent.dummyMode){
        SwingWorker worker = new SwingWorker() {
          public Object construct() {
            SystemFunctionThread jobThread =
              new SystemFunctionThread(parent, jobKey,null,SystemFunctionThread.THREAD_TYPE_SAVE_NVRAM,
                                       null,null,null,
                                       null,parent.isFwSupport("If_Restore_NVRAM_and_Password"),-1){
                public void jobFinish(){
                  // The dialog is closed first in every case. The status pairs are read as in
                  // restoreNVRAM: 0/0 is success, 0/0xFFFF is a warning, and anything else is an
                  // error.
                  dlg.dispose();
                  if(status[0] == 0 && status[1] == 0){
                    msg1.showMessageDialog(parent.getProperty("SysFunNvramSaveSuccess"),
                                           parent.getProperty("notificationDialogTitle_Notify"),
                                           JOptionPane.INFORMATION_MESSAGE);
                  }else if(status[0] == 0 && status[1] == 0xFFFF){
                    msg1.showMessageDialog(parent.getProperty("SysFunNvramSaveWithError"),
                                               parent.getProperty("notificationDialogTitle_Warning"),
                                               JOptionPane.WARNING_MESSAGE);
                  }else{
                    msg1.showMessageDialog(parent.getProperty("SysFunNvramSaveFail"),
                                               parent.getProperty("notificationDialogTitle_Error"),
                                               JOptionPane.ERROR_MESSAGE);
                  }
                }
              };
            jobThread.start();
            return this;
          }
        };
        worker.start();
        dlg.setVisible(true);
        }else{
          SwingWorker worker = new SwingWorker() {
            public Object construct() {
              JobThread jobThread =
                new JobThread(parent, jobKey,null){
                  public void jobFinish(){
                    dlg.setMsg(parent.getProperty("SysFunNvramSaveSuccess"));
                    dlg.setCloseButtonState(true);
                  }
                };
              jobThread.start();
              return this;
            }
          };
          worker.start();
          dlg.setVisible(true);
        }
      }
    }else if(getSelectedType()==TYPE_RESTORE_NVRAM){
      if(parent.getCurrentDevice().LDs.size() <= 0){
        msg1.showMessageDialog(parent.getProperty("SysFunMsgCannotSaveRestoreNvram"),
                               parent.getProperty("notificationDialogTitle_Warning"),
                               JOptionPane.WARNING_MESSAGE);
        return;
      }
      // Without the If_Restore_NVRAM_and_Password feature, the restore is confirmed here and run
      // through restoreNVRAM. With it, SystemFunctionDlg opens in mode 2 and this handler starts
      // no job of its own.
      if(!parent.isFwSupport("If_Restore_NVRAM_and_Password")){
        if(msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_12"),
                                           parent.getProperty("MessageTitleQuestion"),
                                           JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
          restoreNVRAM();
        }
      }else{
        sysFuncDlg = new SystemFunctionDlg(parent,parent.getProperty("SysFunConfirm_18"),true,2);
        if(opModifier == -1) return;
      }
    }else if(getSelectedType()==TYPE_RESTORE_FACTORY_DEFAULT){
      if(msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_15"),
                                parent.getProperty("MessageTitleQuestion"),
                                JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
        if(!parent.dummyMode){
          try{
          // Runs on the event thread with argument 0. The success notice appears only if the call
          // returns without throwing; a failure is only logged.
          parent.getCurrentDevice().realDevice.systemFunction.RestoreFactoryDefault(0);
          msg1.showMessageDialog(parent.getProperty("SysFunRestoreFactoryDefaultSuccess"));
          }catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
          }
        }
      }
    }
  }


  /**
   * Matches the fail-over rows to the device. All three rows are hidden first, then the peripheral
   * status is refreshed; a refresh failure is ignored and the checks below still run. Rows can
   * reappear only when getRedundantCfg is nonzero and its low three bits are not all set. For
   * example, 5 (binary 101) passes, while 7 and 15 do not.
   */
  public void refresh(){
    // In dummy mode nothing changes, so the rows keep their earlier visibility; right after
    // construction that means all three are visible.
    if(parent.dummyMode){
      return;
    }
    jPanel9.setVisible(false);
    jPanel10.setVisible(false);
    jPanel11.setVisible(false);
    try{
      parent.getCurrentDevice().realDevice.getPeripheralDeviceStatus().refreshData();
    }catch (Exception e) {
    }
    if(parent.getCurrentDevice().realDevice.getRedundantCfg() != 0 &&
       (parent.getCurrentDevice().realDevice.getRedundantCfg() & 7) != 7){
      // Redundant status 18 shows the primary and secondary rows, 63 shows only the deassert row,
      // and any other value leaves all three hidden.
      if(parent.getCurrentDevice().realDevice.getRedundantStatus()==18){
        jPanel9.setVisible(true);
        jPanel10.setVisible(true);
      }
      else if(parent.getCurrentDevice().realDevice.getRedundantStatus()==63){
        jPanel11.setVisible(true);
      }
    }
  }
  void this_ancestorRemoved(AncestorEvent e) {
  }
  void this_ancestorAdded(AncestorEvent e) {
    refresh();
  }
  /**
   * Reapplies every label and tooltip from parent.getProperty. The fail-over buttons get the slot
   * A/B keys here, which replace the primary/secondary texts from jbInit. The group box labels and
   * the Apply text are set again as well.
   */
  public void setText(){
    groupBox_download.setLabel(parent.getProperty("SysFunDlUl"));
    groupBox_system.setLabel(parent.getProperty("SysFun"));
    rb_muteBeeper.setText(parent.getProperty("SysFunMuteBeep"));
    rb_failOverPrimary.setText(parent.getProperty("SysFunFailOverSlotA"));
    rb_failOverSecondary.setText(parent.getProperty("SysFunFailOverSlotB"));
    rb_failOverPrimary.setToolTipText(parent.getProperty("SysFunFailOverSlotA"));
    rb_failOverSecondary.setToolTipText(parent.getProperty("SysFunFailOverSlotB"));
    rb_deassert.setText(parent.getProperty("SysFunMsgFailOverDeassert"));
    rb_resetCtlr.setText(parent.getProperty("SysFunResetCtlr"));
    rb_shutdownCtlr.setText(parent.getProperty("SysFunShutCtlr"));
    rb_saveNvram.setText(parent.getProperty("SysFunSaveCfgToDrive"));
    rb_restoreNvram.setText(parent.getProperty("SysFunLoadCfgFromDrive"));
    rb_downloadFw.setText(parent.getProperty("SysFunDlFw"));
    rb_downloadFw.setText(parent.getProperty("SysFunDlFw"));
    rb_downloadFwBr.setText(parent.getProperty("SysFunDlBrFw"));
    rb_downloadNvram.setText(parent.getProperty("SysFunDlNvram"));
    rb_uploadNvram.setText(parent.getProperty("SysFunUlNvram"));
    rb_restoreFactoryDef.setText(parent.getProperty("SysFunRestoreFactoryDefault"));
    rb_muteBeeper.setToolTipText(parent.getProperty("SysFunMuteBeep"));
    rb_deassert.setToolTipText(parent.getProperty("SysFunMsgFailOverDeassert"));
    rb_resetCtlr.setToolTipText(parent.getProperty("SysFunResetCtlr"));
    rb_shutdownCtlr.setToolTipText(parent.getProperty("SysFunShutCtlr"));
    rb_saveNvram.setToolTipText(parent.getProperty("SysFunSaveCfgToDrive"));
    rb_restoreNvram.setToolTipText(parent.getProperty("SysFunLoadCfgFromDrive"));
    rb_downloadFw.setToolTipText(parent.getProperty("SysFunDlFw"));
    rb_downloadFw.setToolTipText(parent.getProperty("SysFunDlFw"));
    rb_downloadFwBr.setToolTipText(parent.getProperty("SysFunDlBrFw"));
    rb_downloadNvram.setToolTipText(parent.getProperty("SysFunDlNvram"));
    rb_uploadNvram.setToolTipText(parent.getProperty("SysFunUlNvram"));
    rb_restoreFactoryDef.setToolTipText(parent.getProperty("SysFunRestoreFactoryDefault"));
    btn_apply.setText(parent.getProperty("ButApply"));
    btn_apply.setToolTipText(parent.getProperty("ButApply"));
  }

  /**
   * Returns a rate from two successive samples: sectors read plus written since the previous call,
   * divided by 2048, then by the tick period, then by the ticks elapsed. Example: read plus
   * written rising from 6144 to 10240 gives 4096, and ticks rising from 100 to 120 give 20; with
   * tickPeriod 0.1, 4096/2048 = 2.0, /0.1 = 20.0, /20 = 1.0.
   */
  public float getStatisticsPageValue(){
    tickPeriod = parent.getCurrentDevice().getTickPeriod();
    int value = 0,tick = -1;
    EIObject newObj = null;
    byte[] outputData = null;
    // Both 8-byte qualifiers are filled through Tool.setValue with -1 before the query, and the
    // reply is read into a 180-byte buffer.
    byte[] parameterTargetQualifier = new byte[8];
    byte[] dataQualifier = new byte[8];
    Tool.setValue(dataQualifier,-1,0,4);
    Tool.setValue(dataQualifier,-1,4,4);

    outputData = new byte[180];
    Tool.setValue(parameterTargetQualifier,-1,0,4);

    try {
      parent.getCurrentDevice().realDevice.getStatistics(2,8,1,
                       parameterTargetQualifier,dataQualifier,outputData);
    }
    catch (Exception ex) {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }

    // The sample is built from the reply passed through Tool.shiftByte with 20 and is bound to the
    // current real device.
    newObj = new HostBlockIoReqSecCountStatistics(Tool.shiftByte(outputData,20),parent.getCurrentDevice().realDevice);
    try {
      // Deltas are taken against the sample kept from the previous call, so the value is the
      // sectors moved between two calls, not a running total. When oldObj is null, the
      // dereference throws and the catch leaves value at 0 and tick at -1.
      value=newObj.getIntValue("TotalNumberOfSectorsRead")+newObj.getIntValue("TotalNumberOfSectorsWritten")-
        oldObj.getIntValue("TotalNumberOfSectorsRead")-
        oldObj.getIntValue("TotalNumberOfSectorsWritten");
      tick = newObj.getIntValue("HostStatsTimeWindowLengthInTicks")-
        oldObj.getIntValue("HostStatsTimeWindowLengthInTicks");
    }catch (Exception ex) {
    }
    // The new sample replaces oldObj even when the delta failed, so the next call measures from
    // this one.
    oldObj = newObj;
    // On the first call value is 0 and tick is -1, so with a positive tick period the result is
    // 0.0 divided by -1, which is -0.0.
    return value/2048.0f/tickPeriod/tick;
  }
}

/**
 * Forwards Apply clicks to btn_apply_actionPerformed on the panel passed to its constructor;
 * jbInit registers one of these on btn_apply.
 */
class SystemFunctionPanel_btn_apply_actionAdapter implements java.awt.event.ActionListener
{
  SystemFunctionPanel adaptee;

  SystemFunctionPanel_btn_apply_actionAdapter(SystemFunctionPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.btn_apply_actionPerformed(e);
  }
}
