/*
 * Keeps a per-account collection of string ids (combin_id) in the table mapped from itemClass,
 * grouped under a Store row that openStore finds or creates. addCombinIds sorts a batch in
 * descending order and, in one transaction, either inserts it into an empty store or walks it
 * against the stored rows in mergeIds, updating matches and inserting the rest. removeCombin
 * deletes an id and, when both of its type-0 neighbours are fracture items, one of them too.
 * Drafts (item_type 1) and single items (item_type 2) are added directly and survive clearItems.
 * Every query filters on storeId, so openStore must build the manager first.
 */
package com.brinotro.jjg.parent.dao;

import android.database.Cursor;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.database.EntityTableMapper;
import com.brinotro.jjg.parent.entity.AbstractStoreItem;
import com.brinotro.jjg.parent.entity.MessageStoreItem;
import com.brinotro.jjg.parent.entity.Store;
import com.brinotro.jjg.parent.util.LogUtil;
import com.brinotro.jjg.parent.util.MessageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CombinStoreManager {

    private int itemType;

    /**
     * Identity of the Store row found or created by openStore; every query, delete and new item is
     * scoped to it as store_id.
     */
    private long storeId;

    /**
     * Chooses the read order: true sorts by combin_id descending, false by identity, which is
     * descending in queryItems and removeCombin but ascending in listItems.
     */
    private boolean descending;

    /**
     * Instantiated by reflection for each new item and mapped to the table name used in raw SQL,
     * so it must be an AbstractStoreItem subclass with an accessible no-argument constructor.
     */
    private Class itemClass;

    /**
     * Builds the store name as group_<account number>_<storeKey>, e.g. key inbox for account 42
     * gives group_42_inbox. It then reuses the first Store row with that name, or inserts a new
     * note-type row and takes the identity that insert returns. The manager is always configured
     * for MessageStoreItem rows read in descending combin_id order.
     */
    public static CombinStoreManager openStore(String storeKey) {
        StringBuilder sbStoreName = new StringBuilder();
        sbStoreName.append("group_");
        sbStoreName.append(AccountDao.getAccountNum());
        sbStoreName.append("_").append(storeKey);
        String storeName = sbStoreName.toString();

        CombinStoreManager mMgr = new CombinStoreManager();

        Store.StoreType storeType = Store.StoreType.ENUM_ST_NOTE;
        Store store = null;
        String where = "store_name=?";
        String[] args = new String[] { storeName };
        List<Store> stores = EntityDao.listQuery(Store.class, false, where,
                args, null, null);
        if (stores.size() == 0) {
            LogUtil.logDebug("getStoreId, insert a new store");
            store = new Store();
            store.storeName = storeName;
            store.type = storeType;
            store.identity = EntityDao.insert(store);
        } else {
            store = stores.get(0);
        }

        mMgr.storeId = store.identity;
        mMgr.itemClass = MessageStoreItem.class;
        mMgr.itemType = 0;
        mMgr.descending = true;

        return mMgr;
    }

    /**
     * Deletes every row of this store with the given combin_id, whatever its item_type; true only
     * if at least one row was removed.
     */
    private boolean deleteCombin(String combinId) {
        boolean result = false;
        String tabName = EntityTableMapper.getTableName(itemClass);
        String delWhere = "store_id=? and combin_id=?";
        String[] delWhereParams = new String[] { String.valueOf(storeId), combinId };
        int count = JJGApp.database.delete(tabName, delWhere, delWhereParams);
        result = count > 0;

        return result;
    }

    /**
     * True when any row of this store, of any item_type, carries the id.
     */
    public final boolean containsCombin(String combinId) {
        String where = "store_id=? and combin_id=?";
        String[] args = new String[] { String.valueOf(storeId), combinId };

        int count = EntityDao.countWhere(itemClass, where, args);

        return (count > 0);
    }

    /**
     * Inserts the first count ids as non-fracture items, deriving extId from each id's suffix. It
     * stops with false at the first insert that returns 0 or at any reflection or insert
     * exception. Rows inserted before that point stay unless the caller's transaction is rolled
     * back, as addCombinIds does on false.
     */
    private boolean insertItems(List<String> combinIds, int count) {
        if (count <= 0) {
            return true;
        }

        try {
            for (int idx = 0; idx < count; idx++) {
                AbstractStoreItem item = (AbstractStoreItem) itemClass
                        .newInstance();
                item.combinId = combinIds.get(idx);
                item.extId = MessageUtil.extractIdSuffix(item.combinId);
                item.storeId = storeId;
                item.isFractureItem = false;
                long result = EntityDao.insert(item);
                if (result == 0) {
                    return false;
                }
            }
        } catch (Exception e) {
            LogUtil.logError("insert error:" + e.getMessage());
            return false;
        }

        return true;
    }

    // Merges ids sorted in descending order into the stored items
    private boolean mergeIds(List<String> combinIds) {
        boolean result = false;

        // Precondition: combinIds is non-empty and sorted descending. Only stored rows inside
        // [minId, maxId] are loaded, also descending, so both lists can be walked once in step.
        String maxId = combinIds.get(0);
        String minId = combinIds.get(combinIds.size() - 1);

        String where = "store_id=? and combin_id>=? and combin_id<=?";
        String[] args = new String[] { String.valueOf(storeId), minId, maxId };

        List<? extends AbstractStoreItem> existingItems = EntityDao
                .listQuery(itemClass, false, where, args, "combin_id desc", null);
        int existingCount = existingItems.size();
        if (existingCount == 0) {
            // just insert new items
            result = insertItems(combinIds, combinIds.size());
        } else {
            // Two-pointer walk: a larger new id has no stored match and is queued, a larger stored
            // id is skipped, and equal ids are rewritten through update. Example: new 9,7,5
            // against stored 8,7. 9>8 queues 9; 7<8 skips 8; 7=7 updates. The stored list then
            // ends, so the trailing 5 is queued below, and 9,5 are inserted.
            int i, j;
            List<String> itemsToAdd = new ArrayList<String>();
            i = j = 0;
            while (true) {
                int compareResult = combinIds.get(i).compareTo(
                        existingItems.get(j).combinId);

                if (compareResult == 0) {
                    // already stored: update it
                    result = EntityDao.update(existingItems.get(j)) != 0;
                    if (!result) {
                        return result;
                    }
                    // move to next id and next stored item
                    i++;
                    j++;

                } else if (compareResult > 0) {
                    // not stored yet
                    itemsToAdd.add(combinIds.get(i));
                    i++;

                } else {
                    // skip stored item
                    j++;
                }
                // merge finished
                if (i >= combinIds.size() || j >= existingCount) {
                    break;
                }
            }

            // remaining items
            if (i == combinIds.size() && j < existingCount) {
                result = true;

            } else if (i < combinIds.size() && j == existingCount) {
                for (; i < combinIds.size(); i++) {
                    itemsToAdd.add(combinIds.get(i));
                }
            }

            // insert
            if (itemsToAdd.size() > 0) {
                result = insertItems(itemsToAdd, itemsToAdd.size());
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Largest combin_id in this store over all item types. SQL MAX yields one row holding NULL
     * when the store has no rows, so the result is then null. The cursor is closed in every path.
     */
    private String maxCombinId() {
        String result = null;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT MAX(combin_id) from ")
                .append(EntityTableMapper.getTableName(itemClass))
                .append(" WHERE store_id=?");

        Cursor c = JJGApp.database.rawQuery(sql.toString(),
                new String[] { String.valueOf(storeId) });
        if (c != null) {
            try {
                if (c.moveToNext()) {
                    result = c.getString(0);
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            } finally {
                c.close();
            }
        }

        return result;
    }

    /**
     * Smallest counterpart of maxCombinId, with the same null and cursor handling.
     */
    private String minCombinId() {
        String result = null;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT MIN(combin_id) from ")
                .append(EntityTableMapper.getTableName(itemClass))
                .append(" WHERE store_id=?");

        Cursor c = JJGApp.database.rawQuery(sql.toString(),
                new String[] { String.valueOf(storeId) });
        if (c != null) {
            try {
                if (c.moveToNext()) {
                    result = c.getString(0);
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            } finally {
                c.close();
            }
        }

        return result;
    }

    /**
     * Nearest smaller combin_id among type-0 rows only, or null if there is none; minCombinIdAfter
     * mirrors it for the nearest larger one.
     */
    private String maxCombinIdBefore(String combinId) {
        String result = null;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT MAX(combin_id) from ")
                .append(EntityTableMapper.getTableName(itemClass))
                .append(
                        " WHERE store_id=? and combin_id<? and item_type=0");

        Cursor c = JJGApp.database.rawQuery(sql.toString(), new String[] {
                String.valueOf(storeId), combinId });
        if (c != null) {
            try {
                if (c.moveToNext()) {
                    result = c.getString(0);
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            } finally {
                c.close();
            }
        }

        return result;
    }

    private String minCombinIdAfter(String combinId) {
        String result = null;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT MIN(combin_id) from ")
                .append(EntityTableMapper.getTableName(itemClass))
                .append(
                        " WHERE store_id=? and combin_id>? and item_type=0");

        Cursor c = JJGApp.database.rawQuery(sql.toString(), new String[] {
                String.valueOf(storeId), combinId });
        if (c != null) {
            try {
                if (c.moveToNext()) {
                    result = c.getString(0);
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            } finally {
                c.close();
            }
        }

        return result;
    }

    /**
     * Removes every row of this store except drafts (item_type 1); returns false when no such rows
     * were present.
     */
    public final boolean clearItems() {
        String tabName = EntityTableMapper.getTableName(itemClass);
        String delWhere = "store_id=? and item_type!=1";
        String[] delWhereParams = new String[] { String.valueOf(storeId) };
        int count = JJGApp.database.delete(tabName, delWhere, delWhereParams);

        boolean result = count > 0;

        return result;
    }

    /**
     * With neighbours on both sides, it loads at most three type-0 rows between them. With
     * descending order and a type-0 target, these are the upper neighbour, the target and the
     * lower neighbour. Without a neighbour on one side, or with one row or fewer found, only the
     * target is deleted. An id not in the store returns false.
     */
    public final boolean removeCombin(String combinId) {
        boolean result = false;

        if (containsCombin(combinId)) {
            String bigId = minCombinIdAfter(combinId);
            String smallId = maxCombinIdBefore(combinId);
            if (bigId == null || smallId == null) {
                result = deleteCombin(combinId);

            } else {
                String where = "store_id=? and combin_id>=? and combin_id<=? and item_type=0";
                String[] args = new String[] { String.valueOf(storeId),
                        smallId, bigId };
                String orderBy = descending ? "combin_id desc"
                        : "identity desc";
                List<? extends AbstractStoreItem> items = EntityDao.listQuery(
                        itemClass, false, where, args, orderBy, "3");
                // The end rows of the fetched window are the two neighbours. When the target
                // itself is not type 0, only the two neighbours are fetched, and index 1 is the
                // second of them.
                if (items.size() > 1) {
                    AbstractStoreItem itemLeft = items.get(0);
                    AbstractStoreItem itemRight = items.size() == 3 ? items
                            .get(2) : items.get(1);
                    try {
                        // Both deletes run in one transaction. When both neighbours are fracture
                        // items the first one is deleted too, and nothing commits unless every
                        // delete removed a row.
                        JJGApp.database.beginTransaction();

                        if (itemLeft.isFractureItem && itemRight.isFractureItem) {
                            result = deleteCombin(itemLeft.combinId);
                        } else {
                            result = true;
                        }

                        if (result) {
                            result = deleteCombin(combinId);
                        }

                        if (result) {
                            JJGApp.database.setTransactionSuccessful();
                        }

                    } finally {
                        JJGApp.database.endTransaction();
                    }
                } else {
                    result = deleteCombin(combinId);
                }
            }
        }

        return result;
    }

    /**
     * An empty list succeeds without touching the database. Otherwise duplicates are dropped and
     * ids are sorted in descending string order. Everything then runs in one transaction that
     * commits only when the insert or merge reports success; a false result rolls back every
     * insert and update of the batch.
     */
    public final boolean addCombinIds(List<String> ids) {
        boolean result;
        if (ids.isEmpty()) {
            result = true;
        } else {
            // The HashSet discards input order, so the sort below is what the merge relies on.
            Set<String> idSet = new HashSet<String>(ids);
            List<String> combinIds = new ArrayList<String>(idSet);
            Collections.sort(combinIds, new IdDescComparator(this));

            String maxId = combinIds.get(0);
            String minId = combinIds.get(combinIds.size() - 1);
            LogUtil.logDebug("StoreMgr preprocessIds maxId:" + maxId
                    + " minId:" + minId);

            int count = EntityDao.countWhere(itemClass, "store_id=?",
                    new String[] { String.valueOf(storeId) });
            LogUtil.logDebug("StoreMgr current total count : " + count);

            try {

                JJGApp.database.beginTransaction();
                // count covers all item types, so a store holding only drafts still takes the
                // merge path. Whether the batch reaches above, below or within the stored range,
                // the result comes from mergeIds.
                if (0 == count) {
                    result = insertItems(combinIds, combinIds.size());
                } else {
                    String storeMaxId = maxCombinId();
                    String storeMinId = minCombinId();

                    LogUtil.logDebug("StoreMgr storeMaxId:" + storeMaxId
                            + " storeMinId:" + storeMinId);

                    if (maxId.compareTo(storeMaxId) > 0) {
                        result = mergeIds(combinIds);

                    } else if (minId.compareTo(storeMinId) < 0) {
                        result = mergeIds(combinIds);

                    } else {
                        // merge ids
                        result = mergeIds(combinIds);
                        LogUtil.logDebug("StoreMgr mergeIds result:" + result);
                    }
                }

                if (result) {
                    JJGApp.database.setTransactionSuccessful();
                }
            } finally {
                JJGApp.database.endTransaction();
            }
        }

        return result;
    }

    /**
     * Adds a draft (item_type 1) from the map keys combinId and id without checking for
     * duplicates. Missing keys leave null fields, and an insert result of 0 or a reflection
     * failure gives false.
     */
    public final boolean insertDraft(Map<String, String> itemInfo) {
        boolean result = true;

        try {
            AbstractStoreItem draft = (AbstractStoreItem) itemClass
                    .newInstance();
            draft.combinId = itemInfo.get("combinId");
            draft.extId = itemInfo.get("id");
            draft.storeId = storeId;
            draft.isFractureItem = false;
            draft.itemType = 1;
            result = EntityDao.insert(draft) != 0;
        } catch (Exception e) {
            LogUtil.logError("insertDraft error:" + e.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * Requires an id entry. If a row with that ext_id already exists in this store, of any type,
     * it returns true without inserting; otherwise it inserts a type-2 item.
     */
    public final boolean insertItem(Map<String, String> itemInfo) {
        boolean result;
        String extId = itemInfo.get("id");
        if (extId == null) {
            result = false;
        } else {
            String where = "ext_id=? and store_id=?";
            String[] args = new String[] { extId, String.valueOf(storeId) };
            int count = EntityDao.countWhere(itemClass, where, args);
            if (count > 0) {
                result = true;
            } else {
                try {
                    AbstractStoreItem item = (AbstractStoreItem) itemClass
                            .newInstance();
                    item.combinId = itemInfo.get("combinId");
                    item.extId = extId;
                    item.storeId = storeId;
                    item.isFractureItem = false;
                    item.itemType = 2;
                    result = EntityDao.insert(item) != 0;
                } catch (Exception e) {
                    LogUtil.logError("insertItem error:" + e.getMessage());
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Returns at most 25 rows of this store, of all item types, ordered according to descending.
     */
    public final List<? extends AbstractStoreItem> listItems() {
        List<? extends AbstractStoreItem> items = null;
        String where = "store_id=?";
        String[] args = new String[] { String.valueOf(storeId) };
        String orderBy = descending ? "combin_id desc" : "identity asc";
        items = EntityDao.listQuery(itemClass, false, where, args, orderBy,
                "25");

        return items;
    }

    /**
     * combinIds is a SQL condition appended verbatim after "and", not a list of ids; null adds no
     * condition. A limit of 0 or less omits LIMIT. The store id and the limit are concatenated
     * into the statement text rather than bound.
     */
    public final List<? extends AbstractStoreItem> queryItems(String combinIds,
            int limit) {
        List<? extends AbstractStoreItem> items = null;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ")
                .append(EntityTableMapper.getTableName(itemClass)).append(
                        " WHERE store_id=").append(String.valueOf(storeId));
        if (null != combinIds) {
            sql.append(" and ").append(combinIds);
        }

        if (descending) {
            sql.append(" ORDER BY combin_id desc");
        } else {
            sql.append(" ORDER BY identity desc");
        }

        if (limit > 0) {
            sql.append(" LIMIT ").append(limit);
        }

        items = EntityDao.listByRawQuery(itemClass, sql.toString());
        return items;
    }
}
