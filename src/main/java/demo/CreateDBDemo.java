/*
 * Defines three field schemas as FieldInfos and creates a database from one of them, the
 * getCCTVFieldInfos schema. Each FieldInfo gets a number, a two-letter name, a numeric type code
 * and six boolean settings. In every schema, setSortno is given the number of that schema's RQ
 * field.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.db.struct.FieldInfo;
import com.veldania.search.core.db.struct.FieldInfos;

public class CreateDBDemo {
	
	
	/**
	 * Fields are added out of number order: RQ has number 5 but is added third. List position and
	 * field number therefore differ here. TX has type 7, while getFieldInfos gives it type 1.
	 */
	public FieldInfos getHeBeiFieldInfos(){
		FieldInfos infos = new FieldInfos();
		FieldInfo IDInfo = new FieldInfo(0, "ID", 6, 1, false, false, true, true, false, true);
		infos.add(IDInfo);
		FieldInfo TIInfo = new FieldInfo(1, "TI", 1, 1, false, true, false, false, false, true);
		infos.add(TIInfo);
		FieldInfo RQInfo = new FieldInfo(5, "RQ", 4, 1, false, false, true, true, true, true);
		infos.add(RQInfo);
		FieldInfo TXInfo = new FieldInfo(2, "TX", 7, 1, false, true, false, false, false, true);
		infos.add(TXInfo);
		FieldInfo SBInfo = new FieldInfo(3, "SB", 1, 1, false, false, false, false, false, true);
		infos.add(SBInfo);
		FieldInfo CLInfo = new FieldInfo(4, "CL", 5, 1, false, false, true, false, false, true);
		infos.add(CLInfo);
		// Here 5 is the number of RQ.
		infos.setSortno(5);
		return infos;
	}
	
	/**
	 * Seven fields with numbers 0..6, added in number order, so position and number match.
	 */
	public FieldInfos getFieldInfos() {
		FieldInfos infos = new FieldInfos();
		FieldInfo IDInfo = new FieldInfo(0, "ID", 6, 1, false, false, true, true, false, true);
		infos.add(IDInfo);
		FieldInfo TIInfo = new FieldInfo(1, "TI", 1, 1, false, true, false, false, false, true);
		infos.add(TIInfo);
		FieldInfo TXInfo = new FieldInfo(2, "TX", 1, 1, false, true, false, false, false, true);
		infos.add(TXInfo);
		FieldInfo SBInfo = new FieldInfo(3, "SB", 1, 1, false, false, false, false, false, true);
		infos.add(SBInfo);
		FieldInfo CLInfo = new FieldInfo(4, "CL", 5, 1, false, false, true, false, false, true);
		infos.add(CLInfo);
		FieldInfo RQInfo = new FieldInfo(5, "RQ", 4, 1, false, false, true, true, true, true);
		infos.add(RQInfo);
		FieldInfo MEInfo = new FieldInfo(6, "ME", 3, 1, false, false, true, true, false, true);
		infos.add(MEInfo);
		// Here 5 is again the number of RQ.
		infos.setSortno(5);
		
		return infos;
	}

	/**
	 * Nineteen fields with numbers 0..18, added in number order. Most of them have type 5, the
	 * type code that Add4Cate fills with category strings; ClusterDemo filters two such fields, TC
	 * and SI.
	 */
	public FieldInfos getCCTVFieldInfos() {
		FieldInfos infos = new FieldInfos();
		
		infos.add(new FieldInfo(0, "ID", 6, 1, false, false, true, true, false, true));
		
		infos.add(new FieldInfo(1, "TI", 1, 1, false, true, false, false, false, true));
		
		infos.add(new FieldInfo(2, "RQ", 4, 1, false, false, true, true, true, true));
		infos.add(new FieldInfo(3, "AU", 2, 1, false, false, true, false, false, true));
		
		infos.add(new FieldInfo(4, "TX", 7, 1, false, true, false, false, false, true));
		
		infos.add(new FieldInfo(5, "UR", 10, 1, false, false, true, false, false, true));
		infos.add(new FieldInfo(6, "DM", 5, 1, false, false, true, false, false, true));
		infos.add(new FieldInfo(7, "CH", 2, 1, false, false, true, false, false, true));
		infos.add(new FieldInfo(8, "AT", 5, 1, false, false, true, false, false, true));
		infos.add(new FieldInfo(9, "LC", 5, 1, false, false, true, false, false, true));
		infos.add(new FieldInfo(10, "EM", 5, 1, false, false, true, false, false, true));
		infos.add(new FieldInfo(11, "MT", 5, 1, false, false, true, false, false, true));
		infos.add(new FieldInfo(12, "MD", 5, 1, false, false, true, false, false, true));
		infos.add(new FieldInfo(13, "DL", 5, 1, false, false, true, false, false, true));
		infos.add(new FieldInfo(14, "CC", 5, 1, false, false, true, false, false, true));
		
		infos.add(new FieldInfo(15, "TC", 5, 1, false, false, true, false, false, true));
		
		infos.add(new FieldInfo(16, "AA", 5, 1, false, false, true, false, false, true));
		infos.add(new FieldInfo(17, "AL", 5, 1, false, false, true, false, false, true));
		infos.add(new FieldInfo(18, "AG", 5, 1, false, false, true, false, false, true));
		
		// Here RQ has number 2, so the value differs from the other two schemas.
		infos.setSortno(2);
		
		return infos;		
	}
	
	/**
	 * The schema is built before init, but SearchSystem.init must run before getInstance and
	 * createDb.
	 */
	public void createDb() throws Exception {

		FieldInfos infos = this.getCCTVFieldInfos();

		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);

		SearchSystem ss = SearchSystem.getInstance();
		ss.createDb(infos);
	}
	
	public static void main(String[] args) throws Exception {
		CreateDBDemo demo1 = new CreateDBDemo();

		demo1.createDb();
	}

}
