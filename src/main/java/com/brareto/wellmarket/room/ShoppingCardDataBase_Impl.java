/*
 * Builds and opens the cart's SQLite database through Room's open helper: it creates the two cart
 * tables, checks on open that their columns match ShoppingCardModel and DeletedCardModel, and
 * records the schema's identity hash. The invalidation tracker is told about both tables, so
 * writes through the DAO refresh the LiveData lists in ShoppingCardDAO. The DAO and the open
 * helper share this one instance. clearAllTables empties both tables in one transaction and must
 * run off the main thread.
 */
package com.brareto.wellmarket.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Database behind ShoppingCardDataBase, looked up by Room.databaseBuilder under this name. It
 * creates the shopCardDB and deletedCardDB tables with the columns ShoppingCardDAO_Impl reads
 * and writes, and hands out one ShoppingCardDAO_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ShoppingCardDataBase_Impl extends ShoppingCardDataBase {
  // volatile, so a DAO set inside the lock in shopCardDAO is seen whole by threads that read it
  // without locking.
  private volatile ShoppingCardDAO _shoppingCardDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) is the schema version and must match version in @Database; the builder adds no
    // migrations, so raising it without one makes opening fail. The two strings after the delegate
    // are the identity hash checked against room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names and order follow the insert queries in ShoppingCardDAO_Impl.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `shopCardDB` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `groupId` INTEGER NOT NULL, `quantity` INTEGER NOT NULL, `selectedQuantity` TEXT NOT NULL, `image` TEXT NOT NULL, `price` REAL NOT NULL, `quantityPrice` REAL NOT NULL, `desc` TEXT NOT NULL, `name` TEXT NOT NULL, `deleted` INTEGER NOT NULL)");
        // Same layout as shopCardDB with every column but id suffixed Deleted, matching
        // DeletedCardModel; booleans are stored as INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `deletedCardDB` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `groupIdDeleted` INTEGER NOT NULL, `quantityDeleted` INTEGER NOT NULL, `selectedQuantityDeleted` TEXT NOT NULL, `imageDeleted` TEXT NOT NULL, `priceDeleted` REAL NOT NULL, `quantityPriceDeleted` REAL NOT NULL, `descDeleted` TEXT NOT NULL, `nameDeleted` TEXT NOT NULL, `deletedDeleted` INTEGER NOT NULL)");
        // room_master_table holds the identity hash Room compares on each open; a stored hash that
        // differs from the expected one stops the open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row, rewritten whenever the tables are created.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '835b29b0396de6b943ddc4ecb9837ba9')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `shopCardDB`");
        _db.execSQL("DROP TABLE IF EXISTS `deletedCardDB`");
        // The null check covers a builder with no callbacks, as in ShoppingCardDataBase.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables has made a new database; only the callbacks are told here.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is set up, since the tracker and later queries use
        // this connection.
        mDatabase = _db;
        // Sets up change tracking on this connection, which the LiveData queries depend on.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears FTS sync triggers before a migration; both tables here are plain tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The tables found on disk must match the entities column for column.
        final HashMap<String, TableInfo.Column> _columnsShopCardDB = new HashMap<String, TableInfo.Column>(10);
        // Column(name, type, notNull, primary key position, default, origin): id is key column 1,
        // and every other column has 0 and no default, matching the NOT NULL columns created
        // above.
        _columnsShopCardDB.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShopCardDB.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShopCardDB.put("quantity", new TableInfo.Column("quantity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShopCardDB.put("selectedQuantity", new TableInfo.Column("selectedQuantity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShopCardDB.put("image", new TableInfo.Column("image", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShopCardDB.put("price", new TableInfo.Column("price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShopCardDB.put("quantityPrice", new TableInfo.Column("quantityPrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShopCardDB.put("desc", new TableInfo.Column("desc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShopCardDB.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShopCardDB.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysShopCardDB = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShopCardDB = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShopCardDB = new TableInfo("shopCardDB", _columnsShopCardDB, _foreignKeysShopCardDB, _indicesShopCardDB);
        final TableInfo _existingShopCardDB = TableInfo.read(_db, "shopCardDB");
        // TableInfo.equals compares columns, foreign keys and indices, so an extra, missing or
        // retyped column fails here with both layouts in the message.
        if (! _infoShopCardDB.equals(_existingShopCardDB)) {
          return new RoomOpenHelper.ValidationResult(false, "shopCardDB(com.brareto.wellmarket.room.ShoppingCardModel).\n"
                  + " Expected:\n" + _infoShopCardDB + "\n"
                  + " Found:\n" + _existingShopCardDB);
        }
        // Checked only after shopCardDB passes; the first mismatch is the one reported.
        final HashMap<String, TableInfo.Column> _columnsDeletedCardDB = new HashMap<String, TableInfo.Column>(10);
        _columnsDeletedCardDB.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeletedCardDB.put("groupIdDeleted", new TableInfo.Column("groupIdDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeletedCardDB.put("quantityDeleted", new TableInfo.Column("quantityDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeletedCardDB.put("selectedQuantityDeleted", new TableInfo.Column("selectedQuantityDeleted", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeletedCardDB.put("imageDeleted", new TableInfo.Column("imageDeleted", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeletedCardDB.put("priceDeleted", new TableInfo.Column("priceDeleted", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeletedCardDB.put("quantityPriceDeleted", new TableInfo.Column("quantityPriceDeleted", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeletedCardDB.put("descDeleted", new TableInfo.Column("descDeleted", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeletedCardDB.put("nameDeleted", new TableInfo.Column("nameDeleted", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeletedCardDB.put("deletedDeleted", new TableInfo.Column("deletedDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeletedCardDB = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeletedCardDB = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeletedCardDB = new TableInfo("deletedCardDB", _columnsDeletedCardDB, _foreignKeysDeletedCardDB, _indicesDeletedCardDB);
        final TableInfo _existingDeletedCardDB = TableInfo.read(_db, "deletedCardDB");
        if (! _infoDeletedCardDB.equals(_existingDeletedCardDB)) {
          return new RoomOpenHelper.ValidationResult(false, "deletedCardDB(com.brareto.wellmarket.room.DeletedCardModel).\n"
                  + " Expected:\n" + _infoDeletedCardDB + "\n"
                  + " Found:\n" + _existingDeletedCardDB);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "835b29b0396de6b943ddc4ecb9837ba9", "835b29b0396de6b943ddc4ecb9837ba9");
    // configuration.name is "shop_card_db" from ShoppingCardDataBase, so the file is opened under
    // that name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper does not open the file yet; RoomDatabase opens it on first use, which calls back
    // into the delegate above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty maps: no FTS shadow tables and no views depend on these tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // A write to either named table notifies that table's observers, which re-runs getAllCards or
    // getAllDeletedCards.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "shopCardDB","deletedCardDB");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the builder does not allow main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `shopCardDB`");
      _db.execSQL("DELETE FROM `deletedCardDB`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even on failure: a full checkpoint moves logged pages into the main file before
      // VACUUM.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer one is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ShoppingCardDAO shopCardDAO() {
    // Built once, on first use.
    if (_shoppingCardDAO != null) {
      return _shoppingCardDAO;
    } else {
      // The second null check inside the lock stops two threads that both saw null from each
      // building a DAO.
      synchronized(this) {
        if(_shoppingCardDAO == null) {
          _shoppingCardDAO = new ShoppingCardDAO_Impl(this);
        }
        return _shoppingCardDAO;
      }
    }
  }
}
