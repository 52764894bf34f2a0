/*
 * Assigns SketchActivity's four bound view fields by looking up each id in the source and casting
 * it to the field's type. unbind nulls the fields and clears the target, so a second unbind throws
 * IllegalStateException.
 */
package com.minotix.drawingpicproject.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.minotix.drawingpicproject.R;
import com.minotix.drawingpicproject.widgets.DrawOutlineView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class SketchActivity_ViewBinding<T extends SketchActivity> implements Unbinder {
  protected T target;

  public SketchActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, when the id is missing or
    // the view has a different type.
    target.drawOutlineView = finder.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawOutlineView'", DrawOutlineView.class);
    target.gpuImage = finder.findRequiredViewAsType(source, R.id.gpuImage, "field 'gpuImage'", GPUImageView.class);
    target.preview = finder.findRequiredViewAsType(source, R.id.preview, "field 'preview'", ImageView.class);
    target.textView = finder.findRequiredViewAsType(source, R.id.title, "field 'textView'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.drawOutlineView = null;
    target.gpuImage = null;
    target.preview = null;
    target.textView = null;

    this.target = null;
  }
}
