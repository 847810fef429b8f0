/*
 * Tests the shop screen in Main: the gold display, item descriptions and the refusal reasons,
 * buying and how a purchase is saved, the level gates on the last items, and the debug gold
 * button. picture() tells owned items from unowned ones by the mipmap id each ImageButton's
 * drawable was created from.
 */
package com.dallanex.wordRanger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopTest extends MainTestBase {
	int picture(int item) {
		// The _off mipmap marks an item not yet owned, and the plain one an owned item.
		return shadowOf(((ImageButton) main.findViewById(item)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void shopExplainsRefusesAndSells() {
		launchToMain();
		tap("武器研發部");
		assertTrue(shown(R.id.shopView));
		assertTrue(playing("shop_bgm"));
		assertEquals(" 500", text(R.id.shop_gold));
		assertTrue(text(R.id.shop_text).contains("詳細資料。\n\n請注意"));
		assertEquals(R.mipmap.item01_off, picture(R.id.item01));

		main.findViewById(R.id.item01).performClick();
		assertEquals("【新手劍盾】\n攻擊力＋2，防禦力＋2\n\n只售 300 G ", text(R.id.shop_text));
		assertTrue(shown(R.id.buyButton));
		// Item 1 costs 300, so 500 − 300 leaves 200 gold, and item1 is stored as 1.
		tap("研發");
		assertFalse(shown(R.id.buyButton));
		assertEquals(" 200", text(R.id.shop_gold));
		assertEquals(200, prefs("presave").getInt("player_gold", 0));
		assertEquals(1, prefs("presave").getInt("item1", 0));
		assertEquals(R.mipmap.item01, picture(R.id.item01));

		main.findViewById(R.id.item01).performClick();
		assertTrue(text(R.id.shop_text).endsWith("(原來已經研發了...)"));
		main.findViewById(R.id.item15).performClick();
		// At level 0 item 15 is refused for level, and with 200 gold left item 3 is refused for
		// price.
		assertTrue(text(R.id.shop_text).endsWith("(可惜你的等級不夠...)"));
		main.findViewById(R.id.item03).performClick();
		assertTrue(text(R.id.shop_text).endsWith("可惜你沒有足夠的金幣哦！"));
		assertFalse(shown(R.id.buyButton));

		tap("返回");
		assertTrue(shown(R.id.mainView));
		// Back on the main screen, the bought item adds 2 attack.
		assertEquals(2, main.temp_at);
		// Relaunching shows that the gold and the ownership were saved, not just displayed.
		launchToMain();
		tap("武器研發部");
		assertEquals(" 200", text(R.id.shop_gold));
		assertEquals(R.mipmap.item01, picture(R.id.item01));
	}

	@Test
	public void levelRequirementsOfTheLastItems() {
		// At level 34 with plenty of gold, only the level gate can refuse, so item 19 is allowed
		// and item 20 is not.
		prefs("presave").edit().putInt("player_lv", 34).putInt("player_gold", 99999).commit();
		launchToMain();
		tap("武器研發部");
		main.findViewById(R.id.item19).performClick();
		assertTrue(shown(R.id.buyButton));
		main.findViewById(R.id.item20).performClick();
		assertFalse(shown(R.id.buyButton));
	}

	@Test
	public void thousandGoldButtonSaves() {
		launchToMain();
		tap("武器研發部");
		// The debug button adds 1000 and saves at once: 500 becomes 1500.
		tap("+1000金幣");
		assertEquals(" 1500", text(R.id.shop_gold));
		assertEquals(1500, prefs("presave").getInt("player_gold", 0));
	}
}
