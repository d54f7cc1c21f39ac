package com.sylevik.android.features.search;

import android.view.View;

final class SearchFragmentLambda5 implements View.OnClickListener {
  private final SearchFragment fragment;

  SearchFragmentLambda5(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View view) {
    fragment._lambda$onCreateView$4(view);
  }
}
