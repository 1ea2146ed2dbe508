/*
 * Drives the service through its binder without any screen. The setup calls onBind directly and
 * wraps the result with BackGroundMusicStub.asInterface; play sets a track, asks to prepare and
 * waits for state 6. Tests cover MP3 through the local proxy, AAC portions played in order to the
 * end, the transport controls for both formats, stop, pausing around phone calls, failure toasts
 * and self-stop, and calls made through a BackGroundMusicProxy.
 */
package com.peldelin.u94102p178942.embedded.MediaPlugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackGroundMusicServiceTest
{
    private Tracks tracks;
    private BackGroundMusicService service;
    private IBinder binder;
    private IBackGroundMusicService music;

    @Before
    public void bind() throws Exception
    {
        tracks = new Tracks();
        service = Robolectric.buildService(BackGroundMusicService.class).create().get();
        binder = service.onBind(new Intent());
        // Calls on music reach the MusicBinder returned by onBind.
        music = BackGroundMusicStub.asInterface(binder);
    }

    @After
    public void stopServer()
    {
        tracks.server.stop(0);
    }

    private void play(String name) throws Exception
    {
        // Only the url matters for playback; the other strings are placeholders.
        music.setTrack(name, tracks.url(name), "description", "cover", "author");
        music.prepare();
        Tracks.await(() -> service.playbackState == 6);
    }

    private static void idle(long millis)
    {
        // Advances the main looper's clock, running messages that fall due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void mp3StreamsThroughTheProxy() throws Exception
    {
        play("song.mp3");
        // The first source handed out must be the proxy's loopback address rather than the remote
        // URL.
        String address = tracks.sources.get(0);
        assertTrue(address.startsWith("http://127.0.0.1:"));
        assertEquals(State.STARTED, shadowOf(service.mediaPlayer).getState());
        // Reading the proxy address directly returns the track's bytes unchanged.
        try(var in = new URL(address).openStream())
        {
            assertArrayEquals(Tracks.bytes("song.mp3"), in.readAllBytes());
        }
    }

    @Test
    public void aacPlaysItsPortionsInOrderToTheEnd() throws Exception
    {
        play("song.aac");
        // Each of the first two portions holds at least 120000 bytes.
        assertTrue(tracks.aacPortions.get(0).length >= 120000 && tracks.aacPortions.get(1).length >= 120000);
        AacPlayer first = service.aacPlayer;
        assertEquals(State.STARTED, shadowOf(first).getState());
        // Waits for state 10, when the download has ended and its remainder has become the last
        // portion.
        Tracks.await(() -> service.downloadState == 10);
        // One track duration ends the first portion; onCompletion then swaps the players, so
        // aacPlayer refers to the other player.
        idle(Tracks.DURATION);
        // the other player goes on while the first refills with the last part
        assertEquals(State.STARTED, shadowOf(service.aacPlayer).getState());
        assertTrue(first != service.aacPlayer);
        // Further durations end the remaining portions; with no next play file and the download
        // finished, onCompletion sets state 0.
        for(int i = 0; i < 3; i++)
            idle(Tracks.DURATION);
        assertEquals(0, music.getPlaybackStatus());
        // The bytes played, joined in order, must equal the whole file, with none lost or repeated
        // at the portion boundaries.
        assertArrayEquals(Tracks.bytes("song.aac"), tracks.played());
        // finishAacDownload sets the share to 100.
        assertEquals(100, music.getBufferedPercent());
    }

    @Test
    public void controlsActOnThePlayer() throws Exception
    {
        // The same checks run for both formats; the reset at the end of each pass releases the
        // players before the next prepare.
        for(String name : new String[] { "song.mp3", "song.aac" })
        {
            play(name);
            music.seekTo(400);
            // Lets the seek take effect before the position is read.
            idle(0);
            assertEquals(400, music.getCurrentPosition());
            assertEquals(Tracks.DURATION, music.getDuration());
            music.pause();
            assertEquals(2, music.getPlaybackStatus());
            idle(100);
            // While paused, 100 ms of clock time leaves the position at 400.
            assertEquals(400, music.getCurrentPosition());
            // play queues message 8, where restartPlayback resumes only from state 2; 100 ms later
            // the position reads 500.
            music.play();
            idle(100);
            assertEquals(6, music.getPlaybackStatus());
            assertEquals(500, music.getCurrentPosition());
            // reset queues message 15, which stops and releases the players and returns the state
            // to 0.
            music.reset();
            idle(0);
            assertEquals(0, music.getPlaybackStatus());
        }
    }

    @Test
    public void setDataSourceIsPlayedAndStopEndsTheService() throws Exception
    {
        // setDataSource uses the path as both title and url.
        music.setDataSource(tracks.url("other.mp3"));
        music.prepare();
        Tracks.await(() -> service.playbackState == 6);
        assertEquals(tracks.url("other.mp3"), service.currentItem.getUrl());
        // stop queues 15 and then 2; the test expects the state back at 0 and the service stopped
        // by itself.
        music.stop();
        idle(0);
        assertEquals(0, music.getPlaybackStatus());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void phoneCallPausesAndResumesTheCurrentPortion() throws Exception
    {
        TelephonyManager phone = (TelephonyManager)service.getSystemService(Context.TELEPHONY_SERVICE);
        play("song.aac");
        Tracks.await(() -> service.downloadState == 10);
        // Going past one duration makes the call arrive while a later portion is playing, after
        // the swap.
        idle(Tracks.DURATION + 100);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(State.PAUSED, shadowOf(service.aacPlayer).getState());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(State.STARTED, shadowOf(service.aacPlayer).getState());
        music.pause();
        // A pause made by the user before the call must survive the call's end.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(State.PAUSED, shadowOf(service.aacPlayer).getState());
    }

    @Test
    public void failedStartsStopTheServiceFiveSecondsLater() throws Exception
    {
        // prepare with no track set: initialisation fails
        music.prepare();
        // The test expects the failure toast within 4999 ms and the self-stop only at exactly 5000
        // ms.
        idle(4999);
        assertEquals("Cannot initialize Media plugin.", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(service).isStoppedBySelf());
        idle(1);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The server is restarted and a fresh service is bound for the second case.
        stopServer();
        bind();
        ConnectivityManager network = (ConnectivityManager)service.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, prepare queues its no-connection message instead of starting the
        // stream.
        shadowOf(network).setActiveNetworkInfo(null);
        music.setTrack("t", tracks.url("song.mp3"), "d", "c", "a");
        music.prepare();
        idle(5000);
        assertEquals("To retrieve data, you must have an Internet connection.", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void streamsThatCannotBeOpenedAreReported() throws Exception
    {
        int closedPort;
        try(ServerSocket socket = new ServerSocket(0))
        {
            // The socket is closed when the try block ends, so connections to this port are
            // refused.
            closedPort = socket.getLocalPort();
        }
        // One case is an AAC URL whose download cannot connect; the other has an extension
        // initStream rejects by sending 17. Both are expected to report "Cannot open Media
        // Stream."
        for(String url : new String[] { "http://127.0.0.1:" + closedPort + "/gone.aac", tracks.url("song.ogg") })
        {
            // Clearing toasts makes the await wait for this pass's own toast.
            ShadowToast.reset();
            music.setTrack("t", url, "d", "c", "a");
            music.prepare();
            Tracks.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Cannot open Media Stream.", ShadowToast.getTextOfLatestToast());
        }
        play("song.mp3");
        // An error from the player goes through onError to message 17; the test expects the proxy
        // to be cleared and the player released.
        shadowOf(service.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        idle(0);
        assertEquals("Cannot open Media Stream.", ShadowToast.getTextOfLatestToast());
        assertNull(service.streamProxy);
        assertEquals(State.END, shadowOf(service.mediaPlayer).getState());
    }

    @Test
    public void remoteCallsReachTheService() throws Exception
    {
        // Calls go through a BackGroundMusicProxy built on the raw binder, not through
        // asInterface.
        IBackGroundMusicService remote = new BackGroundMusicProxy(binder);
        // Index 3 is passed, but setTrackAt ignores it.
        remote.setTrackAt("t", tracks.url("song.mp3"), "d", "c", "a", 3);
        remote.prepare();
        Tracks.await(() -> service.playbackState == 6);
        assertEquals(6, remote.getPlaybackStatus());
        assertEquals(Tracks.DURATION, remote.getDuration());
        remote.seekTo(300);
        idle(0);
        assertEquals(300, remote.getCurrentPosition());
        remote.pause();
        assertEquals(2, service.playbackState);
        // After pause the shadow player is no longer playing.
        assertFalse(shadowOf(service.mediaPlayer).isReallyPlaying());
    }
}
