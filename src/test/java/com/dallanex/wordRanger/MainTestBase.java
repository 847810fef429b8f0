/*
 * Base for the Robolectric tests of Main. Before each test it gives every sound a known length,
 * then starts Main from the launcher intent and drives it by the visible text of its controls, the
 * way a player would. Each start replaces controller and main, so any reference taken earlier
 * still points at the old activity. Preferences written through prefs() stay between launches
 * within a test, and launching again is how the tests check what was saved.
 */
package com.dallanex.wordRanger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts Main as the launcher does and taps its controls as a player would. */
abstract class MainTestBase {
	/**
	 * Kept so tests can drive the lifecycle with pause, resume and destroy.
	 */
	ActivityController<Main> controller;
	Main main;

	/** Sound effects end after 300 ms; the music lasts an hour. */
	@Before
	public void knowAllMedia() {
		// Effects get 300 ms, which is well inside idle()'s 2 seconds, so they finish. Music gets
		// an hour, so it never ends during a test.
		List<DataSource> effects = Stream.of("click", "right", "wrong").map(MainTestBase::source).collect(Collectors.toList());
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(effects.contains(dataSource) ? 300 : 3_600_000, 0));
	}

	static DataSource source(String track) {
		Context app = RuntimeEnvironment.getApplication();
		int id = app.getResources().getIdentifier(track, "raw", app.getPackageName());
		// The android.resource URI of the raw id. playing() compares against it, so it must be
		// built the same way Main's player sees it.
		return DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + id));
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Starts the activity that the launcher intent names; the logo is up. */
	Main start() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails if the manifest's launcher entry is no longer Main. setup() then runs the activity
		// through create, start and resume.
		assertEquals(Main.class.getName(), launcher.getComponent().getClassName());
		controller = Robolectric.buildActivity(Main.class, launcher).setup();
		main = controller.get();
		return main;
	}

	/** Starts the app and waits out the logo. */
	Main launch() {
		start();
		idle();
		return main;
	}

	/** Launches with the story already seen and goes on to the main screen. */
	Main launchToMain() {
		prefs("presave").edit().putBoolean("story", true).commit();
		launch();
		tap("開始遊戲");
		return main;
	}

	static void idle() {
		// Runs main-looper tasks due within 2 seconds, which covers the logo delay and the 300 ms
		// effects.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	/** Clicks the control on screen that shows this text. */
	void tap(String label) {
		View control = find(main.getWindow().getDecorView(), label);
		if (control == null) throw new AssertionError("no control on screen shows " + label);
		control.performClick();
	}

	private static View find(View view, String label) {
		// Hidden subtrees are skipped, so a label that only appears on a closed overlay is not
		// found.
		if (!view.isShown()) return null;
		if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) return view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are scanned last to first, so when two visible controls share a label, such
			// as "返回基地" or "關閉", the one drawn on top wins.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View found = find(group.getChildAt(i), label);
				if (found != null) return found;
			}
		}
		return null;
	}

	boolean shown(int id) {
		return main.findViewById(id).isShown();
	}

	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Whether the background music is playing this raw resource. */
	boolean playing(String track) {
		ShadowMediaPlayer player = shadowOf(main.bgmPlayer);
		// Both must hold. A stopped player still on the right track, or a playing player on
		// another track, counts as false.
		return player.getState() == ShadowMediaPlayer.State.STARTED && player.getDataSource().equals(source(track));
	}
}
