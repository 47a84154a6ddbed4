/*
 * Builds the friends screen as a swipeable pager of tab fragments with a matching tab strip, where
 * each tab's position is the ordinal of a StartingFragment value. newInstance stores the requested
 * tab in the arguments, and onCreateView reads it only on a fresh start. The inner adapter maps
 * each position back to an enum value to pick the tab's fragment and title. Dependencies are
 * injected in onAttach, before any view is built.
 */
package com.synoren.app.fragments.friends;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synoren.api.EvilApi;
import com.synoren.app.EvilApp;
import com.synoren.app.R;
import com.synoren.app.fragments.BaseFragment;
import com.synoren.game.UserManager;

import javax.inject.Inject;

/**
 * The friends screen: tabs for the user's friends, Facebook friends and phone contacts, opened on
 * the tab it was asked for.
 */
public class ManageFriendsFragment extends BaseFragment {

    private static final String STARTING_FRAGMENT = "STARTING_FRAGMENT";

    /**
     * The tabs, in their order on the screen.
     */
    public enum StartingFragment {
        FRIENDS, FACEBOOK, CONTACTS
    }

    @Inject EvilApi evilApi;
    @Inject UserManager userManager;

    /**
     * The value is stored as a Serializable argument so it outlives recreation; null is allowed
     * and opens the first tab.
     */
    public static ManageFriendsFragment newInstance(StartingFragment startingFragment) {
        Bundle args = new Bundle();
        args.putSerializable(STARTING_FRAGMENT, startingFragment);
        ManageFriendsFragment fragment = new ManageFriendsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Injection happens here, before onCreateView, so the injected fields are already set when the
     * view is built.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_friends, container, false);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.fragment_manage_friends_viewpager);
        // The child fragment manager ties the tab fragments to this fragment, so they are restored
        // along with it.
        viewPager.setAdapter(new ManageFriendsPagerAdapter(getChildFragmentManager()));
        // Every tab's fragment stays alive while swiping.
        viewPager.setOffscreenPageLimit(StartingFragment.values().length - 1);
        ((TabLayout) view.findViewById(R.id.fragment_manage_friends_tabs)).setupWithViewPager(viewPager);

        // On recreation the pager restores its own page, so the starting tab is applied only the
        // first time; otherwise a rotation would jump back to it.
        if (savedInstanceState == null) {
            StartingFragment startingFragment = getArguments() == null ? null
                    : (StartingFragment) getArguments().getSerializable(STARTING_FRAGMENT);
            // For example, CONTACTS has ordinal 2, the third page; missing arguments or a missing
            // value give page 0, the friends tab.
            viewPager.setCurrentItem(startingFragment == null ? 0 : startingFragment.ordinal());
        }

        view.findViewById(R.id.fragment_manage_friends_back).setOnClickListener(
                v -> getActivity().getSupportFragmentManager().popBackStack());
        return view;
    }

    class ManageFriendsPagerAdapter extends FragmentPagerAdapter {

        ManageFriendsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new enum value adds a tab through getCount, but until a case is added here and in
            // getPageTitle, the default branch gives it the friends fragment and title.
            switch (StartingFragment.values()[position]) {
                case FACEBOOK:
                    return new FacebookFriendsFragment();
                case CONTACTS:
                    return new ContactsFragment();
                default:
                    return new FriendsFragment();
            }
        }

        @Override
        public int getCount() {
            return StartingFragment.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (StartingFragment.values()[position]) {
                case FACEBOOK:
                    return getString(R.string.manage_friends_tab_facebook);
                case CONTACTS:
                    return getString(R.string.manage_friends_tab_contacts);
                default:
                    return getString(R.string.manage_friends_tab_friends);
            }
        }
    }
}
