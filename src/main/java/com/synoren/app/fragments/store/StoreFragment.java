/*
 * Shows the in-app store as a tabbed pager with the user's cake and coin balances, a loading
 * screen that gives way to the pager once billing reports ready, and a toggle for background store
 * music. On attach it injects dependencies, counts store opens in preferences, takes the current
 * user and starts a store fetch whose index is saved to StoreManager. The view is built in
 * onCreateView and billing is wired in onActivityCreated. onResume then subscribes to user updates
 * and billing readiness, and moves to a page requested earlier through the arguments or
 * setCurrentPage. Balances refresh from both the user update stream and bus events.
 */
package com.synoren.app.fragments.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synoren.api.model.User;
import com.synoren.app.EvilApp;
import com.synoren.app.MainActivity;
import com.synoren.app.R;
import com.synoren.app.fragments.BaseFragment;
import com.synoren.audio.AudioManager;
import com.synoren.billing.BillingManager;
import com.synoren.game.UserManager;
import com.synoren.store.StoreManager;
import com.synoren.store.StoreResult;
import com.synoren.util.BetterViewAnimator;
import com.squareup.otto.Subscribe;

import java.text.NumberFormat;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class StoreFragment extends BaseFragment
{
	public static final String PAGE = "PAGE";
	public static final String STORE_OPEN_COUNT = "STORE_OPEN_COUNT";
	public static final String STORE_MUSIC = "STORE_MUSIC";

	@Inject UserManager userManager;
	@Bind(R.id.store_animator) BetterViewAnimator animatorView;
	@Bind(R.id.fragment_store_tabs) TabLayout tabs;
	@Bind(R.id.store_viewpager) ViewPager viewPager;
	@Bind(R.id.fragment_store_cake_count) TextView cakeCount;
	@Bind(R.id.fragment_store_coin_count) TextView coinCount;
	@Bind(R.id.fragment_store_music_button) ImageButton musicToggle;

	private BillingManager billingManager;
	private AudioManager audioManager;
	private User currentUser;

	// The page number we want to move to after the fragment is built
	private int moveToPage = -1;

	/**
	 * The page travels in the arguments bundle, so it survives fragment re-creation; onCreate
	 * reads it into moveToPage.
	 */
	public static StoreFragment newInstance(int page)
	{
		final StoreFragment storeFragment = new StoreFragment();
		Bundle args = new Bundle();
		args.putInt(PAGE, page);
		storeFragment.setArguments(args);
		return storeFragment;
	}

	@Override public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);

		// A missing key reads as 0, so the first attach stores 1 and each later attach adds one.
		final SharedPreferences sp = activity.getSharedPreferences("com.synoren.game.User", Context.MODE_PRIVATE);
		int storeOpens = sp.getInt(STORE_OPEN_COUNT, 0);
		storeOpens++;
		sp.edit().putInt(STORE_OPEN_COUNT, storeOpens).apply();

		// currentUser must be set here because onCreateView reads its balances without a null
		// check.
		currentUser = userManager.getCurrentUser();

		audioManager = AudioManager.get();

		fetchStoreData();
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();
		if (arguments != null)
		{
			moveToPage = arguments.getInt(PAGE, -1);
		}

		// Registering from onCreate to onDestroy lets bus user updates reach onUserUpdated even
		// while the view is gone, which is why that method checks getView.
		bus.register(this);
	}

	/**
	 * Bus registration is done in onCreate and onDestroy instead, so these hooks are left empty.
	 */
	@Override public void registerBus() { }

	@Override public void unregisterBus() { }

	@Override public void onDestroy()
	{
		bus.unregister(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_store, container, false);
		ButterKnife.bind(this, v);

		viewPager.setAdapter(buildAdapter());
		tabs.setupWithViewPager(viewPager);

		// Balances use the default locale's grouping before going into the cake_coin_count
		// pattern, e.g. 12345 becomes 12,345 in a US locale.
		cakeCount.setText(String.format(getString(R.string.cake_coin_count), NumberFormat.getInstance().format(currentUser.getCake())));
		coinCount.setText(String.format(getString(R.string.cake_coin_count), NumberFormat.getInstance().format(currentUser.getCoins())));

		// Music defaults to on when nothing has been saved; the button's selected state is what
		// onResume and onMusicClicked read afterwards.
		boolean playMusic = getActivity().getSharedPreferences(STORE_MUSIC, Context.MODE_PRIVATE).getBoolean(STORE_MUSIC, true);
		musicToggle.setSelected(playMusic);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// The host must be MainActivity, or this cast fails.
		billingManager = ((MainActivity) getActivity()).getBillingManager();

		// Waits for the first readiness value to pick the initial child, so the pager or the
		// loading view is shown before onResume subscribes for later changes.
		boolean isBillingReady = billingManager.isReady()
				.take(1)
				.toBlocking()
				.single();

		if (isBillingReady)
		{
			// If the billing is ready already then display the viewpager holder.
			animatorView.setDisplayedChildId(R.id.store_viewpager_holder);
		}
		else
		{
			animatorView.setDisplayedChildId(R.id.store_loading);
		}
	}

	@OnClick(R.id.fragment_store_close_textview) void onCloseClicked()
	{
		getActivity().getSupportFragmentManager().popBackStack();
	}

	@OnClick(R.id.fragment_store_help_textview) void onHelpClicked()
	{
		String email = "support@store-help.example";
		String emailSubject = "Card Game Android Help";
		String emailBody = "\n\n---- Robot Food ---- \n" + currentUser.getUserId();

		createEmailIntent(email, emailSubject, emailBody);
	}

	@OnClick(R.id.fragment_store_music_button) void onMusicClicked()
	{
		// The flipped selected state decides whether music starts or stops and is the value that
		// gets saved.
		musicToggle.setSelected(!musicToggle.isSelected());

		if (musicToggle.isSelected())
		{
			audioManager.startElevatorMusic();
		}
		else
		{
			audioManager.stopElevatorMusic();
		}

		Activity activity = getActivity();
		// When detached there is no activity; the music change still applies but is not saved.
		if (activity != null)
		{
			activity.getSharedPreferences(STORE_MUSIC, Context.MODE_PRIVATE).edit()
					.putBoolean(STORE_MUSIC, musicToggle.isSelected())
					.apply();
		}
	}

	@Override public void onDestroyView()
	{
		super.onDestroyView();
		ButterKnife.unbind(this);
		billingManager = null;
	}

	@Override public void onResume()
	{
		super.onResume();

		userManager.getUserUpdateObservable()
				.compose(this.<User>bindToLifecycle())
				.subscribe(user -> onUserUpdated(user));

		if (musicToggle.isSelected())
		{
			audioManager.startElevatorMusic();
		}

		checkBillingReady();

		// Page 0 is where the pager starts and -1 means no request, so only positive pages move.
		// An index at or past the adapter count is dropped, e.g. page 5 with 3 pages leaves the
		// pager alone and still clears the request.
		if (moveToPage > 0)
		{
			if (moveToPage < viewPager.getAdapter().getCount())
			{
				viewPager.setCurrentItem(moveToPage, true);
			}
			moveToPage = -1;
		}
	}

	void checkBillingReady()
	{
		billingManager.isReady()
				.compose(this.<Boolean>bindToLifecycle())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(isReady -> {
					// The value can arrive after the view is destroyed, when ButterKnife.unbind
					// has already nulled animatorView.
					if (getView() != null && animatorView != null)
					{
						// When the billing is ready show the viewpager containing the store page.
						if (isReady)
						{
							animatorView.setDisplayedChildId(R.id.store_viewpager_holder);
						}
						else
						{
							animatorView.setDisplayedChildId(R.id.store_loading);
						}
					}
				}, throwable -> {
					Timber.e(throwable, "Failed to check billingManager.isReady");
				});
	}

	@Override public void onPause()
	{
		super.onPause();
		// Music stops whenever the fragment leaves the foreground; onResume restarts it only if
		// the toggle is still selected.
		audioManager.stopElevatorMusic();
	}

	/**
	 * Called both by the bus and by the user update stream subscribed in onResume. The latest user
	 * is kept even with no view, so onCreateView shows current balances.
	 */
	@Subscribe public void onUserUpdated(User user)
	{
		currentUser = user;
		if (getView() != null)
		{
			cakeCount.setText(String.format(getString(R.string.cake_coin_count), NumberFormat.getInstance().format(currentUser.getCake())));
			coinCount.setText(String.format(getString(R.string.cake_coin_count), NumberFormat.getInstance().format(currentUser.getCoins())));
		}
	}

	private void createEmailIntent(String email, String subject, String text)
	{
		// A mailto SENDTO intent limits the choice to mail apps, and the chooser lets the user
		// pick one each time.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
		emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, text);

		startActivity(Intent.createChooser(emailIntent, "Send email..."));
	}

	private PagerAdapter buildAdapter()
	{
		return new StorePagerAdapter(getActivity(), getChildFragmentManager());
	}

	void fetchStoreData()
	{
		// Only a result carrying both a store and a store index updates StoreManager; failures are
		// logged and otherwise ignored.
		StoreManager.get()
				.getStoreResult(userManager.getAccessToken())
				.compose(this.<StoreResult>bindToLifecycle())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						(refreshedStoreResult) -> {
							if (refreshedStoreResult.getStore() != null && refreshedStoreResult.getStore().getStoreIndex() != null)
							{
								StoreManager.get().setStoreIndex(refreshedStoreResult.getStore().getStoreIndex());
							}
						}, (throwable) -> {
							Timber.e(throwable, "Failed to get Store Result");
						});
	}

	public void setCurrentPage(final int page)
	{
		// Before resume the view may not be ready, so the page is stored and onResume applies it.
		if (isResumed())
		{
			viewPager.setCurrentItem(page, true);
		}
		else
		{
			moveToPage = page;
		}
	}
}
