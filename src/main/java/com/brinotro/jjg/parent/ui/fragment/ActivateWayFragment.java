package com.brinotro.jjg.parent.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.BaseFragment;

public class ActivateWayFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.activate_way_fragment, container, false);

        TextView wayText = (TextView) localView.findViewById(R.id.way);
        wayText.setOnClickListener(new WayClickListener(this));

        return localView;
    }
}
