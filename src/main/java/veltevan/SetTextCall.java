/*
 * Lets a component reload its labels, and often its data, through setText.
 */
package veltevan;

public interface SetTextCall
{
	void setText();
}
