/*
 * Shared Robolectric base for the app's tests: it starts the in-process test server when the class
 * loads and sets the fbb.base.url property to it before each test. It also provides a wait that
 * idles the main looper and a helper that writes a logged-in lawyer into the "fbb" preferences.
 */
package com.galrinor.fbb.lawyer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fbbserver.Db;
import fbbserver.FbbServer;

/**
 * Base of the app's tests: the server stand-in runs in-process (fbb.base.url is set before the app's classes load).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * This static initialiser runs when the class loads, so the server is up before any test in
	 * that sandbox starts.
	 */
	protected static final String BASE_URL = FbbServer.startForTests();

	/** Each sandbox (graphics mode) loads its own server and app classes: the app's URLs, read when first loaded, name this one. */
	@Before
	public void pointAppAtThisSandboxServer() {
		System.setProperty("fbb.base.url", BASE_URL);
	}

	/** Idles the main looper until cond holds (async HTTP callbacks arrive there); fails after ~10 s. */
	protected static void waitFor(BooleanSupplier cond) {
		// Idling first lets callbacks already queued run before the first check; 500 retries with
		// 20 ms sleeps give the roughly 10 s limit.
		for (int i = 0; ; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (i >= 500) {
				throw new AssertionError("condition not met within 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interruption fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
		}
	}

	/** Stores the seeded lawyer's preferences the way LoginActivity does after a successful login. */
	protected void loginSeeded() {
		Map<String, Object> lawyer = Db.lawyer(Db.SEED_LAWYER_ID);
		// commit writes synchronously, so the values are stored before the test goes on; the file
		// "fbb" is the one SharePreUtil reads, and login true marks the session as signed in.
		RuntimeEnvironment.getApplication().getSharedPreferences("fbb", Context.MODE_PRIVATE).edit()
				.putString("userId", (String) lawyer.get("id"))
				.putString("phoneNumber", (String) lawyer.get("phone"))
				.putString("portraitImageUrl", Db.abs(BASE_URL, lawyer.get("portraitImageUrl")))
				.putString("remainingAmount", (String) lawyer.get("remainingAmount"))
				.putString("name", (String) lawyer.get("name"))
				.putString("status", (String) lawyer.get("status"))
				.putString("lawyer_certification_image_url", Db.abs(BASE_URL, lawyer.get("lawyerCertificationImageUrl")))
				.putBoolean("login", true)
				.commit();
	}
}
