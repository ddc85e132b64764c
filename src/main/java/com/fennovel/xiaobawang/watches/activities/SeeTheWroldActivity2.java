package com.fennovel.xiaobawang.watches.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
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
import com.fennovel.xiaobawang.watches.mvp.seetheworld.WeChatColumnFragment;
import com.fennovel.xiaobawang.watches.mvp.seetheworld.XiMaLaYaFragment;
import com.umeng.analytics.MobclickAgent;

import common.utils.CPUUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressLint({"SetJavaScriptEnabled", "InlinedApi"})
@EActivity(R.layout.activity_see_the_world2)
public class SeeTheWroldActivity2 extends BaseActivity{
	@ViewById(R.id.view_pager)ViewPager view_pager;//存放各栏目Fragment的ViewPager
	@ViewById(R.id.xmly_ibtn)ImageButton xmly_ibtn;//喜马拉雅按钮点击区域
	@ViewById(R.id.aqy_ibtn)ImageButton aqy_ibtn;//爱奇艺按钮点击区域
	@ViewById(R.id.wechat_ibtn)ImageButton wechat_ibtn;//微信按钮点击区域
	@ViewById(R.id.title_bar_title_tv)TextView title_bar_title_tv;
	@ViewById(R.id.copyright_part1)TextView copyright_part1;//文案版权说明 部分一
	@ViewById(R.id.copyright_part2)TextView copyright_part2;//文案版权说明 部分二
	@ViewById(R.id.xmly_rl)RelativeLayout xmly_rl;//喜马拉雅区域
	@ViewById(R.id.webview)WebView webview;
	// Page order fixes the positions the rest of the class depends on: index 0, 1 and 2 match the
	// xmly, aqy and wechat buttons in onPageSelected and in the click handlers.
	List<Fragment> fragmentList;
	
	// Read by initViewPager and the page listener only to choose the caption for page 0; page 0
	// holds XiMaLaYaFragment whichever value this has.
	private boolean isLwMode = false;  //是否在5.0及以上版本的64位设备上运行 如果是，则切换为懒人听书
	private mWebChromeClient mWebchromeclient;
	
    // Runs after the annotated fields are bound. isLwMode must be decided before initViewPager,
    // which reads it to pick page 0's caption.
    @AfterViews
    void setupView() {
    	String cpuType = CPUUtil.getCpuName();
    	String sdkVersion = CPUUtil.getSdkVersion();
    	webview.getSettings().setJavaScriptEnabled(true);//开启javascript
    	if(sdkVersion!=null&&!sdkVersion.isEmpty()){
    		// Only the leading digits are parsed, e.g. "7.1.2" gives 7 and "10" gives 10. A
    		// non-digit first character throws NumberFormatException.
    		boolean isvMode = Integer.parseInt(sdkVersion.split("\\D")[0]) >=5; //sdk 版本5.0及以上
        	// Example: a CPU name starting with "AArch64" and SDK version "7.1.2" gives 7 >= 5, so
        	// isLwMode becomes true; the same CPU with "4.4" gives 4 and false. The prefix test is
        	// case-sensitive.
        	if(cpuType.startsWith("AArch64") & isvMode){  //5.0 以上版本 64位机器
        		isLwMode = true;   //使用懒人听书
        	}else{
        		isLwMode = false;
        	}
    	}else{
    		isLwMode = false;
    	}
    	
    	copyright_part1.setVisibility(View.VISIBLE);
    	copyright_part2.setVisibility(View.VISIBLE);
    	xmly_rl.setVisibility(View.VISIBLE);
    	
    		// The page is loaded but the WebView is set GONE, so it never shows here, yet
    		// onKeyDown still consults its back history.
    		webview.loadUrl("http://watch-portal.example/wechat/find/find.html");
    		webview.setVisibility(View.GONE);
    		
        	fragmentList = new ArrayList<Fragment>();
        	fragmentList.add(new XiMaLaYaFragment());
        	fragmentList.add(new AQYFragment());
        	fragmentList.add(new WeChatColumnFragment());
        	initViewPager();
    	initTitle();
    }
    
