/*
 * Wraps one SAS media extent, passing its status and mount state through and returning the extent
 * itself on request.
 */
package veltevan;

import jalterix.dataService.SASMediaExtent;

public class DummySASMediaExtent
{
	SASMediaExtent me;

	DummySASMediaExtent(SASMediaExtent me) {
		this.me = me;
	}

	public SASMediaExtent getRealSASMediaExtent() {
		return me;
	}

	public String getStatusString() {
		return me.getStatusString();
	}

	public String getMountStateString() {
		return me.getMountStateString();
	}
}
