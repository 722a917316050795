/*
 * Runs CreateConfig.test2 and reads back the searchlib.config it writes: sixteen fields, sort
 * field 4 named RQ, TX as text of type 7, and ID as sequence field. It then checks that genCode
 * output names every field.
 */
package develop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.veldania.search.core.db.struct.FieldInfo;
import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.db.struct.FieldInfosUtil;

public class CreateConfigTest {
	@Test
	public void layoutIsReadBackWholeAndGenCodeNamesEachField() throws Exception {
		CreateConfig.test2();
		FieldInfos infos = FieldInfosUtil.loadFromFile("searchlib.config");
		assertEquals(16, infos.size());
		assertEquals(4, infos.getSortno());
		FieldInfo rq = infos.get(4);
		assertEquals("RQ", rq.getName());
		assertTrue(rq.isInt32TimeField() && rq.isUnsign());
		assertEquals(7, infos.find("TX").getType());
		assertTrue(infos.find("TX").isTextField());
		assertEquals("ID", infos.getSeqFI().getName());
		String code = FieldInfosUtil.genCode(infos);
		for (FieldInfo fi : infos.getInfos())
			assertTrue(fi.getName(), code.contains("\"" + fi.getName() + "\""));
		assertTrue(code.contains("setSortno(4)"));
	}
}
