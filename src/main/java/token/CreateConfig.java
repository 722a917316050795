/*
 * Writes a fixed four-field description (ID, RQ, TI, TX) to searchlib.config in the working
 * directory. addnews and tfidf build the same list except for the type numbers given to TI and TX.
 * Each then sets the sort number, renumbers each field's sn to its list position, and writes the
 * field count, each field's ISO-8859-1 bytes and the sort number, in that order. Each call
 * overwrites the same file, and main runs only tfidf.
 */
package token;

import com.veldania.common.ByteBuffer;
import com.veldania.search.core.db.struct.FieldInfo;
import com.veldania.search.core.db.struct.FieldInfos;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 生成 searchlib.config 配置文件
 */
public class CreateConfig {

	public static void addnews() throws Exception {
		FieldInfos infos = new FieldInfos();
		infos.add(new FieldInfo(0, "ID", 6, 1, false, false, true, true, false,
				true));
		infos.add(new FieldInfo(1, "RQ", 3, 1, false, false, true, true, true,
				true));
		infos.add(new FieldInfo(2, "TI", 1, 1, false, true, false, false, false,
				true));
		infos.add(new FieldInfo(3, "TX", 7, 1, false, true, false, false, false,
				true));

		infos.setSortno(1);
		// Sets each field's sn to its position in the list, so ID gets 0 and TX gets 3.
		for (int i = 0; i < infos.size(); i++) {
			FieldInfo fi = infos.get(i);
			fi.setSn(i);
		}

		ByteBuffer buf = new ByteBuffer();
		// The count goes first so a reader knows how many field records follow before the trailing
		// sort number.
		buf.append(infos.size());
		for (FieldInfo info : infos.getInfos()) {
			buf.append(info.toByteBuffer("ISO-8859-1"));
		}
		buf.append(infos.getSortno());

		FileOutputStream out = new FileOutputStream(new File("searchlib.config"));
		out.write(buf.array(), 0, buf.getUsed());
		out.close();
	}

	public static void tfidf() throws Exception {
		FieldInfos infos = new FieldInfos();
		infos.add(new FieldInfo(0, "ID", 6, 1, false, false, true, true, false,
				true));
		infos.add(new FieldInfo(1, "RQ", 3, 1, false, false, true, true, true,
				true));
		// This method gives TI type 9 and TX type 1, where addnews uses 1 and 7; that is the only
		// difference between the two outputs.
		infos.add(new FieldInfo(2, "TI", 9, 1, false, true, false, false, false,
				true));
		infos.add(new FieldInfo(3, "TX", 1, 1, false, true, false, false, false,
				true));
		infos.setSortno(1);
		for (int i = 0; i < infos.size(); i++) {
			FieldInfo fi = infos.get(i);
			fi.setSn(i);
		}
		ByteBuffer buf = new ByteBuffer();
		buf.append(infos.size());
		for (FieldInfo info : infos.getInfos()) {
			buf.append(info.toByteBuffer("ISO-8859-1"));
		}
		buf.append(infos.getSortno());
		FileOutputStream out = new FileOutputStream(new File("searchlib.config"));
		out.write(buf.array(), 0, buf.getUsed());
		out.close();
	}

	public static void main(String[] argv) throws Exception {
		tfidf();
		System.out.println("ok");
	}
}
