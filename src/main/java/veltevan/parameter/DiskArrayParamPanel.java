/*
 * Builds a Swing panel that shows and edits disk array controller settings: rebuild priority,
 * three write-verify switches, maximum drive response timeout, AV optimization and a readahead
 * option. The constructor lays out the widgets in jbInit. refresh then reads the device's PAGE41
 * and PAGE31 objects into the combos. setText reloads localized texts and item lists and calls
 * refresh again. The three inner combo classes fill their items from device descriptors, or from
 * fixed lists in dummy mode, and store those lists in outer fields that refresh and ApplySetting
 * read. Listeners keep the AV and readahead combos from both being changed away from 0, and Apply
 * sends only the changed values.
 */
package veltevan.parameter;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.AvOptimizationDescriptor;
import jalterix.data.MyComboBox;
import jalterix.data.PAGE31;
import jalterix.data.PAGE41;
import jalterix.data.ReadaheadOptionDescriptor;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;

import tool.Tool;

/**
 * setText is the SetTextCall method here. It rebuilds every label and item list and ends with
 * refresh, so selections are put back from the device afterwards.
 */
public class DiskArrayParamPanel
    extends JPanel implements SetTextCall{
  JLabel l_rebuildPriority = new JLabel();
  JLabel l_verifyOnRebuild = new JLabel();
  JLabel l_verifyOnInit = new JLabel();
  JLabel l_verifyOnNormal = new JLabel();
  JPanel jPanel6 = new JPanel();
  JPanel jPanel7 = new JPanel();
  JPanel jPanel8 = new JPanel();
  JPanel jPanel9 = new JPanel();
  JComboBox cb_verifyOnNormal = new JComboBox();
  JComboBox cb_verifyOnInit = new JComboBox();
  JComboBox cb_verifyOnRebuild = new JComboBox();
  JComboBox cb_rebuildPriority = new JComboBox();
  VerticalFlowLayout verticalFlowLayout4 = new VerticalFlowLayout();
  FlowLayout flowLayout4 = new FlowLayout();
  FlowLayout flowLayout7 = new FlowLayout();
  FlowLayout flowLayout8 = new FlowLayout();
  FlowLayout flowLayout9 = new FlowLayout();
  /**
   * Raw values from the device's timeout list, filled by ComboBoxMaxResponseTimeout. The entry
   * 0xffff is shown as the Disable item, and every other value is shown in milliseconds.
   */
  public int[] timeoutList;
  /**
   * Item texts for the AV combo in combo order, filled by ComboAvOptimization.makeItemStrings.
   */
  String[] avOptDesriptor;
  /**
   * Map from combo position to readahead text, filled by ComboReadaheadOption. refresh looks up
   * the device's index in it to choose the selection.
   */
  HashMap readaheadOptDesriptor;
  int[] avOptIndex;
  /**
   * Device option index to description, loaded in refresh. ApplySetting searches it by text to
   * turn the selected item back into a device index.
   */
  HashMap avOptMap;
  /**
   * Same role as avOptMap, for the readahead option on page 3.
   */
  HashMap readaheadOptMap;

  MainFrame parent;
  JPanel panMaxResponseTimeout = new JPanel();
  JPanel panAvOpt = new JPanel();
  JPanel panReadaheadOpt = new JPanel();
  FlowLayout flayMaxResponseTimeout = new FlowLayout();
  FlowLayout flayAvOpt = new FlowLayout();
  FlowLayout flayReadaheadOpt = new FlowLayout();
  JLabel labMaxResponseTimeout = new JLabel();
  JLabel labAvOpt = new JLabel();
  JLabel labReadahead = new JLabel();
  ComboBoxMaxResponseTimeout cbxMaxResponseTimeout = new
      ComboBoxMaxResponseTimeout();
  ComboAvOptimization cbxAVOpt = new ComboAvOptimization();
  ComboReadaheadOption cbxReadahead = new ComboReadaheadOption();
  /**
   * After refresh this holds the page 41 value, which is used directly as a combo index.
   * ApplySetting compares the selection against it to detect a change.
   */
  int maxDriveTimeout = 65535;
  /**
   * AV and readahead option indexes as last read from the device; ApplySetting uses them to find
   * the currently stored description.
   */
  int avOptIdx = 0;
  int avOptSet = 0;
  int readaheadOptIdx = 0;
  /**
   * Previous selections the two listeners compare against to spot moves away from 0 and back to 0.
   * readaheadPreIdx is reset by refresh; avOptPreIdx changes only in AVOpt_actionPerformed.
   */
  int readaheadPreIdx = 0;
  int avOptPreIdx = 0;

  JPanel panMain = new JPanel();
  JButton butApply = new JButton();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel panButton = new JPanel();
  /**
   * Taken from parent in jbInit and used for all confirmation and result dialogs.
   */
  JOptionPanel msg;


  /**
   * Order matters: jbInit takes msg from parent and builds the item lists that refresh then
   * selects from, and setText relabels and refreshes once more. Any exception is only logged,
   * leaving a partly built panel.
   */
  public DiskArrayParamPanel(MainFrame parent) {
    this.parent = parent;
    try {
      jbInit();
      refresh();
      setText();
    }
    catch (Exception ex) {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }
  }

  /**
   * Each setting is a row holding a label and a combo, stacked in panMain by a vertical flow
   * layout. Labels are 240x20 and combos 150x24 so the columns line up.
   */
  void jbInit() throws Exception {
    
    msg = parent.msg;
    jPanel8.setBackground(MainFrame.secondBackground);
    jPanel8.setMinimumSize(new Dimension(350, 30));
    jPanel8.setPreferredSize(new Dimension(350, 30));

    jPanel8.setLayout(flowLayout8);
    l_rebuildPriority.setText(parent.getProperty("DiskArrayPaneRebuildPri") + ":");
    l_rebuildPriority.setLabelFor(cb_rebuildPriority);
    l_rebuildPriority.setPreferredSize(new Dimension(240, 20));
    l_rebuildPriority.setMinimumSize(new Dimension(240, 20));
    l_rebuildPriority.setMaximumSize(new Dimension(240, 20));
    this.setLayout(borderLayout1);
    cb_verifyOnNormal.setMaximumSize(new Dimension(150, 24));
    cb_verifyOnNormal.setMinimumSize(new Dimension(150, 24));
    cb_verifyOnNormal.setPreferredSize(new Dimension(150, 24));
    cb_verifyOnInit.setMaximumSize(new Dimension(150, 24));
    cb_verifyOnInit.setMinimumSize(new Dimension(150, 24));
    cb_verifyOnInit.setPreferredSize(new Dimension(150, 24));
    cb_verifyOnInit.setActionCommand("comboBoxChanged");
    jPanel7.setLayout(flowLayout7);
    jPanel7.setBackground(MainFrame.secondBackground);
    jPanel7.setMinimumSize(new Dimension(350, 30));
    jPanel7.setPreferredSize(new Dimension(350, 30));
    cb_verifyOnRebuild.setMaximumSize(new Dimension(150, 24));
    cb_verifyOnRebuild.setMinimumSize(new Dimension(150, 24));
    cb_verifyOnRebuild.setPreferredSize(new Dimension(150, 24));
    l_verifyOnRebuild.setMaximumSize(new Dimension(240, 20));
    l_verifyOnRebuild.setMinimumSize(new Dimension(240, 20));
    l_verifyOnRebuild.setPreferredSize(new Dimension(240, 20));
    l_verifyOnRebuild.setLabelFor(cb_verifyOnRebuild);
    l_verifyOnRebuild.setText(parent.getProperty("DiskArrayPaneWriteVerifyRebuild") + ":");
    jPanel6.setLayout(flowLayout4);
    jPanel6.setBackground(MainFrame.secondBackground);
    jPanel6.setMaximumSize(new Dimension(32767, 32767));
    jPanel6.setMinimumSize(new Dimension(350, 30));
    jPanel6.setPreferredSize(new Dimension(350, 30));
    flowLayout7.setAlignment(FlowLayout.LEFT);
    flowLayout7.setVgap(0);
    cb_rebuildPriority.setMaximumSize(new Dimension(150, 24));
    cb_rebuildPriority.setMinimumSize(new Dimension(150, 24));
    cb_rebuildPriority.setPreferredSize(new Dimension(150, 24));
    l_verifyOnInit.setPreferredSize(new Dimension(240, 20));
    l_verifyOnInit.setLabelFor(cb_verifyOnInit);
    l_verifyOnInit.setText(parent.getProperty("DiskArrayPaneWriteVerifyInit") + ":");
    flowLayout4.setAlignment(FlowLayout.LEFT);
    flowLayout4.setVgap(0);
    l_verifyOnNormal.setLabelFor(cb_verifyOnNormal);
    l_verifyOnNormal.setText(parent.getProperty("DiskArrayPaneWriteVerifyNormal") + ":");
    l_verifyOnNormal.setMaximumSize(new Dimension(240, 20));
    l_verifyOnNormal.setMinimumSize(new Dimension(240, 20));
    l_verifyOnNormal.setPreferredSize(new Dimension(240, 20));
    panMain.setLayout(verticalFlowLayout4);
    panMain.setBackground(MainFrame.mainBackground);
    jPanel9.setLayout(flowLayout9);
    jPanel9.setBackground(MainFrame.secondBackground);
    jPanel9.setMinimumSize(new Dimension(350, 30));
    jPanel9.setPreferredSize(new Dimension(350, 30));
    flowLayout9.setAlignment(FlowLayout.LEFT);
    flowLayout9.setVgap(0);
    flowLayout8.setAlignment(FlowLayout.LEFT);
    flowLayout8.setVgap(0);
    verticalFlowLayout4.setVgap(5);
    verticalFlowLayout4.setHgap(3);
    this.setBackground(MainFrame.secondBackground);
    panMaxResponseTimeout.setLayout(flayMaxResponseTimeout);
    panMaxResponseTimeout.setBackground(MainFrame.secondBackground);
    panAvOpt.setLayout(flayAvOpt);
    panAvOpt.setBackground(MainFrame.secondBackground);
    panReadaheadOpt.setLayout(flayReadaheadOpt);
    panReadaheadOpt.setBackground(MainFrame.secondBackground);
    flayMaxResponseTimeout.setAlignment(FlowLayout.LEFT);
    flayAvOpt.setAlignment(FlowLayout.LEFT);
    flayReadaheadOpt.setAlignment(FlowLayout.LEFT);
    flayMaxResponseTimeout.setVgap(1);
    labMaxResponseTimeout.setPreferredSize(new Dimension(240, 20));
    labMaxResponseTimeout.setBackground(MainFrame.mainBackground);
    labMaxResponseTimeout.setText(parent.getProperty("DiskArrayPaneMaxResponseTimeout") + ":");
    labAvOpt.setPreferredSize(new Dimension(240, 20));
    labAvOpt.setBackground(MainFrame.mainBackground);
    labAvOpt.setText(parent.getProperty("DiskArrayPaneAvOptimization") + ":");
    labReadahead.setPreferredSize(new Dimension(240, 20));
    labReadahead.setBackground(MainFrame.mainBackground);
    labReadahead.setText(parent.getProperty("DiskArrayPaneReadaheadOptionforMediaEditing") + ":");
    jPanel6.add(l_rebuildPriority, null);
    jPanel6.add(cb_rebuildPriority, null);
    jPanel7.add(l_verifyOnInit, null);
    jPanel7.add(cb_verifyOnInit, null);
    jPanel8.add(l_verifyOnRebuild, null);
    jPanel8.add(cb_verifyOnRebuild, null);
    jPanel9.add(l_verifyOnNormal, null);
    jPanel9.add(cb_verifyOnNormal, null);
    panMain.add(jPanel6, null);
    panMain.add(jPanel7, null);
    panMain.add(jPanel8, null);
    panMain.add(jPanel9, null);

    // The timeout and AV rows are added only when the firmware reports the feature. The readahead
    // row is always added, and refresh decides whether it is visible.
    if (parent.isFwSupport("Maximum_Drive_Response_Timeout")) {
      cbxMaxResponseTimeout.setPreferredSize(new Dimension(150, 24));
      panMaxResponseTimeout.add(labMaxResponseTimeout, null);
      panMaxResponseTimeout.add(cbxMaxResponseTimeout, null);
      panMain.add(panMaxResponseTimeout, null);
    }
    if (parent.isFwSupport("AV_Optimization_Setting")) {
      cbxAVOpt.setPreferredSize(new Dimension(150, 24));
      panAvOpt.add(labAvOpt, null);
      panAvOpt.add(cbxAVOpt, null);
      panMain.add(panAvOpt, null);
    }
      cbxReadahead.setPreferredSize(new Dimension(150, 24));
      panReadaheadOpt.add(labReadahead, null);
      panReadaheadOpt.add(cbxReadahead, null);
      panMain.add(panReadaheadOpt, null);

      // Added after the option rows, so the Apply button sits below whichever rows were added.
      panMain.add(panButton, null);

    butApply.setBackground(MainFrame.buttonColor);
    butApply.setText(parent.getProperty("ButApply"));
    butApply.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butApply_actionPerformed(e);
      }
    });
    // Swing also fires action events when setSelectedIndex is called from code, so refresh can
    // trigger these two listeners as well as the user.
    cbxAVOpt.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        AVOpt_actionPerformed(e);
      }
    });
    cbxReadahead.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Readahead_actionPerformed(e);
      }
    });
    panButton.add(butApply, null);
    panButton.setBackground(MainFrame.secondBackground);
    // Item order is the value: the rebuild priority index is sent unchanged, and Disabled=0 /
    // Enabled=1 match the write-verify bits used in refresh and ApplySetting.
    cb_rebuildPriority.addItem(parent.getProperty("PriorityLow"));
    cb_rebuildPriority.addItem(parent.getProperty("PriorityNormal"));
    cb_rebuildPriority.addItem(parent.getProperty("PriorityImproved"));
    cb_rebuildPriority.addItem(parent.getProperty("PriorityHigh"));
    // Defaults shown until refresh selects the device values.
    cb_rebuildPriority.setSelectedIndex(1);
    cb_verifyOnInit.addItem(parent.getProperty("Disabled"));
    cb_verifyOnInit.addItem(parent.getProperty("Enabled"));
    cb_verifyOnInit.setSelectedIndex(0);
    cb_verifyOnRebuild.addItem(parent.getProperty("Disabled"));
    cb_verifyOnRebuild.addItem(parent.getProperty("Enabled"));
    cb_verifyOnRebuild.setSelectedIndex(1);
    cb_verifyOnNormal.addItem(parent.getProperty("Disabled"));
    cb_verifyOnNormal.addItem(parent.getProperty("Enabled"));
    cb_verifyOnNormal.setSelectedIndex(0);
    // Without key show support every editable combo except readahead is disabled here. refresh
    // applies the same rule to readahead and re-checks it for AV.
    if (!parent.isKeyShowSupport()) {
      cb_rebuildPriority.setEnabled(false);
      cb_verifyOnInit.setEnabled(false);
      cb_verifyOnRebuild.setEnabled(false);
      cb_verifyOnNormal.setEnabled(false);
      cbxMaxResponseTimeout.setEnabled(false);
      cbxAVOpt.setEnabled(false);
    }

      this.add(panMain, BorderLayout.CENTER);
  }

  /**
   * In dummy mode only the three device-backed lists are rebuilt and no selection is read.
   * Otherwise every combo is loaded from the current device's pages.
   */
  public void refresh() {
    if (!parent.dummyMode) {
      PAGE41 page = parent.getCurrentDevice().realDevice.getPage41();
      PAGE31 page31 = parent.getCurrentDevice().realDevice.getPage31();

      cb_rebuildPriority.setSelectedIndex(page.getCurrentRebuildPriIndex());
      // write-verify bits: 0 = normal, 1 = init, 2 = rebuild
      int flag = page.getWriteVeriMode();
      // Example: flag 5 (binary 101) selects Enabled for normal, Disabled for init and Enabled for
      // rebuild.
      cb_verifyOnNormal.setSelectedIndex(flag & 0x01);
      cb_verifyOnInit.setSelectedIndex( (flag & 0x02) >> 1);
      cb_verifyOnRebuild.setSelectedIndex( (flag & 0x04) >> 2);

      // The lists are rebuilt before any index is selected, because setSelectedIndex works against
      // the new items.
      cbxMaxResponseTimeout.makeItemStrings();
      AvOptimizationDescriptor lst = null;
      // If a descriptor read fails, the map from an earlier refresh (or null) is kept without any
      // message.
      try {
        lst = parent.getCurrentDevice().realDevice.getAvOptDescriptor(4, 1, 5);
        avOptMap = lst.getAvOpMap();
      } catch (Exception e) {}
      ReadaheadOptionDescriptor Readaheadlst = null;
      try {
        Readaheadlst = parent.getCurrentDevice().realDevice.
            getReadaheadOptionDescriptor(3, 1,2);
        readaheadOptMap = Readaheadlst.getReadaheadOpMap();
      } catch (Exception e) {}
      cbxAVOpt.makeItemStrings();
      cbxReadahead.makeItemStrings();
      parent.getCurrentDevice().realDevice.getPage41().getMaximumDriveResponseTimeout();
      maxDriveTimeout = page.getMaximumDriveResponseTimeout();
      avOptIdx = page.getAVOptimizationValidOptionDescList();
      // readaheadPreIdx is reset to the device value so that the next readahead event compares
      // against what the device holds.
      readaheadOptIdx = page31.getReadaheadOptionDescList();
      readaheadPreIdx = readaheadOptIdx;
      // JComboBox.setSelectedIndex throws IllegalArgumentException for an index outside the list,
      // and the catch turns that into a hidden row. For example, a value of 7 with four items
      // hides the timeout row.
      try {
        cbxMaxResponseTimeout.setSelectedIndex(maxDriveTimeout);
        panMaxResponseTimeout.setVisible(true);
      } catch (Exception ex) {
        panMaxResponseTimeout.setVisible(false);
      }
      try {
        cbxAVOpt.setSelectedIndex(avOptIdx);
        panAvOpt.setVisible(true);
        // With AV off and readahead on, AV is locked, so the user must set readahead back to 0
        // before changing AV.
        if (avOptIdx == 0 && readaheadOptIdx != 0)
          cbxAVOpt.setEnabled(false);
        else if (!parent.isKeyShowSupport())
          cbxAVOpt.setEnabled(false);
        else
          cbxAVOpt.setEnabled(true);
      } catch (Exception ex) {
        panAvOpt.setVisible(false);
      }
      try {
        // The device index is used as a map key. If no entry exists for it, the last item is
        // selected instead: with four items and device index 9, item 3 is chosen.
        if (readaheadOptDesriptor.get(readaheadOptIdx) != null)
          cbxReadahead.setSelectedIndex(readaheadOptIdx);
        else
          cbxReadahead.setSelectedIndex(readaheadOptDesriptor.size() - 1);
        // The row is only visible when the descriptor reports support. An exception anywhere in
        // this block, including a null descriptor, hides it.
        panReadaheadOpt.setVisible(Readaheadlst.isSupport());
        // Readahead can only be changed while AV optimization is off (index 0), and, like AV
        // optimization, only with key support.
        if (avOptIdx != 0 || !parent.isKeyShowSupport())
          cbxReadahead.setEnabled(false);
        else
          cbxReadahead.setEnabled(true);
      } catch (Exception ex) {
        panReadaheadOpt.setVisible(false);
      }

    }
    else {
      // Dummy mode: the lists are filled from the fixed values in each combo class.
      cbxMaxResponseTimeout.makeItemStrings();
      cbxAVOpt.makeItemStrings();
      cbxReadahead.makeItemStrings();
    }
  }

  void butApply_actionPerformed(ActionEvent e) {
    // Settings are only applied after confirmation.
    if ( JOptionPane.YES_OPTION == msg.showConfirmDialog(parent.getProperty("MessageContentApply"),
                                     parent.getProperty("MessageTitleQuestion"),
                                     JOptionPane.YES_NO_OPTION))
    {
      // The success message appears only when ApplySetting returns true. Failures are only logged.
      if (ApplySetting())
      msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_1"));
    }

  }

  /**
   * Leaving AV index 0 locks readahead, and returning to 0 unlocks it. For example, 0→2 disables
   * readahead and 2→0 enables it. -1, meaning no selection, never counts as either move.
   */
  void AVOpt_actionPerformed(ActionEvent e) {
    int pre_select = avOptPreIdx;
    int cur_select = cbxAVOpt.getSelectedIndex();
    if (pre_select == 0 && cur_select != 0 && cur_select != -1)
    {
        cbxReadahead.setEnabled(false);
    }
    if (cur_select == 0 && pre_select != 0 && pre_select != -1)
    {
      cbxReadahead.setEnabled(true);
    }
    // Stored after the checks so that the next event compares against this selection.
    avOptPreIdx = cbxAVOpt.getSelectedIndex();
  }

  void Readahead_actionPerformed(ActionEvent e) {
    int pre_select = readaheadPreIdx;
    int cur_select = cbxReadahead.getSelectedIndex();

    // Moving readahead away from 0 asks for confirmation. Answering No (1) puts the selection back
    // to 0 and leaves AV optimization as it was. That re-enters this listener with a previous
    // index of 0 and a current index of 0, so nothing is toggled there.
    if (pre_select == 0 && cur_select != 0 && cur_select != -1)
    {
      if (JOptionPane.NO_OPTION == msg.showConfirmDialog(parent.getProperty("DiskArrayParaWarningMsg_1"),
                          parent.getProperty("MessageTitleQuestion"), JOptionPane.YES_NO_OPTION))
        cbxReadahead.setSelectedIndex(0);
      else
        cbxAVOpt.setEnabled(false);
    }
    // Moving readahead back to 0 unlocks AV, but only when key show support is present.
    if (cur_select == 0 && pre_select != 0 && pre_select != -1) {
      if (!parent.isKeyShowSupport())
        cbxAVOpt.setEnabled(false);
      else
        cbxAVOpt.setEnabled(true);
    }
    // On the No path the nested event has already stored 0, and this stores the same 0 again.
    readaheadPreIdx = cbxReadahead.getSelectedIndex();

  }

  /**
   * Builds one SetPageData with a block for each changed page 4 field and sends it only if
   * something changed. It then reuses the same ctlrParameter object for the page 3 readahead
   * block. Returns false in dummy mode or when either send throws. A failed page 4 send does not
   * stop the page 3 send.
   */
  public boolean ApplySetting() {
    boolean applied = !parent.dummyMode;
    if (!parent.dummyMode) {
      PAGE41 page = parent.getCurrentDevice().realDevice.getPage41();
      PAGE31 page31 = parent.getCurrentDevice().realDevice.getPage31();
      int flag = page.getWriteVeriMode();
      boolean changed41 = false, changed31 = false;
      SetPageData pageData = parent.getCurrentDevice().ctlrParameter.setPageData;
      // Clearing removes the blocks left from any earlier apply before the new page number is set.
      pageData.clearPageData();
      pageData.setPageNumber(4, 1);
      if (cb_rebuildPriority.getSelectedIndex() !=
          page.getCurrentRebuildPriIndex()) {
        // The combo index is sent as the value, so the item order must match the device's priority
        // order.
        pageData.addDataBlock(2, 0x0, cb_rebuildPriority.getSelectedIndex());
        changed41 = true;
      }

      // Each combo is compared with its own bit, and any difference resends all three bits
      // together. Example: normal Enabled, init Disabled, rebuild Enabled gives 1 | 0<<1 | 1<<2 =
      // 5.
      if ( (cb_verifyOnNormal.getSelectedIndex() != (flag & 0x01)) ||
          (cb_verifyOnInit.getSelectedIndex() != (flag & 0x02) >> 1) ||
          (cb_verifyOnRebuild.getSelectedIndex() != (flag & 0x04) >> 2)) {
        int dataValue = (cb_verifyOnNormal.getSelectedIndex() | cb_verifyOnInit.
                         getSelectedIndex() << 1 | cb_verifyOnRebuild.getSelectedIndex() << 2);
        pageData.addDataBlock(3, 0x07, dataValue);
        changed41 = true;
      }
      // maxDriveTimeout holds the combo index loaded in refresh, not a time in milliseconds, so it
      // is compared against the selected index. A hidden row is never written, as for AV below.
      if (panMaxResponseTimeout.isVisible() && cbxMaxResponseTimeout.getSelectedIndex() != maxDriveTimeout) {
        // The device value is baseIdx plus the combo position. Example: baseIdx 1 with the third
        // item selected (index 2) sends 3.
        int dataValue = cbxMaxResponseTimeout.baseIdx +
            cbxMaxResponseTimeout.getSelectedIndex();
        pageData.addDataBlock(4, 0x00, dataValue);
        changed41 = true;
      }
      // The selected text is turned back into a device index by a case-insensitive search of
      // avOptMap, which also finds the text of the stored option. If no text matches, curAvOpIndex
      // stays 0. The map is touched only while the row is visible.
      String curAvOpDesc = (String) cbxAVOpt.getSelectedItem();
      int curAvOpIndex = 0;
      String avOpDescSetting = "";
      if (panAvOpt.isVisible()) {
        for (Iterator i = avOptMap.keySet().iterator(); i.hasNext(); ) {
          Integer index = (Integer) i.next();
          if ( ( (String) avOptMap.get(index)).equalsIgnoreCase(curAvOpDesc))
            curAvOpIndex = index.intValue();
          if (avOptIdx == index.intValue())
            avOpDescSetting = (String) avOptMap.get(index);
        }
      }
      // A write happens only when the texts differ. If the combo still shows the device's option,
      // nothing is sent.
      if (panAvOpt.isVisible() && !curAvOpDesc.equalsIgnoreCase(avOpDescSetting)) {
        pageData.addDataBlock(5, 0x00, curAvOpIndex);
        changed41 = true;
      }

      if (changed41) {
        try {
          parent.getCurrentDevice().realDevice.setPageData(pageData);
          // The baseline moves to the new selection only after a successful send, so a failed
          // apply keeps comparing against the old value.
          maxDriveTimeout = cbxMaxResponseTimeout.getSelectedIndex();
          page = (PAGE41) page.refreshData();
        }
        catch (EIException eiEx) {
          applied = false;
          Tool.printDebugMsg(eiEx);
          eiEx.printStackTrace();
        }
        catch (AgentException agEx) {
          applied = false;
          Tool.printDebugMsg(agEx);
          agEx.printStackTrace();
        }
      }
      // Reads the same ctlrParameter field as pageData. It is cleared only here, after the page 4
      // send is finished.
      SetPageData pageData31 = parent.getCurrentDevice().ctlrParameter.
          setPageData;
      pageData31.clearPageData();
      pageData31.setPageNumber(3, 1);
      String curReadaheadOpDesc = (String) cbxReadahead.getSelectedItem();
      int curReadaheadOpIndex = 0;
      String readaheadOpDescSetting = "";
      if (panReadaheadOpt.isVisible()) {
        for (Iterator i = readaheadOptMap.keySet().iterator(); i.hasNext(); ) {
          Integer index = (Integer) i.next();
          if ( ( (String) readaheadOptMap.get(index)).equalsIgnoreCase(curReadaheadOpDesc))
            curReadaheadOpIndex = index.intValue();
          if (readaheadOptIdx == index.intValue())
            readaheadOpDescSetting = (String) readaheadOptMap.get(index);
        }
      }
      if (panReadaheadOpt.isVisible() && !curReadaheadOpDesc.equalsIgnoreCase(readaheadOpDescSetting)) {
        // The readahead device index is found by the same text search as AV. It is 0 when no
        // description matches.
        pageData31.addDataBlock(2, 15L, curReadaheadOpIndex);
        changed31 = true;
      }
      if (changed31) {
        try {
          parent.getCurrentDevice().realDevice.setPageData(pageData31);
          page31 = (PAGE31) page31.refreshData();
        }
        catch (EIException eiEx) {
          applied = false;
          Tool.printDebugMsg(eiEx);
          eiEx.printStackTrace();
        }
        catch (AgentException agEx) {
          applied = false;
          Tool.printDebugMsg(agEx);
          agEx.printStackTrace();
        }
      }
      // refresh reloads every combo from the device, so the panel shows what was actually stored,
      // even after a failed send.
      if (changed31 || changed41)
        refresh();
    }
    return applied;
  }

  /**
   * Rebuilding the four static lists drops their old selections. The final refresh selects the
   * device values again, except in dummy mode, where it selects nothing.
   */
  public void setText() {
    labAvOpt.setText(parent.getProperty("DiskArrayPaneAvOptimization") + ":");
    labReadahead.setText(parent.getProperty("DiskArrayPaneReadaheadOptionforMediaEditing") + ":");
    l_rebuildPriority.setText(parent.getProperty("DiskArrayPaneRebuildPri") + ":");
    l_verifyOnRebuild.setText(parent.getProperty("DiskArrayPaneWriteVerifyRebuild") + ":");
    l_verifyOnInit.setText(parent.getProperty("DiskArrayPaneWriteVerifyInit") + ":");
    l_verifyOnNormal.setText(parent.getProperty("DiskArrayPaneWriteVerifyNormal") + ":");
    labMaxResponseTimeout.setText(parent.getProperty("DiskArrayPaneMaxResponseTimeout") + ":");
    labAvOpt.setToolTipText(parent.getProperty("DiskArrayPaneAvOptimization"));
    labReadahead.setToolTipText(parent.getProperty("DiskArrayPaneReadaheadOptionforMediaEditing"));
    l_rebuildPriority.setToolTipText(parent.getProperty("DiskArrayPaneRebuildPri"));
    l_verifyOnRebuild.setToolTipText(parent.getProperty("DiskArrayPaneWriteVerifyRebuild"));
    l_verifyOnInit.setToolTipText(parent.getProperty("DiskArrayPaneWriteVerifyInit"));
    l_verifyOnNormal.setToolTipText(parent.getProperty("DiskArrayPaneWriteVerifyNormal"));
    labMaxResponseTimeout.setToolTipText(parent.getProperty("DiskArrayPaneMaxResponseTimeout"));
    cb_rebuildPriority.removeAllItems();
    cb_rebuildPriority.addItem(parent.getProperty("PriorityLow"));
    cb_rebuildPriority.addItem(parent.getProperty("PriorityNormal"));
    cb_rebuildPriority.addItem(parent.getProperty("PriorityImproved"));
    cb_rebuildPriority.addItem(parent.getProperty("PriorityHigh"));
    cb_verifyOnInit.removeAllItems();
    cb_verifyOnInit.addItem(parent.getProperty("Disabled"));
    cb_verifyOnInit.addItem(parent.getProperty("Enabled"));
    cb_verifyOnRebuild.removeAllItems();
    cb_verifyOnRebuild.addItem(parent.getProperty("Disabled"));
    cb_verifyOnRebuild.addItem(parent.getProperty("Enabled"));
    cb_verifyOnNormal.removeAllItems();
    cb_verifyOnNormal.addItem(parent.getProperty("Disabled"));
    cb_verifyOnNormal.addItem(parent.getProperty("Enabled"));
    butApply.setText(parent.getProperty("ButApply"));
    refresh();
  }

  /**
   * Timeout choices: in dummy mode a Disable item plus three fixed values. Otherwise the device's
   * value list is used, and baseIdx from that list is added to the selected position when
   * applying.
   */
  class ComboBoxMaxResponseTimeout
      extends MyComboBox implements SetTextCall {
    public int baseIdx = 0;

    /**
     * Items are removed first so that repeated calls from refresh and setText do not add
     * duplicates.
     */
    public void makeItemStrings() {
      removeAllItems();
      if (parent.dummyMode) {
        valueList = new int[3];
        valueList[0] = 160;
        valueList[1] = 320;
        valueList[2] = 640;
        itemStrings = new String[ (valueList.length + 1)];
        itemStrings[0] = parent.getProperty("Disable");
        for (int i = 0; i < valueList.length; i++) {
          itemStrings[i + 1] = String.valueOf(valueList[i]);
        }
        for (int i = 0; i < itemStrings.length; i++) {
          addItem(itemStrings[i]);
        }
        return;
      }
      ValidValueList lst = null;
      try {
        lst = parent.getCurrentDevice().realDevice.getPageDataValueList(4,
            1, 4);
        // baseIdx and timeoutList are set before any item is added. If an exception occurs, the
        // combo keeps whatever items were added before it.
        baseIdx = lst.getBaseIndex();
        timeoutList = lst.getValueList();
        for (int i = 0; i < timeoutList.length; i++) {
          if (timeoutList[i] == 0xffff)
            addItem(parent.getProperty("Disable"));
          else
            addItem(String.valueOf(timeoutList[i]) + " (ms)");
        }
      } catch (Exception e) {}
    }

    /**
     * Relabeling here means rebuilding the items, because the Disable text comes from
     * parent.getProperty.
     */
    public void setText() {
      makeItemStrings();
    }
  }

  /**
   * Shows the device's AV option texts in list order and stores them in avOptDesriptor, with their
   * indexes in avOptIndex. A failed read leaves the combo empty without any message.
   */
  class ComboAvOptimization
      extends MyComboBox implements SetTextCall {
    public int baseIdx = 0;

    public void makeItemStrings() {
      removeAllItems();
      if (parent.dummyMode) {
        valueList = new int[2];
        // Dummy mode: valueList.length + 1 gives three item texts, with Disable first.
        itemStrings = new String[ (valueList.length + 1)];
        itemStrings[0] = parent.getProperty("Disable");
        itemStrings[1] = "Fewer Streaming";
        itemStrings[2] = "Multiple Streaming";
        for (int i = 0; i < itemStrings.length; i++) {
          addItem(itemStrings[i]);
        }
        return;
      }
      AvOptimizationDescriptor lst = null;
      try {
        lst = parent.getCurrentDevice().realDevice.getAvOptDescriptor(4,
            1,
            5);
        avOptDesriptor = lst.getValueList();
        avOptIndex = lst.getOpIdx();
        for (int i = 0; i < avOptDesriptor.length; i++) {
          addItem(String.valueOf(avOptDesriptor[i]));
        }
      } catch (Exception e) {}
    }

    public void setText() {
      makeItemStrings();
    }
  }

  /**
   * Items are read from the map with keys 0 to size-1 in order, so a combo position equals its map
   * key, which refresh relies on when it selects by device index. Unlike the other two combos, a
   * failed read is printed.
   */
  class ComboReadaheadOption
      extends MyComboBox implements SetTextCall {

        public void makeItemStrings() {
      removeAllItems();
      if (parent.dummyMode) {
        valueList = new int[3];
        // Dummy mode: four item texts, with Disable at position 0, which is the value that unlocks
        // AV optimization.
        itemStrings = new String[ (valueList.length +1)];
        itemStrings[0] = parent.getProperty("Disable");
        itemStrings[1] = "SD Stream (50Mb/s)";
        itemStrings[2] = "HD Stream (100Mb/s)";
        itemStrings[3] = "2K/4K Stream (100Mb/s+)";
        for (int i = 0; i < itemStrings.length; i++) {
          addItem(itemStrings[i]);
        }
        return;
      }
      ReadaheadOptionDescriptor lst = null;
      try {
        lst = parent.getCurrentDevice().realDevice.getReadaheadOptionDescriptor(3,
            1,
            2);
        readaheadOptDesriptor = lst.getReadaheadOpMap();
        for (int i = 0; i < readaheadOptDesriptor.size(); i++) {
          addItem(readaheadOptDesriptor.get(i));
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    /**
     * Rebuilds the items so that the localized Disable text is picked up.
     */
    public void setText() {
      makeItemStrings();
    }
  }
}
