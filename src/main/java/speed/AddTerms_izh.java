/*
 * Loads query terms from a text file into the PrismSystem singleton. main switches to edit mode,
 * clears all terms, adds one term per file line through add, then switches back to work mode and
 * prints the mode and term total.
 */
package speed;

import cnm.hither.search.prism.PrismSystem;
import cnm.hither.search.prism.conf.PrismConf;

import com.veldania.search.core.query.Term;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class AddTerms_izh {
	

	public static void add(String filename) throws Exception{
		PrismSystem ps= PrismSystem.getInstance();
		BufferedReader r=new BufferedReader(new FileReader(new File(filename)));
		String line=r.readLine();//ignore 1st line
		for(line=r.readLine();line!=null;line=r.readLine()){
			line=to_search_str(line);
			try{
				Term term= new Term(ps, Term.Sorter.date, Term.Counter.no);
				term.andText("TX", line);
				term.setStart(0);
				term.setAskNum(10);
				int id=ps.addTerm(term);
				System.out.println("add term id:"+id);
			}catch(Exception e){			
				System.out.println(e);
			}
		}	
		r.close();
	}

	// rewrites groups next to '*', like "*(a|b)" or "(a|b)*", into "{a,b}"
	private static String to_search_str(String line) {
		// strb gains exactly one char per input char, so the indices lastL, lastR and i taken from
		// line are also valid positions in strb for setCharAt.
		StringBuffer strb=new StringBuffer();
		int lastL=0,lastR=0;
		char lastC=0;
		boolean find=false;
		for(int i=0;i<line.length();i++){
			char c=line.charAt(i);
			switch(c){
				case '*': 
					// For "(a|b)*" the ')' index was kept in lastR, so the already appended
					// brackets and pipes are rewritten in place, giving "{a,b}*".
					if(lastC==')'){
						strb.setCharAt(lastR, '}');
						strb.setCharAt(lastL, '{');
						for(int j=lastL+1;j<lastR;j++){
							if(strb.charAt(j)=='|'){
								strb.setCharAt(j, ',');
							}
						}
					}
					break;
				case '(': 
					// For "*(a|b)" find is set here and the next ')' does the rewrite, giving
					// "*{a,b}" with the '*' kept.
					if(lastC=='*'){
						find=true;
					}
					lastL=i;
					break;
				case ')': 
					if(find){
						find=false;
						strb.setCharAt(lastL, '{');						
						for(int j=lastL+1;j<i;j++){
							if(strb.charAt(j)=='|'){
								strb.setCharAt(j, ',');
							}
						}	
						c='}';
						break;
					}
					lastR=i;break;
			}
			strb.append(c);
			lastC=c;
		}
		return strb.toString();
	}

	public static void main(String[] argv) throws Exception{
		PrismConf cfg=new PrismConf();
		PrismSystem.init(cfg);
		PrismSystem ps=PrismSystem.getInstance();

		

		
		// A mode switch can be refused, so it is tried up to three times; after three refusals
		// execution carries on regardless.
		for(int i=0;i<3;i++){
			boolean r=ps.changeToEditMode();
			if(r){
				System.out.println("changeToEditMode ok");
				break;
			}else{
				System.out.println("changeToEditMode blocked");
			}
		}



		System.out.println("clearAllTerms:"+ps.clearAllTerms());

		
		add("../data/izh.TXT");

		
		for(int i=0;i<3;i++){
			boolean r=ps.changeToWorkMode();
			if(r){
				System.out.println("changeToWorkMode ok");
				break;
			}else{
				System.out.println("changeToWorkMode blocked");
			}
		}	
		




		ps.whichMode();

		System.out.println(ps.getMode());

		System.out.println("total="+ps.getTotalTerms());
	}
	
}
