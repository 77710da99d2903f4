/*
 * Shows the member center screen and fills its container with either the logged-in or the guest
 * fragment, chosen by AccountManager's login check. The fragment is chosen again in onCreate, on
 * every onResume and after a confirmed logout. The toolbar's navigation button closes the screen.
 * The menu's logout action is visible only while logged in and opens a confirmation dialog.
 * Confirming sends a tracker event, logs out, records a Firebase event and refreshes the fragment.
 * logoutTextView is shared between menu creation and the fragment refresh.
 */
package com.normedex.mobile.gp.litv.membercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.base.LiTVBaseActivity;

import account.AccountManager;
import analytics.GoogleTracker;
import app.dialog2.ButtonClickListener;
import app.dialog2.DefaultDialog;
import app.membercenter.MemberCenterGuestFragment;
import app.membercenter.MemberCenterLoginFragment;

import com.normedex.lib.utils.Log;

public class MemberCenterActivity
extends LiTVBaseActivity
{
	private final String TAG = MemberCenterActivity.class.getSimpleName();
	private FragmentManager fragmentManager;
	private Toolbar toolbar;
	/**
	 * Set only in onCreateOptionsMenu, so it is null until the menu exists, and
	 * updateMemberFragment checks for that.
	 */
	private TextView logoutTextView;

	private void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.member_center_toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Records the logout under the shared Login_event name, marked apart from other login events
	 * by its event_type parameter.
	 */
	private void logLogoutEvent()
	{
		Bundle parameters = new Bundle();
		parameters.putString("event_type", "logout");
		FirebaseAnalytics.getInstance(this).logEvent("Login_event", parameters);
	}

	/**
	 * Runs on create, on every resume and after logout, so the screen follows login state even if
	 * it changed on another screen; replace leaves one fragment in the container.
	 */
	private void updateMemberFragment()
	{
		if (AccountManager.getInstance().isLoggedIn())
		{
			if (logoutTextView != null)
				logoutTextView.setVisibility(View.VISIBLE);
			// commitAllowingStateLoss lets the swap go through even after the activity's state has
			// been saved, at the cost of the change possibly not being restored.
			fragmentManager.beginTransaction().replace(R.id.fl_member_center_layout, MemberCenterLoginFragment.newInstance()).commitAllowingStateLoss();
		}
		else
		{
			if (logoutTextView != null)
				logoutTextView.setVisibility(View.GONE);
			fragmentManager.beginTransaction().replace(R.id.fl_member_center_layout, MemberCenterGuestFragment.newInstance()).commitAllowingStateLoss();
		}
	}

	public void showLogoutDialog()
	{
		// Has an empty title; only the positive button changes login state, while the negative one
		// just tracks and dismisses.
		DefaultDialog.newInstance("", getString(R.string.dialog_logout_message), "登出", "取消")
				.setPositiveListener(new ButtonClickListener()
				{
					@Override
					public void onButtonClick(DialogFragment dialog, View view)
					{
						GoogleTracker.getInstance().sendUxEvent("logouted", "logout");
						// Logout runs before updateMemberFragment so that its login check sees the
						// new state and swaps in the guest fragment.
						AccountManager.getInstance().logout();
						logLogoutEvent();
						updateMemberFragment();
						dialog.dismiss();
					}
				})
				.setNegativeListener(new ButtonClickListener()
				{
					@Override
					public void onButtonClick(DialogFragment dialog, View view)
					{
						GoogleTracker.getInstance().sendUxEvent("cancel", "logout");
						dialog.dismiss();
					}
				})
				.show(fragmentManager, "dialog");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_center);
		fragmentManager = getSupportFragmentManager();
		initToolbar();
		updateMemberFragment();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.toolbar_member_center_menu, menu);

		RelativeLayout logoutView = (RelativeLayout) menu.findItem(R.id.action_logout).getActionView();
		logoutTextView = logoutView.findViewById(R.id.tv_btn_logout);
		// The menu can be built after onCreate's first refresh, so the current login state is
		// applied here as well.
		logoutTextView.setVisibility(AccountManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
		logoutTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showLogoutDialog();
			}
		});
		return true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.log(TAG, "onResume");
		updateMemberFragment();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
}
