/*
 * Base for fragments that inflate a layout chosen by the subclass, bind annotated view fields with
 * ButterKnife once the view exists, then call initView so the subclass can set up those views.
 * onAttach keeps the host as both Activity and Context for subclasses.
 */
package com.minotix.drawingpicproject.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment {
    private Unbinder mUnBinder;

    protected Activity mActivity;
    protected Context mContext;
    protected View view;

    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException if the host context is not an Activity; subclasses
        // use mActivity for intents and permission calls.
        mActivity = (Activity) context;
        mContext=context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutId(), null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound only here, after inflation, so @BindView fields are null before
        // onViewCreated; initView runs afterwards so it can use them.
        mUnBinder=ButterKnife.bind(this,view);
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the view fields that bind set in onViewCreated.
        mUnBinder.unbind();
    }

}
