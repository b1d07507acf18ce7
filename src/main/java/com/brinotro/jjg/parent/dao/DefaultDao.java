/*
 * Declares an EntityDao subclass that adds no members of its own.
 */
package com.brinotro.jjg.parent.dao;

public final class DefaultDao extends EntityDao {
}
