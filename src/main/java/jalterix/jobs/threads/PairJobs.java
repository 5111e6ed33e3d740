/*
 * Runs storage pair (SMP) jobs on a worker thread and reports each one through a JobProgress
 * handed to updateProg. run picks edit, pause or resume, sync, async, split, switch or delete from
 * the job type in m_param, and createPair, delSMP and checkPairStatus are also called directly.
 * The pause, resume, sync, async, split and switch paths first call checkPairStatus, which throws
 * a JobException with a message key when the pair may not take the operation, and use
 * tryGetSMPTarDev to find the device in m_devList that holds the remote half of a pair. A pair
 * that lost its destination SMS is re-assigned by checkAndReassignBrokenPair, which then polls
 * until the destination reappears. asyncPairs and splitPairs share one order: lock and flush each
 * source volume on each host agent, VSS hosts last, then issue the pair commands, then unlock with
 * the lock tokens and delete any snapshot a VSS host took; lockVolume and UnLockVolume do the same
 * for one pair inside createPair.
 */
package jalterix.jobs.threads;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.DSCmdException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.QuickFunc;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.ExtendedHostInfo;
import jalterix.dataService.SAS;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;
import jalterix.jobs.JobException;
import jalterix.jobs.JobProgress;
import jalterix.jobs.params.CreatePairParam;
import jalterix.jobs.params.PairParam;
import jalterix.jobs.params.ThresholdParam;
import jalterix.snapshot.SnapshotCmd;
import jalterix.snapshot.SnapshotVolInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import tool.Tool;

/**
 * Progress goes out through updateProg, which is not declared here and so is inherited. The same
 * instance carries m_devList into every job method, so target-device lookups depend on that list.
 */
public class PairJobs extends MyObservable implements Runnable {
	
	/**
	 * Devices searched by tryGetSMPTarDev for the remote side of a pair. The caller's list is kept
	 * by reference, and its order decides which of several matching devices is returned.
	 */
	private ArrayList<Device> m_devList;
	/**
	 * Job description read only by run. It is null when the one-argument constructor was used.
	 */
	PairParam m_param;
	
	/**
	 * Each constant joins three values. The numeric code is compared with PairParam.getType() in
	 * run and passed as op to checkPairStatus. The key names the JobProgress message. The short
	 * string code is not read in this class. run has no branch for PAIR_CREATE, PAIR_UNASSIGN or
	 * PAIR_RESUME; resume is reached only through the pause branch's toggle.
	 */
	public static enum Keys {
		PAIR_CREATE ( 0, "job_createPair", "create"),
		PAIR_DELETE (1, "job_deletePair", "delete"),
		PAIR_EDIT (2, "job_editPair", "edit"),
		PAIR_PAUSE (3, "job_pausePair", "pause"),
		PAIR_SYNC (4, "job_syncPair", "sync"),
		PAIR_ASYNC (5, "job_asyncPair", "async"),
		PAIR_SPLIT (6, "job_splitPair", "split"),
		PAIR_SWITCH (7, "job_switchPair", "switch"),
		PAIR_UNASSIGN (8, "job_unassignPairTarget", "unassign"),
		PAIR_RESUME (9, "job_resumePair", "resume");
		
        private final String m_key, m_strcode;
        private final int m_code;
		
		private Keys(int code, String key, String strcode) {
			this.m_code = code;
			this.m_key = key;
			this.m_strcode = strcode;
		}
		
        public String key() { return m_key; }
        public String strCode() { return m_strcode; }
        public int code() { return m_code; }

        
	}
	
	private final boolean ENABLE_ASYNC_TARGET_SI = false;
	
	public PairJobs(ArrayList<Device> devList, PairParam param) {
		m_devList = devList;
		m_param = param;
	}
	
	/**
	 * Leaves m_param null. run reads m_param on its first line, so objects built this way serve
	 * direct calls such as createPair, delSMP or checkPairStatus.
	 */
	public PairJobs(ArrayList<Device> devList) {
		m_devList = devList;
	}
	
	/**
	 * Chooses one branch by comparing m_param.getType() with the Keys codes; a type matching none
	 * does nothing and reports no progress. Each branch builds its own JobProgress. A JobException
	 * becomes a failed progress carrying its message key, and any other exception becomes a
	 * generic failure.
	 */
	public void run() {
		if (m_param.getType() == Keys.PAIR_DELETE.code()) {
			JobProgress prog = new JobProgress(Keys.PAIR_DELETE.key(), 1);
			// No try here because delSMP catches its own exceptions and reports failure through
			// prog.
			delSMP(m_param.getPair(), m_param.isUnassign(), m_param.getTarDevice(), m_param.getAllDev(), prog);
		} else if (m_param.getType() == Keys.PAIR_EDIT.code()) {
			JobProgress prog = new JobProgress(Keys.PAIR_EDIT.key(), 1);
			try {
				// The compression flag is passed as 1 or 0 because editPair compares it with the
				// integer from getDataCompType.
				this.editPair(m_param.getPair(), m_param.getName(), m_param.getDescription(), (m_param.isComp())?1:0, m_param.getRTTIdx(), m_param.getPriority(), prog);
			} catch (JobException jobEx) {
				updateProg(prog.setFailed(jobEx.getMsgKey()));
			} catch (Exception e) {
				updateProg(prog.setFailed());
			}
		} else if (m_param.getType() == Keys.PAIR_PAUSE.code()) {
			JobProgress prog = new JobProgress(Keys.PAIR_PAUSE.key(), 1);
			// 30% is shown before the pair's state is read.
			updateProg(prog.setProg(30));
			SMP smp = m_param.getPair();
			
			try {
				// One job toggles the pair. A paused sync is resumed through resumePair, and
				// anything else is paused through pausePair, which does nothing unless a sync is
				// in progress.
				if (!smp.syncIsPaused()) {
					this.pausePair(smp);
				} else {
					this.resumePair(smp);
				}
				updateProg(prog.setProg(100));
				
				try {
					// Keeps the 100% state for one second before marking the job finished; an
					// interrupt only shortens the wait.
					Thread.sleep(1000);
				} catch (Exception e) {}
				updateProg(prog.setFinish());
			} catch (JobException jobEx) {
				updateProg(prog.setFailed(jobEx.getMsgKey()));
			} catch (Exception e) {
				Tool.printDebugMsg("pause or resume Fail", e);
				updateProg(prog.setFailed());
			}
		} else if (m_param.getType() == Keys.PAIR_SYNC.code()) {
			JobProgress prog = new JobProgress(Keys.PAIR_SYNC.key(), 1);
			updateProg(prog.setProg(10));
			try {
				this.syncPair(m_param.getPair(), prog);
			} catch(JobException e){
				// Uses the setFailed overload that takes the JobException itself. Any other
				// exception reports the fixed start-sync-failed key.
				updateProg(prog.setFailed(e));
			}catch (Exception e) {
				Tool.printDebugMsg ("syncPair Fail", e);
				updateProg(prog.setFailed("volumeCopyMirrorPane_Msg_StartSyncFailed"));
			}
		} else if (m_param.getType() == Keys.PAIR_ASYNC.code()) {
			JobProgress prog = new JobProgress(Keys.PAIR_ASYNC.key(), 1, m_param.getDevice());
			try {
				// The sasIdList argument is getNeedSetDefaultThres: pools whose SAS uid is in it
				// get thresParams applied. asyncPairs closes the flush agents in agentListForFlush
				// in its finally block.
				this.asyncPairs(m_param.agentListForFlush, m_param.filteredDeviceMgrList, m_param.getPairs(), m_param.getNeedSetDefaultThres(), m_param.getThresParams(), prog);
			} catch (Exception e) {
				Tool.printDebugMsg("asyncPair Fail", e);
				updateProg(prog.setFailed());
			}
		} else if (m_param.getType() == Keys.PAIR_SPLIT.code()) {
			JobProgress prog = new JobProgress(Keys.PAIR_SPLIT.key(), 1);
			try {
				this.splitPairs(m_param.agentListForFlush, m_param.getPairs(), prog);
			} catch (JobException e) {
				updateProg(prog.setFailed(e));
			} catch (Exception e) {
				Tool.printDebugMsg("splitPairs Fail", e);
				updateProg(prog.setFailed());
			}
		} else if (m_param.getType() == Keys.PAIR_SWITCH.code()) {
			JobProgress prog = null;
			// Devices reporting isESVA get a separate message key; every other device uses the
			// PAIR_SWITCH key.
			if (m_param.getDevice().isESVA()) {
				prog = new JobProgress("job_switchPairVV", 1);
			} else {
				prog = new JobProgress(Keys.PAIR_SWITCH.key(), 1);
			}
			try {
				this.switchPairs(m_param.getPair(), prog);
			} catch (JobException e) {
				updateProg(prog.setFailed(e));
			} catch (Exception e) {
				Tool.printDebugMsg("switchPairs Fail", e);
				updateProg(prog.setFailed());
			}
		}
	}
	
	/**
	 * Writes only the fields that differ from the pair's current values. A null name or
	 * description and a priority or rttIdx of -1 mean "leave unchanged". comp is applied only to
	 * async pairs on devices that support remote async compression. An AgentException or
	 * EIException becomes JobException(1, "msg_editPairFail"), and setters that already ran are
	 * not undone.
	 */
	public void editPair(SMP smp, String name, String desc, int comp, int rttIdx, int priority, JobProgress prog) throws JobException {
		updateProg(prog.setProg(10));
		
		try {			
			updateProg(prog.setProg(20));
			if (name != null) {
				if (name.compareTo(smp.getName()) != 0)
					smp.setName(name);
			}
			
			updateProg(prog.setProg(40));
			if (desc != null) {
				if (desc.compareTo(smp.getComment()) != 0)
					smp.setComment(desc);
			}
			
			updateProg(prog.setProg(60));
			if (priority != -1) {
				if (priority != smp.getPriority())
					smp.setPriority(priority);
			}
			
			updateProg(prog.setProg(80));
			if (smp.isAsyncVolPair() && smp.device.isSupportDSRemoteAsyncCompress()) {
				if (smp.getDataCompType() != comp) {
					smp.setDataCompType(comp);
				}
			}
			
			if (rttIdx != -1) {
				// The adaptive split timeout changes only when the pair records a nonzero
				// destination subsystem uid.
				if (smp.getAdaptiveSplitTimeout() != rttIdx && smp.getDstSMSSubsytemUid() != 0)
					smp.setAdaptiveSplitTimeout(rttIdx);
			}
			
			updateProg(prog.setProg(100));
			try {
				Thread.sleep(1000);
			} catch (Exception e) {}
			updateProg(prog.setFinish());
		} catch (AgentException ae) {
			throw new JobException(1, "msg_editPairFail");
		} catch (EIException ee) {
			throw new JobException(1, "msg_editPairFail");
		}
	}
	
	/**
	 * Validates first, so a pair checkPairStatus rejects throws before any command is sent. A pair
	 * with no sync in progress is left as it is and no error is raised. Agent and EI failures
	 * become JobException(1) without a message key.
	 */
	public void pausePair(SMP smp) throws JobException {
		checkPairStatus(Keys.PAIR_PAUSE.code(), smp);
		
		try {
			// only a sync in progress can be paused
			if (smp.syncIsInProgress()){
				smp.pauseSync();
				// Refreshes the local SMP object so later reads see the paused state.
				smp.device.updateSMP(smp);
			}
		} catch (AgentException e) {
			throw new JobException(1);
		} catch (EIException e) {
			throw new JobException(1);
		}
	}
			
	/**
	 * Validates, then for a pair with a remote side tries to re-assign a lost destination.
	 * Afterwards a destination SMS uid of 0 means the repair failed, and the method throws.
	 */
	public void resumePair(SMP smp) throws JobException {
		checkPairStatus(Keys.PAIR_RESUME.code(), smp);
		
		try {
			// For a local pair this returns smp.device. It may return null when no connected
			// device matches, and checkAndReassignBrokenPair then does nothing.
			Device tarDev = tryGetSMPTarDev(smp);
			
			// if is broken pair, reassign it.
			if (smp.isSMPwithRemoteMe()) {
				checkAndReassignBrokenPair(smp, tarDev);
			}
			
			// check again whether is broken pair which cannot be reassigned successfully.
			if (smp.getDstSMSUid() == 0)
				throw new JobException(1, "message_brokenPairNotRecovered");
			
			// A split sync-mirror pair that is paused needs continueSync followed by reSync. Any
			// other paused pair, including copies and async pairs, needs only continueSync. A pair
			// that is not paused gets no command. Example: a split, paused sync mirror takes the
			// first branch.
			if (smp.isVolSplit() && smp.syncIsPaused() && !smp.isVolumeCopy() && !smp.isAsyncVolPair()) {
				smp.continueSync();
				smp.reSync();
				smp.device.updateSMP(smp);
			} else if (smp.syncIsPaused()) {
				smp.continueSync();
				smp.device.updateSMP(smp);
			}
		
		} catch (AgentException e) {
			throw new JobException(1);
		} catch (EIException e) {
			throw new JobException(1);
		}
	}
	
