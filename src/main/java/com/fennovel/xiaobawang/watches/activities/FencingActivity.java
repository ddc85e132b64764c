/*
 * Shows the geofences set for one watch terminal and lets the user add, edit or delete them.
 * onCreate loads the stored terminal config, builds the pull-to-refresh list and calls initData,
 * which requests the fence list over a socket request. On success processData works out each
 * fence's center and size, moves home (code 2) and school (code 1) fences to the top or adds
 * placeholder entries for them, and updates the free-slot counter. It then starts one
 * reverse-geocode per fence, and the adapter is refreshed again once no geocode is pending.
 * Editing goes through FencingEditActivity_ with request code 10086, and a successful delete or an
 * editor result of 10087 reloads the list.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.manager.Controller;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.mvp.geocode.AMapGeocodeModel;
import com.fennovel.xiaobawang.watches.mvp.geocode.GeocodeEventHandler;
import com.fennovel.xiaobawang.watches.mvp.map.MapUtil;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.DeleteFencingParams;
import com.fennovel.xiaobawang.watches.network.socket.request.FencingListParams;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.socket.response.FencingListResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.PullRefreshListView;
import com.umeng.analytics.MobclickAgent;

import common.utils.DensityUtil;
import common.utils.PromptUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import common.utils.PlatformUtil;

public class FencingActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener{
	View add_fengcing_btn;
	private AppDefault appDefault;
	private String userkey;
	private String userid;
	private TerminallistResult.Terminal terminal;
	private NetworkModel networkModel;
	SafeListViewAdapter safeListViewAdapter;
	PullRefreshListView safety_listview;
	TextView fencing_count_tv;
	/**
	 * Fence list shared by the adapter, processData and the click handlers; it stays null until
	 * the first successful load, which is why getCount checks for null.
	 */
	List<FencingListResult.Data> safeZooms;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fencing);
		terminal = getTerminal();
		appDefault = new AppDefault();
		userid = appDefault.getUserid();
		userkey = appDefault.getUserkey();
		// The controller's terminal config is reset before isOldMainMode is read here and again in
		// processData, so this must run before both.
		TerminalDefault terminalDefault = new TerminalDefault(terminal.terminalid);
		Controller.getInstance().resetTerminalConfig(terminalDefault.getConfig());
		if (Controller.getInstance().isOldMainMode()) {
			TextView fencing_jjww_tv = (TextView) findViewById(R.id.fencing_jjww_tv);
			fencing_jjww_tv.setText(getString(R.string.fence_old_describe));
		}
		networkModel = new NetworkModel();
		initView();
		initData();
	}

	private void initView() {
		View title_bar_left_iv = findViewById(R.id.title_bar_left_iv);
		title_bar_left_iv.setOnClickListener(this);
		add_fengcing_btn = findViewById(R.id.add_fengcing_btn);
		add_fengcing_btn.setOnClickListener(this);
		
		UserTerminalDefault userTerminalDefault = new UserTerminalDefault(terminal.userterminalid);
		QueryUserTerminalInfoResult.Data userTerminalInfo = userTerminalDefault.getInfo();
		// Only a Chinese default language gets the localized title string; every other language
		// gets the literal "Back".
		if ("ZH".equals(Locale.getDefault().getLanguage().toUpperCase( 
				Locale.getDefault()))) {
			setupTitleIcon(userTerminalInfo, terminal.terminalid, terminal.userterminalid, getString(R.string.f_title));
		}else{
			setupTitleIcon(userTerminalInfo, terminal.terminalid, terminal.userterminalid, "Back");
		}
		
		
		safety_listview = (PullRefreshListView) findViewById(R.id.safety_listview);
		safety_listview.setCanRefresh(true);
		safety_listview.setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Marks the load as pull-triggered so the callbacks close the refresh header with
				// onRefreshComplete instead of only setting the time.
				isUserRefresh = true;
				initData();
			}

			@Override
			public void onLoadMore() {
			}
		});
		fencing_count_tv = (TextView) findViewById(R.id.fencing_count_tv);
		safeListViewAdapter = new SafeListViewAdapter(this);
		safety_listview.setAdapter(safeListViewAdapter);
		safety_listview.setOnItemClickListener(this);
		safety_listview.setOnItemLongClickListener(this);
	}

	private void initData() {
		showProgress();
		SocketRequest loginRequest = new SocketRequest(new FencingListParams(userkey, terminal.terminalid),
				new NetworkListener<FencingListResult>() {
					@Override
					public void onError(VolleyError error) {
						// On failure the current list is kept, and the refresh header is closed
						// only if the user pulled to refresh.
						hideProgress();
						if (isUserRefresh) {
							isUserRefresh = false;
							SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
							safety_listview.onRefreshComplete(getString(R.string.refresh_time) + sdf.format(new Date()));
						}
						PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
					}

					@Override
					public void onSuccess(FencingListResult result) {
						hideProgress();
						SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
						String refreshTime = getString(R.string.refresh_time) + sdf.format(new Date());
						if (isUserRefresh) {
							isUserRefresh = false;
							safety_listview.onRefreshComplete(refreshTime);
						}else{
							safety_listview.setRefreshTime(refreshTime);
						}
						// A non-zero code leaves the old list and counter untouched; the progress
						// indicator is already hidden above.
						if (result.code == 0) {
							safeZooms = result.result;
							processData();
						}
					}
				});
		networkModel.loadDataFromServer(loginRequest);
	}

	/**
	 * Runs after a successful load and works on safeZooms in place. Placeholders are added only
	 * here, so each reload starts again from the server list.
	 */
	private void processData() {
		List<FencingListResult.Data> schoolZooms = new ArrayList<FencingListResult.Data>();
		List<FencingListResult.Data> homeZooms = new ArrayList<FencingListResult.Data>();
		for (int i = 0; i < safeZooms.size(); i++) {
			FencingListResult.Data safeZoom = safeZooms.get(i);
			// Circle fences store "lat,lng,radius" with coordinates scaled by 1e6, e.g.
			// "22543100,114057900,500" gives center 22.5431, 114.0579 and radius 500.
			if (safeZoom.fencingtype == 1) {
				String[] latlng = safeZoom.fencingdesc.split(",");
				safeZoom.centerLat = Double.valueOf(latlng[0]) / 1000000;
				safeZoom.centerLng = Double.valueOf(latlng[1]) / 1000000;
				safeZoom.radius = Double.valueOf(latlng[2]).intValue();
			}else{
				// Other types are a semicolon-separated point list parsed by MapUtil.LatLng, and
				// at least three points are needed. Points 0, 1 and 2 are treated as corners:
				// longitude is the midpoint of points 2 and 1, latitude the midpoint of points 1
				// and 0.
				String[] latlngs = safeZoom.fencingdesc.split(";");
				List<LatLng> latLngs = new ArrayList<LatLng>();
				for (int j = 0; j < latlngs.length; j++) {
					latLngs.add(MapUtil.LatLng(latlngs[j]));
				}
				safeZoom.centerLng = latLngs.get(2).longitude +
						(latLngs.get(1).longitude - latLngs.get(2).longitude) / 2;
				safeZoom.centerLat = latLngs.get(1).latitude +
						(latLngs.get(0).latitude - latLngs.get(1).latitude) / 2;
				// Distances are rounded to the nearest 10 m, so 1234.6 m becomes
				// (int)(123.46+0.5)*10 = 1230 and 1235 m becomes 1240. Both sides are then capped
				// at 2000.
				safeZoom.width = (int) (AMapUtils.calculateLineDistance(latLngs.get(1),latLngs.get(2)) / 10 + 0.5)*10;
				safeZoom.height = (int) (AMapUtils.calculateLineDistance(latLngs.get(1),latLngs.get(0)) / 10 + 0.5)*10;
				safeZoom.width = safeZoom.width > 2000?2000:safeZoom.width;
				safeZoom.height = safeZoom.height > 2000?2000:safeZoom.height;
			}
			// Fences with any other code are not grouped and keep their server order after the
			// grouped ones.
			if (safeZoom.fencingcode == 1) {
				schoolZooms.add(safeZoom);
			}else if (safeZoom.fencingcode == 2) {
				homeZooms.add(safeZoom);
			}
		}
		
		//家电子围栏处理
		if(homeZooms.size() == 0){
			// No home fence, so a placeholder is added at the front: a 500 m circle flagged
			// semiFinished, which the adapter shows as a prompt and long-press ignores. Otherwise
			// the real home fences are moved to the front in their original order.
			FencingListResult.Data safeZoom = new FencingListResult.Data();
			safeZoom.fencingname = getString(R.string.fence_home);
			safeZoom.semiFinished = true;
			safeZoom.fencingtype = 1;
			safeZoom.radius = 500;
			safeZoom.fencingcode = 2;
			safeZooms.add(0,safeZoom);
		}else{
			safeZooms.removeAll(homeZooms);
			safeZooms.addAll(0,homeZooms);
		}
		
		
		//学校围栏处理
		if (!Controller.getInstance().isOldMainMode()) {
			if(schoolZooms.size() == 0){
				FencingListResult.Data safeZoom = new FencingListResult.Data();
				safeZoom.fencingname = getString(R.string.fence_school);
				safeZoom.semiFinished = true;
				safeZoom.fencingtype = 1;
				safeZoom.radius = 500;
				safeZoom.fencingcode = 1;
				safeZooms.add(0,safeZoom);
			}else{
				safeZooms.removeAll(schoolZooms);
				safeZooms.addAll(0,schoolZooms);
			}
		}
		// Placeholders count toward the five-slot limit. For example, two real fences plus both
		// placeholders make 4, so 1 is shown and the add button stays visible; 5 or more hides it
		// and shows "0".
		int count = 5 - safeZooms.size();
		if (count>0) {
			add_fengcing_btn.setVisibility(View.VISIBLE);
			fencing_count_tv.setText(""+count);
		}else{
			add_fengcing_btn.setVisibility(View.INVISIBLE);
			fencing_count_tv.setText("0");
		}
		// Names are shown at once; addresses fill in when the geocodes finish.
		safeListViewAdapter.notifyDataSetChanged();
		for (FencingListResult.Data safeZoom : safeZooms) {
			//拿到地理位置信息（逆地理位置编码）
			getAddressResult(safeZoom);
		}
	}
	/**
	 * Increasing counter that gives each geocode request its own key in models.
	 */
	int runningProcessId;
	/**
	 * Geocode models still in flight, keyed by runningProcessId. Each entry is removed when its
	 * callback arrives, and onStop destroys and clears whatever is left.
	 */
	SparseArray<AMapGeocodeModel> models = new SparseArray<AMapGeocodeModel>();
	boolean isUserRefresh;

	/*
	 * 拿到地理位置信息（逆地理位置编码）
	 */
	private void getAddressResult(final FencingListResult.Data safeZoom) {
		// The id is captured by the callback so it can remove exactly its own entry.
		final int id = ++runningProcessId;
		AMapGeocodeModel model = new AMapGeocodeModel(new GeocodeEventHandler() {
			@Override
			public void onRegeocodeAMap(int code, RegeocodeResult result) {
				// The entry is removed before the size check, so the adapter is refreshed only
				// when the last pending geocode answers, including any left from an earlier load.
				// A failed geocode leaves the address as it was.
				models.delete(id);
				if (code == 0) {
					safeZoom.address = result.getRegeocodeAddress().getFormatAddress();
				}
				//循环逆地理编码，全部处理完成后，设置adapter的数据
				if (models.size() == 0) {
					safeListViewAdapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onGeocodeAMap(int code, GeocodeResult result) {
			}
		});
		// Registered before the search starts, so the pending count already includes this request
		// when its callback runs.
		models.put(id, model);
		model.regeocodeSearch(safeZoom.centerLat, safeZoom.centerLng);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_iv:
			MobclickAgent.onEvent(this, "FencingAct_back");
			finish();
			break;
		case R.id.add_fengcing_btn:
			MobclickAgent.onEvent(this, "FencingAct_addFencing");
			// New fences start as a 500 m-radius circle with no fencingcode, and the editor opens
			// with request code 10086.
			FencingListResult.Data safeZoom = new FencingListResult.Data();
			safeZoom.fencingname = getString(R.string.fence_area);
			safeZoom.fencingtype = 1;
			safeZoom.radius = 500;
			Intent intent = new Intent(this, FencingEditActivity_.class);
			intent.putExtra("terminalid", terminal.terminalid);
			intent.putExtra("userterminalid", terminal.userterminalid);
			intent.putExtra("fencing", safeZoom);
			startActivityForResult(intent, 10086);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracting one maps the list view position onto safeZooms, so position 1 is the first
		// fence; placeholders open the editor just like real fences.
		FencingListResult.Data safeZoom = safeZooms.get(position - 1);
		Intent intent = new Intent(this, FencingEditActivity_.class);
		intent.putExtra("terminalid", terminal.terminalid);
		intent.putExtra("userterminalid", terminal.userterminalid);
		intent.putExtra("fencing", safeZoom);
		startActivityForResult(intent, 10086);
		MobclickAgent.onEvent(this, "FencingAct_editFencing");
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
		FencingListResult.Data safeZoom = safeZooms.get(position - 1);
		// Placeholders have no server record and so cannot be deleted. Returning true consumes the
		// long press either way.
		if (!safeZoom.semiFinished) {
			boolean deleteSilence = false;
			if (safeZoom.fencingcode == 1) {
				deleteSilence = true;
			}else if (safeZoom.fencingcode == 2) {
				deleteSilence = false;
			}
			new CancelTerminalDialog(this,safeZoom.relationId,deleteSilence).show();
		}
		return true;
	}

	
	/**
	 * Confirmation dialog that sends the delete request for one fence relationId and then reloads
	 * the list through the outer activity.
	 */
	private class CancelTerminalDialog extends Dialog {
		String relationId;
		boolean deleteSilence;
		public CancelTerminalDialog(Context context,String relationId,boolean deleteSilence) {
			super(context);
			this.relationId = relationId;
			this.deleteSilence = deleteSilence;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_cancelterminal);
			setDialogAttributes();
			initDialogView();
		}

		public void setDialogAttributes() {
			Window win = this.getWindow();
			win.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = win.getAttributes();
			DisplayMetrics metrics = new DisplayMetrics();
			win.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Sizes the dialog to the screen width minus 30 dp. The transparent window background
			// lets the layout's own background show.
			lp.width = metrics.widthPixels - DensityUtil.dip2px(getContext(), 30);
			win.setAttributes(lp);
			win.setBackgroundDrawable(new ColorDrawable(0x00000000));
		}
		
		public void initDialogView() {
			TextView title_tv = (TextView) findViewById(R.id.myTerminal);
			title_tv.setText(getString(R.string.delete));
			
			TextView dialog_msg_tv = (TextView) findViewById(R.id.dialog_msg_tv);
			dialog_msg_tv.setText(getString(R.string.confirm_delete));

			View sure_btn = findViewById(R.id.sureBtn);
			sure_btn.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The delete runs only when PlatformUtil.isLiftedInside accepts the event.
					// Returning false leaves the touch unconsumed.
					if (PlatformUtil.isLiftedInside(v, event)) {
						dismiss();
						
						showProgress();
						SocketRequest loginRequest = new SocketRequest(new DeleteFencingParams(userkey,relationId),
								new NetworkListener<BasicResult>() {
									@Override
									public void onError(VolleyError error) {
										hideProgress();
										PromptUtil.toast(getContext(), R.string.app_no_connection);
									}

									@Override
									public void onSuccess(BasicResult result) {
										// On success the progress indicator stays up, because
										// initData shows it again and its callback hides it. On a
										// non-zero code it is hidden with no message.
										if (result.code == 0) {
											
											PromptUtil.toast(getContext(), R.string.delete_success);
											
											initData();
											MobclickAgent.onEvent(FencingActivity.this, "FencingAct_deleteFencing");
										}else{
											hideProgress();
										}
									}
								});
						networkModel.loadDataFromServer(loginRequest);
						
					}
					return false;
				}
			});
			
			View cancelBtn = findViewById(R.id.cancelBtn);
			cancelBtn.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (PlatformUtil.isLiftedInside(v, event)) {
						dismiss();
					}
					return false;
				}
			});
		}
	}
	
	public class SafeListViewAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		/**
		 * Top margins for the info line, computed once so getView doesn't convert dp to pixels on
		 * every row.
		 */
		private final int dp30;
		private final int dp40;

		public SafeListViewAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
			dp30 = DensityUtil.dip2px(context, 30);
			dp40 = DensityUtil.dip2px(context, 40);
		}
		@Override
		public int getCount() {
			return safeZooms == null?0:safeZooms.size();
		}

		@Override
		public Object getItem(int position) {
			return safeZooms.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.safetylist_item, null);
				holder.safetylist_item_title = (TextView) convertView.findViewById(R.id.safetylist_item_title);
				holder.safetylist_item_info = (TextView) convertView.findViewById(R.id.safetylist_item_info);
				holder.safetylist_item_rect = (TextView) convertView.findViewById(R.id.safetylist_item_rect);
				holder.safetylist_item_imageview = convertView.findViewById(R.id.safetylist_item_imageview);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows index safeZooms directly, while the click handlers use position - 1.
			FencingListResult.Data safeZoom = safeZooms.get(position);
			holder.safetylist_item_title.setText(safeZoom.fencingname);
			
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.safetylist_item_info.getLayoutParams();
			// School rows use the 30 dp margin. Home rows and every other code use 40 dp.
			if (safeZoom.fencingcode == 1) {
				holder.safetylist_item_imageview.setBackgroundResource(R.drawable.fencing_default_school);
				lp.topMargin = dp30;
			}else if(safeZoom.fencingcode == 2){
				holder.safetylist_item_imageview.setBackgroundResource(R.drawable.fencing_default_home);
				lp.topMargin = dp40;
			}else{
				holder.safetylist_item_imageview.setBackgroundResource(R.drawable.safezoom_icon);
				lp.topMargin = dp40;
			}
			holder.safetylist_item_info.setLayoutParams(lp);
			
			
			// Placeholder rows show a prompt built around the fence name. The size text is cleared
			// because a recycled row may still hold another fence's text.
			if (safeZoom.semiFinished) {
				holder.safetylist_item_info.setText(getString(R.string.set_pre_content) + " " + safeZoom.fencingname + " " + getString(R.string.set_last_content));
				holder.safetylist_item_rect.setText("");
			}else{
				holder.safetylist_item_info.setText(safeZoom.address);
				if (safeZoom.fencingtype == 1) {
					// Circles show the diameter, e.g. radius 500 shows "1000m". Type 2 shows the
					// rounded width and height from processData, and any other type only shows the
					// polygon label.
					holder.safetylist_item_rect.setText(getString(R.string.diameter) + (safeZoom.radius * 2) + "m");
				}else if(safeZoom.fencingtype == 2){
					holder.safetylist_item_rect.setText(getString(R.string.length) + safeZoom.width + "m," + "\n" + getString(R.string.width) + safeZoom.height + "m");
				}else{
					holder.safetylist_item_rect.setText(getString(R.string.polygon));
				}
			}
			return convertView;
		}

		public class ViewHolder {
			public TextView safetylist_item_title;
			public TextView safetylist_item_info;
			public TextView safetylist_item_rect;
			public View safetylist_item_imageview;
		}

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops network work and destroys every pending geocoder, so no callback keeps working on
		// this list after the screen is stopped.
		networkModel.onStop();
		if (models != null) {
			int size = models.size();
			for (int i = 0; i < size; i++) {
				if (models.valueAt(i) != null) {
					models.valueAt(i).onDestroy();
				}
			}
			models.clear();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the editor returns result code 10087 for the 10086 request; any other
		// result leaves the list as it is.
		if (requestCode == 10086 && resultCode == 10087) {
			initData();
		}
	}
}
