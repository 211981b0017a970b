/*
 * Keeps command lines as an ordered list, oldest first, capped at m_iMaxHistoryCmd entries, with a
 * cursor m_iCurrent that getPrev, getNext and their prefix-filtered forms move through. add()
 * drops lines starting with "!" and repeats of the newest entry, evicts the oldest entry at the
 * cap and parks the cursor one past the newest. getHistory formats the list as an Index/Command
 * table through the shared raidcmd.stdOP, first setting its values and then reading its output.
 * load and save round-trip the list through a Properties file with numbered History keys and a
 * MaxHistoryCommandCnt entry.
 */
package com.lib.raidcmd.utils;

import com.lib.raidcmd.RaidCmd;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

public class History implements IHistory {
	
	RaidCmd raidcmd;
	/**
	 * Entries in order of addition, oldest at index 0; each element is a String.
	 */
	protected Vector m_vecItems;
	/**
	 * Navigation cursor; add() and load() set it to size(), one past the newest entry, so the next
	 * getPrev() returns the newest.
	 */
	protected int m_iCurrent;
	/**
	 * Cap used by add(), save() and SetMaxHistoryCmd; 1000 unless load() or SetMaxHistoryCmd
	 * changes it.
	 */
	protected int m_iMaxHistoryCmd;
	

	public History(RaidCmd raidcmd) {
		m_vecItems = new Vector();
		m_iCurrent = 0;
		m_iMaxHistoryCmd = 1000;
		this.raidcmd = raidcmd;
	}
	
	public void removeAll() {
		m_vecItems.removeAllElements();
	}

	public int getMaxHistoryCmd() {
		
		return m_iMaxHistoryCmd;
	}
	public void printlnMax() {
		System.out.println("max "+ m_iMaxHistoryCmd);
	}

	/**
	 * Moves the cursor forward and clamps it at the last entry. With 3 entries and m_iCurrent 3,
	 * the else branch sets it to 2 and returns item 2. Returns null on an empty list.
	 */
	public String getNext() {
		if (m_vecItems.size() > 0) {
			if (m_iCurrent < m_vecItems.size() - 1) {
				m_iCurrent++;
			} else {
				m_iCurrent = m_vecItems.size() - 1;
			}

			return (String) m_vecItems.elementAt(m_iCurrent);
		}

		return null;
	}

	/**
	 * Moves the cursor back and holds it at 0, so repeated calls at the start keep returning the
	 * oldest entry; null when empty.
	 */
	public String getPrev() {
		if (m_vecItems.size() > 0) {
			if (m_iCurrent > 0) {
				m_iCurrent--;
			} else {
				m_iCurrent = 0;
			}

			return (String) m_vecItems.elementAt(m_iCurrent);
		}

		return null;
	}

	/**
	 * Fills raidcmd.stdOP with a two-column table, one row per entry holding its index and text,
	 * and a success message of the count plus the command_show_history_fond property text, then
	 * returns the formatted output. On an empty history the header and rows stay null.
	 */
	public String getHistory(String strSep) {
		if (strSep == null) {
			throw new IllegalArgumentException("Cannot pass in null separator.");
		}
		StringBuffer sbCommands = new StringBuffer(200);
		
		ArrayList[] valueList = null;
		ArrayList itemList = null;
		if( m_vecItems.size() != 0) {
			valueList = new ArrayList[m_vecItems.size()];
			itemList = new ArrayList();
			itemList.add(new String("Index"));
			itemList.add(new String("Command"));
		}

		for (int i = 0; i < m_vecItems.size(); i++) {
			valueList[i] = new ArrayList();
			valueList[i].add(new String(String.valueOf(i)));			
			valueList[i].add(new String((String) m_vecItems.elementAt(i)));
			sbCommands.append(i + ": ");
			sbCommands.append((String) m_vecItems.elementAt(i));
			sbCommands.append(strSep);
		}
		
		raidcmd.stdOP.setValues("", raidcmd.stdOP.TYPE_TABLE,
				raidcmd.stdOP.RESULT_SUCCESSFUL,
				m_vecItems.size() + " " + raidcmd.getProperty("command_show_history_fond"),
				itemList, valueList);
		
		return raidcmd.stdOP.getOutput();
	}

