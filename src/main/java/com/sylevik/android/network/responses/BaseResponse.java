/*
 * Empty abstract base type extended by each response class shown here.
 */
package com.sylevik.android.network.responses;

public abstract class BaseResponse {
}
