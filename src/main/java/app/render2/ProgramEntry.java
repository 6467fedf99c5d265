/*
 * Mutable record of a GL program handle, three long keys and a last-use stamp.
 */
package app.render2;

public final class ProgramEntry {
  public long key;
  public long vertexKey;
  public long fragmentKey;
  public int glProgram;
  public long lastUsed;

  public ProgramEntry() {}
}
