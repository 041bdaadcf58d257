/*
 * Implements the Room database behind two card tables. It opens the SQLite file through a
 * RoomOpenHelper whose delegate creates, validates and reports schema events, tracks changes to
 * both tables for observers, wipes both tables on request, and hands out one lazily built DAO.
 * createOpenHelper passes that delegate to the helper factory from the configuration. The
 * delegate's onOpen stores the database and starts the invalidation tracker that
 * createInvalidationTracker built over the same two table names, so clearAllTables and shopCardDAO
 * depend on the database having been opened first.
 */
package com.brareto.koshk.room;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class ShoppingCardDataBase_Impl extends ShoppingCardDataBase {
  // Stays null until the first shopCardDAO call; volatile so the unlocked first check there sees
  // an instance fully published by another thread.
  private volatile ShoppingCardDAO _shoppingCardDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 5, as declared on ShoppingCardDataBase. Any change to a table below needs a
    // higher version and a migration, or opening an existing file fails validation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and NOT NULL flags must match the shopCardDB checks in
        // onValidateSchema exactly, or opening the file fails; every column is NOT NULL, so
        // writing a null value is rejected.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `shopCardDB` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `groupId` INTEGER NOT NULL, `quantity` INTEGER NOT NULL, `selectedQuantity` TEXT NOT NULL, `image` TEXT NOT NULL, `price` INTEGER NOT NULL, `quantityPrice` INTEGER NOT NULL, `desc` TEXT NOT NULL, `name` TEXT NOT NULL, `deleted` INTEGER NOT NULL)");
        // Mirrors shopCardDB column for column, with each non-id name suffixed, so the two tables
        // can hold the same card data side by side.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `deletedCardDB` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `groupIdDeleted` INTEGER NOT NULL, `quantityDeleted` INTEGER NOT NULL, `selectedQuantityDeleted` TEXT NOT NULL, `imageDeleted` TEXT NOT NULL, `priceDeleted` INTEGER NOT NULL, `quantityPriceDeleted` INTEGER NOT NULL, `descDeleted` TEXT NOT NULL, `nameDeleted` TEXT NOT NULL, `deletedDeleted` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Keeps a single identity row at id 42; the stored hash must equal the first hash passed
        // to RoomOpenHelper below, and INSERT OR REPLACE overwrites rather than duplicating the
        // row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '098dd99bbd23d0717dfb061b9642d23d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two card tables, then tells every registered callback that data was
        // destroyed.
        _db.execSQL("DROP TABLE IF EXISTS `shopCardDB`");
        _db.execSQL("DROP TABLE IF EXISTS `deletedCardDB`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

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
        // Stored before the tracker starts and before user callbacks run, so code reached from
        // them can already use this database through the instance.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before any migration runs; neither table here is
        // full-text, so nothing of this schema depends on them.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Arguments per column: name, declared type, not-null flag, primary-key position (1 for
        // id, 0 otherwise) and no default value.
        final HashMap<String, TableInfo.Column> _columnsShopCardDB = new HashMap<String, TableInfo.Column>(10);
        _columnsShopCardDB.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsShopCardDB.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0, null, 1));
        _columnsShopCardDB.put("quantity", new TableInfo.Column("quantity", "INTEGER", true, 0, null, 1));
        _columnsShopCardDB.put("selectedQuantity", new TableInfo.Column("selectedQuantity", "TEXT", true, 0, null, 1));
        _columnsShopCardDB.put("image", new TableInfo.Column("image", "TEXT", true, 0, null, 1));
        _columnsShopCardDB.put("price", new TableInfo.Column("price", "INTEGER", true, 0, null, 1));
        _columnsShopCardDB.put("quantityPrice", new TableInfo.Column("quantityPrice", "INTEGER", true, 0, null, 1));
        _columnsShopCardDB.put("desc", new TableInfo.Column("desc", "TEXT", true, 0, null, 1));
        _columnsShopCardDB.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsShopCardDB.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysShopCardDB = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShopCardDB = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShopCardDB = new TableInfo("shopCardDB", _columnsShopCardDB, _foreignKeysShopCardDB, _indicesShopCardDB);
        final TableInfo _existingShopCardDB = TableInfo.read(_db, "shopCardDB");
        // TableInfo equality compares columns, foreign keys and indices; on the first mismatch the
        // method returns the expected and found descriptions, and deletedCardDB is not checked.
        if (! _infoShopCardDB.equals(_existingShopCardDB)) {
          return new RoomOpenHelper.ValidationResult(false, "shopCardDB(com.brareto.koshk.room.ShoppingCardModel).\n"
                  + " Expected:\n" + _infoShopCardDB + "\n"
                  + " Found:\n" + _existingShopCardDB);
        }
        final HashMap<String, TableInfo.Column> _columnsDeletedCardDB = new HashMap<String, TableInfo.Column>(10);
        _columnsDeletedCardDB.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsDeletedCardDB.put("groupIdDeleted", new TableInfo.Column("groupIdDeleted", "INTEGER", true, 0, null, 1));
        _columnsDeletedCardDB.put("quantityDeleted", new TableInfo.Column("quantityDeleted", "INTEGER", true, 0, null, 1));
        _columnsDeletedCardDB.put("selectedQuantityDeleted", new TableInfo.Column("selectedQuantityDeleted", "TEXT", true, 0, null, 1));
        _columnsDeletedCardDB.put("imageDeleted", new TableInfo.Column("imageDeleted", "TEXT", true, 0, null, 1));
        _columnsDeletedCardDB.put("priceDeleted", new TableInfo.Column("priceDeleted", "INTEGER", true, 0, null, 1));
        _columnsDeletedCardDB.put("quantityPriceDeleted", new TableInfo.Column("quantityPriceDeleted", "INTEGER", true, 0, null, 1));
        _columnsDeletedCardDB.put("descDeleted", new TableInfo.Column("descDeleted", "TEXT", true, 0, null, 1));
        _columnsDeletedCardDB.put("nameDeleted", new TableInfo.Column("nameDeleted", "TEXT", true, 0, null, 1));
        _columnsDeletedCardDB.put("deletedDeleted", new TableInfo.Column("deletedDeleted", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeletedCardDB = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeletedCardDB = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeletedCardDB = new TableInfo("deletedCardDB", _columnsDeletedCardDB, _foreignKeysDeletedCardDB, _indicesDeletedCardDB);
        final TableInfo _existingDeletedCardDB = TableInfo.read(_db, "deletedCardDB");
        if (! _infoDeletedCardDB.equals(_existingDeletedCardDB)) {
          return new RoomOpenHelper.ValidationResult(false, "deletedCardDB(com.brareto.koshk.room.DeletedCardModel).\n"
                  + " Expected:\n" + _infoDeletedCardDB + "\n"
                  + " Found:\n" + _existingDeletedCardDB);
        }
        // Reached only when both tables match their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "098dd99bbd23d0717dfb061b9642d23d", "122efd6035db97a71759cb940f0dd162");
    // The file name comes from the configuration; with a null name the helper opens an in-memory
    // database instead of a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps stay empty because the schema has no full-text shadow tables and no views; only
    // the two named tables are observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "shopCardDB","deletedCardDB");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables end up empty or neither changes.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `shopCardDB`");
      _db.execSQL("DELETE FROM `deletedCardDB`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends so the full checkpoint can move logged pages into the main
      // file; VACUUM then shrinks the file, and it is skipped while an outer transaction is open
      // because VACUUM cannot run inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ShoppingCardDAO shopCardDAO() {
    // Double-checked locking: if two threads both see null, the first to take the lock creates the
    // DAO, and the second finds it set inside the lock and returns that same instance.
    if (_shoppingCardDAO != null) {
      return _shoppingCardDAO;
    } else {
      synchronized(this) {
        if(_shoppingCardDAO == null) {
          _shoppingCardDAO = new ShoppingCardDAO_Impl(this);
        }
        return _shoppingCardDAO;
      }
    }
  }
}
