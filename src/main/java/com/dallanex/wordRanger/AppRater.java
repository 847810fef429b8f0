/*
 * Counts launches in the "apprater" preferences and, once there have been at least seven launches
 * and three days have passed since the first stamped launch, shows a rating dialog. app_launched
 * updates and commits the count and the stamp on every call, then hands its editor to
 * showRateDialog. The dialog's buttons write back through that same editor: rating or refusing
 * sets dontshowagain, which makes later calls return before counting, and "later" resets the count
 * to zero.
 */
package com.dallanex.wordRanger;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;

/**
 * Counts launches and, once the game has been launched often enough over enough days, asks the
 * player to rate it: rate now, later (after as many launches again) or never.
 */
public class AppRater {
	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(Context context){
		SharedPreferences preference = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if(preference.getBoolean("dontshowagain", false)) return;

		Editor editor = preference.edit();
		int launchCount = preference.getInt("launch_count", 0) + 1;
		editor.putInt("launch_count", launchCount);
		long firstLaunch = preference.getLong("date_firstlaunch", 0);
		// Zero means no stamp was stored, so only the first call records the time, and later calls
		// measure the three days from it.
		if(firstLaunch == 0){
			firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunch);
		}
		editor.commit();

		// The 24L keeps the millisecond product in long arithmetic. After "later" resets the
		// count, the next launch counts 1, so the prompt returns on the seventh launch after that,
		// because the day test is already met.
		if(launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000)
			showRateDialog(context, editor);
	}

	private static void showRateDialog(final Context context, final Editor editor){
		new AlertDialog.Builder(context)
			.setTitle("為遊戲評分")
			.setMessage("如果你喜歡這個遊戲，請花一點時間為它評分，多謝你的支持！")
			.setPositiveButton("立即評分", (dialog, which) -> {
				editor.putBoolean("dontshowagain", true).commit();
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + context.getPackageName())));
			})
			.setNeutralButton("稍後提醒", (dialog, which) -> editor.putInt("launch_count", 0).commit())
			.setNegativeButton("不用了", (dialog, which) -> editor.putBoolean("dontshowagain", true).commit())
			.show();
	}
}
