// Stand-in for the SSML swipe-list library (not served here): a plain vertical LinearLayoutManager.
package io.sulek.ssml;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class SSMLLinearLayoutManager extends LinearLayoutManager {
    public SSMLLinearLayoutManager(Context context) {
        super(context);
    }
}
