/*
 * Stores lists of objects offline in one SQLite table, one row per object. save turns each object
 * into JSON by reflection over its declared fields and replaces every row with the same tab in one
 * transaction. load reads the rows back in insert order and rebuilds objects of the given class.
 * The subclasses only choose the tab string and the bean class, and both methods are synchronized
 * on the helper instance.
 */
package com.renrorio.snly.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * 离线数据库：表cache每行存一个bean(各字段存成JSON)，tab区分是哪份数据
 */
class CacheSqliteHelper extends SQLiteOpenHelper {

	CacheSqliteHelper(Context context) {
		// Every subclass opens the same file, snly.db, at version 1; onUpgrade does nothing, so
		// the table is only ever created by onCreate.
		super(context, "snly.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE cache (tab TEXT, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// 新的一份替换旧的
	synchronized void save(String tab, List<?> list) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Deleting first makes save a full replace, so an empty list leaves the tab with no
			// rows; if anything throws, endTransaction runs without success and rolls back, so the
			// old rows stay.
			db.delete("cache", "tab=?", new String[] { tab });
			for (Object bean : list) {
				ContentValues cv = new ContentValues();
				cv.put("tab", tab);
				cv.put("json", toJson(bean).toString());
				db.insert("cache", null, cv);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	synchronized <T> List<T> load(String tab, Class<T> type) {
		List<T> list = new ArrayList<T>();
		Cursor c = getReadableDatabase().query("cache", new String[] { "json" }, "tab=?",
				new String[] { tab }, null, null, "rowid");
		// A row that fails to parse ends the loop, but the objects read before it are still
		// returned.
		try {
			while (c.moveToNext()) {
				list.add(fromJson(new JSONObject(c.getString(0)), type));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return list;
	}

	private static JSONObject toJson(Object bean) throws Exception {
		JSONObject json = new JSONObject();
		// getDeclaredFields gives only the class's own fields, so fields inherited from a
		// superclass are not saved.
		for (Field f : bean.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			f.setAccessible(true);
			Object v = f.get(bean);
			if (v instanceof List) {
				JSONArray array = new JSONArray();
				for (Object item : (List<?>) v) {
					// String list items are stored as they are, any other item becomes a nested
					// object; non-list values go in directly, and org.json drops a key whose value
					// is null, so that field is skipped on load and keeps its default.
					array.put(item instanceof String ? item : toJson(item));
				}
				v = array;
			}
			json.put(f.getName(), v);
		}
		return json;
	}

	private static <T> T fromJson(JSONObject json, Class<T> type) throws Exception {
		// The type needs an accessible no-argument constructor, otherwise newInstance throws and
		// load stops at this row.
		T bean = type.newInstance();
		for (Field f : type.getDeclaredFields()) {
			String n = f.getName();
			if (Modifier.isStatic(f.getModifiers()) || !json.has(n)) {
				continue;
			}
			f.setAccessible(true);
			Class<?> t = f.getType();
			Object v = json.get(n);
			if (List.class.isAssignableFrom(t)) {
				// The item class comes from the field's generic type, for example List<String>
				// gives String and loads plain strings; any other item class is rebuilt
				// recursively.
				Class<?> item = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
				JSONArray array = (JSONArray) v;
				ArrayList<Object> list = new ArrayList<Object>();
				for (int i = 0; i < array.length(); i++) {
					list.add(item == String.class ? array.getString(i) : fromJson(array.getJSONObject(i), item));
				}
				v = list;
			} else if (t == double.class || t == Double.class) {
				v = json.getDouble(n);
			} else if (t == int.class || t == Integer.class) {
				v = json.getInt(n);
			} else if (t == long.class || t == Long.class) {
				v = json.getLong(n);
			}
			f.set(bean, v);
		}
		return bean;
	}
}
