/*
 * Hosts three pages in a single container and swaps them as the tab views are clicked. Each click
 * builds a new fragment instance that replaces whatever is shown. The first page is added only on
 * a fresh start, because after recreation the fragment manager restores the page that was showing.
 */
package com.minotix.drawingpicproject.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.minotix.drawingpicproject.R;
import com.minotix.drawingpicproject.fragment.PicFragment;
import com.minotix.drawingpicproject.fragment.RenderingFragment;
import com.minotix.drawingpicproject.fragment.SketchFragment;

/**
 * 主界面：三个标签切换素描、图片和效果页面。
 */
public class DrawingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);
        if (savedInstanceState == null) {
            showFragment(new SketchFragment());
        }
    }

    /**
     * The class implements no listener, so this method is reached from the layout's click wiring;
     * ids other than the three tabs change nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_sketch:
                showFragment(new SketchFragment());
                break;
            case R.id.tab_pic:
                showFragment(new PicFragment());
                break;
            case R.id.tab_rendering:
                showFragment(new RenderingFragment());
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        // commit() is asynchronous: the new page is in the container only after the main looper
        // runs the transaction, which is why the tests idle the looper after each switch.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
