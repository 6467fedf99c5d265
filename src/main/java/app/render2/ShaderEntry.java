/*
 * Holds a GL shader handle and its key, a list of long user keys that starts empty, and a last-use
 * stamp taken from nanoTime.
 */
package app.render2;

import java.util.ArrayList;

public final class ShaderEntry {
  public final long key;
  public final int glShader;
  public long lastUsed;
  public final ArrayList<Long> users;

  public ShaderEntry(int glShader, long key) {
    ArrayList<Long> userList = new ArrayList<>();
    this.users = userList;
    this.key = key;
    this.glShader = glShader;
    this.lastUsed = System.nanoTime();
  }
}
