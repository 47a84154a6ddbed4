/*
 * Inflates the static credits layout and wires its back button to pop the hosting activity's
 * fragment back stack, which undoes the most recent back-stack transaction; the fragment holds no
 * other state.
 */
package com.synoren.app.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synoren.app.R;
import com.synoren.app.fragments.BaseFragment;

/**
 * The credits, opened from Settings; back returns there.
 */
public class CreditsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_credits, container, false);
        view.findViewById(R.id.fragment_credits_back).setOnClickListener(
                v -> getActivity().getSupportFragmentManager().popBackStack());
        return view;
    }
}
