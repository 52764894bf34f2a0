/*
 * Assigns PicFragment's two annotated view fields from the inflated view, failing if either id is
 * missing or has the wrong type, and sets them back to null on unbind.
 */
package com.minotix.drawingpicproject.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.minotix.drawingpicproject.R;

public class PicFragment_ViewBinding<T extends PicFragment> implements Unbinder {
  protected T target;

  public PicFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.picRecyclerView = finder.findRequiredViewAsType(source, R.id.picRecyclerView, "field 'picRecyclerView'", RecyclerView.class);
    target.picTextView = finder.findRequiredViewAsType(source, R.id.pic_tips, "field 'picTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.picRecyclerView = null;
    target.picTextView = null;

    this.target = null;
  }
}
