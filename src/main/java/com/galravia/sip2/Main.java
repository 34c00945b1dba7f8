/*
 * Decides which screen to open at launch and then always closes itself. Three checks run in a
 * fixed order: activation, then login, then the dialer. Each check returns true once it has
 * started an activity, and that stops the chain. Every branch of onCreate ends in finish,
 * including the exception path.
 */
package com.galravia.sip2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galravia.sip2.activation.ActivationHandler;
import com.galravia.sip2.activation.ActivationTrigger;
import com.galravia.sip2.dialer.DialerActivity;
import com.galravia.sip2.util.CallInterceptHelper;

public class Main extends Activity {
    
    private ActivationHandler activationManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try{	
        	// The order matters: login is checked only after activation passes, and the dialer
        	// opens only when neither check starts a screen.
        	if (!this.checkActivation()){
                if (!this.checkLogin()){
                    if (!this.openDialer()){
                    	//something went wrong, close activity
                    	finish();
                    }
                    else {
                    	finish();	//everything OK
                    }
                }
                else {
                	finish();
                }
            }
            else {
            	finish();
            }
        }
        catch (Throwable e){
        	finish();
        	throw e;
        }
    }
    
    protected boolean checkActivation(){
        
        // The handler is fetched lazily and cached in the field for later calls.
        if (activationManager == null){
            activationManager = VippieApplication.getActivationModule().getActivationHandler();
        }
        boolean needActivation = false;
        // if the app is not activated, or the activation on app start fails, launch the SerialInput activity
        if (!activationManager.activate()) {
            needActivation = true;
        }
        else if (!VippieApplication.isActivationBypassed() && !activationManager.onTrigger(ActivationTrigger.ON_APP_START)){
            needActivation = true;
        }
        if (needActivation){
            Intent i = new Intent(this, SerialInput.class);
            startActivity(i);
            return true;
        }
        return false;
    }

    protected boolean checkLogin(){
        boolean needLogin = false;
        // Whether to log in is decided entirely by the settings manager's isLoginRequired flag.
        if (VippieApplication.getSettingsManager().isLoginRequired()){
            needLogin = true;
        }
        
        if (needLogin){
            Intent i = null;
            if (!"".equals("")){
                i = (new Intent(this, LoginScreen.class)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            else {
                i = (new Intent(this, SipLoginScreen.class)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // CLEAR_TOP is set on whichever login screen was chosen above.
            this.startActivity(i);
            return true;
        }
        return false;
        
    }

    protected boolean openDialer(){
            Intent i = (new Intent(this, DialerActivity.class)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The launching intent is passed through CallInterceptHelper.copyIntent into the
            // dialer intent, so data Main was started with can reach the dialer.
            CallInterceptHelper.copyIntent(this.getIntent(), i);
            startActivity(i);
            return true;
    }

}
