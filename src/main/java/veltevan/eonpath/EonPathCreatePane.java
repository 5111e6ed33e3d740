/*
 * Panel that lists the LUNs of the multipath main frame in a read-only table, with a button that
 * opens a creation wizard. The frame is looked up each time from the desktop's getContainer, using
 * the hash code passed to the constructor, and its eonpath.luns list feeds both the table rows and
 * the cell renderer. initLunTable rebuilds the table from that list, sizes the columns and enables
 * the button only when the OS is supported and at least one row exists; initView calls it once,
 * and rePaintOnly calls it again to refresh. setText re-reads the title and button caption from
 * the desktop's properties.
 */
package veltevan.eonpath;

import jalterix.data.EonPathLun;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import veltevan.DesktopFrame;
import veltevan.EonPathMainFrame;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelWithTitle;

public class EonPathCreatePane extends JPanel implements SetTextCall {

    DesktopFrame parent;
    /**
     * Key that getContainer uses to find the EonPathMainFrame; both the table code and the
     * renderer cast the result to that type.
     */
    int MPIOMainFrameCode = 0;

    Color defaultColor = new Color(255, 255, 255);

    /**
     * A new wizard is created on every click, replacing the reference to the previous one.
     */
    MPIOCreateWizard createWz;

    PanelWithTitle panTitle;

    JScrollPane jScrollLunTable = new JScrollPane();

    JButton btnCreate = null;

    /**
     * Replaced by a fresh table on every initLunTable call.
     */
    JTable tabLuns;

    public EonPathCreatePane(DesktopFrame desk, int mpioMainHashCode) {
        super();
        parent = desk;
        MPIOMainFrameCode = mpioMainHashCode;
        initView();
    }

