package com.qihoo.plugin.module.floatwin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * Stand-in for the plug-in host's float-window interface (an AIDL interface of the host, a program
 * of its own, not rebuilt here). Its Stub is the binder the host hands to callers; here it takes
 * the calls directly, without marshalling them.
 */
public interface IFloatWinPlugin extends IInterface {

	int getVersion() throws RemoteException;

	boolean isOpened(String module) throws RemoteException;

	void open(String module) throws RemoteException;

	void close(String module) throws RemoteException;

	void applySettings(Map settings) throws RemoteException;

	abstract class Stub extends Binder implements IFloatWinPlugin {

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
