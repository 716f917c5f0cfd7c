/*
 * Groups static helpers with two conversion methods. The helpers look up resource ids by name,
 * read id strings from resources, and read a system property with a fallback. They also reflect
 * into the generated styleable class and keep one last-read row per book in the book_lastread
 * table, using the database from the application's static helper. The upsert first queries that
 * row and then chooses insert or update. The instance methods turn any Iterable into an ArrayList,
 * and turn one array source into a collection matching a generic target type. a(Class) accepts
 * every Collection subtype.
 */
package com.alipay.a.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bj.soft.hreader.app.QReaderApplication;
import com.bj.soft.hreader.bean.QReaderBookLastRead;
import com.bj.soft.hreader.db.ColumnDef;
import com.bj.soft.hreader.download.DownloadHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

public class a implements h, i {
    public static int a(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource has this name and type, so callers receive 0
        // rather than an exception.
        return context.getApplicationContext().getResources().getIdentifier(name, type, context.getApplicationContext().getPackageName());
    }

    public static String a() {
        List<ColumnDef> columns = new ArrayList<ColumnDef>();
        columns.add(new ColumnDef("_id", "integer primary key autoincrement"));
        columns.add(new ColumnDef("book_id", "integer"));
        columns.add(new ColumnDef("chapter_id", "integer"));
        columns.add(new ColumnDef("last_offset", "integer"));
        columns.add(new ColumnDef("chap_file_name", "text"));
        columns.add(new ColumnDef("chap_name", "text"));
        columns.add(new ColumnDef("up_time", "text"));
        columns.add(new ColumnDef("exr1", "text"));
        columns.add(new ColumnDef("exr2", "text"));
        columns.add(new ColumnDef("exr3", "text"));
        // Builds "create table if not exists book_lastread (_id integer primary key
        // autoincrement,book_id integer,...,exr3 text);", with the column list written in the
        // order added.
        StringBuilder builder = new StringBuilder();
        builder.append("create table if not exists ");
        builder.append("book_lastread");
        builder.append(" (");
        int i = columns.size();
        for (int j = 0; j < i; j++) {
            ColumnDef column = columns.get(j);
            if (column != null) {
                builder.append(column.name);
                builder.append(" ");
                builder.append(column.type);
                // With ten columns the comma follows indexes 0 to 8 only, so no comma comes before
                // the closing parenthesis.
                if (j != i - 1) {
                    builder.append(",");
                }
            }
        }
        builder.append(");");
        return builder.toString();
    }

