/*
 * Pauses the service's player when the phone rings during playback (playbackState 6) and starts it
 * again when the call state goes back to idle. The mp3 or aac player is picked by streamFormat.
 * Any exception is passed to access$1100 with a label naming this callback.
 */
package com.peldelin.u94102p178942.embedded.MediaPlugin;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener
{
    final BackGroundMusicService service;

    CallStateListener(BackGroundMusicService backgroundmusicservice)
    {
        service = backgroundmusicservice;
    }

    public final void onCallStateChanged(int state, String incomingNumber)
    {
        try
        {
            // Only the idle and ringing states are acted on. Any other state, such as off-hook, is
            // ignored.
            switch(state)
            {
            case TelephonyManager.CALL_STATE_IDLE:
                // call ended: resume playback
                if(service.playbackState == 6)
                {
                    // streamFormat is compared without regard to case; a format other than mp3 or
                    // aac is left alone.
                    if(service.streamFormat.equalsIgnoreCase("mp3"))
                    {
                        service.mediaPlayer.start();
                        service.playbackState = 6;
                    } else
                    if(service.streamFormat.equalsIgnoreCase("aac"))
                    {
                        service.aacPlayer.play();
                        service.playbackState = 6;
                    }
                }
                break;

            case TelephonyManager.CALL_STATE_RINGING:
                // phone ringing: pause playback
                if(service.playbackState == 6)
                {
                    if(service.streamFormat.equalsIgnoreCase("mp3"))
                        service.mediaPlayer.pause();
                    else
                    if(service.streamFormat.equalsIgnoreCase("aac"))
                        service.aacPlayer.pause();
                }
                break;

            default:
                break;
            }
        }
        catch(Exception e)
        {
            BackGroundMusicService.access$1100(service, "BackGroundMusicService.TelephonyManager.onCallStateChanged()", e);
        }
    }
}
