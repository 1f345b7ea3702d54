/*
 * Checks which inputs the FileUtils and ValidateUtil validators accept and reject, for user names,
 * passwords, phone numbers and email addresses. Each group pairs valid examples with inputs that
 * each break one rule: a space, a character that is not allowed, a length out of range, a wrong
 * first digit or a missing domain part.
 */
package com.dorvadex.android.livehome.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The checks the register and forgot-password screens run on what the user typed. */
public class ValidatorsTest {

	@Test
	public void userNames() {
		assertTrue(FileUtils.isValidUserName("alice_01"));
		assertTrue(FileUtils.isValidUserName("张三"));
		assertTrue(FileUtils.isAsciiUserName("alice_01"));
		assertTrue(FileUtils.isChineseUserName("张三"));
		assertFalse(FileUtils.isChineseUserName("alice"));
		assertFalse(FileUtils.isValidUserName(""));
		assertFalse(FileUtils.isValidUserName("alice 01"));
		assertFalse(FileUtils.isValidUserName("a@b"));
		// A 21-character name is rejected, so the longest accepted name is under 21 characters.
		assertFalse(FileUtils.isValidUserName("abcdefghijklmnopqrstu"));
		assertTrue(ValidateUtil.isUsername("bob2024"));
		assertFalse(ValidateUtil.isUsername(null));
	}

	@Test
	public void passwords() {
		assertTrue(FileUtils.isValidPassword("abc123"));
		assertTrue(FileUtils.isValidPassword("P@ssw0rd!"));
		// Five characters fail while the six on the first check pass, so six is the shortest
		// accepted password.
		assertFalse(FileUtils.isValidPassword("abc12"));
		assertFalse(FileUtils.isValidPassword("abc 123"));
		// A 17-character password is rejected, so there is also an upper bound.
		assertFalse(FileUtils.isValidPassword("abcdefghijklmnopq"));
	}

	@Test
	public void phonesAndEmails() {
		assertTrue(FileUtils.isPhoneNumber("13812345678"));
		assertTrue(ValidateUtil.isMobile("19912345678"));
		// Ten digits fail where the eleven-digit number two lines up passes.
		assertFalse(FileUtils.isValidPhoneNumber("1381234567"));
		// Eleven digits that start with 2 are still rejected, so the first digit is checked as
		// well.
		assertFalse(FileUtils.isPhone("23812345678"));
		assertFalse(ValidateUtil.isMobile("1381234567a"));
		assertTrue(FileUtils.isEmail("alice@example.com"));
		assertTrue(ValidateUtil.isEmail("a.b+c@mail.example.cn"));
		assertFalse(FileUtils.isValidEmail("alice@example"));
		assertFalse(FileUtils.isEmailAddress("alice.example.com"));
		assertFalse(ValidateUtil.isEmail("13812345678"));
	}
}
