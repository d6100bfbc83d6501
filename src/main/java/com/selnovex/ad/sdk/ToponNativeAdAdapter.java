/*
 * Adapts the AnyThink native ad API to the SDK's native adapter contract. The constructor creates
 * the ATNative loader, whose listener sends load results to adListener, and load() asks it for an
 * ad. show() takes the loaded content (by scenario if given) and attaches one reusable
 * ATNativeAdView to the view container. It then sets event, dislike and download listeners on the
 * content and renders it through NativeRender, which uses NativeDisplayAdapter to find and fill
 * the app's views by the ids that NativeDisplayer gives. The content that show() fetches is shared
 * state, and isReady and the lifecycle methods act only on it.
 */
package com.selnovex.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventExListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.selnovex.ad.sdk.core.IAdSDK;
import com.selnovex.ad.sdk.core.NativeAdAdapter;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.AdStatusInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;
import com.selnovex.ad.sdk.listener.IButtonClickListener;
import com.selnovex.ad.sdk.listener.IVideoAdListener;
import com.selnovex.ad.sdk.model.NativeAd;
import com.selnovex.ad.sdk.utils.Log;
import com.selnovex.ad.sdk.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ToponNativeAdAdapter extends ToponBaseAdAdapter<NativeAd> implements
		NativeAdAdapter {
	
	 /**
	  * Created once in the constructor and reused for every load; its network listener only
	  * forwards load success and failure to adListener.
	  */
	 private ATNative nativeAd;
	/**
	 * Set only in show(); isReady tests just this field, so isReady stays false after a successful
	 * load until show has fetched the content.
	 */
	private com.anythink.nativead.api.NativeAd nativeAdContent;
	/**
	 * One ad view reused across shows: it is emptied before each render and added to viewContainer
	 * only while it has no parent.
	 */
	private ATNativeAdView nativeAdView;
	
	 /**
	  * Read when a close or download-confirm event fires, not when listeners are set, so it can be
	  * replaced after show.
	  */
	 private IButtonClickListener clickListener;
	 

	/** 未知 */
	public static final int TYPE_UNKNOWN = 0;
	/** Feed广告 */
	public static final int TYPE_NATIVE_FEED = 1;
	/** 贴片广告 */
	public static final int TYPE_NATIVE_PATCH = 2;
	/**
	 * 1- 应用下载类广告
	 */
	public static final int TYPE_APP = 1;
	
	
	/**
	 * Supplies the content view, the close view and the child view ids; show logs an error and
	 * returns while this is null.
	 */
	private NativeAd.NativeDisplayer nativeDisplayer;  
	
	public ToponNativeAdAdapter(Context context, String placementId,
			IAdSDK adSDK,AdDataOptions options) {
		super(context, placementId, adSDK,options);
		// The listener only forwards to adListener; the loaded content is taken later, in show().
		nativeAd = new ATNative(context, placementId, new ATNativeNetworkListener(){
			
			 @Override
	           public void onNativeAdLoaded() {
	             adListener.onAdLoaded();
	           }

	           @Override
	           public void onNativeAdLoadFail(AdError adError) {
	        	   adListener.onAdLoadFailed(toponError2ErrorInfo(adError));
	           }
			
		});
		// Built with the constructor's context and kept for the adapter's life.
		nativeAdView= new ATNativeAdView(context);
	}

	
	/**
	 * Creates the extra map if it is missing and writes two keys into it, overwriting any caller
	 * values under those keys, before handing the whole map to the loader.
	 */
	@Override
	protected void onInitAd() {
		
		if (extra == null) {
			extra =new HashMap<String,Object>();
		}
		extra.put("tt_image_height", 0);
		extra.put("gdtad_height", ViewGroup.LayoutParams.WRAP_CONTENT);
		nativeAd.setLocalExtra(extra);
	}

	@Override
	public void load() {
		super.load();
		// initAd runs before the request so that the loader's local extras are in place when it
		// asks for an ad.
		initAd();
		nativeAd.makeAdRequest();
	}

	@Override
	public void load(Context context) {
		load();
	}

	@Override
	public boolean isReady() {
		// Checks the fetched content, not the loader's cache; checkStatus and checkValidAdCaches
		// report the loader instead.
		return nativeAdContent!=null;
	}

	@Override
	public AdStatusInfo checkStatus() {
		return toponStatusInfo2AdStatusInfo(nativeAd.checkAdStatus());
	}

	@Override
	public List<AdInfo> checkValidAdCaches() {
		return toponInfoList2AdInfoList(nativeAd.checkValidAdCaches());
	}

	@Override
	public void show(Activity activity, String scenario) {
		// Order matters: the content is fetched, then the container is checked, then the view is
		// attached, listeners are set, the ad is rendered and prepared, and the ad container is
		// added last. Any failed check returns without a callback.
		initAd();
        if (!TextUtils.isEmpty(scenario)) {
            nativeAdContent = nativeAd.getNativeAd(scenario);
        } else {
            nativeAdContent = nativeAd.getNativeAd();
        }
        if (!isReady()) {
            return;
        }
        // Only whether an ErrorInfo comes back is used; show stops without reporting it.
        ErrorInfo errorInfo = checkViewContainer();
        if (errorInfo != null) {
            return;
        }
        
        if (nativeDisplayer == null) {
    		Log.e("Please setDisplayOptions(NativeDisplayer) method before show");
			return;
    	}
        
      //    remove all 
        if (nativeAdView!=null) {
			nativeAdView.removeAllViews();
			// The view is attached only when it has no parent, so repeated shows reuse one
			// attachment; after the dislike callback detaches it, the next show attaches it again.
			if (nativeAdView.getParent() == null && !addNativeAdView2Parent()) {
    			return;
    		}
		}
		
		// Listeners are set on the content before it is rendered and prepared.
		setListener();
		
    	// A new renderer and display adapter for each show, so the click views are collected
    	// afresh from this render only.
    	NativeRender renderer = new NativeRender(activity,nativeDisplayer);
		nativeAdContent.renderAdView(nativeAdView, renderer);
		
		//render closeview in case
		if (renderer.getCloseView()!=null) {
			
			// The displayer's close view is added on top of the rendered ad; renderAdView also
			// passes it to the ad as extra info.
			nativeAdView.addView(renderer.getCloseView());
			
		}
		
		// The self-rendered path registers icon, image and text views as click targets. The
		// express path registers none, so it falls through to prepare with the whole ad view.
		if (renderer.getAdClickViews()!=null &&!renderer.getAdClickViews().isEmpty()) {
			nativeAdContent.prepare(nativeAdView, renderer.getAdClickViews(), null);
		}else {
			nativeAdContent.prepare(nativeAdView);
		}
        //创建adcontainer
        addAdContainer(activity);
	}
	
	
	/**
	 * Uses the base class's layoutParams when they are set. Otherwise it starts from MATCH_PARENT
	 * by WRAP_CONTENT and lets "key_width"/"key_height" in extra override them; for example,
	 * key_height 300 gives MATCH_PARENT by 300. The (int) casts need Integer values, and any other
	 * type throws ClassCastException.
	 */
	private boolean addNativeAdView2Parent() {
		ViewGroup.LayoutParams params = layoutParams;
		if (params==null) {
			int width =ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.WRAP_CONTENT;

			if (extra!=null) {
	    		if (extra.containsKey("key_width")){
		    		width = (int) extra.get("key_width");
		    		 }
		    		if (extra.containsKey("key_height")){
		    			height = (int) extra.get("key_height");
		    		}	
			}
			
			params = new ViewGroup.LayoutParams(width, height);
		}
		
		viewContainer.addView(nativeAdView, params);
		return true;
	}

	
	/**
	 * Connects the content's callbacks to adListener, to currentAdListener for video events, and
	 * to clickListener for close and download clicks.
	 */
	private void setListener() {
		nativeAdContent.setAdDownloadListener(buildDownloadListener());

        nativeAdContent.setNativeEventListener(new ATNativeEventExListener() {

            @Override
            public void onDeeplinkCallback(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo, boolean isSuccess) {
                adListener.onDeeplinkCallback(isSuccess, toponInfo2AdInfo(atAdInfo));
            }

            @Override
            public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                adListener.onAdShow(toponInfo2AdInfo(atAdInfo));
            }

            @Override
            public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                adListener.onAdClicked(toponInfo2AdInfo(atAdInfo));
            }

            @Override
            public void onAdVideoStart(ATNativeAdView atNativeAdView) {
              // Video start and end reach currentAdListener only when it implements
              // IVideoAdListener. They pass null ad info because these callbacks carry none, and
              // progress events are ignored.
              if (currentAdListener != null) {
					if (currentAdListener instanceof IVideoAdListener) {
						
						((IVideoAdListener)currentAdListener).onVideoPlayStart(null);
					}
				}
            }

            @Override
            public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
               if (currentAdListener != null) {
					if (currentAdListener instanceof IVideoAdListener) {
						
						((IVideoAdListener)currentAdListener).onVideoPlayEnd(null);
					}
				}
            }

            @Override
            public void onAdVideoProgress(ATNativeAdView atNativeAdView, int progress) {

            }
        });

        nativeAdContent.setDislikeCallbackListener(new ATNativeDislikeListener() {
            @Override
            public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
            	// Detaches the ad view from whatever parent holds it before telling clickListener,
            	// so the next show has to attach it again.
            	if (atNativeAdView.getParent()!=null) {
					
            		((ViewGroup)atNativeAdView.getParent()).removeView(atNativeAdView);
				}
                if (clickListener != null) {
                  clickListener.onCloseClick(atNativeAdView, toponInfo2AdInfo(atAdInfo));
                }
            }
        });
        
      //set confirmlistener
  		nativeAdContent.setDownloadConfirmListener(new com.anythink.nativead.api.NativeAd.DownloadConfirmListener() {
              @Override
              public void onDownloadConfirm(Context context, ATAdInfo atAdInfo,
                                            View view, ATNetworkConfirmInfo atNetworkConfirmInfo) {
                  // 用户点击下载类广告时，会回调该接口
                  if (clickListener != null) {
                      // Called when the user taps a download-type ad; the tapped view and
                      // converted ad info go to onDownloadClick.
                      clickListener.onDownloadClick(view, toponInfo2AdInfo(atAdInfo));
                  }
              }
          });
	}

	@Override
	public void removeNativeAdView() {
		// Releases the content's binding to the ad view only; the view stays attached and the
		// content stays set.
		if (!isReady()) {
			return;
		}
		if (nativeAdView!=null) {
			nativeAdContent.clear(nativeAdView);
		}
		
	}
	
	@Override
	public void destroy() {
		super.destroy();
		// The base class is destroyed first. The content is destroyed only if show fetched it, and
		// the field keeps its reference afterward.
		if (!isReady()) {
			return;
		}
		nativeAdContent.destory();
	}
	
	
	@Override
	public void onActivityResume(Activity activity) {
		super.onActivityResume(activity);
		// Forwards resume to the content only after show has fetched it; the base class is always
		// notified.
		if (!isReady()) {
			return;
		}
		nativeAdContent.onResume();
	}
	
	@Override
	public void onActivityPause(Activity activity) {
		super.onActivityPause(activity);
		if (!isReady()) {
			return;
		}
		nativeAdContent.onPause();
	}
	
	
    /**
     * Returns the content's interaction type, or TYPE_UNKNOWN (0) before show has fetched content.
     */
    public int getAdInteractionType() {
        if (isReady()) {
            return nativeAdContent.getAdInteractionType();
        }
        return TYPE_UNKNOWN;
    }
    
    /**
     * Null until show has fetched content, even if a load has finished.
     */
    public AdInfo getLastAdInfo() {
		if (isReady()) {
			return toponInfo2AdInfo(nativeAdContent.getAdInfo());
		}
		return null;
	}
    
    @Override
    public void setButtonClickListener(IButtonClickListener clickListener) {
    	  this.clickListener = clickListener;
    }

    
    @Override
    public void setNativeDisplayer(NativeAd.NativeDisplayer displayer) {
    	this.nativeDisplayer = displayer;
    }
    
    /**
     * Renderer given to the content's renderAdView; it wraps a NativeDisplayAdapter and caches the
     * displayer's content view for its single use.
     */
    private class NativeRender implements ATNativeAdRenderer<CustomNativeAd> {
    	
    	private Context mContext;
    	private NativeDisplayAdapter adapter;
    	private View contentView;
    	
		public NativeRender(Context mContext, NativeAd.NativeDisplayer displayer) {
			this.mContext = mContext;
			adapter = new NativeDisplayAdapter(mContext, displayer);
		}
    	
		@Override
		public View createView(Context context, int showParentViewType) {
			
			// The content view comes from the displayer and is detached from any earlier parent so
			// the SDK can add it again; this returns null if the displayer gave none.
			if (contentView == null) {
				contentView = adapter.getContentView();
			}
			
			if (contentView != null && contentView.getParent() != null) {
					// Remove previous from parent
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			
			return contentView;
		}

		@Override
		public void renderAdView(View view, CustomNativeAd ad) {
			// Looks up the display views inside the rendered view, which also resets old text,
			// containers and click views, before the ad's data is applied.
			adapter.initView(view);
			//findViews
			View titleView =adapter.getTitleView();
			View descView =adapter.getDescView();
			View ctaView =adapter.getCtaView();
			View adFromView =adapter.getAdFromView();
			ViewGroup mediaViewContainer = adapter.getMediaViewContainer();
			ViewGroup iconViewContainer = adapter.getIconViewContainer();
			View logoView =adapter.getLogoView();
			View closeView = getCloseView();
			if (closeView!=null) {
				// The close view is handed to the ad as extra info.
				ad.setExtraInfo(new CustomNativeAd.ExtraInfo.Builder()
	                    .setCloseView(closeView)
	                    .build());
			}
			
			//renderAdContainer
			if (ad.isNativeExpress()) {
				 View mediaView = null;
				if (mediaViewContainer != null) {
					mediaView = ad.getAdMediaView(mediaViewContainer,mediaViewContainer.getWidth());
				}
				adapter.changeAdViewVisibility(View.GONE);
				if (mediaView == null) {
					return;
				}
				if (mediaView.getParent()!=null) {
					
					((ViewGroup)mediaView.getParent()).removeView(mediaView);
				}
				adapter.addChildView(mediaViewContainer, mediaView,new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				          ViewGroup.LayoutParams.WRAP_CONTENT));
				return;
			}
			// Self-rendered path: the network's icon view is used when given; otherwise an
			// ImageView loaded from the icon URL is added and made clickable.
			adapter.changeAdViewVisibility(View.VISIBLE);
			View adIconView = ad.getAdIconView();
			ImageView iconImageView = new ImageView(mContext);
			if (adIconView == null) {
				adapter.addChildView(iconViewContainer, iconImageView);
				adapter.setImage(iconImageView, ad.getIconImageUrl());
				adapter.addAdClickView(iconImageView);
			}else {
				adapter.addChildView(iconViewContainer, adIconView);
			}
			if (!TextUtils.isEmpty(ad.getAdChoiceIconUrl())) {
				adapter.setImage(logoView, ad.getAdChoiceIconUrl());
			}
			
			// The main image fills the media container and is registered as a click view.
			ImageView mainImageView = new ImageView(mContext);
			adapter.setImage(mainImageView, ad.getMainImageUrl());
			
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			          ViewGroup.LayoutParams.MATCH_PARENT);
			mainImageView.setLayoutParams(params);
			adapter.addChildView(mediaViewContainer, mainImageView, params);
			adapter.addAdClickView(mainImageView);
			//render data
			adapter.setText(titleView, ad.getTitle());
			adapter.setText(descView, ad.getDescriptionText());
			adapter.setText(ctaView, ad.getCallToActionText());
			// The source line is shown only when the ad supplies a non-empty value, and hidden
			// otherwise.
			if (!TextUtils.isEmpty(ad.getAdFrom())) {
				adapter.setText(adFromView, ad.getAdFrom()!=null? ad.getAdFrom() :"");
				adapter.setVisibility(adFromView, View.VISIBLE);
			}else {
				adapter.setVisibility(adFromView, View.GONE);
			}
			// Text views join the click list; null views are skipped by addAdClickView.
			adapter.addAdClickView(titleView);
			adapter.addAdClickView(descView);
			adapter.addAdClickView(ctaView);
		}

		public View getCloseView() {
			return adapter.getCloseView();
		}

		public List<View> getAdClickViews() {
			
			return adapter.getAdClickViews();
		}
    }
    
    /**
     * Holds the views found by id in one rendered content view, plus the click views gathered
     * during one render.
     */
    class NativeDisplayAdapter {
    	 
    	 private Context mContext;
         private NativeAd.NativeDisplayer options;
    	
    	//findViews
 		private View titleView;
 		private View descView;
 		private View ctaView;
 		private View adFromView;
 		private List<View> clickViews = new ArrayList<View>();
 		private ViewGroup mediaViewContainer;
 		private ViewGroup iconViewContainer;
 		private View logoView;
 		private View contentView;
 		private View closeView;
 		
    	/**
    	 * The content and close views are read once from the displayer; with null options both
    	 * stay null.
    	 */
    	public NativeDisplayAdapter(Context mContext,NativeAd.NativeDisplayer options) {
    		this.mContext = mContext;
             this.options = options;
             if (this.options!=null) {
            	 this.contentView = this.options.getContentView();
            	 this.closeView = this.options.getCloseView();
			}
    	}
    	
    	public View getContentView() {
    		return contentView;
    	}
    	
    	public View getCloseView() {
    		return closeView;
    	}


    	public View getTitleView() {
    		return titleView;
    	}


    	public View getDescView() {
    		return descView;
    	}


    	public View getCtaView() {
    		return ctaView;
    	}


    	public View getAdFromView() {
    		return adFromView;
    	}


    	public View getLogoView() {
    		return logoView;
    	}


    	

    	public ViewGroup getMediaViewContainer() {
    		return mediaViewContainer;
    	}


    	public ViewGroup getIconViewContainer() {
    		return iconViewContainer;
    	}


    	/**
    	 * Clears the click list first, even when contentView is null, so click views from an
    	 * earlier render never carry over. It then finds each view by the displayer's ids and
    	 * blanks its text, children and logo image.
    	 */
    	public void initView(View contentView) {
    		clearAdClickViews();
    		if (contentView==null) {
    			return;
    		}
    		titleView =contentView.findViewById( options.getTitleViewId());
 			descView =contentView.findViewById(options.getDescViewId());
 			ctaView =contentView.findViewById(options.getCTAViewId());
 			adFromView =contentView.findViewById(options.getSourceViewId());
 			mediaViewContainer = (ViewGroup) contentView.findViewById(options.getMediaContainerViewId());
 			iconViewContainer = (ViewGroup) contentView.findViewById(options.getIconContainerViewId());
 			logoView = contentView.findViewById(options.getLogoViewId());
 			
 			setText(titleView, "");
 			setText(descView, "");
 			setText(ctaView, "");
 			setText(adFromView, "");
 			setText(titleView, "");
 			removeAllViews(mediaViewContainer);
 			removeAllViews(iconViewContainer);
 			setImage(logoView, "");
 			
    	}
    	
    	public void addAdClickView(View clickView) {
    		if (clickView!=null) {
    			clickViews.add(clickView);
    		}
    	}
    	
    	public void clearAdClickViews() {
    			clickViews.clear();
    	}
    	
    	public List<View> getAdClickViews(){
    		return clickViews;
    	}
    	
    	public void setText(View textView,String text) {
 			if (textView!=null) {
 				
 				if (textView instanceof TextView) {
 					
 					((TextView) textView).setText(text);
 				}
 			}
 		}
 		
 		/**
 		 * An empty or null URL clears the drawable, and a view that is not an ImageView is left
 		 * untouched.
 		 */
 		public void setImage(View view ,String url) {
 			if (view!=null) {
 				
 				if (view instanceof ImageView) {
 					if (TextUtils.isEmpty(url)) {
 						((ImageView) view).setImageDrawable(null);
 					}else {
 						Util.displayImage(mContext ,url, ((ImageView) view));
 					}
 				}
 			}
 		}
 		
 		/**
 		 * Covers the text, logo, icon container and close view, but not the source view or the
 		 * media container, which express ads still need.
 		 */
 		public void changeAdViewVisibility(int visability) {
 			setVisibility(titleView, visability);
 			setVisibility(descView, visability);
 			setVisibility(ctaView, visability);
 			setVisibility(logoView, visability);
 			setVisibility(iconViewContainer, visability);
 			setVisibility(closeView, visability);
 		}
 		
 		public void setVisibility(View view ,int visability) {
 			if (view!=null) {
 				 view.setVisibility(visability);
 			}
 		}
 		
 		/**
 		 * Views that are null or not ViewGroups are skipped silently, as in addChildView.
 		 */
 		public void removeAllViews(View parentView) {
 			if (parentView!=null) {
 				
 				if (parentView instanceof ViewGroup) {
 					((ViewGroup) parentView).removeAllViews();
 				}
 			}
 		}
 		
 		public void addChildView(View parentView,View childView) {
 			if (parentView!=null ) {
 				if (parentView instanceof ViewGroup) {
 					
 					((ViewGroup) parentView).addView(childView);
 				}
 			}
 		}
 		
 		public void addChildView(View parentView,View childView,ViewGroup.LayoutParams lp) {
 			if (parentView!=null) {
 				
 				if (parentView instanceof ViewGroup) {
 					
 					((ViewGroup) parentView).addView(childView,lp);
 				}
 			}
 		}
 		
    }
    
}
