/*
 * Maps LanguageBean objects to rows of a three-column SQLite table for greenDAO. DaoMaster drives
 * the static createTable and dropTable. AbstractDao calls the instance methods: bindValues fills
 * insert and update statements, and readKey and readEntity rebuild entities from query cursors.
 * Column order, Property ordinals, bind slots and cursor offsets have to stay aligned: ordinal n
 * is column n, bind slot n+1 and cursor position offset+n.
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
 * DAO for table "LANGUAGE_BEAN", in the form greenDAO generates.
 */
public class LanguageBeanDao extends AbstractDao<LanguageBean, Long> {

    public static final String TABLENAME = "LANGUAGE_BEAN";

    /**
     * Properties of entity LanguageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true pk flag makes Id the key property on the _id column, so its ordinal 0 is also
         * the key's cursor position.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Short_name = new Property(1, String.class, "short_name", false, "SHORT_NAME");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
    }


    public LanguageBeanDao(DaoConfig config) {
        super(config);
    }

    public LanguageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite assign a new row id that is never reused whenever the
        // inserted id is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LANGUAGE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SHORT_NAME\" TEXT," + // 1: short_name
                "\"NAME\" TEXT);"); // 2: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LANGUAGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LanguageBean entity) {
        // Statements may be reused across entities; clearing first makes a null field bind NULL
        // instead of keeping the value left by the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL, so SQLite assigns the key, and updateKeyAfterInsert
            // copies it back.
            stmt.bindLong(1, id);
        }

        String short_name = entity.getShort_name();
        if (short_name != null) {
            stmt.bindString(2, short_name);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LanguageBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String short_name = entity.getShort_name();
        if (short_name != null) {
            stmt.bindString(2, short_name);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; the key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LanguageBean readEntity(Cursor cursor, int offset) {
        LanguageBean entity = new LanguageBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // short_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // name
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LanguageBean entity, int offset) {
        // Fills an existing object in place instead of making a new one, and sets every field,
        // including nulls.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setShort_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(LanguageBean entity, long rowId) {
        // Example: a bean with a null id that SQLite stores as row 12 gets id 12, so later updates
        // and deletes find that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LanguageBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LanguageBean entity) {
        // Unlike getKey, this dereferences entity, so it must not be called with null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
