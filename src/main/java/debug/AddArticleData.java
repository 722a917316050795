/*
 * Feeds pre-built article data files from one directory into the search system, a window of files
 * at a time. feed initializes the SearchSystem singleton and reads each chosen file through an
 * SSDataReader. Every article goes to addArticle, and then it waits and commits before moving to
 * the next file.
 */
package debug;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.Configuration;

import java.io.File;
import java.util.Comparator;

public class AddArticleData
{

  class FileComparator implements Comparator<File>
  {
    @Override
    public int compare(File o1, File o2)
    {
      return o1.getName().compareTo(o2.getName());
    }
  }

  int begin;
  int addnum;

  public AddArticleData(int begin, int addnum)
  {
    this.begin = begin;
    this.addnum = addnum;
  }

  public void feed(String path) throws Exception
  {
    Configuration cfg = new Configuration();

    SearchSystem.init(cfg);
    SearchSystem ss = SearchSystem.getInstance();

    File root = new File(path);
    File[] fs = root.listFiles();
    if (fs == null)
    {
      throw new Exception(path + " is not a directory");
    }

    // Files are picked by array index, starting at begin, for at most addnum entries, and the loop
    // stops early at the end of the listing; for example begin 0 and addnum 2000 over 5 files
    // feeds indices 0 to 4.
    for (int i = begin; i < fs.length && i < begin + addnum; i++)
    {
      System.out.println("[" + i + "]" + fs[i].getName());
      SSDataReader dr = new SSDataReader(ss);
      dr.open(fs[i].getAbsolutePath());
      try
      {
        while (true)
        {
          Article a = dr.next();
          if (a == null)
          {
            break;
          }
          ss.addArticle(a);
        }
      }
      finally
      {
        // The reader is closed even when reading or adding an article throws.
        dr.close();
      }
      // Commit runs once per file after the wait, so if a later file throws, the files before it
      // have already been committed.
      ss.waitUntilFeedOver();
      ss.commit();
    }
  }

  public static void main(String argv[]) throws Exception
  {

    String path = "idx_000JTB";

    System.out.println("AddArticleData [data_path]");

    if (argv.length > 0)
    {
      path = argv[0];
    }
    System.out.println(" data_path=" + path);

    Thread.sleep(2000);
    AddArticleData aad = new AddArticleData(0, 2000);
    aad.feed(path);
  }
}
