/*
 * Checks two pure functions with no Android runtime: EncodeUtils.MD5 returns the lowercase hex
 * digest, and ActivityUtils.hasKongge finds a space, tab or newline wherever it stands, even first
 * or last.
 */
package com.mx.talbetia.lord.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** What login and registration do to the account and password before sending them. */
public class InputRulesTest {

	@Test
	public void passwordsAreSentAsLowercaseHexMd5() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", EncodeUtils.MD5("123456"));
	}

	@Test
	public void anyBlankInTheTextIsFound() {
		assertFalse(ActivityUtils.hasKongge("13800138000"));
		assertTrue(ActivityUtils.hasKongge("pass word"));
		assertTrue(ActivityUtils.hasKongge("password\t"));
		assertTrue(ActivityUtils.hasKongge("\npassword"));
	}
}
