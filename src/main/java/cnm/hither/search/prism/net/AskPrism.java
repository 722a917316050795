/*
 * Sends Prism commands over a caller-supplied BaseConn and decodes the raw byte replies. The mode
 * and clear commands carry no payload, while addTerm and docRun send the used part of the
 * serialized term or article. A null reply is returned as null by every method except docRun,
 * which throws with the connection's error message.
 */
package cnm.hither.search.prism.net;

import com.veldania.common.ByteBuffer;
import com.veldania.common.VConvert;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.net.control.BaseConn;
import com.veldania.search.core.net.control.ControlerVariable;
import com.veldania.search.core.query.Term;

public class AskPrism {
	BaseConn conn = null;

	  public AskPrism(BaseConn conn) {
	    this.conn = conn;
	  }
	  
	  public Boolean changeToEditMode()  throws Exception {
		    byte buf[] = conn.runCommand(ControlerVariable.OPT_PRISM_EDIT_MODE);
		    if(buf == null) {
		      return null;
		    }
		    // Only the first reply byte is read; 1 means true, any other value false.
		    return (buf[0]==1);
	  }
	  
	  public Boolean changeToWorkMode()  throws Exception {
		    byte buf[] = conn.runCommand(ControlerVariable.OPT_PRISM_WORK_MODE);
		    if(buf == null) {
		      return null;
		    }
		    return (buf[0]==1);
	  }
	  
	  public Integer clearTerm()  throws Exception {
		    byte buf[] = conn.runCommand(ControlerVariable.OPT_PRISM_CLEAR_TERM);
		    if(buf == null) {
		      return null;
		    }
		    // The count is decoded from the start of the reply.
		    return VConvert.bytes2Int(buf);
	  }
		
	  public Integer addTerm(Term term)  throws Exception {
		  ByteBuffer bb = term.toByteBuffer();
		  byte buf[] = conn.runCommand(ControlerVariable.OPT_PRISM_ADD_TERM,bb.array(),bb.getUsed());
		  if(buf == null) {
			  return null;
		  }
		  return VConvert.bytes2Int(buf);
	  }  
	  
	  public int[] docRun(Article article)  throws Exception {
		  ByteBuffer bb = article.toByteBuffer();
		  byte buf[] = conn.runCommand(ControlerVariable.OPT_PRISM_DOC_RUN,bb.array(),bb.getUsed());
		  if(buf == null) {
			  throw new Exception(conn.getErrMsg());
		  }
		  // reply: status, count, then count ints
		  int mode = VConvert.bytes2Int(buf);
		  // A status of zero or below returns null rather than an empty array.
		  if(mode<=0){
			  return null;
		  }
		  int num = VConvert.bytes2Int(buf, 4);
		  // Rejects a count that would read past the reply: with a 20-byte reply, (20 - 8) / 4 =
		  // 3, so at most 3 values are read, from offsets 8, 12 and 16.
		  if(num < 0 || num > (buf.length - 8) / 4){
			  throw new Exception("invalid docRun reply: count " + num + ", length " + buf.length);
		  }
		  int[] v = new int[num];
		  for(int i =0;i<num;i++){
			  v[i] = VConvert.bytes2Int(buf, 8+4*i);
		  }
		  return v;
		  
	  } 
	  
}
