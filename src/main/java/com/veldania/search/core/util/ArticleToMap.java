/*
 * Renders an Article back into a map of field names to strings, walking the schema in FieldInfos
 * order and choosing a format by type code. Time fields are written as "yyyy-MM-dd HH:mm:ss"
 * through a per-thread formatter, byte arrays as hex, and other values as strings. Empty strings,
 * null values and zero longs are left out, so the map holds only fields that carry a value.
 */
package com.veldania.search.core.util;

import com.veldania.common.VConvert;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.db.struct.FieldInfo;
import com.veldania.search.core.db.struct.FieldInfos;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ArticleToMap {
	
	FieldInfos infos ;
	public ArticleToMap(FieldInfos infos)
	{
		this.infos = infos;
	}
	
	ThreadLocal<SimpleDateFormat> sdf = new ThreadLocal<SimpleDateFormat>() 
	{ 
		@Override 
		protected SimpleDateFormat initialValue() 
		{ 
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		} 
	};
	
	public Map<String,String> toMap(Article a)
	{
		Map<String,String> m=new HashMap<String,String>();
		
		for(int ii=0;ii<infos.size();ii++)
		{
			FieldInfo fi=infos.get(ii);
			switch(fi.getType()) {
			case 1:
			case 2:
			case 5:
			case 7:
			case 9:
			case 16:
			case 17:
				String v=a.getString(fi.getName());
				if(v!=null && v.length()>0)
					m.put(fi.getName(), v);
				break;
				
			case 3:
			case 11:
			case 12:
			case 18:
				if(fi.isTime())
				{
					Date dv=a.getDate(fi.getName());
					if(dv!=null)
						m.put(fi.getName(), sdf.get().format(dv));
				}
				else
				{
					v=a.getString(fi.getName());
					if(v!=null && v.length()>0)
						m.put(fi.getName(), v);
				}
				break;
			
			case 4:
				if(fi.isTime())
				{
					Date dv=a.getDate(fi.getName());
					if(dv!=null)
						m.put(fi.getName(), sdf.get().format(dv));
				}
				else
				{
					// A stored 0 cannot be told apart from an unset value here, so it is omitted
					// from the map.
					long vv=a.getLong(fi.getName());
					if(vv!=0)
						m.put(fi.getName(),String.valueOf(vv));
				}
				break;
				
			case 6:
				{
					// This field is written whether or not it is a native ID.
					long cv=a.getLong(fi.getName());
					if(cv!=0)
						m.put(fi.getName(),String.valueOf(cv));
				}
				break;
				
			case 8:
			case 10:
				// A non-null empty array is still put, unlike empty strings in the other branches.
				byte[] bv=a.getByteArray(fi.getName());
				if(bv!=null)
					m.put(fi.getName(),VConvert.byteArrayToHex(bv,0,bv.length));
				
				break;
				
			case 13:
			case 14:
			case 15:
				v=a.getString(fi.getName());
				if(v!=null && v.length()>0)
					m.put(fi.getName(), v);
				break;
				
				
			default:
				break;
			}
		}

		return m;
	}
	
}
