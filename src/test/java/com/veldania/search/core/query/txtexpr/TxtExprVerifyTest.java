/*
 * Checks that valid expressions pass and that malformed ones fail.
 */
package com.veldania.search.core.query.txtexpr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TxtExprVerifyTest {
	@Test
	public void simpleQueryDemoExpressionPasses() {
		String key = "(莞城|莞城街道|莞城+(兴塘|创业|罗沙))-(代*发票|免*代理|找*小姐|1800000000)";
		assertTrue(new TxtExprVerify(key).isPassed());
		assertTrue(new TxtExprVerify("x*{a,b}").isPassed());
	}

	@Test
	public void unbalancedExpressionFailsWithItsPlace() {
		TxtExprVerify tv = new TxtExprVerify("(a|b");
		assertFalse(tv.isPassed());
		// The open '(' at 0 must appear between the given marks.
		assertTrue(tv.getErrMessage(" >>", "<< "), tv.getErrMessage(" >>", "<< ").contains(" >>(<< "));
		// Two operators in a row leave '+' without a right operand.
		assertFalse(new TxtExprVerify("a+|b").isPassed());
		assertFalse(new TxtExprVerify("a)").isPassed());
	}
}
