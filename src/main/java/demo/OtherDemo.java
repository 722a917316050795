/*
 * Initializes the SearchSystem singleton from a default Configuration in the constructor, then
 * main prints the server register state it reports; init must run before getInstance, so
 * construction comes first.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.server.state.ServerRegisterState;

public class OtherDemo {
  SearchSystem ss = null;  
  public OtherDemo() throws Exception{
    Configuration cfg = new Configuration();
    SearchSystem.init(cfg);
    ss = SearchSystem.getInstance();
  }
  
  private void queryRegisterState() throws Exception{
    ServerRegisterState regState = ss.queryRegisterState();
    System.out.println(regState);
  }
  

  public static void main(String[] args) throws Exception{
    OtherDemo demo = new OtherDemo();
    demo.queryRegisterState();
  }
}
