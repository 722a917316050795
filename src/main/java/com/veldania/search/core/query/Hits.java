/*
 * Decodes a page of search results from a byte buffer and groups them. Each record becomes a Hit
 * that keeps a reference back to this object, so a hit can later reach the query term and the
 * token cache used for highlighting. A record after the first whose copy count is 0 is attached to
 * the previous listed hit instead of being listed itself.
 */
package com.veldania.search.core.query;

import com.veldania.common.VConvert;
import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.db.struct.FieldInfos;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *  查询到的记录集合
 */
public class Hits
{
  private int total;          // 不重复记录
  private int gnum;           // 本次返回总数
  
  List<Hit> hits;
  
  /**
   * Number of records in the buffer, copies included; it drives the decode loop.
   */
  private int unum;
  
  private int grandtotal;
  
  private SearchSystem ss;
  
  private byte[] databuf;
  
  Term term;
  
  List<XWord> schOpKeyWs;
  /**
   * Key whose tokens are cached in schOpKeyWs.
   */
  String schOpKey;

  public SearchSystem getSS() {
  	return ss;
  }
  
  public Hits(SearchSystem ss, Term term) {
    this.ss = ss;
    hits = new ArrayList<Hit>(6);
    this.term = term;
  }
  
  public Hits(SearchSystem ss) {
    this.ss = ss;
    hits = new ArrayList<Hit>(6);
  }
  
  public void addHit(Hit hit) {
  	hits.add(hit);
  }
  
  public void removeHit(Hit hit) {
  	hits.remove(hit);
  }
  
  public int size() {
  	return hits.size();
  }
  
  /** 设置此次查询的记录数 */
  public void setNum(int num) {
    gnum = num;    
  }
  
  /** 得到此次查询的记录数 */
  public int getNum() {
    return gnum;
  }
  
  /** 得到不重复记录数量 */
  public int getTotal() {
    return total;
  }
  
  public void setTotal(int total) {
  	this.total = total;
  }
  
  /**
   * Returns null for an out-of-range index instead of throwing.
   */
  public Hit get(int i) {
  	if (hits.size()>0 && i>=0 && i<hits.size() )
  	  return hits.get(i);
  	else
  		return null;
  }
  
  public void setHits(List<Hit> hits) {
    this.hits = hits;
  }
  
  /**
   * The header is four 4-byte ints: unum, returned count, distinct total and grand total. Decoding
   * replaces any previous list. For example, copy counts 3, 0, 0, 2 give two listed hits, the
   * first carrying two copies.
   */
  public Hits bytes2Me(byte [] buf) throws Exception {
  	databuf = buf;
  	FieldInfos infos = ss.getInfos();
  	String charset = ss.feedinfo.getCharset();
  	int i = 0;
  	unum = VConvert.bytes2Int(buf, i);
    i+=4;
  	setNum(VConvert.bytes2Int(buf, i));
    i+=4;
    setTotal(VConvert.bytes2Int(buf, i));
    i+=4;
    setGrandtotal(VConvert.bytes2Int(buf, i));
    i+=4;    
  	hits = new ArrayList<Hit>(gnum);
    Hit lasthit = null;
  	for(int j = 0; j < unum; j ++) {
  		Hit hit = new Hit(ss, this);
  		i += hit.bytes2Me(buf, i, infos, charset);
  		// The first record is always listed, so lasthit is set before any copy needs it.
  		if(j > 0 && hit.getTotalDupNum()== 0) {
  			lasthit.addToCopies(hit);
  		} else {
  			hits.add(hit);
  			lasthit = hit;
  		}
  	}
  	return this;
  }
  
  @Override
  public String toString()
  {
  	StringBuffer strb = new StringBuffer();
  	strb.append("不重复记录: ").append(getTotal()).append("条,");
  	strb.append("一共查到记录: ").append(getGrandtotal()).append("条,");
  	strb.append("此次返回记录：").append(gnum).append("条\n");
  	for(int i = 0; i < size(); i ++) {
  		strb.append("Hit-").append(i).append(": ").append(get(i).toString()).append("\n");
  	}
  	return strb.toString();
  }
  
  public Iterator<Hit> iterator() {
  	return hits.iterator();
  }

  public int getGrandtotal()
  {
    return grandtotal;
  }

  public void setGrandtotal(int grandtotal)
  {
    this.grandtotal = grandtotal;
  }
  
  public byte[] getDataBuf() {
  	return databuf;
  }

  public Term getTerm() {
    return this.term;
  }
  
  /**
   * 解析查询词
   * @param keyStr  要解析的串
   * @return        返回解析后的词串
   * @throws Exception 出错则返回异常
   */
  public List<XWord> tokenSearchOpKey(String keyStr) throws Exception {
    // The tokens of the last key are cached and returned while the same key is asked again.
    if(schOpKeyWs == null || !keyStr.equals(schOpKey)) {
      schOpKeyWs = ss.tokenText(keyStr);
      schOpKey = keyStr;
    }
    return schOpKeyWs;    
  }  
}
