package app.render2;

/**
 * Arguments from an "#include name(a,b)" line, split on commas without trimming.
 */
public final class IncludeArgs {
  public String[] args;

  public IncludeArgs() {}
}
