package com.galravia.sip2.activation;

/**
 * Both request-sending handlers act only on ACTIVATION_PAGE.
 */
public enum ActivationTrigger
{
    ON_APP_START,
    ACTIVATION_PAGE,
    ON_SIP_REGISTRATION
}
