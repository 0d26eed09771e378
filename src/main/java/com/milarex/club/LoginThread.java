/*
 * Reads the username and password fields and calls doLogin on this thread, so the login request
 * does not block the screen.
 */
package com.milarex.club;

class LoginThread extends Thread {
	final LoginActivity activity;
	
	LoginThread(LoginActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		String username = this.activity.usernameField.getText().toString();
		String password = this.activity.passwordField.getText().toString();
		this.activity.doLogin(username, password);
	}
}
