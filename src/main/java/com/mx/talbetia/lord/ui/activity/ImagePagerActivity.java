/*
 * Reads the picture URLs from the starting intent, falling back to an empty list, and gives them
 * to a ViewPager. The pager's adapter builds one centred ImageView per position on demand and
 * loads that URL into it through the application's image loader. The page-change listener and the
 * first showIndex(0) keep the index text in step with the visible page. The back control's click
 * finishes the activity after its zoom animation.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.ArrayList;

/** Full-size pictures (extra "pictureList", their URLs) to swipe through, with "n / total" below. */
public class ImagePagerActivity extends BaseActivity implements View.OnClickListener {

	private ArrayList<String> pictures;
	private TextView image_index;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager);
		((TextView) findViewById(R.id.the_title)).setText(getString(R.string.screens_pictures));
		findViewById(R.string.yixin_client_inavailable).setOnClickListener(this);
		image_index = (TextView) findViewById(R.id.image_index);
		// The cast is unchecked. A missing extra gives null, which is replaced below so that
		// getCount and showIndex can call size().
		pictures = (ArrayList<String>) getIntent().getSerializableExtra("pictureList");
		if (pictures == null) {
			pictures = new ArrayList<String>();
		}

		ViewPager image_pager = (ViewPager) findViewById(R.id.image_pager);
		image_pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pictures.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so an identity
				// comparison matches a page to its view.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImagePagerActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				MyApplication.getInstance().imageLoader.displayImage(pictures.get(position), image,
						MyApplication.getInstance().options);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages the pager drops are taken out of the container; revisiting one builds a
				// new ImageView and calls displayImage again.
				container.removeView((View) object);
			}
		});
		image_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// onPageSelected is not called for the page shown at start, so the first index is set
		// here.
		showIndex(0);
	}

	private void showIndex(int position) {
		// With no pictures the index text keeps whatever the layout gives it. Otherwise position 2
		// of 5 pictures is formatted with the arguments 3 and 5.
		if (pictures.size() != 0) {
			image_index.setText(getString(R.string.screens_picture_index, position + 1, pictures.size()));
		}
	}

	@Override
	public void onClick(View v) {
		ServiceDialog.ButtonClickZoomInAnimation(v, 0.75f);
		finish();
	}
}
