// Stand-in for EasyHttp's SimpleCallBack (com.zhouyou.http.callback.SimpleCallBack): the callback the app's requests pass.
package com.zhouyou.http.callback;

public abstract class SimpleCallBack<T> extends CallBack<T> {
}