	/**
	 * Swaps source and target roles. checkPairStatus runs outside the try, so its JobException
	 * reaches run. Later failures are reported on prog and the method returns. For pairs spanning
	 * two devices that support media extent access, a lost destination is repaired first. The
	 * target volume is then unassigned from the source device and the source volume assigned the
	 * other way. Next comes a wait until the pair leaves the source device. Async pairs get new
	 * async BAS/BAT objects on the new source side. switchSrcTarget then runs on the target's copy
	 * of the pair.
	 */
	public void switchPairs(SMP smp, JobProgress prog) throws JobException {
		updateProg(prog.setProg(10));
		
		Device srcDevice = smp.device;
		// Read before switching because the pair's attributes change once roles are swapped.
		boolean createBASForAsync = (smp.isAsyncVolPair());
		
		try {
			// A forced refresh whose failure is ignored, leaving the cached pair data in use.
			srcDevice.updateSMP(smp, true);
		} catch (Exception ex) {}
		
		Tool.printDebugMsg ("SMP:" + smp.getSMPIdString() + " start switch, srcBASForAsync "+smp.getSourceBASForAsyncAttribute()+", dstBASForAsync "+smp.getSourceBASForAsyncAttribute());
		
		// Holds the current source device uid. After the swap that device is the partner, and its
		// uid is stored in attribute 21 of the switched pair.
		int dstDeviceUid = srcDevice.uid;
		
		// Only the two src values are filled, when async objects are created. The dst values stay
		// empty strings, so the three dst attributes are written as empty strings after the swap.
		String srcBASForAsync= "",srcBATForAsync= "",dstBASForAsync= "",dstBATForAsync= "",dstBASIdForTakeSI= "";
		
		SMP targetPair = smp;
		Device targetDevice = smp.device;
		
		checkPairStatus(Keys.PAIR_SWITCH.code(), smp);
		
		if (smp.isSMPwithRemoteMe()) {
			targetDevice = tryGetSMPTarDev(smp);
		}
		
		// True for a local pair, or when tryGetSMPTarDev fell back to smp.device.
		boolean isMasterAndSlaveTheSame = (smp.device.uid==targetDevice.uid);
		
		try {
			// The same pair as the target device sees it. For a local pair this is a fresh lookup
			// on smp.device.
			targetPair = targetDevice.getSMPObject(smp.getSMPUid());
			// if is broken pair, reassign it.
			if (smp.getDstSMSUid() == 0 && targetPair.destinationSMS != null) {
				
				updateProg(prog.setProg(30));
				
				if (targetPair == null) {
					updateProg(prog.setFailed());
					return;
				}
				if (!isMasterAndSlaveTheSame && targetDevice.supportMediaExtentAccess && srcDevice.supportMediaExtentAccess) {
					checkAndReassignBrokenPair(smp, targetDevice);
					
					long time = System.currentTimeMillis();
					// Polls for up to 300000 ms (5 minutes), refreshing every 30 s, until both SMS
					// uids are nonzero. Elapsed 0, 30 000, … 300 000 gives at most 11 refreshes.
					// Exceptions skip the sleep of that pass but not the time check.
					while (System.currentTimeMillis() - time <= 300000) {
						try {
							srcDevice.updateSMP(smp, true);
							
							if (smp.getSrcSMSUid() !=0 && smp.getDstSMSUid()!=0)
								break;
							
							Thread.currentThread().sleep(30000);
						} catch (Exception ex) {
							
						}
					}
					
					// Both uids are needed before a swap. Either still 0 after the wait means the
					// destination was not recovered.
					if (smp.getSrcSMSUid() ==0 || smp.getDstSMSUid() == 0) {
						updateProg(prog.setFailed("message_switchSrcTargetFailed"));
						return;
					}
				
					// A pair whose sync has not completed is refused even after a successful
					// repair.
					if (!smp.syncComplete()) {
						updateProg(prog.setFailed("message_CannotSwitchSyncNotComplete"));
						return;	
					}
				}
				
				updateProg(prog.setProg(45));
			}
			
			// A missing SMS leaves its media id at 0, and the BAT lookups below then use uid 0.
			long dstMediaID = 0,srcmediaID = 0;
			if (smp.destinationSMS != null)
				dstMediaID = smp.destinationSMS.getAffLogicalMediaId();
			if (smp.sourceSMS != null)
				srcmediaID = smp.sourceSMS.getAffLogicalMediaId();
			BAT targetVV = targetDevice.getBATObject(dstMediaID);
			BAT srcVV = smp.device.getBATObject(srcmediaID);
			
			if (!isMasterAndSlaveTheSame && targetDevice.supportMediaExtentAccess && srcDevice.supportMediaExtentAccess) {
				int ret1 = 0, ret2 = 0;
				Tool.printDebugMsg ("smp "+smp+", smp.device "+smp.device+", targetDevice "+targetDevice+", targetVV "+targetVV);
				ArrayList srcSASList = new ArrayList(srcDevice.dataManager.getEIObjects(20));
				ArrayList tarSASList = new ArrayList(targetDevice.dataManager.getEIObjects(20));
				
				// unassign & assign
				if ((ret1 = QuickFunc.unAssignVV(smp.device, targetDevice, targetVV.getBATUid())) == 0) {
					// Arguments are reversed compared with the original direction: the old target
					// device comes first and the old source volume is assigned to it, giving the
					// new source role to the target device.
					ret2 = QuickFunc.assignVVToRemote(targetDevice, srcDevice, srcVV.getBATUid(), 0);
				}
				
				srcSASList = new ArrayList(srcDevice.dataManager.getEIObjects(20));
				tarSASList = new ArrayList(targetDevice.dataManager.getEIObjects(20));
				
				updateProg(prog.setProg(60));
				if (ret1 == 0 && ret2 == 0) {
					// Waits for the pair to vanish from the source device, 20 s per pass, with
					// timeout reduced by 20000 after each pass. From 300000 it reaches 0 after 15
					// passes, and the 16th refresh breaks. The target copy of the pair is read
					// afterwards whether or not it vanished.
					int timeout = 300000;
					long smpUid = smp.getSMPUid();
					SMP tmp = smp;
					// wait until the pair has left the source device
					while (true) {
						try {
							srcDevice.refreshSMSAndSMP();
							tmp = srcDevice.getSMPObject(smpUid);
							if (timeout <= 0 || tmp == null) {
								break;
							}
							
							Thread.sleep(20000);
						} catch (Exception ex) {
							Tool.printDebugMsg ("polling the SMP existing ", ex);
						}
						timeout -= 20000;
					}
						
					targetDevice.refreshSMSAndSMP();
					targetPair = targetDevice.getSMPObject(smpUid);
				}
				
				if (ret1 != 0 || ret2 != 0) {
					Tool.printDebugMsg("failed to assign/ unassign src and target, ret1 "+ret1+", ret2 "+ret2);
					updateProg(prog.setFailed("message_switchSrcTargetFailed"));
					return;
				}
			} else if (isMasterAndSlaveTheSame) {
				// A local pair is switched through the same object.
				targetPair = smp;
			}
			
			// For async pairs a new async BAS and BAT are created on the target side's SMS, which
			// becomes the source. The tier attribute is completed when the target volume's pool
			// has tier groups. The BAT and BAS that the old source recorded in its attributes are
			// then deleted. Errors in that deletion are only logged.
			if (createBASForAsync) {
				SMS srcSMS = targetDevice.getSMSByBATUid(targetVV.getBATUid());
				Tool.printDebugMsg ("dstDevice "+targetDevice.uid+", "+targetDevice.getAgent().ip);
				Tool.printDebugMsg ("srcSMS SC "+srcSMS.getSASIdString()+", "+new ArrayList(targetDevice.dataManager.getEIObjects(20)));
				BAS srcBAS_Async = targetDevice.createAndGetBASForAsync(srcSMS, 9, targetDevice.getMaxBATPerBAS(), false, false);
				if (targetVV.getOwnSAS().getTierGroupCount() > 0 && srcBAS_Async != null) {
					if (QuickFunc.completeBASTierAttribute(srcBAS_Async) != 0) {
						Tool.printDebugMsg("srcBAS_Async "+srcBAS_Async.getBASIdString()+", completeBASTierAttribute fail! ");
					}
				}
				BAT srcBAT_Async = targetDevice.createAndGetBATForAsync(srcSMS, srcBAS_Async, false);
				Tool.printDebugMsg("srcBAS_Async complete "+(srcBASForAsync = srcBAS_Async.getBASIdString()));
				Tool.printDebugMsg("srcBAT_Async complete "+(srcBATForAsync = srcBAT_Async.getBATIdString()));
				Tool.printDebugMsg("getSourceBASForAsyncAttribute "+smp.getSourceBASForAsyncAttribute());
				Tool.printDebugMsg("getSourceBATForAsyncAttribute "+smp.getSourceBATForAsyncAttribute());
				try {
					long srcBATUid = 0, srcBASUid =0;
					BAT srcbat = null;
					BAS srcbas = null;
					
					if (!"".equals(smp.getSourceBATForAsyncAttribute())) {
						// The attribute holds the uid in hexadecimal, so radix 16 is needed:
						// "1A2B" parses to 6699. An empty attribute leaves the object null and
						// nothing is deleted.
						srcBATUid = Long.parseLong(smp.getSourceBATForAsyncAttribute(), 16);
						srcbat = srcDevice.getBATObject(srcBATUid);
					}
					
					if (!"".equals(smp.getSourceBASForAsyncAttribute())) {
						srcBASUid =  Long.parseLong(smp.getSourceBASForAsyncAttribute(), 16);
						srcbas = srcDevice.getBASObject(srcBASUid);
					}
					
					Tool.printDebugMsg("srcbat "+srcbat+", srcbas "+srcbas);
					
					if (srcbat != null) {
						// The BAT goes before its BAS, the same order delSMSProcess uses, since it
						// deletes a BAS only once no BATs remain in it.
						QuickFunc.delBATProcess(srcbat);
					}
					
					if (srcbas != null) {
						QuickFunc.delBASProcess(srcbas);
					}
				} catch (Exception ex) {
					Tool.printDebugMsg("Delete bas/bat exception ", ex);
				}
			}
			
			Tool.printDebugMsg("Device "+targetPair.device.uid+",Role switch smp "+targetPair.getSMPIdString()+",src "+targetPair.getSrcSMSIdString()+",dst "+targetPair.getDstSMSIdString());
			
			targetPair.switchSrcTarget();
			Tool.printDebugMsg("isMasterAndSlaveTheSame "+isMasterAndSlaveTheSame+", targetPair "+targetPair+", targetPair.device.uid "+targetPair.device.uid+", dstDeviceUid "+dstDeviceUid);
			
			if (targetPair != null) {
				if (!isMasterAndSlaveTheSame) {
					// Attribute 21 holds the partner device's uid, as set elsewhere on create,
					// sync, async and repair. After the swap the partner is the old source device.
					// A local pair keeps its value.
					targetPair.setAttribute(dataServiceCode.virtualObjAttribute[21], String.valueOf(dstDeviceUid));
				}
			
				try {
					// A nonnegative role-switch sync count is written as an empty string, and a
					// negative one as "0".
					if (targetPair.getRoleSwitchSyncTimes() >=0) {
						targetPair.setAttribute(dataServiceCode.EonstorDSAttribute.roleSwitchSyncTimes.getAttributeKey(),"");
					} else
						targetPair.setAttribute(dataServiceCode.EonstorDSAttribute.roleSwitchSyncTimes.getAttributeKey(),"0");
					
					Tool.printDebugMsg("srcVV.getBelongBASForVirtualSnapshot() "+srcVV.getBelongBASForVirtualSnapshot());
					if (createBASForAsync) {
						// Attributes 11 and 18 get the new async BAS and BAT ids, the same slots
						// createPair and asyncPairs use for the source-side async objects. Slots
						// 15, 19 and 16 receive the empty dst strings.
						targetPair.setAttribute(dataServiceCode.virtualObjAttribute[11], srcBASForAsync);	
						targetPair.setAttribute(dataServiceCode.virtualObjAttribute[18], srcBATForAsync);
						targetPair.setAttribute(dataServiceCode.virtualObjAttribute[15], dstBASForAsync);
						targetPair.setAttribute(dataServiceCode.virtualObjAttribute[19], dstBATForAsync);
						targetPair.setAttribute(dataServiceCode.virtualObjAttribute[16], dstBASIdForTakeSI);
					}
				} catch (Exception ex) {
					Tool.printDebugMsg("Reset SMP attribute ", ex);
				}
			}
			
			updateProg(prog.setProg(80));
			if (srcDevice.isDS()) {
				// DS devices get the iSNS check between the two devices, with the old target
				// device passed first to match the new direction.
				QuickFunc.checkAndAssignISNS(targetDevice, srcDevice, false);
			}
			updateProg(prog.setProg(100));
			
			try {
				// Keeps the 100% state for about 1.2 s before finishing.
				Thread.sleep(1234);
			} catch (Exception e) {}
			updateProg(prog.setFinish("message_switchComplete"));
		} catch (Exception e1) {
			Tool.printDebugMsg("Switch src and target ", e1);
			updateProg(prog.setFailed("message_switchSrcTargetFailed"));
			return;
		}
	}
	
	/**
	 * Validates, repairs a lost remote destination, then issues the resync command. Validation
	 * throws JobException. Re-assignment and the final updateSMP may throw AgentException or
	 * EIException, which run turns into the start-sync-failed key. A failed resync command is
	 * caught and reported on prog rather than thrown.
	 */
	public void syncPair(SMP smp, JobProgress prog) throws AgentException, EIException, JobException {
		checkPairStatus(Keys.PAIR_SYNC.code(), smp);
		Device tarDev = tryGetSMPTarDev(smp);
		
		boolean isAsync = smp.isAsyncVolPair();
		
		// if is broken pair, reassign it.
		if (smp.isSMPwithRemoteMe()) {
			// Runs before the destination check below so a broken remote pair can be recovered.
			checkAndReassignBrokenPair(smp, tarDev);
		}
		
		// check again whether is broken pair which cannot be reassigned successfully.
		if (smp.getDstSMSUid() == 0) {
			updateProg(prog.setFailed("message_brokenPairNotRecovered"));
			return;
		}
		
		updateProg(prog.setProg(30));
		
		boolean ok = true;
		
		try{
			if (smp.isVolumeMirror()) {
				// Sync pairs resync only after they were split. Async pairs resync only when a
				// previous sync completed and none is running: they are paused first and then
				// reSync(true) is issued. Anything else sends no command and still counts as
				// success.
				if (!smp.isAsyncVolPair()) {
					if (smp.isVolSplit())
						smp.reSync();
				} else {
					if (smp.syncComplete() && !smp.syncIsInProgress()) {
						smp.pauseSync();
						smp.reSync(true);
					}
				}
			}
		} catch(Exception ex) {
			Tool.printDebugMsg("sync smp command failed ", ex);
			ok = false;
		}
		
		updateProg(prog.setProg(70));
		
		if (isAsync && ok) {
			// An async pair moving to sync loses every async BAS/BAT on both sides, but only once
			// the resync command did not fail.
			delAllBasBatForAsync(smp, tarDev, null);
		}
		
		updateProg(prog.setProg(90));
		if (ok) {
			// Attribute 9 takes "VolMirror Sync:<pair id>", the same format createPair writes.
			// asyncPairs writes "VolMirror Async:".
			smp.setAttribute(dataServiceCode.virtualObjAttribute[9], "VolMirror Sync:"+smp.getSMPIdString());
			// The partner uid is written only for a pair spanning two devices whose recorded
			// destination subsystem differs from tarDev.
			if ((smp.device.uid != tarDev.uid) && (smp.getDstSMSSubsytemUid() != tarDev.uid))
				smp.setAttribute(dataServiceCode.virtualObjAttribute[21], String.valueOf(tarDev.uid));
		}
		 
		if (ok) {
			smp.device.updateSMP(smp);
			updateProg(prog.setProg(100));
			try {
				Thread.sleep(1234);
			} catch (Exception e) {}
			updateProg(prog.setFinish("volumeCopyMirrorPane_Msg_StartSync"));
		} else {
			updateProg(prog.setFailed("volumeCopyMirrorPane_Msg_StartSyncFailed"));
			return;
		}
		
		
	}
	
	
	
