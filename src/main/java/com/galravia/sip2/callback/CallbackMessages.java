/*
 * Turns a result or status code from the callback server into a localized text from the app's
 * string resources, for error reports and status updates.
 */
package com.galravia.sip2.callback;

import android.content.Context;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;

public class CallbackMessages {

	/**
	 * Needs a live application context. Any code without a case here gets the default text, so a
	 * resource string is always returned.
	 */
	protected static String getMessage(int _messageCode) {
		String _msg = "";
		Context context = VippieApplication.getAppContext();
		switch (_messageCode) {
		// 2 and 4 are the codes StatusChecker treats as terminal: it reports their text and then
		// ends the session.
		case 2:
			_msg = context.getResources().getString(R.string.callback_message_login_incorrect);
			break;
		case 3:
			_msg = context.getResources().getString(R.string.callback_message_registered_successful);
			break;
		case 4:
			_msg = context.getResources().getString(R.string.callback_message_hang_up);
			break;
		case 9:
			_msg = context.getResources().getString(R.string.callback_message_clients_connected);
			break;
		case 10:
			_msg = context.getResources().getString(R.string.callback_message_busy);
			break;
		case 11:
			_msg = context.getResources().getString(R.string.callback_message_no_answer);
			break;
		case 12:
			_msg = context.getResources().getString(R.string.callback_message_call_rejected);
			break;
		case 16:
			_msg = context.getResources().getString(R.string.callback_message_insufficient_funds);
			break;
		case 17:
			_msg = context.getResources().getString(R.string.callback_message_call_ended_because_of_insufficient_funds);
			break;
		case 24:
			_msg = context.getResources().getString(R.string.callback_message_wrong_source_number);
			break;
		case 25:
			_msg = context.getResources().getString(R.string.callback_message_wrong_destination_number);
			break;
		case 26:
			_msg = context.getResources().getString(R.string.callback_message_destination_is_alerting);
			break;
		case 27:
			_msg = context.getResources().getString(R.string.callback_message_source_is_alerting);
			break;
		case 28:
			_msg = context.getResources().getString(R.string.callback_message_source_connected);
			break;
		case 29:
			_msg = context.getResources().getString(R.string.callback_message_destination_connected);
			break;
		case 30:
			_msg = context.getResources().getString(R.string.callback_message_destination_ended_call);
			break;
		case 31:
			_msg = context.getResources().getString(R.string.callback_message_source_ended_call);
			break;
		case 32:
			_msg = context.getResources().getString(R.string.callback_message_source_has_insufficient_funds);
			break;
		case 33:
			_msg = context.getResources().getString(R.string.callback_message_destination_has_insufficient_funds);
			break;
		// CallStartThread treats 100 and 103 as a started call without looking up any text, so
		// these two texts reach listeners only through StatusChecker updates.
		case 100:
			_msg = context.getResources().getString(R.string.callback_message_ok);
			break;
		case 101:
			_msg = context.getResources().getString(R.string.callback_message_faild);
			break;
		case 102:
			_msg = context.getResources().getString(R.string.callback_message_autorization_faild);
			break;
		case 103:
			_msg = context.getResources().getString(R.string.callback_message_login_success);
			break;
		case 104:
			_msg = context.getResources().getString(R.string.callback_message_wrong_parameters);
			break;
		// Covers every unlisted code; StatusChecker never looks up 105, so that code never reaches
		// this branch.
		default:
			_msg = context.getResources().getString(R.string.callback_message_default);
		}
		
		return _msg;
	}
}
