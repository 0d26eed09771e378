package com.milarex.club;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: launches the app from FirstComeActivity against the backend stand-in, lets
 * the splash's 3 s pass, and leaves target/screens/main.png and the texts the main screen shows.
 * Not part of the test run (its name matches no test pattern); run it with -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends BackendTestBase {

	@Test
	public void start() throws Exception {
		FirstComeActivity splash = Robolectric.buildActivity(FirstComeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		MainActivity main = next(splash, MainActivity.class);
		View screen = main.getWindow().getDecorView();
		waitUntil(() -> ((InformationFragment) main.getFragmentManager().getFragments().get(0)).items.size() > 0);
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();

		File out = new File("target/screens/main.png");
		out.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream file = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
		}
		System.out.println("Screenshot: " + out.getAbsolutePath());
		System.out.println("Texts on the main screen:");
		printTexts(screen);
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
