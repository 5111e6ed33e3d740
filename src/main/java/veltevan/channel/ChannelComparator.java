/*
 * Orders DummyChannel objects ascending by physical channel number for key "Physical", otherwise
 * by logical number.
 */
package veltevan.channel;

import java.util.Comparator;

import veltevan.DummyChannel;

public class ChannelComparator implements Comparator
{
	boolean physical;

	public ChannelComparator(String key) {
		// Any other key, null included, selects logical order.
		physical = "Physical".equals(key);
	}

	public int compare(Object o1, Object o2) {
		DummyChannel c1 = (DummyChannel) o1, c2 = (DummyChannel) o2;
		return physical ? c1.getChannelPhysicalNum() - c2.getChannelPhysicalNum() : c1.getChannelLogicalNum() - c2.getChannelLogicalNum();
	}
}
