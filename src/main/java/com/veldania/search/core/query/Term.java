/*
 * Builds a binary search request from a header of query-wide settings plus a list of per-field
 * conditions, and serializes it with toByteBuffer or toByteArrayForCache. Each condition is a byte
 * array keyed by the first two bytes of a field name, followed by an operator byte and a payload.
 * The payload is one byte, 4-byte ints, 8-byte longs, 16-byte blocks or length-prefixed
 * zero-terminated strings, chosen from the field's type in the SearchBasic's FieldInfos. Only one
 * condition per field key is kept, because a later one replaces an earlier one. The query-mode
 * setters all write the same shared TermHeader, and a heat sort needs a heat function set before
 * either serializer runs.
 */
package com.veldania.search.core.query;

import com.veldania.common.ByteBuffer;
import com.veldania.common.VConvert;
import com.veldania.common.util.StringUtil4Common;
import com.veldania.common.util.charset.String2Bytes;
import com.veldania.search.core.Constants;
import com.veldania.search.core.SearchBasic;
import com.veldania.search.core.db.struct.FieldInfo;
import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.query.txtexpr.TxtExprVerify;
import com.veldania.search.core.util.ArticleHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Mutable request builder. The query-mode setters (setQueryType, setGroup, setDistinct, setCube,
 * setCluster, setWAM, setWordCloud, setKeyWordsQuery) each overwrite header.type, and most of them
 * also overwrite header.targetfn. When several are called, the last call decides the mode.
 */
public class Term
{
	private static Log log = LogFactory.getLog(Term.class);

	/**
	 * Holds the query type, paging, sort, counting, return fields and the group, cube, cluster and
	 * summary parameters; both serializers write it first.
	 */
	TermHeader header;

	/**
	 * One encoded condition per field. Bytes 0-1 are the field key, byte 2 is the operator, and
	 * the rest is the payload. List order is the order toByteBuffer writes them in.
	 */
	List<byte[]> fieldterms;

	/**
	 * Comes from the SearchBasic. It encodes string values through str2bytes and decodes them in
	 * toString; field names themselves are encoded with the platform default through getBytes().
	 */
	String charset;

	String2Bytes str2bytes;
	
	/**
	 * Operator codes are stored in byte 2 of each field term and also index opstr in toString, so
	 * INDEX (0) prints as " index " and BITAND (12) prints as " & ".
	 */
	public static final byte GREATTHAN = 1;

	public static final byte LESSTHAN = 2;

	public static final byte EQUAL = 3;

	public static final byte UNEQUAL = 4;

	public static final byte GREATEQUAL = 5;

	public static final byte LESSEQUAL = 6;

	public static final byte BETWEEN = 7;

	public static final byte IN = 8;
	
	public static final byte INDEX = 0;

	public static final byte COMPARE = 9;
	
	public static final byte NOTIN = 10;
	
	public static final byte SEARCH = 11;
	
	public static final byte BITAND = 12;
	
	/**
	 * Looked up by operator byte only to build exception messages.
	 */
	static final String[] operator_names = { "", "GREATTHAN", "LESSTHAN",
			"EQUAL", "UNEQUAL", "GREATEQUAL", "LESSEQUAL", "BETWEEN", "IN",
			"INDEX", "COMPARE","NOTIN", "SEARCH", "BITAND" };

	/**
	 * Keyed by field name, it holds the latest full-text expression so that andText can combine a
	 * new expression with the previous one; indexText simply overwrites the entry.
	 */
	private Map<String, String> textTerm;
	
	/**
	 * These codes go into header.type, and getQueryTypeName maps them to names through
	 * Constants.QueryType.
	 */
	public static final int QUERY_INDEX = 0; 	//普通索引全文查询

	public static final int QUERY_GROUP = 1;	//分组查询

	public static final int QUERY_DISTINCT_INDEX = 2;	//重复文章合并查询

	public static final int QUERY_CUBE = 3;		//tag cube 查询

	public static final int QUERY_KEYWORD = 4;

	public static final int QUERY_WORDCLOUD = 5;	//查询词云

	public static final int QUERY_WAM = 6; 	 //反向关键词

	public static final int QUERY_CLUSTER = 7; //聚类查询

	/**
	 * 按热度排序(heat)时需要设置heatFunc
	 */

	public static final class Sorter
	{
		/**
		 * The code copied into header.orderby. Code 7 (heat) makes both serializers demand a
		 * non-empty heatFunc.
		 */
		private int v;

		private Sorter(int v)
		{
			this.v = v;
		}

		public int getV()
		{
			return v;
		}
		
		/**
		 * order by date desc
		 */
		public static final Sorter date = new Sorter(0);
		/**
		 * order by relation desc
		 */
		public static final Sorter rela = new Sorter(1);
		/**
		 * order by rand()
		 */
		public static final Sorter RANDOM = new Sorter(2);
		
		/**
		 * order by copies desc
		 */
		public static final Sorter COPIES = new Sorter(3);
		
		/**
		 * order by date asc
		 */
		public static final Sorter date_asc = new Sorter(4);
		
		/**
		 * order by FieldInfo desc
		 */
		public static final Sorter field_desc = new Sorter(5);

		/**
		 * order by FieldInfo asc
		 */
		public static final Sorter field_asc = new Sorter(6);
		
		public static final Sorter heat = new Sorter(7);
		
		/**
		 * Inverse of the v codes: any byte outside 0..7 yields null, so getSorter returns null if
		 * header.orderby holds some other value.
		 */
		public static Sorter get(byte b){
			switch(b){
			case 0:
				return date;
			case 1:
				return rela;	
			case 2:
				return RANDOM;
			case 3:
				return COPIES;
			case 4:
				return date_asc;
			case 5:
				return field_desc;
			case 6:
				return field_asc;
			case 7:
				return heat;
			default:
				return null;
			}
		}
	}

	public static final class Counter
	{
		/**
		 * Copied into header.sumtype by the constructor and by setCounter.
		 */
		private int v;

		private Counter(int v)
		{
			this.v = v;
		}

		public int getV()
		{
			return v;
		}
		
		/**
		 * 不输出命中总数
		 */
		public static final Counter no = new Counter(0);
		/**
		 * 输出精确命中总数
		 */
		public static final Counter exact = new Counter(1);
		/**
		 * 输出大概命中总数
		 */
		public static final Counter guess = new Counter(2);
		
		/**
		 * Maps header.sumtype back to a constant; codes other than 0, 1 and 2 give null.
		 */
		public static Counter get(byte b){
			switch(b){
			case 0:
				return no;
			case 1:
				return exact;	
			case 2:
				return guess;
			default:
				return null;
			}
		}
	}

	/**
	 * Wraps an operator byte. GT to LE are public, while BW and IN are visible only inside this
	 * package.
	 */
	public static final class Opt{
		byte v;

		private Opt(byte v) {
			this.v = v;
		}
		
		public byte getV() {
			return v;
		}

		
		public static final Opt GT=new Opt(GREATTHAN);
		public static final Opt LT=new Opt(LESSTHAN);
		public static final Opt EQ=new Opt(EQUAL);
		public static final Opt NE=new Opt(UNEQUAL);
		public static final Opt GE=new Opt(GREATEQUAL);
		public static final Opt LE=new Opt(LESSEQUAL);
		static final Opt BW=new Opt(BETWEEN);
		static final Opt IN=new Opt(Term.IN);
	}
	
	/**
	 * Source of field metadata (getInfos), the charset, enum id lookups (getFieldEnumId) and
	 * feedinfo.version, which gates the newer operators below.
	 */
	SearchBasic ss;

	/**
	 * Uses date ordering as the default sorter.
	 */
	public Term( SearchBasic ss,Counter counter) {
		this(ss,Sorter.date,counter);
	}
	/**
	 * @param ss
	 * @param sorter 排序
	 * @param counter 命中总数统计
	 */
	public Term(SearchBasic ss, Sorter sorter, Counter counter)
	{
		// Fails early if the SearchBasic has no field infos, since nearly every method looks
		// fields up through getInfos(). A new Term starts as QUERY_INDEX with start 0 and an ask
		// number of 20.
		if(ss.getInfos()==null){
			throw new RuntimeException("the System FieldInofs is null. please check the is full db exist?");
		}
		this.ss=ss;
		header = new TermHeader(QUERY_INDEX, 0);
		header.orderby = (byte) sorter.v;
		header.sumtype = (byte) counter.v;
		// getAskNum returns this value; it stays 20 unless setAskNum changes it.
		header.schlen = 20;

		fieldterms = new ArrayList<byte[]>();

		textTerm = new Hashtable<String, String>();
		
		// The charset is fixed at construction, so later charset changes on the SearchBasic do not
		// reach this Term.
		charset = ss.getCharset();
		str2bytes = String2Bytes.getInstance(charset);
	}
	
	/**
	 * Writes header.type only. Unlike setGroup and the other mode setters, it does not set a
	 * target field.
	 */
	public void setQueryType(int type)
	{
		header.type = type;
	}

	public int getQueryType()
	{
		return header.type;
	}

	public void setAskNum(int askNum)
	{
		header.schlen = askNum;
	}

	public int getAskNum()
	{
		return header.schlen;
	}

	/**
	 * 设置命中总数统计
	 * <ul>
	 * <li>0 不输出
	 * <li>1 精确输出
	 * <li>2 大概输出
	 * </ul>
	 * @param counter
	 */
	public void setCounter(Counter counter)
	{
		header.sumtype = (byte) counter.v;
	}
	
	public void setStart(int start)
	{
		header.schbegin = start;
	}
	
	public void setSimhashThreshold(byte thres){
		header.simhash_threshold = thres;
	}
	
	/**
	 * Routes through addOperation, which picks a byte, int or long payload from the field type
	 * rather than from the argument type.
	 */
	public void greatThan(String fieldname, int num) throws Exception
	{
		addOperation(fieldname, GREATTHAN, num);
	}
	
	public void greatThan(String fieldname, byte num) throws Exception
	{
		addOperation(fieldname, GREATTHAN, num);
	}
	
