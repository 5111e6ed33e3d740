package com.lib.xmlobject;

import jalterix.Device;
import jalterix.data.IscsiIQN;
import jalterix.data.MediaScanScheduleDescriptor;
import jalterix.data.ScheduleDescriptor;
import jalterix.data.ValidValueList;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class fills three tree nodes with labelled values read from the device. The cfgObj field is
 * reused as scratch for each new node.
 */
public class InfoTreeNodeList implements SetTextCall {
	Device device = null;
	DefaultMutableTreeNode scheduleNode;
	DefaultMutableTreeNode iqnNode;
	DefaultMutableTreeNode stripeListNode;
	jalterix.xmlconfig.CfgInfoObject cfgObj;

	
	public void setScheduleNodeData() {
		// Each setter clears its node first, so that calling it again rebuilds the subtree rather
		// than appending duplicates.
		scheduleNode.removeAllChildren();
		DefaultMutableTreeNode node, child;
		ArrayList valueList[] = null;
		Vector v= null;
		int tol, index;
		try {
			v = device.getScheduledTaskList();
			// Element 0 of the task list is never shown, so a list of one or fewer leaves the
			// schedule node empty.
			if(v.size()<=1) return;
			tol=0;
			for(int i=1;i<v.size();i++) {
				ScheduleDescriptor s = (ScheduleDescriptor) v.get(i);
				if(s.getIdentifierString().equalsIgnoreCase("MediaScan")) tol++;
			}
			if(tol!=0) valueList = new ArrayList[tol];
			index=0;
			for(int i=1;i<v.size();i++) {
				ScheduleDescriptor s = (ScheduleDescriptor) v.get(i);
				String job="";
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(
						null,
						new StringBuilder(String.valueOf(getProperty("IdLabel"))).append(": ").toString(),
						new String(String.valueOf(s.getIdentifier())),
						"XML_TAG_Schedule_ID");
				node = new DefaultMutableTreeNode(cfgObj);
				scheduleNode.add(node);
				
				// Only Media Scan tasks get job, period and start-time children. Every other task
				// keeps just its ID node.
				if(s.getIdentifierString().equalsIgnoreCase("MediaScan")) {
					job = new StringBuilder(String.valueOf(job)).append("Media Scan").toString();
					MediaScanScheduleDescriptor ms = (MediaScanScheduleDescriptor) s.getParameterObj();
					// A destination type not matched below adds nothing after "Media Scan".
					if(ms.getDestinationIdentifierType() == 0) {
						job = new StringBuilder(String.valueOf(job)).append(", Disk CHL: ").append(ms.getLogicalChannelNumber()).toString();
						job = new StringBuilder(String.valueOf(job)).append(" ID: ").append(ms.getDriveId()).append(" LUN: ").append(ms.getLun()).toString();
					}
					else if(ms.getDestinationIdentifierType() == 17) {
						// A logical drive ID of 0 means all drives. Any other ID is printed in
						// uppercase hex, so 26 shows as "1A".
						if(ms.getLogicalDriveId()==0) job = new StringBuilder(String.valueOf(job)).append(", All logical drives").toString();
						else job = new StringBuilder(String.valueOf(job)).append(", Logical drive ").append(Integer.toHexString(ms.getLogicalDriveId()).toUpperCase()).toString();
					}
					else if(ms.getDestinationIdentifierType() == 18) {
						job = new StringBuilder(String.valueOf(job)).append(", All global spares").toString();
					}
					else if(ms.getDestinationIdentifierType() == 25) {
						job = new StringBuilder(String.valueOf(job)).append(", Assigned drives").toString();
					}
					else if(ms.getDestinationIdentifierType() == 26) {
						job = new StringBuilder(String.valueOf(job)).append(", Eligible drives").toString();
					}
					String pri ="";
					// Priority buckets are 0-9 Low, 10-39 Normal, 40-69 Improved and 70-99 High. A
					// value above 99 adds no priority text.
					if(ms.getPriority()<=9) pri = " Priority: Low";
					else if(ms.getPriority()<=39) pri = " Priority: Normal";
					else if(ms.getPriority()<=69) pri = " Priority: Improved";
					else if(ms.getPriority()<=99) pri = " Priority: High";
					job = new StringBuilder(String.valueOf(job)).append(pri).toString();
				
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(
							null,
							new StringBuilder(String.valueOf(getProperty("Schedule_Job"))).append(": ").toString(),
							job,
							"XML_TAG_Schedule_Job");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(
							null,
							new StringBuilder(String.valueOf(getProperty("Schedule_Period"))).append(": ").toString(),
							GetTaskSchedulePeriodString(s.getPeriod()),
							"XML_TAG_Schedule_Period");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);
					Vector timeData = device.getTime();
					// The device time is taken as seconds and scaled to milliseconds, and it is
					// fetched again for every Media Scan task. The task's starting time is scaled
					// the same way before the controller offset is added.
					long dateTime = (Long) timeData.get(0) * 1000;
					int timeZone = (Integer) timeData.get(1);
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(
							null, 
							new StringBuilder(String.valueOf(getProperty("Schedule_StartTime"))).append(": ").toString(),
							new Date(s.getStartingTime() * 1000L + getControllerTimeOffset(timeZone,dateTime)).toString(),
							"XML_TAG_Schedule_StartTime");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);
				}
				}
			}
		catch(Exception e) {return;}
		}
	/**
	 * This picks the largest unit that divides the period exactly. For example, 172800 gives "2
	 * Days", 7200 gives "2 Hours", 90 gives "90 Secs" and 0 gives "Once".
	 */
	private String GetTaskSchedulePeriodString(int period) {
		String ret="";
		if(period ==0) ret = "Once";
		else if((period % (3600 * 24 * 7))==0){
			if(period==(3600*24*7)) ret = "1 Week";
			else ret = new StringBuilder(String.valueOf(period/(3600*24*7))).append(" Weeks").toString();
		}
		else if((period % (3600 * 24))==0){
			if(period==(3600*24)) ret = "1 Day";
			else ret = new StringBuilder(String.valueOf(period/(3600*24))).append(" Days").toString();
		}
		else if((period % (3600))==0){
			if(period==(3600)) ret = "1 Hour";
			else ret = new StringBuilder(String.valueOf(period/(3600))).append(" Hours").toString();
		}
		else if((period % (60))==0){
			if(period==(60)) ret = "1 Min";
			else ret = new StringBuilder(String.valueOf(period/(60))).append(" Mins").toString();
		}
		else {
			if(period==1) ret = "1 Sec";
			else ret = new StringBuilder(String.valueOf(period)).append(" Secs").toString();
		}
		return ret;
	}

	public void setIqnNodeData() {
		iqnNode.removeAllChildren();
		DefaultMutableTreeNode node, child;
		try {
			// A failed refresh is only printed. The list below is then read from whatever the data
			// manager already holds.
			device.getAllISCSIHostAttribute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList aIscsiIQNs = device.dataManager
				.getEIObjects(30);

		boolean longStr = false;
		int cnt = aIscsiIQNs.size();

		for (int i = 0; i < cnt; i++) {
			IscsiIQN iqn = (IscsiIQN) aIscsiIQNs.get(i);

			if (iqn.getHostIQN().length() > 30) {
				longStr = true;
				break;
			}
		}

		if (cnt > 0) {

			int index = 0;
			for (int i = 0; i < cnt; i++) {
				IscsiIQN iqn = (IscsiIQN) aIscsiIQNs.get(i);
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
						new StringBuilder(String.valueOf(getProperty("hostLunMapTableHeader_ISCSAliasName"))).append(": ").toString(),
						iqn.getAliasName().equals("") ? "" : iqn.getAliasName(),
						"XML_TAG_IQN_Alias");
				node = new DefaultMutableTreeNode(cfgObj);
				iqnNode.add(node);
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(
						null,
						new StringBuilder(String.valueOf(getProperty("hostLunMapTableHeader_ISCSIIQN"))).append(": ").toString(),
						iqn.getHostIQN().equals("") ? "" : iqn.getHostIQN(),
						"XML_TAG_IQN_Name");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
						new StringBuilder(String.valueOf(getProperty("hostLunMapTableHeader_ISCSIUserName"))).append(": ").toString(),
						iqn.getUserName().equals("") ? "" : iqn.getUserName(),
						"XML_TAG_IQN_User_Name");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
						new StringBuilder(String.valueOf(getProperty("hostLunMapTableHeader_ISCSIUserPwd"))).append(": ").toString(),
						iqn.getUserPassword().equals("") ? ""
								: passwordDisplay(iqn.getUserPassword()),
						"XML_TAG_IQN_User_Password");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
						new StringBuilder(String.valueOf(getProperty("hostLunMapTableHeader_ISCSITargetName"))).append(": ").toString(),
						iqn.getTargetName().equals("") ? "     "
								: iqn.getTargetName(),
						"XML_TAG_IQN_Target_Name");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
						new StringBuilder(String.valueOf(getProperty("hostLunMapTableHeader_ISCSITargetPwd"))).append(": ").toString(),
						iqn.getTargetPassword().equals("") ? "     "
								: passwordDisplay(iqn.getTargetPassword()),
						"XML_TAG_IQN_Target_Password");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
						new StringBuilder(String.valueOf(getProperty("hostLunMapTableHeader_ISCSIIPAddr"))).append(": ").toString(),
						iqn.getIp().equals("0.0.0.0") ? "     "
								: iqn.getIp(),"XML_TAG_IQN_IPAddr");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
						new StringBuilder(String.valueOf(getProperty("hostLunMapTableHeader_ISCSINetMask"))).append(": ").toString(),
						iqn.getNetMask().equals("0.0.0.0") ? "     "
								: iqn.getNetMask(),"XML_TAG_IQN_Net_Mask");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
			}

		}
	}

	/**
	 * This returns one asterisk per character, so only the length of the password is shown. An
	 * empty input gives "".
	 */
	private String passwordDisplay(String pwd) {
		String ret = "";

		int length = pwd.length();

		for (int i = 0; i < length; i++) {
			ret = ret.concat("*");
		}

		return ret;
	}


	public void setStripeListNodeData() {
		stripeListNode.removeAllChildren();
		DefaultMutableTreeNode node;
		ArrayList[] valueList = null;
		ArrayList itemList = null;
		int index,tol;
		tol=0;
		try {
			ValidValueList[] stripeList = device.getLogicalDriveStripeValueList();
			int cnt = stripeList.length;
			index=0;
			for(int i=0;i<cnt;i++) {
				int[] value = stripeList[i].getValueList();
				String val = "";

				for(int j=0;j<value.length;j++) {
					if(j!=0) val = new StringBuilder(String.valueOf(val)).append(", ").toString();
					// Each list value v is shown as 1 << (v - 1). For example, 5 shows as 16 and 1
					// shows as 1. The "(default)" mark is matched against the raw value, not the
					// shifted one.
					val = new StringBuilder(String.valueOf(val)).append(1 << (value[j] - 1)).toString();
					if(value[j]==stripeList[i].getDefaultValue()) val = new StringBuilder(String.valueOf(val)).append("(default)").toString();
				}


				// The array position alone picks the RAID label. Positions 0, 1 and 2 become RAID
				// 0, 1 and 3, positions 4 and 5 become RAID 5 and 6, and any position past 5 is
				// dropped.
				if (i == 0) {
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
							new StringBuilder(String.valueOf(getProperty("configCreateLdPanel_RaidLevel_Raid0"))).append(": ").toString(),
							val,
							"XML_TAG_Stripe_RAID0");
					node = new DefaultMutableTreeNode(cfgObj);
					stripeListNode.add(node);
				}
				else if (i == 1) {
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
							new StringBuilder(String.valueOf(getProperty("configCreateLdPanel_RaidLevel_Raid1"))).append(": ").toString(),
							val,
							"XML_TAG_Stripe_RAID1");
					node = new DefaultMutableTreeNode(cfgObj);
					stripeListNode.add(node);
				}
				else if (i == 2) {
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
							new StringBuilder(String.valueOf(getProperty("configCreateLdPanel_RaidLevel_Raid3"))).append(": ").toString(),
							val,
							"XML_TAG_Stripe_RAID3");
					node = new DefaultMutableTreeNode(cfgObj);
					stripeListNode.add(node);
				}
				else if (i == 3) {
					// the fourth list entry gets no node
				}
				else if (i == 4) {
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
							new StringBuilder(String.valueOf(getProperty("configCreateLdPanel_RaidLevel_Raid5"))).append(": ").toString(),
							val,
							"XML_TAG_Stripe_RAID5");
					node = new DefaultMutableTreeNode(cfgObj);
					stripeListNode.add(node);
				}
				else if (i == 5) {
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
							new StringBuilder(String.valueOf(getProperty("configCreateLdPanel_RaidLevel_Raid6"))).append(": ").toString(),
							val,
							"XML_TAG_Stripe_RAID6");
					node = new DefaultMutableTreeNode(cfgObj);
					stripeListNode.add(node);
				}
		}
		}
		catch (Exception e) {
			// As with the schedule list, a failure leaves a partly built stripe list.
			return;
			} 
}
}
