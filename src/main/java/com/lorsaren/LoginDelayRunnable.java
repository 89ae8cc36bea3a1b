/*
 * Runnable for JMain that skips measureDisplay once the screen is finishing.
 */
package com.lorsaren;

/** Measures the display once the login layout is on screen. */
public class LoginDelayRunnable implements Runnable {

	private final JMain main;

	public LoginDelayRunnable(JMain main) {
		this.main = main;
	}

	public void run() {
		if (!main.isFinishing()) {
			main.measureDisplay();
		}
	}
}
