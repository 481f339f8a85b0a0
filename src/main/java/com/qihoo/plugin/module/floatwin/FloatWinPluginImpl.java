/*
 * Serves IFloatWinPlugin binder calls by relaying them to the plugin loaded under the name
 * haosou_float_win. Every public method first runs checkSign, which digests the calling app's
 * signing certificates and asks that same plugin whether the digest is allowed. Only after that
 * check passes does the method build an Intent with a floatwin action and extras and pass it to
 * Plugin.startCommand. Results are read from extras on the Intent that startCommand returns,
 * falling back to false or 0 when the check fails or the plugin is not loaded.
 */
package com.qihoo.plugin.module.floatwin;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.RemoteException;

import com.qihoo.plugin.bean.Plugin;
import com.qihoo.plugin.core.Log;
import com.qihoo.plugin.core.PluginManager;
import com.qihoo.plugin.util.DigestUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloatWinPluginImpl extends IFloatWinPlugin.Stub  {
	private final static String TAG = FloatWinPluginImpl.class.getSimpleName();
	private Context context;

	public FloatWinPluginImpl(Context context) {
		this.context = context;
	}

	@Override
	public int getVersion() throws RemoteException {
		// Stays 0 when the signature check fails or the plugin is not loaded.
		int ret = 0;
		if (checkSign()) {
			PluginManager pm = PluginManager.getInstance();
			Plugin p = pm.getPlugin("haosou_float_win");
			if(p != null) {
				Intent intent = new Intent();
				intent.setAction("floatwin.action.getVersion");
				intent = p.startCommand(intent);
				ret = intent.getIntExtra("floatwin.result.version", 0);
			}
		}
		return ret;
	}

	@Override
	public boolean isOpened(String str) throws RemoteException {
		boolean ret = false;
		if (checkSign()) {
			PluginManager pm = PluginManager.getInstance();
			Plugin p = pm.getPlugin("haosou_float_win");
			if(p != null) {
				Intent intent = new Intent();
				intent.setAction("floatwin.action.isOpened");
				intent.putExtra("floatwin.arg.module.name", str);
				intent = p.startCommand(intent);
				ret = intent.getBooleanExtra("floatwin.result.isOpened", false);
			}
		}
		return ret;
	}

	@Override
	public void open(String str) throws RemoteException {
		if (checkSign()) {
			PluginManager pm = PluginManager.getInstance();
			Plugin p = pm.getPlugin("haosou_float_win");
			if(p != null) {
				Intent intent = new Intent();
				intent.setAction("floatwin.action.open");
				intent.putExtra("floatwin.arg.module.name", str);
				// The Intent returned by startCommand is ignored, and a failed check or a missing
				// plugin returns silently with no error to the caller.
				p.startCommand(intent);
			}
		}
	}

	@Override
	public void close(String str) throws RemoteException {
		if (checkSign()) {
			PluginManager pm = PluginManager.getInstance();
			Plugin p = pm.getPlugin("haosou_float_win");
			if(p != null) {
				Intent intent = new Intent();
				intent.setAction("floatwin.action.close");
				intent.putExtra("floatwin.arg.module.name", str);
				p.startCommand(intent);
			}
		}
	}

	@Override
	public void applySettings(Map map) throws RemoteException {
		if (checkSign()) {
			PluginManager pm = PluginManager.getInstance();
			Plugin p = pm.getPlugin("haosou_float_win");
			if(p != null) {
				Intent intent = new Intent();
				intent.setAction("floatwin.action.applySettings");
				// The cast requires the caller's map to be a HashMap, which is Serializable and
				// can be put as an extra; any other Map type throws ClassCastException here.
				intent.putExtra("floatwin.arg.settings", (HashMap) map);
				p.startCommand(intent);
			}
		}
	}

	/**
	 * Appends the bytes of every signature in array order and digests the whole buffer with
	 * DigestUtil, so both the set and the order of the certificates affect the result; returns
	 * null if writing fails.
	 */
	private String getSign(Signature[] sigs){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try{
			for(Signature sig:sigs){
				baos.write(sig.toByteArray());
			}
			return DigestUtil.digest(baos.toByteArray());
		}catch(IOException e){
			e.printStackTrace();
			return null;
		}finally{
			try{
				baos.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}

	// asks the float window plugin whether the calling app's signature is allowed
	private boolean checkSign(){
		Log.d(TAG, "begin check sign...");
		String packageName = null;
		// The uid belongs to the binder caller; getPackagesForUid may list several packages that
		// share it, and only the first one is used for the check.
		int uid = Binder.getCallingUid();
		Log.d(TAG, "checkSign::uid=" + uid);
		PluginManager pm = PluginManager.getInstance();
		Context context = pm.getApplicationContext();
		Log.d(TAG, "checkSign::context=" + context);
		String[] packages = context.getPackageManager().getPackagesForUid(uid);
		if(packages != null && packages.length > 0){
			packageName = packages[0];
		}
		Log.d(TAG, "checkSign::packageName=" + packageName);
		String sign = null;
		try {
			// If the package is not found, sign stays null, and that null is still sent to the
			// plugin to decide.
			PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if(pi.signatures != null){
				sign = getSign(pi.signatures);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "checkSign::sign=" + sign);
		boolean allowed = false;
		Plugin p = pm.getPlugin("haosou_float_win");
		Log.d(TAG, "checkSign::plugin=" + p);
		if(p != null) {
			Intent intent = new Intent();
			intent.setAction("floatwin.action.checkSignaure");
			intent.putExtra("floatwin.arg.checkSignaure", sign);
			intent = p.startCommand(intent);
			// The plugin makes the decision; a missing result extra or an absent plugin denies the
			// call.
			allowed = intent.getBooleanExtra("floatwin.result.checkSignaure", false);
		}
		return allowed;
	}

}
