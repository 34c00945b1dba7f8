package com.galravia.sip2.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import android.app.Dialog;
import android.os.PowerManager;

import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

@RunWith(RobolectricTestRunner.class)
public class VideoOfferTest {

    @Before
    public void setUp() {
        Host.install();
    }

    /**
     * The remote side offers video on the call, and this returns the dialog the app shows for it.
     * It fails if no dialog is showing.
     */
    private static Dialog offerVideo(int call) {
        PJSIPWrapper.simulateRemoteVideoOffer(call);
        Host.settle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        return offer;
    }

    @Test
    public void videoOfferContinuesOrEndsTheCallAndProximityFollowsTheCall() {
        Phone.call(Phone.loginAndOpenDialer(), "555");
        NewCallingActivity calling = (NewCallingActivity) Phone.open(NewCallingActivity.class);
        int call = PJSIPWrapper.getCalls()[0];
        // The proximity wake lock taken for the call, which must be released when the call ends.
        PowerManager.WakeLock proximity = ShadowPowerManager.getLatestWakeLock();
        assertTrue(proximity.isHeld());

        Dialog offer = offerVideo(call);
        // Accepting keeps the call confirmed, so a second offer can be made on the same call.
        Phone.tap(offer.findViewById(R.id.video_offer_ok));
        assertFalse(offer.isShowing());
        assertEquals(PJSIPWrapper.CALL_CONFIRMED, PJSIPWrapper.getCallState(call));

        offer = offerVideo(call);
        // Ending from the offer hangs up, closes the calling screen and frees the proximity lock.
        Phone.tap(offer.findViewById(R.id.video_offer_end_call));
        assertFalse(offer.isShowing());
        assertEquals(0, PJSIPWrapper.getCalls().length);
        assertTrue(calling.isFinishing());
        assertFalse(proximity.isHeld());
    }
}
