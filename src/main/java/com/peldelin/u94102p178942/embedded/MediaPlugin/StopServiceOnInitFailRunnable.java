/*
 * Stops the service held by its ServiceHandler; the handler posts it five seconds after the
 * "Cannot initialize Media plugin." toast.
 */
package com.peldelin.u94102p178942.embedded.MediaPlugin;

final class StopServiceOnInitFailRunnable
    implements Runnable
{
    final ServiceHandler handler;

    StopServiceOnInitFailRunnable(ServiceHandler servicehandler)
    {
        handler = servicehandler;
    }

    public final void run()
    {
        handler.service.stopSelf();
    }
}
