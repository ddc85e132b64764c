/*
 * Subclass that wires WeatherActivity to its layout. onCreate registers the activity on its own
 * view-change notifier, and setContentView then fires onViewChanged. onViewChanged looks up every
 * annotated view, attaches the refresh and back click listeners and finally calls setupView.
 * updateHFWeatherData is redirected to the main thread, and IntentBuilder_ starts this activity
 * from a context or a support fragment.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.bean.HFNowWeather;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WeatherActivity_
	extends WeatherActivity
	implements HasViews, OnViewChangedListener {

	/**
	 * Notifier owned by this instance; every setContentView overload fires it after the content is
	 * set.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swaps in this instance's notifier so that the static register call in init_ attaches
		// this activity to it. The previous notifier is put back after super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout here triggers onViewChanged, so setupView runs only after the view
		// fields are bound.
		setContentView(R.layout.activity_weather_new);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// The cast is unchecked, so a wrong view type shows up as a ClassCastException at the
		// caller's assignment.
		return ((T) findViewById(id));
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static WeatherActivity_.IntentBuilder_ intent(Context context) {
		return new WeatherActivity_.IntentBuilder_(context);
	}

	public static WeatherActivity_.IntentBuilder_ intent(Fragment fragment) {
		return new WeatherActivity_.IntentBuilder_(fragment);
	}

	/**
	 * Binds each field by id; an id missing from the layout leaves its field null. The null checks
	 * below skip the click listeners when the right icon or the left view is absent. setupView is
	 * called last, after every field has been assigned.
	 */
	@Override
	public void onViewChanged(HasViews hasViews) {
		address_tv = ((TextView) hasViews.internalFindViewById(R.id.address_tv));
		temperature_tv = ((TextView) hasViews.internalFindViewById(R.id.temperature_tv));
		weather_tv = ((TextView) hasViews.internalFindViewById(R.id.weather_tv));
		center_weather_iv = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.center_weather_iv));
		today_tv = ((TextView) hasViews.internalFindViewById(R.id.today_tv));
		today_iv = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.today_iv));
		f_one_tv = ((TextView) hasViews.internalFindViewById(R.id.f_one_tv));
		f_one_iv = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.f_one_iv));
		f_two_tv = ((TextView) hasViews.internalFindViewById(R.id.f_two_tv));
		f_two_iv = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.f_two_iv));
		f_three_tv = ((TextView) hasViews.internalFindViewById(R.id.f_three_tv));
		f_three_iv = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.f_three_iv));
		f_four_tv = ((TextView) hasViews.internalFindViewById(R.id.f_four_tv));
		f_four_iv = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.f_four_iv));
		today_weather_tv = ((TextView) hasViews.internalFindViewById(R.id.today_weather_tv));
		f_once_weather_tv = ((TextView) hasViews.internalFindViewById(R.id.f_once_weather_tv));
		f_two_weather_tv = ((TextView) hasViews.internalFindViewById(R.id.f_two_weather_tv));
		f_three_weather_tv = ((TextView) hasViews.internalFindViewById(R.id.f_three_weather_tv));
		f_four_weather_tv = ((TextView) hasViews.internalFindViewById(R.id.f_four_weather_tv));
		title_bar_terminal_icon_iv = ((ImageView) hasViews.internalFindViewById(R.id.title_bar_terminal_icon_iv));
		title_bar_terminal_name_tv = ((TextView) hasViews.internalFindViewById(R.id.title_bar_terminal_name_tv));
		title_bar_title_tv = ((TextView) hasViews.internalFindViewById(R.id.title_bar_title_tv));
		title_bar_right_iv = ((ImageView) hasViews.internalFindViewById(R.id.title_bar_right_iv));
		View view_left_iv = hasViews.internalFindViewById(R.id.title_bar_left_iv);
		if (title_bar_right_iv != null) {
			title_bar_right_iv.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					WeatherActivity_.this.refresh();
				}

			});
		}
		if (view_left_iv != null) {
			view_left_iv.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					WeatherActivity_.this.goBackToFront();
				}

			});
		}
		setupView();
	}

	@Override
	public void updateHFWeatherData(String forecast, HFNowWeather now) {
		// Posts the parent call to the main thread with no delay and an empty task id, so callers
		// on other threads can update views through it.
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				WeatherActivity_.super.updateHFWeatherData(forecast, now);
			}

		}, 0L);
	}

	/**
	 * Builds the launch intent for WeatherActivity_ from a Context or a support Fragment.
	 */
	public static class IntentBuilder_
		extends ActivityIntentBuilder<WeatherActivity_.IntentBuilder_> {

		private Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, WeatherActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// The fragment's activity serves as the context. It is kept so that a result request
			// can go through the fragment.
			super(fragment.getActivity(), WeatherActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// A fragment set by the second constructor takes priority, so its onActivityResult
			// receives the result. Otherwise an Activity context starts for a result with
			// lastOptions. Any other context falls back to startActivity, which drops requestCode.
			if (fragmentSupport_!= null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (context instanceof Activity) {
					ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
				} else {
					context.startActivity(intent);
				}
			}
			return new PostActivityStarter(context);
		}

	}

}
