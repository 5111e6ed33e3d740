/*
 * Holds a schedule's bu_type text, which starts as the empty string.
 */
package ndmp.data;

public class Schedule
{
	public String bu_type = "";
}
