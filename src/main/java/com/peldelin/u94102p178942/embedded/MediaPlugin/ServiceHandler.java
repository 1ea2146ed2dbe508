/*
 * Turns numbered messages into calls on BackGroundMusicService, on the thread that owns this
 * handler. AacDownloadRunnable sends codes 9, 10, 16 and 17 here. Code 0 (initialization failure)
 * and code 1 (no Internet connection) show a toast and stop the service five seconds later through
 * a posted runnable. The other codes start, restart, stop or finish playback and the download.
 */
package com.peldelin.u94102p178942.embedded.MediaPlugin;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ServiceHandler extends Handler
{
    final BackGroundMusicService service;

    ServiceHandler(BackGroundMusicService backgroundmusicservice)
    {
        service = backgroundmusicservice;
    }

    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        case 1:
            Toast.makeText(service, "To retrieve data, you must have an Internet connection.", Toast.LENGTH_LONG).show();
            (new Handler()).postDelayed(new StopServiceOnNoNetworkRunnable(this), 5000L);
            break;

        case 0:
            Toast.makeText(service, "Cannot initialize Media plugin.", Toast.LENGTH_LONG).show();
            (new Handler()).postDelayed(new StopServiceOnInitFailRunnable(this), 5000L);
            break;

        case 2:
            service.stopSelf();
            break;

        case 4:
            BackGroundMusicService.access$1800(service);
            break;

        case 5:
            service.startPlayback();
            break;

        case 6:
            // Both ifs are tested, but a string can't equal both formats; playbackState becomes 6
            // whatever the format is.
            if(service.streamFormat.equalsIgnoreCase("mp3"))
                BackGroundMusicService.access$2100(service);
            if(service.streamFormat.equalsIgnoreCase("aac"))
                BackGroundMusicService.access$2200(service);
            service.playbackState = 6;
            break;

        case 8:
            service.restartPlayback();
            break;

        case 9:
            BackGroundMusicService.access$2200(service);
            break;

        case 10:
            service.finishAacDownload();
            break;

        case 15:
            service.stopPlayback();
            break;

        case 16:
            // State 10 makes the download loop stop at its next check; the download is then
            // finished and playback restarted with what has already arrived.
            service.downloadState = 10;
            service.finishAacDownload();
            service.restartPlayback();
            break;

        case 17:
            Toast.makeText(service, "Cannot open Media Stream.", Toast.LENGTH_LONG).show();
            // access$1300 runs only when a stream proxy exists; the media player is released
            // separately, when there is one.
            if(service.streamProxy != null)
            {
                service.streamProxy.stop();
                BackGroundMusicService.access$1300(service);
            }
            if(service.mediaPlayer != null)
                service.mediaPlayer.release();
            break;
        }
        // Every message, whether or not a case matched, is also passed on to
        // Handler.handleMessage.
        super.handleMessage(message);
    }
}
