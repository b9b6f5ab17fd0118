/*
 * Shows the neighbor tab. It only inflates its layout and binds it with ButterKnife, with no data
 * loading or event handling. The Unbinder kept from onCreateView is released in onDestroyView.
 */
package com.evtenix.community.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evtenix.community.R;
import com.evtenix.community.base.BaseFragment;

/**
 * @des 邻里
 */
public class NeighborFragment extends BaseFragment {


    /**
     * Unbinder
     */
    Unbinder unbinder;
    /**
     * view
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.neighbor_fragment_ll , container , false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This relies on onCreateView having run, since unbinder is assigned only there.
        unbinder.unbind();
    }
}
