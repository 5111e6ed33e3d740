package jalterix.jobs;

public class JobException extends Exception {

	int code;
	String msgKey;
	String[] args;

	public JobException(int code) {
		this(code, "", null);
	}

	public JobException(int code, String msgKey) {
		this(code, msgKey, null);
	}

	public JobException(int code, String msgKey, String[] args) {
		super(msgKey);
		this.code = code;
		this.msgKey = msgKey;
		this.args = args;
	}

	public int getCode() {
		return code;
	}

	public String getMsgKey() {
		return msgKey;
	}
}
