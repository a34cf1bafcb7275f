/*
 * Lets the user draw a stroke with a finger, smooths it into a black quadratic Bézier path, and
 * then replays the stroke by moving a ball view from one sampled point to the next. The touch
 * handlers record sampled points in positionlist. On release, a Handler message animates one
 * segment, and each animation's end posts the next message until the last point is reached. For
 * each segment the code writes AirSld.aile and AirSld.elev from the segment's direction, and it
 * resets both to 128 when the replay finishes or is stopped. The path, the animator set and
 * animend are static, so every instance shares them.
 */
package com.bravelin.haktoys;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bravelin.AirSld;
import com.bravelin.activity.MainActivity;
import com.bravelin.activity.MyApplication;
import com.bravelin.activity.NewStartActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ClickableViewAccessibility", "HandlerLeak"})
public class DrawingWithBezier extends View {

    // Minimum movement, in pixels on either axis, before a move event adds a point; smaller jitter
    // is ignored.
    private static final float TOUCH_TOLERANCE = 20;
    // Read once, when the class is initialised, so later changes to MyApplication's size are not
    // seen here.
    private static int screenWidth = MyApplication.width;
    private static int screenHeight = MyApplication.height;
    public static float ballsizepx;
    // Seconds the ball takes to cross the full screen width; touchDown turns it into
    // TRANSLATE_SPEED.
    public static double Translate_Time = 4.6;
    // Number of recorded points; it always equals positionlist.size(), because each add is paired
    // with an increment or with the reset to 1.
    public int count;
    private List<Point> positionlist = new ArrayList<Point>();
    private final Paint mGesturePaint = new Paint();
    private int balldp = 16, ballsizedp = 30;
    private float ballpx;
    private float x, y, preX, preY, distancetime;
    // Index of the segment being animated, from positionlist[i] to positionlist[i + 1].
    private int i = 0;
    private Point currentPoint;
    private double TRANSLATE_SPEED;
    // Cleared by endAnimer before it ends the set, so the end callback that end() fires does not
    // post the next segment.
    public static boolean animend;
    public static Path mPath = new Path();//用来保存路径信息
    static AnimatorSet animatorSet = new AnimatorSet();//动画集合;
    public DrawingWithBezier(Context context) {
        super(context);
    }

