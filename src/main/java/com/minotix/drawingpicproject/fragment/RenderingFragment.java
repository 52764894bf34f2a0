/*
 * Inflates fragment_rendering and does nothing else; initView has no setup, so no views are bound
 * or wired.
 */
package com.minotix.drawingpicproject.fragment;

import com.minotix.drawingpicproject.R;

public class RenderingFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rendering;
    }

    @Override
    protected void initView() {

    }


}
