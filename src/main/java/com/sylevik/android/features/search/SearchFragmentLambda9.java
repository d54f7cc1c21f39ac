package com.sylevik.android.features.search;

import com.sylevik.android.network.responses.GetHotelDetailResponse;

import rx.functions.Func1;

final class SearchFragmentLambda9 implements Func1 {
  private final SearchFragment fragment;

  SearchFragmentLambda9(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override public Object call(Object response) {
    return fragment._lambda$null$6((GetHotelDetailResponse) response);
  }
}
