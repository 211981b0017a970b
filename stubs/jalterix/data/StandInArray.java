/*
 * Stand-in for the storage array behind the agent library (jalterix), which can't be had here.
 * It holds the controller, its settings pages, channels, drives, enclosure, logical drives and
 * volumes, partitions, host LUN table, iSCSI initiators, schedules, events and running tasks.
 * A fresh array is built from a plain data file (the resource standin-array.txt, or the file the
 * system property raidcmd.array names); afterwards its state is kept in one file between runs
 * (system property raidcmd.array.state, by default raidcmd-array.state in java.io.tmpdir).
 */
package jalterix.data;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tool.Tool;

public class StandInArray implements Serializable
{
	/** A long task: it runs for its duration, reports its progress, and ends. */
	public static class Task implements Serializable
	{
		public static final int PARITY = 1;
		public static final int REBUILD = 2;
		public static final int INIT_ONLINE = 3;
		public static final int INIT_OFFLINE = 4;
		public static final int MEDIA_SCAN = 5;
		public static final int CLONE = 6;
		public static final int COPY = 7;
		public static final int READ_WRITE = 8;
		public static final int EXPAND_ONLINE = 9;
		public static final int EXPAND_OFFLINE = 10;
		public static final int ADD_DRIVES = 11;
		public static final int MIGRATE = 12;

		int kind;
		Object target;
		long start;
		long duration;
		/** a drive test: 0x11 format, 0x14 read-only, 0x17 read/write */
		public int mode;
		/** a media scan that starts its next pass when one ends */
		boolean continuous;
		/** clone: replace the source when done */
		boolean replace;
		/** clone or copy: the drive copied from */
		Disk source;
		/** expand: MB added; add or migrate: the new size */
		long size;
		/** add or migrate: the drives joining; migrate: the drives leaving and the new RAID level */
		ArrayList joining;
		ArrayList leaving;
		int level;

		public int percent()
		{
			long elapsed = System.currentTimeMillis() - start;
			if (continuous)
				elapsed %= duration;
			return (int)Math.min(elapsed * 100 / duration, 100);
		}

		/** the pass a media scan is in, from 1 */
		public int pass()
		{
			return (int)((System.currentTimeMillis() - start) / duration) + 1;
		}
	}

	private static StandInArray current;

	private transient File stateFile;

	public String model = "";
	public String vendor = "";
	public String logo = "";
	public String firmware = "";
	public String bootRecord = "";
	/** the firmware and boot record revisions flashed, which run from the next reset (null: none) */
	public String newFirmware;
	public String newBootRecord;
	/** the identifiers downloaded besides the serial number: type (2, 4) -> bytes */
	public TreeMap identifiers = new TreeMap();
	public String cpu = "";
	public String nvramId = "";
	public String password = "";
	public long serial;
	public int deviceId;
	public long cacheSize;
	public int memoryType;
	public int rs232Ports = 1;
	/** quarter hours east of GMT */
	public int timeZone;
	/** seconds the controller clock runs ahead of this machine's */
	public long clockOffset;
	public long bootTime = System.currentTimeMillis() / 1000;
	/** whether the controller was shut down (it then awaits a reset) */
	public boolean shutdown;
	/** how long a long task runs, in seconds */
	public int taskSeconds = 600;

	TreeMap pages = new TreeMap();
	ArrayList channels = new ArrayList();
	ArrayList disks = new ArrayList();
	ArrayList lds = new ArrayList();
	ArrayList lvs = new ArrayList();
	ArrayList luns = new ArrayList();
	ArrayList iqns = new ArrayList();
	ArrayList schedules = new ArrayList();
	ArrayList tasks = new ArrayList();
	ArrayList events = new ArrayList();
	public LinkedHashMap enclosure = new LinkedHashMap();
	TreeMap savedPages;
	/** settings page blocks written that take effect at the next controller reset */
	TreeMap afterReset = new TreeMap();
	/** logical drive ID -> {controller, host addresses} it is exported to */
	TreeMap exports = new TreeMap();
	int nextObject = 1;
	/** the further controllers the same agent manages (further controller lines of the data file) */
	ArrayList controllers = new ArrayList();
	/** of a further controller: the first one, whose state file keeps them all */
	StandInArray first;

	/** The array this machine's agent serves, as its state file holds it now. */
	public static synchronized StandInArray get()
	{
		File file = new File(System.getProperty("raidcmd.array.state",
				new File(System.getProperty("java.io.tmpdir"), "raidcmd-array.state").getPath()));
		if (current == null || !file.equals(current.stateFile))
		{
			current = load(file);
		}
		return current;
	}

	/** Reads the array kept in a state file, or builds a fresh one there from the data file. */
	public static StandInArray load(File file)
	{
		StandInArray array = null;
		if (file.exists())
		{
			try
			{
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
				array = (StandInArray)in.readObject();
				in.close();
			}
			catch (Exception e)
			{
				array = null;
			}
		}
		if (array == null)
		{
			array = new StandInArray();
			array.stateFile = file;
			array.build();
		}
		array.stateFile = file;
		array.save();
		return array;
	}

