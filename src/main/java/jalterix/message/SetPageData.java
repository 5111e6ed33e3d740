package jalterix.message;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.util.ArrayList;

public class SetPageData
{
	private int page;
	private int subpage;
	private ArrayList<Object[]> blocks = new ArrayList<Object[]>();

	public SetPageData() {
	}

	public void clearPageData() {
		blocks.clear();
	}

	public void setPageNumber(int page, int subpage) {
		this.page = page;
		this.subpage = subpage;
	}

	public void addDataBlock(long block, long mask, long value) {
		blocks.add(new Object[] {block, mask, value});
	}

	public void addDataBlock(long block, long mask, String value) {
		blocks.add(new Object[] {block, mask, value});
	}

	public void updatePageData(Device device) throws EIException, AgentException {
		device.setPageData(this);
	}

	public int getPage() {
		return page;
	}

	public int getSubpage() {
		return subpage;
	}

	public ArrayList<Object[]> getDataBlocks() {
		return blocks;
	}
}
