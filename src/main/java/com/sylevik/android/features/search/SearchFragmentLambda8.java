package com.sylevik.android.features.search;

import com.sylevik.android.network.responses.SearchHotelResponse;

import rx.functions.Func1;

final class SearchFragmentLambda8 implements Func1 {
  private final SearchFragment fragment;

  SearchFragmentLambda8(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override public Object call(Object response) {
    return fragment._lambda$null$5((SearchHotelResponse) response);
  }
}
