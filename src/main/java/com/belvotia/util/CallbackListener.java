/*
 * Calls the SDK side makes into the game: login result, login back key and init outcome.
 */
package com.belvotia.util;

public interface CallbackListener {
	public void loginReback(String ssoid,String uid,String userName);

	public void loginBackKey(boolean flag);

	public boolean init(boolean isLoad);
}