    void initView() {

        JPanel btnPanel = new JPanel();

        // The button must exist before initLunTable runs, because that method enables or disables
        // it.
        btnCreate = new JButton(parent.getProperty("MultiPathCreateMD"));
        btnCreate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                createWz = new MPIOCreateWizard(parent, MPIOMainFrameCode);
                createWz.setVisible(true);
            }
        });

        btnPanel.setBackground(defaultColor);
        btnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        btnPanel.add(btnCreate, null);

        initLunTable();

        EonPathMainFrame mpioMainFrame = (EonPathMainFrame) parent
                .getContainer(MPIOMainFrameCode);
        // The same rule that initLunTable applies at its end: create is possible only with OS
        // support and a non-empty table.
        if (mpioMainFrame.isOSSupport() && tabLuns.getRowCount() != 0) {
            btnCreate.setEnabled(true);
        } else {
            btnCreate.setEnabled(false);
        }

        panTitle = new PanelWithTitle(
                parent.getProperty("MultiPathCreateMDTitle"), 0,
                parent.getImageIcon("", "eonpath/Create.gif"));

        panTitle.setContentLayout(new BorderLayout());

        // The table sits at the top and the button row fills the centre, so any extra height goes
        // to the button row.
        panTitle.addContent(jScrollLunTable, BorderLayout.NORTH);
        panTitle.addContent(btnPanel, BorderLayout.CENTER);

        setLayout(new BorderLayout());

        add(panTitle);

        revalidate();
        repaint();
    }

    public void rePaintOnly() {

        initLunTable();

    }

    /**
     * Synchronized, so two refreshes on the same pane cannot interleave while the table and its
     * model are rebuilt.
     */
    public synchronized void initLunTable() {

        try {
            // Six header texts; this column count drives the row width, the sort and renderer
            // loop, and the width split below.
            Vector tabmodLunColumn = new Vector();

            tabmodLunColumn.clear();
            tabmodLunColumn.add(parent
                    .getProperty("MultiPathCreateTabLunIdx"));
            tabmodLunColumn
                    .add(parent.getProperty("MultiPathCreateTabLunDev"));
            tabmodLunColumn.add(parent
                    .getProperty("MultiPathCreateTabLunEnclosureID"));
            tabmodLunColumn.add(parent
                    .getProperty("MultiPathCreateTabLunLDID"));
            tabmodLunColumn.add(parent
                    .getProperty("MultiPathCreateTabLunStatus"));
            tabmodLunColumn
                    .add(parent.getProperty("MultiPathCreateTabLunSize"));

            // A new table with an empty model is created on each call, so old selection and column
            // widths are discarded.
            tabLuns = new JTable(new Vector(), tabmodLunColumn) {
                public boolean isCellEditable(int row, int col) {
                    return false;
                }

                // Stretch the table to fill the viewport when it is shorter
                public boolean getScrollableTracksViewportHeight() {
                    // This local parent is the table's container, not the desktop field. When the
                    // table is taller than the viewport, false keeps its own height and the
                    // vertical scroll bar appears.
                    Component parent = getParent();
                    if (parent instanceof JViewport) {
                        if (parent.getHeight() > getPreferredSize().height) {
                            return true;
                        } else {
                            return false;
                        }
                    } else
                        return false;
                }
            };

            // Adding to the viewport makes the new table its view, replacing the previous one.
            jScrollLunTable.getViewport().add(tabLuns);
            jScrollLunTable
                    .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

            jScrollLunTable.getViewport().setBackground(
                    MainFrame.mainBackground);
            jScrollLunTable.setAutoscrolls(true);
            jScrollLunTable.setMinimumSize(new Dimension(280, 210));
            jScrollLunTable.setPreferredSize(new Dimension(280, 210));

            EonPathMainFrame mpioMainFrame = (EonPathMainFrame) parent
                    .getContainer(MPIOMainFrameCode);
            ArrayList Luns = mpioMainFrame.eonpath.luns;

            TableLunCellRender tableLunRender;
            tableLunRender = new TableLunCellRender();

            DefaultTableModel model = (DefaultTableModel) tabLuns.getModel();
            Vector data = model.getDataVector();
            // The model's own row vector is emptied, refilled with one row per LUN, and then
            // passed back to setDataVector.
            data.clear();

            EonPathLun lun = null;
            for (Iterator i = Luns.iterator(); i.hasNext();) {
                lun = (EonPathLun) i.next();
                Vector row = new Vector();

                // Each of the six cells in a row holds the same LUN unique id as a Long.
                for (int j = 0; j < tabmodLunColumn.size(); j++) {
                    row.add(new Long(lun.getUniqueId()));
                }

                data.add(row);
            }

            model.setDataVector(data, tabmodLunColumn);

            // Because every cell in a row holds the same id, sorting each column ascending keeps
            // the cells of a row equal and orders the rows by id. The renderer replaces this text
            // in columns 0 to 5 with values from the LUN list, looked up by row index.
            for (int j = 0; j < tabmodLunColumn.size(); j++) {
                sortColumn(model, j, true);
                tabLuns.getColumnModel().getColumn(j)
                        .setCellRenderer(tableLunRender);
            }

            model.fireTableDataChanged();

            if (mpioMainFrame.isOSSupport() && tabLuns.getRowCount() != 0) {
                btnCreate.setEnabled(true);
            } else {
                btnCreate.setEnabled(false);
            }

            revalidate();
            repaint();

            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Turning off auto-resize keeps the preferred widths set below, instead of letting the
            // table squeeze them into the viewport.
            tabLuns.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            // The index column gets twice the pixel width of its header text.
            int width = tabLuns.getFontMetrics(tabLuns.getFont()).stringWidth(
                    parent.getProperty("MultiPathCreateTabLunIdx")) * 2;
            tabLuns.getColumnModel().getColumn(0).setPreferredWidth(width);
            int totalwidth = jScrollLunTable.getViewport().getWidth();
            if (totalwidth == 0) {
                // Viewport not laid out yet, estimate from the screen width
                totalwidth = screenSize.width - 250 - 22;
            }
            // The five remaining columns share what is left. For example, with a total of 1003 and
            // an index width of 60, 943 / 5 gives 188 each for columns 1 to 4, and the last column
            // gets 1003 - 60 - 752 = 191, absorbing the remainder of the division.
            int remainwidth = (totalwidth - width) / 5;
            TableColumnModel columnModel = tabLuns.getColumnModel();
            for (int col = 1; col < columnModel.getColumnCount(); col++) {
                if (col == columnModel.getColumnCount() - 1) {
                    int lastwidth = totalwidth - width
                            - remainwidth * (columnModel.getColumnCount() - 2);
                    columnModel.getColumn(col).setPreferredWidth(lastwidth);
                } else {
                    columnModel.getColumn(col).setPreferredWidth(remainwidth);
                }
            }

        } catch (Exception ee) {
            // Any exception is printed and swallowed, so the pane keeps whatever table state was
            // reached before the failure.
            ee.printStackTrace();
        }
    }

    class TableLunCellRender extends DefaultTableCellRenderer {
        public TableLunCellRender() {
            super();
        }

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            super.getTableCellRendererComponent(table, value, isSelected,
                    hasFocus, row, column);

            EonPathMainFrame mpioMainFrame = (EonPathMainFrame) parent
                    .getContainer(MPIOMainFrameCode);
            ArrayList Luns = mpioMainFrame.eonpath.luns;
            // For rows beyond the list, or a null entry, the text that the superclass set from the
            // cell value is kept.
            if (row >= Luns.size()) {
                return this;
            }

            EonPathLun lun = (EonPathLun) Luns.get(row);
            if (lun == null) {
                return this;
            }

            if (column == 0) {
                setText(Long.toString(lun.index));
                setIcon(null);
            } else if (column == 1) {
                setText(lun.getDevPathName());
            } else if (column == 2) {
                // Uppercase hex with a 0x prefix; for example, an id of 255 shows as 0xFF. Column
                // 3 formats the long LD id the same way.
                setText("0x"
                        + Integer.toHexString(lun.getLunUid()).toUpperCase());
            } else if (column == 3) {
                setText("0x"
                        + Long.toHexString(lun.getLunLDId()).toUpperCase());
            } else if (column == 4) {
                setText(getStateString(lun.getState()));
            } else if (column == 5) {
                // Size is shown with a unit suffix; for example, 512 shows as 512(MB).
                setText(Long.toString(lun.getDevSize()) + "(MB)");
            }
            return this;
        }

    }

    /**
     * Decodes bit flags. Bit 1 selects used or not used. Only when bit 1 is set, bit 2 chooses OK
     * or failure, and bit 4 adds passive. For example, 7 yields the used, OK and passive texts,
     * and 6 yields only the not-used text. Each part ends with a comma, and the passive part also
     * adds a trailing space.
     */
    public String getStateString(int state) {
        String ret = "";

        if ((state & 1) == 1)
        {
            ret += parent.getProperty("MultiPathStateDeviceUsed") + ",";

            if ((state & 2) == 2)
            {
                ret += " " + parent.getProperty("MultiPathStateOK") + ",";
            } else {
                ret += " " + parent.getProperty("MultiPathStateFailure") + ",";
            }

            if ((state & 4) == 4) {
                ret += " " + parent.getProperty("MultiPathStatePassive") + ", ";
            }
        }

        else {
            ret += parent.getProperty("MultiPathStateDeviceNotUsed") + ",";
        }

        return ret;
    }

    /**
     * Sorts the values of one column in place across the rows, without moving the other columns;
     * the stable Arrays.sort keeps equal values in their order.
     */
    public void sortColumn(DefaultTableModel model, int colIndex,
            boolean ascending) {
        Vector data = model.getDataVector();
        Object[] colData = new Object[model.getRowCount()];

        for (int i = 0; i < colData.length; i++) {
            colData[i] = ((Vector) data.get(i)).get(colIndex);
        }

        Arrays.sort(colData, new ColumnSorter(ascending));

        for (int i = 0; i < colData.length; i++) {
            ((Vector) data.get(i)).set(colIndex, colData[i]);
        }
    }

    public class ColumnSorter implements Comparator {

        boolean ascending;

        ColumnSorter(boolean ascending) {
            this.ascending = ascending;
        }

        /**
         * Values that are not Comparable are compared by their toString text, with ascending
         * deciding the direction.
         */
        public int compare(Object left, Object right) {

            // Treat empty strings like nulls
            if (left instanceof String && ((String) left).length() == 0) {
                left = null;
            }

            if (right instanceof String && ((String) right).length() == 0) {
                right = null;
            }

            // Sort nulls so they appear last, regardless
            // of sort order
            if (left == null && right == null) {
                return 0;
            } else if (left == null) {
                return 1;
            } else if (right == null) {
                return -1;
            } else if (left instanceof Comparable) {
                if (ascending) {
                    return ((Comparable) left).compareTo(right);
                } else {
                    return ((Comparable) right).compareTo(left);
                }
            } else {
                if (ascending) {
                    return left.toString().compareTo(right.toString());
                } else {
                    return right.toString().compareTo(left.toString());
                }
            }
        };
    }

    /**
     * Relies on panTitle, which initView creates from the constructor; the button is checked for
     * null.
     */
    public void setText() {

        panTitle.setTitle(parent.getProperty("MultiPathCreateMDTitle"));

        if (btnCreate != null) {
            btnCreate.setText(parent.getProperty("MultiPathCreateMD"));
        }
    }
}
