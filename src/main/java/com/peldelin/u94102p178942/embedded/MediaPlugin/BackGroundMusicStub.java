/*
 * Receiving side of the music service's binder interface. Subclasses supply the
 * IBackGroundMusicService methods. onTransact decodes each transaction code, checks the interface
 * token, calls the matching method and writes the reply. The constructor attaches the object under
 * the interface descriptor. Because of that, asInterface given a binder from the same process
 * returns the object itself and its calls skip parceling; a binder from another process is wrapped
 * in BackGroundMusicProxy.
 */
package com.peldelin.u94102p178942.embedded.MediaPlugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BackGroundMusicStub extends Binder implements IBackGroundMusicService
{
    public BackGroundMusicStub()
    {
        attachInterface(this, "com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
    }

    /**
     * Returns null for a null binder. queryLocalInterface finds an object only when it lives in
     * this process; otherwise a new proxy is made, and each call on it becomes a transaction.
     */
    public static IBackGroundMusicService asInterface(IBinder ibinder)
    {
        IBackGroundMusicService service;
        if(ibinder == null)
        {
            service = null;
        } else
        {
            IInterface iinterface = ibinder.queryLocalInterface("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            if(iinterface != null && (iinterface instanceof IBackGroundMusicService))
                service = (IBackGroundMusicService)iinterface;
            else
                service = new BackGroundMusicProxy(ibinder);
        }
        return service;
    }

    public IBinder asBinder()
    {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        // Unknown codes go to Binder.onTransact and its result is returned; each code listed here
        // returns true.
        boolean handled = true;
        switch(code)
        {
        default:
            handled = super.onTransact(code, data, reply, flags);
            break;

        // A request for the descriptor; this case does no enforceInterface.
        case INTERFACE_TRANSACTION:
            reply.writeString("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            break;

        case 1:
            // enforceInterface reads the token the proxy wrote first and throws if it names
            // another interface, so the method is never reached.
            data.enforceInterface("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            prepare();
            reply.writeNoException();
            break;

        case 2:
            data.enforceInterface("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            stop();
            reply.writeNoException();
            break;

        case 3:
            data.enforceInterface("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            reset();
            reply.writeNoException();
            break;

        case 4:
            data.enforceInterface("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            pause();
            reply.writeNoException();
            break;

        case 5:
            data.enforceInterface("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            play();
            reply.writeNoException();
            break;

        case 6:
            data.enforceInterface("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            // Java evaluates arguments left to right, so the five strings and the int are read in
            // the order BackGroundMusicProxy.setTrackAt wrote them.
            setTrackAt(data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readInt());
            reply.writeNoException();
            break;

        case 7:
            data.enforceInterface("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            setTrack(data.readString(), data.readString(), data.readString(), data.readString(), data.readString());
            reply.writeNoException();
            break;

        case 8:
            data.enforceInterface("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            setDataSource(data.readString());
            reply.writeNoException();
            break;

        case 9:
            data.enforceInterface("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            // The status goes in before the value, matching the proxy's readException followed by
            // readInt.
            int duration = getDuration();
            reply.writeNoException();
            reply.writeInt(duration);
            break;

        case 10:
            data.enforceInterface("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            int position = getCurrentPosition();
            reply.writeNoException();
            reply.writeInt(position);
            break;

        case 11:
            data.enforceInterface("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            int status = getPlaybackStatus();
            reply.writeNoException();
            reply.writeInt(status);
            break;

        case 12:
            data.enforceInterface("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            seekTo(data.readInt());
            reply.writeNoException();
            break;

        case 13:
            data.enforceInterface("com.peldelin.u94102p178942.embedded.MediaPlugin.BackGroundMusicAIDL");
            int percent = getBufferedPercent();
            reply.writeNoException();
            reply.writeInt(percent);
            break;
        }
        return handled;
    }
}
