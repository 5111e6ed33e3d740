/*
 * Runs one controller system function on a background thread, chosen by threadType: firmware and
 * boot-record download, NVRAM configuration download or upload, save or restore, reset, engage,
 * fail-over or deassert reset. run lowers the priority, calls one private operation, normalises
 * status[0], and then calls the abstract jobFinish, which subclasses provide to act on the
 * outcome. The transfer operations stream data through device.systemFunction in fixed-size records
 * and report percent progress to jobPool under jobKey. status is shared between the device calls,
 * the exception handlers and jobFinish.
 */
package veltevan.job;

import jalterix.Agent;
import jalterix.EIException;
import jalterix.message.SetPageData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import veltevan.DummyJobPool;
import veltevan.MainFrame;

import tool.Tool;

//for many System Function
public abstract class SystemFunctionThread
    extends JobThread {

  /**
   * run compares threadType against these values; they are not final, so reassigning one changes
   * the dispatch.
   */
  public static int THREAD_TYPE_DOWNLOAD_FW = 0;
  public static int THREAD_TYPE_DOWNLOAD_FWBR = 1;
  public static int THREAD_TYPE_DOWNLOAD_NVRAM = 2;
  public static int THREAD_TYPE_UPLOAD_NVRAM = 3;
  public static int THREAD_TYPE_SAVE_NVRAM = 4;
  public static int THREAD_TYPE_RESTORE_NVRAM = 5;
  public static int THREAD_TYPE_RESET_CONTROLLER = 6;
  public static int THREAD_TYPE_FAIL_CONTROLLER = 7;
  public static int THREAD_TYPE_DEASSERT_RESET_CONTROLLER = 9;
  public static int THREAD_TYPE_ENGAGE_FIRMWARE = 8;
  int threadType = -1;
  int opModifier = -1;
  File fw; //for THREAD_TYPE_DOWNLOAD_FW & THREAD_TYPE_DOWNLOAD_FWBR
  File br; //for THREAD_TYPE_DOWNLOAD_FW & THREAD_TYPE_DOWNLOAD_FWBR
  File bios;
  File nvram; //for THREAD_TYPE_DOWNLOAD_NVRAM & THREAD_TYPE_UPLOAD_NVRAM
  DummyJobPool jobPool;
  /**
   * Holds the device's main status code in [0] and its additional code in [1]. Device calls that
   * return an array replace it, and EIException handlers copy their codes into it.
   */
  public int status[] = new int[2];
  private boolean supportRestorePSWD = false;

  public SystemFunctionThread(MainFrame parent,
                              Object jobKey, Object[] target,
                              int threadType,
                              File fw, File br, File bios,
                              File nvram,
                              boolean supportRestorePSWD,
                              int opModifier) {
    super(parent, jobKey, target);
    this.threadType = threadType;
    this.jobPool = parent.getCurrentDevice().JobPool;
    this.fw = fw;
    this.br = br;
    this.bios = bios;
    this.nvram = nvram;
    this.opModifier = opModifier;
    this.supportRestorePSWD = supportRestorePSWD;
  }

  public SystemFunctionThread(MainFrame parent, //for download fw & fwbr
                              Object jobKey, Object[] target,
                              int threadType,
                              File fw, File br, File bios, File nvram) {
    super(parent, jobKey, target);
    this.threadType = threadType;
    this.jobPool = parent.getCurrentDevice().JobPool;
    this.fw = fw;
    this.br = br;
    this.bios = bios;
    this.nvram = nvram;
  }

  /**
   * This constructor and the next leave jobPool and the files unset, so they only suit save,
   * restore, reset, engage, fail-over and deassert, which use neither.
   */
  public SystemFunctionThread(MainFrame parent, int threadType, Object[] target) {
    super(parent, target);
    this.threadType = threadType;
  }

  public SystemFunctionThread(MainFrame parent, int threadType) {
    super(parent);
    this.threadType = threadType;
  }

  /**
   * Announces the boot-record, firmware and BIOS lengths in a first record, then sends boot-record
   * bytes followed by firmware bytes in 1024-byte chunks. dlOffset keeps running across both
   * files, so the firmware starts at offset brLen. Progress is computed before each chunk, so it
   * stays below 100. For example, with brLen 1024 and fwLen 3072, the second chunk reports
   * 1024*100/4096 = 25.
   */
  private boolean DownloadFirmwareBootRecord() {
    FileInputStream fwis = null;
    FileInputStream bis = null;
    FileInputStream bris = null;
    long fwLen = fw == null ? 0 : fw.length();
    long brLen = br == null ? 0 : br.length();
    long biosLen = bios == null ? 0 : bios.length();
    int dlOffset = 0, fileOffset = 0, len = -1;
    byte[] data = new byte[1024];
    // download firmware
    try {
      status = device.systemFunction.DownloadFirmwareBootRecordFirstRecord( (int)
          brLen, (int) fwLen,
          (int) biosLen); //first record
      if (biosLen > 0) { //open the bios file and ready for downloading.
        bis = new FileInputStream(this.bios);
      }
      if (brLen > 0) { //open the br file and ready for downloading.
        bris = new FileInputStream(this.br);

        while (fileOffset < brLen) {
          len = bris.read(data);
          jobPool.setProgressValue(jobKey,
                                   (int) ( (dlOffset * 100) / (brLen + fwLen)));
          status = device.systemFunction.
              DownloadFirmwareBootRecordSubsequentRecord(data, dlOffset, len);
          fileOffset += len;
          dlOffset += len;
        }
      }
      fileOffset = 0;
      if (fwLen > 0) {
        fwis = new FileInputStream(fw);
        while (fileOffset < fwLen) {
          len = fwis.read(data);
          jobPool.setProgressValue(jobKey,
                                   (int) ( (dlOffset * 100) / (brLen + fwLen)));
          status = device.systemFunction.
              DownloadFirmwareBootRecordSubsequentRecord(data, dlOffset, len);
          fileOffset += len;
          dlOffset += len;
        }
        jobPool.removeJob(jobKey);
        return true;
      }
      else {
        return true;
      }
    }
    catch (Exception Ex) {
      // Copies the device's own codes so that jobFinish can report them.
      if (Ex instanceof EIException) {
        status[0] = ( (EIException) Ex).status;
        status[1] = ( (EIException) Ex).addStatus;
      }
      Tool.printDebugMsg(Ex);
      Ex.printStackTrace();
      return false;
    }
  }

  /**
   * Announces the total length, then sends the file in 512-byte records, reporting progress after
   * each one. For example, nvLen 1536 gives 33, 66 and 100. The job is removed from the pool on
   * success and on failure.
   */
  private boolean DownloadNVRAM() {
    FileInputStream fis = null;
    long nvLen = nvram == null ? 0 : nvram.length();
    long progress = 0;
    int fileOffset = 0, len = -1;
    byte[] data = new byte[512]; //max transfer size
    try {
      device.systemFunction.InitDownloadCfgData( (int) nvLen);
      if (nvLen > 0) {
        fis = new FileInputStream(nvram);
        while (fileOffset < nvLen) {
          len = fis.read(data);
          status = device.systemFunction.DownloadCfgDataRecord(data, fileOffset, len);
          fileOffset += len;
          progress = fileOffset * 100 / nvLen;
          jobPool.setProgressValue(jobKey, (int) progress);
        }
      }
      jobPool.removeJob(jobKey);
      return true;
    }
    catch (Exception Ex) {
      Tool.printDebugMsg(Ex);
      Ex.printStackTrace();
      jobPool.removeJob(jobKey);
      return false;
    }
  }

  /**
   * The device reports the configuration length. The loop then asks for up to 512 bytes at each
   * offset and advances by the number actually returned, so progress for a 1024-byte upload runs
   * 50, then 100. The output file is created only when the length is positive.
   */
  private boolean UploadNVRAM() {
    FileOutputStream fos = null;
    int nvLen = -1;
    int fileOffset = 0, len = -1;
    byte[] rc;
    try {
      nvLen = device.systemFunction.InitUploadCfgData();
      if (nvLen > 0) {
        fos = new FileOutputStream(nvram);
        while (fileOffset < nvLen) {
          rc = device.systemFunction.GetUploadCfgDataRecord(512, fileOffset); //max size is 512 bytes
          fos.write(rc, 0, rc.length);
          fileOffset += rc.length;
          jobPool.setProgressValue(jobKey, (fileOffset * 100) / nvLen);
        }
        fos.flush();
        fos.close();
      }
      // Success is marked explicitly, so run() reports 0 even if a device call left another code.
      status[0] = 0;
    }
    catch (Exception Ex) {
      Tool.printDebugMsg(Ex);
      Ex.printStackTrace();
      if (Ex instanceof EIException) {
        status[0] = ( (EIException) Ex).status;
        status[1] = ( (EIException) Ex).addStatus;
      }
      try {
        if (fos != null) fos.close();
      }
      catch (Exception closeEx) {
        Tool.printDebugMsg(closeEx);
      }
      jobPool.removeJob(jobKey);
      return false;
    }
    jobPool.removeJob(jobKey);
    return true;
  }

  /**
   * run() passes 17 to save and 18 to restore; only a save passes opModifier as -1.
   */
  private boolean SaveRestoreNVRAM(int operation, boolean supportRestorePSWD,
                                   int opModifier) {
    try {
      status = device.systemFunction.SaveRestoreCfgData(operation,
          supportRestorePSWD, opModifier);
      // a restore reporting these status values counts as failed
      if (operation == 18 &&
          (status[0] == 0x01 || (status[0] == 0 && status[1] == 1))) {
        return false;
      }
    }
    catch (Exception Ex) {
      Tool.printDebugMsg(Ex);
      Ex.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * Sends argument 3 and then 0; if the first call throws, the second is not sent. Failures leave
   * status untouched, so run() reports -1.
   */
  private boolean ResetController() {
    try {
      device.systemFunction.ResetShutDownEngageController(3);
      device.systemFunction.ResetShutDownEngageController(0);
    }
    catch (Exception ex) {
      return false;
    }
    return true;
  }

  private boolean EngageFW() {
    try {
      device.systemFunction.ResetShutDownEngageController(1);
    }
    catch (Exception ex) {
      return false;
    }
    return true;
  }

  /**
   * Reads page 52 first, then clears the device's shared setPageData buffer so no earlier blocks
   * are sent with it. It writes one block holding 0xC3 for primary or 0xC4 otherwise to page
   * 0x05/0x02, sends it, and updates the page.
   */
  private boolean FailOverController(boolean isPrimary) {
    int cfg = isPrimary ? 0xC3 : 0xC4;
    parent.getCurrentDevice().realDevice.getPage52();
    SetPageData pageData = parent.getCurrentDevice().ctlrParameter.setPageData;
    pageData.clearPageData();
    pageData.setPageNumber(0x05, 0x02);
    pageData.addDataBlock(2, 0, cfg);
    try {
      parent.getCurrentDevice().realDevice.setPageData(pageData);
      pageData.updatePageData(parent.getCurrentDevice().realDevice);
    }
    catch (Exception ex) {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * Uses the same page write as fail-over, but with the fixed value 0x81.
   */
  private boolean DeassertResetController() {
    int cfg = 0x81;
    parent.getCurrentDevice().realDevice.getPage52();
    SetPageData pageData = parent.getCurrentDevice().ctlrParameter.setPageData;
    pageData.clearPageData();
    pageData.setPageNumber(0x05, 0x02);
    pageData.addDataBlock(2, 0, cfg);
    try {
      parent.getCurrentDevice().realDevice.setPageData(pageData);
      pageData.updatePageData(parent.getCurrentDevice().realDevice);
    }
    catch (Exception ex) {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
      return false;
    }
    return true;
  }

  public abstract void jobFinish();

  public void run() {
    // status[0] stays -1 if no branch matches or if a branch fails without setting a status; a
    // branch that succeeds without setting one reports 0.
    status[0] = -1; //set failed status
    // Minimum priority keeps the long transfers from competing with the UI thread.
    setPriority(Thread.MIN_PRIORITY);
    boolean rc = false;
    if (threadType == THREAD_TYPE_DOWNLOAD_FW ||
        threadType == THREAD_TYPE_DOWNLOAD_FWBR) {
      Agent agent = parent.getCurrentDevice().realDevice.getAgent();
      // The time-out is set to 0 for the whole download; the download method catches its own
      // exceptions, so the restore below always runs.
      agent.setIOTimeout(0);
      rc = DownloadFirmwareBootRecord();
      agent = parent.getCurrentDevice().realDevice.getAgent();
      agent.setIOTimeout(1); //restore the I/O time-out
    }
    else if (threadType == THREAD_TYPE_DOWNLOAD_NVRAM) {
      rc = this.DownloadNVRAM();
    }
    else if (threadType == THREAD_TYPE_UPLOAD_NVRAM) {
      rc = this.UploadNVRAM();
    }
    else if (threadType == THREAD_TYPE_SAVE_NVRAM) {
      rc = this.SaveRestoreNVRAM(17,
                                 this.supportRestorePSWD, -1);
    }
    else if (threadType == THREAD_TYPE_RESTORE_NVRAM) {
      rc = this.SaveRestoreNVRAM(18,
                                 this.supportRestorePSWD, this.opModifier);
    }
    else if (threadType == THREAD_TYPE_RESET_CONTROLLER) {
      rc = this.ResetController();
    }
    else if (threadType == THREAD_TYPE_FAIL_CONTROLLER) {
      // target[0] must be a Boolean; true selects the primary value 0xC3.
      rc = this.FailOverController( (Boolean) target[0]);
    }
    else if (threadType == THREAD_TYPE_DEASSERT_RESET_CONTROLLER) {
      rc = this.DeassertResetController();
    }
    else if (threadType == THREAD_TYPE_ENGAGE_FIRMWARE) {
      rc = this.EngageFW();
    }
    // A success with status 0 or -1 becomes 0, and a device code other than 0 is kept. A failure
    // that left 0 becomes 0xFFFF so it never reads as success. For example, a restore that returns
    // false with status {0, 1} ends with status[0] = 0xFFFF.
    if (rc && (status[0] == 0 || status[0] == -1)) {
      status[0] = 0;
    }
    else if (status[0] == 0) {
      status[0] = 0xFFFF;
    }
    // Called exactly once, on this thread, after status is final.
    this.jobFinish();
  }

}
