/*
 * Reads two 8-byte longs from the start of a buffer, a found count then an updated count, and
 * exposes them through getters.
 */
package com.veldania.search.core.query;

import com.veldania.common.VConvert;

public class UpdateResult {
  long findNum;
  long updateNum;
  
	public void byte2Me(byte[] buf) {
    int i = 0;
    findNum = VConvert.bytes2Long(buf, i);
    i += 8;
    
    updateNum = VConvert.bytes2Long(buf, i);
  }

	@Override
	public String toString() {
		return "UpdateResult [findNum=" + findNum + ", updateNum=" + updateNum
				+ "]";
	}

	public long getFindNum() {
		return findNum;
	}

	public long getUpdateNum() {
		return updateNum;
	}  
}
