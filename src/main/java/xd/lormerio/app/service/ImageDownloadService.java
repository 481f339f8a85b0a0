/*
 * Unbound service that, each time it is started and no pass is running, reads the images still
 * marked undone from PaperDB and downloads each one through FileUtil on a background thread. The
 * writable database, PaperDB and the file helper are created once in onCreate and shared by every
 * pass.
 */
package xd.lormerio.app.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.IBinder;

import xd.lormerio.app.db.PaperDB;
import xd.lormerio.app.db.SQLiteHelper;
import xd.lormerio.app.utils.FileUtil;

public class ImageDownloadService extends Service {
    private SharedPreferences sharedPre;
    private boolean loading = false;
    private boolean reload = false;
    private PaperDB db;
    private String[] images;
    private SQLiteDatabase database;
    private FileUtil fu;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        fu = new FileUtil(getApplicationContext());
        database = new SQLiteHelper(getApplicationContext()).getWriteDB();
        db = new PaperDB(getApplicationContext());
        sharedPre = getApplicationContext().getSharedPreferences("xd_xplan", 0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The loading flag keeps a second start from launching another pass while one is
            // running; it is set and cleared inside the background pass.
            if (!loading) {
                new AsyncTask<String, Integer, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        images = db.queryUndoneImageList();
                        loading = true;
                        for (String url : images) {
                            // Every URL is passed with an empty string as the second argument,
                            // together with the writable database opened in onCreate.
                            fu.downloadImage(database, "", url);
                        }
                        loading = false;
                        return null;
                    }
                }.execute(new String[]{null, null});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
