/*
 * Sets up and opens the greenDAO store for thirteen entity tables. The static createAllTables and
 * dropAllTables call each DAO's own createTable or dropTable, the constructors register the same
 * DAO classes so that sessions from newSession can build their DAOs, and the nested helpers call
 * these statics from the SQLite open lifecycle. A DAO added to the schema has to appear in all
 * three lists; otherwise its table is never created or its DAO is missing from sessions.
 */
package com.prirelor.translator.mvp.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs, in the form greenDAO generates.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Version handed to SQLite by the open helpers; raising it makes onUpgrade run on databases
     * stored with a lower number.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, the first table that already exists makes execSQL throw, and the
        // tables after it are not created.
        AccountCustomerBeanDao.createTable(db, ifNotExists);
        AccountTranslatorBeanDao.createTable(db, ifNotExists);
        BookMeetPlaceBeanDao.createTable(db, ifNotExists);
        CityStateCountrySuggestBeanDao.createTable(db, ifNotExists);
        ClothAddtionBeanDao.createTable(db, ifNotExists);
        LanguageBeanDao.createTable(db, ifNotExists);
        LanguagePopularBeanDao.createTable(db, ifNotExists);
        PurposeBeanDao.createTable(db, ifNotExists);
        SummaryBeanDao.createTable(db, ifNotExists);
        TranslateDraftBeanDao.createTable(db, ifNotExists);
        TranslatorIndustryBeanDao.createTable(db, ifNotExists);
        UserEmailBeanDao.createTable(db, ifNotExists);
        UserNameInfoBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true this runs on a database where some tables were never made; with
        // false, a missing table throws and the remaining drops do not run.
        AccountCustomerBeanDao.dropTable(db, ifExists);
        AccountTranslatorBeanDao.dropTable(db, ifExists);
        BookMeetPlaceBeanDao.dropTable(db, ifExists);
        CityStateCountrySuggestBeanDao.dropTable(db, ifExists);
        ClothAddtionBeanDao.dropTable(db, ifExists);
        LanguageBeanDao.dropTable(db, ifExists);
        LanguagePopularBeanDao.dropTable(db, ifExists);
        PurposeBeanDao.dropTable(db, ifExists);
        SummaryBeanDao.dropTable(db, ifExists);
        TranslateDraftBeanDao.dropTable(db, ifExists);
        TranslatorIndustryBeanDao.dropTable(db, ifExists);
        UserEmailBeanDao.dropTable(db, ifExists);
        UserNameInfoBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps a plain Android database in greenDAO's Database interface, so both constructors
        // end in the same setup.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registerDaoClass builds a DaoConfig for that DAO into daoConfigMap, and every
        // session made by newSession builds its DAOs from that map.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AccountCustomerBeanDao.class);
        registerDaoClass(AccountTranslatorBeanDao.class);
        registerDaoClass(BookMeetPlaceBeanDao.class);
        registerDaoClass(CityStateCountrySuggestBeanDao.class);
        registerDaoClass(ClothAddtionBeanDao.class);
        registerDaoClass(LanguageBeanDao.class);
        registerDaoClass(LanguagePopularBeanDao.class);
        registerDaoClass(PurposeBeanDao.class);
        registerDaoClass(SummaryBeanDao.class);
        registerDaoClass(TranslateDraftBeanDao.class);
        registerDaoClass(TranslatorIndustryBeanDao.class);
        registerDaoClass(UserEmailBeanDao.class);
        registerDaoClass(UserNameInfoBeanDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same row twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here because onCreate runs on a new file, and DevOpenHelper calls it
            // only after dropping every table.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // All stored rows are lost whatever oldVersion and newVersion are: each table is
            // dropped, then rebuilt empty by onCreate.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