	/**
	 * Turns a batch of pairs to async. Phase one, per pair, sets pool thresholds, validates, finds
	 * the target device and repairs a lost destination. Phase two, per pair, deletes active BATs
	 * in the old target async BAS, pauses sync and creates a new source BAS/BAT. Hosts then lock
	 * and flush each source volume, sources are activated and re-async is issued, and hosts unlock
	 * and drop VSS snapshots. Any pair failure marks the whole batch failed. In every case, past
	 * phase one the finally block closes the flush agents.
	 */
	public void asyncPairs(Map agentListForFlush, Map filteredDeviceMgrList, ArrayList<SMP> smpList, ArrayList<Long> sasIdList, ArrayList<ThresholdParam> thresParams, JobProgress prog) throws JobException {
		updateProg(prog.setProg(10));
		boolean availableSizeNotEnough = false;
		
		// The returned Vector holds the host agent list at index 1 and, at index 2, a map from
		// agent ip to the BAT uids mapped on that host. The later contains(vv.getBATUid()) checks
		// read that map.
		Vector vRet = QuickFunc.getAllHostFromList(agentListForFlush, smpList);
		ArrayList<Agent> hostList = (ArrayList<Agent>) vRet.get(1);
		HashMap<String, ArrayList<Long>> mapped = (HashMap<String, ArrayList<Long>>) vRet.get(2);
		Object ret;
		if (hostList.size() == 1)
			if ((ret = hostList.get(0)) == null) {
				updateProg(prog.setFailed());
			}
		
		Tool.printDebugMsg("inband host agent List "+hostList);
		
		// retVol[pair][host] keeps the token returned by each lock so the matching unlock can be
		// given it.
		byte[][][] retVol = new byte[smpList.size()][hostList.size()][];
		
		long[] activateID = new long[smpList.size()];
		int[] dstSubsystemUid;
		boolean[] srcSupportTiering;
		
		// Remote target devices are keyed by uid string so a device shared by several pairs is
		// stored once. dstSubsystemUid[k] holds the target device uid of pair k and starts as the
		// local device.
		HashMap<String, Device> targetDevList = new HashMap<String, Device>();
		dstSubsystemUid = new int[smpList.size()];
		srcSupportTiering = new boolean[smpList.size()];
		for (int k=0; k< smpList.size(); k++) {
			SMP smp = smpList.get(k);
			Device targetDevice = smp.device;
			dstSubsystemUid[k] = targetDevice.uid;
			long dstMediaID = 0,srcmediaID = 0;
			
			SMS dstSMS = smp.destinationSMS==null? smp.remoteDstSMS : smp.destinationSMS;
			
			if (dstSMS != null)
				dstMediaID = dstSMS.getAffLogicalMediaId();
			if (smp.sourceSMS != null)
				srcmediaID = smp.sourceSMS.getAffLogicalMediaId();
			// Both volumes are looked up on the local device. For pairs with a remote side the
			// target volume is looked up again further down.
			BAT targetVV = smp.device.getBATObject(dstMediaID);
			BAT srcVV = smp.device.getBATObject(srcmediaID);
			
			SAS pool = srcVV.getOwnSAS();
			
			// A JobException thrown here leaves asyncPairs and reaches run, whose async branch
			// reports a generic failure.
			checkPairStatus(Keys.PAIR_ASYNC.code(), smp);
			
			// The first pair in a chosen pool gets every thresParams entry, and the pool's uid is
			// then removed so later pairs in that pool take the else branch. Long.valueOf makes
			// remove take the value rather than an index. Pools not chosen get a default threshold
			// if they have none. A failure there marks progress failed while the loop goes on.
			if (pool != null) {
				if (sasIdList.contains(pool.getSASUid())) {
					for (int i=0; i<thresParams.size(); i++)
						QuickFunc.setSASThreshold(pool, thresParams.get(i).getThresholdOperationType(), thresParams.get(i).getRowIdx(), thresParams.get(i).getpercent(), thresParams.get(i).getPolicyCode());
					sasIdList.remove(Long.valueOf(pool.getSASUid()));
				} else {
					if (!QuickFunc.isOwnPoolWithThreshold(pool)) {
						if (!QuickFunc.createDefaultThreshold(pool))	
							updateProg(prog.setFailed("Snapshot_CreateSI_Msg_createThresholdFail"));
					}
				}
			}
			
			// A full pool only adds the pool-size hint to the failure message at the end.
			if (pool != null && pool.getPoolAvailableSize()==0) {
				availableSizeNotEnough = true;
			}
			// Remembered per pair so the new source BAS gets its tier attribute in phase two.
			srcSupportTiering[k] = (pool != null && pool.getTierGroupCount() > 0);
			
			// Finds the remote device and its target volume: through the destination SMS, else
			// through the target device's copy of the pair, else through label 24, which
			// createPair writes as the target volume uid in decimal. Exceptions inside are logged,
			// and the loop continues with the next pair.
			if (smp.isSMPwithRemoteMe()) {
				try {
					if (smp.isSMPwithRemoteMe()) {
						// get destination VV
						targetDevice = tryGetSMPTarDev(smp);
						if (targetDevice == null) {
							updateProg(prog.setFailed("message_CannotAsyncNotConnectedTarget"));
							return;
						}
						
						dstSubsystemUid[k] = targetDevice.uid;
						if (!targetDevList.containsKey(String.valueOf(targetDevice.uid)))
							targetDevList.put(String.valueOf(targetDevice.uid), targetDevice);
						
						if(smp.destinationSMS!=null)
							targetVV = targetDevice.getBATObject(smp.destinationSMS.getAffLogicalMediaId());
						else {
							SMP dSMP = targetDevice.getSMPObject(smp.getSMPUid());
							if (dSMP != null)
								targetVV = targetDevice.getBATObject(dSMP.destinationSMS.getAffLogicalMediaId());
							else {
								try {
									long targetVVUId = Long.parseLong(smp.device.getSMPLabel(smp, dataServiceCode.virtualObjAttribute[24], true));
									targetVV = targetDevice.getBATObject(targetVVUId);
								}catch(Exception e) {}
							}
						}
					}
					
					if (smp.isSMPwithRemoteMe()) {
						checkAndReassignBrokenPair(smp, targetDevice);
					}
					
					// check again whether is broken pair which cannot be reassigned successfully.
					if (smp.destinationSMS == null) {
						if (smp.device.isDS()) {
							String myRet = QuickFunc.checkAndAssignISNS(smp.device, targetDevice, true);
							if (myRet.length() != 0) {
								updateProg(prog.setFailed("message_brokenPairNotRecovered,"+myRet));
								return;
							}
						}
						updateProg(prog.setFailed("message_brokenPairNotRecovered"));
						return;
					}
				} catch (Exception ee) {
					Tool.printDebugMsg("Async Exception ", ee);
				}
			}
		}
		
		updateProg(prog.setProg(20));
		boolean verbose = false;
		boolean groupLunOk = true;
		String flushRetStr = "";
		
		try {
			try {
				long srcActBATID[] = new long[smpList.size()];
				boolean syncToAsync[] = new boolean[smpList.size()];
				BAS targetBAS[] = new BAS[smpList.size()];
				long[][] newSrcUid = new long[smpList.size()][];
				boolean asyncOk[] = new boolean[smpList.size()];
				
				for (int k=0; k< smpList.size(); k++) {
					SMP smp = smpList.get(k);
					asyncOk[k] = true;
					srcActBATID[k] = -1;
					// A pair without a source async BAS is still a sync pair. Only pairs that were
					// already async have their old async objects deleted after success.
					syncToAsync[k] = (smp.getSrcBASForAsync()==null)? true:false;
					Tool.printDebugMsg("Smp device:"+smp.device.uid);
					Device targetDevice = smp.device;
					if (smp.isSMPwithRemoteMe()) {
						targetDevice = targetDevList.get(String.valueOf(dstSubsystemUid[k]));
						Tool.printDebugMsg("targetDevice device:"+targetDevice);
					}
					
					long dstMediaID = 0,srcmediaID = 0;
					
					SMS dstSMS = smp.destinationSMS==null? smp.remoteDstSMS : smp.destinationSMS;
					
					if (dstSMS != null) {
						dstMediaID = dstSMS.getAffLogicalMediaId();
					}
					
					if (smp.sourceSMS != null)
						srcmediaID = smp.sourceSMS.getAffLogicalMediaId();
					BAS targetBAS_Async = null;
					
					BAT targetBAT_Async = smp.getTargetBATForAsync();
					targetBAS[k] = smp.getTargetBASForTakeSI();
					ArrayList belongBASs;
					BAT targetVV = null;
					
					if (targetDevice != null) {
						Tool.printDebugMsg ("dstMediaID "+Long.toHexString(dstMediaID).toUpperCase());
						
						targetVV = targetDevice.getBATObject(dstMediaID);
						Tool.printDebugMsg ("Device "+targetDevice.uid+",BATs "+new ArrayList(targetDevice.dataManager.getEIObjects(23)));
						
						if (targetVV != null)
							targetBAT_Async = targetVV.getBelongBATForVolPairAsync();
					}
					
					Tool.printDebugMsg ("Src device "+smp.device.uid);
					Tool.printDebugMsg ("Target device "+targetDevice.uid);
					
					// get targetBAS for async
					targetBAS_Async = smp.getTargetBASForAsync();
					if (targetBAT_Async != null) {
						targetBAS_Async = targetBAT_Async.getOwnBAS();
					}

					// get targetBAS for SI
					belongBASs = targetVV.getBelongBASForVirtualSnapshot();
					if (belongBASs.size() != 0) {
						targetBAS[k] = (BAS)belongBASs.get(0);
					}
					
					// del target side active bats for Async
					if (targetBAS_Async != null) {
						ArrayList batList = targetBAS_Async.getBelongBAT();
						Tool.printDebugMsg ("Target BATList "+batList);
						
						BAT bat;
						for (Iterator i = batList.iterator() ; i.hasNext() ;) {
					  		bat = (BAT) i.next();
					  		
					  		if (!bat.isActive() && bat.getActActualTime() <= 0)
					  			continue;
					  		
					  		try {
					  			QuickFunc.delBATProcess(bat);
					  		} catch (Exception ex) {
					  			Tool.printDebugMsg ("Del target side bat ", ex);
					  		}
					  	}
					}
						
					Tool.printDebugMsg ("Set sync pause ");
					// Sync is paused before the new source async objects are created.
					smp.pauseSync();
					
					// The returned array holds the new BAS uid at index 0 and the new BAT uid at
					// index 1, the layout every later use of newSrcUid relies on.
					newSrcUid[k] = smp.device.createBasBatForAsync(srcmediaID, true, true);
					if (srcSupportTiering[k]) {
						QuickFunc.completeBASTierAttribute(smp.device.getBASObject(newSrcUid[k][0]));
					}
				}
				
				boolean isThroughVSS = false;
				Tool.printDebugMsg("== Start VSS section ==");
				ArrayList<Agent> newHostList = new ArrayList<Agent>();
				// Builds newHostList with hosts lacking VSS at the head and VSS hosts at the tail,
				// dropping nulls, so plain locks happen first. Example: V1, N1, V2, N2 becomes N2,
				// N1, V1, V2. Since nulls are dropped, newHostList is never longer than hostList,
				// so its indexes fit retVol.
				for (int h=0; h< hostList.size(); h++) {
					Agent agent = hostList.get(h);
					if (agent != null) {
						agent.setVssExistFlag(agent.isVSSExist());
						if (agent.isVssExistFlag()) {
							Tool.printDebugMsg("agent has VSS: "+agent.ip);
							newHostList.add(agent);
						} else {
							Tool.printDebugMsg("agent has no VSS: "+agent.ip);
							// insert into the head of list.
							newHostList.add(0, agent);
						}
					}
				}
				
				// Indexed by position in newHostList, then by pair.
				String vssCmdFileName[][] = new String[newHostList.size()][smpList.size()];
				boolean isBATMappedOnVSSHost[] = new boolean[smpList.size()];
				
				// A pair counts as VSS-mapped when its source volume appears in the mapped list of
				// any VSS host. A host ip missing from the map throws, and that pair is skipped
				// for this host.
				for (int h=0; h< newHostList.size(); h++) {
					Agent agent = newHostList.get(h);
					if (agent.isVssExistFlag()) {
						Tool.printDebugMsg("check map for VSS agent "+agent.ip);
						for (int i=0; i< smpList.size(); i++) {
							SMP smp = smpList.get(i);
							
							BAT vv = smp.device.getBATObject(smp.sourceSMS.getAffLogicalMediaId());
							
							try {
								isBATMappedOnVSSHost[i] |= mapped.get(agent.ip).contains(vv.getBATUid());
								Tool.printDebugMsg ("isBATMappedOnVSSHost "+vv.getBATUid()+" : "+isBATMappedOnVSSHost[i]);
							} catch(Exception e) {
								continue;
							}
						}
					}
				}
				
				for (int h=0; h< newHostList.size(); h++) {
					Agent agent = newHostList.get(h);
					
					Vector v = null;
					boolean outband = false;
					if (agent != null) {
						Tool.printDebugMsg ("lock for agent "+agent.ip);
						
						ArrayList<SnapshotVolInfo> volinfos = new ArrayList<SnapshotVolInfo>();
						
						for (int i=0; i< smpList.size(); i++) {
							SMP smp = smpList.get(i);
							BAT vv = smp.device.getBATObject(smp.sourceSMS.getAffLogicalMediaId());
							Tool.printDebugMsg("  SMP: "+smp.getSMPIdString());
							Tool.printDebugMsg("  BAT: "+vv.getBATIdString());
							
							// Recomputed per pair. After the loop it holds the value for the last
							// pair, which decides the I/O timeout around lockMultiVolume.
							isThroughVSS = agent.isVssExistFlag() && isBATMappedOnVSSHost[i];
							Tool.printDebugMsg("  isThroughVSS: "+isThroughVSS);
							
							// The VSS host gets a command file holding the set-BAS-active bytes
							// for the new source BAS, plus the re-async command when the pair is a
							// split mirror. That is why the activation step skips VSS-mapped
							// pairs. A failed send is only logged.
							if (isThroughVSS) {
								// write command file into shared folder
								Vector fileData = new Vector();
								
								BAS srcBas = smp.device.getBASObject(newSrcUid[i][0]);
								BAT srcBat = smp.device.getBATObject(newSrcUid[i][1]);
								fileData.add(srcBas.device.getSetBASActiveBytes(srcBas.getSASUid(), srcBas.getBASUid(), 0, 0));
								
								if (smp.isVolumeMirror() && smp.isVolSplit()) {
									fileData.add(smp.getReAsyncCmd(srcBat, null, true));
								}
								
								try {
									vssCmdFileName[h][i] = agent.sendVSSCmdFile(vv.getBATIdString(), fileData, true, vv.device.deviceID);
									Tool.printDebugMsg("  vssCmdFileName: "+vssCmdFileName[h][i]);
								} catch (AgentException e) {
									e.printStackTrace();
									Tool.printDebugMsg ("  VSS SEND FILE ERROR  ", e);
								}
								
							}
							
							activateID[i] = 0;
							// A flush entry whose first field equals this agent's ip and that has
							// three fields means out-of-band access. Platform code 0 turns the
							// disk field into a physical-drive path, so disk field 3 becomes
							// \\.\PhysicalDrive3.
							String flush[] = vv.getFlushInformation();
							for (int j = 0; j < flush.length; j++) {
								String[] args = QuickFunc.splitWithNullString(flush[j], ",");
								// outband keeps the result of the last entry tested. The loop
								// breaks on the first match, so after it outband is true only when
								// a match was found.
								if (outband = agent.ip.equals(args[0]) && args.length == 3) {
									String bas_disk_name = args[2];
									if (BAT.parsePlatform(args[1]) == 0) {
										bas_disk_name = "\\\\.\\PhysicalDrive" + args[2];
									}
									
									Tool.printDebugMsg(" bas_disk_name "+bas_disk_name);
									
									if (isThroughVSS) {
										// The 64-bit BAT uid is split into its low and high 32
										// bits: 0x0000000500000007 gives 7 and 5.
										volinfos.add(new SnapshotVolInfo(vv.device, vv, (int)(vv.getBATUid() & 0x00000000FFFFFFFF),(int)(vv.getBATUid() >> 32), bas_disk_name));
									} else {									
										v = QuickFunc.lockVolume(agent,  vv, bas_disk_name);
										
										activateID[i] = Long.parseLong(v.get(0).toString());
									}
									
									break;
								}
							}
							
							// Without a matching flush entry the volume is locked in-band through
							// the source SMS uid.
							if (!outband) {
								if (isThroughVSS) {
									volinfos.add(new SnapshotVolInfo(smp.getSrcSMSUid(), (int)(vv.getBATUid() & 0x00000000FFFFFFFF), (int)(vv.getBATUid() >> 32)));
								} else {								
									v = QuickFunc.lockVolume(smp.device, agent, smp.getSrcSMSUid(),  (int)(vv.getBATUid() & 0x00000000FFFFFFFF), (int)(vv.getBATUid() >> 32));
									
									activateID[i] = Long.parseLong(v.get(0).toString());
								}
							}
							
							if (!isThroughVSS) {
								if (v != null) {
									// Index 1 of the lock result is the token for unlock. Index 2
									// is flush text, and only the first nonempty one is kept.
									retVol[i][h] = (byte[])v.get(1);
									
									if (flushRetStr.length() == 0) {
										flushRetStr = v.get(2).toString();
									}
								}
								
								// A flush message for a mapped volume turns the success message
								// into the with-flush-error form.
								if (flushRetStr.length() != 0 && vv.isMapped()) {
									verbose = true;
								}
							}
						}
						
						// VSS-routed volumes of this host are locked together. The I/O timeout is
						// raised to 300000 ms for the call and set back to 60000 ms afterwards.
						if (volinfos.size() > 0) {
							Tool.printDebugMsg ("lockMultiVolume: size = "+volinfos.size());
							
							if (isThroughVSS) {
								agent.setIOTimeout(300000);
							}
							v = QuickFunc.lockMultiVolume(agent, volinfos);
							
							if (isThroughVSS) {
								agent.setIOTimeout(60000);
							}
							
							if (v != null) {
								// A single token covers every pair on this host.
								for (int i=0; i< smpList.size(); i++) {
									retVol[i][h] = (byte[])v.get(1);
								}
								
								if (flushRetStr.length() == 0) {
									flushRetStr = v.get(2).toString();
								}
								
								if (flushRetStr.length() != 0) {
									verbose = true;
								}
							}
						}
					}
				}
				
				updateProg(prog.setProg(40));
				for (int k=0; k< smpList.size(); k++) {
					SMP smp = smpList.get(k);
					
					// Non-VSS pairs activate the new source BAS here and keep the returned BAT id.
					// VSS-mapped pairs keep -1, since their host ran the activation from the
					// command file.
					long srcBASUid = newSrcUid[k][0];
					long srcBATUid = newSrcUid[k][1];
					BAS srcBas = smp.device.getBASObject(srcBASUid);
					BAT srcBat = smp.device.getBATObject(srcBATUid);

					if (!isBATMappedOnVSSHost[k])
						srcActBATID[k] = srcBas.device.setBASActive(srcBas.getSASUid(), srcBas.getBASUid(), 0, 0);
					
					try {
						Tool.printDebugMsg("Src BAT for Async "+srcBat);
						Tool.printDebugMsg("SAS "+smp.getSASIdString()+",src "+smp.getSrcSMSIdString()+",smp "+smp.getSMPIdString());
						if (smp.isVolumeMirror() && smp.isVolSplit()) {
							if (isBATMappedOnVSSHost[k]) {
								// re-async by vss
								if (smp.getRoleSwitchSyncTimes() == 0)
									smp.setAttribute(dataServiceCode.EonstorDSAttribute.roleSwitchSyncTimes.getAttributeKey(),"1");
								smp.agentSyncSMP(srcBat, null);
							} else if (srcActBATID[k] != -1) {
								smp.reAsync(srcBat, null, true);
							}
						}
						
						if (!syncToAsync[k]) {
							Device targetDevice = smp.device;
							if (smp.isSMPwithRemoteMe()) {
								targetDevice = targetDevList.get(String.valueOf(dstSubsystemUid[k]));
								Tool.printDebugMsg ("targetDevice device:"+targetDevice);
							}
						}
					} catch (Exception ex) {
						// One failing pair sets groupLunOk false, which makes the whole batch
						// report failure.
						groupLunOk = false;
						asyncOk[k] = false;
						Tool.printDebugMsg("Async command fail ", ex);
					}
				}
				
				updateProg(prog.setProg(80));
				// Unlocks every pair on every host with its stored token, ignoring unlock errors.
				// For VSS-routed pairs it then reads the host's command file, whose index 2 holds
				// the uid of the snapshot BAT the host created, and deletes that BAT.
				for (int h=0; h< newHostList.size(); h++) {
					Agent agent = newHostList.get(h);
					
					for (int i=0; i< smpList.size(); i++) {
						SMP smp = smpList.get(i);
	
						BAT vv = smp.device.getBATObject(smp.sourceSMS.getAffLogicalMediaId());
						BAS ownBAS = vv.getOwnBAS();
						
						boolean outband = false;
						String flush[] = vv.getFlushInformation();
						for (int j = 0; j < flush.length; j++) {
							String[] args = QuickFunc.splitWithNullString(flush[j], ",");
							if (outband = agent.ip.equals(args[0]) && args.length == 3) {
								String bas_disk_name = args[2];
								if (BAT.parsePlatform(args[1]) == 0)
									bas_disk_name = "\\\\.\\PhysicalDrive" + args[2];
								try {
									QuickFunc.unlockVolume(agent,  vv, bas_disk_name, retVol[i][h]);
								} catch (Exception e) {}
								break;
							}
						}
						if (!outband)
							try {
								QuickFunc.unlockVolume(smp.device, agent, ownBAS.getBASUid(), (int)(vv.getBATUid() & 0x00000000FFFFFFFF), (int)(vv.getBATUid() >> 32), retVol[i][h]);
							} catch (Exception e) {}
						
						isThroughVSS = agent.isVssExistFlag() && isBATMappedOnVSSHost[i];
						
						if (isThroughVSS) {
							// get the SI taken by the VSS host from its command file
							long batid = -1;
							try {
								batid = (Long)agent.readVSSCmdFile(vssCmdFileName[h][i], vv.device.deviceID).get(2);
								Tool.printDebugMsg ("New SI ID = "+Long.toHexString(batid).toUpperCase());
								
								try {
									// Delete the VSS SI
									BAT virtualSnapshot = smp.device.getBATObject(batid);
									if (virtualSnapshot != null) {							
										// The result is unused. A null owner BAS throws here, and
										// the delete is skipped through the outer catch.
										virtualSnapshot.getOwnBAS().getBASUid();
										boolean reTry = false;
										do {
											reTry = false;
											try {
												virtualSnapshot.delMe();
											} catch (EIException ei) {
												// maybe not completed creating
												ei.printStackTrace();
												// Status 1 is retried every 1.5 s until the delete
												// is accepted; any other status is rethrown and
												// logged.
												if (ei.status == 1) {
													reTry = true;
													Thread.sleep(1500);
													continue;
												} else {
													reTry = false;
													throw ei;
												}
											}
										} while (reTry);
										
										// Polls every 1.5 s until the snapshot is no longer
										// creating or deleting, stopping early if a refresh
										// throws.
										do {
											try {
												Thread.sleep(1500);
												virtualSnapshot.device.updateBAT(virtualSnapshot, false);
												Tool.printDebugMsg("Del SI "+virtualSnapshot+", deleting and polling...");
											} catch (Exception ex) {
												Tool.printDebugMsg("", ex);
												break;					
											}
										} while (virtualSnapshot.isCreatingOrDeleting());
									}
								} catch (Exception e) {
									e.printStackTrace();
									Tool.printDebugMsg ("Del SI failed.", e);
								}
							} catch(Exception e) {
								groupLunOk = false;
								asyncOk[i] = false;
								Tool.printDebugMsg ("readVSSCmdFile Async command fail ", e);
							}
						}
					}
				}
				
				// On success each pair records its new async BAS and BAT ids in attributes 11 and
				// 18, sets attribute 9 to "VolMirror Async:<pair id>" and records the partner uid.
				// Pairs that were already async then lose their old async objects, while the ones
				// now named in the attributes are kept.
				if (groupLunOk) {
					for (int k=0; k< smpList.size(); k++) {
						SMP smp = smpList.get(k);
						Device targetDevice = smp.device;
						if (smp.isSMPwithRemoteMe()) {
							targetDevice = targetDevList.get(String.valueOf(dstSubsystemUid[k]));
						}
						
						long srcBASUid = newSrcUid[k][0];
						long srcBATUid = newSrcUid[k][1]; 
						BAS srcBAS_Async = smp.device.getBASObject(srcBASUid);
						BAT srcBAT_Async = smp.device.getBATObject(srcBATUid);
						
						try {
							if (srcBAS_Async != null)
								smp.setAttribute(dataServiceCode.virtualObjAttribute[11], srcBAS_Async.getBASIdString());
							if (srcBAT_Async != null)
								smp.setAttribute(dataServiceCode.virtualObjAttribute[18], srcBAT_Async.getBATIdString());
							smp.setAttribute(dataServiceCode.virtualObjAttribute[9], "VolMirror Async:"+smp.getSMPIdString());
							if ((smp.device.uid != targetDevice.uid) && (smp.getDstSMSSubsytemUid() != targetDevice.uid))
								smp.setAttribute(dataServiceCode.virtualObjAttribute[21], String.valueOf(targetDevice.uid));
						} catch (Exception ex) {
							Tool.printDebugMsg("SMP attribute ", ex);
						}
						
						try {
							if (!syncToAsync[k])
								deleteOldBasBatForAsync(smp, targetDevice, true, false);
						} catch (Exception ex) {
							Tool.printDebugMsg("Del old bas bat for async ", ex);
						}
					}
				} else {
					// remove the async BAS/BAT created for the pairs that failed
					for (int k=0; k< smpList.size(); k++) {
						SMP smp = smpList.get(k);
						// Only pairs flagged as failed lose their new BAS/BAT. Pairs that
						// succeeded keep theirs, though the job still reports failure.
						if (!asyncOk[k]) {
							long srcBASUid = newSrcUid[k][0];
							long srcBATUid = newSrcUid[k][1]; 
							BAS srcBAS_Async = smp.device.getBASObject(srcBASUid);
							BAT srcBAT_Async = smp.device.getBATObject(srcBATUid);
							
							if (srcBAT_Async != null) {
								QuickFunc.delBATProcess(srcBAT_Async);
							}
							
							if (srcBAS_Async != null) {
								QuickFunc.delBASProcess(srcBAS_Async);
							}
						}
					}
				}
				
				if (groupLunOk) {
					updateProg(prog.setProg(100));
					
					try {
						Thread.sleep(1234);
					} catch (Exception e) {}
					// Message keys may carry an argument after a comma, here the first flush text.
					updateProg(prog.setFinish((verbose)?"message_asyncSuccessWithFlushErr,"+flushRetStr:"message_asyncSuccess"));
				} else {
					// The pool-size hint is appended when any source pool reported zero available
					// size.
					updateProg(prog.setFailed("message_StartSyncFailed" + (availableSizeNotEnough?",message_checkPoolAvailableSize":"")));
				}
			} catch (Exception ex) {
				Tool.printDebugMsg ("Re-async failed ", ex);
				updateProg(prog.setFailed("message_StartSyncFailed" + (availableSizeNotEnough?",message_checkPoolAvailableSize":"")));
			}
		} finally {
			try {
				// Runs after success, failure or exception in the later phases, so flush agents
				// are closed once this stage is reached.
				closeAgent(agentListForFlush, filteredDeviceMgrList);
			} catch (Exception ecx) {
				Tool.printDebugMsg("closeAgent Failed", ecx);
			}
		}
	}
	
