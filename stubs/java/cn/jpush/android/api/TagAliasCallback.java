/*
 * Stand-in for the JPush SDK's TagAliasCallback (the push SDK is not served by any registry here).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
