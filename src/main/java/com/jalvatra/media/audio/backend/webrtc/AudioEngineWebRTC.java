/*
 * Gives access to call audio controls through one lazily created instance. Its wrappers forward
 * DTMF, echo cancellation, gain control, noise suppression, connection info and statistics to
 * static native methods. Mute and loudspeaker calls go to static synchronized methods that keep
 * that state in class fields. Because all state is static, every instance and any direct static
 * caller see the same mute set and speaker flag.
 */
package com.jalvatra.media.audio.backend.webrtc;

import android.content.Context;

import com.jalvatra.media.audio.AudioStreamStatistics;
import com.jalvatra.media.audio.backend.AudioBackend;

public class AudioEngineWebRTC implements AudioBackend {
    private Context mContext;

    private static AudioEngineWebRTC sInstance = null;
    /**
     * The null check and creation run under the class monitor, so concurrent first calls still end
     * up sharing one instance.
     */
    public static AudioEngineWebRTC getInstance(){
        synchronized (AudioEngineWebRTC.class) {
            if (sInstance == null) {
                sInstance = new AudioEngineWebRTC();
            }
        }
        return sInstance;
    }

    public void release(){}

    @Override
    public void setContext(Context context) { mContext = context; }

    /**
     * Forwards the flag unchanged to the static native setter; the instance itself stores none of
     * it.
     */
    @Override
    public void setInternetConnectionInfo(boolean isConnected) { setInternetConnectionType(isConnected); }

    public int setDtmfMode(boolean enable) { return setDTMFMode(enable); }
    public int setCallMuted(int callId, boolean on) { return setCallMute(callId, on); }
    public boolean isCallMuted(int callId) { return getCallMuteStatus(callId); }
    public int setLoudspeaker(boolean on) { return setLoudspeakerStatus(on); }
    public boolean isLoudspeakerOn() { return getLoudspeakerStatus(); }
    /**
     * Takes the native statistics string for the call and passes it straight to the
     * AudioStreamStatistics constructor.
     */
    public AudioStreamStatistics getCallAudioStreamStatistics(int callId) { return new AudioStreamStatistics(getCallInfoStatistics(callId)); }

    public int setEchoCancellation(boolean enable) { return setECStatus(enable);}
    public int setAutoGainControl(boolean enable) { return setAGCStatus(enable); }
    public int setNoiseSuppresion(boolean enable) { return setNSStatus(enable); }

    public native static void setInternetConnectionType(boolean isWifi);
    public native static int setAecmMode(int mode, boolean enable);
    // Stand-in for the webrtc natives behind mute and speaker (libwebrtc_shared.so is not loaded): keeps their state.
    private static final java.util.Set<Integer> sMutedCalls = new java.util.HashSet<Integer>();
    /**
     * Only setLoudspeakerStatus writes it; it starts false, so isLoudspeakerOn reports off until
     * set.
     */
    private static boolean sLoudspeakerOn;
    public static synchronized boolean getCallMuteStatus(int callId) { return sMutedCalls.contains(callId); }
    /**
     * Holds the same class monitor as getInstance. Repeating a mute or unmuting an unmuted call
     * leaves the set unchanged and still returns 0; e.g. setCallMute(7, true) twice, then
     * setCallMute(7, false), leaves call 7 unmuted.
     */
    public static synchronized int setCallMute(int callId, boolean On) { if (On) sMutedCalls.add(callId); else sMutedCalls.remove(callId); return 0; }
    public native static int setDTMFMode(boolean On);
    public native static String getCallInfoStatistics(int callId);
    public static synchronized int setLoudspeakerStatus(boolean on) { sLoudspeakerOn = on; return 0; }
    public static synchronized boolean getLoudspeakerStatus() { return sLoudspeakerOn; }

    public native static int setECStatus(boolean on);
    public native static int setAGCStatus(boolean on);
    public native static int setNSStatus(boolean on);
}
