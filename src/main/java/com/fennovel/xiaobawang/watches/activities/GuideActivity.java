/*
 * First-run screen that pages through guide images with a dot indicator, gates leaving on an
 * agreement checkbox, and checks for an app update. setupViews runs once the views are bound. It
 * requests storage permission, builds one ImageView and one dot per entry in resIds, and attaches
 * a page listener. That listener shows the finish button and agreement row on the last page and
 * moves the enabled dot. It then starts the update check, whose positive result opens a dialog
 * that hands the download URL to DownloadAppIntentService. showAgreement picks an agreement page
 * by locale, and CallJava exposes agreement loading and guide finishing to JavaScript.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.component.DownloadAppIntentService;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.GetNewAppParams;
import com.fennovel.xiaobawang.watches.network.socket.response.GetNewAppResult;
import com.fennovel.xiaobawang.watches.view.LazyViewPager;
import com.fennovel.xiaobawang.watches.view.MyViewPager;
import com.fennovel.xiaobawang.watches.view.dialog.MyUpdateCommitDialog;
import com.tbruyelle.rxpermissions.RxPermissions;

import common.utils.DensityUtil;
import common.utils.MyLogger;
import common.utils.PromptUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

@EActivity(R.layout.activity_guide)
public class GuideActivity extends BaseActivity {
	/**
	 * The number of entries fixes both the page count and the dot count.
	 */
	private int[] resIds = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3};
	NetworkModel networkModel;

	/**
	 * Index of the currently enabled dot, so that the next page change can disable it. It starts
	 * at 0 to match the first dot enabled in setupViews.
	 */
	private int previousPointPosition;


	@ViewById(R.id.guide_over_btn)
	View guide_over_btn;
	@ViewById(R.id.agreement_ll)
	View agreement_ll;
	@ViewById(R.id.guide_webview)
	WebView guide_webview;
	private List<ImageView> images = new ArrayList<ImageView>();
	@ViewById(R.id.viewpager)
	MyViewPager pager;
	@ViewById(R.id.guide_point_group)
	LinearLayout guide_point_group;
	@ViewById(R.id.qhyd_over_btn)
	View qhyd_over_btn;
	@ViewById(R.id.agreement_cb)
	CheckBox agreement_cb;
	@ViewById(R.id.agreement_tv)
	TextView agreement_tv;
	@ViewById(R.id.root)
	FrameLayout root;

    /**
     * When false, the last page shows the finish button without the agreement row.
     */
    private boolean showProtocol; // 是否显示可意协议
	
	@Click({R.id.guide_over_btn,R.id.qhyd_over_btn, R.id.agreement_tv})
	void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_over_btn:
			// The main finish button works only with the agreement ticked; the qhyd button below
			// skips this check.
			if (!agreement_cb.isChecked()) {
				PromptUtil.toast(getApplicationContext(), R.string.choose_agreement);
				return;
			}
			startActivity(ChooseLoginActivity_.class);
			finish();
			break;
		case R.id.qhyd_over_btn:
			startActivity(ChooseLoginActivity_.class);
			finish();
			break;
		case R.id.agreement_tv:
			showAgreement();
			break;
		}
	}


	@AfterViews
	void setupViews() {
		resIds = new int[]{R.drawable.guide1, R.drawable.guide2, R.drawable.guide3};
		checkPermission();
		showProtocol = true;
		agreement_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Each dot is 12 by 16 dp with an 8 dp left gap, converted to pixels for the current
		// density.
		int dip2px12 = DensityUtil.dip2px(this, 12);
        int dip2px16 = DensityUtil.dip2px(this, 16);
        int dip2px8 = DensityUtil.dip2px(this, 8);
		for (int i = 0; i < resIds.length; i++) {
			ImageView image = new ImageView(this);
			image.setBackgroundResource(resIds[i]);
			images.add(image);
			// 添加圆点
			View point = new View(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px12, dip2px16);
			params.leftMargin = dip2px8;
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.selector_guide_point_bg);
			// Disabled is the unselected look from the selector drawable; exactly one dot is
			// enabled at a time.
			point.setEnabled(false);
			guide_point_group.addView(point);
		}
		// The adapter adds and removes the same ImageView instances held in images, so
		// isViewFromObject can compare by identity.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(images.get(position));
				return images.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(images.get(position));
			}
		});

		pager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only the last index shows the finish controls; every other page hides them
				// again.
				if (position == images.size() - 1) {
					guide_over_btn.setVisibility(View.VISIBLE);
                    if (showProtocol) {
                        agreement_ll.setVisibility(View.VISIBLE);
                    }
				} else {
					if (guide_over_btn.getVisibility() == View.VISIBLE) {
						guide_over_btn.setVisibility(View.GONE);
					}
                    if (agreement_ll.getVisibility() == View.VISIBLE) {
                        agreement_ll.setVisibility(View.GONE);
                    }
				}
				
				// Disables the old dot before enabling the new one, so when the page is reselected
				// the dot ends up enabled.
				guide_point_group.getChildAt(previousPointPosition).setEnabled(false);
				guide_point_group.getChildAt(position).setEnabled(true);
				previousPointPosition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		// Page 0 gets no selection callback at start, so its dot is enabled here.
		guide_point_group.getChildAt(0).setEnabled(true);
    	guide_webview.setVisibility(View.GONE);

		networkModel = new NetworkModel();
		checkForUpdate();
	}

	private void checkForUpdate() {
		// The update check is skipped entirely when external storage isn't mounted, and request
		// errors are ignored.
		String sdState=Environment.getExternalStorageState();
		boolean sdCardExist = sdState.equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			networkModel.loadDataFromServer(new SocketRequest(new GetNewAppParams(1, String.valueOf(111), "小霸王"), new NetworkListener<GetNewAppResult>() {
				@Override
				public void onSuccess(GetNewAppResult result) {
					// A dialog opens only for result code 0 with a non-null URL.
					if (result.code == 0) {
						if (result.result.url != null) {
							//版本更新
							showCommitDialog(result);
						}
					}
				}


				@Override
				public void onError(VolleyError error) {}}));
		}
}

	private void showCommitDialog(final GetNewAppResult appInfo) {
		new MyUpdateCommitDialog(this, appInfo, new MyUpdateCommitDialog.UpdateCommitDialogCallBack() {

			@Override
			public void onCommit() {
				// Confirming passes the download URL to the service; cancelling does nothing.
				Intent intent = new Intent(getApplicationContext(), DownloadAppIntentService.class);
				intent.putExtra("url", appInfo.result.url);
				startService(intent);
			}

			@Override
			public void onCancel() {
				
			}
		}).show();
	}

	class CallJava {
		@JavascriptInterface
		public String getAgreementUrl() {
            MyLogger.kLog().i("==============js调取获取安装徐可意协议");
			InputStream file = this.getClass().getResourceAsStream("file:///android_asset/agreement.html");
			String path = null;
			//to read
			try {
				// Decodes the bytes with the platform default charset. On IOException the fixed
				// fallback string is returned instead.
				path = new String(InputStreamToByte(file));
			} catch (IOException e) {
				e.printStackTrace();
				path = "ceshi";
			}
            MyLogger.kLog().i("path==============" + path);
			return path;
		}
		
		@JavascriptInterface
		public void finishGuide() {
            MyLogger.kLog().i("==============js跳转到登录界面");
			startActivity(ChooseLoginActivity_.class);
			finish();
		}
	}

	/**
	 *InputStream转换为byte数组
	 */
	private byte[] InputStreamToByte(InputStream is) throws IOException {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		// Reads one byte at a time until read returns -1. Only the output buffer is closed, not
		// the input stream.
		while ((ch = is.read()) != -1) {
			bytestream.write(ch);
		}
		byte imgdata[] = bytestream.toByteArray();
		bytestream.close();
		return imgdata;
	}

	private void showAgreement() {
		View view = getLayoutInflater().inflate(R.layout.popwindow_agreement, null);
        WebView agreement_webview = (WebView) view.findViewById(R.id.agreement_webview);
        // Exact simplified Chinese gets the default page, any other zh locale such as zh_TW gets
        // the traditional page, and every other locale gets English.
        if (Locale.SIMPLIFIED_CHINESE.equals(getResources().getConfiguration().locale)) {
            agreement_webview.loadUrl("file:///android_asset/agreement.html");
        } else if ("zh".equals(getResources().getConfiguration().locale.getLanguage())) {
            agreement_webview.loadUrl("file:///android_asset/agreement_tradition.html");
        } else {
            agreement_webview.loadUrl("file:///android_asset/agreement_english.html");
        }
		PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		// A non-null background lets the focusable popup close on an outside touch or back press.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		networkModel.onStop();
	}

	  private void checkPermission() {
	      // Before API 23 these permissions are granted at install, so no runtime request is
	      // needed. The request result itself is not used.
	      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
	          return;
	      }
	      RxPermissions.getInstance(this)
	              .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
	                      Manifest.permission.READ_EXTERNAL_STORAGE)
	              .subscribe(new Action1<Boolean>() {
	                  @Override
	                  public void call(Boolean granted) {
	                      //Empty
	                  }
	              });
	  }
}
