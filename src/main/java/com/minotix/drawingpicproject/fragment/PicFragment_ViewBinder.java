/*
 * ButterKnife calls this to bind a PicFragment; it builds a PicFragment_ViewBinding, which fills
 * the fields and serves as the Unbinder.
 */
package com.minotix.drawingpicproject.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class PicFragment_ViewBinder implements ViewBinder<PicFragment> {
  @Override
  public Unbinder bind(final Finder finder, final PicFragment target, Object source) {
    return new PicFragment_ViewBinding<>(target, finder, source);
  }
}
