package com.brinotro.jjg.parent.dao;

/**
 * Declares nothing; all behaviour is inherited from EntityDao.
 */
public final class EmptyDao extends EntityDao {

    // empty class
}
