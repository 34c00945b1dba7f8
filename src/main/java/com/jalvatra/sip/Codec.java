package com.jalvatra.sip;

/**
 * A media codec with its priority; type 0 is audio, 1 video.
 */
public class Codec
{
  /**
   * A disabled codec shows as "name(p, disabled)" in toString.
   */
  public static final int TYPE_AUDIO = 0;

  public static final int TYPE_VIDEO = 1;

  private String name;

  private int priority;

  private int type;

  private boolean enabled;

  public Codec(String name, int priority, int type, boolean enabled)
  {
    this.name = name;
    this.priority = priority;
    this.type = type;
    this.enabled = enabled;
  }

  public String getName()
  {
    return name;
  }

  public int getPriority()
  {
    return priority;
  }

  public int getType()
  {
    return type;
  }

  public boolean isAudio()
  {
    return type == TYPE_AUDIO;
  }

  public boolean isEnabled()
  {
    return enabled;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  @Override
  public String toString()
  {
    return name + "(" + priority + (enabled ? "" : ", disabled") + ")";
  }
}
