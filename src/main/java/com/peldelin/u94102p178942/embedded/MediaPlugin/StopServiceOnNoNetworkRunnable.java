/*
 * Stops the service held by its ServiceHandler; the handler posts it five seconds after the
 * Internet-connection toast.
 */
package com.peldelin.u94102p178942.embedded.MediaPlugin;

final class StopServiceOnNoNetworkRunnable
    implements Runnable
{
    final ServiceHandler handler;

    StopServiceOnNoNetworkRunnable(ServiceHandler servicehandler)
    {
        handler = servicehandler;
    }

    public final void run()
    {
        handler.service.stopSelf();
    }
}
