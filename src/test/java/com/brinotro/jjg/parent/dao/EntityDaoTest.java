/*
 * Robolectric tests of the entity table mapping and AccountDao's idea of a current account. The
 * first test writes a Jmessage and a Teacher, then reads them back through EntityDao and
 * TeacherDao. The second saves two accounts around clearAllAccounts, then clears the current one.
 */
package com.brinotro.jjg.parent.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinotro.jjg.parent.entity.Account;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.entity.Teacher;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ORM maps an entity to its table and back; AccountDao keeps one current account. */
@RunWith(RobolectricTestRunner.class)
public class EntityDaoTest {

	@Test
	public void entityRoundTripsThroughItsTable() {
		Jmessage msg = new Jmessage();
		msg.id = "m1";
		msg.text = "你好";
		// 30.25 is exact in a float, so the read-back value can be compared with a delta of 0.
		msg.latitude = 30.25f;
		msg.createdAt = Calendar.getInstance();
		// The 123 ms part checks that the stored time keeps its milliseconds.
		msg.createdAt.setTimeInMillis(1700000000123L);
		long identity = EntityDao.insert(msg);
		assertTrue(identity > 0);
		Jmessage read = EntityDao.findFirstWhere(Jmessage.class, "id=?", new String[] { "m1" });
		assertEquals("你好", read.text);
		assertEquals(30.25f, read.latitude, 0f);
		assertEquals(1700000000123L, read.createdAt.getTimeInMillis());
		Teacher teacher = new Teacher();
		teacher.num = "200001";
		teacher.isForm = true;
		EntityDao.insert(teacher);
		// The boolean isForm comes back through TeacherDao's own query by teacher number.
		assertTrue(TeacherDao.isFormTeacher("200001"));
	}

	@Test
	public void currentAccountIsTheLastSignedIn() {
		// With no account stored, the number is an empty string, not null.
		assertEquals("", AccountDao.getAccountNum());
		Account first = new Account();
		first.num = "100001";
		first.token = "a";
		first.status = 1;
		AccountDao.saveAccount(first);
		AccountDao.clearAllAccounts();
		Account second = new Account();
		second.num = "100002";
		second.token = "b";
		second.status = 1;
		AccountDao.saveAccount(second);
		assertEquals("100002", AccountDao.getAccountNum());
		// Both rows remain after clearAllAccounts, so that call does not delete accounts; only the
		// later save decides which one is current.
		assertEquals(2, AccountDao.listAccounts().size());
		AccountDao.clearCurrentAccount();
		assertNull(AccountDao.getCurrentAccount());
		// After clearCurrentAccount the number falls back to "" again, while getCurrentAccount
		// returns null.
		assertEquals("", AccountDao.getAccountNum());
	}
}
