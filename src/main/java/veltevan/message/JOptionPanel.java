/*
 * Shows JOptionPane message and confirm boxes over one parent component fixed at construction, so
 * callers pass only text, title and type.
 */
package veltevan.message;

import java.awt.Component;

import javax.swing.JOptionPane;

public class JOptionPanel
{
	Component parent;

	public JOptionPanel(Component parent) {
		this.parent = parent;
	}

	public void showMessageDialog(String message) {
		JOptionPane.showMessageDialog(parent, message);
	}

	public void showMessageDialog(String message, String title, int messageType) {
		JOptionPane.showMessageDialog(parent, message, title, messageType);
	}

	/**
	 * Returns the JOptionPane option the user chose, such as YES_OPTION.
	 */
	public int showConfirmDialog(String message, String title, int optionType) {
		return JOptionPane.showConfirmDialog(parent, message, title, optionType);
	}
}
