/*
 * Formats a command's outcome as console text: an optional title, then a block of values, then a
 * localized result line and a hex return code. A caller fills the fields with setValues, or with
 * the getOutput overloads, which overwrite title, retCode or desc, and then calls getOutput or
 * getResult. The fields persist between calls, so each use must set every field it relies on.
 * Values come as an item list plus an array of row lists, rendered either as "label: value"
 * records (type 1) or as padded columns under a dashed rule (type 2). All message text is looked
 * up through raidcmd.getProperty.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.RaidCmd;

import java.util.ArrayList;

public class StdOutput {

    /**
     * Layout codes. The render switches test the literals 1 and 2, so these values must stay equal
     * to those cases; being instance fields, they are read through an instance, e.g.
     * stdOP.TYPE_LIST.
     */
    public int TYPE_LIST = 1;

    public int TYPE_TABLE = 2;
    /**
     * Result codes that commands return and that getResultString maps to text and a hex code; each
     * number must match a case there, and RESULT_NON (-1) makes getOutput leave out the result
     * lines.
     */
    public int RESULT_NON = -1;
    public int RESULT_SUCCESSFUL = 0;
    public int RESULT_FAILED = 1;
    public int RESULT_UNCOMPLETED = 2;
    public int RESULT_NO_REQUIRED_PARM = 3;
    public int RESULT_UNKNOWN_PARAM = 4;
    public int RESULT_INVALID_PARAM = 5;
    public int RESULT_UNKNOWN_CMD = 6;
    public int RESULT_DEV_NONE = 7;
    public int RESULT_DEV_NO_SELECTION = 8;
    public int RESULT_DEV_NOT_CONNECTED = 9;
    public int RESULT_DEV_AUTH_FAILED = 10;
    public int RESULT_NOT_EXIST = 11;
    public int RESULT_DEV_NOT_SELECTED = 12;
    public int RESULT_DEV_LOCK_FAILED = 13;
    public int RESULT_NOT_SUPPORT = 14;
    public int RESULT_INVALID_STATUS = 15;
    public int RESULT_IN_PROGRESS = 16;
    public int RESULT_USER_ABORTED = 17;
    public int RESULT_FILE_OPEN_FAILED = 18;
    public int RESULT_INVALID_TARGET = 19;
    public int RESULT_INVALID_CONFIG = 20;
    public int RESULT_FIRMWARE_EXCEPTION = 21;
    public int RESULT_NO_VALID_LICENSE = 32;
    
    RaidCmd raidcmd;
    int type;
    int retCode;
    /**
     * Labels: field names in type 1, column headers in type 2; entry j of each row pairs with
     * itemList entry j.
     */
    ArrayList itemList;
    /**
     * One ArrayList per record or table row; null entries are skipped both when rendering and when
     * measuring column widths.
     */
    ArrayList[] valueList;
    String desc;
    String title;
    
    public StdOutput(RaidCmd raidcmd)
    {
    	// -1 matches neither layout case, so no values are rendered until setValues supplies a
    	// type.
    	type = -1;
    	this.raidcmd = raidcmd;
    }
    
    /**
     * The lists are stored by reference, not copied. Both getOutput and getResult call length() on
     * title, so pass "" rather than null for it.
     */
    public void setValues(String title,int type, int retCode, String desc, ArrayList itemList, ArrayList[] valueList) {
		this.title = title;    	
    	this.type = type;
		this.retCode = retCode;
		this.desc = desc;
		this.itemList = itemList;
		this.valueList = valueList;
	}
    
    public String getTitle() {
		return title;
	}
    
    public int getType() {
		return type;
	}
    
    public int getRetCode() {
		return retCode;
	}
    
    public String getDesc() {
		return desc;
	}
    
    public ArrayList getItemList() {
		return itemList;
	}
    
    public ArrayList[] getValueList() {
		return valueList;
	}
    
    /**
     * get the full output include title, values, codes, and descriptions
     * @param title
     * @return
     */
    public String getOutput(String title) {
    	// The argument is stored in the field before rendering, so it stays in effect for later
    	// calls on this instance.
    	this.title = title;
    	return getOutput();
    }
    
    /**
     * get the full output include title, values, codes, and descriptions
     * @param retCode
     * @return
     */
    public String getOutput(int retCode) {
    	this.retCode = retCode;
    	return getOutput();
    }
    
    /**
     * get the full output include title, values, codes, and descriptions
     * @param retCode
     * @param desc
     * @return
     */
    public String getOutput(int retCode, String desc) {
    	this.retCode = retCode;
    	this.desc = desc;
    	return getOutput();
    }
    
    /**
     * get the full output include title, values, codes, and descriptions
     * @param title
     * @param retCode
     * @return
     */
    public String getOutput(String title, int retCode) {
    	this.title = title;
    	this.retCode = retCode;
    	return getOutput();
    }
    
    /**
     * get the full output include title, values, codes, and descriptions
     * @param title
     * @param retCode
     * @param desc
     * @return
     */
    public String getOutput(String title, int retCode, String desc) {
    	this.title = title;
    	this.retCode = retCode;
    	this.desc = desc;
    	return getOutput();
    }
    
    /**
     * get the full output include title, values, codes, and descriptions
     * @return
     */
    public String getOutput() {
    	StringBuffer out = new StringBuffer();
    	// An empty title adds no line; any other title gets a line of its own.
    	out.append(title.length() != 0 ? title+"\n" : "");    	
    	
    	// Values render only when both lists exist and are non-empty; otherwise the output is just
    	// the title and the result lines.
    	if(valueList!=null && itemList!= null && valueList.length != 0 && itemList.size() != 0)
    	{
    		switch(type) {
	    	case 1 : // type1: items are column names
	    		// Example:
	    		//	    Number: 0
	    		//	    State : Good
	    		//
	    		//	    Number: 1
	    		//	    State : Good
	    		for(int i = 0; i < valueList.length; i++)
	    		{
	    			if(valueList[i]!=null)
	    			{
		    			for(int j = 0; j< valueList[i].size();j++)
		    			{
		    				// Empty values print as "---"; trimming comes after that check, so a
		    				// value made only of spaces prints as an empty string.
		    				String val = valueList[i].get(j).toString().equals("") ? "---" : valueList[i].get(j).toString();
	    					val = val.trim();
		    				// The j-th value of a row takes the j-th label, so itemList needs at
		    				// least as many entries as the longest row; items [Number, State] with
		    				// row [0, Good] print " Number: 0" and " State: Good".
		    				out.append(getBlockByCnt(1)+itemList.get(j)+": "+val+"\n");
		    			}
			    			// A blank line separates records, with none after the last row.
			    			if(i != valueList.length-1)out.append("\n");	    				
	    			}    			
	    		}
	    		break;
	    	case 2 : // type2: items are headers
	    		// Example:
	    		//    #     Modem Status          Firmware Rev.
	    		//   ---   --------------      -------------------
	    		//    5       Good                49.22.22.02.52
	    		//    6       Good                49.22.22.02.52
	    		//    7       Good                49.22.22.02.52
	    		out.append(getBlockByCnt(1));
	    		int totalLineLen = 0;
	    		for(int i = 0; i < itemList.size(); i++)
	    		{
	    			// Each header is padded to its column width plus 2; header "Modem Status" (12
	    			// chars) over values "Good" (4) gives a max of 12, a difference of 0, so 2
	    			// spaces follow.
	    			out.append(itemList.get(i)+
	    					getBlockByCnt(getColBlockSizeByValue(itemList.get(i).toString(), i) >= 0 ? 2 : getMaxColLengthByIndex(i)-itemList.get(i).toString().length()+2));
	    			// The dashed rule spans every column's width plus 2; widths 1 and 12 give 3 +
	    			// 14 = 17 dashes.
	    			totalLineLen+=getMaxColLengthByIndex(i)+2;
	    		}
	    		out.append("\n");
	    		out.append(getLineByCnt(totalLineLen));
	    		out.append("\n");
	    		for(int i = 0; i < valueList.length; i++)
	    		{
	    			if(valueList[i]!=null)
	    			{
		    			for(int j = 0; j< valueList[i].size();j++)
		    			{
		    				String val = valueList[i].get(j).toString().equals("") ? "---" : valueList[i].get(j).toString();
		    				val = val.trim();
		    				// Only the first cell gets the 1-space indent, matching the header
		    				// row; "Good" under "Modem Status" gives 4 - 12 = -8, so 12 - 4 + 2 =
		    				// 10 spaces follow and the next cell starts where the next header
		    				// does; a value at least as long as the column max gets a fixed 2
		    				// spaces.
		    				out.append((j==0 ? getBlockByCnt(1) :"")+val+getBlockByCnt(getColBlockSizeByValue(val,j) >= 0 ? 2 : getMaxColLengthByIndex(j)-val.toString().length()+2));
		    			}
	    				out.append("\n");
	    			}
	    		}
	    		break;
	    	}
    		// A blank line after the value block separates it from the result lines.
    		out.append("\n");
    	}    	
    	
    	// With RESULT_NON only the title and values are returned.
    	if(retCode != RESULT_NON)
    	{
    		// With retCode 1 and desc "x" this gives "<cli label>: <failed text>: x" and then
    		// "<return label>: 0x0001"; the desc part is dropped when desc is null or empty, and
    		// the second line has no newline because callers print it with println.
    		out.append(raidcmd.getProperty("general_output_cli")+": "+getResultString()[0]+(desc!=null && desc.length()!=0 ? ": "+desc : "")+"\n");
    		out.append(raidcmd.getProperty("general_output_return")+": "+getResultString()[1]);
    	}
    	return out.toString();    	
    }

    /**
     * get the title and values only, without result code and description
     * @return
     */
    public String getResult() {
    	// Uses the same layouts as getOutput without the result lines; it renders values whenever
    	// both lists are non-null, even when they are empty, and adds no blank line after them.
    	String out = "";
    	out += (title.length() != 0 ? title+"\n" : "");
    	
    	if(valueList!=null && itemList!= null)
    	{
    		switch(type) {
	    	case 1 : // type1: items are column names
	    		for(int i = 0; i < valueList.length; i++)
	    		{
	    			if(valueList[i]!=null)
	    			{
		    			for(int j = 0; j< valueList[i].size();j++)
		    			{
		    				String val = valueList[i].get(j).toString().equals("") ? "---" : valueList[i].get(j).toString();
	    					val = val.trim();
		    				out += getBlockByCnt(1)+itemList.get(j)+": "+val+"\n";
		    			}
			    			if(i != valueList.length-1)out += "\n";
	    			}
	    		}
	    		break;
	    	case 2 : // type2: items are headers
	    		out += getBlockByCnt(1);
	    		int totalLineLen = 0;
	    		for(int i = 0; i < itemList.size(); i++)
	    		{
	    			out += itemList.get(i)+
	    					getBlockByCnt(getColBlockSizeByValue(itemList.get(i).toString(), i) >= 0 ? 2 : getMaxColLengthByIndex(i)-itemList.get(i).toString().length()+2);
	    			totalLineLen+=getMaxColLengthByIndex(i)+2;
	    		}
	    		out += "\n";
	    		out += getLineByCnt(totalLineLen);
	    		out += "\n";
	    		for(int i = 0; i < valueList.length; i++)
	    		{
	    			if(valueList[i]!=null)
	    			{
		    			for(int j = 0; j< valueList[i].size();j++)
		    			{
		    				String val = valueList[i].get(j).toString().equals("") ? "---" : valueList[i].get(j).toString();
		    				val = val.trim();
		    				out += (j==0 ? getBlockByCnt(1) :"")+val+getBlockByCnt(getColBlockSizeByValue(val,j) >= 0 ? 2 : getMaxColLengthByIndex(j)-val.toString().length()+2);
		    			}
	    				out += "\n";
	    			}
	    		}
	    		break;
	    	}
    	}
    	return out;
    }

    /**
     * get the column length between items and values
     * @param value
     * @param index of valueArray's internal ArrayList
     * @return
     */
    private int getColBlockSizeByValue(String value, int index)
    {
    	int max = getMaxColLengthByIndex(index);
    	// Negative when value is shorter than the widest entry of its column; callers then pad by
    	// the shortfall plus 2.
    	return value.length()-max;
    }
    
    /**
     * get the column max length by value list with indicated table column index
     * @param index
     * @return: the maximal string length of a selected column
     */    
    private int getMaxColLengthByIndex(int index)
    {
    	// The width is the longest toString among every non-null row's entry at index and the
    	// header at index, so each non-null row needs at least index+1 entries; lengths are taken
    	// before the trim done when rendering.
    	int tmp = 0;
    	for(int i=0;i<valueList.length;i++)
    	{
    		if(valueList[i]!=null)
    		{
    			if(valueList[i].get(index).toString().length() > tmp)
    				tmp = valueList[i].get(index).toString().length();
    		}
    	}
    	if(itemList.get(index).toString().length() > tmp)
    		tmp = itemList.get(index).toString().length();
    	return tmp;
    }
    
    /**
     * get blank separater with indicated blank counts
     * @param cnt
     * @return
     */
    private String getBlockByCnt(int cnt)
    {
    	String ret = "";
    	// A count of zero or less returns an empty string, which is what the padding gives when a
    	// cell fills its column.
    	for(int i = 0; i < cnt; i++)
    		ret += " ";
    	return ret;
    }
    
    /**
     * get line separater with indicated line counts
     * @param cnt
     * @return
     */
    private String getLineByCnt(int cnt)
    {
    	String ret = "";
    	for(int i = 0; i < cnt; i++)
    		ret += "-";
    	return ret;
    }
    
    /**
     * get the result text description by raidcmd.properties
     * [0]: result text
     * [1]: result code
     * @return
     */
    private String[] getResultString()
    {
    	String[] ret = new String[2];
    	// Maps retCode to {localized text, four-digit hex code}: 10 gives "0x000a", 32 gives
    	// "0x0020", and -1 gives two empty strings.
    	switch(retCode)
    	{
    	case -1:
    		ret[0] = "";
    		ret[1] = "";
    		break;
    	case 0:
    		ret[0] = raidcmd.getProperty("general_output_successful");
    		ret[1] = "0x0000";
    		break;
    	case 1:
    		ret[0] = raidcmd.getProperty("general_output_failed");
    		ret[1] = "0x0001";
    		break;
    	case 2:
    		ret[0] = raidcmd.getProperty("general_output_uncompleted_cmd");
    		ret[1] = "0x0002";
    		break;
    	case 3:
    		ret[0] = raidcmd.getProperty("general_output_no_req_param");
    		ret[1] = "0x0003";
    		break;
    	case 4:
    		ret[0] = raidcmd.getProperty("general_output_unknow_param");
    		ret[1] = "0x0004";
    		break;
    	case 5:
    		ret[0] = raidcmd.getProperty("general_output_invalid_param");
    		ret[1] = "0x0005";
    		break;
    	case 6:
    		ret[0] = raidcmd.getProperty("general_output_unknown_cmd");
    		ret[1] = "0x0006";
    		break;
    	case 7:
    		ret[0] = raidcmd.getProperty("general_output_no_dev");
    		ret[1] = "0x0007";
    		break;
    	case 8:
    		ret[0] = raidcmd.getProperty("command_connect_no_array");
    		ret[1] = "0x0008";
    		break;
    	case 9:
    		ret[0] = raidcmd.getProperty("general_output_not_connected");
    		ret[1] = "0x0009";
    		break;
    	case 10:
    		ret[0] = raidcmd.getProperty("general_output_auth_failed");
    		ret[1] = "0x000a";
    		break;
    	case 11:
    		ret[0] = raidcmd.getProperty("general_output_not_exist");
    		ret[1] = "0x000b";
    		break;
    	case 12:
    		ret[0] = raidcmd.getProperty("general_no_selected_dev");
    		ret[1] = "0x000c";
    		break;
    	case 13:
    		ret[0] = raidcmd.getProperty("general_output_lock_dev_failed");
    		ret[1] = "0x000d";
    		break;
    	case 14:
    		ret[0] = raidcmd.getProperty("general_output_sys_not_support");
    		ret[1] = "0x000e";
    		break;
    	case 15:
    		ret[0] = raidcmd.getProperty("general_output_invalid_status");
    		ret[1] = "0x000f";
    		break;
    		case 16:
    			ret[0] = raidcmd.getProperty("general_output_op_in_progress");
    			ret[1] = "0x0010";
    			break;
    		case 17:
    			ret[0] = raidcmd.getProperty("general_output_user_aborted");
    			ret[1] = "0x0011";
    			break;
    		case 18:
    			ret[0] = raidcmd.getProperty("general_output_open_file_failed");
    			ret[1] = "0x0012";
    			break;
    		case 19:
    			ret[0] = raidcmd.getProperty("general_output_invalid_target");
    			ret[1] = "0x0013";
    			break;
    		case 20:
    			ret[0] = raidcmd.getProperty("general_output_invalid_config");
    			ret[1] = "0x0014";
    			break;
    		case 21:
    			ret[0] = raidcmd.getProperty("general_output_firmware_exception");
    			ret[1] = "0x0015";
    			break;    		
    		case 32:
    			ret[0] = raidcmd.getProperty("general_output_no_valid_license");
    			ret[1] = "0x0020";
    			break;
    	}
    	return ret;
    }
}
