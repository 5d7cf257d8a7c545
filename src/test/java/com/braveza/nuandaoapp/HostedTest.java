/*
 * JUnit calls server before, and settle after, every test in a subclass, so each test starts
 * against a prepared server.
 */
package com.braveza.nuandaoapp;

import org.junit.After;
import org.junit.Before;

/** A test of the app against the shop server replacement, each test's requests settled at its end. */
public abstract class HostedTest {

	@Before
	public void server() throws Exception {
		AppHost.server();
	}

	@After
	public void settle() throws Exception {
		AppHost.settle();
	}
}
