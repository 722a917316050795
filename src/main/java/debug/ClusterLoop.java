/*
 * Repeats a cluster demo query forever, printing any exception's stack trace and carrying on.
 */
package debug;

import demo.ClusterDemo;

public class ClusterLoop
{
  public static void main(String argv[]) throws Exception
  {
    ClusterDemo demo1 = new ClusterDemo();
    while (true)
    {
      try
      {
        demo1.query("深圳");

      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
