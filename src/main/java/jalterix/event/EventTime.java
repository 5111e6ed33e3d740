/*
 * Plain holder for an event's source address, ids, timestamp parts, severity and related state,
 * with toString showing only severity and the date and time fields.
 */
package jalterix.event;

public class EventTime {	
	public String ip;
	public int id;
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;
	public int severity;
	public int serial;
	public int state;
	public long controllerIndex;
	public int identify;
	public int proMaj;//process major
	public int proMin;//process minor
	public int version;
	public int topology;
	public int source;	
	public int support;
	@Override
	public String toString() {
		return "(severity:"+severity+",year:"+year+",month:"+month+",day:"+day+",hour:"+hour+",minute:"+minute+",second:"+second+")";		
	}	
}
