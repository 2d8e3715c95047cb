package com.jalvedex.social;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jalvedex.Papaya;
import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.support.ActivityManager;
import com.jalvedex.support.Analytics;
import com.jalvedex.support.DeviceInfo;
import com.jalvedex.support.FeedHandler;
import com.jalvedex.support.FeedRequestCallback;
import com.jalvedex.support.FeedRotator;
import com.jalvedex.support.FeedSocialDelegate;
import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.Logger;
import com.jalvedex.support.R;
import com.jalvedex.support.UrlRequest;
import com.jalvedex.support.UserSession;
import com.jalvedex.support.ViewUtils;
import com.jalvedex.social.internal.SocialInternalBase;
import com.jalvedex.view.LazyImageView;

public class PPYFeedView extends FrameLayout implements ViewSwitcher.ViewFactory {
	private boolean enableRun=true;
	private LazyImageView avaImage=null;
	private LazyImageView[] friendsArray=null;
	private RelativeLayout lowLayout=null;
	TextView numberView;
	TextSwitcher textSwitcher;
	private int textColor = Color.WHITE;
	private Context context;
	JSONObject[] newsItems = null;
	FeedHandler newsTask = null;
	private String welcomeText = Papaya.getString("papaya_welcome");
	private FeedRequestCallback responseDelegate;
	private FeedSocialDelegate socialDelegate;
	private int avatarMarginLeft,smallMargin,friendMarginRight,friendOverlap,bigFriendSize,newsTextSize;
	private int friendSize;
	private UrlRequest request;
	private RelativeLayout.LayoutParams avaParams=null;
	private RelativeLayout.LayoutParams[] friendParams=null;
	private RelativeLayout.LayoutParams friendParam=null;
	public static int selectedIndex = -1;
	private String layoutName="banner";
	private int numberTextSize;
	public PPYFeedView(Context context) {
		super(context);
		initBannerView(context,null,0);
	}
	public PPYFeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBannerView(context,attrs,0);
	}
	 public PPYFeedView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        initBannerView(context,attrs,defStyle);
	    }
	 private void initBannerView(Context context, AttributeSet attrs,int defStyle){
		 // Sizes and layoutName must be chosen before inflating, because the tablet layout uses a
		 // different resource name.
		 caculateXY();
		 inflate(getContext(), R.layoutID(layoutName), this);
		 this.context=context;
		 avaImage = (LazyImageView) findViewById(R.id("avaicon"));
		 lowLayout = (RelativeLayout) findViewById(R.id("lowlinear"));
		 friendParams=new RelativeLayout.LayoutParams[4];
		 friendParam=new RelativeLayout.LayoutParams(friendSize, friendSize);
		 friendsArray=new LazyImageView[4];
			friendsArray[0] = (LazyImageView) findViewById(R.id("friends1"));
			friendsArray[1] = (LazyImageView) findViewById(R.id("friends2"));
			friendsArray[2] = (LazyImageView) findViewById(R.id("friends3"));
			friendsArray[3] = (LazyImageView) findViewById(R.id("friends4"));
			numberView = (TextView) findViewById(R.id("bannumber"));
			numberView.setTextSize(numberTextSize);
			numberView.setText("");
			numberView.setTextColor(Color.WHITE);
			numberView.setTypeface(Typeface.DEFAULT_BOLD);
			numberView.setVisibility(View.GONE);
			textSwitcher = (TextSwitcher) findViewById(R.id("bantext"));
			textSwitcher.setFactory(this);
			textSwitcher.setText(welcomeText);
			textSwitcher.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Analytics.trackEvent("Client_SDK_SNSaccesses",
									" click_feedbar", getPackageName(getContext()), 1);

							if (SocialInternalBase.getInstance().isForceShowWelcome()) {	
								try {
									SocialInternalBase.getInstance().showWelcome(Papaya.getApplicationContext());
								} catch (Exception e) {
									Logger.e(e, "Failed to showWelcome");
								}
							} else {
								// Without loaded news, or before the rotation has shown one, the click
								// falls back to the home page rather than indexing the array.
								if (newsItems == null || newsItems.length == 0 || selectedIndex < 0) {
									ActivityManager.openPRIALink(getContext(),
											"static_home", "home");
									return;
								}						
								try {
									if (selectedIndex >= 0
											&& newsItems[selectedIndex].getInt("newsformat") == 1) {
										String chestUrl = newsItems[selectedIndex]
												.getString("chest_soure");
										String newUrl = PapayaConfigBase.socialUrl + chestUrl;
										Intent intent = new Intent();
										intent.setAction("android.intent.action.VIEW");
										Uri content_url = Uri.parse(newUrl);
										intent.setData(content_url);
										getContext().startActivity(intent);
									} else if (selectedIndex == 0
											&& ((TextView) textSwitcher.getCurrentView()).getText().equals(
													Papaya.getString("papaya_welcome"))) {
										ActivityManager.openPRIALink(getContext(),
												"static_home", "home");
									} else if (("").equals(newsItems[selectedIndex]
													.getString("tabname"))) {
										ActivityManager.openPRIALink(getContext(),
												newsItems[selectedIndex].getString("url"));
									} else {
										ActivityManager.openPRIALink(getContext(),
												"static_home", newsItems[selectedIndex]
														.getString("tabname"));	
									}
								} catch (JSONException e) {
									Logger.e("failed openRPINALink error: %s", e);
								}
							}
						}
					});
			Animation in = AnimationUtils.loadAnimation(getContext(),
					R.animID("fade_in"));
			Animation out = AnimationUtils.loadAnimation(getContext(),
					R.animID("fade_out"));
			textSwitcher.setInAnimation(in);
			textSwitcher.setOutAnimation(out);	
			
			responseDelegate = new FeedRequestCallback(this);
			socialDelegate = new FeedSocialDelegate(this);
			// The delegate is registered for the life of the view; nothing shown here removes it.
			SocialInternalBase.getInstance().addDelegate(socialDelegate, true);
			
			// Fetch the avatar and news right away; with no connected session nothing is
			// requested.
			setURL(false);
	 } 
	 private void caculateXY(){
		 if (DeviceInfo.isTabletDevice(getContext())) {
			avatarMarginLeft=ViewUtils.rp(36);
			smallMargin=ViewUtils.rp(8);
			friendMarginRight=ViewUtils.rp(40);
			friendOverlap=ViewUtils.rp(25);
			bigFriendSize=ViewUtils.rp(60);
			newsTextSize=20;
			friendSize=ViewUtils.rp(40);
			layoutName="banner_h";
			numberTextSize=15;
		 }else {
			avatarMarginLeft=ViewUtils.rp(18);
			smallMargin=ViewUtils.rp(4);
			friendMarginRight=ViewUtils.rp(8);
			friendOverlap=ViewUtils.rp(15);
			bigFriendSize = ViewUtils.rp(60);
			newsTextSize=11;
			friendSize=ViewUtils.rp(24);
			layoutName="banner";
			numberTextSize=9;
		}
		 
	 }
	public LazyImageView getAvaImage() {
		return avaImage;
	}

	public LazyImageView[] getFriendsArray() {
		return friendsArray;
	}
	protected String getPackageName(Context context) {
		return context.getPackageName();
	}
	public UrlRequest getReq() {
		return request;
	}
	protected TextSwitcher getSw() {
		return textSwitcher;
	}
	public int getTextColor() {
		return textColor;
	}
	public boolean isenableRun() {
		return enableRun;
	}
	public View makeView() {
		TextView t = new TextView(getContext());
		t.setTextColor(textColor);
		t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		t.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		t.setEllipsize(TextUtils.TruncateAt.END);
		t.setTextSize(newsTextSize);
		return t;
	}
	public void receiveData(String data) {	
		selectedIndex = -1;
		JSONArray array = null;
		try {
			array = new JSONArray(data);
		} catch (Exception e) {
			Logger.e(e, "JSONArray error");
		}
		// The first element is a header carrying "newslen"; only elements after it are news items,
		// so an array of one element counts as empty.
		if (array != null && array.length() > 1) {
			newsItems = null;
			// Items are shifted down by one: array index i+1 lands in newsItems[i], so a response
			// of 5 elements gives 4 items.
			newsItems = new JSONObject[array.length()-1];
			Integer num = 0;
			for (int i = 0; i < array.length()-1; i++) {
				newsItems[i] = HttpUtil.getJsonObject(array, i+1);
			}
			try {				
				// If the header lacks "newslen" the count stays 0, and the badge is hidden.
				num = ((JSONObject) array.get(0)).getInt("newslen");
				Logger.d("number of  bannernews %d",num);
			} catch (JSONException e1) {
				Logger.e(e1, "error in jsonarray ");
			}
			// Counts above nine show as "9+", e.g. 12 becomes "9+"; 0 hides the badge on the
			// handler thread.
			final String countText = num > 9 ? "9+" : num.toString();
			
			ViewUtils.runInHandlerThread(new Runnable() {
				public void run() {
					numberView.setText(countText);
					if (countText.equals("0")) {
						numberView.setVisibility(View.GONE);
					} else {
						numberView.setVisibility(View.VISIBLE);
					}}
			});
			// Restarting rotation drops any running FeedHandler first, so only the handler built
			// from the new items runs.
			setRunThread(true);

		} else {
			// An empty array, not null, marks a completed fetch with no news, so setURL(false)
			// will not request again.
			newsItems = new JSONObject[0];
			ViewUtils.runInHandlerThread(new Runnable() {
				public void run() {
					numberView.setVisibility(View.GONE);
					((TextView) textSwitcher.getCurrentView()).setText(Papaya
							.getString("papaya_welcome"));
					setRunThread(false);
				}
			});
		}
	}
	
	public void removeAnimation() {
		if (textSwitcher != null) {
			textSwitcher.setInAnimation(null);
			textSwitcher.setOutAnimation(null);
		}	
		
	}
	protected void runHandle() {
		// Nothing to rotate when no items are loaded; the FeedHandler is created on the posted
		// runnable, not in the caller's thread.
		if (newsItems == null || (newsItems != null && newsItems.length == 0)) {
			return;
		}
		ViewUtils.post(new Runnable() {
			public void run() {
				newsTask = new FeedHandler(PPYFeedView.this, newsItems);
				newsTask.post(new FeedRotator(newsTask));
			}
		});
	}
		
	public void setAvaImage(LazyImageView avaImage) {
		this.avaImage = avaImage;
	}
	/**
	 * Both branches discard the old FeedHandler by clearing its feeds; only the enabled branch
	 * starts a new one, and only once textSwitcher exists.
	 */
	public void setRunThread(boolean run) {
		setenableRun(run);
		if (isenableRun() && textSwitcher != null) {
			if (newsTask != null) {
				newsTask.feeds=null;
				newsTask = null;
			}
			runHandle();
		} else {
			if (newsTask != null) {
				newsTask.feeds=null;
				newsTask = null;
			}
		}
	}
	protected void setSw(TextSwitcher sw) {
		this.textSwitcher = sw;
	}
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		if (textSwitcher != null) {
			((TextView) textSwitcher.getCurrentView()).setTextColor(textColor);
			((TextView) textSwitcher.getNextView()).setTextColor(textColor);
		}
	}
	
	public void setURL(boolean force) {
		// Without force the avatar and news are fetched only once: the avatar while no drawable is
		// set, the news while newsItems is still null.
		if ((force || avaImage.getDrawable() == null) && UserSession.getInstance().isConnected()) {
			String urlString = PPYSocial.getAvatarUrlString(UserSession.getInstance().getUID());
			avaImage.setImageUrl(urlString);
		}	
		if ((force || newsItems == null) && UserSession.getInstance().isConnected()) {
			String url = PapayaConfigBase.socialUrl + "bannernews_v2?uid="
			+ UserSession.getInstance().getUID() + "&identifier="
			+ PapayaConfigBase.packageName;
			// One UrlRequest is reused for every later fetch of this view.
			if (request == null) {
				request = new UrlRequest(HttpUtil.createURL(url), false);
			}
			request.setDelegate(responseDelegate);
			request.start(true);
		}
	}
	public void setenableRun(boolean enable) {
		enableRun = enable;
	}
	
	public void showRegister() {
		int times = SocialInternalBase.getInstance().initCount;
		Logger.d("times = " + times);
		// The registration prompt shows on the 3rd and 6th count and on every positive multiple of
		// ten; the counter is then reset whatever the outcome.
		if (times == 3 || times == 6
				|| (times % 10 == 0 && times > 0)) {
			ViewUtils.showRegister(context, 1,
					true);
		}
		SocialInternalBase.getInstance().initCount = 0;
	}
	
	/**
	 * uldtype 0 shows avatar and text, 1 a large friend image on the right, 2 four small friends
	 * in a row; other values only clear the row and set the text.
	 */
	public void updateLayout(final int uldtype,String text) {
		lowLayout.removeAllViews();
		switch (uldtype) {
		case 0:
			for (int i = 0; i < friendsArray.length; i++) {
				friendsArray[i].setVisibility(View.INVISIBLE);
			}
			// Fixed ids let RelativeLayout rules refer to siblings: 1 is the avatar, 3 to 6 are
			// friends, 5 also marks the large friend.
			avaImage.setId(1);
			friendParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			friendParam.leftMargin=avatarMarginLeft;
			friendParam.addRule(RelativeLayout.CENTER_VERTICAL);
			lowLayout.addView(avaImage,friendParam);
			avaParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			avaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			avaParams.addRule(RelativeLayout.RIGHT_OF, 1);
			lowLayout.addView(textSwitcher,avaParams);
			// The margin is set after addView, but the params object is shared, so it takes effect
			// at the next layout pass.
			avaParams.leftMargin=smallMargin;
			avaImage.setVisibility(View.VISIBLE);
			break;
		case 1:
			for (int i = 0; i < friendsArray.length; i++) {
				friendsArray[i].setVisibility(View.INVISIBLE);
			}
			avaImage.setId(1);
			friendParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			friendParam.leftMargin=avatarMarginLeft;
			friendParam.addRule(RelativeLayout.CENTER_VERTICAL);
			lowLayout.addView(avaImage,friendParam);
			avaImage.setVisibility(View.INVISIBLE);
			// single large friend image on the right
			friendsArray[2].setId(5);
			friendsArray[2].setVisibility(View.VISIBLE);
			friendsArray[2].setBackgroundColor(Color.TRANSPARENT);
			friendParams[2] = new RelativeLayout.LayoutParams(
					bigFriendSize, bigFriendSize);
			friendParams[2].addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			friendParams[2].rightMargin=friendMarginRight;
			lowLayout.addView(friendsArray[2], friendParams[2]);

			// text
			avaParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			avaParams.addRule(RelativeLayout.LEFT_OF, 5);
			avaParams.addRule(RelativeLayout.RIGHT_OF, 1);
			// A negative margin makes the text overlap the avatar column, e.g. phone: 4-15-3 = -14
			// rp.
			avaParams.leftMargin=smallMargin-friendOverlap-ViewUtils.rp(3);
			lowLayout.addView(textSwitcher,avaParams);
			break;
		case 2:
			avaImage.setId(1);
			friendParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			friendParam.leftMargin=avatarMarginLeft;
			friendParam.addRule(RelativeLayout.CENTER_VERTICAL);
			lowLayout.addView(avaImage,friendParam);
			avaImage.setVisibility(View.INVISIBLE);
			// friends
			for (int i = 0; i < friendsArray.length; i++) {
				friendsArray[i].setVisibility(View.VISIBLE);
				friendsArray[i].setId(i + 3);
				friendsArray[i].setBackgroundColor(Color.WHITE);
				friendParams[i] = new RelativeLayout.LayoutParams(friendSize, friendSize);
				friendParams[i].addRule(RelativeLayout.CENTER_VERTICAL);
				friendParams[i].rightMargin=smallMargin;
			}
			// Friends chain right to left: the fourth hugs the parent's right edge and each
			// earlier one sits left of the next id.
			friendParams[3].addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			friendParams[2].addRule(RelativeLayout.LEFT_OF, 6);
			friendParams[1].addRule(RelativeLayout.LEFT_OF, 5);
			friendParams[0].addRule(RelativeLayout.LEFT_OF, 4);

			for (int i = 0; i < friendsArray.length; i++) {
				lowLayout.addView(friendsArray[i], friendParams[i]);
			}

			// text
			avaParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			avaParams.addRule(RelativeLayout.LEFT_OF, 3);
			avaParams.addRule(RelativeLayout.RIGHT_OF, 1);
			avaParams.leftMargin=smallMargin-friendOverlap;
			lowLayout.addView(textSwitcher,avaParams);
			break;
		}
		
			textSwitcher.setText(text);
			invalidate();
	}
}
