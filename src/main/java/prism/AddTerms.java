/*
 * Resets the terms of the PrismSystem singleton and switches it to edit mode. It then registers
 * four date-sorted text queries on field TX, switches back to work mode and adds the last query
 * once more, printing the mode, totals and each returned id. changeToEditMode and changeToWorkMode
 * return false when blocked, so each is tried up to three times. The loop stops on the first
 * success but carries on even if all three attempts fail. whichMode is called after each switch
 * before getMode is printed.
 */
package prism;

import cnm.hither.search.prism.PrismSystem;
import cnm.hither.search.prism.conf.PrismConf;

import com.veldania.search.core.query.Term;

public class AddTerms {

	public static void main(String[] args) throws Exception {
		PrismConf cfg = new PrismConf();
	 	PrismSystem.init(cfg);
	 	
	 	PrismSystem ps = PrismSystem.getInstance();
	 	System.out.println("clearAllTerms:" + ps.clearAllTerms());
	 	System.out.println(ps.getMode());
	 	System.out.println("total=" + ps.getTotalTerms());
	 	boolean r;
	 	for (int i = 0; i<3; i++){
	 		r = ps.changeToEditMode();
	 		if (r){
	 			System.out.println("changeToEditMode ok");
	 			break;
	 		}
	 		System.out.println("changeToEditMode blocked");
	 	}
	 	ps.whichMode();
	 	System.out.println(ps.getMode());
	 	Term term;
	 	int id;
	 	System.out.println("clearAllTerms:" + ps.clearAllTerms());
	 	
	 	//			create term
		term = new Term(ps, Term.Sorter.date, Term.Counter.no);
		term.andText("TX", "的");
		term.setStart(0);
		term.setAskNum(10);
		//			add to prism
		id = ps.addTerm(term);
		System.out.println("add term id:" + id);
	 	
	 	
	 	term = new Term(ps, Term.Sorter.date, Term.Counter.no);
		term.andText("TX", "北京");
		term.setStart(0);
		term.setAskNum(10);
		//			add to prism
		id = ps.addTerm(term);
		System.out.println("add term id:" + id);
		
		
		term = new Term(ps, Term.Sorter.date, Term.Counter.no);
		term.andText("TX", "上海");
		term.setStart(0);
		term.setAskNum(10);
		//			add to prism
		id = ps.addTerm(term);
		System.out.println("add term id:" + id);
		
		term = new Term(ps, Term.Sorter.date, Term.Counter.no);
		term.andText("TX", "他");
		term.setStart(0);
		term.setAskNum(10);
		//			add to prism
		id = ps.addTerm(term);
		System.out.println("add term id:" + id);
		
		
		for (int i = 0; i<3; i++){
	 		r = ps.changeToWorkMode();
	 		if (r){
	 			System.out.println("changeToWorkMode ok");
	 			break;
	 		}
	 		System.out.println("changeToWorkMode blocked");
	 	}
	 	ps.whichMode();
	 	System.out.println(ps.getMode());

	 	System.out.println("total=" + ps.getTotalTerms());

		// Re-adds the fourth term after the switch back to work mode, printing the id addTerm
		// returns in that mode.
		id = ps.addTerm(term);
		System.out.println("add term id:" + id);
	

	}

}
