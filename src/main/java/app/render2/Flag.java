/*
 * Mutable on/off holder whose public enabled field starts out true.
 */
package app.render2;

public final class Flag {
	public boolean enabled;
	
	public Flag() {
		this.enabled = true;
	}

}
