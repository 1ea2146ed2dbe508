/*
 * Calling side of the music service's binder interface. Each method writes the interface token and
 * any arguments into a parcel and sends it to the remote binder under a fixed transaction code. It
 * then reads back the exception status and any result. The codes and argument order must match the
 * switch in BackGroundMusicStub.onTransact; code 6, for example, carries five strings and then an
 * int. BackGroundMusicStub.asInterface hands out this proxy when the binder belongs to another
 * process. Every call passes flags 0, so it waits until the service method has returned.
 */
package com.peldelin.u94102p178942.embedded.MediaPlugin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class BackGroundMusicProxy
    implements IBackGroundMusicService
{
    /**
     * The remote service's binder; every transaction goes through it, and asBinder returns it as
     * is.
     */
    private IBinder binder;

    BackGroundMusicProxy(IBinder ibinder)
    {
        binder = ibinder;
    }

    public final IBinder asBinder()
    {
        return binder;
    }

    /**
     * Code 13. The int read from the reply is the value the stub wrote after running
     * getBufferedPercent.
     */
    public final int getBufferedPercent()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            binder.transact(13, data, reply, 0);
            // readException must come before readInt: it rethrows a failure sent back by the
            // service and moves past the status the stub writes ahead of the result.
            reply.readException();
            return reply.readInt();
        }
        finally
        {
            // Both parcels come from the shared pool and go back in finally, so they are recycled
            // even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 10, answered by the stub's getCurrentPosition.
     */
    public final int getCurrentPosition()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            binder.transact(10, data, reply, 0);
            reply.readException();
            return reply.readInt();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 9, answered by the stub's getDuration.
     */
    public final int getDuration()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            binder.transact(9, data, reply, 0);
            reply.readException();
            return reply.readInt();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 11, answered by the stub's getPlaybackStatus.
     */
    public final int getPlaybackStatus()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            binder.transact(11, data, reply, 0);
            reply.readException();
            return reply.readInt();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 4. There is no result, so only the exception status is read.
     */
    public final void pause()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            binder.transact(4, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 5, no result.
     */
    public final void play()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            binder.transact(5, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 1, no result.
     */
    public final void prepare()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            binder.transact(1, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 3, no result.
     */
    public final void reset()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            binder.transact(3, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 12. The position is the only argument, and the stub reads it back with readInt.
     */
    public final void seekTo(int position)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            data.writeInt(position);
            binder.transact(12, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 8; the path is sent as a single string.
     */
    public final void setDataSource(String path)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            data.writeString(path);
            binder.transact(8, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 7. The five strings are written in this order and the stub reads them back in the same
     * order, so swapping two writes would swap the arguments on the service side.
     */
    public final void setTrack(String title, String url, String description, String coverUrl, String author)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            data.writeString(title);
            data.writeString(url);
            data.writeString(description);
            data.writeString(coverUrl);
            data.writeString(author);
            binder.transact(7, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 6. It carries the same five strings as setTrack, with the index written last.
     */
    public final void setTrackAt(String title, String url, String description, String coverUrl, String author, int index)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            data.writeString(title);
            data.writeString(url);
            data.writeString(description);
            data.writeString(coverUrl);
            data.writeString(author);
            data.writeInt(index);
            binder.transact(6, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 2, no result.
     */
    public final void stop()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            binder.transact(2, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }
}
