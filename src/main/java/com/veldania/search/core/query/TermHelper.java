/*
 * Returns the stored term setting of an indexed text field as a string.
 */
package com.veldania.search.core.query;

import com.veldania.search.core.db.struct.FieldInfo;

public class TermHelper {
  Term term;
  
  public TermHelper(Term term) { this.term = term; }
  
  public String getAndText(String fieldname) throws Exception {
  	FieldInfo info = term.ss.getInfos().find(fieldname);
  	if (info ==null) {
  		throw new IllegalArgumentException("there is no field named: " + fieldname);
  	}
  	
  	if(!info.isTextField()) {
  		throw new IllegalArgumentException("the operate must be indexed text field ." + fieldname);
  	}
  	
		// Null when no setting exists. Otherwise the text runs from offset 7 up to, but not
		// including, the last byte, for example bytes 7 to 18 of a 20-byte setting.
		byte[] bb = term.getFieldTermSetting(fieldname);
		if (bb == null)
			return null;

		return term.str2bytes.toStr(bb, 7, bb.length - 8);
  }
}
