/*
 * Overlays natively loaded ad views on a CommonWebView at positions the page's JavaScript reports,
 * and sends load results and height changes back to the page through javascript: URLs. loadAd keys
 * a new AdSlot by container id and starts an AdSdkAdapter load. The adapter's AdListener callbacks
 * find the slot by ad id, attach an inflated container to the web view, and call the page callback
 * with result code 998 on success or 997 on failure. The page then drives layout through
 * updateAdPosition, updateViewport and refreshHeights, which share the slots map and the viewport
 * fields.
 */
package com.gartevik.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gartevik.R;
import com.gartevik.config.SdkBootstrap;
import com.gartevik.utils.CommonUtils;
import com.gartevik.utils.EventBus;
import com.gartevik.utils.FlagHolder;
import com.gartevik.utils.StringUtils;
import com.gartevik.views.CommonAdUtil;
import com.gartevik.views.CommonWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebAdBridge implements AdSdkAdapter.AdListener {
	/**
	 * Pixel thresholds for refreshHeights: 50dp for slots without a mask, 90dp with one. A
	 * measured container height at or below its threshold is never reported to the page.
	 */
	private static final int collapsedHeight = CommonUtils.dpToPx(50f);
	private static final int expandedHeight = CommonUtils.dpToPx(90f);
	/**
	 * One slot per page container id; loadAd replaces any earlier slot under the same id.
	 */
	private Map<String, AdSlot> slots = new HashMap<>();
	private CommonWebView webView;
	/**
	 * Viewport in page units (pixels divided by scale); a slot is on screen when its left lies in
	 * the half-open range [viewportX, viewportX + viewportWidth).
	 */
	private float viewportX;
	private float viewportWidth;

	public WebAdBridge(CommonWebView webView) {
		this.webView = webView;
		viewportX = 0f;
		// For example, 1080 px at scale 3 gives 360. If the view has no width yet this is 0, so no
		// slot counts as in view until updateViewport sets a real width.
		viewportWidth = webView.getWidth() / webView.getScale();
	}

	/**
	 * Hides by translating 5000 page units down instead of detaching, so the next position or
	 * viewport update can bring the container back without reloading the ad.
	 */
	public void moveOffscreen() {
		for (AdSlot slot : slots.values()) {
			if (slot.getContainer() != null && slot.isVisible()) {
				slot.getContainer().setTranslationY(5000 * webView.getScale());
				slot.setVisible(false);
			}
		}
	}

	/**
	 * Acts only when the container is attached: it sends height 0 first, then release detaches the
	 * view and destroys the adapter. The slot stays in the map, and a second call finds no
	 * container and does nothing.
	 */
	private void removeSlot(AdSlot slot) {
		if (slot == null) {
			return;
		}
		if (slot.getContainer() != null) {
			if (slot.getContainer().getParent() != null) {
				notifyHeightChange(slot.getContainerId(), 0);
				slot.release();
			}
		}
	}

	/**
	 * Builds a container at most once per slot, so when a preload already attached a view, a later
	 * adView for the same slot is ignored.
	 */
	private void attachAdView(AdSlot slot, View adView, int height, boolean addClickListener) {
		if (adView != null) {
			if (slot != null) {
				if (slot.getContainer() == null) {
					LayoutInflater inflater = (LayoutInflater) SdkBootstrap.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					RelativeLayout container = (RelativeLayout) inflater.inflate(
							CommonUtils.getResourceId(R.layout.jj_syxj_sdk_container, "jj_syxj_sdk_container", "layout"), null);
					// Installing a listener, even one with no body, marks the ad view clickable.
					if (addClickListener) {
						adView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
					}
					// The guard in the script keeps pages without onContinueBtnClick from raising
					// a JavaScript error.
					container.findViewById(CommonUtils.getResourceId(R.id.jj_syxj_sdk_ad_read_tv, "jj_syxj_sdk_ad_read_tv", "id")).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (webView != null && !webView.isFinished()) {
								try {
									webView.loadUrl("javascript:if(window.onContinueBtnClick){window.onContinueBtnClick()}");
								} catch (Throwable ignored) {
								}
							}
						}
					});
					((ViewGroup) container.findViewById(CommonUtils.getResourceId(R.id.jj_syxj_sdk_ad_rl, "jj_syxj_sdk_ad_rl", "id")))
							.addView(adView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
					slot.setContainer(container);

					// The top is in page units and scaled to pixels; a fresh slot's default top of
					// 5000 keeps it far off screen until the page reports a position.
					container.setTranslationY(slot.getTop() * webView.getScale());
					webView.addAdView(container);
				}
			}
		}
	}

	/**
	 * Converts pixels to page units before sending, so 300 px at scale 3 is sent as 100; removals
	 * pass 0.
	 */
	private void notifyHeightChange(String containerId, float newHeight) {
		if (webView != null && !webView.isFinished()) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("containerId", containerId);
				obj.put("height", newHeight / webView.getScale());
				String command = String.format("javascript:if(window.onHeightChange){window.onHeightChange(%s)}", obj.toString());
				webView.loadUrl(command);
			} catch (Throwable ignored) {
			}
		}
	}

	/**
	 * Matches ad ids ignoring case; if several slots share an id, whichever the HashMap yields
	 * first is returned.
	 */
	private AdSlot findSlotByAd(AdInfo ad) {
		for (AdSlot value : slots.values()) {
			if (value.getAd().getAdId().equalsIgnoreCase(ad.getAdId())) {
				return value;
			}
		}
		return null;
	}

	/**
	 * Despite the name, this reports a failed load: it removes any attached view, logs report type
	 * 1, and sends 997 with the ad source in "fas". The reported flag stops a second failure
	 * report for the same slot.
	 */
	private void showSlot(AdSlot slot) {
		if (webView != null && !webView.isFinished()) {
			if (slot != null) {
				removeSlot(slot);
				if (!slot.isReported()) {
					CommonAdUtil.getInstance().loadReport(slot.getAd().getAdId(), 1);
					slot.setReported(true);
					try {
						JSONObject json = new JSONObject();
						json.put("resultCode", "997");
						JSONArray array = new JSONArray();
						array.put(slot.getAd().getSource());
						json.put("fas", array);
						// The callback string serves both as the existence test and as the
						// function called; a callback "window.cb" yields
						// javascript:if(window.cb){window.cb({...})}.
						String command = String.format("javascript:if(%s){%s(%s)}", slot.getCallback(), slot.getCallback(), json.toString());
						webView.loadUrl(command);
					} catch (Throwable ignored) {
					}
				}
			}
		}
	}

	/**
	 * Removing during keySet iteration is fine here only because the method returns right after
	 * the removal.
	 */
	private AdSlot removeSlotByAd(AdInfo ad) {
		for (String key : slots.keySet()) {
			AdSlot slot = slots.get(key);
			if (slot.getAd().getAdId().equalsIgnoreCase(ad.getAdId())) {
				slots.remove(key);
				return slot;
			}
		}
		return null;
	}

	/**
	 * Needs the container built by attachAdView; child 0 gets the background and child 1, the
	 * mask, is shown for masked slots. The "ads" array holds the ad's ext JSON, or is empty when
	 * there is none.
	 */
	private void notifyAdsReady(AdSlot slot) {
		if (webView != null && !webView.isFinished()) {
			if (slot != null) {
				if (!slot.isReported()) {
					CommonAdUtil.getInstance().loadReport(slot.getAd().getAdId(), 0);
					slot.getContainer().getChildAt(0).setBackgroundResource(CommonUtils.getResourceId(R.drawable.jj_syxj_sdk_container_bg, "jj_syxj_sdk_container_bg", "drawable"));
					if (slot.hasMask()) {
						slot.getContainer().getChildAt(1).setVisibility(View.VISIBLE);
					}
					try {
						JSONObject json = new JSONObject();
						json.put("resultCode", "998");
						JSONArray array = new JSONArray();
						JSONObject extJson = slot.getAd().getExtJson();
						if (extJson != null) {
							array.put(extJson);
						}
						json.put("ads", array);
						String command = String.format("javascript:if(%s){%s(%s)}", slot.getCallback(), slot.getCallback(), json.toString());
						webView.loadUrl(command);
					} catch (Throwable ignored) {
					}
				}
			}
		}
	}

	private void requestAdPosition(String containerId) {
		if (webView != null && !webView.isFinished()) {
			try {
				// The container id is embedded inside single quotes in the script.
				String command = String.format("javascript:if(window.getAdPosition){window.getAdPosition('%s')}", containerId);
				webView.loadUrl(command);
			} catch (Throwable ignored) {
			}
		}
	}

	/**
	 * Any previous slot for this container is released, with errors ignored, and the page is told
	 * its height is now 0. The new slot goes into the map before load starts so adapter callbacks
	 * can find it by ad id.
	 */
	public void loadAd(AdInfo ad, String callback, String containerId, boolean hasMask) {
		AdSlot oldSlot = slots.remove(containerId);
		if (oldSlot != null) {
			try {
				oldSlot.release();
			} catch (Throwable ignored) {
			}
			notifyHeightChange(oldSlot.getContainerId(), 0);
		}
		AdSdkAdapter adProxy = new AdSdkAdapter(this);
		AdSlot slot = new AdSlot()
				.setListener(adProxy)
				.setAd(ad)
				.setContainerId(containerId)
				.setHasMask(hasMask)
				.setCallback(callback);
		slots.put(containerId, slot);
		// Ad width is the screen width minus twice the horizontal margin and twice the background
		// padding, e.g. 1080 − 2·48 − 2·24 = 936 px.
		float adWidth = CommonUtils.getScreenWidth(webView.getContext()) - SdkBootstrap.getAppContext().getResources().getDimension(CommonUtils.getResourceId(R.dimen.jj_syxj_sdk_ad_margin_horizontal, "jj_syxj_sdk_ad_margin_horizontal", "dimen")) * 2
				- SdkBootstrap.getAppContext().getResources().getDimension(CommonUtils.getResourceId(R.dimen.jj_syxj_sdk_ad_bg_padding, "jj_syxj_sdk_ad_bg_padding", "dimen")) * 2;
		adProxy.load(webView.getContext(), ad, adWidth);
	}

	/**
	 * Expects code, containerId, absoluteLeft and absoluteTop, falling back to y; a negative code
	 * is ignored.
	 */
	public void updateAdPosition(String json) {
		if (!StringUtils.isEmpty(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				int r = obj.optInt("code");
				if (r >= 0) {
					String containerId = obj.optString("containerId");
					float x = (float) obj.optDouble("absoluteLeft");
					float y = (float) obj.optDouble(obj.has("absoluteTop") ? "absoluteTop" : "y");
					AdSlot slot = slots.get(containerId);
					if (slot != null) {
						// Updates only when the rounded top changes, so a move from 120.2 to 120.4
						// (both round to 120) is skipped, including any change of left it carries.
						if (slot.getContainer() != null && Math.round(y) != Math.round(slot.getTop())) {
							slot.setLeft(x).setTop(y);
							if (x >= viewportX && x < viewportX + viewportWidth) {
								View container = slot.getContainer();
								slot.setVisible(true);
								container.setTranslationY(y * webView.getScale());
							} else {
								if (slot.isVisible()) {
									slot.setVisible(false);
									View container = slot.getContainer();
									container.setTranslationY(5000 * webView.getScale());
								}
							}
						}
					}
				}
			} catch (Throwable ignored) {
			}
		}
	}

	/**
	 * Each release is guarded separately so one failure does not stop the rest. Passing true drops
	 * the web view, after which callbacks that check webView do nothing.
	 */
	public void releaseSlots(boolean releaseWebView) {
		for (AdSlot value : slots.values()) {
			try {
				value.release();
			} catch (Throwable ignored) {
			}
		}
		slots.clear();
		if (releaseWebView) {
			webView = null;
		}
	}

	/**
	 * containerIds is a JSON array string. A non-empty array toggles only the listed slots; an
	 * empty or unparsable one falls through to every slot. INVISIBLE keeps the mask's layout
	 * space.
	 */
	public void setMaskVisible(boolean visible, String containerIds) {
		try {
			JSONArray tmp = new JSONArray(containerIds);
			if (tmp.length() > 0) {
				//listed containers only
				for (int i = 0; i < tmp.length(); i++) {
					String containerId = tmp.getString(i);
					AdSlot slot = slots.get(containerId);
					if (slot != null && slot.getContainer() != null) {
						slot.getContainer().findViewById(CommonUtils.getResourceId(R.id.jj_syxj_sdk_mask, "jj_syxj_sdk_mask", "id")).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
					}
				}
				return;
			}
		} catch (Throwable ignored) {
		}
		//all containers
		for (AdSlot slot : slots.values()) {
			if (slot.getContainer() == null) {
				continue;
			}
			slot.getContainer().findViewById(CommonUtils.getResourceId(R.id.jj_syxj_sdk_mask, "jj_syxj_sdk_mask", "id")).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Returns true when any slot holds this ad id, and asks the page to start the reload rather
	 * than loading natively.
	 */
	public boolean reloadAd(AdInfo loadAd) {
		if (loadAd == null) {
			return false;
		}
		for (AdSlot value : slots.values()) {
			if (value.getAd().getAdId().equalsIgnoreCase(loadAd.getAdId())) {
				webView.loadUrl(String.format("javascript:if(window.reloadAd){window.reloadAd('%s')}", loadAd.getAdId()));
				return true;
			}
		}
		return false;
	}

	/**
	 * With a mask at density 3 the threshold is 270 px: a measured 270 is skipped, 300 is sent
	 * once and stored, and later passes skip it until it changes.
	 */
	public void refreshHeights() {
		try {
			for (AdSlot slot : slots.values()) {
				if (slot.getContainer() == null) {
					continue;
				}
				int newHeight = slot.getContainer().getHeight();
				if (newHeight > 0) {
					int height = (slot.hasMask() ? expandedHeight : collapsedHeight);
					if (newHeight <= height) {
						continue;
					}
					if (newHeight != slot.getHeight()) {
						slot.setHeight(newHeight);
						notifyHeightChange(slot.getContainerId(), newHeight);
					}
				}
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * A missing key gives NaN from optDouble, so every range test fails and each visible slot is
	 * hidden. In-view slots are re-placed from their stored top.
	 */
	public void updateViewport(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			viewportX = (float) obj.optDouble("x");
			viewportWidth = (float) obj.optDouble("width");
			for (AdSlot slot : slots.values()) {
				if (slot.getContainer() == null) {
					continue;
				}
				if (slot.getLeft() >= viewportX && slot.getLeft() < viewportX + viewportWidth) {
					View container = slot.getContainer();
					container.setTranslationY(slot.getTop() * webView.getScale());
					slot.setVisible(true);
				} else if (slot.isVisible()) {
					slot.setVisible(false);
					slot.getContainer().setTranslationY(5000 * webView.getScale());
				}
			}
		} catch (Throwable ignored) {
		}
	}

	public void requestAllPositions() {
		for (AdSlot slot : slots.values()) {
			requestAdPosition(slot.getContainerId());
		}
	}

	/**
	 * Reports the click, hands the ad to the web view, and posts FlagHolder(true) on the event
	 * bus.
	 */
	@Override
	public void onAdClick(AdInfo ad, View title) {
		AdReportManager.getInstance().reportClick(ad);
		webView.setAdItem(ad);
		EventBus.getInstance().post(new FlagHolder(true));
	}

	@Override
	public void onAdClose(AdInfo ad, View title) {
		if (webView != null && !webView.isFinished()) {
			AdSlot slot = findSlotByAd(ad);
			removeSlot(slot);
		}
	}

	@Override
	public void onAdLoadFail(AdInfo ad) {
		if (webView != null && !webView.isFinished()) {
			AdSlot slot = removeSlotByAd(ad);
			showSlot(slot);
		}
	}

	@Override
	public void onAdLoadSuccess(AdInfo ad, View adView, int height, boolean addClickListener) {
		if (adView != null) {
			if (webView != null && !webView.isFinished()) {
				AdSlot slot = findSlotByAd(ad);
				attachAdView(slot, adView, height, addClickListener);
				notifyAdsReady(slot);
			}
		}
	}

	@Override
	public void onAdPreLoad(AdInfo ad, View adView, int height, boolean addClickListener) {
		if (adView != null) {
			if (webView != null && !webView.isFinished()) {
				AdSlot slot = findSlotByAd(ad);
				attachAdView(slot, adView, height, addClickListener);
			}
		}
	}

	@Override
	public void onAdShow(AdInfo ad, View title) {
		AdReportManager.getInstance().reportShow(ad);
	}

	/**
	 * Per-container state. The defaults (top 5000, left −100) keep a new slot off screen and
	 * outside a viewport that starts at 0 until a real position arrives. Setters return this for
	 * chaining.
	 */
	public static class AdSlot {
		private RelativeLayout container;
		private AdInfo ad;
		private String callback;
		private String containerId;
		private AdSdkAdapter listener;
		private boolean hasMask;
		private float top = 5000;
		private float left = -100;
		private boolean reported;
		private boolean visible;
		/**
		 * Last height in pixels that refreshHeights sent to the page.
		 */
		private int height;

		public AdSlot setLeft(float x) {
			left = x;
			return this;
		}

		public AdSlot setHeight(int height) {
			this.height = height;
			return this;
		}

		public AdSlot setContainer(RelativeLayout container) {
			this.container = container;
			return this;
		}

		public AdSlot setAd(AdInfo ad) {
			this.ad = ad;
			return this;
		}

		public AdSlot setListener(AdSdkAdapter listener) {
			this.listener = listener;
			return this;
		}

		public AdSlot setCallback(String callback) {
			this.callback = callback;
			return this;
		}

		public AdSlot setTop(float top) {
			this.top = top;
			return this;
		}

		public AdSlot setContainerId(String containerId) {
			this.containerId = containerId;
			return this;
		}

		public AdSlot setVisible(boolean visible) {
			this.visible = visible;
			return this;
		}

		public AdSlot setHasMask(boolean hasMask) {
			this.hasMask = hasMask;
			return this;
		}

		public RelativeLayout getContainer() {
			return container;
		}

		public AdInfo getAd() {
			return ad;
		}

		public String getCallback() {
			return callback;
		}

		public String getContainerId() {
			return containerId;
		}

		public int getHeight() {
			return height;
		}

		/**
		 * Detaches the container and destroys the adapter; a second call finds both null and does
		 * nothing.
		 */
		public void release() {
			if (container != null) {
				if (container.getParent() != null) {
					((ViewGroup) container.getParent()).removeView(container);
				}
			}
			container = null;
			if (listener != null) {
				listener.destroy();
				listener = null;
			}
		}

		public boolean isReported() {
			return reported;
		}

		public AdSlot setReported(boolean reported) {
			this.reported = reported;
			return this;
		}

		public float getLeft() {
			return left;
		}

		public float getTop() {
			return top;
		}

		public boolean isVisible() {
			return visible;
		}

		public boolean hasMask() {
			return hasMask;
		}
	}
}
