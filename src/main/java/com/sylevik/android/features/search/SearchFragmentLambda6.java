package com.sylevik.android.features.search;

import android.view.View;

final class SearchFragmentLambda6 implements View.OnClickListener {
  private final SearchFragment fragment;

  SearchFragmentLambda6(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View view) {
    fragment._lambda$onCreateView$9(view);
  }
}
