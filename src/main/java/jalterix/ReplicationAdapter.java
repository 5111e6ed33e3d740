/*
 * Runs failover, test failover and replication-pair operations for one volume pair described by an
 * SMP, working against a source Device and an optional target Device. Public entry points find the
 * source or target volume id, remove or create LUN mappings, take labelled snapshots, or run one
 * pair job (sync, split, role switch, reassign) through setReplica. Results come back as JSON
 * built by querySyncStatus, getSIObj and showMap. Many methods first refresh a device's cached
 * objects with the init calls and ignore refresh failures, so later lookups read current data when
 * the refresh works. Snapshots are tagged with one of three labels and found again by label,
 * newest first, through getSnapshotList.
 */
package jalterix;

import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.IscsiIQN;
import jalterix.data.filterObject;
import jalterix.data.wwnObject;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SMP;
import jalterix.dataService.dataServiceCode;
import jalterix.jobs.JobException;
import jalterix.jobs.JobProgress;
import jalterix.jobs.threads.PairJobs;
import jalterix.jobs.threads.PartitionJobs;
import jalterix.xmlconfig.InfoTreeNodeList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplicationAdapter {

    /**
     * Operation codes for setReplica's switch; any other value runs no job and just returns the
     * current sync status.
     */
    static final int SYNC = 0, SPLIT = 1, ROLE_SWITCH = 2, REASSIGN = 3;
    private Device m_dev = null;
    private Device m_tarDev = null;
    private SMP m_smp = null;

    /**
     * Holds the source device and, when one is given, the target, so it has one or two entries;
     * handed to PairJobs and to the progress lookup so both sides are covered.
     */
    private ArrayList<Device> devList = new ArrayList<Device>();

    public ReplicationAdapter (Device _dev, Device _tar, SMP _smp) {
        m_dev = _dev;
        m_tarDev = _tar;
        m_smp = _smp;

        devList.add(_dev);
        if (_tar != null) {
            devList.add(_tar);
        }
    }


    private ArrayList<Device> getDevList () {
        return devList;
    }

    private Device getSource () {
        return m_dev;
    }
    private Device getTarget () {
        return m_tarDev;
    }
    private SMP getSMP () {
        return m_smp;
    }
    /**
     * Read straight from the SMP's source SMS with no refresh or null check, so the SMP must
     * already hold its source side.
     */
    private long getSrcVolumeId () {
        return getSMP().getSrcSMS().getAffLogicalMediaId();
    }

    /**
     * Falls back step by step: start with the destination SMS id, or 0. When the pair has a remote
     * member and a target device is known, prefer the destinationSMS field. Failing that, use the
     * target device's own SMP with the same uid. Failing that, parse a label read from the device.
     * A result of 0 means nothing was found, which getMapInfo rejects.
     */
    private long getTgtVolumeId () {
        long vvid = 0;
        SMP smp = getSMP();
        Device tarDev = getTarget();

        if (smp.getDestSMS() != null) {
            vvid = smp.getDestSMS().getAffLogicalMediaId();
        }

        if (smp.isSMPwithRemoteMe() && tarDev != null) {
            if (smp.destinationSMS != null) {
                vvid = smp.destinationSMS.getAffLogicalMediaId();
            } else {
                SMP dSMP = tarDev.getSMPObject(smp.getSMPUid());
                if (dSMP != null) {
                    vvid = dSMP.destinationSMS.getAffLogicalMediaId();
                } else {
                    try {
                        // A failed parse is swallowed, so the id from getDestSMS, or 0, stays in
                        // place.
                        vvid = Long.parseLong(smp.device.getSMPLabel(smp, dataServiceCode.virtualObjAttribute[24], true ));
                    } catch (Exception e) {
                    }
                }
            }
        }

        return vvid;
    }

    public JSONObject testFailoverStart (JSONArray wwns, JSONArray iqns) throws JobException {
        // With isTest true, doFailover maps a new snapshot of the target volume rather than the
        // volume itself.
        return doFailover(getTarget(), getTgtVolumeId(), true, wwns, iqns);
    }

    public JSONObject getLastSnapshotCreatedByTestFailOver () throws JobException {
        return getSnapshotFromTarget(BAT_ATTR_TESTFAILOVER);
    }

    /**
     * Takes the newest valid snapshot of the target volume that carries the given label and
     * returns it under "snapshot", with its mappings under "map". It throws JobException(11) when
     * no snapshot matches; a JSON put failure leaves a partial object.
     */
    public JSONObject getSnapshotFromTarget (String label) throws JobException {
        Device dev = getTarget();
        BAT bat = getLastSnapshotBySRALabel(dev, getTgtVolumeId(), label);
        if (bat != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("snapshot", getSIObj(bat));
                obj.put("map", showMap(dev, bat.getBATUid()));
            } catch (JSONException e) {
            }
            return obj;
        }

        throw new JobException(11);
    }

    /**
     * Only the newest test-failover snapshot is removed, and the call throws when none is left, so
     * a second stop after a successful one fails.
     */
    public void testFailoverStop () throws JobException {
        Device dev = getTarget();
        BAT bat = getLastSnapshotBySRALabel(dev, getTgtVolumeId(), BAT_ATTR_TESTFAILOVER);
        if (bat != null) {
            testFailoverStop(bat.getBATUid());
            return;
        }

        throw new JobException(11);
    }

    /**
     * Mappings are removed first; a mapping-delete failure throws before the snapshot is touched.
     * After a successful delete the device's cached volume and snapshot objects are reloaded,
     * ignoring reload errors, so the deleted snapshot drops out of later lookups. A failed delete
     * throws with key "deleteSnapshot".
     */
    public void testFailoverStop (long siId) throws JobException {
        Device dev = getTarget();

        deleteMappingByVolumeId (dev, siId);

        if (QuickFunc.deleteSnapshotImage(dev, siId)) {
            try {
                dev.initAllSASAndBASAndBAT();
            } catch (AgentException e) {

            } catch (EIException e) {

            }

            return;
        }
        throw new JobException (1, "deleteSnapshot");
    }

    public void prepareFailover () throws JobException {
        Device dev = getSource();

        try {
            // Refreshing first lets getBATObject below see the current volume; refresh errors are
            // ignored.
            dev.initAllSASAndBASAndBAT();
        } catch (Exception e) {

        }

        long vvid = getSrcVolumeId();

        // Hosts lose access to the source volume before the prepareFailOver snapshot is taken.
        deleteMappingByVolumeId(dev, vvid);

        BAT vv = dev.getBATObject(vvid);
        if (vv == null) {
            throw new JobException(11);
        }

        long snapshotId = createSnapshot(vv, BAT_ATTR_PREPAREFAILOVER);
        // createSnapshot returns 0 when the job reported no new snapshot id.
        if (0 ==  snapshotId) {
            throw new JobException (1, "createSnapshot");
        }
    }

    public JSONObject syncOnce() throws JobException {
        //sync once
        return setReplica(SYNC);
    }


    public JSONObject failover (JSONArray wwns, JSONArray iqns) throws JobException {
        // Split comes first; setReplica tolerates a pair that is already split, so a repeated
        // failover still goes on. Its status JSON is discarded.
        setReplica(SPLIT);

        long tgtVolumeId = getTgtVolumeId();
        Device source = getSource();
        Device target = getTarget();


        // Any nonzero return counts as failure.
        if (QuickFunc.unAssignVV(source, target, tgtVolumeId) != 0) {
            throw new JobException (1, "unassignVolume");
        }

        // The target volume itself, not a snapshot, is mapped to the given hosts, and a doFailOver
        // snapshot is taken.
        return doFailover(target, tgtVolumeId, false, wwns, iqns);
    }


    public void prepareRestoreReplication () throws JobException {
        // delete map
        Device targetDev = getTarget();
        long targetVVId = getTgtVolumeId();
        // Order matters: the target's mappings go first, then the broken pair is reassigned, then
        // the source gets a default map.
        deleteMappingByVolumeId (targetDev, targetVVId);

        setReplica(REASSIGN);

        // add default map
        Device srcDev = getSource();
        long srcVVId = getSrcVolumeId();
        try {
            // Errors here are ignored, so the method can return normally with the source volume
            // left unmapped.
            QuickFunc.createDefaultMap(srcDev, srcVVId, null, false, "noneSet");
        } catch (Exception e ) {

        }
    }

    public void prepareReverseReplication () throws JobException {
        setReplica(ROLE_SWITCH);
    }

    /**
     * Refreshes the source's pair and host-LUN data, and the target's data as well when the target
     * is a different device. It then runs one pair job with a one-step JobProgress and treats any
     * end state other than finished as failure, throwing with the progress status key. Any other
     * exception becomes JobException(1). It returns querySyncStatus(false).
     */
    private JSONObject setReplica(int op) throws JobException {
        Device dev = getSource();
        Device target = getTarget();
        SMP smp = getSMP();

        try {
            dev.initAllSMSAndSMP();
            dev.initAllHostLuns();
        } catch (Exception e) {

        }

        ArrayList<SMP> smpList = new ArrayList<SMP>();
        smpList.add(smp);
        
        // Starts empty and is handed only to splitPairs.
        Map agentListForFlush = Collections.synchronizedMap(new HashMap ());

        PairJobs pairJobs = new PairJobs (getDevList());

        JobProgress prog = null;

        // Skips the target refresh when there is no target or when its uid matches the source, so
        // one device is not refreshed twice.
        if (target != null && target.uid != dev.uid) {
            try {
                target.initAllSASAndBASAndBAT();
                target.initAllSMSAndSMP();
                target.initAllMediaExtentId();
                target.initRemoteMediaExtents();
                target.initAllExtendedHostInfo();
            } catch (Exception e) {

            }
        }

        try {
            switch (op) {
                case SYNC: {
                    // A synchronous volume mirror that is not split and is either syncing or
                    // complete needs no new sync; its status is returned with "running" forced.
                    if (smp.isVolumeMirror() && !smp.isAsyncVolPair() &&
                            !smp.isVolSplit() && (smp.syncComplete() || smp.syncIsInProgress())) {
                        return querySyncStatus(true);
                    }

                    prog = new JobProgress (PairJobs.Keys.PAIR_SYNC.key(), 1);
                    pairJobs.syncPair(smp, prog);
                    break;
                }
                case SPLIT: {
                    prog = new JobProgress (PairJobs.Keys.PAIR_SPLIT.key(), 1);
                    pairJobs.splitPairs(agentListForFlush, smpList, prog);
                    break;
                }
                case ROLE_SWITCH: {
                    // Refresh the media extents and reload remote media extents before switching roles
                    try {
                        dev.initAllSASAndBASAndBAT();
                        dev.initAllMediaExtentId();
                        dev.initRemoteMediaExtents();
                        dev.initAllExtendedHostInfo();
                    } catch (Exception ex) {

                    }

                    prog = new JobProgress (PairJobs.Keys.PAIR_SWITCH.key(), 1);
                    pairJobs.switchPairs(smp, prog);
                    break;
                }
                case REASSIGN: {
                    // REASSIGN sets no progress, so the finished-state check below is skipped and
                    // only exceptions report failure; it does nothing for a pair without a remote
                    // member.
                    if (smp.isSMPwithRemoteMe()) {
                        pairJobs.checkAndReassignBrokenPair(smp, target);
                    }
                    break;
                }
            }

            if (prog != null && prog.getState() != JobProgress.STATE_FINISHED) {
                throw new JobException (1, prog.getStatusKey());
            }
        } catch (JobException jobEx) {
            // Splitting a pair that is already split raises this message key, which is swallowed
            // so SPLIT still succeeds; every other JobException is rethrown.
            if (op != SPLIT || !"message_volumePairHasBeenSplit".equals(jobEx.getMsgKey())) {
                throw jobEx;
            }
        } catch (Exception e) {
            throw new JobException (1);
        }

        return querySyncStatus();
    }

    public JSONObject querySyncStatus () {
        return querySyncStatus(false);
    }

    /**
     * Chooses status in order: complete gives "complete" and "100"; else a progress string other
     * than "--" gives "inProgress" with that number; else the SMPStatus_Syncing key gives
     * "inProgress" and "0"; else the raw status key with an empty percentage. With running true,
     * status becomes "running" but the percentage is kept.
     */
    public JSONObject querySyncStatus (boolean running) {
        JSONObject ret = new JSONObject();

        try {
            SMP smp = getSMP();
            String status = smp.getSMPStatusStringKey();
            String progress = QuickFunc.getSMPProgressString(getDevList(), smp);

            // For example "37 %" becomes "37"; "--" passes through unchanged and means there is no
            // number.
            progress = progress.replace("%", "").trim();

            if (smp.syncComplete()) {
                ret.put("status", "complete");
                ret.put("percentage", "100");
            }
            else if (!"--".equals(progress)) {
                ret.put("status", "inProgress");
                ret.put("percentage", progress);
            }
            else if ("SMPStatus_Syncing".equals(status)) {
                ret.put("status", "inProgress");
                ret.put("percentage", "0");
            }
            else {
                ret.put("status", status);
                ret.put("percentage", "");
            }

            if (running) {
                ret.put("status", "running");
            }

        } catch (JSONException e) {

        }

        return ret;
    }

    public JSONArray getSnapshotInfoForTargetVolume () throws JobException {
        return getSnapshotInfoForTargetVolume(getTgtVolumeId());
    }

    /**
     * Refresh errors are ignored, and the list comes back oldest first, as getSnapshotList sorts
     * it.
     */
    public JSONArray getSnapshotInfoForTargetVolume (long vvid) throws JobException {
        Device dev = getTarget();
        try {
            dev.initAllSASAndBASAndBAT();
        } catch (Exception e) {
            //do nothing
        }
        return showSnapshot(dev, vvid);
    }

    public JSONArray getMapInfoForSourceVolume () throws JobException {
        return getMapInfo(getSource(), getSrcVolumeId());
    }

    public JSONArray getMapInfoForTargetVolume () throws JobException {
        return getMapInfo(getTarget(), getTgtVolumeId());
    }

    /**
     * Refreshes channels, host LUNs and volumes so showMap's channel-type and slot lookups use
     * current data. A vvid of 0 means no volume was found and is rejected with JobException(11)
     * after the refresh.
     */
    public JSONArray getMapInfo (Device dev, long vvid) throws JobException {
        try {
            dev.initAllChannels();
            dev.initAllHostLuns();
            dev.initAllSASAndBASAndBAT();
        } catch (Exception e) {
            //do nothing
        }
        if (vvid == 0) {
            throw new JobException (11, "");
        }
        return showMap(dev, vvid);
    }

    /**
     * Collects every LUN filter whose volume id equals vvid and deletes them; with no match
     * nothing is deleted, but host LUNs are still refreshed.
     */
    public static void deleteMappingByVolumeId (Device dev, long vvid) throws JobException {
        ArrayList<filterObject> mappedObjs = getMappedObjsById(dev, vvid);
        deleteMappingByFilterObjs(dev, mappedObjs);
    }

    /**
     * Both keys default to empty strings. The first channel with a matching physical number that
     * is not a network channel, or is a network channel with bit 0 of its mode set, replaces them
     * with objects keyed A and B for the two slots. The break ignores any later match.
     */
    public static JSONObject getWWNNAndWWPNByPhyChlNo (Device dev, int phyChNo) {
        JSONObject ret = new JSONObject ();
        try {
            ret.put("wwnn", "");
            ret.put("wwpn", "");
        } catch (JSONException e) {
        }
        ArrayList<Channel> channels = dev.dataManager.getEIObjects(10);
        for (Channel channel : channels) {
            // For example a network channel with mode 0x03 qualifies, while mode 0x02 does not.
            if ((channel.getChannelType() != Channel.Network || (channel.getChannelMode() & 0x01) != 0) && channel.getPhysicalChannelNumber() == phyChNo) {
                try {
                    JSONObject wwnn = new JSONObject();
                    wwnn.put("A", channel.getSlotAWWNN());
                    wwnn.put("B", channel.getSlotBWWNN());
                    ret.put("wwnn", wwnn);
                    JSONObject wwpn = new JSONObject();
                    wwpn.put("A", channel.getSlotAWWPN());
                    wwpn.put("B", channel.getSlotBWWPN());
                    ret.put("wwpn", wwpn);
                } catch (JSONException e) {
                }
                break;
            }
        }
        return ret;
    }

    public static JSONObject getChannelInfoByPhyNo (Device dev, int phyChNo) {
        JSONObject ret = new JSONObject ();
        try {
            ret.put("ip", getIP(dev, phyChNo) );
        } catch (JSONException e) {
        }
        return ret;
    }

    /**
     * Creates the labelled snapshot first; the volume mapped is that snapshot when testing, else
     * vvid itself. On each host channel every given host is mapped on every SCSI id of both slots.
     * For example, 2 WWNs with id 0 on slot A and id 1 on slot B give four maps on a fibre
     * channel. A failed map is printed and skipped, so "map" may list fewer entries than were
     * tried.
     */
    public static JSONObject doFailover (Device dev, long vvid, boolean isTest, JSONArray wwns, JSONArray iqns) throws JobException {
        BAT vv = dev.getBATObject(vvid);
        if (vv == null) {
            throw new JobException (11);
        }

        long snapshotId = createSnapshot(vv, isTest ? BAT_ATTR_TESTFAILOVER : BAT_ATTR_DOFAILOVER);
        if (0 ==  snapshotId) {
            throw new JobException (1, "create snapshot fail");
        }
        long mapVolumeId = isTest ? snapshotId : vvid;

        try {
            boolean isReadOnly = false;
            Channel[] chs = dev.getHostChannel();
            for (int i = 0; i < chs.length; i++) {
                Channel ch = chs[i];
                int phyChNo = ch.getPhysicalChannelNumber();
                int[] aidArr = ch.getHostIdList(true);
                int[] bidArr = ch.getHostIdList(false);
                ArrayList<Integer> abids = new ArrayList<Integer>();
                for(int id: aidArr) {
                    abids.add(id);
                }
                for(int id: bidArr) {
                    abids.add(id);
                }

                boolean isIQN = ch.isNetHost();
                boolean isFibre = ch.isFibreHost() || ch.isSASHost();
                // Fibre or SAS channels get the WWN list and iSCSI channels the IQN list; any
                // other channel type gets an empty array and so no maps. Fibre is tested first.
                JSONArray hosts = isFibre ? wwns : isIQN ? iqns : new JSONArray();
                for(int j = 0; j < hosts.length(); j++) {
                    String hostid = hosts.getString(j);
                    for(int scsiId: abids ) {
                        try {
                            // isVV is the negation of isTest, so a test snapshot is mapped as a
                            // non-volume; access is read-write with priority 0, include 0 and this
                            // fixed mask.
                            createCustomizedMap(dev, mapVolumeId, !isTest, phyChNo, scsiId,
                                    isFibre ? hostid : null, isIQN ? hostid : null,
                                    0, 0, isReadOnly, "FFFFFFFFFFFFFFFF");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The snapshot is fetched again after mapping so the JSON reflects the device's copy.
        BAT si = dev.getBATObject(snapshotId);
        JSONObject obj = new JSONObject();
        try {
            obj.put("snapshot", getSIObj(si));
            obj.put("map", showMap(dev, mapVolumeId));
        } catch (JSONException e) {
        }
        return obj;
    }

    /**
     * Label values compared with getSRALabel by the isSICreatedBy checks and by
     * getLastSnapshotBySRALabel.
     */
    static String BAT_ATTR_DOFAILOVER = "doFailOver", BAT_ATTR_TESTFAILOVER = "testFailOver", BAT_ATTR_PREPAREFAILOVER = "prepareFailOver";

    static boolean isSICreatedByDoFailOver(BAT bat) {
        return BAT_ATTR_DOFAILOVER.equals(bat.getSRALabel());
    }

    static boolean isSICreatedByTestFailOver(BAT bat) {
        return BAT_ATTR_TESTFAILOVER.equals(bat.getSRALabel());
    }

    static boolean isSICreatedByPrepareFailOver(BAT bat) {
        return BAT_ATTR_PREPAREFAILOVER.equals(bat.getSRALabel());
    }

    /**
     * Runs a snapshot job for this one volume. When the device's agent is inband, it goes into the
     * flush map keyed by its IP. An unfinished job throws with its status key. Only the first new
     * id is used and labelled. Returns 0 when the job gave no id, which callers treat as failure.
     */
    private static long createSnapshot(BAT vv, String label) throws JobException {
        Device dev = vv.device;
        ArrayList<BAT> batList = new ArrayList<BAT> ();
        batList.add(vv);

        Map agentListForFlush = Collections.synchronizedMap(new HashMap ());
        Agent host = vv.device.getAgent();
        if (host.inband) {
            agentListForFlush.put(host.ip, host);
        }

        JobProgress prog = new JobProgress (PartitionJobs.Keys.PART_CREATESNAPSHOT.key(), 1);
        PartitionJobs partJob = new PartitionJobs ();
        ArrayList<Long> newSIId = new ArrayList<Long> ();

        partJob.createSnapshotImage(agentListForFlush, vv.device, batList, prog, newSIId);

        if (prog.getState() != JobProgress.STATE_FINISHED) {
            throw new JobException (1, prog.getStatusKey());
        }

        long snapshotId = 0;
        if (newSIId.size() > 0) {
            snapshotId = newSIId.get(0);

            BAT bat = dev.getBATObject(snapshotId);
            String[] val = new String[1];
            val[0] = label;
            try {
                // A failure to write the label is only printed, so the snapshot id is still
                // returned. initAttribute reloads the object's attributes after the write.
                dev.setDataServiceAttrOneKeyMultiValue (bat, BAT.wellKnownAttrs[4], val);
                bat.initAttribute();
            } catch (EIException e) {
                e.printStackTrace();
            } catch (AgentException e) {
                e.printStackTrace();
            }
        }

        return snapshotId;
    }

    public static JSONArray showSnapshot (Device dev, long vvid) {
        JSONArray siList = new JSONArray();

        for (BAT si : getSnapshotList(dev, vvid)) {
            siList.put(getSIObj(si));
        }

        return siList;
    }

    /**
     * The list is sorted oldest first, so scanning from the end returns the newest match. For
     * example, with labels testFailOver at t1, doFailOver at t2 and testFailOver at t3, a search
     * for testFailOver returns the t3 snapshot. Returns null when none match.
     */
    static BAT getLastSnapshotBySRALabel(Device dev, long vvid, String label) {
        ArrayList<BAT> siList = getSnapshotList(dev, vvid);

        for (int i = siList.size() - 1; i >= 0; i--) {
            BAT bat = siList.get(i);
            if (label.equals(bat.getSRALabel())) {
                return bat;
            }
        }
        return null;
    }

    /**
     * Only snapshots that are valid and active are kept. They are sorted by actual time, oldest
     * first. A volume that isn't found has none.
     */
    static ArrayList<BAT> getSnapshotList(Device dev, long vvid) {
        BAT vv = dev.getBATObject(vvid);
        ArrayList<BAT> siList = new ArrayList<BAT>();
        if (vv == null) {
            return siList;
        }

        for (BAT si : (ArrayList<BAT>)(vv.getBelongVirtualSnapshot())) {
            if (si.isValidActive()) {
                siList.add(si);
            }
        }

        Collections.sort(siList, new Comparator<BAT>() {
            public int compare (BAT si1, BAT si2) {
                return (si1.getActActualTime() > si2.getActActualTime()) ? 1 : -1;
            }
        });

        return siList;
    }

    /**
     * Id and name both come from the BAT id string, with the prefixes "snap-" and "Snap-". A new
     * formatter is built on each call and prints the time with one fraction-of-second field.
     */
    private static JSONObject getSIObj (BAT siBAT) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S");
        JSONObject siObj = new JSONObject();
        try {
            siObj.put("id", "snap-" + siBAT.getBATIdString());
            siObj.put("name", "Snap-" + siBAT.getBATIdString());
            siObj.put("time", siBAT.getActActualTimeString(dateFormat));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return siObj;
    }

    /**
     * Builds one JSON object per LUN filter whose volume id equals vvid, with numbers written as
     * strings. The logical channel is turned into a physical one, and the slot comes from
     * getSlotBySCSIId. chType is "iSCSI", "FC" when the fibre/SCSI/SAS check passes, or empty.
     * Wildcard filters keep hostId and alias empty. An iSCSI host id is resolved to its IQN and
     * alias. A fibre host id is used as is, with its alias from the WWN lookup.
     */
    private static JSONArray showMap (Device dev, long vvid) {
        JSONArray mapList = new JSONArray();
        ArrayList<filterObject> mappedObjs = getMappedObjsById(dev, vvid);

        for (filterObject lunFilter : mappedObjs) {
            int logicalChNo = lunFilter.getChannelNum();
            JSONObject mapObj = new JSONObject();
            try {
                int chNo = dev.transferLogicalChannelToPhysical(logicalChNo, 1);
                int scsiId = lunFilter.getScsiID();
                String slot = getSlotBySCSIId(dev, chNo, scsiId );

                mapObj.put("chNo", "" + chNo);
                mapObj.put("logicalChNo", "" + logicalChNo);
                mapObj.put("scsiId", "" +  scsiId);
                mapObj.put("slot", slot);
                mapObj.put("lunNo", "" + lunFilter.getLunNum());
                mapObj.put("hlunNo", "" + lunFilter.getActualLun());
                mapObj.put("hostId", "");
                mapObj.put("alias", "");
                mapObj.put("accessMode", "" + lunFilter.getProtectMode());

                boolean isISCSI = dev.isLogicalChannelNumISCSI(logicalChNo);
                boolean isFibre = dev.isLogicalChannelNumFibreSCSISAS(logicalChNo);
                mapObj.put("chType", isISCSI ? "iSCSI" : isFibre ? "FC" : "");
                if (!lunFilter.isWildCard()) {
                    if (isISCSI) {
                        IscsiIQN iqn = dev.getIQNByID(lunFilter.getHostId());
                        if (iqn != null) {
                            mapObj.put("hostId", iqn.getHostIQN());
                            mapObj.put("alias", iqn.getAliasName());
                        }
                    } else if (isFibre) {
                        mapObj.put("hostId", lunFilter.getHostId());
                        wwnObject wwn = dev.getWWNByID(lunFilter.getHostId());
                        if (wwn != null) {
                            mapObj.put("alias", wwn.getAliasName());
                        } else {
                            mapObj.put("alias", "");
                        }
                    }
                }
            } catch (JSONException e) {
            }

            mapList.put(mapObj);
        }

        return mapList;
    }

    /**
     * Starts with empty A and B objects. Row i of the network parameters is channel i; only the
     * row at index phyChNo with an empty fourth field is used. The break stops the loop after that
     * row. A non-numeric mode field throws NumberFormatException to the caller.
     */
    static JSONObject getIP (Device dev, int phyChNo) {
        JSONObject ret = new JSONObject ();
        try {
            ret.put("A", new JSONObject());
            ret.put("B", new JSONObject());
        } catch (JSONException e) {
        }

        Vector networkParams = InfoTreeNodeList.getNetworkParameter(dev);
        for (int i = 0, j = 0, k = 0; i < networkParams.size(); i++) {
            int chNo = k++;
            String[] value = (String[]) networkParams.elementAt(i);
            if (!value[3].equals("") || phyChNo != chNo) continue;
            int mode = Integer.parseInt(value[0]);
            Integer.parseInt(value[5]);
            if (value[11].equals("0.0.0.0")) {
                mode = -1;
            }
            if (mode != -1) {
                String ipv4slotA = value[11].equals("0.0.0.0") ? ""
                        : value[11];
                String ipv6slotA = value[14];

                JSONObject aipInfo = new JSONObject();
                try {
                    aipInfo.put("ipv4", ipv4slotA);
                    aipInfo.put("ipv6", ipv6slotA);
                    ret.put("A", aipInfo);
                } catch (JSONException e) {
                }

                //Get ip address information from slot B.
                if (dev.supportRedundantIP() && value[3].equals("")) {
                    String ipv4slotB = value[17].equals("0.0.0.0") ? ""
                            : value[17];
                    String ipv6slotB = value[20];

                    JSONObject bipInfo = new JSONObject();
                    try {
                        bipInfo.put("ipv4", ipv4slotB);
                        bipInfo.put("ipv6", ipv6slotB);
                        ret.put("B", bipInfo);
                    } catch (JSONException e) {
                    }
                }
            }
            break;
        }
        return ret;
    }

    /**
     * Returns "B" only when the id is in slot B's list and not in slot A's; otherwise it returns
     * "A", including when no channel has that physical number. For example, with A ids {0,1} and B
     * ids {2}, id 2 gives "B" and id 5 gives "A".
     */
    static String getSlotBySCSIId (Device dev, int chNo, int scsiId) {
        Channel[] chs = dev.getHostChannel();
        Channel ch = null;
        for (int i = 0; i < chs.length; i++) {
            if (chs[i].getPhysicalChannelNumber() == chNo) {
                ch = chs[i];
                break;
            }
        }

        if (ch != null) {
            int[] aid = ch.getHostIdList(true);
            int[] bid = ch.getHostIdList(false);
            for (int i = 0; i < aid.length; i++) {
                if (aid[i] == scsiId) {
                    return "A";
                }
            }
            for (int i = 0; i < bid.length; i++) {
                if (bid[i] == scsiId) {
                    return "B";
                }
            }
            return "A";
        }

        return "A";
    }

    /**
     * A linear scan of the device's cached LUN filters, with no refresh, matching on
     * getSnapshotLVolId.
     */
    private static ArrayList<filterObject> getMappedObjsById (Device dev, long vvid) {
        ArrayList<filterObject> mappedObjs = new ArrayList<filterObject> ();
        ArrayList<filterObject> lunFilters = (ArrayList<filterObject>)dev.dataManager.getEIObjects(DataManager.LUN_FILTER);

        for (filterObject lunFilter : lunFilters) {
            if (lunFilter.getSnapshotLVolId() == vvid) {
                mappedObjs.add(lunFilter);
            }
        }

        return mappedObjs;
    }

    /**
     * Sorts the caller's list in place by entry index, highest first, so indexes 2, 7 and 4 are
     * deleted as 7, 4, 2. The first failure stops the loop with JobException(21) carrying the
     * exception text, and deletions already made stay done. Host LUNs and alias groups are
     * refreshed afterwards, ignoring errors.
     */
    private static void deleteMappingByFilterObjs (Device dev, ArrayList<filterObject> mappedObjs) throws JobException {
        Collections.sort(mappedObjs, new Comparator<filterObject>() {
            public int compare (filterObject o1, filterObject o2) {
                return (o2.getEntryIndex() - o1.getEntryIndex());
            }
        });
        for (filterObject mapObj : mappedObjs) {
            try {
                mapObj.delMe();
            } catch (AgentException ae) {
                throw new JobException(21, "deleteMapping", new String[] { ae.toString() });
            } catch (EIException ee) {
                throw new JobException(21, "deleteMapping", new String[] { ee.toString() });
            }
        }
        try {
            dev.initAllHostLuns();
            dev.updateAliasGroupSet();
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * Copies an existing filter's physical channel, SCSI id, priority, include mode and id mask
     * into a new map for vvid, always mapped as a volume. The host identity is the IQN looked up
     * from the host id on iSCSI channels, the host id itself as a WWN on fibre/SCSI/SAS channels,
     * and none for wildcards.
     */
    private static void createCustomizedMapByFilterObj (filterObject mapObj, long vvid, boolean useSameLun, boolean isReadOnly) throws JobException {
        Device dev = mapObj.device;
        boolean isVV = true;
        boolean isSI = false;
        String wwn = null;
        String iqn = null;
        String name = null;
        String aliasName = null;
        int ilun = -1;
        int hlun = -1;

        int scsiId = mapObj.getScsiID();
        int logicalChNo = mapObj.getChannelNum();

        int phyChNo = dev.transferLogicalChannelToPhysical(logicalChNo, 1);

        if (!mapObj.isWildCard()) {
            if (dev.isLogicalChannelNumISCSI(logicalChNo)) {
                IscsiIQN iqnObj = dev.getIQNByID(mapObj.getHostId());
                if (iqnObj != null) {
                    iqn = iqnObj.getHostIQN();
                }
            } else if (dev.isLogicalChannelNumFibreSCSISAS(logicalChNo)) {
                wwn = mapObj.getHostId();
            }
        }

        if (useSameLun) {
            ilun = mapObj.getLunNum();
            hlun = mapObj.getActualLun();
        }

        int accessMode = 0;
        if (isReadOnly) {
            accessMode = 1;
        }

        createCustomizedMap(dev, vvid, isVV, phyChNo, scsiId, wwn, iqn, mapObj.getPriority(), mapObj.getIncludeMode(), isReadOnly, mapObj.getIdMask());
    }

    /**
     * Both paths use -1 for the internal and host LUN and set access mode 1 for read-only, 0
     * otherwise. The new-filter path passes isVV and its negation plus priority, but not include
     * or mask. The older path needs the BAT for vvid, throwing JobException(11) without it. It
     * takes the LD/LV index and partition tag from the BAT's BAS, defaulting to -1 and 0, and
     * passes mask and include.
     */
    private static void createCustomizedMap (Device dev, long vvid, boolean isVV, int phyChNo, int scsiId, String wwn, String iqn, int priority, int include, boolean isReadOnly, String mask) throws JobException {
        String name = null;
        String aliasName = null;
        int ilun = -1;
        int hlun = -1;

        int accessMode = 0;
        if (isReadOnly) {
            accessMode = 1;
        }
        if (dev.isSupportNewFilter) {
            QuickFunc.setMapNewFilterGroup (dev, -1, vvid, phyChNo, scsiId, ilun, hlun, isVV, !isVV, false, 0, wwn, iqn, name, aliasName, 0, priority, accessMode, false);
        } else {
            BAT bat = dev.getBATObject(vvid);
            if (bat == null) {
                throw new JobException (11, "");
            }
            int ldlvIdx = -1;
            int partIdx = 0;
            dev.dataManager.getEIObjects(22);
            BAS bas = dev.getBASObject(bat.getBASUid());
            if (bas != null) {
                ldlvIdx = bas.getLdLvId();
                partIdx = bas.getPartitionTag();
            }
            QuickFunc.setMap (dev, ldlvIdx, vvid, partIdx, phyChNo, scsiId, ilun, true, false, false, false, 0, wwn, mask, name, include, accessMode, iqn, false, -1, aliasName);
        }
    }
}
