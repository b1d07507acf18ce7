package com.brinotro.jjg.parent.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.BaseFragment;

public class ActivateFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.activate_fragment, container, false);

        bindItem(localView, R.id.payCourse, R.drawable.course, R.string.payCourse, R.string.payCourseDesc);

        bindItem(localView, R.id.scanCode, R.drawable.scan, R.string.scanCode, R.string.scanCodeDesc);

        bindItem(localView, R.id.payGift, R.drawable.gift, R.string.payGift, R.string.payGiftDesc);

        bindItem(localView, R.id.schoolService, R.drawable.service, R.string.schoolService, R.string.schoolServiceDesc);

        ((LinearLayout) localView.findViewById(R.id.inviteTeacher))
                .setOnClickListener(new ActivateLinkListener(this));

        TextView source = (TextView) localView.findViewById(R.id.click);
        source.getPaint().setUnderlineText(true);
        source.setOnClickListener(new UnderlineClickListener(this));

        return localView;
    }

    private static void bindItem(View localView, int itemId, int lefticon, int title, int desc) {
        View btn = localView.findViewById(itemId);
        ImageView leftIcon = (ImageView) btn.findViewById(R.id.leftIcon);
        TextView t = (TextView) btn.findViewById(R.id.title);
        TextView d = (TextView) btn.findViewById(R.id.desc);

        leftIcon.setImageResource(lefticon);
        t.setText(title);
        d.setText(desc);
    }
}
