/*
 * Gives the picture list a three-column grid layout, then hides the list and shows the tips text
 * instead; both views come from ButterKnife binding.
 */
package com.minotix.drawingpicproject.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.minotix.drawingpicproject.R;

public class PicFragment extends BaseFragment {

    @BindView(R.id.pic_tips)
    TextView picTextView;
    @BindView(R.id.picRecyclerView)
    RecyclerView picRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pic;
    }

    @Override
    protected void initView() {
        // A span count of 3 puts three items in each row.
        GridLayoutManager gl = new GridLayoutManager(mContext,3);
        picRecyclerView.setLayoutManager(gl);
        picRecyclerView.setVisibility(View.GONE);
        picTextView.setVisibility(View.VISIBLE);

    }
}