	/**
	 * Makes two passes: the first counts prefix matches to size the row array, and the second
	 * fills it. Rows keep each entry's position in the full list, so with ["ls", "cd", "ls -l"]
	 * and filter "ls" the rows are 0 and 2.
	 */
	public String getHistory(String strSep, String strFilter) {
		if (strSep == null || strFilter == null) {
			throw new IllegalArgumentException("Cannot pass in null param.");
		}

		StringBuffer sbCommands = new StringBuffer(200);
		String strCur = null;
		int tol = 0;
		
		for (int i = 0; i < m_vecItems.size(); i++) {
			strCur = (String) m_vecItems.elementAt(i);
			if (strCur.startsWith(strFilter)) {
				tol++;
			}
		}
		
		ArrayList[] valueList = null;
		ArrayList itemList = null;
		if( tol != 0) {
			valueList = new ArrayList[tol];
			itemList = new ArrayList();
			itemList.add(new String("Index"));
			itemList.add(new String("Command"));
		}
		int index = 0;		
		for (int i = 0; i < m_vecItems.size(); i++) {
			strCur = (String) m_vecItems.elementAt(i);
			if (strCur.startsWith(strFilter)) {
				valueList[index] = new ArrayList();
				valueList[index].add(new String(String.valueOf(i)));
				valueList[index++].add(new String(strCur));
				
				sbCommands.append(i + ": ");
				sbCommands.append(strCur);
				sbCommands.append(strSep);
			}
		}
		
		// No match in a non-empty history reports RESULT_NOT_EXIST with the quoted filter; an
		// empty history falls to the success branch with a count of 0.
		if( tol == 0 && m_vecItems.size() > 0) {
			raidcmd.stdOP.setValues("", raidcmd.stdOP.TYPE_TABLE,
					raidcmd.stdOP.RESULT_NOT_EXIST,
					"'" + strFilter + "'",
					itemList, valueList);
		} else {
			raidcmd.stdOP.setValues("", raidcmd.stdOP.TYPE_TABLE,
					raidcmd.stdOP.RESULT_SUCCESSFUL, tol + " " + raidcmd.getProperty("command_show_history_fond"),
					itemList, valueList);
		}
		
		return raidcmd.stdOP.getOutput();
	}

	public int size() {
		return m_vecItems.size();
	}

	public void add(String strItem) {
		if (strItem == null) {
			throw new IllegalArgumentException("Cannot pass in null item.");
		}
		
		// Lines beginning with "!" are never recorded.
		if (strItem.startsWith("!")) {
			return;
		}
		
		// At the cap the oldest entry is removed before the repeat check below, so it goes even
		// when strItem then equals the newest entry and is not appended.
		if (m_vecItems.size() >= m_iMaxHistoryCmd) {
			m_vecItems.remove(0);
		}
		
		// Only a repeat of the newest entry is skipped; an equal line further back is appended
		// again.
		if (m_vecItems.size() > 0) {
			String strLastCommand = (String)m_vecItems.elementAt( m_vecItems.size() - 1);
			if( !strLastCommand.equals(strItem)) {
				m_vecItems.add(strItem);
			}
		} else {
			m_vecItems.add(strItem);
		}
		
		m_iCurrent = m_vecItems.size();
	}

	/**
	 * Searches forward from just after the cursor for an entry starting with strFilter, then wraps
	 * to scan from index 0 up to the cursor, and moves the cursor to the match; null when nothing
	 * matches or the list is empty.
	 */
	public String getNextFilter(String strFilter) {
		if (strFilter == null) {
			throw new IllegalArgumentException("Cannot pass in null filter.");
		}
		if (m_vecItems.size() > 0) {
			String strCur = null;

			for (int i = m_iCurrent + 1; i < m_vecItems.size(); i++) {
				strCur = (String) m_vecItems.elementAt(i);
				if (strCur.startsWith(strFilter)) {
					m_iCurrent = i;
					return strCur;
				}
			}
			// m_iCurrent may point one past the last item after add()
			for (int i = 0; i <= m_iCurrent && i < m_vecItems.size(); i++) {
				strCur = (String) m_vecItems.elementAt(i);
				if (strCur.startsWith(strFilter)) {
					m_iCurrent = i;
					return strCur;
				}
			}
		} else {
			return null;
		}

		return null;
	}

	/**
	 * Searches back from just before the cursor, then wraps to scan from the newest entry down to
	 * the cursor. With ["ls", "cd", "ls -l"], cursor 3 after add() and filter "ls", the first call
	 * returns index 2, the second index 0, and the third wraps and returns index 2 again.
	 */
	public String getPrevFilter(String strFilter) {
		if (strFilter == null) {
			throw new IllegalArgumentException("Cannot pass in null filter.");
		}
		if (m_vecItems.size() > 0) {
			String strCur = null;

			for (int i = m_iCurrent - 1; i >= 0; i--) {
				strCur = (String) m_vecItems.elementAt(i);
				if (strCur.startsWith(strFilter)) {
					m_iCurrent = i;
					return strCur;
				}
			}
			for (int i = m_vecItems.size() - 1; i >= m_iCurrent; i--) {
				strCur = (String) m_vecItems.elementAt(i);
				if (strCur.startsWith(strFilter)) {
					m_iCurrent = i;
					return strCur;
				}
			}
		} else {
			return null;
		}

		return null;
	}

