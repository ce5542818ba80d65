/*
 * Wraps a MoPub banner view that is added to the shared banner container as soon as it is built,
 * pinned to the top or bottom edge, and starts loading at once. show and hide only toggle
 * visibility, so the view stays in the container the whole time.
 */
package ads.mopub;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ads.AdManager;
import ads.BannerAd;
import ads.Logger;

import com.mopub.mobileads.MoPubView;

public class MoPubBannerAd implements BannerAd {

    private final String adUnitId;
    private final MoPubView bannerView;

    public MoPubBannerAd(Activity context, String adUnit, String pos, int xOff, int yOff) {
        this.adUnitId = adUnit;

        bannerView = new MoPubView(context);
        bannerView.setAdUnitId(adUnit);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Any position other than "top", compared without case and including null, falls back to
        // the bottom edge.
        if ("top".equalsIgnoreCase(pos)) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }

        AdManager.getBannerContainer().addView(bannerView, params);

        Logger.log("MBBanner create:" + adUnitId);
        this.load();
    }

    public void load() {
        this.bannerView.loadAd();
    }

    @Override
    public void show() {
        bannerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // INVISIBLE rather than GONE keeps the banner's space reserved in the layout while hidden.
        bannerView.setVisibility(View.INVISIBLE);
    }
}
