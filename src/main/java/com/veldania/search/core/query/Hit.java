/*
 * Represents one decoded search result. bytes2Me reads a fixed header of time, weight, heat, copy
 * count and group heat, then hands the record body to an Article that backs every field getter and
 * setter. A Hit built with its owning Hits can reach the query term and the cached tokens for
 * search-operator highlighting in getSummary; one built without it always gets plain highlighting.
 * Copies of the record are attached by the caller through addToCopies.
 */
package com.veldania.search.core.query;

import com.veldania.common.VConvert;
import com.veldania.common.htmlparse.IHtml2Txt;
import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.db.struct.FieldInfo;
import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.query.highlight.HighLight;

import java.util.ArrayList;
import java.util.List;

public class Hit
{
	SearchSystem ss = null;

	/**
	 * Read from the record. Hits treats 0 on any record after the first as marking a copy of the
	 * previous hit.
	 */
	int copyNum = 0;// 总拷贝数=重复记录数+重复组数
	int repeatNum = 0;// 重复的文章

	protected long time;
	/** 数据段ID */
	protected int segid;
	/** 文档ID */
	protected int docid;
	/** ***累加的权重 */
	protected int weight;

  protected long id;
  
  protected double heat;
  
  protected double groupheat;
  
	private Article article;// 记录本身

	int doclen;
	private List<Hit> copies;

  /**
   * Owning result set. It is null with the one-argument constructor, which makes isSearchOp return
   * false.
   */
  Hits hits;
    
  public Hit(SearchSystem ss, Hits hits) {
    this.article = new Article(ss);
    this.ss = ss;
    this.hits = hits;
  }

	public Hit(SearchSystem ss) {
		this.article = new Article(ss);
		this.ss = ss;
	}

	public int getDocid() {
		return docid;
	}

	public int getSegid() {
		return segid;
	}

	public long getTime() {
		return time;
	}

	public Article getArticle() {
		return article;
	}

	public int getWeight() {
		return weight;
	}

	public String[] getFieldnames() {
		return article.getFieldnames();
	}

	public String stringValue(String fieldName) {
		return article.getString(fieldName);
	}

	public int intValue(String fieldName) {
		return article.getInt(fieldName);
	}

	public long longValue(String fieldName) {
		return article.getLong(fieldName);
	}

	/** 获取二进制数组 */
	public byte[] getByteArray(String fieldName) {
		return article.getByteArray(fieldName);
	}

	/** 获取上述二进制数组的16进制的字符串 */
	public String getByteArrayOfHexStr(String fieldName) {
		return article.getByteArrayOfHexStr(fieldName);
	}

	/**
	 * Only category, text and varchar fields are accepted; anything else throws
	 * IllegalArgumentException. With a non-empty key on a search-operator field, the key is
	 * tokenized through the owning Hits and highlighted token by token. If tokenizing throws or
	 * yields no words, plain highlighting of the whole key is used instead.
	 */
	public String getSummary(String fieldname, String keyStr, String startMark,
			String endMark, int reltLen) {
		FieldInfo info = ss.getInfos().find(fieldname);
		if (info == null)
			throw new IllegalArgumentException("no field named : " + fieldname);

		if (info.isCateField() || info.isTextField() || info.isVarcharField())
			;
		else
			throw new IllegalArgumentException(
					"should be category field or text field, but field named : "
							+ fieldname + " is not.");
		String v = stringValue(fieldname);
		// 类型1为文本字段，标志位2表示内容为HTML
		if ((info.isArticleField() || info.getType() == 1)
				&& (info.getFlag() & 2) != 0)
			v = IHtml2Txt.parse(v);

		if (keyStr != null && keyStr.length() > 0 && isSearchOp(fieldname)) {
			try {
				List<XWord> ws = hits.tokenSearchOpKey(keyStr);

				if (ws != null && ws.size() > 0)
          return new HighLight().highLight4searchOp(v, ws, startMark, endMark, reltLen);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}

    return new HighLight().highLight(v, keyStr, startMark, endMark, reltLen);
	}

	private boolean isSearchOp(String fieldname) {
		if(hits == null) return false;
		Term term = hits.getTerm();
		if(term == null) return false;
		
		// 操作符11为检索操作
		if(term.getOperator(fieldname) == Term.SEARCH)
			return true;
		
		return false;
	}

	public void setValue(String fieldname, String value) {
		article.setValue(fieldname, value);
	}

	public void setValue(String fieldname, long value) {
		article.setValue(fieldname, value);
	}

	public void setValue(String fieldname, int value) {
		article.setValue(fieldname, value);
	}

	/**
	 * The header is 8+4+8+4+8 bytes plus a 4-byte body length, 36 in all, followed by the article
	 * body. The return is 36 plus what Article.fillIn consumed. id is taken from the sequence
	 * field when the field infos define one, else it stays 0.
	 */
	public int bytes2Me(byte[] buf, int start, FieldInfos infos, String charset)
			throws Exception {
		int start_bak = start;

		time = VConvert.bytes2Long(buf, start);
		start += 8;

		weight = VConvert.bytes2Int(buf, start);
		start += 4;
		

		heat = VConvert.bytes2double(buf, start);
		start += 8;

		copyNum = VConvert.bytes2Int(buf, start);
		start += 4;
		
		groupheat = VConvert.bytes2double(buf, start);
		start += 8;
		
		int len = VConvert.bytes2Int(buf, start);
		start += 4;

		doclen = len;

		int al = article.fillIn(buf, start, len);
		
		FieldInfo fi = infos.getSeqFI();
		if(fi != null) {
			id = article.getLong(fi.getName());
		}
		
		return start - start_bak + al;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer(64);
		
		buf.append("[time=").append(time);
		buf.append(", id=").append(id);
		buf.append(", segid=").append(segid);
		buf.append(", docid=").append(docid);
		buf.append(", weight=").append(weight);
		buf.append(", heat=").append(heat);
		buf.append(", allCopyNum=").append(copyNum);
		buf.append(", group_heat=").append(groupheat);
		buf.append('\n');
		
		buf.append(article);
		buf.append("]");

		return buf.toString();
	}
	
	public long getId() {
		return id;
	}

	public int getTotalDupNum() {
		return copyNum;
	}

	/**
	 * Sets copyNum, the value returned by getTotalDupNum.
	 */
	public void setAllCopyNum(int copyNum) {
		this.copyNum = copyNum;
	}

	public int getDoclen() {
		return doclen;
	}

	/**
	 * The list is created on first use, so getDupList returns null until a copy is added.
	 */
	public void addToCopies(Hit h) {
		if (copies == null)
			copies = new ArrayList<Hit>();

		copies.add(h);
	}

	public List<Hit> getDupList() {
		return copies;
	}

	/**
	 * Counts attached copies, which can differ from the decoded copy count returned by
	 * getTotalDupNum.
	 */
	public int getDupNum() {
		if (copies == null)
			return 0;

		return copies.size();
	}

	public int getRepeatNum()
	{
		return repeatNum;
	}
	
	public void setRepeatNum(int repeatNum)
	{
	  this.repeatNum = repeatNum;
	}

	
	/**
	 * 得到一条记录的热度
	 */
	public double getHeat() {
		return heat;
	}
  
  public double getGroupHeat() {
    return groupheat;
  }	
  
}
