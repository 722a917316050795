/*
 * Holds grouped search results decoded from a byte buffer. Each byte2Me call reads a header of
 * totals and a two-byte group field name, resolves that field through the search system, then
 * decodes one GroupHit per entry and appends it to the list. The variant taking a term header also
 * reads each entry's summed values, checks their count against the header and builds the matching
 * sum field list. Results can then be sorted by key or by count, read by index or iterated.
 */
package com.veldania.search.core.query;

import com.veldania.common.VConvert;
import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.db.struct.FieldInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GroupHits
{
  /**
   * A linked list, so get(i) walks from an end; iterate when reading every hit.
   */
  private List<GroupHit> hits;
  int articleTotal;
  int groupTotal;             

  /**
   * Keeps the last buffer given to byte2Me, returned as is by getDataBuf.
   */
  byte[] databuf;
  FieldInfo [] sumFields;     //求和字段
  int      sumFieldNum;       //每个结果中求和项的个数
  private SearchSystem ss;

  public GroupHits(SearchSystem ss) {
  	this.ss = ss;
    hits = new LinkedList<GroupHit>();
  }

  /**
   * Layout is entry count, group total and article total as 4-byte ints, a 2-byte field name in
   * the feed charset, then the entries. Returns bytes read counted from 0, and throws if the name
   * is not a known field.
   */
  public int byte2Me(byte[] buf) throws Exception {
    databuf = buf;
    int start = 0;
    int start_bak = start;    
    
    int size = VConvert.bytes2Int(buf, start);
    start += 4;

    groupTotal = VConvert.bytes2Int(buf, start);
    start += 4;

    articleTotal = VConvert.bytes2Int(buf, start);
    start += 4;
    
    if (hits == null)
      hits = new LinkedList<GroupHit>();
    
    String fn = new String(buf, start, 2, ss.feedinfo.getCharset());
    start += 2;
    FieldInfo info = ss.getInfos().find(fn);
    if (info == null) {
      throw new Exception("The field named : "+fn+" is not exist. ");
    }
    
    for (int i = 0; i < size; i++) {
    	GroupHit hit = new GroupHit();
    	start += hit.byte2Me(buf, start, info, ss.feedinfo.getCharset(), ss.getSpecialIdxParser());
      // Hits are appended, so decoding twice into one object keeps the earlier entries.
      hits.add(hit);
    }

    return start - start_bak;
  }

  public void sort(Comparator<GroupHit> comp) {
    Collections.sort(hits, comp);
  }

  @Override
  public String toString()
  {
  	  StringBuffer strb = new StringBuffer();
      strb.append("total article:").append(articleTotal);
      strb.append(" total group:").append(groupTotal).append(" sum field num:").append(sumFieldNum).append("\n");
      
      for(GroupHit hit : hits) {
      	strb.append(hit).append("\n");      	
      }
      return strb.toString();
  }
  
  public GroupHit get(int i) {
  	return hits.get(i);
  }

  public int size() {
  	return hits.size();
  }
  
  public Iterator<GroupHit> iterator()
  {
    return hits.iterator();
  }

  public void add(GroupHit ghit)
  {
  	hits.add(ghit);
  }
  
  public void sortByKey() {
  	Collections.sort(hits, new GroupHitByKeyComparator<GroupHit>());
  }

  public void sortByValue() {
    Collections.sort(hits, new GroupHitByNumComparator<GroupHit>());
  }  
  
  public int getTotalOfArticle() {
  	return articleTotal;
  }
  
  public int getTotalOfGroup() {
  	return groupTotal;
  }
  
  public byte[] getDataBuf() {
  	return databuf;
  }

	public int byte2Me(byte[] buf, TermHeader termHeader) throws Exception {
    databuf = buf;
    int start = 0;
    int start_bak = start;    
    
    int size = VConvert.bytes2Int(buf, start);
    start += 4;

    groupTotal = VConvert.bytes2Int(buf, start);
    start += 4;

    articleTotal = VConvert.bytes2Int(buf, start);
    start += 4;
    
    if (hits == null)
      hits = new LinkedList<GroupHit>();
    
    String fn = new String(buf, start, 2, ss.feedinfo.getCharset());
    start += 2;
    FieldInfo info = ss.getInfos().find(fn);
    if (info == null) {
      throw new Exception("The field named : "+fn+" is not exist. ");
    }

    // Sits right after the field name. A value other than the term header's return-field count
    // stops decoding with an exception before any hit is read.
    sumFieldNum = VConvert.bytes2Int(buf, start);
    start += 4;
    if(sumFieldNum != termHeader.getRetfnum())
    	throw new Exception("the number of field should be sum is not matched.");
    
    for (int i = 0; i < size; i++) {
    	GroupHit hit = new GroupHit();
    	start += hit.byte2Me(buf, start, info, ss.feedinfo.getCharset(), ss.getSpecialIdxParser());
    	// Each entry's sum values follow its own record, so both lengths must be added before the
    	// next entry starts.
    	start += hit.byte2SumValues(buf,start,sumFieldNum);
      hits.add(hit);
    }

    sumFields = new FieldInfo[sumFieldNum];
    for(int i = 0;i < sumFieldNum; i++) {
    	sumFields[i] = ss.getInfos().get(termHeader.retFields[i+i]);
    }
    
    return start - start_bak;   	
	}
	
	public int getSumFieldNum() {
		return sumFieldNum;
	}
	
	public FieldInfo[] getSumFields() {
		return sumFields;
	}
}
