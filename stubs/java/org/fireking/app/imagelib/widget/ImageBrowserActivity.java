// Stand-in for the image browser library's ImageBrowserActivity: shows the "images" list at "position", swipe or tap to move.
package org.fireking.app.imagelib.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.fireking.app.imagelib.entity.ImageBean;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowserActivity extends Activity {
	private List<ImageBean> images;
	private int position;
	private ImageView imageView;
	private TextView tvIndex;
	private GestureDetector detector;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object extra = getIntent().getSerializableExtra("images");
		images = extra instanceof List ? (List<ImageBean>) extra : new ArrayList<ImageBean>();
		position = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), images.size() - 1));

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tvIndex = new TextView(this);
		tvIndex.setTextColor(Color.WHITE);
		root.addView(tvIndex, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);

		detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				show(position + 1);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				show(vx < 0 ? position + 1 : position - 1);
				return true;
			}
		});
		show(position);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	private void show(int index) {
		if (images.isEmpty()) {
			tvIndex.setText("0/0");
			return;
		}
		position = (index + images.size()) % images.size();
		tvIndex.setText((position + 1) + "/" + images.size());
		Picasso.with(this).load(images.get(position).getUrl()).into(imageView);
	}
}