    public static String a(Context context) {
        String appId = "";
        try {
            // A missing hreader_appid resource gives id 0, getString(0) throws, and the catch
            // leaves appId as "".
            appId = context.getString(a(context, "string", "hreader_appid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadHelper.log("devTest", "appid:" + appId);
        return appId;
    }

    public static String a(String key) {
        String value = "";
        try {
            // System.getProperty returns null for an unset key, and the emptiness check below then
            // triggers the fallback.
            value = System.getProperty(key);
        } catch (Throwable ignored) {
        }

        // Fall back to the stored config file when the system property is empty
        if (DownloadHelper.isEmpty(value)) {
            // For key "x" on a '/' separator system, the path passed is ".SystemConfig/x".
            value = b.a(".SystemConfig" + File.separator + key);
        }

        return value;
    }

    // Creates an empty collection instance suitable for the requested collection class
    private static Collection a(Class collectionClass, Type type) {
        Collection collection;
        // Checks run in order. Object, Collection and Set all accept HashSet and get one,
        // SortedSet reaches TreeSet, and List reaches ArrayList. An interface matching none of
        // these, such as Queue, falls to newInstance and ends in IllegalArgumentException.
        if (collectionClass == AbstractCollection.class) {
            collection = new ArrayList();
        } else
            if (collectionClass.isAssignableFrom(HashSet.class)) {
                collection = new HashSet();
            } else if (collectionClass.isAssignableFrom(LinkedHashSet.class)) {
                collection = new LinkedHashSet();
            } else if (collectionClass.isAssignableFrom(TreeSet.class)) {
                collection = new TreeSet();
            } else if (collectionClass.isAssignableFrom(ArrayList.class)) {
                collection = new ArrayList();
            } else if (collectionClass.isAssignableFrom(EnumSet.class)) {
                if ((type instanceof ParameterizedType)) {
                    // The enum element class comes from the first type argument, since
                    // EnumSet.noneOf needs it.
                    collectionClass = (Class)((ParameterizedType)type).getActualTypeArguments()[0];
                } else {
                    collectionClass = Object.class;
                }

                collection = EnumSet.noneOf(collectionClass);
            } else {
                try {
                    // Needs an accessible no-argument constructor. Any failure is reported as
                    // IllegalArgumentException naming the class.
                    collection = (Collection)collectionClass.newInstance();
                } catch (Exception e) {
                    throw new IllegalArgumentException("create instane error, class " + collectionClass.getName());
                }
            }
        return collection;
    }

    public static void a(String bookId, String chapFileName, String chapName, int chapterId, int lastOffset) {
        try {
            SQLiteDatabase database = QReaderApplication.dbHelper.getDatabase();
            ContentValues values = new ContentValues();
            long result;
            // The lookup decides between adding a row and rewriting the existing one. Both
            // branches put the same six values.
            if (b(bookId) == null) {
                values.put("book_id", bookId);
                values.put("chap_file_name", chapFileName);
                values.put("chap_name", chapName);
                values.put("chapter_id", chapterId);
                values.put("last_offset", lastOffset);
                // up_time holds epoch milliseconds, which b(String) reads back with getLong.
                values.put("up_time", System.currentTimeMillis());
                // insert returns the new row id, or -1 when the row could not be added.
                result = database.insert("book_lastread", null, values);
                DownloadHelper.log("devTest", "insert booklastRead:" + result);
            } else {
                String selection = "book_id=?";
                values.put("book_id", bookId);
                values.put("chap_file_name", chapFileName);
                values.put("chap_name", chapName);
                values.put("chapter_id", chapterId);
                values.put("last_offset", lastOffset);
                values.put("up_time", System.currentTimeMillis());
                // update returns the number of rows changed for this book_id.
                result = database.update("book_lastread", values, selection, new String[]{bookId});
                DownloadHelper.log("devTest", "insertOrUpdate lastreadtable:" + result);
            }
        } catch (Exception e) {
            // Database errors are only printed, so callers cannot tell whether the position was
            // saved.
            e.printStackTrace();
        }
    }

    public static int[] a(Context context, String name) {
        try {
            // Scans the public fields of the application's generated R$styleable class and matches
            // the name exactly.
            for (Field field : Class.forName(context.getPackageName() + ".R$styleable").getFields()) {
                if (field.getName().equals(name)) {
                    // The field is static, so get takes null. A field that is not an int array
                    // throws, is caught, and the method returns null.
                    return (int[])field.get(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static int b(Context context, String name) {
        int value;
        try {
            // Reads one int-valued styleable field by its declared name. Any reflection or cast
            // failure yields 0.
            Field field = Class.forName(context.getPackageName() + ".R$styleable").getDeclaredField(name);
            value = (Integer)field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
            value = 0;
        }

        return value;
    }

    public static QReaderBookLastRead b(String bookId) {
        QReaderBookLastRead lastRead = null;
        SQLiteDatabase database = QReaderApplication.dbHelper.getDatabase();
        Cursor cursor = null;

        try {
            cursor = database.query("book_lastread", null, "book_id=?", new String[]{bookId}, null, null, null);
            // Only the first matching row is read. With no match or on an error, the method
            // returns null.
            if ((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToNext())) {
                lastRead = new QReaderBookLastRead();
                lastRead.mBookId = cursor.getInt(cursor.getColumnIndex("book_id"));
                lastRead.mChapId = cursor.getInt(cursor.getColumnIndex("chapter_id"));
                lastRead.mChapName = cursor.getString(cursor.getColumnIndex("chap_name"));
                lastRead.mChapFileName = cursor.getString(cursor.getColumnIndex("chap_file_name"));
                lastRead.mLastOffSet = cursor.getInt(cursor.getColumnIndex("last_offset"));
                lastRead.mUpTime = cursor.getLong(cursor.getColumnIndex("up_time"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released on success, no match and error
            // alike.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception closeException) {
                    closeException.printStackTrace();
                }
            }
        }

        return lastRead;
    }

    public static String b(Context context) {
        String channelId = "";
        try {
            // Works the same way as the app id lookup, returning "" when hreader_channelid is
            // missing.
            channelId = context.getString(a(context, "string", "hreader_channelid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadHelper.log("devTest", "channelid:" + channelId);
        return channelId;
    }

    public static void c(String bookId) {
        try {
            SQLiteDatabase database = QReaderApplication.dbHelper.getDatabase();
            String selection = "book_id=?";
            // delete returns the number of rows removed, so 0 means this book had no saved
            // position.
            long result = database.delete("book_lastread", selection, new String[]{bookId});
            DownloadHelper.log("devTest", "delete booklastread result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final Object a(Object source) {
        ArrayList list = new ArrayList();
        // The source must be an Iterable; otherwise the cast throws, and nothing here catches it.
        Iterator<Object> iterator = ((Iterable<Object>)source).iterator();
        while (iterator.hasNext()) {
            // Each element is passed through e.b and added in iteration order.
            list.add(e.b(iterator.next()));
        }
        return list;
    }

    @Override
    public final Object a(Object source, Type type) {
        Collection collection;
        // Only a source of exactly this class is converted. Any other source gives null.
        if (source.getClass().equals(org.json.alipay.a.class)) {
            org.json.alipay.a array = (org.json.alipay.a)source;
            // The empty collection is chosen from the class derived from the target type.
            collection = a(com.alipay.sdk.app.statistic.a.a(type), type);
            if ((type instanceof ParameterizedType)) {
                // Elements are converted to the first type argument. A raw, non-parameterized
                // target type is rejected after the collection is created.
                type = ((ParameterizedType)type).getActualTypeArguments()[0];
                for (int i = 0; i < array.a(); i++) {
                    collection.add(d.a(array.a(i), type));
                }
            } else {
                throw new IllegalArgumentException("Does not support the implement for generics.");
            }

        } else {
            collection = null;
        }

        return collection;
    }

    @Override
    public final boolean a(Class c) {
        // True for Collection itself, for interfaces such as List and for concrete classes, so all
        // of these go to the methods above.
        return Collection.class.isAssignableFrom(c);
    }
}
