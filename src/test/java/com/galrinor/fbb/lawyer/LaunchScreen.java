/*
 * Boots the app's launcher activity under Robolectric, prints the visible texts of its view tree
 * to standard output and saves a PNG of the whole window. The activity comes from the package
 * manager's launch intent, so it is whichever one the manifest marks as launcher. After setup,
 * print walks the laid-out decor view, and the same view is then drawn into a bitmap sized from
 * that layout. The native graphics mode makes root.draw paint real pixels into the bitmap.
 */
package com.galrinor.fbb.lawyer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: launches the manifest's launcher activity against the server at fbb.base.url, prints
 * the texts on screen and writes a screenshot to fbb.screenshot (default target/launcher.png). Run only by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreen {

	@Test
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// buildActivity needs a class, so the launcher component name is resolved to one;
		// asSubclass throws ClassCastException if that class is not an Activity.
		Class<? extends Activity> cls = Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, resume and visible, so the view tree is attached and
		// measured before it is printed or drawn.
		Activity activity = Robolectric.buildActivity(cls, main).setup().get();
		View root = activity.getWindow().getDecorView();
		System.out.println("server: " + System.getProperty("fbb.base.url") + "\nscreen: " + cls.getName());
		print(root);
		// The size comes from the laid-out decor view; a zero width or height would make
		// createBitmap throw IllegalArgumentException.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The relative default resolves against the working directory of the test run, and
		// FileOutputStream fails if the target folder does not exist.
		String file = System.getProperty("fbb.screenshot", "target/launcher.png");
		try (OutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file + " (" + shot.getWidth() + "x" + shot.getHeight() + ")");
	}

	/**
	 * Walks the tree depth-first in child order. A view that is INVISIBLE or GONE is skipped
	 * together with its whole subtree, and empty texts are left out.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			// Checkable text views such as checkboxes get an [x] or [ ] prefix from their checked
			// state; other text views get no prefix.
			String mark = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") : "";
			System.out.println("  " + mark + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
