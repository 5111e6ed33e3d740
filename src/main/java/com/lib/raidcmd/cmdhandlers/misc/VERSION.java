package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

import java.util.ArrayList;

public class VERSION implements ICommand {

	StdOutput stdOP;
	

	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return raidcmd.getProperty("singleLineHelp_version");
	}

	public String getManualString(RaidCmd raidcmd) {
		return raidcmd.getProperty("manuals_VERSION");
	}

	public String getFullHelpString(RaidCmd raidcmd) {
		return raidcmd.getProperty("fullHelp_VERSION");
	}

	

	/**
	 * Version and revision are joined with a dot, e.g. 2 and 5 give "2.5". Exceptions are
	 * swallowed, and RESULT_SUCCESSFUL is returned in every case.
	 */
	@Override
	public int execute(RaidCmd raidcmd, String strParams) {

		stdOP = raidcmd.stdOP;
		String productName = RaidCmd.getSets("ProductName");
		String copyRight = RaidCmd.getSets("Copyright");
		String version = RaidCmd.getSets("Version");
		String revision = RaidCmd.getSets("Revision");
		String build = RaidCmd.getSets("BuildNumber");
		
		try {
			ArrayList itemList = new ArrayList();
			ArrayList[] valueList = new ArrayList[1];
			
			itemList.add(raidcmd.getProperty("command_show_cli_name"));
			itemList.add(raidcmd.getProperty("command_show_cli_copyright"));
			itemList.add(raidcmd.getProperty("command_show_cli_version"));
			itemList.add(raidcmd.getProperty("command_show_cli_build"));
			valueList[0] = new ArrayList();
			valueList[0].add(productName);
			valueList[0].add(copyRight);
			valueList[0].add(version+"."+revision);
			valueList[0].add(build);
			
			// An empty title suppresses the header line; TYPE_LIST prints each header beside its
			// value, one per line.
			stdOP.setValues("", StdOutput.TYPE_LIST, StdOutput.RESULT_SUCCESSFUL, "", null, itemList, valueList);
	    	raidcmd.println( stdOP.getOutput() );
		} catch (Exception ex) {
		}
		return StdOutput.RESULT_SUCCESSFUL;
	}
}
