/*
 * Reverses String.compareTo, so a sort places the largest id first, as
 * CombinStoreManager.addCombinIds needs before merging.
 */
package com.brinotro.jjg.parent.dao;

import java.util.Comparator;

final class IdDescComparator implements Comparator<String> {

    final CombinStoreManager manager;

    IdDescComparator(CombinStoreManager storemgr) {
        manager = storemgr;
    }

    @Override
    public final int compare(String lhs, String rhs) {
        return (rhs).compareTo(lhs);
    }
}