    public DrawingWithBezier(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesturePaint.setAntiAlias(true);//抗锯齿
        mGesturePaint.setDither(true);//防抖动
        mGesturePaint.setStyle(Style.STROKE);
        mGesturePaint.setColor(Color.BLACK);
        mGesturePaint.setStrokeWidth(balldp);
        float scale = getResources().getDisplayMetrics().density;
        // ballsizedp / 2 is integer division (15). At density 2 this gives 15 * 2 + 0.5 = 30.5 px,
        // half of ballsizepx (60.5), and it is subtracted to centre the ball on a point.
        ballpx = ballsizedp / 2 * scale + 0.5f;
        ballsizepx = ballsizedp * scale + 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        x = event.getX();
        y = event.getY();
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch stops any running replay, hides the ball and clears the previous
                    // path before the new stroke starts.
                    endAnimer();
                    touchDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    touchUp(event);
                    break;
            }
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning true keeps the view receiving the MOVE and UP events of this gesture, even
        // after a caught exception.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mGesturePaint);
    }

    private void touchDown(MotionEvent event) {
        mPath.moveTo(x, y);//把贝塞尔曲线的初始位置移动到x，y位置
        preX = x;//保存上一次触碰的位置坐标
        preY = y;
        count = 1;
        positionlist.clear();
        currentPoint = new Point();
        currentPoint.set((int) x, (int) y);
        positionlist.add(currentPoint);
        i = 0;
        // Pixels per millisecond, so a full-width move takes Translate_Time seconds; with a width
        // of 1080 this is 1080 / 4600 ≈ 0.235.
        TRANSLATE_SPEED = screenWidth / (Translate_Time * 1000);

    }

    private void touchMove(MotionEvent event) {
        float dx = Math.abs(x - preX);
        float dy = Math.abs(y - preY);
        // Points closer than TOUCH_TOLERANCE on both axes are dropped, so count only grows on real
        // movement.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            float ex = (x + preX) / 2, ey = (y + preY) / 2;//利用贝塞尔曲线在两个事件之间进行插值，以降低出现锯齿间隔的可能性
            // The previous touch point is the control point and the midpoint is the end point, so
            // consecutive curves join smoothly.
            mPath.quadTo(preX, preY, ex, ey);
            preX = x;
            preY = y;
            currentPoint = new Point();
            currentPoint.x = (int) x;
            currentPoint.y = (int) y;
            positionlist.add(currentPoint);
            count++;
        }
    }

    public void touchUp(MotionEvent event) {

        // The release point is always recorded, even when it repeats the last accepted point.
        mPath.quadTo(preX, preY, x, y);
        currentPoint = new Point();
        currentPoint.set((int) x, (int) y);
        positionlist.add(currentPoint);
        count++;
        // A count of at least 3 (down, one accepted move, up) gives at least two segments to
        // replay; shorter strokes stay drawn but are not animated.
        if (count >= 3) {
            if (MainActivity.newipbool) {
                NewStartActivity.trackball.setVisibility(View.VISIBLE);
                // Puts the ball on the first point before the replay starts.
                NewStartActivity.trackball.setX(positionlist.get(0).x - ballpx);
                NewStartActivity.trackball.setY(positionlist.get(0).y - ballpx);
            } else {
                TrackActivity.trackball.setVisibility(View.VISIBLE);
                TrackActivity.trackball.setX(positionlist.get(0).x - ballpx);
                TrackActivity.trackball.setY(positionlist.get(0).y - ballpx);
            }
            animend = true;
            // Starts the chain at segment i = 0, which touchDown set.
            handler.sendEmptyMessage(291);
        }
        System.out.println("count = " + count);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                // A fresh set for each segment is stored in the static field, so endAnimer can end
                // whichever one is running.
                animatorSet = new AnimatorSet();
                if (count >= 3) {
                    Point p0 = positionlist.get(i);
                    Point p1 = positionlist.get(i + 1);
                    float dx = p1.x - p0.x;
                    float dy = p1.y - p0.y;
                    // The repeated release point can give a zero-length segment; both offsets then
                    // fall in the ±6 band, so no division by zero happens and the duration is 0.
                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                    // Segment duration in ms: for example, 50 px at 0.235 px/ms gives 212 after
                    // the int cast.
                    distancetime = (int) (distance / TRANSLATE_SPEED);
                    // Horizontal offsets within ±6 px count as straight and give 128; otherwise
                    // the share of the segment along x is scaled by 0.8. For example, dx = 30 and
                    // distance = 50 give 128 + 0.8 * (30 * 127 / 50) = 188.96, stored as 188.
                    // Since |dx| ≤ distance, aile stays between 25 and 229.
                    if (dx > 6) {
                        AirSld.aile = (int) (128 + 0.8 * ((dx > distance ? distance : dx) * 127 / distance));
                    } else if (dx < -6) {
                        AirSld.aile = (int) (128 + 0.8 * ((dx < -distance ? -distance : dx) * 128 / distance));
                    } else {
                        AirSld.aile = 128;
                    }
                    // Same mapping for the vertical offset, but reversed: moving down the screen
                    // (dy > 0) lowers elev toward 25, and moving up raises it toward 229.
                    if (dy > 6) {
                        AirSld.elev = (int) (128 - 0.8 * ((dy > distance ? distance : dy) * 128 / distance));
                    } else if (dy < -6) {
                        AirSld.elev = (int) (128 + 0.8 * ((dy < -distance ? -distance : dy) * -127 / distance));
                    } else {
                        AirSld.elev = 128;
                    }
                    if (MainActivity.newipbool) {
                        // Moves the ball on both axes at once, from p0 to p1, offset by ballpx.
                        ObjectAnimator anim1 = ObjectAnimator.ofFloat(NewStartActivity.trackball, "translationX", p0.x - ballpx, p1.x - ballpx);
                        ObjectAnimator anim2 = ObjectAnimator.ofFloat(NewStartActivity.trackball, "translationY", p0.y - ballpx, p1.y - ballpx);
                        animatorSet.playTogether(anim1, anim2);
                    } else {
                        ObjectAnimator anim1 = ObjectAnimator.ofFloat(TrackActivity.trackball, "translationX", p0.x - ballpx, p1.x - ballpx);
                        ObjectAnimator anim2 = ObjectAnimator.ofFloat(TrackActivity.trackball, "translationY", p0.y - ballpx, p1.y - ballpx);
                        animatorSet.playTogether(anim1, anim2);
                    }
                    animatorSet.setDuration((long) Math.abs(distancetime));
                    animatorSet.start();
                    animatorSet.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Continues only while the replay is live; after the last segment (i
                            // == count - 2) it resets and hides the ball instead of posting.
                            if (animend) {
                                if (i == count - 2) {
                                    initballp();
                                } else {
                                    i++;
                                    handler.sendEmptyMessage(291);
                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });
                }
            }
        }
    };

    public static void endAnimer() {
        animend = false;
        // Ends the current set; its end callback sees animend as false and stops the chain.
        animatorSet.end();
        initballp();
        // Clears the drawing; mPath is static, so the drawing is cleared for every instance.
        mPath.reset();
    }

    // Sets both AirSld values to 128, parks the ball at the bottom-right corner and hides it;
    // MainActivity.newipbool selects which activity's ball is used.
    public static void initballp() {
        AirSld.elev = AirSld.aile = 128;
        if (MainActivity.newipbool) {
            NewStartActivity.trackball.setX(screenWidth - ballsizepx);
            NewStartActivity.trackball.setY(screenHeight - ballsizepx);
            NewStartActivity.trackball.setVisibility(View.GONE);
        } else {
            TrackActivity.trackball.setVisibility(View.GONE);
            TrackActivity.trackball.setX(screenWidth - ballsizepx);
            TrackActivity.trackball.setY(screenHeight - ballsizepx);
        }
    }
}
