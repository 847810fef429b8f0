/*
 * Tests Main's screens outside fights: the logo and start screen, the rating prompt, the one-time
 * story, the main-screen greetings, the status and info overlays, pausing, and music following the
 * activity's lifecycle. Each test seeds the "apprater" or "presave" preferences before launch(),
 * then checks views, preferences, dialogs and the bgm player through MainTestBase's helpers.
 */
package com.dallanex.wordRanger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends MainTestBase {
	/**
	 * One day in milliseconds, used to back-date the first launch past AppRater's three days.
	 */
	static final long DAY = 24L * 60 * 60 * 1000;

	@Test
	public void launchShowsLogoThenStartScreenWithMusicAndAd() {
		start();
		assertTrue(shown(R.id.logoView));
		assertFalse(shown(R.id.startView));
		assertTrue(shown(R.id.adView));
		idle();
		assertFalse(shown(R.id.logoView));
		assertTrue(shown(R.id.startView));
		assertNotNull(main.findViewById(R.id.start_title).getAnimation());
		assertTrue(playing("start_bgm"));
	}

	@Test
	public void ratingPromptWaitsForEnoughLaunchesAndDays() {
		launch();
		assertEquals(1, prefs("apprater").getInt("launch_count", 0));
		// The next launch becomes the seventh, so only the day rule holds the prompt back.
		prefs("apprater").edit().putInt("launch_count", 6).commit();
		launch();
		assertNull("seventh launch, but on the first day", ShadowAlertDialog.getLatestAlertDialog());
		// Four days back is more than three, so the next launch, the eighth, prompts.
		prefs("apprater").edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
		launch();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void ratingPromptAnswers() {
		for (int answer : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
			// clear() drops any dontshowagain left from the previous answer. The count of 9 makes
			// the launch the tenth, and with the four-day-old stamp every pass prompts.
			prefs("apprater").edit().clear().putInt("launch_count", 9)
					.putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
			launch();
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			prompt.getButton(answer).performClick();
			idle();
			Intent market = shadowOf(main).getNextStartedActivity();
			boolean never = prefs("apprater").getBoolean("dontshowagain", false);
			if (answer == DialogInterface.BUTTON_POSITIVE) {
				assertEquals(Intent.ACTION_VIEW, market.getAction());
				assertEquals("market://details?id=com.dallanex.wordRanger", market.getDataString());
				assertTrue(never);
			} else {
				assertNull(market);
				assertEquals(answer == DialogInterface.BUTTON_NEGATIVE, never);
			}
			// Rating or refusing returns before counting, so the count stays 10. "Later" reset it
			// to 0, so this launch counts 1, below 7. Either way no new dialog appears.
			launch();
			assertSame("asked again at once", prompt, ShadowAlertDialog.getLatestAlertDialog());
			assertEquals(answer == DialogInterface.BUTTON_NEUTRAL ? 1 : 10, prefs("apprater").getInt("launch_count", 0));
		}
	}

	@Test
	public void storyShowsOnFirstStartOnly() {
		launch();
		tap("開始遊戲");
		assertTrue(shown(R.id.storyView));
		assertTrue(playing("story_bgm"));
		// Held so the story player can be checked after Main moves to other music.
		MediaPlayer story = main.bgmPlayer;
		tap("出發！");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(story).getState());
		assertTrue(shown(R.id.mainView));
		assertFalse(shown(R.id.storyView));
		assertTrue(playing("start_bgm"));
		// The story flag is saved by now, so this launch skips the story.
		launch();
		tap("開始遊戲");
		assertTrue(shown(R.id.mainView));
		assertFalse(shown(R.id.storyView));
	}

	@Test
	public void mainScreenGreetsAndRecountsItemBonuses() {
		prefs("presave").edit().putInt("item2", 1).putInt("item9", 1).commit();
		launchToMain();
		// Items 2 and 9 are expected to give 5 hp and 4 defence.
		assertEquals(5, main.temp_hp);
		assertEquals(4, main.temp_de);
		Set<String> lines = new HashSet<>(Arrays.asList("歡迎你來到我們的秘密基地啊！\n\n你可以先到武器研發部好好裝備自己。",
				"歡迎你回來，\n好好休息一下再出發吧！", "今天是美好的一天，\n好好加油喔！", "沒有足夠把握的話，\n千萬不要挑戰魔王呀！", "好好的裝備自己吧！"));
		Set<String> seen = new HashSet<>();
		// The greeting is picked at random, so the loop re-enters the main screen until all five
		// lines are seen. 100 passes keeps a missing line from looping forever.
		for (int i = 0; i < 100 && seen.size() < lines.size(); i++) {
			seen.add(text(R.id.main_text));
			tap("武器研發部");
			tap("返回");
		}
		assertEquals(lines, seen);
	}

	@Test
	public void statusOverlayShowsStatsWithItemBonuses() {
		prefs("presave").edit().putInt("item1", 1).putInt("item13", 1).commit();
		launchToMain();
		tap("勇者狀態");
		assertTrue(shown(R.id.statusView));
		// Items 1 and 13 give +2 attack, +2 defence and +20 hp. A fresh save is level 0 with 500
		// gold and needs 20 exp.
		assertEquals("等級：0\n體力：5（＋20）\n攻擊：1（＋2）\n防禦：1（＋2）\n金幣：500\n經驗值：0\n下次升級：20 exp", text(R.id.status_text2));
		tap("關閉");
		assertFalse(shown(R.id.statusView));
		// story stays true so launchToMain can skip the story.
		prefs("presave").edit().clear().putBoolean("story", true).putInt("player_lv", 40).commit();
		launchToMain();
		tap("勇者狀態");
		assertTrue(text(R.id.status_text2).endsWith("下次升級：已升至最高級"));
	}

	@Test
	public void infoOverlayLoadsPagesOrOfflinePage() throws Exception {
		launchToMain();
		ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the info overlay loads the offline asset instead of the page.
		shadowOf(network).setActiveNetworkInfo(null);
		WebView web = main.findViewById(R.id.infoWebView);
		main.findViewById(R.id.mainView).findViewWithTag("1").performClick();
		assertTrue(shown(R.id.infoView));
		assertEquals("file:///android_asset/noconnection.html", shadowOf(web).getLastLoadedUrl());
		// open() throws if the asset is missing, so the offline page is proved to exist.
		main.getAssets().open("noconnection.html").close();

		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		main.findViewById(R.id.mainView).findViewWithTag("1").performClick();
		assertEquals("http://www.facebook.com/examplestudio", shadowOf(web).getLastLoadedUrl());
		main.findViewById(R.id.mainView).findViewWithTag("2").performClick();
		assertEquals("http://studio.example/introduce_a", shadowOf(web).getLastLoadedUrl());

		WebViewClient client = shadowOf(web).getWebViewClient();
		// The client's callbacks are called directly. onPageStarted shows a progress dialog, and
		// onPageFinished dismisses it.
		client.onPageStarted(web, "http://studio.example/introduce_a", null);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		client.onPageFinished(web, "http://studio.example/introduce_a");
		assertFalse(progress.isShowing());

		tap("關閉");
		assertFalse(shown(R.id.infoView));
		// Closing the overlay blanks the WebView, so a page does not keep running behind it.
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void pauseResumesRestartsAndQuits() {
		launchToMain();
		tap("出發打怪");
		assertTrue(playing("game_bgm"));
		tap("暫停");
		assertTrue(shown(R.id.pauseView));
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(main.bgmPlayer).getState());
		tap("繼續");
		assertFalse(shown(R.id.pauseView));
		assertTrue(playing("game_bgm"));
		// Lowering hp first shows that the restart refills player_hp_temp from player_hp.
		main.player_hp_temp = 1;
		tap("暫停");
		tap("重新開始");
		assertFalse(shown(R.id.pauseView));
		assertTrue(shown(R.id.gameView));
		assertEquals(main.player_hp, main.player_hp_temp);
		tap("暫停");
		tap("返回基地");
		assertTrue(shown(R.id.mainView));
		assertFalse(shown(R.id.gameView));
		assertTrue(playing("start_bgm"));
	}

	@Test
	public void musicPausesAndResumesWithTheActivity() {
		launch();
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(main.bgmPlayer).getState());
		controller.resume();
		assertTrue(playing("start_bgm"));
		// Runs the rest of the lifecycle, so Main's teardown also runs without error.
		controller.pause().stop().destroy();
	}
}
