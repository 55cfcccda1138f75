/*
 * Maps SummaryBean objects to rows of the SUMMARY_BEAN table for greenDAO. createTable and
 * dropTable manage the table itself. greenDAO's AbstractDao calls bindValues to write an entity
 * into an insert or update statement, and readKey and readEntity to turn a cursor row back into
 * one. After an insert it calls updateKeyAfterInsert to give the new row id to the entity. The
 * column order (_id, JOBID, SHOWSTATE) is shared by the Properties ordinals, the 1-based statement
 * indexes and the cursor offsets, so all three must change together.
 */
package com.prirelor.translator.mvp.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SUMMARY_BEAN", in the form greenDAO generates.
 */
public class SummaryBeanDao extends AbstractDao<SummaryBean, Long> {

    public static final String TABLENAME = "SUMMARY_BEAN";

    /**
     * Properties of entity SummaryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make this the key column; "_id" is its SQL name in
         * queries.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Jobid = new Property(1, String.class, "jobid", false, "JOBID");
        public final static Property Showstate = new Property(2, String.class, "showstate", false, "SHOWSTATE");
    }


    public SummaryBeanDao(DaoConfig config) {
        super(config);
    }

    public SummaryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SUMMARY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"JOBID\" TEXT," + // 1: jobid
                "\"SHOWSTATE\" TEXT);"); // 2: showstate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUMMARY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SummaryBean entity) {
        // Clearing first matters: a reused statement would otherwise keep the previous entity's
        // value wherever this one holds null. Unbound parameters are written as SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound (NULL), and SQLite then picks the next row id for the
        // INTEGER PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String jobid = entity.getJobid();
        if (jobid != null) {
            stmt.bindString(2, jobid);
        }

        String showstate = entity.getShowstate();
        if (showstate != null) {
            stmt.bindString(3, showstate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SummaryBean entity) {
        // Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement; the
        // two must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String jobid = entity.getJobid();
        if (jobid != null) {
            stmt.bindString(2, jobid);
        }

        String showstate = entity.getShowstate();
        if (showstate != null) {
            stmt.bindString(3, showstate);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SummaryBean readEntity(Cursor cursor, int offset) {
        SummaryBean entity = new SummaryBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // jobid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // showstate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SummaryBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setJobid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShowstate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(SummaryBean entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so a later update or delete of the
        // same object targets that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SummaryBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SummaryBean entity) {
        // False for an entity that was never inserted or read back, because its id is still null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
