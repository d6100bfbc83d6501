/*
 * Adapts the AnyThink rewarded-video API to the SDK's adapter base. onInitAd sets extras, download
 * handling and one event listener that turns each network callback into adListener calls. When
 * currentAdListener implements IVideoAdListener or IRewardAdListener, the listener also sends
 * video and reward events there. Readiness, status and caches are read straight from the network
 * object.
 */
package com.selnovex.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;
import com.selnovex.ad.sdk.core.IAdSDK;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.AdStatusInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;
import com.selnovex.ad.sdk.listener.IRewardAdListener;
import com.selnovex.ad.sdk.listener.IVideoAdListener;
import com.selnovex.ad.sdk.model.RewardedVideoAd;
import com.selnovex.ad.sdk.utils.Log;

import java.util.List;

/**
 * Wraps ATRewardVideoAd. load and show call initAd, which sets the extras, the ad listener and the
 * download listener only the first time (again after destroy).
 */
public final class ToponRewardedVideoAdAdapter extends
		ToponBaseAdAdapter<RewardedVideoAd> {

	
	private ATRewardVideoAd rewardVideoAd;
	
	public ToponRewardedVideoAdAdapter(Context context, String placementId,
			IAdSDK adSDK,AdDataOptions options) {
		super(context, placementId, adSDK,options);
		rewardVideoAd = new ATRewardVideoAd(context, placementId);
	}
	
    @Override
    protected void onInitAd() {
        // Extras are passed only when non-empty; a null or empty map leaves the network object's
        // extras as they were.
        if (extra != null && !extra.isEmpty()) {
            rewardVideoAd.setLocalExtra(extra);
        }
        initAdListener();
        rewardVideoAd.setAdDownloadListener(buildDownloadListener());
    }

    private void initAdListener() {
        rewardVideoAd.setAdListener(new ATRewardVideoExListener() {

          @Override
          public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {
              adListener.onDeeplinkCallback(isSuccess, toponInfo2AdInfo(atAdInfo));
          }

          /**
           * 广告加载成功回调
           */
          @Override
          public void onRewardedVideoAdLoaded() {
              adListener.onAdLoaded();
          }

          /**
           * 广告加载失败回调
           *
           * @param adError 包含错误码、错误信息。
           */
          @Override
          public void onRewardedVideoAdFailed(AdError adError) {
              // A load failure is also sent to video listeners as a play failure, with null ad
              // info since no ad exists.
              adListener.onAdLoadFailed(toponError2ErrorInfo(adError));
              
              if (currentAdListener != null) {
					if (currentAdListener instanceof IVideoAdListener) {
						
						((IVideoAdListener)currentAdListener).onVideoPlayFailed(null,toponError2ErrorInfo(adError));
					}
				}
          }

          /**
           * 视频播放开始回调
           *
           * @param adInfo 广告信息。可查看当前播放的广告的流量组ID、广告源、广告位等信息。
           */
          @Override
          public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
          	  // Play start counts as the ad's show event for adListener and as video start for
          	  // video listeners, both with the same converted info.
          	  AdInfo info = toponInfo2AdInfo(adInfo);
       		  adListener.onAdShow(info);
       		if (currentAdListener != null) {
					if (currentAdListener instanceof IVideoAdListener) {
						
						((IVideoAdListener)currentAdListener).onVideoPlayStart(info);
					}
				}
          }

          /**
           * 视频播放结束回调
           *
           * @param adInfo 广告信息。可查看当前播放的广告的流量组ID、广告源、广告位等信息。
           */
          @Override
          public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {
        	  // resetAdStatus runs before video listeners hear that play ended.
        	  resetAdStatus();
        	  if (currentAdListener != null) {
					if (currentAdListener instanceof IVideoAdListener) {
						
						((IVideoAdListener)currentAdListener).onVideoPlayEnd(toponInfo2AdInfo(adInfo));
					}
				}
          }

          /**
           * 视频播放失败回调
           *
           * @param adError 包含错误码、错误信息。
           * @param adInfo  广告信息。可查看当前播放的广告的流量组ID、广告源、广告位等信息。
           */
          @Override
          public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo adInfo) {
        	  AdInfo info = toponInfo2AdInfo(adInfo);
        	  ErrorInfo errorInfo = toponError2ErrorInfo(adError);
              // One converted AdInfo and ErrorInfo go to both adListener and the video listener.
              adListener.onAdShowFailed(info,errorInfo);
              
              if (currentAdListener != null) {
					if (currentAdListener instanceof IVideoAdListener) {
						
						((IVideoAdListener)currentAdListener).onVideoPlayFailed(info,errorInfo);
					}
				}
          }

          /**
           * 激励视频广告关闭回调
           *
           * @param adInfo 广告信息。可查看当前播放的广告的流量组ID、广告源、广告位等信息。
           */
          @Override
          public void onRewardedVideoAdClosed(ATAdInfo adInfo) {
              adListener.onAdClose(toponInfo2AdInfo(adInfo));
          }

          /**
           * 视频中点击或下载类广告点击下载时会回调该方法
           */
          @Override
          public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
              adListener.onAdClicked(toponInfo2AdInfo(adInfo));
          }

              @Override
              public void onReward(ATAdInfo adInfo) {
                  Log.e("DFADAPTER_DEBUG", "onReward");
                  // The reward goes only to a currentAdListener that implements IRewardAdListener;
                  // adListener gets no reward event.
                  if (currentAdListener != null) {
					if (currentAdListener instanceof IRewardAdListener) {
						
						((IRewardAdListener)currentAdListener).onAdReward(toponInfo2AdInfo(adInfo));
					}
					
				}
            }
        });
    }
    
	@Override
	public void load() {
		super.load();
		initAd();
		rewardVideoAd.load();
	}

	@Override
	public void load(Context context) {
		super.load();
		initAd();
		// Passes the given context to the network's load, unlike load(), which calls the
		// no-argument form.
		rewardVideoAd.load(context);
	}

	@Override
	public boolean isReady() {
		// Readiness comes only from the network object's cache; the adapter keeps no state of its
		// own for it.
		return rewardVideoAd.isAdReady();
	}

	@Override
	public AdStatusInfo checkStatus() {
		return toponStatusInfo2AdStatusInfo(rewardVideoAd.checkAdStatus());
	}

	@Override
	public List<AdInfo> checkValidAdCaches() {
		return toponInfoList2AdInfoList(rewardVideoAd.checkValidAdCaches());
	}

	@Override
	public void show(Activity activity, String scene) {
		initAd();
		try {
			 // An empty or null scene uses the default show. Any exception from show or
			 // addAdContainer is logged and swallowed, so the caller gets no error callback from
			 // this path.
			 if (TextUtils.isEmpty(scene)) {
		            rewardVideoAd.show(activity);
		        } else {
		            rewardVideoAd.show(activity, scene);
		        }
			 addAdContainer(activity);
		} catch (Exception e) {
			Log.e("RewardVideoAd show failed");
			e.printStackTrace();
		}
	}

}
