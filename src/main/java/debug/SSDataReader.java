/*
 * Reads articles from a data file of length-prefixed records. Each record is a four-byte prefix,
 * turned into a length by VConvert.bytes2Int, followed by that many bytes that Article.fillIn
 * decodes. Callers open a file, call next until it returns null, then close.
 */
package debug;

import com.veldania.common.VConvert;
import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.Configuration;

import java.io.File;
import java.io.FileInputStream;

public class SSDataReader
{
	SearchSystem _ss;

	FileInputStream in;

	public SSDataReader(SearchSystem _ss) throws Exception
	{
		this._ss = _ss;
	}

	public void open(String datafn) throws Exception
	{
		in = new FileInputStream(new File(datafn));
	}

	/**
	 * This buffer is reused for every record's length prefix, so one reader must not be shared
	 * between threads.
	 */
	byte[] lenbb = new byte[4];

	public Article next() throws Exception
	{
		if (in == null)
		{
			return null;
		}
		// At end of file on a record boundary the stream is closed and set to null, so later next
		// calls return null at once and close has nothing left to close.
		int len = in.read(lenbb, 0, 4);
		if (len == -1)
		{
			in.close();
			in = null;
			return null;
		}

		if (4 != len)
		{
			throw new Exception("file format error");
		}
		int alen = VConvert.bytes2Int(lenbb);
		byte[] buff = new byte[alen];
		int rlen = in.read(buff, 0, alen);
		if (rlen != alen)
		{
			throw new Exception("file format error");
		}

		Article a = new Article(_ss);
		a.fillIn(buff, 0, rlen);
		return a;
	}

	public void close() throws Exception
	{
		if (in != null)
			in.close();
		in = null;
	}

	public static void main(String argv[]) throws Exception
	{
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);
		SearchSystem ss = SearchSystem.getInstance();

		SSDataReader dr = new SSDataReader(ss);
		dr.open("E:\\zhonghong\\bin\\idx_000JTB\\idx_000H4H.dat");
		while (true)
		{
			Article a = dr.next();
			if (a == null)
			{
				break;
			}
			System.out.println(a);
		}
		dr.close();
	}
}
