/*
 * Maps AccountTranslatorBean to SQLite rows with the columns _id, USERNAME, PASSWORD and
 * TRANS_IMAGEURL. Writing goes through bindValues, reading through readKey and the two readEntity
 * methods, and after an insert updateKeyAfterInsert stores the assigned row id back into the bean.
 * Every method relies on the same column order, in which Properties ordinal n sits at cursor
 * column offset+n and at bind parameter n+1.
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
 * DAO for table "ACCOUNT_TRANSLATOR_BEAN", in the form greenDAO generates.
 */
public class AccountTranslatorBeanDao extends AbstractDao<AccountTranslatorBean, Long> {

    public static final String TABLENAME = "ACCOUNT_TRANSLATOR_BEAN";

    /**
     * Properties of entity AccountTranslatorBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The id is the only primary-key property and is stored in "_id"; the other three fields
         * use upper-case column names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property Trans_imageurl = new Property(3, String.class, "trans_imageurl", false, "TRANS_IMAGEURL");
    }


    public AccountTranslatorBeanDao(DaoConfig config) {
        super(config);
    }

    public AccountTranslatorBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is false, creating the table a second time makes the SQL statement
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT_TRANSLATOR_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERNAME\" TEXT," + // 1: username
                "\"PASSWORD\" TEXT," + // 2: password
                "\"TRANS_IMAGEURL\" TEXT);"); // 3: trans_imageurl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT_TRANSLATOR_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccountTranslatorBean entity) {
        // Clearing first matters because the statement can be reused; otherwise a null field would
        // keep the previous bean's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind parameters start at 1, so _id is 1 and TRANS_IMAGEURL is 4; a null id leaves
            // _id for AUTOINCREMENT to assign.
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

        String trans_imageurl = entity.getTrans_imageurl();
        if (trans_imageurl != null) {
            stmt.bindString(4, trans_imageurl);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for the platform statement type; keep the two in step
     * when columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AccountTranslatorBean entity) {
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

        String trans_imageurl = entity.getTrans_imageurl();
        if (trans_imageurl != null) {
            stmt.bindString(4, trans_imageurl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL _id comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AccountTranslatorBean readEntity(Cursor cursor, int offset) {
        // Builds a new bean from the four columns starting at offset; with offset 2, for example,
        // _id is read from column 2 and TRANS_IMAGEURL from column 5.
        AccountTranslatorBean entity = new AccountTranslatorBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // trans_imageurl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AccountTranslatorBean entity, int offset) {
        // Overwrites every field of the given bean, including setting a field to null where its
        // column is NULL, so stale values do not survive a reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTrans_imageurl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(AccountTranslatorBean entity, long rowId) {
        // The row id SQLite assigned becomes the bean's id; a bean inserted as the third row of a
        // fresh table ends up with id 3.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AccountTranslatorBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AccountTranslatorBean entity) {
        // Tells whether the bean already has an id, which is false for a new bean before its first
        // insert; entity must not be null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
