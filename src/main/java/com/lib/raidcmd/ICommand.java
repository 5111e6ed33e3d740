/*
 * Contract for a raidcmd command: three help texts plus execute, which returns a result code.
 */
package com.lib.raidcmd;

public interface ICommand {

	public String getSingleLineHelpString(RaidCmd raidcmd);

	public String getManualString(RaidCmd raidcmd);

	public String getFullHelpString(RaidCmd raidcmd);

	public int execute(RaidCmd raidcmd, String strParams);
}
