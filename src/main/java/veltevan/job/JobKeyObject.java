package veltevan.job;

/** The key of a job in the device's job pool: its type, its code (48..53 the system functions) and its target. */
public class JobKeyObject
{
	int type;
	int code;
	Object target;

	/**
	 * Defines no equals or hashCode, so two keys are equal only when they are the same instance.
	 */
	public JobKeyObject(int type, int code, Object target) {
		this.type = type;
		this.code = code;
		this.target = target;
	}
}
