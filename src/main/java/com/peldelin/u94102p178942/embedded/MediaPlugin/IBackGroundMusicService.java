/*
 * Binder interface for controlling the background music service: choosing a track, preparing,
 * play, pause, stop, reset and seek, and queries for duration, position, buffered percentage and
 * status. BackGroundMusicStub implements the receiving side and BackGroundMusicProxy the calling
 * side, so a new method needs a matching transaction code in both.
 */
package com.peldelin.u94102p178942.embedded.MediaPlugin;

import android.os.IInterface;
import android.os.RemoteException;

public interface IBackGroundMusicService extends IInterface {

	public int getBufferedPercent() throws RemoteException;

	public int getCurrentPosition() throws RemoteException;

	public int getDuration() throws RemoteException;

	public int getPlaybackStatus() throws RemoteException;

	public void pause() throws RemoteException;

	public void play() throws RemoteException;

	public void prepare() throws RemoteException;

	public void reset() throws RemoteException;

	public void seekTo(final int position) throws RemoteException;

	public void setDataSource(final String path) throws RemoteException;

	public void setTrack(final String title, final String url,
			final String description, final String coverUrl, final String author)
			throws RemoteException;

	public void setTrackAt(final String title, final String url,
			final String description, final String coverUrl, final String author,
			final int index) throws RemoteException;

	public void stop() throws RemoteException;
}