	/**
	 * Closes each flush agent whose ip matches no device manager's agent ip; agents are compared
	 * by ip string, not by object. The map's values are copied before iterating. The map is
	 * cleared at the end, so later calls see no agents.
	 */
	private void closeAgent(Map agentListForFlush, Map filteredDeviceMgrList) {
		ArrayList devMgrList = new ArrayList(filteredDeviceMgrList.values());
		for (Iterator j = new ArrayList(agentListForFlush.values()).iterator(); j.hasNext() ; ) {
			Agent flushAgent = (Agent) j.next();
			boolean isDeviceAgent = false;
			for (Iterator i = devMgrList.iterator() ; i.hasNext() ; ) {
				Device mgr = (Device) i.next();
				Agent agent = mgr.getAgent();
				
				if (flushAgent.ip.equals(agent.ip)) {
					isDeviceAgent = true;
					break;
				}
			}
			
			// agents shared with a device manager stay open
			if (!isDeviceAgent) 
				try {
					flushAgent.close();
				} catch (Exception ex) {
					Tool.printDebugMsg("Close agent failed ", ex);
				}
		}
		
		agentListForFlush.clear();
	}
	
	/**
	 * Validates every pair before touching any host, so one rejected pair throws before anything
	 * is locked. It then uses the async order: lock and flush on each host, VSS hosts last; split
	 * off the non-VSS pairs directly; unlock and delete the snapshot each VSS host took. Split-off
	 * failures make the whole job fail.
	 */
	public void splitPairs(Map agentListForFlush, ArrayList<SMP> smpList, JobProgress prog) throws JobException {
		updateProg(prog.setProg(10));
		
		for (int i=0; i< smpList.size(); i++) {
			SMP smp = smpList.get(i);
			checkPairStatus(Keys.PAIR_SPLIT.code(), smp);
		}
		
		// Index 1 of the result is the host list, and index 2 maps host ip to the BAT uids mapped
		// there.
		Vector vRet = QuickFunc.getAllHostFromList(agentListForFlush, smpList);
		ArrayList<Agent> hostList = (ArrayList<Agent>)vRet.get(1);
		HashMap<String, ArrayList<Long>> mapped = (HashMap<String, ArrayList<Long>>)vRet.get(2);
		
		Object ret;
		if (hostList.size() == 1)
			if ((ret = hostList.get(0)) == null) {
				updateProg(prog.setFailed());
			}
		
		Tool.printDebugMsg("inband host agent List "+hostList);
		
		byte[][][] retVol = new byte[smpList.size()][hostList.size()][];
		
		long[] activateID = new long[smpList.size()];
		
		boolean groupLunOk = true;
		boolean verbose = false;
		String flushRetStr = "";
				
		try {
			boolean isThroughVSS = false;
			
			ArrayList<Agent> newHostList = new ArrayList<Agent>();
			for (int h=0; h< hostList.size(); h++) {
				Agent agent = hostList.get(h);
				if (agent != null) {
					// check agent VSS
					agent.setVssExistFlag(agent.isVSSExist());
					if (agent.isVssExistFlag()) {
						// add to the tail of list.
						newHostList.add(agent);
					} else {
						// insert into the head of list.
						newHostList.add(0, agent);
					}
				}
			}
			
			String vssCmdFileName[][] = new String[newHostList.size()][smpList.size()];
			boolean isBATMappedOnVSSHost[] = new boolean[smpList.size()];
			
			// Marks a pair VSS-mapped when its source volume is in the mapped list of any VSS
			// host. A missing ip entry is ignored.
			for (int h=0; h< newHostList.size(); h++) {
				Agent agent = newHostList.get(h);
				if (agent.isVssExistFlag()) {
					for (int i=0; i< smpList.size(); i++) {
						SMP smp = smpList.get(i);
						BAT vv = smp.device.getBATObject(smp.sourceSMS.getAffLogicalMediaId());
						try {
							isBATMappedOnVSSHost[i] |= mapped.get(agent.ip).contains(vv.getBATUid());
						} catch(Exception e) {}
					}
				}
			}
				
			for (int h=0; h< newHostList.size(); h++) {
				Agent agent = newHostList.get(h);
				Vector v = null;
				boolean outband = false;
				if (agent != null) {
					ArrayList<SnapshotVolInfo> volinfos = new ArrayList<SnapshotVolInfo>();
					
					for (int i=0; i< smpList.size(); i++) {
						SMP smp = smpList.get(i);
						
						BAT vv = smp.device.getBATObject(smp.sourceSMS.getAffLogicalMediaId());
						
						isThroughVSS = agent.isVssExistFlag() && isBATMappedOnVSSHost[i];
						
						if (isThroughVSS) {
							// write command file into shared folder
							Vector fileData = new Vector();
							// The VSS host receives the split-off command and runs it itself, so
							// the direct split-off below skips these pairs.
							fileData.add(smp.getSplitOffCmd());
							
							try {
								vssCmdFileName[h][i] = agent.sendVSSCmdFile(vv.getBATIdString(), fileData, true, vv.device.deviceID);
							} catch (AgentException e) {
								e.printStackTrace();
							}
						}
						
						activateID[i] = 0;
						// each entry: "ip,platform,disk index"
						String flush[] = vv.getFlushInformation();
						
						for (int j = 0; j < flush.length; j++) {
							String[] args = QuickFunc.splitWithNullString(flush[j], ",");
							// outband is true only for the entry that matched, three fields with
							// this agent's ip, because the loop breaks there.
							if (outband = agent.ip.equals(args[0]) && args.length == 3) {
								String bas_disk_name = args[2];
								if (BAT.parsePlatform(args[1]) == 0) {
									bas_disk_name = "\\\\.\\PhysicalDrive" + args[2];
								}
								
								Tool.printDebugMsg(" bas_disk_name "+bas_disk_name);
								
								if (isThroughVSS) {
									// VSS volumes are gathered for one lockMultiVolume call per
									// host.
									volinfos.add(new SnapshotVolInfo(vv.device, vv, (int)(vv.getBATUid() & 0x00000000FFFFFFFF),(int)(vv.getBATUid() >> 32), bas_disk_name));
								} else {									
									v = QuickFunc.lockVolume(agent,  vv, bas_disk_name);
									
									activateID[i] = Long.parseLong(v.get(0).toString());
								}
								
								break;
							}
						}
						
						if (!outband) {
							if (isThroughVSS) {
								volinfos.add(new SnapshotVolInfo(smp.device, smp.getSrcSMSUid(), (int)(vv.getBATUid() & 0x00000000FFFFFFFF), (int)(vv.getBATUid() >> 32)));
							} else {							
								v = QuickFunc.lockVolume(smp.device, agent, smp.getSrcSMSUid(),  (int)(vv.getBATUid() & 0x00000000FFFFFFFF), (int)(vv.getBATUid() >> 32));
							
								activateID[i] = Long.parseLong(v.get(0).toString());
							}
						}
						
						if (!isThroughVSS) {
							if (v != null) {
								// The lock token is kept for the unlock step, along with the first
								// nonempty flush text.
								retVol[i][h] = (byte[])v.get(1);
							
								if (flushRetStr.length() == 0) {
									flushRetStr = v.get(2).toString();
								}
							}
						
							if (flushRetStr.length() != 0 && vv.isMapped()) {
								verbose = true;
							}
						}
					}
						
					if (volinfos.size() > 0) {
						// The VSS multi-volume lock runs with a 300000 ms I/O timeout.
						if (isThroughVSS) {
							agent.setIOTimeout(300000);
						}
						v = QuickFunc.lockMultiVolume(agent, volinfos);
						
						if (isThroughVSS) {
							agent.setIOTimeout(300000);
						}
						
						if (v != null) {
							for (int i=0; i< smpList.size(); i++) {
								// Every pair on this host shares the single multi-volume token.
								retVol[i][h] = (byte[])v.get(1);
							}
							
							if (flushRetStr.length() == 0) {
								flushRetStr = v.get(2).toString();
							}
							
							if (flushRetStr.length() != 0) {
								verbose = true;
							}
						}
					}
				}
			}
			
			updateProg(prog.setProg(30));
			for (int i=0; i<smpList.size(); i++) {
				Object obj = smpList.get(i);
				if (obj instanceof SMP) {
					SMP smp = (SMP)obj;
					// VSS-mapped pairs are split by the host from the command file, so no direct
					// split-off is sent.
					if (isBATMappedOnVSSHost[i]) continue;
					try {
						smp.splitOff();
					} catch (Exception ex) {
						groupLunOk = false;
						Tool.printDebugMsg("split-off smp failed ", ex);
					}
				}
			}
			
			updateProg(prog.setProg(70));

			// Unlocks with the stored tokens, ignoring unlock errors. VSS-routed pairs then have
			// the snapshot BAT named at index 2 of the host's command file deleted.
			for (int h=0; h< newHostList.size(); h++) {
				Agent agent = newHostList.get(h);

				for (int i=0; i< smpList.size(); i++) {
					SMP smp = smpList.get(i);

					BAT vv = smp.device.getBATObject(smp.sourceSMS.getAffLogicalMediaId());
					BAS ownBAS = vv.getOwnBAS();
					
					boolean outband = false;
					String flush[] = vv.getFlushInformation();
					
					for (int j = 0; j < flush.length; j++) {
						String[] args = QuickFunc.splitWithNullString(flush[j], ",");
						if (outband = agent.ip.equals(args[0]) && args.length == 3) {
							String bas_disk_name = args[2];
							if (BAT.parsePlatform(args[1]) == 0)
								bas_disk_name = "\\\\.\\PhysicalDrive" + args[2];
							try {
								QuickFunc.unlockVolume(agent,  vv, bas_disk_name, retVol[i][h]);
							} catch (Exception e) {}
							break;
						}
					}
					if (!outband)
						try {
							QuickFunc.unlockVolume(smp.device, agent, ownBAS.getBASUid(), (int)(vv.getBATUid() & 0x00000000FFFFFFFF), (int)(vv.getBATUid() >> 32), retVol[i][h]);
						} catch (Exception e) {}				
					
					isThroughVSS = agent.isVssExistFlag() && isBATMappedOnVSSHost[i];
					if (isThroughVSS) {
						// get the SI taken by the VSS host from its command file
						long batid = 0;
						// A failed read of the command file fails the whole job.
						try {
							batid = (Long)agent.readVSSCmdFile(vssCmdFileName[h][i], vv.device.deviceID).get(2);
							Tool.printDebugMsg ("New SI ID = "+Long.toHexString(batid).toUpperCase());
						} catch(Exception e) {
							groupLunOk = false;
							Tool.printDebugMsg ("split-off smp failed ", e);
						}
								
						try {
							// Delete the VSS SI
							BAT virtualSnapshot = smp.device.getBATObject(batid);
							if (virtualSnapshot != null) {							
								virtualSnapshot.getOwnBAS().getBASUid();
								boolean reTry = false;
								do {
									reTry = false;
									try {
										// Status 1 means the snapshot is still being created and
										// is retried every 1.5 s; other statuses are rethrown to
										// the outer catch.
										virtualSnapshot.delMe();
									} catch (EIException ei) {
										// maybe not completed creating
										ei.printStackTrace();
										if (ei.status == 1) {
											reTry = true;
											Thread.sleep(1500);
											continue;
										} else {
											reTry = false;
											throw ei;
										}
									}
								} while (reTry);
								// Polls until the snapshot is no longer creating or deleting,
								// stopping if a refresh throws.
								do {
									try {
										Thread.sleep(1500);
										virtualSnapshot.device.updateBAT(virtualSnapshot, false);
										Tool.printDebugMsg("Del SI "+virtualSnapshot+", deleting and polling...");
									} catch (Exception ex) {
										Tool.printDebugMsg("", ex);
										break;					
									}
								} while (virtualSnapshot.isCreatingOrDeleting());
								
							}
						} catch (Exception e) {
							Tool.printDebugMsg("Del VSS SI fail ", e);
						}
					}
				}
			}
			
			if (groupLunOk) {
				updateProg(prog.setProg(100));
				try {
					Thread.sleep(1234);
				} catch (Exception e) {}
				// The flush text follows the key after a comma.
				updateProg(prog.setFinish(verbose?"message_volumePairSplitSuccessWithFlushErr,"+flushRetStr:"message_volumePairSplitComplete"));
			} else {
				updateProg(prog.setFailed("message_volumePairSplitFailed"+(verbose?","+flushRetStr:"")));
			}
		} catch (Exception ex) {
			updateProg(prog.setFailed("message_volumePairSplitFailed"+(verbose?","+flushRetStr:"")));
		}
	}
	
