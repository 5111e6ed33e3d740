/*
 * Shows a device's configuration information as a Swing tree inside a scroll pane, with a
 * right-click menu that exports it as text or XML or applies settings from an XML file. The
 * MainFrame constructors run jbInit to build the root node, the tree, the InfoTreeNodeList and the
 * listeners, then refresh. Refresh, setText and the ancestor listener all route to
 * this_ancestorAdded, which rebuilds the list data into rootNode, reloads the model and expands
 * every row. The Device constructors build only rootNode and cfgInfoList and set no tree, model or
 * renderer. The static currentSWType is shared by every instance.
 */
package com.lib.xmlobject;

import jalterix.Device;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.AncestorEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import veltevan.MainFrame;

import tool.Tool;
import tool.UnicodeProperties;

/**
 * Scroll pane holding the tree, and the callback target for the three adapter classes at the end
 * of the file, which forward events to its package-private handlers.
 */
public class InfoTreePanel extends JScrollPane implements SetTextCall {
    JTree jTree1;
    MainFrame parent;
    Device device;

    /**
     * Owns the data behind the tree; the export and import menu items all read from or write
     * through this list.
     */
    public jalterix.xmlconfig.InfoTreeNodeList cfgInfoList;
    DefaultMutableTreeNode rootNode;
    DefaultTreeModel treeModel;
    InfoTreeRenderer treeRenderer;

    InfoTreePanel_mouseAdapter ada;

    /**
     * Static, so a type resolved or set by one panel carries over to every panel built later; it
     * stays Unknown until jbInit detects a type or a swtype constructor sets one.
     */
    static jalterix.xmlconfig.InfoTreeNodeList.SWType currentSWType = jalterix.xmlconfig.InfoTreeNodeList.SWType.Unknown;