    // The initial button selection and caption are set by hand because the page listener is
    // registered after setCurrentItem(0), so it does not run for this first selection.
    private void initViewPager(){
    	FragmentManager fragmentManager = getSupportFragmentManager();
    	MyFragmentPageAdapter myFragmentpageAdapter =  new MyFragmentPageAdapter(fragmentManager,fragmentList);
    	view_pager.setAdapter(myFragmentpageAdapter);
    	
    	view_pager.setCurrentItem(0); //默认显示喜马拉雅
    	xmly_ibtn.setSelected(true);
    	if(isLwMode){   //懒人听书
    		showLRTSCopyRight(); //显示懒人听书文案
    	}else{  //喜马拉雅
    		showXMLYCopyRight();  //显示喜马拉雅文案
    	}
    	
    	view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() { //监听fragment的变化
			@Override
			public void onPageSelected(int position) {
				if(position == 0 && isLwMode){  //懒人听书
					xmly_ibtn.setSelected(true);
					aqy_ibtn.setSelected(false);
					wechat_ibtn.setSelected(false);
					showLRTSCopyRight(); // 显示懒人听文案
				}else if(position == 0){  //喜马拉雅
					xmly_ibtn.setSelected(true);
					aqy_ibtn.setSelected(false);
					wechat_ibtn.setSelected(false);
					showXMLYCopyRight(); // 显示喜马拉雅文案
				}else if(position == 1){  //AQY
					xmly_ibtn.setSelected(false);
					aqy_ibtn.setSelected(true);
					wechat_ibtn.setSelected(false);
					showAQYCopyRight();
				}else { 
					xmly_ibtn.setSelected(false);
					aqy_ibtn.setSelected(false);
					wechat_ibtn.setSelected(true);
					showWeChatColumnRight();//显示  微信栏目版权说明 
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {	}
		});
    }
    
    // Hides the title bar icon and shows the terminal name instead, with its text chosen by
    // Controller's old-main-mode flag.
    private void initTitle(){
    	TextView title_bar_terminal_name_tv = (TextView)findViewById(R.id.title_bar_terminal_name_tv); // 终端名称
    	findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
    	title_bar_terminal_name_tv.setVisibility(View.VISIBLE);
    	if(Controller.getInstance().isOldMainMode())
    		title_bar_terminal_name_tv.setText(getString(R.string.tk_title_old));
    	else
    		title_bar_terminal_name_tv.setText(getString(R.string.tk_title_child));
    }
    
    @Click(R.id.title_bar_left_iv)
    void finishSBLW(){
    	finish();
    	MobclickAgent.onEvent(SeeTheWroldActivity2.this,"SeeTheWroldAct2_back");
    }
   
    @Click(R.id.xmly_ibtn)
    void showXMLYTing(){
    	view_pager.setCurrentItem(0);
    	xmly_ibtn.setSelected(true);
    	aqy_ibtn.setSelected(false);
    	wechat_ibtn.setSelected(false);
    	MobclickAgent.onEvent(SeeTheWroldActivity2.this,"SeeTheWroldAct2_xmly");
    }
    
    @Click(R.id.aqy_ibtn)
    void showAQYSee(){
    	xmly_ibtn.setSelected(false);
    	aqy_ibtn.setSelected(true);
    	wechat_ibtn.setSelected(false);
    	view_pager.setCurrentItem(1);
    	MobclickAgent.onEvent(SeeTheWroldActivity2.this,"SeeTheWroldAct2_aqy");
    }
    
    @Click(R.id.wechat_ibtn)
    void showWeChatSee(){
    	xmly_ibtn.setSelected(false);
    	aqy_ibtn.setSelected(false);
    	wechat_ibtn.setSelected(true);
    	view_pager.setCurrentItem(2);
    	MobclickAgent.onEvent(SeeTheWroldActivity2.this,"SeeTheWroldAct2_wechat");
    }
    
    
    private void showXMLYCopyRight(){ //显示喜马拉雅文案
    	copyright_part1.setText("听一听资源来自于");	
    	copyright_part2.setText("喜马拉雅FM");
    }
    
    private void showLRTSCopyRight(){ //显示懒人听文案
    	copyright_part1.setText("听一听资源来自于");	
    	copyright_part2.setText("懒人听书");
    }
    
    private void showAQYCopyRight(){ //显示AQYFragment 版权说明部分文字
    	copyright_part1.setText("看一看资源来自于");
    	copyright_part2.setText("爱奇艺");
    }
    
    private void showWeChatColumnRight(){//显示  微信栏目版权说明 
    	copyright_part1.setText("微信公众号栏目来自于");
    	copyright_part2.setText("西瓜皮云平台");
    }
    
    @Override
    protected void onDestroy() {
    	// The WebView is taken out of the root layout before destroy() so it is no longer attached
    	// to the view tree while being torn down.
    	super.onDestroy();
    	ViewGroup parent = (ViewGroup)findViewById(R.id.root);
    	parent.removeView(webview);
    	webview.destroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    	int currentVolume= audioManager.getStreamVolume( AudioManager.STREAM_MUSIC);
    	
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		if(webview.canGoBack()){
    			webview.goBack();
    			return true;
    		}
    		SeeTheWroldActivity2.this.finish();
    	}
    	if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
    		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume+1, AudioManager.FLAG_SHOW_UI);
    	}
    	if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
    		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume-1, AudioManager.FLAG_SHOW_UI);
    	}
    	return true;
    }
    
    // Loads each requested URL in the same WebView, then returns the superclass's default
    // decision.
    class MyWebViewClient extends WebViewClient{
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    		view.loadUrl(request.getUrl().toString());
    		return super.shouldOverrideUrlLoading(view, request);
    	}
    }
    
    // Ties full-screen web video to orientation: entering a custom view forces landscape and hides
    // the WebView; leaving it restores portrait and shows the WebView again.
    public class mWebChromeClient extends WebChromeClient{
		   private Bitmap xdefaltvideo;
		   private View xprogressvideo;

		@Override
		public void onReceivedTitle(WebView view, String title) {
			SeeTheWroldActivity2.this.setTitle(title);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			SeeTheWroldActivity2.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			SeeTheWroldActivity2.this.webview.setVisibility(View.GONE);
		}
		
		
		@Override
		public void onHideCustomView() {// 视频播放退出全屏会被调用的
			SeeTheWroldActivity2.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
			SeeTheWroldActivity2.this.webview.setVisibility(View.VISIBLE);
		}
	}
}
