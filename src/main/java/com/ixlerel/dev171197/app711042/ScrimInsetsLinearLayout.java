/*
 * A LinearLayout that stores the window insets it receives and, after drawing its children, paints
 * a styled scrim drawable over the top, bottom, left and right inset bands. It reads its
 * attributes from the ScrimInsetsFrameLayout styleable. Drawing is turned on only after insets
 * arrive and only when a scrim exists. The scrim's callback is attached while the view is in a
 * window and cleared when it leaves.
 */
package com.ixlerel.dev171197.app711042;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ScrimInsetsLinearLayout extends LinearLayout {
  private Drawable statusScrim;
  
  private Rect insets;
  
  /**
   * A single rectangle is reused for each band, so a frame allocates nothing.
   */
  private Rect tempRect;
  
  private OnInsetsCallback insetsCallback;
  
  public ScrimInsetsLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.tempRect = new Rect();
    initAttributes(context, attrs, 0);
  }
  
  public ScrimInsetsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.tempRect = new Rect();
    initAttributes(context, attrs, defStyle);
  }
  
  public interface OnInsetsCallback {}
  
  private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
    // Uses the ScrimInsetsFrameLayout styleable, whose index 0 holds the scrim; the typed array is
    // recycled right after it is read.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsFrameLayout, defStyle, 0);
    if (typedArray == null)
      return; 
    this.statusScrim = typedArray.getDrawable(0);
    typedArray.recycle();
    setWillNotDraw(true);
  }
  
  /**
   * The scrim is drawn after super.draw so that it covers the children.
   */
  public void draw(Canvas canvas) {
    super.draw(canvas);
    int width = getWidth();
    int height = getHeight();
    // Nothing is drawn before fitSystemWindows has provided insets.
    if (this.insets == null || this.statusScrim == null)
      return; 
    int sc = canvas.save();
    // Moving by the scroll offset keeps the bands at the visible edges.
    canvas.translate(getScrollX(), getScrollY());
    // paint the scrim over the top, bottom, left and right inset areas
    this.tempRect.set(0, 0, width, this.insets.top);
    this.statusScrim.setBounds(this.tempRect);
    this.statusScrim.draw(canvas);
    this.tempRect.set(0, height - this.insets.bottom, width, height);
    this.statusScrim.setBounds(this.tempRect);
    this.statusScrim.draw(canvas);
    // Example: in a 1080x1920 view with top 63, bottom 126 and left 0, this band is (0,63,0,1794)
    // and has no width, so nothing shows on the left.
    this.tempRect.set(0, this.insets.top, this.insets.left, height - this.insets.bottom);
    this.statusScrim.setBounds(this.tempRect);
    this.statusScrim.draw(canvas);
    this.tempRect.set(width - this.insets.right, this.insets.top, width, height - this.insets.bottom);
    this.statusScrim.setBounds(this.tempRect);
    this.statusScrim.draw(canvas);
    canvas.restoreToCount(sc);
  }
  
  /**
   * The Rect is copied so the caller's object can change without affecting this view; returning
   * true consumes the insets.
   */
  protected boolean fitSystemWindows(Rect insets) {
    this.insets = new Rect(insets);
    setWillNotDraw(!(this.statusScrim != null));
    android.support.v4.view.ViewCompat.postInvalidateOnAnimation(this);
    return true;
  }
  
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Lets an animated scrim ask this view to redraw; detaching clears the callback so the
    // drawable no longer refers to the view.
    if (this.statusScrim != null)
      this.statusScrim.setCallback((Drawable.Callback)this); 
  }
  
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (this.statusScrim != null)
      this.statusScrim.setCallback(null); 
  }
  
  public void setOnInsetsCallback(OnInsetsCallback listener) {
    this.insetsCallback = listener;
  }
}