	public synchronized void save()
	{
		if (first != null)
		{
			first.save();
			return;
		}
		try
		{
			File tmp = new File(stateFile.getPath() + ".tmp");
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp));
			out.writeObject(this);
			out.close();
			tmp.renameTo(stateFile);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("cannot keep the array state in " + stateFile, e);
		}
	}

	// ---------------------------------------------------------------- building from the data file

	private void build()
	{
		String name = System.getProperty("raidcmd.array");
		try
		{
			InputStream in = name != null ? new FileInputStream(name) : StandInArray.class.getResourceAsStream("/standin-array.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			defaults();
			StandInArray target = this;
			int controllerLines = 0;
			String line;
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				if (line.startsWith("controller ") && controllerLines++ > 0)
				{
					// a further controller of the same agent: the lines after it describe it
					target = new StandInArray();
					target.first = this;
					target.defaults();
					controllers.add(target);
				}
				if (line.length() > 0 && !line.startsWith("#"))
					target.apply(line);
			}
			reader.close();
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IllegalStateException("cannot read the array data file", e);
		}
	}

	/** The settings pages of a controller fresh from the factory. */
	private void defaults()
	{
		setPage(0, 0, 4, 0x40);
		setPage(2, 1, 1, 5);
		setPage(3, 1, 1, 1);
		setPage(4, 1, 2, 1);
		setPage(5, 1, 8, 0x1E);
		setPage(6, 1, 1, 0x20);
		setPage(6, 1, 3, 4);
		setPage(6, 1, 4, 4);
		setPage(6, 1, 5, 6);
		setPage(6, 2, 1, 0x10000);
		setPage(6, 2, 2, 3);
		setPage(6, 2, 3, 6);
		setPage(6, 2, 4, 6);
		setPage(6, 2, 6, 5);
		setPage(6, 2, 7, 1);
	}

	private static final Pattern TOKEN = Pattern.compile("([^\\s\"]*\"[^\"]*\")|(\\S+)");

	/** Applies one line of the data file. */
	private void apply(String line)
	{
		ArrayList words = new ArrayList();
		TreeMap opts = new TreeMap();
		Matcher m = TOKEN.matcher(line);
		while (m.find())
		{
			String t = m.group().replace("\"", "");
			int eq = t.indexOf('=');
			if (eq > 0)
				opts.put(t.substring(0, eq), t.substring(eq + 1));
			else
				words.add(t);
		}
		String what = (String)words.get(0);
		if (what.equals("controller"))
		{
			model = opt(opts, "model", "");
			vendor = opt(opts, "vendor", "");
			logo = opt(opts, "logo", "");
			firmware = opt(opts, "firmware", "");
			bootRecord = opt(opts, "bootrecord", "");
			cpu = opt(opts, "cpu", "");
			nvramId = opt(opts, "nvram", "");
			password = opt(opts, "password", "");
			serial = Long.parseLong(opt(opts, "serial", "0"));
			deviceId = Integer.parseInt(opt(opts, "device", "0"));
			cacheSize = Long.parseLong(opt(opts, "cache", "0"));
			memoryType = Integer.parseInt(opt(opts, "memory", "0"));
			rs232Ports = Integer.parseInt(opt(opts, "rs232", "1"));
			timeZone = Integer.parseInt(opt(opts, "timezone", "0"));
			taskSeconds = Integer.parseInt(opt(opts, "task", "600"));
			setPage(1, 8, 1, opt(opts, "name", ""));
			setPage(1, 8, 9, Long.parseLong(opt(opts, "uid", "0"), 16));
		}
		else if (what.equals("channel"))
		{
			Channel ch = new Channel();
			ch.array = this;
			ch.physical = Integer.parseInt((String)words.get(1));
			ch.logical = Integer.parseInt(opt(opts, "logical", "" + ch.physical));
			String type = opt(opts, "type", "");
			ch.type = type.equals("fibre") ? Channel.FIBER : type.equals("sas") ? Channel.SAS : type.equals("sata") ? Channel.SATA
					: type.equals("scsi") ? Channel.SCSI : Channel.Network;
			ch.mode = words.contains("host") ? 1 : 0;
			ch.primaryIds = ids(opt(opts, "ids", ""));
			ch.drivePrimaryId = Integer.parseInt(opt(opts, "id", "255"));
			ch.defaultClock = Integer.parseInt(opt(opts, "defclock", "0"));
			ch.currentClock = Integer.parseInt(opt(opts, "clock", "0"));
			ch.netSpeed = Integer.parseInt(opt(opts, "speed", "0"));
			ch.mac = opt(opts, "mac", "");
			ch.wwn = opt(opts, "wwn", "");
			ch.hosts = opt(opts, "hosts", "").length() == 0 ? new String[0] : opt(opts, "hosts", "").split(",");
			ch.dhcp = words.contains("dhcp");
			setAddress(ch, opt(opts, "ip", "0.0.0.0"), opt(opts, "mask", "0.0.0.0"), opt(opts, "gw", "0.0.0.0"));
			channels.add(ch);
		}
		else if (what.equals("disk"))
		{
			Disk d = new Disk();
			d.array = this;
			d.physicalChannel = Integer.parseInt((String)words.get(1));
			d.logicalChannel = channel(d.physicalChannel).logical;
			d.id = Integer.parseInt((String)words.get(2));
			d.slot = Integer.parseInt(opt(opts, "slot", "0"));
			d.size = Long.parseLong(opt(opts, "size", "0"));
			d.vendor = opt(opts, "model", "");
			d.firmware = opt(opts, "firmware", "");
			d.serial = opt(opts, "serial", "");
			d.speed = opt(opts, "speed", "");
			d.powerOnHours = Integer.parseInt(opt(opts, "hours", "0"));
			d.temperature = Integer.parseInt(opt(opts, "temperature", "30"));
			disks.add(d);
		}
		else if (what.equals("unit"))
		{
			SAFTEUnit unit = new SAFTEUnit(3, (String)words.get(1), Integer.parseInt(opt(opts, "channel", "0")),
					Integer.parseInt(opt(opts, "id", "0")));
			enclosure.put(unit, new jalterix.concurrent.CopyOnWriteArrayList());
		}
		else if (what.equals("device"))
		{
			SafteFruId fru = opts.containsKey("fru") ? new SafteFruId(opt(opts, "fru", "").split(",")) : null;
			SAFTEDevice dev = SAFTEDevice.create(Integer.parseInt((String)words.get(1)), (String)words.get(2),
					Integer.parseInt(opt(opts, "status", "0")), opt(opts, "value", ""), fru);
			jalterix.concurrent.CopyOnWriteArrayList list = null;
			for (java.util.Iterator i = enclosure.values().iterator(); i.hasNext();)
				list = (jalterix.concurrent.CopyOnWriteArrayList)i.next();
			dev.descriptor = Integer.toHexString(0x1000 + 0x100 * dev.typeCode + list.size()).toUpperCase();
			list.add(dev);
		}
		else if (what.equals("ld"))
		{
			int level = raidCode((String)words.get(1));
			ArrayList members = new ArrayList();
			int[] idx = ids((String)words.get(2));
			for (int i = 0; i < idx.length; i++)
				members.add(disks.get(idx[i]));
			createLogicalDrive(level, members, Long.parseLong(opt(opts, "size", "0")), 16, 0, opt(opts, "name", ""), 0, 0, false);
		}
		else if (what.equals("part"))
		{
			Partitioned p = (Partitioned)(words.get(1).equals("ld") ? lds : lvs).get(Integer.parseInt((String)words.get(2)));
			splitPartition(p, Integer.parseInt(opt(opts, "part", "0")), Long.parseLong((String)words.get(3)));
			if (opts.containsKey("name"))
				namePartition(p, Integer.parseInt(opt(opts, "part", "0")), opt(opts, "name", ""));
		}
		else if (what.equals("lv"))
		{
			ArrayList members = new ArrayList();
			int[] idx = ids((String)words.get(1));
			for (int i = 0; i < idx.length; i++)
				members.add(lds.get(idx[i]));
			createLogicalVolume(members, 0, 0);
		}
		else if (what.equals("map"))
		{
			Partitioned p = (Partitioned)(words.get(1).equals("ld") ? lds : lvs).get(Integer.parseInt((String)words.get(2)));
			Channel ch = channel(Integer.parseInt((String)words.get(3)));
			mapPartition(ch.logical, Integer.parseInt((String)words.get(4)), Integer.parseInt((String)words.get(5)), p.id,
					Integer.parseInt(opt(opts, "part", "0")));
		}
		else if (what.equals("spare"))
		{
			addGlobalSpare((Disk)disks.get(Integer.parseInt((String)words.get(1))));
		}
		else if (what.equals("fail"))
		{
			// fail <disk index>: the drive has failed; its logical drive is degraded
			Disk d = (Disk)disks.get(Integer.parseInt((String)words.get(1)));
			d.status = 254;
			event(0x11, 3, "CHL:" + d.physicalChannel + " ID:" + d.id + " Drive ALERT: Drive Failure");
		}
		else if (what.equals("iqn"))
		{
			addIqn((String)words.get(1), (String)words.get(2), opt(opts, "user", ""), opt(opts, "password", ""),
					opt(opts, "target", ""), opt(opts, "target-password", ""), opt(opts, "ip", "0.0.0.0"), opt(opts, "mask", "0.0.0.0"));
		}
		else if (what.equals("wwn"))
		{
			addWwnAlias((String)words.get(1), (String)words.get(2));
		}
		else if (what.equals("schedule"))
		{
			// schedule daily <HHMMSS> ld <index> [priority=<0-99>]
			String t = (String)words.get(2);
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			c.setTimeInMillis(clock() * 1000);
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t.substring(0, 2)));
			c.set(Calendar.MINUTE, Integer.parseInt(t.substring(2, 4)));
			c.set(Calendar.SECOND, Integer.parseInt(t.substring(4, 6)));
			LogicalDrive ld = (LogicalDrive)lds.get(Integer.parseInt((String)words.get(4)));
			addMediaScanSchedule(c.getTimeInMillis() / 1000, words.get(1).equals("daily") ? 86400 : 0,
					Integer.parseInt(opt(opts, "priority", "10")), 17, new int[] { ld.id });
		}
		else
		{
			throw new IllegalArgumentException("unknown array data line: " + line);
		}
	}

	private static String opt(TreeMap opts, String key, String def)
	{
		return opts.containsKey(key) ? (String)opts.get(key) : def;
	}

	private static int[] ids(String list)
	{
		if (list.length() == 0)
			return new int[0];
		String[] s = list.split(",");
		int[] v = new int[s.length];
		for (int i = 0; i < s.length; i++)
			v[i] = Integer.parseInt(s[i]);
		return v;
	}

	/** RAID level code of the create command's level words */
	private static int raidCode(String level)
	{
		String[] words = { "", "nr", "r0", "r1", "r3", "r4", "r5", "r6" };
		for (int i = 1; i < words.length; i++)
		{
			if (words[i].equalsIgnoreCase(level))
				return i;
		}
		throw new IllegalArgumentException("unknown RAID level " + level);
	}

	// ---------------------------------------------------------------- settings pages

	private static String key(int page, int object, int block)
	{
		return page + "." + object + "." + block;
	}

	public void setPage(int page, int object, int block, long value)
	{
		pages.put(key(page, object, block), new Long(value));
	}

	public void setPage(int page, int object, int block, String value)
	{
		pages.put(key(page, object, block), value);
	}

	public long pageValue(int page, int object, int block)
	{
		Object v = pages.get(key(page, object, block));
		return v instanceof Long ? ((Long)v).longValue() : 0;
	}

	public String pageString(int page, int object, int block)
	{
		Object v = pages.get(key(page, object, block));
		return v instanceof String ? (String)v : "";
	}

	/** the values a settings block accepts; its stored value is an index into them */
	public ValidValueList validValues(int page, int object, int block)
	{
		switch (page * 0x10000 + object * 0x100 + block)
		{
		case 0x10030101:
			// the cache flush periods in seconds, the first one (0) continuous
			return new ValidValueList(new int[] { 0, 30, 60, 120, 300, 600 }, 1, 1);
		case 0x040104:
			return new ValidValueList(new int[] { 0, 160, 320, 960, 1920, 3840, 7680 }, 0, 0);
		case 0x05010C:
			return new ValidValueList(new int[] { 60, 120, 180, 300, 600, 1200, 1800, 3600 }, 1, 1);
		case 0x060104:
			return new ValidValueList(new int[] { 1, 2, 4, 8, 16, 32, 64, 128, 256, 1024 }, 1, 4);
		case 0x060105:
			return new ValidValueList(new int[] { 1, 2, 4, 8, 16, 32, 64, 128, 256 }, 1, 6);
		case 0x060204:
			return new ValidValueList(new int[] { 50, 100, 200, 300, 500, 700, 1000, 1500, 2000, 3000 }, 1, 6);
		case 0x060205:
			return new ValidValueList(new int[] { 50, 100, 200, 500, 1000, 3000 }, 1, 3);
		case 0x060206:
			return new ValidValueList(new int[] { 5, 10, 20, 50, 100, 200, 300, 600, 1000, 3000, 6000 }, 1, 5);
		case 0x060207:
			return new ValidValueList(new int[] { 500, 1000, 1500, 3000, 6000 }, 1, 1);
		case 0x060208:
			return new ValidValueList(new int[] { 240, 1200, 2400, 7200 }, 1, 1);
		default:
			return new ValidValueList(new int[0], 1, 0);
		}
	}

	/** stripe sizes per RAID level (r0, r1, r3, r4, r5, r6) as 1-based powers of two in KB */
	public ValidValueList[] stripeValues()
	{
		int[] sizes = { 3, 4, 5, 6, 7, 8, 9, 10, 11 };
		ValidValueList[] lists = new ValidValueList[6];
		for (int i = 0; i < lists.length; i++)
			lists[i] = new ValidValueList(sizes, 1, 5);
		return lists;
	}

	// ---------------------------------------------------------------- controller

	/** the controller's clock, in seconds since 1970 */
	public long clock()
	{
		return System.currentTimeMillis() / 1000 + clockOffset;
	}

	public long uid()
	{
		return pageValue(1, 8, 9);
	}

	/** this controller and the further ones its agent manages */
	public ArrayList controllers()
	{
		ArrayList all = new ArrayList(controllers);
		all.add(0, this);
		return all;
	}

	/** the controller of the agent with this unique ID or device ID, or null */
	public StandInArray controller(long uid, Object deviceID)
	{
		ArrayList all = controllers();
		for (int i = 0; i < all.size(); i++)
		{
			StandInArray c = (StandInArray)all.get(i);
			if (c.uid() == uid || new Integer(c.deviceId).equals(deviceID))
				return c;
		}
		return null;
	}

	public String name()
	{
		return pageString(1, 8, 1);
	}

	// ---------------------------------------------------------------- channels and drives

	public ArrayList disks()
	{
		return disks;
	}

	public ArrayList lds()
	{
		return lds;
	}

	Channel channel(int physical)
	{
		for (int i = 0; i < channels.size(); i++)
		{
			Channel ch = (Channel)channels.get(i);
			if (ch.physical == physical)
				return ch;
		}
		throw new IllegalArgumentException("no channel " + physical);
	}

	public Channel[] hostChannels()
	{
		return pick(1);
	}

	/** the drive channels, without the network ports */
	public Channel[] driveChannels()
	{
		return pick(0);
	}

	/** the network ports, the iSCSI host ports among them */
	public Channel[] networkChannels()
	{
		return pick(-1);
	}

	/** channels in host mode (1), in drive mode that are no network port (0), or network ports (-1) */
	private Channel[] pick(int mode)
	{
		ArrayList list = new ArrayList();
		for (int i = 0; i < channels.size(); i++)
		{
			Channel ch = (Channel)channels.get(i);
			boolean network = ch.type == Channel.Network;
			if (mode == -1 ? network : (ch.mode & 1) == mode && (mode == 1 || !network))
				list.add(ch);
		}
		return (Channel[])list.toArray(new Channel[list.size()]);
	}

	private static void setAddress(Channel ch, String ip, String mask, String gw)
	{
		String[] all = { ip, mask, gw };
		for (int i = 0; i < 3; i++)
		{
			String[] parts = all[i].split("\\.");
			for (int j = 0; j < 4; j++)
				ch.ip[i * 4 + j] = (byte)Integer.parseInt(parts[j]);
		}
	}

	// ---------------------------------------------------------------- logical drives and volumes

	/** A new 31-bit object ID, unique in this array. */
	private int newId()
	{
		return (int)((uid() * 0x9E3779B1L + (nextObject++) * 0x7F4A7C15L) & 0x7FFFFFF0L) | 0x02;
	}

	/** The usable size of a RAID level over member drives of the smallest size given. */
	public static long capacity(int level, int count, long smallest, long total)
	{
		switch (level)
		{
		case 2:
			return smallest * count;
		case 3:
			return smallest * count / 2;
		case 4:
		case 5:
		case 6:
			return smallest * (count - 1);
		case 7:
			return smallest * (count - 2);
		default:
			return total;
		}
	}

	/**
	 * Makes a logical drive of free drives; size 0 takes the largest size the level allows. The
	 * drive starts initializing for initSeconds (on-line or off-line), or is ready at once with 0.
	 */
	public LogicalDrive createLogicalDrive(int level, ArrayList members, long size, int stripeIndex, int assign, String name,
			int writePolicy, int initSeconds, boolean online)
	{
		long smallest = Long.MAX_VALUE;
		long total = 0;
		for (int i = 0; i < members.size(); i++)
		{
			Disk d = (Disk)members.get(i);
			if ((d.status != 0 && d.status != 2) || d.logicalDriveId != 0)
				throw new IllegalArgumentException("drive " + d.slot + " is in use");
			smallest = Math.min(smallest, d.size);
			total += d.size;
		}
		long max = capacity(level, members.size(), smallest, total);
		LogicalDrive ld = new LogicalDrive();
		ld.array = this;
		ld.id = newId();
		ld.raidLevel = level;
		ld.size = size == 0 ? max : Math.min(size, max);
		ld.stripeIndex = stripeIndex;
		ld.assign = assign;
		ld.name = name;
		ld.writePolicy = writePolicy;
		ld.partitionData = new long[][] { { 0, ld.size } };
		ld.names.add("");
		for (int i = 0; i < members.size(); i++)
		{
			Disk d = (Disk)members.get(i);
			d.status = 1;
			d.logicalDriveId = ld.id;
			d.reserved = 256;
			ld.disks.add(d);
		}
		lds.add(ld);
		if (initSeconds > 0)
			startTask(ld, online ? Task.INIT_ONLINE : Task.INIT_OFFLINE, initSeconds);
		event(0x21, 1, "LG:" + ld.getIdString().toUpperCase() + " Logical Drive NOTICE: Creation of Logical Drive Completed");
		save();
		return ld;
	}

	/** Makes a logical volume of logical drives that are neither members nor partitioned. */
	public LogicalVolume createLogicalVolume(ArrayList members, int assign, int writePolicy)
	{
		LogicalVolume lv = new LogicalVolume();
		lv.array = this;
		lv.id = newId();
		lv.assign = assign;
		lv.writePolicy = writePolicy;
		for (int i = 0; i < members.size(); i++)
		{
			LogicalDrive ld = (LogicalDrive)members.get(i);
			if (ld.logicalVolumeId != 0 || ld.partitionData.length > 1)
				throw new IllegalArgumentException("logical drive " + ld.getIdString() + " cannot join a volume");
			ld.logicalVolumeId = lv.id;
		}
		lv.partitionData = new long[][] { { 0, ((Long)lv.getSize()).longValue() } };
		lv.names.add("");
		lvs.add(lv);
		event(0x21, 1, "LV:" + lv.getIdString().toUpperCase() + " Logical Volume NOTICE: Creation of Logical Volume Completed");
		save();
		return lv;
	}

	/** Deletes a logical drive that is in no volume: its drives and local spares are left used but free. */
	public void deleteLogicalDrive(LogicalDrive ld)
	{
		if (ld.logicalVolumeId != 0)
			throw new IllegalArgumentException("logical drive " + ld.getIdString() + " is a volume member");
		abortTask(ld);
		for (int i = 0; i < disks.size(); i++)
		{
			Disk d = (Disk)disks.get(i);
			if (d.logicalDriveId == ld.id)
			{
				d.status = 2;
				d.logicalDriveId = 0;
			}
		}
		lds.remove(ld);
		changed("LG:" + ld.getIdString() + " Logical Drive deleted");
	}

	/** Deletes a logical volume; its logical drives stay, in no volume. */
	public void deleteLogicalVolume(LogicalVolume lv)
	{
		ArrayList members = lv.members();
		for (int i = 0; i < members.size(); i++)
			((LogicalDrive)members.get(i)).logicalVolumeId = 0;
		lvs.remove(lv);
		changed("LV:" + lv.getIdString() + " Logical Volume deleted");
	}

	/** Drops the power-saving timers of logical drives that no longer exist. */
	public void clearInvalidPowerSaving()
	{
		for (int i = schedules.size() - 1; i >= 0; i--)
		{
			ScheduleDescriptor s = (ScheduleDescriptor)schedules.get(i);
			if (s.kind.equals("PowerSaving") && ((int[])s.parameter)[2] == 0x11 && partitioned(((int[])s.parameter)[3]) == null)
				clearSchedule(i);
		}
	}

	/** the logical drive or volume of an ID, or null */
	public Partitioned partitioned(long id)
	{
		ArrayList all = new ArrayList(lds);
		all.addAll(lvs);
		for (int i = 0; i < all.size(); i++)
		{
			Partitioned p = (Partitioned)all.get(i);
			if (p.id == id)
				return p;
		}
		return null;
	}

	/** the partitions of a logical drive or volume, each {offset, size} */
	public ArrayList partitions(Partitioned p)
	{
		ArrayList list = new ArrayList();
		for (int i = 0; i < p.partitionData.length; i++)
		{
			Vector v = p.partition(i);
			v.remove(2);
			list.add(v);
		}
		return list;
	}

	/** Replaces the partitions; they must cover the whole drive or volume in order. */
	public void setPartitions(Partitioned p, ArrayList parts)
	{
		long end = 0;
		for (int i = 0; i < parts.size(); i++)
		{
			Vector v = (Vector)parts.get(i);
			if (((Long)v.get(0)).longValue() != end || ((Long)v.get(1)).longValue() <= 0)
				throw new IllegalArgumentException("partitions must follow each other");
			end += ((Long)v.get(1)).longValue();
		}
		long whole = p.partitionData[p.partitionData.length - 1][0] + p.partitionData[p.partitionData.length - 1][1];
		if (end != whole)
			throw new IllegalArgumentException("partitions must cover " + whole + "MB");
		p.setPartitions(parts);
		event(0x21, 1, "LG:" + p.getIdString().toUpperCase() + " NOTICE: Partition table changed (" + parts.size() + " partitions)");
		save();
	}

	/** Splits a partition: its first size MB stay, the rest becomes the next partition. */
	public void splitPartition(Partitioned p, int index, long size)
	{
		ArrayList parts = partitions(p);
		Vector old = (Vector)parts.get(index);
		long offset = ((Long)old.get(0)).longValue();
		long rest = ((Long)old.get(1)).longValue() - size;
		if (size <= 0 || rest <= 0)
			throw new IllegalArgumentException("partition too small to split");
		Vector first = new Vector();
		first.add(new Long(offset));
		first.add(new Long(size));
		Vector second = new Vector();
		second.add(new Long(offset + size));
		second.add(new Long(rest));
		parts.set(index, first);
		parts.add(index + 1, second);
		setPartitions(p, parts);
	}

	public void namePartition(Partitioned p, int index, String name)
	{
		p.names.set(index, name);
		save();
	}

	// ---------------------------------------------------------------- host LUN table

	/** Maps a partition to a LUN of a host channel (logical number) and target ID. */
	public LunPackage mapPartition(int channel, int target, int lun, long ldlvId, int partition)
	{
		if (lunsAt(channel, target, lun).size() > 0)
			throw new IllegalArgumentException("LUN in use");
		LunPackage p = new LunPackage();
		p.channel = channel;
		p.target = target;
		p.lun = lun;
		p.ldlvId = ldlvId;
		p.partition = partition;
		luns.add(p);
		event(0x12, 1, "CHL:" + channel + " ID:" + target + " LUN:" + lun + " NOTICE: Host LUN mapped to " + Long.toHexString(ldlvId).toUpperCase()
				+ " partition " + partition);
		save();
		return p;
	}

	/** the entries at a channel/target/LUN; channel 255 with LUN 255 gives the WWN aliases */
	public Vector lunsAt(int channel, int target, int lun)
	{
		Vector v = new Vector();
		for (int i = 0; i < luns.size(); i++)
		{
			LunPackage p = (LunPackage)luns.get(i);
			if (channel == 255 && lun == 255 ? p.type == 1 : p.type != 1 && p.at(channel, target, lun))
				v.add(p);
		}
		return v;
	}

	public void addWwnAlias(String wwn, String name)
	{
		LunPackage p = new LunPackage();
		p.type = 1;
		p.channel = 255;
		p.target = 255;
		p.lun = 255;
		p.hostId = wwn;
		p.name = name;
		luns.add(p);
		event(0x12, 1, "NOTICE: Host WWN " + wwn + " named " + name);
		save();
	}

	public IscsiIQN addIqn(String iqn, String alias, String user, String userPassword, String target, String targetPassword,
			String ip, String mask)
	{
		IscsiIQN e = new IscsiIQN();
		e.id = iqns.size() == 0 ? 1 : ((IscsiIQN)iqns.get(iqns.size() - 1)).id + 1;
		e.iqn = iqn;
		e.alias = alias;
		e.user = user;
		e.userPassword = userPassword;
		e.target = target;
		e.targetPassword = targetPassword;
		e.ip = ip;
		e.mask = mask;
		iqns.add(e);
		event(0x12, 1, "NOTICE: iSCSI initiator " + alias + " (" + iqn + ") added");
		save();
		return e;
	}

	// ---------------------------------------------------------------- spares, schedules, tasks

	public void addGlobalSpare(Disk d)
	{
		if ((d.status != 0 && d.status != 2) || d.logicalDriveId != 0)
			throw new IllegalArgumentException("drive " + d.slot + " is in use");
		d.status = 9;
		d.reserved = 256;
		event(0x11, 1, "CHL:" + d.physicalChannel + " ID:" + d.id + " Drive NOTICE: Add Global Spare Drive");
		save();
	}

	/** Adds a scheduled media scan: target type 0 a drive {channel, ID, LUN}, 17 a logical drive {ID}. */
	public void addMediaScanSchedule(long start, int period, int priority, int targetType, int[] location)
	{
		addMediaScanSchedule(start, period, priority, targetType, location, 0x12);
	}

	/** The same with the scan mode the media scan command takes: 0x11 continuous, 0x91 abort, else one pass. */
	public void addMediaScanSchedule(long start, int period, int priority, int targetType, int[] location, int mode)
	{
		MediaScanScheduleDescriptor scan = new MediaScanScheduleDescriptor();
		scan.targetType = targetType;
		scan.location = location;
		scan.priority = priority;
		ScheduleDescriptor s = new ScheduleDescriptor();
		s.kind = "MediaScan";
		s.start = start;
		s.period = period;
		s.parameter = scan;
		schedules.add(s);
		event(1, 1, "NOTICE: " + (mode == 0x11 ? "Continuous media scan" : mode == 0x91 ? "Media scan abort" : "One-pass media scan")
				+ " scheduled");
		save();
	}

	/** the scheduled task table: first the number of free entries, then the entries */
	public Vector scheduledTasks()
	{
		Vector v = new Vector();
		v.add(new Integer(20 - schedules.size()));
		for (int i = 0; i < schedules.size(); i++)
		{
			ScheduleDescriptor s = (ScheduleDescriptor)schedules.get(i);
			s.identifier = i;
			v.add(s);
		}
		return v;
	}

	/** Starts a long task on a logical drive or a drive; it ends after the given seconds. */
	public Task startTask(Object target, int kind, long seconds)
	{
		if (task(target) != null)
			throw new IllegalStateException("a task already runs there");
		Task t = new Task();
		t.kind = kind;
		t.target = target;
		t.start = System.currentTimeMillis();
		t.duration = Math.max(1, seconds) * 1000;
		tasks.add(t);
		event(target instanceof Disk ? 0x11 : 0x21, 1, describe(target) + " NOTICE: " + TASK_NAMES[kind] + " started");
		save();
		return t;
	}

	private static final String[] TASK_NAMES = { "", "Parity Check", "Rebuild", "On-Line Initialization", "Off-Line Initialization",
			"Media Scan", "Clone", "Copy and Replace", "Read/Write Test", "On-Line Expansion", "Off-Line Expansion", "Adding Drives",
			"RAID Migration" };

	/** What a task leaves behind when it ends. */
	private void finish(Task t)
	{
		if (t.kind == Task.EXPAND_ONLINE || t.kind == Task.EXPAND_OFFLINE)
		{
			grow((Partitioned)t.target, ((LogicalDrive)t.target).size + t.size);
		}
		else if (t.kind == Task.ADD_DRIVES || t.kind == Task.MIGRATE)
		{
			LogicalDrive ld = (LogicalDrive)t.target;
			for (int i = 0; i < t.joining.size(); i++)
			{
				Disk d = (Disk)t.joining.get(i);
				d.status = 1;
				ld.disks.add(d);
			}
			for (int i = 0; i < t.leaving.size(); i++)
			{
				Disk d = (Disk)t.leaving.get(i);
				d.status = 2;
				d.logicalDriveId = 0;
				ld.disks.remove(d);
			}
			if (t.kind == Task.MIGRATE)
				ld.raidLevel = t.level;
			grow(ld, t.size);
		}
		else if (t.kind == Task.CLONE)
		{
			Disk target = (Disk)t.target;
			if (t.replace)
				takePlace(target, t.source);
			else
				target.status = 18;
		}
		else if (t.kind == Task.COPY)
		{
			takePlace((Disk)t.target, t.source);
		}
		else if (t.kind == Task.REBUILD)
		{
			takePlace((Disk)t.joining.get(0), t.source);
			t.source.status = 254;
		}
	}

	/** A drive takes another's place in its logical drive; the other is left used but free. */
	private void takePlace(Disk d, Disk old)
	{
		LogicalDrive ld = (LogicalDrive)partitioned(old.logicalDriveId);
		d.status = 1;
		d.logicalDriveId = old.logicalDriveId;
		d.reserved = 256;
		d.cloneOf = null;
		if (ld != null)
			ld.disks.set(ld.disks.indexOf(old), d);
		old.status = 2;
		old.logicalDriveId = 0;
	}

	/** A logical drive or volume grows to a new size; its last partition takes the new space. */
	void grow(Partitioned p, long size)
	{
		long[] last = p.partitionData[p.partitionData.length - 1];
		last[1] = size - last[0];
		if (p instanceof LogicalDrive)
			((LogicalDrive)p).size = size;
	}

	private static String describe(Object target)
	{
		if (target instanceof Disk)
			return "CHL:" + ((Disk)target).physicalChannel + " ID:" + ((Disk)target).id + " Drive";
		return "LG:" + ((Partitioned)target).getIdString().toUpperCase() + " Logical Drive";
	}

	/** the task running on a target, or null; a task whose time is up ends here */
	public Task task(Object target)
	{
		for (int i = 0; i < tasks.size(); i++)
		{
			Task t = (Task)tasks.get(i);
			if (t.target == target)
			{
				if (t.percent() < 100)
					return t;
				tasks.remove(i);
				finish(t);
				event(target instanceof Disk ? 0x11 : 0x21, 1, describe(target) + " NOTICE: " + TASK_NAMES[t.kind] + " completed");
				save();
				return null;
			}
		}
		return null;
	}

	/** percent done of the given kind of task on a target; 100 when none runs */
	public int progress(Object target, int kind)
	{
		Task t = task(target);
		return (t != null && t.kind == kind) ? t.percent() : 100;
	}

	public void abortTask(Object target)
	{
		Task t = task(target);
		if (t != null)
		{
			tasks.remove(t);
			if (t.kind == Task.REBUILD)
				spareAgain((Disk)t.joining.get(0));
			event(target instanceof Disk ? 0x11 : 0x21, 2, describe(target) + " WARNING: " + TASK_NAMES[t.kind] + " aborted");
			save();
		}
	}

	/** Starts a drive test: 0x11 format, 0x14 read-only, 0x17 read/write. */
	public void startReadWrite(Disk d, int mode)
	{
		startTask(d, Task.READ_WRITE, taskSeconds).mode = mode;
		save();
	}

	/** A failed drive becomes a new one again. */
	public void clearDriveStatus(Disk d)
	{
		if (d.status == 254)
		{
			d.status = 0;
			d.logicalDriveId = 0;
			save();
		}
	}

	public String partitionName(Partitioned p, int index)
	{
		return (String)p.names.get(index);
	}

	public boolean isMapped(long ldlvId, int partition)
	{
		for (int i = 0; i < luns.size(); i++)
		{
			LunPackage p = (LunPackage)luns.get(i);
			if (p.type != 1 && p.ldlvId == ldlvId && p.partition == partition)
				return true;
		}
		return false;
	}

	/** a channel's own port names (type 1) or the host ports seen on it (type 0) */
	public String[][] hostIdentifiers(Channel ch, int type)
	{
		String[] names = type == 1 ? (ch.wwn.length() == 0 ? new String[0] : new String[] { ch.wwn }) : ch.hosts;
		String[][] ids = new String[names.length][];
		for (int i = 0; i < names.length; i++)
			ids[i] = new String[] { String.valueOf(ch.physical), ch.primaryIds.length > 0 ? String.valueOf(ch.primaryIds[0]) : "", names[i] };
		return ids;
	}

	// ---------------------------------------------------------------- enclosure

	private ArrayList enclosureDevices()
	{
		ArrayList all = new ArrayList();
		for (java.util.Iterator i = enclosure.values().iterator(); i.hasNext();)
		{
			jalterix.concurrent.CopyOnWriteArrayList list = (jalterix.concurrent.CopyOnWriteArrayList)i.next();
			for (int j = 0; j < list.size(); j++)
				all.add(list.get(j));
		}
		return all;
	}

	public SAFTEDevice enclosureDevice(String descriptor)
	{
		ArrayList all = enclosureDevices();
		for (int i = 0; i < all.size(); i++)
		{
			if (((SAFTEDevice)all.get(i)).descriptor.equals(descriptor))
				return (SAFTEDevice)all.get(i);
		}
		return null;
	}

	/** Writes the FRU serial number of the n-th enclosure device. */
	public void setFruSerial(int index, String serial)
	{
		SAFTEDevice dev = (SAFTEDevice)enclosureDevices().get(index);
		if (dev.safteFruId == null)
			dev.safteFruId = new SafteFruId(new String[] { "", "", "", "", "", "", serial, "", "", "" });
		dev.safteFruId.serial = serial;
		save();
	}

	// ---------------------------------------------------------------- drive commands

	/** Answers a SCSI command from the drive's data; null for a command the drive lacks. */
	public byte[] scsiCommand(Disk d, byte[] cdb)
	{
		if (cdb[0] != 0x12)
			return null;
		int length = cdb[4] & 0xff;
		byte[] reply = new byte[Math.max(length, 36)];
		if ((cdb[1] & 1) == 1 && (cdb[2] & 0xff) == 0x80)
		{
			byte[] serial = d.serial.getBytes();
			reply[1] = (byte)0x80;
			reply[3] = (byte)serial.length;
			System.arraycopy(serial, 0, reply, 4, Math.min(serial.length, reply.length - 4));
		}
		else if ((cdb[1] & 1) == 0)
		{
			String[] name = (d.vendor + " ").split(" ", 2);
			reply[2] = 5;
			reply[3] = 2;
			reply[4] = 31;
			text(reply, 8, 8, name[0]);
			text(reply, 16, 16, name[1].trim());
			text(reply, 32, 4, d.firmware);
		}
		else
		{
			return null;
		}
		return reply;
	}

	private static void text(byte[] buffer, int offset, int length, String s)
	{
		for (int i = 0; i < length; i++)
			buffer[offset + i] = (byte)(i < s.length() ? s.charAt(i) : ' ');
	}

	/**
	 * Answers an ATA command given as register pairs (count at byte 4, pairs from byte 6: register,
	 * value; register 1 the feature, 3 the LBA low, 7 the command). Only SMART (0xB0) is supported.
	 */
	public byte[] ataCommand(Disk d, byte[] regs)
	{
		int feature = -1;
		int lbaLow = 0;
		int command = -1;
		for (int i = 0; i < (regs[4] & 0xff); i++)
		{
			int reg = regs[6 + 2 * i] & 0xff;
			int value = regs[7 + 2 * i] & 0xff;
			if (reg == 1)
				feature = value;
			else if (reg == 3)
				lbaLow = value;
			else if (reg == 7)
				command = value;
		}
		if (command != 0xB0)
			return null;
		switch (feature)
		{
		case 0xD0:
			return smartData(d, false);
		case 0xD1:
			return smartData(d, true);
		case 0xD8:
		case 0xD9:
			d.smartEnabled = feature == 0xD8;
			save();
			return new byte[0];
		case 0xD4:
			return selfTest(d, lbaLow);
		default:
			return null;
		}
	}

	/** the seconds a SMART self-test runs: a short one at most two minutes, an extended one a task's time */
	private long selfTestSeconds(boolean extended)
	{
		return extended ? taskSeconds : Math.min(taskSeconds, 120);
	}

	/**
	 * Starts a SMART self-test (EXECUTE OFF-LINE IMMEDIATE, the test in the LBA low register: 1
	 * short, 2 extended, plus 0x80 captive); a captive test answers when it has ended.
	 */
	private byte[] selfTest(Disk d, int test)
	{
		if ((test & 0x7F) != 1 && (test & 0x7F) != 2)
			return null;
		Task t = new Task();
		t.start = System.currentTimeMillis();
		t.duration = selfTestSeconds((test & 0x7F) == 2) * 1000;
		d.selfTest = t;
		save();
		if ((test & 0x80) != 0)
		{
			try
			{
				Thread.sleep(t.duration);
			}
			catch (InterruptedException e)
			{
			}
		}
		return new byte[0];
	}

	/**
	 * Runs a pass-through command on a drive: ATA registers (ata) or a SCSI CDB; data is what a
	 * command that writes sent. Besides the commands above a drive knows the ATA power commands
	 * (0xE0 standby, 0xE1 idle, 0xE5 check power mode) and a microcode download (ATA 0x92
	 * feature 7, SCSI write buffer mode 5 or 7), whose image holds the new revision in its first
	 * four bytes; a command shorter than six bytes is refused. Returns the data the drive returns
	 * and the response: byte 0 the SCSI status (0 good, 2 check condition), from byte 10 the sense
	 * data in descriptor format, for an ATA command with a status return descriptor (error at
	 * byte 21, sector count at 23, status at 31).
	 */
	public byte[][] driveCommand(Disk d, boolean ata, byte[] command, byte[] data)
	{
		int op = command.length < 6 ? -1 : command[0] & 0xff;
		int feature = -1;
		for (int i = 0; ata && op != -1 && i < (command[4] & 0xff) && 7 + 2 * i < command.length; i++)
		{
			if (command[6 + 2 * i] == 7)
				op = command[7 + 2 * i] & 0xff;
			else if (command[6 + 2 * i] == 1)
				feature = command[7 + 2 * i] & 0xff;
		}
		byte[] reply = new byte[0];
		if (op == -1)
			reply = null;
		else if (ata && (op == 0xE0 || op == 0xE1))
		{
			d.powerMode = op == 0xE0 ? 0 : 0x80;
			save();
		}
		else if (ata ? op == 0x92 && feature == 7 : op == 0x3B && ((command[1] & 0x1f) == 5 || (command[1] & 0x1f) == 7))
		{
			String revision = data == null || data.length < 4 ? "" : new String(data, 0, 4).trim();
			if (revision.length() == 0 || !revision.matches("\\p{Graph}+"))
				reply = null;
			else
			{
				d.firmware = revision;
				changed("Drive CH" + d.logicalChannel + " ID" + d.id + " firmware updated to " + revision);
			}
		}
		else if (!ata || op != 0xE5)
			reply = ata ? ataCommand(d, command) : scsiCommand(d, command);
		byte[] response = new byte[64];
		if (reply == null)
		{
			response[0] = 2;
			response[10] = 0x72;
			response[11] = (byte)(ata ? 0x0B : 0x05);
			response[12] = (byte)(ata ? 0 : 0x20);
		}
		if (ata)
		{
			response[10] = 0x72;
			response[17] = 14;
			response[18] = 9;
			response[19] = 12;
			response[21] = (byte)(reply == null ? 0x04 : 0);
			response[23] = (byte)(op == 0xE5 ? d.powerMode : 0);
			response[31] = (byte)(reply == null ? 0x51 : 0x50);
		}
		return new byte[][] { reply == null ? new byte[0] : reply, response };
	}

	/**
	 * The SMART data (or thresholds) of a drive: 30 attribute slots of 12 bytes from offset 2 (id,
	 * flags, value, worst, raw), the self-test status at 363 (0xF0 and the tenths remaining while
	 * one runs, 0 when it ended well), the short and extended self-test polling times in minutes
	 * at 372 and 373 (0xFF there: in the word at 375), and the SMART enabled flag at 409.
	 */
	private byte[] smartData(Disk d, boolean thresholds)
	{
		int[][] attributes = { { 1, 0x0F, 100, 100, 0, 6 }, { 3, 0x03, 97, 97, 0, 0 }, { 5, 0x33, 100, 100, 0, 36 },
				{ 7, 0x0F, 100, 100, 0, 30 }, { 9, 0x32, Math.max(1, 100 - d.powerOnHours / 876), Math.max(1, 100 - d.powerOnHours / 876),
						d.powerOnHours, 0 }, { 10, 0x13, 100, 100, 0, 97 }, { 194, 0x22, d.temperature, d.temperature + 8, d.temperature, 0 } };
		byte[] data = new byte[512];
		data[0] = 0x10;
		for (int i = 0; i < attributes.length; i++)
		{
			int at = 2 + 12 * i;
			int[] a = attributes[i];
			data[at] = (byte)a[0];
			if (thresholds)
			{
				data[at + 1] = (byte)a[5];
				continue;
			}
			Tool.setValue(data, a[1], at + 1, 2);
			data[at + 3] = (byte)a[2];
			data[at + 4] = (byte)a[3];
			Tool.setValue(data, a[4], at + 5, 4);
		}
		if (!thresholds)
		{
			data[362] = (byte)0x82;
			if (d.selfTest != null && d.selfTest.percent() < 100)
				data[363] = (byte)(0xF0 | (10 - d.selfTest.percent() / 10));
			data[372] = (byte)((selfTestSeconds(false) + 59) / 60);
			long extended = (selfTestSeconds(true) + 59) / 60;
			data[373] = (byte)Math.min(extended, 0xFF);
			if (extended >= 0xFF)
				Tool.setValue(data, extended, 375, 2);
			data[409] = (byte)(d.smartEnabled ? 1 : 0);
		}
		return data;
	}

	// ---------------------------------------------------------------- changes the set and create commands make

	/**
	 * Applies a page write: a block with a mask keeps its other bits, one without takes the value.
	 * A new unique ID waits for the next reset.
	 */
	public void writePage(int page, int object, int block, long mask, Object value)
	{
		if (page == 1 && object == 8 && block == 9)
		{
			afterReset.put(key(page, object, block), value);
			return;
		}
		if (value instanceof String || mask == 0)
			pages.put(key(page, object, block), value instanceof String ? value : new Long(((Long)value).longValue()));
		else
			setPage(page, object, block, (pageValue(page, object, block) & ~mask) | (((Long)value).longValue() & mask));
	}

	public void changed(String what)
	{
		event(1, 1, "NOTICE: " + what);
		save();
	}

	/** the scheduled media scans and power-saving timers, in table order */
	public ArrayList schedules()
	{
		return schedules;
	}

	/**
	 * Adds a power-saving timer: type 3 idle, 2 sleep; scope 0x12 all drives without a logical
	 * drive, 0x11 the drives of the logical drive whose ID is ldId[0].
	 */
	public void addPowerSaving(int type, int index, int scope, int[] ldId)
	{
		ScheduleDescriptor s = new ScheduleDescriptor();
		s.kind = "PowerSaving";
		s.start = clock();
		s.parameter = new int[] { type, index, scope, scope == 0x11 ? ldId[0] : 0 };
		schedules.add(s);
		save();
	}

	/** the table position of a power-saving timer, or -1 */
	public int powerSavingEntry(int type, int scope, int ldId)
	{
		for (int i = 0; i < schedules.size(); i++)
		{
			ScheduleDescriptor s = (ScheduleDescriptor)schedules.get(i);
			if (s.kind.equals("PowerSaving"))
			{
				int[] v = (int[])s.parameter;
				if (v[0] == type && v[2] == scope && v[3] == ldId)
					return i;
			}
		}
		return -1;
	}

	/** the time index of a power-saving timer; 0 when none is set */
	public int powerSavingIndex(int type, int scope, int ldId)
	{
		int entry = powerSavingEntry(type, scope, ldId);
		return entry == -1 ? 0 : ((int[])((ScheduleDescriptor)schedules.get(entry)).parameter)[1];
	}

	public void clearSchedule(int index)
	{
		schedules.remove(index);
		changed("Scheduled task " + index + " cleared");
	}

	public void addSpare(Disk d, int ldId)
	{
		if (d.status != 0 && d.status != 2)
			throw new IllegalArgumentException("drive " + d.slot + " is in use");
		if (ldId == 0)
		{
			addGlobalSpare(d);
			return;
		}
		d.status = 3;
		d.logicalDriveId = ldId;
		d.reserved = 256;
		event(0x11, 1, "CHL:" + d.physicalChannel + " ID:" + d.id + " Drive NOTICE: Add Local Spare Drive");
		save();
	}

	public void removeSpare(Disk d)
	{
		if (d.status != 3 && d.status != 9)
			throw new IllegalArgumentException("drive " + d.slot + " is no spare");
		d.status = 2;
		d.logicalDriveId = 0;
		event(0x11, 1, "CHL:" + d.physicalChannel + " ID:" + d.id + " Drive NOTICE: Spare Drive Removed");
		save();
	}

	/** Clears a free drive's reserved space, so that it is new again. */
	public void clearReservedSpace(Disk d)
	{
		if (d.logicalDriveId != 0 || (d.status != 0 && d.status != 2))
			throw new IllegalArgumentException("drive " + d.slot + " is in use");
		d.status = 0;
		d.reserved = 0;
		save();
	}

	/** Starts a media scan of a drive: 0x11 continuously, 0x12 one pass. */
	public void startMediaScan(Disk d, int mode)
	{
		startTask(d, Task.MEDIA_SCAN, taskSeconds).continuous = mode == 0x11;
		save();
	}

	/** A free spare for a logical drive: one of its own, else a global one; null if none. */
	Disk spareFor(long ldId)
	{
		for (int pass = 0; pass < 2; pass++)
		{
			for (int i = 0; i < disks.size(); i++)
			{
				Disk d = (Disk)disks.get(i);
				if (task(d) == null && (pass == 0 ? d.status == 3 && d.logicalDriveId == ldId : d.status == 9))
					return d;
			}
		}
		return null;
	}

	/** Starts cloning a member drive onto a spare: one of its logical drive, else a global one. */
	public void startClone(Disk source, boolean replace)
	{
		Disk spare = spareFor(source.logicalDriveId);
		if (spare == null)
			throw new IllegalArgumentException("no spare drive to clone to");
		spare.cloneOf = source;
		Task t = startTask(spare, Task.CLONE, taskSeconds);
		t.source = source;
		t.replace = replace;
		save();
	}

	/** Rebuilds a degraded logical drive onto a spare: one of its own, else a global one. */
	public void startRebuild(LogicalDrive ld)
	{
		Disk failed = null;
		for (int i = 0; i < ld.disks.size() && failed == null; i++)
		{
			if (((Disk)ld.disks.get(i)).status == 254)
				failed = (Disk)ld.disks.get(i);
		}
		if (failed == null)
			throw new IllegalArgumentException("logical drive " + ld.getIdString() + " is not degraded");
		Disk spare = spareFor(ld.id);
		if (spare == null)
			throw new IllegalArgumentException("no spare drive to rebuild onto");
		Task t = startTask(ld, Task.REBUILD, taskSeconds);
		t.source = failed;
		t.joining = new ArrayList();
		t.joining.add(spare);
		spare.status = 5;
		save();
	}

	/** A spare that a stopped rebuild took is a spare again. */
	private void spareAgain(Disk d)
	{
		d.status = d.logicalDriveId == 0 ? 9 : 3;
	}

	/** A finished clone takes its source's place. */
	public void replaceWithClone(Disk clone)
	{
		takePlace(clone, clone.cloneOf);
		changed("Clone replaced its source drive");
	}

	/** Aborts a clone or drops a finished one: the target is a spare again. */
	public void dropClone(Disk clone)
	{
		abortTask(clone);
		clone.status = clone.logicalDriveId == 0 ? 9 : 3;
		clone.cloneOf = null;
		save();
	}

	private static final String[] PRIORITIES = { "default", "low", "normal", "improved", "high" };

	/**
	 * Starts copying a member drive onto a free drive that then takes its place; a low priority
	 * (1) copies at half the normal (2) pace, a high one (4) at twice; 0 is the default, normal.
	 */
	public void startCopy(Disk target, Disk source, int priority)
	{
		if (target.logicalDriveId != 0 || source.logicalDriveId == 0)
			throw new IllegalArgumentException("copy needs a member source and a free target");
		target.cloneOf = source;
		target.reserved = 256;
		startTask(target, Task.COPY, taskSeconds * 2 / (priority == 0 ? 2 : priority)).source = source;
		event(0x11, 1, describe(target) + " NOTICE: Copy and Replace priority " + PRIORITIES[priority]);
		save();
	}

	public void abortCopy(Disk target)
	{
		abortTask(target);
		target.cloneOf = null;
		save();
	}

	/** the space a logical drive's members hold beyond its size, in MB */
	public long expandable(LogicalDrive ld)
	{
		long smallest = Long.MAX_VALUE;
		long total = 0;
		for (int i = 0; i < ld.disks.size(); i++)
		{
			smallest = Math.min(smallest, ((Disk)ld.disks.get(i)).size);
			total += ((Disk)ld.disks.get(i)).size;
		}
		return capacity(ld.raidLevel, ld.disks.size(), smallest, total) - ld.size;
	}

	public void startExpand(LogicalDrive ld, long size, boolean online)
	{
		if (size <= 0 || size > expandable(ld))
			throw new IllegalArgumentException("cannot expand by " + size + "MB");
		startTask(ld, online ? Task.EXPAND_ONLINE : Task.EXPAND_OFFLINE, taskSeconds).size = size;
		save();
	}

	/**
	 * Adds free drives to a logical drive, or migrates it to another RAID level with them; the
	 * leaving members are freed when the migration ends.
	 */
	public void startRestripe(LogicalDrive ld, ArrayList joining, ArrayList leaving, int level)
	{
		long smallest = Long.MAX_VALUE;
		for (int i = 0; i < ld.disks.size(); i++)
			if (!leaving.contains(ld.disks.get(i)))
				smallest = Math.min(smallest, ((Disk)ld.disks.get(i)).size);
		for (int i = 0; i < joining.size(); i++)
		{
			Disk d = (Disk)joining.get(i);
			if (d.logicalDriveId != 0 || (d.status != 0 && d.status != 2))
				throw new IllegalArgumentException("drive " + d.slot + " is in use");
			smallest = Math.min(smallest, d.size);
		}
		Task t = startTask(ld, level == ld.raidLevel ? Task.ADD_DRIVES : Task.MIGRATE, taskSeconds);
		t.joining = joining;
		t.leaving = leaving;
		t.level = level;
		t.size = capacity(level, ld.disks.size() + joining.size() - leaving.size(), smallest, 0);
		for (int i = 0; i < joining.size(); i++)
		{
			Disk d = (Disk)joining.get(i);
			d.status = 6;
			d.logicalDriveId = ld.id;
			d.reserved = 256;
		}
		save();
	}

	/** A new initiator entry; the alias and the IQN must be unique. */
	public IscsiIQN newIqn(String iqn, String alias)
	{
		for (int i = 0; i < iqns.size(); i++)
		{
			IscsiIQN e = (IscsiIQN)iqns.get(i);
			if (e.iqn.equals(iqn))
				throw new IllegalArgumentException("65529");
			if (e.alias.equals(alias) || alias.length() == 0)
				throw new IllegalArgumentException("65530");
		}
		return addIqn(iqn, alias, "", "", "", "", "0.0.0.0", "0.0.0.0");
	}

	public void removeLun(LunPackage p)
	{
		luns.remove(p);
		changed("CHL:" + p.channel + " ID:" + p.target + " LUN:" + p.lun + " host LUN entry removed");
	}

	/** Adds a host filter entry: the partition reaches one host (ID and mask) at this LUN. */
	public void addFilter(int channel, int target, int lun, int include, int protect, long ldlvId, int partition, String mask,
			String hostId, String name)
	{
		LunPackage p = new LunPackage();
		p.type = 2;
		p.channel = channel;
		p.target = target;
		p.lun = lun;
		p.includeMode = include;
		p.protectMode = protect;
		p.ldlvId = ldlvId;
		p.partition = partition;
		p.mask = mask;
		p.hostId = hostId;
		p.name = name == null ? "" : name;
		luns.add(p);
		changed("CHL:" + channel + " ID:" + target + " LUN:" + lun + " host filter for " + hostId + " added");
	}

	public void setNetwork(Channel ch, String ip, String mask, String gw, boolean dhcp)
	{
		ch.dhcp = dhcp;
		if (!dhcp)
			setAddress(ch, ip, mask, gw);
		changed("Network port " + ch.physical + " set to " + (dhcp ? "DHCP" : ip));
	}

	/** Saves the settings pages to the drives' reserved space, or restores them from there. */
	public void saveRestorePages(boolean save)
	{
		if (lds.size() == 0)
			throw new IllegalStateException("no logical drive holds a reserved space");
		if (save)
			savedPages = new TreeMap(pages);
		else if (savedPages == null)
			throw new IllegalStateException("no settings were saved");
		else
			pages = new TreeMap(savedPages);
		changed(save ? "NVRAM saved to the drives" : "NVRAM restored from the drives");
	}

	/** the NVRAM image: a copy of the settings pages */
	public byte[] nvramImage()
	{
		try
		{
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(new TreeMap(pages));
			out.close();
			return bytes.toByteArray();
		}
		catch (java.io.IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Takes an NVRAM image as the settings pages; false if it is none. */
	public boolean loadNvramImage(byte[] image)
	{
		try
		{
			Object o = new ObjectInputStream(new java.io.ByteArrayInputStream(image)).readObject();
			if (!(o instanceof TreeMap))
				return false;
			pages = (TreeMap)o;
		}
		catch (Exception e)
		{
			return false;
		}
		changed("NVRAM downloaded");
		return true;
	}

	/** the agent's file store: name -> contents */
	TreeMap agentFiles = new TreeMap();

	public byte[] agentFile(String name)
	{
		return (byte[])agentFiles.get(name);
	}

	/** Writes data into an agent file at offset; offset 0 starts the file anew. */
	public void writeAgentFile(String name, byte[] data, int offset)
	{
		byte[] old = offset == 0 || agentFile(name) == null ? new byte[0] : agentFile(name);
		byte[] file = new byte[Math.max(old.length, offset + data.length)];
		System.arraycopy(old, 0, file, 0, old.length);
		System.arraycopy(data, 0, file, offset, data.length);
		agentFiles.put(name, file);
		save();
	}

	/**
	 * Resets (or shuts down) the controller: it starts again now, and the tasks that ran stop,
	 * as a restart leaves them; settings that wait for a reset (a new unique ID) take effect.
	 */
	public void reset(boolean shutDown)
	{
		shutdown = shutDown;
		if (!shutDown)
		{
			bootTime = System.currentTimeMillis() / 1000;
			pages.putAll(afterReset);
			afterReset.clear();
			runFlashed();
		}
		changed(shutDown ? "Controller shut down" : "Controller reset");
	}

	private static final Pattern IMAGE = Pattern.compile("(BR|FW) (\\S+)\\r?\\n[\\s\\S]*");

	/**
	 * Flashes a downloaded boot record and firmware image (either may be empty). An image starts
	 * with a line "BR <revision>" or "FW <revision>"; the controller runs it from its next reset.
	 * Returns false, flashing nothing, when an image is not of that form.
	 */
	public boolean flash(byte[] br, byte[] fw)
	{
		String[] rev = new String[2];
		byte[][] images = { br, fw };
		for (int i = 0; i < 2; i++)
		{
			if (images[i].length == 0)
				continue;
			Matcher m = IMAGE.matcher(new String(images[i], java.nio.charset.StandardCharsets.ISO_8859_1));
			if (!m.matches() || !m.group(1).equals(i == 0 ? "BR" : "FW"))
				return false;
			rev[i] = m.group(2);
		}
		if (rev[0] != null)
			newBootRecord = rev[0];
		if (rev[1] != null)
			newFirmware = rev[1];
		changed("Firmware " + (rev[1] != null ? rev[1] : firmware) + ", boot record " + (rev[0] != null ? rev[0] : bootRecord) + " flashed; they run from the next reset");
		return true;
	}

	/** A reset starts the firmware and boot record flashed since the last one. */
	private void runFlashed()
	{
		if (newFirmware != null)
			firmware = newFirmware;
		if (newBootRecord != null)
			bootRecord = newBootRecord;
		newFirmware = null;
		newBootRecord = null;
	}

	/** Silences the beeper: the enclosure's speakers turn off. */
	public void muteBeeper()
	{
		ArrayList all = enclosureDevices();
		for (int i = 0; i < all.size(); i++)
		{
			SAFTEDevice dev = (SAFTEDevice)all.get(i);
			if (dev.typeCode == 10)
				dev.setStatus(dev.getStatus() | 0x40);
		}
		changed("Beeper muted");
	}

	/** Exports a logical drive to a controller and hosts, or with controller -1 withdraws it. */
	public void export(int ldId, int controller, String hosts)
	{
		if (controller == -1)
			exports.remove(new Integer(ldId));
		else
			exports.put(new Integer(ldId), new String[] { String.valueOf(controller), hosts });
		changed("LG:" + Integer.toHexString(ldId).toUpperCase() + (controller == -1 ? " export cleared" : " exported"));
	}

	/** {controller, hosts} a logical drive is exported to, or null */
	public String[] exportOf(long ldId)
	{
		return (String[])exports.get(new Integer((int)ldId));
	}

	/** The factory settings; the name, unique ID, password and clock stay. */
	public void restoreDefaults()
	{
		String name = name();
		long uid = uid();
		pages.clear();
		defaults();
		setPage(1, 8, 1, name);
		setPage(1, 8, 9, uid);
		changed("NVRAM restored to factory defaults");
	}

	// ---------------------------------------------------------------- events

	/**
	 * Adds an event record: a 24-byte header (valid flag, severity, controller index, date and
	 * time), then an extended body (type 0x7f) whose real type and message text it points to.
	 */
	public void event(int type, int severity, String text)
	{
		byte[] msg = text.getBytes();
		byte[] e = new byte[24 + 13 + msg.length];
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.setTimeInMillis((clock() + timeZone * 900L) * 1000);
		e[0] = 1;
		e[1] = (byte)severity;
		Tool.setValue(e, events.size() + 1, 4, 4);
		Tool.setValue(e, c.get(Calendar.YEAR), 16, 2);
		e[18] = (byte)(c.get(Calendar.MONTH) + 1);
		e[19] = (byte)c.get(Calendar.DAY_OF_MONTH);
		e[20] = (byte)c.get(Calendar.HOUR_OF_DAY);
		e[21] = (byte)c.get(Calendar.MINUTE);
		e[22] = (byte)c.get(Calendar.SECOND);
		e[24] = 0x7f;
		Tool.setValue(e, 12, 24 + 6, 2);
		Tool.setValue(e, msg.length, 24 + 8, 2);
		Tool.setValue(e, 13, 24 + 10, 2);
		e[24 + 12] = (byte)type;
		System.arraycopy(msg, 0, e, 24 + 13, msg.length);
		events.add(e);
	}

	public ArrayList events()
	{
		return events;
	}
}
