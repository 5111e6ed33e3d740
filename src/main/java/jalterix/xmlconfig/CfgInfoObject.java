package jalterix.xmlconfig;

public class CfgInfoObject
{
	public Object source;
	public String label;
	public String value;
	public String xmlTagKey;

	public CfgInfoObject(Object source, String label, String xmlTagKey) {
		this(source, label, "", xmlTagKey);
	}

	public CfgInfoObject(Object source, String label, String value, String xmlTagKey) {
		this.source = source;
		this.label = label == null ? "" : label;
		this.value = value == null ? "" : value;
		this.xmlTagKey = xmlTagKey;
	}

	public String getValueString() {
		return value;
	}

	/** The value as XML text: '&', '<' and '"' escaped, for element text and attributes alike. */
	public String getXmlValueString() {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	public String toString() {
		return (label + " " + value).trim();
	}
}
