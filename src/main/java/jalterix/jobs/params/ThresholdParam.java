package jalterix.jobs.params;

public class ThresholdParam
{
	private int operationType, rowIdx, percent, policyCode;

	public ThresholdParam(int operationType, int rowIdx, int percent, int policyCode) {
		this.operationType = operationType;
		this.rowIdx = rowIdx;
		this.percent = percent;
		this.policyCode = policyCode;
	}

	public int getThresholdOperationType() {
		return operationType;
	}

	public int getRowIdx() {
		return rowIdx;
	}

	public int getpercent() {
		return percent;
	}

	public int getPolicyCode() {
		return policyCode;
	}
}
