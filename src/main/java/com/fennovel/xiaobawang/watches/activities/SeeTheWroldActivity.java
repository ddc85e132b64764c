/*
 * Shows two swipeable fragment pages, XiMaLaYaFragment at index 0 and AQYFragment at index 1, with
 * two image buttons acting as tabs and two text lines naming the current page's source.
 * AndroidAnnotations injects the views and click handlers, then setupView sets isLwMode from the
 * CPU name and SDK version, which picks page 0's source text. Both the click handlers and the page
 * listener keep the button selection and text in step. A WebView is also loaded but kept hidden,
 * and onKeyDown routes back through its history and handles the volume keys.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.manager.Controller;
import com.fennovel.xiaobawang.watches.mvp.seetheworld.AQYFragment;
import com.fennovel.xiaobawang.watches.mvp.seetheworld.MyFragmentPageAdapter;
import com.fennovel.xiaobawang.watches.mvp.seetheworld.XiMaLaYaFragment;
import com.umeng.analytics.MobclickAgent;

import common.utils.CPUUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 
 * @Description: 听一听
 * 
 *
 */
@EActivity(R.layout.activity_see_the_world)
public class SeeTheWroldActivity extends BaseActivity {
	
	private mWebChromeClient mWebchromeclient;
	@ViewById(R.id.webview)
	WebView	webview;
	@ViewById(R.id.aqy_ibtn)
	ImageButton	aqy_ibtn;
	@ViewById(R.id.xmly_ibtn)
	ImageButton	xmly_ibtn;
	@ViewById(R.id.view_pager)
	ViewPager view_pager;
	@ViewById(R.id.title_bar_title_tv)
	TextView   title_bar_title_tv;
	@ViewById(R.id.xmly_rl)
	RelativeLayout	xmly_rl;
	@ViewById(R.id.copyright_part1)
	TextView copyright_part1;
	@ViewById(R.id.copyright_part2)
	TextView copyright_part2;
	
	/**
	 * True only when the CPU name starts with "AArch64" and the SDK major version is at least 5;
	 * it only changes which source text page 0 shows.
	 */
	private boolean isLwMode=false;
	List<Fragment> fragmentList;
	
