package com.milarex.club;

/**
 * The same refresh as FetchUserInfoThread, started by VIPFragment.fetchUserInfoIfLoggedIn.
 */
class UserInfoRefreshThread extends FetchUserInfoThread {
	UserInfoRefreshThread(VIPFragment fragment) {
		super(fragment);
	}
}
