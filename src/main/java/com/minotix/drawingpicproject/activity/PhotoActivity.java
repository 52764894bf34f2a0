/*
 * Lists the picture files of the app's images folder in a three-column grid and opens the chosen
 * one in SketchActivity. The file array is read once in onCreate and captured by an anonymous
 * adapter, so files added or removed later appear only when the screen is created again. Each cell
 * is a bare ImageView whose full-size bitmap is decoded when it is bound, and a click sends that
 * file's absolute path as the Intent data.
 */
package com.minotix.drawingpicproject.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.minotix.drawingpicproject.R;
import com.minotix.drawingpicproject.fragment.SketchFragment;
import com.minotix.drawingpicproject.utils.CommenUtils;

import java.io.File;

/**
 * 已保存图片的列表，点击一张在 SketchActivity 中打开。
 */
public class PhotoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        // SketchFragment.IMAGES decides which entries count as pictures; cells follow the order
        // listFiles returns, which need not be sorted.
        final File[] files = CommenUtils.getImagesFile(this).listFiles(SketchFragment.IMAGES);
        RecyclerView recyclerView = findViewById(R.id.photoRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(parent.getContext());
                // Each cell fills its column's width and is 120 dp tall, converted to pixels by
                // CommenUtils.dip2px; CENTER_CROP fills that box and cuts off the overflow.
                imageView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) CommenUtils.dip2px(120)));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Uri.parse on a bare absolute path gives a URI with no scheme, so the receiver's
                // getDataString returns this same path string.
                final String path = files[position].getAbsolutePath();
                ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeFile(path));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PhotoActivity.this, SketchActivity.class);
                        intent.setData(Uri.parse(path));
                        startActivity(intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return files.length;
            }
        });
    }
}
