/*
 * ButterKnife binder that looks up the required progress view by id and assigns it to the
 * activity's field, then clears it on unbind. unbind may run only once: target is nulled, so a
 * second call throws.
 */
package com.minotix.drawingpicproject.activity;

import android.support.v4.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.minotix.drawingpicproject.R;

public class WelcomeActivity_ViewBinding<T extends WelcomeActivity> implements Unbinder {
  protected T target;

  public WelcomeActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.progressBar = finder.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ContentLoadingProgressBar.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressBar = null;

    this.target = null;
  }
}
