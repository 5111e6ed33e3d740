/*
 * Wraps a data-service BAS so views can read its status, mount state and maximum active BAT count
 * through it. It also hands back the BATs the BAS belongs to, each wrapped in a new DummyBAT.
 */
package veltevan;

import jalterix.dataService.BAS;
import jalterix.dataService.BAT;

import java.util.ArrayList;

public class DummyBAS
{
	BAS bas;

	DummyBAS(BAS bas) {
		this.bas = bas;
	}

	public BAS getRealBAS() {
		return bas;
	}

	public String getStatusString() {
		return bas.getStatusString();
	}

	public long getGlobalMaxActBATCount() {
		return bas.getGlobalMaxActBATCount();
	}

	public String getMountStateString() {
		return bas.getMountStateString();
	}

	public ArrayList<DummyBAT> getBelongBAT() {
		ArrayList<DummyBAT> list = new ArrayList<DummyBAT>();
		// The list and its wrappers are built again on each call, so changing the returned list
		// does not change the BAS.
		for (Object bat : bas.getBelongBAT()) list.add(new DummyBAT((BAT) bat));
		return list;
	}
}
