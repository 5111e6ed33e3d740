package veltevan.parameter;

import javax.swing.JPanel;

/** The communication parameters panel; SystemFunctionPanel only declares a field of this type. */
public class CommunicationParamPanel extends JPanel
{
}
