/*
 * Runs one license job on a background thread, picked by the integer type in the LicenseParam
 * given at construction: writing a license request file, uploading a license file to the device,
 * or activating a license. Each branch creates its own JobProgress and reports percentages,
 * failure or finish through updateProg inherited from MyObservable. The upload and activate
 * branches poll the device until its status is no longer 1. Then they may call
 * ResetShutDownEngageController(0) on a separate thread: upload only when
 * needRestartWhenApplyLicense is set, activation after resetParamter has rewritten two page-data
 * settings.
 */
package jalterix.jobs.threads;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.jobs.JobProgress;
import jalterix.jobs.params.LicenseParam;
import jalterix.message.SetPageData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import tool.Tool;

public class LicenseJobs extends MyObservable implements Runnable{
	/**
	 * Job types: code() is compared with LicenseParam.getType() in run to choose a branch, and
	 * key() names the JobProgress that the branch reports on.
	 */
	public static enum Keys {
		LICENSE_APPLY(0, "job_licenseApply", "apply"),
		LICENSE_NEW(1, "job_licenseNew", "new"),
		LICENSE_ACTIVATE(2, "job_activateLicense", "act");
		
		
		private final String m_key;
		private final int m_code;
		private final String m_strcode;
		private Keys(int code, String key,String strcode) {
			m_code = code;
			m_key = key;
			m_strcode = strcode;
		}
		
		public String key() {
			return m_key;
		}
		public String strCode() {
			return m_strcode;
		}
		public int code() {
			return m_code;
		}
	}

	/**
	 * Supplies the job type, the target Device and the file names; run only reads it.
	 */
	LicenseParam m_param;
	
	public LicenseJobs(LicenseParam param) {
		m_param = param;
	}
	
