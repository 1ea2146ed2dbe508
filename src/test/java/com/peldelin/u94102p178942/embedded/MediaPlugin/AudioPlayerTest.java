/*
 * Drives the player screen against a real service under Robolectric. The service's binder is
 * registered for bindService, so the screen's binding reaches that same instance, whose fields the
 * tests read. Each test starts on item 1 of three after the service reports playing, then checks
 * the shown text, the service's item and format, the button icon, and seek bar behaviour.
 */
package com.peldelin.u94102p178942.embedded.MediaPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldelin.u94102p178942.R;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest
{
    private Tracks tracks;
    private BackGroundMusicService service;
    private AudioPlayer player;

    /** Opens the screen on item 1 of three tracks, as its caller would, with the real service bound. */
    @Before
    public void open() throws Exception
    {
        tracks = new Tracks();
        // The service is built directly so that its fields, such as playbackState, streamFormat
        // and aacPlayer, can be checked.
        service = Robolectric.buildService(BackGroundMusicService.class).create().get();
        // Makes AudioPlayer's bindService connect to this instance's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
            new ComponentName(RuntimeEnvironment.getApplication(), BackGroundMusicService.class), service.onBind(new Intent()));
        ArrayList<MusicItem> items = new ArrayList<>();
        for(String name : new String[] { "first.mp3", "second.aac", "third.mp3" })
            items.add(new MusicItem(name, tracks.url(name), "about " + name, "", "by " + name));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayer.class)
            .putExtra("musicItems", items).putExtra("currentIndex", 1);
        player = Robolectric.buildActivity(AudioPlayer.class, intent).setup().get();
        // Setup is complete only once the service is actually playing.
        Tracks.await(() -> service.playbackState == 6);
    }

    @After
    public void stopServer()
    {
        // The server from this test's Tracks is stopped so that the next test can build its own.
        tracks.server.stop(0);
    }

    private void assertShows(String name, int icon) throws Exception
    {
        // Runs queued main-looper messages, such as the service's start messages after a track
        // change.
        shadowOf(Looper.getMainLooper()).idle();
        Tracks.await(() -> service.playbackState == 6);
        // The expected format is the name's extension; for example, "third.mp3" gives "mp3".
        assertEquals(name.substring(name.indexOf('.') + 1), service.streamFormat);
        assertEquals(name, ((TextView)player.findViewById(R.id.title)).getText().toString());
        assertEquals("by " + name, ((TextView)player.findViewById(R.id.author)).getText().toString());
        assertEquals("about " + name, ((TextView)player.findViewById(R.id.description)).getText().toString());
        assertEquals(tracks.url(name), service.currentItem.getUrl());
        // The icon is checked by the resource it was created from: pause while playing, play while
        // paused.
        assertEquals(icon, shadowOf(player.playPauseButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void opensOnTheGivenItemAndPlaysIt() throws Exception
    {
        assertShows("second.aac", R.drawable.icon_pause);
    }

    @Test
    public void nextAndPreviousMoveToTheAdjacentItemUntilTheEnds() throws Exception
    {
        player.findViewById(R.id.next).performClick();
        assertShows("third.mp3", R.drawable.icon_pause);
        // Index 2 is the end of the list, so next shows a toast and the track stays the same.
        player.findViewById(R.id.next).performClick();
        assertEquals("This is the last music item", ShadowToast.getTextOfLatestToast());
        assertShows("third.mp3", R.drawable.icon_pause);
        player.findViewById(R.id.previous).performClick();
        // Two steps back from index 2 reach index 0.
        player.findViewById(R.id.previous).performClick();
        assertShows("first.mp3", R.drawable.icon_pause);
        // At index 0, previous shows the first-item toast and leaves the index unchanged.
        player.findViewById(R.id.previous).performClick();
        assertEquals("This is the first music item", ShadowToast.getTextOfLatestToast());
        assertEquals(0, player.currentIndex);
    }

    @Test
    public void playPauseTogglesPlaybackAndIcon() throws Exception
    {
        // The screen's state is 6 from connection, so the first press pauses; the second press
        // resumes.
        player.playPauseButton.performClick();
        assertEquals(2, service.playbackState);
        assertEquals(R.drawable.icon_play, shadowOf(player.playPauseButton.getDrawable()).getCreatedFromResId());
        player.playPauseButton.performClick();
        assertShows("second.aac", R.drawable.icon_pause);
    }

    @Test
    public void seekBarFollowsAndSeeksThePlayer()
    {
        // Advancing the clock by 3 s runs the first poll, which sets the maximum and trackReady.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        SeekBar bar = player.findViewById(R.id.seek_bar);
        assertEquals(Tracks.DURATION, bar.getMax());
        assertTrue(player.trackReady);
        // The listener is called directly with fromUser true, just as a drag would call it.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2500, true);
        shadowOf(Looper.getMainLooper()).idle();
        // The seek reaches the service's current AAC player.
        assertEquals(2500, service.aacPlayer.getCurrentPosition());
        // The next poll, one second later, shows progress moving on from the seek point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(bar.getProgress() > 2500);
    }
}