	/**
	 * If a term with the same two-byte key exists, it is removed with a warning and the new term
	 * is appended. Redefining a field therefore moves it to the end: terms [AA, BB] plus a new AA
	 * gives [BB, AA].
	 */
	private void addNewOne( byte[] ftv ) throws Exception{
		for (int i = 0; i < fieldterms.size(); i++)
		{
			byte[] b = fieldterms.get(i);
			if (b[0] == ftv[0] && b[1] == ftv[1])
			{
				log.warn("dup field term defined :" + new String(b, 0, 2));
				fieldterms.remove(i);
				break;
			}
		}

		fieldterms.add(ftv);
	}
	
	/**
	 * 5 bytes: key, operator, then the lower and upper byte bound used by between on bit fields.
	 */
	private void addNewOne_byte( FieldInfo info,byte op,byte one , byte two) throws Exception{

		byte[] ftv = new byte[5];
		insertStringTo(ftv,0,info.getName(),2);
		ftv[2] = op;
		ftv[3]= one;
		ftv[4]= two;
		
		addNewOne(ftv);
	}
	
	/**
	 * 4 bytes: key, operator and one value byte.
	 */
	private void addNewOne_byte( FieldInfo info, byte op, byte num) throws Exception{
		byte[] ftv = new byte[4];
		insertStringTo(ftv,0,info.getName(),2);
		ftv[2] = op;
		ftv[3]= num;
		addNewOne(ftv);
	}
	
	/**
	 * Takes 7+n bytes: key, operator, a 4-byte count at offset 3, then one byte per value from
	 * offset 7. Three values give a 10-byte term.
	 */
	private void addNewOne_byte(FieldInfo info,byte op,byte[] values) throws Exception{
		byte[] ftv = new byte[7+values.length];
		insertStringTo(ftv,0,info.getName(),2);
		ftv[2] = op;
		insertIntTo(ftv,3,values.length);
		for(int i=0;i<values.length;i++){
			ftv[7+i] = values[i];
		}

		addNewOne(ftv);
	}
	
	/**
	 * 11 bytes: key, operator, then two little-endian ints at offsets 3 and 7.
	 */
	private void addNewOne_int( FieldInfo info,byte op,int one , int two) throws Exception{

		byte[] ftv = new byte[11];
		insertStringTo(ftv,0,info.getName(),2);
		ftv[2] = op;
		insertIntTo(ftv,3,one);
		insertIntTo(ftv,7,two);
		addNewOne(ftv);
	}
	
	/**
	 * 7 bytes: key, operator and one little-endian int at offset 3.
	 */
	private void addNewOne_int( FieldInfo info,byte op,int num) throws Exception{
		byte[] ftv = new byte[7];
		insertStringTo(ftv,0,info.getName(),2);
		ftv[2] = op;
		insertIntTo(ftv,3,num);
		addNewOne(ftv);
	}
	
	/**
	 * Takes 7+4n bytes: a count at offset 3, then ints from offset 7. Values {1,2} give 15 bytes,
	 * with 1 at offset 7 and 2 at offset 11.
	 */
	private void addNewOne_int( FieldInfo info,byte op,int[] values) throws Exception{
		byte[] ftv = new byte[7+4*values.length];
		insertStringTo(ftv,0,info.getName(),2);
		ftv[2] = op;
		insertIntTo(ftv,3,values.length);
		for(int i=0;i<values.length;i++){
			insertIntTo(ftv,7+i*4,values[i]);
		}

		addNewOne(ftv);
	}
	
	/**
	 * 19 bytes: key, operator, then two little-endian longs at offsets 3 and 11.
	 */
	private void addNewOne_long( FieldInfo info,byte op,long one , long two) throws Exception{

		byte[] ftv = new byte[19];
		insertStringTo(ftv,0,info.getName(),2);
		ftv[2] = op;
		insertLongTo(ftv,3,one);
		insertLongTo(ftv,11,two);
		addNewOne(ftv);
	}
	
	/**
	 * 11 bytes: key, operator and one little-endian long at offset 3.
	 */
	private void addNewOne_long( FieldInfo info,byte op,long num) throws Exception{
		byte[] ftv = new byte[11];
		insertStringTo(ftv,0,info.getName(),2);
		ftv[2] = op;
		insertLongTo(ftv,3,num);
		addNewOne(ftv);
	}
	
	/**
	 * Takes 7+8n bytes: a count at offset 3, then longs from offset 7.
	 */
	private void addNewOne_long( FieldInfo info,byte op,long[] values) throws Exception{
		byte[] ftv = new byte[7+8*values.length];
		insertStringTo(ftv,0,info.getName(),2);
		ftv[2] = op;
		insertIntTo(ftv,3,values.length);
		for(int i=0;i<values.length;i++){
			insertLongTo(ftv,7+i*8,values[i]);
		}

		addNewOne(ftv);
	}
	
	/**
	 * Line breaks are turned into spaces, and the value is encoded in the charset and written as a
	 * length-prefixed, zero-terminated block at offset 3, so the term is 8+len bytes. For "abc" in
	 * a single-byte charset that is 11 bytes with length field 4. replaceOne keeps the field's
	 * existing position in the list.
	 */
	private void addNewOne_String( FieldInfo info, byte op, String value) throws Exception {
		value = beforeDeal(value);
		byte[] vb = str2bytes.toBytes(value);
		byte[] ftv = new byte[8 + vb.length];
		insertStringTo(ftv, 0, info.getName(), 2);
		ftv[2] = op;
		insertByteArrayTo(ftv, 3, vb);
		
		replaceOne(ftv);
	}
	
	private void addNewOne_String( FieldInfo info, byte op, String[] values) throws Exception {
		// Rewrites the caller's array in place with the cleaned values.
		for(int i=0;i<values.length;i++){
			values[i] = beforeDeal(values[i]);
		}
		int tl = 7;

		// Each value takes its encoded length plus 5 (4-byte length and terminator). With
		// single-byte values {"a","bc"}, tl = 7 + 6 + 7 = 20.
		for (int i = 0; i < values.length; i++)
		{
			tl += str2bytes.toBytes(values[i]).length+5;
		}

		byte[] ftv = new byte[tl];
		insertStringTo(ftv,0,info.getName(),2);
		ftv[2] = op;
		insertIntTo(ftv,3,values.length);
		int a = 7;
		for(int i = 0; i < values.length; i++){
			byte[] bb = str2bytes.toBytes(values[i]);
			insertByteArrayTo(ftv,a,bb);
			a+=bb.length + 5;
		}
		
		addNewOne(ftv);
	}
	
	/**
	 * Replaces a same-key term in its current slot, or appends the term if no term has that key.
	 * Unlike addNewOne, the list order is kept.
	 */
	private void replaceOne( byte[] ftv ) throws Exception{
		for (int i = 0; i < fieldterms.size(); i++)
		{
			byte[] b = fieldterms.get(i);
			if (b[0] == ftv[0] && b[1] == ftv[1])
			{
				fieldterms.set(i,ftv);
				return;
			}
		}
		fieldterms.add(ftv);
	}

	/**
	 * Writes the int little-endian, low byte first: 258 becomes 02 01 00 00 at begin..begin+3.
	 */
	private void insertIntTo( byte[] ftv ,int begin,int v) {
		for(int i = 0;i < 4;i++){
			ftv[begin+i] = (byte)((v >> (i*8)) & 0xff);
		}
	}

	/**
	 * Same low-byte-first order over 8 bytes.
	 */
	private void insertLongTo( byte[] ftv ,int begin,long v) {
		for(int i = 0;i < 8;i++){
			ftv[begin+i] =(byte)((v >> (i*8)) & 0xff);
		}
	}

	/**
	 * Copies the first strlen bytes of the name in the platform default encoding. A name that
	 * encodes to fewer bytes throws ArrayIndexOutOfBoundsException.
	 */
	private void insertStringTo( byte[] ftv, int begin, String v,int strlen) {
		byte[] bb = v.getBytes();
		for(int i = 0;i < strlen;i++){
			ftv[begin+i] = bb[i];
		}

	}
	
	/**
	 * Takes 5+v.length bytes. The int at begin is v.length+1 because it counts the zero
	 * terminator, which toString drops by decoding length-1 bytes.
	 */
	private void insertByteArrayTo( byte[] ftv, int begin, byte[] v) {
		insertIntTo(ftv,begin,v.length+1);
		for(int i = 0;i < v.length;i++){
			ftv[begin+4+i] = v[i];
		}
		int a = begin+4+v.length;
		ftv[a] = 0; //\0 end
	}
	

	public void lessThan(String fieldname, int num) throws Exception {
		addOperation(fieldname, LESSTHAN, num);
	}
	
	public void lessThan(String fieldname, byte num) throws Exception {
		addOperation(fieldname, LESSTHAN, num);
	}
	
	public void equal(String fieldname, int num) throws Exception
	{
		addOperation(fieldname,EQUAL, num);
	}
	
	public void equal(String fieldname, byte num) throws Exception {
		addOperation(fieldname,EQUAL,num);
	}
	
	/**
	 * Stores exactly the first 16 bytes under COMPARE in a 19-byte term (3 + 16). Shorter arrays
	 * throw ArrayIndexOutOfBoundsException and extra bytes are ignored.
	 */
	public void equal(String fieldname, byte[] values) throws Exception {
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(!(info.isByte16Field()||info.isArticleField()))
			throw new IllegalArgumentException("Equal operate must be byte16 field or article field."+fieldname);
		byte[] ftv=new byte[19];
		insertStringTo(ftv,0,fieldname,2);
		ftv[2]=COMPARE;
		for(int i=0;i<16;i++){
			ftv[i+3]=values[i];
		}
		addNewOne(ftv);
	}
	
	/**
	 * 32 hex characters convert to the 16 bytes that equal(String, byte[]) copies.
	 */
	public void hexByte16Equal(String fieldname,String hexValue) throws Exception{
		int len=hexValue.length();
		if(len!=32){
			throw new Exception("the length of value ["+hexValue+"] of field "+fieldname+" is not 32");
		}
		equal(fieldname,VConvert.hexToByteArray(hexValue));
	}
	
	public void hexByte16In(String fieldname,String[] hexValue) throws Exception{
		int len = 0;
		int size = hexValue.length;
		// Every entry is checked before any conversion, so one bad value leaves the term list
		// unchanged.
		for(int i=0;i<size;i++){
			len=hexValue[i].length();
			if(len!=32){
				throw new Exception("the length of value ["+hexValue[i]+"] of field "+fieldname+" is not 32");
			}
		}
		byte[][] bb = new byte[size][];
		for(int i=0;i<size;i++){
			bb[i] = VConvert.hexToByteArray(hexValue[i]);
		}
		in(fieldname,bb);
	}
	
