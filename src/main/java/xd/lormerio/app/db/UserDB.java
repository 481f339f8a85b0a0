/*
 * Reads and writes the local UserInfo table and the sign table for user accounts and daily
 * sign-ins. Most updates address a user by UserID; the password update and the base-user save
 * address the row by its local _id instead. The query methods copy columns onto a UserEntity, and
 * some of them fill in a caller-supplied entity in place. Sign-in dates are stored as
 * Date.toString() text and parsed back into Date objects when read. The shared db field is
 * reassigned by nearly every method; addSign reuses whatever handle is currently in it.
 */
package xd.lormerio.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.utils.DateUtil;

public class UserDB {
    /**
     * Name of the sign-in table, used by addSign for inserts.
     */
    public static final String SIGN = "sign";
    /**
     * Used by the lookups and ContentValues writes; several SQL strings name UserInfo directly,
     * and SQLite matches table names without regard to case.
     */
    private static String TABLE = "UserInfo";
    private SQLiteDatabase db;
    private SQLiteHelper helper;

    public UserDB(Context c) {
        helper = new SQLiteHelper(c);
    }

    /**
     * 通过用户ID得到用户相关信息
     *
     * @param UserID
     * @return
     */
    public UserEntity getUserInfoByUserID(int UserID) {
        db = helper.getReadDB();
        // Parameter-bound lookup by UserID; mapping and cursor closing are done in getUserInfo.
        Cursor cursor = db.rawQuery("select * from " + TABLE + " where UserID = ?",
                new String[]{String.valueOf(UserID)});

        return getUserInfo(cursor);
    }

    /**
     * Returns an entity with default fields when the cursor is empty, and always closes the cursor
     * it is given.
     */
    private UserEntity getUserInfo(Cursor cursor) {
        UserEntity userInfo = new UserEntity();
        // The break means the body runs at most once, so only the first matching row is copied.
        while (cursor.moveToFirst()) {
            userInfo.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            userInfo.setUserID(cursor.getInt(cursor.getColumnIndex("UserID")));
            userInfo.setPassword(cursor.getString(cursor.getColumnIndex("Password")));
            userInfo.setToken(cursor.getString(cursor.getColumnIndex("AccessToken")));
            userInfo.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
            userInfo.setLastLocalLoginTime(cursor.getString(cursor.getColumnIndex("LocalLastLoginTime")));
            userInfo.setLastOnlineLoginTime(cursor.getString(cursor.getColumnIndex("LastLoginTime")));
            // GradeID and Score are parsed from text with Integer.valueOf, which throws
            // NumberFormatException when the column is null or not numeric.
            userInfo.setGradeID(Integer.valueOf(cursor.getString(cursor.getColumnIndex("GradeID"))));
            userInfo.setGradeName(cursor.getString(cursor.getColumnIndex("GradeName")));
            userInfo.setRealName(cursor.getString(cursor.getColumnIndex("RealName")));
            userInfo.setNickName(cursor.getString(cursor.getColumnIndex("Caption")));
            userInfo.setSex(cursor.getString(cursor.getColumnIndex("Sex")));
            userInfo.setEmail(cursor.getString(cursor.getColumnIndex("Email")));
            userInfo.setBirthday(cursor.getString(cursor.getColumnIndex("Birthday")));
            userInfo.setImage(cursor.getString(cursor.getColumnIndex("Picture")));
            userInfo.setProvince(cursor.getString(cursor.getColumnIndex("Province")));
            userInfo.setCity(cursor.getString(cursor.getColumnIndex("City")));
            userInfo.setScore(Integer.valueOf(cursor.getString(cursor.getColumnIndex("Score"))));
            userInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            userInfo.setDomain(cursor.getString(cursor.getColumnIndex("Domain")));
            break;
        }
        cursor.close();
        return userInfo;
    }


    /**
     * 保存用户基础信息
     *
     * @param user
     */
    public void insertBaseUser(UserEntity user) {
        // Writes only the login fields and stamps LocalLastLoginTime with the current time, which
        // decides the row order used by queryUserBase.
        db = helper.getReadDB();
        String where = "_id=?";
        String[] args = {user.get_id() + ""};
        ContentValues values = new ContentValues();
        values.put("AccessToken", user.getToken());
        values.put("UserName", user.getUserName());
        values.put("Password", user.getPassword());
        values.put("UserID", user.getUserID());
        values.put("LocalLastLoginTime", new DateUtil().getCurrentTime());
        // A positive _id means the row already exists and is updated by _id; otherwise a new row
        // is inserted.
        if (user.get_id() > 0) {
            db.update(TABLE, values, where, args);
        } else {
            // The new row id returned by insert is written back to the entity, so a later call
            // with the same entity updates instead of inserting again. If the insert fails, insert
            // returns -1 and that value is stored.
            user.set_id((int) (db.insert(TABLE, null, values)));
        }
    }

