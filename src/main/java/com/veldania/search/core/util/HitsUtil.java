/*
 * Collapses hits that share a field value, keeping the first hit of each value in its original
 * order and counting the dropped ones on it. removeRepeat seeds a new Hits with the first hit plus
 * the original total and num. removeCore then compares each later hit against every kept one,
 * using an int, long or string comparison chosen from the field's type code.
 */
package com.veldania.search.core.util;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.db.struct.FieldInfo;
import com.veldania.search.core.query.Hit;
import com.veldania.search.core.query.Hits;
import com.veldania.search.core.query.Term;

/**
 * 过滤掉指定字段值相同的结果
 */
public class HitsUtil {

	public static Hits removeRepeat(Hits hits,String fieldname){
		// Zero or one hit cannot repeat, so the same Hits instance is returned; otherwise the
		// result is a new Hits.
		if(hits.size()<=1){
			return hits;
		}
		Hits relt = new Hits(hits.getSS(),hits.getTerm());
		// Total and num are copied unchanged, so they still describe the result as it was before
		// duplicates were removed.
		relt.setTotal(hits.getTotal());
		relt.setNum(hits.getNum());
		relt.addHit(hits.get(0));
		relt = removeCore(hits,relt,fieldname);
		return relt;
	}
	
	private static Hits removeCore(Hits oldHits,Hits newHits,String fieldname){
		FieldInfo filedinfo = oldHits.getSS().getInfos().find(fieldname);
		int type = filedinfo.getType();
		boolean find;
		int cnt = oldHits.size();
		Hit oldHit,newHit;
		if(type==3){
			// Each later hit is checked against all kept hits, which makes the work grow with both
			// counts. A match raises that kept hit's repeat count instead of adding the new hit.
			// For example, values a, b, a, c, a keep a, b and c, with a's count raised by 2.
			for(int i=1;i<cnt;i++){
				find = false;
				oldHit = oldHits.get(i);
				for(int j=0;j<newHits.size();j++){
					newHit = newHits.get(j);
					if(newHit.intValue(fieldname)==oldHit.intValue(fieldname)){
						newHit.setRepeatNum(newHit.getRepeatNum()+1);
						find = true;
						break;
					}
				}
				if(!find){
					newHits.addHit(oldHit);
				}
			}
			return newHits;
		}else if(type==4||type==6){
			for(int i=1;i<cnt;i++){
				find = false;
				oldHit = oldHits.get(i);
				for(int j=0;j<newHits.size();j++){
					newHit = newHits.get(j);
					if(newHit.longValue(fieldname)==oldHit.longValue(fieldname)){
						newHit.setRepeatNum(newHit.getRepeatNum()+1);
						find = true;
						break;
					}
				}
				if(!find){
					newHits.addHit(oldHit);
				}
			}
			return newHits;
		}else{
			for(int i=1;i<cnt;i++){
				find = false;
				oldHit = oldHits.get(i);
				for(int j=0;j<newHits.size();j++){
					newHit = newHits.get(j);
					if(newHit.stringValue(fieldname).equals(oldHit.stringValue(fieldname))){
						newHit.setRepeatNum(newHit.getRepeatNum()+1);
						find = true;
						break;
					}
				}
				if(!find){
					newHits.addHit(oldHit);
				}
			}
			return newHits;
		}
	}
	
	public static void main(String[] args) throws Exception{
		
		SearchSystem.init(new Configuration());
		
		SearchSystem ss=SearchSystem.getInstance();
		
		Hits hits = new Hits(ss);
		hits.setTotal(20);
		for(int i=0;i<6;i++){
			Hit hit = new Hit(ss);
			if(i%2==0){
				hit.setValue("TI", "aaaaaa");
			}else{
				hit.setValue("TI", "aaaaaa_"+i);
			}
			hit.setValue("TX", "bbbbbb-->"+i);
			hits.addHit(hit);
		}
		System.out.println(hits.toString());
		System.out.println("=======================");
		System.out.println(removeRepeat(hits, "TI"));
		System.out.println("=======================");
		
		Term term = new Term(ss,Term.Sorter.date,Term.Counter.exact);
		term.andText("TX", "。");
		System.out.println(ss.count(term));
		
	}
}
