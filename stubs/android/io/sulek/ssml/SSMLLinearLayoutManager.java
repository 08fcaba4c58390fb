// Stand-in for io.sulek.ssml.SSMLLinearLayoutManager from SimpleSwipeMenuLayout
// (io.sulek.ssml:simpleswipemenulayout), which the package registry does not serve.
// The library's version only pauses vertical scrolling while a row is swiped; here it is a plain
// vertical LinearLayoutManager.
package io.sulek.ssml;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class SSMLLinearLayoutManager extends LinearLayoutManager {
    public SSMLLinearLayoutManager(Context context) {
        super(context);
    }
}
