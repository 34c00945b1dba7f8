/*
 * Runs the HTTP login call for LoginScreen and, when it succeeds, stores the returned SIP and
 * tunnel server settings before handing over to the screen. The request carries the trimmed
 * username and password; a non-OK result goes to showRegistrationResult instead.
 */
package com.galravia.sip2;

import android.content.Context;

import com.galravia.sip2.http.ApiRequest;
import com.galravia.sip2.http.CommandType;
import com.galravia.sip2.http.HttpRequestAsyncTask;
import com.galravia.sip2.http.RequestResult;
import com.galravia.sip2.http.ResultStatus;
import com.galravia.sip2.settings.SettingsStore;

public class LoginRequestCallback extends HttpRequestAsyncTask {
    final LoginScreen loginScreen;

    public LoginRequestCallback(LoginScreen loginScreen, boolean showModalProgress, Context context) {
        super(showModalProgress, context);
        this.loginScreen = loginScreen;
    }

    @Override
    public ApiRequest getRequest() {
        // The shared CommandType.Login object is filled with the credentials and returned as the
        // request.
        ApiRequest request = CommandType.Login;

        String[] credentials = new String[]{
                loginScreen.usernameField.getText().toString().trim(),
                loginScreen.passwordField.getText().toString().trim()};

        request.addParameters(credentials);

        request.setParameters(credentials);

        return request;
    }

    @Override
    public void handleResult(RequestResult result) {
        if (ResultStatus.OK.equals(result.getStatus())) {
            // At least four results are required: [0] is stored as SIP server, tunnel remote IP
            // and tunnel local id, [1] as SIP port, [2] as tunnel port, [3] as tunnel remote port.
            String[] results = result.getResults();

            SettingsStore editable = VippieApplication.getSettings().edit();

            editable.getEntry("settings_key_sip_server").setValue(results[0]);
            editable.getEntry("settings_key_sip_tunnel_remote_ip").setValue(results[0]);
            editable.getEntry("settings_key_sip_tunnel_local_id").setValue(results[0]);
            editable.getEntry("settings_key_sip_port").setValue(results[1]);
            editable.getEntry("settings_key_sip_tunnel_port").setValue(results[2]);
            editable.getEntry("settings_key_sip_tunnel_remote_port").setValue(results[3]);
            editable.commit();

            // Called after the commit, so the stored settings are in place when the screen gets
            // the full result.
            loginScreen.saveSettingsAndOpenDialer(result);
        } else {
            loginScreen.showRegistrationResult(result);
        }
    }
}
