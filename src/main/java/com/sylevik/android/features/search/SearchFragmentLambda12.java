package com.sylevik.android.features.search;

import rx.functions.Action1;

final class SearchFragmentLambda12 implements Action1<Throwable> {
  private final SearchFragment fragment;

  SearchFragmentLambda12(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void call(Throwable error) {
    fragment._lambda$null$8(error);
  }
}
