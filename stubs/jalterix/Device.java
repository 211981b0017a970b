/*
 * Stand-in for the array agent library (jalterix): one controller an agent manages, here the
 * controller of the stand-in array (jalterix.data.StandInArray). Its members read and change that
 * array. The array holds no snapshot (data service) and no volume copy/mirror licence: it has no
 * such objects, and an operation on one is refused with an AgentException.
 */
package jalterix;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.AvOptimizationDescriptor;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.HostSideValidValueList;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.PAGE00;
import jalterix.data.PAGE18;
import jalterix.data.PAGE19;
import jalterix.data.PAGE21;
import jalterix.data.PAGE31;
import jalterix.data.PAGE41;
import jalterix.data.PAGE51;
import jalterix.data.PAGE61;
import jalterix.data.PAGE62;
import jalterix.data.PAGE69;
import jalterix.data.Partitioned;
import jalterix.data.StandInArray;
import jalterix.data.ValidValueList;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.MediaExtentId;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.event.Event;
import jalterix.message.SetPageData;
import jalterix.snapshot.SnapshotException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Vector;

import tool.Tool;

public class Device implements Cloneable
{
	/** the controller clock's epoch for snapshot times: 1999-12-31 00:00 GMT */
	public static int BASETIME = 946598400;

	/** the library's own product settings; the stand-in library brings none */
	public static Properties setsDef = new Properties();

	public long uid;

	public Object deviceID;

	public DataManager dataManager;

	public HashMap SAFTEDevices = new LinkedHashMap();

	public boolean support347FW = true;

	public boolean support348FW = false;

	public boolean support349FW = false;

	public boolean support351FW = false;

	public boolean support371FW = true;

	/** the scheduled-task entries of the power-saving timers of drives without a logical drive */
	public int powerSavingGlobalIdleIdentifier = -1;

	public int powerSavingGlobalSleepIdentifier = -1;

	/** the controller firmware has the data service interface; its licence is another matter */
	public boolean supportSnapshot = true;

	private Agent agent;

	private StandInArray array;

	private boolean locked;

	private boolean registered;

	/** pass-through commands by tag */
	private HashMap replies = new HashMap();

	private long nextTag = 1;

	private byte[] received;

	public static void initProperties()
	{
		setsDef = new Properties();
	}

	/** a controller as its agent lists it */
	Device(Agent agent, StandInArray array)
	{
		this.agent = agent;
		this.array = array;
		this.uid = array.uid();
		this.deviceID = new Integer(array.deviceId);
		this.dataManager = new DataManager(array);
	}

