/*
 * Decodes sentence-level summary results: a header of counts, then one entry per matched sentence
 * holding its text, two ints and the record it came from. Consecutive sentences of the same record
 * share one Hit object, decoded only once. Those Hits are built without an owning Hits, so their
 * getSummary always uses plain highlighting.
 */
package com.veldania.search.core.query;

import com.veldania.common.VConvert;
import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.db.struct.FieldInfos;

import java.util.ArrayList;
import java.util.List;

public class SummaryHits {
  SearchSystem ss;
  Term term;

  private int total;          // 不重复记录
  private int gnum;           // 本次返回总数
  
  private int unum;
  
  private int grandtotal;
  
  private byte[] databuf;
  
  private int sentence_num;

  List<SummHit> summHits;
  
  public class SummHit {
    String sentence;
    Hit hit;
    /**
     * Two 4-byte ints read after each sentence, stored as decoded.
     */
    int i1,i2;
    /**
     * @return the hit
     */
    public Hit getHit() {
      return hit;
    }
    
    /**
     * @return the sentence
     */
    public String getSentence() {
      return sentence;
    }

		@Override
		public String toString() {
			return "SummHit [sentence=" + sentence + ", hit=" + hit + "]";
		}    
  }

  public SummaryHits(SearchSystem searchSystem, Term term) {
    this.ss = searchSystem;
    this.term = term;
  }

  /**
   * @return the ss
   */
  public SearchSystem getSs() {
    return ss;
  }

  /**
   * @return the term
   */
  public Term getTerm() {
    return term;
  }

  /**
   * @return the total
   */
  public int getTotal() {
    return total;
  }

  /**
   * @return the gnum
   */
  public int getGnum() {
    return gnum;
  }

  /**
   * @return the unum
   */
  public int getUnum() {
    return unum;
  }

  /**
   * @return the grandtotal
   */
  public int getGrandtotal() {
    return grandtotal;
  }

  /**
   * @return the databuf
   */
  public byte[] getDatabuf() {
    return databuf;
  }

  /**
   * @return the summHits
   */
  public List<SummHit> getSummHits() {
    return summHits;
  }
  
  /** 实际匹配到的句子数 */
  public int getSentenceNum() {
  	return sentence_num;
  }
  
  /**
   * The header is five 4-byte ints: sentence count, then unum, gnum, total and grandtotal. Each
   * sentence is a 4-byte length, that many bytes with the last one left out of the text, two ints
   * and a flag byte.
   */
  public SummaryHits bytes2Me(byte [] buf) throws Exception {
    databuf = buf;
    FieldInfos infos = ss.getInfos();
    String charset = ss.feedinfo.getCharset();
    int i = 0;

    int num = VConvert.bytes2Int(buf, i);
    i += 4;
    
    unum = VConvert.bytes2Int(buf, i);
    i += 4;
    
    gnum = VConvert.bytes2Int(buf, i);
    i += 4;
    
    total = VConvert.bytes2Int(buf, i);
    i += 4;
    
    grandtotal = VConvert.bytes2Int(buf, i);
    i += 4;
    
    summHits = new ArrayList<SummHit>(num);
    Hit lasthit = null;
    for(int j = 0; j < num; j ++) {
      SummHit summHit = new SummHit();
      int len = VConvert.bytes2Int(buf, i);
      i += 4;

      summHit.sentence = new String(buf,i,len-1,charset);
      i += len;
      
      summHit.i1 = VConvert.bytes2Int(buf, i);
      i += 4;
      summHit.i2 = VConvert.bytes2Int(buf, i);
      i += 4;

      // 0表示与上一条句子属于同一记录
      byte b = buf[i++];
      // If the very first flag is 0, lasthit is still null and that sentence gets no Hit.
      if(b == 0) {
        summHit.hit = lasthit;
      }
      else {
        lasthit = new Hit(ss);
        // A nonzero flag is followed by a full Hit record, whose length bytes2Me returns.
        i += lasthit.bytes2Me(buf, i, infos, charset);
        summHit.hit = lasthit;
      }
      summHits.add(summHit);
    }
    sentence_num = num;
    return this;
  }
  
	@Override
	public String toString() {
		return "SummaryHits [total=" + total + ", gnum=" + gnum + ", unum="
				+ unum + ", grandtotal=" + grandtotal + ", summHit=" + summHits
				+ "]";
	}
  
}
