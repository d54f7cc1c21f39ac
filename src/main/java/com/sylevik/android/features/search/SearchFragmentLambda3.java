package com.sylevik.android.features.search;

import android.view.View;

final class SearchFragmentLambda3 implements View.OnClickListener {
  private final SearchFragment fragment;

  SearchFragmentLambda3(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View view) {
    fragment._lambda$onCreateView$2(view);
  }
}
