/*
 * Fetches a video album list once in onCreate with a Volley request and shows it in a grid. The
 * URL is a keyword search when Controller reports the old-main mode and a category list otherwise.
 * The response is parsed with Gson into AQYAlbum, stored in albumList and handed to the adapter. A
 * tap on a grid cell opens the play activity with that album's html5PlayUrl, read from the same
 * albumList. The queue is stopped in onDestroy.
 */
package com.fennovel.xiaobawang.watches.mvp.seetheworld;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.activities.AQYPlayActivity_;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.manager.Controller;

import common.utils.GsonFactory;
import common.utils.MyLogger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AQYFragment extends Fragment implements AdapterView.OnItemClickListener {
	GridView gridView;
	AQYListViewAdapter adapter;
	List<AQYAlbum.Album> albumList;
	AppDefault appDefault;
	RequestQueue mQueue;
	Activity activity;
	private List<String> tvidsLists = new ArrayList<>();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(getContext());
		appDefault = new AppDefault();
		// The request is sent in onCreate, before onCreateView builds the adapter; Volley delivers
		// the reply later on the main thread.
		getChildCategory();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_aiqiyi, null);
		adapter = new AQYListViewAdapter(getContext());
		gridView = (GridView) rootView.findViewById(R.id.ly_image_list_grid);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		return rootView;
	}

	private void getChildCategory() {

		// Only the URL differs between the two modes; the same response handling parses both into
		// AQYAlbum.
		String childCategoryUrl = null;
		//获取老年人模式下的相关的视频
		if (Controller.getInstance().isOldMainMode()) {
			//关键字"老年人"需先经过URL编码
			childCategoryUrl = "http://expand.video.iqiyi.com/api/search/list.json?apiKey=YOUR_IQIYI_API_KEY" +
					"&keyWord=" + URLEncoder.encode("老年人");
		} else {
			childCategoryUrl = "http://expand.video.iqiyi.com/api/album/list.json?apiKey=YOUR_IQIYI_API_KEY&categoryId=15";
		}

		Log.e("mjx_xbw", "-----requestUrl:" + childCategoryUrl);
		StringRequest stringRequest = new StringRequest(childCategoryUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("mjx_xbw", "-----onresponse--------------------response:" + response);
				//设置数据源

				if (null != response) {
					Log.e("mjx_xbw", "-----onresponse--------------------2");
					AQYAlbum category = GsonFactory
							.newInstance()
							.fromJson(response, AQYAlbum.class);
					Log.e("mjx_xbw", "-----onresponse--------------------3");
					// albumList is kept in the field so onItemClick can look up the album at the
					// tapped position.
					albumList = category.data;
					// An empty or missing list returns early, leaving the grid unchanged.
					if (albumList == null || albumList.size() == 0) {

						return;
					}
					Log.e("mjx_xbw", "-----albumList.size():" + albumList.size());
					// The same list object is given to the adapter, so grid positions match
					// albumList indexes.
					adapter.setData(albumList);
					adapter.notifyDataSetChanged();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				Log.e("mjx_xbw", "-----onErrorResponse--------------------error");
				// Failures are only logged; the grid stays empty and no retry is scheduled.
				MyLogger.kLog().i(error);
			}
		});

		// A 15000 ms timeout with zero retries, so the 1.0 backoff multiplier has no effect.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
		mQueue.add(stringRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		view.setSelected(true);
		Intent intent = new Intent(getActivity(), AQYPlayActivity_.class);
		intent.putExtra("url", albumList.get(position).html5PlayUrl);
		getActivity().startActivity(intent);
	}

	@Override
	public void onDestroy() {
		// Stopping the queue ends its dispatcher threads when the fragment is destroyed.
		mQueue.stop();
		super.onDestroy();
	}
}