	/** Opens a controller of the agent at ip:port by its unique ID. */
	public Device(String ip, int port, long uid, Object deviceID, byte protocol, boolean ssl)
	{
		try
		{
			agent = new Agent(ip, port, protocol, ssl);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		agent.login();
		array = StandInArray.get().controller(uid, null);
		if (array == null)
			throw new IllegalArgumentException("no controller with unique ID " + Long.toHexString(uid));
		this.uid = uid;
		this.deviceID = deviceID;
		this.dataManager = new DataManager(array);
	}

	static AgentException unlicensed()
	{
		return new AgentException(0x3b, 0x20, "no data service or volume copy licence");
	}

	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public String toString()
	{
		return array.model + " '" + array.name() + "' (UID " + Long.toHexString(array.uid()).toUpperCase() + ")";
	}

	public Agent getAgent()
	{
		return agent;
	}

	/** the stand-in array this controller belongs to */
	public StandInArray array()
	{
		return array;
	}

	// ---------------------------------------------------------------- session

	public void forceLock(String password, int mode) throws AgentException
	{
		agent.forceLock(password, mode, deviceID);
		locked = true;
	}

	public void unLock() throws AgentException
	{
		locked = false;
	}

	public void register() throws AgentException
	{
		registered = true;
	}

	public void unRegister() throws AgentException
	{
		registered = false;
	}

	public void close()
	{
		locked = false;
		registered = false;
	}

	public Object getEISpecVersion()
	{
		return "1.50";
	}

	/** Accepts the external interface versions this library speaks, 1.x. */
	public void chkEIVersion(Object version)
	{
		if (!String.valueOf(version).startsWith("1."))
			throw new IllegalStateException("external interface version " + version + " not supported");
	}

	// The controller's objects are the array's own, so reading them again only lets the tasks
	// that have run their time end.

	public void initControllerPagesData()
	{
	}

	public void initLDOpProperty(boolean all)
	{
	}

	public void initAllChannels() throws AgentException, EIException
	{
	}

	public void initAllDisks() throws AgentException, EIException
	{
		for (int i = 0; i < array.disks().size(); i++)
			array.task(array.disks().get(i));
	}

	public void initAllLogicalDrives() throws AgentException, EIException
	{
		for (int i = 0; i < array.lds().size(); i++)
			array.task(array.lds().get(i));
	}

	public void initAllLogicalVolumes()
	{
	}

	public void initPeripheralDevice() throws AgentException, EIException
	{
	}

	public void initObjInterfaceIdentifierCode()
	{
	}

	public void initPowerSavingTaskParameter()
	{
		powerSavingGlobalIdleIdentifier = array.powerSavingEntry(3, 0x12, 0);
		powerSavingGlobalSleepIdentifier = array.powerSavingEntry(2, 0x12, 0);
	}

	public void initAllMediaExtentId()
	{
	}

	public void initAllHostLuns()
	{
	}

	public void initAllSASAndBASAndBAT()
	{
	}

	public void initAllSASs()
	{
	}

	public void initAllSMSAndSMP()
	{
	}

	public void initRemoteMediaExtents()
	{
	}

	/** Reads the enclosure units and their devices. */
	public void initAllSAFTEDevices()
	{
		SAFTEDevices.clear();
		for (Iterator i = array.enclosure.keySet().iterator(); i.hasNext();)
		{
			Object unit = i.next();
			SAFTEDevices.put(unit, array.enclosure.get(unit));
		}
	}

	/** Reads the iSCSI initiator table; a controller without iSCSI host channels has none. */
	public void getAllISCSIHostAttribute()
	{
		if (!isISCSI())
			throw new UnsupportedOperationException("no iSCSI host channel");
	}

	public void refreshEIObjectData(Object object) throws AgentException, EIException
	{
		array.task(object);
	}

	// ---------------------------------------------------------------- controller

	public long getUID()
	{
		return array.uid();
	}

	public String getModelName()
	{
		return array.model;
	}

	public String getBoardID()
	{
		return Long.toHexString(array.serial).toUpperCase();
	}

	/** the enclosure view of a board; the stand-in library knows none, the product sets decide */
	public static String getModelDefByBoardID(String boardID)
	{
		return "not-defined";
	}

	public int getMemoryType()
	{
		return array.memoryType;
	}

	public int getControllerSlot() throws EIException
	{
		return 0;
	}

	/** {controller clock in seconds, time zone in quarter hours, boot time in seconds} */
	public ArrayList getTime() throws AgentException, EIException
	{
		ArrayList time = new ArrayList();
		time.add(new Long(array.clock()));
		time.add(new Integer(array.timeZone));
		time.add(new Long(array.bootTime + array.clockOffset));
		return time;
	}

	public boolean isRedundantEnabled()
	{
		return false;
	}

	public int getRedundantCfg()
	{
		return 0;
	}

	public int getRedundantStatus()
	{
		return 0;
	}

	public String getRedundantStatusString()
	{
		return "Inactive";
	}

	public boolean isAssignByLocation()
	{
		return false;
	}

	/** true when a host channel is an iSCSI port */
	public boolean isISCSI()
	{
		Channel[] host = array.hostChannels();
		for (int i = 0; i < host.length; i++)
		{
			if (host[i].getChannelType() == Channel.Network)
				return true;
		}
		return false;
	}

	public boolean isDrvChlSATA()
	{
		Channel[] drive = array.driveChannels();
		for (int i = 0; i < drive.length; i++)
		{
			if (drive[i].getChannelType() != Channel.SATA)
				return false;
		}
		return drive.length > 0;
	}

	public boolean supportNewIPStruc()
	{
		return false;
	}

	public boolean supportRedundantIP() throws EIException
	{
		return false;
	}

	public boolean supportPartitionName()
	{
		return true;
	}

	public boolean isCustomizedActive(String feature)
	{
		return feature.equals("supportLunFilter") || feature.equals("Rolling_FW_Upgrade");
	}

	public boolean isEISupport(String feature, String version)
	{
		return false;
	}

	public boolean isSupportPowerSaving()
	{
		return true;
	}

	public int getPowerSavingGlobalIdleTimeIdx()
	{
		return array.powerSavingIndex(3, 0x12, 0);
	}

	public int getPowerSavingGlobalSleepIdx()
	{
		return array.powerSavingIndex(2, 0x12, 0);
	}

	/** Clears the power-saving tasks of logical drives that no longer exist. */
	public boolean clearInvalidPowerSavingScheduledTask()
	{
		array.clearInvalidPowerSaving();
		return true;
	}

	public boolean getPOSTSupport()
	{
		return getPage00().getPOST();
	}

	/**
	 * Request 0 resets the controller after flushing its cache, 1 resets it for a rolling
	 * firmware upgrade, 2 resets it without flushing, 3 shuts it down, 4 asks the shutdown state
	 * (0 none requested, 3 shut down).
	 */
	public int miscResetShutdownController(int request) throws AgentException, EIException
	{
		if (request == 4)
			return array.shutdown ? 3 : 0;
		if (request < 0 || request > 3)
			throw new EIException(request, "request " + request + " not supported");
		if (request != 2)
			array.changed("Cache flushed");
		array.reset(request == 3);
		return 0;
	}

	/** the firmware and boot record download */
	public SystemFunction systemFunction = new SystemFunction(this);

	/** Takes the controller's lock, as forceLock does. */
	public void lock(String password, int mode) throws AgentException
	{
		forceLock(password, mode);
	}

	/** Announces an identifier download: type 1 the serial number, 2 the MC, 4 the FRU ID. */
	public void miscDownloadSnOrMcOrFruId(int len, int type)
	{
		if (type != 1 && type != 2 && type != 4)
			throw new IllegalArgumentException("identifier type " + type + " not supported");
	}

	/** Writes an identifier: type 1 the serial number value, 2 the bytes of mc, 4 those of fruId. */
	public void miscDownloadSnOrMcOrFruId(int type, int offset, int len, int value, byte[] mc, byte[] fruId)
	{
		miscDownloadSnOrMcOrFruId(len, type);
		if (type == 1)
			array.serial = value;
		else
			array.identifiers.put(new Integer(type), java.util.Arrays.copyOfRange(type == 2 ? mc : fruId, offset, offset + len));
		array.changed("Controller identifier " + type + " downloaded");
	}

	public Object getAllEvents() throws AgentException
	{
		LinkedList list = new LinkedList();
		ArrayList events = array.events();
		for (int i = 0; i < events.size(); i++)
			list.add(Event.getEvent((byte[])events.get(i), agent, i + 1));
		return list;
	}

	public Vector getScheduledTaskList() throws AgentException, EIException
	{
		return array.scheduledTasks();
	}

	// ---------------------------------------------------------------- settings pages

	public PAGE00 getPage00()
	{
		return new PAGE00(array);
	}

	public PAGE18 getPage18()
	{
		return new PAGE18(array);
	}

	public PAGE19 getPage19()
	{
		return new PAGE19(array);
	}

	public PAGE21 getPage21()
	{
		return new PAGE21(array);
	}

	public PAGE31 getPage31()
	{
		return new PAGE31(array);
	}

	public PAGE41 getPage41()
	{
		return new PAGE41(array);
	}

	public PAGE51 getPage51()
	{
		return new PAGE51(array);
	}

	public PAGE61 getPage61()
	{
		return new PAGE61(array);
	}

	public PAGE62 getPage62()
	{
		return new PAGE62(array);
	}

	public PAGE69 getPage69()
	{
		return new PAGE69(array);
	}

	public ValidValueList getPageDataValueList(int page, int object, int block) throws AgentException, EIException
	{
		return array.validValues(page, object, block);
	}

	/** the cylinder/head/sector mappings a host channel can report */
	public HostSideValidValueList getHostSideValidValueList(int page, int object, int block) throws AgentException, EIException
	{
		return new HostSideValidValueList(new String[][] { { "0", "0", "0" }, { "65535", "255", "63" }, { "32767", "64", "32" } });
	}

	public AvOptimizationDescriptor getAvOptDescriptor(int page, int object, int block)
	{
		return new AvOptimizationDescriptor(new String[] { "Disabled", "Fewer Streaming", "Multiple Streaming" });
	}

	public ValidValueList[] getLogicalDriveStripeValueList() throws AgentException, EIException
	{
		return array.stripeValues();
	}

	// ---------------------------------------------------------------- channels and drives

	public Channel[] getHostChannel()
	{
		return array.hostChannels();
	}

	public Channel[] getDriveChannel()
	{
		return array.driveChannels();
	}

	public Channel[] getNetworkChannel()
	{
		return array.networkChannels();
	}

	/** the host channel (type 1) or drive channel of a logical number */
	public Channel getChannelObject(int logical, int type)
	{
		Channel[] list = type == 1 ? array.hostChannels() : array.driveChannels();
		for (int i = 0; i < list.length; i++)
		{
			if (list[i].getLogicalChannelNumber() == logical)
				return list[i];
		}
		return null;
	}

	/**
	 * A channel's port names (type 1) or the host ports seen on it (type 0), each
	 * {channel, target ID, WWN}.
	 */
	public String[][] getHostIdentifier(int logical, int type) throws AgentException, EIException
	{
		Channel ch = getChannelObject(logical, 1);
		if (ch == null)
			throw new EIException(logical, "no host channel " + logical);
		return array.hostIdentifiers(ch, type);
	}

	public Disk getDiskObject(int logicalChannel, int id)
	{
		for (int i = 0; i < array.disks().size(); i++)
		{
			Disk d = (Disk)array.disks().get(i);
			if (d.getLogicalChannelNumber() == logicalChannel && d.getScsiID() == id)
				return d;
		}
		return null;
	}

	/** the drives of a logical drive (channel 0xff, ID 0, the drive's ID), each {channel, ID, LUN} */
	public int[][] getSCSIDriveDeviceList(int channel, int id, int lun)
	{
		LogicalDrive ld = getLDObject(lun);
		ArrayList disks = ld == null ? new ArrayList() : ld.getDiskList();
		int[][] list = new int[disks.size()][];
		for (int i = 0; i < list.length; i++)
		{
			Disk d = (Disk)disks.get(i);
			list[i] = new int[] { d.getLogicalChannelNumber(), d.getScsiID(), d.getScsiLun() };
		}
		return list;
	}

	public void scanScsiDevice(int channel, int id, int lun, int operation) throws AgentException, EIException
	{
		drive(channel, id);
	}

	public void scanScsiDevice(int channel, int id, int lun, int operation, int action) throws AgentException, EIException
	{
		drive(channel, id);
	}

	/** Clears a drive's status: a failed drive becomes a new one. */
	public void addClearScsiDevice(int channel, int id, int lun, int operation, int action) throws AgentException, EIException
	{
		array.clearDriveStatus(drive(channel, id));
	}

	private Disk drive(int channel, int id) throws EIException
	{
		Disk d = getDiskObject(channel, id);
		if (d == null)
			throw new EIException(0x11, "no drive at channel " + channel + " ID " + id);
		return d;
	}

	/** Action 17 starts a low-level format, 16 aborts it. */
	public void lowLevelFormatDrive(int channel, int id, int lun, int operation, int action) throws AgentException, EIException
	{
		Disk d = drive(channel, id);
		if (action == 16)
			array.abortTask(d);
		else
			array.startReadWrite(d, 0x11);
	}

	/** Action 20 starts a read-only test, 23 a read/write test. */
	public void readWriteTestDrive(int channel, int id, int lun, int operation, int action, int mode) throws AgentException, EIException
	{
		array.startReadWrite(drive(channel, id), action == 20 ? 0x14 : 0x17);
	}

	/** {1, 0x11 format | 0x14 read-only | 0x17 read/write} while a test runs, else {0, 0} */
	public int[] getFormatReadWriteStatus(int channel, int id, int lun, int operation, int action) throws AgentException, EIException
	{
		StandInArray.Task t = array.task(drive(channel, id));
		if (t == null || t.mode == 0)
			return new int[] { 0, 0 };
		return new int[] { 1, t.mode, t.percent() };
	}

	/** {pass, percent} of a drive's media scan */
	public int[] getLogicalMediaScanCompletedStatus(int channel, int id, int lun) throws AgentException, EIException
	{
		StandInArray.Task t = array.task(drive(channel, id));
		return t == null ? new int[] { 1, 100 } : new int[] { t.pass(), t.percent() };
	}

	public int getLogicalDriveCloneCompletedStatus(int channel, int id, int lun) throws AgentException, EIException
	{
		Disk d = drive(channel, id);
		StandInArray.Task t = array.task(d);
		return t == null ? 100 : t.percent();
	}

	// ---------------------------------------------------------------- logical drives and volumes

	public LogicalDrive getLogicalDriveObject(long id)
	{
		Partitioned p = array.partitioned(id);
		return p instanceof LogicalDrive ? (LogicalDrive)p : null;
	}

	public LogicalDrive getLDObject(int id)
	{
		return getLogicalDriveObject(id);
	}

	public LogicalVolume getLogicalVolumeObject(long id)
	{
		Partitioned p = array.partitioned(id);
		return p instanceof LogicalVolume ? (LogicalVolume)p : null;
	}

	public int getLogicalDriveRegenerateParityCompletedStatus(LogicalDrive ld) throws AgentException, EIException
	{
		return array.progress(ld, StandInArray.Task.PARITY);
	}

	public int getLogicalDriveRebuildingCompletedStatus(LogicalDrive ld) throws AgentException, EIException
	{
		return array.progress(ld, StandInArray.Task.REBUILD);
	}

	public int getLogicalDriveInitializationCompletedStatus(LogicalDrive ld) throws AgentException, EIException
	{
		return array.progress(ld, StandInArray.Task.INIT_OFFLINE);
	}

	/** percent done of the expansion or on-line initialization that runs on a logical drive */
	public int getLogicalDriveExpandCompletedStatus(LogicalDrive ld) throws AgentException, EIException
	{
		StandInArray.Task t = array.task(ld);
		return t == null ? 100 : t.percent();
	}

	/** percent done of the drives being added or the RAID migration */
	public int getLogicalDriveAddDisksCompletedStatus(LogicalDrive ld) throws AgentException, EIException
	{
		return getLogicalDriveExpandCompletedStatus(ld);
	}

	/** the partitions of a logical drive or volume, each {offset, size} in MB */
	public ArrayList getPartitionAllList(int id) throws AgentException, EIException
	{
		return array.partitions(partitioned(id));
	}

	/** {offset, size, name} of one partition */
	public Object getPartitionData(int id, int index)
	{
		ArrayList parts = array.partitions(array.partitioned(id));
		Vector v = (Vector)parts.get(index);
		v.add(array.partitionName(array.partitioned(id), index));
		return v;
	}

	public void setPartition(int id, ArrayList parts) throws AgentException, EIException
	{
		try
		{
			array.setPartitions(partitioned(id), parts);
		}
		catch (IllegalArgumentException e)
		{
			throw new EIException(0x21, e.getMessage());
		}
	}

	private Partitioned partitioned(int id) throws EIException
	{
		Partitioned p = array.partitioned(id);
		if (p == null)
			throw new EIException(0x21, "no logical drive or volume " + Integer.toHexString(id));
		if (p instanceof LogicalDrive && ((LogicalDrive)p).getLogicalVolumeID() != 0)
			throw new EIException(0x21, "logical drive " + Integer.toHexString(id) + " is a volume member");
		return p;
	}

	// ---------------------------------------------------------------- host LUN table

	public Vector getHostLun(int channel, int id, int lun) throws AgentException, EIException
	{
		return array.lunsAt(channel, id, lun);
	}

	public boolean IsLdLvMapped(int ldlvId, int partition)
	{
		return array.isMapped(ldlvId, partition);
	}

	/** whether a partition is the source of a snapshot set: none without a licence */
	public boolean isBASSourcePartition(int ldlvId, int partition)
	{
		return false;
	}

	public LogicalDrive getLDObjectByBATUid(long batUid) throws AgentException, EIException
	{
		return null;
	}

	public boolean isBATMapped(BAT bat)
	{
		return false;
	}

	/** the hosts a media extent is exported to */
	public ArrayList getMediaExtendedHostInfo(MediaExtentId extent)
	{
		ArrayList hosts = new ArrayList();
		String[] export = array.exportOf(extent.getLdLvId());
		if (export != null)
			hosts.add(export);
		return hosts;
	}

	// ---------------------------------------------------------------- enclosure

	public void getDeviceStatus(SAFTEDevice device)
	{
	}

	/** the backplane ID of an enclosure device */
	public byte[] getDevicePlaneID(String descriptor)
	{
		SAFTEDevice dev = array.enclosureDevice(descriptor);
		return dev == null ? new byte[0] : dev.value.getBytes();
	}

	/** Writes the FRU serial number of the n-th enclosure device. */
	public void setDeviceConfigurationFruId(int index, byte[] fru)
	{
		array.setFruSerial(index, new String(fru));
	}

	// ---------------------------------------------------------------- licences

	/** {licence type, remaining days}: 65534 means no licence */
	public int[] miscGetDataServiceLicenseRemainingDays()
	{
		return new int[] { 0, 65534 };
	}

	/** {licence type, remaining days} */
	public int[] miscGetVolCopyLicenseRemainingDays()
	{
		return new int[] { 0, 0 };
	}

	public boolean isVolCopySupported_EI()
	{
		return true;
	}

	public boolean isVolCopySupported_GlobalAttribute()
	{
		return ((Integer)dataManager.getEIObjectsInMap(24).get("VolumeCopySplitMirrorSupportLevel")).intValue() != 0;
	}

	// ---------------------------------------------------------------- SCSI pass-through

	/**
	 * Sends a command to a drive: options 0x90/0x91 a SCSI CDB, 0x92/0x93 ATA registers, the low
	 * bit set for a command that writes. A command that reads runs at once; one that writes runs
	 * when its data has been sent and its response is asked for.
	 */
	public long issueSimpleCmd(int channel, int id, int lun, int options, int senseLength, int length, int timeout, byte[] command)
			throws IssueScsiCmdException
	{
		Disk d = getDiskObject(channel, id);
		if (d == null)
			throw new IssueScsiCmdException(2, "no drive at channel " + channel + " ID " + id);
		// the drive, whether ATA, the command, the data sent, then {data returned, response}
		Object[] cmd = { d, Boolean.valueOf((options & 0x02) != 0), command, new byte[Math.max(length, 0)], null };
		if ((options & 1) == 0)
			cmd[4] = array.driveCommand(d, (options & 0x02) != 0, command, null);
		long tag = nextTag++;
		replies.put(new Long(tag), cmd);
		return tag;
	}

	public void issueScsiCmdSend(long tag, int offset, int length, byte[] data, int flags) throws IssueScsiCmdException
	{
		byte[] buffer = (byte[])command(tag)[3];
		if (offset < 0 || offset + length > buffer.length)
			throw new IssueScsiCmdException(3, "data beyond the transfer length");
		if (length > 0)
			System.arraycopy(data, 0, buffer, offset, length);
	}

	public void issueScsiCmdRecv(long tag, int offset, int length) throws IssueScsiCmdException
	{
		byte[] reply = result(tag)[0];
		received = new byte[length];
		System.arraycopy(reply, offset, received, 0, Math.max(0, Math.min(length, reply.length - offset)));
	}

	public byte[] getIssueRecvData() throws IssueScsiCmdException
	{
		return received;
	}

	/** the response of a finished command, in the layout StandInArray.driveCommand gives */
	public byte[] issueScsiCmdGetResp(long tag, int offset, int length) throws IssueScsiCmdException
	{
		byte[] response = result(tag)[1];
		replies.remove(new Long(tag));
		byte[] r = new byte[length];
		System.arraycopy(response, offset, r, 0, Math.max(0, Math.min(length, response.length - offset)));
		return r;
	}

	private Object[] command(long tag) throws IssueScsiCmdException
	{
		Object[] cmd = (Object[])replies.get(new Long(tag));
		if (cmd == null)
			throw new IssueScsiCmdException(2, "no command with tag " + tag);
		return cmd;
	}

	/** the data and response of a command, running a command that writes first */
	private byte[][] result(long tag) throws IssueScsiCmdException
	{
		Object[] cmd = command(tag);
		if (cmd[4] == null)
			cmd[4] = array.driveCommand((Disk)cmd[0], ((Boolean)cmd[1]).booleanValue(), (byte[])cmd[2], (byte[])cmd[3]);
		return (byte[][])cmd[4];
	}

	// ---------------------------------------------------------------- settings the set and create commands change

	public Object getFWVersion()
	{
		return array.firmware;
	}

	/** the firmware features of this controller's firmware version */
	public boolean isFwSupport(String feature, Object version)
	{
		return feature.equals("AV_Optimization_Setting");
	}

	public boolean supportCrossCtlrMap()
	{
		return true;
	}

	public boolean supportIscsiIQN() throws AgentException, EIException
	{
		return isISCSI();
	}

	public jalterix.data.PAGE110 getPage110()
	{
		return new jalterix.data.PAGE110(array);
	}

	public void setPageData(SetPageData data) throws AgentException, EIException
	{
		data.writeTo(array);
	}

	/** Re-reads the given settings pages; they are always current here. */
	public void initControllerPagesData(int[][] pages) throws AgentException, EIException
	{
	}

	public void setPassword(int user, String password)
	{
		array.password = password;
		array.changed("Controller password changed");
	}

	/** 12 bytes: the type (4 the clock as the time of day in its zone, 5 the time zone), 0, then the value */
	public void setDateTime(byte[] block) throws AgentException, EIException
	{
		int type = Tool.getInt(block, 0, 4);
		long value = Tool.getLong(block, 8, 4);
		if (type == 5)
			array.timeZone = (int)value;
		else if (type == 4)
			array.clockOffset = value - array.timeZone * 900L - System.currentTimeMillis() / 1000;
		else
			throw new EIException(type, "unknown date block " + type);
		array.changed(type == 5 ? "Time zone changed" : "Date and time changed");
	}

	/** Terminal emulation of an RS-232 port: 1 on, 0 off. */
	public void setRs232Termination(byte port, int on) throws AgentException, EIException
	{
		array.writePage(2, 1, 2 * port + 2, 1, new Long(on));
		array.changed("RS-232 port " + port + " terminal emulation changed");
	}

	/** The baud rate of an RS-232 port, as the index of 300 << index. */
	public void setRs232Baudrate(byte port, int index) throws AgentException, EIException
	{
		array.writePage(2, 1, 2 * port + 1, 0, new Long(index));
		array.changed("RS-232 port " + port + " baud rate changed");
	}

	/** Silences the beeper. */
	public void miscMuteBeeper()
	{
		array.muteBeeper();
	}

	/** Scrubbing the cache (mode 0) is a request this controller's firmware does not support. */
	public void miscFlushCache(int mode) throws AgentException, EIException
	{
		throw new EIException(mode, "cache scrub not supported");
	}

	/** Restores the factory settings (request 18). */
	public void miscRestoreFactoryDefault(int request)
	{
		array.restoreDefaults();
	}

	/** 0x11 saves the settings to the drives' reserved space, 0x12 restores them from there. */
	public void miscSaveRestoreCfgData(int request, boolean withVersion, int flags)
	{
		array.saveRestorePages(request == 0x11);
	}

	/**
	 * The length of an identifier the controller holds: type 1 the serial number (4 bytes); the
	 * stand-in controller holds no manufacturing code (2) or FRU ID (4).
	 */
	public int miscGetSnOrMcOrFruId(int type, int target) throws AgentException, EIException
	{
		if (type != 1)
			throw new EIException(0x30, "no identifier of type " + type);
		return 4;
	}

	/** An identifier read back: type 1 gives the serial number as an Integer under key 0. */
	public HashMap miscUploadSnOrMcOrFruId(int type, int target, int max, int offset, int length) throws AgentException, EIException
	{
		miscGetSnOrMcOrFruId(type, target);
		HashMap map = new HashMap();
		map.put(new Integer(0), new Integer((int)array.serial));
		return map;
	}

	/** the NVRAM image being uploaded, and the one being downloaded with its full length */
	private byte[] nvramUpload;
	private java.io.ByteArrayOutputStream nvramDownload;
	private int nvramDownloadLength;

	/** Starts an NVRAM upload: a copy of the controller's settings; returns its length. */
	public int miscInitUploadCfgData() throws AgentException, EIException
	{
		nvramUpload = array.nvramImage();
		return nvramUpload.length;
	}

	/** Up to length bytes of the uploading NVRAM image from offset. */
	public byte[] miscGetUploadCfgDataRecord(int length, int offset) throws AgentException, EIException
	{
		if (nvramUpload == null || offset >= nvramUpload.length)
			throw new EIException(0x31, "no NVRAM upload at offset " + offset);
		return Tool.getByte(nvramUpload, offset, Math.min(length, nvramUpload.length - offset));
	}

	/** Starts an NVRAM download of length bytes. */
	public void miscInitDownloadCfgData(int length) throws AgentException, EIException
	{
		nvramDownload = new java.io.ByteArrayOutputStream();
		nvramDownloadLength = length;
	}

	/**
	 * Takes the next record of the NVRAM download; with the last one the controller takes the
	 * image as its settings, or refuses one that is no NVRAM image. Returns {0} (done).
	 */
	public int[] miscDownloadCfgDataRecord(byte[] data, int offset, int length) throws AgentException, EIException
	{
		if (nvramDownload == null || offset != nvramDownload.size())
			throw new EIException(0x31, "NVRAM record out of order at offset " + offset);
		nvramDownload.write(data, 0, length);
		if (nvramDownload.size() >= nvramDownloadLength)
		{
			byte[] image = nvramDownload.toByteArray();
			nvramDownload = null;
			if (!array.loadNvramImage(image))
				throw new EIException(0x32, "not an NVRAM image");
		}
		return new int[] { 0 };
	}

	/**
	 * Sets a network port's address for controller A (and B on a redundant pair): DHCP 1 takes
	 * its address from DHCP.
	 */
	public void setNetworkChannel(String ip, String mask, String gw, Object ip6, Object mask6, Object gw6, String ipB, String maskB,
			String gwB, Object ip6B, Object mask6B, Object gw6B, int channel, int dhcp, int flags)
	{
		Channel[] ports = array.networkChannels();
		for (int i = 0; i < ports.length; i++)
		{
			if (ports[i].getPhysicalChannelNumber() == channel)
				array.setNetwork(ports[i], ip, mask, gw, dhcp == 1);
		}
	}

	/** Writes the backplane ID of an enclosure device. */
	public void setDevicePlaneId(String descriptor, byte[] id)
	{
		SAFTEDevice dev = array.enclosureDevice(descriptor);
		if (dev != null)
		{
			dev.value = new String(id);
			array.changed("Backplane ID set to " + dev.value);
		}
	}

	/** the drives of logical drive IDs and the hosts each is exported to */
	public void setAssignLDToController(int ldId, Object hosts, int controller)
	{
		array.export(ldId, controller, String.valueOf(hosts));
	}

	public void setUnassignLDFromController(int ldId)
	{
		array.export(ldId, -1, "");
	}

	// ---------------------------------------------------------------- logical drives, volumes, maps

	/**
	 * Creates a logical drive of the given drives (RAID level code, stripe as an index into the
	 * level's stripe list, on-line initialization or not, write policy, controller, size per
	 * drive in MB, 0 for all of them).
	 */
	public LogicalDrive createAndGetLogicalDrive347(int level, int variation, int nLevel, int stripeIndex, boolean mapLun, boolean mapSpare,
			boolean mapVolume, boolean online, int writePolicy, int controller, int perDrive, ArrayList drives, int spares, int reserve, int index)
	{
		int stripe = level >= 2 ? array.stripeValues()[level - 2].getValueList()[stripeIndex - 1] + 9 : 16;
		long size = perDrive == 0 ? 0 : StandInArray.capacity(level, drives.size(), perDrive, (long)perDrive * drives.size());
		return array.createLogicalDrive(level, drives, size, stripe, controller, "", writePolicy, array.taskSeconds, online);
	}

	public LogicalDrive createAndGetLogicalDrive342(int level, int stripeIndex, boolean mapLun, boolean mapSpare, boolean mapVolume,
			boolean online, int writePolicy, int controller, int perDrive, ArrayList drives, int spares, int reserve)
	{
		return createAndGetLogicalDrive347(level, 0, 0, stripeIndex, mapLun, mapSpare, mapVolume, online, writePolicy, controller, perDrive,
				drives, spares, reserve, 0);
	}

	/** Reads a logical drive again, letting a task whose time is up end. */
	public void updateLogicalDriveData(LogicalDrive ld)
	{
		array.task(ld);
	}

	public void createAndGetLogicalVolume347(ArrayList lds, int writePolicy, int controller, int spares, int reserve)
	{
		array.createLogicalVolume(lds, controller, writePolicy);
	}

	public void createAndGetLogicalVolume349(int level, int variation, int nLevel, int stripeIndex, boolean mapLun, boolean mapSpare,
			boolean mapVolume, boolean online, int writePolicy, int controller, int size, ArrayList lds, int spares, int reserve, int index)
	{
		array.createLogicalVolume(lds, controller, writePolicy);
	}

	/** Names a partition. */
	public void setPartition(int id, int index, String name) throws AgentException, EIException
	{
		array.namePartition(partitioned(id), index, name);
	}

	/**
	 * Maps a partition to a host channel (logical number), target ID and LUN (entry -1), or with
	 * entry n drops the n-th host filter at that LUN.
	 */
	public void setHostLun(int channel, int id, int lun, int entry, int mode, long ldlvId, int partition) throws AgentException, EIException
	{
		try
		{
			if (entry == -1)
				array.mapPartition(channel, id, lun, ldlvId, partition);
			else
				array.removeLun((jalterix.data.LunPackage)array.lunsAt(channel, id, lun).get(entry));
		}
		catch (RuntimeException e)
		{
			throw new EIException(0x12, e.getMessage());
		}
	}

	/** Maps a partition for one host: filter type 0 include, 1 exclude; access 0 read/write, 1 read-only. */
	public void addHostLunFilter(int channel, int id, int lun, int filterType, int access, int ldlvId, int partition, String mask, String hostId,
			String name) throws AgentException, EIException
	{
		array.addFilter(channel, id, lun, filterType, access, ldlvId, partition, mask, hostId, name);
	}

	/** Names a host WWN. */
	public void addWwn(String wwn, String name) throws AgentException, EIException
	{
		array.addWwnAlias(wwn, name);
	}

	/** Deletes a logical drive in no volume; its drives are left used but free. */
	public void deleteLogicalDrive(LogicalDrive ld) throws AgentException, EIException
	{
		try
		{
			array.deleteLogicalDrive(ld);
		}
		catch (IllegalArgumentException e)
		{
			throw new EIException(0x21, e.getMessage());
		}
	}

	/** Deletes a logical volume; its logical drives stay. */
	public void deleteLogicalVolume(LogicalVolume lv) throws AgentException, EIException
	{
		array.deleteLogicalVolume(lv);
	}

	/** Unmaps a host LUN (logical channel number): its mapping and host filters go. */
	public void deleteHostLun(int channel, int id, int lun) throws AgentException, EIException
	{
		Vector v = array.lunsAt(channel, id, lun);
		if (v.size() == 0)
			throw new EIException(0x12, "no host LUN at " + channel + "/" + id + "/" + lun);
		for (int i = 0; i < v.size(); i++)
			array.removeLun((jalterix.data.LunPackage)v.get(i));
	}

	/** Drops the WWN alias at an entry of the alias table (getHostLun(255, 255, 255)). */
	public void deleteWwn(int entry) throws AgentException, EIException
	{
		Vector v = array.lunsAt(255, 255, 255);
		if (entry < 0 || entry >= v.size())
			throw new EIException(0x12, "no WWN entry " + entry);
		array.removeLun((jalterix.data.LunPackage)v.get(entry));
	}

	/** Clears the controller's event log. */
	public void clearAgentEventLog(long index) throws AgentException
	{
		array.events().clear();
		array.save();
	}

	public void deleteSAS(SAS sas) throws AgentException, EIException
	{
		throw unlicensed();
	}

	// ---------------------------------------------------------------- spares, scans, tasks

	/** Type 1 adds a spare (for logical drive ldId, 0 global), type 0 removes it. */
	public void addSpareDisk(int type, int ldId, Disk disk)
	{
		if (type == 1)
			array.addSpare(disk, ldId);
		else
			array.removeSpare(disk);
	}

	/** 0x11 scans continuously, 0x12 one pass. */
	public void setDiskMediaScan(Disk disk, int mode, int rate) throws AgentException, EIException
	{
		try
		{
			array.startMediaScan(disk, mode);
		}
		catch (IllegalStateException e)
		{
			throw new EIException(0x11, e.getMessage());
		}
	}

	public void setDiskMediaScanAbort(Disk disk) throws AgentException, EIException
	{
		array.abortTask(disk);
	}

	/** Clones a member drive onto a spare: replace takes its place when done, else it stays a clone. */
	public void setDiskClone(boolean replace, int channel, int id, int lun, int a, int b, int c) throws AgentException, EIException
	{
		try
		{
			array.startClone(drive(channel, id), replace);
		}
		catch (RuntimeException e)
		{
			throw new EIException(0x11, e.getMessage());
		}
	}

	/** Rebuilds a degraded logical drive onto a spare; a drive with no failed member refuses. */
	public void setLogicalDriveRebuild(LogicalDrive ld) throws AgentException, EIException
	{
		try
		{
			array.startRebuild(ld);
		}
		catch (RuntimeException e)
		{
			throw new EIException(0x21, e.getMessage());
		}
	}

	public void setLogicalDriveRebuildAbort(LogicalDrive ld) throws AgentException, EIException
	{
		array.abortTask(ld);
	}

	/** 9 checks the parity, 8 regenerates it. */
	public void setLogicalDriveRegenerateParity(LogicalDrive ld, int mode) throws AgentException, EIException
	{
		start(ld, StandInArray.Task.PARITY);
	}

	public void setLogicalDriveRegenerateParityAbort(LogicalDrive ld) throws AgentException, EIException
	{
		array.abortTask(ld);
	}

	private void start(Object target, int kind) throws EIException
	{
		try
		{
			array.startTask(target, kind, array.taskSeconds);
		}
		catch (IllegalStateException e)
		{
			throw new EIException(0x21, e.getMessage());
		}
	}

	/** Migrates a logical drive to another RAID level on the given drives: the others leave it. */
	public void setLogicalDriveMigrate(LogicalDrive ld, int stripeIndex, int level, int variation, int nLevel, int size, ArrayList drives)
			throws AgentException, EIException
	{
		try
		{
			ArrayList joining = new ArrayList(drives);
			joining.removeAll(ld.getDiskList());
			ArrayList leaving = new ArrayList(ld.getDiskList());
			leaving.removeAll(drives);
			array.startRestripe(ld, joining, leaving, level);
		}
		catch (RuntimeException e)
		{
			throw new EIException(0x21, e.getMessage());
		}
	}

	// ---------------------------------------------------------------- scheduled tasks

	/** the next free entry of the scheduled task table, -1 when it is full */
	public int getScheduledTaskSeqNumber()
	{
		return array.schedules().size() < 20 ? array.schedules().size() : -1;
	}

	/**
	 * The schedule values: 20 the periods in seconds (after five header entries), 12 the scan
	 * priorities in percent (after three). A value's code is its position after the header, from 1
	 * for periods and 0 for priorities.
	 */
	public int[] getScheduleValueList(int list) throws AgentException, EIException
	{
		if (list == 20)
			return PERIODS;
		if (list == 12)
			return PRIORITIES;
		throw new EIException(list, "no value list " + list);
	}

	private static final int[] PERIODS = { 7, 1, 6, 0, 0, 3600, 7200, 14400, 21600, 43200, 86400, 604800 };

	private static final int[] PRIORITIES = { 4, 0, 1, 0, 30, 60, 90 };

	/**
	 * Schedules a media scan: mode as the media scan command takes it, start on the controller
	 * clock in ms, period code (0 once), priority code, target type 0 a drive {channel, ID, LUN}
	 * or 17 a logical drive {ID}.
	 */
	public void setMediaScanSchedule(Integer sequence, int mode, boolean enable, long start, int period, boolean repeat, int priority,
			int targetType, int[] location) throws AgentException, EIException
	{
		if (getScheduledTaskSeqNumber() == -1)
			throw new EIException(0x20, "the scheduled task table is full");
		array.addMediaScanSchedule(start / 1000, period == 0 ? 0 : PERIODS[period + 4], PRIORITIES[Math.min(priority, 3) + 3], targetType, location,
				mode);
	}

	public void clearScheduledTask(int entry) throws AgentException, EIException
	{
		if (entry < 0 || entry >= array.schedules().size())
			throw new EIException(0x20, "no scheduled task " + entry);
		array.clearSchedule(entry);
	}

	/**
	 * Adds a power-saving timer: type 3 idle, 2 sleep, with a time index (1, 5, 10, 30, 60
	 * minutes); scope 0x12 the drives without a logical drive, 0x11 the logical drive in ld[0].
	 */
	public void setPowerSaving(int mode, int type, int index, int scope, int[] ld)
	{
		array.addPowerSaving(type, index, scope, ld);
	}

	// ---------------------------------------------------------------- snapshot and volume copy

	public BAS getBASObject(long uid)
	{
		return null;
	}

	public BAT getBATObject(long uid)
	{
		return null;
	}

	public SMS getSMSObject(long uid)
	{
		return null;
	}

	public SMS getSMSObject(int ldlvId, int partition)
	{
		return null;
	}

	public ArrayList getBackupSchedule(BAS bas)
	{
		return new ArrayList();
	}

	public SAS createAndGetSAS(long uid, long ldlvId, int partition, long offset, long size, long flags)
	{
		throw new IllegalStateException(unlicensed().getMessage());
	}

	public BAS createAndGetBAS(long sasUid, int ldlvId, int partition, int blockSize, int maxImages)
	{
		throw new IllegalStateException(unlicensed().getMessage());
	}

	public BAT createAndGetBAT(long basUid, long scheduleUid)
	{
		throw new IllegalStateException(unlicensed().getMessage());
	}

	public SMS createAndGetSMS(long sasUid, int ldlvId, int partition, int a, int b, int c)
	{
		throw new IllegalStateException(unlicensed().getMessage());
	}

	public SMS createAndGetSMS(long sasUid, long batUid, int a, int b, int c)
	{
		throw new IllegalStateException(unlicensed().getMessage());
	}

	public SMS createAndGetSMSfromRemoteMe(long sasUid, int ldlvId, int partition, int a, int b, int c)
	{
		throw new IllegalStateException(unlicensed().getMessage());
	}

	public SMP createAndGetSMP(long srcUid, long dstUid)
	{
		throw new IllegalStateException(unlicensed().getMessage());
	}

	public void setBackupSchedule(BAS bas)
	{
		throw new IllegalStateException(unlicensed().getMessage());
	}

	public void addSnapshotLunFilter_mask(int channel, int id, int lun, int filterType, int access, long batUid, String mask, String hostId,
			String name) throws AgentException, EIException
	{
		throw unlicensed();
	}

	public void deleteBAT(BAT bat) throws AgentException, EIException
	{
		throw unlicensed();
	}

	public void deleteAllBATs(long sasUid, long basUid, long batUid)
	{
		throw new IllegalStateException(unlicensed().getMessage());
	}

	public void setSpaceThreadHold(Object sasOrBas)
	{
		throw new IllegalStateException(unlicensed().getMessage());
	}

	public void setSASExtend(long sasUid, long ldlvId, int partition, long offset, long size)
	{
		throw new IllegalStateException(unlicensed().getMessage());
	}

	public void setSAS_Online_Recover_ClearSuspectData(SAS sas, int op, int flags, int reserved)
	{
		throw new IllegalStateException(unlicensed().getMessage());
	}

	public String getSMPLabel(SMP smp, String key, boolean fromCache) throws AgentException, EIException
	{
		throw unlicensed();
	}

	public void setSMPLabel(SMP smp, String key, String value, boolean toCache) throws AgentException, EIException
	{
		throw unlicensed();
	}

	public BAS createAndGetBASForAsync(SMS sms, int blockSize, int maxImages, boolean takeImage) throws AgentException, EIException
	{
		throw unlicensed();
	}

	public BAS createAndGetBASForAsyncTakeSI(SMS sms, int blockSize, int maxImages, boolean takeImage) throws AgentException, EIException
	{
		throw unlicensed();
	}

	public BAT createAndGetBATForAsync(SMS sms, BAS bas) throws AgentException, EIException
	{
		throw unlicensed();
	}

	public BAT createAndGetBATForAsync(SMS sms, BAS bas, boolean source) throws AgentException, EIException
	{
		throw unlicensed();
	}

	public void delAllBasBatForAsync(SMP smp) throws AgentException, EIException
	{
		throw unlicensed();
	}

	public void deleteOldBasBatForAsync(SMP smp) throws AgentException, EIException
	{
		throw unlicensed();
	}

	public long setBASActive(Object sas, long basUid, long scheduleUid, int flags) throws AgentException, EIException, SnapshotException, IOException
	{
		throw unlicensed();
	}

	public void deleteSMP(long sasUid, long smsUid, long smpUid) throws AgentException, EIException
	{
		throw unlicensed();
	}

	public void startCopySMP(long sasUid, long smsUid, long smpUid) throws AgentException, EIException
	{
		throw unlicensed();
	}

	public void startSyncSMP(long sasUid, long smsUid, long smpUid, boolean initCopy) throws AgentException, EIException
	{
		throw unlicensed();
	}

	public void startAsyncSMP(long sasUid, long smsUid, long smpUid, long batUid) throws AgentException, EIException
	{
		throw unlicensed();
	}

	public void asyncExistingSMP(long sasUid, long smsUid, long smpUid, long batUid) throws AgentException, EIException
	{
		throw unlicensed();
	}

	public void syncExistingSMP(long sasUid, long smsUid, long smpUid) throws AgentException, EIException
	{
		throw unlicensed();
	}

	public void pauseSyncSMP(long sasUid, long smsUid, long smpUid) throws AgentException, EIException
	{
		throw unlicensed();
	}

	public void continueSyncSMP(long sasUid, long smsUid, long smpUid) throws AgentException, EIException
	{
		throw unlicensed();
	}

	public void splitOffSMP(long sasUid, long smsUid, long smpUid) throws AgentException, EIException
	{
		throw unlicensed();
	}

	public void switchSMP(long sasUid, long smsUid, long smpUid, long dstUid) throws AgentException, EIException
	{
		throw unlicensed();
	}
}