    /**
     * 更新用户头像
     *
     * @param user
     */
    public void updateUserImage(UserEntity user) {
        db = helper.getReadDB();
        // The picture is bound as a parameter, while the UserID is written into the SQL text.
        String sql = "update UserInfo set Picture = ? where UserID=" + user.getUserID();

        db.execSQL(sql, new Object[]{user.getImage()});
    }

    /**
     * Picks the user with the most recent LocalLastLoginTime. It fills the caller's entity, or a
     * new one when null is passed, and returns it unchanged when the table is empty.
     */
    public UserEntity queryUserBase(UserEntity user) {
        db = helper.getReadDB();
        String sql = "select * from UserInfo  order by LocalLastLoginTime desc";
        Cursor c = db.rawQuery(sql, null);
        if (user == null) {
            user = new UserEntity();
        }
        if (c.getCount() > 0) {
            c.moveToFirst();
            user.set_id(c.getInt(c.getColumnIndex("_id")));
            user.setUserID(c.getInt(c.getColumnIndex("UserID")));
            user.setPassword(c.getString(c.getColumnIndex("Password")));
            user.setToken(c.getString(c.getColumnIndex("AccessToken")));
            user.setUserName(c.getString(c.getColumnIndex("UserName")));
            user.setLastLocalLoginTime(c.getString(c
                    .getColumnIndex("LocalLastLoginTime")));
            user.setLastOnlineLoginTime(c.getString(c
                    .getColumnIndex("LastLoginTime")));
            String gradeID = c.getString(c.getColumnIndex("GradeID"));
            // Unlike the other readers, an empty GradeID falls back to grade 1 instead of being
            // parsed.
            if (!TextUtils.isEmpty(gradeID)) {
                user.setGradeID(Integer.valueOf(gradeID));
            } else {
                user.setGradeID(1);
            }
            user.setGradeName(c.getString(c.getColumnIndex("GradeName")));
            user.setRealName(c.getString(c.getColumnIndex("RealName")));
            user.setNickName(c.getString(c.getColumnIndex("Caption")));
            user.setSex(c.getString(c.getColumnIndex("Sex")));
            user.setEmail(c.getString(c.getColumnIndex("Email")));
            user.setBirthday(c.getString(c.getColumnIndex("Birthday")));
            user.setImage(c.getString(c.getColumnIndex("Picture")));
            user.setEmail(c.getString(c.getColumnIndex("Email")));
            user.setProvince(c.getString(c.getColumnIndex("Province")));
            user.setCity(c.getString(c.getColumnIndex("City")));
            user.setScore(Integer.valueOf(c.getString(c.getColumnIndex("Score"))));
            user.setStatus(c.getInt(c.getColumnIndex("status")));
            user.setDomain(c.getString(c.getColumnIndex("Domain")));
            // Only this reader also loads tempid, GradeType and WenliType.
            user.setTempid(c.getInt(c.getColumnIndex("tempid")));
            user.setGradeType(c.getInt(c.getColumnIndex("GradeType")));
            user.setWenliType(c.getInt(c.getColumnIndex("WenliType")));
        }

        c.close();
        return user;
    }

    /**
     * Same as queryUserBase, but only rows whose domain is 'tmp.com' are considered. GradeID is
     * parsed without the empty-value fallback.
     */
    public UserEntity queryUserBaseVisittor(UserEntity user) {
        db = helper.getReadDB();
        String sql = "select * from UserInfo where domain='tmp.com' order by LocalLastLoginTime desc";
        Cursor c = db.rawQuery(sql, null);
        if (user == null) {
            user = new UserEntity();
        }
        if (c.getCount() > 0) {
            c.moveToFirst();
            user.set_id(c.getInt(c.getColumnIndex("_id")));
            user.setUserID(c.getInt(c.getColumnIndex("UserID")));
            user.setPassword(c.getString(c.getColumnIndex("Password")));
            user.setToken(c.getString(c.getColumnIndex("AccessToken")));
            user.setUserName(c.getString(c.getColumnIndex("UserName")));
            user.setLastLocalLoginTime(c.getString(c
                    .getColumnIndex("LocalLastLoginTime")));
            user.setLastOnlineLoginTime(c.getString(c
                    .getColumnIndex("LastLoginTime")));
            user.setGradeID(Integer.valueOf(c.getString(c.getColumnIndex("GradeID"))));
            user.setGradeName(c.getString(c.getColumnIndex("GradeName")));
            user.setRealName(c.getString(c.getColumnIndex("RealName")));
            user.setNickName(c.getString(c.getColumnIndex("Caption")));
            user.setSex(c.getString(c.getColumnIndex("Sex")));
            user.setEmail(c.getString(c.getColumnIndex("Email")));
            user.setBirthday(c.getString(c.getColumnIndex("Birthday")));
            user.setImage(c.getString(c.getColumnIndex("Picture")));
            user.setEmail(c.getString(c.getColumnIndex("Email")));
            user.setProvince(c.getString(c.getColumnIndex("Province")));
            user.setCity(c.getString(c.getColumnIndex("City")));
            user.setScore(Integer.valueOf(c.getString(c.getColumnIndex("Score"))));
            user.setStatus(c.getInt(c.getColumnIndex("status")));
            user.setDomain(c.getString(c.getColumnIndex("Domain")));
        }

        c.close();
        return user;
    }

