/*
 * Persists ClothAddtionBean entries in CLOTH_ADDTION_BEAN through greenDAO; AbstractDao drives the
 * overrides here for inserts, queries and refreshes. Each column has one position used everywhere:
 * its Properties ordinal, its place in CREATE TABLE, its cursor offset, and a bind index one
 * higher. greendao_id is the local row key, while id is the server value that
 * ClothAddtionBean.equals compares.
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
 * DAO for table "CLOTH_ADDTION_BEAN", in the form greenDAO generates.
 */
public class ClothAddtionBeanDao extends AbstractDao<ClothAddtionBean, Long> {

    public static final String TABLENAME = "CLOTH_ADDTION_BEAN";

    /**
     * Properties of entity ClothAddtionBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Greendao_id = new Property(0, Long.class, "greendao_id", true, "_id");
        public final static Property Id = new Property(1, int.class, "id", false, "ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
    }


    public ClothAddtionBeanDao(DaoConfig config) {
        super(config);
    }

    public ClothAddtionBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, so it
        // can run on every database open.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLOTH_ADDTION_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: greendao_id
                "\"ID\" INTEGER NOT NULL," + // 1: id
                "\"TITLE\" TEXT);"); // 2: title
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true avoids an error when the table is already gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLOTH_ADDTION_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClothAddtionBean entity) {
        // Clearing first matters because a reused statement would otherwise keep the last entity's
        // title when this entity's title is null.
        stmt.clearBindings();

        Long greendao_id = entity.getGreendao_id();
        if (greendao_id != null) {
            stmt.bindLong(1, greendao_id);
        }
        // id is a primitive int, so it is always bound, matching the NOT NULL column.
        stmt.bindLong(2, entity.getId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
    }

    /**
     * Mirrors the other bindValues for android.database.sqlite.SQLiteStatement; keep both in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ClothAddtionBean entity) {
        stmt.clearBindings();

        Long greendao_id = entity.getGreendao_id();
        if (greendao_id != null) {
            stmt.bindLong(1, greendao_id);
        }
        stmt.bindLong(2, entity.getId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset 0 of the row slice is _id; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ClothAddtionBean readEntity(Cursor cursor, int offset) {
        ClothAddtionBean entity = new ClothAddtionBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // greendao_id
            cursor.getInt(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // title
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ClothAddtionBean entity, int offset) {
        // Fills an existing instance in place instead of creating one, with the same offsets as
        // the constructor-based readEntity.
        entity.setGreendao_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(ClothAddtionBean entity, long rowId) {
        // rowId is the id SQLite assigned on insert; storing it makes hasKey return true from then
        // on.
        entity.setGreendao_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ClothAddtionBean entity) {
        if(entity != null) {
            return entity.getGreendao_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClothAddtionBean entity) {
        // Needs a non-null entity, unlike getKey.
        return entity.getGreendao_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
