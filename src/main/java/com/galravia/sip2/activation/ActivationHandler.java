package com.galravia.sip2.activation;

public interface ActivationHandler
{
    /**
     * Returns true if the application is already activated.
     */
    boolean activate();


    /**
     * args are the values typed on the activation page, in order.
     */
    boolean onTrigger(ActivationTrigger trigger, String... args);


    void setCallback(ActivationCallback callback);


    void clearCallback();
}
