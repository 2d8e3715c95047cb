package com.jalvedex.social;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.support.ActivityManager;
import com.jalvedex.support.Analytics;
import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.Logger;
import com.jalvedex.support.R;
import com.jalvedex.support.StreamUtils;
import com.jalvedex.support.StringUtils;
import com.jalvedex.support.UrlRequest;
import com.jalvedex.support.UrlRequestDelegate;
import com.jalvedex.support.UserSession;
import com.jalvedex.support.ViewUtils;
import com.jalvedex.social.internal.SocialInternalBase;

import java.io.InputStream;

public class PPYLogoView extends ImageView implements UrlRequestDelegate,
		PPYSocial.Delegate {
	Drawable currentDrawable = null;
	Drawable pressedDrawable = null;
	private int padding = 12;
	private Bitmap bitmap = null;
	private int textSize = 12;
	private int count = 0;
	private boolean hasBadge = false;
	private Paint paint;
	private boolean requesting = false;
	private String countText = "1";
	private Context context;

	public PPYLogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		currentDrawable = getDrawable();
		// The XML source must supply a BitmapDrawable; the cast throws otherwise.
		currentDrawable.getBounds();
		((BitmapDrawable) getDrawable()).getBitmap();
		padding = ViewUtils.rp(12);
		textSize = ViewUtils.rp(12);
		init();
	}

	public PPYLogoView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		currentDrawable = getDrawable();
		padding = ViewUtils.rp(12);
		textSize = ViewUtils.rp(12);
		init();
	}

	public PPYLogoView(Context context) {
		super(context);
		this.context=context;
		init();
	}

	private void drawBitmap(Canvas canvas) {
		canvas.drawBitmap(bitmap, null, new RectF(new Rect(getWidth()
				- (padding * 2), 0, getWidth(), 0 + (padding * 2))), paint);
	}

	private void drawText(Canvas canvas) {
		paint.setTextSize(textSize);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		
		// Offset that centres the text vertically on the badge centre, from the font's top and
		// bottom metrics.
		int pos = (int) (Math.ceil(fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
		canvas.drawText(countText, getWidth() - padding, padding + pos
				- 1, paint);

	}

	private void init() {
		paint = new Paint();
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawableID("banner_notification"));
		PPYSocial.addDelegate(this);
		this.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityManager.openPRIALink(getContext(), "static_home",
						"home");
				Analytics.trackEvent("Client_SDK_SNSaccesses", " click_logview",
						getPackageName(getContext()), 1);
			}
		});
		startRequest();
	}

	private void setPress() {
		setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					currentDrawable = pressedDrawable;
					invalidate();
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					currentDrawable = getDrawable();
					invalidate();
				}
				// Returning false lets the click listener still receive the touch.
				return false;
			}
		});
	}

	
	private void showRegister() {
		int times = SocialInternalBase.getInstance().initCount;
		Logger.d("times = " + times);
		if (times == 3 || times == 6
				|| (times % 10 == 0 && times > 0)) {
			ViewUtils.showRegister(context, 1,
					true);
		}
		SocialInternalBase.getInstance().initCount = 0;
	}

	private void startRequest() {
		if (UserSession.getInstance().isConnected()) {
			String url = PapayaConfigBase.socialUrl
					+ "getunread_Notifications_amt?uid="
					+ UserSession.getInstance().getUID();
			// Only one unread-count request at a time; the flag clears on both success and
			// failure.
			if (!requesting) {
				UrlRequest request = new UrlRequest(
						HttpUtil.createURL(url), false);
				request.setDelegate(this);
				request.start(true);
				requesting = true;
			}
		}
	}
	protected String getPackageName(Context context){
		return context.getPackageName();
	}

	@Override
	public void onAccountChanged(int oldPid, int newPid) {
		Logger.w("onAccountChanged!!");
		showRegister();
		startRequest();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The image is inset by half the padding at top and right so the badge in the corner fits
		// outside it. A view made in code has no image until setImage* is called.
		if (currentDrawable != null) {
			currentDrawable.setBounds(0, padding * 2 * 1 / 4, getWidth()
					- (padding * 2 * 1 / 4), getHeight());
			currentDrawable.draw(canvas);
		}
		if (hasBadge) {
			drawBitmap(canvas);
			drawText(canvas);
		}
	}

	@Override
	public void onScoreUpdated() {
	}

	@Override
	public void onSessionUpdated() {
		showRegister();
		startRequest();
	}

	@Override
	public void requestFailed(UrlRequest request, int statusCode) {
		requesting = false;
		Logger.w("requestFailed statuscode = %d ", statusCode);
	}

	@Override
	public void requestFinished(UrlRequest request) {
		requesting = false;
		String data = StringUtils.utf8String(request.getData(), null);
		Logger.d("finished content = %s", data);
		JSONObject content = HttpUtil.parseJsonObject(data);
		try {
			// On a parse error the previous count is kept.
			count = content.getInt("notificationCnt");
		} catch (JSONException e) {
			Logger.e("logo view get data from json error");
		}
		// The count is clamped to 0..99, so the badge shows at most two digits; 0 hides it.
		if (count > 99) {
			count = 99;
		} else if (count < 0) {
			count = 0;
		}
		countText = Integer.valueOf(count).toString();
		if (count <= 0) {
			hasBadge = false;
		} else {
			hasBadge = true;
		}
		// Called on the request's thread: the badge is redrawn on the handler thread.
		postInvalidate();
	}
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		// currentDrawable follows every image change so onDraw paints the new image.
		currentDrawable = getDrawable();
		invalidate();
	}
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		currentDrawable = getDrawable();
		invalidate();
	}
	@Override
	public void setImageResource(int drawableId) {
		super.setImageResource(drawableId);
		currentDrawable = getDrawable();
		invalidate();
	}

	public void setPressedImage(int pressedDrawable) {
		InputStream is = getContext().getResources().openRawResource(
				pressedDrawable);
		this.pressedDrawable = new BitmapDrawable(is);
		StreamUtils.close(is);
		setPress();
	}


	public void setPressedImage(Bitmap pressedDrawable) {
		this.pressedDrawable = new BitmapDrawable(pressedDrawable);
		setPress();
	}

}
