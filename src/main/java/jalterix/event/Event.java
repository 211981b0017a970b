/*
 * Wraps one raw event record held as a byte array and turns it into readable fields and table
 * rows. A constructor copies the bytes, reads the type byte at HEADLEN, and for type 0x7f follows
 * a 2-byte offset to the real type, storing that shift in offset. The header bytes 0 to 22 are
 * then decoded into evtTime, and the message text is built by an EventHandler, taken from the
 * Agent or passed in. The accessor methods read body fields at HEADLEN plus offset, and the
 * toTableVector methods package severity, time and text for display.
 */
package jalterix.event;

import jalterix.Agent;
import jalterix.data.EIObject;

import java.text.SimpleDateFormat;
import java.util.Vector;

import tool.Tool;

public class Event extends EIObject
{
   public static final int CONTROLLER_EVENT = 1;
   public static final int DRIVE_EVENT = 0x11;
   public static final int CHANNEL_EVENT = 0x12;
   public static final int LOGICAL_DRIVE_EVENT = 0x21;
   public static final int SYSTEM_EVENT = 0x3f;
	/**
	 * The header is 24 bytes; header fields are read at offsets 0 to 22 and the event body starts
	 * here.
	 */
	public static final int HEADLEN = 24;
   Agent agent;
	/**
	 * Private copy of the record; getEventSource returns a clone, but getSourceByte returns this
	 * array itself, and appendEvtString rewrites it in place.
	 */
	byte[] source;
   public boolean newMark = false;
   public int evtType;//event type
   public long index;
	public String evtString;
   public EventTime evtTime = new EventTime();
	/**
	 * Extra shift of the body past HEADLEN, nonzero only for an extended (0x7f) event; every body
	 * accessor adds it.
	 */
	int offset=0;

   public Object target = null;

