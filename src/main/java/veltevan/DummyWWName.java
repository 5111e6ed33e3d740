/*
 * Holds a wwname and a hostid, both set once by the package-private constructor.
 */
package veltevan;

public class DummyWWName
{
	public String wwname;
	public String hostid;

	DummyWWName(String wwname, String hostid) {
		this.wwname = wwname;
		this.hostid = hostid;
	}
}
