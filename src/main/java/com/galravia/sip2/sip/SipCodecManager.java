/*
 * Keeps one static table of audio and video codecs, sets each codec's enabled flag from user
 * settings, and sends codec priorities to the SIP service. updateCodecs refreshes the flags before
 * the base update runs; applyCodec sends one codec's name and priority and logs any failure.
 */
package com.galravia.sip2.sip;

import android.content.Context;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.service.SipServiceInterface;
import com.galravia.sip2.settings.Setting;
import com.galravia.sip2.settings.SettingsStore;
import com.jalvatra.sip.BaseCodecManager;
import com.jalvatra.sip.Codec;
import com.jalvatra.sip.SipStack;
import com.jalvatra.util.Logger;

public class SipCodecManager
  extends BaseCodecManager
{
  /**
   * Static, so every instance and every caller of getCodecs shares the same objects and sees each
   * setEnabled change.
   */
  private static final Codec[] codecs = {
    new Codec("G729", 128, 0, true), new Codec("G722/16000", 112, 0, true), new Codec("PCMU/8000", 102, 0, true), new Codec("PCMA/8000", 96, 0, true), new Codec("SILK/8000", 78, 0, true), new Codec("SILK/12000", 64, 0, true), new Codec("SILK/16000", 48, 0, true), new Codec("SILK/24000", 32, 0, true), new Codec("GSM/8000", 24, 0, true), new Codec("AMR/8000/1", 20, 0, true), 
    new Codec("AMR-WB/16000/1", 18, 0, true), new Codec("speex/16000", 12, 0, true), new Codec("speex/8000", 8, 0, true), new Codec("ILBC/8000", 4, 0, true), new Codec("opus/48000", 3, 0, true), new Codec("ISAC/16000", 2, 0, true), new Codec("H264/116", 32, 1, false), new Codec("VP8/121", 16, 1, false) };
  
  /**
   * The context is not kept.
   */
  protected SipCodecManager(Context context) {}
  
  @Override
  public void initialize(SipStack stack)
  {
    super.initialize(stack);
  }
  
  @Override
  public void release()
  {
    super.release();
  }
  
  @Override
  public Codec[] getCodecs()
  {
    return codecs;
  }
  
  @Override
  public void updateCodecs()
  {
    // Called with true, so audio codecs follow their settings instead of all being disabled.
    applyCodecSettings(true);
    super.updateCodecs();
  }
  
  @Override
  public void applyCodec(Codec codec)
  {
    try
    {
      Logger.info(codec.getName() + " - priority: " + codec.getPriority() + " - type: " + codec.getType());
      // The middle argument is always 0.
      getService().setCodecPriority(codec.getName(), 0, codec.getPriority());
    }
    catch (Exception exception)
    {
      Logger.exception(exception);
    }
  }
  
  /**
   * A codec with no stored setting, or a false one, is disabled; passing false disables every
   * audio codec regardless of settings, while video codecs follow their settings either way.
   */
  private void applyCodecSettings(boolean audioEnabled)
  {
    SettingsStore settingsStore = VippieApplication.getSettings().getSettingsStore();
    Codec[] allCodecs = codecs;
    int count = allCodecs.length;
    for (int i = 0; i < count; i++)
    {
      Codec codec = allCodecs[i];
      boolean enabled;
      if (codec.isAudio()) {
        if (audioEnabled)
        {
          Setting setting = settingsStore.getSetting(getSettingKey(codec));
          if ((setting != null) && (setting.getBoolean())) {
            enabled = true;
          } else {
            enabled = false;
          }
        }
        else
        {
          enabled = false;
        }
      }
      else
      {
        Setting setting = settingsStore.getSetting(getSettingKey(codec));
        if ((setting != null) && (setting.getBoolean())) {
          enabled = true;
        } else {
          enabled = false;
        }
      }
      codec.setEnabled(enabled);
    }
  }
  
  private SipServiceInterface getService()
  {
    return SipManager.getService();
  }
  
  public String getSettingKey(Codec codec)
  {
    // Prefixes the codec name and turns slashes and hyphens into underscores, e.g.
    // "AMR-WB/16000/1" becomes "settings_key_AMR_WB_16000_1".
    return ("settings_key_" + codec.getName()).replace("/", "_").replace("-", "_");
  }
}
