/*
 * Opens the greenDAO database and overrides DevOpenHelper's upgrade, which by default drops and
 * recreates every table. It instead runs MigrationHelper, which receives callbacks to drop and
 * create all tables through DaoMaster.
 */
package com.evtenix.community.db;

import android.content.Context;

import com.evtenix.community.greendao.DaoMaster;
import com.evtenix.community.greendao.UserDao;

import org.greenrobot.greendao.database.Database;

public class DatabaseUpgradeHelper extends DaoMaster.DevOpenHelper {
    public DatabaseUpgradeHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onCreate(Database db) {
        super.onCreate(db);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Migrate existing data while the tables are recreated
        MigrationHelper.migrate(db, new MigrationHelper.TableCallback() {
            @Override
            public void createAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void dropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, UserDao.class);
    }


}
