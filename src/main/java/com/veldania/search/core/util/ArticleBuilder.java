/*
 * Turns a map of field names to text values into an Article for the search system's schema. The
 * constructor indexes every FieldInfo by name once. fromMap then looks up each entry, picks a
 * conversion from the field's numeric type code, and stores the result with Article.setValue. Enum
 * names are tried before numbers, and time fields accept "now", a "yyyy-MM-dd HH:mm:ss" string or
 * an epoch number. The protected helpers turn parse failures into 0 with a console message instead
 * of an exception.
 */
package com.veldania.search.core.util;

import com.veldania.common.VConvert;
import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.db.struct.FieldInfo;
import com.veldania.search.core.db.struct.FieldInfos;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class ArticleBuilder {
	SearchSystem ss;
	public ArticleBuilder(SearchSystem ss)
	{
		this.ss=ss;
		
		FieldInfos infos=ss.getInfos();
		for(int i=0;i<infos.size();i++)
		{
			FieldInfo fi=infos.get(i);
			fmap.put(fi.getName(), fi);
		}
	}
	
	/**
	 * SimpleDateFormat keeps mutable state, so each thread gets its own instance.
	 */
	ThreadLocal<SimpleDateFormat> sdf = new ThreadLocal<SimpleDateFormat>() 
	{ 
		@Override 
		protected SimpleDateFormat initialValue() 
		{ 
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		} 
	}; 
	
	Map<String,FieldInfo> fmap=new HashMap<String,FieldInfo>();
	public Article fromMap(Map<String,String> map) throws Exception
	{
		if(map==null)
			return null;
		
		Article a=new Article(ss);
		for( Map.Entry<String, String> en:map.entrySet())
		{
			// Keys are upper-cased before lookup, so an entry matches only a field whose stored
			// name has that form; unknown keys are skipped.
			String fn=en.getKey().toUpperCase();
			FieldInfo fi=fmap.get(fn);
			if(fi==null)
				continue;
			
			String vstr=en.getValue();
			switch(fi.getType()) {
			case 1:
			case 2:
			case 5:
			case 7:
			case 9:
			case 16:
			case 17:
				a.setValue(fi.getName(), vstr);
				break;
				
			case 8:
			case 10:
				a.setValue(fi.getName(), VConvert.hexToByteArray(vstr));
				break;
				
			case 3:
			case 11:
			case 12:
			case 18:
				// A registered enum name for the field wins over numeric parsing.
				Integer vid=ss.getFieldEnumId(fi.getName(), vstr.trim());
				if(vid!=null)
					a.setValue(fi.getName(), vid.intValue());
				else
				{
					// These int time fields hold seconds. "now" gives the current epoch seconds,
					// and a '-' after the first character marks a date string. Anything else goes
					// to timeToInt32, so a leading minus is read as part of a number.
					if(!fi.isTime())
					a.setValue(fi.getName(), VConvert_str2Int(vstr, fi));
					else if(vstr.equalsIgnoreCase("now"))
						a.setValue(fi.getName(), 
								(int)(System.currentTimeMillis()/1000));
					else if (vstr.indexOf("-") > 0)
						a.setValue(fi.getName(), ArticleHelper.timeToInt32(sdf_parse(vstr,sdf.get(),fi),fi.isUnsign()));
					else
						a.setValue(fi.getName(), timeToInt32(vstr, fi));
				}
				break;
			
			case 4:
				// For this long type, time fields hold milliseconds, so "now" keeps full
				// precision.
				if(!fi.isTime())
					a.setValue(fi.getName(), VConvert_str2Long(vstr, fi));
				else if(vstr.equalsIgnoreCase("now"))
					a.setValue(fi.getName(), System.currentTimeMillis());
				else if (vstr.indexOf("-") > 0) //2013-02-03 12:23:45
				{
					long vl =  sdf_parse(vstr,sdf.get(),fi);
					a.setValue(fi.getName(), vl);
				}
				else if(vstr.length() == 10) //seconds
				{
					// A ten-character value is read as epoch seconds, so "1700000000" becomes
					// 1700000000000; other lengths are kept as milliseconds.
					long v=VConvert_str2Long(vstr, fi);
					v = v*1000L;
					a.setValue(fi.getName(), v);
				}
				else //milliseconds
				{
					long v=VConvert_str2Long(vstr, fi);
					a.setValue(fi.getName(), v);
				}
				break;
				
			case 6:
				// Native ID fields are left unset. This branch calls VConvert without the catching
				// wrapper, so a parse error propagates out of fromMap.
				if(!fi.isNativeID())
					a.setValue(fi.getName(), 
						VConvert.str2Long(vstr));
				break;
				
			case 13:
			case 14:
			case 15:
				// The same enum-first rule applies here, but the result is narrowed to a byte, so
				// an id of 200 would wrap to -56.
				vid=ss.getFieldEnumId(fi.getName(), vstr.trim());
				if(vid!=null)
					a.setValue(fi.getName(), (byte)vid.intValue());
				else
					a.setValue(fi.getName(), VConvert_str2Byte(vstr, fi));
				break;

				
			default:
					continue;
			}
		}
		return a;
	}
	
	protected long VConvert_str2Long(String vstr, FieldInfo fi) {
		try {
			return VConvert.str2Long(vstr);
		}
		catch(Exception e)
		{
			System.out.println("str2Long("+vstr+") failed for " + fi.getName() + " : " + e.toString());
			e.printStackTrace();
			return 0;
		}
		
	}
	
	protected int VConvert_str2Int(String vstr, FieldInfo fi) {
		try {
			return VConvert.str2Int(vstr);
		}
		catch(Exception e)
		{
			System.out.println("str2Int("+vstr+") failed for " + fi.getName() + " : " + e.toString());
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * For example, "1700000000" becomes 1700000000000 ms and then 1700000000 s, while a 13-digit
	 * millisecond value is only divided by 1000; unparsable input gives 0.
	 */
	protected int timeToInt32(String value, FieldInfo fi) {
		
		boolean unsign = fi.isUnsign();
		if(value == null)
			return 0;
		long l = 0;
		try {
			l = Long.parseLong(value);
			
		}catch (Exception e) {
			System.out.println("timeToInt32("+value+") failed for " + fi.getName() + " : " + e.toString());
			e.printStackTrace();
			return 0;
		}
		
		
		if(value.length() == 10) 
			l = l*1000L;
		return ArticleHelper.timeToInt32(l, unsign);
	}

	protected long  sdf_parse(String date, SimpleDateFormat sdf, FieldInfo fi) {
		try {
			return sdf.parse(date).getTime();
		}
		catch(Exception e)
		{
			System.out.println("str2Byte("+date+") failed for " + fi.getName() + " : " + e.toString());
			e.printStackTrace();
			return 0;
		}

	}

	protected byte VConvert_str2Byte(String vstr, FieldInfo fi) {
		try {
			return VConvert.str2Byte(vstr);
		}
		catch(Exception e)
		{
			System.out.println("str2Byte("+vstr+") failed for " + fi.getName() + " : " + e.toString());
			return 0;
		}
	}
}
