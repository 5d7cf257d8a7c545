/*
 * Checks that RegistHistoryDao reports a first registration until a username is stored, and that a
 * second dao over the same application still sees it.
 */
package com.braveza.nuandaoapp.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistHistoryDaoTest {

	@Test
	public void firstRegisterUntilAUsernameIsStored() {
		RegistHistoryDao dao = new RegistHistoryDao(RuntimeEnvironment.getApplication());
		// Robolectric starts each test with a fresh application, so the database is empty here.
		assertTrue(dao.isFirstRegister());
		dao.addRegistUsername("a@shop.example");
		dao.close();
		// A new dao reads the same database file.
		dao = new RegistHistoryDao(RuntimeEnvironment.getApplication());
		assertFalse(dao.isFirstRegister());
		dao.close();
	}
}