    /**
     * Exceptions from jbInit or refresh are only printed, so a failure leaves a partly built panel
     * rather than aborting construction.
     */
    public InfoTreePanel(MainFrame parent) {

        this.parent = parent;
        try {
            jbInit();
            refresh();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Uses swtype as the software type of the configuration tree.
     * @param parent
     * @param swtype
     */
    public InfoTreePanel(MainFrame parent, jalterix.xmlconfig.InfoTreeNodeList.SWType swtype) {
        this.parent = parent;
        try {
            // Set before jbInit so its auto-detection is skipped unless swtype is Unknown; it also
            // changes the type used by later panels built with the other constructors.
            currentSWType = swtype;
            jbInit();
            refresh();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     *   Builds the configuration list for the device without creating the tree view.
     */
    public InfoTreePanel(Device device, Properties sets, UnicodeProperties property, UnicodeProperties fwDef) {
        // Delegates with whatever static type is current at this moment, which may have been set
        // by an earlier panel.
        this(device, sets, property, fwDef, currentSWType);
    }

    public InfoTreePanel(Device device, Properties sets, UnicodeProperties property, UnicodeProperties fwDef, jalterix.xmlconfig.InfoTreeNodeList.SWType swtype) {

        this.device = device;

        rootNode = new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(device,
                "",
                device.getModelName() + " Array (" + device.getAgent().ip + ")",
                "XML_TAG_Controller_Device"));

        // Unlike jbInit, the list gets its settings, properties and firmware definitions directly
        // instead of from a MainFrame.
        cfgInfoList = new jalterix.xmlconfig.InfoTreeNodeList(device, rootNode,
                sets,
                property, fwDef, swtype);
    }

    /**
     * SetTextCall entry point; it rebuilds the tree exactly as refresh does.
     */
    public void setText() {
        this_ancestorAdded(null);
    }

    void jbInit() throws Exception {
        rootNode = new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(parent.getCurrentDevice(),
                "",
                parent.getCurrentDevice().toString(),
                "XML_TAG_Controller_Device"));
        jTree1 = new JTree(rootNode);

        // The cast holds because a JTree built from a TreeNode creates a DefaultTreeModel; reload
        // on this model is needed later to show rebuilt nodes.
        treeModel = (DefaultTreeModel) jTree1.getModel();

          Device dev = parent.getCurrentDevice().realDevice;

          // ESVA is checked before DS, so a device that reports both gets SM_ESVA_UI.
          if (currentSWType.equals(jalterix.xmlconfig.InfoTreeNodeList.SWType.Unknown)) {
              if (dev.isESVA()) {
                  currentSWType = jalterix.xmlconfig.InfoTreeNodeList.SWType.SM_ESVA_UI;
              }
              else if (dev.isDS()) {
                  currentSWType = jalterix.xmlconfig.InfoTreeNodeList.SWType.EonstorDS_UI;
              }
              else {
                  //default type
                  currentSWType = jalterix.xmlconfig.InfoTreeNodeList.SWType.Eonstor_UI;
              }
          }

        // Created after the type is resolved because the type is passed into the list.
        cfgInfoList = new jalterix.xmlconfig.InfoTreeNodeList(parent, rootNode, currentSWType);

        treeRenderer = new InfoTreeRenderer();
        treeRenderer.setBackgroundSelectionColor(MainFrame.selectedBackground);
        treeRenderer.setBackgroundNonSelectionColor(MainFrame.mainBackground);

        jTree1.setCellRenderer(treeRenderer);

        jTree1.setExpandsSelectedPaths(true);
        jTree1.setRootVisible(true);
        jTree1.setRowHeight(16);
        // Only collapse events do anything; see jTree1_treeCollapsed.
        jTree1.addTreeExpansionListener(new InfoTreePanel_jTree1_treeExpansionAdapter(this));
        jTree1.setBackground(MainFrame.mainBackground);
        jTree1.setEnabled(true);
        ada = new InfoTreePanel_mouseAdapter(this);
        jTree1.addMouseListener(ada);

        this.getViewport().setBackground(MainFrame.mainBackground);
        // Each time the panel becomes part of a shown hierarchy, the tree data is rebuilt from
        // scratch.
        this.addAncestorListener(new InfoTreePanel_this_ancestorAdapter(this));

        this.getViewport().add(jTree1);
    }

    public void refresh() {
        this_ancestorAdded(null);
    }

    void jTree1_mousePressed(MouseEvent e) {
        // Right-button press is accepted as well as the platform trigger because the release
        // handler does nothing, so the menu can only open on press.
        if (e.isPopupTrigger() || e.getButton() == e.BUTTON3) {
            maybeShowPopup(e);
        }
    }

    void jTree1_mouseReleased(MouseEvent e) {
    }

    /**
     * Builds a new menu on every press, so the item visibility checks below are evaluated fresh
     * each time.
     */
    private void maybeShowPopup(MouseEvent e) {
        if (e.isPopupTrigger() || e.getButton() == e.BUTTON3) {
            JPopupMenu popup = new JPopupMenu();
            JMenuItem output = new JMenuItem(parent.getProperty("InfoPaneMnuCfgToFileTxt"));
            output.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JFileChooser fc = new JFileChooser(".");
                    OutputFileFilter filter = new OutputFileFilter("txt", "Text Files");
                    fc.setFileFilter(filter);

                    int rc = fc.showSaveDialog(parent);
                    if (rc == JFileChooser.APPROVE_OPTION) {
                        String name = fc.getSelectedFile().toString();
                        // Extension check ignores case: "cfg" becomes "cfg.txt" while "cfg.TXT" is
                        // left as is.
                        if (name.toLowerCase().endsWith(".txt") == false) {
                            name += ".txt";
                        }
                        File f = new File(name);
                        // FileOutputStream replaces an existing file without asking;
                        // try-with-resources closes the stream on both success and failure.
                        try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f))) {
                            out.write(cfgInfoList.outputAsByteArray_Text());
                        } catch (IOException ee) {
                            // The permission warning is shown only when the file was never
                            // created. A failure after creation is only logged.
                            if (f.exists() == false) {
                                JOptionPane.showMessageDialog(parent,
                                        parent.getProperty("message_createFileFailBecauseOfNoAuthority"),
                                        parent.getProperty("message_title_warning"),JOptionPane.WARNING_MESSAGE);
                            }
                            Tool.printDebugMsg(ee);
                            ee.printStackTrace();
                        }
                    }

                }
            });
            popup.add(output);
            output = new JMenuItem(parent.getProperty("InfoPaneMnuCfgToFileXML"));
            output.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JFileChooser fc = new JFileChooser(".");
                    OutputFileFilter filter = new OutputFileFilter("XML", "XML Files");
                    fc.setFileFilter(filter);

                    int rc = fc.showSaveDialog(parent);
                    if (rc == JFileChooser.APPROVE_OPTION) {
                        String name = fc.getSelectedFile().toString();
                        if (name.toLowerCase().endsWith(".xml") == false) {
                            name += ".xml";
                        }
                        File f = new File(name);
                        try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f))) {
                            // Same save flow as the text export, but writes the XML form with the
                            // "rootNode" argument.
                            out.write(cfgInfoList.outputAsByteArray_XML("rootNode"));
                        } catch (IOException ee) {
                            if (f.exists() == false) {
                                JOptionPane.showMessageDialog(parent,
                                        parent.getProperty("message_createFileFailBecauseOfNoAuthority"),
                                        parent.getProperty("message_title_warning"),JOptionPane.WARNING_MESSAGE);
                            }
                            Tool.printDebugMsg(ee);
                            ee.printStackTrace();
                        }
                    }

                }
            });
            popup.add(output);

            output = new JMenuItem(parent.getProperty("InfoPaneMnuLunSettingToFileXML"));
            output.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JFileChooser fc = new JFileChooser(".");
                    OutputFileFilter filter = new OutputFileFilter("XML", "XML Files");
                    fc.setFileFilter(filter);

                    int rc = fc.showSaveDialog(parent);
                    if (rc == JFileChooser.APPROVE_OPTION) {
                        String name = fc.getSelectedFile().toString();
                        if (name.toLowerCase().endsWith(".xml") == false) {
                            name += ".xml";
                        }
                        File f = new File(name);
                        try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f))) {
                            // Differs from the previous item only in passing "HostLunSetting" to
                            // the XML output.
                            out.write(cfgInfoList.outputAsByteArray_XML("HostLunSetting"));
                        } catch (IOException ee) {
                            if (f.exists() == false) {
                                JOptionPane.showMessageDialog(parent,
                                        parent.getProperty("message_createFileFailBecauseOfNoAuthority"),
                                        parent.getProperty("message_title_warning"),JOptionPane.WARNING_MESSAGE);
                            }
                            Tool.printDebugMsg(ee);
                            ee.printStackTrace();
                        }
                    }

                }
            });
            // The LUN export item is added only when the frame reports key show support.
            if (parent == null || parent.isKeyShowSupport()) {
                popup.add(output);
            }

            output = new JMenuItem(parent.getProperty("InfoPaneMnuCfgFromFileXML"));
            output.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JFileChooser fc = new JFileChooser(".");
                    OutputFileFilter filter = new OutputFileFilter("XML", "XML Files");
                    fc.setFileFilter(filter);

                    // Open dialog, so no extension is appended; the chosen path is passed on
                    // unchanged.
                    int rc = fc.showOpenDialog(parent);
                    if (rc == JFileChooser.APPROVE_OPTION) {
                        String name = fc.getSelectedFile().toString();
                        try {
                            // An exception from reading or applying the XML file is shown as an
                            // error.
                            cfgInfoList.readXmlAndSetting(name);
                        } catch (Exception e1) {
                            Tool.printDebugMsg(e1);
                            // Falls back to toString when the exception carries no message, so the
                            // dialog never shows an empty or null text.
                            JOptionPane.showMessageDialog(parent, e1.getMessage() != null ? e1.getMessage() : e1.toString(),
                                    parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
                        }

                    }

                }
            });
            // The import item appears only when the "supportXmlRestore" setting is exactly "true"
            // and the user level is not 2.
            if (parent.getSets("supportXmlRestore").equals("true") && parent.UserLevel != 2) {
                popup.add(output);
            }
            // Coordinates are relative to the clicked component, so the menu opens at the pointer.
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * Keeps all default rendering and only swaps the text colour by selection state; it returns
     * itself because DefaultTreeCellRenderer is the label component.
     */
    class InfoTreeRenderer extends DefaultTreeCellRenderer {
        public InfoTreeRenderer() {}

        public Component getTreeCellRendererComponent(JTree tree,
                Object value, boolean sel, boolean expanded, boolean leaf,
                int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded,
                    leaf, row, hasFocus);

            if (sel) {
                setForeground(MainFrame.selectedForeground);

            }
            else {
                setForeground(MainFrame.mainForeground);

            }

            return this;
        }
    }

    void jTree1_treeCollapsed(TreeExpansionEvent e) {
        // Re-expands the selected path after any collapse, so collapsing the selected node or one
        // of its ancestors is undone when the selected node is not a leaf.
        jTree1.expandPath(jTree1.getSelectionPath());
    }

    /**
     * Order matters: the list data is rebuilt and filtered into rootNode first, then reload makes
     * the tree see the new children before rows are expanded.
     */
    void this_ancestorAdded(AncestorEvent e) {
        cfgInfoList.initTreeData();
        cfgInfoList.outputAsFilterTreeNode(true);
        treeModel.reload();

        // getRowCount grows as rows open, so one pass expands every level: root with children A
        // (child A1) and B (child B1) goes from 1 row to 3, 4 and finally 5 rows.
        for (int i = 0; i < jTree1.getRowCount(); i++) {
            jTree1.expandRow(i);
        }

        // Repaints the viewport so the rebuilt tree is drawn at once.
        this.getViewport().repaint();
    }
}

