/*
 * Assigns SketchFragment's four annotated view fields from the inflated view, failing with the
 * quoted field name if any id is missing or has the wrong type. unbind sets all four back to null
 * and drops the target, so the fragment no longer holds views after it runs.
 */
package com.minotix.drawingpicproject.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.minotix.drawingpicproject.R;

public class SketchFragment_ViewBinding<T extends SketchFragment> implements Unbinder {
  protected T target;

  public SketchFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.localImageView = finder.findRequiredViewAsType(source, R.id.localImageView, "field 'localImageView'", ImageView.class);
    target.addImageView = finder.findRequiredViewAsType(source, R.id.addImageView, "field 'addImageView'", ImageView.class);
    target.localText = finder.findRequiredViewAsType(source, R.id.localText, "field 'localText'", TextView.class);
    target.localSizeText = finder.findRequiredViewAsType(source, R.id.localSizeText, "field 'localSizeText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of the first unbind, so calling it again throws here
    // instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.localImageView = null;
    target.addImageView = null;
    target.localText = null;
    target.localSizeText = null;

    this.target = null;
  }
}
