/*
 * Maps UserNameInfoBean objects to rows of a three-column SQLite table through greenDAO's
 * AbstractDao, keyed by the Long id. The static createTable and dropTable methods manage the
 * schema. The two bindValues methods write an entity's fields into a prepared statement in column
 * order, and readKey and the readEntity pair read a cursor row back starting at a given offset.
 * After an insert, updateKeyAfterInsert copies the new row id into the entity, so hasKey reports
 * it as stored from then on.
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
 * DAO for table "USER_NAME_INFO_BEAN", in the form greenDAO generates.
 */
public class UserNameInfoBeanDao extends AbstractDao<UserNameInfoBean, Long> {

    public static final String TABLENAME = "USER_NAME_INFO_BEAN";

    /**
     * Properties of entity UserNameInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 2 must match the column order in createTable, the 1-based bind indexes
         * (ordinal + 1) and the cursor offsets used below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
    }


    public UserNameInfoBeanDao(DaoConfig config) {
        super(config);
    }

    public UserNameInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // "USER_NAME_INFO_BEAN" ..., so running it against an existing table does nothing instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_NAME_INFO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERNAME\" TEXT," + // 1: username
                "\"PASSWORD\" TEXT);"); // 2: password
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_NAME_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserNameInfoBean entity) {
        // Statements can be reused, and a null field skips its bind below, so without clearing a
        // parameter would keep the previous entity's value; after clearing, an unbound parameter
        // goes in as SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so on insert SQLite picks the next key through the
        // AUTOINCREMENT primary key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement version above, for the platform SQLiteStatement; when
     * columns change, both versions must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserNameInfoBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so a query can put them
        // after other columns; the key is always the first of the three.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserNameInfoBean readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL column becomes a null field rather
        // than whatever getLong or getString return for NULL.
        UserNameInfoBean entity = new UserNameInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // password
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserNameInfoBean entity, int offset) {
        // Refills an existing entity in place, reading the same offsets as the constructor path
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(UserNameInfoBean entity, long rowId) {
        // rowId is the key SQLite assigned, and writing it back lets later update or delete calls
        // find this row through the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserNameInfoBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserNameInfoBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on stored entities of this type.
        return true;
    }

}
