/*
 * Checks that every numbered resource Main looks up by a built name exists, and that the numbered
 * tables are consistent. id() fails the test on a missing name, because getIdentifier returns 0
 * for one.
 */
package com.dallanex.wordRanger;

import static org.junit.Assert.*;

import android.content.res.Resources;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every resource name that Main builds from a number resolves. */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {
	final Resources res = RuntimeEnvironment.getApplication().getResources();

	int id(String name, String type) {
		int id = res.getIdentifier(name, type, "com.dallanex.wordRanger");
		assertNotEquals(type + " " + name + " is missing", 0, id);
		return id;
	}

	int integer(String name) {
		return res.getInteger(id(name, "integer"));
	}

	@Test
	public void everyBuiltNameResolves() {
		Set<String> words = new HashSet<>();
		// Questions 0 to 518: every question text must be unique, and each question's three
		// answers must differ.
		for (int q = 0; q <= 518; q++) {
			assertTrue("question " + q + " repeats a word", words.add(res.getString(id("question" + q, "string"))));
			Set<String> answers = new HashSet<>();
			for (int a = 1; a <= 3; a++) answers.add(res.getString(id("ans" + a + "_" + q, "string")));
			assertEquals("answers of question " + q + " repeat", 3, answers.size());
		}
		// The step jumps from 80 to 99, so only monsters 1 to 80 and 99 are checked.
		for (int m = 1; m <= 99; m = m == 80 ? 99 : m + 1) {
			id("mon" + m, "string");
			id("monster" + m, "mipmap");
			for (String stat : new String[] {"mhp", "matt", "mdef", "mexp", "mgold"}) integer(stat + m);
		}
		for (int level = 1; level <= 40; level++) {
			// Exp thresholds must rise strictly, and level 1's threshold must be above 0.
			assertTrue("exp" + level + " does not rise", integer("exp" + level) > (level == 1 ? 0 : integer("exp" + (level - 1))));
			for (String stat : new String[] {"hp", "att", "def"}) integer(stat + level);
		}
		for (int item = 1; item <= 20; item++) {
			id("item" + item, "string");
			id("description" + item, "string");
			integer("price" + item);
		}
	}
}
