/*
 * ORMLite open helper that opens the database under SQLiteHelper's name and version and passes its
 * create and upgrade callbacks on. Each callback builds a fresh SQLiteHelper from the saved
 * context and hands it the raw database and the ORMLite connection source.
 */
package xd.lormerio.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * XueOrmliteHelper 背后的 ORMLite 帮助类：与 SQLiteHelper 共用同一个库文件和版本，建表/升级都交给 SQLiteHelper。
 */
public class XueOrmLite extends OrmLiteSqliteOpenHelper {

	/**
	 * Kept only because each callback needs it to build a new SQLiteHelper.
	 */
	private Context context;

	public XueOrmLite(Context context) {
		// Because DB_NAME and VERSION are shared, raising SQLiteHelper.VERSION also makes
		// onUpgrade run here when this helper opens the file; the null argument selects the
		// default cursor factory.
		super(context, SQLiteHelper.DB_NAME, null, SQLiteHelper.VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		new SQLiteHelper(context).executeCreateSql(db, connectionSource);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		new SQLiteHelper(context).onUpgradeControl(db, oldVersion, newVersion, connectionSource);
	}
}
