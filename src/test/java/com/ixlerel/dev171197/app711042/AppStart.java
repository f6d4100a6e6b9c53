/*
 * Finds the launcher activity from the package manager's launch intent instead of naming a class,
 * builds it through Robolectric, then prints the toolbar title, each drawer entry and the URL last
 * loaded into the web view. It then measures and lays out the decor view at 480 by 800 pixels and
 * draws it into a bitmap. NATIVE graphics mode is what makes that drawing produce real pixels.
 */
package com.ixlerel.dev171197.app711042;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): opens the launcher screen in Robolectric, prints what it shows and writes
 * target/launcher.png. Run with {@code mvn -q test -Dtest=AppStart}; the name keeps it out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
  @Test
  @SuppressWarnings("unchecked")
  public void start() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // The cast is unchecked, hence the suppression; the launch intent's component names the
    // launcher activity class.
    Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
    // setup() runs create, start, postCreate, resume and visible, so the views exist and are
    // attached before they are read.
    Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

    System.out.println("Screen:  " + launcher.getSimpleName());
    System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    ListView drawer = activity.findViewById(R.id.drawer_list);
    for (int i = 0; i < drawer.getAdapter().getCount(); i++)
      System.out.println("Drawer:  " + drawer.getAdapter().getItem(i));
    WebView page = activity.findViewById(R.id.webView1);
    // shadowOf gives Robolectric's record of the last URL passed to the web view; no page is
    // actually fetched.
    System.out.println("Page:    " + shadowOf(page).getLastLoadedUrl());

    View root = activity.getWindow().getDecorView();
    // EXACTLY specs force the screen size no matter what the views ask for.
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
    Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // The path is relative to the working directory, which under Maven is the module root, so the
    // file lands in its target folder.
    File png = new File("target/launcher.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot: " + png.getAbsolutePath());
  }
}
