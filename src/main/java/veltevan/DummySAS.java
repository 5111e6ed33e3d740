/*
 * Wraps a data-service SAS, passing its status and mount state through. It also returns its media
 * extents and the BASes it belongs to, each wrapped again on every call.
 */
package veltevan;

import jalterix.dataService.BAS;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;

import java.util.ArrayList;

public class DummySAS
{
	SAS sas;

	DummySAS(SAS sas) {
		this.sas = sas;
	}

	public SAS getRealSAS() {
		return sas;
	}

	public String getStatusString() {
		return sas.getStatusString();
	}

	public String getMountStateString() {
		return sas.getMountStateString();
	}

	public ArrayList<DummySASMediaExtent> getBelongMediaExtent() {
		ArrayList<DummySASMediaExtent> list = new ArrayList<DummySASMediaExtent>();
		// New wrappers are made on each call, so identity checks between calls do not match.
		for (Object me : sas.getBelongMediaExtent()) list.add(new DummySASMediaExtent((SASMediaExtent) me));
		return list;
	}

	public ArrayList<DummyBAS> getBelongBAS() {
		ArrayList<DummyBAS> list = new ArrayList<DummyBAS>();
		for (Object bas : sas.getBelongBAS()) list.add(new DummyBAS((BAS) bas));
		return list;
	}
}