	public Event(byte[] source,Agent agent,long index)
	{
		this.index = index;
		this.agent = agent;
		// Cloning keeps later in-place edits by appendEvtString off the caller's array; a null
		// source throws NullPointerException here.
		this.source = source.clone();
		evtType = Tool.getInt(source, HEADLEN, 1);
		// type 0x7f: extended event, the real type sits at the given offset
		if(evtType == 0x7f && source.length >= HEADLEN+8)
		{
			int extOffset = Tool.getInt(source, HEADLEN+6,2);
			// Only when the shifted type byte lies inside the array is the offset taken; for
			// example, extOffset 40 in a 100-byte record reads the type at 64, while a bad offset
			// leaves offset 0 and evtType 0x7f.
			if(extOffset >= 0 && HEADLEN + extOffset < source.length)
			{
				offset = extOffset;
				evtType = Tool.getInt(source, HEADLEN + offset, 1);
			}
		}
		// parseHead dereferences agent, so this constructor needs a non-null Agent.
		parseHead();
	}
	public byte[] getEventSource(){return this.source.clone();}
	/**
	 * Does the same type detection as the Agent constructor but decodes the header inline with the
	 * given handler; serial and ip stay unset and agent stays null, so parseHead must not be
	 * called on such an instance.
	 */
	protected Event(byte[] source,EventHandler evtParsing,long index)
	{
		this.index = index;
		this.source = source.clone();
		evtType = Tool.getInt(source, HEADLEN, 1);
		if(evtType == 0x7f && source.length >= HEADLEN+8)
		{
			int extOffset = Tool.getInt(source, HEADLEN+6,2);
			if(extOffset >= 0 && HEADLEN + extOffset < source.length)
			{
				offset = extOffset;
				evtType = Tool.getInt(source, HEADLEN + offset, 1);
			}
		}
		// Header layout: byte 0 state, 1 severity, 2 and 3 protocol major and minor, 4 to 7
		// controller index, 12 and 13 source, 16 and 17 year, then one byte each for month, day,
		// hour, minute and second.
		evtTime.state = Tool.getInt(source, 0, 1);
		evtTime.severity = Tool.getInt(source, 1, 1);
		evtTime.proMaj = Tool.getInt(source, 2, 1);
		evtTime.proMin = Tool.getInt(source, 3, 1);
		evtTime.controllerIndex = Tool.getLong(source, 4, 4);
		evtTime.source = Tool.getInt(source, 12, 2);
		evtTime.year = Tool.getInt(source, 16, 2);
		evtTime.month = Tool.getInt(source, 18, 1);
		evtTime.day = Tool.getInt(source, 19, 1);
		evtTime.hour = Tool.getInt(source, 20, 1);
		evtTime.minute = Tool.getInt(source, 21, 1);
		evtTime.second = Tool.getInt(source, 22, 1);

		try
		{
         // Any failure while composing leaves an empty message instead of aborting construction.
         evtString = evtParsing.EvtMsgCompose(source, Event.HEADLEN,evtTime);
		}
		catch (Exception e)
		{
			evtString = "";
		}
	}
	protected Event()
	{
	}
	/**
	 * Row layout is severity, date, time and text; toTableVector prepends the index, and
	 * toTableVector2 replaces date and time with the type and epoch milliseconds.
	 */
	public Vector toMiniTableVector()
	{
      Vector rc = new Vector();
		String date = getDate();
		String time = getTime();
      rc.addElement(new Integer(evtTime.severity));
		rc.addElement(date);
		rc.addElement(time);
		rc.addElement(evtString);
		return rc;
	}
	public Vector toTableVector()
	{
		Vector rc = new Vector();
		String date = getDate();
		String time = getTime();
		rc.addElement(new Long(index));
		rc.addElement(new Integer(evtTime.severity));
		rc.addElement(date);
		rc.addElement(time);
		rc.addElement(evtString);
		return rc;
	}
	public Vector toTableVector2()
	{
		Vector rc = new Vector();
		rc.addElement(new Long(index));
		rc.addElement(new Integer(evtTime.severity));
		rc.addElement(new Integer(evtType));
    rc.addElement(new Long(getTimeInMillSecs()));
		rc.addElement(evtString);
		return rc;
	}
  /**
   * Rebuilds the date and time strings and parses them in the default time zone; on a parse
   * failure the stack trace is printed and 0 is returned.
   */
  public long getTimeInMillSecs()
  {
		long rc = 0;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    try
    {
      rc = sdf.parse(getDate() + " " + getTime()).getTime();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return rc;
  }
	public long getControllerEvtIndex()
	{
		return Tool.getLong(source,4,4);
	}
	public String getDate()
	{
		// Month and day are padded by twoDigit (7 gives "07", 12 stays "12"); the year is not
		// padded.
		return ""+evtTime.year+"/"+twoDigit(evtTime.month)+"/"+twoDigit(evtTime.day);
	}
	public String getTime()
	{
		return ""+twoDigit(evtTime.hour)+":"+twoDigit(evtTime.minute)+":"+twoDigit(evtTime.second);
	}
	/**
	 * Severity values other than 1, 2 and 3 give an empty string.
	 */
	public String getSeverity()
	{
		String rc = "";
		switch(evtTime.severity)
		{
		case 1:
			rc = "Notification";
			break;
		case 2:
			rc = "Warning";
			break;
		case 3:
			rc = "Critical";
			break;
		}
		return rc;
	}
	private String twoDigit(int num)
	{
		return num>9?String.valueOf(num):"0"+num;
	}
	public void parseHead()
	{
		evtTime.serial = agent.getDeviceUID();
		evtTime.state = Tool.getInt(source, 0, 1);
		evtTime.severity = Tool.getInt(source, 1, 1);
		evtTime.proMaj = Tool.getInt(source, 2, 1);
		evtTime.proMin = Tool.getInt(source, 3, 1);
		evtTime.controllerIndex = Tool.getLong(source, 4, 4);
		evtTime.source = Tool.getInt(source, 12, 2);
		evtTime.year = Tool.getInt(source, 16, 2);
		evtTime.month = Tool.getInt(source, 18, 1);
		evtTime.day = Tool.getInt(source, 19, 1);
		evtTime.hour = Tool.getInt(source, 20, 1);
		evtTime.minute = Tool.getInt(source, 21, 1);
		evtTime.second = Tool.getInt(source, 22, 1);

		evtTime.ip = agent.ip;
		try
		{
         evtString = agent.evtParsing.EvtMsgCompose(source, Event.HEADLEN,evtTime);
		}
		catch (Exception e)
		{
			evtString = "";
		}
	}
   public static Event getEvent(byte[] source,Agent agent,long index)
   {
      Event rc = null;
			rc = new Event(source, agent,index);
      return rc;
   }
   public static Event getEvent(byte[] source,EventHandler parsing,long index)
   {
      Event rc = null;
			rc = new Event(source, parsing,index);
      return rc;
   }
	/**
	 * True only when the byte at HEADLEN+3+offset, shifted right by 7, equals 1, which is the top
	 * bit; Event_getSource returns that same bit as an int.
	 */
	public boolean LD_isLV()
	{
		if(Tool.getInt(source,HEADLEN+3+offset, 1)>>7==1)
			return true;
		return false;
	}
	/**
	 * The LD_ and Drive_ accessors assign different meanings to the same bytes (HEADLEN+8 is the
	 * code for a logical drive but the channel number for a drive), so callers must choose the set
	 * that matches evtType.
	 */
	public int LD_getLDId()
	{
		return Tool.getInt(source,HEADLEN+4+offset, 4);
	}
	public int LD_getLogicalChlNum()
	{
		return Tool.getInt(source,HEADLEN+12+offset, 1);
	}
	public int LD_getScsiID()
	{
		return Tool.getInt(source,HEADLEN+13+offset,1);
	}
	public int LD_getScsiLun()
	{
		return Tool.getInt(source,HEADLEN+14+offset,1);
	}
	public int LD_getCode()
	{
		return Tool.getInt(source,HEADLEN+8+offset,1);
	}
	public int LD_getModifier()
	{
		return Tool.getInt(source,HEADLEN+9+offset,1);
	}
	public int LD_getSubcode()
	{
		// Subcode is the low 3 bits of the modifier byte and extcode is the bits from 6 up; for
		// 0xC5 these give subcode 5 and extcode 3.
		return Tool.getInt(source,HEADLEN+9+offset,1)&0x7;
	}
	public int LD_getExtcode()
	{
		return Tool.getInt(source,HEADLEN+9+offset,1)>>6;
	}
	
	public int Drive_getLDId()
	{
		return Tool.getInt(source,HEADLEN+4+offset, 4);
	}
	public int Drive_getLogicalChlNum()
	{
		return Tool.getInt(source,HEADLEN+8+offset, 1);
	}
	public int Drive_getAlterLogicalChlNum()
	{
		return Tool.getInt(source,HEADLEN+21+offset, 1);
	}
	public int Drive_getScsiID()
	{
		return Tool.getInt(source,HEADLEN+9+offset,1);
	}
	public int Drive_getAlterScsiID()
	{
		return Tool.getInt(source,HEADLEN+22+offset,1);
	}
	public int Drive_getScsiLun()
	{
		return Tool.getInt(source,HEADLEN+10+offset,1);
	}
	public int Drive_getCode()
	{
		return Tool.getInt(source,HEADLEN+12+offset,1);
	}
	public int Host_getCode()
	{
		return Tool.getInt(source, HEADLEN+8+offset, 1);
	}
	
	public int Controller_getCode()
	{
		return Tool.getInt(source, HEADLEN+4+offset, 1);
	}
	
	public int Controller_getModifier()
	{
		return Tool.getInt(source, HEADLEN+8+offset, 1);
	}
	
	public int Gene_getUnitDescriptor()
	{
		return Tool.getInt(source,HEADLEN+4+offset, 4);
	}
	public int Gene_getDeviceDescriptor()
	{
		return Tool.getInt(source,HEADLEN+8+offset, 4);
	}
	public int Gene_getDeviceType()
	{
		return Tool.getInt(source,HEADLEN+16+offset, 2);
	}
	public int Gene_getDeviceDependCode()
	{
		return Tool.getInt(source,HEADLEN+18+offset, 1);
	}
	public int Gene_getEvtCodeModify()
	{
		return Tool.getInt(source,HEADLEN+28+offset, 2);
	}
	
	public int Gene_getNewDeviceDependStateMap()
	{
		return Tool.getInt(source,HEADLEN+32+offset, 2);
	}
	public int Gene_getOriDeviceDependStateMap()
	{
		return Tool.getInt(source,HEADLEN+34+offset, 2);
	}
	public int Gene_getExtraDeviceDependStateMap()
	{
		return Tool.getInt(source,HEADLEN+36+offset, 2);
	}
	public int Event_getSource()
	{
		return Tool.getInt(source,HEADLEN+3+offset, 1)>>7;
	}
	public byte[] getSourceByte(){return source;}

	/**
	 * Works only on extended events of at least 36 bytes and reads the text length at HEADLEN+8
	 * and text offset at HEADLEN+10, not shifted by offset. The old text is clamped to the array,
	 * trimmed and extended; the full new length is written back, but because the array cannot
	 * grow, the copied bytes are cut at its end while evtString keeps the whole text.
	 */
	public void appendEvtString(String appd)
	{
		if(Tool.getInt(source, HEADLEN, 1)!=0x7f)return;
		if(source.length < HEADLEN+6+6)return;
		int slen = Tool.getInt(source,HEADLEN+6+2,2);
		int soffset = Tool.getInt(source,HEADLEN+6+4,2);
		if(soffset < 0 || soffset+HEADLEN > source.length)return;
		if(slen < 0)
			slen = 0;
		if(slen > source.length-soffset-HEADLEN)
			slen = source.length-soffset-HEADLEN;
		String old = new String(Tool.getByte(source,soffset+HEADLEN,slen)).trim();
		evtString = old + appd;
		Tool.setValue(source,evtString.length(),HEADLEN+6+2,2);
		int copyLen = evtString.length();
		if(copyLen > source.length-soffset-HEADLEN)
			copyLen = source.length-soffset-HEADLEN;
		System.arraycopy(evtString.getBytes(), 0, source, soffset+HEADLEN, copyLen);
	}
	/**
	 * Valid only when the state byte at position 0 equals 1.
	 */
	public boolean isValid()
	{
		if(source[0]==1)
			return true;
		return false;
	}
	public String toString()
	{
		return "Event("+evtType+") " + evtString;
	}
}
