/*
 * Stores shopping-card rows in the shopCardDB table and matching rows in deletedCardDB through
 * Room, and exposes each table as an observable list. The constructor builds one
 * prepared-statement adapter per table and write operation, all bound to the same RoomDatabase.
 * Each public write method runs its adapter inside its own transaction on that database. The two
 * read methods give the invalidation tracker a cursor-mapping Callable, so each LiveData re-runs
 * its SELECT after its table changes. Every write method first checks that no suspending
 * transaction is open.
 */
package com.brareto.koshk.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ShoppingCardDAO_Impl implements ShoppingCardDAO {
  // Shared database that every adapter and statement below is bound to; all transactions begin and
  // end on it.
  private final RoomDatabase __db;

  // Reused on each addCard call and writes all ten columns of shopCardDB.
  private final EntityInsertionAdapter<ShoppingCardModel> __insertionAdapterOfShoppingCardModel;

  private final EntityInsertionAdapter<DeletedCardModel> __insertionAdapterOfDeletedCardModel;

  // Deletes by primary key only, so fields other than id are ignored.
  private final EntityDeletionOrUpdateAdapter<ShoppingCardModel> __deletionAdapterOfShoppingCardModel;

  private final EntityDeletionOrUpdateAdapter<DeletedCardModel> __deletionAdapterOfDeletedCardModel;

  // Rewrites every column of the shopCardDB row whose id matches the model's id.
  private final EntityDeletionOrUpdateAdapter<ShoppingCardModel> __updateAdapterOfShoppingCardModel;

  private final EntityDeletionOrUpdateAdapter<DeletedCardModel> __updateAdapterOfDeletedCardModel;

  // Shared statement that empties shopCardDB; deleteAllOrders acquires it and releases it on each
  // call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllOrders;

  public ShoppingCardDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfShoppingCardModel = new EntityInsertionAdapter<ShoppingCardModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) passes an id of 0 to SQLite as NULL instead of 0, while a nonzero id such
        // as 7 is inserted as given; under OR ABORT, a constraint clash such as an existing row 7
        // aborts the statement with an error.
        return "INSERT OR ABORT INTO `shopCardDB` (`id`,`groupId`,`quantity`,`selectedQuantity`,`image`,`price`,`quantityPrice`,`desc`,`name`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShoppingCardModel value) {
        // Placeholder positions 1 to 10 follow the column list in createQuery, so changing the
        // order on only one side writes values into the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getGroupId());
        stmt.bindLong(3, value.getQuantity());
        // Nullable string fields take an explicit bindNull branch rather than passing null to
        // bindString, so absent values are stored as SQL NULL.
        if (value.getSelectedQuantity() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSelectedQuantity());
        }
        if (value.getImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImage());
        }
        stmt.bindLong(6, value.getPrice());
        stmt.bindLong(7, value.getQuantityPrice());
        if (value.getDesc() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDesc());
        }
        if (value.getName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getName());
        }
        // The boolean is stored as an integer, true as 1 and false as 0; the read path turns any
        // nonzero value back into true.
        final int _tmp;
        _tmp = value.getDeleted() ? 1 : 0;
        stmt.bindLong(10, _tmp);
      }
    };
    this.__insertionAdapterOfDeletedCardModel = new EntityInsertionAdapter<DeletedCardModel>(__db) {
      @Override
      public String createQuery() {
        // Same id rule as the shopCardDB insert: an id of 0 becomes NULL through nullif and a
        // nonzero id is kept.
        return "INSERT OR ABORT INTO `deletedCardDB` (`id`,`groupIdDeleted`,`quantityDeleted`,`selectedQuantityDeleted`,`imageDeleted`,`priceDeleted`,`quantityPriceDeleted`,`descDeleted`,`nameDeleted`,`deletedDeleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeletedCardModel value) {
        // Binding order and null handling mirror the shopCardDB insert, applied to the
        // deletedCardDB column names.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getGroupIdDeleted());
        stmt.bindLong(3, value.getQuantityDeleted());
        if (value.getSelectedQuantityDeleted() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSelectedQuantityDeleted());
        }
        if (value.getImageDeleted() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageDeleted());
        }
        stmt.bindLong(6, value.getPriceDeleted());
        stmt.bindLong(7, value.getQuantityPriceDeleted());
        if (value.getDescDeleted() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDescDeleted());
        }
        if (value.getNameDeleted() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getNameDeleted());
        }
        final int _tmp;
        _tmp = value.getDeletedDeleted() ? 1 : 0;
        stmt.bindLong(10, _tmp);
      }
    };
    this.__deletionAdapterOfShoppingCardModel = new EntityDeletionOrUpdateAdapter<ShoppingCardModel>(__db) {
      @Override
      public String createQuery() {
        // Only the id is matched, so a model whose id has no row deletes nothing and raises no
        // error.
        return "DELETE FROM `shopCardDB` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShoppingCardModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__deletionAdapterOfDeletedCardModel = new EntityDeletionOrUpdateAdapter<DeletedCardModel>(__db) {
      @Override
      public String createQuery() {
        // Same id-only match as the shopCardDB delete, applied to deletedCardDB.
        return "DELETE FROM `deletedCardDB` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeletedCardModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfShoppingCardModel = new EntityDeletionOrUpdateAdapter<ShoppingCardModel>(__db) {
      @Override
      public String createQuery() {
        // The SET list also writes id, but the WHERE clause uses the same id, so the key stays as
        // it was; an id with no matching row updates nothing.
        return "UPDATE OR ABORT `shopCardDB` SET `id` = ?,`groupId` = ?,`quantity` = ?,`selectedQuantity` = ?,`image` = ?,`price` = ?,`quantityPrice` = ?,`desc` = ?,`name` = ?,`deleted` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShoppingCardModel value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getGroupId());
        stmt.bindLong(3, value.getQuantity());
        if (value.getSelectedQuantity() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSelectedQuantity());
        }
        if (value.getImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImage());
        }
        stmt.bindLong(6, value.getPrice());
        stmt.bindLong(7, value.getQuantityPrice());
        if (value.getDesc() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDesc());
        }
        if (value.getName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getName());
        }
        final int _tmp;
        _tmp = value.getDeleted() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        // Parameter 11 feeds the WHERE clause with the model's current id, the same value bound in
        // position 1, so a model with id 7 updates only row 7.
        stmt.bindLong(11, value.getId());
      }
    };
    this.__updateAdapterOfDeletedCardModel = new EntityDeletionOrUpdateAdapter<DeletedCardModel>(__db) {
      @Override
      public String createQuery() {
        // Same shape as the shopCardDB update, keyed by id in deletedCardDB.
        return "UPDATE OR ABORT `deletedCardDB` SET `id` = ?,`groupIdDeleted` = ?,`quantityDeleted` = ?,`selectedQuantityDeleted` = ?,`imageDeleted` = ?,`priceDeleted` = ?,`quantityPriceDeleted` = ?,`descDeleted` = ?,`nameDeleted` = ?,`deletedDeleted` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeletedCardModel value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getGroupIdDeleted());
        stmt.bindLong(3, value.getQuantityDeleted());
        if (value.getSelectedQuantityDeleted() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSelectedQuantityDeleted());
        }
        if (value.getImageDeleted() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageDeleted());
        }
        stmt.bindLong(6, value.getPriceDeleted());
        stmt.bindLong(7, value.getQuantityPriceDeleted());
        if (value.getDescDeleted() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDescDeleted());
        }
        if (value.getNameDeleted() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getNameDeleted());
        }
        final int _tmp;
        _tmp = value.getDeletedDeleted() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        // The WHERE id is bound last, in position 11, after the ten SET values.
        stmt.bindLong(11, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllOrders = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row of shopCardDB is removed; deletedCardDB is left
        // as it is.
        final String _query = "DELETE From shopCardDB";
        return _query;
      }
    };
  }

  @Override
  public void addCard(final ShoppingCardModel card) {
    // Rejects a call made inside a suspending transaction before any work starts.
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if the insert returns, so an exception such as an
    // OR ABORT conflict leaves the transaction unmarked and endTransaction in finally rolls it
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfShoppingCardModel.insert(card);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addDeletedCard(final DeletedCardModel card) {
    __db.assertNotSuspendingTransaction();
    // Same transaction pattern as addCard: commit only when the insert returns normally.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeletedCardModel.insert(card);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ShoppingCardModel card) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the id-keyed DELETE for this single model; the number of affected rows is not
      // used.
      __deletionAdapterOfShoppingCardModel.handle(card);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDeletedCard(final DeletedCardModel card) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An id with no row leaves deletedCardDB unchanged, and the transaction still commits.
      __deletionAdapterOfDeletedCardModel.handle(card);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ShoppingCardModel card) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this model; if no row has its id, nothing changes and no error
      // is raised.
      __updateAdapterOfShoppingCardModel.handle(card);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDeleted(final DeletedCardModel card) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Failures under OR ABORT propagate before setTransactionSuccessful, so the change is rolled
      // back.
      __updateAdapterOfDeletedCardModel.handle(card);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllOrders() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it returns to its pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllOrders.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of removed rows; that count is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllOrders.release(_stmt);
    }
  }

  @Override
  public LiveData<List<ShoppingCardModel>> getAllCards() {
    // The query has no parameters, which is why acquire gets a bind-argument count of 0.
    final String _sql = "SELECT * FROM shopCardDB";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker watches shopCardDB, so after a committed write to it from addCard, update,
    // delete or deleteAllOrders the Callable runs again and the LiveData emits a new list; false
    // means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"shopCardDB"}, false, new Callable<List<ShoppingCardModel>>() {
      @Override
      public List<ShoppingCardModel> call() throws Exception {
        // The cursor is closed in finally on every exit, including when a column lookup throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run, so the column order returned by
          // SELECT * does not matter, and a missing column makes the lookup throw.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
          final int _cursorIndexOfSelectedQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedQuantity");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfQuantityPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "quantityPrice");
          final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          // Sized from the row count; an empty table gives an empty list, not null.
          final List<ShoppingCardModel> _result = new ArrayList<ShoppingCardModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ShoppingCardModel _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpGroupId;
            _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
            final int _tmpQuantity;
            _tmpQuantity = _cursor.getInt(_cursorIndexOfQuantity);
            final String _tmpSelectedQuantity;
            // getString returns null for a NULL column, so nullable text fields come back the way
            // they were bound.
            _tmpSelectedQuantity = _cursor.getString(_cursorIndexOfSelectedQuantity);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            final int _tmpPrice;
            _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
            final int _tmpQuantityPrice;
            _tmpQuantityPrice = _cursor.getInt(_cursorIndexOfQuantityPrice);
            final String _tmpDesc;
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            // Any nonzero stored value reads as true: 1 gives true and 0 gives false.
            _tmpDeleted = _tmp != 0;
            // Values are passed by position in the same order as the insert's column list.
            _item = new ShoppingCardModel(_tmpId,_tmpGroupId,_tmpQuantity,_tmpSelectedQuantity,_tmpImage,_tmpPrice,_tmpQuantityPrice,_tmpDesc,_tmpName,_tmpDeleted);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled query when this Callable is garbage-collected, because the same
      // statement is reused on every re-run of call().
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<DeletedCardModel>> getAllDeletedCards() {
    final String _sql = "SELECT * FROM deletedCardDB";
    // Each call to getAllDeletedCards acquires its own query object, which its Callable keeps
    // until finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes only deletedCardDB, so writes to shopCardDB, including deleteAllOrders, do not
    // re-run this query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"deletedCardDB"}, false, new Callable<List<DeletedCardModel>>() {
      @Override
      public List<DeletedCardModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfGroupIdDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "groupIdDeleted");
          final int _cursorIndexOfQuantityDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "quantityDeleted");
          final int _cursorIndexOfSelectedQuantityDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedQuantityDeleted");
          final int _cursorIndexOfImageDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "imageDeleted");
          final int _cursorIndexOfPriceDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "priceDeleted");
          final int _cursorIndexOfQuantityPriceDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "quantityPriceDeleted");
          final int _cursorIndexOfDescDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "descDeleted");
          final int _cursorIndexOfNameDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "nameDeleted");
          final int _cursorIndexOfDeletedDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedDeleted");
          // An empty deletedCardDB yields an empty list for the observers.
          final List<DeletedCardModel> _result = new ArrayList<DeletedCardModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DeletedCardModel _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpGroupIdDeleted;
            _tmpGroupIdDeleted = _cursor.getInt(_cursorIndexOfGroupIdDeleted);
            final int _tmpQuantityDeleted;
            _tmpQuantityDeleted = _cursor.getInt(_cursorIndexOfQuantityDeleted);
            final String _tmpSelectedQuantityDeleted;
            _tmpSelectedQuantityDeleted = _cursor.getString(_cursorIndexOfSelectedQuantityDeleted);
            final String _tmpImageDeleted;
            _tmpImageDeleted = _cursor.getString(_cursorIndexOfImageDeleted);
            final int _tmpPriceDeleted;
            _tmpPriceDeleted = _cursor.getInt(_cursorIndexOfPriceDeleted);
            final int _tmpQuantityPriceDeleted;
            _tmpQuantityPriceDeleted = _cursor.getInt(_cursorIndexOfQuantityPriceDeleted);
            final String _tmpDescDeleted;
            _tmpDescDeleted = _cursor.getString(_cursorIndexOfDescDeleted);
            final String _tmpNameDeleted;
            _tmpNameDeleted = _cursor.getString(_cursorIndexOfNameDeleted);
            final boolean _tmpDeletedDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeletedDeleted);
            // Same integer-to-boolean rule as the shopCardDB read: any nonzero value becomes true.
            _tmpDeletedDeleted = _tmp != 0;
            // Arguments follow the deletedCardDB column order used by the insert and update
            // adapters.
            _item = new DeletedCardModel(_tmpId,_tmpGroupIdDeleted,_tmpQuantityDeleted,_tmpSelectedQuantityDeleted,_tmpImageDeleted,_tmpPriceDeleted,_tmpQuantityPriceDeleted,_tmpDescDeleted,_tmpNameDeleted,_tmpDeletedDeleted);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the query object held by this Callable once it is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
