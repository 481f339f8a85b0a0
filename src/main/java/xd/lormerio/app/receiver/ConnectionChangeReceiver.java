/*
 * On each broadcast it checks whether a network is available. With none, it broadcasts the
 * "xd.main.show.online.status" action; otherwise it runs a LoginTask through NetWorkImpAction.
 */
package xd.lormerio.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.net.NetWorkUtil;
import xd.lormerio.app.operation.LoginTask;

/**
 * @Package xd.lormerio.app.receiver
 * @Description: 初始化网络状态改变的广播接收者
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    NetWorkUtil netUtil = null;
    NetWorkImpAction work = new NetWorkImpAction(null);

    @Override
    public void onReceive(Context context, Intent intent) {
        // The network helper is created on the first broadcast and reused afterwards.
        if (netUtil == null) {
            netUtil = new NetWorkUtil();
        }
        boolean state = netUtil.isNetworkAvailable(context);
        if (!state) {
            context.sendBroadcast(new Intent("xd.main.show.online.status"));
        } else {
            work.setNetWorkAction(new LoginTask(context, null, null, null));
            // While a network is present, every broadcast starts the LoginTask again, with false
            // and an empty string passed to doWork.
            work.doWork(context, false, "");
        }
    }

}
