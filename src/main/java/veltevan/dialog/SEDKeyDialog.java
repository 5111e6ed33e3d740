/*
 * Modal dialog that collects passwords for creating a key, or an old password plus a key file for
 * modifying one, together with a choice between two mode radio buttons. Construction builds the
 * panel tree through lazy getters, then fills every caption from the parent frame's property texts
 * through setText. A caller passes TYPE_CREATE or TYPE_MODIFY to showIt, which swaps which
 * password panel is visible and blocks until OK, Cancel or Escape hides the dialog; isOK then
 * reports which one ended it. The field getters are public and return the same component on every
 * call, so the entered values can be read after showIt returns.
 */
package veltevan.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import veltevan.MainFrame;
import veltevan.SetTextCall;

public class SEDKeyDialog extends JDialog implements SetTextCall
{
    /**
     * Supplies the owner window (its desk) and, through getProperty, every caption that setText
     * assigns.
     */
    private MainFrame parent = null;
    public static final int TYPE_CREATE = 0;
    public static final int TYPE_MODIFY = 1;
    /**
     * Picks the title in setText and the visible password panel in showIt; because it starts as
     * TYPE_CREATE, the first setText call during construction sets the create title.
     */
    private int m_mode = TYPE_CREATE;
    private JPanel jPanelTop = null;
    private JPanel jPanelBottom = null;
    private JPanel jPanelContent = null;
    private JPanel jPanelInnerTop = null;
    private JPanel jPanelMode = null;
    private JPanel jPanelNewPass = null;
    private JPanel jPanelOldPass = null;
    private JButton jButtonOK = null;
    private JButton jButtonCancel = null;
    private JLabel jLabelTip = null;
    private JLabel jLabelModStd = null;
    private JLabel jLabelModAdv = null;
    private JLabel jLabelNewPass = null;
    private JLabel jLabelConfPass = null;
    private JLabel jLabelOldPass = null;
    private JLabel jLabelKeyFile = null;
    private JButton jButtonBrowse = null;

    private JPasswordField jPassFieldOldPass = null;
    private JPasswordField jPassFieldNewPass = null;
    private JPasswordField jPassFieldConfPass = null;

    private JTextField jTextFieldKeyFile = null;

    private JRadioButton jRButtonStd = null;
    private JRadioButton jRButtonAdv = null;
    /**
     * Makes the two mode radio buttons exclusive once getJPanelMode adds them; nothing in this
     * class selects either one, so both start unselected.
     */
    private ButtonGroup modeGroup = new ButtonGroup();
    /**
     * Outcome of the latest showing: showIt clears it before the dialog appears, and only the OK
     * handler sets it to true.
     */
    private boolean m_ok = false;
    /**
     * One instance serves the OK, Cancel and Browse button actions and the Escape binding.
     */
    Handler handler = new Handler();

    public SEDKeyDialog(MainFrame parent)
    {
        // The true argument makes the dialog modal, owned by the parent's desk; the empty title is
        // replaced by setText later in initialize.
        super(parent.desk, "", true);
        this.parent = parent;
        initialize();
    };

