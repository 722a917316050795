/*
 * Decodes one word entry from a byte buffer in a single pass. byte2Me fills its text, document
 * count, scaled weight and mark, which the getters then expose.
 */
package com.veldania.search.core.query;

import com.veldania.common.VConvert;
import com.veldania.search.core.db.struct.FieldInfo;

/**
 *  含特征字的Word
 */
public class DmkWord 
{
  String word;
  int docnum;
  double idf;
  int mark;
  
  public String getWord()
  {
    return word;
  }
  public int getDocnum()
  {
    return docnum;
  }
  public double getIdf()
  {
    return idf;
  }  
  
  public int getMark() {
  	return mark;
  }

  /**
   * Layout at start is a 4-byte length len, then len bytes of text whose last byte is left out of
   * the string, then three 4-byte ints. For example, len 6 gives a 5-byte word and returns 22
   * bytes consumed.
   */
  public int byte2Me(byte[] buf, int start,FieldInfo info,String charset) throws Exception
  {
    int len = VConvert.bytes2Int(buf, start);
    start += 4;

    this.word = new String(buf, start, len - 1, charset);
    start += len;
    
    docnum = VConvert.bytes2Int(buf, start);
    start += 4;

    int tf = VConvert.bytes2Int(buf, start);
    // The stored int is in hundredths, so 250 becomes 2.5.
    idf = (double)tf / 100;    
    start += 4;
    
    mark = VConvert.bytes2Int(buf, start);
    start += 4;
    
    return len + 4 + 4 + 4 + 4;
  }
  
  @Override
  public String toString()
  {
    return new StringBuffer()
        .append(word)
        .append("\tdocnum=").append(docnum)
        .append("\tidf=").append(idf)
        .append("\tmark=").append(mark)
        .toString();
  }
  
}
