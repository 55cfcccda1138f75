/*
 * Maps AccountTranslatorBean to SQLite rows with four columns: _id, EMAIL, PASSWORD and
 * CUS_IMAGEURL. createTable and dropTable manage the table, the bindValues pair writes a bean into
 * an insert or update statement, the readKey and readEntity methods turn a cursor row back into a
 * key or a bean, and updateKeyAfterInsert copies the new row id into the bean. All of them share
 * one column order: Properties ordinal n is cursor column offset+n and bind parameter n+1.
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
 * DAO for table "ACCOUNT_CUSTOMER_BEAN", in the form greenDAO generates.
 */
public class AccountCustomerBeanDao extends AbstractDao<AccountCustomerBean, Long> {

    public static final String TABLENAME = "ACCOUNT_CUSTOMER_BEAN";

    /**
     * Properties of entity AccountCustomerBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key; its column is "_id", while the other fields use upper-case
         * column names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Email = new Property(1, String.class, "email", false, "EMAIL");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property Cus_imageurl = new Property(3, String.class, "cus_imageurl", false, "CUS_IMAGEURL");
    }


    public AccountCustomerBeanDao(DaoConfig config) {
        super(config);
    }

    public AccountCustomerBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT_CUSTOMER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EMAIL\" TEXT," + // 1: email
                "\"PASSWORD\" TEXT," + // 2: password
                "\"CUS_IMAGEURL\" TEXT);"); // 3: cus_imageurl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT_CUSTOMER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccountCustomerBean entity) {
        // A statement may be reused for many beans, so earlier bindings are cleared first; any
        // field left unbound after this is written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // When id is null nothing is bound to _id, and AUTOINCREMENT picks the next row id on
            // insert.
            stmt.bindLong(1, id);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(2, email);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }

        String cus_imageurl = entity.getCus_imageurl();
        if (cus_imageurl != null) {
            stmt.bindString(4, cus_imageurl);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the platform statement type; both must
     * change together if a column is added.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AccountCustomerBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(2, email);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }

        String cus_imageurl = entity.getCus_imageurl();
        if (cus_imageurl != null) {
            stmt.bindString(4, cus_imageurl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null, not a number, when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AccountCustomerBean readEntity(Cursor cursor, int offset) {
        // Reads four consecutive columns starting at offset; with offset 0, _id is column 0 and
        // CUS_IMAGEURL is column 3, and each NULL column becomes a null field.
        AccountCustomerBean entity = new AccountCustomerBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // email
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // cus_imageurl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AccountCustomerBean entity, int offset) {
        // Refills an existing bean in place, so code already holding this object sees the row's
        // current values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmail(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCus_imageurl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(AccountCustomerBean entity, long rowId) {
        // For example, the first insert into an empty table gets rowId 1, so getId then returns 1
        // and later updates target that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AccountCustomerBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AccountCustomerBean entity) {
        // False while id is null, as for a bean not yet inserted; unlike getKey, this needs a
        // non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