    private void initialize()
    {
        // Escape is registered for WHEN_IN_FOCUSED_WINDOW, so it works whichever child has focus,
        // and it takes the same path as Cancel, passing a null event.
        KeyStroke escape = KeyStroke.getKeyStroke(
                KeyEvent.VK_ESCAPE, 0, false);
        Action escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                handler.cancelButton_actionPerformed(null);
            }
        };
        this.getRootPane().getInputMap(
                JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
        this.getRootPane().getActionMap().put("ESCAPE", escapeAction);

        // Components are built before setText runs, because setText reaches them through the same
        // getters and the buttons receive unnamed actions that leave them without text until then.
        this.setContentPane(getJPanelContent());
        setText();
        this.setResizable(false);
        // Sizing must come before setLocationRelativeTo(null), which centres the dialog on the
        // screen using its current size.
        this.pack();
        this.setLocationRelativeTo(null);
        this.repaint();
    }

    /**
     * Any mode other than TYPE_CREATE is treated as modify. Since the dialog is modal, the final
     * setVisible(true) blocks until a handler hides the dialog; m_ok is cleared just before it, so
     * a result left over from an earlier showing cannot leak through.
     */
    public void showIt(int mode)
    {
        m_mode = mode;
        if (m_mode == TYPE_CREATE)
        {
            this.getJPanelNewPass().setVisible(true);
            this.getJPanelOldPass().setVisible(false);
        }
        else
        {
            this.getJPanelNewPass().setVisible(false);
            this.getJPanelOldPass().setVisible(true);
        }
        // Refreshes the title for the new mode; pack then resizes the dialog to the panel that is
        // now visible.
        setText();
        this.pack();
        m_ok = false;
        this.setVisible(true);
    }

    private JPanel getJPanelContent()
    {
        if (this.jPanelContent == null)
        {
            jPanelContent = new JPanel();
            jPanelContent.setLayout(new BorderLayout());
            jPanelContent.add(getJPanelTop(), BorderLayout.CENTER);
            jPanelContent.add(getJPanelBottom(), BorderLayout.SOUTH);
        }
        return this.jPanelContent;
    }

    private JPanel getJPanelTop()
    {
        if (this.jPanelTop == null)
        {
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.gridx = 0;
            // Gives the inner panel a 15-pixel margin on the top, left and right; the bottom is
            // left to the button row's gaps.
            gridBagConstraints5.insets = new Insets(15, 15, 0, 15);
            gridBagConstraints5.gridy = 0;
            jPanelTop = new JPanel();
            jPanelTop.setLayout(new GridBagLayout());
            jPanelTop.add(getJPanelInnerTop(), gridBagConstraints5);
        }
        return this.jPanelTop;
    }

    protected JPanel getJPanelInnerTop()
    {
        if (jPanelInnerTop == null)
        {
            jPanelInnerTop = new JPanel();
            jPanelInnerTop.setLayout(new BoxLayout(jPanelInnerTop,
                    BoxLayout.Y_AXIS));
            // Both password panels are always present in the vertical stack, and showIt only
            // toggles which one is visible.
            jPanelInnerTop.add(getJPanelMode());
            jPanelInnerTop.add(getJPanelNewPass());
            jPanelInnerTop.add(getJPanelOldPass());
        }
        return jPanelInnerTop;
    }

    public JPanel getJPanelMode()
    {
        if (jPanelMode == null)
        {
            jPanelMode = new JPanel();
            jPanelMode.setLayout(new BoxLayout(jPanelMode, BoxLayout.Y_AXIS));
            jPanelMode.add(getJLabelTip());
            jPanelMode.add(getJRButtonStd());
            jPanelMode.add(getJLabelModStd());
            jPanelMode.add(getJRButtonAdv());
            jPanelMode.add(getJLabelModAdv());
            modeGroup.add(getJRButtonStd());
            modeGroup.add(getJRButtonAdv());
        }
        return jPanelMode;
    }

    public JPanel getJPanelNewPass()
    {
        if (jPanelNewPass == null)
        {
            jPanelNewPass = new JPanel();
            // Two rows of label and field: the new password, then its confirmation.
            jPanelNewPass.setLayout(new GridLayout(2, 2));
            jPanelNewPass.add(getJLabelNewPass());
            jPanelNewPass.add(getJPassFieldNewPass());
            jPanelNewPass.add(getJLabelConfPass());
            jPanelNewPass.add(getJPassFieldConfPass());
        }
        return jPanelNewPass;
    }

    public JPanel getJPanelOldPass()
    {
        if (jPanelOldPass == null)
        {
            jPanelOldPass = new JPanel();
            jPanelOldPass.setLayout(new GridLayout(2, 3));
            jPanelOldPass.add(getJLabelOldPass());
            jPanelOldPass.add(getJPassFieldOldPass());
            // GridLayout fills row by row, so this blank cell completes the first row, and the
            // key-file label, text field and Browse button form the second row.
            jPanelOldPass.add(new JLabel());
            jPanelOldPass.add(getJLabelKeyFile());
            jPanelOldPass.add(getJTextFieldKeyFile());
            jPanelOldPass.add(getJButtonBrowse());

        }
        return jPanelOldPass;
    }

    private JPanel getJPanelBottom()
    {
        if (jPanelBottom == null)
        {
            FlowLayout flowLayout = new FlowLayout();
            // Right-aligns OK and Cancel, with 15-pixel horizontal and 12-pixel vertical gaps.
            flowLayout.setAlignment(FlowLayout.RIGHT);
            flowLayout.setVgap(12);
            flowLayout.setHgap(15);
            jPanelBottom = new JPanel();
            jPanelBottom.setLayout(flowLayout);
            jPanelBottom.add(getJButtonOK(), null);
            jPanelBottom.add(getJButtonCancel(), null);
        }
        return this.jPanelBottom;
    }

    public JLabel getJLabelTip()
    {
        if (jLabelTip == null)
        {
            jLabelTip = new JLabel();
        }
        return jLabelTip;
    }

    public JLabel getJLabelModStd()
    {
        if (jLabelModStd == null)
        {
            jLabelModStd = new JLabel();
        }
        return jLabelModStd;
    }

    public JLabel getJLabelModAdv()
    {
        if (jLabelModAdv == null)
        {
            jLabelModAdv = new JLabel();
        }
        return jLabelModAdv;
    }

    public JLabel getJLabelNewPass()
    {
        if (jLabelNewPass == null)
        {
            jLabelNewPass = new JLabel();
        }
        return jLabelNewPass;
    }

    public JLabel getJLabelConfPass()
    {
        if (jLabelConfPass == null)
        {
            jLabelConfPass = new JLabel();
        }
        return jLabelConfPass;
    }

    public JLabel getJLabelOldPass()
    {
        if (jLabelOldPass == null)
        {
            jLabelOldPass = new JLabel();
        }
        return jLabelOldPass;
    }

    public JLabel getJLabelKeyFile()
    {
        if (jLabelKeyFile == null)
        {
            jLabelKeyFile = new JLabel();
        }
        return jLabelKeyFile;
    }

    public JPasswordField getJPassFieldNewPass()
    {
        if (jPassFieldNewPass == null)
        {
            jPassFieldNewPass = new JPasswordField();
        }
        return jPassFieldNewPass;
    }

    public JPasswordField getJPassFieldConfPass()
    {
        if (jPassFieldConfPass == null)
        {
            jPassFieldConfPass = new JPasswordField();
        }
        return jPassFieldConfPass;
    }

    public JPasswordField getJPassFieldOldPass()
    {
        if (jPassFieldOldPass == null)
        {
            jPassFieldOldPass = new JPasswordField();
        }
        return jPassFieldOldPass;
    }

    public JButton getJButtonBrowse()
    {
        if (jButtonBrowse == null)
        {
            jButtonBrowse = new JButton();
            jButtonBrowse.setAction(new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handler.browseButton_actionPerformed(e);
                }
            });

        }
        // Size and background are reapplied on every call, not only at creation, so each lookup
        // through this getter resets them.
        jButtonBrowse.setPreferredSize(new Dimension(80, 22));
        jButtonBrowse.setBackground(MainFrame.buttonColor);
        return jButtonBrowse;
    }

    public JTextField getJTextFieldKeyFile()
    {
        if (jTextFieldKeyFile == null)
        {
            jTextFieldKeyFile = new JTextField();
        }
        return jTextFieldKeyFile;
    }

    public JRadioButton getJRButtonStd()
    {
        if (jRButtonStd == null)
        {
            jRButtonStd = new JRadioButton();

        }
        return jRButtonStd;
    }

    public JRadioButton getJRButtonAdv()
    {
        if (jRButtonAdv == null)
        {
            jRButtonAdv = new JRadioButton();

        }
        return jRButtonAdv;
    }

    private JButton getJButtonOK()
    {
        if (jButtonOK == null)
        {
            jButtonOK = new JButton();
            // Routes the click to the handler; the unnamed action is why setText must run
            // afterwards to give the button its caption.
            jButtonOK.setAction(new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handler.okButton_actionPerformed(e);
                }
            });
        }
        jButtonOK.setPreferredSize(new Dimension(80, 22));
        jButtonOK.setBackground(MainFrame.buttonColor);
        return jButtonOK;
    }

    private JButton getJButtonCancel()
    {
        if (this.jButtonCancel == null)
        {
            this.jButtonCancel = new JButton();
            jButtonCancel.setAction(new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handler.cancelButton_actionPerformed(e);
                }
            });
        }
        // As with OK and Browse, the fixed 80 by 22 size and shared button colour are applied on
        // every call.
        jButtonCancel.setPreferredSize(new Dimension(80, 22));
        jButtonCancel.setBackground(MainFrame.buttonColor);
        return this.jButtonCancel;
    }

    /**
     * Button and Escape callbacks. OK and Cancel hide the dialog, as accepted or refused; browse picks the key file.
     */
    class Handler
    {
        /**
         * Also reached from the Escape binding with a null event, which is never read.
         */
        public void cancelButton_actionPerformed(ActionEvent e)
        {
            m_ok = false;
            setVisible(false);
        }

        public void browseButton_actionPerformed(ActionEvent e)
        {
            // The chooser starts in html/file/sed, resolved against the working directory; if the
            // user cancels, the key-file field keeps its previous text, and otherwise it receives
            // the full path of the chosen file.
            JFileChooser chooser = new JFileChooser(new File("html" + File.separator + "file" + File.separator + "sed"));
            if (chooser.showOpenDialog(SEDKeyDialog.this) == JFileChooser.APPROVE_OPTION)
                getJTextFieldKeyFile().setText(chooser.getSelectedFile().getPath());
        }

        public void okButton_actionPerformed(ActionEvent e)
        {
            // Setting the flag before hiding means that when the blocked showIt call returns, isOK
            // already reports true.
            m_ok = true;
            setVisible(false);
        }
    }

    /** Whether the last showing ended with OK. */
    public boolean isOK()
    {
        return m_ok;
    }

    /**
     * Every caption is looked up again on each call, so calling it after the parent's texts change
     * re-labels the whole dialog; the title alone depends on m_mode.
     */
    public void setText()
    {
        setTitle(m_mode == TYPE_CREATE ? parent
                .getProperty("SEDKeyDlg_createKeyTitle") : parent
                .getProperty("SEDKeyDlg_modKeyTitle"));
        getJLabelConfPass().setText(parent.getProperty("SEDKeyDlg_ConfPass"));
        getJLabelKeyFile().setText(parent.getProperty("SEDKeyDlg_KeyFile"));
        getJLabelModAdv().setText(parent.getProperty("SEDKeyDlg_ModAdvTxt"));
        getJLabelModStd().setText(parent.getProperty("SEDKeyDlg_ModStdTxt"));
        getJLabelNewPass().setText(parent.getProperty("SEDKeyDlg_NewPass"));
        getJLabelOldPass().setText(parent.getProperty("SEDKeyDlg_OldPass"));
        getJLabelTip().setText(parent.getProperty("SEDKeyDlg_Tip"));
        getJRButtonAdv().setText(parent.getProperty("SEDKeyDlg_AdvMode"));
        getJRButtonStd().setText(parent.getProperty("SEDKeyDlg_StdMode"));
        // Button captions come from shared keys, unlike the dialog-specific keys above; these
        // assignments replace the empty text that the unnamed actions leave behind.
        getJButtonOK().setText(parent.getProperty("ButOk"));
        getJButtonCancel().setText(parent.getProperty("ButCancel"));
        getJButtonBrowse().setText(parent.getProperty("SEDKeyDlg_browse"));
    }
}