    //查询用户是否已经存在
    public UserEntity checkUserInDB(String name) {
        db = helper.getReadDB();
        String sql = "select * from UserInfo  where UserName=?";
        // A null name is sent as the empty string, so a user whose UserName is exactly empty would
        // match it.
        Cursor c = db.rawQuery(sql, new String[]{name == null ? "" : name});
        UserEntity user;
        // Returns the first row with this UserName, or null when no row matches; the cursor is
        // closed on both paths.
        if (c.getCount() > 0) {
            user = new UserEntity();
            c.moveToFirst();
            user.set_id(c.getInt(c.getColumnIndex("_id")));
            user.setUserID(c.getInt(c.getColumnIndex("UserID")));
            user.setPassword(c.getString(c.getColumnIndex("Password")));
            user.setToken(c.getString(c.getColumnIndex("AccessToken")));
            user.setUserName(c.getString(c.getColumnIndex("UserName")));
            user.setLastLocalLoginTime(c.getString(c
                    .getColumnIndex("LocalLastLoginTime")));
            user.setLastOnlineLoginTime(c.getString(c
                    .getColumnIndex("LastLoginTime")));
            user.setGradeID(Integer.valueOf(c.getString(c.getColumnIndex("GradeID"))));
            user.setGradeName(c.getString(c.getColumnIndex("GradeName")));
            user.setRealName(c.getString(c.getColumnIndex("RealName")));
            user.setNickName(c.getString(c.getColumnIndex("Caption")));
            user.setSex(c.getString(c.getColumnIndex("Sex")));
            user.setEmail(c.getString(c.getColumnIndex("Email")));
            user.setBirthday(c.getString(c.getColumnIndex("Birthday")));
            user.setImage(c.getString(c.getColumnIndex("Picture")));
            user.setEmail(c.getString(c.getColumnIndex("Email")));
            user.setProvince(c.getString(c.getColumnIndex("Province")));
            user.setCity(c.getString(c.getColumnIndex("City")));
            user.setScore(Integer.valueOf(c.getString(c.getColumnIndex("Score"))));
            user.setStatus(c.getInt(c.getColumnIndex("status")));
            user.setDomain(c.getString(c.getColumnIndex("Domain")));
            c.close();
            return user;
        } else {
            c.close();
            return null;
        }
    }

    /**
     * 保存用户详情信息
     *
     * @param user
     */
    public void insertDetailUser(UserEntity user) {
        // Delegates entirely; neither variant closes the database.
        insertDetailUserNotClose(user);
    }

    /**
     * 保存用户详情信息不关闭数据库
     *
     * @param user
     */
    public void insertDetailUserNotClose(UserEntity user) {
        // Writes the profile fields, stamps LastLoginTime with the current time, and also writes
        // domain and tempid.
        db = helper.getWriteDB();
        String where = "_id=?";
        String[] args = {user.get_id() + ""};
        ContentValues values = new ContentValues();
        values.put("GradeID", user.getGradeID());
        values.put("GradeType", user.getGradeType());
        values.put("WenliType", user.getWenliType());
        values.put("GradeName", user.getGradeName());
        values.put("RealName", user.getRealName());
        values.put("Caption", user.getNickName());
        values.put("Sex", user.getSex());
        values.put("Email", user.getEmail());
        values.put("Birthday", user.getBirthday());
        values.put("Province", user.getProvince());
        values.put("City", user.getCity());
        values.put("Picture", user.getImage());
        values.put("LastLoginTime", new DateUtil().getCurrentTime());
        values.put("Score", user.getScore());
        values.put("status", user.getStatus());
        values.put("domain", user.getDomain());
        values.put("tempid", user.getTempid());
        // Updates by _id when the entity already has a positive row id. Otherwise it inserts a row
        // containing only these detail columns, and the new id is not written back to the entity.
        if (user.get_id() > 0) {
            db.update(TABLE, values, where, args);
        } else {
            db.insert(TABLE, null, values);
        }
    }

