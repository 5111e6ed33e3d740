/*
 * Creates SED key files and unlocks, enables, disables or changes SED keys on a device's logical
 * drives and SSD cache pools. run handles two background job types from the SEDParam given at
 * construction and reports progress through updateProg; the key methods use only their own
 * arguments, not m_param. Creating, changing or removing a key goes through modifySEDKey, which
 * checks the old key with checkSEDKeyByPwd and then stores the new one with setLogicalDriveSEDKey.
 * Failures are signalled by JobException carrying a message key, which run hands to setFailed.
 */
package jalterix.jobs.threads;

import jalterix.Device;
import jalterix.QuickFunc;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalDrive347;
import jalterix.jobs.JobException;
import jalterix.jobs.JobProgress;
import jalterix.jobs.params.SEDParam;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

import tool.Tool;

/**
 * to create SED key file and unlock SED LD/SSD Cache Pool
 *
 */
public class SEDJobs extends MyObservable implements Runnable {
	
	/**
	 * Job types: code() is compared with SEDParam.getType() in run, and key() names the progress
	 * object.
	 */
	public static enum Keys {
		SED_KEY_FILE_CREATE(0, "job_createSEDKeyFile"),
		SED_UNLOCK(1, "job_unlock");

		private final String m_key;
		private final int m_code;
		private Keys(int code, String key) {
			m_code = code;
			m_key = key;
		}
		
		public String key() {
			return m_key;
		}
		public int code() {
			return m_code;
		}
	}
	/**
	 * Read by run only; the no-argument constructor leaves it null.
	 */
	SEDParam m_param;
	
	public SEDJobs(SEDParam param) {
		m_param = param;
	}
	public SEDJobs() {
		
	}

	public void run() {
		JobProgress prog = null;
		try {
			if(m_param.getType() == Keys.SED_KEY_FILE_CREATE.code()) {
				prog = new JobProgress(Keys.SED_KEY_FILE_CREATE.key(), 1);
				updateProg(prog.setProg(10));
				m_param.getDevice();
				m_param.getLD();
				//*********below is processing*****************************
				
				try {
					// The path ends with a separator because createSEDKeyFile joins directory and
					// file name by plain concatenation.
					this.createSEDKeyFile("html" + File.separator + "file" + File.separator + "sed" + File.separator, m_param.getFileName());
				} catch (JobException jobEx) {
					updateProg(prog.setFailed(jobEx.getMsgKey()));
					return;
				}
				//*********above is processing*****************************				
				updateProg(prog.setProg(100));
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				updateProg(prog.setFinish());
				return;
			} else if (m_param.getType() == Keys.SED_UNLOCK.code()) {
				
				// The progress key depends on whether the id names a logical drive or an SSD cache
				// pool; if neither lookup finds it, the logical-drive key is used.
				if (m_param.getDevice().getLogicalDriveObject(m_param.getLD().getId()) != null) {
					prog = new JobProgress(Keys.SED_UNLOCK.key(), 1);
				} else if (m_param.getDevice().getSSDCachePoolObject(m_param.getLD().getId()) != null ) {
					prog = new JobProgress("job_unlock_ssd_cache_pool", 1);
				} else {
					prog = new JobProgress(Keys.SED_UNLOCK.key(), 1);
				}
				
				updateProg(prog.setProg(10));
				//*********below is processing*****************************
				
				try {
					// A JobException from unlocking becomes a failure carrying its message key;
					// other exceptions reach the outer catch and fail without one.
					this.unlockSEDKey(m_param.getDevice(), m_param.getLD(), m_param.getPassword(), m_param.isPasswordByFile());
				} catch (JobException jobEx) {
					updateProg(prog.setFailed(jobEx.getMsgKey()));
					return;
				}
				//*********above is processing*****************************				
				updateProg(prog.setProg(100));
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				updateProg(prog.setFinish());
				
			}
		} catch (Exception e) {
			if(prog != null) {
				updateProg(prog.setFailed());
			}			
		}
	}
	
