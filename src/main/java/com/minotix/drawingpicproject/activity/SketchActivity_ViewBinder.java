/*
 * ButterKnife factory that wraps a SketchActivity in SketchActivity_ViewBinding, which fills its
 * bound view fields and is returned as the Unbinder.
 */
package com.minotix.drawingpicproject.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * GENERATED CODE - DO NOT MODIFY!
 */
public final class SketchActivity_ViewBinder implements ViewBinder<SketchActivity> {
  @Override
  public Unbinder bind(Finder finder, SketchActivity target, Object source) {
    return new SketchActivity_ViewBinding<>(target, finder, source);
  }
}
