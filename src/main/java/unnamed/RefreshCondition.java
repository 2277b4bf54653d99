/*
 * Lets the owner veto a gallery refresh; RefreshHandler skips notifyDataSetChanged when this
 * returns false.
 */
package unnamed;

public abstract interface RefreshCondition {

	public abstract boolean isRefreshable();
}
