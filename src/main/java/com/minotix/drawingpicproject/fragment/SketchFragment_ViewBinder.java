/*
 * ButterKnife calls this to bind a SketchFragment; it builds a SketchFragment_ViewBinding, which
 * fills the fields and serves as the Unbinder.
 */
package com.minotix.drawingpicproject.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class SketchFragment_ViewBinder implements ViewBinder<SketchFragment> {
  @Override
  public Unbinder bind(final Finder finder, final SketchFragment target, Object source) {
    return new SketchFragment_ViewBinding<>(target, finder, source);
  }
}
