/*
 * Stores cart items through Room in two tables, shopCardDB and deletedCardDB, whose ten columns
 * line up one for one under different names. The constructor builds an insert, a delete-by-id and
 * an update-by-id adapter for each table, plus one shared statement that empties shopCardDB. Each
 * write method first checks that it is not inside a suspending transaction, then runs its single
 * adapter call inside a transaction on the shared database. The two read methods return LiveData
 * that re-runs a SELECT * and maps each cursor row into a model whenever the watched table is
 * invalidated.
 */
package com.brareto.wellmarket.room;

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

/**
 * The bind methods and cursor reads below match parameter positions and column names to the SQL
 * strings by hand. Adding, renaming or reordering a column means changing the query text, every
 * bind index and the read-side column lookup together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ShoppingCardDAO_Impl implements ShoppingCardDAO {
  // Every adapter and the shared statement are created against this same database, and every
  // transaction here begins and ends on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ShoppingCardModel> __insertionAdapterOfShoppingCardModel;

  private final EntityInsertionAdapter<DeletedCardModel> __insertionAdapterOfDeletedCardModel;

  // Deletes match on the id column only, so a model needs just a correct id to remove its row.
  private final EntityDeletionOrUpdateAdapter<ShoppingCardModel> __deletionAdapterOfShoppingCardModel;

  private final EntityDeletionOrUpdateAdapter<DeletedCardModel> __deletionAdapterOfDeletedCardModel;

  // Updates write every column and match the row by id, so the whole model is stored, not only the
  // fields that changed.
  private final EntityDeletionOrUpdateAdapter<ShoppingCardModel> __updateAdapterOfShoppingCardModel;

  private final EntityDeletionOrUpdateAdapter<DeletedCardModel> __updateAdapterOfDeletedCardModel;

  // One compiled statement is reused across calls; each acquire in deleteAllOrders is paired with
  // a release in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllOrders;

  public ShoppingCardDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfShoppingCardModel = new EntityInsertionAdapter<ShoppingCardModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so a model with id 0 is inserted without
        // that literal key, while id 7 is inserted as 7. OR ABORT makes a constraint conflict,
        // such as reusing an existing id, stop the statement and throw.
        return "INSERT OR ABORT INTO `shopCardDB` (`id`,`groupId`,`quantity`,`selectedQuantity`,`image`,`price`,`quantityPrice`,`desc`,`name`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShoppingCardModel value) {
        // Parameter indices are 1-based and follow the column list above: id is slot 1 and deleted
        // is slot 10.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getGroupId());
        stmt.bindLong(3, value.getQuantity());
        // Nullable text is bound with bindNull because bindString does not accept a null value, so
        // a missing selectedQuantity is stored as SQL NULL.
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
        // price and quantityPrice are stored as the model holds them; nothing here recomputes
        // quantityPrice from price and quantity.
        stmt.bindDouble(6, value.getPrice());
        stmt.bindDouble(7, value.getQuantityPrice());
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
        // The boolean is stored as 1 or 0 because SQLite has no boolean type; the readers turn any
        // nonzero value back into true.
        final int _tmp;
        _tmp = value.getDeleted() ? 1 : 0;
        stmt.bindLong(10, _tmp);
      }
    };
    this.__insertionAdapterOfDeletedCardModel = new EntityInsertionAdapter<DeletedCardModel>(__db) {
      @Override
      public String createQuery() {
        // Same insert for deletedCardDB, with the same nullif handling of an id of 0; its columns
        // carry a Deleted suffix but keep the shopCardDB order.
        return "INSERT OR ABORT INTO `deletedCardDB` (`id`,`groupIdDeleted`,`quantityDeleted`,`selectedQuantityDeleted`,`imageDeleted`,`priceDeleted`,`quantityPriceDeleted`,`descDeleted`,`nameDeleted`,`deletedDeleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeletedCardModel value) {
        // Binds in the same slot order as the shopCardDB insert, reading the model's
        // Deleted-suffixed getters.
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
        stmt.bindDouble(6, value.getPriceDeleted());
        stmt.bindDouble(7, value.getQuantityPriceDeleted());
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
        // Deleting an id that has no row changes nothing and raises no error.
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
        // Every column is rewritten, including id itself, and the row is chosen by the id bound in
        // the eleventh slot.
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
        stmt.bindDouble(6, value.getPrice());
        stmt.bindDouble(7, value.getQuantityPrice());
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
        // Slot 11 feeds the WHERE clause with the same id as slot 1, so a model with id 5 runs SET
        // id = 5 ... WHERE id = 5 and the key does not change. If no row has that id, nothing
        // changes and no row is added.
        stmt.bindLong(11, value.getId());
      }
    };
    this.__updateAdapterOfDeletedCardModel = new EntityDeletionOrUpdateAdapter<DeletedCardModel>(__db) {
      @Override
      public String createQuery() {
        // Mirrors the shopCardDB update for deletedCardDB, matching on id and rewriting all ten
        // columns.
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
        stmt.bindDouble(6, value.getPriceDeleted());
        stmt.bindDouble(7, value.getQuantityPriceDeleted());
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
        // The eleventh slot repeats the id for the WHERE clause, as in the shopCardDB update.
        stmt.bindLong(11, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllOrders = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Empties shopCardDB only; rows in deletedCardDB are left in place.
        final String _query = "DELETE From shopCardDB";
        return _query;
      }
    };
  }

  @Override
  public void addCard(final ShoppingCardModel shoppingCard) {
    // Room throws here if the call comes from inside a suspending transaction, where this blocking
    // transaction style cannot be used.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped. endTransaction in the finally block
      // then rolls the insert back, and the exception reaches the caller.
      __insertionAdapterOfShoppingCardModel.insert(shoppingCard);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addDeletedCard(final DeletedCardModel deletedCardModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same transaction pattern as addCard, targeting deletedCardDB.
      __insertionAdapterOfDeletedCardModel.insert(deletedCardModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ShoppingCardModel shoppingCard) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle reports how many rows were affected, but that count is dropped, so callers cannot
      // tell whether a row was actually removed.
      __deletionAdapterOfShoppingCardModel.handle(shoppingCard);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDeletedCard(final DeletedCardModel deletedCardModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDeletedCardModel.handle(deletedCardModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ShoppingCardModel shoppingCard) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the full-row update; with no matching id, zero rows change and no insert takes place.
      __updateAdapterOfShoppingCardModel.handle(shoppingCard);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDeleted(final DeletedCardModel deletedCardModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same update path for deletedCardDB; the affected-row count is discarded here too.
      __updateAdapterOfDeletedCardModel.handle(deletedCardModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllOrders() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction starts and given back in the finally
    // block after the transaction ends. It therefore returns to the pool even when the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllOrders.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of removed rows, which is ignored; an already empty
      // table gives 0 and no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllOrders.release(_stmt);
    }
  }

  @Override
  public LiveData<List<ShoppingCardModel>> getAllCards() {
    // The query has no arguments, hence the 0 passed to acquire. It is acquired once and reused by
    // every run of the callable below.
    final String _sql = "SELECT * FROM shopCardDB";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData watches only shopCardDB: any write to that table, including the ones above,
    // makes it re-run call() and emit a fresh list. The false argument means the query does not
    // run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"shopCardDB"}, false, new Callable<List<ShoppingCardModel>>() {
      @Override
      public List<ShoppingCardModel> call() throws Exception {
        // false disables copying the cursor into memory, and null means no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each run rather than assumed from SELECT *,
          // so a missing column throws here instead of reading the wrong field.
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
          // The list is sized to the row count; an empty table yields an empty list, not null.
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
            // Each nullable text column is checked with isNull first, so a NULL written by
            // bindNull comes back as a null field.
            if (_cursor.isNull(_cursorIndexOfSelectedQuantity)) {
              _tmpSelectedQuantity = null;
            } else {
              _tmpSelectedQuantity = _cursor.getString(_cursorIndexOfSelectedQuantity);
            }
            final String _tmpImage;
            if (_cursor.isNull(_cursorIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
            }
            final double _tmpPrice;
            _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
            final double _tmpQuantityPrice;
            _tmpQuantityPrice = _cursor.getDouble(_cursorIndexOfQuantityPrice);
            final String _tmpDesc;
            if (_cursor.isNull(_cursorIndexOfDesc)) {
              _tmpDesc = null;
            } else {
              _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            // Any nonzero stored value counts as true, matching the 1 or 0 written by the bind
            // methods.
            _tmpDeleted = _tmp != 0;
            // The constructor arguments follow the column order used in the insert, so they must
            // stay aligned with the model's constructor parameters.
            _item = new ShoppingCardModel(_tmpId,_tmpGroupId,_tmpQuantity,_tmpSelectedQuantity,_tmpImage,_tmpPrice,_tmpQuantityPrice,_tmpDesc,_tmpName,_tmpDeleted);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when a column lookup or a row mapping throws.
          _cursor.close();
        }
      }

      // The pooled query object is given back only when the callable itself is garbage collected,
      // because every re-run of call() reuses the same statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<DeletedCardModel>> getAllDeletedCards() {
    // Same pattern for deletedCardDB: one query with no arguments, reused across runs.
    final String _sql = "SELECT * FROM deletedCardDB";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes only deletedCardDB, so writes to shopCardDB do not refresh this list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"deletedCardDB"}, false, new Callable<List<DeletedCardModel>>() {
      @Override
      public List<DeletedCardModel> call() throws Exception {
        // Same cursor options as getAllCards: no copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // These are the Deleted-suffixed column names, which must match the insert and update
          // SQL for deletedCardDB.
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
          // An empty table gives an empty list.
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
            if (_cursor.isNull(_cursorIndexOfSelectedQuantityDeleted)) {
              _tmpSelectedQuantityDeleted = null;
            } else {
              _tmpSelectedQuantityDeleted = _cursor.getString(_cursorIndexOfSelectedQuantityDeleted);
            }
            final String _tmpImageDeleted;
            if (_cursor.isNull(_cursorIndexOfImageDeleted)) {
              _tmpImageDeleted = null;
            } else {
              _tmpImageDeleted = _cursor.getString(_cursorIndexOfImageDeleted);
            }
            final double _tmpPriceDeleted;
            _tmpPriceDeleted = _cursor.getDouble(_cursorIndexOfPriceDeleted);
            final double _tmpQuantityPriceDeleted;
            _tmpQuantityPriceDeleted = _cursor.getDouble(_cursorIndexOfQuantityPriceDeleted);
            final String _tmpDescDeleted;
            if (_cursor.isNull(_cursorIndexOfDescDeleted)) {
              _tmpDescDeleted = null;
            } else {
              _tmpDescDeleted = _cursor.getString(_cursorIndexOfDescDeleted);
            }
            final String _tmpNameDeleted;
            if (_cursor.isNull(_cursorIndexOfNameDeleted)) {
              _tmpNameDeleted = null;
            } else {
              _tmpNameDeleted = _cursor.getString(_cursorIndexOfNameDeleted);
            }
            final boolean _tmpDeletedDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeletedDeleted);
            // A nonzero value is read as true, mirroring the 1 or 0 written for deletedDeleted.
            _tmpDeletedDeleted = _tmp != 0;
            _item = new DeletedCardModel(_tmpId,_tmpGroupIdDeleted,_tmpQuantityDeleted,_tmpSelectedQuantityDeleted,_tmpImageDeleted,_tmpPriceDeleted,_tmpQuantityPriceDeleted,_tmpDescDeleted,_tmpNameDeleted,_tmpDeletedDeleted);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so a failed mapping does not leak the cursor.
          _cursor.close();
        }
      }

      // Releases the shared query once this callable is collected, as in getAllCards.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
