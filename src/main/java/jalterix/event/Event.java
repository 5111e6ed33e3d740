package jalterix.event;

import java.util.Vector;

import tool.Tool;

public class Event
{
	static final String[] SEVERITY = {"Information", "Notification", "Warning", "Critical"};
	public int evtType;
	public EventTime evtTime = new EventTime();
	public String evtString = "";
	public int[] newEvtParamInfoArray = new int[0];
	public String[] newEvtParamDataArray = new String[0];
	public String eventCltSlotNum = "";

	/** An event of the controller's log: a serial number, a severity (0..3), a type, the time and the text. */
	public Event(int serial, int severity, int type, long time, String text) {
		// Uses the default time zone. Calendar months start at 0, hence the +1.
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTimeInMillis(time);
		evtTime.serial = serial;
		evtTime.severity = severity;
		evtTime.year = c.get(java.util.Calendar.YEAR);
		evtTime.month = c.get(java.util.Calendar.MONTH) + 1;
		evtTime.day = c.get(java.util.Calendar.DAY_OF_MONTH);
		evtTime.hour = c.get(java.util.Calendar.HOUR_OF_DAY);
		evtTime.minute = c.get(java.util.Calendar.MINUTE);
		evtTime.second = c.get(java.util.Calendar.SECOND);
		evtType = type;
		evtString = text;
	}

	public boolean isValid() {
		return evtString.length() > 0;
	}

	public boolean getSupportNewEvent() {
		return evtTime.support == 1;
	}

	/** Fills each "%s" of the template with the next parameter value. */
	public String getNewEventString(String template, int[] paramInfo, String[] paramData) {
		String s = template;
		// quoteReplacement makes "$" and "\" in values literal. Values beyond the placeholders
		// change nothing, and unfilled placeholders stay "%s".
		for (String value : paramData) s = s.replaceFirst("%s", java.util.regex.Matcher.quoteReplacement(value));
		return s;
	}

	public Vector toTableVector_jnpc(String description) {
		Vector row = new Vector();
		row.add(Integer.toString(evtTime.serial));
		// Masking with 3 keeps the index within the four severities.
		row.add(SEVERITY[evtTime.severity & 3]);
		row.add(Integer.toString(evtType));
		row.add(String.format("%04d-%02d-%02d %02d:%02d:%02d", evtTime.year, evtTime.month, evtTime.day, evtTime.hour, evtTime.minute, evtTime.second));
		row.add(description);
		row.add(Integer.toHexString(evtTime.id).toUpperCase());
		return row;
	}

	public Vector toTableVector2() {
		return toTableVector_jnpc(evtString);
	}

	/**
	 * A generated event from its 496-byte record: the severity from the top bits of the code, its
	 * default text (length at 8, offset at 10), else the first data field that the record's index
	 * ("name:O0Ln;...", at the data header's offsets 200 and 202) names.
	 */
	public Event(int serial, int evtCode, long time, byte[] record) {
		// For code 0x30050000, the severity is 3 and the type is 5, since >>> binds tighter than
		// &.
		this(serial, evtCode >>> 28 & 3, evtCode >>> 16 & 0xFFF, time, recordText(record));
		evtTime.id = evtCode;
	}

	static String recordText(byte[] r) {
		// A positive default length wins. Bytes are decoded with the platform's default charset.
		if (Tool.getInt(r, 8, 2) > 0) return new String(r, Tool.getInt(r, 10, 2), Tool.getInt(r, 8, 2)).trim();
		// The first ":O0L<n>" in the index gives the field length n, and the field itself starts
		// at the offset stored at 198. With no match the text is "".
		java.util.regex.Matcher m = java.util.regex.Pattern.compile(":O0L(\\d+)").matcher(new String(r, Tool.getInt(r, 202, 2), Tool.getInt(r, 200, 2)));
		return m.find() ? new String(r, Tool.getInt(r, 198, 2), Integer.parseInt(m.group(1))).trim() : "";
	}
}