/**
 * Forwards press and release to the panel; release is currently a no-op there.
 */
class InfoTreePanel_mouseAdapter extends java.awt.event.MouseAdapter {
    InfoTreePanel adaptee;

    InfoTreePanel_mouseAdapter(InfoTreePanel adaptee) {
        this.adaptee = adaptee;
    }

    public void mousePressed(MouseEvent e) {
        adaptee.jTree1_mousePressed(e);
    }

    public void mouseReleased(MouseEvent e) {
        adaptee.jTree1_mouseReleased(e);
    }
}

/**
 * Only collapse is forwarded; expansion needs no handling.
 */
class InfoTreePanel_jTree1_treeExpansionAdapter implements javax.swing.event.TreeExpansionListener {
    InfoTreePanel adaptee;

    InfoTreePanel_jTree1_treeExpansionAdapter(InfoTreePanel adaptee) {
        this.adaptee = adaptee;
    }

    public void treeExpanded(TreeExpansionEvent e) {
    }

    public void treeCollapsed(TreeExpansionEvent e) {
        adaptee.jTree1_treeCollapsed(e);
    }
}

/**
 * Only ancestorAdded triggers work; the event passed on is not used by the handler.
 */
class InfoTreePanel_this_ancestorAdapter implements javax.swing.event.AncestorListener {
    InfoTreePanel adaptee;

    InfoTreePanel_this_ancestorAdapter(InfoTreePanel adaptee) {
        this.adaptee = adaptee;
    }

    public void ancestorAdded(AncestorEvent e) {
        adaptee.this_ancestorAdded(e);
    }

    public void ancestorRemoved(AncestorEvent e) {
    }

    public void ancestorMoved(AncestorEvent e) {
    }
}
