/*
 * Holds one displayed tree entry: a user object, a description, an optional value and an XML tag
 * key. Both constructors pass the description, and the four-argument one also the value, through
 * stripNonValidXMLCharacters. toString() joins description and value with a space and leaves out
 * an empty value.
 */
package com.lib.xmlobject;

public class CfgInfoObject {
    
    Object userObj = null;
    String description;
    String value = "";
    
    public String XmlTagKey;
    
    /**
     * Keeps tab, newline, carriage return and characters from 0x20 to 0xD7FF and from 0xE000 to
     * 0xFFFD, and drops others such as 0x01. Null or empty input gives "".
     */
    public String stripNonValidXMLCharacters(String in) {
    	
    	StringBuffer out = new StringBuffer(); // Used to hold the output.
    	char current; // Used to reference the current character.

    	if (in == null || ("".equals(in))) return ""; // vacancy test.
    	for (int i = 0; i < in.length(); i++) {
    		current = in.charAt(i); // NOTE: No IndexOutOfBoundsException caught here; it should not happen.
    		if ((current == 0x9) ||
    				(current == 0xA) ||
    				(current == 0xD) ||
    				((current >= 0x20) && (current <= 0xD7FF)) ||
    				((current >= 0xE000) && (current <= 0xFFFD)) ||
    				((current >= 0x10000) && (current <= 0x10FFFF))) {
    			out.append(current);
    		}
    	}
    	return out.toString();
    }


    public CfgInfoObject(Object obj, String description, String value, String XmlTagKey) {
        userObj = obj;
        this.description = stripNonValidXMLCharacters(description);
        this.value = stripNonValidXMLCharacters(value);
        this.XmlTagKey = XmlTagKey;
    }
    
    /**
     * Leaves value as "", so toString() returns the description alone.
     */
    public CfgInfoObject(Object obj, String description, String XmlTagKey) {
        userObj = obj;
        this.description = stripNonValidXMLCharacters(description);
        this.XmlTagKey = XmlTagKey;
    }
    
    public String toString() {
        
        String rc = description;
        
        if (!value.equals(""))
            rc += " " + value;
        
        return rc;
        
    }
    public String getValueString(){
    	return value;
    }
}
