/*
 * Splits a string on one separator character, without regular expressions.
 */
package com.quadefen.Jnpc.utl;

public class StringUtl {
  public static String[] split(String strOrg, char regex) {
    if (strOrg == null) {
      return null;
    } else if (strOrg.length() == 0) {
      return null;
    }

    String[] parms = null;
    int cnt=0;
    //count regex number, a trailing separator is ignored
    for(int i = 0; i < strOrg.length(); i++) {
      if(strOrg.charAt(i) == regex)
        if(i != (strOrg.length()-1))
          cnt++;
    }
      
    // Having no inner separator gives null, as null or empty input does: "a," returns null.
    if(cnt==0)
      return null;
    cnt = cnt+1 ;
    parms = new String[cnt];
    int idx = 0;
    parms[idx] = "";
    // "a,,b," gives three parts, "a", "" and "b". A leading separator yields an empty first part.
    for(int i = 0; i< strOrg.length(); i++) {
      if(strOrg.charAt(i) != regex)
        parms[idx] +=strOrg.charAt(i);
      else if (i != (strOrg.length()-1)) {
        idx++;
        parms[idx] = "";
      }
    }
    return parms;
  }
  
} // end class
