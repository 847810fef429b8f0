/*
 * Runs a whole quiz-battle game inside one Activity. A logo screen moves to a start screen, then
 * to a one-time story, then to a main hub that opens a shop, a status panel, an info web page or a
 * fight. Every screen is a sibling RelativeLayout in one layout, and changeView swaps them with
 * fades. Player progress and purchased-item flags live in fields and are written to the "presave"
 * SharedPreferences, and itemValue turns those flags into stat bonuses. In a fight, startGame
 * loads a monster and a question, and checkAnswer applies damage and then asks again or ends in
 * win or lost. Monsters, questions, level tables and prices are found at run time by building
 * resource names such as "mon12" or "exp5".
 */
package com.dallanex.wordRanger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class Main extends Activity {
	
	/**
	 * Purchase flags mirrored from preference keys "item1".."item20". A value of 1 means bought
	 * and the default 0 means not; onCreate and setupShopView load them.
	 */
	int item1,item2,item3,item4,item5;
	int item6,item7,item8,item9,item10;
	int item11,item12,item13,item14,item15;
	int item16,item17,item18,item19,item20;

	/**
	 * ans1 holds the correct answer text and ans2 and ans3 the wrong ones; setupQuestion places
	 * ans1 on the button tagged 1.
	 */
	String ans1,ans2,ans3,question;
	/**
	 * Base stats come from the level tables; item bonuses are kept apart in the temp_ fields and
	 * added only for display and combat.
	 */
	int player_hp,player_at,player_de,player_gold,player_exp;
	/**
	 * Bonuses summed by itemValue. temp_gd is a percentage added to gold rewards, not a flat
	 * amount.
	 */
	int temp_hp,temp_at,temp_de,temp_gd;
	/**
	 * Loaded by setupMonster for the current fight; monster_hp is reduced in place as the player
	 * answers correctly.
	 */
	int monster_hp,monster_att,monster_def,monster_gold,monster_exp;
	String monster_name,monster_skill;
	/**
	 * qRand is the 1..3 index of the button that shows the correct answer; checkAnswer uses it to
	 * colour the buttons.
	 */
	int qRand,questionNumber,monsterNumber;
	int player_lv,player_kill;
	int firstQuestion;
	/**
	 * Screen height in pixels, set in onCreate and used to scale text sizes.
	 */
	int screenHeight;
	int ach01,ach02,ach03,ach04,ach05,ach06;
	/**
	 * player_hp_temp is the player's HP during a fight and starts at player_hp + temp_hp.
	 * devil_mode 1 means a boss fight, and setupMainView resets it to 0.
	 */
	int player_hp_temp,devil_mode;
	/**
	 * bgmPlayer is replaced on every bgm() call; effectPlayer points at the most recent effect.
	 */
	MediaPlayer bgmPlayer,effectPlayer;
	
	/**
	 * Stays null until setupAds runs, which is why the lifecycle methods check it.
	 */
	private AdView ad;

	/**
	 * Shows the ad container, then loads a default AdRequest into the AdView. onCreate calls this
	 * last.
	 */
	public void setupAds(){
		RelativeLayout adView = (RelativeLayout) findViewById(R.id.adView);
		adView.setVisibility(View.VISIBLE);

		ad = (AdView)this.findViewById(R.id.ad);

		AdRequest adRequest = new AdRequest.Builder().build();	
		ad.loadAd(adRequest);
		ad.setVisibility(View.VISIBLE);
    }
	
	/**
	 * Plays the click sound and shop music and sets the welcome text. It reloads item icons from
	 * preferences before fading from the hub to the shop.
	 */
	public void showShopView(View v){
		soundEffect("click");
		bgm("shop_bgm");
		updateShopTextView("歡迎來到武器研發部，按上面的研究項目便可知道詳細資料。\n\n請注意，所有已研發的裝備能同時發揮效用，而且是累加的！" );
		setupShopView();
		changeView("mainView","shopView");
	}
	public void setupShopView(){
		// Flags are reread from storage so the icons and fields reflect purchases saved by
		// buyItem.
		SharedPreferences preference = getSharedPreferences("presave", MODE_PRIVATE);
		item1 = preference.getInt("item1",0);		item2 = preference.getInt("item2",0);
		item3 = preference.getInt("item3",0);		item4 = preference.getInt("item4",0);
		item5 = preference.getInt("item5",0);		item6 = preference.getInt("item6",0);
		item7 = preference.getInt("item7",0);		item8 = preference.getInt("item8",0);
		item9 = preference.getInt("item9",0);		item10 = preference.getInt("item10",0);
		item11 = preference.getInt("item11",0);		item12 = preference.getInt("item12",0);
		item13 = preference.getInt("item13",0);		item14 = preference.getInt("item14",0);
		item15 = preference.getInt("item15",0);		item16 = preference.getInt("item16",0);
		item17 = preference.getInt("item17",0);		item18 = preference.getInt("item18",0);
		item19 = preference.getInt("item19",0);		item20 = preference.getInt("item20",0);
		
		// A bought item's button gets its own mipmap image; unbought buttons keep the image set in
		// the layout.
		if(item1 == 1) ( (ImageButton) findViewById(R.id.item01)).setImageResource(R.mipmap.item01);
		if(item2 == 1) ( (ImageButton) findViewById(R.id.item02)).setImageResource(R.mipmap.item02);
		if(item3 == 1) ( (ImageButton) findViewById(R.id.item03)).setImageResource(R.mipmap.item03);
		if(item4 == 1) ( (ImageButton) findViewById(R.id.item04)).setImageResource(R.mipmap.item04);
		if(item5 == 1) ( (ImageButton) findViewById(R.id.item05)).setImageResource(R.mipmap.item05);
		if(item6 == 1) ( (ImageButton) findViewById(R.id.item06)).setImageResource(R.mipmap.item06);
		if(item7 == 1) ( (ImageButton) findViewById(R.id.item07)).setImageResource(R.mipmap.item07);
		if(item8 == 1) ( (ImageButton) findViewById(R.id.item08)).setImageResource(R.mipmap.item08);
		if(item9 == 1) ( (ImageButton) findViewById(R.id.item09)).setImageResource(R.mipmap.item09);
		if(item10 == 1) ( (ImageButton) findViewById(R.id.item10)).setImageResource(R.mipmap.item10);
		if(item11 == 1) ( (ImageButton) findViewById(R.id.item11)).setImageResource(R.mipmap.item11);
		if(item12 == 1) ( (ImageButton) findViewById(R.id.item12)).setImageResource(R.mipmap.item12);
		if(item13 == 1) ( (ImageButton) findViewById(R.id.item13)).setImageResource(R.mipmap.item13);
		if(item14 == 1) ( (ImageButton) findViewById(R.id.item14)).setImageResource(R.mipmap.item14);
		if(item15 == 1) ( (ImageButton) findViewById(R.id.item15)).setImageResource(R.mipmap.item15);
		if(item16 == 1) ( (ImageButton) findViewById(R.id.item16)).setImageResource(R.mipmap.item16);
		if(item17 == 1) ( (ImageButton) findViewById(R.id.item17)).setImageResource(R.mipmap.item17);
		if(item18 == 1) ( (ImageButton) findViewById(R.id.item18)).setImageResource(R.mipmap.item18);
		if(item19 == 1) ( (ImageButton) findViewById(R.id.item19)).setImageResource(R.mipmap.item19);
		if(item20 == 1) ( (ImageButton) findViewById(R.id.item20)).setImageResource(R.mipmap.item20);
		// updateShopGold also writes player_gold back to preferences, so opening the shop saves
		// the current gold.
		updateShopGold();
	}
	public void hideShopView(View v){
		// setupMainView calls itemValue, so bonuses from anything bought in the shop take effect
		// on the way out.
		setupMainView();
		changeView("shopView","mainView");
	}
	/**
	 * Resolves the tapped item's name, description and price from resources named after the
	 * button's tag. For example, tag "15" reads strings "item15" and "description15" and integer
	 * "price15".
	 */
	public void itemInfo(View v){
		ImageButton b = (ImageButton) v;
		String itemNum = b.getTag().toString();
		String tmp = String.format("item%s",itemNum);
		int resID = getResources().getIdentifier(tmp, "string", getPackageName());
		String item = getResources().getString(resID);
		
		tmp = String.format("description%s",itemNum);
		resID = getResources().getIdentifier(tmp, "string", getPackageName());
		String description = getResources().getString(resID);
		
		tmp = String.format("price%s",itemNum);
		resID = getResources().getIdentifier(tmp, "integer", getPackageName());
		int price = getResources().getInteger(resID);
		
		// Items 15 to 19 need level 20 and item 20 needs level 35; levelEnough 0 blocks the
		// purchase.
		int levelEnough = 1;
		if(itemNum.equals("15") && player_lv < 20) levelEnough = 0;
		if(itemNum.equals("16") && player_lv < 20) levelEnough = 0;
		if(itemNum.equals("17") && player_lv < 20) levelEnough = 0;
		if(itemNum.equals("18") && player_lv < 20) levelEnough = 0;
		if(itemNum.equals("19") && player_lv < 20) levelEnough = 0;
		if(itemNum.equals("20") && player_lv < 35) levelEnough = 0;
		
		Button buyButton = (Button) findViewById(R.id.buyButton);
		// The buy button starts hidden and appears only when the item is not owned, the level is
		// high enough and gold covers the price. The checks run in that order. A level 25 player
		// with 300 gold looking at a 500 G item gets the not-enough-gold message.
		buyButton.setVisibility(View.INVISIBLE);
		String comment = "";
		
		SharedPreferences preference = getSharedPreferences("presave", MODE_PRIVATE);
		if(preference.getInt(String.format("item%s",itemNum) ,0) == 1) 
			comment = " (原來已經研發了...)";
		else if(levelEnough == 0)
			comment = " (可惜你的等級不夠...)";
		else if(price > player_gold)
			comment = " 可惜你沒有足夠的金幣哦！";
		else{
			buyButton.setVisibility(View.VISIBLE);
			// The tag carries the item number to buyItem.
			buyButton.setTag(itemNum);
		}
		
		String text = String.format("【%s】\n%s\n\n只售 %d G %s", item,description,price,comment);
		updateShopTextView(text);
	}
	/**
	 * Looks up the price again from the tag, deducts it from player_gold and stores the item flag
	 * as 1.
	 */
	public void buyItem(View v){
		Button b = (Button) v;
		String itemNum = b.getTag().toString();
		
		String tmp = String.format("price%s",itemNum);
		int resID = getResources().getIdentifier(tmp, "integer", getPackageName());
		int price = getResources().getInteger(resID);
		
		player_gold -= price;
		
		SharedPreferences preference = getSharedPreferences("presave", MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putInt(String.format("item%s",itemNum), 1);
		// commit writes synchronously, so the flag is on disk before setupShopView rereads it.
		editor.commit(); 
		
		Button buyButton = (Button) findViewById(R.id.buyButton);
		buyButton.setVisibility(View.INVISIBLE);
		updateShopTextView("多謝光顧！請繼續看看有甚麼東西合用吧！");
		
		// Reloading pulls the new flag into its field so the icon changes and itemValue will count
		// the item. The gold display and save follow.
		setupShopView();
		updateShopGold();
	}
	
	/**
	 * Adds 1000 gold and saves it through updateShopGold.
	 */
	public void addMoney(View v){
		player_gold += 1000;
		updateShopGold();
	}
	
	public void updateShopTextView(String text){
		TextView shop_text = (TextView) findViewById(R.id.shop_text);
		shop_text.setText(text);
	}
	/**
	 * Shows the gold amount and also persists it, so every call doubles as a save of player_gold.
	 */
	public void updateShopGold(){
		TextView shop_gold = (TextView) findViewById(R.id.shop_gold);
		shop_gold.setText(String.format(" %d",player_gold));
		
		SharedPreferences preference = getSharedPreferences("presave", MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putInt("player_gold",player_gold);
		editor.commit(); 
	}
	
	/**
	 * Below level 40 the next threshold is the integer resource for the next level; level 3 reads
	 * "exp4". At level 40 a max-level text is shown instead.
	 */
	public void showStatusView(View v){
		String nextLevelExp;
		if(player_lv < 40){
			String tmp = String.format("exp%d",player_lv+1);
			int resID = getResources().getIdentifier(tmp, "integer", getPackageName());
			int exp = getResources().getInteger(resID);
			nextLevelExp = String.format("%d exp", exp);
		}
		else
			nextLevelExp = "已升至最高級";
		
		// Recomputes bonuses so the panel matches the current item flags.
		itemValue();
		
		String string_hp,string_at,string_de;
		string_hp="";    	   string_at="";    	   string_de="";
		// A bonus is shown in parentheses only when it is positive.
		if(temp_hp>0)    string_hp = String.format("（＋%d）", temp_hp);
		if(temp_at>0)    string_at = String.format("（＋%d）", temp_at);
		if(temp_de>0)    string_de = String.format("（＋%d）", temp_de);
		
		TextView tv = (TextView) findViewById(R.id.status_text2);
		String text = String.format("等級：%d\n體力：%d%s\n攻擊：%d%s\n防禦：%d%s\n金幣：%d\n經驗值：%d\n下次升級：%s", player_lv,player_hp,string_hp,player_at,string_at,player_de,string_de,player_gold,player_exp,nextLevelExp);
		tv.setText(text);
		
		RelativeLayout statusView = (RelativeLayout) findViewById(R.id.statusView);
    	// Fades the panel in over 400 ms.
    	AlphaAnimation alphaanimationOut = new AlphaAnimation(0.0f,1.0f);
        alphaanimationOut.setDuration(400);
    	statusView.setAnimation(alphaanimationOut);
		statusView.setVisibility(View.VISIBLE);
	}
	public void hideStatusView(View v){
		RelativeLayout statusView = (RelativeLayout) findViewById(R.id.statusView);
    	AlphaAnimation alphaanimationOut = new AlphaAnimation(1.0f,0.0f);
        alphaanimationOut.setDuration(400);
    	statusView.setAnimation(alphaanimationOut);
		statusView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Tag "2" selects the second page and any other tag the first. When there is no network, a
	 * bundled offline page from assets is loaded instead.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void showInfoView(View v){
		ImageButton b = (ImageButton) v;
		String tag = b.getTag().toString();
		
		String url = "http://www.facebook.com/examplestudio";
		if(tag.equals("2"))
			url = "http://studio.example/introduce_a";
		WebView webView = (WebView) findViewById(R.id.infoWebView);
		// JavaScript is enabled for the loaded pages.
		webView.getSettings().setJavaScriptEnabled(true);
		if(haveInternet())
			webView.loadUrl(url);
		else
			webView.loadUrl("file:///android_asset/noconnection.html");
		
        // Installs a client that shows a progress dialog when a page starts and dismisses it when
        // it finishes. Each call creates a new client and dialog.
        webView.setWebViewClient(new WebViewClient() {
          ProgressDialog progressDialog = new ProgressDialog(Main.this);
          public void onPageStarted(WebView view, String url, Bitmap favicon) {      
            progressDialog.setTitle("網頁載入進度");
            progressDialog.setMessage("載入中");
            progressDialog.show();
          }
          public void onPageFinished(WebView view, String url) {
            progressDialog.dismiss();
            super.onPageFinished(view, url);
          }
        });
        
		RelativeLayout infoView = (RelativeLayout) findViewById(R.id.infoView);
    	AlphaAnimation alphaanimationOut = new AlphaAnimation(0.0f,1.0f);
        alphaanimationOut.setDuration(400);
    	infoView.setAnimation(alphaanimationOut);
		infoView.setVisibility(View.VISIBLE);
	}
	/**
	 * Returns false when there is no active network, or when it reports not connected or not
	 * available.
	 */
	private boolean haveInternet(){
	     ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	     NetworkInfo info = connManager.getActiveNetworkInfo();
	     if(info == null || !info.isConnected() || !info.isAvailable()) {
	    	return false;
	     }
	     return true;
	}
	public void hideInfoView(View v){
		RelativeLayout infoView = (RelativeLayout) findViewById(R.id.infoView);
    	AlphaAnimation alphaanimation = new AlphaAnimation(1.0f,0.0f);
        alphaanimation.setDuration(400);
    	infoView.setAnimation(alphaanimation);
		infoView.setVisibility(View.INVISIBLE);
		WebView webView = (WebView) findViewById(R.id.infoWebView);
		// Loading a blank page stops the shown page and clears it from the view.
		webView.loadUrl("about:blank");
	}
	
	/**
	 * Pauses the music. bgmPlayer is non-null here because entering a fight through monster()
	 * calls bgm first.
	 */
	public void showPauseView(View v){
		bgmPlayer.pause();
		RelativeLayout pauseView = (RelativeLayout) findViewById(R.id.pauseView);
    	AlphaAnimation alphaanimationOut = new AlphaAnimation(0.0f,1.0f);
        alphaanimationOut.setDuration(400);
        // The 200 ms start offset delays the fade.
        alphaanimationOut.setStartOffset(200);
        pauseView.setAnimation(alphaanimationOut);
		pauseView.setVisibility(View.VISIBLE);
	}
	public void hidePauseView(View v){
		RelativeLayout pauseView = (RelativeLayout) findViewById(R.id.pauseView);
    	AlphaAnimation alphaanimationOut = new AlphaAnimation(1.0f,0.0f);
        alphaanimationOut.setDuration(400);
        alphaanimationOut.setStartOffset(200);
        pauseView.setAnimation(alphaanimationOut);
		pauseView.setVisibility(View.INVISIBLE);
		// Resumes the same track that showPauseView paused.
		bgmPlayer.start();
	}
	/**
	 * Hides the pause panel and starts a fresh fight through monster(null). Passing null skips the
	 * click sound, and the new fight gets a new monster and full HP.
	 */
	public void resetGame(View v){
		RelativeLayout pauseView = (RelativeLayout) findViewById(R.id.pauseView);
    	AlphaAnimation alphaanimationOut = new AlphaAnimation(1.0f,0.0f);
        alphaanimationOut.setDuration(400);
        alphaanimationOut.setStartOffset(200);
        pauseView.setAnimation(alphaanimationOut);
		pauseView.setVisibility(View.INVISIBLE);
		monster(null);
	}
	/**
	 * Leaves the fight for the hub with the start music. The fight's HP and monster state are
	 * dropped; only what win saved persists.
	 */
	public void quitGame(View v){
		RelativeLayout pauseView = (RelativeLayout) findViewById(R.id.pauseView);
    	AlphaAnimation alphaanimationOut = new AlphaAnimation(1.0f,0.0f);
        alphaanimationOut.setDuration(400);
        alphaanimationOut.setStartOffset(200);
        pauseView.setAnimation(alphaanimationOut);
		pauseView.setVisibility(View.INVISIBLE);
		setupMainView();
		bgm("start_bgm");
		changeView("gameView","mainView");
	}
	
	/**
	 * Reached from checkAnswer once monster_hp is 0 or less, or from kill. It sleeps 400 ms on the
	 * calling thread before fading out the monster.
	 */
	public void win(View v){
		try {
        	Thread.sleep(400);
        } catch (InterruptedException e) {}
    	ImageView gameMonster = (ImageView) findViewById(R.id.gameMonster);
    	AlphaAnimation alphaanimationOut = new AlphaAnimation(1.0f,0.0f);
        alphaanimationOut.setDuration(400);
        gameMonster.setAnimation(alphaanimationOut);
    	gameMonster.setVisibility(View.INVISIBLE);
		bgm("win");
		
    	// temp_gd is the gold items' bonus in percent.
    	int addGold = monster_gold * (100 + temp_gd) / 100;
		player_gold += addGold;
		player_exp += monster_exp;
		// Gold and exp are capped at 99,999,999.
		if(player_gold > 99999999) player_gold=99999999;
		if(player_exp > 99999999) player_exp=99999999;
		player_kill += 1;
		setupInfo();
		
		String levelString;
		// At most one level is gained per win, because exp is compared only with the next level's
		// threshold. At level 5, "exp6" is read; if player_exp reaches it, the level becomes 6 and
		// base HP, attack and defence are replaced by "hp6", "att6" and "def6". Extra exp is kept.
		if(player_lv < 40){
			String tmp = String.format("exp%d",player_lv+1);
			int resID = getResources().getIdentifier(tmp, "integer", getPackageName());
			int exp = getResources().getInteger(resID);
			if(player_exp >= exp){
				player_lv += 1;
				tmp = String.format("hp%d",player_lv);
				resID = getResources().getIdentifier(tmp, "integer", getPackageName());
				player_hp = getResources().getInteger(resID);
				tmp = String.format("att%d",player_lv);
				resID = getResources().getIdentifier(tmp, "integer", getPackageName());
				player_at = getResources().getInteger(resID);
				tmp = String.format("def%d",player_lv);
				resID = getResources().getIdentifier(tmp, "integer", getPackageName());
				player_de = getResources().getInteger(resID);
				levelString = String.format("\n\n升級了！\n現在升級至等級 %d！", player_lv);
			}				
			else
				levelString = String.format("\n\n還欠 %d exp 才能升級", exp - player_exp);
		}
		else
			levelString = "\n\n已經成為傳說勇者了";
    	
    	// Saves level, base stats, gold, exp and kill count; item flags are saved separately by
    	// buyItem.
    	SharedPreferences preference = getSharedPreferences("presave", MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putInt("player_lv",player_lv);
		editor.putInt("player_hp",player_hp);
		editor.putInt("player_at",player_at);
		editor.putInt("player_de",player_de);
    	editor.putInt("player_gold",player_gold);
    	editor.putInt("player_exp",player_exp);
    	editor.putInt("player_kill",player_kill);
    	editor.commit();
		
		TextView tv = (TextView) findViewById(R.id.winTextView);
		String text = String.format("打倒%s了！\n\n獲得 %d 個金幣\n\n及 %d 點經驗值%s", monster_name,addGold,monster_exp,levelString) ;
		// In a boss fight the message replaces the monster's name with fixed boss text.
		if(devil_mode == 1){
			text = String.format("打倒魔王了！\n\n獲得 %d 個金幣\n及 %d 點經驗值%s\n\n我只是眾多魔王分身的\n其中一個罷了，嘿嘿嘿......", addGold,monster_exp,levelString) ;
		}
		tv.setText(text) ;
		
		RelativeLayout winView = (RelativeLayout) findViewById(R.id.winView);
		AlphaAnimation alphaanimation = new AlphaAnimation(0.0f,1.0f);
        alphaanimation.setDuration(400);
        winView.setAnimation(alphaanimation);
		winView.setVisibility(View.VISIBLE);
	}
	/**
	 * Reached from checkAnswer when player_hp_temp falls to 0 or less. This code saves nothing and
	 * takes nothing away; earlier wins are already stored.
	 */
	public void lost(){
    	try {
    	    	Thread.sleep(400);
    	    } catch (InterruptedException e) {}
		bgm("lost");		
		TextView tv = (TextView) findViewById(R.id.lostTextView);
		String text = String.format("被%s打倒了！\n\n意識開始有點迷糊...\n\n遠處傳來一把神祕的\n聲音：「孩子們不要\n放棄。先休息一會，\n然後從新出發吧！」", monster_name);
		tv.setText(text) ;
		RelativeLayout lostView = (RelativeLayout) findViewById(R.id.lostView);
    	AlphaAnimation alphaanimationOut = new AlphaAnimation(0.0f,1.0f);
        alphaanimationOut.setDuration(400);
        lostView.setAnimation(alphaanimationOut);
		lostView.setVisibility(View.VISIBLE);
	}
	/**
	 * Returns to the hub with the start music and hides the defeat panel.
	 */
	public void hideLostView(View v){
		bgm("start_bgm");
		setupMainView();
		changeView("gameView","mainView");
		RelativeLayout lostView = (RelativeLayout) findViewById(R.id.lostView);
		lostView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Starts the next fight. devil_mode is not reset here, so after a boss win the next fight is
	 * again monster 99.
	 */
	public void gameContinue(View v){
		RelativeLayout winView = (RelativeLayout) findViewById(R.id.winView);
    	AlphaAnimation alphaanimationOut = new AlphaAnimation(1.0f,0.0f);
        alphaanimationOut.setDuration(400);
        winView.setAnimation(alphaanimationOut);
		winView.setVisibility(View.INVISIBLE);
		monster(null);
	}
	
	/**
	 * Returns to the hub. setupMainView clears devil_mode and refreshes bonuses before the screen
	 * switch.
	 */
	public void gameBack(View v){
		bgm("start_bgm");
		setupMainView();
		RelativeLayout winView = (RelativeLayout) findViewById(R.id.winView);
    	AlphaAnimation alphaanimationOut = new AlphaAnimation(1.0f,0.0f);
        alphaanimationOut.setDuration(400);
        winView.setAnimation(alphaanimationOut);
		winView.setVisibility(View.INVISIBLE);
		changeView("gameView","mainView");
	}
	
	/**
	 * Fight HP starts full at base plus item bonus, using the temp_hp from the last itemValue
	 * call. Then a monster, a question and the status panel are set up in that order.
	 */
	public void startGame(){
		player_hp_temp = player_hp + temp_hp;
		setupMonster();
		setupQuestion();
		setupInfo();
	}
	
	/**
	 * The monster range starts at 2 × level − 2, clamped to 1..76. Levels up to 3 pick from 2
	 * monsters and higher levels from 5. Level 10 gives monsters 18 to 22, level 0 gives 1 or 2,
	 * and level 40 clamps 78 to 76 and gives 76 to 80. A boss fight overrides the choice with 99.
	 */
	public void setupMonster(){
		int rStart = (player_lv * 2) - 2;
		if(rStart < 1) rStart = 1;
		if(rStart > 76) rStart = 76;
		Random r = new Random();
		if(player_lv <= 3)	monsterNumber = r.nextInt(2) + rStart;
		else 				monsterNumber = r.nextInt(5) + rStart;
		if(devil_mode == 1)
			monsterNumber = 99;
		
		// Every stat is read from resources named with the monster number, so each number used
		// needs a full set of these entries.
		String tmp = String.format("mon%d",monsterNumber);
		int resID = getResources().getIdentifier(tmp, "string", getPackageName());
		monster_name = getResources().getString(resID);
		tmp = String.format("mhp%d",monsterNumber);
		resID = getResources().getIdentifier(tmp, "integer", getPackageName());
		monster_hp = getResources().getInteger(resID);
		tmp = String.format("matt%d",monsterNumber);
		resID = getResources().getIdentifier(tmp, "integer", getPackageName());
		monster_att = getResources().getInteger(resID);
		tmp = String.format("mdef%d",monsterNumber);
		resID = getResources().getIdentifier(tmp, "integer", getPackageName());
		monster_def = getResources().getInteger(resID);
		tmp = String.format("mexp%d",monsterNumber);
		resID = getResources().getIdentifier(tmp, "integer", getPackageName());
		monster_exp = getResources().getInteger(resID);
		tmp = String.format("mgold%d",monsterNumber);
		resID = getResources().getIdentifier(tmp, "integer", getPackageName());
		monster_gold = getResources().getInteger(resID);
		
		tmp = String.format("monster%d",monsterNumber);
		resID = getResources().getIdentifier(tmp, "mipmap", getPackageName());
		ImageView monster = (ImageView) findViewById(R.id.gameMonster);
		monster.setImageResource(resID);
		
		// Made visible again because win hides the monster image.
		ImageView gameMonster = (ImageView) findViewById(R.id.gameMonster);
    	gameMonster.setVisibility(View.VISIBLE);
		String mon_text = String.format("%s\nHP %d",monster_name,monster_hp);
		TextView tv = (TextView) findViewById(R.id.game_mon_text);
		tv.setText(mon_text) ;
	}
	
	/**
	 * Resets the three answer buttons to the "round3" background and re-enables them, undoing what
	 * checkAnswer did to the previous question.
	 */
	public void setupQuestion(){
		TextView game_question = (TextView) findViewById(R.id.game_question);
		TextView view = (TextView) findViewById(R.id.game_status);
		Button game_ans1 = (Button) findViewById(R.id.game_ans1);
		Button game_ans2 = (Button) findViewById(R.id.game_ans2);
		Button game_ans3 = (Button) findViewById(R.id.game_ans3);
		
		String tmp;
		
		int resID = getResources().getIdentifier("round3", "layout", getPackageName());
		game_ans1.setBackgroundResource(resID);
		game_ans2.setBackgroundResource(resID);
		game_ans3.setBackgroundResource(resID);
		game_ans1.setEnabled(true);
		game_ans2.setEnabled(true);
		game_ans3.setEnabled(true);
		
		// questionType is fixed at 1, so the branch below always runs.
		int questionType = 1;
		// Picks question 0..518, so resources question0..question518 and their three answers must
		// exist.
		questionNumber = new Random().nextInt(519);
		
		if(questionType == 1){
			// Sizes scale with screen height. On a 1920 px screen the question gets (int) 134.4 =
			// 134 px and each answer (int) 86.4 = 86 px.
			game_question.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.07));
			game_question.setGravity(Gravity.CENTER);
			tmp = String.format("question%d",questionNumber);
			resID = getResources().getIdentifier(tmp, "string", getPackageName());
			question = getResources().getString(resID);
			game_ans1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.045));
			game_ans1.setGravity(Gravity.CENTER);
			tmp = String.format("ans1_%d",questionNumber);
			resID = getResources().getIdentifier(tmp, "string", getPackageName());
			ans1 = getResources().getString(resID);
			game_ans2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.045));
			game_ans2.setGravity(Gravity.CENTER);
			tmp = String.format("ans2_%d",questionNumber);
			resID = getResources().getIdentifier(tmp, "string", getPackageName());
			ans2 = getResources().getString(resID);
			game_ans3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.045));
			game_ans3.setGravity(Gravity.CENTER);
			tmp = String.format("ans3_%d",questionNumber);
			resID = getResources().getIdentifier(tmp, "string", getPackageName());
			ans3 = getResources().getString(resID);
		}
		game_question.setText(question);
		// All tags are reset to 0, then the button holding the correct answer is set to 1.
		game_ans1.setTag(0);
		game_ans2.setTag(0);
		game_ans3.setTag(0);
		
		// Place the correct answer (ans1) on a random button, tagged 1
		qRand = new Random().nextInt(3) + 1;
		// The texts rotate so ans1 lands on button qRand; with qRand 2 the buttons show ans3,
		// ans1, ans2.
		if(qRand == 1) {game_ans1.setTag(1);game_ans1.setText(ans1);game_ans2.setText(ans2);game_ans3.setText(ans3);}
		if(qRand == 2) {game_ans2.setTag(1);game_ans1.setText(ans3);game_ans2.setText(ans1);game_ans3.setText(ans2);}
		if(qRand == 3) {game_ans3.setTag(1);game_ans1.setText(ans2);game_ans2.setText(ans3);game_ans3.setText(ans1);}
	}
	
	/**
	 * HP is shown as current over maximum, and attack and defence include item bonuses. At level
	 * 40 the exp target becomes the max-level text.
	 */
	public void setupInfo(){
		String nextLevelExp;
		if(player_lv < 40){
			String tmp = String.format("exp%d",player_lv+1);
			int resID = getResources().getIdentifier(tmp, "integer", getPackageName());
			int exp = getResources().getInteger(resID);
			nextLevelExp = String.format("%d", exp);
		}
		else
			nextLevelExp = "已升至最高級";
		
		TextView tv = (TextView) findViewById(R.id.game_status);
		String text = String.format("勇者\n－－－－－－－\n等級：%d\n體力：%d/%d\n攻擊：%d\n防禦：%d\n金幣：%d\n經驗：%d/%s",player_lv,player_hp_temp,player_hp+temp_hp,player_at+temp_at,player_de+temp_de,player_gold,player_exp,nextLevelExp);
		tv.setText(text) ;
	}
	
	/**
	 * The buttons are disabled first so further taps cannot apply damage again before the next
	 * question. The correct button gets "round4" and the others "round5", whichever was pressed.
	 */
	public void checkAnswer(View v){
		Button b = (Button) v;
		String buttonTag = b.getTag().toString();
		Button game_ans1 = (Button) findViewById(R.id.game_ans1);
		Button game_ans2 = (Button) findViewById(R.id.game_ans2);
		Button game_ans3 = (Button) findViewById(R.id.game_ans3);
		
		game_ans1.setEnabled(false);
		game_ans2.setEnabled(false);
		game_ans3.setEnabled(false);
		
		int resID = getResources().getIdentifier("round4", "layout", getPackageName());
		int resID2 = getResources().getIdentifier("round5", "layout", getPackageName());
		if(qRand == 1) {game_ans1.setBackgroundResource(resID);game_ans2.setBackgroundResource(resID2);game_ans3.setBackgroundResource(resID2);}
		if(qRand == 2) {game_ans1.setBackgroundResource(resID2);game_ans2.setBackgroundResource(resID);game_ans3.setBackgroundResource(resID2);}
		if(qRand == 3) {game_ans1.setBackgroundResource(resID2);game_ans2.setBackgroundResource(resID2);game_ans3.setBackgroundResource(resID);}
		
		// Tag 1 marks the correct answer.
		if(buttonTag.equals("1")){
			
			// Damage is attack plus bonus minus monster defence, at least 1. Attack 30 with bonus
			// 5 against defence 40 gives −5, which becomes 1.
			int subtract = (player_at + temp_at) - monster_def;
			if(subtract<1) subtract = 1;
			TextView tv = (TextView) findViewById(R.id.game_monsterHP);
			tv.setText(String.format("-%d HP", subtract)) ;
			
			monster_hp -= subtract;		
			
			soundEffect("right");
			
			AlphaAnimation alphaanimationOut = new AlphaAnimation(0.0f,1.0f);
	        alphaanimationOut.setDuration(400);
	    	ImageView game_right = (ImageView) findViewById(R.id.game_right);
	    	game_right.setAnimation(alphaanimationOut);
	    	game_right.setVisibility(View.VISIBLE);
	    	TextView game_monsterHP = (TextView) findViewById(R.id.game_monsterHP);
	    	game_monsterHP.setAnimation(alphaanimationOut);
	    	game_monsterHP.setVisibility(View.VISIBLE);
	    	
	    	// After 360 ms the marker and damage text fade out over 800 ms and the monster label
	    	// is refreshed. The fight then ends in win or moves to the next question.
	    	Handler mHandler = new Handler();
	        mHandler.postDelayed(new Runnable() {
	                public void run() {
	                	AlphaAnimation alphaanimation = new AlphaAnimation(1.0f,0.0f);
	                    alphaanimation.setDuration(800);
	                	ImageView game_right = (ImageView) findViewById(R.id.game_right);
	                	game_right.setAnimation(alphaanimation);
	    				game_right.setVisibility(View.INVISIBLE);
	    				TextView game_monsterHP = (TextView) findViewById(R.id.game_monsterHP);
	    		    	game_monsterHP.setAnimation(alphaanimation);
	    				game_monsterHP.setVisibility(View.INVISIBLE);
	    				
	                	String mon_text = String.format("%s\nHP %d",monster_name,monster_hp);
	                	TextView tv = (TextView) findViewById(R.id.game_mon_text);
	                	tv.setText(mon_text) ;
	                	if(monster_hp <= 0) 
	    					win(null);
	    				else
	    					setupQuestion();
	                }
	        }, 360);   
		}
		else{
			// Damage is monster attack minus defence and bonus, at least 1, taken from the fight
			// HP, not from the saved base HP.
			int subtract = monster_att - player_de - temp_de;
			if(subtract<1) subtract = 1;
			TextView tv = (TextView) findViewById(R.id.game_playerHP);
			tv.setText(String.format("-%d HP", subtract)) ;
			
			player_hp_temp -= subtract;
			
			soundEffect("wrong");
			
			AlphaAnimation alphaanimationOut = new AlphaAnimation(0.0f,1.0f);
	        alphaanimationOut.setDuration(400);
	    	ImageView game_wrong = (ImageView) findViewById(R.id.game_wrong);
	    	game_wrong.setAnimation(alphaanimationOut);
	    	game_wrong.setVisibility(View.VISIBLE);
	    	TextView game_playerHP = (TextView) findViewById(R.id.game_playerHP);
	    	game_playerHP.setAnimation(alphaanimationOut);
	    	game_playerHP.setVisibility(View.VISIBLE);
	    	
	        Handler mHandler = new Handler();
	        mHandler.postDelayed(new Runnable() {
	                public void run() {
	                	AlphaAnimation alphaanimation = new AlphaAnimation(1.0f,0.0f);
	                    alphaanimation.setDuration(800);
	                	ImageView game_wrong = (ImageView) findViewById(R.id.game_wrong);
	                	game_wrong.setAnimation(alphaanimation);
	    				game_wrong.setVisibility(View.INVISIBLE);
	    				TextView game_playerHP = (TextView) findViewById(R.id.game_playerHP);
	    		    	game_playerHP.setAnimation(alphaanimation);
	    		    	game_playerHP.setVisibility(View.INVISIBLE);
	    				
	                	// The status panel is refreshed before the end check so the reduced HP is
	                	// shown.
	                	setupInfo();
	                	if(player_hp_temp <= 0)
	    					lost();
	    				else
	    					setupQuestion();
	                }
	        }, 360);  
		}
	}
	
	/**
	 * Grants the current monster's win directly, with the same rewards and level check as a real
	 * victory.
	 */
	public void kill(View v){
		win(null);
	}
	
	/**
	 * Grants the current monster's rewards without a fight or exp check. Below level 40 player_lv
	 * rises by one and the stats of the new level are read.
	 */
	public void levelup(View v){
    	int addGold = monster_gold * (100 + temp_gd) / 100;
		player_gold += addGold;
		player_exp += monster_exp;
		if(player_gold > 99999999) player_gold=99999999;
		if(player_exp > 99999999) player_exp=99999999;
		player_kill += 1;
		setupInfo();
		
		if(player_lv < 40){
			player_lv += 1;
			String tmp = String.format("hp%d",player_lv);
			int resID = getResources().getIdentifier(tmp, "integer", getPackageName());
			player_hp = getResources().getInteger(resID);
			tmp = String.format("att%d",player_lv);
			resID = getResources().getIdentifier(tmp, "integer", getPackageName());
			player_at = getResources().getInteger(resID);
			tmp = String.format("def%d",player_lv);
			resID = getResources().getIdentifier(tmp, "integer", getPackageName());
			player_de = getResources().getInteger(resID);
		}
		
    	// Persists the same fields as win does.
    	SharedPreferences preference = getSharedPreferences("presave", MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putInt("player_lv",player_lv);
		editor.putInt("player_hp",player_hp);
		editor.putInt("player_at",player_at);
		editor.putInt("player_de",player_de);
    	editor.putInt("player_gold",player_gold);
    	editor.putInt("player_exp",player_exp);
    	editor.putInt("player_kill",player_kill);
    	editor.commit();
	}
	
	/**
	 * On the first run the "story" key is written and the story is shown; later runs go straight
	 * to the hub. Only the key's presence is checked, not its value.
	 */
	public void showMainView(View v){
		soundEffect("click");
		SharedPreferences preference = getSharedPreferences("presave", MODE_PRIVATE);
		if(preference.contains("story")){
			setupMainView();
			changeView("startView","mainView");
		}
		else{
			Editor editor = preference.edit();
			editor.putBoolean("story", true);
			editor.commit();
			showStoryView();
		}
	}
	/**
	 * Clears devil_mode so the next fight is an ordinary one. A random 1..5 picks a greeting; 5
	 * keeps the default text. itemValue then refreshes bonuses.
	 */
	public void setupMainView(){
		devil_mode =0;
		Random r = new Random();
		int randomMsg = r.nextInt(5) + 1;
		TextView tv = (TextView) findViewById(R.id.main_text);
		tv.setText("歡迎你來到我們的秘密基地啊！\n\n你可以先到武器研發部好好裝備自己。") ;
		if(randomMsg == 1)tv.setText("歡迎你回來，\n好好休息一下再出發吧！");
		if(randomMsg == 2)tv.setText("今天是美好的一天，\n好好加油喔！");
		if(randomMsg == 3)tv.setText("沒有足夠把握的話，\n千萬不要挑戰魔王呀！");
		if(randomMsg == 4)tv.setText("好好的裝備自己吧！");
		itemValue();
	}
	
	/**
	 * Starts from zero on every call, so repeated calls do not accumulate. Items 1 and 3 together
	 * give attack +5 and defence +5. Item 15 adds no stat here; devil checks it instead.
	 */
	public void itemValue(){
		temp_hp=0; temp_at=0; temp_de=0; temp_gd=0;
		if(item1 == 1)		{ temp_at+=2; temp_de+=2; }
		if(item2 == 1)		{ temp_hp+=5; }
		if(item3 == 1)		{ temp_at+=3;temp_de+=3; }
		if(item4 == 1)		{ temp_gd+=5; }
		if(item5 == 1)		{ temp_hp+=10; }
		
		if(item6 == 1)		{ temp_at+=4; }
		if(item7 == 1)		{ temp_gd+=5; }
		if(item8 == 1)		{ temp_at+=4; }
		if(item9 == 1)		{ temp_de+=4; }
		if(item10 == 1)		{ temp_at+=5; }
		
		if(item11 == 1)		{ temp_de+=6; }
		if(item12 == 1)		{ temp_de+=6; }
		if(item13 == 1)		{ temp_hp+=20; }
		if(item14 == 1)	{temp_gd+=5;}
		if(item15 == 1)	{  }
		
		if(item16 == 1)	{temp_at+=7;}
		if(item17 == 1)	{temp_at+=8; temp_de+=8;}
		if(item18 == 1)	{temp_at+=9;}
		if(item19 == 1)	{temp_at+=10;}
		if(item20 == 1)	{temp_at+=99;}
	}
	
	/**
	 * A null view marks a call from code and skips the click sound. Fight music starts, and the
	 * hub fades to the game screen.
	 */
	public void monster(View v){
		firstQuestion = 0;
		if( v != null) soundEffect("click");
		bgm("game_bgm");
    	startGame();
		changeView("mainView","gameView");
	}
	
	/**
	 * The boss fight is refused with a message until item 15 has been bought. Otherwise devil_mode
	 * 1 makes setupMonster choose monster 99.
	 */
	public void devil(View v){
		if(item15 == 0){
			soundEffect("wrong");
			updateMainTextView("嘭！\n\n魔王城堡外好像有一層結界守護著，\n看來無法硬闖哦！");
		}
		else {
			devil_mode = 1;
			monster(null); 
		}
	}
	public void updateMainTextView(String text){
		TextView main_text = (TextView) findViewById(R.id.main_text);
		main_text.setText(text);
	}
	/**
	 * Called once, on the first tap from the start screen.
	 */
	public void showStoryView(){
		bgm("story_bgm");
		changeView("startView","storyView");
	}
	public void hideStoryView(View v){
		soundEffect("click");
		bgm("start_bgm");
		setupMainView();
		changeView("storyView","mainView");
	}
	/**
	 * Starts the start music and makes the title bob 20 px vertically every 800 ms, reversing
	 * endlessly.
	 */
	public void setupStartView(){
		bgm("start_bgm");
		TranslateAnimation animation = new TranslateAnimation(0, 0, 20, 0);
		animation.setDuration(800);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		ImageView image = (ImageView) findViewById(R.id.start_title);
		image.setAnimation(animation);
		animation.startNow();
	}
	/**
	 * Keeps the logo up for 1800 ms, then sets up and fades to the start screen.
	 */
	public void hideLogoView(){
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
                public void run() {
                	setupStartView();
                	changeView("logoView","startView");
                }
        }, 1800);
	}
	/**
	 * Both names must be ids of RelativeLayouts in the main layout. The old screen fades out over
	 * 400 ms while the new one fades in after a 200 ms offset, so the two fades overlap.
	 */
	public void changeView(String fromView, String toView){
		int resID = getResources().getIdentifier(fromView, "id", getPackageName());
		RelativeLayout fView = (RelativeLayout) findViewById(resID);
		resID = getResources().getIdentifier(toView, "id", getPackageName());
		RelativeLayout tView = (RelativeLayout) findViewById(resID);
		
    	AlphaAnimation alphaanimation = new AlphaAnimation(1.0f,0.0f);
        alphaanimation.setDuration(400);
    	fView.setAnimation(alphaanimation);
		fView.setVisibility(View.INVISIBLE);
		
    	AlphaAnimation alphaanimationOut = new AlphaAnimation(0.0f,1.0f);
        alphaanimationOut.setDuration(400);
        alphaanimationOut.setStartOffset(200);
        tView.setAnimation(alphaanimationOut);
		tView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Only one background track plays at a time. The previous player is stopped and released
	 * before a new looping one replaces it.
	 */
	public void bgm(String file){
		if (bgmPlayer != null) { bgmPlayer.stop(); bgmPlayer.release(); }
		int bgmID = getResources().getIdentifier(file, "raw", getPackageName());
	    bgmPlayer = MediaPlayer.create(this,bgmID);
	    // Music plays at a quarter volume, below the half volume used for effects.
	    bgmPlayer.setVolume(0.25f,0.25f);
	    bgmPlayer.setLooping(true);
	    bgmPlayer.start();
	}
	/**
	 * A new MediaPlayer is created for each effect, so overlapping taps each get their own sound.
	 * Each player is released when its sound ends.
	 */
	public void soundEffect(String file){
		int effectID = getResources().getIdentifier(file, "raw", getPackageName());
	    // The field is overwritten each call; the completion listener releases each player itself.
	    effectPlayer = MediaPlayer.create(this,effectID);
	    effectPlayer.setVolume(0.5f,0.5f);
	    effectPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	    		public void onCompletion(MediaPlayer mp) { mp.release(); }
	    });
	    effectPlayer.start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenHeight = displaymetrics.heightPixels;
		
        WebView webView = (WebView) findViewById(R.id.infoWebView);
        // A transparent background lets the info panel's own background show through the web view.
        webView.setBackgroundColor(Color.TRANSPARENT);
		
        TextView main_text = (TextView) findViewById(R.id.main_text);
		// Text sizes are in pixels, scaled to screen height. A 1920 px screen gives
		// 1920 × 0.025 = 48 px here.
		main_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.025));
		TextView status_text1 = (TextView) findViewById(R.id.status_text1);
		status_text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.03));
		TextView status_text2 = (TextView) findViewById(R.id.status_text2);
		status_text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.035));
		TextView shop_gold = (TextView) findViewById(R.id.shop_gold);
		shop_gold.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.03));
		TextView shop_text = (TextView) findViewById(R.id.shop_text);
		shop_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.025));
		TextView game_mon_text = (TextView) findViewById(R.id.game_mon_text);
		game_mon_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.03));
		TextView game_monsterHP = (TextView) findViewById(R.id.game_monsterHP);
		game_monsterHP.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.08));
		TextView game_playerHP = (TextView) findViewById(R.id.game_playerHP);
		game_playerHP.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.075));
		TextView game_status = (TextView) findViewById(R.id.game_status);
		game_status.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.022));
		Button gameContinue = (Button) findViewById(R.id.gameContinue);
		gameContinue.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.03));
		Button gameBack = (Button) findViewById(R.id.gameBack);
		gameBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.03));
		TextView winTextView = (TextView) findViewById(R.id.winTextView);
		winTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.035));
		TextView lostTextView = (TextView) findViewById(R.id.lostTextView);
		lostTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.045));

		SharedPreferences preference = getSharedPreferences("presave", MODE_PRIVATE);
		// Defaults describe a new player: level 0, HP 5, attack 1, defence 1 and 500 gold.
		player_lv = preference.getInt("player_lv",0);
		player_hp = preference.getInt("player_hp",5);
        player_at = preference.getInt("player_at",1);
        player_de = preference.getInt("player_de",1);
        player_gold = preference.getInt("player_gold",500);
        player_exp = preference.getInt("player_exp",0);
        player_kill = preference.getInt("player_kill",0);
        
        item1 = preference.getInt("item1",0);		item2 = preference.getInt("item2",0);
    	item3 = preference.getInt("item3",0);		item4 = preference.getInt("item4",0);
    	item5 = preference.getInt("item5",0);		item6 = preference.getInt("item6",0);
    	item7 = preference.getInt("item7",0);		item8 = preference.getInt("item8",0);
    	item9 = preference.getInt("item9",0);		item10 = preference.getInt("item10",0);
    	item11 = preference.getInt("item11",0);		item12 = preference.getInt("item12",0);
    	item13 = preference.getInt("item13",0);		item14 = preference.getInt("item14",0);
    	item15 = preference.getInt("item15",0);		item16 = preference.getInt("item16",0);
    	item17 = preference.getInt("item17",0);		item18 = preference.getInt("item18",0);
    	item19 = preference.getInt("item19",0);		item20 = preference.getInt("item20",0);
    	
    	AppRater.app_launched(this);
        
    	// Schedules the move from logo to start screen.
    	hideLogoView();
    	setupAds();
	}
	
	@Override
    public void onPause() {
       super.onPause();
       // bgmPlayer is null until the first bgm() call, and ad until setupAds runs.
       if (bgmPlayer != null)
       {
    	   bgmPlayer.pause();
       }
       if (ad != null)
           ad.pause();
    }

	@Override
    public void onResume() {
       super.onResume();
       // Restarts the current track when the activity returns.
       if (bgmPlayer != null)
       {
    	   bgmPlayer.start();
       }
       if (ad != null)
           ad.resume();
    }
	
	@Override
    public void onDestroy() {
        // 釋放資源
       if (ad != null) {
           // Effect players release themselves on completion, so only the ad and the music player
           // are freed here.
           ad.destroy();
        }
       if (bgmPlayer != null) {
           bgmPlayer.release();
           bgmPlayer = null;
        }
       super.onDestroy();
	}

}