	public void unequal(String fieldname, int num) throws Exception {
		addOperation(fieldname, UNEQUAL, num);
	}
	
	public void unequal(String fieldname, byte num) throws Exception {
		addOperation(fieldname, UNEQUAL, num);
	}
	
	public void greatEqual(String fieldname, int num) throws Exception {
		addOperation(fieldname, GREATEQUAL, num);
	}
	
	public void greatEqual(String fieldname, byte num) throws Exception {
		addOperation(fieldname, GREATEQUAL, num);
	}
	
	public void LessEqual(String fieldname, int num) throws Exception {
		addOperation(fieldname, LESSEQUAL, num);
	}
	
	public void LessEqual(String fieldname, byte num) throws Exception {
		addOperation(fieldname, LESSEQUAL, num);
	}
	
	public void greatThan(String fieldname, long num) throws Exception {
		addOperation( fieldname,GREATTHAN, num);
	}
	
	public void greatThan(String fieldname, Date num) throws Exception {
		addOperation(fieldname, num,GREATTHAN);
	}
	
	public void lessThan(String fieldname, long num) throws Exception {
		addOperation(fieldname, LESSTHAN, num);
	}
	
	public void lessThan(String fieldname, Date num) throws Exception {
		addOperation(fieldname, num,LESSTHAN);
	}
	
	public void equal(String fieldname, long num) throws Exception {
		addOperation(fieldname, EQUAL, num);
	}
	
	public void equal(String fieldname, Date one) throws Exception {
		addOperation(fieldname, one,EQUAL);
	}
	
	public void unequal(String fieldname, long num) throws Exception {
		addOperation(fieldname, UNEQUAL, num);
	}
	
	public void unequal(String fieldname, Date num) throws Exception {
		addOperation(fieldname, num, UNEQUAL);
	}
	
	public void greatEqual(String fieldname, long num) throws Exception {
		addOperation(fieldname, GREATEQUAL, num);
	}
	
	public void greatEqual(String fieldname, Date num) throws Exception {
		addOperation(fieldname, num,GREATEQUAL);
	}
	
	public void LessEqual(String fieldname, long num) throws Exception {
		addOperation(fieldname, LESSEQUAL, num);
	}
	
	public void LessEqual(String fieldname, Date num) throws Exception {
		addOperation(fieldname, num,LESSEQUAL);
	}

	/**
	 * Int fields store two ints and int64 fields widen them to longs. Bit fields narrow each bound
	 * to a byte, so 300 is stored as 44.
	 */
	public void between(String fieldname, int one, int two) throws Exception{
		FieldInfo info =ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(info.isIntField())
			addNewOne_int(info,BETWEEN,one,two);
		else if(info.isInt64Field())
			addNewOne_long(info,BETWEEN,one,two);
		else if(info.isBitField())
			addNewOne_byte(info,BETWEEN,(byte)one,(byte)two);
		else
			throw new IllegalArgumentException("The field["+fieldname+"] doesn't support between operate.");
	}
	
	/**
	 * Byte bounds are sign-extended for int and int64 fields and stored unchanged for bit fields.
	 */
	public void between(String fieldname, byte one, byte two) throws Exception{
		FieldInfo info =ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(info.isIntField())
			addNewOne_int(info,BETWEEN,one,two);
		else if(info.isInt64Field())
			addNewOne_long(info,BETWEEN,one,two);
		else if(info.isBitField())
			addNewOne_byte(info,BETWEEN,one,two);
		else
			throw new IllegalArgumentException("The field["+fieldname+"] doesn't support between operate.");
	}
	
	public void between(String fieldname, long one, long two) throws Exception{
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		// Int32 time fields are tested before plain int fields, so for them the longs go through
		// ArticleHelper.timeToInt32 with the field's unsigned flag instead of a plain (int) cast.
		if(info.isInt32TimeField()){
			addNewOne_int(info,BETWEEN,ArticleHelper.timeToInt32(one,info.isUnsign()),ArticleHelper.timeToInt32(two,info.isUnsign()));
		}else if(info.isIntField()){
			addNewOne_int(info,BETWEEN,(int)one,(int)two);
		}else if(info.isBitField()){
			addNewOne_byte(info,BETWEEN,(byte)one,(byte)two);
		}else if(info.isInt64Field()){
			addNewOne_long(info,BETWEEN,one,two);
		}else{
			throw new IllegalArgumentException("The field["+fieldname+"] doesn't support between operate.");
		}
	}
	
	/**
	 * The field must report isTime. Int32 storage uses timeToInt32 on the Date, and int64 storage
	 * keeps Date.getTime() milliseconds.
	 */
	public void between(String fieldname, Date one, Date two) throws Exception{
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(!info.isTime())
			throw new IllegalArgumentException("field["+fieldname+"] is not a time field");
		if(info.isInt32Field())
			addNewOne_int(info,BETWEEN,ArticleHelper.timeToInt32(one,info.isUnsign()),ArticleHelper.timeToInt32(two,info.isUnsign()));
		else if(info.isInt64Field())
			addNewOne_long(info,BETWEEN,one.getTime(),two.getTime());
		else
			throw new IllegalArgumentException("Between operate must be int64 or int32 number field."+fieldname);	
	}
	
	public void in(String fieldname, int[] values) throws Exception {
		addArray(fieldname,IN,values);
	}
	
	/**
	 * An empty array is rejected before the field lookup. Int64 fields widen the values to longs,
	 * and bit fields go through the mask check below before each value is narrowed to a byte.
	 */
	private void addArray(String fieldname,byte oparetor,int[] values) throws Exception{
		if(values.length==0){
			throw new IllegalArgumentException("there values is empty. ");
		}
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(info.isIntField()){
			addNewOne_int(info, oparetor, values);
		}else if(info.isInt64Field()){
			long[] iv = new long[values.length];
			for(int i=0;i<values.length;i++)
				iv[i] = values[i];
			addNewOne_long(info, oparetor, iv);
		}else if(info.isBitField()){
			// Each value sets bit 1<<value in a mask. When the mask reaches 3, 15 or 65535 for
			// types 13, 14 or 15, the method returns without storing anything. For example, type
			// 14 with {0,1,2,3} gives 1|2|4|8 = 15, so no term is added and any earlier term on
			// that field stays.
			if(info.getType()==13){
				byte v = 0;
				for(int i = 0;i<values.length;i++){
					v = (byte)(v | 1<<values[i]);
				}
				if(v==3)
					return;
			}else if(info.getType()==14){
				int v = 0;
				for(int i = 0;i<values.length;i++){
					v = v | 1<<values[i];
				}
				if(v==15)
					return;
			}else if(info.getType()==15){
				int v = 0;
				for(int i = 0;i<values.length;i++){
					v = v | 1<<values[i];
				}
				if(v==65535)
					return;
			}
			byte[] iv = new byte[values.length];
			for(int i=0;i<values.length;i++)
				iv[i] = (byte)values[i];
			addNewOne_byte(info, oparetor, iv);
		}else{
			throw new IllegalArgumentException("value or "+operator_names[oparetor]+" operation doesn't match field["+fieldname+"].");
		}
	}
	
	public void in(String fieldname, byte[] values) throws Exception{
		addArray(fieldname,IN,values);
	}
	
	/**
	 * Same rules as the int[] overload. Here the bytes are sign-extended for int and int64 fields,
	 * and bit fields receive the array as given.
	 */
	private void addArray(String fieldname,byte oparetor,byte[] values) throws Exception{
		if(values.length==0){
			throw new IllegalArgumentException("there values is empty. ");
		}
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(info.isIntField()){
			int[] iv = new int[values.length];
			for(int i=0;i<values.length;i++)
				iv[i] = values[i];
			addNewOne_int(info, oparetor, iv);
		}else if(info.isInt64Field()){
			long[] iv = new long[values.length];
			for(int i=0;i<values.length;i++)
				iv[i] = values[i];
			addNewOne_long(info, oparetor, iv);
		}else if(info.isBitField()){
			if(info.getType()==13){
				byte v = 0;
				for(int i = 0;i<values.length;i++){
					v = (byte)(v | 1<<values[i]);
				}
				if(v==3)
					return;
			}else if(info.getType()==14){
				int v = 0;
				for(int i = 0;i<values.length;i++){
					v = v | 1<<values[i];
				}
				if(v==15)
					return;
			}else if(info.getType()==15){
				int v = 0;
				for(int i = 0;i<values.length;i++){
					v = v | 1<<values[i];
				}
				if(v==65535)
					return;
			}
			addNewOne_byte(info, oparetor, values);
		}else{
			throw new IllegalArgumentException("value or "+operator_names[oparetor]+" operation doesn't match field["+fieldname+"].");
		}
	}
	
	public void in(String fieldname, long[] values) throws Exception{
		addArray(fieldname,IN,values);
	}
	
	private void addArray(String fieldname,byte oparetor,long[] values) throws Exception{
		if(values.length==0){
			throw new IllegalArgumentException("there values is empty. ");
		}
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		// Int32 time fields are checked first, so their values are converted with timeToInt32;
		// plain int fields only truncate with (int).
		if(info.isInt32TimeField()){
			int[] vv = new int[values.length];
			for(int i=0;i<values.length;i++){
				vv[i]=ArticleHelper.timeToInt32(values[i],info.isUnsign());
			}
			addNewOne_int(info,oparetor,vv);
		}else if(info.isIntField()){
			int[] iv = new int[values.length];
			for(int i=0;i<values.length;i++)
				iv[i] = (int)values[i];
			addNewOne_int(info, oparetor, iv);
		}else if(info.isInt64Field()){
			addNewOne_long(info, oparetor, values);
		}else if(info.isBitField()){
			if(info.getType()==13){
				byte v = 0;
				for(int i = 0;i<values.length;i++){
					v = (byte)(v | 1<<(int)values[i]);
				}
				if(v==3)
					return;
			}else if(info.getType()==14){
				int v = 0;
				for(int i = 0;i<values.length;i++){
					v = v | 1<<(int)values[i];
				}
				if(v==15)
					return;
			}else if(info.getType()==15){
				int v = 0;
				for(int i = 0;i<values.length;i++){
					v = v | 1<<(int)values[i];
				}
				if(v==65535)
					return;
			}
			byte[] iv = new byte[values.length];
			for(int i=0;i<values.length;i++)
				iv[i] = (byte)values[i];
			addNewOne_byte(info, oparetor, iv);
		}else{
			throw new IllegalArgumentException("value or "+operator_names[oparetor]+" operation doesn't match field["+fieldname+"].");
		}
	}
	
