package app.layout;

/**
 * <p>Holds three boolean flags.</p>
 */
public class LabelFlags
{
  /**
   * The three flags are independent, and no setter changes another flag.
   */
  private boolean visible;
  private boolean enabled;
  private boolean fixed;
  /**
   * <p>Constructs a new instance that is enabled, but neither visible nor fixed.</p>
   */
  public LabelFlags()
  {
    visible = false;
    enabled = true;
    fixed = false;
  }

  /**
   * <p>Constructs a new instance that copies the flags of the supplied
   * parameter.</p>
   */
  public LabelFlags(LabelFlags flags)
  {
    visible = flags.isVisible();
    enabled = flags.isEnabled();
    fixed = flags.isFixed();
  }

  /** Determines whether these flags are enabled. */
  public boolean isEnabled()
  {
    return enabled;
  }

  /** Sets whether these flags are enabled. */
  public void setEnabled(boolean b)
  {
    this.enabled = b;
  }

  /** Determines whether these flags are visible. */
  public boolean isVisible()
  {
    return visible;
  }

  /** Sets whether these flags are visible. */
  public void setVisible(boolean b)
  {
    this.visible = b;
  }

  /** Determines whether these flags are fixed. */
  public boolean isFixed()
  {
    return fixed;
  }

  /** Sets whether these flags are fixed. */
  public void setFixed(boolean b)
  {
    this.fixed = b;
  }
}