	/**
	 * Writes a fresh random key, passed through Tool.encryptStr, to path + fileName; every failure
	 * is rethrown as code 1 with the same creation-failure message key.
	 */
	public void createSEDKeyFile(String path, String fileName) throws JobException {
		File sedDir = new File(path);
		if (!sedDir.exists()) {
			sedDir.mkdir();
		}
		File sedKeyFile = new File(path + fileName);
  		SecureRandom random = new SecureRandom();
		// 160 random bits in base 32 give at most 32 digits of 5 bits each; the largest value
		// prints as 32 'v' characters, and smaller values give shorter strings because leading
		// zeros are dropped.
		String pw = new BigInteger(160, random).toString(32);
		byte [] keyWrite = new Tool().encryptStr(pw, 512);
		FileOutputStream fos = null;
		try {				
			// Inside the try so an IOException from resolving canonical paths maps to the same
			// error; the JobException thrown here is caught by the last handler and rethrown with
			// identical content.
			if (!isWithinDir(sedDir, sedKeyFile)) {
				throw new JobException(1, "SEDKeyCreation_msg_failToCreateSEDKeyFile");
			}
			// false opens the file for overwrite, so an existing key file of that name is
			// replaced.
			fos = new FileOutputStream (sedKeyFile, false);
			try {
				fos.write(keyWrite);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch(FileNotFoundException e) {
			throw new JobException(1, "SEDKeyCreation_msg_failToCreateSEDKeyFile");
		} catch (IOException e) {
			throw new JobException(1, "SEDKeyCreation_msg_failToCreateSEDKeyFile");
		} catch (Exception e) {
			throw new JobException(1, "SEDKeyCreation_msg_failToCreateSEDKeyFile");
		}
	}

	private static boolean isWithinDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/*
	 * if input Logical Drive is not null, then check the password for it.
	 * else check it for the rasmcl
	 * if check failed, then throw JobException 
	 */
	public void checkSEDKeyByPwd(Device dev, LogicalDrive ld, String pwOrFileName, boolean byFile) throws JobException, Exception {
		// With byFile set and an empty name, pw stays empty and no file is read; this is how
		// modifySEDKey checks the empty old key passed by enableSEDKey.
		String pw = "";
		if (byFile) {
			pw = (!"".equals(pwOrFileName) ? getSEDKeyByFile(pwOrFileName) : "");
		} else {
			pw = pwOrFileName;
		}

		// make sure that LD is unlocked
		if (ld != null) {
			if (((LogicalDrive347)ld).isLocked()) {
				throw new JobException(15, "configLDDlg_msg_isLocked");
			}	
		}
		// A non-empty device-wide key takes priority; otherwise pw is compared with the key looked
		// up for ld, which is null when the global key is being checked.
		String sedKey = dev.getDefaultSEDEncryptionKey(false);
		if (!sedKey.equals("")) {
			if (!pw.equals(sedKey)) {
				throw new JobException(10, "msg_passwd_wrongpwd");
			}			
		} else {
			if (!pw.equals(dev.getDefaultSEDEncryptionKey(ld, false))) {
				throw new JobException(10, "msg_passwd_wrongpwd");
			}
		}		
	}
	
	/**
	 * Reads the whole file in 512-byte chunks. A missing file gives code 11 with the path as
	 * argument; other read errors leave keyRead null and give a bare code 1, and a null result
	 * from decryptBA means the file is not a valid key file.
	 */
	private String getSEDKeyByFile(String path) throws JobException {
		String pw = null;
		byte [] keyRead = null;
		File keyFile = new File(path);
		try {
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(keyFile));
			ByteArrayOutputStream out = new ByteArrayOutputStream(512);						
			byte [] temp = new byte[512];
			int size = 0;
			try {
				while ( (size = in.read(temp)) != -1) {
					out.write(temp, 0, size);
				}
			} finally {
				in.close();
			}
			keyRead = out.toByteArray();
		} catch(FileNotFoundException e) {
			throw new JobException(11, "SEDKeyCreation_msg_fileDoesNotExist", new String[]{path});
		} catch (IOException e) {
		} catch (Exception e) {
		}			
		if (keyRead == null) {
			throw new JobException(1);
		} else {
			pw = new Tool().decryptBA(keyRead);
			if (pw == null) {
				throw new JobException(10, "SEDKeyCreation_msg_wrongSEDKeyFile");
			}				
		}
		return pw;		
	}
	
	/*
	 * set the password to the ld or the RASMCL, then preload the SED key
	 */
	public void setLogicalDriveSEDKey(Device dev, LogicalDrive ld, String pwOrFileName, boolean byFile) throws JobException {
		// An empty string stored as the key acts as removal, which disableSEDKey relies on by
		// passing "" as the new key.
		String pw = "";
		if (byFile) {
			pw = (!"".equals(pwOrFileName) ? getSEDKeyByFile(pwOrFileName) : "");
		} else {
			pw = pwOrFileName;
		}

		try {
			// The key is set, then preloaded, then the cached drive and disk data are refreshed.
			dev.setLogicalDriveSEDEncryptionKey(ld, pw);

			dev.preLoadSEDKey(ld);
			
			// refresh only the given drive, or all pools and drives when the global key was removed
			if (ld != null) {
				dev.updateLogicalDriveData(ld);
			} else if (pw.equals("")) {
				try {
					dev.initAllSSDCachePools();
				} catch (Exception e) {
				}
				dev.initAllLogicalDrives();
			}
			
			dev.initAllDisks();
		} catch (Exception e) {
			// Any failure in storing, preloading or refreshing is reported as a wrong password.
			throw new JobException(10, "msg_passwd_wrongpwd");
		}
	}
	
	/*
	 * check the input password is correct, if not, then throw JobException. if correct , then use the new password
	 */
	public void modifySEDKey(boolean isGlobal, Device dev, LogicalDrive ld, String oldPwd, String newPwd, boolean isFile) throws JobException, Exception {
		if ((oldPwd == null || newPwd == null)) {
			throw new JobException(3, "CheckSEDKey_msg_enterPassword");			
		}    			
		if (!isFile){
			// Length and character checks apply only to typed passwords; with isFile the value is
			// a file name and is not checked here.
			if (newPwd.length() > 32) {
				throw new JobException(5, "CheckSEDKey_msg_lengthNotLargerThan32");
			} else if (!QuickFunc.checkPassword(newPwd)) {
				throw new JobException(5, "CheckSEDKey_msg_illegalPassword");
			}	
		}

		// A global change needs no drive and no local keys in use; a local change needs a drive
		// and no global key.
		if (isGlobal) {
			if (ld != null) {
				throw new JobException(5);
			} else {
				if (dev.hasLocalSEDEncryptionKey()) {
					throw new JobException(20, "CheckSEDKey_msg_localKeyBeEnabled");
				}
			}
		} else {
			if (ld == null) {
				throw new JobException(5);
			} else {
				if (dev.hasGlobalSEDEncryptionKey()) {
					throw new JobException(20, "CheckSEDKey_msg_globalKeyBeEnabled");	
				}
			}
		}
		// The old key is verified before the new one is stored, so a wrong old key leaves the
		// device unchanged.
		checkSEDKeyByPwd(dev, ld, oldPwd, isFile);//need to check password if it is correct
		setLogicalDriveSEDKey(dev, ld, newPwd, isFile);		
	}

	/*
	 * create/enable the password. 
	 * both glocal and local dialog can use this method.
	 */
	public void enableSEDKey(boolean isGlobal, Device dev, LogicalDrive ld, String newPwd, boolean isFile) throws JobException, Exception {
		// op is derived from isGlobal and ld: global with no drive creates the global key, global
		// with a drive enables it on that drive, and local always creates a local key.
		final int CREATE_GLOBAL = 0;
		final int CREATE_LOCAL = 1;
		final int ENABLE_LD = 2;
		int op = -1;
		if (isGlobal) {
			if (ld == null) {//create
				op = CREATE_GLOBAL;
			} else {//enable
				op = ENABLE_LD;
			}
		} else {
			op = CREATE_LOCAL;
		}
		
		// Enabling the global key on a drive takes no password; both create operations need a
		// non-empty one.
		if (op == ENABLE_LD) {
			if (newPwd != null) {//if user enter password for LD in the dialog.
				throw new JobException(5, "CheckSEDKey_msg_noNeedPasswordEnableGKeyForLD");
			}
		} else {
			if (newPwd == null) {
				throw new JobException(3, "CheckSEDKey_msg_enterPassword");
			} else if ("".equals(newPwd)) {
				throw new JobException(3, (isFile ? "CheckSEDKey_msg_keyFileMustSpecified" : "CheckSEDKey_msg_passwordCannotEmpty"));
			}
		}
		
		boolean hasGKey = dev.hasGlobalSEDEncryptionKey();
		if (op == CREATE_GLOBAL) {
			if (hasGKey) {
				throw new JobException(20, "CheckSEDKey_msg_globalKeyBeEnabled");
			}
		} else {
			if (op == ENABLE_LD && !hasGKey) {
				throw new JobException(20, "CheckSEDKey_msg_globalKeyNotBeEnabled");
			}
			
			if (ld == null) {
				throw new JobException(5);				
			} else {
				boolean isSSDCache = ld.isSSDCachePool();
				// Both checks require ld to be a LogicalDrive347, since the cast happens before
				// the SED flags are read.
				if(((LogicalDrive347)ld).isSEDEnabled()) {
					throw new JobException(20, "CheckSEDKey_msg_sedHasEnabled", 
							                           isSSDCache ? new String[]{""} : new String[]{"(ID: " + ld.getIdString() + ")"});
				}
				if(!((LogicalDrive347)ld).isALLSEDDrive()) {
					throw new JobException(20, isSSDCache ? "CheckSEDKey_msg_SSDCacheNotAllSED" : "CheckSEDKey_msg_ldNotAllSED", 
							                           isSSDCache ? new String[]{""} : new String[]{"(ID: " + ld.getIdString() + ")"});
				}
			}	
		}
		if (op == ENABLE_LD) {
			// ENABLE_LD skips modifySEDKey and its password check; the create operations go
			// through it with "" as the old key, which matches only when no key is currently set.
			dev.setLogicalDriveSEDEnable(ld, true);
		} else {
			modifySEDKey(isGlobal, dev, ld, "", newPwd, isFile);			
		}
	}

	/*
	 * delete the old password, if the password has been inputed by user and it is correct.
	 * if you only want to disable the local SED Key, you don't have to check the global password first
	 */
	public void disableSEDKey(boolean isGlobal, Device dev, LogicalDrive ld, String oldPwd, boolean isFile) throws JobException, Exception {
		// An old key or key file is required in every case, even when only disabling SED on a
		// drive.
		if (oldPwd == null) {
			throw new JobException(3, "CheckSEDKey_msg_enterPassword");
		} else if ("".equals(oldPwd)) {
			throw new JobException(3, (isFile ? "CheckSEDKey_msg_keyFileMustSpecified" : "CheckSEDKey_msg_passwordCannotEmpty"));
		}

		final int REMOVE_GLOBAL = 0;
		final int REMOVE_LOCAL = 1;
		final int DISABLE_LD = 2;
		int op = -1;
		if (isGlobal) {
			if (ld == null) {
				op = REMOVE_GLOBAL;
			} else {
				op = DISABLE_LD;
			}
		} else {
			op = REMOVE_LOCAL;
		}

		// Removing the global key and disabling SED on a drive both need an existing global key.
		if (op == REMOVE_GLOBAL || op == DISABLE_LD) {//disable global SED Key
			if (dev.hasGlobalSEDEncryptionKey()) {
				// global key exists, go on
			} else {
				throw new JobException(20, "CheckSEDKey_msg_globalKeyNotBeEnabled");
			}
		}
		if (op == REMOVE_LOCAL || op == DISABLE_LD) {
			if (ld == null) {
				throw new JobException(5);				
			} else {
				if(!((LogicalDrive347)ld).isSEDEnabled()) {
					throw new JobException(20, "CheckSEDKey_msg_sedHasDisabled", ld.isSSDCachePool() ? new String[]{""} : new String[]{"(ID: " + ld.getIdString() + ")"});
				}
			}	
		}
		if (op == DISABLE_LD) {
			checkSEDKeyByPwd(dev, null, oldPwd, isFile);//for disable local SED Key, we have to confirm that the global password is correct.
			dev.setLogicalDriveSEDEnable(ld, false);
		} else {
			// Removal is a change to the empty key, so for the global key setLogicalDriveSEDKey
			// also reloads all pools and drives.
			modifySEDKey(isGlobal, dev, ld, oldPwd, "", isFile);
		}
	}
	
	/*
	 * for unlock tab in automatically, we should unlock correct LogicalDrive or SSDCachePool.
	 */
	public void unlockSEDKey(Device dev, LogicalDrive ld, String oldPwd, boolean isFile) throws JobException {
		if (oldPwd == null) {
			throw new JobException(3, "CheckSEDKey_msg_enterPassword");
		} else if ("".equals(oldPwd)) {
			throw new JobException(3, (isFile ? "CheckSEDKey_msg_keyFileMustSpecified" : "CheckSEDKey_msg_passwordCannotEmpty"));
		}
		// Only a locked drive or pool can be unlocked; otherwise the message names the drive id,
		// or nothing for an SSD cache pool.
		if(!((LogicalDrive347)ld).isLocked()) {
			throw new JobException(20, "CheckSEDKey_msg_ldNotLocked", ld.isSSDCachePool() ? new String[]{""} : new String[]{"(ID: " + ld.getIdString() + ")"});
		}
		
		// Unlocking stores the given key on the drive and preloads it through
		// setLogicalDriveSEDKey; a wrong key surfaces as its wrong-password error.
		setLogicalDriveSEDKey(dev, ld, oldPwd, isFile);
	}
}
