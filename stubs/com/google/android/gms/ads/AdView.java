// Stand-in for the ads SDK's AdView, which is not served: a view that keeps the request it is
// given, shows nothing and fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout
{
    private AdRequest lastRequest;

    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void loadAd(AdRequest request)
    {
        lastRequest = request;
    }

    /** The request last passed to loadAd, or null; for tests. */
    public AdRequest getLastRequest()
    {
        return lastRequest;
    }
}
