/*
 * Base screen for search answers. Each HTML fragment from the server becomes an AnswerFragment
 * page showing in a WebView, and addPoints builds one indicator dot per page. Subclasses supply
 * setup and message handling through the abstract hooks; onClick does nothing unless overridden.
 */
package com.dranetra.search;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dranetra.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示搜题答案的界面：每道题一页（服务器给的 HTML 片段），下方小点标出当前页。
 */
public abstract class BaseAnswerActivity extends FragmentActivity implements View.OnClickListener {

	public abstract void initViews();

	public abstract void initDatas();

	public abstract void configTitle();

	public abstract void handleMessage(Message message);

	@Override
	public void onClick(View v) {
	}

	/** 每个 HTML 片段一页 */
	public List<Fragment> getFragments(List<String> pages) {
		// Pages are created in input order, so page i shows pages.get(i).
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (String page : pages) {
			fragments.add(AnswerFragment.newInstance(page));
		}
		return fragments;
	}

	/** 每页一个小点，先都不高亮（enabled=false）；当前页由调用方设为高亮 */
	public void addPoints(List<Fragment> fragments, LinearLayout layout) {
		// Existing dots are cleared first, so calling this again after the page list changes does
		// not stack dots.
		layout.removeAllViews();
		// The dot diameter is 8 dp and is also used for the margins below.
		int size = DimenUtils.dip2px(this, 8);
		for (int i = 0; i < fragments.size(); i++) {
			View point = new View(this);
			StateListDrawable bg = new StateListDrawable();
			// StateListDrawable uses the first state set that matches. The enabled (blue) entry
			// must come before the empty set, because the empty set matches every state.
			bg.addState(new int[] { android.R.attr.state_enabled }, dot(Color.rgb(0x33, 0x99, 0xff)));
			bg.addState(new int[] {}, dot(Color.LTGRAY));
			point.setBackgroundDrawable(bg);
			// Dots start disabled and therefore grey. The caller enables the dot for the current
			// page.
			point.setEnabled(false);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			// Half a diameter on each side leaves a full diameter between neighbouring dots. At 8
			// dp that is 4 dp + 4 dp.
			params.leftMargin = size / 2;
			params.rightMargin = size / 2;
			layout.addView(point, params);
		}
	}

	private static GradientDrawable dot(int color) {
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.OVAL);
		d.setColor(color);
		return d;
	}

	/** 一道题：题干、选项、答案和解析 */
	public static class AnswerFragment extends Fragment {

		/**
		 * The HTML is kept in the arguments Bundle, so a fragment the system recreates still has
		 * its page.
		 */
		static AnswerFragment newInstance(String page) {
			AnswerFragment fragment = new AnswerFragment();
			Bundle args = new Bundle();
			args.putString("page", page);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			WebView webView = new WebView(getActivity());
			// The base URL is null and the data is read as UTF-8 HTML, so relative links in the
			// fragment have no base to resolve against.
			webView.loadDataWithBaseURL(null, getArguments().getString("page"), "text/html", "utf-8", null);
			return webView;
		}
	}
}
