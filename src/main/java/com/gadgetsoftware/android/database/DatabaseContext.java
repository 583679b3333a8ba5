package com.gadgetsoftware.android.database;

import android.content.Context;

import com.gadgetsoftware.android.database.model.DaoMaster;
import com.gadgetsoftware.android.database.model.DaoSession;

/**
 * Opens the local database and hands out its DAO session.
 */
public class DatabaseContext {

	private static DatabaseContext instance;

	private final DaoSession daoSession;

	private DatabaseContext(Context context) {
		daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(context, "ralravo.db")
				.getWritableDb()).newSession();
	}

	/** Opens the database; called once at the app's start. */
	public static void open(Context context) {
		instance = new DatabaseContext(context);
	}

	public static DatabaseContext getInstance() {
		return instance;
	}

	public DaoSession getDaoSession() {
		return daoSession;
	}
}
