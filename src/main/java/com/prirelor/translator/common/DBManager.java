/*
 * Copies a bundled SQLite database from a raw resource into the app's cache directory and opens
 * it. It then offers lookups over a "language" table and over caller-named tables whose rows are
 * tagged with a namespace. openDatabase must run before any insert, delete or query method,
 * because only it assigns the database field, and closeDatabase ends that session. The static
 * copyFinished flag is shared by every instance and is set by the three copy paths under different
 * conditions.
 */
package com.prirelor.translator.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.Language;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DBManager {

    /**
     * 文件路径可以自己定义
     */
    public String DB_PATH ="";
    public static final String PACKAGE_NAME = "com.prirelor.translator.app";
    public static final String DB_NAME = "prirelor_db.db";

    /**
     * Chunk size in bytes for each read when the raw resource is streamed to disk.
     */
    private final int bufferSize = 400000;
    private Context context;
    private SQLiteDatabase database;
    /**
     * Static, so one instance finishing a copy makes isCopyFinish report true for every other
     * instance.
     */
    private static boolean copyFinished = false;

    /**
     * Public and not final, so reassigning it changes which rows addValue tags and which rows
     * every namespace-filtered query on caller tables returns.
     */
    public static int NAMESPACE_LOCAL = 100;

    public DBManager(Context context) {
        this.context = context;
        // The cache directory is private to the app; mkdirs below makes sure it exists before any
        // copy writes into it.
        DB_PATH = context.getCacheDir().getPath();
        File file = new File(DB_PATH);

        if (!file.exists()) {
            file.mkdirs();
        }
    }
    /**
     * 打开数据库
     *
     * @throws IOException
     */
    public void openDatabase() throws IOException {
        // Opening copies the bundled file first if needed, so this is the one call a caller needs
        // before querying.
        this.database = openDatabaseFile(DB_PATH + "/" + DB_NAME);
    }

    public void copyPrirelorDbFile() throws IOException{
        File file = new File(DB_PATH + "/" + DB_NAME);
        // The copy happens only on first run; an existing file is kept as is, and the flag is
        // still set afterwards.
        if (!file.exists()) {
            InputStream is = context.getResources().openRawResource(R.raw.prirelor_db);
            new File(DB_PATH + "/" + DB_NAME).createNewFile();
            FileOutputStream fos = new FileOutputStream(DB_PATH + "/" + DB_NAME);
            byte[] buffers = new byte[bufferSize];
            int count = 0;
            while ((count = is.read(buffers)) > 0) {
                fos.write(buffers, 0, count);
            }
            fos.close();
            is.close();
        }
        // Reached only if no IOException escaped above, so the flag means the file was present or
        // fully written.
        copyFinished = true;
    }

    /**
     * 打开数据库，如果文件不存在则先从raw资源复制数据库文件
     *
     * @param dbfile 数据库文件路径
     * @return 打开的数据库
     * @throws IOException
     */
    private SQLiteDatabase openDatabaseFile(String dbfile) throws IOException {
        try {
            // Guards the copy only; the open below still runs with whatever path was given.
            if(!StringUtils.isEmpty(dbfile)){
                File file = new File(dbfile);
                if (!file.exists()) {
                    InputStream is = context.getResources().openRawResource(R.raw.prirelor_db);
                    new File(dbfile).createNewFile();
                    FileOutputStream fos = new FileOutputStream(dbfile);
                    byte[] buffers = new byte[bufferSize];
                    int count = 0;
                    if (is != null) {
                        while ((count = is.read(buffers)) > 0) {
                            fos.write(buffers, 0, count);
                        }
                        fos.close();
                        is.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        copyFinished = true;
        // openOrCreateDatabase creates an empty database at this path if no file is there.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
        return db;
    }

    public void addValue(String tableName, int id, String name, String value,
                         String industryName) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("name", name);
        values.put("value", value);
        // Tagging with NAMESPACE_LOCAL is what makes the row visible to queryAllValue,
        // queryNameByValue, queryValueByName and queryAllByName.
        values.put("namespace", NAMESPACE_LOCAL);
        values.put("industry_name", industryName);
        // "_id" is passed as the null-column hack, and the row id that insert returns is ignored.
        database.insert(tableName, "_id", values);
    }


    public void closeDatabase(){
        // Checking both conditions lets this run before openDatabase or twice in a row without
        // touching a closed handle.
        if(database!=null && database.isOpen()){
            database.close();
        }
    }

    public void deleteValueById(String tableName, String id) {
        database.delete(tableName, "_id=?", new String[] { id });
    }

    public List<String> queryAllValue(String tableName) {
        List<String> valueList = null;
        // Rows come back in _id order, so the list matches insertion order when ids ascend.
        Cursor cursor = database.query(tableName, new String[] { "value" },
                "namespace=?", new String[] { NAMESPACE_LOCAL + "" },
                null, null, "_id");

        // No matching rows returns null, not an empty list, so callers must check for null.
        if (cursor != null && cursor.getCount() > 0) {
            valueList = new ArrayList<String>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                valueList.add(cursor.getString(0));
                cursor.moveToNext();
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return valueList;
    }

    public String queryNameByValue(String tableName, String value) {
        String name = null;
        // With several matches the lowest _id wins, because only the first row is read.
        Cursor cursor = database.query(tableName, new String[] { "name" },
                "namespace=? and value=?",
                new String[] { NAMESPACE_LOCAL + "", value }, null, null, "_id");
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0)
                name = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return name;
    }

    public String querySourceByTitle(String title, String nameSpace) {
        String source = null;
        // The "language" table takes a caller-given namespace string, unlike the caller-named
        // tables, which use NAMESPACE_LOCAL.
        Cursor cursor = database.query("language", new String[] { "source" },
                "namespace=? and title=?",
                new String[] { nameSpace, title }, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0)
                source = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return source;
    }

    public String queryIndustryTitle(String source, String nameSpace) {
        String title = null;
        // Looks up the title column for one source within a namespace; the first matching row is
        // used and null means no match.
        Cursor cursor = database.query("language", new String[] { "title" },
                "namespace=? and source=?",
                new String[] { nameSpace, source }, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0)
                title = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return title;
    }

    public String queryTitleByNamespace(String nameSpace) {
        String title = null;
        // With no title filter this returns the title of whichever matching row the cursor lists
        // first.
        Cursor cursor = database.query("language", new String[] { "title" },
                "namespace=?",
                new String[] { nameSpace }, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0)
                title = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return title;
    }

    public String queryTargetBySource(String source, String nameSpace) {
        String target = null;
        // Reads the "title" column, so the result is the row's title for the given source and
        // namespace.
        Cursor cursor = database.query("language", new String[] { "title" },
                "namespace=? and source=?",
                new String[] { nameSpace, source }, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                target = cursor.getString(0);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return target;
    }

    public synchronized String queryValueByName(String tableName, String name) {
        String value = null;
        Cursor cursor = database.query(tableName, new String[] { "value" },
                "namespace=? and name=?",
                new String[] { NAMESPACE_LOCAL + "", name }, null, null, "_id");
        if (cursor != null) {
            cursor.moveToFirst();
            // On an empty cursor moveToFirst leaves it past the end, so this test yields null for
            // no match, like the getCount checks elsewhere.
            if (!cursor.isAfterLast())
                value = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return value;
    }

    public synchronized List<Language> queryAllLanguage(String nameSpace) {
        List<Language> languages = null;
        // Ordered by the "id" column of the language table; each row becomes a Language with title
        // and source filled in.
        Cursor cursor = database.query("language", new String[] { "title" ,"source"},
                "namespace=?", new String[] { nameSpace }, null, null,
                "id");

        // Null when the namespace has no rows.
        if (cursor != null && cursor.getCount() > 0) {
            languages = new ArrayList<Language>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Language lang=new Language();
                lang.title=cursor.getString(0);
                lang.source=cursor.getString(1);
                languages.add(lang);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return languages;
    }

    public List<String> queryAllByName(String tableName, String nameSpace) {
        List<String> nameList = null;
        // The nameSpace parameter is matched against industry_name, while the namespace column is
        // always filtered by NAMESPACE_LOCAL.
        Cursor cursor = database.query(tableName, new String[] { "value" },
                "namespace=? and industry_name=?",
                new String[] { NAMESPACE_LOCAL + "", nameSpace }, null, null,
                "_id");

        if (cursor != null && cursor.getCount() > 0) {
            nameList = new ArrayList<String>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                nameList.add(cursor.getString(0));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return nameList;
    }

    /**
     * Reports the shared static flag, so it can be true after another instance copied the file.
     */
    public boolean isCopyFinish() {
        return copyFinished;
    }

    public void copyFile() {
        File file = new File(DB_PATH + "/" + DB_NAME);
        if (!file.exists()) {
            InputStream is = context.getResources().openRawResource(R.raw.prirelor_db);
            try {
                new File(DB_PATH + "/" + DB_NAME).createNewFile();
                FileOutputStream fos = new FileOutputStream(DB_PATH + "/" + DB_NAME);
                byte[] buffers = new byte[bufferSize];
                int count = 0;
                while ((count = is.read(buffers)) > 0) {
                    fos.write(buffers, 0, count);
                }
                fos.close();
                is.close();
                // Set only after a complete write, so an IOException leaves the flag unchanged.
                copyFinished = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // An existing file is taken as already copied.
            copyFinished = true;
        }
    }
}
