package com.galravia.sip2.activation;

/**
 * Treats the app as always activated. Callbacks are ignored, so none is ever invoked.
 */
public class NoOpActivationHandler implements ActivationHandler
{

    @Override
    public boolean activate()
    {
        return true;
    }


    @Override
    public boolean onTrigger(ActivationTrigger trigger, String... args)
    {
        return true;
    }


    @Override
    public void setCallback(ActivationCallback callback)
    {
        // DO nothing
    }


    @Override
    public void clearCallback()
    {
        // DO nothing
    }

}
