/*
 * Converts between raw bytes and a hex-digit form in which each byte becomes two characters.
 * ReadTextFile and ReadInputStream load raw bytes, keep them as text in m_strText and as lowercase
 * hex in m_strBin; Write2BinaryFile writes m_strBin uppercased. ReadBinFile and ReadBinByte decode
 * pairs of hex digits into m_strText, which Write2TextFile writes out. The write and getter
 * methods use the fields that a read fills, so a read must come first.
 */
package com.quadefen.Jnpc.utl;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import newSANMgrPortal.Frame1;

import org.apache.log4j.Logger;

public class FileConverter
{
	static Logger log = Logger.getLogger("jnpc_c_log");

	/**
	 * Results of the last read. Each read overwrites only the fields it sets, so after
	 * ReadBinFile, m_strBin may still hold an earlier file.
	 */
	byte[] m_textData = null;
	byte[] m_binData = null;
	String m_strBin = "";
	String m_strText = "";

	public boolean ReadTextFile(String filename) {
		try {
			FileInputStream fis = new FileInputStream(filename);
			int available = fis.available();
			m_textData = new byte[available];
			fis.read(m_textData);
			m_strText = new String(m_textData);

			m_strBin = "";

			// Each byte becomes two hex digits, high nibble first. Byte 0xC3 (-61) gives 'c' from
			// (0xC3 & 0xF0) >> 4 = 12 and '3' from the low nibble; masking before the shift keeps
			// the sign bits out.
			for (int i = 0; i < m_textData.length; i++) {
				m_strBin = m_strBin + (Integer
						.toHexString((m_textData[i] & 0xF0) >> 4));
				m_strBin = m_strBin + (Integer
						.toHexString(m_textData[i] & 0x0F));
			}
			fis.close();
			return true;
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean ReadInputStream(InputStream is) {
		try {
			int available = is.available();
			m_textData = new byte[available];
			// mark and reset put the stream back where it started, so the caller can read it
			// again. A stream without mark support makes reset throw, and the method then returns
			// false.
			is.mark(0);
			Frame1.read2Buffer(is, m_textData);
			m_strText = new String(m_textData);

			m_strBin = "";

			for (int i = 0; i < m_textData.length; i++) {
				m_strBin = m_strBin + (Integer
						.toHexString((m_textData[i] & 0xF0) >> 4));
				m_strBin = m_strBin + (Integer.toHexString(m_textData[i] & 0x0F));
			}
			is.reset();
			return true;
		} catch (FileNotFoundException e2) {
			log.error("Cannot find file");
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean ReadBinFile(String filename) {
		try {
			FileInputStream fis = new FileInputStream(filename);
			int available = fis.available();
			m_binData = new byte[available];
			Frame1.read2Buffer(fis, m_binData);
			String str = new String(m_binData);
			m_strText = "";
			int value = 0;
			// Each pair of digits becomes one char: "4A" gives (4 << 4) + 10 = 74, which is 'J'.
			// getNumericValue reads 'a'-'f' and 'A'-'F' alike. An odd-length input makes charAt(i
			// + 1) throw, and the method then returns false.
			for (int i = 0; i < str.length(); i += 2) {
				value = Character.getNumericValue(str.charAt(i)) << 4;
				value = value + Character.getNumericValue(str.charAt(i + 1));
				m_strText = m_strText + (char) value;
			}

			fis.close();
			return true;
		} catch (FileNotFoundException e2) {
			log.debug("Cannot find config file, use default value to instead.");
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Same decoding as ReadBinFile, but the hex text comes from a byte array, which is kept as
	 * m_binData by reference.
	 */
	public boolean ReadBinByte(byte[] data) {
		try {
			m_binData = data;
			String str = new String(m_binData);
			m_strText = "";
			int value = 0;
			for (int i = 0; i < str.length(); i += 2) {
				value = Character.getNumericValue(str.charAt(i)) << 4;
				value = value + Character.getNumericValue(str.charAt(i + 1));
				m_strText = m_strText + (char) value;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;		
	}

	public boolean Write2TextFile(String filename) {
		try {
			FileOutputStream fos = new FileOutputStream(filename);
			fos.write(m_strText.getBytes());
			fos.close();
			return true;
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean Write2BinaryFile(String filename) {
		try {
			FileOutputStream fos = new FileOutputStream(filename);
			// Uppercasing gives the "C3" form, which ReadBinFile reads back.
			fos.write(m_strBin.toUpperCase().getBytes());
			fos.close();
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public String getTextString() {
		return m_strText;
	}

	public String getBinString() {
		return m_strBin;
	}

	/**
	 * Decodes a hex file into text. The two arguments name the source and the destination,
	 * otherwise ./config and ./config.ini are used; nothing is written if the read fails.
	 */
	public static void main(String[] args) {
		FileConverter pro = new FileConverter();

		String src = "./config";
		String dest = "./config.ini";
		if (args.length >= 2) {
			src = args[0];
			dest = args[1];
		}

		if (!pro.ReadBinFile(src)) {
			return;
		}
		pro.Write2TextFile(dest);
	}
}
