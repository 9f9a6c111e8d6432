/*
 * Keeps subscription status records in a SQLite table inside "subscription.db", matched by a
 * status id string. save, update, both query methods and delete each call open to get a writable
 * database, run one operation, and then close the helper. The private queryInner and updateInner
 * skip that step and rely on the database field that save has already set. save inserts a new row
 * or rewrites an existing one while keeping its stored subscription state. Reads rebuild
 * GHCoinStatus objects from the three data columns, and the autoincrement id is used only for
 * ordering.
 */
package com.gh.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gh.platform.dto.GHCoinStatus;
import com.gh.sdk.db.GHSQLiteHelper;
import com.gh.sdk.util.GHDebug;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionDb {
    public final static String TABLE_NAME = "gh_subscription";
    private final static int VERSION = 1;

    public static String STATUS_ID = "gh_status_id";

    public static String STATUS_STATE = "gh_status_state";

    public static String STATUS_DATA = "gh_data";

    /**
     * The creation SQL is handed to GHSQLiteHelper. gh_status_id has no UNIQUE constraint, so the
     * one-row-per-id rule rests only on save checking for a row before it inserts.
     */
    public static String sql = " CREATE TABLE "
            + SubscriptionDb.TABLE_NAME + " (" + GHSQLiteHelper.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SubscriptionDb.STATUS_ID + " varchar ,"
            + SubscriptionDb.STATUS_STATE + " integer ,"
            + SubscriptionDb.STATUS_DATA + " varchar );";

    private GHSQLiteHelper dbHelper;
    private SQLiteDatabase database;
    private Context context;

    public SubscriptionDb(
            Context context) {
        this.context = context;
        this.dbHelper = new GHSQLiteHelper(context, VERSION, "subscription.db", SubscriptionDb.TABLE_NAME, sql);
    }

    /**
     * Sets the database field that every later call on this object reads. queryInner and
     * updateInner fail if this has not run first.
     */
    public void open() {
        this.database = this.dbHelper.getWritableDatabase();
    }

    public void close() {
        this.dbHelper.close();
    }

    /**
     * If a row exists for the id, the caller's object takes the stored state before the rewrite,
     * so only id and data change. Example: stored state 1 and passed state 0 with new data gives a
     * row with state 1 and the new data, and the caller's object now also holds 1.
     */
    public void save(GHCoinStatus coinStatus) {
        open();

        GHCoinStatus storedStatus = queryInner(coinStatus.getStatusId());
        if (storedStatus != null) {
            coinStatus.setSubscriptionStatus(storedStatus.getSubscriptionStatus());
            updateInner(coinStatus);
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put(STATUS_ID, coinStatus.getStatusId());
            contentValues.put(STATUS_DATA, coinStatus.getStatusData());
            contentValues.put(STATUS_STATE, coinStatus.getSubscriptionStatus());

            // insert returns the new row id, or -1 on failure; the result is only logged and is
            // not reported to the caller.
            long insertStatus = database.insert(TABLE_NAME, null, contentValues);
            GHDebug.debug(context, "insertStatus:" + insertStatus);
        }

        close();

    }

    /**
     * Works on the already-open database and never opens or closes it. If several rows share the
     * id, each loop pass replaces the object, so the last row read is returned. It returns null
     * when nothing matches or the query throws.
     */
    private GHCoinStatus queryInner(String statusId) {
        GHCoinStatus status_in = null;
        Cursor c = null;
        try {
            c = database.rawQuery(
                    "select * from " + SubscriptionDb.TABLE_NAME + " where " + SubscriptionDb.STATUS_ID + "=?",
                    new String[]{
                            statusId});
            while (c.moveToNext()) {
                status_in = new GHCoinStatus();

                String statusId_q = c.getString(c.getColumnIndex(SubscriptionDb.STATUS_ID));
                String statusData = c.getString(c.getColumnIndex(SubscriptionDb.STATUS_DATA));
                int statusState = c.getInt(c.getColumnIndex(SubscriptionDb.STATUS_STATE));

                status_in.setStatusId(statusId_q);
                status_in.setStatusData(statusData);
                status_in.setSubscriptionStatus(statusState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return status_in;
    }

    private void updateInner(GHCoinStatus coinStatus) {
        ContentValues conentV = new ContentValues();
        conentV.put(STATUS_ID, coinStatus.getStatusId());
        conentV.put(STATUS_DATA, coinStatus.getStatusData());
        conentV.put(STATUS_STATE, coinStatus.getSubscriptionStatus());
        // Rewrites every row with this id and returns how many changed.
        int updateStatus = database.update(SubscriptionDb.TABLE_NAME, conentV, SubscriptionDb.STATUS_ID + "=?",
                new String[]{coinStatus.getStatusId()});
        GHDebug.debug(context, "updateStatus:" + updateStatus);

    }

    /**
     * Unlike save, this writes the caller's own subscription state. It never inserts, so an
     * unknown id changes 0 rows.
     */
    public void update(GHCoinStatus coinStatus) {
        open();

        ContentValues conentV = new ContentValues();
        conentV.put(STATUS_ID, coinStatus.getStatusId());
        conentV.put(STATUS_DATA, coinStatus.getStatusData());
        conentV.put(STATUS_STATE, coinStatus.getSubscriptionStatus());
        int updateStatus = database.update(SubscriptionDb.TABLE_NAME, conentV, SubscriptionDb.STATUS_ID + "=?",
                new String[]{coinStatus.getStatusId()});
        GHDebug.debug(context, "updateStatus:" + updateStatus);

        close();

    }

    /**
     * Returns every row, newest insert first by descending autoincrement id. The list is empty
     * when the table is empty, and if reading throws it holds whatever rows were read before the
     * failure.
     */
    public List<GHCoinStatus> query() {

        open();
        List<GHCoinStatus> coinStatuss = new ArrayList<GHCoinStatus>();
        Cursor c = null;
        try {
            c = database.rawQuery(
                    "select * from " + SubscriptionDb.TABLE_NAME + " ORDER BY " + GHSQLiteHelper.ID + " DESC", null);
            while (c.moveToNext()) {
                GHCoinStatus coinStatus = new GHCoinStatus();

                String statusId_q = c.getString(c.getColumnIndex(SubscriptionDb.STATUS_ID));
                String statusData = c.getString(c.getColumnIndex(SubscriptionDb.STATUS_DATA));
                int statusState = c.getInt(c.getColumnIndex(SubscriptionDb.STATUS_STATE));

                coinStatus.setStatusId(statusId_q);
                coinStatus.setStatusData(statusData);
                coinStatus.setSubscriptionStatus(statusState);

                coinStatuss.add(coinStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // Runs after the finally block, so the helper is closed even when the query failed.
        close();
        return coinStatuss;

    }

    /**
     * Same lookup as queryInner but it opens and closes its own connection. It returns null when
     * no row matches.
     */
    public GHCoinStatus query(String statusId) {

        open();
        GHCoinStatus status = null;
        Cursor c = null;
        try {
            c = database.rawQuery(
                    "select * from " + SubscriptionDb.TABLE_NAME + " where " + SubscriptionDb.STATUS_ID + "=?",
                    new String[]{
                            statusId});
            while (c.moveToNext()) {
                status = new GHCoinStatus();

                String statusId_q = c.getString(c.getColumnIndex(SubscriptionDb.STATUS_ID));
                String statusData = c.getString(c.getColumnIndex(SubscriptionDb.STATUS_DATA));
                int statusState = c.getInt(c.getColumnIndex(SubscriptionDb.STATUS_STATE));

                status.setStatusId(statusId_q);
                status.setStatusData(statusData);
                status.setSubscriptionStatus(statusState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        close();
        return status;

    }

    /**
     * Removes all rows with this id and returns their count, which is 0 when none exist.
     */
    public int delete(String statusId) {

        open();
        int deletedRows = database.delete(SubscriptionDb.TABLE_NAME,
                SubscriptionDb.STATUS_ID + "=?", new String[]{statusId});

        close();

        return deletedRows;

    }
}
