package com.mx.talbetia.lord.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.ImageUtil;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The door advert over the home screen: it shows a downloaded advert picture behind its children
 * (the hint texts of the layout). Dragged up past a third of its height it slides away and is gone;
 * a shorter drag lets it fall back.
 */
public class PullDoorView extends RelativeLayout {

	private float downY;

	public PullDoorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ImageView picture = new ImageView(context);
		picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
		picture.setImageBitmap(storedAdvert(context));
		addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The first advert of the stored ADVERT answer ("guang_gao") whose picture is downloaded, or null. */
	private static Bitmap storedAdvert(Context context) {
		String json = PreferenceHelper.getMyPreference().getSetting().getString("guang_gao", "");
		if (json.equals("")) {
			return null;
		}
		HashMap<String, Object> adverts = JsonHelper.fromJson(json, new TypeToken<HashMap<String, Object>>() {
		});
		ArrayList<?> result = (ArrayList<?>) adverts.get("result");
		for (int i = 0; result != null && i < result.size(); i++) {
			Bitmap picture = ImageUtil.getImg((String) ((LinkedHashTreeMap<?, ?>) result.get(i)).get("iurl"), context);
			if (picture != null) {
				return picture;
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dy = Math.min(0, event.getRawY() - downY);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			setTranslationY(dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (-dy > getHeight() / 3) {
				animate().translationY(-getHeight()).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						setVisibility(GONE);
					}
				});
			} else {
				animate().translationY(0).setListener(null);
			}
			break;
		}
		return true;
	}
}
