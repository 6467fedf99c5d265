package app.render2;

/**
 * Arguments from an "#include name(a,b)" line, split on commas without trimming.
 */
public final class IncludeArgs {
  public String[] strings;
  /**
   * Whether the main includes build their antialiased form (Settings.useAntialiasing).
   */
  public boolean useAntiAliasing;

  public IncludeArgs() {}
}
