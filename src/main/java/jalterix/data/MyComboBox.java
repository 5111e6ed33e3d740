/*
 * A combo box base whose subclasses fill valueList and itemStrings in makeItemStrings.
 */
package jalterix.data;

import javax.swing.JComboBox;

public abstract class MyComboBox extends JComboBox
{
	public int[] valueList;
	public String[] itemStrings;

	public MyComboBox() {
	}

	public abstract void makeItemStrings();
}