	/**
	 * Int64 fields store getTime() milliseconds, while int32 fields store timeToInt32 results. The
	 * int64 test comes first, and no isTime check is made here.
	 */
	public void in(String fieldname, Date[] values) throws Exception{
		if(values.length==0){
			throw new IllegalArgumentException("there values is empty. ");
		}
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(info.isInt64Field()){
			
			byte[] ftv=new byte[7+8*values.length];
			insertStringTo(ftv,0,fieldname,2);
			ftv[2]=IN;
			insertIntTo(ftv,3,values.length);
			for(int i=0;i<values.length;i++){
				insertLongTo(ftv,7+i*8,values[i].getTime());
			}
			addNewOne(ftv);
		}else if(info.isInt32Field()){
			
			byte[] ftv=new byte[7+4*values.length];
			insertStringTo(ftv,0,fieldname,2);
			ftv[2]=IN;
			insertIntTo(ftv,3,values.length);
			for(int i=0;i<values.length;i++){
				insertIntTo(ftv,7+i*4,ArticleHelper.timeToInt32(values[i],info.isUnsign()));
			}
			addNewOne(ftv);
		}else{
			throw new IllegalArgumentException("must be int64 number field or sequence Field."+fieldname);
		}
	}
	
	/**
	 * Layout: key, IN, count at offset 3, then 16 bytes per value from offset 7. For two values
	 * that is 39 bytes, and each inner array must hold at least 16 bytes.
	 */
	public void in(String fieldname, byte[][] values) throws Exception {
		if(values.length==0){
			throw new IllegalArgumentException("there values is empty. ");
		}
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(!(info.isByte16Field()||info.isArticleField()))
			throw new IllegalArgumentException("Equal operate must be byte16 field or article field."+fieldname);
		byte[] ftv=new byte[7+values.length*16];
		insertStringTo(ftv,0,fieldname,2);
		ftv[2]=IN;
		insertIntTo(ftv,3,values.length);
		for(int j=0;j<values.length;j++){
			int begin = 7+j*16;
			for(int i=0;i<16;i++){
				ftv[i+begin]=values[j][i];
			}
		}
		addNewOne(ftv);
	}
	
	/**
	 * Goes through equals, which chooses the encoding by field type, rather than through
	 * _andCategory.
	 */
	@Deprecated
	public void andCategory(String fieldname, String value) throws Exception
	{
		equals(fieldname,new String[]{value});
	}
	
	@Deprecated
	public void andCategory(String fieldname, String[] vs) throws Exception{
		equals(fieldname,vs);
	}
	
	private void _andCategory( String fieldname, String value) throws Exception
	{
		_andCategory(fieldname,new String[]{value});
	}

	/**
	 * Sorts the caller's array in place, drops duplicates and any child already covered by a kept
	 * parent, then stores the rest as one IN term.
	 */
	private void _andCategory(String fieldname, String[] vs) throws Exception
	{
		if (vs.length == 0){
			throw new IllegalArgumentException("there values is empty. " + fieldname);
		}
		
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(!info.isCateField())
			throw new IllegalArgumentException("Category operate must be category field."+fieldname);
		//去掉重复值以及已被父分类包含的子分类
		Arrays.sort(vs);
		List<String> list = new ArrayList<String>(vs.length);
		for(int i=0;i<vs.length;i++){
			if(!cateIn(vs[i], list)){
				list.add(vs[i]);
			}
		}
		String[] values = list.toArray(new String[list.size()]);
		addNewOne_String(info, IN,values);
	}

