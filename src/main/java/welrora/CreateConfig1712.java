/*
 * Builds the field list for the search library, rejects it if any field name repeats, and writes
 * it to searchlib.config in the working directory. main gets the list from createFieldInfos, which
 * numbers the fields in the order they are added. createFieldInfos passes each type number to
 * createFieldInfo, which picks the constructor flags for that type. The file holds the field
 * count, then each field's bytes encoded as ISO-8859-1, then the sort number.
 */
package welrora;

import com.veldania.common.ByteBuffer;
import com.veldania.search.core.db.struct.FieldInfo;
import com.veldania.search.core.db.struct.FieldInfos;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 生成 searchlib.config 配置文件, 并检查域名是否重复.
 */
public class CreateConfig1712 
{
	public static void main(String[] args) throws Exception 
	{
		FieldInfos infos = createFieldInfos();
		infos.setSortno(2);

		// Compares each field with every earlier one. If ID were added at positions 0 and 5, the
		// pass with i=5 and j=0 would throw before anything is written, so no partial file is left
		// behind.
		for (int i = 1; i < infos.size(); i++) 
		{
			FieldInfo fii = infos.get(i);
			for (int j = 0; j < i; j++) 
			{
				FieldInfo fij = infos.get(j);
				if (fii.getName().equals(fij.getName())) 
				{
					throw new Exception(fii.getName()+" used twice.");
				}
			}
		}
		// The count must precede the records and the sort number must follow them, matching the
		// layout CreateConfig writes.
		ByteBuffer buf = new ByteBuffer();
		buf.append(infos.size());
		for (FieldInfo info : infos.getInfos()) 
		{
			buf.append(info.toByteBuffer("ISO-8859-1"));
		}
		buf.append(infos.getSortno());

		FileOutputStream out = new FileOutputStream(new File("searchlib.config"));
		out.write(buf.array(), 0, buf.getUsed());
		out.close();
		
		System.out.println("complete!");
	}
	
	/**
	 * Stored field names come from these constants through toString, so renaming a constant
	 * renames the field in the file.
	 */
	enum Field
	{
		ID,TI,RQ,AU,TX,UR,
		DM,CH,LC,EM,MT,MD,
		DL,CC,TH,AA,HO,HL,
		CL,OL,TE,TT,SP,NR,
		NS,NT,IL,VL,VN,RN,ZN,PN;
	}
	
	static FieldInfos createFieldInfos()
	{
		FieldInfos infos = new FieldInfos();
		// The post-increment gives each field the next position: ID is 0, TI is 1, RQ is 2 and so
		// on to PN at 31. Moving a line therefore renumbers every field after it.
		int index = 0;
		infos.add(createFieldInfo(index++, Field.ID , 6, true));
		infos.add(createFieldInfo(index++, Field.TI , 1));
		infos.add(createFieldInfo(index++, Field.RQ , 3, true));
		infos.add(createFieldInfo(index++, Field.AU , 2));
		infos.add(createFieldInfo(index++, Field.TX , 7, true));
		infos.add(createFieldInfo(index++, Field.UR , 2));
		
		infos.add(createFieldInfo(index++, Field.DM , 2));
		infos.add(createFieldInfo(index++, Field.CH , 2, true));
		infos.add(createFieldInfo(index++, Field.LC , 5, true));
		infos.add(createFieldInfo(index++, Field.EM , 11, true));
		infos.add(createFieldInfo(index++, Field.MT , 11, true));
		infos.add(createFieldInfo(index++, Field.MD , 11, true));
		
		infos.add(createFieldInfo(index++, Field.DL , 11, true));
		infos.add(createFieldInfo(index++, Field.CC , 11, true));
		infos.add(createFieldInfo(index++, Field.TH , 2));
		infos.add(createFieldInfo(index++, Field.AA , 2));
		infos.add(createFieldInfo(index++, Field.HO , 2));
		infos.add(createFieldInfo(index++, Field.HL , 13, true));
		
		infos.add(createFieldInfo(index++, Field.CL , 13, true));
		infos.add(createFieldInfo(index++, Field.OL , 13, true));
		infos.add(createFieldInfo(index++, Field.TE , 13, true));
		infos.add(createFieldInfo(index++, Field.TT , 16));
		infos.add(createFieldInfo(index++, Field.SP , 2));
		infos.add(createFieldInfo(index++, Field.NR , 16));
		
		infos.add(createFieldInfo(index++, Field.NS , 16));
		infos.add(createFieldInfo(index++, Field.NT , 16));
		infos.add(createFieldInfo(index++, Field.IL , 9));
		infos.add(createFieldInfo(index++, Field.VL , 9));
		infos.add(createFieldInfo(index++, Field.VN , 3));
		infos.add(createFieldInfo(index++, Field.RN , 3));
		
		infos.add(createFieldInfo(index++, Field.ZN , 3));
		infos.add(createFieldInfo(index++, Field.PN , 3));
		
		return infos;
	}
	
	/**
	 * Overload for fields whose cached flag is false.
	 */
	private static FieldInfo createFieldInfo(int index,Field field,int type)
	{
		return createFieldInfo(index, field, type, false);
	}

	// 按域类型设置各标志, 未知类型返回 null
	private static FieldInfo createFieldInfo(int index,Field field,
			int type,boolean cached)
	{
		FieldInfo info = null;
		switch (type) 
		{
		// Types that share a case label get identical flags; within types 3 and 4 only RQ differs.
		case 1:
			info = new FieldInfo(index, field.toString(), type, 
					1, cached, true, false, false, false, true);
			
			break;
		case 5:
		case 2:
			info = new FieldInfo(index, field.toString(), 
					type, 1, cached, false, true, false, false, true);
			break;
		case 3:
		case 4:
			if("RQ".equals(field.toString()))
				// RQ 域额外打开一个标志
				info = new FieldInfo(index, field.toString(), type,
						1, cached, false, true, true, true, true);
			else
				info = new FieldInfo(index, field.toString(), type,
							1, cached, false, true, false, false, true);
			break;
		// Types 6 and 7 call a constructor that takes an extra int after the first 1, so every
		// later argument shifts one place compared with the other cases.
		case 6:
			info = new FieldInfo(index, field.toString(), type,
					1, 1, cached, false, true, false, false, true);
			break;	
		case 7:
			info = new FieldInfo(index, field.toString(), type, 
					1, 1, cached, true, false, false, false, true);
			break;
		// Unlike the other cases, this case does not pass the cached argument; false is passed in
		// its place.
		case 9:
			info = new FieldInfo(index,field.toString(), type, 
					1, false, false, false, false, false, true);
			break;
		// Types 11 and 13 are the only ones that set the fourth boolean without the RQ special
		// case.
		case 11:
		case 13:
			info = new FieldInfo(index, field.toString(), type, 
					1, cached, false, true, true, false, true);
			break;
		case 16:
			info = new FieldInfo(index, field.toString(), type, 
					1, cached, false, true, false, false, true);
			break;
		}
		return info;
	}
}