	@AfterViews
	void setupView(){
		String cpuName = CPUUtil.getCpuName();
		String sdkVersion = CPUUtil.getSdkVersion();
		webview.getSettings().setJavaScriptEnabled(true);
		// LwMode needs both a 64-bit CPU name and an SDK version whose major number is at least 5.
		// Only the leading digits are parsed, so "7.1" gives 7 and "10" gives 10.
		if(sdkVersion != null && !sdkVersion.isEmpty()){
			// A version that does not begin with a digit leaves an empty first piece, and parseInt
			// then throws NumberFormatException.
			boolean flag = Integer.parseInt(sdkVersion.split("\\D", 2)[0]) >= 5 ? true : false;
			if(cpuName.startsWith("AArch64") & flag){
				isLwMode=true;
			}else{
				isLwMode=false;
			}
		}else{
			isLwMode=false;
		}
		copyright_part1.setVisibility(View.VISIBLE );
		copyright_part2.setVisibility(View.VISIBLE );
		xmly_rl.setVisibility(View.VISIBLE);
		webview.loadUrl("http://app.example/wechat/find/find.html");
		webview.setVisibility(View.GONE);
		// The order fixes the page indices: 0 is the xmly button's page and 1 the aqy button's, as
		// the listener and click handlers assume.
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new XiMaLaYaFragment());
		fragmentList.add(new AQYFragment());
		initViewPager();
		initTitle();
	}
	
	private void initViewPager(){
		FragmentManager manager = getSupportFragmentManager();
		MyFragmentPageAdapter adapter = new MyFragmentPageAdapter(manager,fragmentList);
		view_pager.setAdapter(adapter);
		// The listener is only added below, so the starting selection and page-0 source text are
		// set here directly.
		view_pager.setCurrentItem(0);
		xmly_ibtn.setSelected(true);
		if(isLwMode){
			showLRTSCopyRight();
		}else{
			showXMLYCopyRight();
		}
		
		view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				// Any position other than 0 is treated as the aqy page, since only two fragments
				// exist.
				if (position == 0 && isLwMode) {
					
					xmly_ibtn.setSelected(true);
					aqy_ibtn.setSelected(false);
					showLRTSCopyRight();
				}else if (position == 0 ) {
					
					xmly_ibtn.setSelected(true);
					aqy_ibtn.setSelected(false);
					showXMLYCopyRight();
				} else {
					xmly_ibtn.setSelected(false);
					aqy_ibtn.setSelected(true);
					showAQYCopyRight();
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
	}
	
	private void initTitle() {
		TextView name = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
		findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
		name.setVisibility(View.VISIBLE);
		if (Controller.getInstance().isOldMainMode()) {
			name.setText(getString(R.string.tk_title_old));
		}else {
			name.setText(getString(R.string.tk_title_child));
		}
	}
	
	@Click(R.id.title_bar_left_iv)
	void finishSBLW(){
		// Closes, then logs the back analytics event.
		finish();
		MobclickAgent.onEvent(this, "SeeTheWroldAct_back");
	}
	
	@Click(R.id.xmly_ibtn)
	void showXMLYTing(){
		MobclickAgent.onEvent(this, "SeeTheWroldAct_xmly");
		// setCurrentItem fires onPageSelected when the page actually changes, which also sets the
		// source text; setting the selection here covers a tap on the page already shown.
		view_pager.setCurrentItem(0);
		xmly_ibtn.setSelected(true);
		aqy_ibtn.setSelected(false);
		
	}
	
	@Click(R.id.aqy_ibtn)
	void showAQYSee(){
		MobclickAgent.onEvent(this, "SeeTheWroldAct_aqy");
		xmly_ibtn.setSelected(false);
		aqy_ibtn.setSelected(true);
		view_pager.setCurrentItem(1);
		
	}
	
	/**
	 * Switches to landscape and hides the WebView while a page shows a full-screen custom view,
	 * restores portrait and shows it again afterwards, and copies page titles to the activity
	 * title.
	 */
	public class mWebChromeClient extends WebChromeClient  {
	        private Bitmap xdefaltvideo;
	        private View xprogressvideo;


	        @Override
	        public void onShowCustomView(View view, CustomViewCallback callback) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				webview.setVisibility(View.GONE);
	            }
	        @Override
	        public void onHideCustomView() {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				webview.setVisibility(View.VISIBLE);

	            }
	        @Override
	        public void onReceivedTitle(WebView view, String title) {
	            SeeTheWroldActivity.this.setTitle(title);
	            }

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((ViewGroup) findViewById(R.id.root)).removeView(webview);
		webview.destroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int mcurrentVolume = mAudioManager
		// 获取当前的音量
		.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Back steps through the WebView history before closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webview.canGoBack() ){
				webview.goBack();
				return true;
			} else {
			finish();
			}
		}
		// Volume keys move the music stream one step from the volume read above and show the
		// system volume panel.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
		// 增加音量
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
		mcurrentVolume + 1, AudioManager.FLAG_SHOW_UI);
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
		// 减少音量
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
		mcurrentVolume - 1, AudioManager.FLAG_SHOW_UI);
		}
		// Every key, handled or not, returns true, so none reaches the default key handling.
		return true;
	}
	
	/**
	 * Opens each followed link by loading it into the same WebView; this overload exists only on
	 * API 24 and later.
	 */
	class MyWebViewClient extends WebViewClient {
		
		
			@TargetApi(Build.VERSION_CODES.N)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				view.loadUrl(request.getUrl().toString());
				return super.shouldOverrideUrlLoading(view, request);
			}

	}
	
	/**
	 * Page-0 source text when isLwMode is false; its first line matches showLRTSCopyRight.
	 */
	private void showXMLYCopyRight(){
		copyright_part1.setText("\u542c\u4e00\u542c\u8d44\u6e90\u6765\u81ea\u4e8e");
		copyright_part2.setText("\u559c\u9a6c\u62c9\u96c5FM");
	}
	
	/**
	 * Page-0 source text when isLwMode is true.
	 */
	private void showLRTSCopyRight(){
		copyright_part1.setText("\u542c\u4e00\u542c\u8d44\u6e90\u6765\u81ea\u4e8e");
		copyright_part2.setText("\u61d2\u4eba\u542c\u4e66");
	}
	
	/**
	 * Source text for page 1, set from the page listener.
	 */
	private void showAQYCopyRight(){
		copyright_part1.setText("\u770b\u4e00\u770b\u8d44\u6e90\u6765\u81ea\u4e8e");
		copyright_part2.setText("\u7231\u5947\u827a");
	}
}
