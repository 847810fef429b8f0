/*
 * Tests fights in Main by seeding the "presave" preferences, launching to the main screen and
 * tapping the fight button. Expected values are worked out from Main's own fields (monster_hp,
 * player_at, monster_def and others) read right before a click. An answer button counts as right
 * when its tag is "1". idle() after a click lets Main's delayed post-answer step run.
 */
package com.dallanex.wordRanger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.ImageView;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class FightTest extends MainTestBase {
	/**
	 * answer() searches these ids in this order.
	 */
	static final int[] ANSWERS = {R.id.game_ans1, R.id.game_ans2, R.id.game_ans3};

	/** Launches at this level and goes into a fight. */
	void fightAtLevel(int level) {
		// Written before launchToMain, so the level is already stored when the app starts and
		// builds the fight.
		prefs("presave").edit().putInt("player_lv", level).commit();
		launchToMain();
		tap("出發打怪");
	}

	Button answer(boolean right) {
		for (int id : ANSWERS) {
			Button button = main.findViewById(id);
			// Any tag other than "1" counts as wrong. The first match in ANSWERS order is
			// returned, and the AssertionError below fires when none match.
			if (button.getTag().toString().equals("1") == right) return button;
		}
		throw new AssertionError("no " + (right ? "right" : "wrong") + " answer on screen");
	}

	/** Keeps answering right, or wrong, until the fight ends on this screen. */
	void answerUntil(boolean right, int end) {
		// The 100-click cap stops a fight that never reaches end from looping forever; the
		// caller's own shown() assertion then fails.
		for (int i = 0; i < 100 && !shown(end); i++) {
			answer(right).performClick();
			idle();
		}
	}

	int integer(String name) {
		// getIdentifier returns 0 for an unknown name, and getInteger(0) throws, so a missing stat
		// fails the test here.
		return main.getResources().getInteger(main.getResources().getIdentifier(name, "integer", main.getPackageName()));
	}

	String string(String name) {
		return main.getString(main.getResources().getIdentifier(name, "string", main.getPackageName()));
	}

	int fill(int id) {
		// Reads the solid fill colour of the button's GradientDrawable background. Any other
		// background type fails with ClassCastException.
		return ((GradientDrawable) main.findViewById(id).getBackground()).getColor().getDefaultColor();
	}

	@Test
	public void fightDrawsMonsterForLevelAndQuestionWithItsRightAnswer() {
		// Each row gives a level, then the lowest and highest monster number allowed at it. At
		// level 10 the drawn monster must be 18 to 22.
		int[][] pools = {{0, 1, 2}, {3, 4, 5}, {10, 18, 22}, {40, 76, 80}};
		for (int[] pool : pools) {
			fightAtLevel(pool[0]);
			assertTrue(shown(R.id.gameView));
			assertTrue(playing("game_bgm"));
			int n = main.monsterNumber;
			assertTrue("level " + pool[0] + " drew monster " + n, n >= pool[1] && n <= pool[2]);
			assertEquals(string("mon" + n) + "\nHP " + integer("mhp" + n), text(R.id.game_mon_text));
			assertNotNull(((ImageView) main.findViewById(R.id.gameMonster)).getDrawable());
			int q = main.questionNumber;
			assertEquals(string("question" + q), text(R.id.game_question));
			assertEquals(string("ans1_" + q), answer(true).getText().toString());
			// Exactly two tags are "0", so the screen has one right answer.
			assertEquals(2, Arrays.stream(ANSWERS).filter(id -> main.findViewById(id).getTag().toString().equals("0")).count());
		}
	}

	@Test
	public void answersHurtByTheDamageRules() {
		// With items 6 and 9 owned, the expected formulas below add 4 to the player's attack and 4
		// to the player's defence.
		prefs("presave").edit().putInt("item6", 1).putInt("item9", 1).commit();
		fightAtLevel(10);
		int monsterHp = main.monster_hp;
		// The floor is 1. For example, attack 20 against defence 30 gives 20 + 4 − 30 = −6, so the
		// hit does 1.
		int hurt = Math.max(1, main.player_at + 4 - main.monster_def);
		answer(true).performClick();
		// Captured before idle(), because the 300 ms effect has to be seen to reach END after the
		// delay.
		MediaPlayer effect = main.effectPlayer;
		assertEquals(monsterHp - hurt, main.monster_hp);
		assertEquals("-" + hurt + " HP", text(R.id.game_monsterHP));
		assertTrue(shown(R.id.game_right));
		for (int id : ANSWERS) assertFalse(main.findViewById(id).isEnabled());
		// Offsetting game_ans1 by qRand − 1 assumes the answer ids are consecutive and that qRand
		// is the 1-based position of the right answer.
		assertEquals(0xFFA5D6A7, fill(R.id.game_ans1 + main.qRand - 1));
		idle();
		assertFalse(shown(R.id.game_right));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(effect).getState());
		for (int id : ANSWERS) assertTrue(main.findViewById(id).isEnabled());
		assertEquals(0xFFECEFF1, fill(R.id.game_ans1));

		int playerHp = main.player_hp_temp;
		int hit = Math.max(1, main.monster_att - main.player_de - 4);
		answer(false).performClick();
		assertEquals(playerHp - hit, main.player_hp_temp);
		assertTrue(shown(R.id.game_wrong));
		assertEquals(0xFFFF8A80, fill(answer(false).getId()));
		idle();

		// Defence 1000 and attack 0 push both formulas below 1, which proves the floor of 1 on
		// each side.
		main.monster_def = 1000;
		main.monster_att = 0;
		monsterHp = main.monster_hp;
		playerHp = main.player_hp_temp;
		answer(true).performClick();
		idle();
		answer(false).performClick();
		idle();
		assertEquals("at least 1 damage", monsterHp - 1, main.monster_hp);
		assertEquals("at least 1 hit", playerHp - 1, main.player_hp_temp);
	}

	@Test
	public void winPaysGoldWithBonusGivesExpAndLevelsUp() {
		// Items 4, 7 and 14 are expected to give a 15% gold bonus. 1619 exp plus one level-10 kill
		// is expected to reach level 11.
		prefs("presave").edit().putInt("item4", 1).putInt("item7", 1).putInt("item14", 1).putInt("player_exp", 1619).commit();
		fightAtLevel(10);
		answerUntil(true, R.id.winView);
		assertTrue(shown(R.id.winView));
		assertTrue(playing("win"));
		// Integer division truncates: 30 gold gives 34. The check on the next line needs a base of
		// at least 7, since 6 × 115 / 100 is still 6.
		int gold = main.monster_gold * 115 / 100;
		assertTrue(gold > main.monster_gold);
		// 500 is the starting gold a fresh save holds.
		assertEquals(500 + gold, prefs("presave").getInt("player_gold", 0));
		assertEquals(1619 + main.monster_exp, prefs("presave").getInt("player_exp", 0));
		assertEquals(11, prefs("presave").getInt("player_lv", 0));
		assertEquals(integer("hp11"), prefs("presave").getInt("player_hp", 0));
		assertEquals(integer("att11"), main.player_at);
		assertEquals(integer("def11"), main.player_de);
		assertTrue(text(R.id.winTextView).contains("獲得 " + gold + " 個金幣") && text(R.id.winTextView).endsWith("現在升級至等級 11！"));

		tap("繼續戰鬥");
		assertFalse(shown(R.id.winView));
		assertTrue(shown(R.id.gameView));
		assertTrue(main.monster_hp > 0);
		// The instant-kill control wins without levelling again, so the text reports the exp still
		// owed.
		tap("秒殺");
		assertTrue(text(R.id.winTextView).contains("還欠 "));
		assertEquals(11, main.player_lv);
		tap("返回基地");
		assertTrue(shown(R.id.mainView));
		assertFalse(shown(R.id.gameView));
	}

	@Test
	public void loseShowsLostScreenThenMain() {
		fightAtLevel(0);
		answerUntil(false, R.id.lostView);
		assertTrue(shown(R.id.lostView));
		assertTrue(playing("lost"));
		assertTrue(text(R.id.lostTextView).startsWith("被" + main.monster_name + "打倒了！"));
		tap("返回基地");
		assertTrue(shown(R.id.mainView));
		assertFalse(shown(R.id.gameView));
		assertFalse(shown(R.id.lostView));
	}

	@Test
	public void devilNeedsTheBarrierKey() {
		launchToMain();
		// Without item15 the main text answers with "嘭！" and no fight begins.
		tap("挑戰魔王");
		assertTrue(text(R.id.main_text).startsWith("嘭！"));
		assertFalse(shown(R.id.gameView));

		prefs("presave").edit().putInt("item15", 1).commit();
		launchToMain();
		tap("挑戰魔王");
		assertTrue(shown(R.id.gameView));
		assertEquals(99, main.monsterNumber);
		tap("秒殺");
		assertTrue(text(R.id.winTextView).startsWith("打倒魔王了！"));
		tap("返回基地");
		tap("出發打怪");
		// Beating monster 99 must not leave the next ordinary fight set to it.
		assertNotEquals(99, main.monsterNumber);
	}

	@Test
	public void debugButtonsKillAndGainOneLevel() {
		// Level 39 plus the level-up control gives 40, the top level, so a win then ends with the
		// legend line.
		fightAtLevel(39);
		tap("升級");
		assertEquals(40, prefs("presave").getInt("player_lv", 0));
		assertEquals(integer("hp40"), prefs("presave").getInt("player_hp", 0));
		assertEquals(integer("att40"), main.player_at);
		assertEquals(integer("def40"), main.player_de);
		tap("秒殺");
		assertTrue(shown(R.id.winView));
		assertTrue(text(R.id.winTextView).endsWith("\n\n已經成為傳說勇者了"));
	}
}
