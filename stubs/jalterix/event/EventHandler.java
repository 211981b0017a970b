/*
 * Stand-in for the array agent library (jalterix): composes the message of a controller event. An
 * extended event (type 0x7f) carries its own text: its length and offset stand at 8 and 10 bytes
 * after the header start given.
 */
package jalterix.event;

import tool.Tool;

public class EventHandler
{
	public String EvtMsgCompose(byte[] source, int headLen, EventTime time)
	{
		if (Tool.getInt(source, headLen, 1) != 0x7f)
			return "Event type 0x" + Integer.toHexString(Tool.getInt(source, headLen, 1));
		int length = Tool.getInt(source, headLen + 8, 2);
		int offset = Tool.getInt(source, headLen + 10, 2);
		return new String(Tool.getByte(source, headLen + offset, length));
	}
}