    /**
     * Synchronized on this UserDB instance. Fills the given entity in place from the row with its
     * UserID and leaves UserID, Score, GradeType and WenliType untouched.
     */
    public synchronized void getUserDetail(UserEntity user) {
        db = helper.getReadDB();
        String sql = "select * from userinfo where UserID = " + user.getUserID();
        Cursor c = db.rawQuery(sql, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            user.set_id(c.getInt(c.getColumnIndex("_id")));
            user.setPassword(c.getString(c.getColumnIndex("Password")));
            user.setToken(c.getString(c.getColumnIndex("AccessToken")));
            user.setUserName(c.getString(c.getColumnIndex("UserName")));
            user.setLastLocalLoginTime(c.getString(c
                    .getColumnIndex("LocalLastLoginTime")));
            user.setLastOnlineLoginTime(c.getString(c
                    .getColumnIndex("LastLoginTime")));
            // GradeID is read with getInt here, instead of being parsed from a string as the other
            // readers do.
            user.setGradeID(c.getInt(c.getColumnIndex("GradeID")));
            user.setGradeName(c.getString(c.getColumnIndex("GradeName")));
            user.setRealName(c.getString(c.getColumnIndex("RealName")));
            user.setNickName(c.getString(c.getColumnIndex("Caption")));
            user.setSex(c.getString(c.getColumnIndex("Sex")));
            user.setEmail(c.getString(c.getColumnIndex("Email")));
            user.setBirthday(c.getString(c.getColumnIndex("Birthday")));
            user.setImage(c.getString(c.getColumnIndex("Picture")));
            user.setStatus(c.getInt(c.getColumnIndex("status")));
            user.setDomain(c.getString(c.getColumnIndex("Domain")));
            user.setTempid(c.getInt(c.getColumnIndex("tempid")));
        }
        c.close();
    }


    public void UpdateUserPassWord(String password, int userId) {
        db = helper.getWriteDB();
        // Keyed by the local _id column, not by UserID as the other update methods are, so callers
        // must pass the row id.
        db.execSQL("update UserInfo set Password= ? where _id=?", new Object[]{password, userId});
    }

    /**
     * Like the setters below, this binds both values as strings and matches rows by userID.
     */
    public void updateBirthday(String birthday, int userId) {
        db = helper.getWriteDB();
        String sql = "update UserInfo set Birthday= ? where userID=?";
        Date d = new Date();
        String[] args = new String[]{birthday, userId + ""};
        db.execSQL(sql, args);
    }

    public void updateUserName(String userName, int userId) {
        db = helper.getWriteDB();
        String sql = "update UserInfo set RealName= ? where userID=?";
        Date d = new Date();
        String[] args = new String[]{userName, userId + ""};
        db.execSQL(sql, args);
    }

    public void updateUserGradeType(String gradeType, int userId) {
        db = helper.getWriteDB();
        String sql = "update UserInfo set GradeType= ? where userID=?";
        String[] args = new String[]{gradeType, userId + ""};
        db.execSQL(sql, args);
    }

    public void updateUserGradeID(int gradeID, int userId) {
        db = helper.getWriteDB();
        String sql = "update UserInfo set GradeID= ? where userID=?";
        String[] args = new String[]{gradeID + "", userId + ""};
        db.execSQL(sql, args);
    }

    public void updateWenliType(String wenliType, int userId) {
        db = helper.getWriteDB();
        String sql = "update UserInfo set WenliType= ? where userID=?";
        String[] args = new String[]{wenliType, userId + ""};
        db.execSQL(sql, args);
    }

    public void UpdateEmail(String email, int userId) {
        db = helper.getWriteDB();
        String sql = "update UserInfo set Email= ? where userID=?";
        String[] args = new String[]{email, userId + ""};
        db.execSQL(sql, args);
    }


    public void UpdateSex(String sex, int userId) {
        db = helper.getWriteDB();
        String sql = "update UserInfo set Sex= ? where userID=?";
        String[] args = new String[]{sex, userId + ""};
        db.execSQL(sql, args);
    }

    public void UpdateProvince(String province, int userId) {
        db = helper.getWriteDB();
        String sql = "update UserInfo set Province= ? where userID=?";
        String[] args = new String[]{province, userId + ""};
        db.execSQL(sql, args);
    }