	//判断字符串是否在已有的分类数组中，这里要处理父分类（父分类包括子分类）
	private boolean cateIn(String one, List<String> list){
		if(list==null || list.size()==0)
			return false;
		// After sorting, a parent comes before its children. For {"x:y:z","x","xy"} the sorted
		// order is x, x:y:z, xy, and only "x" and "xy" survive, because "xy" continues with 'y'
		// rather than ':'.
		for(String a : list){
			if( a.equals(one))
				return true;
			if( one.startsWith(a) ){
				// Cannot run past the end, because equal strings returned above, so here one is
				// strictly longer than a.
				char c= one.charAt(a.length());
				if( c == ':' ){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Only varchar fields or fields of type 16 are accepted; the values are stored under COMPARE
	 * as length-prefixed strings.
	 */
	private void _andEqualText(String fieldname, String[] values) throws Exception {
		if (values.length == 0){
			throw new IllegalArgumentException("there values is empty. " + fieldname);
		}
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(!(info.isVarcharField() || info.getType()==16))
			throw new IllegalArgumentException(" the field must be varchar or keywords field ."+fieldname);
		addNewOne_String(info,COMPARE,values);
	}
	
	//全文索引域的求交运算
	public void andText(String fieldname, String value) throws Exception
	{
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(!info.isTextField())
			throw new IllegalArgumentException("the operate must be indexed text field ."+fieldname);
		TxtExprVerify tv = new TxtExprVerify(value);
		if(!tv.isPassed()) throw new Exception( "表达式错误:" + tv.getErrMessage(" >>" , "<< ") );
		// The first expression for a field is stored as given, and later ones are wrapped. "a"
		// followed by "b" becomes "( a ) + b", and that combined string replaces the field's term
		// through replaceOne. Verification runs only on the newly added part.
		if (textTerm.containsKey(fieldname) == false)
		{
			textTerm.put(fieldname, value);
		}
		else
		{
			String v = textTerm.get(fieldname);
			value = "( " + v + " )" + " + " + value;
			textTerm.put(fieldname, value);
		}
		addNewOne_String(info,INDEX,value);
	}
	
	/**
	 * Replaces both the remembered expression and the field term, so an expression built up by
	 * andText is discarded.
	 */
	public void indexText(String fieldname, String value) throws Exception {
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(!info.isTextField())
			throw new IllegalArgumentException("the operate must be indexed text field ."+fieldname);
		//校验全文检索表达式
		TxtExprVerify tv = new TxtExprVerify(value);
		if(!tv.isPassed()) throw new Exception( "表达式错误:" + tv.getErrMessage(" >>" , "<< ") );
		textTerm.put(fieldname, value);
		addNewOne_String(info,INDEX,value);
	}
	
	
	//文本查找，带匹配率参数
	public void searchText(String fieldname, String value,int rate) throws Exception
	{
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(!info.isTextField())
			throw new IllegalArgumentException("the operate must be  text field ."+fieldname);
		value = beforeDeal(value);
		byte[] vb = str2bytes.toBytes(value);
		// SEARCH layout: key, operator, the rate narrowed to one byte at offset 3, then the
		// length-prefixed string at offset 4, for 9+len bytes in all.
		byte[] ftv = new byte[9 + vb.length];
		insertStringTo(ftv,0,fieldname,2);
		ftv[2] = SEARCH;
		ftv[3]=(byte)rate;
		insertByteArrayTo(ftv,4,vb);
		
		replaceOne(ftv);
	}

	/**
	 * <br>add return field
	 * @param fieldname 两位域名，或者"01"/"02"加两位文章域名
	 * @return
	 * @throws Exception 
	 */
	public boolean addReltField(String fieldname) throws Exception{
		// A null name, a length other than 2 or 4, or a 4-character name not starting with "01" or
		// "02" returns false instead of throwing; unknown fields throw.
		if(fieldname==null) return false;

		int fl = fieldname.length();
		if(fl != 2&&fl != 4)
			return false;
		
		if(fl == 4){
			char c1 = fieldname.charAt(1);
			if(fieldname.charAt(0) != '0'||(c1 != '1' &&c1 != '2'))
				return false;
			// The second character selects the type: "02AB" gives type 2 for field "AB".
			int type = c1-48;
			String fn = fieldname.substring(2);
			FieldInfo info=ss.getInfos().find(fn);
			if(info==null)
				throw new IllegalArgumentException("there is no field named: "+fieldname);
			return addReltField(info,type);
		}
		
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		return addReltField(info);
	}
	
	/**
	 * header.addRetField reports a full list by returning false, which is turned into an
	 * exception, so this method either returns true or throws.
	 */
	public boolean addReltField(FieldInfo info) throws Exception{
		boolean rf = header.addRetField((byte)info.getSn());
		if(!rf)
			throw new Exception("can not set any more return field "+info.getName());
		return rf;
	}
	
	/**
	 * Only article fields may carry the extra type byte.
	 */
	private boolean addReltField(FieldInfo info,int type) throws Exception{
		if(!info.isArticleField())
			throw new IllegalArgumentException("the field is not article field."+info.getName());
		boolean rf = header.addRetField((byte)info.getSn(),(byte)type);
		if(!rf)
			throw new Exception("can not set any more return field "+info.getName());
		return rf;
	}
	

	/**
	 * Needs at least one term. Output order is the header, the term count, then each term's raw
	 * bytes with no per-term length, and for heat sorting the function bytes plus a zero byte.
	 * heatFuncLen is set before the header is written, so "ab" gives heatFuncLen 3 in the header.
	 */
	public ByteBuffer toByteBuffer() throws Exception {
		if(fieldterms.size()==0){
			throw new Exception("no any term defined");
		}
		
		ByteBuffer buf = new ByteBuffer(1024);
		byte[] hf=null;
		
		// heatFuncLen is assigned only for heat sorting. Otherwise the header keeps whatever value
		// it already held; toByteArrayForCache, for example, sets it to 0.
		if(header.orderby==7){
			if(heatFunc==null||heatFunc.length()==0){
				throw new Exception("heat function undefined");
			}else{
				hf = heatFunc.getBytes();
				header.heatFuncLen = (short)(hf.length+1);
			}
		}
		
		header.toByteBuffer(buf);
		buf.append(fieldterms.size());
		for (int i = 0; i < fieldterms.size(); i++)
		{
			byte[] bb = fieldterms.get(i);
			buf.append(bb);
		}
		if(hf !=null){
			buf.append(hf);
			buf.append((byte)0);
		}
		return buf;
	}
	

	/**
	 * Replaces CR and LF with spaces before string values are encoded.
	 */
	private String beforeDeal(String value){
		value= StringUtil4Common.replace(value,"\r"," ");
		value= StringUtil4Common.replace(value,"\n"," ");
		return value;
	}
	
	public Sorter getSorter(){
		return Sorter.get(header.orderby);
	}
	
	public Counter getCounter(){
		return Counter.get(header.sumtype);
	}
	
	public int getTermCnt(){
		return fieldterms.size();
	}
	
	/**
	 * 分组查询
	 * @param fieldname 分组域
	 */
	public boolean setGroup(String fieldname) throws Exception{
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
	    // Numeric fields are passed on with begin 0 and step 1, using the long overload for int64.
	    // Varchar, category and type-16 fields set grouping without touching groubBegin or
	    // groupStep, and every other field type throws.
	    if(info.isIntField()||info.isBitField()||info.isInt64Field()){//begin step
	    	return info.isInt64Field() ? setGroup(fieldname,0L,1L) : setGroup(fieldname,0,1);
	    }else if(info.isVarcharField()||info.isIntField()||info.isBitField()||info.isInt64Field()||info.isCateField()||info.getType()==16){
	    	this.header.type = Term.QUERY_GROUP;
		    header.group_type=1;
		    insertStringTo(this.header.targetfn, 0, fieldname, 2);
		    return true;
	    }
	    
	    throw new IllegalArgumentException("the operate must be compared text field."+fieldname);
	}
	
	/**
	 * 
	 * @param fieldname 分组域
	 * @param begin 起始值
	 * @param step 分组步长
	 * int型域用于数值分段，时间域用于时间分段
	 */
	public  boolean setGroup(String fieldname, long begin, long step) throws Exception{
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		// Int32 time fields convert both begin and step through timeToInt32 and then use the int
		// overload; otherwise the field must be int64.
		if(info.isInt32TimeField()){
			return setGroup(fieldname, ArticleHelper.timeToInt32(begin,info.isUnsign()), ArticleHelper.timeToInt32(step,info.isUnsign()) );
		}
		if(!info.isInt64Field()){
			throw new IllegalArgumentException("the group field must be int or bit field."+fieldname);
		}
		// A step of 0 is rejected.
		if(step==0)
			throw new Exception("the step value cannot be 0") ;
		this.header.type = Term.QUERY_GROUP;
		header.group_type=1;
		insertStringTo(this.header.targetfn, 0, fieldname, 2);
		this.header.groubBegin=begin;
		this.header.groupStep=step;
		return true;
	}
	
	/**
	 * 
	 * @param fieldname 分组域
	 * @param begin 起始值
	 * @param step 分组步长
	 */
	public  boolean setGroup(String fieldname, int begin, int step) throws Exception{
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		// Accepts int or bit fields only; the values are written to the same header fields as in
		// the long overload.
		if(!(info.isIntField()||info.isBitField())){
			throw new IllegalArgumentException("the group field must be int or bit field."+fieldname);
		}
		if(step==0)
			throw new Exception("the step value cannot be 0") ;
		this.header.type = Term.QUERY_GROUP;
		header.group_type=1;
		insertStringTo(this.header.targetfn, 0, fieldname, 2);
		this.header.groubBegin=begin;
		this.header.groupStep=step;
		return true;
	}
	
	
	/**
	 * set sum fields of docs in group.
	 * @param fieldNames
	 * @throws Exception
	 */
	public void setSumFields4Group(String fieldNames) throws Exception{
		// A null or empty list is ignored. The version check compares feedinfo.version modulo 1000
		// with 138.
		if(fieldNames==null||fieldNames.length()==0){
			return;
		}
		if(this.ss.feedinfo.version%1000<138){
			throw new Exception("The version of isearch is low, please update to Verx138 at least.");
		}
		String[] fs = fieldNames.split(",");
		int len = fs.length;
		// The comma-separated list may hold up to 40 names.
		if(len>40){
			throw new Exception("The number of field to sum should less or equal 20.");
		}
		// Clearing retfnum first discards any return fields added through addReltField, so the
		// summed fields become the header's whole return-field list.
		header.retfnum = 0;
		for(String fn:fs){
			FieldInfo info=ss.getInfos().find(fn);
			if(info==null)
				throw new IllegalArgumentException("there is no field named: "+fn);
			if(!info.isIntField()){
				throw new IllegalArgumentException("the field is not Bit or Int type."+fn);
			}
			// Each field's type code is passed as the second byte; the boolean from addRetField is
			// not checked here.
			header.addRetField((byte)info.getSn(),(byte)info.getType());
		}
	}
	
	/**
	 * Defaults: at most 5 articles per group, group date taken from the last article, and other
	 * sequences returned.
	 */
	public void setDistinct(String fieldname) {
		setDistinct(fieldname,5, true,true);
	}
	
	
	public void setDistinct(String fieldname, int maxArticleInGroup ,boolean useLastDateAsGroupDate) {
		setDistinct(fieldname, maxArticleInGroup, useLastDateAsGroupDate,true );
	}

	/**
	 * 重复文章合并
	 * @param fieldname ARTICLE or BYTE16
	 * @param maxArticleInGroup 合并最大篇数
	 * @param useLastDateAsGroupDate 以最后日期为组日期
	 */
	public void setDistinct(String fieldname, int maxArticleInGroup,boolean useLastDateAsGroupDate,boolean returnOtherSequ) {
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(!( info.isArticleField() || info.isByte16Field()))
			throw new IllegalArgumentException("the field is not ARTICLE or BYTE16 type."+fieldname);
	    this.header.type = Term.QUERY_DISTINCT_INDEX;
		insertStringTo(this.header.targetfn, 0, fieldname, 2);
		this.header.dCMax = maxArticleInGroup;
		// distinctKeyDoc is 0 for last-date grouping and 1 otherwise, with 4 added when
		// returnOtherSequ is false on a version remainder above 138. For example, (false, false)
		// with version%1000 = 140 gives 5.
		this.header.distinctKeyDoc=(byte)(useLastDateAsGroupDate?0:1);
		if(this.ss.feedinfo.version%1000>138){
			this.header.distinctKeyDoc+=(byte)(returnOtherSequ?0:4);
		}
	}
	
	
	/**
	 * @param field1name cube属性域（数字域或文本域）
	 * @param field2name cube标签域
	 */
	public boolean setCube(String field1name, String field2name) throws Exception{
		return setCube(field1name, field2name, 0);
	}
	
	/**
	 * @param field1name cube属性域（数字域或文本域）
	 * @param field2name cube标签域
	 */
	public boolean setCube(String field1name, String field2name, int cube2f_max) throws Exception{
		FieldInfo info1=ss.getInfos().find(field1name);
		if(info1==null)
			throw new IllegalArgumentException("there is no field named: "+field1name);
		// Numeric first fields are passed on with begin 0 and step 1. Varchar, category and
		// type-16 first fields fall through to a fixed begin 0 and step 1 below, and any other
		// type throws.
		if(info1.isIntField()||info1.isInt64Field()||info1.isBitField()){//begin step
	    	return info1.isInt64Field() ? setCube(field1name, 0L, 1L, field2name, cube2f_max) : setCube(field1name, 0, 1, field2name, cube2f_max);
	    }else if(info1.isVarcharField()||info1.isIntField()||info1.isBitField()||info1.isInt64Field()||info1.isCateField()||info1.getType()==16){
	    }else{
	    	throw new IllegalArgumentException("this field can not be defined for cube first field."+field1name);
	    }
		
		FieldInfo info2=ss.getInfos().find(field2name);
		if(info2==null)
			throw new IllegalArgumentException("there is no field named: "+field2name);
		// Here the second field may also be of type 16. The begin/step overloads accept only
		// varchar, int, bit or category second fields.
		if(info2.isVarcharField()||info2.isIntField()||info2.isBitField()||info2.isCateField()||info2.getType()==16){
	    }else{
	    	throw new IllegalArgumentException("this field can not be defined for cube second field."+field2name);
	    }
	    
	    this.header.type = Term.QUERY_CUBE;
	    header.group_type=1;
	    insertStringTo(this.header.targetfn, 0, field1name, 2);
	    this.header.groubBegin=0;
		this.header.groupStep=1;
		header.cube_type=1;
		this.header.cube2f_max = cube2f_max;
	    insertStringTo(this.header.cube2fn, 0, field2name, 2);
	    return true;
	}
	
	public int getCube2f_max(){
		return this.header.cube2f_max;
	}
	
	public boolean setCube(String field1name,long begin, long step, String field2name) throws Exception{
		return setCube(field1name, begin, step, field2name, 0);
	}
	
	/**
	 * @param field1name cube属性域
	 * @param begin 起始值
	 * @param step 分组步长
	 * @param field2name cube标签域
	 */
	public  boolean setCube(String field1name,int begin, int step, String field2name) throws Exception{
		return setCube(field1name, begin, step, field2name, 0);
	}
	
	/**
	 * Int32 time first fields convert begin and step with timeToInt32 and continue in the int
	 * overload; any other non-int64 field throws.
	 */
	public boolean setCube(String field1name,long begin, long step, String field2name, int cube2f_max) throws Exception{
		FieldInfo info=ss.getInfos().find(field1name);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+field1name);
		if(info.isInt32TimeField()){
			return setCube(field1name, ArticleHelper.timeToInt32(begin,info.isUnsign()), ArticleHelper.timeToInt32(step,info.isUnsign()), field2name, cube2f_max);
		}else if(!info.isInt64Field()){
			throw new IllegalArgumentException("this field can not be defined for cube first field."+field1name);
		}
		if(step==0)
			throw new Exception("the step value cannot be 0") ;
		FieldInfo info2=ss.getInfos().find(field2name);
		if(info2==null)
			throw new IllegalArgumentException("there is no field named: "+field2name);
		if(info2.isVarcharField()||info2.isIntField()||info2.isBitField()||info2.isCateField()){
	    }else{
	    	throw new IllegalArgumentException("this field can not be defined for cube second field."+field2name);
	    }
	    
	    this.header.type = Term.QUERY_CUBE;
	    header.group_type=1;
	    insertStringTo(this.header.targetfn, 0, field1name, 2);
	    this.header.groubBegin=begin;
		this.header.groupStep=step;
		header.cube_type=1;
		this.header.cube2f_max = cube2f_max;
		insertStringTo(this.header.cube2fn, 0, field2name, 2);
	    return true;
	}
	
	/**
	 * @param field1name cube属性域
	 * @param begin 起始值
	 * @param step 分组步长
	 * @param field2name cube标签域
	 */
	public  boolean setCube(String field1name,int begin, int step, String field2name, int cube2f_max) throws Exception{
		FieldInfo info=ss.getInfos().find(field1name);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+field1name);
		// The first field must be int or bit, and the step must not be 0.
		if(info.isIntField()||info.isBitField()){
	    }else{
	    	throw new IllegalArgumentException("this field can not be defined for cube first field."+field1name);
	    }
		if(step==0)
			throw new Exception("the step value cannot be 0") ;
		FieldInfo info2=ss.getInfos().find(field2name);
		if(info2==null)
			throw new IllegalArgumentException("there is no field named: "+field2name);
		if(info2.isVarcharField()||info2.isIntField()||info2.isBitField()||info2.isCateField()){
	    }else{
	    	throw new IllegalArgumentException("this field can not be defined for cube second field."+field2name);
	    }
	    this.header.type = Term.QUERY_CUBE;
	    header.group_type=1;
	    insertStringTo(this.header.targetfn, 0, field1name, 2);
	    this.header.groubBegin=begin;
		this.header.groupStep=step;
		header.cube_type=1;
		this.header.cube2f_max = cube2f_max;
	    insertStringTo(this.header.cube2fn, 0, field2name, 2);
	    return true;
	}
	
	/**
	 * Defaults: distance 0.6, 5 loops, a minimum of 3 words, 10 docs per group, 20 groups, 30
	 * words per doc and a 4000-word total limit.
	 */
	public void setCluster(String fieldname){
		setCluster(fieldname,0.6,5,3,10,20,30,4000);
	}
	
	public void setCluster(String fieldname,double distance, int maxloop,int minwordnum){
		setCluster(fieldname,distance,maxloop,minwordnum,10,20,30,4000);
	}
	
	public void setCluster(String fieldname,double distance, int maxloop,int minwordnum,int clusterMaxDocInGroup){
		setCluster(fieldname,distance,maxloop,minwordnum,clusterMaxDocInGroup,20,30,4000);
	}
	
	public void setCluster(String fieldname,double distance, int maxloop,int minwordnum,int clusterMaxDocInGroup,int maxgroup,int mxWordPerDoc){
		setCluster(fieldname,distance,maxloop,minwordnum,clusterMaxDocInGroup,maxgroup,mxWordPerDoc,4000);
	}
	
	/**
	*语义聚类查询  <br>
	 * @param fieldname
	 * @param distance
	 * @param maxloop
	 * @param minwordnum
	 * @param clusterMaxDocInGroup 组关键词使用文档数上限
	 * @param maxgroup 组数上限
	 * @param mxWordPerDoc 文档关键词使用上限
	 * @param wordTotalMaxLimit 所有关键词使用上限
	 */
	public void setCluster(String fieldname,double distance, int maxloop,int minwordnum,int clusterMaxDocInGroup,int maxgroup,int mxWordPerDoc,int wordTotalMaxLimit){
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(!( info.isArticleField() || info.getType()==16))
			throw new IllegalArgumentException("the field is not ARTICLE or KWORDS type."+fieldname);
	    this.header.type = Term.QUERY_CLUSTER;
		// The counts are narrowed to short, so values above 32767 wrap around.
		this.header.clusterMaxDocInGroup=(short)clusterMaxDocInGroup;
		insertStringTo(this.header.targetfn, 0, fieldname, 2);
	    this.header.cluster(distance,maxloop,minwordnum,(short)maxgroup,(short)mxWordPerDoc,(short)wordTotalMaxLimit);
	}
	
	/**
	 * 反向关键词计算  <br>
	 * @param fieldname
	 * @param maxWord 关键词个数上限
	 */
	public void setWAM(String fieldname,int maxWord){
		// Uses 20 keywords per document by default.
		setWAM(fieldname,maxWord,20);
	}
	
	/**
	 * @param maxKeyWordsUsedPerDoc 文档使用关键词上限
	 */
	public void setWAM(String fieldname,int maxWord,int maxKeyWordsUsedPerDoc){
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(!( info.isArticleField() || info.getType()==16))
			throw new IllegalArgumentException("the field is not ARTICLE or KWORDS type."+fieldname);
	    this.header.type = Term.QUERY_WAM;
		insertStringTo(this.header.targetfn, 0, fieldname, 2);
		// maxKeyWords and clusterWordNumLimitPerDoc are the same header fields that setWordCloud
		// writes.
		this.header.maxKeyWords=(short)maxWord;
		this.header.clusterWordNumLimitPerDoc=(short)maxKeyWordsUsedPerDoc;
	}
	
	/**
	 * 词云生成  <br>
	 * @param fieldname 
	 * @param maxWord 关键词个数上限
	 */
	public void setWordCloud(String fieldname,int maxWord){
		setWordCloud(fieldname,maxWord,20);
	}
	
	/**
	 * @param maxKeyWordsUsedPerDoc 文档使用关键词上限
	 */
	public void setWordCloud(String fieldname,int maxWord,int maxKeyWordsUsedPerDoc){
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(!( info.isArticleField() || info.getType()==16))
			throw new IllegalArgumentException("the field is not ARTICLE or KWORDS type."+fieldname);
	    this.header.type = Term.QUERY_WORDCLOUD;
		insertStringTo(this.header.targetfn, 0, fieldname, 2);
		this.header.maxKeyWords=(short)maxWord;
		this.header.clusterWordNumLimitPerDoc=(short)maxKeyWordsUsedPerDoc;
	}
	
	/**
	 * Only sets the query type and target field, with no extra parameters.
	 */
	public void setKeyWordsQuery(String fieldname){
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(!( info.isArticleField() || info.getType()==16))
			throw new IllegalArgumentException("the field is not ARTICLE or KWORDS type."+fieldname);
	    this.header.type = Term.QUERY_KEYWORD;
		insertStringTo(this.header.targetfn, 0, fieldname, 2);
	}
	
	/**
	 * Indexed by the operator byte of each term.
	 */
	static final String[] opstr = {" index ", " > ", " < ", " = ", " != ", " >= ", " <= ", " between ", " in ", " = ", " not in", " search", " & "};
	@Override
	public String toString(){
		StringBuffer strb = new StringBuffer();
		strb.append(header.toString());
		
		FieldInfos infos = ss.getInfos();
		strb.append(" where");
		for(int i = 0;i<fieldterms.size();i++){
			if(i>0){
				strb.append(" AND ");
			}
			byte[] bb = fieldterms.get(i);
			FieldInfo fi = infos.find(new String(bb,0,2));
			
			strb.append(" ");
			strb.append(fi.getName()).append(opstr[bb[2]]);
			if(fi.isInt64Field() || fi.isSequenceField()){
				if(bb[2] == Term.BETWEEN){
					for(int j=0;j<2;j++){
						if(j>0)	strb.append(",");
						strb.append(VConvert.bytes2Long(bb, 3+j*8));
					}
					// continue skips the single-value append that follows the BETWEEN and IN
					// branches.
					continue;
				}else if(bb[2] == Term.IN){
					int len = VConvert.bytes2Int(bb,3);
					for(int j = 0;j<len ;j++){
						if(j>0)	strb.append(",");
						strb.append(VConvert.bytes2Long(bb, 7+j*8));
					}
					continue;
				}
				strb.append(VConvert.bytes2Long(bb,3));
			}else if(fi.isIntField()){
				if(bb[2] == Term.BETWEEN){
					for(int j=0;j<2;j++){
						if(j>0) strb.append(",");
						strb.append(VConvert.bytes2Int(bb, 3+j*4));
					}
				}else if(bb[2] == Term.IN){
					int len = VConvert.bytes2Int(bb,3);
					for(int j = 0;j<len ;j++){
						if(j>0)	strb.append(",");
						strb.append(VConvert.bytes2Int(bb, 7+j*4));
					}
				}else
					strb.append(VConvert.bytes2Int(bb,3));
			}else if(fi.isBitField()){
				if(bb[2] == Term.BETWEEN){
					for(int j=0;j<2;j++){
						if(j>0)	strb.append(",");
						strb.append(bb[3+j]);
					}
				}else if(bb[2] == Term.IN){
					int len = VConvert.bytes2Int(bb,3);
					for(int j = 0;j<len ;j++){
						if(j>0)	strb.append(",");
						strb.append(bb[7+j]);
					}
				}
				else
					strb.append(bb[3]);
			}else{
				if(fi.isByte16Field() || (fi.isArticleField() && (bb[2]==Term.COMPARE || bb[2] == Term.IN))){
					if(bb[2] == Term.BETWEEN){
						for(int j=0;j<2;j++){
							if(j>0)	strb.append(",");
							strb.append(VConvert.byteArrayToHex(bb,3+j*16,16));
						}
					}else if(bb[2] == Term.IN){
						int len = VConvert.bytes2Int(bb,3);
						for(int j = 0;j<len ;j++){
							if(j>0)	strb.append(",");
							strb.append(VConvert.byteArrayToHex(bb,7+j*16,16));
						}
					}
					else
						strb.append(VConvert.byteArrayToHex(bb,3,16));
				}else if(fi.isStringField()){
					if(bb[2]==Term.IN){
						int size = VConvert.bytes2Int(bb, 3);
						int p=7;
						for (int j=0;j<size;j++){
							if(j>0)	strb.append(",");
							// Each string starts with its length including the terminator. "ab" is
							// stored as 3, so p moves 4 past the length and then 3 past the bytes,
							// and only 2 bytes are decoded. If decoding fails, that value is left
							// out.
							int len = VConvert.bytes2Int(bb, p);
							p+=4;
							try {
								strb.append(new String(bb, p, len - 1,charset));
							} catch (Exception e) {
							}
							p+=len;
							
						}
					}else{
						int len = VConvert.bytes2Int(bb, 3);
						try {
							strb.append(new String(bb, 7, len - 1,charset));
						} catch (Exception e) {
						}
					}
				}
			}
		}
		
		if(header.orderby==7){
			strb.append(" | heat function:");
			if(this.heatFunc!=null)
				strb.append(this.heatFunc);
		}
		return strb.toString();
	}
	
	String heatFunc;
	
	/**
	 * Unlike toByteBuffer, this keeps at most one term per field serial number and throws on a
	 * duplicate. It writes terms ordered by serial number with a length before each one, and turns
	 * lower bounds on the sort field into an age in whole days.
	 */
	public byte[] toByteArrayForCache() throws Exception {
		byte[] hf=null;
		if(header.orderby==7){
					if(heatFunc==null||heatFunc.length()==0){
						throw new Exception("heat function undefined");
					}else{
						hf = heatFunc.getBytes();
						header.heatFuncLen = (short)(hf.length+1);
					}
		}else{
			// heatFuncLen is reset so that a non-heat cache key reserves no function bytes.
			header.heatFuncLen=0;
		}
		
		FieldInfos infos = ss.getInfos();
		byte[][] fta = new byte[infos.size()][];
		
		// Header length, the 4-byte term count and the heat function length, plus 4+length for
		// each term; this sets the buffer's initial capacity.
		int total = header.length()+4+header.heatFuncLen;
		int num = 0;
		for (int i = 0; i < fieldterms.size(); i++)
		{
			byte[] bb = fieldterms.get(i);
			FieldInfo fi = infos.find(new String(bb, 0, 2));
			if(fta[fi.getSn()]!=null) throw new Exception("the field term is dup defined");
			//排序域上的下限条件换算成距当前时间的天数
			if(fi.getSn()==infos.getSortno() && (bb[2]==Term.GREATTHAN || bb[2]==Term.GREATEQUAL))
			{
				// Int64 bounds are read as milliseconds and int bounds as seconds, then divided
				// down to whole days before now. For an int bound of 913,600 at now = 1,000,000 s,
				// the difference is 86,400 s, which gives 1. The copy keeps the key and operator
				// and has the same length as the original.
				if(fi.isInt64Field()){
					long t = VConvert.bytes2Long(bb, 3);
					t = System.currentTimeMillis() - t;
					t = t/3600000/24;
					byte[] bbb = new byte[bb.length];
					bbb[0]=bb[0];
					bbb[1]=bb[1];
					bbb[2]=bb[2];
					insertLongTo(bbb,3,t);
					fta[fi.getSn()]=bbb;
				}else{
					int t = VConvert.bytes2Int(bb, 3);
					t = (int)(System.currentTimeMillis()/1000 - t);
					t = t/3600/24;
					byte[] bbb = new byte[bb.length];
					bbb[0]=bb[0];
					bbb[1]=bb[1];
					bbb[2]=bb[2];
					insertIntTo(bbb,3,t);
					fta[fi.getSn()]=bbb;
				}
				num++;
			}else{
				num++;
				fta[fi.getSn()]=bb;
			}
			// The original length is used, which equals the converted copy's length.
			total+=4+bb.length;
		}
		
		ByteBuffer buf = new ByteBuffer(total);
		header.toByteBuffer(buf);
		buf.append(num);
		if(num>0){
			// Walking by serial number makes the output order independent of the order the terms
			// were added in.
			for(int i =0;i<infos.size(); i++){
				if(fta[i]!=null){
					buf.append(fta[i].length);
					buf.append(fta[i]);
				}
			}
		}
		if(hf !=null){
			buf.append(hf);
			buf.append((byte)0);
		}
		return buf.array();
	}
	
	/**
	 * Decodes the two target-field bytes with the platform default charset.
	 */
	public String getTargetFieldInHeader(){
		return new String(header.targetfn,0,2);
	}
	
	/**
	 * Returns the stored array itself, not a copy, so writing to it changes the term that will be
	 * serialized. Returns null when no term has that key.
	 */
	public byte[] getFieldTermSetting(String fieldname){
		byte[] ff = fieldname.getBytes();
		for (int i = 0; i < fieldterms.size(); i++)
		{
			byte[] bb = fieldterms.get(i);
			if( bb[0] == ff[0] && bb[1] == ff[1] )
				return bb;
		}
		return null;
	}
	
	public TermHeader getTermHeader(){
		return this.header;
	}

	public void setSorter(Sorter sorter) {
		header.orderby = (byte) sorter.v;
	}
	
	/**
	 * Accepts any Sorter, but the field must be int or int64; its two-byte key goes into
	 * orderbyfn.
	 */
	public void orderByField(Sorter sorter,String fieldname) {
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(!( info.isIntField() || info.isInt64Field()))
			throw new IllegalArgumentException("orderByField operate must be with a int field."+fieldname);
		header.orderby=(byte)sorter.v;
		insertStringTo(this.header.orderbyfn, 0, fieldname, 2);
	}
	
	/**
	 * Compares stored bytes with the name's chars. Returns the operator byte, or -1 when the field
	 * has no term.
	 */
	public byte getOperator(String fieldname){
		char c1 = fieldname.charAt(0);
		char c2 = fieldname.charAt(1);
		for(int i=0;i<fieldterms.size();i++){
			byte[] b = fieldterms.get(i);
			if (b[0] == c1 && b[1] == c2)
			{
				return b[2];
			}
		}
		return -1;
	}
	
	/**
	 * 自动判断field类型，进行相应的操作
	 * @param fieldname
	 * @param value
	 * @throws Exception
	 */
	@Deprecated
	public void andNotIndexedText(String fieldname, String value) throws Exception {
		equals(fieldname,value);
	}
	
	@Deprecated
	public void andNotIndexedText(String fieldname, String[] values) throws Exception {
		equals(fieldname,values);
	}
	
	@Deprecated
	public void andEqualText(String fieldname, String value) throws Exception {
		equals(fieldname,value);
	}
	
	@Deprecated
	public void andEqualText(String fieldname, String[] values) throws Exception {
		equals(fieldname,values);
	}
	
	public void equals(String fieldname, String value) throws Exception{
		equal(fieldname,value);
	}
	
	/**
	 * Dispatches on the field type code. Types 3, 11, 12 and 18 map the value to an enum id stored
	 * as an int EQUAL term. Types 5 and 17 become a one-element IN string term. Types 13 to 15
	 * store the enum id as a byte. Any other type goes to COMPARE through _andEqualText.
	 */
	public void equal(String fieldname, String value) throws Exception{
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		switch(info.getType()){
			case 3:
			case 11:
			case 12:
			case 18:{
				Integer id = ss.getFieldEnumId(fieldname, value);
				// An unknown enum value only logs a warning, so no term is added and any earlier
				// term on the field stays.
				if (id != null)
					addNewOne_int(info, EQUAL, id);
				else log.warn("unkown value[" + value + "] of " + fieldname);
				return;
			}
			case 5:
			case 17:
				addNewOne_String(info,IN,new String[]{value});
				return;
			case 13:
			case 14:
			case 15:{
				Integer id = ss.getFieldEnumId(fieldname, value);
				if (id != null)
					addNewOne_byte(info, EQUAL, id.byteValue());
				else log.warn("unkown value[" + value + "] of " + fieldname);
				return;
			}
			default:
				_andEqualText(fieldname,new String[]{value});
		}
	}
	
	public void equals(String fieldname, String[] value) throws Exception{
		equal(fieldname,value);
	}
	
	/**
	 * Unknown values are skipped with a warning. If none are known, nothing is stored and an
	 * earlier term on the field is kept.
	 */
	public void equal(String fieldname, String[] value) throws Exception{
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		switch(info.getType()){
			case 3:
			case 11:
			case 12:
			case 18:{
				List<Integer> l = new ArrayList<Integer>();
				for(int i=0;i<value.length;i++){
					Integer id = ss.getFieldEnumId(fieldname, value[i]);
					if (id != null)
						l.add(id);
					else log.warn("unkown value[" + value[i] + "] of " + fieldname);
				}
		        if(l.size()>0){
		        	int[] vi = new int[l.size()];
		        	for(int i=0;i<l.size();i++){
		        		vi[i] = l.get(i);
		        	}
		        	addNewOne_int(info, IN, vi);
		        }
				return;
			}
				case 5:
				case 17:
					// Unlike _andCategory, duplicates and children are not pruned here.
					addNewOne_String(info,IN,value); //目前未处理父子域值
					return;
				case 13:
				case 14:
				case 15:{
					List<Integer> l = new ArrayList<Integer>();
					for(int i=0;i<value.length;i++){
						Integer id = ss.getFieldEnumId(fieldname, value[i]);
						if (id != null)
							l.add(id);
						else log.warn("unkown value[" + value[i] + "] of " + fieldname);
					}
			        if(l.size()>0){
			        	byte[] vi = new byte[l.size()];
			        	for(int i=0;i<l.size();i++){
			        		vi[i] = l.get(i).byteValue();
			        	}
			        	addNewOne_byte(info, IN, vi);
			        }
					return;
				}
				default:
					_andEqualText(fieldname, value);
			}
	}
	
	/**
	 * After this, both serializers throw unless heatFunc is non-empty.
	 */
	public void setSortByHeat(String heatFunc){
		setSorter(Sorter.heat);
		this.heatFunc=heatFunc;
	}
	
	/**
	 * Codes outside the Constants.QueryType array give an "UNKOWN TYPE(n)" text instead of an
	 * exception.
	 */
	public String getQueryTypeName(){
		int qt = this.getQueryType();
		if(qt >= 0 && qt < Constants.QueryType.length)
			return Constants.QueryType[qt];
		return "UNKOWN TYPE("+qt+")";
	}
	
	/**
	 * Up to 5 fields are accepted. Each field's first two name bytes go into summaryQuery_txFields
	 * at offset 2i, so three fields fill bytes 0 to 5.
	 */
	public void setSummaryQuery(String[] txFields,int maxSentence,boolean endWithSign){
		if(txFields==null)
			throw new IllegalArgumentException("please enter the  txFields");
		if(txFields.length>5)
			throw new IllegalArgumentException("the number of txFields shouldn't be more than 5.");
		int i = 0;
		for(String tf :txFields){
			FieldInfo info=ss.getInfos().find(tf);
			if(info==null)
				throw new IllegalArgumentException("there is no field named: "+tf);
			// Besides article fields, only type codes 1, 2 and 9 are accepted.
			if(!( info.isArticleField() || info.getType()==1 || info.getType() == 2 || info.getType() == 9))
				throw new IllegalArgumentException("the field is not ARTICLE or TEXT or VARCHAR or CLOB type."+tf);
			System.arraycopy(tf.getBytes(),0,header.summaryQuery_txFields,i,2);
			i+=2;
		}
		header.summaryQuery_endWithSign=(byte) (endWithSign?1:0);
		// maxSentence is narrowed to short.
		header.summaryQuery_maxSentence=(short)maxSentence;
	}

	/**
	 * Below version remainder 132 this throws. Otherwise it uses the same encoding as in(), with
	 * NOTIN as the operator.
	 */
	public void notIn(String fieldname, int[] values) throws Exception {
		if(this.ss.feedinfo.version%1000<132)
			throw new IllegalArgumentException("Version of isearch is low, it doesn't support this operator.");
		addArray(fieldname,NOTIN,values);
		
	}

	public void notIn(String fieldname, byte[] values) throws Exception {
		if(this.ss.feedinfo.version%1000<132)
			throw new IllegalArgumentException("Version of isearch is low, it doesn't support this operator.");
		addArray(fieldname,NOTIN,values);
		
	}

	public void notIn(String fieldname, long[] values) throws Exception {
		if(this.ss.feedinfo.version%1000<132)
			throw new IllegalArgumentException("Version of isearch is low, it doesn't support this operator.");
		addArray(fieldname,NOTIN,values);
	}

	public void notIn(String fieldname, Date[] values) throws Exception {
		if(this.ss.feedinfo.version%1000<132)
			throw new IllegalArgumentException("Version of isearch is low, it doesn't support this operator.");
		if(values.length==0){
			throw new IllegalArgumentException("there values is empty. ");
		}
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(info.isInt64Field()){
			
			byte[] ftv=new byte[7+8*values.length];
			insertStringTo(ftv,0,fieldname,2);
			ftv[2]=NOTIN;
			insertIntTo(ftv,3,values.length);
			for(int i=0;i<values.length;i++){
				insertLongTo(ftv,7+i*8,values[i].getTime());
			}
			addNewOne(ftv);
		}else if(info.isInt32Field()){
			
			byte[] ftv=new byte[7+4*values.length];
			insertStringTo(ftv,0,fieldname,2);
			ftv[2]=NOTIN;
			insertIntTo(ftv,3,values.length);
			for(int i=0;i<values.length;i++){
				insertIntTo(ftv,7+i*4,ArticleHelper.timeToInt32(values[i],info.isUnsign()));
			}
			addNewOne(ftv);
		}else{
			throw new IllegalArgumentException("must be int64 number field or sequence Field."+fieldname);
		}
	}

	public void notIn(String fieldname, byte[][] values) throws Exception {
		if(this.ss.feedinfo.version%1000<132)
			throw new IllegalArgumentException("Version of isearch is low, it doesn't support this operator.");
		if(values.length==0){
			throw new IllegalArgumentException("there values is empty. ");
		}
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(!(info.isByte16Field()||info.isArticleField()))
			throw new IllegalArgumentException(" must be byte16 field or article field."+fieldname);
		byte[] ftv=new byte[7+values.length*16];
		insertStringTo(ftv,0,fieldname,2);
		ftv[2]=NOTIN;
		insertIntTo(ftv,3,values.length);
		for(int j=0;j<values.length;j++){
			int begin = 7+j*16;
			for(int i=0;i<16;i++){
				ftv[i+begin]=values[j][i];
			}
		}
		addNewOne(ftv);
	}

	/**
	 * Enum-typed fields go through the int or byte notIn overloads, which run the version check
	 * again. Category types 5 and 17 go to _andNotCategory, and other types go to
	 * _andNotEqualText.
	 */
	public void notIn(String fieldname, String[] value) throws Exception {
		if(this.ss.feedinfo.version%1000<132)
			throw new IllegalArgumentException("Version of isearch is low, it doesn't support this operator.");
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		switch(info.getType()){
			case 3:
			case 11:
			case 12:
			case 18:{
				List<Integer> l = new ArrayList<Integer>();
				for(int i=0;i<value.length;i++){
					Integer id = ss.getFieldEnumId(fieldname, value[i]);
					if (id != null)
						l.add(id);
					else log.warn("unkown value[" + value[i] + "] of " + fieldname);
				}
		        if(l.size()>0){
		        	int[] vi = new int[l.size()];
		        	for(int i=0;i<l.size();i++){
		        		vi[i] = l.get(i);
		        	}
		        	notIn(fieldname, vi);
		        }
				return;
			}
			case 5:
			case 17:
				_andNotCategory(fieldname,value);
				return;
			case 13:
			case 14:
			case 15:{
				List<Integer> l = new ArrayList<Integer>();
				for(int i=0;i<value.length;i++){
					Integer id = ss.getFieldEnumId(fieldname, value[i]);
					if (id != null)
						l.add(id);
					else log.warn("unkown value[" + value[i] + "] of " + fieldname);
				}
		        if(l.size()>0){
		        	byte[] vi = new byte[l.size()];
		        	for(int i=0;i<l.size();i++){
		        		vi[i] = l.get(i).byteValue();
		        	}
		        	notIn(fieldname, vi);
		        }
				return;
			}
			default:
				_andNotEqualText(fieldname,value);
		}	
	}
	
	/**
	 * Applies the same sorting and parent/child pruning as _andCategory, then stores the result as
	 * a NOTIN term.
	 */
	private void _andNotCategory( String fieldname, String[] vs) throws Exception
	{
		if (vs.length == 0){
			throw new IllegalArgumentException("there values is empty. " + fieldname);
		}
		
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(!info.isCateField())
			throw new IllegalArgumentException("Category operate must be category field."+fieldname);
		//去掉重复值以及已被父分类包含的子分类
		Arrays.sort(vs);
		List<String> list = new ArrayList<String>(vs.length);
		for(int i=0;i<vs.length;i++){
			if(!cateIn(vs[i], list) ){
				list.add(vs[i]);
			}
		}
		String[] values = list.toArray(new String[list.size()]);
		addNewOne_String(info, NOTIN,values);
	}

	/**
	 * Accepts the same field types as _andEqualText, but stores the values under NOTIN.
	 */
	private void _andNotEqualText(String fieldname, String[] values) throws Exception {
		if (values.length == 0){
			throw new IllegalArgumentException("there values is empty. " + fieldname);
		}
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(!(info.isVarcharField() || info.getType()==16))
			throw new IllegalArgumentException(" the field must be varchar or keywords field ."+fieldname);
		addNewOne_String(info,NOTIN,values);
	}
	
	/**
	 * The version gate is the same as for notIn. addOperation then picks the payload width from
	 * the field type, so the mask is widened or narrowed to fit.
	 */
	public void bitAnd(String fieldname, byte num) throws Exception {
		if(this.ss.feedinfo.version%1000<132)
			throw new IllegalArgumentException("Version of isearch is low, it doesn't support this operator.");
		addOperation(fieldname, BITAND, num);
	}
	
	public void bitAnd(String fieldname, int num) throws Exception {
		if(this.ss.feedinfo.version%1000<132)
			throw new IllegalArgumentException("Version of isearch is low, it doesn't support this operator.");
		addOperation(fieldname, BITAND, num);
	}
	
	public void bitAnd(String fieldname, long num) throws Exception  {
		if(this.ss.feedinfo.version%1000<132)
			throw new IllegalArgumentException("Version of isearch is low, it doesn't support this operator.");
		addOperation(fieldname, BITAND, num);
	}
	
	/**
	 * Keeps the low 10 bits of host_sn and adds 1024, so the result is always between 1024 and
	 * 2047. host_sn 5 gives 1029, and 1029 also gives 1029.
	 */
	public void setFocusOn(int host_sn){
		this.header.focusOn = (short)(1024+(host_sn&0x3FF));
	}
	
	/**
	 * Shared by the single-Date comparisons. The field must be a time field; int32 storage uses
	 * timeToInt32 and int64 storage uses milliseconds.
	 */
	private void addOperation( String fieldname, Date one, byte operator) throws Exception{
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(!info.isTime()){
			throw new IllegalArgumentException("field["+fieldname+"] is not a time field");
		}
		if(info.isInt32Field()){
			addNewOne_int(info,operator,ArticleHelper.timeToInt32(one,info.isUnsign()));
		}else if(info.isInt64Field()){
			addNewOne_long(info,operator,one.getTime());
		}else{
			throw new IllegalArgumentException(operator_names[operator]+" operate must be int64 or int32 field."+fieldname);
		}
	}
	
	/**
	 * The byte is sign-extended for int and int64 fields and stored as-is for bit fields.
	 */
	private void addOperation( String fieldname, byte operator, byte num)throws Exception {
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(info.isIntField()){
			addNewOne_int(info,operator,num);
		}else if(info.isInt64Field()){
			addNewOne_long(info,operator,num);
		}else if(info.isBitField()){
			addNewOne_byte(info,operator,num);
		}else{
			throw new IllegalArgumentException("The field["+fieldname+"] doesn't support "+operator_names[operator]+" operate.");
		}
	}
	
	/**
	 * Bit fields keep only the low byte, so 257 is stored as 1.
	 */
	private void addOperation( String fieldname, byte operator, int num)throws Exception {
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(info.isIntField()){
			addNewOne_int(info,operator,num);
		}else if(info.isInt64Field()){
			addNewOne_long(info,operator,num);
		}else if(info.isBitField()){
			addNewOne_byte(info,operator,(byte)num);
		}else{
			throw new IllegalArgumentException("The field["+fieldname+"] doesn't support "+operator_names[operator]+" operate.");
		}
	}
	
	/**
	 * Int32 time fields are tested before plain int fields, so a long passed to them goes through
	 * timeToInt32 rather than an (int) cast.
	 */
	private void addOperation( String fieldname, byte operator, long num)throws Exception {
		FieldInfo info=ss.getInfos().find(fieldname);
		if(info==null)
			throw new IllegalArgumentException("there is no field named: "+fieldname);
		if(info.isInt32TimeField()){
			addNewOne_int(info,operator,ArticleHelper.timeToInt32(num,info.isUnsign()));
		}else if(info.isIntField()){
			addNewOne_int(info,operator,(int)num);
		}else if(info.isInt64Field()){
			addNewOne_long(info,operator,num);
		}else if(info.isBitField()){
			addNewOne_byte(info,operator,(byte)num);
		}else{
			throw new IllegalArgumentException("The field["+fieldname+"] doesn't support "+operator_names[operator]+" operate.");
		}
	}

	public String getHeatFunc() {
		return heatFunc;
	}
}
