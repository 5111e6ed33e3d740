/*
 * Holds one data-service BAT for views that need the underlying object back through getRealBAT.
 */
package veltevan;

import jalterix.dataService.BAT;

public class DummyBAT
{
	BAT bat;

	DummyBAT(BAT bat) {
		this.bat = bat;
	}

	public BAT getRealBAT() {
		return bat;
	}
}
