/*
 * Moves the player one item forward in its list when clicked, and shows a toast instead when the
 * current item is the last one.
 */
package com.peldelin.u94102p178942.embedded.MediaPlugin;

import android.os.RemoteException;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.peldelin.u94102p178942.R;

final class NextClickListener implements OnClickListener
{
    final AudioPlayer player;
    
    NextClickListener(AudioPlayer audioplayer)
    {
        player = audioplayer;
    }

    public final void onClick(View view)
    {
        // With five items, index 4 is the last: a click there shows the toast, while a click at
        // index 3 moves to 4.
        if(player.currentIndex == player.musicItems.size() - 1)
        {
            Toast.makeText(player, "This is the last music item", Toast.LENGTH_LONG).show();
        } else
        {
            player.handler.sendEmptyMessage(1009);
            player.trackReady = false;
            // The index moves before the service calls because setTrackAt reads the new item's
            // fields through it; a RemoteException moves it back.
            player.currentIndex = player.currentIndex + 1;
            try
            {
                player.musicService.reset();
                player.playPauseButton.setImageResource(R.drawable.icon_pause);
                // The item's title, URL, description, cover URL and author go to the service along
                // with its list position.
                player.musicService.setTrackAt(player.musicItems.get(player.currentIndex).getTitle(), player.musicItems.get(player.currentIndex).getUrl(), player.musicItems.get(player.currentIndex).getDescription(), player.musicItems.get(player.currentIndex).getCoverUrl(), player.musicItems.get(player.currentIndex).getAuthor(), player.currentIndex);
                player.musicService.prepare();
                player.playPauseButton.setImageResource(R.drawable.icon_pause);
                player.playbackState = 6;
            }
            catch(RemoteException e)
            {
                player.currentIndex = player.currentIndex - 1;
            }
            // When the service call threw, the index is back where it was, so the display keeps
            // the item shown before.
            player.updateTrackInfo();
            // Message 1008 is sent three seconds later on both paths, whether or not the service
            // call succeeded.
            player.handler.sendEmptyMessageDelayed(1008, 3000L);
        }
    }
}