    public void UpdateCity(String city, int userId) {
        db = helper.getWriteDB();
        String sql = "update UserInfo set City= ? where userID=?";
        String[] args = new String[]{city, userId + ""};
        db.execSQL(sql, args);

    }

    public String queryUserProvince(int userId) {
        // "0" is returned when no row has this userID; a row whose Province is null returns null
        // instead.
        String Province = "0";
        db = helper.getWriteDB();
        String sql = "select Province from UserInfo  where userID=?";
        String[] args = new String[]{userId + ""};
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            Province = cursor.getString(cursor.getColumnIndex("Province"));
            cursor.close();
        } else {
            cursor.close();
        }
        return Province;
    }

    public String queryUserCity(int userId) {
        // Returns "0" when no row matches, following the same rule as queryUserProvince.
        String City = "0";
        db = helper.getWriteDB();
        String sql = "select  City from UserInfo  where userID=?";
        String[] args = new String[]{userId + ""};
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            City = cursor.getString(cursor.getColumnIndex("City"));
            cursor.close();
        } else {
            cursor.close();
        }
        return City;
    }


    public void insertSignHis(ArrayList<Date> dates, int userID) {
        db = helper.getWriteDB();
        // Replaces the user's whole sign-in history: existing rows are deleted first, then each
        // date is inserted through addSign, which reuses the handle fetched here.
        db.execSQL("delete from sign where userID=" + userID);
        for (Date d : dates) {
            addSign(d, userID);
        }
    }

    /**
     * Stores the date as Date.toString() text. It uses the db field set by an earlier call and
     * fetches a writable handle only when that handle is closed, so some earlier method must have
     * assigned db before this runs.
     */
    public void addSign(Date date, int userID) {
        ContentValues v = new ContentValues();
        v.put("signTime", date.toString());
        v.put("userID", userID);
        if (db.isOpen()) {
            db.insert(SIGN, null, v);
        } else {
            db = helper.getWriteDB();
            db.insert(SIGN, null, v);
        }
    }

    public ArrayList<Date> querySignHis(int userID) {
        ArrayList<Date> dates = new ArrayList<Date>();
        db = helper.getWriteDB();
        String sql = "select * from sign where userID=? order by signTime desc";
        String[] args = {userID + ""};
        Cursor cursor = db.rawQuery(sql, args);
        // Each stored string is parsed back with the Date(String) constructor, which accepts the
        // Date.toString() format written by addSign.
        while (cursor.moveToNext()) {
            String time = cursor.getString(cursor.getColumnIndex("signTime"));
            Date d = new Date(time);
            dates.add(d);
        }
        cursor.close();
        // The SQL order is by text, which begins with the weekday name, so for example "Tue Jan
        // 06..." sorts after "Mon Jan 05..." regardless of year; sorting the parsed dates in
        // reverse puts the newest first.
        Collections.sort(dates, Collections.reverseOrder());
        return dates;
    }

    public Date getLastSign(int userID) {
        db = helper.getWriteDB();
        String sql = "select * from sign where userID=? order by signTime desc";
        String[] args = {userID + ""};
        // Defaults to the current time, which is returned when the user has no sign-in rows.
        Date d = new Date();
        Cursor cursor = db.rawQuery(sql, args);
        Date last = null;
        // Scans every row and keeps the latest parsed date, because the text ordering of signTime
        // does not follow chronology.
        while (cursor.moveToNext()) {
            String time = cursor.getString(cursor.getColumnIndex("signTime"));
            Date t = new Date(time);
            if (last == null || t.after(last)) {
                last = t;
            }
        }
        if (last != null) {
            d = last;
        }
        cursor.close();
        return d;
    }


    /**
     * Same row choice as queryUserBase, but it copies only the id, credential and name fields onto
     * the entity.
     */
    public UserEntity queryUserSimpleBase(UserEntity user) {
        db = helper.getReadDB();
        String sql = "select * from UserInfo order by LocalLastLoginTime desc";
        Cursor c = db.rawQuery(sql, null);
        if (user == null) {
            user = new UserEntity();
        }
        if (c.getCount() > 0) {
            c.moveToFirst();
            user.set_id(c.getInt(c.getColumnIndex("_id")));
            user.setUserID(c.getInt(c.getColumnIndex("UserID")));
            user.setPassword(c.getString(c.getColumnIndex("Password")));
            user.setToken(c.getString(c.getColumnIndex("AccessToken")));
            user.setUserName(c.getString(c.getColumnIndex("UserName")));
        }
        c.close();
        return user;
    }

    /**
     * Hands out the helper's writable database so callers can run their own statements.
     */
    public SQLiteDatabase getDB() {
        return helper.getWritableDatabase();
    }
}