	/**
	 * Undoes lockVolume for one pair. retV index 0 holds the tokens by position in hostList, and
	 * index 2, present only after a VSS lock, holds command file names by the same position. Null
	 * agents are skipped so positions stay aligned. Returns false only when a VSS command file
	 * cannot be read; unlock and snapshot-delete failures are ignored.
	 */
	public boolean UnLockVolume(SMP smp, ArrayList<Agent> hostList, Vector retV) {
		byte retVol[][] = (byte[][])retV.get(0);
		
		for (int h=0; h< hostList.size(); h++) {
			Agent agent = hostList.get(h);
			if (agent == null) continue;
			BAT vv = smp.device.getBATObject(smp.sourceSMS.getAffLogicalMediaId());
			BAS ownBAS = vv.getOwnBAS();
					
			boolean outband = false;
			String flush[] = vv.getFlushInformation();
			for (int j = 0; j < flush.length; j++) {
				String[] args = QuickFunc.splitWithNullString(flush[j], ",");
				if (outband = agent.ip.equals(args[0]) && args.length == 3) {
					String bas_disk_name = args[2];
					if (BAT.parsePlatform(args[1]) == 0)
						bas_disk_name = "\\\\.\\PhysicalDrive" + args[2];
					try {
						QuickFunc.unlockVolume(agent,  vv, bas_disk_name, retVol[h]);
					} catch (Exception e) {}
					break;
				}
			}
			if (!outband) {
				try {
					QuickFunc.unlockVolume(smp.device, agent, ownBAS.getBASUid(), (int)(vv.getBATUid() & 0x00000000FFFFFFFF), (int)(vv.getBATUid() >> 32), retVol[h]);
				} catch (Exception e) {}
			}
					
			// A third element shows lockVolume routed the command through VSS, so the snapshot the
			// host created must be found and deleted.
			if (retV.size() > 2 && agent.isVssExistFlag()) {
				long batid = -1;
				String[] vssCmdFileName = (String[])retV.get(2);
				try {
					batid = (Long)agent.readVSSCmdFile(vssCmdFileName[h], vv.device.deviceID).get(2);
					Tool.printDebugMsg ("New SI ID = "+Long.toHexString(batid).toUpperCase());
				} catch(Exception e) {
					e.printStackTrace();
					Tool.printDebugMsg ("readVSSCmdFile ", e);
					return false;
				}
						
				try {
					// Delete the VSS SI
					BAT virtualSnapshot = smp.device.getBATObject(batid);
					if (virtualSnapshot != null) {							
						virtualSnapshot.getOwnBAS().getBASUid();
						boolean reTry = false;
						do {
							reTry = false;
							try {
								virtualSnapshot.delMe();
							} catch (EIException ei) {
								// maybe not completed creating
								ei.printStackTrace();
								// Status 1 is retried every 1.5 s; any other error is rethrown and
								// only logged.
								if (ei.status == 1) {
									reTry = true;
									Thread.sleep(1500);
									continue;
								} else {
									reTry = false;
									throw ei;
								}
							}
						} while (reTry);
						// Polls every 1.5 s until the snapshot is no longer creating or deleting.
						do {
							try {
								Thread.sleep(1500);
								virtualSnapshot.device.updateBAT(virtualSnapshot, false);
								Tool.printDebugMsg("Del SI "+virtualSnapshot+", deleting and polling...");
							} catch(Exception ex) {
								Tool.printDebugMsg("", ex);
								break;					
							}
						} while (virtualSnapshot.isCreatingOrDeleting());
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					Tool.printDebugMsg ("Del SI failed.");
				}
			}
		}
		return true;
	}
	
	/**
	 * Locks and flushes one pair's source volume on each host, non-VSS hosts first. It returns a
	 * Vector of tokens by hostList position, then the first flush text, then, only when VSS was
	 * used, the command file names. Callers check size()==2 to know they must send the pair
	 * command themselves; a third element means a VSS host was given cmdForVSS to run.
	 */
	public Vector lockVolume(SMP smp, ArrayList<Agent> hostList, byte cmdForVSS[]) {
		Vector retV = new Vector();
		boolean isThroughVSS = false;
		Vector v = null;
		boolean outband = false;
		
		String flushRetStr = "";
		
		byte[][] retVol = new byte[hostList.size()][];
		
		long activateID = 0;
		
		ArrayList<Agent> newHostList = new ArrayList<Agent>();
		for (int h=0; h< hostList.size(); h++) {
			Agent agent = hostList.get(h);
			if (agent != null) {
				// check agent VSS
				agent.setVssExistFlag(agent.isVSSExist());
				if (agent.isVssExistFlag()) {
					// add to the tail of list.
					newHostList.add(agent);
				} else {
					// insert into the head of list.
					newHostList.add(0, agent);
				}
			}
		}
		
		// Tokens and command file names are kept at each host's index in hostList, where
		// UnLockVolume looks for them.
		String vssCmdFileName[] = new String[hostList.size()];
		
		// True when the source volume is mapped on any VSS host. A failed query counts as not
		// mapped.
		boolean isMapOnVSSAgent = false;
		for (int h=0; h< newHostList.size(); h++) {
			Agent agent = newHostList.get(h);
			if (agent != null && agent.isVssExistFlag()) {
				try {
					SnapshotCmd snap_cmd = new SnapshotCmd(agent);
					isMapOnVSSAgent |= (snap_cmd.isBATMapOnHost(smp.sourceSMS.getAffLogicalMediaId()));
				} catch(Exception ex) {
				}
			}
		}
		
		for (int h=0; h< newHostList.size(); h++) {
			Agent agent = newHostList.get(h);
			
			v = null;
			outband = false;
			if (agent != null) {
				BAT vv = smp.device.getBATObject(smp.sourceSMS.getAffLogicalMediaId());
							
				// VSS hosts sit at the tail, so after the loop this holds the last host's value.
				// The file-name element is therefore added exactly when the volume is mapped on
				// some VSS host.
				isThroughVSS = agent.isVssExistFlag() && isMapOnVSSAgent;
				if (isThroughVSS) {
					// write command file into shared folder
					Vector fileData = new Vector();
					fileData.add(cmdForVSS);
					
					try {
						// indexOf maps back to the host's position in hostList, where UnLockVolume
						// looks.
						vssCmdFileName[hostList.indexOf(agent)] = agent.sendVSSCmdFile(vv.getBATIdString(), fileData, true, vv.device.deviceID);
					} catch (AgentException e) {
						e.printStackTrace();
					}
					
				}
				
				activateID = 0;
				// Unlike splitPairs and asyncPairs, each VSS host here is also locked on its own
				// rather than through lockMultiVolume.
				String flush[] = vv.getFlushInformation();
				for (int j = 0; j < flush.length; j++) {
					String[] args = QuickFunc.splitWithNullString(flush[j], ",");
					if (outband = agent.ip.equals(args[0]) && args.length == 3) {
						String bas_disk_name = args[2];
						if (BAT.parsePlatform(args[1]) == 0)
							bas_disk_name = "\\\\.\\PhysicalDrive" + args[2];
						
						Tool.printDebugMsg(" bas_disk_name "+bas_disk_name);
						
						v = QuickFunc.lockVolume(agent,  vv, bas_disk_name);
						activateID = Long.parseLong(v.get(0).toString());
						break;
					}
				}
				
				if (!outband) {
					// The BAT uid is split into low and high 32-bit halves for the in-band lock.
					v = QuickFunc.lockVolume(smp.device, agent, smp.getSrcSMSUid(),  (int)(vv.getBATUid() & 0x00000000FFFFFFFF), (int)(vv.getBATUid() >> 32));
					activateID = Long.parseLong(v.get(0).toString());
				}
				
				if (v != null) {
					retVol[hostList.indexOf(agent)] = (byte[])v.get(1);
					if (flushRetStr.length() == 0) {
						flushRetStr = v.get(2).toString();
					}
				}
			}
		}
		
		retV.add(retVol);
		retV.add(flushRetStr);
		
		if (isThroughVSS)
			retV.add(vssCmdFileName);
		
		return retV;
	}
	
	/**
	 * Every progress call is guarded because prog may be null. A null dstDevice counts as local.
	 * The iSNS link is removed only after a successful delete of a pair spanning two DS devices.
	 * Any exception, or a nonzero result from delSMPAndSMSProcess, reports the delete-failed key.
	 */
	public void delSMP(SMP smp, boolean unassTarget, Device dstDevice, HashMap<Integer, Device> allDevices, JobProgress prog) {
		
		if (prog!=null)
			updateProg(prog.setProg(10));
		
		Device device = smp.device;
		Device targetDevice = dstDevice;
		boolean isMasterAndSlaveTheSame = (targetDevice == null || smp.device.uid==targetDevice.uid);
		
		try {
			if (delSMPAndSMSProcess(smp, targetDevice, unassTarget, prog) == 0) {
				if (prog!=null)
					updateProg(prog.setProg(80));
				
				if (prog!=null)
					updateProg(prog.setProg(90));
				
				if (targetDevice != null && !isMasterAndSlaveTheSame && targetDevice.isDS()) {
					QuickFunc.checkAndRemoveISNS(allDevices, smp.device, targetDevice);
				}
				
				if (prog!=null)
					updateProg(prog.setProg(100));
				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {}
				
				if (prog!=null)
					updateProg(prog.setFinish("message_delVolPairSuccess"));
		    } else {
		    	if (prog!=null)
		    		updateProg(prog.setFailed("SplitMirror_DelSMPFailed"));
		    }
		} catch (Exception e) {
			if (prog!=null)
				updateProg(prog.setFailed("SplitMirror_DelSMPFailed"));
		}
	}
	
	/**
	 * Returns 0 on success, -1 if the SMP delete fails, -2 if the destination-side SMP delete
	 * fails, -3 if the source SMS delete fails, -4 if the target device of a remote volume is not
	 * connected, or unAssignVV's nonzero code. A broken remote pair
	 * (destination SMS uid 0 but a destination subsystem) is also deleted through the copy of the
	 * SMP held on the target device.
	 */
	public int delSMPAndSMSProcess(SMP smp, Device targetDevice, boolean bForceUnassign, JobProgress prog) {
		
		int ret = 0;
		SMP dsmp = null;
		// Starts true only for a forced unassign on a remote pair. Finding the destination still
		// assigned remote can set it later.
		boolean unassignDest = (bForceUnassign && targetDevice != null && smp.device.uid != targetDevice.uid);
		int destUid = smp.getDstSMSSubsytemUid();
		
		// The target device's copy of the pair is fetched only for a broken remote pair: no
		// destination SMS uid locally but a destination subsystem recorded.
		if (targetDevice != null && smp.getDstSMSUid() == 0 && destUid != 0)
			dsmp = targetDevice.getSMPObject(smp.getSMPUid());
		
		SMS tempSrcSMS,tempDstSMS;
		
		SAS tmpSrcSAS = null, tmpDstSAS = null;
		
		// Falls back to the remote SMS objects when the local ones are missing. For a broken pair
		// the destination comes from the target device's copy.
		tempSrcSMS = (smp.sourceSMS==null)? smp.remoteSrcSMS : smp.sourceSMS;
		tempDstSMS = (smp.destinationSMS==null)? ((dsmp==null)? null : dsmp.getDestSMS()) : smp.destinationSMS;
		
		// Each stage adds 10% to whatever prog shows. After delSMP set 10, it goes 20, 30, 40, 50
		// and, with a destination SMS, 60.
		if (prog != null)
			updateProg(prog.setProg(prog.getPercentage()+10));
		
		try {
			// The pair is deleted before its SMSs, and its async BAS/BAT on both sides are removed
			// right after.
			smp.delSMPProcess();
			delAllBasBatForAsync(smp, targetDevice, dsmp);
		} catch (Exception ex) {
			Tool.printDebugMsg("Del SMP fail ", ex);
			return -1;
		}
		
		if (prog != null)
			updateProg(prog.setProg(prog.getPercentage()+10));
		
		if (dsmp != null) {
			try {
				dsmp.delSMPProcess();
			} catch (Exception ex) {
				Tool.printDebugMsg("Del dst SMP fail ", ex);
				return -2;
			}
		}
		
		if (prog != null)
			updateProg(prog.setProg(prog.getPercentage()+10));
		
		if (tempSrcSMS != null)
			Tool.printDebugMsg("tempSrcSMS "+tempSrcSMS.getSMSIdString());
		Tool.printDebugMsg ("smps 2 "+smp.device.dataManager.getEIObjects(32)+", code "+smp.device.dataManager.getEIObjects(32).hashCode());
		if (tempSrcSMS != null)
			Tool.printDebugMsg("SrcSMS is still Src ? "+smp.device.isSrcSMSObject(tempSrcSMS.getSMSUid()));
		
		// The source SMS is deleted only once the device no longer reports it as a source SMS, so
		// an SMS another pair still uses is kept.
		if (tempSrcSMS!=null && !smp.device.isSrcSMSObject(tempSrcSMS.getSMSUid())) {
			Tool.printDebugMsg("Del Src SMS "+tempSrcSMS.getSMSIdString());
			tmpSrcSAS = tempSrcSMS.getOwnSAS();
			try {
				if (delSMSProcess(tempSrcSMS, smp.device) != 0) {
					return -3;
				}			
			} catch (Exception ex) {
				Tool.printDebugMsg("Del SMS fail ", ex);
				
				return -3;
			}
		}
		
		if (prog != null)
			updateProg(prog.setProg(prog.getPercentage()+10));
		
		RemoteMediaExtent remoteMe= null;
		
		if (tempDstSMS != null)
			remoteMe = smp.device.getRemoteMeByAffId(tempDstSMS.getAffLogicalMediaId());
		
		// A remote media extent for the destination volume means the volume is assigned across
		// devices. Without a connected target device the delete stops with -4.
		if (remoteMe != null) {
			// The remote Device is not connect
			if (targetDevice == null) {
				if (prog != null)
					updateProg(prog.setFailed("message_DestDeviceNotConnect"));
				
				return -4;
			} else {
				if (targetDevice.isVVAssignedRemote(tempDstSMS.getAffLogicalMediaId()) && bForceUnassign)
					unassignDest = true;
			}
		}
		
		if (tempDstSMS != null) {
			Tool.printDebugMsg("Del Dst SMS "+tempDstSMS.getSMSIdString());			
			try {
				// The destination SMS lives on the target device when a destination subsystem is
				// recorded, otherwise on the local device. A failed delete is logged and the steps
				// after it still run.
				Device slaveDev = (destUid != 0)? targetDevice : smp.device;
				delSMSProcess(tempDstSMS, slaveDev);
			} catch (Exception ex) {
				Tool.printDebugMsg("Del dest SMS fail ", ex);
			}
		
			tempDstSMS.getSASUid();
			tempDstSMS.getAffLogicalMediaId();
			
			if (prog != null)
				updateProg(prog.setProg(prog.getPercentage()+10));
			
			try {
				// Unassign is attempted only for remote destinations, and its nonzero code is
				// returned.
				if (unassignDest && destUid != 0) {
					if ((ret = QuickFunc.unAssignVV(smp.device, (destUid != 0)? targetDevice : smp.device, tempDstSMS.getAffLogicalMediaId())) != 0) {
						return ret;
					}
				}
			} catch (Exception ex) {
				Tool.printDebugMsg("Del dest SMS fail ", ex);
			}
		}
		
		return 0;
	}	
	
	/**
	 * Scans every BAS on device and deletes those tied to the pair's source or destination media
	 * id. It skips BASs used for virtual snapshots, any BAS another pair names as its source async
	 * BAS, and the pair's current async BAS unless delAll is set. On the source side it deletes
	 * nothing when no pair uses that source volume. BATs are deleted before their BAS, and the BAS
	 * only when delBAS is set.
	 */
	private static void deleteBasBatForAsync(Device device, SMP _smp, boolean srcSide, boolean delBAS, boolean delAll) {
		if (_smp == null) return;
		
		// A side without an SMS has nothing to clean.
		SMS sms = (srcSide)? _smp.getSrcSMS() : _smp.getDestSMS();
		
		if (sms == null) return;
		long mediaId = (srcSide)? _smp.getSrcSMS().getAffLogicalMediaId() : _smp.getDestSMS().getAffLogicalMediaId();
		ArrayList smpList = (srcSide)? device.getSMPsBySrcBATUid(mediaId) : device.getSMPsByDstBATUid(mediaId);
		
		String basAsync = (srcSide)? _smp.getSourceBASForAsyncAttribute() : _smp.getTargetBASForAsyncAttribute();
		
		Tool.printDebugMsg ("srcSide "+srcSide);
		Tool.printDebugMsg ("BAS_Async "+basAsync);
		Tool.printDebugMsg ("smpList "+ smpList);
		
		ArrayList basList = new ArrayList(device.dataManager.getEIObjects(40));
		ArrayList batList = new ArrayList(device.dataManager.getEIObjects(37));
		
		Tool.printDebugMsg ("basList "+basList);
		Tool.printDebugMsg ("batList "+batList);
		
		for (Iterator j = basList.iterator(); j.hasNext() ; ) {
			BAS bas = (BAS)j.next();
			// With no pairs on the source volume every BAS is skipped, so the source side keeps
			// its objects.
			if (bas.isBASForVirtualSnapshot() || (srcSide && (smpList.size() == 0))) {
				continue;
			}
			
			// on the source side, keep a BAS that another pair still uses for async
			boolean found = false;
			if (srcSide) {	
				for (Iterator p = smpList.iterator(); p.hasNext() ; ) {
					SMP smp = (SMP)p.next();
					if (smp.getSMPUid() == _smp.getSMPUid()) continue;
					
					if (bas.getBASIdString().equals(smp.getSourceBASForAsyncAttribute())) {
						found = true;
						break;
					}
				}
			}
				
			if (found) continue;
			
			// Without delAll the BAS named in the pair's async attribute is kept, so only older
			// ones go.
			if (!delAll && bas.getBASIdString().equals(basAsync)) continue;
			
			// Only BASs of the pair's own volume are touched.
			if (bas.getAffLogicalMediaId() != mediaId)
				continue;
			
			// remove related bats
			for (Iterator i = bas.getBelongBAT().iterator(); i.hasNext() ; ){
				BAT bat = (BAT)i.next();
				Tool.printDebugMsg ("Delet bat For Async "+bat.getBATIdString());
				boolean reTry = false;
				boolean delOk = true;
				do {
					reTry = false;
					try{	
						bat.delMe();
						delOk = true;
					} catch(Exception ei) {
						Tool.printDebugMsg ("Del bat fail ", ei);
						// Status 1 is retried every 250 ms; any other error stops retrying and
						// marks the BAT as not deleted.
						if ((ei instanceof EIException) && (((EIException)ei).status == 1)) {
							reTry = true;
							try {
								// sleep 250 ms
								Thread.sleep(250);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							Tool.printDebugMsg(ei);
							
							reTry = false;
							delOk = false;
						}
					}
				} while (reTry);
					
				// refresh
				if (delOk) {
					// After a delete is accepted, polls every 250 ms until the BAT is no longer
					// creating or deleting.
					do{
						try{
							bat.device.updateBAT(bat, false);
							// sleep 250 ms
							Thread.sleep(250);					
						} catch(Exception ex){
							break;	
						}
					} while(bat.isCreatingOrDeleting());
				}
			}
			
			// remove related bas
			Tool.printDebugMsg ("Delet bas For Async "+bas.getBASIdString());
			// A failed BAS delete is only logged.
			if (delBAS) {
				try{
					bas.delMe();
				}catch(Exception ex){
					Tool.printDebugMsg ("Del bas fail ", ex);				
				}
			}
		}
	}
	
	/**
	 * Removes every async BAS and BAT, current ones included. The target side uses dsmp when
	 * given, else smp, and runs only when slaveDev is known; the source side always runs.
	 */
	public static void delAllBasBatForAsync(SMP smp, Device slaveDev, SMP dsmp) {
		if (slaveDev != null) {
			if (dsmp != null)
				deleteBasBatForAsync(slaveDev, dsmp, false, true, true);
			else
				deleteBasBatForAsync(slaveDev, smp, false, true, true);
		}
		deleteBasBatForAsync(smp.device, smp, true, true, true);
	}
	
	/**
	 * Removes only old async objects and keeps the ones the pair's attributes name. The flags
	 * choose whether each side's BAS goes with its BATs.
	 */
	public static void deleteOldBasBatForAsync(SMP smp, Device slaveDev, boolean srcDelBas, boolean dstDelBas) {
		if (slaveDev != null) {
			deleteBasBatForAsync(slaveDev, smp, false, dstDelBas, false);
		}
		deleteBasBatForAsync(smp.device, smp, true, srcDelBas, false);
	}
	
	/**
	 * Deletes the SMS, then the BATs of the async BAS that slaveDevice holds for the same media
	 * id, then that BAS if empty, then any remaining async objects for the media id. Failures of
	 * the SMS delete or the final call throw. Every return gives 0, so callers learn of failure
	 * only through exceptions.
	 */
	public int delSMSProcess(SMS sms, Device slaveDevice) throws AgentException, EIException{
		
		long mediaId = sms.getAffLogicalMediaId();
		
		BAT vv = null;
		SAS pool = null;
		
		sms.delMe();
		ArrayList batList = new ArrayList();
		ArrayList basList = new ArrayList();
		
		BAS basForAsync = slaveDevice.getBASForAsyncByBATUid(mediaId);
		Tool.printDebugMsg("delSMS, basForAsync "+basForAsync);
		if (basForAsync != null) {
			batList.addAll(basForAsync.getBelongBAT());
			basList.add(basForAsync);
		}
		
		// delete all the related bas & bat (SI & Async managed BAT )
		for (Iterator i = batList.iterator(); i.hasNext() ; ) {
			BAT bat = (BAT)i.next();
			
			boolean reTry = false;
			boolean delOk = true;

			do {
				reTry = false;
				try{
					bat.delMe();
					delOk = true;
				} catch(EIException ei) {
					ei.printStackTrace();
					// Status 1 is retried every 250 ms; other errors mark the BAT as not deleted
					// and move on.
					if (ei.status == 1) {
						reTry = true;
						
						try {
							Thread.sleep(250);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						Tool.printDebugMsg(ei);
						
						reTry = false;
						delOk = false;
					}
				}
			} while (reTry);
			
			// refresh
			if (delOk) {
				do{
					try{
						bat.device.updateBAT(bat, false);
						// sleep 250 ms
						Thread.sleep(250);					
					} catch(Exception ex){
						break;	
					}
				} while(bat.isCreatingOrDeleting());
			}
		}
		
		for (Iterator j = basList.iterator(); j.hasNext() ; ) {
			BAS bas = (BAS)j.next();
			ArrayList belongBATs = bas.getBelongBAT();
			Tool.printDebugMsg("Del sms check belong bat befor delBAS "+belongBATs);
			// A BAS still listing BATs, for example after a failed BAT delete, is kept.
			if (belongBATs.size() == 0)
				try{
					bas.delMe();
				}catch(Exception ex){
					Tool.printDebugMsg ("del SMS, bat ", ex);	
				}
		}
		
		slaveDevice.delAllBasBatForAsyncByMediaId(sms.getAffLogicalMediaId());
		
		return 0;
	}
	
	/**
	 * Acts only when the pair has no destination SMS and the target is another device, and only
	 * when both devices support media extent access. The target volume comes from the target's
	 * copy of the pair, used with its SAS uid, or else from label 24 through a BAT assign. It then
	 * polls every 10 s up to 300 s until a destination SMS uid appears and records the partner
	 * uid. Assign errors propagate.
	 */
	public void checkAndReassignBrokenPair(SMP smp, Device targetDevice) throws AgentException, EIException {
		if (smp.destinationSMS == null && targetDevice != null && smp.device.uid != targetDevice.uid) {
			// re-assign the target volume to get the destination SMS back
			
			// get destination VV
			BAT targetVV = null;
			
			SMP dsmp = targetDevice.getSMPObject(smp.getSMPUid());
			if (dsmp != null) {
				targetVV = targetDevice.getBATObject(dsmp.destinationSMS.getAffLogicalMediaId());
			} else {
				try {
					long targetVVUId = Long.parseLong(smp.device.getSMPLabel(smp, dataServiceCode.virtualObjAttribute[24], true));
					targetVV = targetDevice.getBATObject(targetVVUId);
				}catch(Exception e) {}
			}
			
			Device srcDevice = smp.device;
			
			boolean isIR = (dsmp != null);
			
			if (targetDevice.supportMediaExtentAccess && srcDevice.supportMediaExtentAccess) {
				if (isIR)
					QuickFunc.assignVVToRemote(smp.device, targetDevice, targetVV.getBATUid(), dsmp.getSASUid());
				else
					QuickFunc.assignBATToRemote(srcDevice, targetDevice, targetVV.getBATUid(), 0);
				
				int timeout = 300000;
				// timeout drops by 10000 in finally even when a refresh throws, so at most 30
				// passes run.
				while (timeout > 0) {
					try {						
						srcDevice.updateSMP(smp);
						Tool.printDebugMsg("srcDevice: "+srcDevice.uid+",SMP: "+new ArrayList(srcDevice.dataManager.getEIObjects(32)));
						Tool.printDebugMsg("smp targetSMS "+smp.getDstSMSIdString());
						Thread.currentThread().sleep(10000);
							
					} catch (Exception ex ) {
						Tool.printDebugMsg ("update SMP ", ex);
					} finally {
						timeout -= 10000;
					}
					
					if (smp.getDstSMSUid() != 0)
						break;
					
				}
				
				Tool.printDebugMsg("Polling SMP "+smp);
				
				if (smp.getDstSMSUid() != 0 && srcDevice.uid != targetDevice.uid)
					smp.setAttribute(dataServiceCode.virtualObjAttribute[21], String.valueOf(targetDevice.uid));
			}
		}
	}
	
	/**
	 * Creates a copy or mirror pair. It checks counts and licences, ensures iSNS for DS, and
	 * creates or reuses the source SMS. It then creates or assigns the target SMS, with a remote
	 * assign when needed, and for async pairs with initial copy creates source async BAS/BAT. Next
	 * it creates the pair, sets attributes and starts copy, sync or async under host locks. Many
	 * failures set prog's status key and return null; count and licence failures throw
	 * JobException; a failed start or lock step returns null.
	 */
	public SMP createPair(CreatePairParam param, JobProgress prog ) throws DSCmdException, Exception {
		boolean supportIR = true;
		
		boolean supportTierUI = param.supportTierUI();
		
		Device srcDevice = param.getDevice();
		
		Device targetDevice = param.getTarDevice();
		
		BAT srcBat = param.srcPool.pairSrcBAT;
		
		BAT targetVV = param.tarPool.pairTarBAT;
		
		boolean isRemote = param.isRemote();
		boolean isMirror = param.isMirror();
		boolean isAsync = param.isAsync();
		boolean isCompress = param.isComp();
		int priority = param.getPriority();
		boolean srcAsSI = srcBat.isVirtualSnapshot();
		String name = param.getName();
		String comment = param.getDescription();
		boolean initCopy = param.getInitCopy();
		boolean enableSch = param.getScheduleEnabled();
		boolean forceCreate = param.isForceCreate();
		
		ArrayList<Agent> hostList = param.getFlushHosts();
		
		// Local pairs keep 1. For remote pairs the parameter's value is used, and -1 means no
		// adaptive split timeout is set.
		int RRTimeout = 1;
		if (isRemote) {
			RRTimeout = param.getRRTimeout();
		}
		
		boolean isSameSectionSize = (srcBat.getOwnSAS().getDataAreaSectionSize() == targetVV.getOwnSAS().getDataAreaSectionSize());
	
		// supportIR is false only for remote pairs with equal data section sizes that are copies,
		// or async mirrors not flagged IR. A remote sync mirror stays true.
		if (isRemote && isSameSectionSize && (!isMirror || (isAsync && !param.isIR())))
			supportIR = false;
		
		// With no flush hosts and an in-band source agent, that agent is added to the list
		// returned by param.
		if (hostList.size() == 0 && srcDevice.getAgent().inband) {
			hostList.add(srcDevice.getAgent());
		}
		
		if (isMirror) {
			if (isAsync) {
				String retStr = srcDevice.checkAsyncCount(srcBat.getBATUid(), isRemote);
				
				if (retStr.length() > 0) 
					throw new JobException(15, retStr);
				
				if (!srcDevice.canCreateAsyncVM(targetDevice, isRemote))
					throw new JobException(33, "msg_general_licenseExpired");
			} else {
				String retStr = srcDevice.checkSyncCount(srcBat.getBATUid(), isRemote);
				if (retStr.length() > 0)
					throw new JobException(15, retStr);
				
				if (!srcDevice.canCreateSyncVM(targetDevice, isRemote))
					throw new JobException(33, "msg_general_licenseExpired");
			}
		} else if (!srcDevice.canCreateVC(targetDevice, isRemote))
			throw new JobException(33, "msg_general_licenseExpired");
		
		if (srcDevice.isDS()) {
			String ret = QuickFunc.checkAndAssignISNS(srcDevice, targetDevice, true, forceCreate);
			if (ret.length() != 0) {
				prog.setStatusKey(ret);
				return null;
			}
		}
		
		SMS srcSMS = null, targetSMS = null;
		
		BAS srcBAS_Async = null, targetBAS_Async = null, targetBAS_TakeSI = null;
		BAT srcBAT_Async = null, targetBAT_Async = null;
		boolean createBASForAsync = isAsync;
		String srcBASIdForAsync = null, dstBASIdForAsync = null, dstBASIdForTakeSI = null;
		String srcBATIdForAsync = null, dstBATIdForAsync = null;
		long smsId = 0;
		long targetSMSId =0;
		boolean isMasterSlaveTheSameDevice = (targetDevice.uid==srcDevice.uid);
		boolean srcSupportTiering = false;
		boolean targetSupportTiering = false;
		
		if (supportTierUI) {
			SAS srcPool = srcBat.getOwnSAS();
			srcSupportTiering = (srcPool != null && srcPool.getTierGroupCount() > 0);
			
			if (isMasterSlaveTheSameDevice)
				targetSupportTiering = srcSupportTiering;
			else {
				SAS dstPool = targetVV.getOwnSAS();
				targetSupportTiering = (dstPool != null && dstPool.getTierGroupCount() > 0);
			}
		}
		
		srcSMS = srcDevice.getSMSByBATUid(srcBat.getBATUid());
		
		if (srcSMS == null) {
			Tool.printDebugMsg ("create src SMS ");
			
			if (srcBat.getOwnSAS() != null && srcBat.getOwnSAS().getPoolUsedPercentage() == 100) {
				prog.setStatusKey("maintainLdPanel_LdViewPanel_Msg_RemoteLDAssignNoFreeSize");
				return null;
			}

			// createSMS returns the new uid or a negative code: -1, -2 and -4 are general failures
			// and -3 is insufficient space.
			smsId = QuickFunc.createSMS(null, srcBat, true, srcSupportTiering);
			
			if (smsId == -1 || smsId == -2 || smsId == -4) {
				if (isMirror)
					prog.setStatusKey("message_createVMfailed");
				else
					prog.setStatusKey("message_createVCfailed");					
				
				return null;
			} else if (smsId == -3) {
				prog.setStatusKey("maintainLdPanel_LdViewPanel_Msg_RemoteLDAssignInsufficientAvail");
				
				return null;
			} else
				srcSMS = srcDevice.getSMSObject(smsId);
		}
		
		SAS sasCreatedByBAT = null;
		
		// The SMS's pool records "<source pool SAS id>/<volume name>" in attribute 22.
		if (srcSMS != null && (sasCreatedByBAT = srcSMS.getOwnSAS()) != null) {
			sasCreatedByBAT.setAttribute(dataServiceCode.virtualObjAttribute[22], srcBat.getOwnSAS().getSASIdString()+"/"+srcBat.getName());
		}
		
		Tool.printDebugMsg ("src SMS "+srcSMS);
		
		updateProg(prog.setProg(60));
		
		boolean bNeedCreateSMS = false;
		boolean bNeedAssign = false;
		
		// A target volume not yet assigned remotely needs an assign, and an SMS if it has none.
		// One already assigned must be assigned to this source device, have an SMS visible here
		// and belong to no pair.
		if (isRemote) {
			// assign to remote
			if (!targetDevice.isVVAssignedRemote(targetVV.getBATUid())) {
				targetSMS = targetDevice.getSMSByBATUid(targetVV.getBATUid());
				bNeedCreateSMS = (targetSMS == null);
				Tool.printDebugMsg ("targetSMS "+targetSMS);
				bNeedAssign = true;
			} else {
				ExtendedHostInfo hostInfo = targetDevice.getMeHostInfo(targetVV.getBATUid());
				int assignedID = (hostInfo.getHI_subsystemUid()); 
					
				if (assignedID != srcDevice.uid) {
					// target volume is assigned to another system
					prog.setStatusKey("configSnapshot_createSAS_AllocatedForRemote");
					
					return null;
				}
				
				targetSMS = srcDevice.getSMSByBATUid(targetVV.getBATUid());
				if (targetSMS == null) {
					prog.setStatusKey("message_AssignedMasterNotFoundSMS");	
					return null;
				} else {
					SMP tmpSMP = targetSMS.getSMP();
					if (tmpSMP!=null) {
						prog.setStatusKey("message_FoundTargetVolumeFoundSMP");
						return null;
					}
				}
			}
		} else {
			targetSMS = targetDevice.getSMSByBATUid(targetVV.getBATUid());
			bNeedCreateSMS = (targetSMS == null);
		}
		
		Tool.printDebugMsg("Need Create target SMS "+bNeedCreateSMS);
		
		if (bNeedCreateSMS) {
			Tool.printDebugMsg ("create dst SMS");
			
			if (targetVV.getOwnSAS() != null && targetVV.getOwnSAS().getPoolUsedPercentage() == 100) {
				prog.setStatusKey("maintainLdPanel_LdViewPanel_Msg_RemoteLDAssignNoFreeSize");
				return null;
			}
			
			targetSMSId = QuickFunc.createSMS(srcBat, targetVV, supportIR, targetSupportTiering);
			
			if (targetSMSId == -1 || targetSMSId == -2 || targetSMSId == -4) {
				if (isMirror)
					prog.setStatusKey("message_createVMfailed");
				else
					prog.setStatusKey("message_createVCfailed");					
				
				return null;
			} else if (targetSMSId == -3) {
				prog.setStatusKey("maintainLdPanel_LdViewPanel_Msg_RemoteLDAssignInsufficientAvail");
				return null;
			} else if (targetSMSId == -5) {
				prog.setStatusKey("maintainLdPanel_LdViewPanel_Msg_RemoteLDAssignFailed");
				QuickFunc.unAssignVV(srcBat.device, targetVV.device, targetVV.getBATUid());
				return null;
			} else {
				// Without IR the new SMS is looked up on the source device; with IR on the target
				// device.
				if (!supportIR)
					targetSMS = srcDevice.getSMSObject(targetSMSId);
				else
					targetSMS = targetDevice.getSMSObject(targetSMSId);
				
				Tool.printDebugMsg ("Create targetSMS succeed, targetSMS "+targetSMS);
			}
		}
		
		Tool.printDebugMsg("Need assign target "+bNeedAssign);
		
		// A reused SMS supplies its uid here, since no new id was returned.
		if (targetSMSId == 0) targetSMSId = targetSMS.getSMSUid();
		Tool.printDebugMsg ("targetSMS "+Long.toHexString(targetSMSId).toUpperCase());
		
		updateProg(prog.setProg(65));
		
		if (bNeedAssign) {
			sasCreatedByBAT = null;
			
			if (targetSMS != null && (sasCreatedByBAT = targetSMS.getOwnSAS()) != null) {
				sasCreatedByBAT.setAttribute(dataServiceCode.virtualObjAttribute[22], targetVV.getOwnSAS().getSASIdString()+"/"+targetVV.getName());
			}
			
			if (supportIR) {
				
				// A failed IR assign is undone and the target's SAS list reloaded before reporting
				// a scan timeout.
				if (QuickFunc.assignVVToRemote(srcDevice, targetDevice, targetVV.getBATUid(), targetSMS.getSASUid(), targetSMS.getSMSUid()) != 0) {
					QuickFunc.unAssignVV(srcDevice, targetDevice, targetVV.getBATUid());
					try {
						targetDevice.initAllSASs();
					} catch (Exception ex) {
						Tool.printDebugMsg("init All SASs failed ", ex);
					}
					prog.setStatusKey("message_ScanRemoteTimeOut");
					return null;
				} else {
					// When the SMS's SAS matches the recorded pool, polls the source device every
					// 10 s for up to 600 s until the SMS shows mount state 1, re-reading that
					// SAS's SMSs each pass. timeout drops only when the sleep is not interrupted.
					if (targetSMS != null && targetSMS.getSASUid() == sasCreatedByBAT.getSASUid()) {
						SMS sms = null;
						int timeout = 600000;
						while (timeout > 0) {
							try {
								sms = srcDevice.getSMSObject(targetSMS.getSMSUid());
								Tool.printDebugMsg ("Polling remote SMS "+sms+", SMSUid "+Long.toHexString(targetSMS.getSMSUid()).toUpperCase());
								if (sms != null && sms.getMountState() == 1) break;
								
								try {
									Thread.sleep(10000);
									timeout -= 10000;
								} catch (Exception ex) {
								}
								srcDevice.initAllSMS(sasCreatedByBAT.getSASUid());
							} catch (Exception ex) {
							}
						}
						Object obj = (sms == null)? null : srcDevice.getSMSObject(sms.getSMSUid());
	
						if (obj == null) {
							Tool.printDebugMsg ("Polling remote SMS "+sms+", SMSUid "+Long.toHexString(targetSMS.getSMSUid()).toUpperCase()+" timeout");
							prog.setStatusKey("message_ScanRemoteTimeOut");
							return null;
						}
					}
				}
			} else {
				if (QuickFunc.assignBATToRemote(srcDevice, targetDevice, targetVV.getBATUid(), targetSMS.getSASUid()) != 0) {
					QuickFunc.unAssignVV(srcDevice, targetDevice, targetVV.getBATUid());
					try {
						targetDevice.initAllSASs();
					} catch (Exception ex) {
						Tool.printDebugMsg("init All SASs failed ", ex);
					}
					prog.setStatusKey("message_ScanRemoteTimeOut");
					return null;
				}
			}
			
			try {
				// Reloads SMSs and pairs on the source device so the assigned target SMS can be
				// found there.
				srcDevice.initAllSMSAndSMP();
				Tool.printDebugMsg("init SMS "+new ArrayList(srcDevice.dataManager.getEIObjects(31)));
			} catch (Exception ex) {
				Tool.printDebugMsg("initAllSMSAndSMP failed ", ex);
			}
		}
		
		updateProg(prog.setProg(70));
		
		// New source async BAS/BAT are made only for async pairs with an initial copy; the others
		// start with empty ids.
		if (createBASForAsync && initCopy) {
			Tool.printDebugMsg ("srcDevice "+srcDevice.uid+", "+srcDevice.getAgent().ip);
			Tool.printDebugMsg ("srcSMS SC "+srcSMS.getSASIdString()+", "+srcDevice.dataManager.getEIObjects(20));
			srcBAS_Async = srcDevice.createAndGetBASForAsync(srcSMS, 9, srcDevice.getMaxBATPerBAS(), false, false);
			if (srcSupportTiering && srcBAS_Async != null) {
				if (QuickFunc.completeBASTierAttribute(srcBAS_Async) != 0) {
					Tool.printDebugMsg("srcBAS_Async "+srcBAS_Async.getBASIdString()+", completeBASTierAttribute fail! ");
				}
			}
			srcBAT_Async = srcDevice.createAndGetBATForAsync(srcSMS, srcBAS_Async, false);
			Tool.printDebugMsg("srcBAS_Async complete "+(srcBASIdForAsync = srcBAS_Async.getBASIdString()));
			Tool.printDebugMsg("srcBAT_Async complete "+(srcBATIdForAsync = srcBAT_Async.getBATIdString()));
		}
		
		SMP createdSMP = null;
		
		boolean groupLunOk = true;
		
		Tool.printDebugMsg ("srcSMS "+srcSMS);
		// The pair is created on the source device, so the target SMS is read from there.
		targetSMS = srcDevice.getSMSObject(targetSMSId);
		Tool.printDebugMsg ("targetSMS "+targetSMS);
		try {
			if (!isAsync) {
				Tool.printDebugMsg("srcDevice "+srcDevice.uid);
				createdSMP = srcDevice.createAndGetSMP(srcSMS.getSMSUid(), targetSMS.getSMSUid(), name);
				
				updateProg(prog.setProg(80));
				
				// Sync pairs poll every 500 ms until no operation is in progress, 100% is reached
				// or op status is 1 or 2.
				do {
					 if (!createdSMP.isOpInProgress()) break;
					  
					 try{
						 Thread.sleep(500);
					 }catch(InterruptedException e){
						 e.printStackTrace();
					 }
					 createdSMP.device.updateSMP(createdSMP, false);
					 
					 Tool.printDebugMsg ("SMP percentage "+createdSMP.getCompletePercentage()+", opStatus "+createdSMP.getOpStatus());
				 } while(createdSMP.getCompletePercentage() != 100 && createdSMP.getOpStatus() != 1 && createdSMP.getOpStatus() != 2);
			} else {
				updateProg(prog.setProg(75));
				
				if (initCopy) {
					// init copy for async
					createdSMP = srcDevice.createAndGetSMPForAsync(srcSMS.getSMSUid(), targetSMS.getSMSUid(), new String[]{srcBAS_Async.getBASIdString(), srcBAT_Async.getBATIdString(), "", "", ""}, name);
				} else {
					createdSMP = srcDevice.createAndGetSMPForAsync(srcSMS.getSMSUid(), targetSMS.getSMSUid(), new String[]{"", "", "", "", ""}, name);
				}
			}
		} catch(Exception e) {
			// Cleanup happens only when no pair came back; it deletes whichever async objects
			// exist, each BAT before its BAS. A pair returned despite an exception goes on.
			if (createdSMP == null) {
				if (targetBAS_TakeSI != null) {
					QuickFunc.delBASProcess(targetBAS_TakeSI);
				}
				
				if (targetBAT_Async != null) {
					QuickFunc.delBATProcess(targetBAT_Async);
				}
				
				if (targetBAS_Async != null) {
					QuickFunc.delBASProcess(targetBAS_Async);
				}
				
				if (srcBAT_Async != null) {
					QuickFunc.delBATProcess(srcBAT_Async);
				}
				
				if (srcBAS_Async != null) {
					QuickFunc.delBASProcess(srcBAS_Async);
				}
				
				Tool.printDebugMsg("create SMP failed ", e);
				prog.setStatusKey(isMirror ? "message_createVMfailed" : "message_createVCfailed");
				return null;
			}
		}
		
		updateProg(prog.setProg(85));
		
		if (isRemote) {
			try {
				// Attribute 21 holds the partner device uid. Attribute 24 holds the target volume
				// uid in decimal, which later lookups parse with Long.parseLong.
				createdSMP.setAttribute(dataServiceCode.virtualObjAttribute[21], String.valueOf(targetDevice.uid));
				createdSMP.setAttribute(dataServiceCode.virtualObjAttribute[24], Long.valueOf(targetVV.getBATUid()).toString());
				if (RRTimeout != -1) {
					createdSMP.setAdaptiveSplitTimeout(RRTimeout);
				}
			} catch(Exception ex) {
				ex.printStackTrace();
				Tool.printDebugMsg(ex);
			}
		}
		
		// set SMP attribute
		createdSMP.setAttribute(dataServiceCode.SMPObjCommonAttribute[0], isRemote? "Volume_Pair_Remote":"Volume_Pair_Local");
		// Priority and comment are set on every pair, local or remote.
		createdSMP.setPriority(priority);	
		createdSMP.setComment(comment);
		if (createBASForAsync) {
			if (srcBASIdForAsync != null && srcBASIdForAsync.length() != 0)
				createdSMP.setAttribute(dataServiceCode.virtualObjAttribute[11], srcBASIdForAsync);
			
			if (srcBATIdForAsync != null && srcBATIdForAsync.length() != 0)
				createdSMP.setAttribute(dataServiceCode.virtualObjAttribute[18], srcBATIdForAsync);
		}
		updateProg(prog.setProg(90));
		
		SnapshotCmd[] snap_cmd = null;
		if (hostList != null) {
			// One SnapshotCmd per flush host is given to the pair.
			snap_cmd = new SnapshotCmd[hostList.size()];
			for (int i=0; i<hostList.size(); i++) {
				Agent chosenhost = hostList.get(i);
				snap_cmd[i] = new SnapshotCmd(chosenhost);
			}
			createdSMP.setSnapshotCmd(snap_cmd);
		}
		
		// set snapshot
		Tool.printDebugMsg ("Set SMP op");
		ArrayList smpList = new ArrayList();
		smpList.add(createdSMP);
		// Attribute 9 becomes "VolCopy:", "VolMirror Async:" or "VolMirror Sync:" followed by the
		// pair id.
		String op = "VolCopy:";
		if (isMirror)
			if (isAsync)
				op = "VolMirror Async:";
			else
				op = "VolMirror Sync:";
		
		if (createdSMP != null) {
			try {
				createdSMP.setAttribute(dataServiceCode.virtualObjAttribute[9], op+createdSMP.getSMPIdString());
		   	} catch(Exception ex) {
		   		ex.printStackTrace();
		   	}
		}
		
		BAT batForAsync = null;
		// Activating the async BAS yields the active BAT id, which replaces the id stored in
		// attribute 18 and is used to start async. Failure marks the result as failed without
		// stopping the steps below.
		if (isMirror && isAsync && initCopy) {
			try{
				// act AsyncBAS
				long srcActBATID = srcDevice.setBASActive(srcBAS_Async.getSASUid(), srcBAS_Async.getBASUid(), 0, 0);
				batForAsync = srcDevice.getBATObject(srcActBATID);
				
				if (batForAsync != null)
					createdSMP.setAttribute(dataServiceCode.virtualObjAttribute[18], batForAsync.getBATIdString());
				
				createdSMP.initAttribute();
			} catch(Exception ex){
				groupLunOk = false;
				Tool.printDebugMsg ("act asyncBAS failed ", ex);
			}
		}
		
		// The target SMS label records "<source SMS uid>:<split time>:<LD/LV id>:<partition
		// index>".
		if (targetSMS != null)
			targetSMS.setLabel(dataServiceCode.preDefinedObjAttribute[0], srcSMS.getSMSUid()+":"+createdSMP.getSplitTime()+":"+srcSMS.getLdLvId()+":"+srcSMS.getPartitionIndex());
		
		if (!isMirror) {
			if(!enableSch) {
				// A source that is itself a virtual snapshot starts copying with no host lock.
				// Otherwise the command is issued directly only when lockVolume returned two
				// elements; with three, a VSS host runs it from the command file.
				if (srcAsSI) {
					createdSMP.startCopy();
				} else {
					Vector retV = lockVolume(createdSMP, hostList, createdSMP.getStartCopyCmd(initCopy));
					if (retV.size() == 2) {
						// lock successfully.
						try{
							createdSMP.startCopy(initCopy);
						}catch(Exception ex){
							groupLunOk = false;
							Tool.printDebugMsg ("copy failed ", ex);
						}
					}
					
					// An unreadable VSS command file marks the whole result failed.
					if(!UnLockVolume(createdSMP, hostList, retV)) groupLunOk = false;
				}
			}
		} else {// start Sync or Async
			
			if (isAsync) {
				if (initCopy) {
					Tool.printDebugMsg("srcBAS:"+srcBAS_Async.getBASIdString()+", srcBAT:"+srcBAT_Async.getBATIdString()+
							((targetBAS_Async != null)? ", targetBAS:"+targetBAS_Async.getBASIdString():"")+
							((targetBAT_Async != null)? ", targetBAT:"+targetBAT_Async.getBATIdString():"")+
							((targetBAS_TakeSI != null)? ", targetBAS for SI:"+targetBAS_TakeSI.getBASIdString():""));
				}
				
				if(groupLunOk) {
					byte[] vsscmd = null;
					
					if (initCopy)
						vsscmd = createdSMP.getStartAsyncCmd(batForAsync, null);
					else
						vsscmd = createdSMP.getStartSyncThenSplitCmd(false);
					
					Vector retV = lockVolume(createdSMP, hostList, vsscmd);
					
					try {
						if (initCopy) {
							// Two elements mean no VSS, so async starts here. Otherwise the pair
							// is also synced through the device agent with the active BAT's BAS
							// and BAT uids.
							if (retV.size() == 2) {
								// lock successfully.
								createdSMP.startAsync(batForAsync, null);
							} else {
								createdSMP.device.getAgent().syncSMP(0, createdSMP.getSMPUid(), batForAsync.getBASUid(), batForAsync.getBATUid(), -1, -1, createdSMP.device.deviceID);
								Tool.printDebugMsg("getcmd: startAsync roleSwitch "+createdSMP.getRoleSwitchSyncTimesAttribute());
							}
						} else {
							if (retV.size() == 2) {
								// lock successfully.
								createdSMP.startSyncThenSplit(false);
							}
						}
						
					} catch(Exception ex) {
						groupLunOk = false;
						Tool.printDebugMsg ("async failed ", ex);
					}
					
					if(!UnLockVolume(createdSMP, hostList, retV)) groupLunOk = false;
				}
			} else
				createdSMP.startSync(initCopy);
			
			// Compression is requested for mirrors only, and a failure is only logged.
			if (isCompress && createdSMP != null) {
				try {
					Tool.printDebugMsg("Set RemoteAsyncCompress...");
					createdSMP.setDataCompType(1);					   
			   	} catch(Exception ex) {
			   		Tool.printDebugMsg("Set RemoteAsyncCompress failed ", ex);
			   	}
			}
		}

		if (groupLunOk) {
			return createdSMP;
		} else {
			return null;
		}
	}
	
	/**
	 * Throws JobException(code, message key) when the pair may not take op, and otherwise returns
	 * true. Code 15 marks a state conflict, 33 a licence problem, 9 an unreachable target, 1 a
	 * missing target volume or firmware mismatch, 11 a pair not found. Remote pairs are first
	 * resolved to their target device and volume, and pass a firmware compatibility check. The
	 * canDoOp codes map to messages; codes not listed pass.
	 */
	public boolean checkPairStatus(int op , SMP smp) throws JobException{
		boolean isAsync = smp.isVolumeMirror() && smp.isAsyncVolPair();
		boolean isSync = smp.isVolumeMirror() && !smp.isAsyncVolPair();
		boolean isCopy = smp.isVolumeCopy();
		boolean isIR = smp.isIncrementalRecoveryPair();
		boolean isInvalid = false;
		
		long dstMediaID = 0,srcmediaID = 0;
		if (smp.getDestSMS() != null)
			dstMediaID = smp.getDestSMS().getAffLogicalMediaId();
		if (smp.sourceSMS != null)
			srcmediaID = smp.sourceSMS.getAffLogicalMediaId();
		BAT targetVV = smp.device.getBATObject(dstMediaID);
		BAT srcVV = smp.device.getBATObject(srcmediaID);
		BAS srcBasForAsync = smp.getSrcBASForAsync();
		SMS dstSms = smp.getDestSMS();
		
		Device tarDev = smp.device;
		if (smp.isSMPwithRemoteMe()) {
			tarDev = tryGetSMPTarDev(smp);
			if (tarDev == null) {
				throw new JobException(9, "message_NotConnectedTarget");
			}
			
			if(smp.destinationSMS!=null)
				targetVV = tarDev.getBATObject(smp.destinationSMS.getAffLogicalMediaId());
			else {				
				SMP dSMP = tarDev.getSMPObject(smp.getSMPUid());
				if (dSMP != null)
					targetVV = tarDev.getBATObject(dSMP.destinationSMS.getAffLogicalMediaId());
				else {
					// Without the target device's copy of the pair the pair is treated as non-IR,
					// so sync and switch then refuse it.
					isIR = false;
					
					try {
						long targetVVUId = Long.parseLong(smp.device.getSMPLabel(smp, dataServiceCode.virtualObjAttribute[24], true));
						targetVV = tarDev.getBATObject(targetVVUId);
					}catch(Exception e) {}
				}
			}
			
			// Pause and split may go ahead without a target volume; every other operation needs
			// one.
			if (op != Keys.PAIR_PAUSE.code() && op != Keys.PAIR_SPLIT.code()) {
				if (targetVV == null)
					throw new JobException(1, "message_tarVolNotFound");
			}
			
			// check FW compatibility
			ArrayList<Device> devChk = new ArrayList<Device>();
			devChk.add(tarDev);
			ArrayList<Device> compfailedDevs = smp.device.checkDataServivceCompatibilityForPair(devChk);
			if (compfailedDevs.size() > 0) {
				throw new JobException(1, "message_fwVersionConnectionProblem");
			}
		}
	
		if (op == Keys.PAIR_PAUSE.code()) {
			// Mirrors cannot pause; pause applies to copies. canDoOp code 19 means not syncing and
			// 20 already paused.
			if (smp.isVolumeMirror() || smp.getVirtualPairAttribute().startsWith("VolMirror")) {
				throw new JobException(15, "message_volumeMirrorCannotDoThisOp");
			} else {
				int code = smp.canDoOp("pauseSync");
				
				switch (code) {
				case 19:
					throw new JobException(15, "message_pairNotSyncing");
				case 20:
					throw new JobException(15, "message_pairAlreadyPaused");
				}
			}
			
			if (!smp.device.canCreateVC(tarDev, (smp.device.uid !=  tarDev.uid))) {
				// license expired
				throw new JobException(33, "message_addPoolFailed_License_Expired");
			}
		} else if (op == Keys.PAIR_RESUME.code()) {
			int code = smp.canDoOp("resumeSync");
			switch (code) {
			case 3:
				throw new JobException(15, "message_notPaused");
			}
			
			if (targetVV != null && targetVV.isMapped())
				// target vol is mapped
				throw new JobException(15, "message_DestSMSMapped");
			
			if (!smp.device.canCreateVC(tarDev, (smp.device.uid !=  tarDev.uid))) {
				// license expired
				throw new JobException(33, "message_addPoolFailed_License_Expired");
			}
			
			// Resume is refused when the destination SMS has invalid blocks, or when the source
			// async BAS's allocated block count differs from its allocated BAT entry count.
			if ((dstSms != null && dstSms.getBlocksContainingInvalidData() > 0) || 
					(srcBasForAsync != null && srcBasForAsync.getTotalNumOfDataBlocksAllocated() != srcBasForAsync.getTotalBATEntriesAllocatedCount()))
				throw new JobException(15, "message_pairIsInvalid");
		} else if (op == Keys.PAIR_SYNC.code()) {
			if (smp.isVolumeCopy() || smp.getVirtualPairAttribute().startsWith("VolCopy")) {
				throw new JobException(15, "message_volumeCopyCannotDoThisOp");
			} else {
				int code = smp.canDoOp("reSync");
				switch (code) {
					case 4:
						throw new JobException(15, "message_SrcShutdownCannotSync");
					case 9:
						throw new JobException(15, "message_SyncNotComplete");
					case 15:
						throw new JobException(15, "message_NotSplitYetCannotSync");
					case 18:
						throw new JobException(15, "message_SwitchedWantToSyncAgain");
				}
				
				if (targetVV != null && targetVV.isMapped())
					throw new JobException(15, "message_DestSMSMapped");
				
				if (targetVV != null && targetVV.getOwnSAS().isLDLVShutdown()) {
					throw new JobException(15, "message_TargetShutdownCannotSync");	
				}
				
				// A source larger than the target cannot be resynced.
				if (srcVV != null && targetVV != null && srcVV.getSize() > targetVV.getSize()) {
					throw new JobException(15, "message_SrcSMSSizeTooLarge");
				}
				
				if (!smp.device.canCreateSyncVM(tarDev, (smp.device.uid !=  tarDev.uid))) {
					// license expired
					throw new JobException(33, "message_addPoolFailed_License_Expired");
				}
				
				// Only async pairs have the sync count checked.
				if (isAsync) {
					String retStr = smp.device.checkSyncCount(srcmediaID, (smp.device.uid !=  tarDev.uid));
					if (retStr.length() > 0) 
						throw new JobException(15, retStr);
				}
				
				// Sync is allowed only for IR pairs, tested after every other check.
				if (!isIR)
					throw new JobException(15, "message_onlyIRPairCanDoThisOp");
			}
		} else if (op == Keys.PAIR_ASYNC.code()) {
			// Any exception here other than JobException is reported as JobException(11) with the
			// pair-not-found key.
			try {
				if (smp == null) {
					throw new JobException(11, "msg_delConfPair_pairNotFound");
				} else {
					if (smp.isVolumeCopy() || smp.getVirtualPairAttribute().startsWith("VolCopy")) {
						throw new JobException(15, "message_volumeCopyCannotDoThisOp");
					} else {
						int code = smp.canDoOp("reAsync");
						String ret = "";
						switch (code) {
							case 4:
								throw new JobException(15, "message_SrcShutdownCannotSync");
							case 5:
								throw new JobException(15, "message_TargetShutdownCannotSync");
							case 8:
								throw new JobException(15, "message_DestSMSMapped");
							case 12:
								throw new JobException(15, "message_ScheduledSync");
							case 15:
								throw new JobException(15, "message_NotSplitYetCannotAsync");
							case 18:
								throw new JobException(15, "message_SwitchedWantToSyncAgain");
						}
		
						if (targetVV != null && targetVV.isMapped())
							throw new JobException(15, "message_DestSMSMapped");
						
						if (targetVV != null && targetVV.getOwnSAS().isLDLVShutdown()) {
							throw new JobException(15, "message_TargetShutdownCannotSync");	
						}
						
						if (srcVV != null && targetVV != null && srcVV.getSize() > targetVV.getSize()) {
							throw new JobException(15, "message_SrcSMSSizeTooLarge");
						}
						
						if (!smp.device.canCreateAsyncVM(tarDev, (smp.device.uid !=  tarDev.uid))) {
							// license expired
							throw new JobException(33, "message_addPoolFailed_License_Expired");
						}
						
						if (isSync) {
							String retStr = smp.device.checkAsyncCount(srcmediaID, (smp.device.uid !=  tarDev.uid));
							if (retStr.length() > 0) 
								throw new JobException(15, retStr);
						}
					}
				}
			} catch(Exception eee) {
				if (!(eee instanceof JobException))
					throw new JobException(11, "msg_delConfPair_pairNotFound");
				else
					throw (JobException)eee;
			}
		} else if (op == Keys.PAIR_SPLIT.code()) {
			if (smp.isVolumeCopy() || smp.getVirtualPairAttribute().startsWith("VolCopy")) {
				throw new JobException(15, "message_volumeCopyCannotDoThisOp");
			} else {
				// Status 1 means the pair was already split or exchanged.
				int status = smp.canDoOp("splitOff");
				switch(status) {
					case 1:
						// Volume pair has been split or exchanged
						throw new JobException(15, "message_volumePairHasBeenSplit");    
				}
				
				if (!smp.device.canCreateSyncVM(tarDev, (smp.device.uid !=  tarDev.uid))) {
					// license expired
					throw new JobException(33, "message_addPoolFailed_License_Expired");
				}
			}
		} else if (op == Keys.PAIR_SWITCH.code()) {			
			if (smp.isVolumeCopy() || smp.getVirtualPairAttribute().startsWith("VolCopy")) {
				throw new JobException(15, "message_volumeCopyCannotDoThisOp");
			} else {
				// Pairs with more than one target cannot switch.
				if (smp.isOneToMany())
					throw new JobException(15, "message_CannotSwitchMultipleTarget");
				
				int status = smp.canDoOp("switch");
				
				switch (status) {
					case 9:
						throw new JobException(15, "message_CannotSwitchSyncNotComplete");
					case 10:
						throw new JobException(15, "message_switchSrcMapped");
					case 11:
						throw new JobException(15, "message_switchNotSplit");
				}
				
				if (isSync && !smp.device.canCreateSyncVM(tarDev, (smp.device.uid !=  tarDev.uid))) {
					// license expired
					throw new JobException(33, "message_addPoolFailed_License_Expired");
				}
				
				if (isAsync && !smp.device.canCreateAsyncVM(tarDev, (smp.device.uid !=  tarDev.uid))) {
					// license expired
					throw new JobException(33, "message_addPoolFailed_License_Expired");
				}
				
				// Switching needs equal source and target sizes, while sync and async only need
				// the source not larger.
				if (srcVV != null && targetVV != null && srcVV.getSize() != targetVV.getSize())
					throw new JobException(15, "message_SrcDstSizeNotEqual");
					
				if (!isIR)
					throw new JobException(15, "message_onlyIRPairCanDoThisOp");
			}
		}

		return true;
	}
	
	/**
	 * Local pairs resolve to their own device. Otherwise, skipping the pair's own device, it
	 * returns the first device that holds a copy of the pair with a destination when the local
	 * pair has none. Failing that, it returns the device holding the destination volume when both
	 * SMS uids are set. As a last step it matches getDstDevUid against device uids, and returns
	 * null when nothing matches.
	 */
	public Device tryGetSMPTarDev(SMP smp) {
		if (!smp.isSMPwithRemoteMe()) return smp.device;
		
		Iterator iterator = m_devList.iterator();
		Device d;
		
		while (iterator.hasNext()) {
			d = (Device)iterator.next();
			if (smp.device.uid == d.uid) continue;
			
			SMP dsmp = null;
			if ((smp.getDstSMSUid() == 0) && ((dsmp = d.getSMPObject(smp.getSMPUid())) != null) && (dsmp.getDstSMSUid() != 0)) {
				return d;
			}
			
			// The volume lookup needs both SMS uids and a destination SMS, so broken pairs rely on
			// the copy check above or the uid fallback below.
			if (smp.getSrcSMSUid() == 0 || smp.getDstSMSUid() == 0 || smp.destinationSMS == null) continue;
			
			long targetVolUid = smp.destinationSMS.getAffLogicalMediaId();
			
			BAT targetVV = d.getBATObject(targetVolUid);
			
			if (targetVV != null) {
				return d;
			}
			
		}
		
		// get target device uid
		int did = smp.getDstDevUid();
		
		// A destination device uid of 0 means none is recorded, so the fallback search is skipped.
		if (did != 0) {
			iterator = m_devList.iterator();
		

			while (iterator.hasNext()) {
				d = (Device)iterator.next();
				
				if (did == d.uid) 
					return d;
			}
		}
		
		return null;
	}
	
}
