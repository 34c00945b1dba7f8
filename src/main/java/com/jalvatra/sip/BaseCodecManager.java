package com.jalvatra.sip;

/**
 * Hands the codec priorities to the stack; a disabled codec gets priority 0.
 */
public abstract class BaseCodecManager
{
  protected SipStack stack;

  protected void initialize(SipStack stack)
  {
    this.stack = stack;
  }

  protected void release()
  {
    this.stack = null;
  }

  public abstract Codec[] getCodecs();

  public abstract void applyCodec(Codec codec);

  public void updateCodecs()
  {
    // An empty array applies nothing.
    Codec[] codecs = getCodecs();
    for (int i = 0; i < codecs.length; i++)
    {
      Codec codec = codecs[i];
      if (codec.isEnabled())
      {
        applyCodec(codec);
      }
      else
      {
        // Disabled codecs are still sent, as a copy with priority 0; the original keeps its
        // priority.
        applyCodec(new Codec(codec.getName(), 0, codec.getType(), false));
      }
    }
  }

  public void initCodecs()
  {
    // Same as updateCodecs, for the first setup.
    updateCodecs();
  }
}