	/**
	 * A type matching none of the three codes creates no progress object and returns without
	 * notifying observers.
	 */
	public void run()
	{
		JobProgress prog = null;
		try{
			if(m_param.getType() == Keys.LICENSE_APPLY.code()){//apply license
				prog = new JobProgress(Keys.LICENSE_APPLY.key(), 1);
				updateProg(prog.setProg(10));
				//maybe not exist------------
				File licenseF = new File("html" + File.separator+ "file" + File.separator+ "license");	//search file		
				licenseF.mkdir();	//if not exist
				File applyFile = new File("html" + File.separator+ "file" + File.separator+ "license"+File.separator+m_param.getApplyFileName());				
				Device realDev = m_param.getDevice();
				try{					
					// The file name comes from the param, so a name such as ../x resolves outside
					// the license directory and the job fails before anything is written or
					// deleted.
					if(!isWithinDir(licenseF, applyFile)){
						updateProg(prog.setFailed());
						return;
					}
					if(applyFile.exists()){ //already exist, you must delete first
						applyFile.delete();
					}
					// Whichever device query throws leaves its array as five zeros, and the file
					// is still written with those zeros instead of failing the job.
					int[] off_tmp = new int[5];
					int[] trial_tmp = new int[5];
					try {
						off_tmp = realDev.miscGetOfficialLicenseInfo();
						trial_tmp = realDev.miscGetTrialLicenseInfo();
					} catch (AgentException e1) {
						Tool.printDebugMsg(e1);
						e1.printStackTrace();
					} catch (EIException e1) {
						Tool.printDebugMsg(e1);
						e1.printStackTrace();
					}
					updateProg(prog.setProg(40));
					FileOutputStream outs = new FileOutputStream(applyFile);
					//set offical keyseq
					updateProg(prog.setProg(60));
					// Writes one NAME = value line per field. backplaneSN is parsed as
					// hexadecimal, so "1A2F" is written as ESN = 6703; a non-hex serial throws
					// NumberFormatException, which the outer catch in run turns into a plain
					// failure.
					outs.write(("OFF_KEYSEQ = " + off_tmp[0] + "\n").getBytes());
					// set firmware version
					outs.write(("FW_SUPPORT_VER = " + off_tmp[4] + "\n").getBytes());
					
					//set trail keyseq
					outs.write(("TRIAL_KEYSEQ = " + trial_tmp[0] + "\n").getBytes());
					
					//set ESN
					outs.write(("ESN = " + Integer.valueOf(realDev.backplaneSN,16) + "\n").getBytes());
					//set model name
					outs.write(("MODEL = " + realDev.getModelName()  + "\n").getBytes());
					//set Sdram size
					outs.write(("RAMSIZE = " + realDev.getCachesize()  + "\n").getBytes());
					outs.close();				
				}catch(IOException e){//if the file cannot check
					//it should show failure message.
					updateProg(prog.setFailed());
					return;
				}
				updateProg(prog.setProg(90));
				try {
					// Holds the 90% state for one second before finishing; an interrupt only
					// shortens the wait.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				updateProg(prog.setFinish());
				return;
			}else if(m_param.getType() == Keys.LICENSE_NEW.code()){
				prog = new JobProgress(Keys.LICENSE_NEW.key(), 1);
				updateProg(prog.setProg(10));
				//*********below is processing*****************************
				String retSuc = "";
				try{
					Device realDev = m_param.getDevice();
					
					File licenseFile = new File(m_param.getLicenseFileName());						
					FileInputStream ins = new FileInputStream(licenseFile);
					int [] result = new int[2];
					// The buffer is sized from the file length, and that same length is sent first
					// so the device is told the size before any data; a nonzero status from this
					// call ends the job before the data is read.
					byte []data = new byte[(int)licenseFile.length()];

					result =realDev.miscDownloadLicense((int)licenseFile.length()); //start
					if (result[0]!=0){
						ins.close();
						updateProg(prog.setFailed("aboutFrameMsg_licenseError"));
						return;
					}
					ins.read(data);
					ins.close();
					updateProg(prog.setProg(30));

					// Second stage sends the file bytes; again any status other than 0 fails the
					// job.
					result = realDev.miscDownloadLicense (data,0);//input file
					if (result[0]!=0){
						updateProg(prog.setFailed("aboutFrameMsg_licenseError"));
						return;
					}

			        Agent agent = realDev.getAgent();
			        // The agent timeout is changed before polling and is not restored in this
			        // method.
			        agent.setIOTimeout(0);

					updateProg(prog.setProg(50));
					// Polls every 500 ms while the status is 1; the loop has no upper bound, so it
					// ends only when the device reports another status or a call throws.
					do{
						result =realDev.miscDownloadLicense(0);
						Thread.currentThread().sleep(500);
					}while (result[0]==1);
					
					updateProg(prog.setProg(80));
					// Status 0 leads to the success path: license info is reloaded with errors
					// ignored, and the finish message depends on needRestartWhenApplyLicense.
					if (result[0]==0){
						try{
							realDev.initAllLicenseInfo();
						}catch(Exception exp){
							
						}
						updateProg(prog.setProg(90));
						if (realDev.needRestartWhenApplyLicense){        					
							// The reset runs on its own thread so this job can still report 100%
							// and finish; realDev is captured by the anonymous class, which Java
							// allows only because it is never reassigned.
							Runnable trans = new Runnable() {
								public void run() {
									try {
										realDev.systemFunction.ResetShutDownEngageController(0);
									} catch (Exception exp) {
									}
								}
							};
							(new Thread(trans)).start();            					
						}			            					
						if (realDev.needRestartWhenApplyLicense) {
							retSuc = "aboutFrameMsg_activateDownload";		
						} else {
							retSuc = "aboutFrameMsg_downloadSucc";						
						}
					}else if (result[0]==65535){
						if (result[0]!=0){
							updateProg(prog.setFailed("aboutFrameMsg_cmdParaError"));							
							return;
						}			
					}else if (result[0]==65534){
						// For status 65534, result[1] selects the message key; a code with no case
						// of its own, such as 6, falls to the init-failure message.
						if (result[1]==1){//for error code 1  
							updateProg(prog.setFailed("aboutFrameMsg_downloadError_1"));							
							return;
						}else if (result[1]==2){//for error code 2 
							updateProg(prog.setFailed("aboutFrameMsg_downloadError_2"));							
							return;
						}else if (result[1]==3){//for error code 3 
							updateProg(prog.setFinish("aboutFrameMsg_downloadError_3"));							
							return;
						}else if (result[1]==4){//for error code 4 
							updateProg(prog.setFailed("aboutFrameMsg_downloadError_4"));							
							return;
						}else if (result[1]==5){//for error code 5 
							updateProg(prog.setFailed("aboutFrameMsg_downloadError_5"));							
							return;
						}
						else if (result[1]==7){//for error code 7 
							updateProg(prog.setFailed("aboutFrameMsg_downloadError_7"));							
							return;
						}else if (result[1]==8){//for error code 8 
							updateProg(prog.setFailed("aboutFrameMsg_downloadError_8"));							
							return;
						}else if (result[1]==9){//for error code 9 
							updateProg(prog.setFailed("aboutFrameMsg_downloadError_9"));							
							return;
						}else if (result[1]==10){//for error code 10 
							updateProg(prog.setFailed("aboutFrameMsg_downloadError_10"));							
							return;
						}else if (result[1]==11){//for error code 11
							updateProg(prog.setFailed("aboutFrameMsg_downloadError_11"));							
							return;
						} else {
							updateProg(prog.setFailed("aboutFrameMsg_cmdFailDuringInit"));							
							return;
						}                               			 	
							
					}
				}catch(Exception e){
					// Any exception in the upload, including an unreadable file or an interrupted
					// polling sleep, becomes the generic license error.
					updateProg(prog.setFailed("aboutFrameMsg_licenseError"));					
					return;
				}
				//*********above is processing*****************************
				updateProg(prog.setProg(100));
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				updateProg(prog.setFinish(retSuc));
				return;
			}else if(m_param.getType() == Keys.LICENSE_ACTIVATE.code()){
				prog = new JobProgress(Keys.LICENSE_ACTIVATE.key(), 1);
				updateProg(prog.setProg(10));
				//*********below is processing*****************************
				Device realDev = m_param.getDevice();
				int[] result = new int[2];
				try {
					// This first call must return status 0 before miscActivateLicense is called;
					// the activation's own result is overwritten by the polling loop below.
					result = realDev.miscDownloadLicense(32);
					if (result[0]!=0){
						updateProg(prog.setFailed("aboutFrameActivate_error"));				
						return;
					}
					result = realDev.miscActivateLicense();
			        Agent agent = realDev.getAgent();
			        agent.setIOTimeout(0);

			        do {
			        	result	=realDev.miscDownloadLicense(0);
			        	Thread.currentThread().sleep(500);
			        } while (result[0]==1);// it's IN_PROGRESS status

					// After polling, error codes 1 to 3 in result[1] have their own message keys,
					// and any other code uses the generic activation error.
					if (result[0]!=0){
						if (result[1]==1){//for error code 1  
							updateProg(prog.setFailed("aboutFrameActivate_error_1"));		
							return;
						}else if (result[1]==2){//for error code 2 
							updateProg(prog.setFailed("aboutFrameActivate_error_2"));		
							return;
						}else if (result[1]==3){//for error code 3 
							updateProg(prog.setFailed("aboutFrameActivate_error_3"));		
							return;
						}else 
							updateProg(prog.setFailed("aboutFrameActivate_error"));		
						return;
					}else{
				    	//finish
						resetParamter(realDev);
						// resetParamter has already run synchronously, so both page writes are
						// issued before the reset thread starts.
						Runnable trans = new Runnable() { 
							public void run() {
								try {
									realDev.systemFunction.ResetShutDownEngageController(0);
								} catch (Exception exp) {
								}
							} 
						};
						(new Thread(trans)).start();
	    			}
				} catch (AgentException e1) {
					Tool.printDebugMsg(e1);
					e1.printStackTrace();
				} catch (EIException e1) {
					Tool.printDebugMsg(e1);
					e1.printStackTrace();
				}
				//*********above is processing*****************************
				updateProg(prog.setProg(100));
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				updateProg(prog.setFinish("aboutFrameMsg_activateSucc"));				
				
			}
		}catch(Exception e){
			// Exceptions not caught inside a branch, such as a NumberFormatException from the ESN,
			// end here as a failure without a message key.
			if(prog != null){
				updateProg(prog.setFailed());
			}
		}
		
	}
	
	/**
	 * Compares canonical paths with a trailing separator added, so for base /a/license a file in
	 * /a/license-old fails, and ../ segments are resolved before the check.
	 */
	private static boolean isWithinDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	
	/**
	 * Issues two page writes: the first only when bit 0 of the page 31 mode is clear, the second
	 * every time; a failing write is logged and does not stop the other.
	 */
	private void resetParamter(Device realDev) {
		long dataValue = 0;
		long dataMask = 0;
		// controller write back
		long mode = realDev.getPage31().getMode();;
		SetPageData pageData = new SetPageData();
		// Example: mode 6 gives 6 & 1 = 0, so mask 1 and value 1 are written; mode 7 skips this
		// write.
		if (1 != (int)(mode & 1L)) {
			dataMask |= 1L;
			dataValue |= 1L;
			pageData.clearPageData();
			pageData.setPageNumber(3, 1);
			pageData.addDataBlock(1, dataMask, dataValue);
			try {
				realDev.setPageData(pageData);
			} catch (Exception e) {
				System.err.println("Error while set controller write back to Enable");
				e.printStackTrace();
			}
		}
		
		// host-side dealyed write
		pageData.clearPageData();		
		pageData.setPageNumber(6, 2);
		
		String curFW = realDev.getFWVersion();
		// With Drv_Side_SpinDown support for the current firmware the bit under mask 4 is set to
		// 4, otherwise it is cleared to 0.
		if (realDev.isFwSupport("Drv_Side_SpinDown", curFW)) {
			pageData.addDataBlock(1, 4L, 4L);
		} else {
			pageData.addDataBlock(1, 4L, 0);
		}
			
		try {
			realDev.setPageData(pageData);
		} catch (Exception e) {
			Tool.printDebugMsg("Error while set host-side dealyed write to Disable " + e.toString());
			e.printStackTrace();
		}
	}

}