	/**
	 * Appends stored entries to the current list without clearing it or applying the cap. Keys are
	 * History plus the padded counter from 0 upward, read until the first missing key, so a gap
	 * hides later entries. Returns true only if at least one entry was read.
	 */
	public boolean load(String strFilename) {
		if (strFilename == null) {
			throw new IllegalArgumentException("Cannot pass in null filename.");
		}
		int iCur = 0;
		Properties propHistory = null;
		boolean bAdded = false;

		propHistory = com.lib.raidcmd.utils.Config
				.loadHistoryProp(strFilename);
		String sMaxHistoryCmd = propHistory.getProperty("MaxHistoryCommandCnt");
		if (sMaxHistoryCmd != null) {
			// A non-numeric count makes Integer.parseInt throw NumberFormatException.
			m_iMaxHistoryCmd = Integer.parseInt(sMaxHistoryCmd);
		}
		
		while (true) {
			String strProperty = "History"
					+ Helper.padString("" + iCur, '0', 3, false);
			String strCur = propHistory.getProperty(strProperty);
			if (strCur == null) {
				m_iCurrent = m_vecItems.size();
				break;
			}

			m_vecItems.add(strCur);
			bAdded = true;
			iCur++;
		} // while

		return bAdded;
	}

	/**
	 * Writes only the newest m_iMaxHistoryCmd entries, renumbered from 0. With 1200 entries and a
	 * cap of 1000, iStart is 200 and entry 200 is stored under the first key. Returns false if
	 * opening or storing the file throws.
	 */
	public boolean save(String strFilename) {
		if (strFilename == null) {
			throw new IllegalArgumentException("Cannot pass in null filename.");
		}
		Properties propHistory = new Properties();
		int iStart = 0;
		if (m_vecItems.size() > m_iMaxHistoryCmd) {
			iStart = m_vecItems.size() - m_iMaxHistoryCmd;
		}

		propHistory.setProperty("MaxHistoryCommandCnt", String
				.valueOf(m_iMaxHistoryCmd));
		for (int i = iStart; i < m_vecItems.size(); i++) {
			// Each pair of backslashes is first swapped for the "@#$%" marker, then replace()
			// turns every lone backslash and every marker into a pair. So "a\b" is stored as
			// "a\\b", while "a\\b" stays "a\\b".
			propHistory.setProperty("History"
					+ Helper.padString(String.valueOf(i - iStart), '0', 3,
							false), replace("\\", replaceAll("\\\\",
							(String) m_vecItems.elementAt(i), "@#$%"), "\\\\"));
		} // for
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(strFilename);
			com.lib.raidcmd.utils.Config.store(propHistory, fos, "Command History", true, null);
		} catch (Exception e) {
			return false;
		} finally {
			try { fos.close(); } catch (Exception e) {}
		}
		
		return true;
	}

	/**
	 * An index of -1 selects the newest entry; any index that Vector.elementAt rejects gives null.
	 */
	public String getCommand(int iCmdIndex) {

		if (iCmdIndex == -1) {
			return (String) m_vecItems.lastElement();
		}

		try {
			return (String) m_vecItems.elementAt(iCmdIndex);
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}

	/**
	 * Goes through the "@#$%" marker because replaceAll keeps scanning until strSearch is gone, so
	 * replacing "\" with "\\" directly would keep finding the inserted backslashes.
	 */
	public String replace(String strSearch, String strText, String strReplace) {
		String strNewText = null;
		String strTempSearch = "@#$%";

		strNewText = replaceAll(strSearch, strText, strTempSearch);
		strNewText = replaceAll(strTempSearch, strNewText, strReplace);

		return strNewText;
	}

	/**
	 * Each pass searches from the start of the rewritten text, so the loop ends only if strReplace
	 * does not contain strSearch. The i == 0 branch handles a match at the very start.
	 */
	public String replaceAll(String strSearch, String strText, String strReplace) {
		int i = -1;

		while (strText.indexOf(strSearch) != -1) {
			i = strText.indexOf(strSearch);
			if (i >= 1) {
				strText = strText.substring(0, i) + strReplace
						+ strText.substring(i + strSearch.length(), strText
								.length());
			} else {
				if (i == 0) {
					strText = strReplace
							+ strText.substring(i + strSearch.length(),
									strText.length());
				}
			}
		}
		return strText;
	}
	/**
	 * Removes the oldest entries until at most iMaxCmd remain; the new cap then also governs later
	 * add() and save() calls.
	 */
	public void SetMaxHistoryCmd(int iMaxCmd) {
		m_iMaxHistoryCmd = iMaxCmd;

		if (m_vecItems.size() > iMaxCmd) {
			do {
				m_vecItems.remove(0);
			} while (m_vecItems.size() > iMaxCmd);
		}
	}
	
}
