package com.galravia.sip2.activation;

/**
 * 
 * Activation with the code typed on the activation page, for the servers that answer with
 * the SIP user data.
 * 
 */
public class CodeWithUserDataActivationHandler extends OperatorCodeWithUserDataActivationHandler
{
}
