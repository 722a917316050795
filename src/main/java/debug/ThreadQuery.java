/*
 * Load-tests querying by running several threads that each send many TX queries to the shared
 * SearchSystem singleton. init must run before run, because it initializes the search system and
 * creates the thread array. run starts one Worker per slot and joins them all. The suc and err
 * counters are updated under a lock on the outer instance and report how many threads finished or
 * failed.
 */
package debug;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.query.Hits;
import com.veldania.search.core.query.Term;

import demo.AddArticleDemo;

import java.text.SimpleDateFormat;

public class ThreadQuery
{
  static int run_num_in_thread = 300000;

  int num = 100; // 测试的线程数

  Thread[] threads;

  int err;

  int suc;

  /**
   * The argument replaces the default thread count of 100.
   */
  public ThreadQuery(int i)
  {
    this.num = i;
  }

  public void init() throws Exception
  {
    Configuration cfg = new Configuration();
    SearchSystem.init(cfg);
    threads = new Thread[num];

    err = 0;
    suc = 0;
  }

  public void query(String key) throws Exception
  {
    SearchSystem ss = SearchSystem.getInstance();
    Hits hits = ss.query(createCriteria(ss, key));

    System.out.println(hits);
  }
  
  public Term createCriteria(SearchSystem ss, String k) throws Exception
  {
    long id = 13511009335509179L;

    Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
    term.andText("TX", k);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    term.greatThan("RQ", sdf.parse("2017-5-14 12:19"));
    term.setStart(0);
    term.setAskNum(5);
    System.out.println(term);
    return term;
  }

  public void run(String key) throws Exception
  {
    for (int i = 0; i < num; i++)
    {
      // All threads are started before any is joined, so they query at the same time.
      threads[i] = new Worker(i, key);
      threads[i].start();
    }

    for (int i = 0; i < num; i++)
    {
      threads[i].join();
    }
  }

  class Worker extends Thread
  {
    int no;

    String key;

    public Worker(int i, String key)
    {
      this.no = i;
      this.key = key;

    }

    @Override
    public void run()
    {
      try
      {
        for (int i = 0; i < run_num_in_thread; i++)
        {

          key = AddArticleDemo.getText(2);
          query(key);
        }
        synchronized (ThreadQuery.this)
        {
          suc++;
        }
        System.out.println("thread " + no + " over");
      }
      catch (Exception e)
      {
        // The first exception ends this thread's loop and is counted in err instead of suc.
        System.out.println(e);
        synchronized (ThreadQuery.this)
        {
          err++;
        }
      }
    }
  }

  public static void main(String args[]) throws Exception
  {
    ThreadQuery tq = new ThreadQuery(3);
    tq.init();
    String key = "的";
    tq.run(key);
    // Reading the counters here gives the final totals because run has joined every thread; with
    // three threads, suc plus err is 3.
    System.out.println("over success:" + tq.suc + " failed:" + tq.err);
  }

}
